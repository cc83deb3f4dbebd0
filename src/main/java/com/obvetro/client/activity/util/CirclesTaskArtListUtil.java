/*
 * Drives a pull-to-refresh list of group articles inside a CirclesTaskChat screen, along with a
 * floating add button, an empty-state panel and a network-retry panel. initView binds the views
 * and listeners, then calls initData, which builds the adapter and starts the first load. Each
 * load runs GetArtList on a thread pool. GetArtList picks the request from isDownData (refresh
 * from the top, or the page after minArtid), parses the JSON into listItemTempe, records ids, and
 * posts a code to handler. On the UI thread, handler merges listItemTempe into listItem and
 * toggles the footer, empty and retry views. isloadingData stops loads from overlapping, and
 * clickable blocks repeat taps until handlerRefresh resets it.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.adapter.GroupArtListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyGroupArtListController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.bubble.HighLight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initView must run with the inflated layout before the handlers, ShowLayoutView or
 * SetResourceByIsNightMode are used, because all of them touch views that are only assigned there.
 */
public class CirclesTaskArtListUtil {
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Backing list given to the adapter; it is changed in place, never replaced after initData, so
     * notifyDataSetChanged sees every change.
     */
    private List<MyGroupArtListModel> listItem;
    private Animation animshow;
    private Animation animhind;
    private View footerView;
    private TextView footertxtloading;
    /**
     * Staging list that the worker thread fills in GetArtList; handler messages 1 and 2 copy it
     * into listItem. It is cleared only when a parsed page is non-empty.
     */
    private List<MyGroupArtListModel> listItemTempe;
    public GroupArtListAdapter listItemAdapter;
    private ImageView btn_addart;
    private LinearLayout layout_classlist;
    private RelativeLayout layout_rel_refresh;
    private LinearLayout layout_rel_no;//没有文章状态
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txt_no_1;
    /**
     * Copied from the chat in the constructor; "0" selects day colours and drawables, and the else
     * branches below handle any other value.
     */
    private String IsNightMode = "0";
    /**
     * Cursor for load-more: the id of the last article in the most recent parsed page, sent as
     * artid with ot=1. It is "-1" before the first page, the same value a refresh request sends.
     */
    private String minArtid = "-1";
    /**
     * Ordered article ids from the loads; a refresh clears it and refills it by index, load-more
     * appends, and ids already present are skipped.
     */
    public ArrayList<String> listArrayItemID = new ArrayList<String>();// listItem所有元素的id
    public HashMap<String, String> listHashMapIDS = new HashMap<String, String>();// listItem所有元素的ids
    /**
     * Maps an article id string to its edited title; handlerRefresh message 2 applies it to the
     * matching row.
     */
    public HashMap<String, String> EditArticleTit = new HashMap<String, String>();// 记录修改的文章标题
    /**
     * Tap gate shared by the add button and the row clicks; set false on a tap and set back to
     * true by handlerRefresh message 0 500 ms later.
     */
    private boolean clickable = true;
    public boolean IsEditState = false;
    private final String dnPage = "20";
    /**
     * Article ids, as decimal strings, that setIsRead marks as read.
     */
    public ArrayList<String> arrayIsread = new ArrayList<String>();// 设置过已读了 文章id
    /**
     * Read when the hide animation ends: true leaves the add button hidden and resets the flag,
     * false slides the button back in with animshow.
     */
    private boolean isShowAnim = false;
    /**
     * Number of articles in the last parsed page; the scroll listener stops asking for more once
     * it drops below 20, the page size the URLs request with dn=20.
     */
    private int artcount = 20;
    private CirclesTaskChat circlesTaskChat;
    /**
     * Message 0 re-enables taps. Message 2 walks listItem and gives the first row found in
     * EditArticleTit its new title, then stops, so one message updates at most one row. For
     * example, with {"57":"New"}, the row with artid 57 gets the title "New".
     */
    public Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        clickable = true;
                        break;
                    case 2:
                        // 更新数据 标题
                        for (int i = 0; i < listItem.size(); i++) {
                            MyGroupArtListModel model = listItem.get(i);
                            if (EditArticleTit.containsKey("" + model.getArtID())) {
                                model.setTitle(EditArticleTit.get("" + model.getArtID()));
                                break;
                            }
                        }

