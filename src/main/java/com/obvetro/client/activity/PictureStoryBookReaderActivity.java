/*
 * Shows a picture book as a snapping RecyclerView of pages. The content is requested in a Runnable
 * passed to MyApplication.executeInThreadPool, and runOnUiThread hands it to showBook, which
 * either builds the reader or shows a retry frame. The current page lives in currentIndex: the
 * page scroll listener updates it, and showProgress mirrors it into the seek bar, the page label
 * and the previous and next buttons. A settings panel changes screen orientation, scroll
 * direction, image scaling and an auto-turn interval, driven by a Handler that reschedules itself.
 * Closing goes through checkClose, which may offer to add the book to favorites. A share dialog
 * and an EventBus round trip let the user send the book to chosen users.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.PictureStoryBookCatalogAdapter;
import com.obvetro.client.adapter.PictureStoryBookPageAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.PictureStoryBookModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RecordReadTimeUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.SnapPageScrollListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds the reader state for one book opened from an Intent. Nearly every UI step is wrapped in a
 * try/catch that only prints the stack trace, so a failure leaves the screen in whatever state it
 * had reached.
 */
public class PictureStoryBookReaderActivity extends ActivityBase {
    /**
     * Product id from the Intent, default 0. It goes into each server request in this class and is
     * copied into the model and the recent-read record.
     */
    private int productID;
    private String bookName;
    /**
     * When true, closing finishes at once without the favorite prompt. A successful addFavorite
     * sets it to true.
     */
    private boolean isFavorite;
    /**
     * Created only in showBook's success path. The turn-direction handlers and refreshSettingUI
     * read it, so they depend on the book having loaded.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Intent extra with default 1. It is sent as the type query parameter and stored on both the
     * model and the recent-read record.
     */
    private int trialType;
    /**
     * Null until startRecord succeeds. onDestroy and onPageSelected check for null before using
     * it.
     */
    private RecordReadTimeUtil recordReadTimeUtil;
    /**
     * Null until a response parses. After a failed retry it keeps its earlier value, and showBook
     * checks its status again.
     */
    private PictureStoryBookModel pictureStoryBookModel;
    /**
     * Created in showBook on success. Its item count bounds the next button, the seek-bar clamp,
     * the catalog fallback and the auto-turn.
     */
    private PictureStoryBookPageAdapter pictureStoryBookPageAdapter;
    /**
     * Zero-based adapter position; showProgress displays it plus one. It only changes in
     * showBook's catalog lookup and in onPageSelected.
     */
    private int currentIndex;//记录的是当前的数据索引
    /**
     * Catalog entry to open at. If no item has this id, currentIndex keeps its previous value,
     * which is 0 on first load.
     */
    private int catalogID;
    /**
     * Orientation choice: 1 is portrait, 2 is sensor landscape and 3 is unspecified.
     * refreshSettingUI maps these three values onto the direction options.
     */
    private int directionSetting;
    /**
     * Seconds between automatic turns, where 0 means off. Only 0, 2, 4 and 8 are ever assigned,
     * which matches the cases in refreshSettingUI.
     */
    private int turnPageInterval;
    /**
     * Settings panel views. They are looked up again each time onTvTabSettingClicked inflates the
     * panel, so they stay null until the panel is first opened.
     */
    private TextView tvDirectionAuto;
    private TextView tvDirectionHorizontal;
    private TextView tvDirectionVertical;
    private TextView tvTurnPageTop;
    private TextView tvTurnPageLeft;
    private TextView tvStretchingOn;
    private TextView tvStretchingOff;
    private TextView tvTurnPageAutoSlow;
    private TextView tvTurnPageAutoNormal;
    private TextView tvTurnPageAutoFast;
    private TextView tvTurnPageAutoOff;

