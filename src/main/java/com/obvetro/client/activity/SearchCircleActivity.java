/*
 * Searches circles by name and shows past search keywords in one list. A search clears the history
 * panel, sets a loading flag and starts a background request on the thread pool. That request
 * fills the staging list `listItemTempe`, moves the `maxItemIndex` paging offset and saves the
 * keyword, then posts a result code to `handlerSearch`. On the main thread, `handlerSearch` clears
 * the flag and merges the staged rows into the adapter's list. History keywords travel the same
 * path, as rows marked with group ID "-1". Tapping a circle row checks membership in the
 * background and then opens a member or visitor page.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SearchCircleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.SearchCircleModel;
import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results and history keywords share one `ListView`, backed by `listItem`. `isLoadingData`
 * keeps a history load, a first search and a next-page search from overlapping.
 */
public class SearchCircleActivity extends ActivityBase {

    /**
     * Page size, sent as the `size` query parameter.
     */
    private final int DATA_NUM = 20;
    /**
     * Sent as the `grouptype` query parameter.
     */
    private final int CIRLCE_TYPE = 0;
    /**
     * Key under which history is stored and read. It is also the `what` code that `handlerSearch`
     * treats as history ready to show.
     */
    private final int SEARCH_TYPE_CIRCLE = 4;
    private RelativeLayout layoutRelList;
    private TextView txtHorizontalLine;
    private RelativeLayout layoutRelSearchTrans;
    private ImageView imgSearchIco;
    private EditText editSearchword;
    private Button btnSearch;
    private TextView txtNothing;
    /**
     * Holds the URL-encoded form of `unSearchWord`, which is the raw text read from the input box.
     */
    private String searchWord = "";
    private String unSearchWord = "";
    private ArrayList<SearchCircleModel> listItem;
    /**
     * Staging buffer filled off the main thread and copied into `listItem` only inside
     * `handlerSearch`, so the adapter's list is changed on the main thread alone.
     */
    private ArrayList<SearchCircleModel> listItemTempe;
    private SearchCircleAdapter listItemAdapter;
    private ListView searchlist;
    private View footerView;
    private TextView footertxtloading;
    /**
     * Paging offset sent as `start`; reset to 0 by a new search and replaced by the server's
     * `itemid` after each successful page.
     */
    private int maxItemIndex = 0;
    /**
     * Set when a search or history load starts and cleared by `handlerSearch` on every message, so
     * each start must end with exactly one message to that handler.
     */
    private boolean isLoadingData = false;
    /**
     * Set when a page comes back empty, which stops the scroll listener from asking for more;
     * cleared by a new search.
     */
    private boolean isNoMoreData = false;// 已无更多数据

