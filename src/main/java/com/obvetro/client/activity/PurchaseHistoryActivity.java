/*
 * Shows the signed-in user's purchased books as a paged list and lets each unfavorited book be
 * added to the library, optionally queueing its EPUB download. Pages of 20 are fetched on a pool
 * thread, keyed by the last loaded item's ID, and the parsed page is handed to the main-thread
 * handler, which appends it and decides whether more pages exist. A scroll listener asks for the
 * next page when the list bottom is reached. listItem, listItemTmp, isLoadingData and hasMoreData
 * are shared between the worker, the handler and the scroll listener. A connectivity receiver
 * keeps the open favorite dialog's mobile-data warning current.
 */
package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.adapter.ListViewAdapterBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.PurchaseHistoryModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * onCreate runs initView before initData because initData uses lvList, layoutRelRefresh and the
 * loading layout that initView looks up.
 */
public class PurchaseHistoryActivity extends ActivityBase {

    private TextView tvTitle;
    private ListView lvList;

    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;

    private LinearLayout llNoData;
    private TextView tvNoData;
    private Button btnMore;

    private ListViewAdapterBase<PurchaseHistoryModel> adapter;
    /**
     * Same list object the adapter was built with, so appending to it and calling
     * notifyDataSetChanged shows new rows without rebuilding the adapter.
     */
    private List<PurchaseHistoryModel> listItem;
    /**
     * Holds only the most recent page; the worker thread replaces it and the handler's case 1
     * appends it to listItem.
     */
    private List<PurchaseHistoryModel> listItemTmp;
    /**
     * Set by the handler after each successful page and read by the scroll listener before
     * fetching again.
     */
    private boolean hasMoreData;

    private BroadcastReceiver receiver;

    /**
     * Blocks overlapping page requests; the handler clears it on every message, success or
     * failure.
     */
    private boolean isLoadingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        listItem = new ArrayList<>();
        listItemTmp = new ArrayList<>();
        // Row binding reads night mode per row, so a theme change only needs notifyDataSetChanged
        // to repaint.
        adapter = new ListViewAdapterBase<PurchaseHistoryModel>(getActivity(), listItem, R.layout.item_purchase_history) {
            @Override
            protected ViewHolder createViewHolder() {
                return new ViewHolder() {

                    private ImageView ivCover;
                    private TextView tvBookName;
                    private TextView tvTime;
                    private ImageView ivStatus;
                    private TextView tvEBook;

                    @Override
                    protected void onCreateViewHolder(View convertView) {
                        ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
                        tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
                        tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
                        tvEBook = (TextView) convertView.findViewById(R.id.tv_e_book);
                    }

                    @Override
                    public void onBindViewHolder(final int position) {
                        try {
                            PurchaseHistoryModel model = models.get(position);

                            tvBookName.setText(StringUtil.htmlDecode(model.getProductName()));

                            ImageLoader.getInstance().displayImage(model.getProductPhoto(), ivCover);
                            // getPurchasedTime is used as epoch milliseconds for Date, formatted
                            // with CommClass.sdf_ymd_1, then two spaces and the purchase mode.
                            tvTime.setText(CommClass.sdf_ymd_1.format(new Date(model.getPurchasedTime())) +
                                    "  " + model.getPurchasedMode());

                            // The selected state chooses the image inside the status selector set
                            // below, so the icon follows isFavorite.
                            if (model.getIsFavorite() == 0) {   // 未加入书库
                                ivStatus.setSelected(false);
                            } else {    // 已加入书库
                                ivStatus.setSelected(true);
                            }

                            if (model.getProductType() == 5) {
                                tvEBook.setVisibility(View.GONE);
                            } else {
                                tvEBook.setVisibility(View.GONE);
                            }

                            // Colors are set on every bind, in both branches, because recycled row
                            // views keep whatever colors the previous row left.
                            if (activityBase.IsNightMode.equals("0")) {
                                tvBookName.setTextColor(0xff212732);
                                tvTime.setTextColor(0xff8b919b);
                                ivStatus.setImageResource(R.drawable.selector_purchase_book_status);
                            } else {
                                tvBookName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                                ivStatus.setImageResource(R.drawable.selector_purchase_book_status_1);
                            }

                            // The click re-reads the model from listItem at click time and checks
                            // the position first, since the list may have changed after this row
                            // was bound.
                            ivStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (position < listItem.size()) {
                                        PurchaseHistoryModel model = listItem.get(position);
                                        // Only rows not yet in the library react. Type 1 opens the
                                        // choice dialog that can also download; type 5 is added
                                        // directly with no download; any other type does nothing.
                                        if (model.getIsFavorite() == 0) {
                                            StatManager.INSTANCE.statClick("a1-p7-b1");

                                            if (model.getProductType() == 1) {
                                                showFavoriteDialog(model);
                                            } else if (model.getProductType() == 5) {
                                                addToLibrary(model, false);
                                            }
                                        }
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };
        lvList.setAdapter(adapter);

//        显示加载动画，获取数据
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            getData();
        } else {
            layoutRelRefresh.setVisibility(View.VISIBLE);
            layout_rel_loading.setVisibility(View.GONE);
        }

        // The null check keeps a retry through initData from registering a second receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // Acts only while the favorite dialog is open. The warning text was stored as
                    // a tag on the second description view in showFavoriteDialog, so it can be
                    // restored after being cleared.
                    if (dialog != null && dialog.isShowing()) {
                        if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {//移动网络
                            dialog.setDescription2((String) dialog.getTxtDialogDesc2()
                                    .getTag());
                        } else {
                            dialog.setDescription2("");
                        }
                    }
                }

            };
            // Listens to the system connectivity broadcast so the dialog reacts when the user
            // switches between WIFI and mobile data.
            registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }


    }

