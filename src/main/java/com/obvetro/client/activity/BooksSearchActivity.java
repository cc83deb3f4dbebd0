/*
 * Runs a book search screen that shows the saved search words while the query box is empty, and
 * paged results from the product API once a search is submitted. History rows and result rows
 * share one list, listItem, behind the adapter. History rows carry product ID -1 and re-run their
 * word when tapped, while result rows open BookDetailsActivity. search() records the word, clears
 * the list and fetches page 1 on the thread pool, and reaching the list footer calls uprefresh()
 * for the next page, with p and itemID as the cursor. Worker threads fill listItemTemp and post
 * only a status code to handler, which appends the page on the main thread and clears
 * isLoadingData.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.BooksSearchAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BooksSearchActivity extends ActivityBase {
    private Button btnReturnPlus;
    private EditText etSearch;
    private LinearLayout layoutSearch;
    private TextView tvTip1, tvTip2, tvTip3, tvTip4;
    private ListView listView;

    /**
     * Rows the adapter renders, and the same list object the adapter was built with. It is only
     * changed on the main thread. It holds either history entries or accumulated search results,
     * never both, because each switch clears it first.
     */
    private ArrayList<BookStoreDataModel> listItem;

    /**
     * Staging list for one page of parsed results. A worker thread fills it in createmodel, and
     * handler copies it into listItem when the status is 1.
     */
    private ArrayList<BookStoreDataModel> listItemTemp;

    private BooksSearchAdapter booksSearchAdapter;

    /**
     * List footer that shows loading, more or no-more text. Because it is added as a footer, the
     * list's count includes it, and the scroll check relies on that.
     */
    private View footerView;
    private TextView footertxtloading;
    private ProgressBar footprogress2;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private RelativeLayout layout_rel_refresh;
    private ShowLoadingTiShiDialog tishi;
    private SearchHistoryController historyController;
    private RelativeLayout layoutRel;

    private ImageView imgSearch;

    private RelativeLayout searchTip;

    private ImageView ivDel;

    private ImageView imgTryRefresh;

    private PullToRefreshListView pullToRefreshListView;

    private View divider1;
    /**
     * History type key passed to every SearchHistoryController call here, so this screen reads and
     * trims only its own entries.
     */
    private final int SEARCH_TYPE_BOOKS = 5;

    /**
     * True while a request is running. It is set on the main thread before a worker starts and
     * cleared only in handler, so search and uprefresh never start a second request on top of a
     * running one.
     */
    private boolean isLoadingData = false;
    /**
     * Set when a search is asked for while a request is running. handler then drops that reply and
     * calls search() again with the current word, so several searches made during one request
     * collapse into one rerun.
     */
    private boolean pendingSearch = false;
    /**
     * Page number sent as p. It is reset to 1 by each new search and incremented only after a
     * non-empty page is parsed.
     */
    private int p = 1;
    /**
     * Current query. An empty value means history mode, and both search and uprefresh return at
     * once in that case.
     */
    private String word = "";
    /**
     * Item ID of the last row of the previous page, sent as lID together with p. It is 0 for the
     * first page of a search.
     */
    private long itemID;
    /**
     * True once a page came back empty. setFooterView uses it to choose between the more and
     * no-more footer texts.
     */
    private boolean isfinished = false;

    /**
     * Views must be found before initdata, because initdata attaches the adapter to listView and
     * then loads history through views set up here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();

    }

    /**
     * Finds the views, adds the footer and wires all listeners. Any exception is printed and skips
     * the rest of the setup. The list and tip area stay hidden until history or results arrive,
     * and colours are applied last so every view used there is already found.
     */
    private void initview() {
        try {
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            setContentView(R.layout.books_search);
            initBaseUI();
            layoutRel = (RelativeLayout) findViewById(R.id.layout_rel);
            LayoutInflater layoutInflater = LayoutInflater.from(BooksSearchActivity.this);
            footerView = layoutInflater.inflate(R.layout.footer, null);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            footprogress2 = (ProgressBar) footerView.findViewById(R.id.footprogress2);
            layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
            imgSearch = (ImageView) findViewById(R.id.img_search);
            etSearch = (EditText) findViewById(R.id.et_search);
            btnReturnPlus = (Button) findViewById(R.id.btn_return_plus);
            divider1 = findViewById(R.id.divider1);

            pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshRecyclerView);
            listView = pullToRefreshListView.getRefreshableView();
            tvTip1 = (TextView) findViewById(R.id.tv_tip1);
            tvTip2 = (TextView) findViewById(R.id.tv_tip2);
            ivDel = (ImageView) findViewById(R.id.iv_del);
            searchTip = (RelativeLayout) findViewById(R.id.search_tip);
            tvTip3 = (TextView) findViewById(R.id.tv_tip3);
            tvTip4 = (TextView) findViewById(R.id.tv_tip4);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // The footer is added before initdata sets the adapter, so the list wraps the adapter
            // with the footer from the start.
            listView.addFooterView(footerView);

            btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = (ImageView) findViewById(R.id.img_try);
            txtTryRefresh = (TextView) findViewById(R.id.txt_try_content);

            // Clearing the box puts the screen back into history mode. loadHistoryData also resets
            // word, which stops any footer paging.
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText("");
                    loadHistoryData();

                }
            });
            // Only the empty case matters here. Typing does not search; it only switches back to
            // history when the text becomes empty.
            etSearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {
                    if (etSearch.getText().toString().equals("")) {
                        loadHistoryData();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {


                }

            });
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                    // The event is null for IME actions, so it is checked before reading the key
                    // code. Both the send action and a hardware Enter submit the current text.
                    if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        word = etSearch.getText().toString();
                        search();
                        return true;
                    }
                    return false;
                }
            });
            // Retries the last search with the same word once a connection is present. Without one
            // the tap does nothing and the retry panel stays visible.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        layout_rel_refresh.setVisibility(View.GONE);
                        search();
                    } else {
                        return;
                    }
                }
            });
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePage();

                }
            });
            // Image loading is paused while the finger drags or the list flings, and resumed once
            // scrolling stops.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:// 当屏幕停止滚动时
                            try {
                                ImageLoader.getInstance().resume();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            break;
                        case SCROLL_STATE_FLING:// 当用户惯性滑动时
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:// 滚动操作
                            try {
                                ImageLoader.getInstance().pause();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                    // Because getCount includes the footer, count - 1 is the footer row, so
                    // next-page loading starts whenever a scroll state change leaves the footer
                    // visible. For example, with 20 result rows the count is 21, and the load
                    // fires when the last visible position is 20.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        uprefresh();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

            });
            // Removes every history entry of this type, empties the shared list and sends message
            // 2, which shows the empty-history tip and hides the list.
            tvTip4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyController.deleteSearchAll("0",SEARCH_TYPE_BOOKS);
                    listItem.clear();
                    booksSearchAdapter.notifyDataSetChanged();
                    handlerHistory.sendEmptyMessage(2);
                }
            });
            searchTip.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the history store, loading dialog and both lists, then binds the adapter to
     * listItem. It ends by loading history, so the screen opens in history mode.
     */
    private void initdata() {
        historyController = new SearchHistoryController();
        tishi = new ShowLoadingTiShiDialog(getActivity());
        listItemTemp = new ArrayList<BookStoreDataModel>();
        listItem = new ArrayList<>();
        booksSearchAdapter = new BooksSearchAdapter(getActivity(),listItem);
        listView.setAdapter(booksSearchAdapter);
        // The tapped word is read from the row's tv_key view. The row kind is then decided by
        // product ID, where -1 marks a history row built by loadHistoryData.
        booksSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                word = ((TextView)view.findViewById(R.id.tv_key)).getText().toString();
                // Setting non-empty text does not trigger the watcher's history reload. The cursor
                // is placed at the end before the search runs with that word.
                if(listItem.get(position).getProductID() == -1) {
                    etSearch.setText(word);
                    etSearch.setSelection(word.length());
                    search();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookDetailsActivity.class);
                    intent.putExtra("producttype", listItem.get(position).getProductType());
                    intent.putExtra("productid",listItem.get(position).getProductID());
                    startActivity(intent);
                }
            }
        });
        loadHistoryData();
    }

    /**
     * Starts a new search for word. It records the word in history, clears the current rows, and
     * then either fetches page 1 on the thread pool or shows the retry panel when offline. The
     * history and the cleared list are updated even when the request itself is deferred or cannot
     * run.
     */
    private void search() {
        try {
            // An empty word means history mode, so nothing is recorded or requested.
            if(TextUtils.isEmpty(word)) return;
            CommClass.hindInput(true,getActivity(),tvTip1);
            // Order of history calls: remove this word for the type, insert it with the current
            // time in milliseconds as a double, then call deleteSearchLimit after the insert.
            historyController.deleteWordByType("0",word,SEARCH_TYPE_BOOKS);
            historyController.insert(new SearchHistoryModel(0,word,SEARCH_TYPE_BOOKS,(new Long(System.currentTimeMillis())).doubleValue()));
            historyController.deleteSearchLimit("0",SEARCH_TYPE_BOOKS);
            tvTip1.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            // Old rows are removed before the request, so the reply for page 1 is appended to an
            // empty list.
            listItem.clear();
            booksSearchAdapter.notifyDataSetChanged();
            searchTip.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                // The dialog is shown before the loading check. If a request is already running,
                // the search is started again when its reply arrives.
                tishi.showTiShiDialog("正在搜索中");
                if(isLoadingData) {
                    pendingSearch = true;
                    return;
                }
                // Set on the main thread before the worker starts, so a second tap sees it at
                // once.
                isLoadingData = true;

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cursor is reset inside the worker, just before the request that
                            // uses it, so page 1 is always requested with lID 0.
                            itemID = 0;
                            p = 1;


                            // The word is URL-encoded with CommClass.DEFAULT_CODE. An encoding or
                            // network exception lands in the catch below and is reported as -100.
                            String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?"+ CommClass.urlparam+"&op=searchepub&dn=20&p="+ p+"&word="+ URLEncoder.encode(word,CommClass.DEFAULT_CODE)+"&lID="+ itemID,true);
                            // An empty reply or the literal "-2000" is treated as failure and
                            // posted as -100, which shows the retry panel.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");

                                if (status == 1) {
                                    // Only a status of 1 refreshes the staging list. For any other
                                    // status the handler does not append, so stale staged rows are
                                    // never shown.
                                    listItemTemp.clear();
                                    JSONArray jsonarray = jsonObject.getJSONArray("ebooksearchitem");
                                    if (jsonarray.length() > 0) {
                                        createmodel(jsonarray);
                                        p++;
                                        isfinished = false;
                                    }else{
                                        isfinished = true;
                                    }
                                }
                                // Only the status code is posted. The page itself travels through
                                // listItemTemp, which the handler reads on the main thread.
                                handler.sendEmptyMessage(status);
                            }else{
                                handler.sendEmptyMessage(-100);
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }

                    }
                });


            } else {
                // Offline, the tips are hidden and the retry panel is shown, and the list stays
                // cleared.
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the next page for the current word, using p and itemID from the last parsed page.
     * For example, after a first page of 20 rows p is 2 and lID is the 20th row's item ID. An
     * empty reply sets isfinished and leaves p unchanged.
     */
    private void uprefresh() {
        try {
            // No word means history rows are showing, so the footer is not touched.
            if(TextUtils.isEmpty(word)){
                return;
            }
            // The footer shows its loading state even if the request is skipped because another
            // one is running. setFooterView replaces that state when the running reply arrives.
            footerView.setVisibility(View.VISIBLE);
            loadingFooterView();
            if (NetworkManager.isConnection()) {
                if(isLoadingData) {
                    return;
                }
                isLoadingData = true;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Unlike search, the cursor is not reset here; p and itemID carry over
                            // from the last successful page.
                            String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?"+ CommClass.urlparam+"&op=searchepub&dn=20&p="+ p+"&word="+ URLEncoder.encode(word,CommClass.DEFAULT_CODE)+"&lID="+ itemID,true);
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");

                                if (status == 1) {
                                    listItemTemp.clear();
                                    JSONArray jsonarray = jsonObject.getJSONArray("ebooksearchitem");
                                    if (jsonarray.length() > 0) {
                                        createmodel(jsonarray);
                                        p++;
                                        isfinished = false;
                                    }else{
                                        isfinished = true;
                                    }
                                }
                                handler.sendEmptyMessage(status);
                            }else{
                                handler.sendEmptyMessage(-100);
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }

                    }
                });


            } else {
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each JSON item into a BookStoreDataModel in listItemTemp. Name, author and
     * introduction are URL-decoded with CommClass.DEFAULT_CODE, while the photo is stored as
     * given. If an item fails to parse, the loop stops, the rows already added stay staged, and
     * itemID keeps its previous value.
     */
    private void createmodel(JSONArray jsonarray) {
        try {

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject model = jsonarray.getJSONObject(i);
                BookStoreDataModel storeModel = new BookStoreDataModel();
                storeModel.setItemID(model.getLong("itemid"));
                storeModel.setProductID(model.getLong("productid"));
                storeModel.setProductName(URLDecoder.decode(model.getString("productname"),CommClass.DEFAULT_CODE));
                storeModel.setProductAuthor(URLDecoder.decode(model.getString("productauthor"),CommClass.DEFAULT_CODE));
                storeModel.setIntroduction(URLDecoder.decode(model.getString("appintroduction"),CommClass.DEFAULT_CODE));
                storeModel.setIsLimitPrice(model.getInt("islimitprice"));
                storeModel.setLimitPrice(model.getDouble("limitpcprice"));
                storeModel.setPrice(model.getDouble("pcprice"));
                storeModel.setProductType(model.getInt("producttype"));
                storeModel.setProductPhoto(model.getString("productphoto"));
                listItemTemp.add(storeModel);
                // The last row's item ID becomes the lID cursor for the next page request.
                if(i==jsonarray.length()-1){
                    itemID = storeModel.getItemID();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Main-thread receiver for history loading. Message 1 carries the history rows as its object,
     * and message 2 means there is no history to show. Both hide the retry panel first.
     */
    private Handler handlerHistory = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                layout_rel_refresh.setVisibility(View.GONE);
                switch (msg.what) {

                    // Replaces the shared list with the history rows. An empty history shows the
                    // tvTip1 tip in place of the list, and the footer is hidden because history is
                    // not paged.
                    case 1:
                        if(listItem.size()>0){
                            listItem.clear();
                        }
                        listItem.addAll((ArrayList<BookStoreDataModel>) msg.obj);
                        booksSearchAdapter.notifyDataSetChanged();
                        if(listItem.size() == 0){
                            tvTip2.setVisibility(View.GONE);
                            searchTip.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        }else{
                            tvTip1.setVisibility(View.GONE);
                            tvTip2.setVisibility(View.GONE);
                            searchTip.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                        footerView.setVisibility(View.GONE);
                        break;
                    // Shows the empty-history state. It is used when getAll returns null and after
                    // all history is deleted.
                    case 2:
                        tvTip1.setVisibility(View.VISIBLE);
                        tvTip2.setVisibility(View.GONE);
                        searchTip.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Main-thread receiver for search and paging replies. msg.what is the server status or -100
     * for a failed request. It is created on the main thread with the activity, so its messages
     * run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (pendingSearch) {
                // A newer search was requested while this reply was pending; its page is dropped.
                pendingSearch = false;
                isLoadingData = false;
                tishi.hide();
                search();
                return;
            }
            try {
                tishi.hide();
                // Statuses other than -1000, -100 and 1 only hide the dialog and clear the loading
                // flag, leaving the list as it was.
                switch (msg.what) {
                    case -1000:
                    case -100:
                        tvTip1.setVisibility(View.GONE);
                        tvTip2.setVisibility(View.GONE);
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                    // Footer text is set from isfinished, and the staged page is appended to the
                    // rows already shown. If the list is still empty after the first page, tvTip2
                    // is shown in place of the list.
                    case 1:
                        setFooterView();
                        listItem.addAll(listItemTemp);
                        booksSearchAdapter.notifyDataSetChanged();
                        if(listItem.size() == 0){
                            tvTip2.setVisibility(View.VISIBLE);
                            tvTip1.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        }else{
                            tvTip1.setVisibility(View.GONE);
                            tvTip2.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                        layout_rel_refresh.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs for every handled reply, including failures, so a later search or scroll
                // can start a new request.
                isLoadingData = false;
            }

        }
    };



    /**
     * Switches the screen to history mode. It clears word and wraps each saved word of this type
     * in a row the item click recognises as history.
     */
    private void loadHistoryData(){
        try{
            word = "";
            ArrayList<SearchHistoryModel> listHistory = historyController.getAll("0",SEARCH_TYPE_BOOKS);
            if(listHistory!=null) {
                ArrayList<BookStoreDataModel> listHistoryItem = new ArrayList<BookStoreDataModel>();
                for(int i=0;i<listHistory.size();i++) {
                    BookStoreDataModel storeModel = new BookStoreDataModel();
                    // Product ID -1 is the marker the item click uses to treat the row as a saved
                    // word, not a book.
                    storeModel.setProductID(-1);
                    storeModel.setProductName(listHistory.get(i).getWord());
                    listHistoryItem.add(storeModel);
                }
                // The rows go out as the message object, and handlerHistory swaps them into
                // listItem.
                handlerHistory.obtainMessage(1, listHistoryItem).sendToTarget();
            }else{
                handlerHistory.sendEmptyMessage(2);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Puts the footer into its loading state, with text colour chosen by the night mode value,
     * where "0" takes the Color.BLACK branch.
     */
    private void loadingFooterView() {

        footertxtloading.setText("正在加载，请稍后...");
        if (IsNightMode.equals("0")) {
            footertxtloading.setTextColor(Color.BLACK);
        } else {
            footertxtloading.setTextColor(-12237233);
        }
        footprogress2.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the footer's idle text after a page arrives, using the more text while pages remain and
     * the no-more text once isfinished is true. It also hides the progress bar.
     */
    private void setFooterView() {
        if(isfinished){
            footertxtloading.setText("已无更多数据");
            if (IsNightMode.equals("0")) {
                footertxtloading.setTextColor(-3684404);
            } else {
                footertxtloading.setTextColor(-12237233);
            }
        }else {
            footertxtloading.setText("上拉加载更多");
            if (IsNightMode.equals("0")) {
                footertxtloading.setTextColor(-3684404);
            } else {
                footertxtloading.setTextColor(-12237233);
            }
        }
        footprogress2.setVisibility(View.GONE);
    }

    /**
     * Hides the loading dialog before finishing, so it does not outlive the screen. It then plays
     * the same slide animation used on opening.
     */
    private void closePage(){
        tishi.hide();
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * 监听Back键按下事件,方法 1:注意: 返回值表示: 是否能完全处理该事件 在此处返回false,所以会继续传播该事件.
     * 在具体项目中此处的返回值视情况而定.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the page through closePage, so the dialog is hidden and the exit animation
        // plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();

        }
        return false;
    }


    /**
     * Applies the colours and backgrounds for the given mode after the base class does its part.
     * The "0" branch and the other branch set the same views, so a view added to one branch needs
     * a value in the other too.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);

        if (IsNightMode.equals("0")) {
            layoutRel.setBackgroundColor(-1);
            layoutSearch.setBackgroundResource(R.drawable.shape_bookcity_search_bg);
            etSearch.setHintTextColor(-7630437);
            etSearch.setTextColor(-14604494);
            txtTryRefresh.setTextColor(-5593177);
            btnTryRefresh.setTextColor(-7697782);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            tvTip1.setTextColor(-7630437);
            tvTip2.setTextColor(-7630437);
            tvTip3.setTextColor(-14604494);
            divider1.setBackgroundResource(R.drawable.shape_line_shadow);
        } else {
            layoutRel.setBackgroundColor(-15263459);
            layoutSearch.setBackgroundResource(R.drawable.shape_bookcity_search_bg_1);
            etSearch.setHintTextColor(-9472901);
            etSearch.setTextColor(-5854285);
            txtTryRefresh.setTextColor(-10066330);
            btnTryRefresh.setTextColor(-7763575);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            tvTip1.setTextColor(-5854285);
            tvTip2.setTextColor(-5854285);
            tvTip3.setTextColor(-5854285);
            divider1.setBackgroundResource(R.drawable.shape_line_shadow_1);
        }


    }

}
