/*
 * Searches circles by keyword against the server, pages through the results, and shows past
 * searches when the input box is empty. onCreate builds the views and list, then calls loadKeyWord
 * to fill the list with stored history rows. search(true) starts a new query and search(false)
 * fetches the next page; both do the network and JSON work on a pool thread, stage the rows in
 * listItemTempe, and post a code to handlerSearch, which merges them into listItem on the main
 * thread. isLoadingData is shared by search, loadKeyWord and the handler, and it keeps requests
 * from overlapping. Tapping a history row searches that word again; tapping a circle runs a
 * membership check in toPageCirclesTaskList before opening one of two screens.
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
import android.view.MotionEvent;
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
import com.obvetro.client.widget.AutoAlphaImageButton;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜圈子
public class SearchCircle extends ActivityBase {

    /**
     * Sent as the size parameter in buildSearchUrl, so each page asks the server for up to 20
     * circles.
     */
    private final int DATA_NUM = 20;// 每次请求获取的数据量
    /**
     * Sent as the grouptype parameter of the search URL.
     */
    private final int CIRLCE_TYPE = 0;// 圈子类型
    /**
     * History category for this screen, passed to every history controller call here, so only
     * circle-search words are stored, listed, trimmed and cleared.
     */
    private final int SEARCH_TYPE_CIRCLE = 4;// 圈子的搜索类型
    private RelativeLayout layoutRelBgInput;
    private RelativeLayout layoutRelReturn;
    private RelativeLayout layoutRelSearchTrans;
    private RelativeLayout layoutRelList;
    private RelativeLayout layoutRelHead;
    private ImageView imgSearchIco;
    private EditText editSearchword;
    private Button btnSearch;
    private Button btnClear;
    private TextView txtNothing;
    private TextView txtHorizontalLine;
    private TextView footertxtloading;
    private TextView txtHistory;
    private AutoAlphaImageButton btnReturn;

    private RelativeLayout layoutHistory;
    /**
     * URL-encoded form of unSearchWord, written by search and read by the worker thread when it
     * builds the URL.
     */
    private String searchWord = "";// 待查询的关键字
    /**
     * Raw text from the input box, saved into search history as typed.
     */
    private String unSearchWord = "";// 未转码的需要搜索的关键字
    /**
     * Paging offset sent as the start parameter. search(true) resets it to 0, and each status-1
     * response replaces it with the server's itemid, so the next search(false) continues from that
     * point.
     */
    private int maxItemIndex = 0;

    /**
     * Set to true by search and loadKeyWord before they start work, and cleared at the top of
     * handlerSearch; while it is true, both methods return at once, so repeated scroll events
     * cannot start parallel requests.
     */
    private boolean isLoadingData = false;
    /**
     * Set when a page comes back empty, which stops scroll-triggered paging; only search(true)
     * clears it.
     */
    private boolean isNoMoreData = false;// 已无更多数据

    private ListView searchlist;
    private SearchCircleAdapter listItemAdapter;// 圈子列表适配器
    /**
     * Backing list of the adapter; it holds either result circles or history rows whose groupID is
     * "-1".
     */
    private ArrayList<SearchCircleModel> listItem;// 圈子
    /**
     * Staging list filled by the search worker or by loadKeyWord, then copied into listItem and
     * emptied by handlerSearch on the main thread.
     */
    private ArrayList<SearchCircleModel> listItemTempe;
    /**
     * Added as the list footer; shown only while a next page is loading.
     */
    private View footerView;// 加载更多项
    SearchHistoryController searchHistoryController;

    /**
     * Runs on the main thread and first clears the loading flag and every indicator, so each
     * outcome starts from a clean screen. Codes: 1 results, -1 server or parse failure, 2 empty
     * page, -100 no network, 4 history. The 5 sent by loadKeyWord falls to default and only hides
     * views.
     */
    Handler handlerSearch = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isLoadingData = false;
            txtNothing.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
            switch (msg.what) {
                case 1: // 搜索圈子数据
                    // arg1 of 1 marks a first page, which replaces the list; 0 marks a later page,
                    // which is appended.
                    if (msg.arg1 == 1) {
                        listItem.clear();
                    }
                    listItem.addAll(listItemTempe);
                    listItemAdapter.notifyDataSetChanged();
                    // Emptied after copying so the next response does not resend these rows.
                    listItemTempe.clear();
                    break;
                case -1:
                    txtNothing.setVisibility(View.VISIBLE);
                    break;
                case 2:// 无数据
                    // An empty first page shows the nothing-found text; an empty later page only
                    // stops further paging.
                    isNoMoreData = true;
                    if (msg.arg1 == 1) {
                        txtNothing.setVisibility(View.VISIBLE);
                    }
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 4:// 加载历史数据
                    layoutHistory.setVisibility(View.VISIBLE);
                    // History rows replace whatever search results were showing.
                    listItem.clear();
                    listItem.addAll(listItemTempe);
                    listItemAdapter.notifyDataSetChanged();
                    listItemTempe.clear();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.search_circle);
            // initView must run first because it inflates footerView, which the next lines attach
            // to the list.
            initView();
            listItem = new ArrayList<SearchCircleModel>();
            listItemTempe = new ArrayList<SearchCircleModel>();
            listItemAdapter = new SearchCircleAdapter(this, listItem);
            // The footer is added before setAdapter, because older ListView versions accept
            // footers only before an adapter is set.
            searchlist.addFooterView(footerView);
            searchlist.setAdapter(listItemAdapter);
            searchHistoryController = new SearchHistoryController();
            // Needs the lists, the adapter and searchHistoryController, so it comes after they are
            // created; it shows stored history when the screen opens.
            loadKeyWord();
            // Applies theme colors once every view reference from initView exists.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initView() {
        try {
            initBaseUI();
            // Picks the footer layout by mode: "1" gets the night footer; null or "0" gets the day
            // footer, and a null mode is normalized to "0" and saved through sh.
            if (IsNightMode != null && !IsNightMode.equals("0")) {
                if (IsNightMode.equals("1")) {
                    footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
                }
            } else {
                footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
                IsNightMode = "0";
                sh.WriteItem("IsNightMode", IsNightMode);
            }
            // footertxtloading comes from the inflated footer, not from the activity layout, so it
            // depends on the branch above having set footerView.
            footertxtloading = (TextView)footerView.findViewById(R.id.footertxtloading);
            layoutHistory = (RelativeLayout)findViewById(R.id.layoutHistory);
            txtHistory = (TextView)findViewById(R.id.txt_History);
            btnClear = (Button)findViewById(R.id.btnClear);
            txtHorizontalLine = (TextView)findViewById(R.id.txtHorizontalLine);
            layoutRelList = (RelativeLayout)this.findViewById(R.id.layout_rel_list);
            searchlist = (ListView)this.findViewById(R.id.searchlist);
            layoutRelHead = (RelativeLayout)this.findViewById(R.id.layout_rel_head);
            layoutRelReturn = (RelativeLayout)this.findViewById(R.id.layout_rel_return);
            btnReturn = (AutoAlphaImageButton)this.findViewById(R.id.btn_return);
            layoutRelBgInput = (RelativeLayout)this.findViewById(R.id.layout_rel_bg_input);
            layoutRelSearchTrans = (RelativeLayout)this.findViewById(R.id.layout_rel_search_trans);
            imgSearchIco = (ImageView)this.findViewById(R.id.imgSearchIco);
            editSearchword = (EditText)this.findViewById(R.id.txt_searchword);
            editSearchword.setFocusable(true);
            editSearchword.setFocusableInTouchMode(true);
            editSearchword.requestFocus();
            // Only afterTextChanged acts: when the box is emptied, the history list is reloaded in
            // place of the results.
            editSearchword.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    if (s.toString().equals("")) {
                        loadKeyWord();
                    }
                }
            });
            btnSearch = (Button)this.findViewById(R.id.btn_SearchArt);
            txtNothing = (TextView)this.findViewById(R.id.txt_nothing);
            // Hides the shared loading overlay from the base class until a search starts.
            layout_rel_loading.setVisibility(View.GONE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    search(true);
                }
            });

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            // Dims the return button on press and restores it on release, to 1.0 in day mode and
            // 0.4 otherwise. It returns false so the click listener still fires and finishes the
            // activity.
            layoutRelReturn.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnReturn.setAlpha((float)0.2);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (IsNightMode.equals("0")) {
                                btnReturn.setAlpha((float)1.0);
                            } else {
                                btnReturn.setAlpha((float)0.4);
                            }
                            break;
                    }
                    return false;
                }
            });
            // Hides the keyboard, deletes all stored circle-search words and empties the list. The
            // button stays disabled during the delete and is re-enabled in finally whether the
            // delete succeeds or fails.
            btnClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editSearchword.getWindowToken(), 0);
                        btnClear.setEnabled(false);
                        searchHistoryController.deleteSearchAll("", SEARCH_TYPE_CIRCLE);
                        layoutHistory.setVisibility(View.GONE);
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();
                        ShowTiShi("清除成功", 3000, true);
                    } catch (Exception e) {
                        ShowTiShi("清除失败", 3000, true);
                        e.printStackTrace();
                    } finally {
                        btnClear.setEnabled(true);
                    }
                }
            });

            searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                    try {
                        // Skips taps on the footer row; arg2 is the tapped row position in the
                        // list.
                        if (view.getId() != R.id.footerviewid && arg2 <= listItem.size()) {
                            SearchCircleModel searchCircleModel = listItem.get(arg2);
                            String groupID = searchCircleModel.getGroupID();
                            // "-1" is the marker loadKeyWord puts on history rows, so tapping one
                            // puts its word back in the box and starts a fresh search.
                            if (groupID.equals("-1")) {
                                editSearchword.setText(searchCircleModel.getSearchKeyWord());
                                search(true);
                            } else {
                                // 跳转至圈子主题列表
                                toPageCirclesTaskList(groupID, searchCircleModel.getGroupName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // When scrolling stops with the last row visible, the next page is requested. getCount
            // includes the footer, so with 20 circles the count is 21, and last position 20
            // triggers search(false).
            searchlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 判断是否滚动到底部
                    if (!isNoMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {
                        search(false);
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void search(boolean isInit) { // isInit第一次加载
        try {
            // Ignores calls while a search or history load is still waiting for handlerSearch to
            // clear the flag.
            if (isLoadingData)
                return;
            // An empty input does nothing, so neither a request nor a history entry is made.
            unSearchWord = editSearchword.getText().toString();
            if (!TextUtils.isEmpty(unSearchWord)) {
                layoutHistory.setVisibility(View.GONE);
                isLoadingData = true;
                txtNothing.setVisibility(View.GONE);
                // A new search resets the offset and the no-more-data flag and empties the list at
                // once; paging keeps the rows and shows the footer instead.
                if (isInit) {
                    maxItemIndex = 0;
                    isNoMoreData = false;
                    listItem.clear();
                    listItemAdapter.notifyDataSetChanged();
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                listItemTempe.clear();
                // The full-screen loading overlay appears only for a new search; paging relies on
                // the footer.
                if (isInit)
                    layout_rel_loading.setVisibility(View.VISIBLE);
                // The one-argument URLEncoder.encode uses the platform default charset.
                searchWord = URLEncoder.encode(unSearchWord);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so the results are not covered.
                imm.hideSoftInputFromWindow(editSearchword.getWindowToken(), 0);

                // The request and the JSON parsing run off the main thread. The message is sent in
                // finally, so handlerSearch runs on every path, including exceptions, and
                // isLoadingData is always cleared.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            if (NetworkManager.isConnection()) {
                                String searchURL = buildSearchUrl(searchWord);

                                String jsonData = RequestServerUtil.GetDataString(searchURL, true);
                                // "-2000" is the value this code treats as a server error, as is
                                // an empty body; both become -1.
                                if (!jsonData.equals("-2000")) {
                                    if (!TextUtils.isEmpty(jsonData)) {
                                        JSONObject jsonObj = new JSONObject(jsonData);
                                        int status = jsonObj.getInt("status");
                                        // Only status 1 is parsed; any other status becomes -1 and
                                        // leaves the current list unchanged.
                                        if (status == 1) {
                                            // Stored before the rows are read, so the offset moves
                                            // even if a later field fails to parse.
                                            maxItemIndex = jsonObj.getInt("itemid");
                                            JSONArray jsonArray = jsonObj.getJSONArray("list");
                                            // An empty list yields code 2, which the handler reads
                                            // as the end of the results.
                                            if (jsonArray.length() == 0)
                                                msg.what = 2;
                                            else {
                                                // Every listed key is read with getString, so a row
                                                // missing any field throws, and the whole response
                                                // ends as -1.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonSub = jsonArray.getJSONObject(i);
                                                    String groupID = jsonSub.getString("groupid"); // 圈子ID
                                                    String groupName = jsonSub.getString("groupname");// 名称
                                                    String groupPhoto = jsonSub.getString("groupphoto"); // 图片链接
                                                    String addTime = jsonSub.getString("addtime"); // 时间
                                                    String memberNum = jsonSub.getString("membernum");// 圈子人员数量
                                                    String role = jsonSub.getString("role");// 角色
                                                    String createUserID = jsonSub.getString("userid");// 创建用户ID
                                                    String taskNum = jsonSub.getString("tasknum");// 圈子主题数量
                                                    String describle = jsonSub.getString("describle");// 描述
                                                    String createUsername = jsonSub.getString("createusername");// 创建用户名称
                                                    String memberInfo = jsonSub.getString("users");// 圈子成员信息
                                                    SearchCircleModel model = new SearchCircleModel();
                                                    model.setGroupID(groupID);
                                                    model.setGroupName(groupName);
                                                    model.setGroupPhoto(groupPhoto);
                                                    model.setAddTime(addTime);
                                                    model.setMemberNum(memberNum);
                                                    model.setRole(role);
                                                    model.setUserID(createUserID);
                                                    model.setTaskNum(taskNum);
                                                    model.setDescrible(describle);
                                                    model.setCreateUsername(createUsername);
                                                    model.setMemberInfoList(memberInfo);
                                                    listItemTempe.add(model);
                                                }
                                                msg.what = 1;
                                            }
                                            // Tells the handler whether to replace or append; it
                                            // is set only on the status-1 path.
                                            if (isInit) {
                                                msg.arg1 = 1;
                                            } else {
                                                msg.arg1 = 0;
                                            }
                                        } else {
                                            msg.what = -1;
                                        }
                                    } else {
                                        msg.what = -1;
                                    }
                                } else {// 服务器异常
                                    msg.what = -1;
                                }
                            } else {
                                msg.what = -100;
                            }
                            // Runs after every outcome, including no network, and also on paging
                            // calls, so the same word can be inserted again each time a page is
                            // fetched. deleteSearchLimit is then called for the same category.
                            if (searchHistoryController != null) {
                                SearchHistoryModel model = new SearchHistoryModel(0, unSearchWord, SEARCH_TYPE_CIRCLE,
                                        new Long(System.currentTimeMillis()).doubleValue());
                                searchHistoryController.insert(model);
                                searchHistoryController.deleteSearchLimit("0", SEARCH_TYPE_CIRCLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Covers JSON errors and missing keys, and it also replaces any code
                            // set earlier on a failure here.
                            msg.what = -1;
                        } finally {
                            // Sending in finally keeps the loading flag from staying stuck at
                            // true.
                            handlerSearch.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The input must already be URL-encoded. For example, with DATA_NUM 20, CIRLCE_TYPE 0 and
     * maxItemIndex 40, the tail is "&size=20&grouptype=0&start=40". If building the string fails,
     * "" is returned.
     */
    public String buildSearchUrl(String searchWord) {
        String searchURL = "";
        try {
            try {
                searchURL = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=appgroupsearch&groupname=" + searchWord
                        + "&size=" + DATA_NUM + "&grouptype=" + CIRLCE_TYPE + "&start=" + maxItemIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }
        return searchURL;
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            this.IsNightMode = IsNightMode;
            if (IsNightMode.equals("0")) {
                searchlist.setBackgroundResource(R.color.color_body_bg);
                editSearchword.setTextColor(Color.parseColor("#464648"));
                editSearchword.setHintTextColor(Color.parseColor("#E8E8E8"));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#bbbbbb"));
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                imgSearchIco.setAlpha((float)1);
                // footertxtloading can be null when initView did not inflate a footer for the
                // current mode.
                if (footertxtloading != null) {
                    footertxtloading.setTextColor(getResources().getColor(R.color.color_footerview_text));
                }
                btnReturn.setAlpha((float)1);
                btnSearch.setTextColor(Color.parseColor("#ffffff"));
                imgSearchIco.setAlpha((float)1);
                layoutRelSearchTrans.setBackgroundResource(R.drawable.shape_search_bg);
                txtHistory.setTextColor(Color.parseColor("#000000"));
                layoutHistory.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                searchlist.setBackgroundResource(R.color.color_body_bg_1);
                editSearchword.setTextColor(Color.parseColor("#666666"));
                editSearchword.setHintTextColor(Color.parseColor("#2B2C30"));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));
                layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
                imgSearchIco.setAlpha((float)0.4);
                if (footertxtloading != null) {
                    footertxtloading.setTextColor(getResources().getColor(R.color.color_footerview_text_1));
                }
                btnReturn.setAlpha((float)0.4);
                btnSearch.setTextColor(Color.parseColor("#666666"));
                imgSearchIco.setAlpha((float)0.4);
                layoutRelSearchTrans.setBackgroundResource(R.drawable.shape_search_bg_1);
                txtHistory.setTextColor(Color.parseColor("#666666"));
                layoutHistory.setBackgroundColor(Color.parseColor("#1e1e21"));
            }
            // The adapter is null when this runs before onCreate has created it; otherwise the
            // rows are rebound under the new mode.
            if (listItemAdapter != null) {
                listItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the calling thread and reads history at once, then posts 4 (rows staged) or 5 (none,
     * or an error) to handlerSearch, which clears the loading flag. If a search is still in
     * flight, the call returns, so clearing the box during a search does not bring back the
     * history.
     */
    public void loadKeyWord() {
        Message msg = new Message();
        if (isLoadingData)
            return;
        try {
            isLoadingData = true;
            txtNothing.setVisibility(View.GONE);
            // Uses the same "0" argument and circle category as the insert and trim calls in
            // search.
            ArrayList<SearchHistoryModel> list = searchHistoryController.getAll(0 + "", SEARCH_TYPE_CIRCLE);
            if (list != null && list.size() > 0) {
                listItemTempe.clear();
                for (int i = 0; i < list.size(); i++) {
                    SearchCircleModel searchCircleModel = new SearchCircleModel();
                    // "-1" marks the row as a history word rather than a circle, which the
                    // item-click listener checks.
                    searchCircleModel.setGroupID("-1");
                    searchCircleModel.setSearchKeyWord(list.get(i).getWord());
                    listItemTempe.add(searchCircleModel);
                }
                msg.what = 4;
            } else {
                msg.what = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 5;
        } finally {
            handlerSearch.sendMessage(msg);
        }
    }

    /**
     * 跳转至圈子主题列表
     * 
     * @param groupid
     * @param groupname
     */
    public void toPageCirclesTaskList(final String groupid, final String groupname) {
        // A stored user id of "0" goes straight to CirclesInfoByTourist with no network call.
        userID = sh.ReadItem("userid");
        if (userID.equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.setClass(getActivity(), CirclesInfoByTourist.class);
            startActivity(intent);
        } else {
            // Other users get the loading overlay while the server says whether they belong to the
            // circle; toCircleHandler hides it again.
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (NetworkManager.isConnection()) {
                        String url = "/Ajax/group.ashx?op=ingroup&groupid=" + groupid;
                        String json = RequestServerUtil.GetDataString(url, true);
                        MLog.i("进入主题列表", json);
                        try {
                            // "-2000" and JSON errors are reported as -2000, and no connection as
                            // -1000, so the user sees a network message.
                            if (!json.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(json);
                                int ingroup = jsonObject.getInt("ingroup");
                                // Code 1 only hides the overlay; it is sent before the next screen
                                // opens.
                                toCircleHandler.sendEmptyMessage(1);
                                // Members open CirclesTaskList with the group name and the role
                                // from the server; non-members open CirclesInfoByTourist with only
                                // the group id.
                                if (ingroup == 1) {
                                    String role = jsonObject.getString("role");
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
                    } else {
                        toCircleHandler.sendEmptyMessage(-1000);
                    }
                }
            });
        }
    }

    /**
     * Hides the loading overlay for every code, then shows the same network-error message for
     * -1000, -2000 and -100; any other code, such as 1, only hides the overlay.
     */
    private Handler toCircleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:// 无网络连接
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:// 服务器返回异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
