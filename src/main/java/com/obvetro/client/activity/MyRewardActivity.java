/*
 * Shows a paged list of reward-income records from the account API, optionally limited to a date
 * range, and lets the user open an order from a row. initData builds the adapter over listItem and
 * calls getData. getData builds a query URL from pageNum and the optional startTime/endTime, runs
 * the request on a pool thread, and posts a result code to handler. On the main thread, handler
 * appends the fetched page and switches the loading, retry, banner and empty-tip views.
 * isLoadingData is set before each request and cleared by every handled message, so requests never
 * overlap; reaching the list end loads the next page, and choosing a new date range resets paging
 * and reloads.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class MyRewardActivity extends ActivityBase {
    private Button btnTryRefresh;
    /**
     * Start and end of the current query range, formatted with CommClass.sdf_ymd from each
     * successful response, or set from the date chooser's result; startTime stays null until the
     * first success, so the first request carries no range.
     */
    private String endTime;
    private View footerView;
    private ImageView ivDate;
    private RelativeLayout layoutRelRefresh;
    private List<WalletDetailModel> listItem;
    /**
     * Holds only the latest page, parsed on the worker thread; handler copies it into listItem,
     * which is the list the adapter shows.
     */
    private List<WalletDetailModel> listItemTemp;
    private LinearLayout llBanner;
    private LinearLayout llContent;
    private LinearLayout llCustomDate;
    private ListView lvList;
    /**
     * Set once, from the first successful response, and passed to the date chooser as its limits;
     * later ranges never change them.
     */
    private String maxTime;
    private String minTime;
    private MyWalletDetailAdapter myWalletDetailAdapter;
    private RelativeLayout rlContainer;
    private String startTime;
    private TextView tvBanner;
    private TextView tvDate;
    private TextView tvTipNoData;
    private TextView tvTitle;
    private View vDivider2;
    private View vDividerBanner;
    private final int type = 1;
    /**
     * Next page to request; it starts at 1 and goes up after each successful response, so handler
     * sees 2 right after the first page of a query.
     */
    private int pageNum = 1;
    /**
     * Guards getData, the date icon, the retry button and scroll loading against starting a second
     * request while one is in flight.
     */
    private boolean isLoadingData = false;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; the worker
     * thread only sends messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Cleared first, so that every outcome, failures included, allows the next
                // request.
                MyRewardActivity.this.isLoadingData = false;
                MyRewardActivity.this.layout_rel_loading.setVisibility(8);
                MyRewardActivity.this.footerView.setVisibility(8);
                // -1000 (no network) and -2000 (empty, "-2000", bad status or exception) only hide
                // the content for the retry panel when nothing is shown yet; rows already loaded
                // stay visible. -100 takes the same path.
                if (msg.what != -1000 && msg.what != -100 && msg.what != -2000) {
                    if (msg.what != 1) {
                        // 10001 carries the server's decoded message text; it is shown for 3000
                        // ms, and the retry panel appears only if the list is still empty.
                        if (msg.what == 10001) {
                            if (MyRewardActivity.this.listItem.size() == 0) {
                                MyRewardActivity.this.llContent.setVisibility(8);
                                MyRewardActivity.this.layoutRelRefresh.setVisibility(0);
                            }
                            MyRewardActivity.this.ShowTiShi((String) msg.obj, 3000);
                        }
                    } else {
                        MyRewardActivity.this.llContent.setVisibility(0);
                        // The adapter was built over listItem, so appending here and notifying is
                        // what displays the new page.
                        MyRewardActivity.this.listItem.addAll(MyRewardActivity.this.listItemTemp);
                        MyRewardActivity.this.myWalletDetailAdapter.notifyDataSetChanged();
                        if (MyRewardActivity.this.listItem.size() > 0 && msg.obj != null) {
                            String money = (String) msg.obj;
                            if (!TextUtils.isEmpty(money)) {
                                // The total is written only for the first page of a query: after
                                // it, getData has raised pageNum from 1 to 2; after the second
                                // page pageNum is 3, so the banner keeps the first text.
                                if (MyRewardActivity.this.pageNum == 2) {
                                    MyRewardActivity.this.tvBanner.setText("共计" + money + "元");
                                    MyRewardActivity.this.tvBanner.setVisibility(0);
                                }
                            } else {
                                MyRewardActivity.this.tvBanner.setVisibility(8);
                            }
                        } else {
                            MyRewardActivity.this.tvBanner.setVisibility(8);
                        }
                        // An empty list after a successful response shows the no-records tip in
                        // place of rows.
                        if (MyRewardActivity.this.listItem.size() == 0) {
                            MyRewardActivity.this.tvTipNoData.setVisibility(0);
                            MyRewardActivity.this.tvTipNoData.setText("暂无赞赏收入记录");
                        } else {
                            MyRewardActivity.this.tvTipNoData.setVisibility(8);
                        }
                    }
                } else if (MyRewardActivity.this.listItem.size() == 0) {
                    MyRewardActivity.this.llContent.setVisibility(8);
                    MyRewardActivity.this.layoutRelRefresh.setVisibility(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Must run after initView, because it attaches the adapter to lvList, which initView looks up;
     * offline, it sends -1000 and no request is made.
     */
    private void initData() {
        try {
            this.listItem = new ArrayList();
            this.listItemTemp = new ArrayList();
            MyWalletDetailAdapter myWalletDetailAdapter = new MyWalletDetailAdapter(getActivity(), this.listItem);
            this.myWalletDetailAdapter = myWalletDetailAdapter;
            this.lvList.setAdapter(myWalletDetailAdapter);
            if (NetworkManager.isConnection()) {
                this.layout_rel_loading.setVisibility(0);
                getData();
                return;
            }
            this.handler.sendEmptyMessage(-1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            // A second call while a request is in flight is dropped, not queued.
            if (this.isLoadingData) {
                return;
            }
            if (NetworkManager.isConnection()) {
                // Set on the calling thread before the work is queued, so repeated scroll events
                // can't start two requests for the same page.
                this.isLoadingData = true;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The page size and other query flags are fixed; only pagenum changes
                            // between pages, read when the task runs.
                            String url = MyRewardActivity.this.getString(R.string.app_account_api_host)
                                    + "/ajax/queryhandler.ashx?" + CommClass.urlparam
                                    + "&op=getaccountdetaillist&dn=20&ot=0&pagenum=" + MyRewardActivity.this.pageNum
                                    + "&type=1";
                            // a chosen date range narrows the query
                            if (!TextUtils.isEmpty(MyRewardActivity.this.startTime)) {
                                // After the first success startTime holds the server's range, so
                                // every later page repeats the same startdate and enddate.
                                url = url + "&startdate=" + MyRewardActivity.this.startTime + "&enddate="
                                        + MyRewardActivity.this.endTime;
                            }
                            String result = RequestServerUtil.GetDataStringWithHost(url, true);
                            // An empty result and the literal "-2000" are both treated as
                            // failures.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // The server sends dates as millisecond timestamps; they are
                                    // kept as formatted strings because the URL and the date
                                    // chooser both take them that way.
                                    MyRewardActivity.this.startTime = CommClass.sdf_ymd.format(new Date(jsonObject.getLong("startdate")));
                                    MyRewardActivity.this.endTime = CommClass.sdf_ymd.format(new Date(jsonObject.getLong("enddate")));
                                    // the first response defines the selectable date bounds
                                    if (MyRewardActivity.this.maxTime == null) {
                                        MyRewardActivity.this.maxTime = MyRewardActivity.this.endTime;
                                        MyRewardActivity.this.minTime = MyRewardActivity.this.startTime;
                                    }
                                    // Raised on the worker thread before the message is sent, so
                                    // handler already sees the next page number.
                                    MyRewardActivity.this.pageNum++;
                                    // Replaces listItemTemp rather than adding to it; handler does
                                    // the appending into listItem.
                                    MyRewardActivity.this.listItemTemp = JSON.parseArray(jsonObject.getString("list"),
                                            WalletDetailModel.class);
                                    String totalMoney = jsonObject.getString("totalmoney");
                                    Message message = new Message();
                                    message.obj = totalMoney;
                                    message.what = 1;
                                    MyRewardActivity.this.handler.sendMessage(message);
                                } else if (status == 10001) {
                                    Message message = new Message();
                                    message.what = status;
                                    message.obj = Uri.decode(jsonObject.getString("message"));
                                    MyRewardActivity.this.handler.sendMessage(message);
                                } else {
                                    MyRewardActivity.this.handler.sendEmptyMessage(-2000);
                                }
                            } else {
                                MyRewardActivity.this.handler.sendEmptyMessage(-2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyRewardActivity.this.handler.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                this.handler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_my_reward);
            // Called right after setContentView and before the lookups below, because
            // layoutRelReturn and layout_rel_loading are used from here on.
            initBaseUI();
            this.rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
            this.llContent = (LinearLayout) findViewById(R.id.ll_content);
            this.layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyRewardActivity.this.finish();
                }
            });
            this.tvTitle = (TextView) findViewById(R.id.tv_title);
            this.llCustomDate = (LinearLayout) findViewById(R.id.ll_custom_date);
            this.tvDate = (TextView) findViewById(R.id.tv_date);
            ImageView imageView = (ImageView) findViewById(R.id.iv_date);
            this.ivDate = imageView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser can't open during a load, so a page from the old range can't
                    // land after the range has changed.
                    if (MyRewardActivity.this.isLoadingData) {
                        return;
                    }
                    Intent intent = new Intent(MyRewardActivity.this.getApplicationContext(), IncomeChooseDateActivity.class);
                    intent.putExtra("start", MyRewardActivity.this.startTime);
                    intent.putExtra("end", MyRewardActivity.this.endTime);
                    intent.putExtra("max", MyRewardActivity.this.maxTime);
                    intent.putExtra("min", MyRewardActivity.this.minTime);
                    // Request code 100 must match the check in onActivityResult, which also
                    // expects result code 100.
                    MyRewardActivity.this.startActivityForResult(intent, 100);
                }
            });
            this.vDivider2 = findViewById(R.id.v_divider2);
            ListView listView = (ListView) findViewById(R.id.lv_list);
            this.lvList = listView;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                boolean lastItemVisible;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads the next page on any scroll-state change while the last item (the
                    // footer) is on screen; offline, only a tip is shown and no request starts.
                    if (this.lastItemVisible) {
                        if (MyRewardActivity.this.isLoadingData) {
                            return;
                        }
                        if (!NetworkManager.isConnection()) {
                            MyRewardActivity.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        } else {
                            MyRewardActivity.this.footerView.setVisibility(0);
                            MyRewardActivity.this.getData();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // totalItemCount counts the header and footer too; with 1 header, 20 rows and
                    // 1 footer it is 22, so first 12 plus 10 visible gives 22 and marks the end.
                    this.lastItemVisible = firstVisibleItem + visibleItemCount == totalItemCount;
                }
            });
            this.lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // ListView positions include the header, so the header count is subtracted to
                    // index listItem; with 20 rows and one header, position 1 maps to row 0, while
                    // the header (-1) and the footer (20) fall outside 0..19 and are ignored.
                    if (position - MyRewardActivity.this.lvList.getHeaderViewsCount() >= 0 && position - MyRewardActivity.this.lvList.getHeaderViewsCount() <= MyRewardActivity.this.listItem.size() - 1) {
                        String orderID = MyRewardActivity.this.listItem.get(position - MyRewardActivity.this.lvList.getHeaderViewsCount()).getOrderID();
                        int orderType = MyRewardActivity.this.listItem.get(position - MyRewardActivity.this.lvList.getHeaderViewsCount()).getOrderType();
                        Intent intent = new Intent(MyRewardActivity.this.getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderID", orderID);
                        MyRewardActivity.this.startActivity(intent);
                    }
                }
            });
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(2131298705);
            this.layoutRelRefresh = relativeLayout;
            // Hidden at start; handler shows it only when a failure leaves the list empty.
            relativeLayout.setVisibility(8);
            Button button = (Button) findViewById(2131296680);
            this.btnTryRefresh = button;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, the retry does nothing and shows no tip; otherwise the panel is
                    // swapped for the loading view before the request starts.
                    if (MyRewardActivity.this.isLoadingData) {
                        return;
                    }
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    MyRewardActivity.this.layout_rel_loading.setVisibility(0);
                    MyRewardActivity.this.layoutRelRefresh.setVisibility(8);
                    MyRewardActivity.this.getData();
                }
            });
            this.txtTryRefresh = (TextView) findViewById(2131301812);
            this.imgTryRefresh = (ImageView) findViewById(2131297552);
            // Footer and header are added here, before initData sets the adapter, since older
            // ListView versions require headers to be added before setAdapter; the footer stays
            // hidden except while a scroll load runs.
            View inflate = getLayoutInflater().inflate(R.layout.footer, null);
            this.footerView = inflate;
            this.lvList.addFooterView(inflate);
            this.footerView.setVisibility(8);
            View header = getLayoutInflater().inflate(R.layout.layout_header_wallet_detail, null);
            this.llBanner = (LinearLayout) header.findViewById(R.id.ll_banner);
            this.tvBanner = (TextView) header.findViewById(R.id.tv_banner);
            this.vDividerBanner = header.findViewById(R.id.v_divider_banner);
            this.lvList.addHeaderView(header);
            this.tvTipNoData = (TextView) findViewById(R.id.tv_tip_no_data);
            // Runs last because the override styles views found above; a missing view would throw
            // and be caught, leaving the rest unstyled.
            setResourceByIsNightMode(this.IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String newIsNightMode) {
        super.setResourceByIsNightMode(newIsNightMode);
        try {
            if (newIsNightMode.equals("0")) {
                this.tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                this.rlContainer.setBackgroundColor(-1);
                this.vDivider2.setBackgroundColor(-2565928);
                this.tvDate.setTextColor(-7434605);
                this.ivDate.setAlpha(1.0f);
                this.btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                this.txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                this.imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                this.layoutRelRefresh.setBackgroundColor(-1052684);
                this.llBanner.setBackgroundColor(-1052684);
                this.tvBanner.setTextColor(-7829368);
                this.vDividerBanner.setBackgroundColor(-2565928);
                this.tvTipNoData.setTextColor(-7829368);
            } else {
                this.tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                this.rlContainer.setBackgroundResource(R.color.bg_level_2_night);
                this.vDivider2.setBackgroundResource(R.color.line_night);
                this.tvDate.setTextColor(getResources().getColor(R.color.text_tit_night));
                this.ivDate.setAlpha(0.4f);
                this.btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                this.txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                this.imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                this.layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                this.llBanner.setBackgroundResource(R.color.bg_level_1_night);
                this.tvBanner.setTextColor(getResources().getColor(R.color.text_tip_night));
                this.vDividerBanner.setBackgroundResource(R.color.line_night);
                this.tvTipNoData.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            // The adapter is still null on the first call, from initView before initData; on later
            // mode changes, notifying redraws the rows.
            MyWalletDetailAdapter myWalletDetailAdapter = this.myWalletDetailAdapter;
            if (myWalletDetailAdapter != null) {
                myWalletDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date chooser's result is handled here; a null intent leaves the range and list
        // untouched.
        if (requestCode == 100 && resultCode == 100) {
            if (data == null) {
                return;
            }
            try {
                // Posted to handler, so the reload runs on the main thread after this callback
                // returns.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Offline, the new range is dropped and the old list stays.
                            if (!NetworkManager.isConnection()) {
                                MyRewardActivity.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            MyRewardActivity.this.startTime = data.getStringExtra("start");
                            MyRewardActivity.this.endTime = data.getStringExtra("end");
                            // Paging starts over, so the first response of the new range sets
                            // pageNum to 2 and rewrites the banner total.
                            MyRewardActivity.this.pageNum = 1;
                            // Parsing and reformatting checks that both values are yyyy-MM-dd; a
                            // bad value throws before the header text, the list or the request is
                            // touched.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateStart = df.parse(MyRewardActivity.this.startTime);
                            Date dateEnd = df.parse(MyRewardActivity.this.endTime);
                            String content = df.format(dateStart) + " 至 " + df.format(dateEnd);
                            MyRewardActivity.this.tvDate.setText(content);
                            // Old rows are cleared before the request so handler appends the new
                            // range to an empty list; maxTime and minTime are kept, so the
                            // chooser's limits don't change.
                            MyRewardActivity.this.listItem.clear();
                            MyRewardActivity.this.myWalletDetailAdapter.notifyDataSetChanged();
                            MyRewardActivity.this.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
