/*
 * Shows the user's coupons in two tabs, usable (type 1) and expired (type 4), and loads them page
 * by page from the product API on a thread pool. Results reach the main thread only through two
 * Handlers. getListData fetches the first page, and UpRefreshData appends the next page once the
 * list is scrolled to its last item. Both post a status code to handlerList, which updates the
 * list, footer, empty tip and retry panel and then clears isLoading. Paging is keyed by itemID,
 * and the expired tab adds a clear-all action that runs through choiceDialog, clearUnUseable and
 * handlerClear.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyWalletCouponAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Coupon list screen; it relies on ActivityBase for initBaseUI, IsNightMode, layoutRelReturn,
 * btnReturn and ShowTiShi, which are used here but not declared.
 */
public class MyCouponActivity extends ActivityBase{

    /**
     * Shared guard for both the first-page and the load-more request so only one list request runs
     * at a time; cleared in the finally of handlerList.
     */
    private boolean isLoading = false;
    /**
     * Set when getListData is called while a list request runs; that request's reply is then
     * dropped and the first page is requested again for the current tab.
     */
    private boolean reloadPending = false;
    /**
     * Paging cursor sent as itemid: -1 asks for the first page, and after each non-empty page it
     * becomes the last coupon's id, e.g. a page ending with id 5012 makes the next request send
     * itemid=5012. Both tab clicks reset it to -1.
     */
    private int itemID = -1;
    /**
     * Also sent as the type request parameter, and item clicks only navigate while it is 1.
     */
    private int type=1;//1:可用的，4：不可用的（已过期的）
    /**
     * Total usable count from the last successful first-page reply; shown in the usable tab label
     * only when type is 1.
     */
    private int couponnum;
    /**
     * Written on worker threads whenever a reply carries a message, and shown by both handlers for
     * status 10001.
     */
    private String messageerr = "";

