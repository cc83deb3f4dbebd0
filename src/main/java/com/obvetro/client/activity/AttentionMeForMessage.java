/*
 * Shows the users who have recently followed the current user, fetched from the server's
 * getmyfansmsg operation in pages; tapping a row opens that user's home page. onCreate reads the
 * page size and message type from the intent, initView builds the list and its footer, and
 * initData fetches the first page on a pool thread. Each fetch parses JSON into arraylistTmp off
 * the UI thread, then posts message 1 to handlerAfterGetData, which moves those rows into
 * arraylist, the list the adapter draws from. Scrolling to the bottom calls UPRefreshData, which
 * sends the last row's fansdate as the cursor for the next page. Both fetch paths check and set
 * isloadingData, so neither starts a request while one is marked in progress.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.AttentionMeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.AttentionMeModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Follower-notification list screen; other screens reach the live instance through the static
 * accessor below.
 */
public class AttentionMeForMessage extends ActivityBase {
    /**
     * Set in onCreate and returned by getAttentionMeForMessage; it is null whenever no instance
     * has been created or the last one was destroyed.
     */
    private static AttentionMeForMessage attentionMeForMessage = null;

    public static AttentionMeForMessage getAttentionMeForMessage() {
        return attentionMeForMessage;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, so a newer
        // instance created before this one is destroyed stays reachable.
        if (attentionMeForMessage == this) {
            attentionMeForMessage = null;
        }
        super.onDestroy();
    }

    /**
     * Backing list of the adapter; it is only replaced wholesale on the UI thread inside
     * handlerAfterGetData.
     */
    ArrayList<AttentionMeModel> arraylist;
    /**
     * Staging list filled by siteParseJson on a worker thread. For a load-more it holds the old
     * rows followed by the new ones, so the handler can copy it over arraylist as a complete list.
     */
    ArrayList<AttentionMeModel> arraylistTmp;
    RelativeLayout layout_rel_return;
    RelativeLayout layout_rel_head;
    AttentionMeAdapter adapter;
    ListView listView;
    String uploadURL = "";
    private View footerView;
    private TextView tasklistfoot;
    private RelativeLayout layoutTryRefresh;
    private Button btnTryRefresh;
    private TextView txtEmptyTip, txtTryRefresh;
    private ImageView imgTryRefresh;
    /**
     * Set before a request starts and cleared once it finishes or fails; initData and
     * UPRefreshData both return early while it is true.
     */
    private boolean isloadingData = false;
    Handler handlerAfterGetData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any finished fetch ends the loading state and hides both the footer and the
            // full-screen spinner before the rows are applied.
            isloadingData = false;
            footerView.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 1: {
                    // Runs once, only when the screen was opened with a nonzero "dn" extra. It
                    // shows the "pull up for more" hint, clears the red dot for this message type
                    // on the message screen, and refreshes the settings screen's red dot.
                    if (showLoadFooter) {
                        showLoadFooter = false;
                        tasklistfoot.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);//第一次进入提醒
                        tasklistfoot.setText("上拉查看更多历史消息");
                        if (MyMessageActivity.getMyMessageActivity() != null) {
                            MyMessageActivity.getMyMessageActivity().clearRed(type);
                        }
                        if (Setting.getCurrInstance() != null) {
                            Setting.getCurrInstance().showMsgRedPoint();
                        }
                    }
                    // An empty staging list means the fetch added nothing, such as a load-more
                    // that returned no rows, so the current rows are kept instead of being wiped.
                    if (arraylistTmp.size() > 0) {
                        arraylist.clear();
                        arraylist.addAll(arraylistTmp);
                        arraylistTmp.clear();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };
    TextView txt_tit;
    /**
     * Number of rows requested per fetch. The first fetch uses the intent value, capped at 100,
     * and every load-more resets it to 20.
     */
    private int downloadNum = 20;
    /**
     * Cursor sent with the first fetch; -1 requests the newest entries. Later pages send a
     * fansdate in its place.
     */
    private int time = -1;
    private int type;
    private boolean showLoadFooter = false;

