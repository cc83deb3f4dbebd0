/*
 * Loads the current group's ordinary members from the server, shows them in a selectable list, and
 * asks the server to make the picked member an admin. onCreate runs initView, which inflates the
 * layout and wires the listeners, and then initData, which starts GetCirAddAdminList. That fetch
 * runs on the thread pool, fills listItemTempe and posts a code to handler, which copies rows into
 * listItem on the UI thread. A row click keeps one chosen id in friendid, and the save button
 * sends that id through SendAddadmin. handlerSuccess reacts to the result and on status 1 opens
 * CirManageAdmin.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.FriendUserListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.FriendUserContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirAddAdminList extends ActivityBase {
    /**
     * Guards against overlapping fetches; both flags are written from the pool thread and from the
     * handlers.
     */
    private boolean isloadingData = false;
    private boolean isRefreshingData = false;

    private RelativeLayout layout_rel_return;
    private Button btn_save;
    private TextView txt_tit;

    private RelativeLayout layoutClasslist;
    private RelativeLayout layoutRelSearch;
    private RelativeLayout layoutRelRefresh;

    private ImageView imgSearch;
    private TextView txtSearch;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;

    private String groupid;
    private String role;
    /**
     * Rows the adapter actually shows; it is only appended to in handler case 1, so callers must
     * clear it before a refetch.
     */
    private List<Object> listItem;
    /**
     * Staging list filled on the background thread, so listItem is not changed off the UI thread.
     */
    private ArrayList<Object> listItemTempe;
    private BaseAdapter listItemAdapter;                                //给listview传入的adapter

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private TextView txt_no;                                            //当没有数据时，显示txt_no

    private RelativeLayout layout_rel_refresh;                          //用于加载异常时显示

    /**
     * Holds at most one id, because a row click clears it before adding; the save button checks
     * its size.
     */
    private ArrayList<String> friendid;
    private String selectfriendname = "";
    private HashMap<String, String> hapFriend;

    /**
     * Handles the outcome of SendAddadmin: 1 is success, -1 means the server refused a fourth
     * admin, and 2 comes from the UI when nothing is selected.
     */
    Handler handlerSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1://指定管理员成功
                        ToCirManageAdmin();
                        break;

                    case -1000://未联网或者网络异常
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1:
                        ShowTiShi("最多可指定3名管理员", 3000);
                        break;

                    case 2:
                        ShowTiShi("请选择指定的人", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The save button disables itself on click, so this finally re-enables it for
                // every code, including codes the switch does not list.
                isloadingData = false;
                btn_save.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // initView has to run first, since initData uses views that exist only after the
            // layout is inflated.
            super.onCreate(savedInstanceState);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        groupid = getIntent().getStringExtra("groupid");
        role = getIntent().getStringExtra("role");
        listItem = new ArrayList<Object>();
        listItemTempe = new ArrayList<Object>();
        // The adapter keeps a reference to listItem, so rows added later in the handler appear
        // after notifyDataSetChanged or setAdapter.
        listItemAdapter = new FriendUserListAdapter(CirAddAdminList.this, listItem);
        //第一次进入，加载中显示
        layout_rel_loading.setVisibility(View.VISIBLE);
        GetCirAddAdminList();
    }

    private void initView() {
        setContentView(R.layout.friendlist);
        friendid = new ArrayList<String>();
        hapFriend = new HashMap<String, String>();
        initBaseUI();
        btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = (ImageView) findViewById(R.id.img_tryrefresh);
        txtTryRefresh = (TextView) findViewById(R.id.txt_no_content);
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        txt_tit.setText("指定管理员");
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setText("确定");
        txt_no = (TextView) findViewById(R.id.txt_no);
        mPullRefreshListView = (PullToRefreshListView)
                findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        // Pull-to-refresh is turned off; a reload can only come from the retry button.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        txt_no.setVisibility(View.GONE);
        txt_no.setText("暂无管理员可指定");

        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    // Ignores taps while a fetch is in flight; GetCirAddAdminList resets both
                    // flags when its thread finishes.
                    if (isRefreshingData || isloadingData) {
                        return;
                    }
                    isRefreshingData = true;
                    // Both lists are emptied so the next success does not append a second copy of
                    // each row.
                    listItem.clear();
                    listItemTempe.clear();
                    layout_rel_refresh.setVisibility(View.GONE);
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    GetCirAddAdminList();
                } catch (Exception e) {
                    e.printStackTrace();
                    isRefreshingData = false;
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If friendid is empty, message 2 shows a prompt, and its finally re-enables the
                // button.
                btn_save.setEnabled(false);
                if (friendid.size() == 0) {
                    handlerSuccess.sendEmptyMessage(2);
                } else {
                    SendAddadmin();
                }
            }
        });

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the selection has reached the CommClass limit, the click only shows the
                // "select someone" prompt and changes nothing.
                if (friendid.size() < CommClass.Group_MaxInvitFriendNum) {
                    TextView ItemImageSelectedflag = (TextView) view.findViewById(R.id.ItemImageSelectedflag);
                    TextView ItemUserID = (TextView) view.findViewById(R.id.ItemUserID);
                    TextView ItemName = (TextView) view.findViewById(R.id.ItemName);

                    String frienduserid = ItemUserID.getText().toString();
                    String selectfriendname1 = ItemName.getText().toString();
                    String selectflag = ItemImageSelectedflag.getText().toString();

                    // Only a row whose hidden flag text is "0" (unselected) replaces the
                    // selection, so tapping the selected row again leaves it selected.
                    if (selectflag.equals("0")) {
                        selectfriendname = selectfriendname1;
                        friendid.clear();
                        hapFriend.clear();
                        friendid.add(frienduserid);
                        hapFriend.put(frienduserid, selectfriendname);
                    }
                    ChangeListItem();
                } else {
                    handlerSuccess.sendEmptyMessage(2);
                }
            }
        });

        layoutClasslist = (RelativeLayout) findViewById(R.id.layout_classlist);
        layoutRelSearch = (RelativeLayout) findViewById(R.id.layout_rel_search);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        txtSearch = (TextView) findViewById(R.id.txt_search);
        layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);


        // listItemAdapter is still null here because initData has not run, so the null check below
        // skips the refresh.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            ///// 白天
            layoutClasslist.setBackgroundResource(R.color.color_body_bg);
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutRelSearch.setBackgroundResource(R.drawable.shape_bg_searchfooter);
            imgSearch.setImageResource(R.drawable.ic_search);
            txtSearch.setTextColor(0xff8e8e93);
            layoutRelRefresh.setBackgroundColor(0xfff2f2f2);
            btn_save.setTextColor(getResources().getColor(R.color.color_head_title));

            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            //// 夜间
            layoutClasslist.setBackgroundResource(R.color.bg_level_1_night);
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            layoutRelSearch.setBackgroundResource(R.drawable.shape_bg_searchfooter_1);
            imgSearch.setImageResource(R.drawable.ic_search_1);
            txtSearch.setTextColor(0xff666666);
            btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));

            layoutRelRefresh.setBackgroundColor(0xff2b2c30);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }

        if (listItemAdapter != null) {
            listItemAdapter.notifyDataSetChanged();
        }
    }


    public void GetCirAddAdminList() {
        // When offline, -1000 goes straight to handler, which shows the retry panel; isloadingData
        // is never set on this path.
        if (!NetworkManager.isConnection()) {
            handler.sendEmptyMessage(-1000);
            return;
        }
        isloadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getordinary&groupid=" + groupid;
                try {
                    String returnValue = RequestServerUtil.GetDataString(url, true);
                    // RequestServerUtil reports a failed request as the string "-2000"; that
                    // string is turned into message code -2000.
                    if (!returnValue.equals("-2000")) {
                        JSONObject jo = new JSONObject(returnValue);
                        int status = jo.getInt("status");
                        if (status == 1) {
                            JSONArray FriendUserListArray = jo.getJSONArray("users");
                            FriendUserContent friendUserContent;
                            if (FriendUserListArray.length() > 0) {
                                // The staging list is cleared only when the server returns at
                                // least one user; an empty array posts 2, which shows txt_no.
                                listItemTempe.clear();
                                for (int i = 0; i < FriendUserListArray.length(); i++) {
                                    JSONObject item = FriendUserListArray.getJSONObject(i);
                                    // Every row is created as unchecked ("0"), so ChangeListItem
                                    // decides which row shows as chosen.
                                    friendUserContent = new FriendUserContent(item.getString("uid"), item.getString("unname"), item.getString("uphoto"), IsNightMode);
                                    friendUserContent.setType("admin");
                                    friendUserContent.setCheckStatus("0");
                                    listItemTempe.add(friendUserContent);
                                }

                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            // Any status other than 1 is posted as the message code, for example
                            // -1 shows the network toast in handler.
                            handler.sendEmptyMessage(status);
                        }
                    } else {
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Integer.parseInt("-2000"));
                }

                // These flags are reset on the pool thread, which can happen before handler has
                // run.
                isloadingData = false;
                isRefreshingData = false;

            }
        });

    }

    public void SendAddadmin() {
        if (NetworkManager.isConnection()) {
            // The ids are copied before the thread starts, so a row click during the request does
            // not change what gets sent.
            final ArrayList<String> selectedIds = new ArrayList<String>(friendid);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the first id is sent, which matches the single selection kept by
                        // the row click.
                        int i = 0;
                        String fid = selectedIds.get(i);

                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=addadmin&groupid=" + groupid + "&uid=" + fid;
                        String returnValue = RequestServerUtil.GetDataString(url, true);
                        if (!returnValue.equals("-2000")) {
                            JSONObject jo = new JSONObject(returnValue);
                            int status = jo.getInt("status");
                            // The server status is passed through unchanged, so 1 triggers
                            // navigation and -1 shows the three-admin limit.
                            handlerSuccess.sendEmptyMessage(status);
                        } else {
                            handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerSuccess.sendEmptyMessage(-1000);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The loading overlay is hidden for every code, including codes the switch does
                // not handle.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        for (int i1 = 0; i1 < listItemTempe.size(); i1++) {
                            listItem.add(listItemTempe.get(i1));
                        }

                        // Setting the adapter again here makes the list show the rows just copied.
                        listView.setAdapter(listItemAdapter);
                        txt_no.setVisibility(View.GONE);
                        break;
                    case -1000:
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                    // These codes show the toast but leave the retry panel hidden.
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 2:
                        txt_no.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isloadingData = false;

            }
        }
    };

    /**
     * Sets each row's check status to "1" when its user id is in friendid and to "0" otherwise,
     * then redraws the list; with a selection of, for example, user 42, only that row ends up as
     * "1".
     */
    private void ChangeListItem() {
        try {
            FriendUserContent friendUserContent;
            for (int i = 0; i < listItem.size(); i++) {
                friendUserContent = (FriendUserContent) listItem.get(i);
                if (friendid.size() > 0) {
                    for (int i1 = 0; i1 < friendid.size(); i1++) {
                        if (friendid.contains(friendUserContent.getFrienduserid())) {
                            friendUserContent.setCheckStatus("1");
                        } else {
                            friendUserContent.setCheckStatus("0");
                        }
                    }
                } else {
                    friendUserContent.setCheckStatus("0");
                }
            }
            listItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void closePage() {                                               //退出页面方法
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }
    /**
     * groupid and role are passed on so the next screen can load the same group, and this page
     * closes after starting it.
     */
    private void ToCirManageAdmin() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(this, CirManageAdmin.class);
            startActivity(intent);
            closePage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The back key closes the page, and false is returned for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }
}
