/*
 * Lists the user's coupons page by page from the product API under two tabs that each set the
 * request's type, and lets the user clear all expired coupons after a confirmation dialog.
 * Requests run on the application thread pool and report back through two main-thread handlers:
 * handlerList for list loads and handlerClear for the clear call. Results pass between threads in
 * shared fields such as listItemTemp, couponnum and messageerr. isLoading allows one list request
 * at a time, and loadSeq tags each request so that replies for a tab the user has left are
 * dropped. onCreate must find the views before it builds the adapter, and must build the adapter
 * before the first load.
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
import java.util.Stack;

import org.json.JSONObject;

/**
 * Fields and helpers such as IsNightMode, layoutRelReturn, btnReturn, initBaseUI, ShowTiShi and
 * getActivity come from ActivityBase.
 */
public class MyCouponList extends ActivityBase {

    private RelativeLayout lyoautLine ;
    private TextView txtTit ;

    /**
     * Shown only on the expired tab when its first page has items. It is disabled from the moment
     * it is tapped until the dialog's left button, the dialog's back-key handler or handlerClear's
     * finally block enables it again.
     */
    private Button btnClear ;
    private Button btnUseable ;//可使用
    private Button btnUnUseable ;//不可使用
    private TextView tvTip1;

    private View divider1 ;

    //列表
    private RelativeLayout layoutRelLoadingdialog ;
    /**
     * Set before a list request starts and cleared in handlerList's finally block or directly by a
     * tab switch. While it is true, getListData and UpRefreshData return at once, so repeated
     * scroll events cannot stack page requests.
     */
    private boolean isLoading = false ;
    /**
     * Generation counter that each tab switch increments; each request captures it and sends it
     * back as arg1. Example: a load starts with seq 0, the user switches tab so loadSeq becomes 1,
     * and the late reply carrying arg1 0 is discarded.
     */
    private int loadSeq = 0;
    private RecyclerView recyclerView;
    private MyWalletCouponAdapter couponAdapter;
    /**
     * Paging cursor sent as itemid. -1 asks for the start of the list, and after each non-empty
     * page it becomes the couponid of that page's last item.
     */
    private int itemID = -1;
    private int type = 1 ;//1:可使用  4：已过期
    /**
     * Items shown by the adapter. It is only changed in place on the main thread with clear and
     * addAll, each change followed by notifyDataSetChanged, and it is never reassigned.
     */
    private List<BookCouponModel> listItem;
    /**
     * Hand-off buffer: a worker thread replaces it with the parsed page, and the handler then
     * copies it into listItem.
     */
    private List<BookCouponModel> listItemTemp;
    /**
     * URL-decoded server message from the latest reply that carried one; handlers show it when the
     * status is 10001.
     */
    private String messageerr = "" ;
    /**
     * Count from the latest first-page reply with status 1, shown in the usable tab's label.
     */
    private int couponnum;
    private ChoiceDialog choiceDialog;

