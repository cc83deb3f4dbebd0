/*
 * Shows the user's wallet transactions as a paged list, filtered by one of nine category tabs and
 * an optional date range, and opens an order detail screen when a row is tapped. Each fetch goes
 * through getData, which runs the request on a thread pool, builds the query from pageNum, type
 * and the stored range, parses the JSON reply and posts a message to the main-thread handler. The
 * handler appends the page and updates the total banner, the empty-list tip or the failure panel.
 * Tab clicks and a range returned from the date chooser both clear the list, reset the page and
 * bump requestSeq, so late replies for the previous filter are discarded. isLoadingData stops
 * scrolling, retry and the date button from starting a second request while one is running.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on members inherited from ActivityBase that are not declared here: layout_rel_loading,
 * layoutRelReturn, IsNightMode, initBaseUI and ShowTiShi.
 */
public class WalletDetailActivity extends ActivityBase {

    private TextView tvTitle;
    /**
     * Failure panel with the retry button; the handler shows it only when an error arrives while
     * listItem is empty.
     */
    private RelativeLayout layoutRelFail;
    private LinearLayout llCustomDate;
    /*方式 0=全部，1=赞赏收入，2=赞赏支出，3=原创奖励收益，4=充值，5=提现，6=消费，7=推广，8=积分兑换*/
    private TextView tvAll, tvRewardIncome, tvRewardPay, tvOriginal, tvRecharge, tvWithdraw, tvConsume, tvSpread, tvPointExchange;
    private LinearLayout llBanner, llContent;
    private RelativeLayout rlContainer;
    private ListView lvList;
    /**
     * pageNum is the next page to request: it starts at 1, the worker increments it after each
     * successful page, and a tab or date change puts it back to 1. type is the tab code sent as
     * the type parameter; it also picks the highlighted tab and the empty-list text.
     */
    private int pageNum = 1, type = 0;
    private TextView tvDate, tvBanner, tvTipNoData;
    private ImageView ivDate;
    /**
     * startTime and endTime hold the range in the CommClass.sdf_ymd format and stay null until the
     * first successful reply or a chooser result. maxTime and minTime are set once, from the first
     * successful reply, and are passed to the chooser as its bounds.
     */
    private String startTime, endTime, maxTime, minTime;
    /**
     * Loading row under the list; scrolling to the bottom shows it when it starts a fetch, and
     * every message the handler accepts hides it.
     */
    private View footerView;
    /**
     * The adapter's backing list, changed only on the main thread: cleared by getTypeData and the
     * date result, appended to by the handler.
     */
    private List<WalletDetailModel> listItem;
    /**
     * Receives each parsed page on the worker thread; the handler's success case appends it to
     * listItem.
     */
    private List<WalletDetailModel> listItemTemp;
    /**
     * Wraps listItem itself, so notifyDataSetChanged after each clear or addAll is what redraws
     * the rows.
     */
    private MyWalletDetailAdapter myWalletDetailAdapter;
    /**
     * True while a request is running; the handler sets it back to false, and a tab or date range
     * change clears it when it starts a new request.
     */
    private boolean isLoadingData;
    /**
     * Counts tab and date range changes; a reply from an older request is dropped.
     */
    private volatile int requestSeq;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private View vDivider1, vDivider2;
    private View vDividerBanner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData sets the adapter on lvList and getTypeData
        // styles the tab views, which would still be null otherwise.
        initView();
        initData();
    }


    //初始化数据
    private void initData() {
        try {
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            myWalletDetailAdapter = new MyWalletDetailAdapter(getActivity(), listItem);
            lvList.setAdapter(myWalletDetailAdapter);
            // When offline, the -1000 message reaches the handler while the list is still empty,
            // so the failure panel replaces the content.
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                // Starting through getTypeData with type 0 highlights the All tab and resets
                // paging before the first fetch.
                type = 0;
                getTypeData();
            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //从服务器获取数据
    private void getData() {
        try {
            // This guard keeps at most one request running, so pageNum is not incremented twice
            // for the same page. The flag is set here and cleared in the handler or on a tab or
            // date range change.
            if (isLoadingData) return;
            // When offline no task starts and isLoadingData stays false; the -1000 message only
            // hides the loading views and may show the failure panel.
            if (NetworkManager.isConnection()) {
                isLoadingData = true;
                // Captured on the main thread before the task is queued; every reply message
                // carries it in arg1, so a tab or date change made during the request can be
                // detected.
                final int seq = requestSeq;
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            // Asks for page size 20 (dn) with ot=0, the current pageNum and type,
                            // read when the task runs rather than when it is queued. Example: the
                            // first load on the All tab ends in &dn=20&ot=0&pagenum=1&type=0, with
                            // no date parameters.
                            String strUrl = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getaccountdetaillist&dn=" + 20 + "&ot=0&pagenum=" + pageNum + "&type=" + type;
                            // Date parameters are sent only once startTime is set, by the first
                            // successful reply or a chooser result; a tab change keeps the current
                            // range.
                            if (!TextUtils.isEmpty(startTime)) {
                                strUrl += "&startdate=" + startTime + "&enddate=" + endTime;
                            }
                            String data = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                            // Returns without touching any field if requestSeq moved on during the
                            // request, so pageNum and the range of the newer request are not
                            // altered. isLoadingData needs no reset here because the change that
                            // bumped requestSeq already cleared it.
                            if (seq != requestSeq) return;
                            // Three cases count as failure and post -2000 with the captured
                            // sequence: an empty reply or the literal "-2000", a status other than
                            // 1, and any exception from the request or parsing.
                            if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("status") == 1) {
                                    // startdate and enddate arrive as millisecond timestamps; they
                                    // replace the stored range, so the next page and the chooser
                                    // use the range from this reply.
                                    startTime = CommClass.sdf_ymd.format(new Date(object.getLong("startdate")));
                                    endTime = CommClass.sdf_ymd.format(new Date(object.getLong("enddate")));
                                    // maxTime is null only until the first successful reply, so
                                    // the chooser's bounds come from that reply and this is the
                                    // only place they are set.
                                    if (maxTime == null) {
                                        maxTime = endTime;
                                        minTime = startTime;
                                    }
                                    // Incremented before the message is posted, so when the
                                    // handler processes the first page pageNum is already 2; the
                                    // banner check depends on this.
                                    pageNum++;
                                    // fastjson builds a new list that replaces listItemTemp rather
                                    // than adding to it.
                                    listItemTemp = JSON.parseArray(object.getString("list"), WalletDetailModel.class);
                                    String totalmoney = object.getString("totalmoney");
                                    // Success message: what 1, the total as obj and the captured
                                    // sequence in arg1, the same slot the failure messages use.
                                    Message message = new Message();
                                    message.obj = totalmoney;
                                    message.what = 1;
                                    message.arg1 = seq;
                                    handler.sendMessage(message);
                                } else {
                                    handler.obtainMessage(-2000, seq, 0).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(-2000, seq, 0).sendToTarget();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handler.obtainMessage(-2000, seq, 0).sendToTarget();
                        }
                    }
                });

            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //界面展示
    private void initView() {
        try {
            setContentView(R.layout.layout_wallet_detail);
            initBaseUI();
            rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvAll = (TextView) findViewById(R.id.tv_all);
            // All starts out selected; setResourceByIsNightMode at the end of this method reads
            // isSelected to give it the selected background.
            tvAll.setSelected(true);
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tab sets its code from the field comment above and calls getTypeData,
                    // which clears the list and fetches page 1; tapping the tab that is already
                    // selected reloads it the same way.
                    type = 0;
                    getTypeData();
                }
            });
            tvPointExchange = (TextView) findViewById(R.id.tv_point_exchange);
            tvPointExchange.setOnClickListener(view -> {
                type = 8;
                getTypeData();
            });
            tvRewardIncome = (TextView) findViewById(R.id.tv_reward_income);
            tvRewardIncome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 1;
                    getTypeData();
                }
            });
            tvRewardPay = (TextView) findViewById(R.id.tv_reward_pay);
            tvRewardPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 2;
                    getTypeData();
                }
            });
            tvOriginal = (TextView) findViewById(R.id.tv_original);
            tvOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 3;
                    getTypeData();
                }
            });
            tvRecharge = (TextView) findViewById(R.id.tv_recharge);
            tvRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 4;
                    getTypeData();
                }
            });
            tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
            tvWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 5;
                    getTypeData();
                }
            });
            tvConsume = (TextView) findViewById(R.id.tv_consume);
            tvConsume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 6;
                    getTypeData();
                }
            });
            tvSpread = (TextView) findViewById(R.id.tv_spread);
            tvSpread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 7;
                    getTypeData();
                }
            });
            vDivider1 = findViewById(R.id.v_divider1);
            llCustomDate = (LinearLayout) findViewById(R.id.ll_custom_date);
            tvDate = (TextView) findViewById(R.id.tv_date);
            ivDate = (ImageView) findViewById(R.id.iv_date);
            ivDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chooser is not opened while a request is running.
                    if (isLoadingData) return;
                    // The chooser receives the current range plus the bounds from the first reply;
                    // its result returns to onActivityResult under request code 100.
                    Intent intent = new Intent(getApplicationContext(), IncomeChooseDateActivity.class);
                    intent.putExtra("start", startTime);
                    intent.putExtra("end", endTime);
                    intent.putExtra("max", maxTime);
                    intent.putExtra("min", minTime);
                    startActivityForResult(intent, 100);
                }
            });
            vDivider2 = findViewById(R.id.v_divider2);
            lvList = (ListView) findViewById(R.id.lv_list);
            lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Refreshed by every onScroll call and read when the scroll state changes.
                boolean bottom;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A fetch starts on any scroll-state change while the last item is visible;
                    // isLoadingData blocks repeats while a page is still loading.
                    if (bottom) {
                        if (isLoadingData) return;
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        footerView.setVisibility(View.VISIBLE);
                        getData();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // totalItemCount includes the header and the footer. With one header, 20 rows
                    // and the footer there are 22 items, and a first visible index of 12 with 10
                    // visible gives 22, which marks the bottom.
                    bottom = firstVisibleItem + visibleItemCount == totalItemCount;
                }
            });
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count the header first, so row i of listItem sits at i plus the
                    // header count. With one header and 20 rows, position 0 is the header and
                    // position 21 the footer; the two checks ignore both.
                    if (position - lvList.getHeaderViewsCount() < 0) {
                        return;
                    }
                    if (position - lvList.getHeaderViewsCount() > listItem.size() - 1) {
                        return;
                    }
                    String orderID = listItem.get(position - lvList.getHeaderViewsCount()).getOrderID();
                    int orderType = listItem.get(position - lvList.getHeaderViewsCount()).getOrderType();
                    // Order type 401 opens OrganizationOrderDetailActivity and every other type
                    // opens OrderDetailActivity; both get the same two extras.
                    if (orderType == 401) {
                        Intent intent = new Intent(getApplicationContext(), com.obvetro.client.activity.OrganizationOrderDetailActivity.class);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), com.obvetro.client.activity.OrderDetailActivity.class);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);
                    }
                }
            });

            //网络异常
            layoutRelFail = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            layoutRelFail.setVisibility(View.GONE);
            btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
            //设置重新刷新监听
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry keeps the current list and pageNum. A failed request never increments
                    // pageNum, so the same page is requested again; when offline the click does
                    // nothing.
                    if (isLoadingData) return;
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    layoutRelFail.setVisibility(View.GONE);
                    getData();
                }
            });

            txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_try_gress_refresh);

            //列表脚布局
            footerView = getLayoutInflater().inflate(R.layout.footer, null);
            // Footer and header are added here, before initData sets the adapter.
            lvList.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            //列表头布局
            View vHeader = getLayoutInflater().inflate(R.layout.layout_header_wallet_detail, null);
            llBanner = (LinearLayout) vHeader.findViewById(R.id.ll_banner);
            tvBanner = (TextView) vHeader.findViewById(R.id.tv_banner);
            vDividerBanner = vHeader.findViewById(R.id.v_divider_banner);
            // The header holds the total banner, so it scrolls with the rows and takes position 0
            // in item clicks.
            lvList.addHeaderView(vHeader);
            tvTipNoData = (TextView) findViewById(R.id.tv_tip_no_data);

            // Applies the current mode once every view is found. The adapter does not exist yet,
            // which is why setResourceByIsNightMode checks it for null.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Created while the activity is being constructed on the main thread, so the no-argument
     * constructor binds it to the main looper; every message and posted runnable is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                // A reply from before a tab or date range change is dropped.
                if ((msg.what == 1 || msg.what == -2000) && msg.arg1 != requestSeq) return;
                // Any message that passes the sequence check ends the current load and hides both
                // loading indicators, whatever its outcome.
                isLoadingData = false;
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                switch (msg.what) {
                    // -1000 comes from the offline paths and -2000 from a failed request; -100 is
                    // handled the same way. -1000 carries no sequence and is not subject to the
                    // check above. Rows already loaded stay on screen, so the user can scroll
                    // again to retry.
                    case -1000:
                    case -2000:
                    case -100:
                        if (listItem.size() == 0) {
                            llContent.setVisibility(View.GONE);
                            layoutRelFail.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        llContent.setVisibility(View.VISIBLE);
                        listItem.addAll(listItemTemp);
                        myWalletDetailAdapter.notifyDataSetChanged();
                        // The banner needs a category tab (type above 0), at least one row and a
                        // non-empty total, and its text is set only while pageNum is 2, meaning
                        // the first page. Example: on the Recharge tab a first reply with total 50
                        // shows 共计50元; the second page arrives with pageNum 3 and leaves the text
                        // unchanged.
                        if (listItem.size() > 0 && msg.obj != null && type > 0) {
                            String totalmoney = (String) msg.obj;
                            if (!TextUtils.isEmpty(totalmoney)) {
                                if (pageNum == 2) {
                                    tvBanner.setText("共计" + totalmoney + "元");
                                    tvBanner.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tvBanner.setVisibility(View.GONE);
                            }
                        } else {
                            tvBanner.setVisibility(View.GONE);
                        }
                        // The tip names the category by tab code; for a type outside 0 to 8 it
                        // keeps whatever text it had before.
                        if (listItem.size() == 0) {
                            tvTipNoData.setVisibility(View.VISIBLE);
                            switch (type) {
                                case 0:
                                    tvTipNoData.setText("暂无交易记录");
                                    break;
                                case 1:
                                    tvTipNoData.setText("暂无赞赏收入记录");
                                    break;
                                case 2:
                                    tvTipNoData.setText("暂无赞赏支出记录");
                                    break;
                                case 3:
                                    tvTipNoData.setText("暂无原创奖励收益记录");
                                    break;
                                case 4:
                                    tvTipNoData.setText("暂无充值记录");
                                    break;
                                case 5:
                                    tvTipNoData.setText("暂无提现记录");
                                    break;
                                case 6:
                                    tvTipNoData.setText("暂无消费记录");
                                    break;
                                case 7:
                                    tvTipNoData.setText("暂无推广记录");
                                    break;
                                case 8:
                                    tvTipNoData.setText("暂无积分兑换记录");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            tvTipNoData.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * 根据类型获取数据
     */
    private void getTypeData() {
        // The order matters. The list is cleared and requestSeq bumped before getData, and
        // isLoadingData is cleared so the guard in getData lets the new page-1 request start even
        // while an older one is running; the older reply is then dropped by its sequence number.
        tvBanner.setText("");
        listItem.clear();
        myWalletDetailAdapter.notifyDataSetChanged();
        pageNum = 1;
        requestSeq++;
        isLoadingData = false;

        // Every tab is reset to unselected, with no background and the unselected text color; the
        // switch below then styles only the tab that matches type.
        tvAll.setSelected(false);
        tvRewardIncome.setSelected(false);
        tvRewardPay.setSelected(false);
        tvOriginal.setSelected(false);
        tvRecharge.setSelected(false);
        tvWithdraw.setSelected(false);
        tvConsume.setSelected(false);
        tvSpread.setSelected(false);
        tvPointExchange.setSelected(false);

        tvAll.setBackground(null);
        tvRewardIncome.setBackground(null);
        tvRewardPay.setBackground(null);
        tvOriginal.setBackground(null);
        tvRecharge.setBackground(null);
        tvWithdraw.setBackground(null);
        tvConsume.setBackground(null);
        tvSpread.setBackground(null);
        tvPointExchange.setBackground(null);

        // IsNightMode "0" takes the day colors and drawables and any other value takes the night
        // resources, the same rule setResourceByIsNightMode applies.
        if (IsNightMode.equals("0")) {
            tvAll.setTextColor(0xff8e8e93);
            tvRewardIncome.setTextColor(0xff8e8e93);
            tvRewardPay.setTextColor(0xff8e8e93);
            tvOriginal.setTextColor(0xff8e8e93);
            tvRecharge.setTextColor(0xff8e8e93);
            tvWithdraw.setTextColor(0xff8e8e93);
            tvConsume.setTextColor(0xff8e8e93);
            tvSpread.setTextColor(0xff8e8e93);
            tvPointExchange.setTextColor(0xff8e8e93);
        } else {
            tvAll.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvRewardIncome.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvRewardPay.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvOriginal.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvRecharge.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvWithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvConsume.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvSpread.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPointExchange.setTextColor(getResources().getColor(R.color.text_tit_night));
        }

        // A type outside 0 to 8 leaves no tab highlighted but still fetches.
        switch (type) {
            case 0:
                tvAll.setSelected(true);
                tvAll.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvAll.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvAll.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 1:
                tvRewardIncome.setSelected(true);
                tvRewardIncome.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvRewardIncome.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRewardIncome.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 2:
                tvRewardPay.setSelected(true);
                tvRewardPay.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvRewardPay.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRewardPay.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 3:
                tvOriginal.setSelected(true);
                tvOriginal.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvOriginal.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvOriginal.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 4:
                tvRecharge.setSelected(true);
                tvRecharge.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvRecharge.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRecharge.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 5:
                tvWithdraw.setSelected(true);
                tvWithdraw.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvWithdraw.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvWithdraw.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 6:
                tvConsume.setSelected(true);
                tvConsume.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvConsume.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvConsume.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 7:
                tvSpread.setSelected(true);
                tvSpread.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvSpread.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvSpread.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
            case 8:
                tvPointExchange.setSelected(true);
                tvPointExchange.setTextColor(0xff11d16d);
                if (IsNightMode.equals("0")) {
                    tvPointExchange.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvPointExchange.setBackgroundResource(R.drawable.shape_tab_selected_1);
                }
                break;
        }

        // The loading overlay is shown only when online; when offline getData posts -1000 instead.
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
        }
        getData();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // Tab backgrounds follow isSelected, so the tab highlighted by getTypeData gets the
            // drawable for the new mode. The tab text colors are not changed here; getTypeData
            // sets them.
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundColor(0xffffffff);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                vDivider1.setBackgroundColor(0xffd8d8d8);
                tvDate.setTextColor(0xff8e8e93);
                ivDate.setAlpha(1.0f);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelFail.setBackgroundColor(0xffefeff4);
                llBanner.setBackgroundColor(0xffefeff4);
                tvBanner.setTextColor(0xff888888);
                vDividerBanner.setBackgroundColor(0xffd8d8d8);
                tvTipNoData.setTextColor(0xff888888);
                if (tvAll.isSelected()) {
                    tvAll.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvAll.setBackground(null);
                }
                if (tvRewardIncome.isSelected()) {
                    tvRewardIncome.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRewardIncome.setBackground(null);
                }
                if (tvRewardPay.isSelected()) {
                    tvRewardPay.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRewardPay.setBackground(null);
                }
                if (tvOriginal.isSelected()) {
                    tvOriginal.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvOriginal.setBackground(null);
                }
                if (tvRecharge.isSelected()) {
                    tvRecharge.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvRecharge.setBackground(null);
                }
                if (tvWithdraw.isSelected()) {
                    tvWithdraw.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvWithdraw.setBackground(null);
                }
                if (tvConsume.isSelected()) {
                    tvConsume.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvConsume.setBackground(null);
                }
                if (tvSpread.isSelected()) {
                    tvSpread.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvSpread.setBackground(null);
                }
                if (tvPointExchange.isSelected()) {
                    tvPointExchange.setBackgroundResource(R.drawable.shape_tab_selected);
                } else {
                    tvPointExchange.setBackground(null);
                }
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundResource(R.color.bg_level_2_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                vDivider1.setBackgroundResource(R.color.line_night);
                tvDate.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivDate.setAlpha(0.4f);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelFail.setBackgroundResource(R.color.bg_level_1_night);
                llBanner.setBackgroundResource(R.color.bg_level_1_night);
                tvBanner.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDividerBanner.setBackgroundResource(R.color.line_night);
                tvTipNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
                if (tvAll.isSelected()) {
                    tvAll.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvAll.setBackground(null);
                }
                if (tvRewardIncome.isSelected()) {
                    tvRewardIncome.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvRewardIncome.setBackground(null);
                }
                if (tvRewardPay.isSelected()) {
                    tvRewardPay.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvRewardPay.setBackground(null);
                }
                if (tvOriginal.isSelected()) {
                    tvOriginal.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvOriginal.setBackground(null);
                }
                if (tvRecharge.isSelected()) {
                    tvRecharge.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvRecharge.setBackground(null);
                }
                if (tvWithdraw.isSelected()) {
                    tvWithdraw.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvWithdraw.setBackground(null);
                }
                if (tvConsume.isSelected()) {
                    tvConsume.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvConsume.setBackground(null);
                }
                if (tvSpread.isSelected()) {
                    tvSpread.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvSpread.setBackground(null);
                }
                if (tvPointExchange.isSelected()) {
                    tvPointExchange.setBackgroundResource(R.drawable.shape_tab_selected_1);
                } else {
                    tvPointExchange.setBackground(null);
                }
            }
            // Null on the first call from initView, because initData creates the adapter
            // afterwards; later calls make the rows rebind.
            if(myWalletDetailAdapter!=null){
                myWalletDetailAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 for request 100 is handled; any other result, or a null Intent,
        // leaves the list and the range as they are.
        if (requestCode == 100 && resultCode == 100) {
            if (data == null) {
                return;
            }
            try {
                // The reload is posted to the main-thread handler and runs after this callback
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When offline, ShowTiShi is called and the stored range stays
                            // unchanged.
                            if (!NetworkManager.isConnection()) {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            // The chooser's strings replace the range before parsing. If either
                            // fails to parse as yyyy-MM-dd, the catch ends the runnable with the
                            // new strings stored and no reload started.
                            startTime = data.getStringExtra("start");
                            endTime = data.getStringExtra("end");
                            pageNum = 1;
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = df.parse(startTime);
                            Date date2 = df.parse(endTime);
                            // Parsing and formatting again puts both ends in yyyy-MM-dd form,
                            // joined by 至, for the date label.
                            final String strDate = df.format(date1) + " 至 " + df.format(date2);
                            tvDate.setText(strDate);
                            // Same reset as getTypeData: bump the sequence, clear the flag and the
                            // list, then fetch page 1 of the current tab with the new range.
                            requestSeq++;
                            isLoadingData = false;
                            listItem.clear();
                            myWalletDetailAdapter.notifyDataSetChanged();
                            getData();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the same constant string on every call, whatever the tab, range or mode.
     */
    @Override
    public String getStatCode() {
        return "a48-p4";
    }
}
