/*
 * Lists one book's highlights and notes, fetched from the product API, and lets the user delete or
 * share each entry. A MyAnnotationModel from the launching intent supplies the product id, title,
 * cover and counts. getData requests the annotation list on a pool thread, turns each entry into a
 * Bookmark and sorts them by chapter, newest first within a chapter. It then hands the finished
 * list to the UI thread, which copies it into modelList for PickAdapter. Deleting and sharing work
 * the same way: network calls run on the pool, and view changes are posted back with
 * runOnUiThread.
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

import androidx.annotation.NonNull;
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
import com.obvetro.client.model.MyAnnotationModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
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
 * Screen that shows the annotations of a single product. The loading and return views, the title
 * views, the night-mode flag, ShowTiShi and initBaseUI are inherited from ActivityBase.
 */
public class BookNoteDetailActivity extends ActivityBase {

    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;
    @BindView(R.id.iv_book_photo)
    ImageView ivBookPhoto;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.ll_book_info)
    LinearLayout llBookInfo;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.img_try_refresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txt_try_refresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_try_refresh)
    Button btnTryRefresh;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;

    /**
     * Created in initData, so it is still null while initView applies the first theme;
     * setResourceByIsNightMode checks for that.
     */
    private PickAdapter adapter;

    /**
     * Read from the "model" intent extra. Its highlight and sticky counts are overwritten with the
     * server's values after each successful load.
     */
    private MyAnnotationModel myAnnotationModel;

    /**
     * Backing list for PickAdapter, ordered by start catalog id ascending and newest first within
     * a catalog. The adapter's chapter-header logic compares each row with the one before it, so
     * it depends on this order.
     */
    private List<Bookmark> modelList;

    /**
     * Set to true when a request starts, and back to false on success or in onLoadError.
     */
    private boolean isLoadingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into views that ButterKnife
        // only binds inside initView.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // The launching intent must carry a MyAnnotationModel under "model"; every later method
        // dereferences this field.
        myAnnotationModel = (MyAnnotationModel) getIntent().getSerializableExtra("model");
        // The product name is HTML-decoded before display, so entity-encoded names show as plain
        // text.
        tvBookName.setText(StringUtil.htmlDecode(myAnnotationModel.getProductName()));
        ImageLoader.getInstance().displayImage(myAnnotationModel.getProductPhoto(), ivBookPhoto);
        modelList = new ArrayList<>();
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PickAdapter();
        rvList.setAdapter(adapter);
        // Shows the counts passed in by the caller right away; the UI callback in getData calls
        // showCount again once the server has returned fresh values.
        showCount();
        reloadData();
    }

    @Override
    public void reloadData() {
        // The base implementation runs first, then the annotation list is fetched again from
        // scratch.
        super.reloadData();
        getData();
    }

    /**
     * Builds the summary from the two counts and skips any count that is zero. For example, 3
     * highlights and 0 notes give "3条标记    " only; if both are zero the text stays empty.
     */
    private void showCount() {
        tvDesc.setText("");
        if (myAnnotationModel.getHighlightNum() > 0) {
            tvDesc.append(myAnnotationModel.getHighlightNum() + "条标记    ");
        }
        if (myAnnotationModel.getStickyNum() > 0) {
            tvDesc.append(myAnnotationModel.getStickyNum() + "条批注");
        }
    }

    private void getData() {
        try {
            // The list is cleared and the adapter notified before anything else, so stale rows
            // vanish and the RecyclerView holds no positions beyond the emptied list.
            modelList.clear();
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            // When offline, the retry panel replaces the loading view and no request starts. The
            // retry button's handler calls back into this method.
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                layoutRelRefresh.setVisibility(View.GONE);
            } else {
                layout_rel_loading.setVisibility(View.GONE);
                layoutRelRefresh.setVisibility(View.VISIBLE);
                return;
            }
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requests op=getmyannotation for this product. The other query parameters
                        // are fixed and are sent unchanged on every call.
                        String url = MyApplication.getMyApplication().getString(R.string.app_product_api_host)
                                + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getmyannotation&productid="
                                + myAnnotationModel.getProductID() + "&catalogid=-1&dn=-1&ot=0&annotationid=-1";
                        String json = RequestServerUtil.GetDataStringWithHost(url, true);
                        // An empty body and the "-2000" marker are treated like any other failure
                        // and lead to the retry panel.
                        if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                            onLoadError();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt throws if "status" is missing; the catch below then turns this
                        // into onLoadError as well.
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            isLoadingData = false;
                            // A local list shadows the field. It is filled and sorted entirely on
                            // the pool thread and only copied into the field inside the UI
                            // callback, so the adapter never sees a half-built list.
                            List<Bookmark> modelList = new ArrayList<>();
                            // optInt falls back to the current count, so a response without
                            // "highlightnum" or "stickynum" keeps the value the screen already
                            // had.
                            myAnnotationModel.setHighlightNum(jsonObject.optInt("highlightnum",
                                    myAnnotationModel.getHighlightNum()));
                            myAnnotationModel.setStickyNum(jsonObject
                                    .optInt("stickynum", myAnnotationModel.getStickyNum()));
                            List<AnnotationSyncModel> model = JSON.parseArray(jsonObject.getString("annotationitem"),
                                    AnnotationSyncModel.class);
                            for (int m = 0; m < model.size(); m++) {
                                AnnotationSyncModel cModel = model.get(m);
                                // The text fields arrive percent-encoded; each one is decoded in
                                // place before it is copied into the Bookmark.
                                cModel.setSignText(Uri.decode(cModel.getSignText()));
                                cModel.setAnnotationText(Uri.decode(cModel.getAnnotationText()));
                                cModel.setFirstLetter(Uri.decode(cModel.getFirstLetter()));
                                cModel.setLastLetter(Uri.decode(cModel.getLastLetter()));
                                cModel.setContentID(Uri.decode(cModel.getContentID()));
                                cModel.setCatalogName(Uri.decode(cModel.getCatalogName()));
                                // Each entry is converted to a Bookmark, so that the adapter,
                                // delete and share work with one type. The product id comes from
                                // this screen's model, not from the entry.
                                Bookmark bookmark = new Bookmark(0, 0, 0);
                                bookmark.setSignText(cModel.getSignText());
                                bookmark.setAnnotationText(cModel.getAnnotationText());
                                bookmark.setStartChar(cModel.getFirstLetter());
                                bookmark.setEndChar(cModel.getLastLetter());
                                bookmark.setContentID(cModel.getContentID());
                                bookmark.setStartCatalogName(cModel.getCatalogName());
                                bookmark.setProductID(myAnnotationModel.getProductID());
                                bookmark.setAnnotationID(cModel.getAnnotationID());
                                bookmark.setCreateTime(cModel.getCreateDate());
                                bookmark.setVisible(cModel.getVisible());
                                bookmark.setStartCatalogID(cModel.getStartCatalogID());
                                bookmark.setEndCatalogID(cModel.getEndCatalogID());
                                bookmark.setIsSync(2);
                                bookmark.setOpType(0);
                                bookmark.setType(cModel.getType());
                                bookmark.setColor(cModel.getColor());
                                modelList.add(bookmark);
                            }
                            // 排序
                            Collections.sort(modelList, new Comparator<Bookmark>() {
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
                            // Runs on the UI thread. showCount reads the counts just stored above;
                            // rows are appended and the adapter notified; the list scrolls to the
                            // top; tvNoData appears only when nothing came back.
                            runOnUiThread(() -> {
                                showCount();
                                BookNoteDetailActivity.this.modelList.addAll(modelList);
                                BookNoteDetailActivity.this.adapter.notifyDataSetChanged();
                                layout_rel_loading.setVisibility(View.GONE);
                                rvList.scrollToPosition(0);
                                if (BookNoteDetailActivity.this.modelList.size() == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            });
                        } else if (status == 10001) {
                            // For status 10001 the server's decoded message is shown as a tip, and
                            // onLoadError then also shows the retry panel.
                            String message = Uri.decode(jsonObject.getString("message"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi(message, 3000);
                                }
                            });
                            onLoadError();
                        } else {
                            // Any other status ends the load through onLoadError.
                            onLoadError();
                        }
                    } catch (Exception ex) {
                        // A parse or network exception inside the task also ends in onLoadError,
                        // so the loading view never stays up after a failed request.
                        ex.printStackTrace();
                        onLoadError();
                    }
                }
            });
        } catch (Exception ex) {
            // This outer catch only covers work on the calling thread, up to handing the task to
            // the pool; failures inside the task are caught within it.
            ex.printStackTrace();
        }
    }

    /**
     * 数据加载失败
     */
    protected void onLoadError() {
        // Called from the pool thread, so the view changes are posted to the UI thread. The list
        // stays empty because getData cleared it before the request started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingData = false;
                    layout_rel_loading.setVisibility(View.GONE);
                    layoutRelRefresh.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // The layout must be set before initBaseUI and ButterKnife.bind, since both look up views
        // in it.
        setContentView(R.layout.layout_my_annotation_detail);
        initBaseUI();
        ButterKnife.bind(this);
        // The inherited return button closes this screen.
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Makes the retry panel consume touches itself, so taps on it do not pass through to views
        // behind it.
        layoutRelRefresh.setClickable(true);
        // Applies the current theme once the views are bound; the adapter does not exist yet, so
        // only the activity's own views change here.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            // The value "0" selects the light palette, and any other value selects the night
            // palette. The same check is repeated per row in the ViewHolder.
            if (IsNightMode.equals("0")) {
                layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                clContent.setBackgroundColor(Color.WHITE);
                llBookInfo.setBackgroundResource(R.drawable.shape_head_bg);
                tvBookName.setTextColor(0xff212732);
            } else {
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                clContent.setBackgroundResource(R.color.bg_level_2_night);
                llBookInfo.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvBookName.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Notifying the adapter rebinds every visible row, and each ViewHolder then reapplies
            // its own colours for the new mode.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.btn_try_refresh)
    public void onBtnTryRefreshClicked() {
        // When offline the tap does nothing, and the retry panel stays visible.
        if (!NetworkManager.isConnection()) {
            return;
        }
        getData();
    }

    /**
     * Adapter over the activity's modelList, which it reads directly. Rows are inflated from
     * item_bookmark, and each row shows the text, optional note, chapter header, time and
     * share/delete icons.
     */
    private final class PickAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bookmark, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).onBindViewHolder(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the row positions.
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvChapter;
            private TextView tvTime;
            private LinearLayout llContent;
            private TextView tvContent;
            private LinearLayout llPick;
            private TextView tvPick;
            private RelativeLayout rlOperate;
            private ImageView ivShare;
            private ImageView ivDelete;
            private TextView tvIndicate;
            private View vDivider;

            public ViewHolder(@NonNull View view) {
                super(view);
                tvChapter = view.findViewById(R.id.tv_chapter);
                tvTime = view.findViewById(R.id.tv_time);
                tvContent = view.findViewById(R.id.tv_content);
                llPick = view.findViewById(R.id.ll_pick);
                tvPick = view.findViewById(R.id.tv_pick);
                rlOperate = view.findViewById(R.id.rl_operate);
                ivShare = view.findViewById(R.id.iv_share);
                ivDelete = view.findViewById(R.id.iv_delete);
                llContent = view.findViewById(R.id.ll_content);
                tvIndicate = view.findViewById(R.id.tv_indicate);
                vDivider = view.findViewById(R.id.v_divider);
            }

            private void onBindViewHolder(int position) {
                // The listeners capture the bookmark bound at this moment. Rebinding a recycled
                // holder replaces them, so a click always acts on the row currently shown.
                Bookmark bookmark = modelList.get(position);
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
                tvContent.setText(bookmark.getSignText());
                ((ViewGroup) rlOperate.getParent()).removeView(rlOperate);
                // Type 1 shows the highlighted text only: the note box is hidden, and the operate
                // bar gets 16dp right padding inside the content row. Other types show the note
                // text in llPick, with the bar padded 16dp on both sides.
                if (bookmark.getType() == 1) {
                    llPick.setVisibility(View.GONE);
                    int right = DensityUtil.dip2px(getActivity(), 16);
                    rlOperate.setPadding(0, 0, right, 0);
                    llContent.addView(rlOperate);
                    tvIndicate.setText("标记");
                } else {
                    llPick.setVisibility(View.VISIBLE);
                    tvPick.setText(bookmark.getAnnotationText());
                    int padding = DensityUtil.dip2px(getActivity(), 16);
                    rlOperate.setPadding(padding, 0, padding, 0);
                    llPick.addView(rlOperate);
                    tvIndicate.setText("批注");
                }
                // A chapter header is shown only when this row's start catalog differs from the
                // previous row's. Example: catalogs [3, 3, 5] give headers on rows 0 and 2. Row 0
                // is compared with 0, so a first bookmark with catalog id 0 shows no header.
                long chapterId;
                if (position > 0) {
                    Bookmark lastBookmark = modelList.get(position - 1);
                    chapterId = lastBookmark.getStartCatalogID();
                } else {
                    chapterId = 0;
                }
                if (bookmark.getStartCatalogID() != chapterId) {
                    tvChapter.setVisibility(View.VISIBLE);
                } else {
                    tvChapter.setVisibility(View.GONE);
                }
                tvChapter.setText(bookmark.getStartCatalogName());
                // The creation timestamp is formatted with the shared CommClass formatter.
                String time = CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)));
                // Only type 2 rows add a visibility suffix: a visible value of 0 appends "私有", and
                // any other value appends "公开".
                if (bookmark.getType() == 2) {
                    if (bookmark.getVisible() == 0) {
                        time += "  私有";
                    } else {
                        time += "  公开";
                    }
                }
                tvTime.setText(time);
                // Colours are set again on every bind, so recycled rows pick up the current
                // night-mode setting.
                setResourceByIsNightMode(bookmark);
            }

            private void setResourceByIsNightMode(Bookmark bookmark) {
                if (IsNightMode.equals("0")) {
                    tvChapter.setTextColor(0xff212732);
                    tvContent.setTextColor(0xff858c96);
                    tvPick.setTextColor(getResources().getColor(R.color.text_tit));
                    llPick.setBackgroundResource(R.drawable.shape_f8_5);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                    ivDelete.setColorFilter(getResources().getColor(R.color.text_tip));
                    ivShare.setColorFilter(getResources().getColor(R.color.text_tip));
                    vDivider.setBackgroundResource(R.color.line2);
                } else {
                    tvChapter.setTextColor(0x80e8eefa);
                    tvContent.setTextColor(0xff6f747b);
                    tvPick.setTextColor(getResources().getColor(R.color.text_tit_night));
                    llPick.setBackgroundResource(R.drawable.shape_bg_29_5);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                    ivDelete.setColorFilter(getResources().getColor(R.color.text_tip_night));
                    ivShare.setColorFilter(getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting. Only the right button leads to deleteBookmark; the
     * other two callbacks do nothing.
     */
    private void showDeleteDialog(Bookmark bookmark) {
        try {
            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String string) {
                    deleteBookmark(bookmark);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String string) {
                    return false;
                }
            });
            choiceDialog.setTitle("操作提示");
            // The prompt wording depends on whether the entry is a highlight (type 1) or a note.
            if (bookmark.getType() == 1) {
                choiceDialog.setContentText1("确定删除当前标记？");
            } else {
                choiceDialog.setContentText1("确定删除当前批注？");
            }
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("删除").setTextColor(0xffff3b30);
            choiceDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void deleteBookmark(Bookmark bookmark) {
        try {
            // When offline, a network tip is shown and no request is sent.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds the op=delannotation request from the bookmark's own product id
                        // and annotation id.
                        String url = new StringBuffer(MyApplication.getMyApplication().getString(R.string.app_product_api_host))
                                .append("/ajax/eproduct.ashx?").append(CommClass.urlparam)
                                .append("&op=delannotation").append("&productid=").append(String.valueOf(bookmark.getProductID()))
                                .append("&annotationid=").append(String.valueOf(bookmark.getAnnotationID()))
                                .toString();
                        String json = RequestServerUtil.GetDataStringWithHost(url, true);
                        // ***** 数据判断
                        if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }
                        // ***** json解析
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // The status is handled on the UI thread because the success path changes
                        // modelList and the adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (status == 1) {
                                        ShowTiShi("删除成功", 3000);
                                        // Removes only the first row whose annotation id matches,
                                        // and then stops scanning.
                                        for (int i = 0; i < modelList.size(); i++) {
                                            if (bookmark.getAnnotationID() == modelList.get(i).getAnnotationID()) {
                                                modelList.remove(i);
                                                break;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Tells other subscribers about the deletion through
                                        // EventBus, with event code 49, the product id as data and
                                        // the remaining row count as arg1.
                                        EventBus.getDefault().post(
                                                new EventModel.Builder<>()
                                                        .bindData(myAnnotationModel.getProductID())
                                                        .bindEventCode(49)
                                                        .bindArg1(modelList.size())
                                                        .build()
                                        );
                                        // When the last annotation is gone, the screen closes
                                        // rather than showing an empty list.
                                        if (modelList.size() == 0) {
                                            finish();
                                        }
                                    } else if (status == -1) {
                                        // Status -1 is reported as a failed delete, and the row
                                        // stays.
                                        ShowTiShi("删除失败", 3000);
                                    } else if (status == 10001) {
                                        // Status 10001 carries a server message, which is
                                        // percent-decoded and shown as it is.
                                        String message = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(message, 3000);
                                    } else {
                                        // Any other status falls back to the generic network tip.
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Exceptions during the request or parsing are reported on the UI thread
                        // with the same network tip.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the book's share details and opens ShareImageActivity with them, together with the
     * selected bookmark's text.
     */
    private void share(Bookmark bookmark) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        // The loading view is shown here. The UI callback, the empty-response path and the
        // exception path below each hide it again.
        layout_rel_loading.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is made per product, op=getshareinfo. The bookmark adds its own
                    // content only when the share screen is started.
                    String url = getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam
                            + "&op=getshareinfo&productid=" + myAnnotationModel.getProductID();
                    // Uses the guest-capable request helper, unlike the list and delete calls
                    // above.
                    String json = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                    // An empty body or "-2000" hides the loading view and shows the network tip
                    // without opening the share screen.
                    if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                // Status -100 shows the network tip, and 10001 shows the server's
                                // message. Any other status just hides the loading view.
                                if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == 1) {
                                    jsonObject.getString("productid");
                                    // The name and author are percent-decoded; the photo and share
                                    // URL are passed on as received.
                                    String productName = Uri.decode(jsonObject.getString("productname"));
                                    String productPhoto = jsonObject.getString("productphoto");
                                    String productAuthor = Uri.decode(jsonObject.getString("productauthor"));
                                    String productShareUrl = jsonObject.getString("productshareurl");
                                    Uri.decode(jsonObject.getString("appintroduction"));
                                    // Book details come from the response, while content, signText
                                    // and chapter come from the bookmark that was tapped.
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
                                } else if (status == 10001) {
                                    String message = Uri.decode(jsonObject.getString("message"));
                                    ShowTiShi(message, 3000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure while requesting or parsing hides the loading view and shows the
                    // network tip on the UI thread.
                    runOnUiThread(() -> {
                        layout_rel_loading.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    });
                }
            }
        });
    }
}