    /**
     * The static instance is published before the views exist, so callers that reach it during
     * setup see fields that may still be null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attentionMeForMessage = this;
        // A missing "dn" extra reads as 0. For example, dn=0 fetches 20 rows with no hint, dn=50
        // fetches 50 rows and shows the hint, and dn=150 is capped to 100.
        downloadNum = getIntent().getIntExtra("dn", 0);
        type = getIntent().getIntExtra("type", 0);
        if (downloadNum == 0) {
            downloadNum = 20;
        } else {
            showLoadFooter = true;
        }
        if (downloadNum > 100) {
            downloadNum = 100;
        }
        setContentView(R.layout.attention_me);
        initView();
        initData();
    }

    public void initView() {
        try {
            initBaseUI();
            arraylist = new ArrayList<AttentionMeModel>();
            arraylistTmp = new ArrayList<AttentionMeModel>();
            listView = (ListView) findViewById(R.id.listView);
            // Night mode "1" uses the dark footer layout; any other value uses the light one.
            if (IsNightMode.equals("1")) {
                footerView = getLayoutInflater().inflate(R.layout.footer_1, null);
            } else {
                footerView = getLayoutInflater().inflate(R.layout.footer, null);
            }

            footerView.setVisibility(View.GONE);
            tasklistfoot = (TextView) footerView.findViewById(R.id.tasklistfoot);
            // The footer is added before setAdapter, which older Android releases require for
            // footer views.
            listView.addFooterView(footerView);

            txt_tit = (TextView) findViewById(R.id.tit_text);
            adapter = new AttentionMeAdapter(this, arraylist);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Taps on the footer row are ignored. Other rows are opened only when the
                    // network is available.
                    if (arg1.getId() != R.id.footerviewid) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        // The row is looked up by the item id (arg3), not by the position
                        // argument.
                        String userid = arraylist.get((int) arg3).getFansuserid();//这里货到的那个不是从0开始这个需要注意
                        Intent intentMe = new Intent();
                        intentMe.putExtra("userID", userid);
                        intentMe.setClass(AttentionMeForMessage.this, UserHomePageActivity.class);
                        startActivity(intentMe);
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

            layoutTryRefresh = (RelativeLayout) findViewById(R.id.laynone);
            btnTryRefresh = (Button) findViewById(R.id.btnTryAgainNetwork);
            txtEmptyTip = (TextView) findViewById(R.id.txtEmptyTip);
            txtEmptyTip.setText("当前暂无新关注");

            txtTryRefresh = (TextView) findViewById(R.id.txtTryAgainNetwork);
            imgTryRefresh = (ImageView) findViewById(R.id.imgTryAgainNetwork);
            // After a network failure, retry hides the error panel and runs the first-page load
            // again.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutTryRefresh.setVisibility(View.GONE);
                    initData();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    try {
                        // getCount includes the footer, so this fires when the footer row becomes
                        // visible as scrolling changes state. Because the check runs on
                        // scroll-state changes, a fling ending at the bottom can call it several
                        // times; the loading flag absorbs the repeats.
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                            //加载
                            UPRefreshData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            // Applies the day or night colours once all views are bound, because the override
            // touches most of them.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page, replacing the list. Without a network connection it shows the retry
     * panel and requests nothing.
     */
    public void initData() {
        if (isloadingData) {
            return;
        }
        if (NetworkManager.isConnection()) {
            isloadingData = true;
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String content;
                    try {
                        // The second argument to GetDataString is passed as true here and in
                        // UPRefreshData.
                        content = RequestServerUtil.GetDataString("/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyfansmsg&dn=" + downloadNum + "&time=" + time, true);
                        boolean b = siteParseJson(content, true);
                        if (b) {
                            handlerAfterGetData.sendEmptyMessage(1);
                        } else {
                            // This runs on the worker thread; only the view change is posted to
                            // the UI thread.
                            isloadingData = false;
                            runOnUiThread(new Runnable() {
                                @Override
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
    }

    /**
     * Runs on a worker thread and fills arraylistTmp from the response; isTop means the result
     * replaces the list instead of extending it. It returns false only when status is not "1" or
     * parsing throws. An empty body, "-2000", or an empty data array returns true with nothing
     * staged, so the handler leaves arraylist as it was.
     */
    public boolean siteParseJson(String sitcontent, boolean isTop) {
        boolean isok = true;
        try {
            if (!TextUtils.isEmpty(sitcontent) && !sitcontent.equals("-2000")) {
                JSONObject JsonMain = new JSONObject(sitcontent);
                // Clearing first means a parse error partway through leaves only partial rows
                // here. Since false is returned in that case, those rows are never applied.
                arraylistTmp.clear();
                String status = JsonMain.getString("status");
                if (status != null && status.equals("1")) {
                    JSONArray jArray = new JSONArray(JsonMain.getString("data"));
                    if (jArray.length() > 0) {
                        // For a load-more, existing rows are staged first, so 20 old rows plus 20
                        // fetched rows become a 40-row list.
                        if (!isTop) {
                            arraylistTmp.addAll(arraylist);
                        }
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            AttentionMeModel dmc = new AttentionMeModel();
                            dmc.setFansuserid(json_data.getString("fansuserid"));
                            // The nickname arrives URL-encoded and is decoded before display.
                            dmc.setFansnickname(URLDecoder.decode(json_data.getString("fansnickname")));
                            dmc.setFansuserphoto(json_data.getString("fansuserphoto"));
                            dmc.setFansnum(json_data.getString("fansnum"));
                            dmc.setDegree(json_data.getString("degree"));
                            dmc.setFansdate(json_data.getString("fansdate"));
                            dmc.setIsvip(json_data.getInt("isvip"));
                            dmc.setViplevel(json_data.getInt("viplevel"));
                            arraylistTmp.add(dmc);
                        }
                    } else if (isTop) {
                        // An empty first page shows the "no new followers" tip instead of an empty
                        // list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtEmptyTip.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    isok = false;
                }
            } else if (isTop) {
                // The same empty tip is shown when the first-page response is empty or equals
                // "-2000".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtEmptyTip.setVisibility(View.VISIBLE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            isok = false;
        } finally {
            // Because the return sits in finally, this method always returns isok and never lets
            // an exception escape.
            return isok;
        }


    }

    /**
     * Back closes the page through closePage, then the event is still passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //返回键
                closePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        try {
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上拉刷新的数据
    public void UPRefreshData() {
        // Appends the next page of older entries. It does nothing while any fetch is marked in
        // progress.
        if (isloadingData) {
            return;
        }
        isloadingData = true;
        if (footerView != null) {
            // Shows the footer as a loading row and hides the hint text while the next page loads.
            footerView.setVisibility(View.VISIBLE);
            tasklistfoot.setVisibility(View.GONE);
        }

        // Page size drops back to 20 here even if the first fetch used a larger intent value.
        downloadNum = 20;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                String content = "";
                boolean isNetWorkOk = NetworkManager.isConnection();
                if (isNetWorkOk) {
                    // With no rows loaded, the cursor is "-1", the same as the first fetch;
                    // otherwise it is the last row's fansdate.
                    String lastId = "-1";
                    if (arraylist.size() > 0) {
                        AttentionMeModel info = arraylist.get(arraylist.size() - 1);
                        lastId = info.getFansdate();
                    }
                    uploadURL = "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyfansmsg" + "&dn=" + downloadNum + "&time=" + lastId;
                    content = RequestServerUtil.GetDataString(uploadURL, true);
                    // isTop is false, so on success the staged list holds the old rows plus the
                    // new ones.
                    boolean b = siteParseJson(content, false);
                    if (b) {
                        handlerAfterGetData.sendEmptyMessage(1);
                    } else {
                        // On failure the loading flag and footer are reset on the UI thread, and
                        // the current rows stay unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isloadingData = false;
                                footerView.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // With no network, shows a toast-style notice and clears every loading
                    // indicator so scrolling can try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                            isloadingData = false;
                            footerView.setVisibility(View.GONE);
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setResourceByIsNightMode(String isnightmode) {
        try {
            super.setResourceByIsNightMode(isnightmode);
            // Only "0" selects day colours; every other value, including "1", selects night
            // colours.
            if (isnightmode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
                txtEmptyTip.setTextColor(Color.parseColor("#999999"));
                layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutTryRefresh.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }
            // The adapter may not exist yet when this runs during setup. When it does, a refresh
            // redraws the rows in the new theme.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