    /**
     * Created on the main thread when the activity is constructed, so every message from the pool
     * threads is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Every outcome hides the spinner and footer and clears the loading flag, so a failure
            // does not block the next scroll-triggered load.
            layout_rel_loading.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            isLoadingData = false;

            switch (msg.what) {
                // On failure with nothing shown yet, the full-screen refresh panel appears; if
                // rows are already shown they stay and only a short network tip is shown.
                case -1000:
                case -100:
                case -2000:
                    if (listItem.size() == 0) {
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;

                // Example: a full page of 20 leaves hasMoreData true; a page of 7 sets it false
                // and shows the footer with its end text. An empty first page leaves listItem
                // empty, so hasMoreData stays true and showNoData shows the empty view.
                case 1:
                    listItem.addAll(listItemTmp);
                    adapter.notifyDataSetChanged();

                    //小于默认值没有下一页
                    if (listItemTmp.size() < 20 && listItem.size() > 0) {
                        hasMoreData = false;
                        footerView.setVisibility(View.VISIBLE);
                        tasklistfoot.setVisibility(View.VISIBLE);
                    } else {
                        hasMoreData = true;
                    }

                    showNoData();
                    break;
            }

        }
    };

    private View footerView;
    private TextView tasklistfoot;

    /**
     * Returns at once while a load is in progress; otherwise the request and parsing run off the
     * UI thread and only report through handler messages.
     */
    private void getData() {

        if (isLoadingData)
            return;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingData = true;
                    String baseUrl = getString(R.string.app_product_api_host);
                    // Paging cursor: the ID of the last loaded item is sent as itemid, or -1 when
                    // nothing is loaded yet, for the first page.
                    long id = listItem.size() > 0 ? listItem.get(listItem.size() - 1).getItemID() : -1;
                    // dn=20 is the page size that the handler's less-than-20 test relies on to
                    // detect the last page.
                    String result = RequestServerUtil.GetDataStringWithHost(baseUrl + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getpurchasedebook&dn=20&itemid=" + id, true);
                    // An empty response and the literal "-2000" are both treated as a failed
                    // request.
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");

                        if (status == 1) {
                            String items = jsonObject.getString("items");
                            // fastjson maps the items array onto PurchaseHistoryModel; the new
                            // list replaces listItemTmp before message 1 is sent.
                            listItemTmp = JSON.parseArray(items, PurchaseHistoryModel.class);
                            handler.sendEmptyMessage(1);
                        } else {
                            // Any status other than 1, and any parsing exception below, is
                            // reported as -2000.
                            handler.sendEmptyMessage(-2000);
                        }

                    } else {
                        handler.sendEmptyMessage(-2000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });

    }