    private RelativeLayout layoutRelRefresh ;
    private Button btnTryRefresh ;
    private TextView txtTryRefresh ;
    private ImageView imgTryRefresh ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_list);
        // initview must run first because initdata uses recyclerView and btnClear, and initdata
        // must run before getListData because the reply handler fills the adapter built there.
        initview();
        initdata();
        getListData();
    }

    /**
     * Builds the adapter, a vertical LinearLayoutManager, the clear-confirmation dialog and the
     * item-click action. isVisBottom casts the layout manager, so it has to stay a
     * LinearLayoutManager.
     */
    private void initdata() {
        listItem = new ArrayList<>();
        listItemTemp = new ArrayList<>();
        couponAdapter = new MyWalletCouponAdapter(getActivity(), listItem,true);
        // Reserves one footer slot, which loadingFooterView and setFooterView drive as pages
        // arrive.
        couponAdapter.setFooterViewCount(1);
        recyclerView.setAdapter(couponAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
        // The left button only enables btnClear again. The right button starts the clear and
        // leaves btnClear disabled until handlerClear's finally block runs.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String tag) {
                btnClear.setEnabled(true);
                return false;
            }

            @Override
            public boolean onRightClick(String tag) {
                clearUnUseable();
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
        // Backing out of the dialog would otherwise leave btnClear disabled for good.
        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                btnClear.setEnabled(true);
            }
        });

        couponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Taps act only on the usable tab. They open BookStoreActivity, then pop
                    // activities off MyActivityManager's stack until a BookStoreActivity is last,
                    // getLastActivity returns null, or the stack is empty.
                    if (type == 1){//可使用
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(getActivity(), BookStoreActivity.class);
                        startActivity(intent);
                        Stack<ActivityBase> keepActivitys = MyActivityManager.getInstance().getActivityStack();
                        if (keepActivitys != null) {
                            while (keepActivitys.size() > 0) {
                                ActivityBase activityBase = MyActivityManager.getInstance().getLastActivity();
                                if (activityBase != null) {
                                    if (activityBase instanceof BookStoreActivity) {
                                        break;
                                    } else {
                                        MyActivityManager.getInstance().popOneActivity(activityBase);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the views, hides the clear button, tip and list until the first reply decides which to
     * show, and wires the clicks and the scroll listener. An exception here is printed, and every
     * step after it is skipped.
     */
    private void initview() {

        try {

            initBaseUI() ;

            lyoautLine = findViewById(R.id.lyoaut_line);
            txtTit = findViewById(R.id.txt_tit);
            btnClear = findViewById(R.id.btn_clear);
            btnUseable = findViewById(R.id.btn_useable);
            btnUnUseable = findViewById(R.id.btn_un_useable);
            divider1 = findViewById(R.id.divider1);

            recyclerView = findViewById(R.id.recyclerView);

            layoutRelRefresh = findViewById(R.id.layout_relLevel2) ;
            btnTryRefresh = findViewById(R.id.btn_try_refresh) ;
            txtTryRefresh = findViewById(R.id.txt_try_refresh) ;
            imgTryRefresh = findViewById(R.id.img_try_refresh) ;
            layoutRelLoadingdialog = findViewById(R.id.rel_loading_dialog) ;
            tvTip1 = findViewById(R.id.tv_tip1) ;

            btnClear.setVisibility(View.GONE);
            tvTip1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            layoutRelLoadingdialog.setVisibility(View.GONE) ;

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage() ;
                }
            });

            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps do nothing, so the retry layout stays on screen.
                    if (NetworkManager.isConnection()){
                        layoutRelRefresh.setVisibility(View.GONE);
                        getListData();
                    }
                }
            });


            //清空已过期优惠券
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabled first so that repeated taps cannot open the dialog twice or send a
                    // second clear request.
                    btnClear.setEnabled(false);

                    if (NetworkManager.isConnection()) {
                        choiceDialog.setTitle("操作提示");
                        choiceDialog.setContentText1("是否清空全部已过期优惠券");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                        choiceDialog.setRightText("清空").setTextColor(Color.parseColor("#FF3B30"));
                        choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                        choiceDialog.show();
                    } else {
                        // Offline: handlerClear shows the network toast and enables the button
                        // again.
                        Message msg = new Message();
                        msg.what = -1000;
                        handlerClear.sendMessage(msg);
                    }
                }
            });

            btnUseable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switching to the usable tab hides btnClear, swaps the tab colors, empties
                    // the list and resets the cursor to -1. It increments loadSeq so in-flight
                    // replies are dropped, and it clears isLoading itself because a dropped reply
                    // returns before handlerList's finally block.
                    if (type != 1){
                        tvTip1.setText("暂无可使用的优惠券");
                        btnClear.setVisibility(View.GONE);
                        if (IsNightMode.equals("0")){
                            btnUnUseable.setTextColor(0xFF8B919B);
                            btnUseable.setTextColor(0xFF212732);
                        }else {
                            btnUnUseable.setTextColor(0xFF494B51);
                            btnUseable.setTextColor(0xFFA6ABB3);
                        }
                        couponAdapter.setIsuseable(true);
                        listItem.clear();
                        couponAdapter.notifyDataSetChanged();
                        type = 1;
                        itemID = -1;
                        loadSeq++;
                        isLoading = false;
                        getListData();
                    }
                }
            });

            btnUnUseable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same reset for type 4. It also restores the plain usable label to drop the
                    // coupon count, and leaves btnClear to handlerList, which shows it only when
                    // the expired page is non-empty.
                    if (type != 4){
                        tvTip1.setText("暂无已过期的优惠券");
                        btnUseable.setText("可使用");
                        couponAdapter.setIsuseable(false);
                        if (IsNightMode.equals("0")){
                            btnUseable.setTextColor(0xFF8B919B);
                            btnUnUseable.setTextColor(0xFF212732);
                        }else {
                            btnUseable.setTextColor(0xFF494B51);
                            btnUnUseable.setTextColor(0xFFA6ABB3);
                        }
                        itemID = -1;
                        type = 4;
                        listItem.clear();
                        couponAdapter.notifyDataSetChanged();
                        loadSeq++;
                        isLoading = false;
                        getListData();
                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private boolean up;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    try {
                        if (isVisBottom(recyclerView)) {
                            UpRefreshData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    up = dy >= 0;
                }
            });

            setResourceByIsNightMode(IsNightMode) ;

        } catch (Exception e) {
            e.printStackTrace() ;
        }

    }

    /**
     * Returns true only when at least one child is laid out, the last visible position is the
     * adapter's last position, and scrolling is idle. Example: with 21 adapter items the last
     * position is 20, so it returns true once position 20 is visible while the list is idle. A
     * layout manager other than LinearLayoutManager throws ClassCastException.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the current tab's first page (ot=0, dn=20) starting at itemID, which callers reset to
     * -1 before a reload. Each outcome posts to handlerList with the captured seq: the reply's
     * status when it parses, -100 for an empty reply, "-2000" or an exception, and -1000 when
     * offline.
     */
    private void getListData(){
        if (isLoading) return;
        isLoading = true;
        if (NetworkManager.isConnection()){
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            // Captured before the worker runs, so a later tab switch changes loadSeq but not the
            // tag this reply carries.
            final int seq = loadSeq;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        // type and itemID are read when the worker runs, not when the request was
                        // queued.
                        String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host)+"/ajax/myeproduct.ashx?" + CommClass.urlparam +"&op=getcoupon&type="+type+"&dn=20&itemid="+itemID+"&ot=0", true);

                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            handlerList.sendMessage(handlerList.obtainMessage(-100, seq, 0));
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (!jsonObject.isNull("message")) {
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            // Only status 1 fills couponnum and listItemTemp. Any other status is
                            // passed on as the message code; 10001 shows messageerr, and codes
                            // with no case only hide the loading overlay.
                            if (status == 1){
                                listItemTemp.clear();
                                couponnum = jsonObject.getInt("couponnum");
                                // The list is replaced rather than filled, so the clear above only
                                // empties the previous list object.
                                listItemTemp = JSON.parseArray(jsonObject.getString("couponitem"), BookCouponModel.class);
                            }
                            handlerList.sendMessage(handlerList.obtainMessage(status, seq, 0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace() ;
                        handlerList.sendMessage(handlerList.obtainMessage(-100, seq, 0));
                    }
                }
            });
        }else {
            Message msg = new Message();
            msg.what = -1000;
            // Tagged with the current loadSeq so that handlerList accepts it and shows the retry
            // layout.
            msg.arg1 = loadSeq;
            handlerList.sendMessage(msg);
        }
    }
    /**
     * Loads the next page (ot=1) after itemID and shows the loading footer first. Success is
     * reported as code 2 so that handlerList appends instead of replacing, and every failure,
     * including any status other than 1 and being offline, becomes -3000.
     */
    private void UpRefreshData(){
        if (isLoading) return;
        isLoading = true;
        couponAdapter.loadingFooterView();
        // Captured before the connectivity check so that the offline -3000 also carries a tag
        // handlerList accepts.
        final int seq = loadSeq;
        if (NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host)+"/ajax/myeproduct.ashx?" + CommClass.urlparam +"&op=getcoupon&type="+type+"&dn=20&itemid="+itemID+"&ot=1", true);

                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            handlerList.sendMessage(handlerList.obtainMessage(-3000, seq, 0));
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (!jsonObject.isNull("message")) {
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            if (status == 1){
                                listItemTemp.clear();
                                listItemTemp = JSON.parseArray(jsonObject.getString("couponitem"), BookCouponModel.class);
                                handlerList.sendMessage(handlerList.obtainMessage(2, seq, 0));
                            }else {
                                handlerList.sendMessage(handlerList.obtainMessage(-3000, seq, 0));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace() ;
                        handlerList.sendMessage(handlerList.obtainMessage(-3000, seq, 0));
                    }
                }
            });
        }else {
            handlerList.sendMessage(handlerList.obtainMessage(-3000, seq, 0));
        }
    }
    /**
     * Asks the server to clear expired coupons. Replies go to handlerClear without a sequence tag:
     * the status as sent, -100 for an empty or "-2000" reply, and -1000 when offline or on an
     * exception.
     */
    private void clearUnUseable(){
        if (NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String result = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host)+"/ajax/myeproduct.ashx?" + CommClass.urlparam +"&op=clearexpirecoupon", true);

                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            handlerClear.sendEmptyMessage(-100);
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (!jsonObject.isNull("message")) {
                                messageerr = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            handlerClear.sendEmptyMessage(status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace() ;
                        handlerClear.sendEmptyMessage(-1000);
                    }
                }
            });
        }else {
            handlerClear.sendEmptyMessage(-1000);
        }
    }

    /**
     * Handler runs on the thread that created the activity. Messages from a request started before
     * the last tab switch are ignored. Otherwise the finally block always clears
     * isLoading, so every request path in getListData and UpRefreshData must end by sending a
     * message here, or later loads stay blocked.
     */
    private Handler handlerList = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 != loadSeq) return;
            try {

                // Hidden for every accepted code, including paging replies, which never show it.
                layoutRelLoadingdialog.setVisibility(View.GONE) ;

                int what = msg.what ;
                switch (what) {
                    case 1 :
                        // The label is reset first so that a stale count never stays. An empty
                        // page shows the tip instead of the list and hides btnClear.
                        btnUseable.setText("可使用");
                        if (listItemTemp.size() > 0) {
                            // Example: if the page's last coupon has couponid 58, the next
                            // UpRefreshData sends itemid=58.
                            itemID = listItemTemp.get(listItemTemp.size() - 1).getCouponid();
                            listItem.clear();
                            listItem.addAll(listItemTemp);

                            couponAdapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.VISIBLE);
                            tvTip1.setVisibility(View.GONE);
                            // The footer is set 200 ms later from listItemTemp's size at that
                            // moment. A page shorter than the requested 20 passes true, and a full
                            // page passes false.
                            tvTip1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listItemTemp.size() < 20){
                                        couponAdapter.setFooterView(true);
                                    }else {
                                        couponAdapter.setFooterView(false);
                                    }
                                }
                            },200);

                            // Example: couponnum 3 on the usable tab gives the label 可使用3张, while
                            // the expired tab reveals btnClear instead.
                            if (type == 1){
                                btnUseable.setText("可使用"+couponnum+"张");
                            }else if (type == 4){
                                btnClear.setVisibility(View.VISIBLE);
                            }
                        }else{
                            btnClear.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                        }

                        layoutRelRefresh.setVisibility(View.GONE);

                        break;
                    case 2:

                        // Appends a later page. An empty page passes true to setFooterView, the
                        // same as a short page.
                        if (listItemTemp.size() > 0) {
                            itemID = listItemTemp.get(listItemTemp.size() - 1).getCouponid();
                            listItem.addAll(listItemTemp);

                            couponAdapter.notifyDataSetChanged();

                            if (listItemTemp.size() < 20){
                                couponAdapter.setFooterView(true);
                            }else {
                                couponAdapter.setFooterView(false);
                            }
                        }else{
                            couponAdapter.setFooterView(true);
                        }
                        break;
                    case 10001:
                        ShowTiShi(messageerr) ;
                        break;
                    // -100 shows the toast and then falls through into -1000, so both end on the
                    // retry layout; -1000 on its own comes from an offline first load and shows no
                    // toast.
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试") ;
                    case -1000:
                        recyclerView.setVisibility(View.GONE);
                        tvTip1.setVisibility(View.GONE);

                        layoutRelRefresh.setVisibility(View.VISIBLE);

                        break;
                    case -3000://上拉刷新错误
                        // A paging failure keeps the list and the cursor unchanged, so the next
                        // scroll to the bottom requests the same itemid again.
                        couponAdapter.setFooterView(false);
                        ShowTiShi("当前网络异常，请稍后重试") ;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace() ;
            }finally{
                isLoading = false ;
            }
        }
    };
    /**
     * Handles clear results on the main thread. Its finally block enables btnClear for every code,
     * including codes that match no case.
     */
    private Handler handlerClear = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {


                int what = msg.what ;
                switch (what) {


                    case 1:

                        // The screen changes only if the user is still on the expired tab; if the
                        // reply arrives on the usable tab, that list is left as it is.
                        if (type == 4){
                            listItem.clear();
                            couponAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.GONE);
                            tvTip1.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.GONE);
                        }
                        break;
                    case 10001:
                        try {
                            ShowTiShi(messageerr) ;
                        } catch (Exception e) {
                            e.printStackTrace() ;
                        }
                        break;
                    case -100:
                    // Both codes show the same network toast.
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试") ;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace() ;
            }finally{
                btnClear.setEnabled(true);
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String isnightmode) {
        super.setResourceByIsNightMode(isnightmode) ;
        if (isnightmode.equals("0")){//日间模式

            lyoautLine.setBackgroundColor(Color.WHITE);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            btnUseable.setTextColor(0xFF212732);
            btnUnUseable.setTextColor(0xFF8B919B);

            divider1.setBackgroundResource(R.drawable.shape_line_shadow);
            tvTip1.setTextColor(0xFF8B919B);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh) ;

        }else{
            lyoautLine.setBackgroundResource(R.color.bg_level_1_night);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnUseable.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnUnUseable.setTextColor(getResources().getColor(R.color.text_other_night));

            divider1.setBackgroundResource(R.drawable.shape_line_shadow_1);
            tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            btnReturn.setBackgroundResource(R.drawable.btn_return_home_1);
        }
    }

    /**
     * Shared exit for the on-screen return layout and the hardware back key.
     */
    private void closePage(){
        finish() ;
    }

    // 当用户点击"物理键（返回键）"时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still returns the base class's result for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage() ;
        }
        return super.onKeyDown(keyCode, event);
    }

}
