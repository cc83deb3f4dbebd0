/*
 * Shows every annotation a user made in one e-book, downloaded once from the product API and
 * filtered locally into three tabs: all, underlines (type 1) and notes (type 2). onCreate binds
 * the views and then selects the all tab, whose handler runs getData. The first call downloads and
 * sorts the list on a pool thread into allData. Later tab switches only copy matching entries into
 * bookmarks, the list PickAdapter draws. isLoadingData and hasGetAllData are shared between the
 * pool thread and UI code, to block tab changes mid-download and to skip refetching. Rows can be
 * shared through ShareImageActivity or deleted on the server, after which both lists drop the
 * entry and an EventBus event reports how many remain.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 电子书-我的批注-全部标记/划线/笔记
 */
public class BookAnnotationDetailActivity extends ActivityBase {

    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.ll_book_info)
    LinearLayout llBookInfo;
    @BindView(R.id.iv_book_photo)
    ImageView ivBookPhoto;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_tab_all)
    TextView tvTabAll;
    @BindView(R.id.tv_tab_line)
    TextView tvTabLine;
    @BindView(R.id.tv_tab_note)
    TextView tvTabNote;
    @BindView(R.id.imgTryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txtTryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.btnTryRefresh)
    Button btnTryRefresh;
    /**
     * Retry panel shown when there is no connection or a load fails; initView makes it clickable,
     * and getData and onLoadError swap it with the inherited layout_rel_loading.
     */
    @BindView(2131298491)
    RelativeLayout layoutRelRefresh;

    /**
     * Read from the intent extra productID, 0 when absent; used in request URLs, settings keys and
     * the delete event.
     */
    private long productID;//产品id
    private String productName;//产品名称
    private String productPhoto;//产品封面
    /**
     * Compared against Bookmark.getType in splitDataByTypeAndShow, with 0 meaning no filtering;
     * only the three tab handlers set it, each just before calling getData.
     */
    private int type;//0全部，1划线，2笔记

    /**
     * Rows the adapter draws; getData clears it on the UI thread and splitDataByTypeAndShow
     * refills it from allData, so it holds the same Bookmark objects as allData.
     */
    private List<Bookmark> bookmarks;// 当前显示的批注
    /**
     * Full sorted result of the one download, replaced on the pool thread when a fetch succeeds;
     * deletes remove entries here too, so a later tab switch does not bring them back.
     */
    private List<Bookmark> allData;// 全部批注缓存
    private PickAdapter adapter;
    /**
     * True while a download runs; the tab handlers ignore clicks while it is set, and it is
     * cleared on success or by onLoadError.
     */
    private boolean isLoadingData;//是否正在加载数据

    /**
     * Once true, getData skips the network and only refilters allData; nothing in this class sets
     * it back to false.
     */
    private boolean hasGetAllData;//是否已获取过全部数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, which writes to them and triggers the first load.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData(){
        // Fills the header from the intent, creates both lists and the adapter, then selects the
        // all tab. The adapter has to exist before onTvTabAllClicked because getData calls
        // notifyDataSetChanged on it; no tab is selected yet, so that handler's guards let the
        // call through.
        productID = getIntent().getLongExtra("productID",0);
        productName = getIntent().getStringExtra("productName");
        productPhoto = getIntent().getStringExtra("productPhoto");
        tvBookName.setText(productName);
        // productPhoto is handed to ImageLoader as the image URI for the cover.
        ImageLoader.getInstance().displayImage(productPhoto, ivBookPhoto);
        bookmarks = new ArrayList<>();
        allData = new ArrayList<>();

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PickAdapter();
        rvList.setAdapter(adapter);

        onTvTabAllClicked();
    }

    private void getData() {
        // Resets the list and shows the loading panel. On the first call it downloads all
        // annotations if online, or shows the retry panel if offline; after a successful download
        // it only refilters the cache. Callers set type first.
        try {
            // Emptied here because splitDataByTypeAndShow only appends.
            bookmarks.clear();
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            if (!hasGetAllData) {//没有获取过全部数据，获取全部数据
                if (NetworkManager.isConnection()) {
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    layoutRelRefresh.setVisibility(View.GONE);
                    isLoadingData = true;
                    // The request and JSON parsing run on a pool thread; UI changes from it go
                    // through runOnUiThread, either in splitDataByTypeAndShow or in onLoadError.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Asks for the user's annotations on this product; the fixed
                                // parameters after productid are sent as they stand.
                                String response = RequestServerUtil.GetDataStringWithHost(MyApplication.getMyApplication().getString(R.string.app_product_api_host)
                                        +  "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getmyannotation" + "&productid=" + productID
                                        + "&catalogid=-1&dn=-1&ot=0&annotationid=-1", true);

                                // An empty body or the literal "-2000" counts as a failed request
                                // and ends in the retry panel.
                                if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        allData = new ArrayList<>();
                                        String logID = jsonObject.getString("logid");
                                        // Stores the server's logid and a first-sync flag under
                                        // keys built from product and user ids, e.g.
                                        // annotationSyncLogID_42_7 for product 42 and user 7.
                                        SettingHelper.getInstance().WriteItem("annotationSyncLogID_" + productID + "_" + userID, logID);
                                        SettingHelper.getInstance().WriteItem("annotationFirstSync_" + productID + "_" + userID, "1");
                                        // Text fields arrive URL-encoded, so each is decoded with
                                        // Uri.decode before it is copied into a Bookmark.
                                        List<AnnotationSyncModel> newDataList = JSON.parseArray(jsonObject.getString("annotationitem"), AnnotationSyncModel.class);
                                        for (int i = 0; i < newDataList.size(); i++) {
                                            AnnotationSyncModel syncModel = newDataList.get(i);
                                            syncModel.setSignText(Uri.decode(syncModel.getSignText()));
                                            syncModel.setAnnotationText(Uri.decode(syncModel.getAnnotationText()));
                                            syncModel.setFirstLetter(Uri.decode(syncModel.getFirstLetter()));
                                            syncModel.setLastLetter(Uri.decode(syncModel.getLastLetter()));
                                            syncModel.setContentID(Uri.decode(syncModel.getContentID()));
                                            syncModel.setCatalogName(Uri.decode(syncModel.getCatalogName()));
                                            Bookmark bookmark = new Bookmark(0, 0, 0);
                                            bookmark.setSignText(syncModel.getSignText());
                                            bookmark.setAnnotationText(syncModel.getAnnotationText());
                                            bookmark.setStartChar(syncModel.getFirstLetter());
                                            bookmark.setEndChar(syncModel.getLastLetter());
                                            bookmark.setContentID(syncModel.getContentID());
                                            bookmark.setStartCatalogName(syncModel.getCatalogName());
                                            bookmark.setProductID(productID);
                                            bookmark.setAnnotationID(syncModel.getAnnotationID());
                                            bookmark.setCreateTime(syncModel.getCreateDate());
                                            bookmark.setVisible(syncModel.getVisible());
                                            bookmark.setStartCatalogID(syncModel.getStartCatalogID());
                                            bookmark.setEndCatalogID(syncModel.getEndCatalogID());
                                            bookmark.setIsSync(2);
                                            bookmark.setOpType(0);
                                            bookmark.setType(syncModel.getType());
                                            bookmark.setColor(syncModel.getColor());
                                            allData.add(bookmark);
                                        }
                                        // Orders by start chapter ascending and, within a chapter,
                                        // newest first. For example (chapter 3, time 100),
                                        // (chapter 1, time 50), (chapter 3, time 200) sorts to
                                        // (1,50), (3,200), (3,100). The adapter relies on entries
                                        // of one chapter being adjacent, so that it prints each
                                        // chapter heading once.
                                        Collections.sort(allData, new Comparator<Bookmark>() {
                                            @Override
                                            public int compare(Bookmark o1, Bookmark o2) {
                                                if (o1.getStartCatalogID() == o2.getStartCatalogID()) {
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
                                        // Set only after the list is built and sorted. If parsing
                                        // throws, the catch calls onLoadError, which clears
                                        // isLoadingData, and a retry fetches again.
                                        hasGetAllData = true;
                                        // Cleared on the pool thread before the UI update is
                                        // posted, so tab clicks are accepted again from this
                                        // point.
                                        isLoadingData = false;
                                        splitDataByTypeAndShow();
                                    } else if (status == 10001) {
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
                            } catch (Exception e) {
                                // JSON errors, such as a field absent from the reply, also end
                                // here and reset the loading state through onLoadError.
                                e.printStackTrace();
                                onLoadError();
                            }
                        }
                    });

                } else {
                    // Offline on first load: the retry panel replaces the spinner, and
                    // isLoadingData stays false, so tabs stay clickable.
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                }
            } else {
                // Data already cached: no request, just a refilter for the current type.
                splitDataByTypeAndShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onLoadError() {
        // Posts to the UI thread, so the pool thread can call it. It clears isLoadingData so tabs
        // and retry work again, and swaps the spinner for the retry panel. hasGetAllData is left
        // as it was, so the next getData downloads again.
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

    // 分割获取到的数据，根据类型加载到列表
    private void splitDataByTypeAndShow() {
        // Does nothing before a successful download. Otherwise, on the UI thread, it appends every
        // cached entry to bookmarks for type 0, or only those whose getType equals type. Iterating
        // allData in order keeps the chapter sort in the filtered list. The no-data label appears
        // when nothing matched, and only getData hides it again.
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
                            bookmarks.addAll(allData);
                        } else {
                            for (int i = 0; i < allData.size(); i++) {
                                Bookmark bookmark = allData.get(i);
                                if (bookmark.getType() == type) {
                                    bookmarks.add(allData.get(i));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (bookmarks.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The layout is set before initBaseUI and ButterKnife.bind so their views exist, and
        // theming runs last, once every bound view is available. adapter is still null at this
        // point, which is why setResourceByIsNightMode checks it.
        setContentView(R.layout.layout_my_annotation_detail);
        initBaseUI();
        ButterKnife.bind(this);

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A clickable view consumes touches, so taps on the retry panel do not reach views behind
        // it.
        layoutRelRefresh.setClickable(true);
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * The selected check stops a reload of the tab already shown, and the loading check stops a
     * tab change while the download is in flight. On the first call from initData, no tab is
     * selected yet.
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
     * Same guards as the all tab; type 1 keeps only entries whose getType is 1.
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
     * Type 2 filters for notes; note rows also get a privacy label after their time.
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

    private void changeTabUI() {
        // The tab guards and updateTabTextColor both read the selection state, so it is set before
        // the colors are recomputed. A type outside 0 to 2 leaves the selection unchanged.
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

    private void updateTabTextColor() {
        // Recolors the three tabs from their selected flags. IsNightMode "0" picks one palette and
        // any other value picks the other, matching the branch in setResourceByIsNightMode.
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
     * 设置皮肤
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        // Applies the theme chosen by isNightMode ("0" for one set of resources, anything else for
        // the other) to the retry panel, header, tabs and page, after the base class has applied
        // its own. Tab text colors and rows are redone at the end, because each row applies its
        // colors in its own bind step.
        try {
            super.setResourceByIsNightMode(isNightMode);
            if (isNightMode.equals("0")) {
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

                clContent.setBackgroundColor(0xFFFFFFFF);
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
            // Null during the first call from initView, before initData creates the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnTryRefresh)
    public void onBtnTryRefreshClicked() {
        // Offline taps are ignored without a message. getData checks the connection again and,
        // with hasGetAllData still false after a failure, downloads anew.
        if (!NetworkManager.isConnection()) {
            return;
        }
        getData();
    }

    /**
     * Draws bookmarks, one row per entry, and leaves all binding to its ViewHolder. It keeps no
     * data of its own, so every change to bookmarks needs a notifyDataSetChanged call.
     */
    @SuppressWarnings("ConstantConditions")
    private final class PickAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_bookmark, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).onBindViewHolder(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        /**
         * Looks up every row view once in the constructor; the bind step rewires listeners each
         * time, because rows are recycled for different bookmarks.
         */
        @SuppressWarnings("ConstantConditions")
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvChapter;
            private ImageView ivIcon;
            private TextView tvTime;
            private TextView tvContent;
            private LinearLayout llPick;
            private TextView tvPick;
            private RelativeLayout rlOperate;
            private TextView tvUnfoldContent;
            private TextView tvUnfoldPick;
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
             * Fills one row. The first row also carries a heading with the tab name and the row
             * count; on the notes tab with 4 rows, for example, it reads the notes label followed
             * by 4.
             */
            private void onBindViewHolder(int position) {
                if (position == 0) {
                    if (type == 0) {
                        tvTitle.setText("共计 · " + bookmarks.size());
                    } else if (type == 1) {
                        tvTitle.setText("划线 · " + bookmarks.size());
                    } else {
                        tvTitle.setText("笔记 · " + bookmarks.size());
                    }
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                final Bookmark bookmark = bookmarks.get(position);
                rlOperate.setVisibility(View.VISIBLE);
                // Listeners are set on every bind so they capture this row's bookmark, not the one
                // a recycled view showed before.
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
                // Expanding or collapsing flips both the view and the flag on the Bookmark, so the
                // state survives recycling and the block further down restores it.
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
                // Toggles start hidden and are shown below only when their text measures more than
                // 5 lines.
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
                final int screenWidth = getResources().getDisplayMetrics().widthPixels;
                if (!TextUtils.isEmpty(bookmark.getAnnotationText())) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    // Lines are measured at the screen width minus 65dp (77dp for the highlighted
                    // text); on a 1080px screen where 65dp comes to 195px, the note is measured at
                    // 885px. More than 5 lines reveals the toggle.
                    int lines = StringUtil.getTextLines(bookmark.getAnnotationText(), tvContent, screenWidth - DensityUtil.dip2px(getActivity(), 65));
                    if (lines > 5) {
                        tvUnfoldContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                tvPick.setText(bookmark.getSignText());
                if (!TextUtils.isEmpty(bookmark.getSignText())) {
                    tvPick.setVisibility(View.VISIBLE);
                    tvPick.setEllipsize(TextUtils.TruncateAt.END);
                    int lines = StringUtil.getTextLines(bookmark.getSignText(), tvPick, screenWidth - DensityUtil.dip2px(getActivity(), 77));
                    if (lines > 5) {
                        tvUnfoldPick.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvPick.setVisibility(View.GONE);
                }
                // Restores the stored unfold state: collapsed means 5 lines with an ellipsis at
                // the end, expanded means no line limit.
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
                // A chapter heading shows only when this row starts a different chapter from the
                // row above, and the first row is compared with 0. With sorted chapter ids 1, 3,
                // 3, headings show on rows 0 and 1 and hide on row 2.
                long lastChapterID = position > 0 ? bookmarks.get(position - 1).getStartCatalogID() : 0;
                if (bookmark.getStartCatalogID() != lastChapterID) {
                    tvChapter.setVisibility(View.VISIBLE);
                } else {
                    tvChapter.setVisibility(View.GONE);
                }
                tvChapter.setText(bookmark.getStartCatalogName());
                // Time comes from the bookmark's creation timestamp. Only notes (type 2) add a
                // label: the private one when getVisible is 0, the public one otherwise.
                String time = CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)));
                if (bookmark.getType() == 2) {
                    if (bookmark.getVisible() == 0) {
                        time = time + "  " + "私有";
                    } else {
                        time = time + "  " + "公开";
                    }
                }
                tvTime.setText(time);
                // Calls the holder's own Bookmark overload, not the activity method, so each bind
                // reapplies the current theme.
                setResourceByIsNightMode(bookmark);
            }

            /**
             * Picks colors and icons by IsNightMode as the activity does; the icon is the
             * underline one for type 1 and the note one for every other type.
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

    // 删除确认对话框
    private void showDeleteDialog(final Bookmark bookmark) {
        // Asks before deleting; only the right-hand button leads to deleteBookmark, and the other
        // callbacks do nothing. The wording follows the type: underline wording for type 1, note
        // wording otherwise.
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    deleteBookmark(bookmark);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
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
            choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
            choiceDialog.setRightText("删除").setTextColor(0xFF0DAD51);
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteBookmark(final Bookmark bookmark) {
        // Deletes one annotation on the server by product id and annotation id, then updates the
        // local lists on the UI thread. Offline, it only shows the network toast.
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer url = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host)).append("/ajax/eproduct.ashx?").
                                append(CommClass.urlparam).append("&op=delannotation").
                                append("&productid=").append(String.valueOf(bookmark.getProductID())).append("&annotationid=").append(String.valueOf(bookmark.getAnnotationID()));

                        String response = RequestServerUtil.GetDataStringWithHost(url.toString(), true);
                        // The body is parsed on the pool thread, but status handling and list
                        // edits run on the UI thread, where the adapter lives.
                        if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                            final JSONObject jsonObject = new JSONObject(response);
                            final int status = jsonObject.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (status == 1) {
                                            ShowTiShi("删除成功", 3000);
                                            // Removes the first entry with a matching annotation
                                            // id from the shown list and then from the cache; both
                                            // are needed because a later tab switch rebuilds
                                            // bookmarks from allData.
                                            for (int i = 0; i < bookmarks.size(); i++) {// 当前列表
                                                if (bookmark.getAnnotationID() == bookmarks.get(i).getAnnotationID()) {
                                                    bookmarks.remove(i);
                                                    break;
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                            for (int i = 0; i < allData.size(); i++) {// 缓存列表
                                                if (bookmark.getAnnotationID() == allData.get(i).getAnnotationID()) {
                                                    allData.remove(i);
                                                    break;
                                                }
                                            }
                                            // Announces the deletion with event code 49, the
                                            // product id and the number of annotations left.
                                            EventBus.getDefault().post(new EventModel.Builder<>().bindData(productID).bindEventCode(49).bindArg1(allData.size()).build());
                                            // With nothing left the page closes. Otherwise the
                                            // no-data label appears if the current tab is now
                                            // empty, even though other tabs may still have
                                            // entries.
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

    // 分享
    private void share(final Bookmark bookmark) {
        // Fetches the book's share info (cover, name, author, link) for this product, then opens
        // ShareImageActivity with that info plus the bookmark's note, highlighted text and
        // chapter. The loading panel covers the page until a reply arrives, and every path back on
        // the UI thread hides it again.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = RequestServerUtil.GetDataStringSupportPostGuest(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?"
                            + CommClass.urlparam + "&op=getshareinfo" + "&productid=" + productID, "", true);

                    if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                        final JSONObject jsonObject = new JSONObject(response);
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    if (status == 1) {
                                        // These locals shadow the activity fields of the same
                                        // names; the intent is filled from the server's values.
                                        String productID = jsonObject.getString("productid");
                                        String productName = Uri.decode(jsonObject.getString("productname"));
                                        String productPhoto = jsonObject.getString("productphoto");
                                        String productAuthor = Uri.decode(jsonObject.getString("productauthor"));
                                        String productShareUrl = jsonObject.getString("productshareurl");
                                        String appIntroduction = Uri.decode(jsonObject.getString("appintroduction"));

                                        Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                        intent.putExtra("type", "bookText");
                                        intent.putExtra("coverPath", productPhoto);
                                        intent.putExtra("bookName", productName);
                                        intent.putExtra("authorName", productAuthor);
                                        intent.putExtra("content", bookmark.getAnnotationText());// 分享笔记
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
                                } catch (Exception e) {
                                    e.printStackTrace();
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

                } catch (Exception e) {
                    e.printStackTrace();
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
}