    private void initView() {
        setContentView(R.layout.layout_list_activity);
        initBaseUI();

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("购书记录");

        lvList = (ListView) findViewById(R.id.lv_list);

        // onScroll records whether the last adapter position is visible; totalItemCount includes
        // the footer. Example: first 10 plus 10 visible equals 20 total, so isBottom becomes true.
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The fetch is triggered on a scroll state change while at the bottom, only when
                // more data is expected and no load is running.
                if (isBottom && hasMoreData && !isLoadingData) {

                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试",
                                3000);
                        return;
                    }

                    // The footer is shown with its end text hidden so it serves as the loading row
                    // during the fetch.
                    footerView.setVisibility(View.VISIBLE);
                    tasklistfoot.setVisibility(View.GONE);
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }

        });

        layoutRelRefresh = (RelativeLayout) findViewById(R.id.layoutRelRefresh);
        btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
        // Retry calls initData, which replaces listItem, listItemTmp and the adapter with new
        // objects and starts from the first page.
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!NetworkManager.isConnection()) {
                    return;
                }
                initData();
            }
        });
        txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
        imgTryRefresh = (ImageView) findViewById(R.id.ImgTryRefresh);

        llNoData = findViewById(R.id.ll_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        tvNoData.setText("空空如也");

        btnMore = (Button) findViewById(R.id.btn_more);

        // The footer is added here, before initData sets the adapter, which older ListView
        // versions require.
        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        tasklistfoot = (TextView) footerView.findViewById(R.id.tasklistfoot);
        tasklistfoot.setText("已无更多数据");
        lvList.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        // Applied last because setResourceByIsNightMode touches the views looked up above; adapter
        // is still null at this point.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Kept as a field so the connectivity receiver can update the open dialog.
     */
    private VerticalChoiceDialog dialog;
    // 点击加入收藏
    private void showFavoriteDialog(final PurchaseHistoryModel model) {

        // First choice adds to the library only, second adds and downloads, third does nothing
        // beyond returning.
        dialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
            @Override
            public boolean onFirstClick() {
                addToLibrary(model, false);
                return false;
            }

            @Override
            public boolean onSecondClick() {
                addToLibrary(model, true);
                return false;
            }

            @Override
            public boolean onThirdClick() {
                return false;
            }
        });
        dialog.setTitle("操作提示");
        dialog.setDescription("电子书需要下载后阅读");
        dialog.setDescriptionColor(Color.GRAY);
        dialog.setFirstButtonText("仅加入馆藏");
        dialog.setSecondButtonText("加入并下载");
        dialog.setThirdButtonText("取消");

        // The size warning is built once and stored as a tag so it can be shown now or later by
        // the receiver when the network changes.
        String desc2 = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(model.getProductSize()) + "流量";

        dialog.getTxtDialogDesc2().setTag(desc2);

        // The warning line is only set when connected through something other than WIFI.
        if (NetworkManager.isConnection()
                && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {//移动网络
            dialog.setDescription2(desc2);
        }
        dialog.show();
    }

    /**
     * Checks storage only when a download was chosen, then connectivity, then posts the favorite
     * request on a pool thread; all UI changes after the request go through runOnUiThread.
     */
    private void addToLibrary(final PurchaseHistoryModel model, final boolean download) {
        try {

            if (download && !CacheUtility.hasEnoughMemory()) {
                ChoiceDialog.showTishiDialog(getActivity(),
                        IsNightMode, "操作提示", "下载失败，手机存储空间不足",
                        "我知道了");
                return;
            }

            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试",
                        3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {

                        String baseUrl = getString(R.string.app_product_api_host);

                        String result = RequestServerUtil.GetDataStringWithHost(baseUrl + "/ajax/mybook.ashx?" + CommClass.urlparam + "&op=favoriteproduct&productid=" + model.getProductID(), true);

                        // On an empty or "-2000" result the spinner is hidden and a network tip
                        // shown; the model is left unchanged.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ShowTiShi("当前网络异常，请稍后重试",
                                                3000);
                                        layout_rel_loading.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            return;
                        }

                        // The response is parsed on the worker thread; only the final status and
                        // JSON object are captured for the UI runnable.
                        final JSONObject jsonObject = new JSONObject(result);
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    if (status == 1) {
                                        // The model is changed in place, so after the repaint the
                                        // row shows as selected and its status click no longer
                                        // acts.
                                        model.setIsFavorite(1);
                                        adapter.notifyDataSetChanged();
                                        ShowTiShi("加入馆藏成功", 3000);

                                        // 发送通知
                                        EventBus.getDefault().post(new EventModel<String>(47));

                                        //判断是否下载
                                        if (download) {

                                            // Download records are kept per userID, and this
                                            // activity uses type 2 for them.
                                            DownloadEpubController controller = new DownloadEpubController(userID);

                                            // An existing type 2 record for this product is
                                            // updated rather than inserting a duplicate.
                                            DownloadEpubModel downloadEpubModel = controller.getDataByType(model.getProductID(), 2);

                                            if (downloadEpubModel != null) {
                                                // When the existing record's download status is 4,
                                                // nothing is changed and the manager is not started.
                                                if (downloadEpubModel.getDownloadStatus() == 4) {
                                                    return;
                                                }

                                                // isAllowUnWifiDownload is 0 when chosen on WIFI and
                                                // 1 otherwise, recording that the user accepted the
                                                // mobile-data warning.
                                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                    downloadEpubModel.setIsAllowUnWifiDownload(0);
                                                } else {
                                                    downloadEpubModel.setIsAllowUnWifiDownload(1);
                                                }

                                                // Only the isAllowUnWifiDownload column is written
                                                // back for the existing record before the manager is
                                                // started.
                                                controller.update(model.getProductID(),2, new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                                                DownloadEpubManager.getInstance().start();
                                            } else {

                                                // A new record starts with status 0, progress 0.0
                                                // and the current UTC time in milliseconds as its
                                                // download date.
                                                DownloadEpubModel epubModel = new DownloadEpubModel();
                                                epubModel.setType(2);
                                                epubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                                                epubModel.setDownloadStatus(0);
                                                epubModel.setDownloadProgress(0.0);
                                                epubModel.setProductID(model.getProductID());
                                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                    epubModel.setIsAllowUnWifiDownload(0);
                                                } else {
                                                    epubModel.setIsAllowUnWifiDownload(1);
                                                }
                                                controller.insert(epubModel);

                                                DownloadEpubManager.getInstance().start();
                                            }
                                        }
                                    } else if (status == -100) {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } else if (status == 10001) {

                                        String message = jsonObject.getString("message");
                                        message = Uri.decode(message);

                                        ShowTiShi(message, 3000);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initView before the adapter exists and again on theme changes; the adapter
     * refresh at the end repaints rows, since row colors are chosen during binding.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {

            tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
            lvList.setBackgroundColor(0xFFFFFFFF);

            tvNoData.setTextColor(0xff8b919b);

            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            tasklistfoot.setBackgroundColor(0xffffffff);
            tasklistfoot.setTextColor(0xffd1d1d1);

        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            lvList.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
            tvNoData.setTextColor(getResources().getColor(R.color.text_tip_night));

            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            tasklistfoot.setBackgroundResource(R.color.bg_level_2_night);
            tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after each successful page, so the empty view reflects the appended list, including
     * an empty first page.
     */
    private void showNoData() {
        try {
            if (CommClass.isEmptyList(listItem)) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from unregistering is caught so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Page stat code; the row click stat "a1-p7-b1" extends it.
     */
    @Override
    public String getStatCode() {
        return "a1-p7";
    }
}
