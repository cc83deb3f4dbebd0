/*
 * Shows a paged list of the user's comment messages loaded from the server's getmycommentmsg
 * operation. initData resets the lists and adapter, reads the page size and message type from the
 * intent, and starts getData when a connection exists. getData runs the request on the thread
 * pool, decodes each item into listItemTempe and posts a result code to handler, which on the main
 * thread appends the page, updates the footer, empty text and retry layout, and clears the
 * isLoadingData flag. Scrolling to the bottom calls getData again, and isLoadingData stops
 * requests from overlapping. A static reference to the live instance lets other screens reach it.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ArtCommentMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MsgArtCommentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArtCommentMsgActivity extends ActivityBase {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so
     * destroying an older instance cannot wipe a newer one's reference.
     */
    private static ArtCommentMsgActivity artCommentMsgActivity = null;
    public static ArtCommentMsgActivity getArtCommentMsgActivity(){return artCommentMsgActivity;}
    private TextView txt_tit;
    private ListView listView;
    private View footerView;
    private TextView footertxtloading;
    private TextView tasklistfoot;
    /**
     * Page size sent as the dn query parameter; taken from the intent, defaulting to 20 and capped
     * at 100, then reset to 20 after the first successful response. Example: an extra of 150 gives
     * 100 for the first request and 20 for each later one.
     */
    private int dn;

    private RelativeLayout layout_rel_return;

    private List<MsgArtCommentModel> listItem = new ArrayList<MsgArtCommentModel>();
    /**
     * Latest decoded page, written by the worker thread and appended to listItem by handler case
     * 1; each successful request replaces it with a new parsed list.
     */
    private List<MsgArtCommentModel> listItemTempe = new ArrayList<MsgArtCommentModel>();

    private ArtCommentMsgAdapter artCommentMsgAdapter;


    /**
     * Set to true before a request and back to false by handler for every result code, so the
     * scroll listener skips new loads while one is running.
     */
    private boolean isLoadingData;

    /**
     * True only when the intent passed a nonzero dn; the first successful load then shows the
     * history hint and clears the red dot once, and resets this flag.
     */
    private boolean showLoadFooter;

    /**
     * Message type from the intent, passed to MyMessageActivity.clearRed.
     */
    private int type;

    private TextView txt_no;

    //没有网络
    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artCommentMsgActivity = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (artCommentMsgActivity == this) {
            artCommentMsgActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Also called by the retry button; clearing both lists and building a new adapter means a
     * retry starts again from an empty list with time "-1".
     */
    private void initData() {
        try {
            listItem.clear();
            listItemTempe.clear();
            artCommentMsgAdapter = new ArtCommentMsgAdapter(listItem, getActivity());
            listView.setAdapter(artCommentMsgAdapter);

            dn = getIntent().getIntExtra("dn", 0);
            type = getIntent().getIntExtra("type",0);
            // Example: dn 0 becomes 20 and showLoadFooter stays false; dn 5 is kept and
            // showLoadFooter becomes true.
            if (dn == 0){
                dn = 20;
            } else {
                showLoadFooter = true;
            }

            if (dn > 100) {
                dn = 100;
            }

            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                getData();
            } else {
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        if (NetworkManager.isConnection()) {
            isLoadingData = true;
            layout_rel_refresh.setVisibility(View.GONE);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Time cursor: "-1" while nothing is loaded, otherwise the comDate of the
                        // last item in listItem, so each request depends on what is already shown.
                        String time = "-1";
                        if (listItem.size() > 0) {
                            time = "" + listItem.get(listItem.size() - 1).getComDate();
                        }
                        String comList = RequestServerUtil.GetDataString("/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmycommentmsg&dn=" + dn + "&time=" + time,true);
                        // An empty body or the literal "-2000" counts as failure, as does any
                        // status other than 1.
                        if (!TextUtils.isEmpty(comList) && !comList.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(comList);
                            if (jsonObject.getInt("status") == 1) {
                                // Reset here so only the first successful request uses the
                                // intent-supplied page size.
                                dn = 20;
                                List<MsgArtCommentModel> objs = JSON.parseArray(jsonObject.getString("data"),
                                        MsgArtCommentModel.class);
                                listItemTempe = objs;
                                if (listItemTempe != null) {
                                    for (int i = 0;i < listItemTempe.size();i++){
                                        // Title and comment text are URL-decoded and then
                                        // unescaped; the nickname is only URL-decoded. The
                                        // one-argument URLDecoder.decode uses the platform default
                                        // charset, and any exception from decoding falls to the
                                        // catch below and reports -2000.
                                        listItemTempe.get(i).setTitle(StringUtil.unescapeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                        listItemTempe.get(i).setComCnt(StringUtil.unescapeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getComCnt())));
                                        listItemTempe.get(i).setComNickName(URLDecoder.decode(listItemTempe.get(i).getComNickName()));
                                    }
                                    // The page is not touched on this thread beyond decoding;
                                    // listItem is only changed in handler on the main thread.
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(-2000);
                                }
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } else {
            // Code -1000 marks a missing connection, handled the same way as -2000.
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Must run before initData, which uses listView, layout_rel_refresh and tasklistfoot set up
     * here.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_artcommentmsg);
            initBaseUI();

            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            listView = (ListView) findViewById(R.id.listView);
            txt_no = (TextView) findViewById(R.id.txt_no);

            txt_tit = (TextView) findViewById(R.id.txt_tit);
            txt_tit.setText("文评互动");
            txt_no.setText("当前暂无新评论");

            //加载footer
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            // Kept hidden until a scroll-triggered load or the history hint after the first page.
            footerView.setVisibility(View.GONE);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            tasklistfoot = (TextView) footerView
                    .findViewById(R.id.tasklistfoot);
            listView.addFooterView(footerView);
            layout_rel_loading.setVisibility(View.VISIBLE);

            //滑动到底部
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Updated by onScroll and read when the scroll state changes.
                boolean isBottom;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Fires on any scroll state change while the last row is visible; the hint
                    // text is hidden so the footer shows only its loading text.
                    if (isBottom) {
                        if (!isLoadingData) {// 判断是否正在加载数据
                            tasklistfoot.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            getData();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // Example: first visible 10, visible count 8, total 18 gives 10 + 8 == 18, so
                    // the bottom is reached; the total includes the footer row.
                    isBottom = (i + i1 == i2);
                }
            });
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The loading layout shown above is hidden again here; initData shows it once more
            // when a connection exists.
            layout_rel_loading.setVisibility(View.GONE);

            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-runs initData, which checks the connection again and restarts loading
                    // from scratch.
                    initData();
                }
            });
            txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePage();
                }
            });

            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during activity construction on the main thread, so messages from the worker thread
     * run there. Every result first hides the footer and loading overlay and clears isLoadingData.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            footerView.setVisibility(View.GONE);
            isLoadingData = false;
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    listItem.addAll(listItemTempe);

                    artCommentMsgAdapter.notifyDataSetChanged();
                    // Runs once per activity, after the first successful page, because the flag is
                    // cleared here.
                    if (showLoadFooter) {
                        showLoadFooter = false;
                        tasklistfoot.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        tasklistfoot.setText("上拉查看更多历史消息");
                        // Clears the red dot for this message type in MyMessageActivity and lets
                        // Setting refresh its indicator, each only if that screen is alive.
                        if (MyMessageActivity.getMyMessageActivity()!=null){//清空该类型小红点
                            MyMessageActivity.getMyMessageActivity().clearRed(type);
                        }
                        if (Setting.getCurrInstance() != null){
                            Setting.getCurrInstance().showMsgRedPoint();
                        }
                    }
                    // The empty-state text is shown only when no items have been loaded at all.
                    if (listItem.size() > 0){
                        txt_no.setVisibility(View.GONE);
                    }else {
                        txt_no.setVisibility(View.VISIBLE);
                    }
                    break;

                // Both failure codes show a three-second notice; the retry layout appears only
                // when the list is empty, so already loaded pages stay visible.
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    if (listItem.size() == 0){
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    if (listItem.size() == 0){
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 关闭页面
     */
    private void ClosePage() {
        finish();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));

                tasklistfoot.setBackgroundResource(R.color.color_body_bg);
                tasklistfoot.setTextColor(0xffd1d1d1);
                footertxtloading.setTextColor(0xff000000);

                layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                btnTryRefresh.setTextColor(0xff8A8A8A);
                txtTryRefresh.setTextColor(0xffaaa7a7);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));

                tasklistfoot.setBackgroundResource(R.color.bg_level_1_night);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));
                footertxtloading.setTextColor(getResources().getColor(R.color.text_other_night));

                layout_rel_refresh.setBackgroundResource(R.color.bg_level_1_night);
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            }
            if (artCommentMsgAdapter != null) {
                artCommentMsgAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
