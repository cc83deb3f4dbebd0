/*
 * Shows a paged list of recent visitors fetched from the server. Tapping a row either opens that
 * visitor's home page or, when the activity is started with a true "requestUserList" extra, picks
 * one visitor or up to 100 of them and posts their ids over EventBus with event code 54. Pages are
 * fetched on a thread pool: the first by initData, later ones by upRefreshData once the list is
 * scrolled to its last row. Both parse into arraylistTmp through siteParseJson, and then
 * handlerAfterGetData copies that into arraylist, which the adapter shows. While a code 54 post is
 * pending, the loading overlay stays up and the back key is swallowed until an event with code 55
 * reports the outcome.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.RecentVisitorsAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.RecentVisitorsContentInfo;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentVisitors extends ActivityBase {

    RecentVisitorsAdapter adapter;
    TextView txt_tit;
    ListView listView;
    /**
     * Rows shown by the adapter; only rewritten on the main thread in handlerAfterGetData.
     */
    ArrayList<RecentVisitorsContentInfo> arraylist;
    /**
     * Staging list filled by siteParseJson on a worker thread; for pages after the first it holds
     * the old rows followed by the new ones, so the handler can replace arraylist wholesale.
     */
    ArrayList<RecentVisitorsContentInfo> arraylistTmp;
    RelativeLayout layout_rel_head, layout_rel_return;
    /**
     * Path of the last next-page request; written only by upRefreshData.
     */
    String uploadURL = "";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    private static RecentVisitors recentVisitors;

    /**
     * Returns null when no instance is alive.
     */
    public static RecentVisitors getRecentVisitors() {
        return recentVisitors;
    }

    @Override
    protected void onDestroy() {
        if (recentVisitors == this) {
            recentVisitors = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentVisitors = this;
        // Registering before initData means the subscriber methods already receive events once any
        // request has started.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    public void initView() {
        try {
            setContentView(R.layout.recent_visitors);
            initBaseUI();
            arraylist = new ArrayList<RecentVisitorsContentInfo>();
            arraylistTmp = new ArrayList<RecentVisitorsContentInfo>();
            listView = (ListView) this.findViewById(R.id.listView);
            // A value of "1" picks the night footer layout; any other value picks the day one.
            if (IsNightMode.equals("1"))
                footerView = this.getLayoutInflater().inflate(R.layout.footer_1, null);
            else
                footerView = this.getLayoutInflater().inflate(R.layout.footer, null);
            txt_tit = (TextView) findViewById(R.id.tit_text);
            // The footer starts hidden and is shown only while a further page loads; it is added
            // before setAdapter, which older Android versions require.
            footerView.setVisibility(View.GONE);
            listView.addFooterView(footerView);
            adapter = new RecentVisitorsAdapter(this, arraylist);
            listView.setAdapter(adapter);
            //点击某一项
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The footer row is skipped by its view id. The row index is taken from id, so
                // this relies on the adapter's item id matching the index into arraylist.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (view.getId() != R.id.footerviewid) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        if (requestUserList) {//选择用户页面过来
                            if (adapter.isEdit()) {
                                List<String> selectedUserList = getSelectedUserList();
                                RecentVisitorsContentInfo recentVisitorsContentInfo = arraylist.get((int) id);
                                // The cap is 100: with 100 rows already selected, a tap on an
                                // unselected row does nothing, but a tap on a selected row still
                                // deselects it, bringing the count to 99.
                                if (selectedUserList.size() == 100 && !recentVisitorsContentInfo.isSelected()) {
                                    return;
                                }
                                recentVisitorsContentInfo.setSelected(!recentVisitorsContentInfo.isSelected());
                                adapter.notifyDataSetChanged();
                                List<String> userList = getSelectedUserList();
                                // The counter is rebuilt from the selection after the toggle, e.g.
                                // "已选择3/100".
                                tvEditDetail.setText("已选择" + userList.size() + "/100");
                                updateCommitEnable();
                            } else {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                // A single tap outside selection mode sends a one-element id list;
                                // requestCode travels as arg1 so the receiver can match the reply
                                // to its request.
                                List<String> userList = new ArrayList<>();
                                userList.add(arraylist.get((int) id).getUserid());
                                EventBus.getDefault().post(new EventModel.Builder<List<String>>()
                                        .bindEventCode(54)
                                        .bindData(userList)
                                        .bindArg1(requestCode)
                                        .build());
                            }
                        } else {
                            // Browse mode logs a click stat under that key, then opens the
                            // visitor's home page with their id as the "userID" extra.
                            ClickStatUtil.stat("55-1-50");
                            String userID = arraylist.get((int) id).getUserid();
                            Intent intent = new Intent();
                            intent.putExtra("userID", userID);
                            intent.setClass(getActivity(), UserHomePageActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            //没数据提示
            txtEmptyTip = ((TextView) this.findViewById(R.id.txtEmptyTip));
            //返回
            layout_rel_return = (RelativeLayout) this.findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //刷新
            layoutTryRefresh = (RelativeLayout) this.findViewById(R.id.layoutTryRefresh);
            txtTryRefresh = (TextView) this.findViewById(R.id.txtTryRefresh);
            imgTryRefresh = (ImageView) this.findViewById(R.id.imgTryRefresh);
            btnTryRefresh = (Button) this.findViewById(R.id.btnTryRefresh);
            // Retry hides the panel and runs initData again, which also re-reads the intent
            // extras.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutTryRefresh.setVisibility(View.GONE);
                    initData();
                }
            });
            //监听滚动 底部自动加载更多
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    try {
                        // 滑到底部后自动加载
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1)
                            upRefreshData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });

            tvCancel = (TextView) findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSelect();
                }
            });
            llSelect = (LinearLayout) findViewById(R.id.ll_select);
            tvEditTitle = (TextView) findViewById(R.id.tv_edit_title);
            tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
            tvSelect = (TextView) findViewById(R.id.tv_select);
            // The button's own label is the mode state: "多选" means browse mode and "确定" means
            // selection mode. updateCommitEnable and onKeyDown read the same label.
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("多选".equals(tvSelect.getText().toString())) {
                        tvSelect.setText("确定");
                        adapter.setEdit(true);
                        adapter.notifyDataSetChanged();
                        llSelect.setVisibility(View.VISIBLE);
                        txt_tit.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                        layout_rel_return.setVisibility(View.GONE);
                        updateCommitEnable();
                    } else {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        List<String> userList = getSelectedUserList();
                        // With nothing selected the confirm tap is ignored; updateCommitEnable
                        // also disables the button in that state.
                        if (userList.size() == 0) {
                            return;
                        }
                        EventBus.getDefault().post(new EventModel.Builder<List<String>>()
                                .bindEventCode(54)
                                .bindData(userList)
                                .bindArg1(requestCode)
                                .build());
                    }
                }
            });
            //判断是否是夜间模式
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to browse mode, restores the title and back button, and clears the selected flag on
     * every row.
     */
    private void cancelSelect() {
        try {
            tvSelect.setText("多选");
            adapter.setEdit(false);
            adapter.notifyDataSetChanged();
            llSelect.setVisibility(View.GONE);
            txt_tit.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            layout_rel_return.setVisibility(View.VISIBLE);
            //取消选中
            for (int i = 0; i < arraylist.size(); i++) {
                RecentVisitorsContentInfo contentInfo = arraylist.get(i);
                contentInfo.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            updateCommitEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In browse mode the button is always enabled. In selection mode it is disabled and dimmed to
     * 0.6 alpha while no row is selected.
     */
    private void updateCommitEnable() {
        try {
            if ("多选".equals(tvSelect.getText().toString())) {
                tvSelect.setEnabled(true);
                tvSelect.setAlpha(1.0f);
            } else {
                if (getSelectedUserList().size() == 0) {
                    tvSelect.setEnabled(false);
                    tvSelect.setAlpha(0.6f);
                } else {
                    tvSelect.setEnabled(true);
                    tvSelect.setAlpha(1.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the ids of the selected rows in list order by scanning the whole list, so an empty
     * list yields an empty result.
     */
    private List<String> getSelectedUserList() {
        List<String> userList = new ArrayList<>();
        for (int i = 0; i < arraylist.size(); i++) {
            if (arraylist.get(i).isSelected()) {
                userList.add(arraylist.get(i).getUserid());
            }
        }
        return userList;
    }

    /**
     * EventBus matches on the raw EventModel class, so both subscriber methods get every
     * EventModel post, including this activity's own code 54 posts; the event-code check is what
     * separates them. Code 54 raises the overlay and starts swallowing the back key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel) {
        try {
            if (eventModel.getEventCode() == 54) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                interceptKeyBack = true;
                layout_rel_loading.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserListResult(EventModel<Integer> eventModel) {
        try {
            if (eventModel.getEventCode() == 55) {
                layout_rel_loading.setVisibility(View.GONE);
                interceptKeyBack = false;
                layout_rel_loading.setClickable(false);
                int code = eventModel.getData();
                switch (code) {
                    case 1://返回上级页面
                        finish();
                        break;
                    case -100://网络异常
                        this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                    case 10001:
                        this.ShowTiShi(eventModel.getStr1(), 3000);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from the intent in initData; true switches taps to picking users instead of opening
     * their pages.
     */
    private boolean requestUserList;
    private TextView txtEmptyTip;//提示
    public View footerView;
    private LinearLayout llSelect;
    private TextView tvCancel;
    private TextView tvEditTitle;
    private TextView tvEditDetail;
    private TextView tvSelect;
    private long requestCode;
    /**
     * While true, onKeyDown consumes the back key so the page stays open until the code 55 reply
     * arrives.
     */
    private boolean interceptKeyBack;//拦截返回事件

    /**
     * When offline, the retry panel is shown and no request is made. Otherwise the first page is
     * requested on the pool with time set to -1.
     */
    public void initData() {
        try {
            requestUserList = getIntent().getBooleanExtra("requestUserList", false);
            requestCode = getIntent().getLongExtra("requestCode", 0);

            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Set on the worker so upRefreshData ignores scroll events while the
                            // first page loads.
                            isloadingData = true;
                            String lrs = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlatevisit&dn=" + downloadNum + "&time=" + time, true);
                            // On a parse failure, the flag is cleared here and the overlay is
                            // hidden on the UI thread, because the handler is not messaged; the
                            // list keeps its rows.
                            if (siteParseJson(lrs, true))
                                handlerAfterGetData.sendEmptyMessage(1);
                            else {
                                isloadingData = false;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                layoutTryRefresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch views and arraylist.
     */
    Handler handlerAfterGetData = new Handler() {
        public void handleMessage(Message msg) {
            try {
                isloadingData = false;
                footerView.setVisibility(View.GONE);
                layout_rel_loading.setVisibility(View.GONE);
                if (msg.what == 1) {
                    // An empty staging list leaves the shown rows untouched. That covers an empty
                    // or "-2000" reply, an empty page, and the end of the list.
                    if (arraylistTmp.size() > 0) {
                        arraylist.clear();
                        arraylist.addAll(arraylistTmp);
                        arraylistTmp.clear();
                    }
                    adapter.notifyDataSetChanged();
                    // The multi-select button only appears in picker mode when there are at least
                    // two visitors.
                    if (requestUserList && arraylist.size() > 1) {
                        tvSelect.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private RelativeLayout layoutTryRefresh;//重新刷新
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;

    private boolean isloadingData = false;
    /**
     * Page size, sent as the dn parameter.
     */
    private int downloadNum = 20;//每次下载数
    /**
     * Cursor for the first page only; later pages send the last row's visitdate instead.
     */
    private int time = -1;

    /**
     * Runs on a worker thread, so view changes go through runOnUiThread. It returns true for an
     * empty or "-2000" reply, which counts as having no data, and true for status "1". It returns
     * false for any other status and for any parse error.
     */
    public boolean siteParseJson(String data, boolean first) {
        try {
            if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                if (first) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            txtEmptyTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return true;
            }
            JSONObject json = new JSONObject(data);
            // For a later page the shown rows are copied in first: with 20 rows shown and 20
            // arriving, the staging list ends with 40.
            arraylistTmp.clear();
            String result = json.getString("status");
            if (result != null && result.equals("1")) {
                JSONArray arr = new JSONArray(json.getString("data"));
                if (arr.length() > 0) {
                    if (!first)
                        arraylistTmp.addAll(arraylist);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject j = arr.getJSONObject(i);
                        RecentVisitorsContentInfo recentVisitorsContentInfo = new RecentVisitorsContentInfo();
                        recentVisitorsContentInfo.setUserid(j.getString("userid"));
                        // The single-argument URLDecoder.decode uses the platform default charset.
                        recentVisitorsContentInfo.setNickname(URLDecoder.decode(j.getString("nickname")));
                        recentVisitorsContentInfo.setUserphoto(j.getString("userphoto"));
                        recentVisitorsContentInfo.setVisitdate(j.getString("visitdate"));
                        // A missing or non-numeric field throws, and the catch returns false, so
                        // the whole page is dropped.
                        recentVisitorsContentInfo.setIsvip(j.getInt("isvip"));
                        recentVisitorsContentInfo.setViplevel(j.getInt("viplevel"));
                        recentVisitorsContentInfo.setIsProfessionVerify(j.getInt("isprofessionverify"));
                        recentVisitorsContentInfo.setIsInterestVerify(j.getInt("isinterestverify"));
                        arraylistTmp.add(recentVisitorsContentInfo);
                    }
                } else if (first) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            txtEmptyTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is pending, back does nothing. In selection mode, back leaves
        // selection mode instead of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptKeyBack) {
                return true;
            } else {
                if ("确定".equals(tvSelect.getText().toString())) {
                    cancelSelect();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void upRefreshData() {
        if (isloadingData == true)
            return;
        // 没有已加载的数据时无法取得下一页的起点
        if (arraylist.size() == 0)
            return;
        // The flag is set on the UI thread before the worker starts, so further scroll events
        // cannot start a second request.
        isloadingData = true;
        if (footerView != null)
            footerView.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isConnection()) {
                    // The last row's visitdate is the cursor for the next page, sent as the time
                    // parameter.
                    String no = arraylist.get(arraylist.size() - 1).getVisitdate();
                    uploadURL = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlatevisit&dn=" + downloadNum + "&time=" + no;
                    String lrs = RequestServerUtil.GetDataString(uploadURL, true);
                    if (siteParseJson(lrs, false))
                        handlerAfterGetData.sendEmptyMessage(1);
                    else
                        handlerAfterGetData.sendEmptyMessage(0);
                } else {
                    // Offline, the loading state is reset first, then the network message is shown
                    // without blocking.
                    handlerAfterGetData.sendEmptyMessage(0);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setResourceByIsNightMode(String isNight) {
        super.setResourceByIsNightMode(isNight);
        try {
            if (isNight.equals("0")) {
                //主标题颜色
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                //listView背景颜色
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
                //没有数据的提示
                txtEmptyTip.setTextColor(Color.parseColor("#999999"));
                //刷新父布局
                layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                //刷新提示
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                //重试按钮
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                //刷新提示
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                tvCancel.setTextColor(getResources().getColor(R.color.text_tit));
                tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit));
                tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit));
            } else {
                //主标题颜色
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                //listView背景颜色
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                //没有数据的提示
                txtEmptyTip.setTextColor(Color.parseColor("#666666"));
                //刷新父布局
                layoutTryRefresh.setBackgroundColor(Color.parseColor("#2B2C30"));
                //刷新提示
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                btnTryRefresh.setTextColor(Color.parseColor("#898989"));
                //重试按钮
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                //刷新提示
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                tvCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Redraws the rows so the adapter picks up the new mode.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
