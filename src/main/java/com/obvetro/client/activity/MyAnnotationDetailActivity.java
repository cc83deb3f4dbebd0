/*
 * Shows one book's highlights and notes for the current user: they are fetched once from the
 * product API, then filtered locally by the selected tab. Intent extras supply the product id,
 * name and cover. initData triggers the all tab, whose click runs getData. getData either starts a
 * background fetch or, once allData is filled, calls splitDataByTypeAndShow, which copies the
 * matching items into bookmarks on the UI thread for PickAdapter to render. allData holds the
 * sorted full set and bookmarks the filtered view, so a deletion must update both. Row buttons
 * open a confirm-and-delete flow or a share-info request that opens ShareImageActivity, and the
 * night-mode value restyles the screen and every bound row.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.AnnotationSyncModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的划线笔记之详情
 */
public class MyAnnotationDetailActivity extends ActivityBase {

    /**
     * Views bound by ButterKnife in initView; they are null until ButterKnife.bind runs, so no
     * code may touch them before initView has finished.
     */
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.ll_book_info)
    LinearLayout llBookInfo;
    @BindView(R.id.iv_book_photo)
    ImageView ivBookPhoto;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;

    /**
     * Refresh panel shown when there is no connection or a load fails; its button drives
     * onBtnTryRefreshClicked.
     */
    @BindView(R.id.txt_try_refresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_try_refresh)
    Button btnTryRefresh;
    @BindView(R.id.img_try_refresh)
    ImageView imgTryRefresh;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    /**
     * The three tab views. Their selected state doubles as the current-tab marker: the click
     * guards check it and updateTabTextColor reads it.
     */
    @BindView(R.id.tv_tab_all)
    TextView tvTabAll;
    @BindView(R.id.tv_tab_line)
    TextView tvTabLine;
    @BindView(R.id.tv_tab_note)
    TextView tvTabNote;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;

    /**
     * Set just before the background fetch starts and cleared on success or in onLoadError. While
     * it is true, tab clicks are dropped, so a tab switch cannot start a second fetch or clear the
     * list mid-load.
     */
    private boolean isLoadingData; // 是否正在加载数据中
    /**
     * 以下是参数
     */
    private long productID;
    /**
     * Name and cover URL come from intent extras in initData. The product id above defaults to 0
     * when its extra is missing and is sent as is in every request URL.
     */
    private String productName;
    private String productPhoto;
    /**
     * Compared directly with Bookmark.getType() when filtering, with 0 meaning no filter; the row
     * header and the tab selection also depend on it.
     */
    private int type; // 类型 0 全部，1 划线，2 笔记

    /**
     * Reads bookmarks directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    private PickAdapter adapter;
    /**
     * Replaced wholesale by the worker thread after a successful fetch. bookmarks holds the same
     * Bookmark objects, so unfold flags set on a row carry over when the user switches tabs.
     */
    private List<Bookmark> allData; // 该电子书的划线跟笔记全部数据
    private List<Bookmark> bookmarks; // 根据 type 从所有数据中获取

    /**
     * Chooses between the remote fetch and local filtering in getData, and stops
     * splitDataByTypeAndShow from running before data exists.
     */
    private boolean hasGetAllData;

        /**
         * The order matters: initView sets the layout and binds views before initData writes to
         * them and starts the first load.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
            initData();
        }

    /**
     * Creates both lists and the adapter before any load, so getItemCount starts at 0. It ends by
     * acting as a click on the all tab; if the layout already marks that tab selected, the guard
     * returns and nothing loads.
     */
    private void initData() {
        productID = getIntent().getLongExtra("productID",0);
        productName = getIntent().getStringExtra("productName");
        productPhoto = getIntent().getStringExtra("productPhoto");
        // Fills the header from the extras; the cover is loaded asynchronously by ImageLoader into
        // the book photo view.
        tvBookName.setText(productName);
        ImageLoader.getInstance().displayImage(productPhoto, ivBookPhoto);
        bookmarks = new ArrayList<>();
        allData = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PickAdapter();
        rvList.setAdapter(adapter);
        onTvTabAllClicked();
    }

    /**
     * 获取数据，如果所有数据已经获取到，则按 type，进行划分显示，否者去服务器获取数据
     */
    private void getData() {
        try {
            // Clearing first is required because splitDataByTypeAndShow only appends; without it,
            // a tab switch would stack the new filter's rows on top of the old ones.
            bookmarks.clear();
            adapter.notifyDataSetChanged();
            // The no-data text is hidden here and is shown again only by splitDataByTypeAndShow or
            // a deletion when the resulting list is empty.
            tvNoData.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            if (!hasGetAllData) {
                // With no cached data and no connection, the refresh panel is shown and nothing is
                // fetched. isLoadingData stays false, so the tabs and the retry button still
                // respond.
                if (!NetworkManager.isConnection()) {
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                    return;
                }
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefresh.setVisibility(View.GONE);
                // Set on the UI thread before the worker is queued, so a tab tap that arrives
                // before the request starts is already blocked.
                isLoadingData = true;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a pool thread. The URL combines the host string resource,
                            // the shared CommClass.urlparam and this product id; the other query
                            // values are fixed.
                            String data = RequestServerUtil.GetDataStringWithHost(MyApplication.getMyApplication().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getmyannotation&productid=" + productID + "&catalogid=-1&dn=-1&ot=0&annotationid=-1", true);
                            // An empty reply or the literal "-2000" is treated as a failure and
                            // goes straight to onLoadError without parsing.
                            if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(data);
                                int status = jsonObject.getInt("status");
                                // Status 1 builds the list. Status 10001 shows the server's
                                // decoded message and then the error panel. Any other status shows
                                // only the error panel.
                                if (status == 1) {
                                    // A fresh list is assigned rather than clearing the old one;
                                    // the UI thread reads it only after splitDataByTypeAndShow
                                    // posts back.
                                    allData = new ArrayList<Bookmark>();
                                    String logid = jsonObject.getString("logid");
                                    // Both values are stored under keys built from the product id
                                    // and the userID field, so they are kept per user and per
                                    // book.
                                    SettingHelper.getInstance().WriteItem("annotationSyncLogID_" + productID + "_" + userID, logid);
                                    SettingHelper.getInstance().WriteItem("annotationFirstSync_" + productID + "_" + userID, "1");
                                    String annotationitemStr = jsonObject.getString("annotationitem");
                                    // fastjson maps the annotationitem array onto
                                    // AnnotationSyncModel objects. A malformed array throws and is
                                    // handled by the catch below.
                                    List<AnnotationSyncModel> list = JSON.parseArray(annotationitemStr, AnnotationSyncModel.class);
                                    for (int i = 0; i < list.size(); i++) {
                                        AnnotationSyncModel model = list.get(i);
                                        // Each text field arrives URL-encoded. It is decoded with
                                        // Uri.decode, written back to the model and then copied to
                                        // the bookmark, so the bookmark always gets the decoded
                                        // form.
                                        String signText = Uri.decode(model.getSignText());
                                        model.setSignText(signText);
                                        String annotationText = Uri.decode(model.getAnnotationText());
                                        model.setAnnotationText(annotationText);
                                        String firstLetter = Uri.decode(model.getFirstLetter());
                                        model.setFirstLetter(firstLetter);
                                        String lastLetter = Uri.decode(model.getLastLetter());
                                        model.setLastLetter(lastLetter);
                                        String contentName = Uri.decode(model.getContentID());
                                        model.setContentID(contentName);
                                        String catalogName = Uri.decode(model.getCatalogName());
                                        model.setCatalogName(catalogName);
                                        // Every server item becomes a new Bookmark built with
                                        // 0,0,0. It carries this screen's productID rather than a
                                        // value from the item and is given isSync 2 and opType 0.
                                        Bookmark bookmark = new Bookmark(0, 0, 0);
                                        bookmark.setSignText(model.getSignText());
                                        bookmark.setAnnotationText(model.getAnnotationText());
                                        bookmark.setStartChar(model.getFirstLetter());
                                        bookmark.setEndChar(model.getLastLetter());
                                        bookmark.setContentID(model.getContentID());
                                        bookmark.setStartCatalogName(model.getCatalogName());
                                        bookmark.setProductID(productID);
                                        bookmark.setAnnotationID(model.getAnnotationID());
                                        bookmark.setCreateTime(model.getCreateDate());
                                        bookmark.setVisible(model.getVisible());
                                        bookmark.setStartCatalogID(model.getStartCatalogID());
                                        bookmark.setEndCatalogID(model.getEndCatalogID());
                                        bookmark.setIsSync(2);
                                        bookmark.setOpType(0);
                                        bookmark.setType(model.getType());
                                        bookmark.setColor(model.getColor());
                                        allData.add(bookmark);
                                    }

                                    // 已经获取所有数据后，将数据进行排序
                                    Collections.sort(allData, new Comparator<Bookmark>() {
                                        public int compare(Bookmark o1, Bookmark o2) {

                                            // 按照目录从上到下的顺序排序
                                            if (o1.getStartCatalogID() == o2.getStartCatalogID()) {
                                                // 比较添加时间，时间近的的排在上，远的排在下
                                                if (o1.getCreateTime() > o2.getCreateTime()) {
                                                    return -1;
                                                } else if (o1.getCreateTime() < o2.getCreateTime()) {
                                                    return 1;
                                                } else {
                                                    return 0;
                                                }

                                            } else if (o1.getStartCatalogID() > o2.getStartCatalogID()) {
                                                return 1;
                                            } else {
                                                return -1;

                                            }
                                        }
                                    });
                                    // Once this is set, later tab switches never hit the server
                                    // again; they only filter allData locally, so the list stays
                                    // as fetched until the activity is recreated. Set only after
                                    // the list is built, so a parse failure lets a retry fetch again.
                                    hasGetAllData = true;
                                    // Cleared on the worker thread before the UI post, so tab
                                    // clicks work again as soon as the rows appear.
                                    isLoadingData = false;
                                    splitDataByTypeAndShow();
                                } else if (status == 10001) {
                                    // The message is decoded on the worker thread and the toast is
                                    // posted to the UI thread. onLoadError also posts, so the
                                    // error panel follows the toast.
                                    final String message = Uri.decode(jsonObject.getString("message"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowTiShi(message, 3000);
                                        }
                                    });
                                    onLoadError();

                                } else {
                                    onLoadError();
                                }
                            } else {
                                onLoadError();
                            }
                        } catch (Exception ex) {
                            // Any exception from the request, JSON parsing or fastjson ends the
                            // same way: the error panel is shown and isLoadingData is reset.
                            ex.printStackTrace();
                            onLoadError();
                        }
                    }
                });
            } else {
                // Cached path with no network use. It runs on the UI thread, where runOnUiThread
                // executes the split at once.
                splitDataByTypeAndShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据失败
     */
    protected void onLoadError() {
        // Callable from any thread because the UI work is posted. Resetting the flag here is what
        // lets the tabs and retry work again after a failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingData = false;
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns quietly until data exists. It appends items in allData order, so the sort order is
     * kept within each tab. Example: allData types [1, 2, 1] with type 1 gives rows from items 0
     * and 2. It only ever shows the no-data text; hiding it is left to getData.
     */
    private void splitDataByTypeAndShow() {
        try {
            if (!hasGetAllData) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        layout_rel_loading.setVisibility(View.GONE);
                        if (type == 0) {
                            // Tab 0 shows every item, including any whose type is neither 1 nor 2.
                            bookmarks.addAll(allData);
                        } else {
                            for (int i = 0; i < allData.size(); i++) {
                                if (allData.get(i).getType() == type) {
                                    bookmarks.add(allData.get(i));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (bookmarks.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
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

    /**
     * setContentView must come before ButterKnife.bind, because binding looks up views in the
     * inflated layout.
     */
    private void initView() {
        setContentView(R.layout.layout_my_annotation_detail);
        initBaseUI();
        ButterKnife.bind(this);

        // layoutRelReturn is not declared in this class; it is used as the back control that
        // closes the screen.
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Making the panel clickable lets it consume taps that land on it.
        layoutRelRefresh.setClickable(true);
        // Applies the theme at start-up. The adapter is still null at this point, which is why the
        // override checks it before refreshing.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Ignored when this tab is already showing or a fetch is running. changeTabUI runs before
     * getData, so the selection and colors update before the list is rebuilt.
     */
    @OnClick(R.id.tv_tab_all)
    public void onTvTabAllClicked() {
        if (tvTabAll.isSelected()) {
            return;
        }
        if (isLoadingData) {
            return;
        }
        type = 0;
        changeTabUI();
        getData();
    }

    /**
     * Same guard and flow as the all tab, with type 1 as the filter.
     */
    @OnClick(R.id.tv_tab_line)
    public void onTvTabLineClicked() {
        if (tvTabLine.isSelected()) {
            return;
        }
        if (isLoadingData) {
            return;
        }
        type = 1;
        changeTabUI();
        getData();
    }

    /**
     * Same guard and flow as the all tab, with type 2 as the filter.
     */
    @OnClick(R.id.tv_tab_note)
    public void onTvTabNoteClicked() {
        if (tvTabNote.isSelected()) {
            return;
        }
        if (isLoadingData) {
            return;
        }
        type = 2;
        changeTabUI();
        getData();
    }

    /**
     * Selects exactly one tab for types 0 to 2. Any other value leaves the selection unchanged but
     * still recolors.
     */
    private void changeTabUI() {
        switch (type) {
            case 0:
                tvTabAll.setSelected(true);
                tvTabLine.setSelected(false);
                tvTabNote.setSelected(false);
                break;
            case 1:
                tvTabAll.setSelected(false);
                tvTabLine.setSelected(true);
                tvTabNote.setSelected(false);
                break;
            case 2:
                tvTabAll.setSelected(false);
                tvTabLine.setSelected(false);
                tvTabNote.setSelected(true);
                break;
        }
        updateTabTextColor();
    }

    /**
     * Reads isSelected, so it must run after the selection changes. The value "0" picks the day
     * palette, and any other value picks the night one.
     */
    private void updateTabTextColor() {
        if (IsNightMode.equals("0")) {
            if (tvTabAll.isSelected()) {
                tvTabAll.setTextColor(0xFFFFFFFF);
            } else {
                tvTabAll.setTextColor(0xFF494F5A);
            }
            if (tvTabLine.isSelected()) {
                tvTabLine.setTextColor(0xFFFFFFFF);
            } else {
                tvTabLine.setTextColor(0xFF494F5A);
            }
            if (tvTabNote.isSelected()) {
                tvTabNote.setTextColor(0xFFFFFFFF);
            } else {
                tvTabNote.setTextColor(0xFF494F5A);
            }
        } else {
            if (tvTabAll.isSelected()) {
                tvTabAll.setTextColor(0xFF0F1317);
            } else {
                tvTabAll.setTextColor(0xFF8B919B);
            }
            if (tvTabLine.isSelected()) {
                tvTabLine.setTextColor(0xFF0F1317);
            } else {
                tvTabLine.setTextColor(0xFF8B919B);
            }
            if (tvTabNote.isSelected()) {
                tvTabNote.setTextColor(0xFF0F1317);
            } else {
                tvTabNote.setTextColor(0xFF8B919B);
            }
        }
    }

    /**
     * Calls the base implementation first, then restyles the tabs, the refresh panel, the header
     * and the content. The final adapter refresh rebinds every row so each ViewHolder applies the
     * new mode.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                tvTabAll.setBackgroundResource(R.drawable.selector_annotation_tab_left_white);
                tvTabLine.setBackgroundResource(R.drawable.selector_annotation_tab_center_white);
                tvTabNote.setBackgroundResource(R.drawable.selector_annotation_tab_right_white);

                layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));

                clContent.setBackgroundColor(Color.WHITE);

                llBookInfo.setBackgroundResource(R.drawable.shape_head_bg);
                tvBookName.setTextColor(0xFF212732);
            } else {
                tvTabAll.setBackgroundResource(R.drawable.selector_annotation_tab_left_night);
                tvTabLine.setBackgroundResource(R.drawable.selector_annotation_tab_center_night);
                tvTabNote.setBackgroundResource(R.drawable.selector_annotation_tab_right_night);

                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));

                clContent.setBackgroundResource(R.color.bg_level_2_night);

                llBookInfo.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvBookName.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            updateTabTextColor();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls getData directly, so the tab guards are bypassed and the current type is kept. An
     * offline tap does nothing and the refresh panel stays visible.
     */
    @OnClick(R.id.btn_try_refresh)
    public void onBtnTryRefreshClicked() {
        if (!NetworkManager.isConnection()) {
            return;
        } else {
            getData();
        }
    }

    /**
     * 展示删除弹框
     */
    private void showDeleteDialog(final Bookmark bookmark) {
        // Only the right button deletes; the left and center callbacks do nothing more. Type 1
        // gets the highlight wording, and any other type gets the note wording.
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String cancel) {
                    return false;
                }

                @Override
                public boolean onRightClick(String sure) {
                    deleteBookmark(bookmark);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            if (bookmark.getType() == 1) {
                choiceDialog.setTitle("删除划线");
                choiceDialog.setContentText1("你确定要删除所选划线吗？");
            } else {
                choiceDialog.setTitle("删除笔记");
                choiceDialog.setContentText1("你确定要删除所选笔记吗？");
            }
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("删除").setTextColor(0xFF0DAD51);
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除划线或笔记
     */
    private void deleteBookmark(final Bookmark bookmark) {
        // The connection is checked on the UI thread, the request runs on the pool, and the result
        // is handled back on the UI thread.
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer url = new StringBuffer();
                        // Identifies the item by the bookmark's own product id and annotation id.
                        url.append(MyApplication.getMyApplication().getString(R.string.app_product_api_host)).append("/ajax/eproduct.ashx?").append(CommClass.urlparam)
                                .append("&op=delannotation")
                                .append("&productid=").append(String.valueOf(bookmark.getProductID()))
                                .append("&annotationid=").append(String.valueOf(bookmark.getAnnotationID()));
                        String data = RequestServerUtil.GetDataStringWithHost(url.toString(), true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            final JSONObject jsonObject = new JSONObject(data);
                            final int status = jsonObject.getInt("status");
                            // All list edits happen inside this UI-thread runnable, on the same
                            // thread where the adapter reads bookmarks.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                            ShowTiShi("删除成功", 3000);
                                            // Removes the first match by annotation id from the
                                            // filtered list and then from the full list. Each is
                                            // searched separately because positions differ.
                                            // Example: deleting id 9 with bookmarks [7, 9] and
                                            // allData [7, 8, 9] leaves [7] and [7, 8].
                                            for (int i = 0; i < bookmarks.size(); i++) {
                                                if (bookmark.getAnnotationID() == bookmarks.get(i).getAnnotationID()) {
                                                    bookmarks.remove(i);
                                                    break;
                                                }
                                            }

                                            adapter.notifyDataSetChanged();

                                            for (int i = 0; i < allData.size(); i++) {
                                                if (bookmark.getAnnotationID() == allData.get(i).getAnnotationID()) {
                                                    allData.remove(i);

                                                    break;
                                                }
                                            }
                                            /**
                                             * 通知更新划线笔记总数
                                             */
                                            EventBus.getDefault().post(new EventModel.Builder<>().bindData(productID).bindEventCode(49).bindArg1(allData.size()).build());

                                            // When the last annotation of the book is gone, the
                                            // screen closes. Otherwise an emptied current tab
                                            // shows the no-data text.
                                            if (allData.size() == 0) {
                                                finish();
                                                return;
                                            }
                                            if (bookmarks.size() == 0) {
                                                tvNoData.setVisibility(View.VISIBLE);
                                            }

                                        } else if (status == -1) {
                                            ShowTiShi("删除失败", 3000);

                                        } else if (status == 10001) {
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            ShowTiShi(message, 3000);

                                        } else {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);

                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares using book-level info fetched for this screen's productID, plus the chosen bookmark's
     * texts and chapter. The loading overlay is shown while waiting and is hidden on every reply
     * path.
     */
    private void share(final Bookmark bookmark) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    String param = "&op=getshareinfo" + "&productid=" + productID;
                    // Posts through the guest-capable helper with an empty body. The same empty or
                    // "-2000" check as the other requests decides failure.
                    String data = RequestServerUtil.GetDataStringSupportPostGuest(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + param, "", true);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        final JSONObject jsonObject = new JSONObject(data);
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    if (status == 1) {
                                        // These locals shadow the fields of the same names, so the
                                        // share screen uses values from this reply, not the intent
                                        // extras.
                                        String productID = jsonObject.getString("productid");
                                        final String productName = Uri.decode(jsonObject.getString("productname"));
                                        String productPhoto = jsonObject.getString("productphoto");
                                        final String productAuthor = Uri.decode(jsonObject.getString("productauthor"));

                                        String productShareUrl = jsonObject.getString("productshareurl");
                                        String appIntroduction = Uri.decode(jsonObject.getString("appintroduction"));


                                        // The share screen receives the cover, decoded name and
                                        // author, the share URL and the bookmark's annotation
                                        // text, sign text and chapter name, all under type
                                        // "bookText".
                                        Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                        intent.putExtra("type", "bookText");
                                        intent.putExtra("coverPath", productPhoto);
                                        intent.putExtra("bookName", productName);
                                        intent.putExtra("authorName", productAuthor);
                                        intent.putExtra("content", bookmark.getAnnotationText());
                                        intent.putExtra("signText", bookmark.getSignText());
                                        intent.putExtra("chapter", bookmark.getStartCatalogName());
                                        intent.putExtra("url", productShareUrl);
                                        startActivity(intent);

                                    } else if (status == -100) {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                                    } else if (status == 10001) {
                                        String message = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(message, 3000);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);

                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_rel_loading.setVisibility(View.GONE);
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders bookmarks directly with a single view type. Every row is inflated from the same item
     * layout.
     */
    private final class PickAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bookmark, null);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.onBindViewHolder(position);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }

        /**
         * Holds one row's views. Click listeners are reassigned on every bind, so they always act
         * on the bookmark currently shown in the row.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivIcon;
            private TextView tvChapter;
            private TextView tvTime;
            private TextView tvContent;
            private LinearLayout llPick;
            private TextView tvPick;
            private TextView tvUnfoldContent;
            private TextView tvUnfoldPick;
            private RelativeLayout rlOperate;
            private ImageView ivShare;
            private ImageView ivDelete;
            private TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                tvChapter = itemView.findViewById(R.id.tv_chapter);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvContent = itemView.findViewById(R.id.tv_content);
                llPick = itemView.findViewById(R.id.ll_pick);
                tvPick = itemView.findViewById(R.id.tv_pick);
                rlOperate = itemView.findViewById(R.id.rl_operate);
                tvUnfoldContent = itemView.findViewById(R.id.tv_unfold_content);
                tvUnfoldPick = itemView.findViewById(R.id.tv_unfold_pick);
                ivShare = itemView.findViewById(R.id.iv_share);
                ivDelete = itemView.findViewById(R.id.iv_delete);
                tvTitle = itemView.findViewById(R.id.tv_title);
            }

            /**
             * Sets the header, buttons, texts, fold state, chapter line, time and colors for one
             * row, in that order.
             */
            private void onBindViewHolder(int position) {
                // Only the first row shows the header, carrying the size of the filtered list.
                // Type 1 gets the highlight label, and every other type gets the note label.
                if (position == 0) {
                    if (type == 1) {
                        tvTitle.setText("划线 · " + bookmarks.size());
                    } else {
                        tvTitle.setText("笔记 · " + bookmarks.size());
                    }
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                Bookmark bookmark = bookmarks.get(position);
                rlOperate.setVisibility(View.VISIBLE);
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bookmark);
                    }
                });
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(bookmark);
                    }
                });
                // Flips the selected state and stores the flag on the bookmark so it survives
                // recycling. Collapsing restores the 5-line limit with an end ellipsis.
                tvUnfoldContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvUnfoldContent.isSelected()) {
                            tvUnfoldContent.setSelected(false);
                            bookmark.setContentUnfold(false);
                            tvUnfoldContent.setText("展开");
                            tvContent.setMaxLines(5);
                            tvContent.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            tvUnfoldContent.setSelected(true);
                            bookmark.setContentUnfold(true);
                            tvUnfoldContent.setText("收起");
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                        }
                    }
                });
                // Hidden by default; it is shown further down only when the text needs more than 5
                // lines.
                tvUnfoldContent.setVisibility(View.GONE);
                tvUnfoldPick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvUnfoldPick.isSelected()) {
                            tvUnfoldPick.setSelected(false);
                            bookmark.setSignTextUnfold(false);
                            tvUnfoldPick.setText("展开");
                            tvPick.setMaxLines(5);
                            tvPick.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            tvUnfoldPick.setSelected(true);
                            bookmark.setSignTextUnfold(true);
                            tvUnfoldPick.setText("收起");
                            tvPick.setMaxLines(Integer.MAX_VALUE);
                        }
                    }
                });
                tvUnfoldPick.setVisibility(View.GONE);
                tvContent.setText(bookmark.getAnnotationText());
                // Lines are measured against the screen width minus 65 dp for the annotation and
                // 77 dp for the sign text, each converted by DensityUtil. StringUtil.getTextLines
                // decides whether the expand control appears.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int maxWidth = dm.widthPixels;
                if (!TextUtils.isEmpty(bookmark.getAnnotationText())) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    int textLines = StringUtil.getTextLines(bookmark.getAnnotationText(), tvContent, maxWidth - DensityUtil.dip2px(getActivity(), 65));
                    if (textLines > 5) {
                        tvUnfoldContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                tvPick.setText(bookmark.getSignText());
                if (!TextUtils.isEmpty(bookmark.getSignText())) {
                    tvPick.setVisibility(View.VISIBLE);
                    tvPick.setEllipsize(TextUtils.TruncateAt.END);
                    int textLines = StringUtil.getTextLines(bookmark.getSignText(), tvPick, maxWidth - DensityUtil.dip2px(getActivity(), 77));
                    if (textLines > 5) {
                        tvUnfoldPick.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvPick.setVisibility(View.GONE);
                }
                // The stored flags are reapplied after the text is set, so a recycled view never
                // keeps the previous row's expanded state.
                if (bookmark.isContentUnfold()) {
                    tvUnfoldContent.setSelected(true);
                    tvUnfoldContent.setText("收起");
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tvUnfoldContent.setSelected(false);
                    tvUnfoldContent.setText("展开");
                    tvContent.setMaxLines(5);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                }
                if (bookmark.isSignTextUnfold()) {
                    tvUnfoldPick.setSelected(true);
                    tvUnfoldPick.setText("收起");
                    tvPick.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tvUnfoldPick.setSelected(false);
                    tvUnfoldPick.setText("展开");
                    tvPick.setMaxLines(5);
                    tvPick.setEllipsize(TextUtils.TruncateAt.END);
                }
                // A chapter line appears when the catalog differs from the row above. Example: ids
                // [3, 3, 5] show it on rows 0 and 2. Row 0 is compared with 0, so a first row
                // whose id is 0 shows none.
                long itemChapterID = bookmark.getStartCatalogID();
                long preItemChapterID = 0;
                if (position > 0) {
                    Bookmark preItemBookmark = bookmarks.get(position - 1);
                    preItemChapterID = preItemBookmark.getStartCatalogID();
                }
                if (itemChapterID != preItemChapterID) {
                    tvChapter.setVisibility(View.VISIBLE);
                } else {
                    tvChapter.setVisibility(View.GONE);
                }
                tvChapter.setText(bookmark.getStartCatalogName());
                // The time comes from the bookmark's creation timestamp, formatted with the shared
                // CommClass pattern.
                String timeStr = CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)));
                tvTime.setText(timeStr);
                // Calls the row-level overload taking a Bookmark, not the activity override.
                setResourceByIsNightMode(bookmark);
            }


            /**
             * Same "0" test as the screen theme. The icon is chosen by type, with 1 using the
             * highlight icon and any other type the note icon.
             */
            private void setResourceByIsNightMode(Bookmark bookmark) {
                if (IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xFF494F5A);
                    tvChapter.setTextColor(0xFF212732);
                    tvContent.setTextColor(0xFF494F5A);
                    tvPick.setTextColor(0xFF8E8E93);
                    llPick.setBackgroundResource(R.drawable.shape_bg_fb_pick_pick_white);
                    tvTime.setTextColor(0xFF212732);
                    ivDelete.setImageResource(R.drawable.ic_annotation_delete);
                    ivShare.setImageResource(R.drawable.ic_annotation_share);
                    if (bookmark.getType() == 1) {
                        ivIcon.setImageResource(R.drawable.ic_pick_item_line_icon_white);
                    } else {
                        ivIcon.setImageResource(R.drawable.ic_pick_item_note_icon_white);
                    }
                } else {
                    tvTitle.setTextColor(0x80E8EEFA);
                    tvChapter.setTextColor(0x80E8EEFA);
                    tvContent.setTextColor(0xFF7A7F88);
                    tvPick.setTextColor(0x66FAFCFF);
                    llPick.setBackgroundResource(R.drawable.shape_bg_fb_pick_pick_1);
                    tvTime.setTextColor(0xFF7A7F88);
                    ivDelete.setImageResource(R.drawable.ic_annotation_delete_1);
                    ivShare.setImageResource(R.drawable.ic_annotation_share_1);
                    if (bookmark.getType() == 1) {
                        ivIcon.setImageResource(R.drawable.ic_pick_item_line_icon_night);
                    } else {
                        ivIcon.setImageResource(R.drawable.ic_pick_item_note_icon_night);

                    }
                }
            }

        }
    }
}
