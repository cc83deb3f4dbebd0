/*
 * Shows the account detail entries for one order, read from the order ID passed in the intent.
 * Pages of entries are fetched on a thread-pool thread, and views are only changed through
 * runOnUiThread callbacks. `getData` posts results from the server, `listItem` holds all loaded
 * rows for the adapter, and `pageNum`, `isLoadingData` and `noMoreData` are shared between the
 * scroll listener, the retry button and those callbacks. `initView` must run before `initData`,
 * because `initData` attaches the adapter to the list view found there. Tapping a row opens one of
 * two order detail screens, and the colours follow the base class night mode flag.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyWalletDetailAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.WalletDetailModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//结算详情
public class SettlementDetailActivity extends ActivityBase {

    private RelativeLayout rlContainer;
    private TextView tvTitle;
    private LinearLayout llContent;
    private ListView lvList;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private View footerView;
    /**
     * Backing list shared with `myWalletDetailAdapter`, so appending to it and calling
     * `notifyDataSetChanged` is enough to show new rows. It is only appended to inside the
     * UI-thread callback.
     */
    private List<WalletDetailModel> listItem;
    /**
     * Holds the page most recently parsed on the worker thread, before it is appended to
     * `listItem`.
     */
    private List<WalletDetailModel> listItemTemp;
    /**
     * Page to request next, starting at 1. It is incremented only after a status 1 response, so a
     * failed request retries the same page.
     */
    private int pageNum = 1;
    private MyWalletDetailAdapter myWalletDetailAdapter;
    private String orderID;
    /**
     * Set true before a request is submitted and cleared in every UI-thread outcome. The scroll
     * listener, the retry button and `getData` all check it, so only one request runs at a time.
     */
    private boolean isLoadingData;
    /**
     * Set when the last response held fewer than 20 rows, which stops the scroll listener from
     * requesting further pages.
     */
    private boolean noMoreData;
    private LinearLayout llNoData;
    private TextView tvNoDataTitle;
    private TextView tvNoDataTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first, because `initData` needs `lvList`, `layout_rel_loading` and
        // the other views.
        initView();
        initData();
    }

    private void initData() {
        try{
            orderID=getIntent().getStringExtra("orderID");

            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            // The adapter keeps the same list instance, not a copy made here, so later `addAll`
            // calls on `listItem` reach it.
            myWalletDetailAdapter = new MyWalletDetailAdapter(getActivity(), listItem);
            lvList.setAdapter(myWalletDetailAdapter);

            // The first load shows the full-screen loading view. When offline, only a toast
            // appears and the retry panel stays hidden.
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                getData(false);
            }else{
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `isLoadMore` only changes how a failure is shown. A load-more failure shows a toast and
     * keeps the rows already loaded, while a failed first load hides the content and shows the
     * retry panel.
     */
    private void getData(final boolean isLoadMore) {
        try{
            // A call made while a request is in flight is dropped, not queued.
            if (isLoadingData) {
                return;
            }

            if (NetworkManager.isConnection()) {
                isLoadingData=true;

                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try{
                            // The URL is built on the worker thread from the current `pageNum` and
                            // `orderID`, with the page size fixed at 20.
                            String strUrl = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam
                                    + "&op=getorgaccountdetail&dn=20&ot=0&pagenum=" + pageNum+"&orderid=" + orderID;
                            String strResult = RequestServerUtil.GetDataStringWithHost(strUrl,true);

                            // An empty body or the literal "-2000" goes to the same branch as an
                            // unreachable server.
                            if (!TextUtils.isEmpty(strResult)&&!strResult.equals("-2000")) {
                                JSONObject json=new JSONObject(strResult);
                                int status=json.getInt("status");
                                // For a status 1 response with 20 rows on page 1, `pageNum`
                                // becomes 2 and `noMoreData` stays false. With 13 rows,
                                // `noMoreData` becomes true and scrolling to the bottom stops
                                // requesting pages.
                                if (status==1) {
                                    pageNum++;
                                    listItemTemp= JSON.parseArray(json.getString("list"),WalletDetailModel.class);
                                    noMoreData=listItemTemp.size()<20;
                                    // View changes must run on the main thread, so every outcome
                                    // of the worker is posted back with `runOnUiThread`.
                                    runOnUiThread(() -> {
                                        isLoadingData=false;
                                        layout_rel_loading.setVisibility(View.GONE);
                                        footerView.setVisibility(View.GONE);
                                        llContent.setVisibility(View.VISIBLE);

                                        listItem.addAll(listItemTemp);
                                        myWalletDetailAdapter.notifyDataSetChanged();

                                        // The empty panel depends on the total loaded so far, so
                                        // it only appears when nothing has ever been loaded, for
                                        // example a first page with 0 rows.
                                        if (listItem.size()==0) {
                                            llNoData.setVisibility(View.VISIBLE);
                                        }else {
                                            llNoData.setVisibility(View.GONE);
                                        }
                                    });
                                }else {
                                    // Any status other than 1. During load-more, -100 shows the
                                    // network toast and 10001 shows the server's URL-decoded
                                    // `message`; other codes show nothing. On a first load, every
                                    // such status shows the retry panel.
                                    runOnUiThread(() -> {
                                        isLoadingData=false;
                                        layout_rel_loading.setVisibility(View.GONE);
                                        footerView.setVisibility(View.GONE);
                                        llContent.setVisibility(View.VISIBLE);
                                        if (isLoadMore) {
                                            switch (status) {
                                                case -100:
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                case 10001:
                                                    ShowTiShi(Uri.decode(json.optString("message")), 3000);
                                                    break;
                                            }
                                        } else {
                                            llContent.setVisibility(View.GONE);
                                            layoutRelRefresh.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }else {
                                // Same UI outcome as a non-1 status, but a load-more failure
                                // always gets the network toast.
                                runOnUiThread(() -> {
                                    isLoadingData=false;
                                    layout_rel_loading.setVisibility(View.GONE);
                                    footerView.setVisibility(View.GONE);
                                    llContent.setVisibility(View.VISIBLE);
                                    if (isLoadMore) {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }else {
                                        llContent.setVisibility(View.GONE);
                                        layoutRelRefresh.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                isLoadingData=false;
                                layout_rel_loading.setVisibility(View.GONE);
                                footerView.setVisibility(View.GONE);
                                if (isLoadMore) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }else {
                                    llContent.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }else {
                // When offline at call time, `isLoadingData` is never set, so the caller can try
                // again at once.
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        try{
            setContentView(R.layout.layout_settlement_detail);
            initBaseUI();

            rlContainer = findViewById(R.id.rl_container);
            llContent = findViewById(R.id.ll_content);

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvTitle = findViewById(R.id.tv_title);

            lvList = findViewById(R.id.lv_list);
            // `onScroll` records whether the last row is visible, and `onScrollStateChanged` acts
            // on that flag. A load is therefore started by a change in scroll state at the bottom,
            // not by every scroll frame.
            lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

                boolean bottom;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (bottom) {
                        if(isLoadingData){
                            return;
                        }
                        if(noMoreData){
                            return;
                        }

                        if(!NetworkManager.isConnection()){
                            ShowTiShi("当前网络异常，请稍后重试",3000);
                            return;
                        }
                        // The footer acts as the load-more indicator, and each `getData` callback
                        // hides it again.
                        footerView.setVisibility(View.VISIBLE);
                        getData(true);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The footer counts toward `totalItemCount`. For example, with 20 rows plus
                    // the footer, first 12 plus 9 visible equals 21, so `bottom` is true.
                    bottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                }
            });

            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // List positions include header views, so the header count is subtracted to
                    // get the index into `listItem`. The footer sits past the last index and is
                    // ignored: with no headers and 20 rows, the footer is position 20, which is
                    // greater than 19.
                    if (position-lvList.getHeaderViewsCount() < 0) {
                        return;
                    }
                    if (position-lvList.getHeaderViewsCount() > listItem.size() - 1) {
                        return;
                    }

                    // This local `orderID` comes from the tapped row and hides the activity's own
                    // field.
                    String orderID=listItem.get(position-lvList.getHeaderViewsCount()).getOrderID();
                    int orderType=listItem.get(position-lvList.getHeaderViewsCount()).getOrderType();

                    // Order type 401 opens `OrganizationOrderDetailActivity`, and every other type
                    // opens `OrderDetailActivity`. Both screens receive the same two extras.
                    if (orderType==401){
                        Intent intent=new Intent(getApplicationContext(),OrganizationOrderDetailActivity.class);
                        intent.putExtra("orderType",orderType);
                        intent.putExtra("orderID",orderID);
                        startActivity(intent);
                    }else {

                        Intent intent=new Intent(getApplicationContext(),OrderDetailActivity.class);
                        intent.putExtra("orderType",orderType);
                        intent.putExtra("orderID",orderID);
                        startActivity(intent);
                    }
                }
            });

            //无网络刷新
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = findViewById(R.id.btnTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry does nothing while a request runs or while offline, and shows no toast
                    // in the offline case.
                    if(isLoadingData){
                        return;
                    }

                    if(!NetworkManager.isConnection()){
                        return;
                    }

                    layout_rel_loading.setVisibility(View.VISIBLE);
                    layoutRelRefresh.setVisibility(View.GONE);
                    getData(false);
                }
            });
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            imgTryRefresh = findViewById(R.id.imgTryRefresh);

            // The footer is added once and hidden. It is only shown when a load-more request
            // starts.
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            lvList.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            llNoData = findViewById(R.id.ll_no_data);
            tvNoDataTitle = findViewById(R.id.tv_no_data_title);
            tvNoDataTip = findViewById(R.id.tv_no_data_tip);

            // Called last so every view used by the colour switch has already been found.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value "0" selects the day resources, and any other value selects the night resources.
     * The base class applies its own part first.
     */
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);

        try{

            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title)); //字体颜色
                rlContainer.setBackgroundColor(getResources().getColor(R.color.color_container_bg));

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

                layoutRelRefresh.setBackgroundColor(0xFFEFEFF4);

                tvNoDataTitle.setTextColor(getResources().getColor(R.color.text_tit));
                tvNoDataTip.setTextColor(getResources().getColor(R.color.text_tip));
            }else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1)); //字体颜色
                rlContainer.setBackgroundColor(getResources().getColor(R.color.color_container_bg_1));

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);

                tvNoDataTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNoDataTip.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            // The adapter is still null when this runs from `initView`. Once it exists, refreshing
            // it redraws the rows after a mode switch.
            if (null!=myWalletDetailAdapter) {
                myWalletDetailAdapter.notifyDataSetChanged();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