    /**
     * Zeroes the interval and drops any queued turn message so no page turn runs after
     * destruction. Even if a message did arrive, handleMessage returns when the interval is 0. The
     * read-time recorder is then destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            turnPageInterval = 0;
            handlerTurnPageAuto.removeMessages(1);
            if (recordReadTimeUtil != null) {
                recordReadTimeUtil.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Bound by ButterKnife.bind in initView; these fields are null before that call.
     */
    @BindView(R.id.rl_operate)
    RelativeLayout rlOperate;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.btn_last)
    ImageView btnLast;
    @BindView(R.id.btn_next)
    ImageView btnNext;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.rv_reader)
    RecyclerView rvReader;
    @BindView(R.id.btn_share)
    ImageButton btnShare;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_tab_progress)
    TextView tvTabProgress;
    @BindView(R.id.tv_tab_catalog)
    TextView tvTabCatalog;
    @BindView(R.id.tv_tab_setting)
    TextView tvTabSetting;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.fl_reader)
    FrameLayout flReader;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    /**
     * initView must run first, because it sets the content view and binds the fields that initData
     * and showBook use. overridePendingTransition(0, 0) suppresses the opening animation, matching
     * finish().
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        initView();
        initData();
    }

    private void initData() {
        try {
            // Extras are read with defaults: trialType 1, productID 0, isFavorite false and
            // catalogID 0. bookName may be null if the extra is absent.
            trialType = getIntent().getIntExtra("trialType", 1);
            bookName = getIntent().getStringExtra("bookName");
            productID = getIntent().getIntExtra("productID", 0);
            isFavorite = getIntent().getBooleanExtra("isFavorite", false);
            catalogID = getIntent().getIntExtra("catalogID", 0);
            txtTit.setText(bookName);
            // Offline, showBook runs with the model still null, so it goes straight to the
            // load-failure frame and its retry handler.
            if (NetworkManager.isConnection()) {
                getData();
            } else {
                showBook();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading view and requests the reading content off the UI thread. The finally block
     * always hands control back to showBook on the UI thread, whether the request succeeded,
     * returned nothing or threw.
     */
    private void getData() {
        try {
            llLoading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil
                                .GetDataStringWithHost(getString(R.string.app_product_api_host) +
                                        "/ajax/eproduct.ashx?"
                                        + CommClass.urlparam
                                        + "&op=getreadcontent&productid=" + productID + "&type=" + trialType, true);
                        // An empty body or the -2000 marker leaves the model as it was, which is
                        // null on first load. showBook then treats the load as a failure.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            // fastjson maps the body onto PictureStoryBookModel. A parse exception
                            // is caught below, and the finally block still calls showBook.
                            pictureStoryBookModel = JSON.parseObject(result, PictureStoryBookModel.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBook();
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
     * Only runs when NetworkManager reports a connection; request errors are printed. showBook
     * calls it on every successful load, including loads reached through retry.
     */
    private void addReadTimesToServer() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil
                                .GetDataStringWithHost(getResources().getString(R.string.app_product_api_host) +
                                        "/ajax/eproduct.ashx?"
                                        + CommClass.urlparam
                                        + "&op=addebookreadnum&productid=" + productID, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread, either after getData or directly when offline. Status 1 builds the
     * reader; any other status, or a null model, shows the failure frame.
     */
    private void showBook() {
        try {
            if (pictureStoryBookModel != null && pictureStoryBookModel.getStatus() == 1) {
                addReadTimesToServer();
                // Both values are copied into the model before it is handed to the page adapter
                // here and to the catalog adapter later.
                pictureStoryBookModel.setProductID(productID);
                pictureStoryBookModel.setTrialType(trialType);
                // Finds the position of the requested catalog entry, and the first match wins. For
                // example, catalog ids [5, 9, 12] with catalogID 9 give currentIndex 1.
                for (int i = 0; i < pictureStoryBookModel.getCatalogItem().size(); i++) {
                    PictureStoryBookModel.CatalogItem catalogItem = pictureStoryBookModel.getCatalogItem().get(i);
                    if (catalogItem.getCatalogID() == catalogID) {
                        currentIndex = i;
                        break;
                    }
                }
                // Pages wider than tall lock the screen to sensor landscape with directionSetting
                // 2; otherwise the screen locks to portrait with 1. For example, width 1024 and
                // height 768 picks landscape.
                if (pictureStoryBookModel.getWidth() > pictureStoryBookModel.getHeight()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    directionSetting = 2;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    directionSetting = 1;
                }
                // Sizes the header and bottom bar for the orientation in the current
                // configuration, which can still differ from the one just requested.
                onOrientationChanged(this.getResources().getConfiguration().orientation);
                // Reading starts immersive, with the operate layer, header and bottom bar hidden.
                // A tap on a page brings them back through showOperation.
                rlOperate.setVisibility(View.GONE);
                layoutRelHead.setVisibility(View.GONE);
                showSystemUI(false);
                llBottom.setVisibility(View.GONE);
                llLoading.setVisibility(View.GONE);
                rvReader.setVisibility(View.VISIBLE);
                linearLayoutManager = new LinearLayoutManager(getActivity());
                // The turn direction is stored per user as the string form of a RecyclerView
                // orientation constant. With nothing stored, the reader scrolls horizontally.
                String orientationStr = SettingHelper.getInstance().ReadItem("pictureStoryBookTurnPageDirection_" + userID);
                if (TextUtils.isEmpty(orientationStr)) {
                    orientationStr = String.valueOf(RecyclerView.HORIZONTAL);
                }
                linearLayoutManager.setOrientation(Integer.parseInt(orientationStr));
                rvReader.setLayoutManager(linearLayoutManager);
                pictureStoryBookPageAdapter = new PictureStoryBookPageAdapter(getActivity(), pictureStoryBookModel);
                // Scaling is stored per user as a ScaleType enum name and defaults to
                // CENTER_INSIDE. valueOf needs the exact name that the stretching handlers store.
                String scaleTypeStr = SettingHelper.getInstance().ReadItem("pictureStoryBookScaleType_" + userID);
                if (TextUtils.isEmpty(scaleTypeStr)) {
                    scaleTypeStr = ImageView.ScaleType.CENTER_INSIDE.name();
                }
                pictureStoryBookPageAdapter.setScaleType(ImageView.ScaleType.valueOf(scaleTypeStr));
                rvReader.setAdapter(pictureStoryBookPageAdapter);
                pictureStoryBookPageAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        showOperation();
                    }
                });
                // PagerSnapHelper makes each fling or drag settle on exactly one page.
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(rvReader);
                // Jumps without animation to the entry found by the catalog lookup.
                rvReader.scrollToPosition(currentIndex);
                // The max is the catalog size while progress is 1-based. startRecord's getProgress
                // divides by this max; for example, progress 3 with max 12 reports 0.25.
                sbProgress.setMax(pictureStoryBookModel.getCatalogItem().size());
                showProgress();
                // Recording starts only after the seek bar is set up, because the recorder's
                // progress callback reads it.
                startRecord();
            } else {
                // Failure path: portrait orientation, a visible header and operate layer, system
                // bars shown, and a retry frame placed in flReader.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rlOperate.setVisibility(View.VISIBLE);
                layoutRelHead.setVisibility(View.VISIBLE);
                showSystemUI(true);
                llBottom.setVisibility(View.GONE);
                llLoading.setVisibility(View.GONE);
                rvReader.setVisibility(View.GONE);
                LoadFailUtil.showLoadFailFrame(flReader, getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry button does nothing while offline. Otherwise it removes the
                        // frame and reruns getData, which ends in showBook again.
                        if (!NetworkManager.isConnection()) {
                            return;
                        }
                        LoadFailUtil.hideLoadFailFrame(flReader);
                        getData();
                    }
                });
                // For status 10001 the server's message is also passed to ShowTiShi. Other
                // failures only show the frame.
                if (pictureStoryBookModel != null && pictureStoryBookModel.getStatus() == 10001) {
                    ShowTiShi(pictureStoryBookModel.getMessage(), 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the recent-read entry from the loaded model and wraps it in a RecordReadTimeUtil
     * whose progress is the seek bar's ratio. It needs the model to be loaded and the seek bar max
     * to be set.
     */
    private void startRecord() {
        try {
            EBookRecentReadModel eBookRecentReadModel = new EBookRecentReadModel();
            eBookRecentReadModel.setImagePath(pictureStoryBookModel.getProductPhoto());
            eBookRecentReadModel.setProductID(productID);
            eBookRecentReadModel.setProductName(pictureStoryBookModel.getBookName());
            eBookRecentReadModel.setLastReadDate(System.currentTimeMillis());
            eBookRecentReadModel.setType(trialType);
            eBookRecentReadModel.setProductAuthor(pictureStoryBookModel.getDrawing());
            eBookRecentReadModel.setProductPhoto(pictureStoryBookModel.getProductPhoto());
            eBookRecentReadModel.setProductType(5);
            recordReadTimeUtil = new RecordReadTimeUtil(eBookRecentReadModel) {
                @Override
                public double getProgress() {
                    return (double) sbProgress.getProgress() / sbProgress.getMax();
                }
            };
            recordReadTimeUtil.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the overlay on page taps. Hiding only removes rlOperate and the system bars. Showing
     * also reveals the header and bottom bar and collapses both panels, with their tabs
     * deselected.
     */
    private void showOperation() {
        try {
            if (rlOperate.getVisibility() == View.VISIBLE) {
                rlOperate.setVisibility(View.GONE);
                showSystemUI(false);
            } else {
                rlOperate.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                layoutRelHead.setVisibility(View.VISIBLE);
                showSystemUI(true);
                llProgress.setVisibility(View.GONE);
                llSetting.setVisibility(View.GONE);
                tvTabSetting.setSelected(false);
                tvTabProgress.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // The layout flags are added before setContentView. ButterKnife.bind must follow
            // setContentView so the bound views exist.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setContentView(R.layout.layout_picture_story_book_reader);
            ButterKnife.bind(this);
            initBaseUI();
            // Page changes drive all position state: currentIndex, the catalog selection flags,
            // the progress display and the stored reading progress.
            rvReader.addOnScrollListener(new SnapPageScrollListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    MLog.i("SnapPageScrollListener", "onPageScrolled = " + position + " positionOffset = " + positionOffset + " positionOffsetPixels = " + positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    MLog.i("SnapPageScrollListener", "onPageSelected = " + position);
                    currentIndex = position;
                    // Only the item at the new position is marked selected. The catalog dialog
                    // uses that flag to ignore a tap on the page already shown.
                    for (int i = 0; i < pictureStoryBookModel.getCatalogItem().size(); i++) {
                        if (i == currentIndex) {
                            pictureStoryBookModel.getCatalogItem().get(i).setSelected(true);
                        } else {
                            pictureStoryBookModel.getCatalogItem().get(i).setSelected(false);
                        }
                    }
                    showProgress();
                    // Progress is stored right after showProgress, so the recorder's getProgress
                    // reads the updated seek bar.
                    if (recordReadTimeUtil != null) {
                        recordReadTimeUtil.manualStoreProgress();
                    }
                }
            });
            sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags move the reader. showProgress's own setProgress also fires
                    // this callback, and returning here keeps it from scrolling again.
                    if (!fromUser) {
                        return;
                    }
                    // Progress is 1-based while adapter positions are 0-based, so dragging to 5
                    // targets position 4.
                    int index = progress - 1;
                    // The seek bar runs from 1 to the catalog size, but the adapter can hold fewer
                    // pages than the catalog. A position at or past the adapter's item count is
                    // replaced by the adapter's last index before scrolling.
                    if (index >= pictureStoryBookPageAdapter.getItemCount()) {
                        index = pictureStoryBookPageAdapter.getItemCount() - 1;
                    }
                    rvReader.scrollToPosition(index);
                    // Posted, so the label and buttons update after this callback has finished.
                    // showProgress's setProgress then arrives with fromUser false and does not
                    // loop back.
                    sbProgress.post(() -> showProgress());

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The selector lets each tab's text color follow the selected state that the tab
            // handlers toggle.
            ColorStateList tabTextColorStateList = getResources().getColorStateList(R.color.selector_picture_story_book_tab_text_color);
            tvTabProgress.setTextColor(tabTextColorStateList);
            tvTabSetting.setTextColor(tabTextColorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header's return button takes the same path as the back key.
     */
    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        checkClose();
    }

    @OnClick(R.id.btn_share)
    public void onBtnShareClicked() {
        share();
    }

    /**
     * Collapses the inline panels, then shows the catalog in a full-height dialog anchored to the
     * left edge.
     */
    @OnClick(R.id.tv_tab_catalog)
    public void onTvTabCatalogClicked() {
        try {
            llSetting.setVisibility(View.GONE);
            llProgress.setVisibility(View.GONE);
            tvTabSetting.setSelected(false);
            tvTabProgress.setSelected(false);
            final Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setBackgroundColor(Color.WHITE);
            dialog.setContentView(recyclerView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnimLeft);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Landscape uses a fixed 325dp width; portrait caps it at 80% of the screen width. For
            // example, if 325dp converts to 975px on a 1080px-wide screen, the width becomes
            // min(975, 864) = 864px.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DensityUtil.dip2px(getActivity(), 325);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = Math.min(DensityUtil.dip2px(getActivity(), 325), (int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            PictureStoryBookCatalogAdapter adapter = new PictureStoryBookCatalogAdapter(getActivity(), pictureStoryBookModel);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The dialog closes before any check, so tapping the current page simply
                    // dismisses it.
                    dialog.dismiss();
                    if (pictureStoryBookModel.getCatalogItem().get(position).isSelected()) {
                        return;
                    }
                    // Entries with isRead 1 jump straight to their position. Any other entry sends
                    // the reader to the last adapter page instead.
                    if (pictureStoryBookModel.getCatalogItem().get(position).getIsRead() == 1) {
                        rvReader.scrollToPosition(position);
                    } else {
                        rvReader.scrollToPosition(pictureStoryBookPageAdapter.getItemCount() - 1);
                    }
                    showProgress();
                }
            });
            recyclerView.setAdapter(adapter);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.LEFT);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the seek-bar panel and hides settings, keeping the two tabs' selected states
     * exclusive.
     */
    @OnClick(R.id.tv_tab_progress)
    public void onTvTabProgressClicked() {
        llProgress.setVisibility(View.VISIBLE);
        llSetting.setVisibility(View.GONE);
        tvTabSetting.setSelected(false);
        tvTabProgress.setSelected(true);

    }

    /**
     * Rebuilds the settings panel from scratch each time. Old views are removed, the layout for
     * the current orientation is inflated, and every listener is reattached to the new views.
     * onOrientationChanged calls this again to swap layouts while the panel is open.
     */
    @OnClick(R.id.tv_tab_setting)
    public void onTvTabSettingClicked() {
        try {
            tvTabSetting.setSelected(true);
            tvTabProgress.setSelected(false);
            llProgress.setVisibility(View.GONE);
            llSetting.removeAllViews();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LayoutInflater.from(getActivity()).inflate(R.layout.layout_picture_story_setting_lanscape, llSetting);
            } else {
                LayoutInflater.from(getActivity()).inflate(R.layout.layout_picture_story_setting, llSetting);
            }
            tvDirectionAuto = llSetting.findViewById(R.id.tv_direction_auto);
            tvDirectionAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each direction handler returns early on the current choice. Otherwise it
                    // requests the orientation, records 1, 2 or 3 in directionSetting and
                    // refreshes the highlights.
                    if (directionSetting == 3) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    directionSetting = 3;
                    refreshSettingUI();
                }
            });
            tvDirectionHorizontal = llSetting.findViewById(R.id.tv_direction_horizontal);
            tvDirectionHorizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (directionSetting == 2) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    directionSetting = 2;
                    refreshSettingUI();
                }
            });
            tvDirectionVertical = llSetting.findViewById(R.id.tv_direction_vertical);
            tvDirectionVertical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (directionSetting == 1) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    directionSetting = 1;
                    refreshSettingUI();
                }
            });
            tvTurnPageTop = llSetting.findViewById(R.id.tv_turn_page_top);
            tvTurnPageTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the layout manager's orientation in place. The key string written
                    // here is the same one showBook reads through SettingHelper at load.
                    if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                        return;
                    }
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    sh.WriteItem("pictureStoryBookTurnPageDirection_" + userID, Integer.toString(RecyclerView.VERTICAL));
                    refreshSettingUI();
                }
            });
            tvTurnPageLeft = llSetting.findViewById(R.id.tv_turn_page_left);
            tvTurnPageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                        return;
                    }
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    sh.WriteItem("pictureStoryBookTurnPageDirection_" + userID, Integer.toString(RecyclerView.HORIZONTAL));
                    refreshSettingUI();
                }
            });
            tvTurnPageAutoSlow = llSetting.findViewById(R.id.tv_turn_page_auto_slow);
            tvTurnPageAutoSlow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each speed cancels any pending turn before scheduling the first one, so
                    // switching speeds never leaves two message chains running. For example, slow
                    // schedules the first turn after 8 × 1000 = 8000 ms.
                    turnPageInterval = 8;
                    handlerTurnPageAuto.removeMessages(1);
                    handlerTurnPageAuto.sendEmptyMessageDelayed(1, turnPageInterval * 1000);
                    refreshSettingUI();
                }
            });
            tvTurnPageAutoNormal = llSetting.findViewById(R.id.tv_turn_page_auto_normal);
            tvTurnPageAutoNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnPageInterval = 4;
                    handlerTurnPageAuto.removeMessages(1);
                    handlerTurnPageAuto.sendEmptyMessageDelayed(1, turnPageInterval * 1000);
                    refreshSettingUI();
                }
            });
            tvTurnPageAutoFast = llSetting.findViewById(R.id.tv_turn_page_auto_fast);
            tvTurnPageAutoFast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnPageInterval = 2;
                    handlerTurnPageAuto.removeMessages(1);
                    handlerTurnPageAuto.sendEmptyMessageDelayed(1, turnPageInterval * 1000);
                    refreshSettingUI();
                }
            });
            tvTurnPageAutoOff = llSetting.findViewById(R.id.tv_turn_page_auto_off);
            tvTurnPageAutoOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Off sets the interval to 0 and removes the pending message; handleMessage
                    // also stops when it sees 0.
                    turnPageInterval = 0;
                    handlerTurnPageAuto.removeMessages(1);
                    refreshSettingUI();
                }
            });
            tvStretchingOn = llSetting.findViewById(R.id.tv_stretching_on);
            tvStretchingOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stretching switches between FIT_XY and CENTER_INSIDE. notifyDataSetChanged
                    // rebinds the pages so the new scale type appears, and the enum name is
                    // written under the key showBook reads.
                    if (pictureStoryBookPageAdapter.getScaleType() == ImageView.ScaleType.FIT_XY) {
                        return;
                    }
                    pictureStoryBookPageAdapter.setScaleType(ImageView.ScaleType.FIT_XY);
                    pictureStoryBookPageAdapter.notifyDataSetChanged();
                    sh.WriteItem("pictureStoryBookScaleType_" + userID, pictureStoryBookPageAdapter.getScaleType().name());
                    refreshSettingUI();
                }
            });
            tvStretchingOff = llSetting.findViewById(R.id.tv_stretching_off);
            tvStretchingOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureStoryBookPageAdapter.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                        return;
                    }
                    pictureStoryBookPageAdapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    pictureStoryBookPageAdapter.notifyDataSetChanged();
                    sh.WriteItem("pictureStoryBookScaleType_" + userID, pictureStoryBookPageAdapter.getScaleType().name());
                    refreshSettingUI();
                }
            });
            // Runs only after every settings view has been found, because refreshSettingUI touches
            // all of them.
            refreshSettingUI();
            llSetting.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs every option's selected state with the current fields. It returns early when the panel
     * has never been inflated, which covers callers such as the share runnables that can run
     * before the settings tab was opened.
     */
    private void refreshSettingUI() {
        try {
            if (llSetting.getChildCount() == 0) {
                return;
            }
            // A directionSetting outside 1 to 3, such as 0 before any load, matches no case and
            // leaves the direction options unchanged.
            switch (directionSetting) {
                case 1:
                    tvDirectionAuto.setSelected(false);
                    tvDirectionHorizontal.setSelected(false);
                    tvDirectionVertical.setSelected(true);
                    break;
                case 2:
                    tvDirectionAuto.setSelected(false);
                    tvDirectionHorizontal.setSelected(true);
                    tvDirectionVertical.setSelected(false);
                    break;
                case 3:
                    tvDirectionAuto.setSelected(true);
                    tvDirectionHorizontal.setSelected(false);
                    tvDirectionVertical.setSelected(false);
                    break;
            }
            if (linearLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                tvTurnPageTop.setSelected(true);
                tvTurnPageLeft.setSelected(false);
            } else {
                tvTurnPageTop.setSelected(false);
                tvTurnPageLeft.setSelected(true);
            }
            if (pictureStoryBookPageAdapter.getScaleType() == ImageView.ScaleType.FIT_XY) {
                tvStretchingOn.setSelected(true);
                tvStretchingOff.setSelected(false);
            } else {
                tvStretchingOn.setSelected(false);
                tvStretchingOff.setSelected(true);
            }
            // An interval other than 0, 2, 4 or 8 matches no case and leaves the speed options as
            // they were.
            switch (turnPageInterval) {
                case 0:
                    tvTurnPageAutoSlow.setSelected(false);
                    tvTurnPageAutoNormal.setSelected(false);
                    tvTurnPageAutoFast.setSelected(false);
                    tvTurnPageAutoOff.setSelected(true);
                    break;
                case 2:
                    tvTurnPageAutoSlow.setSelected(false);
                    tvTurnPageAutoNormal.setSelected(false);
                    tvTurnPageAutoFast.setSelected(true);
                    tvTurnPageAutoOff.setSelected(false);
                    break;
                case 4:
                    tvTurnPageAutoSlow.setSelected(false);
                    tvTurnPageAutoNormal.setSelected(true);
                    tvTurnPageAutoFast.setSelected(false);
                    tvTurnPageAutoOff.setSelected(false);
                    break;
                case 8:
                    tvTurnPageAutoSlow.setSelected(true);
                    tvTurnPageAutoNormal.setSelected(false);
                    tvTurnPageAutoFast.setSelected(false);
                    tvTurnPageAutoOff.setSelected(false);
                    break;
            }
            // Applied after the selected flags, so each text color follows its option's selected
            // state.
            ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_picture_story_book_setting_text_color);
            tvDirectionAuto.setTextColor(colorStateList);
            tvDirectionHorizontal.setTextColor(colorStateList);
            tvDirectionVertical.setTextColor(colorStateList);
            tvTurnPageLeft.setTextColor(colorStateList);
            tvTurnPageTop.setTextColor(colorStateList);
            tvStretchingOn.setTextColor(colorStateList);
            tvStretchingOff.setTextColor(colorStateList);
            tvTurnPageAutoSlow.setTextColor(colorStateList);
            tvTurnPageAutoNormal.setTextColor(colorStateList);
            tvTurnPageAutoFast.setTextColor(colorStateList);
            tvTurnPageAutoOff.setTextColor(colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In both orientations the header is the status bar height plus 44dp. Portrait adds
     * getNavigationBarHeight to the 60dp bottom bar and clears the share button's right margin.
     * Landscape keeps the bar at 60dp and uses getNavigationBarHeight as the share button's right
     * margin.
     */
    private void onOrientationChanged(int orientation) {
        try {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int navigationBarHeight;
                int llHeight;
                int topMargin;
                int headHeight = CommClass.getStatusBarHeight(getApplicationContext()) + DensityUtil.dip2px(getApplicationContext(), (float) 44);
                layoutRelHead.getLayoutParams().height = headHeight;
                navigationBarHeight = CommClass.getNavigationBarHeight(getActivity());
                // For example, if getNavigationBarHeight returns 126 and 60dp converts to 180px,
                // the portrait bottom bar is 306px tall.
                llHeight = navigationBarHeight + DensityUtil.dip2px(getApplicationContext(), (float) 60);
                llBottom.getLayoutParams().height = llHeight;
                RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) btnShare.getLayoutParams();
                topMargin = 0;
                shareLayoutParams.rightMargin = topMargin;
                btnShare.setLayoutParams(shareLayoutParams);
            } else {
                int headHeight = CommClass.getStatusBarHeight(getApplicationContext()) + DensityUtil.dip2px(getApplicationContext(), (float) 44);
                layoutRelHead.getLayoutParams().height = headHeight;
                int llHeight = DensityUtil.dip2px(getApplicationContext(), (float) 60);
                llBottom.getLayoutParams().height = llHeight;
                RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) btnShare.getLayoutParams();
                shareLayoutParams.rightMargin = CommClass.getNavigationBarHeight(getActivity());
                btnShare.setLayoutParams(shareLayoutParams);
            }
            // An open settings panel is rebuilt so its portrait or landscape layout matches the
            // new orientation.
            if (llSetting.getVisibility() == View.VISIBLE) {
                onTvTabSettingClicked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            int orientation = newConfig.orientation;
            MLog.i("onConfigurationChanged", "orientation=" + orientation);
            onOrientationChanged(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches keep system-bar background drawing on and translucent status off, and differ
     * only in the visibility flags. Hiding adds the fullscreen and hide-navigation flags.
     * IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing those flags.
     */
    private void showSystemUI(boolean isShow) {
        if (isShow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        CommClass.showStatusBar(getActivity(), isShow);
    }

    /**
     * Ignored on the first page; otherwise it smooth-scrolls one page back. currentIndex is not
     * changed here, because only onPageSelected sets it after a scroll.
     */
    @OnClick(R.id.btn_last)
    public void onBtnLastClicked() {
        if (currentIndex == 0) {
            return;
        }
        rvReader.smoothScrollToPosition(currentIndex - 1);
    }

    /**
     * Derives the 1-based page number from currentIndex, clamps it to the adapter's item count,
     * then updates the seek bar, label and buttons. For example, currentIndex 4 with 10 items
     * shows page 5 and enables both buttons, while currentIndex 9 disables next.
     */
    private void showProgress() {
        try {
            int progress = currentIndex + 1;
            if (progress > pictureStoryBookPageAdapter.getItemCount()) {
                progress = pictureStoryBookPageAdapter.getItemCount();
            }
            // Skips redundant calls. When setProgress does run, its callback sees fromUser false
            // and does not scroll.
            if (sbProgress.getProgress() != progress) {
                sbProgress.setProgress(progress);
            }
            // The label shows the clamped page number against the model's getPageTotal, not
            // against the adapter count.
            StringBuffer stringBuffer = new StringBuffer().append("第").append(Integer.toString(progress)).append("页").append("/共").append(pictureStoryBookModel.getPageTotal()).append("页");
            tvChapter.setText(stringBuffer);
            if (currentIndex == 0) {
                btnLast.setAlpha(0.3f);
                btnLast.setEnabled(false);
            } else {
                btnLast.setAlpha(1f);
                btnLast.setEnabled(true);
            }
            // The last adapter position disables next. It is the same position that the seek-bar
            // clamp and the catalog fallback target.
            if (currentIndex == pictureStoryBookPageAdapter.getItemCount() - 1) {
                btnNext.setAlpha(0.3f);
                btnNext.setEnabled(false);
            } else {
                btnNext.setAlpha(1f);
                btnNext.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No exit animation, matching the zero transition in onCreate.
     */
    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * Mirrors onBtnLastClicked and is bounded by the adapter's last position.
     */
    @OnClick(R.id.btn_next)
    public void onBtnNextClicked() {
        if (currentIndex == pictureStoryBookPageAdapter.getItemCount() - 1) {
            return;
        }
        rvReader.smoothScrollToPosition(currentIndex + 1);
    }

    /**
     * Back goes through the same layered close as the header's return button.
     */
    @Override
    public void onBackPressed() {
        checkClose();
    }

    /**
     * Back closes layers in order: the settings panel, then the progress panel, then the activity.
     * With userID equal to "0" or a book already a favorite it finishes at once; otherwise it
     * offers to add the book to favorites.
     */
    private void checkClose() {
        try {
            if (llSetting.getVisibility() == View.VISIBLE) {
                llSetting.setVisibility(View.GONE);
                tvTabSetting.setSelected(false);
            } else if (llProgress.getVisibility() == View.VISIBLE) {
                llProgress.setVisibility(View.GONE);
                tvTabProgress.setSelected(false);
            } else {
                if (userID.equals("0") || isFavorite) {
                    finish();
                    return;
                }
                ChoiceDialog dialog = new ChoiceDialog(getActivity()) {
                    // The back key inside the dialog finishes the activity before the dialog's
                    // default key handling runs.
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        switch (keyCode) { // 按返回键进入到下边的逻辑中
                            case KeyEvent.KEYCODE_BACK:
                                finish();
                                break;
                            default:
                                break;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                };
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String fragmentID) {
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String fragmentID) {
                        addFavorite();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                dialog.setTitle("喜欢本书就加入馆藏吧");
                dialog.setContentText1("下次阅读更方便");
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("加入馆藏").setTextColor(0xFF0DAD51);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, it shows a notice and finishes without adding. Online, it shows a loading dialog,
     * sends the favorite request off the UI thread and handles the status on the UI thread.
     */
    private void addFavorite() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                finish();
                return;
            }
            setProgressDialogContents("处理中", "加入失败", "加入成功");
            showProgressDialog(MyProgressDialog.STATE.loading);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = RequestServerUtil
                                .GetDataStringWithHost(getString(R.string.app_product_api_host) +
                                        "/ajax/mybook.ashx?"
                                        + CommClass.urlparam
                                        + "&op=favoriteproduct&productid=" + productID, true);
                        // An empty body or -2000 only hides the dialog, and the activity stays
                        // open.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject json = new JSONObject(result);
                            final int status = json.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        hideProgressDialog();
                                        switch (status) {
                                            // Success marks the book a favorite, posts an
                                            // EventModel with code 33, and finishes after 2000 ms
                                            // through MyApplication.handlerRefreshUI.
                                            case 1:
                                                isFavorite = true;
                                                MyApplication.handlerRefreshUI.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finish();
                                                    }
                                                }, 2000);
                                                EventBus.getDefault().post(new EventModel<>(33));
                                                break;
                                            // Statuses -100 and 10001 show a notice and leave the
                                            // activity open; any other status only closes the
                                            // dialog.
                                            case -100:
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 10001:
                                                String message = Uri.decode(json.getString("message"));
                                                ShowTiShi(message, 3000);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            hideProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A thrown request or JSON error still closes the loading dialog on the UI
                        // thread.
                        runOnUiThread(() -> hideProgressDialog());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a click stat, then fetches share info off the UI thread. The share button stays
     * disabled while the request runs and is re-enabled on every outcome: empty reply, any parsed
     * status, or an exception.
     */
    private void share() {
        ClickStatUtil.stat("56-1-10");
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        btnShare.setEnabled(false);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String params = "";
                    String result = RequestServerUtil.GetDataStringSupportPostGuest(getString(R.string.app_product_api_host) +
                            "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getshareinfo&productid=" + productID, params, true);
                    // An empty reply or -2000 re-enables the button and shows the network notice
                    // without parsing.
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnShare.setEnabled(true);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                        return;
                    }
                    JSONObject jObj;
                    jObj = new JSONObject(result);
                    final int status = jObj.getInt("status");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                btnShare.setEnabled(true);
                                switch (status) {
                                    case 1:
                                        String productID = jObj.getString("productid");
                                        final String productName = Uri.decode(jObj.getString("productname"));
                                        final String productPhoto = jObj.getString("productphoto");
                                        final String productAuthor = Uri.decode(jObj.getString("productauthor"));
                                        final String productShareUrl = jObj.getString("productshareurl");
                                        final String appIntroduction = Uri
                                                .decode(jObj.getString("appintroduction"));
                                        // readnum is optional and defaults to 0 when absent.
                                        final int finalReadNum = jObj.has("readnum") ? jObj.getInt("readnum") : 0;
                                        Runnable wxFriendsRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                // On SDK 26 and 27 a reader not set to portrait is
                                                // switched to portrait before ShareImageActivity
                                                // opens. directionSetting is updated too, so the
                                                // settings highlights stay in sync.
                                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ||
                                                        Build.VERSION.SDK_INT == 27) {
                                                    if (directionSetting != 1) {
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        directionSetting = 1;
                                                        refreshSettingUI();
                                                    }
                                                }
                                                Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                                intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                                                intent.putExtra("type", "book");
                                                intent.putExtra("coverPath", productPhoto);
                                                intent.putExtra("bookName", productName);
                                                intent.putExtra("authorName", productAuthor);
                                                intent.putExtra("content", appIntroduction);
                                                intent.putExtra("url", productShareUrl);
                                                intent.putExtra("readNum", finalReadNum);
                                                intent.putExtra("bookType", 5);
                                                startActivity(intent);
                                            }
                                        };

                                        // Same as wxFriendsRunnable except that
                                        // SHARE_MEDIA.WEIXIN_CIRCLE is passed as the media.
                                        Runnable wxCirclerunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ||
                                                        Build.VERSION.SDK_INT == 27) {
                                                    if (directionSetting != 1) {
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        directionSetting = 1;
                                                        refreshSettingUI();
                                                    }
                                                }
                                                Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                                intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                                                intent.putExtra("type", "book");
                                                intent.putExtra("coverPath", productPhoto);
                                                intent.putExtra("bookName", productName);
                                                intent.putExtra("authorName", productAuthor);
                                                intent.putExtra("content", appIntroduction);
                                                intent.putExtra("url", productShareUrl);
                                                intent.putExtra("readNum", finalReadNum);
                                                intent.putExtra("bookType", 5);
                                                startActivity(intent);
                                            }
                                        };
                                        CustomShareDialog606.Builder builder = new CustomShareDialog606.Builder(getActivity());
                                        builder.registerShareToWeixin(wxFriendsRunnable);
                                        builder.registerShareToWeixinCirlce(wxCirclerunnable);
                                        // QQ, Qzone and Sina go through ShareRunnable with the
                                        // title, introduction, link and cover, while the two
                                        // WEIXIN entries open ShareImageActivity with the fuller
                                        // set of extras.
                                        builder.registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, productName, appIntroduction,
                                                productShareUrl, productPhoto));
                                        builder.registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, productName, appIntroduction,
                                                productShareUrl, productPhoto));
                                        builder.registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, productName, appIntroduction,
                                                productShareUrl, productPhoto));
                                        // Opens AddressListActivity with a fresh request code
                                        // taken from the current time. onRequestUserList only
                                        // accepts the event that carries that code back.
                                        builder.registerShareToFriend(() -> {
                                            ClickStatUtil.stat("56-1-11");
                                            Intent intent = new Intent(getActivity(), AddressListActivity.class);
                                            intent.putExtra("requestUserList", true);
                                            shareToLibraryRequestCode = System.currentTimeMillis();
                                            intent.putExtra("requestCode", shareToLibraryRequestCode);
                                            startActivity(intent);
                                        });
                                        builder.build().show();
                                        break;
                                    case -100:
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        break;
                                    case 10001:
                                        String message = Uri.decode(jObj.getString("message"));
                                        ShowTiShi(message, 3000);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> btnShare.setEnabled(true));
                }
            }
        });
    }

    /**
     * Delivered on the main thread. Only code 54 with arg1 equal to shareToLibraryRequestCode
     * passes the user ids on; other events, including replies to an older request code, are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel) {

        try {
            int eventCode = eventModel.getEventCode();
            switch (eventCode) {
                case 54:
                    if (shareToLibraryRequestCode == eventModel.getArg1()) {
                        shareBookToFriend(eventModel.getData());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the product to the chosen users as a comma-joined id list. An empty list reopens the
     * picker with a new request code, so only the next reply matches.
     */
    private void shareBookToFriend(List<String> touserids) {
        //推荐图书到朋友
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            return;
        }
        if (CommClass.isEmptyList(touserids)) {
            Intent intent = new Intent(getContext(), AddressListActivity.class);
            intent.putExtra("requestUserList", true);
            shareToLibraryRequestCode = System.currentTimeMillis();
            intent.putExtra("requestCode", shareToLibraryRequestCode);
            startActivity(intent);
            return;
        }
        if (!NetworkManager.isConnection()) {
            EventBus.getDefault().post(new EventModel<>(55, -1000));
            return;
        }
        // Joins the ids with commas and no trailing comma; for example, ["12", "34"] becomes
        // "12,34".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < touserids.size(); i++) {
            stringBuffer.append(touserids.get(i));
            if (i != touserids.size() - 1) {
                stringBuffer.append(",");
            }
        }
        // POST to the share endpoint with op, productid and touserid added through addGetParam,
        // plus postUserCode(UserCodeValue).
        HttpUtil.Builder.create().post(getString(R.string.app_Resaveart_api_host) + "/ajax/share.ashx").addGetParam("op", "sharebooktofriend").addGetParam("productid", String.valueOf(productID)).addGetParam("touserid", stringBuffer.toString()).postUserCode(UserCodeValue).build().execute(new HttpUtil.CallBack() {
            @Override
            public void onSuccess(int i, String response, int requestID) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final int status = jsonObject.getInt("status");

                    // Each parsed response posts event 55 carrying the status. Status 10001 adds
                    // the decoded message as str1, and status 1 also shows a success dialog that
                    // hides after 2000 ms.
                    EventModel.Builder builder = new EventModel.Builder().bindEventCode(55).bindData(status);

                    switch (status) {
                        case 1:
                            setProgressDialogContents("正在处理中", "分享失败", "分享成功");
                            showProgressDialog(MyProgressDialog.STATE.success);
                            handlerTiShi.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            }, 2000);
                            break;
                        case 10001:
                            String message = Uri.decode(jsonObject.getString("message"));
                            builder.bindStr1(message);
                            break;
                    }
                    EventBus.getDefault().post(builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, int requestID, String errorMessage) {
                // Transport errors post event 55 with -2000 in place of a status.
                EventBus.getDefault().post(new EventModel<>(55, -2000));
            }
        });
    }

    /**
     * Time-based code that matches the address-list reply to the latest request; it stays 0 until
     * a share to users starts.
     */
    long shareToLibraryRequestCode;

    /**
     * Captures one share target and its content. run checks the connection again at tap time, then
     * passes null as the first argument to UmShareUtil.shareGiveBookDistribute.
     */
    private class ShareRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public ShareRunnable(SHARE_MEDIA shareMedia, String title, String text, String url, String imageUrl) {
            this.shareMedia = shareMedia;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试");
                return;
            }
            UmShareUtil umShareUtil = new UmShareUtil(getActivity());
            umShareUtil.shareGiveBookDistribute(
                    null, shareMedia, title, text, url,
                    imageUrl);
        }
    }

    //自动翻页
    private Handler handlerTurnPageAuto = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each message turns one page unless the reader is already on the last, then schedules
            // the next message. At the last page it keeps rescheduling without scrolling until the
            // interval becomes 0 or the messages are removed.
            if (msg.what == 1) {
                if (turnPageInterval <= 0) {
                    return;
                }
                // For example, with interval 4 and 10 pages, from index 3 it scrolls to 4 now and
                // posts the next turn 4000 ms later.
                if (currentIndex < pictureStoryBookPageAdapter.getItemCount() - 1) {
                    rvReader.smoothScrollToPosition(currentIndex + 1);
                }
                handlerTurnPageAuto.sendEmptyMessageDelayed(1, turnPageInterval * 1000);
            }
        }
    };
}
