/*
 * Searches the books under one read card, given by the cardID intent extra, and shows either past
 * search words or server results in one list. initview wires the views and listeners, initdata
 * builds the adapter, and loadHistoryData fills the list through handlerHistory with history rows
 * marked by product ID -1. search() saves the submitted word, clears the list and fetches page one
 * on a pool thread. Scrolling onto the footer runs uprefresh for later pages. Both fetches fill
 * listItemTemp, move the itemID cursor and post a status to handler, which appends results and
 * clears isLoadingData.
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

/**
 * 畅读卡内书籍搜索
 */
public class ReadCardSearchActivity extends ActivityBase {

    private LinearLayout layoutSearch;
    private ImageView imgSearch;
    private EditText etSearch;
    private Button btnReturnPlus;
    private View divider1;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private BooksSearchAdapter booksSearchAdapter;
    /**
     * Holds one page parsed by createmodel on the pool thread. handler copies it into listItem on
     * the main thread, so it is cleared before each parse.
     */
    private ArrayList<BookStoreDataModel> listItemTemp;
    /**
     * Backing list shared with the adapter. It holds either history rows (product ID -1) or search
     * results, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<BookStoreDataModel> listItem;
    /**
     * Set before a request starts and cleared only in handler. While it is set, search queues
     * itself and uprefresh does nothing.
     */
    private boolean isLoadingData = false;
    /**
     * Set when a word is submitted while a request is running. handler then drops that request's
     * result and runs search() again with the latest word.
     */
    private boolean pendingSearch = false;
    private View footerView;
    private TextView footertxtloading;
    private RelativeLayout layoutRel;
    private ProgressBar footprogress2;
    /**
     * Page number sent as p. search resets it to 1 on the worker thread and raises it to 2 after a
     * non-empty first page.
     */
    private int page = 1;
    /**
     * The committed search word. It is set only by the editor action or a row tap, and
     * loadHistoryData resets it to empty, which turns search and uprefresh into no-ops and makes
     * handler drop results.
     */
    private String word = "";
    private int cardID;
    /**
     * Item ID of the last parsed result, sent as lID with the next page request. search resets it
     * to 0 for page one.
     */
    private long itemID = 0;
    /**
     * True once a successful response returns an empty array. setFooterView then shows the
     * no-more-data text.
     */
    private boolean isfinished = false;
    private Button btnTryRefresh;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private TextView tvTip1, tvTip2, tvTip3, tvTip4;
    private ImageView ivDel;
    private SearchHistoryController historyController;
    private ShowLoadingTiShiDialog tishi;
    private RelativeLayout searchTip;

