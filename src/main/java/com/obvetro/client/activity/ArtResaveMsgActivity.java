/*
 * Shows a paged list of MsgArtResavelModel items fetched from the server. The intent supplies the
 * first page size (dn) and a type. getData fetches a page on a pool thread and posts a result code
 * to the main-thread handler, which merges the page into the list and updates the footer, empty
 * text and retry panel. Scrolling to the bottom requests the next page, using the last item's
 * reDate as the cursor. A static field exposes the live instance to other screens.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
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
import com.obvetro.client.adapter.ArtResaveMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MsgArtResavelModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArtResaveMsgActivity extends ActivityBase{
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer instance's reference is never wiped by an older one being destroyed.
     */
    private static ArtResaveMsgActivity artResaveMsgActivity;
    public static ArtResaveMsgActivity getArtResaveMsgActivity(){return artResaveMsgActivity;}
    private ListView listView;
    /**
     * Backing list shared with the adapter; it is only changed on the main thread, in initData and
     * in handler case 1.
     */
    private List<MsgArtResavelModel> listItem = new ArrayList<>();
    /**
     * Holds the most recently fetched page. The worker thread replaces this reference with the
     * parsed list, and case 1 appends it to listItem.
     */
    private List<MsgArtResavelModel> listItemTempe = new ArrayList<>();
    private ArtResaveMsgAdapter artResaveMsgAdapter;
    /**
     * True only when the intent gave a nonzero dn. It is consumed by the first successful
     * non-empty page, which shows the footer hint and clears red points elsewhere.
     */
    private boolean showLoadFooter;
    private View footerView;
    /**
     * Page size sent to the server. Example: an intent dn of 150 is capped to 100 for the first
     * request, and every later request uses 20 after the first success.
     */
    private int dn;
    private TextView tasklistfoot,footertxtloading;
    /**
     * Stops the scroll listener from starting a second request while one is running; getData sets
     * it and every handler message clears it.
     */
    private boolean isLoadingData;
    private TextView txt_no,txt_tit;
    private RelativeLayout layout_rel_return;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artResaveMsgActivity=this;
        initView();
        initData();
    }
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            footerView.setVisibility(View.GONE);
            isLoadingData=false;
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what){
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    // The retry panel appears only when nothing has loaded yet, so items already
                    // shown stay visible after a failed page.
                    if (listItem.size()==0){
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    if (listItem.size()==0){
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    listItem.addAll(listItemTempe);
                    artResaveMsgAdapter.notifyDataSetChanged();
                    // Runs at most once per showLoadFooter=true, and only when the page actually
                    // has items.
                    if (showLoadFooter&&listItemTempe.size()>0) {
                        showLoadFooter=false;
                        tasklistfoot.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        tasklistfoot.setText("上拉查看更多历史消息");
                        if (MyMessageActivity.getMyMessageActivity()!=null){
                            MyMessageActivity.getMyMessageActivity().clearRed(type);
                        }
                        if (Setting.getCurrInstance()!=null){
                            Setting.getCurrInstance().showMsgRedPoint();
                        }
                    }
                    // An empty first page leaves listItem empty, so the "no items" text is shown.
                    if (listItem.size()>0){
                        txt_no.setVisibility(View.GONE);
                    }else {
                        txt_no.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * Also called by the retry button. Clearing both lists resets the cursor to "-1", so paging
     * restarts from the first page with a fresh adapter.
     */
    private void initData() {
        try {
            listItem.clear();
            listItemTempe.clear();
            artResaveMsgAdapter=new ArtResaveMsgAdapter(listItem,getActivity());
            listView.setAdapter(artResaveMsgAdapter);
            dn=this.getIntent().getIntExtra("dn",0);
            type=this.getIntent().getIntExtra("type",0);
            // A missing or zero dn falls back to 20 and leaves showLoadFooter unchanged.
            if (dn==0){
                dn=20;
            }else {
                showLoadFooter=true;
            }
            if (dn>100){
                dn=100;
            }
            if (NetworkManager.isConnection()){
                layout_rel_loading.setVisibility(View.VISIBLE);
                getData();
            }else {
                layout_rel_refresh.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getData(){
        if (NetworkManager.isConnection()) {
            isLoadingData=true;
            layout_rel_refresh.setVisibility(View.GONE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // "-1" requests the first page. After that, the last item's reDate is sent
                        // so the server continues after the items already shown.
                        String time="-1";
                        if (listItem.size()>0){
                            time=listItem.get(listItem.size()-1).getReDate()+"";
                        }
                        String restr=RequestServerUtil.GetDataString("/Ajax/message.ashx?" + CommClass.urlparam
                                + "&op=getmyresavemsg&dn=" + dn+"&time="+time, true);
                        // An empty body and the literal "-2000" are both treated as a network
                        // failure.
                        if (TextUtils.isEmpty(restr) || restr.equals("-2000")) {
                            handler.sendEmptyMessage(-2000);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(restr);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Later pages use 20 whatever dn the intent supplied.
                            dn=20;
                            listItemTempe= JSON.parseArray(jsonObject.getString("data"),MsgArtResavelModel.class);
                            // A null parse result from fastjson is reported as a failure, so case
                            // 1 always has a list to append.
                            if (listItemTempe!=null){
                                for (int i=0;i<listItemTempe.size();i++){
                                    // Titles are URL-decoded and then unescaped, and nicknames are
                                    // only URL-decoded. A null field or bad encoding throws, and
                                    // the catch below turns that into -2000.
                                    listItemTempe.get(i).setTitle(StringUtil.unescapeNoNewLines(URLDecoder.decode(listItemTempe.get(i).getTitle())));
                                    listItemTempe.get(i).setReNickName(URLDecoder.decode(listItemTempe.get(i).getReNickName()));
                                }
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(-2000);
                            }

                        } else {
                            handler.sendEmptyMessage(-2000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } else {
            // When offline, -1000 is sent straight from the calling thread; the handler treats it
            // the same as -2000.
            handler.sendEmptyMessage(-1000);
        }
    }
    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private void ClosePage(){
        finish();
    }
    private void initView(){
        try {
            setContentView(R.layout.layout_artcommentmsg);
            initBaseUI();
            layout_rel_return=findViewById(R.id.layout_rel_return);
            listView=findViewById(R.id.listView);
            txt_no=findViewById(R.id.txt_no);
            txt_tit=findViewById(R.id.txt_tit);
            txt_tit.setText("转藏动态");
            txt_no.setText("当前暂无新转藏");
            // The footer is hidden until a load or the first-page hint needs it. It is added
            // before initData sets the adapter.
            footerView= getLayoutInflater().inflate(R.layout.footer, null);
            footerView.setVisibility(View.GONE);
            tasklistfoot=footerView.findViewById(R.id.tasklistfoot);
            footertxtloading=footerView.findViewById(R.id.footertxtloading);
            listView.addFooterView(footerView);
            layout_rel_loading.setVisibility(View.VISIBLE);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Updated on every scroll callback and read when the scroll state changes, so
                // reaching the bottom and then stopping or flinging triggers the next page.
                boolean isBottom;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // While loading, the hint text is hidden but the footer stays visible, so only
                    // its loading text shows.
                    if (isBottom) {
                        if (isLoadingData!=true) {
                            tasklistfoot.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            getData();
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // totalItemCount includes the footer view. Example: first=10, visible=11,
                    // total=21 gives 21==21, so the list is at the bottom.
                    isBottom=firstVisibleItem + visibleItemCount == totalItemCount;

                }
            });
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The loading view shown above is hidden again here; initData shows it only when a
            // request actually starts.
            layout_rel_loading.setVisibility(View.GONE);
            layout_rel_refresh=findViewById(R.id.layout_rel_refresh);
            btnTryRefresh=findViewById(R.id.btnTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
            txtTryRefresh=findViewById(R.id.txtTryRefresh);
            imgTryRefresh=findViewById(R.id.imgTryRefresh);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClosePage();
                }
            });
            // Called before initData, so artResaveMsgAdapter is still null on this first call.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            // "0" selects the day palette; any other value selects the night palette.
            if (IsNightMode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
                tasklistfoot.setBackgroundResource(R.color.color_body_bg);
                tasklistfoot.setTextColor(0xffd1d1d1);
                footertxtloading.setTextColor(0xff000000);
                layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                btnTryRefresh.setTextColor(0xff8a8a8a);
                txtTryRefresh.setTextColor(0xffaaa7a7);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                tasklistfoot.setBackgroundResource(R.color.bg_level_1_night);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));
                footertxtloading.setTextColor(getResources().getColor(R.color.text_other_night));
                layout_rel_refresh.setBackgroundColor(Color.parseColor("#2b2c30"));
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            }
            // Redraws existing rows so they pick up the new mode; this is skipped before the
            // adapter exists.
            if (artResaveMsgAdapter!=null){
                artResaveMsgAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        if (artResaveMsgActivity==this){
            artResaveMsgActivity=null;
        }
        super.onDestroy();
    }

}