    private RelativeLayout layoutHistory;
    private TextView txtHistory;
    private Button btnClear;
    private RelativeLayout layoutRelBgInput;
    SearchHistoryController searchHistoryController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every setup step sits in one try block, so a failure leaves the rest of the screen unset
        // rather than crashing.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.search_circle);
            initView();
            // The adapter is built over `listItem` itself, so later `clear` and `addAll` calls on
            // that list followed by `notifyDataSetChanged` are what refresh the screen.
            listItem = new ArrayList<SearchCircleModel>();
            listItemTempe = new ArrayList<SearchCircleModel>();
            listItemAdapter = new SearchCircleAdapter(this, listItem);
            // The footer is added before the adapter is set; on older Android versions adding a
            // footer after `setAdapter` throws.
            searchlist.addFooterView(footerView);
            searchlist.setAdapter(listItemAdapter);
            searchHistoryController = new SearchHistoryController();
            // Fills the list with saved keywords on entry; this needs `searchHistoryController`
            // and the adapter created above.
            loadKeyWord();
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initView(){
        try {
            initBaseUI();
            // A null or "0" mode picks the day footer and "1" the night one; any other value
            // leaves `footerView` null, and the next line then throws into the catch below.
            if (IsNightMode == null || IsNightMode.equals("0")) {
                footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            } else if (IsNightMode.equals("1")) {
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
            }
            // Kept so `setResourceByIsNightMode` can recolour the footer text; that method checks
            // it for null.
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);


            layoutHistory = (RelativeLayout) findViewById(R.id.layoutHistory);
            txtHistory = (TextView) findViewById(R.id.txt_History);
            btnClear = (Button) findViewById(R.id.btnClear);
            txtHorizontalLine = (TextView) findViewById(R.id.txtHorizontalLine);
            layoutRelList = (RelativeLayout) findViewById(R.id.layout_rel_list);
            searchlist = (ListView) findViewById(R.id.searchlist);
            layoutRelBgInput = (RelativeLayout) findViewById(R.id.layout_rel_bg_input);
            layoutRelSearchTrans = (RelativeLayout) findViewById(R.id.layout_rel_search_trans);
            imgSearchIco = (ImageView) findViewById(R.id.imgSearchIco);
            editSearchword = (EditText) findViewById(R.id.txt_searchword);
            //输入框获取焦点
            editSearchword.setFocusable(true);
            editSearchword.setFocusableInTouchMode(true);
            editSearchword.requestFocus();
            // Only `afterTextChanged` acts: clearing the box swaps the list back to history.
            editSearchword.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 输入框清空后重新显示搜索历史
                    if (s.toString().equals("")) {
                        loadKeyWord();
                    }
                }
            });

            btnSearch = (Button) findViewById(R.id.btn_SearchArt);
            txtNothing = (TextView) findViewById(R.id.txt_nothing);
            // The shared loading overlay from the base class starts hidden and is shown only for a
            // first page or a circle-entry check.
            layout_rel_loading.setVisibility(View.GONE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A button press always starts a fresh first page.
                    search(true);
                }
            });


            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The keyboard is hidden before clearing, and the button is disabled until
                        // the finally block re-enables it, so a double tap cannot start a second
                        // clear.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editSearchword.getWindowToken(), 0);
                        btnClear.setEnabled(false);
                        // Removes every stored keyword for the circle type. The list at this point
                        // holds history rows, so it is emptied too.
                        searchHistoryController.deleteSearchAll("",SEARCH_TYPE_CIRCLE);
                        layoutHistory.setVisibility(View.GONE);
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();
                        ShowTiShi("清除成功", 3000,true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ShowTiShi("清除失败", 3000,true);
                    } finally {
                        btnClear.setEnabled(true);
                    }
                }
            });

            // 点击历史关键词重新搜索，点击圈子进入圈子
            searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Skips taps on the loading footer, which sits after the last data row.
                        if (view.getId() != R.id.footerviewid) {
                            if (position <= listItem.size()) {
                                SearchCircleModel searchCircleModel = listItem.get(position);
                                String groupID = searchCircleModel.getGroupID();
                                // "-1" marks a history row built by `loadKeyWord`. Tapping one
                                // puts its keyword in the box and reruns the search from page one;
                                // any other ID is a circle to open.
                                if(groupID.equals("-1")){
                                    editSearchword.setText(searchCircleModel.getSearchKeyWord());
                                    search(true);
                                }else{
                                    toPageCirclesTaskList(groupID, searchCircleModel.getGroupName());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            searchlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Runs when scrolling stops or changes state. The count includes the footer,
                    // so with 20 rows the count is 21, and seeing position 20 means the bottom was
                    // reached and the next page loads.
                    if (!isNoMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {
                        search(false);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void search(final boolean isInit) {
        try {
            // Ignores calls while a history load or another page is in flight, such as repeated
            // scroll events.
            if (isLoadingData == true)
                return;
            // The box text is read on every call, so a next-page request uses whatever text is in
            // the box at that moment.
            unSearchWord = editSearchword.getText().toString();
            // Empty input is ignored and leaves the history panel as it is.
            if (TextUtils.isEmpty(unSearchWord)) {
                return;
            }
            layoutHistory.setVisibility(View.GONE);
            // Set only after the empty check, so an ignored empty search leaves the flag clear.
            isLoadingData = true;
            txtNothing.setVisibility(View.GONE);
            // A first page resets the paging offset and the no-more flag and empties the list at
            // once. A later page instead shows the footer as a loading sign.
            if (isInit) {
                maxItemIndex = 0;
                isNoMoreData = false;
                listItem.clear();
                listItemAdapter.notifyDataSetChanged();
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
            // Drops any leftovers so the background task stages only this page.
            listItemTempe.clear();

            if (isInit) {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }

            // Encoded here because `buildSearchUrl` pastes the word into the query string as is.
            searchWord = URLEncoder.encode(unSearchWord);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editSearchword.getWindowToken(), 0);

            // Everything in this task runs off the main thread and talks to the screen only
            // through the message sent in the finally block.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    Message ms = new Message();
                    try {
                        if (NetworkManager.isConnection()) {
                            String strUrl = buildSearchUrl(searchWord);
                            String re = RequestServerUtil.GetDataString(strUrl,true);
                            // A "-2000" reply, an empty reply, a status other than 1, or any parse
                            // exception all end as code -1, which shows the nothing-found text.
                            if (!re.equals("-2000")) {
                                if (!TextUtils.isEmpty(re)) {
                                    JSONObject jo = new JSONObject(re);
                                    int status = jo.getInt("status");
                                    if (status == 1) {
                                        // The server's `itemid` becomes the `start` of the next
                                        // request, so each page continues where the last one
                                        // ended.
                                        maxItemIndex = jo.getInt("itemid");
                                        JSONArray ja = jo.getJSONArray("list");
                                        // An empty page gives code 2, which sets `isNoMoreData`.
                                        // It shows the nothing-found text only when it was the
                                        // first page.
                                        if (ja.length() == 0) {
                                            ms.what = 2;
                                        } else {
                                            for (int i = 0; i < ja.length(); i++) {
                                                JSONObject item = ja.getJSONObject(i);
                                                String groupID = item.getString("groupid");
                                                String groupName = item.getString("groupname");
                                                String groupPhoto = item.getString("groupphoto");
                                                String addTime = item.getString("addtime");
                                                String memberNum = item.getString("membernum");
                                                String role = item.getString("role");
                                                String userID = item.getString("userid");
                                                String taskNum = item.getString("tasknum");
                                                String describle = item.getString("describle");
                                                String createUsername = item.getString("createusername");
                                                String users = item.getString("users");
                                                SearchCircleModel lm = new SearchCircleModel();
                                                lm.setGroupID(groupID);
                                                lm.setGroupName(groupName);
                                                lm.setGroupPhoto(groupPhoto);
                                                lm.setAddTime(addTime);
                                                lm.setMemberNum(memberNum);
                                                lm.setRole(role);
                                                lm.setUserID(userID);
                                                lm.setTaskNum(taskNum);
                                                lm.setDescrible(describle);
                                                lm.setCreateUsername(createUsername);
                                                lm.setMemberInfoList(users);
                                                listItemTempe.add(lm);
                                            }
                                            ms.what = 1;
                                        }
                                        // `arg1` tells the handler whether to replace the list (1)
                                        // or append to it (0). It is set only on a status-1 reply.
                                        if (isInit) {
                                            ms.arg1 = 1;
                                        } else {
                                            ms.arg1 = 0;
                                        }
                                    } else {
                                        ms.what = -1;
                                    }
                                } else {
                                    ms.what = -1;
                                }
                            } else {
                                ms.what = -1;
                            }
                        } else {
                            // No connection gives code -100, which shows a network toast and
                            // leaves the list as it was.
                            ms.what = -100;
                        }

                        // 保存搜索历史
                        if (searchHistoryController != null) {
                            // The keyword is saved after any outcome that throws nothing,
                            // including no connection or an empty result. It is stored raw,
                            // unencoded, with the current time in milliseconds as a double.
                            SearchHistoryModel searchHistoryModel = new SearchHistoryModel(0, unSearchWord, SEARCH_TYPE_CIRCLE, new Long(System.currentTimeMillis()).doubleValue());
                            searchHistoryController.insert(searchHistoryModel);
                            searchHistoryController.deleteSearchLimit("0",SEARCH_TYPE_CIRCLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A throw during parsing, or while saving history, overrides any earlier
                        // code with -1. Rows staged before the throw are left in `listItemTempe`
                        // until the next search clears it.
                        ms.what = -1;
                    } finally {
                        // Sent from finally, so `isLoadingData` is always cleared even when the
                        // request throws.
                        handlerSearch.sendMessage(ms);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the relative request path. With the word "abc" and offset 0 it ends in
     * "&groupname=abc&size=20&grouptype=0&start=0", placed after `CommClass.urlparam`. An empty
     * string is returned only if the concatenation throws.
     */
    public String buildSearchUrl(String word) {
        String strUrl = "";
        try {
            try {
                strUrl = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=appgroupsearch&groupname=" + word +"&size="+DATA_NUM+"&grouptype="+CIRLCE_TYPE+"&start=" + maxItemIndex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return strUrl;
    }

    /**
     * 使用匿名内部类来复写Handler当中的handleMessage()方法
     */
    Handler handlerSearch = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message first resets all status views and the history panel, so each case
            // below turns on only what it needs.
            isLoadingData = false;
            txtNothing.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
            // Codes handled: 1 for rows, 2 for an empty page, -1 for failure, -100 for no network,
            // and 4 for history. Any other code, such as 5 from `loadKeyWord`, only does the reset
            // above.
            switch (msg.what) {
                case 1:
                    // `arg1` 1 means a first page, so any history rows or old results are dropped
                    // before the new rows are added.
                    if (msg.arg1 == 1) {
                        listItem.clear();
                    }
                    listItem.addAll(listItemTempe);
                    listItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();
                    break;
                case 2:
                    // Stops paging until a new search clears the flag.
                    isNoMoreData = true;
                    if (msg.arg1 == 1) {
                        txtNothing.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:
                    txtNothing.setVisibility(View.VISIBLE);
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                // This reuses the history type value as the message code. It shows the panel with
                // the clear button and replaces the list with the keyword rows.
                case SEARCH_TYPE_CIRCLE:
                    layoutHistory.setVisibility(View.VISIBLE);
                    listItem.clear();
                    listItem.addAll(listItemTempe);
                    listItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();
                    break;
            }

        }

    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // Only "0" picks day colours; null throws into the catch after the base class call,
            // and any other value picks night colours.
            if (IsNightMode.equals("0")) {
                searchlist.setBackgroundResource(R.color.color_body_bg);
                editSearchword.setTextColor(Color.parseColor("#464648"));
                editSearchword.setHintTextColor(Color.parseColor("#9c9c9c"));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#bbbbbb"));
                // `footertxtloading` is null when `initView` failed before reaching it.
                if(footertxtloading!=null)
                    footertxtloading.setTextColor(getResources().getColor(R.color.color_footerview_text));
                btnSearch.setTextColor(getResources().getColor(R.color.color_head_title));
                imgSearchIco.setAlpha(1.0f);
                layoutRelSearchTrans.setBackgroundResource(R.drawable.shape_search_bg);
                txtHistory.setTextColor(Color.parseColor("#000000"));
                layoutHistory.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                searchlist.setBackgroundResource(R.color.bg_level_1_night);
                editSearchword.setTextColor(getResources().getColor(R.color.text_tit_night));
                editSearchword.setHintTextColor(getResources().getColor(R.color.text_tip_night));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));
                imgSearchIco.setAlpha(0.4f);
                if(footertxtloading!=null)
                    footertxtloading.setTextColor(getResources().getColor(R.color.color_footerview_text_1));
                btnSearch.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutRelSearchTrans.setBackgroundResource(R.drawable.shape_search_bg_1);
                txtHistory.setTextColor(getResources().getColor(R.color.text_tip_night));
                layoutHistory.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            }

            // Rebinds the visible rows so the adapter can redraw them for the new mode.
            if (listItemAdapter != null) {
                listItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadKeyWord(){
        Message msg = new Message();
        // Returns without a message, so a history load asked for during a search is simply
        // skipped.
        if (isLoadingData) {
            return;
        }
        try {
            if (!isLoadingData) {
              isLoadingData = true;
              txtNothing.setVisibility(View.GONE);
              ArrayList<SearchHistoryModel> listController = searchHistoryController.getAll(String.valueOf(0),SEARCH_TYPE_CIRCLE);
              if (listController != null && listController.size() > 0) {
                listItemTempe.clear();
                for (int i = 0; i < listController.size(); i++) {
                  SearchCircleModel sm = new SearchCircleModel();
                    // "-1" is the marker that the item click and the adapter use to tell a history
                    // keyword from a circle.
                    sm.setGroupID("-1");
                    sm.setSearchKeyWord(listController.get(i).getWord());
                    listItemTempe.add(sm);
                }
                // Code 4 makes `handlerSearch` show the history panel with these rows.
                msg.what = SEARCH_TYPE_CIRCLE;
              }else{
                // With no saved keywords, code 5 only resets the views and clears the loading
                // flag; the list keeps its current rows.
                msg.what = 5;
            }
          }
        }catch (Exception e){
            e.printStackTrace();
            msg.what = 5;
        }
        finally {
			// Always sent, and synchronously queued, so the flag set above is cleared on the next
			// main-loop turn.
			handlerSearch.sendMessage(msg);
        }
    }

    /**
     * Hides the loading overlay for any message. Codes -1000, -100 and -2000 also show the network
     * toast; 1 only hides the overlay.
     */
    private Handler toCircleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void toPageCirclesTaskList(final String groupid, final String groupname) {
        userID = sh.ReadItem("userid");
        // A stored user ID of "0" means a visitor, who goes straight to the visitor page with no
        // network call.
        if (userID.equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.setClass(getActivity(), CirclesInfoByTourist.class);
            startActivity(intent);
        } else {
            // The overlay stays up until the background task posts to `toCircleHandler`.
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    if(NetworkManager.isConnection()) {
                        // Asks the server whether the current user is in this group; a reply with
                        // `ingroup` 1 also carries the user's role.
                        String strUrl = "/Ajax/group.ashx?op=ingroup&groupid=" + groupid;
                        String re = RequestServerUtil.GetDataString(strUrl,true);
                        MLog.i("进入主题列表", re);
                        try {
                            if (!re.equals("-2000")) {
                                JSONObject jo = new JSONObject(re);
                                int ingroup = jo.getInt("ingroup");
                                // Sent before choosing the page, so the overlay closes on any
                                // parsed reply.
                                toCircleHandler.sendEmptyMessage(1);
                                // Members go to the task list with name and role. Anyone else,
                                // with any other `ingroup` value, goes to the visitor page with
                                // only the group ID.
                                if (ingroup == 1) {
                                    String role = jo.getString("role");
                                    Intent intent = new Intent();
                                    intent.putExtra("groupid", groupid);
                                    intent.putExtra("groupname", groupname);
                                    intent.putExtra("role", role);
                                    intent.setClass(getActivity(), CirclesTaskList.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("groupid", groupid);
                                    intent.setClass(getActivity(), CirclesInfoByTourist.class);
                                    startActivity(intent);
                                }
                            } else {
                                toCircleHandler.sendEmptyMessage(-2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toCircleHandler.sendEmptyMessage(-2000);
                        }
                    }else{
                        // With no connection the overlay is hidden and the network toast is shown
                        // through code -1000.
                        toCircleHandler.sendEmptyMessage(-1000);
                    }
                }
            });
        }
    }
}