    private TextView txtTit;
    private Button btnClear;
    private Button btnUseable;
    private Button btnUnUseable;
    private View divider1;
    private RecyclerView recyclerView;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private RelativeLayout layoutRelLoadingdialog;
    private MyWalletCouponAdapter couponAdapter;
    private TextView tvTip1;
    /**
     * The list instance the adapter was built with; it is only cleared and refilled in place, so
     * the adapter keeps seeing the same object.
     */
    private List<BookCouponModel> listItem;
    /**
     * Holds the latest parsed page; it is replaced on a worker thread by the parseArray result and
     * read on the main thread by handlerList.
     */
    private List<BookCouponModel> listItemTemp;
    /**
     * Confirmation for clearing expired coupons: its right button starts clearUnUseable, while its
     * left button and the back key re-enable btnClear.
     */
    private ChoiceDialog choiceDialog;
    private RelativeLayout lyoautLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initview must run before initdata, because initdata uses recyclerView and btnClear;
        // getListData comes last since it shows the loading overlay and its reply fills the
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_list);
        initview();
        initdata();
        getListData();
    }

    /**
     * Creates both lists and the adapter, attaches a vertical LinearLayoutManager (which
     * isVisBottom casts to), and wires the dialog and item-click listeners.
     */
    private void initdata(){
        listItem = new ArrayList<>();
        listItemTemp = new ArrayList<>();
        couponAdapter=new MyWalletCouponAdapter(this.getActivity(),listItem,true);
        couponAdapter.setFooterViewCount(1);
        recyclerView.setAdapter(couponAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String param) {
                // Cancel re-enables the clear button that the click handler disabled before
                // showing the dialog.
                btnClear.setEnabled(true);
                return false;
            }

            @Override
            public boolean onRightClick(String param) {
                // btnClear stays disabled here; handlerClear re-enables it in its finally once the
                // clear request answers.
                clearUnUseable();
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });

        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                // Dismissing with the back key also restores the clear button, otherwise it would
                // stay disabled.
                btnClear.setEnabled(true);
            }
        });

        couponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                try {
                    // Expired coupons are not clickable; a usable one opens ReadRoomActivity and
                    // then finishes every activity except that one, this screen included.
                    if(type==1){
                        Intent intent = new Intent();
                        intent.setClass(MyCouponActivity.this.getActivity(), ReadRoomActivity.class);
                        intent.putExtra("classID", 6000);
                        startActivity(intent);
                        MyCouponActivity.this.overridePendingTransition(-1, -1);
                        MyActivityManager.getInstance().finishAllActivityExcept(ReadRoomActivity.class);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds views, hides the list, tip, clear button and loading overlay until the first reply
     * decides what to show, and installs click and scroll listeners. Any exception is only logged.
     */
    private void initview(){
        try{

            initBaseUI();
            lyoautLine=(RelativeLayout)findViewById(R.id.lyoaut_line);
            txtTit=(TextView)findViewById(R.id.txt_tit);
            btnClear=(Button)findViewById(R.id.btn_clear);
            btnUseable = (Button)findViewById(R.id.btn_useable);
            btnUnUseable = (Button)findViewById(R.id.btn_un_useable);
            divider1 = findViewById(R.id.divider1);
            recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
            layoutRelRefresh=(RelativeLayout)findViewById(R.id.layoutRelRefresh);
            btnTryRefresh = (Button)findViewById(R.id.btnTryRefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
            imgTryRefresh = (ImageView)findViewById(R.id.imgTryRefresh);
            layoutRelLoadingdialog = (RelativeLayout) findViewById(R.id.layoutRelLoadingdialog);
            tvTip1 = (TextView) findViewById(R.id.tv_tip1);

            btnClear.setVisibility(View.GONE);
            tvTip1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            layoutRelLoadingdialog.setVisibility(View.GONE);

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });

            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing while offline, so the retry panel stays visible.
                    if(NetworkManager.isConnection()){
                        layoutRelRefresh.setVisibility(View.GONE);
                        getListData();
                    }
                }
            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Disabled first so repeated taps cannot open the dialog twice. Offline, the
                   // -1000 message makes handlerClear show the network tip, and its finally
                   // re-enables the button.
                   btnClear.setEnabled(false);
                   if(NetworkManager.isConnection()){
                       choiceDialog.setTitle("操作提示");
                       choiceDialog.setContentText1("是否清空全部已过期优惠券");
                       choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                       choiceDialog.setRightText("清空").setTextColor(Color.parseColor("#FF3B30"));
                       choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                       choiceDialog.show();
                   }else{
                       handlerClear.sendEmptyMessage(-1000);
                   }
                }
            });

            btnUseable.setOnClickListener(new View.OnClickListener() {//可用按钮
                @Override
                public void onClick(View v) {
                    // Ignored when this tab is already selected. Otherwise the list is emptied,
                    // then type and itemID are reset before getListData, because the worker reads
                    // both when it builds the URL.
                    if(type!=1){
                        tvTip1.setText("暂无可使用的优惠券");
                        btnClear.setVisibility(View.GONE);
                        // "0" is day mode; each branch gives the selected tab the same colours
                        // that setResourceByIsNightMode uses for the usable tab.
                        if(IsNightMode.equals("0")){
                            btnUnUseable.setTextColor(0xFF8B919B);
                            btnUseable.setTextColor(0xFF212732);
                        }else{
                            btnUnUseable.setTextColor(0xFF494B51);
                            btnUseable.setTextColor(0xFFA6ABB3);
                        }
                        couponAdapter.setIsuseable(true);
                        listItem.clear();
                        couponAdapter.notifyDataSetChanged();
                        type=1;
                        itemID = -1;
                        getListData();
                    }
                }
            });

            btnUnUseable.setOnClickListener(new View.OnClickListener() { //不可用按钮
                @Override
                public void onClick(View v) {
                    if(type!=4){
                        tvTip1.setText("暂无已过期的优惠券");
                        // Drops the count from the usable label, since couponnum is only shown
                        // while type is 1.
                        btnUseable.setText("可使用");
                        couponAdapter.setIsuseable(false);
                        if(IsNightMode.equals("0")){
                            btnUseable.setTextColor(0xFF8B919B);
                            btnUnUseable.setTextColor(0xFF212732);
                        }else{
                            btnUseable.setTextColor(0xFF494B51);
                            btnUnUseable.setTextColor(0xFFA6ABB3);
                        }
                        itemID = -1;
                        type=4;
                        listItem.clear();
                        couponAdapter.notifyDataSetChanged();
                        getListData();
                    }
                }
            });

            // Each scroll-state change checks isVisBottom, so resting on the last row requests the
            // next page through UpRefreshData.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean up;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        if (MyCouponActivity.isVisBottom(recyclerView)) {
                            UpRefreshData();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    up = dy >= 0;
                }
            });
            setResourceByIsNightMode(IsNightMode);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the list has visible rows, the last visible position is the adapter's last
     * item, and scrolling is idle. E.g. 21 items with last visible position 20 gives true when
     * idle, but false while still settling.
     */
    public static boolean isVisBottom(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕中可见子项的个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项的个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == recyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    /*获取优惠券列表数据*/
    private void getListData(){
        // While any list request runs the call is remembered, and the first page is requested
        // again once that request's reply arrives.
        if(isLoading){
            reloadPending = true;
            return;
        }
        // Set before the network check, so the offline path's -1000 message also clears it in
        // handlerList's finally.
        isLoading=true;
        if(NetworkManager.isConnection()){
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // dn=20 is the page size that handlerList compares against; ot=0 here and
                        // ot=1 in UpRefreshData tell the two requests apart.
                        String urlParam = "op=getcoupon&type="+type+"&dn=20"+"&itemid="+itemID+"&ot=" + 0;
                        // Blocking call on a pool thread; type and itemID are read at this moment,
                        // not when the request was made.
                        String json = RequestServerUtil.GetDataStringWithHost(
                                getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?"
                                        + CommClass.urlparam
                                        + "&" + urlParam, true);

                        // An empty reply or the "-2000" string is treated like a failed request
                        // and reported as -100.
                        if(!TextUtils.isEmpty(json) && !json.equals("-2000")){
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            if(!jsonObject.isNull("message")){
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            // Only status 1 refreshes couponnum and listItemTemp; any other
                            // status, e.g. 10001, is forwarded unchanged as the message code.
                            if (status==1){

                                listItemTemp.clear();
                                couponnum = jsonObject.getInt("couponnum");
                                listItemTemp= com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("couponitem"), BookCouponModel.class);
                            }
                            // handlerList acts on 1, 2, 10001, -100, -1000 and -3000; any other
                            // status only clears isLoading.
                            handlerList.sendEmptyMessage(status);
                        }else{
                            handlerList.sendEmptyMessage(-100);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Parse or request exceptions end up in the same -100 case as an empty
                        // reply.
                        handlerList.sendEmptyMessage(-100);
                    }
                }
            });
        }else{
            // Offline: handlerList hides the list and shows the retry panel.
            handlerList.sendEmptyMessage(-1000);
        }
    }

    /**
     * Requests the page after itemID and shows the loading footer. Unlike getListData it returns
     * silently when a request is running, so the next scroll to the bottom tries again.
     */
    private void UpRefreshData() {
        if (isLoading) {
            return;
        }
        isLoading=true;
        couponAdapter.loadingFooterView();
        if (NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlParam = "op=getcoupon&type="+type+"&dn=20"+"&itemid="+itemID+"&ot=" + 1;
                        String json = RequestServerUtil.GetDataStringWithHost(
                                getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?"
                                        + CommClass.urlparam
                                        + "&" + urlParam, true);
                        if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            if(!jsonObject.isNull("message")){
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            // Success is posted as 2 so the handler appends instead of replacing;
                            // every failure becomes -3000, which keeps the current list.
                            if (status==1){
                                listItemTemp.clear();
                                listItemTemp = com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("couponitem"), BookCouponModel.class);
                                handlerList.sendEmptyMessage(2);
                            }else{
                                handlerList.sendEmptyMessage(-3000);
                            }
                        }else{
                            handlerList.sendEmptyMessage(-3000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handlerList.sendEmptyMessage(-3000);
                    }
                }
            });
        }else {
            handlerList.sendEmptyMessage(-3000);
        }
    }

    /**
     * Applies the clear result on the main thread; the finally re-enables btnClear for every
     * outcome.
     */
    private Handler handlerClear= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    case 1:/*操作成功*/
                        // Only empties the list if the expired tab is still selected; if the user
                        // switched to usable meanwhile, that list is left alone.
                        if(type==4){
                            listItem.clear();
                            couponAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.GONE);
                        }
                        break;

                    case 10001:/*请求错误*/
                        ShowTiShi(messageerr);
                        break;

                    // Falls through, so -100 shows the same network tip as -1000.
                    case -100:/*数据出错*/

                    case -1000://无网络
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                btnClear.setEnabled(true);
            }
        }
    };

    /**
     * Applies list replies on the main thread and is the only place isLoading is cleared after a
     * request starts.
     */
    private Handler handlerList = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The reply is dropped without touching the UI or the loading overlay. isLoading is
            // cleared first so getListData passes its guard and requests the first page for the
            // current type and itemID.
            if(reloadPending){
                reloadPending = false;
                isLoading = false;
                getListData();
                return;
            }
            try{
                // The loading overlay is hidden for every reply, including load-more replies that
                // never showed it.
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what){
                    case 1: /*操作成功*/
                        btnUseable.setText("可使用");
                        // A first page replaces the list, and itemID becomes the last coupon's id
                        // for the next load-more.
                        if(listItemTemp.size()>0){
                            itemID=listItemTemp.get(listItemTemp.size()-1).getCouponid();
                            listItem.clear();
                            listItem.addAll(listItemTemp);
                            couponAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            tvTip1.setVisibility(View.GONE);
                            // The footer state is set 200 ms later: true for a short page (e.g. 7
                            // coupons, under the page size of 20, so no further page), and false
                            // for a full page of 20.
                            tvTip1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(listItemTemp.size()<20){
                                        couponAdapter.setFooterView(true);
                                    }else{
                                        couponAdapter.setFooterView(false);
                                    }
                                }
                            },200);
                            // The usable tab shows the server's total in its label, and the
                            // expired tab reveals the clear button.
                            if(type==1){
                                btnUseable.setText("可使用"+couponnum+"张");
                            }else if(type==4){
                                btnClear.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // An empty first page shows the empty tip and hides the clear button.
                            btnClear.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                        }
                        layoutRelRefresh.setVisibility(View.GONE);
                        break;

                    case 2:/*加载更多成功*/
                        // A load-more page is appended and the cursor advances; a short or empty
                        // page sets the footer to true just as a short first page does.
                        if(listItemTemp.size()>0){
                            itemID=listItemTemp.get(listItemTemp.size()-1).getCouponid();
                            listItem.addAll(listItemTemp);
                            couponAdapter.notifyDataSetChanged();
                            if(listItemTemp.size()<20){
                                couponAdapter.setFooterView(true);
                            }else{
                                couponAdapter.setFooterView(false);
                            }
                        }else{
                            couponAdapter.setFooterView(true);
                        }
                        break;

                    // Falls through on purpose: 10001 shows the server message and -100 the
                    // network tip, and all three codes then show the retry panel in place of the
                    // list.
                    case 10001:/*请求错误*/
                        ShowTiShi(messageerr);
                    case -100:/*数据出错*/
                        if(msg.what==-100) ShowTiShi("当前网络异常，请稍后重试");
                    case -1000://无网络
                        recyclerView.setVisibility(View.GONE);
                        tvTip1.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    // A load-more failure keeps the loaded coupons, resets the footer and shows
                    // the network tip.
                    case -3000:
                        couponAdapter.setFooterView(false);
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs for every message, including unknown status codes, so a later getListData
                // or UpRefreshData is never blocked.
                isLoading = false;
            }
        }
    };

    /*清空不可使用的优惠券*/
    private void clearUnUseable() {
        // Sends the clear-expired request and passes the server status straight to handlerClear,
        // where only 1 empties the list.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlParam = "op=clearexpirecoupon";
                        String json = RequestServerUtil.GetDataStringWithHost(
                                getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?"
                                        + CommClass.urlparam
                                        + "&" + urlParam, true);
                        if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            if(!jsonObject.isNull("message")){
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            handlerClear.sendEmptyMessage(status);
                        }else{
                            handlerClear.sendEmptyMessage(-100);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // An exception is reported as -1000 here; handlerClear shows the same tip
                        // for -100 and -1000.
                        handlerClear.sendEmptyMessage(-1000);
                    }
                }
            });
        }else {
            handlerClear.sendEmptyMessage(-1000);
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNight) {
        super.setResourceByIsNightMode(isNight);
        if(isNight.equals("0")){
            lyoautLine.setBackgroundColor(0xFFFFFFFF);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            btnUseable.setTextColor(0xFF212732);
            btnUnUseable.setTextColor(0xFF8B919B);
            divider1.setBackgroundResource(R.drawable.shape_line_shadow);
            tvTip1.setTextColor(0xFF8B919B);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#AAA7A7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        }else{
            lyoautLine.setBackgroundResource(R.color.bg_level_1_night);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnUseable.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnUnUseable.setTextColor(getResources().getColor(R.color.text_other_night));
            divider1.setBackgroundResource(R.drawable.shape_line_shadow_1);
            tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            btnReturn.setBackgroundResource(R.drawable.btn_return_home_1);
        }
    }

    private void closePage()
    {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity, and the key event is still passed to the base class
        // afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK)
            closePage();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getStatCode(){
        return "a48-p3";
    }
}