    /**
     * History category passed with the key "0" (0 in the inserted model) to each
     * SearchHistoryController call here, keeping this screen's words apart from other types.
     */
    private final int SEARCH_TYPE_BOOKS = 5;//图书搜索标识

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View setup must run first, because initdata attaches the adapter to the listView found
        // here.
        initview();
        initdata();
    }

    /**
     * 初始化控件相关
     */
    private void initview() {
        // Any exception during setup is only logged, which can leave the screen partly wired.
        try {
            // Same slide pair as closePage uses when leaving.
            overridePendingTransition(
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom);
            setContentView(R.layout.books_search);
            initBaseUI();
            layoutRel = (RelativeLayout) findViewById(R.id.layout_rel);
            footerView = LayoutInflater.from(ReadCardSearchActivity.this).inflate(
                    R.layout.footer, null);
            footertxtloading = (TextView) footerView
                    .findViewById(R.id.footertxtloading);
            footprogress2 = (ProgressBar) footerView
                    .findViewById(R.id.footprogress2);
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

            // Pull gestures are off. Further pages load only when the scroll listener sees the
            // footer as the last visible row.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // The footer is added before initdata sets the adapter, which older ListView versions
            // require.
            listView.addFooterView(footerView);

            btnTryRefresh = (Button) findViewById(R.id.btn_tryrefresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            // The retry panel stays hidden until a request fails or a search finds the device
            // offline.
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh = (ImageView) findViewById(R.id.img_tryrefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txt_tryrefresh);

            etSearch.setHint("搜索畅读卡内好书");
            // Clearing the field also fires the text watcher below, which reloads history too.
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText("");
                    loadHistoryData();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only an empty field reacts here. It reloads history and clears word, while
                    // non-empty edits do nothing until the search is submitted.
                    String content = etSearch.getText().toString();
                    if (content.equals("")) {
                        loadHistoryData();
                    }
                }
            });
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the keyboard's send action or any key event carrying Enter. The
                    // field's text becomes the committed word only at this point.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && KeyEvent.KEYCODE_ENTER == event
                            .getKeyCode())) {
                        word = etSearch.getText().toString();
                        search();
                        return true;
                    }
                    return false;
                }
            });
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While still offline the tap is ignored and the panel stays. Otherwise the
                    // last committed word is searched again.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layout_rel_refresh.setVisibility(View.GONE);
                    search();
                }
            });
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    try {
                        // Image loading pauses while the list is dragged or flinging and resumes
                        // once it settles.
                        switch (scrollState) {
                            // 当不滚动时
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                ImageLoader.getInstance().resume();
                                break;
                            // 正在滚动时
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                ImageLoader.getInstance().pause();
                                break;
                            // 惯性滚动时
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                ImageLoader.getInstance().pause();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getCount includes the footer row, so with 20 results the count is 21 and a
                    // last visible position of 20 calls uprefresh. This runs on any state change
                    // at the bottom, and uprefresh returns at once while history is shown because
                    // word is empty.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        uprefresh();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            tvTip4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes every stored word of this type, empties the list and posts message 2
                    // so that only the empty-history tip shows.
                    historyController.deleteSearchAll("0", SEARCH_TYPE_BOOKS);
                    listItem.clear();
                    booksSearchAdapter.notifyDataSetChanged();
                    handlerHistory.sendEmptyMessage(2);
                }
            });

            // The history header and the list both start hidden until handlerHistory decides which
            // one to show.
            searchTip.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            // IsNightMode comes from the base class and picks the colour set applied below.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initdata() {
        // Defaults to 0 when the launching intent has no cardID. The value goes into each request
        // and is passed on to the details screen.
        cardID = getIntent().getIntExtra("cardID", 0);
        historyController = new SearchHistoryController();
        tishi = new ShowLoadingTiShiDialog(getActivity());
        listItemTemp = new ArrayList<>();
        listItem = new ArrayList<>();
        // The adapter reads listItem directly, so every later change to it is followed by
        // notifyDataSetChanged.
        booksSearchAdapter = new BooksSearchAdapter(getActivity(), listItem);
        listView.setAdapter(booksSearchAdapter);
        booksSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's tv_key text becomes word, for history rows and result rows
                // alike.
                TextView tvKey = view.findViewById(R.id.tv_key);
                word = tvKey.getText().toString();
                // 历史记录项的productID为-1
                if (listItem.get(position).getProductID() == -1) {
                    // Non-empty text does not trigger the watcher's history reload. The cursor
                    // moves to the end and the word is searched.
                    etSearch.setText(word);
                    etSearch.setSelection(word.length());
                    search();
                } else {
                    // Result rows open the details screen with the card, the product type and the
                    // product ID.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookDetailsActivity.class);
                    intent.putExtra("cardID", cardID);
                    intent.putExtra("producttype", listItem.get(position).getProductType());
                    intent.putExtra("productid", listItem.get(position).getProductID());
                    startActivity(intent);
                }
            }
        });
        // History is shown first because no word has been submitted yet.
        loadHistoryData();
    }

    /**
     * 搜索
     */
    private void search() {
        try {
            // An empty word means nothing was submitted or history is showing. handler relies on
            // this return to stop after it drops a stale result.
            if (TextUtils.isEmpty(word)) {
                return;
            }
            // Hides the soft keyboard before the list changes.
            CommClass.hindInput(true, getActivity(), tvTip1);
            //删除此条记录
            historyController.deleteWordByType("0", word, SEARCH_TYPE_BOOKS);
            //保存搜索记录
            historyController.insert(new SearchHistoryModel(0, word, SEARCH_TYPE_BOOKS, new Long(System.currentTimeMillis()).doubleValue()));
            // Deleting the word before inserting it keeps one entry per word, stamped with the
            // current time. deleteSearchLimit then runs on the same key and type.
            historyController.deleteSearchLimit("0", SEARCH_TYPE_BOOKS);

            tvTip1.setVisibility(View.GONE);
            tvTip2.setVisibility(View.GONE);
            // The old list and tips are cleared before the network check, so an offline search
            // still empties the previous results.
            listItem.clear();
            booksSearchAdapter.notifyDataSetChanged();
            searchTip.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                // The dialog is shown before the in-flight check, so a queued search keeps it
                // visible until the running request's message reaches handler.
                tishi.showTiShiDialog("正在搜索中");
                // isLoadingData is set before the request starts and cleared only when the result
                // handler takes a message. Every outcome must post a message, or paging stays blocked.
                if (isLoadingData) {
                    // The running request will still post to handler. handler sees this flag,
                    // drops its result and calls search again with the current word.
                    pendingSearch = true;
                    return;
                }
                isLoadingData = true;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reset on the worker just before the URL is built, so page one goes
                            // out with p=1 and an empty cursor of 0.
                            itemID = 0;
                            page = 1;
                            // Sends op searchcardepub for this card with dn=20, the page, the
                            // URL-encoded word and the lID cursor.
                            String strdata = RequestServerUtil.GetDataStringWithHost(
                                    getResources().getString(
                                            R.string.app_product_api_host)
                                            + "/ajax/eproduct.ashx?"
                                            + CommClass.urlparam
                                            + "&op=searchcardepub&cardid=" + cardID + "&dn=20&p=" + page + "&word=" + URLEncoder.encode(word, CommClass.DEFAULT_CODE) + "&lID=" + itemID, true);
                            // An empty body or the "-2000" body counts as failure and is posted as
                            // -100, which handler answers with the retry panel.
                            if (!TextUtils.isEmpty(strdata) && !strdata.equals("-2000")) {
                                JSONObject json = new JSONObject(strdata);
                                int status = json.getInt("status");
                                // Only status 1 is parsed. Any other status is forwarded
                                // unchanged, and handler just hides the dialog unless it is -100
                                // or -1000.
                                if (status == 1) {
                                    listItemTemp.clear();
                                    JSONArray jsonarray = json
                                            .getJSONArray("ebooksearchitem");
                                    if (jsonarray.length() > 0) {
                                        createmodel(jsonarray);
                                        // After a non-empty page one, page becomes 2. The next
                                        // uprefresh then asks for p=2 with lID set by createmodel.
                                        page++;
                                        isfinished = false;
                                    } else {
                                        // An empty array on page one leaves listItem empty, so
                                        // handler shows the no-results tip, and the footer reads
                                        // no more data.
                                        isfinished = true;
                                    }
                                }
                                // Every branch posts one message, and that message is what clears
                                // isLoadingData.
                                handler.sendEmptyMessage(status);
                            } else {
                                handler.sendEmptyMessage(-100);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failures in the request, encoding or JSON parsing are reported the
                            // same way as a bad body.
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                // Offline, the retry panel replaces the request and isLoadingData is left
                // untouched.
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页刷新
     */
    private void uprefresh() {
        try {
            // There is nothing to page while history is showing or before any search.
            if (TextUtils.isEmpty(word)) {
                return;
            }
            // The footer shows its loading text even when the in-flight check below returns early.
            footerView.setVisibility(View.VISIBLE);
            loadingFooterView();
            if (NetworkManager.isConnection()) {
                // A running request blocks paging and nothing is queued. The next scroll at the
                // bottom tries again.
                if (isLoadingData) {
                    return;
                }
                isLoadingData = true;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same request as search, but it sends the current page and the itemID
                            // cursor from the previous parse.
                            String strdata = RequestServerUtil.GetDataStringWithHost(
                                    getResources().getString(
                                            R.string.app_product_api_host)
                                            + "/ajax/eproduct.ashx?"
                                            + CommClass.urlparam
                                            + "&op=searchcardepub&cardid=" + cardID + "&dn=20&p=" + page + "&word=" + URLEncoder.encode(word, CommClass.DEFAULT_CODE) + "&lID=" + itemID, true);
                            if (!TextUtils.isEmpty(strdata) && !strdata.equals("-2000")) {
                                JSONObject json = new JSONObject(strdata);
                                int status = json.getInt("status");
                                // On success listItemTemp holds only the new page, which handler
                                // appends to the results already shown.
                                if (status == 1) {
                                    listItemTemp.clear();
                                    JSONArray jsonarray = json
                                            .getJSONArray("ebooksearchitem");
                                    if (jsonarray.length() > 0) {
                                        createmodel(jsonarray);
                                        isfinished = false;
                                    } else {
                                        // An empty page ends paging, and setFooterView shows the
                                        // no-more-data text.
                                        isfinished = true;
                                    }
                                }
                                handler.sendEmptyMessage(status);
                            } else {
                                handler.sendEmptyMessage(-100);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception is reported as -100 so that handler still clears
                            // isLoadingData.
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                // Offline, the retry panel is shown instead of a request.
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param jsonarray
     */
    private void createmodel(JSONArray jsonarray) {
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json = jsonarray.getJSONObject(i);
                BookStoreDataModel model = new BookStoreDataModel();
                // A missing key or a failed decode throws and stops the loop. Rows already added
                // stay in listItemTemp, and itemID keeps its old value unless the last row was
                // reached.
                model.setItemID(json.getLong("itemid"));
                model.setProductID(json.getLong("productid"));
                // Name, author and introduction arrive URL-encoded and are decoded with the app's
                // default charset. The photo value is stored as received.
                model.setProductName(URLDecoder.decode(json.getString("productname"), CommClass.DEFAULT_CODE));
                model.setProductAuthor(URLDecoder.decode(json.getString("productauthor"), CommClass.DEFAULT_CODE));
                model.setAppIntroduction(URLDecoder.decode(json.getString("appintroduction"), CommClass.DEFAULT_CODE));
                model.setIsLimitPrice(json.getInt("islimitprice"));
                model.setLimitPrice(json.getDouble("limitpcprice"));
                model.setPrice(json.getDouble("pcprice"));
                model.setProductType(json.getInt("producttype"));
                model.setProductPhoto(json.getString("productphoto"));
                listItemTemp.add(model);
                // The cursor is the itemid of the last row. For example, a page with itemids 101,
                // 102 and 103 leaves itemID at 103 for the next lID.
                if (i == jsonarray.length() - 1) {
                    itemID = model.getItemID();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载历史搜索数据
     */
    private void loadHistoryData() {
        try {
            // Clearing word marks the list as history, so uprefresh stops and handler drops any
            // search result still in flight.
            word = "";
            // A null result posts message 2 for the empty tip. A list, even an empty one, is
            // posted as message 1.
            ArrayList<SearchHistoryModel> temp = historyController.getAll("0", SEARCH_TYPE_BOOKS);
            if (temp != null) {
                ArrayList<BookStoreDataModel> history = new ArrayList<>();
                for (int i = 0; i < temp.size(); i++) {
                    BookStoreDataModel model = new BookStoreDataModel();
                    // Product ID -1 marks a history row for the item click. Only the word is
                    // filled in.
                    model.setProductID(-1);
                    model.setProductName(temp.get(i).getWord());
                    history.add(model);
                }
                // The list swap happens in handlerHistory, which owns the history layout states.
                handlerHistory.obtainMessage(1, history).sendToTarget();
            } else {
                handlerHistory.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多
     */
    private void loadingFooterView() {
        footertxtloading.setText("正在加载，请稍后...");
        // "0" selects the light palette, as in setResourceByIsNightMode. Any other value uses the
        // dark colour.
        if (IsNightMode.equals("0")) {
            footertxtloading.setTextColor(Color.BLACK);
        } else {
            footertxtloading.setTextColor(-12237233);
        }
        footprogress2.setVisibility(View.VISIBLE);
    }

    /**
     * 完成请求设置footerView
     */
    private void setFooterView() {
        // handler calls this before appending a page. isfinished chooses between the end text and
        // the pull hint, and the progress bar is hidden either way.
        if (isfinished) {
            footertxtloading.setText("已无更多数据");
            if (IsNightMode.equals("0")) {
                // Negative ints here are packed ARGB colours. In light mode both texts share one
                // colour.
                footertxtloading.setTextColor(-3684404);
            } else {
                footertxtloading.setTextColor(-12237233);
            }
        } else {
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
     * 根据当前背景切换状态设置相关控件的UI
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" applies the light set of backgrounds and packed ARGB colours, and any other value
        // applies the dark set.
        if (IsNightMode.equals("0")) {
            layoutRel.setBackgroundColor(Color.WHITE);
            layoutSearch.setBackgroundResource(R.drawable.shape_bookcity_search_bg);
            etSearch.setHintTextColor(-7630437);
            etSearch.setTextColor(-14604494);
            txtTryRefresh.setTextColor(-5593177);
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
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            tvTip1.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTip2.setTextColor(-5854285);
            tvTip3.setTextColor(-5854285);
            divider1.setBackgroundResource(R.drawable.shape_line_shadow_1);
        }
    }

    /**
     * 关闭Activity
     */
    private void closePage() {
        // The loading dialog is hidden before finishing, and the slide pair used on entry runs
        // again.
        tishi.hide();
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through closePage for the animation. false is returned for every key.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }

    /**
     * 搜索历史
     */
    private Handler handlerHistory = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Any history update hides the retry panel.
                layout_rel_refresh.setVisibility(View.GONE);
                switch (msg.what) {
                    // Message 1 carries the history list, which replaces listItem. The footer is
                    // hidden because history is not paged.
                    case 1:
                        if (listItem.size() > 0) {
                            listItem.clear();
                        }
                        listItem.addAll((ArrayList<BookStoreDataModel>) msg.obj);
                        booksSearchAdapter.notifyDataSetChanged();
                        // An empty history list shows only tvTip1. Otherwise the clear-history
                        // header and the list are shown.
                        if (listItem.size() == 0) {//没有搜索记录
                            tvTip2.setVisibility(View.GONE);
                            searchTip.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        } else {
                            tvTip1.setVisibility(View.GONE);
                            tvTip2.setVisibility(View.GONE);
                            searchTip.setVisibility(View.VISIBLE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                        footerView.setVisibility(View.GONE);
                        break;
                    // Message 2 comes from a null history list or from clearing all history. It
                    // shows only the empty-history tip.
                    case 2:
                        tvTip1.setVisibility(View.VISIBLE);
                        tvTip2.setVisibility(View.GONE);
                        searchTip.setVisibility(View.GONE);
                        pullToRefreshListView.setVisibility(View.GONE);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 搜索结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that no longer matches the list is dropped, and a search submitted
            // meanwhile starts now.
            if (pendingSearch || TextUtils.isEmpty(word)) {
                // Both flags are cleared before search() so it can start. With an empty word
                // search returns at once and the list stays as history left it.
                pendingSearch = false;
                isLoadingData = false;
                tishi.hide();
                search();
                return;
            }
            try {
                tishi.hide();
                // -100 covers a bad body, a -2000 body or an exception, and it shows the retry
                // panel like -1000. 1 appends the parsed page, and other values only hide the
                // dialog.
                switch (msg.what) {
                    case -100:
                        tvTip1.setVisibility(View.GONE);
                        tvTip2.setVisibility(View.GONE);
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -1000:
                        tvTip1.setVisibility(View.GONE);
                        tvTip2.setVisibility(View.GONE);
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        setFooterView();
                        // Appending suits both paths because search empties listItem before
                        // requesting. For example, page one of 20 rows followed by page two of 20
                        // rows gives 40 rows.
                        listItem.addAll(listItemTemp);
                        booksSearchAdapter.notifyDataSetChanged();
                        // An empty list after appending means page one had no matches.
                        if (listItem.size() == 0) {//没有搜索结果
                            tvTip2.setVisibility(View.VISIBLE);
                            tvTip1.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.GONE);
                        } else {
                            tvTip1.setVisibility(View.GONE);
                            tvTip2.setVisibility(View.GONE);
                            pullToRefreshListView.setVisibility(View.VISIBLE);
                        }
                        layout_rel_refresh.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared on every message that gets past the stale-result check, including
                // unknown statuses and exceptions, so the next search or page can start.
                isLoadingData = false;
            }
        }
    };
}