                        listItemAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isloadingData = false;
            }
        }
    };
    /**
     * Every message first hides the footer, clears isloadingData, ends the pull-to-refresh
     * animation and hides the retry panel, so each code below starts from an idle state.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                footerView.setVisibility(View.GONE);
                isloadingData = false;
                pullToRefreshListView.onRefreshComplete();
                layout_rel_refresh.setVisibility(View.GONE);
                // -1000 means no connection and -2000 means a failed request or a parse exception.
                // Any other code is a status from the server that was not 1, passed on unchanged,
                // and it runs whichever case matches its value.
                switch (msg.what) {
                    case -1000:
                        circlesTaskChat.ShowTiShi(("当前网络异常，请稍后重试"), 3000);
                        // The retry panel appears only when nothing is listed; if rows are already
                        // shown, a failure only shows the toast.
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -2000:
                        //代表执行了网络出错了
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;

                    case -100:
                        //代表执行了网络出错了
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -1:
                        //代表执行了网络出错了
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Sent by initData for roles other than "4". It appends whatever listItemTempe
                    // holds (empty right after initData) and then starts a network load through
                    // InitArtList.
                    case 1:
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }
                        InitArtList();
                        break;
                    // Message 2 is only sent after a non-empty page. A refresh replaces the rows,
                    // and load-more appends them.
                    case 2:
                        if (isDownData) {
                            if (listItemTempe.size() > 0) {
                                if (listItem.size() != 0) {
                                    // Cleared in place rather than replaced, because the adapter
                                    // holds this same list object.
                                    listItem.clear();
                                    if (listItemAdapter != null) {
                                        listItemAdapter.notifyDataSetChanged();
                                    }
                                }

                                for (int i = 0; i < listItemTempe.size(); i++) {
                                    listItem.add(listItemTempe.get(i));
                                }
                                listItemAdapter.notifyDataSetChanged();
                            }
                            if (listItem.size() > 0) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                listItem.add(listItemTempe.get(i));
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                        // Fewer than 20 rows in total means nothing more is expected, so the
                        // footer stays hidden; for example, a refresh that returns 12 articles
                        // shows no footer.
                        if (listItem.size() < 20) {
                            footerView.setVisibility(View.GONE);
                        }
                        ShowLayoutView(false);
                        break;
                    // Empty page. A refresh empties the list, while load-more keeps the existing
                    // rows; the empty panel appears only when listItem ends up with no rows.
                    case 3:
                        if (isDownData) {
                            listItem.clear();
                            listItemAdapter.notifyDataSetChanged();
                        }
                        if (listItem.size() == 0) {
                            ShowLayoutView(true);
                        } else {
                            ShowLayoutView(false);
                        }
                        footerView.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * msg.obj carries the article id as text, parsed to a long and compared with each row's id.
     * Matching rows are removed, and the empty panel is shown when no rows are left.
     */
    public Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    long artid = Long.parseLong(msg.obj.toString());
                    for (int i = 0; i < listItem.size(); i++) {
                        MyGroupArtListModel model = listItem.get(i);
                        if (model.getArtID() == artid) {
                            listItem.remove(i);
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                    if (listItem.size() == 0) {
                        ShowLayoutView(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows or hides the empty panel. When the task is open (isend "0") and the visible range
     * covers every list position, header and footer included, it also makes sure the add button is
     * visible. For example, a count of 5 with positions 0 to 4 visible gives 4 - 0 + 1 = 5.
     */
    private void ShowLayoutView(boolean show) {
        if (show) {
            layout_rel_no.setVisibility(View.VISIBLE);
        } else {
            layout_rel_no.setVisibility(View.GONE);
        }
        if (circlesTaskChat.isend.equals("0")) {
            if ((listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1) == listView.getCount()) {
                btn_addart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the chat and its night-mode value; no views are bound here.
     */
    public CirclesTaskArtListUtil(CirclesTaskChat _circleTaskChat) {
        super();
        this.circlesTaskChat = _circleTaskChat;
        this.IsNightMode = this.circlesTaskChat.IsNightMode;
    }

    /**
     * Creates fresh lists and a new adapter on every call, so the retry button rebuilds the list
     * from nothing. Role "4" sets the empty-state text and loads at once, while other roles go
     * through handler message 1; both paths end in InitArtList. Also sets hasInit.
     */
    public void initData() {
        listItem = new ArrayList<MyGroupArtListModel>();
        listItemTempe = new ArrayList<MyGroupArtListModel>();
        listItemAdapter = new GroupArtListAdapter(circlesTaskChat, circlesTaskChat.role, listItem);
        listView.setAdapter(listItemAdapter);
        hasInit = true;
        if (circlesTaskChat.role.equals("4")) {
            txt_no_1.setText("暂无公开资料");
            InitArtList();
        } else {
            //加载模块
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 获取缓存数据
     */
    private int GetCacheData() {
        // Reads up to 20 stored articles for this user, group and task into listItemTempe, records
        // their ids, and sets minArtid to the id of the last one (k reaches count only on the
        // final pass). It returns how many were read, or 0 if reading itself throws.
        int count = 0;
        int k = 0;
        try {
            MyGroupArtListController mController = new MyGroupArtListController(Integer.parseInt(circlesTaskChat.userID));
            listItemTempe = mController.getData(Long.parseLong(circlesTaskChat.groupid), Long.parseLong(circlesTaskChat.taskid), 20);
            count = listItemTempe.size();

            for (int i = 0; i < listItemTempe.size(); i++) {
                AddArrayItemID(k, "" + listItemTempe.get(i).getArtID());
                k++;
                if (k == count) {
                    minArtid = listItemTempe.get(i).getArtID() + "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;

    }

    /**
     * 初始从服务器获取文章列表
     */
    public void InitArtList() {
        // Unlike refreshData, this does not check isloadingData first. Offline, it sends -1000 so
        // handler shows the toast and, if the list is empty, the retry panel.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    isDownData = true;
                    GetArtList();
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Runs on a pool thread; view changes are posted through handler so that they happen on the UI
     * thread.
     */
    private void GetArtList() {
        try {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    layout_rel_refresh.setVisibility(View.GONE);
                }
            });
            isloadingData = true;
            String url = "";
            // A refresh asks for the newest 20 with artid=-1 and ot=0. Load-more sends the
            // minArtid cursor with ot=1 for the next 20.
            if (isDownData) {
                url = "/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=getlist&groupid=" + circlesTaskChat.groupid + "&categoryid=" + circlesTaskChat.taskid + "&dn=20&artid=-1&ot=0";
            } else {
                url = "/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=getlist&groupid=" + circlesTaskChat.groupid + "&categoryid=" + circlesTaskChat.taskid + "&dn=20&artid=" + minArtid + "&ot=1";
            }
            String data = RequestServerUtil.GetDataString(url, true);
            MLog.i("获取文件夹文章列表", data);
            // A literal "-2000" response is sent to handler as the network-error code instead of
            // being parsed.
            if (data.equals("-2000")) {
                handler.sendEmptyMessage(-2000);
            } else {
                JSONObject jb = new JSONObject(data);
                int status = jb.getInt("status");
                if (status == 1) {
                    JSONArray ja = jb.getJSONArray("artlist");
                    // A refresh resets both id indexes before refilling them, so AddArrayItemID
                    // can insert each id at its page index starting from 0.
                    if (isDownData) {
                        if (listArrayItemID != null) {
                            listArrayItemID.clear();
                        }
                        if (listHashMapIDS != null) {
                            listHashMapIDS.clear();
                        }
                    }
                    // Set before the empty check, so an empty page stores 0 and the scroll
                    // listener stops requesting more pages.
                    artcount = ja.length();
                    if (ja.length() > 0) {
                        listItemTempe.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            MyGroupArtListModel model = new MyGroupArtListModel();
                            model.setArtID(jo.getLong("artid"));
                            model.setTitle(jo.getString("title"));
                            model.setSaverUserID(jo.getInt("uid"));
                            model.setSaverNickname(Uri.decode(jo.getString("nickname")));
                            model.setSaveDate(jo.getLong("savedate"));
                            model.setPermission(jo.getInt("artpermission"));
                            model.setIsRecommend(jo.getInt("isRecommend"));
                            model.setArtAttr(jo.getInt("artattr"));
                            model.setReadNum(jo.getInt("readnum"));
                            model.setCategoryID(jo.getLong("CategoryID"));
                            model.setGroupID(Long.parseLong(circlesTaskChat.groupid));
                            model.setUserID(Integer.parseInt(circlesTaskChat.userID));
                            model.setArtType(jo.getInt("arttype"));
                            // With no sharefromtype, an article with isRecommend 3 gets type 0 and
                            // any other gets type 1; both get id -1 and an empty name. Otherwise
                            // the type and id are parsed from their strings, with id -1 when
                            // empty, and the name is URL-decoded. A missing key throws and ends up
                            // as -2000.
                            if (TextUtils.isEmpty(jo.getString("sharefromtype"))) {
                                if (model.getIsRecommend() == 3) {
                                    model.setShareFromType(0);
                                    model.setShareFromID(-1);
                                    model.setShareFromName("");
                                } else {
                                    model.setShareFromType(1);
                                    model.setShareFromID(-1);
                                    model.setShareFromName("");
                                }
                            } else {
                                String shareFromTypetemp = jo.getString("sharefromtype");
                                if (!TextUtils.isEmpty(shareFromTypetemp)) {
                                    model.setShareFromType(Integer.parseInt(shareFromTypetemp));
                                }

                                String shareFromIDtemp = jo.getString("sharefromid");
                                if (!TextUtils.isEmpty(shareFromIDtemp)) {
                                    model.setShareFromID(Integer.parseInt(shareFromIDtemp));
                                } else {
                                    model.setShareFromID(-1);
                                }
                                model.setShareFromName(Uri.decode(jo.getString("sharefromname")));
                            }

                            listItemTempe.add(model);
                            AddArrayItemID(i, jo.getString("artid"));
                            // The last element of the page becomes the cursor for the next
                            // load-more request.
                            if (i == ja.length() - 1) {
                                minArtid = jo.getString("artid");
                            }
                        }

                        new ArrayList<MyGroupArtListModel>().addAll(listItemTempe);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    // Status values other than 1 become the handler message code as they are.
                    handler.sendEmptyMessage(status);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception during the request or parsing, including a bad integer or a missing
            // JSON key, is reported as the network-error code.
            handler.sendEmptyMessage(Integer.parseInt("-2000"));
        }

    }

    /**
     * During a refresh the id is inserted at position i, which matches the page order because both
     * indexes were cleared first; during load-more it is appended. In both modes an id already
     * present is not added again, and the map stores each id as both key and value.
     */
    public void AddArrayItemID(int i, String itemid) {
        try {
            if (isDownData) {
                if (listArrayItemID != null && !listArrayItemID.contains(itemid)) {
                    listArrayItemID.add(i, itemid);
                }
                if (listHashMapIDS != null && !listHashMapIDS.containsKey(itemid)) {
                    listHashMapIDS.put(itemid, itemid);
                }
            } else {
                if (listArrayItemID != null && !listArrayItemID.contains(itemid)) {
                    listArrayItemID.add(itemid);
                }
                if (listHashMapIDS != null && !listHashMapIDS.containsKey(itemid)) {
                    listHashMapIDS.put(itemid, itemid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据当前模式改变当前显示状态
     */
    public void SetResourceByIsNightMode() {
        // Notifying the adapter first lets the rows redraw in the current mode; the rest swaps the
        // list, footer, add button and retry-panel resources between day and night.
        if (listItem != null && listItemAdapter != null) {
            listItemAdapter.notifyDataSetChanged();
        }
        if (IsNightMode.equals("0")) {
            pullToRefreshListView.setBackgroundColor(Color.WHITE);
            footertxtloading.setTextColor(circlesTaskChat.getResources().getColor(R.color.color_38));
            btn_addart.setImageResource(R.drawable.ic_addart);
            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            pullToRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
            footertxtloading.setTextColor(circlesTaskChat.getResources().getColor(R.color.color_66));
            btn_addart.setImageResource(R.drawable.ic_addart_1);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }

    // 已读
    public void setIsRead() {
        try {
            if (listItem != null) {
                for (int i = 0; i < listItem.size(); i++) {
                    // Ids are compared as decimal strings, so a row with artid 42 matches the
                    // entry "42".
                    if (arrayIsread.contains("" + listItem.get(i).getArtID())) {
                        listItem.get(i).setIsRead(1);
                    }
                }
                listItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the views, wires the listeners, adds the footer, applies the colours and finally calls
     * initData, which relies on listView and txt_no_1 already being assigned here.
     */
    public void initView(View view) {
        btnTryRefresh = (Button) view.findViewById(R.id.reBtn);//reBtn
        layout_rel_refresh = view.findViewById(R.id.layout_rel_refresh);
        {
            layout_rel_refresh.setClickable(true);
            layout_rel_refresh.setVisibility(View.GONE);
        }
        imgTryRefresh = view.findViewById(R.id.reImg);
        txtTryRefresh = view.findViewById(R.id.retxt);

        btn_addart = (ImageView) view.findViewById(R.id.btn_editart);
        btn_addart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap closes the gate; later taps return early until handlerRefresh
                // message 0 reopens it.
                if (clickable) {
                    clickable = false;
                } else {
                    return;
                }
                Intent intent = new Intent();

                CircleArtIntentModel circleArtIntentModel = new CircleArtIntentModel();
                circleArtIntentModel.setGroupID(circlesTaskChat.groupid);
                circleArtIntentModel.setTaskID(circlesTaskChat.taskid);
                circleArtIntentModel.setFromPage("circlesartlist");
                intent.putExtra("circle", circleArtIntentModel);
                intent.putExtra("editType", "1");
                intent.setClass(circlesTaskChat, EditorActivity.class);
                circlesTaskChat.startActivity(intent);
                // Reopens taps after 500 ms so that a fast double tap does not open the editor
                // twice.
                handlerRefresh.sendEmptyMessageDelayed(0, 500);
            }
        });
        layout_rel_no = (LinearLayout) view.findViewById(R.id.layout_rel_no);
        layout_classlist = (LinearLayout) view.findViewById(R.id.layout_classlist);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> containPa, View arg1, int position, long arg3) {
                // Positions include the list's header views, so the header count is subtracted to
                // get the row index. Taps on the footer are ignored: with 1 header and 10 rows,
                // position 11 gives index 10, which is not below 10.
                if (position - listView.getHeaderViewsCount() >= listItem.size()) {
                    return;
                }
                if (clickable) {
                    clickable = false;
                } else {
                    return;
                }
                CircleArtIntentModel circleArtIntentModel = new CircleArtIntentModel();
                circleArtIntentModel.setFromPage("circlestaskartlistutil");
                circleArtIntentModel.setGroupID(circlesTaskChat.groupid);
                circleArtIntentModel.setTaskID(circlesTaskChat.taskid);
                circleArtIntentModel.setRole(circlesTaskChat.role);
                circleArtIntentModel.setArtID(listItem.get(position - listView.getHeaderViewsCount()).getArtID() + "");
                Intent intent = new Intent(circlesTaskChat, ArticleActivity.class);
                intent.putExtra("circle", circleArtIntentModel);
                circlesTaskChat.startActivity(intent);
                handlerRefresh.sendEmptyMessageDelayed(0, 500);// 恢复可点击
                // The row is marked read locally right away, without waiting for a reload.
                listItem.get(position - listView.getHeaderViewsCount()).setIsRead(1);// 已读标记显示
                listItemAdapter.notifyDataSetChanged();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });

        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // On any scroll-state change where the last position (the footer) is visible,
                    // the next page is requested, unless the previous page was short.
                    // UpRefreshArtList ignores calls while a load is running.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (artcount < 20) {
                            return;
                        }
                        UpRefreshArtList();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isloadingData = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Returning false leaves every touch to the list's normal handling.
        listView.setOnTouchListener(new OnTouchListener() {
            float p = 0;

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        txt_no_1 = (TextView) view.findViewById(R.id.txt_no_1);
        btnTryRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The footer layout follows night mode; it starts hidden and is shown as a loading row
        // during load-more.
        if (IsNightMode.equals("0")) {
            footerView = LayoutInflater.from(circlesTaskChat).inflate(R.layout.footer, null);
        } else if (IsNightMode.equals("1")) {
            footerView = LayoutInflater.from(circlesTaskChat).inflate(R.layout.footer_1, null);
        }
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
        animhind = AnimationUtils.loadAnimation(circlesTaskChat, R.anim.slide_out_to_bottom);
        // When the hide slide finishes, the button is hidden, then either stays hidden (isShowAnim
        // true, which is reset) or slides back in.
        animhind.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {// 动画结束时调用
                btn_addart.setVisibility(View.GONE);
                if (isShowAnim) {
                    isShowAnim = false;
                } else {
                    btn_addart.setVisibility(View.VISIBLE);
                    btn_addart.startAnimation(animshow);
                }

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {// 在重复时调用
            }

            @Override
            public void onAnimationStart(Animation arg0) {// 在开始时调用
            }
        });

        animshow = AnimationUtils.loadAnimation(circlesTaskChat, R.anim.slide_in_from_bottom);
        // The add button starts visible only while the task is open (isend "0").
        if (circlesTaskChat.isend.equals("0")) {
            btn_addart.setVisibility(View.VISIBLE);
        } else {
            btn_addart.setVisibility(View.GONE);
        }
        SetResourceByIsNightMode();
        initData();
    }

    /**
     * 下拉刷新
     */
    private boolean isDownData = false;
    /**
     * Set true by initData once the adapter is attached.
     */
    public boolean hasInit = false;
    /**
     * Set when a load starts and cleared by every handler message, so refreshData and
     * UpRefreshArtList skip new requests until the previous one reports back.
     */
    boolean isloadingData = false;

    /**
     * 下拉列表刷新
     */
    public void refreshData() {
        // A refresh already running is not repeated. Offline, -1000 also ends the pull animation
        // through handler.
        if (isloadingData) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            handler.sendEmptyMessage(-1000);
        } else {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        isDownData = true;
                        isloadingData = true;
                        GetArtList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上拉加载更多
     */
    public void UpRefreshArtList() {
        if (isloadingData) {
            return;
        }
        // The flag is set before the network check; when offline, the -1000 message clears it
        // again. The footer is shown as a loading row.
        isloadingData = true;
        isDownData = false;
        if (NetworkManager.isConnection()) {
            footerView.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    isDownData = false;
                    GetArtList();
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }

    }

    public void SetViewShowByCloseStatus() {
        // Only isend "1" hides the button; any other value shows it.
        if (circlesTaskChat.isend.equals("1")) {
            btn_addart.setVisibility(View.GONE);
        } else {
            btn_addart.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 高亮新手引导
     */
    private HighLight highLightshowBubbleOfOrder = null;

    public void showBubbleOfAddArt() {
        // flag is true only when the stored "Bubble_task_addart" value is "0"; a missing value
        // leaves it false.
        String readsync = this.circlesTaskChat.sh.ReadItem("Bubble_task_addart");
        boolean flag = false;
        if (readsync != null && readsync.equals("0")) {
            flag = true;
        }
        MLog.d("cgbubble", "进入显示类别更改气泡流程");
        try {
            int id;
            if (IsNightMode.equals("0")) {
                id = R.layout.bubble_task_newart;
            } else {
                id = R.layout.bubble_task_newart_1;
            }
            // Any earlier highlight is removed first, so at most one bubble is attached to the add
            // button.
            if (this.highLightshowBubbleOfOrder != null) {
                this.highLightshowBubbleOfOrder.remove();
                this.highLightshowBubbleOfOrder = null;
            }
            this.highLightshowBubbleOfOrder = BubbleUtil.showBubbleRightTop(this.highLightshowBubbleOfOrder, this.circlesTaskChat, btn_addart, id, 20, 0, flag, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                    // Stores "1" after the bubble has appeared, which makes flag false on later
                    // calls.
                    CirclesTaskArtListUtil.this.circlesTaskChat.sh.WriteItem("Bubble_task_addart", "1");
                }

                @Override
                public void dealAfterDisappear() {
                }

                @Override
                public void dealNotNeedAppear() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
