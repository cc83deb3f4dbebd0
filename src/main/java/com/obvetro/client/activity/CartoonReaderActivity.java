/*
 * Runs a full-screen reader for a paged picture book: it loads the book from the server, shows its
 * pages in a ViewPager, and overlays a tap-toggled operation panel with catalog, brightness,
 * eye-cover, page-turn, orientation, stretch and zoom controls. Control runs onCreate, then
 * initView to bind views and wire the pager and catalog, then initData to read intent extras and
 * the saved page, then getData on a pool thread, then showBook on the UI thread. Every page change
 * passes through pageSelected, which keeps currentIndex, the model's current page, the saved
 * index, the bookmark button and the progress bar in step. The panel is re-inflated by
 * onOrientationChanged, so its view fields are replaced each time and exist only after that first
 * call. Leaving may offer to add the book to the user's collection, and sharing fetches share data
 * before opening a share dialog.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.CartoonCatalogView;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.CartoonReaderAdapterForViewPager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CartoonBookmarkController;
import com.obvetro.client.model.CartoonBookmarkModel;
import com.obvetro.client.model.CartoonModel;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RecordReadTimeUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickWithXyListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Views with BindView live in the activity layout and are bound once, while the plain private view
 * fields further down point into the operation panel and are looked up again after each inflation.
 * The class listens for page taps with coordinates so that onItemClick can turn a tap into
 * previous page, panel or next page.
 */
public class CartoonReaderActivity extends ActivityBase implements OnItemClickWithXyListener {
    @BindView(R.id.fl_reader)
    FrameLayout flReader;
    @BindView(R.id.fl_container_operate)
    FrameLayout flContainerOperate;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Its positions index cartoonModel.getCatalogItem(), since pageSelected reads that list with
     * the position the pager reports, and currentIndex holds the same position.
     */
    @BindView(R.id.rv_reader)
    ViewPager rvReader;
    /**
     * Shown while scEyeProtect is checked and hidden when it is unchecked; the switch's listener
     * sets this on every change, including the one caused when refreshSettingUI restores the saved
     * setting.
     */
    @BindView(R.id.v_eye_cover)
    View vEyeCover;
    //data
    private long productID;
    /**
     * Comes from the intent, default false. When false and the user is logged in (userID not "0"),
     * checkClose asks about adding to the collection before leaving; a successful addFavorite sets
     * it to true.
     */
    private boolean isFavorite;
    private String bookName;
    /**
     * Intent extra with default 1; it is sent as the type parameter of the content request, copied
     * into the model and the recent-read record, and passed as producttype to the details screen.
     */
    private int trialType;
    /**
     * Pager position of the page on screen. It starts as the saved index (or 0), may be replaced
     * in showBook by the position of a requested catalogID, and is then updated by pageSelected;
     * the reading-progress callback reads it live.
     */
    private int currentIndex;
    /**
     * Created in initData with the current userID; bookmarks are looked up, added and removed by
     * product ID plus catalog ID.
     */
    private CartoonBookmarkController cartoonBookmarkController;
    /**
     * Stays null until a response is parsed in getData; showBook treats null, or any status other
     * than 1, as a failed load, and most page and panel handlers assume it is set.
     */
    private CartoonModel cartoonModel;
    private CartoonReaderAdapterForViewPager cartoonReaderAdapter;
    /**
     * Orientation choice: 1 is portrait, 2 is sensor landscape and 3 is unspecified (auto), the
     * same numbers the direction radio group writes under pictureStoryBookScreenDirection.
     */
    private int directionSetting;
    /**
     * Timestamp assigned each time the friend picker is opened; onRequestUserList only acts on a
     * reply whose arg1 equals it, so a reply from an earlier picker launch is ignored.
     */
    long shareToLibraryRequestCode;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    /**
     * Created by startRecord only after a successful load, which is why pageSelected and onDestroy
     * check it for null first.
     */
    private RecordReadTimeUtil recordReadTimeUtil;
    @BindView(R.id.pictureStoryBookCatalogView)
    CartoonCatalogView cartoonCatalogView;
    /**
     * Every field from here to the end of the list is reassigned by initOperateView from the
     * freshly inflated portrait or landscape panel.
     */
    private LinearLayout llOperate;
    private AutoAlphaImageButton btnReturn;
    private LinearLayout llBottom;
    private LinearLayout llSetting;
    private LinearLayout llLight;
    private LinearLayout llProgress;
    private RelativeLayout layoutRelHead;
    private RelativeLayout layoutRelReturn;
    private ImageButton btnToDetail;
    private ImageButton btnMark;
    private ImageButton btnToComment;
    private ImageButton btnShare;
    private TextView txtTit;
    private LinearLayout llBottomContainer;
    private TextView btnLast;
    private AppCompatSeekBar sbProgress;
    private TextView btnNext;
    private TextView tvTabCatalog;
    private TextView tvTabLight;
    private TextView tvTabSetting;
    private AppCompatSeekBar sbLight;
    private SwitchCompat scSystemLight;
    private SwitchCompat scEyeProtect;
    private RadioGroup rgPageTurn;
    private RadioButton tvTurnPageLeft;
    private RadioButton tvTurnPageTop;
    private TextView tvDirection;
    private RadioGroup rgDirection;
    private RadioButton tvDirectionAuto;
    private RadioButton tvDirectionVertical;
    private RadioButton tvDirectionHorizontal;
    private SwitchCompat scStretching;
    private SwitchCompat scScale;

    /**
     * Stops the reading-time record before the base class tears down; any exception from destroy
     * is printed and swallowed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (recordReadTimeUtil != null) recordReadTimeUtil.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the entry transition; finish turns off the exit transition the same way.
        overridePendingTransition(0, 0);
        // initView has to run before initData, because initData can reach showBook directly
        // (offline), and showBook uses llLoading, rvReader, flReader and the catalog view bound in
        // initView.
        initView();
        initData();
    }

    private void initData() {
        try {
            trialType = getIntent().getIntExtra("trialType", 1);
            bookName = getIntent().getStringExtra("bookName");
            productID = getIntent().getLongExtra("productID", 0);
            isFavorite = getIntent().getBooleanExtra("isFavorite", false);
            // Restores the last page for this user and book; the key joins userID and productID,
            // for example pictureStoryBookPageHistory_42_1001. An empty result leaves currentIndex
            // at 0.
            String strIndex = sh.ReadItem("pictureStoryBookPageHistory_" + userID + "_" + productID);
            if (!TextUtils.isEmpty(strIndex)) {
                currentIndex = Integer.parseInt(strIndex);
            }
            cartoonBookmarkController = new CartoonBookmarkController(userID);
            // Offline, showBook runs right away with cartoonModel still null, so the reader opens
            // on the load-failure frame with its retry action.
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
     * Shows the loading view, then fetches the book content on a pool thread; the finally block
     * posts showBook to the UI thread whether the request returned data, returned nothing or
     * threw, so the loading view is cleared in every case.
     */
    private void getData() {
        try {
            llLoading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String responseText = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam
                                + "&op=getreadcontent&productid=" + productID + "&type=" + trialType, true);
                        // An empty body or the literal "-2000" leaves cartoonModel as it was, and
                        // showBook decides from its null or status what to show.
                        if (!TextUtils.isEmpty(responseText) && !responseText.equals("-2000")) {
                            cartoonModel = JSON.parseObject(responseText, CartoonModel.class);
                            // The type is copied onto the model right after parsing; showBook
                            // copies it again together with productID on success.
                            cartoonModel.setTrialType(trialType);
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
     * Counts one read of this product on the server in the background; it is skipped when offline,
     * and the response and any exception are ignored.
     */
    private void addReadTimesToServer() {
        if (!NetworkManager.isConnection()) return;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=addebookreadnum&productid=" + productID, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Has two outcomes. On failure (no model, or status not 1) it forces portrait, rebuilds the
     * panel, shows the system bars and puts a retry frame over flReader. On success it picks the
     * orientation from the page size, attaches the adapter, rebuilds and hides the panel, moves to
     * the start page and begins recording reading time.
     */
    private void showBook() {
        try {
            if (cartoonModel == null || cartoonModel.getStatus() != 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The panel is rebuilt with the configuration in force now so that its views exist
                // before showSystemUI and the retry handler use them; a later rotation rebuilds it
                // again through onConfigurationChanged.
                onOrientationChanged(getResources().getConfiguration().orientation);
                showSystemUI(true);
                llLoading.setVisibility(View.GONE);
                rvReader.setVisibility(View.GONE);
                LoadFailUtil.showLoadFailFrame(flReader, getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry tap does nothing while offline; otherwise it removes the
                        // failure frame, hides the panel and runs getData again, which ends in
                        // another showBook.
                        if (!NetworkManager.isConnection()) return;
                        LoadFailUtil.hideLoadFailFrame(flReader);
                        showOperation(false);
                        getData();
                    }
                });
                // Status 10001 carries a server message that is shown as a tip on top of the
                // failure frame.
                if (cartoonModel != null && cartoonModel.getStatus() == 10001) {
                    ShowTiShi(cartoonModel.getMessage(), 3000);
                }
                return;
            }
            // The read counter is only bumped after a successful load, never for a failed or
            // offline open.
            addReadTimesToServer();
            cartoonModel.setProductID(productID);
            cartoonModel.setTrialType(trialType);
            // Wider-than-tall pages, such as width 1200 and height 800, request sensor landscape
            // and set directionSetting to 2; square or taller pages, such as 800 by 1200, request
            // portrait and set 1.
            if (cartoonModel.getWidth() > cartoonModel.getHeight()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                directionSetting = 2;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                directionSetting = 1;
            }
            cartoonReaderAdapter = new CartoonReaderAdapterForViewPager(getActivity(), cartoonModel);
            rvReader.setAdapter(cartoonReaderAdapter);
            cartoonReaderAdapter.setOnItemClickListener(this);
            // The panel is inflated only after the adapter exists, since refreshSettingUI and
            // showProgress inside this call read the model and adapter.
            onOrientationChanged(getResources().getConfiguration().orientation);
            // The reader opens with the panel container invisible, the head and bottom bars gone
            // and the system bars hidden, leaving only the page on screen.
            flContainerOperate.setVisibility(View.INVISIBLE);
            layoutRelHead.setVisibility(View.GONE);
            showSystemUI(false);
            llBottom.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            rvReader.setVisibility(View.VISIBLE);
            // A positive catalogID extra overrides the saved page: the first catalog item whose ID
            // matches sets currentIndex; when none matches, the saved index stands.
            int catalogID = getIntent().getIntExtra("catalogID", 0);
            if (catalogID > 0) {
                for (int i = 0; i < cartoonModel.getCatalogItem().size(); i++) {
                    if (cartoonModel.getCatalogItem().get(i).getCatalogID() == catalogID) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            // Calling pageSelected directly makes sure the current page, saved index, bookmark
            // state and progress are set even when the pager reports no selection change for the
            // start position.
            rvReader.setCurrentItem(currentIndex, false);
            pageSelected(rvReader.getCurrentItem());
            cartoonCatalogView.setCartoonModel(cartoonModel);
            // The seek bar runs from 0 to the tree catalog size minus one, so each step is one
            // tree entry rather than one pager page; a tree of 10 entries gives a maximum of 9.
            sbProgress.setMax(cartoonModel.getCatalogListForTree().size() - 1);
            checkShowTip();
            showProgress();
            // Recording starts last, after currentIndex and the model's current page are final, so
            // the first stored progress matches the page on screen.
            startRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the recent-read record from the model's photo, name and drawing plus productID and
     * trialType, with product type fixed at 5, and hands it to RecordReadTimeUtil.
     */
    private void startRecord() {
        try {
            EBookRecentReadModel ebookRecentReadModel = new EBookRecentReadModel();
            ebookRecentReadModel.setImagePath(cartoonModel.getProductPhoto());
            ebookRecentReadModel.setProductID(productID);
            ebookRecentReadModel.setProductName(cartoonModel.getBookName());
            ebookRecentReadModel.setLastReadDate(System.currentTimeMillis());
            ebookRecentReadModel.setType(trialType);
            ebookRecentReadModel.setProductAuthor(cartoonModel.getDrawing());
            ebookRecentReadModel.setProductPhoto(cartoonModel.getProductPhoto());
            ebookRecentReadModel.setProductType(5);
            recordReadTimeUtil = new RecordReadTimeUtil(ebookRecentReadModel) {
                @Override
                public double getProgress() {
                    // Progress is the 1-based page over the page count: currentIndex 4 in a book
                    // of 20 pages gives 5 / 20 = 0.25, and the last page gives 1.0. It reads
                    // currentIndex at call time, so it follows later page changes.
                    return (double) (currentIndex + 1) / (double) cartoonModel.getCatalogItem().size();
                }
            };
            recordReadTimeUtil.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With false it hides the panel: system bars go away at once, visible head and bottom bars
     * animate out, and in landscape open side panels slide right and are then set GONE. With true
     * it shows the head and, when a model exists, the bottom controls.
     */
    private void showOperation(boolean isShow) {
        try {
            if (!isShow) {
                showSystemUI(false);
                // The container is made INVISIBLE only after 300 ms, so the slide-out animations
                // of its children can play before the whole panel disappears.
                flContainerOperate.postDelayed(() -> flContainerOperate.setVisibility(View.INVISIBLE), 300);
                if (layoutRelHead.getVisibility() == View.VISIBLE)
                    AnimationUtil.showAnimationTop(false, layoutRelHead);
                if (llBottomContainer.getVisibility() == View.VISIBLE)
                    AnimationUtil.showAnimationBottom(false, llBottomContainer);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (llSetting.getVisibility() == View.VISIBLE) {
                        AnimationUtil.showAnimationRight(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                    }
                    if (llLight.getVisibility() == View.VISIBLE) {
                        AnimationUtil.showAnimationRight(false, llLight, () -> llLight.setVisibility(View.GONE));
                    }
                }
            } else {
                flContainerOperate.setVisibility(View.VISIBLE);
                // Without a model, which is the load-failure case, only the head is shown, because
                // the bottom controls and progress bar depend on the model and adapter.
                if (cartoonModel == null) {
                    llBottom.setVisibility(View.GONE);
                    llBottomContainer.setVisibility(View.GONE);
                    llProgress.setVisibility(View.GONE);
                    flContainerOperate.setClickable(false);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottomContainer.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.VISIBLE);
                    flContainerOperate.setClickable(true);
                    AnimationUtil.showAnimationBottom(true, llBottomContainer);
                }
                layoutRelHead.setVisibility(View.VISIBLE);
                showSystemUI(true);
                // Opening the panel resets it to its plain state: setting and light panels closed
                // and both tabs unselected, so a reopened panel never starts with a side panel
                // showing.
                llSetting.setVisibility(View.GONE);
                llLight.setVisibility(View.GONE);
                tvTabSetting.setSelected(false);
                tvTabLight.setSelected(false);
                AnimationUtil.showAnimationTop(true, layoutRelHead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the window and the activity layout, binds the annotated views, and wires the
     * container toggle, catalog and pager listeners; the panel's own controls are wired later, in
     * initOperateView.
     */
    private void initView() {
        try {
            setUpdateStatusBarByNightMode(false);
            // Window features have to be requested before setContentView, so this order must stay.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_picture_story_book_reader);
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
            ButterKnife.bind(this);
            initBaseUI();
            // Passes true only when the container is GONE; for any other visibility the tap hides
            // the panel.
            flContainerOperate.setOnClickListener(view -> {
                showOperation(flContainerOperate.getVisibility() == View.GONE ? true : false);
            });
            flContainerOperate.setVisibility(View.INVISIBLE);
            cartoonCatalogView.setOnClickListener(view -> cartoonCatalogView.dismissWithAnimation());
            cartoonCatalogView.dismiss();
            // An entry marked read (isRead == 1) jumps straight to its position; any other entry
            // sends the pager, with animation, to the adapter's last page.
            cartoonCatalogView.setOnCatalogItemClickListener((catalogId, position) -> {
                cartoonCatalogView.dismissWithAnimation();
                if (cartoonModel.getCatalogItem().get(position).getIsRead() == 1) {
                    rvReader.setCurrentItem(position, false);
                } else {
                    rvReader.setCurrentItem(cartoonReaderAdapter.getCount() - 1);
                }
            });
            // Every page change, by swipe or by setCurrentItem from the buttons, seek bar, catalog
            // or taps, reaches pageSelected through this listener.
            rvReader.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central sync point for a page change and requires cartoonModel to be set. It records the
     * position, sets the model's current page from getCatalogItem, saves the index under the same
     * key initData reads, refreshes the bookmark button and progress bar, and asks the recorder to
     * store progress once it exists.
     */
    private void pageSelected(int position) {
        currentIndex = position;
        cartoonModel.setCurrentPage(cartoonModel.getCatalogItem().get(position));
        sh.WriteItem("pictureStoryBookPageHistory_" + userID + "_" + productID, Integer.toString(currentIndex));
        checkBookmark();
        showProgress();
        //manualStoreProgress
        if(recordReadTimeUtil!=null){
            recordReadTimeUtil.manualStoreProgress();
        }
    }

    /**
     * The selected state of btnMark means a bookmark exists for this product and the current
     * page's catalog ID; onBtnMarkClicked reads that same state to decide between deleting and
     * adding.
     */
    private void checkBookmark() {
        try {
            if (cartoonModel != null && cartoonModel.getCurrentPage() != null) {
                CartoonBookmarkModel bookmarkModel = cartoonBookmarkController.getData(cartoonModel.getProductID(), cartoonModel.getCurrentPage().getCatalogID());
                btnMark.setSelected(bookmarkModel != null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the panel container and inflates the portrait or landscape layout, then finds every
     * panel view again and attaches listeners. The new views start with layout defaults, so
     * onOrientationChanged follows this with checkBookmark and refreshSettingUI to restore their
     * state.
     */
    private void initOperateView(int orientation) {
        try {
            MLog.i("initOperateView:orientation=" + orientation);
            flContainerOperate.removeAllViews();
            // Keeps the system bars in step with the panel across the rebuild: shown when the
            // panel is currently visible, hidden otherwise.
            showSystemUI(flContainerOperate.getVisibility() == View.VISIBLE);
            // Any orientation other than portrait, including an undefined one, gets the landscape
            // layout.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getLayoutInflater().inflate(R.layout.frame_operate_picture_story_portrait, flContainerOperate);
            } else {
                getLayoutInflater().inflate(R.layout.frame_operate_picture_story_landscape, flContainerOperate);
            }
            llOperate = (LinearLayout) flContainerOperate.findViewById(R.id.ll_operate);
            layoutRelHead = (RelativeLayout) flContainerOperate.findViewById(R.id.layout_rel_head);
            layoutRelReturn = (RelativeLayout) flContainerOperate.findViewById(R.id.layout_rel_return);
            btnReturn = (AutoAlphaImageButton) flContainerOperate.findViewById(R.id.btn_return);
            btnToDetail = (ImageButton) flContainerOperate.findViewById(R.id.btn_to_detail);
            btnMark = (ImageButton) flContainerOperate.findViewById(R.id.btn_mark);
            btnToComment = (ImageButton) flContainerOperate.findViewById(R.id.btn_to_comment);
            btnShare = (ImageButton) flContainerOperate.findViewById(R.id.btn_share);
            txtTit = (TextView) flContainerOperate.findViewById(R.id.txt_tit);
            llBottomContainer = (LinearLayout) flContainerOperate.findViewById(R.id.ll_bottom_container);
            llProgress = (LinearLayout) flContainerOperate.findViewById(R.id.ll_progress);
            btnLast = (TextView) flContainerOperate.findViewById(R.id.btn_last);
            sbProgress = (AppCompatSeekBar) flContainerOperate.findViewById(R.id.sb_progress);
            btnNext = (TextView) flContainerOperate.findViewById(R.id.btn_next);
            llBottom = (LinearLayout) flContainerOperate.findViewById(R.id.ll_bottom);
            tvTabCatalog = (TextView) flContainerOperate.findViewById(R.id.tv_tab_catalog);
            tvTabLight = (TextView) flContainerOperate.findViewById(R.id.tv_tab_light);
            tvTabSetting = (TextView) flContainerOperate.findViewById(R.id.tv_tab_setting);
            //light
            llLight = (LinearLayout) flContainerOperate.findViewById(R.id.ll_light);
            sbLight = (AppCompatSeekBar) flContainerOperate.findViewById(R.id.sb_light);
            scSystemLight = (SwitchCompat) flContainerOperate.findViewById(R.id.sc_system_light);
            scEyeProtect = (SwitchCompat) flContainerOperate.findViewById(R.id.sc_eye_protect);
            //setting
            llSetting = (LinearLayout) flContainerOperate.findViewById(R.id.ll_setting);
            rgPageTurn = (RadioGroup) flContainerOperate.findViewById(R.id.rg_page_turn);
            tvTurnPageLeft = (RadioButton) flContainerOperate.findViewById(R.id.tv_turn_page_left);
            tvTurnPageTop = (RadioButton) flContainerOperate.findViewById(R.id.tv_turn_page_top);
            tvDirection = (TextView) flContainerOperate.findViewById(R.id.tv_direction);
            rgDirection = (RadioGroup) flContainerOperate.findViewById(R.id.rg_direction);
            tvDirectionAuto = (RadioButton) flContainerOperate.findViewById(R.id.tv_direction_auto);
            tvDirectionVertical = (RadioButton) flContainerOperate.findViewById(R.id.tv_direction_vertical);
            tvDirectionHorizontal = (RadioButton) flContainerOperate.findViewById(R.id.tv_direction_horizontal);
            scStretching = (SwitchCompat) flContainerOperate.findViewById(R.id.sc_system_stretching);
            scScale = (SwitchCompat) flContainerOperate.findViewById(R.id.sc_scale);
            sbLight.setProgressDrawable(getResources().getDrawable(R.drawable.bg_fb_seek_bar));
            sbLight.setThumb(getResources().getDrawable(R.drawable.ic_fb_seek_thumb));
            layoutRelReturn.setOnClickListener(view -> onLayoutRelReturnClicked());
            btnToDetail.setOnClickListener(view -> onBtnToDetailClicked());
            btnToComment.setOnClickListener(view -> onBtnToCommentClicked());
            btnMark.setOnClickListener(view -> onBtnMarkClicked());
            btnShare.setOnClickListener(view -> onBtnShareClicked());
            tvTabCatalog.setOnClickListener(view -> onTvTabCatalogClicked());
            tvTabSetting.setOnClickListener(view -> onTvTabSettingClicked());
            tvTabLight.setOnClickListener(view -> onTvTabLightClicked());
            btnLast.setOnClickListener(view -> onBtnLastClicked());
            btnNext.setOnClickListener(view -> onBtnNextClicked());
            // Each choice requests an orientation and saves directionSetting under
            // pictureStoryBookScreenDirection: auto saves 3 with unspecified orientation, vertical
            // saves 1 with portrait, horizontal saves 2 with sensor landscape. It also runs when
            // refreshSettingUI checks a button different from the one already checked.
            rgDirection.setOnCheckedChangeListener((radioGroup, id) -> {
                switch (id) {
                    case R.id.tv_direction_auto:
                        try {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            directionSetting = 3;
                            sh.WriteItem("pictureStoryBookScreenDirection", Integer.toString(directionSetting));
                            StatManager.INSTANCE.statClick("a11-p3-b1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_direction_vertical:
                        try {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            directionSetting = 1;
                            sh.WriteItem("pictureStoryBookScreenDirection", Integer.toString(directionSetting));
                            StatManager.INSTANCE.statClick("a11-p3-b2");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_direction_horizontal:
                        try {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            directionSetting = 2;
                            sh.WriteItem("pictureStoryBookScreenDirection", Integer.toString(directionSetting));
                            StatManager.INSTANCE.statClick("a11-p3-b3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            });
            // Zoom and stretch exclude each other. Turning zoom on unchecks stretch, which runs
            // the stretch listener with false and sets CENTER_INSIDE and "0". Each change updates
            // the adapter, rebuilds pages with notifyDataSetChanged and saves "1" or "0" under
            // pictureStoryBookImageZoomable.
            scScale.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                try {
                    StatManager.INSTANCE.statClick("a11-p3-b5");
                    if (isChecked) {
                        if (scStretching.isChecked()) {
                            scStretching.setChecked(false);
                        }
                        cartoonReaderAdapter.setZoomable(true);
                        cartoonReaderAdapter.notifyDataSetChanged();
                        sh.WriteItem("pictureStoryBookImageZoomable", "1");
                    } else {
                        cartoonReaderAdapter.setZoomable(false);
                        cartoonReaderAdapter.notifyDataSetChanged();
                        sh.WriteItem("pictureStoryBookImageZoomable", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Stretch on uses FIT_XY and saves "1"; off uses CENTER_INSIDE and saves "0". Turning
            // it on first unchecks zoom, which runs the zoom listener with false and turns zooming
            // off in the adapter.
            scStretching.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                try {
                    StatManager.INSTANCE.statClick("a11-p3-b4");
                    if (isChecked) {
                        if (scScale.isChecked()) {
                            scScale.setChecked(false);
                        }
                        cartoonReaderAdapter.setScaleType(ImageView.ScaleType.FIT_XY);
                        cartoonReaderAdapter.notifyDataSetChanged();
                        sh.WriteItem("pictureStoryBookScaleType", "1");
                    } else {
                        cartoonReaderAdapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        cartoonReaderAdapter.notifyDataSetChanged();
                        sh.WriteItem("pictureStoryBookScaleType", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The thumb position indexes the tree list; the chosen entry is mapped back to
                    // a pager position with indexOf on getCatalogItem, then clamped to the last
                    // adapter page. For example progress 3 picks tree entry 3; if that entry sits
                    // at page 12 but the adapter holds 10 pages, the pager goes to page 9.
                    int progress = seekBar.getProgress();
                    CartoonModel.CatalogItem catalogItem = cartoonModel.getCatalogListForTree().get(progress);
                    int index = cartoonModel.getCatalogItem().indexOf(catalogItem);
                    if (index >= cartoonReaderAdapter.getCount()) {
                        index = cartoonReaderAdapter.getCount() - 1;
                    }
                    rvReader.setCurrentItem(index, false);
                    // Posting showProgress lets it run after the page change and snaps the thumb
                    // to the catalog of the page actually shown, which differs from the dragged
                    // value when the index was clamped.
                    sbProgress.post(() -> showProgress());
                }
            });
            sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only user drags (b true) change brightness: they uncheck the
                    // system-brightness switch, mark brightness as non-default and save the
                    // applied value. The result is cut to a whole number before saving, so 128.6
                    // is stored as "128.0" and read back by setDefaultBrightness as 128.
                    if (b) {
                        if (scSystemLight.isChecked()) {
                            scSystemLight.setChecked(false);
                        }
                        SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                        float brightness = (int) CommClass.setScreenBrightness(getActivity(), i);
                        SettingHelper.getInstance().WriteItem("nowBrightnessValue", Float.toString(brightness));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    StatManager.INSTANCE.statClick("a11-p2-b1");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // A guest, shown by userID "0", gets no bookmark or comment buttons, and both stay
            // hidden after each panel rebuild because this check runs inside initOperateView.
            if (userID.equals("0")) {
                btnMark.setVisibility(View.GONE);
                btnToComment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a bookmark for the current page based on btnMark's selected state, then calls
     * checkBookmark, which looks the bookmark up again so the button shows what was actually
     * stored. A new bookmark records the time, page number, catalog ID and name, and product ID.
     */
    private void onBtnMarkClicked() {
        if (cartoonModel == null) return;
        StatManager.INSTANCE.statClick("a11-p0-b1");
        if (btnMark.isSelected()) {
            cartoonBookmarkController.deleteByProductIDAndCatalogID(cartoonModel.getProductID(), cartoonModel.getCurrentPage().getCatalogID());
        } else {
            CartoonBookmarkModel cartoonBookmarkModel = new CartoonBookmarkModel();
            cartoonBookmarkModel.setTime(System.currentTimeMillis());
            cartoonBookmarkModel.setPageNumber(cartoonModel.getCurrentPage().getPageNumber());
            cartoonBookmarkModel.setCatalogID(cartoonModel.getCurrentPage().getCatalogID());
            cartoonBookmarkModel.setProductID(cartoonModel.getProductID());
            cartoonBookmarkModel.setCatalogName(cartoonModel.getCurrentPage().getCatalogName());
            cartoonBookmarkController.insert(cartoonBookmarkModel);
            // While bubbleReaderBookmark is empty, adding a bookmark shows the bubble, whose
            // appear callback writes that key, so later adds show a short tip instead.
            if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubbleReaderBookmark")))
                showBookmarkBubble();
            else {
                ShowTiShi("已加入书签", 3000);
            }
        }
        checkBookmark();
    }

    /**
     * Anchors the bookmark bubble layout to the catalog tab; only dealAfterAppear does any work,
     * and it stores the flag that stops the bubble from showing again.
     */
    private void showBookmarkBubble() {
        BubbleUtil.showBubbleLeftTop(
                null, this, tvTabCatalog, R.layout.bubble_reader_bookmark,
                0, true, -1, -1, new BubbleUtil.IOuterMethod() {
                    @Override
                    public void dealAfterAppear() {
                        SettingHelper.getInstance().WriteItem("bubbleReaderBookmark", "1");
                    }

                    @Override
                    public void dealAfterDisappear() {

                    }

                    @Override
                    public void dealNotNeedAppear() {

                    }
                });
    }

    /**
     * The back arrow in the head runs the same layered close as the system back key.
     */
    public void onLayoutRelReturnClicked() {
        checkClose();
    }

    /**
     * Starts the details screen only when BookDetailsActivity.getInstance() returns null, then
     * closes BookCatalogActivity through MyActivityManager and this reader, so the user ends up on
     * the details screen either way.
     */
    public void onBtnToDetailClicked() {
        if (BookDetailsActivity.getInstance() == null) {
            Intent detailIntent = new Intent();
            detailIntent.setClass(getActivity(), BookDetailsActivity.class);
            detailIntent.putExtra("producttype", trialType);
            detailIntent.putExtra("productid", cartoonModel.getProductID());
            startActivity(detailIntent);
        }
        MyActivityManager.getInstance().finishActivity(BookCatalogActivity.class);
        finish();
    }

    public void onBtnToCommentClicked() {
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; in landscape a tip is shown
        // and no comment screen opens.
        if (getResources().getConfiguration().orientation == 2) {
            ShowTiShi("横屏不支持评论", 3000);
            return;
        }
        ClickStatUtil.stat("56-1-31");
        Intent intThis = new Intent();
        intThis.putExtra("productid", cartoonModel.getProductID());
        intThis.putExtra("title", cartoonModel.getBookName());
        intThis.putExtra("author", cartoonModel.getDrawing());
        intThis.putExtra("photo", cartoonModel.getProductPhoto());
        intThis.setClass(getActivity(), WriteBookCommentActivity.class);
        startActivity(intThis);
    }

    public void onBtnShareClicked() {
        share();
    }

    /**
     * Hides the panel before showing the catalog so the two overlays never appear together.
     */
    public void onTvTabCatalogClicked() {
        try {
            showOperation(false);
            cartoonCatalogView.show();
            StatManager.INSTANCE.statPage("a11-p1", getNextStatCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the light panel. Closing it restores the progress row and slides the panel out, down
     * in portrait (orientation 1) and right otherwise. Opening it deselects the setting tab, hides
     * the progress row and closes an open setting panel; in landscape it also hides the system
     * bars, head and bottom bar so only the side panel remains.
     */
    private void onTvTabLightClicked() {
        try {
            StatManager.INSTANCE.statClick("a11-p0-b4");
            if (tvTabLight.isSelected()) {
                tvTabLight.setSelected(false);
                llProgress.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(false, llLight, () -> llLight.setVisibility(View.GONE));
                } else {
                    AnimationUtil.showAnimationRight(false, llLight, () -> llLight.setVisibility(View.GONE));
                }
            } else {
                StatManager.INSTANCE.statPage("a11-p2", getNextStatCode());
                tvTabLight.setSelected(true);
                tvTabSetting.setSelected(false);
                llLight.setVisibility(View.VISIBLE);
                llProgress.setVisibility(View.GONE);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(true, llLight);
                    if (llSetting.getVisibility() == View.VISIBLE) {
                        AnimationUtil.showAnimationBottom(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                    }
                } else {
                    AnimationUtil.showAnimationRight(true, llLight);
                    if (llSetting.getVisibility() == View.VISIBLE) {
                        AnimationUtil.showAnimationRight(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                    }
                    showSystemUI(false);
                    AnimationUtil.showAnimationTop(false, layoutRelHead, () -> layoutRelHead.setVisibility(View.GONE));
                    AnimationUtil.showAnimationBottom(false, llBottomContainer, () -> llBottomContainer.setVisibility(View.GONE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the light tab for the setting panel. When opening, the light panel is set GONE at
     * once rather than animated out, and in landscape the system bars, head and bottom bar are
     * hidden as well.
     */
    public void onTvTabSettingClicked() {
        try {
            if (tvTabSetting.isSelected()) {
                tvTabSetting.setSelected(false);
                llProgress.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                } else {
                    AnimationUtil.showAnimationRight(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                }
            } else {
                StatManager.INSTANCE.statPage("a11-p3", getNextStatCode());
                tvTabSetting.setSelected(true);
                tvTabLight.setSelected(false);
                llSetting.setVisibility(View.VISIBLE);
                llLight.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(true, llSetting);
                } else {
                    AnimationUtil.showAnimationRight(true, llSetting);
                    showSystemUI(false);
                    AnimationUtil.showAnimationTop(false, layoutRelHead, () -> layoutRelHead.setVisibility(View.GONE));
                    AnimationUtil.showAnimationBottom(false, llBottomContainer, () -> llBottomContainer.setVisibility(View.GONE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the panel controls from saved settings after each inflation. Listeners are attached
     * before the matching setChecked or check calls, so restoring a state that differs from the
     * layout default also runs them; restoring eye protection as on shows vEyeCover. Defaults when
     * nothing is saved: left page turning, vertical direction, no stretch, zoom on.
     */
    private void refreshSettingUI() {
        try {
            //setting starts
            setDefaultBrightness();
            // The switch is set before its listener is attached in this call, so restoring it
            // writes no brightness settings.
            scSystemLight.setChecked(IsDefaultBrightness);
            scSystemLight.setOnCheckedChangeListener((compoundButton, b) -> {
                StatManager.INSTANCE.statClick("a11-p2-b2");
                try {
                    if (b) {
                        // Turning system brightness on moves the slider to the current brightness,
                        // removes the window override with BRIGHTNESS_OVERRIDE_NONE, saves "true"
                        // and drops the stored value; turning it off saves the current brightness
                        // and applies it to the window.
                        sbLight.setProgress(CommClass.getScreenBrightness(getActivity()));
                        CommClass.setScreenBrightness(getActivity(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
                        SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "true");
                        SettingHelper.getInstance().DeleteItem("nowBrightnessValue");
                    } else {
                        SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                        int brightness = CommClass.getScreenBrightness(getActivity());
                        SettingHelper.getInstance().WriteItem("nowBrightnessValue", Integer.toString(brightness));
                        CommClass.setScreenBrightness(getActivity(), brightness);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            scEyeProtect.setOnCheckedChangeListener((compoundButton, b) -> {
                try {
                    StatManager.INSTANCE.statClick("a11-p2-b3");
                    if (b) {
                        // Off is saved as an empty string, which the isEmpty check further down
                        // reads back as off.
                        SettingHelper.getInstance().WriteItem("readerEyeProtect", "1");
                    } else {
                        SettingHelper.getInstance().WriteItem("readerEyeProtect", "");
                    }
                    if (scEyeProtect.isChecked()) {
                        vEyeCover.setVisibility(View.VISIBLE);
                    } else {
                        vEyeCover.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            scEyeProtect.setChecked(!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("readerEyeProtect")));
            String turnPageDirection = SettingHelper.getInstance().ReadItem("pictureStoryBookTurnPageDirection");
            if (TextUtils.isEmpty(turnPageDirection)) turnPageDirection = String.valueOf(0);
            // Only a saved "0", or nothing saved, selects left page turning; any other value
            // selects top.
            rgPageTurn.check(turnPageDirection.equals(String.valueOf(0)) ? R.id.tv_turn_page_left : R.id.tv_turn_page_top);
            String screenDirectionSetting = SettingHelper.getInstance().ReadItem("pictureStoryBookScreenDirection");
            if (TextUtils.isEmpty(screenDirectionSetting)) screenDirectionSetting = "1";
            // A saved value other than "1", "2" or "3" leaves the direction group as the layout
            // inflated it.
            switch (screenDirectionSetting) {
                case "1":
                    rgDirection.check(R.id.tv_direction_vertical);
                    break;
                case "2":
                    rgDirection.check(R.id.tv_direction_horizontal);
                    break;
                case "3":
                    rgDirection.check(R.id.tv_direction_auto);
                    break;
            }
            String scaleType = SettingHelper.getInstance().ReadItem("pictureStoryBookScaleType");
            if (TextUtils.isEmpty(scaleType)) scaleType = "0";
            scStretching.setChecked(scaleType.equals("1"));
            String strZoomable = SettingHelper.getInstance().ReadItem("pictureStoryBookImageZoomable");
            if (TextUtils.isEmpty(strZoomable)) strZoomable = "1";
            scScale.setChecked(strZoomable.equals("1"));
            //setting ends
            sbProgress.setMax(cartoonModel.getCatalogListForTree().size() - 1);
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the slider at the current screen brightness when IsDefaultBrightness is missing, empty
     * or "true", and otherwise at the saved nowBrightnessValue parsed as a float and truncated, so
     * "128.0" becomes 128. The maximum is set first so the progress is not clamped to the slider's
     * earlier maximum.
     */
    private void setDefaultBrightness() {
        try {
            String isDefaultBrightness = SettingHelper.getInstance().ReadItem("IsDefaultBrightness");
            int brightness = (isDefaultBrightness == null || isDefaultBrightness.equals("") || isDefaultBrightness.equals("true"))
                    ? CommClass.getScreenBrightness(getActivity())
                    : (int) Float.parseFloat(SettingHelper.getInstance().ReadItem("nowBrightnessValue"));
            sbLight.setMax(CommClass.getBrightnessMax());
            sbLight.setProgress(brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds everything that depends on the panel views, in order: inflate the layout, size the
     * head, update the catalog view, restore the bookmark state, then restore the settings and
     * progress. Any exception stops the rest of the chain.
     */
    private void onOrientationChanged(int orientation) {
        try {
            initOperateView(orientation);
            // Head height is the status bar height plus 44 dp; with a 60 px status bar and 44 dp
            // converting to 132 px, the head is 192 px tall.
            int hight = CommClass.getStatusBarHeight(this) + DensityUtil.dip2px(this, 44);
            layoutRelHead.getLayoutParams().height = hight;
            cartoonCatalogView.onOrientationChanged();
            checkBookmark();
            refreshSettingUI();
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
     * Both branches draw the bar backgrounds without translucency and keep light status icons.
     * Showing lays content out full screen and stable with the bars visible; hiding adds
     * fullscreen, hidden navigation and sticky immersive mode, so a swipe brings the bars back
     * only for a moment.
     */
    private void showSystemUI(boolean show) {
        if (show) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        CommClass.showStatusBar(this, show);
    }

    /**
     * Goes to the first page of the previous tree entry: it finds the current catalog in the tree
     * list, steps back one and maps that entry to its pager position. If the current catalog is
     * tree entry 3 and entry 2 starts at page 7, the pager moves to 7; at tree entry 0 the target
     * is the current catalog's own page. It returns at once on page 0.
     */
    public void onBtnLastClicked() {
        if (currentIndex == 0) return;
        StatManager.INSTANCE.statClick("a11-p0-b2");
        int index = cartoonModel.getCatalogListForTree().indexOf(cartoonModel.getCurrentCatalog());
        CartoonModel.CatalogItem lastCatalogItem = cartoonModel.getCurrentCatalog();
        if (index > 0) {
            lastCatalogItem = cartoonModel.getCatalogListForTree().get(index - 1);
        }
        int lastIndex = cartoonModel.getCatalogItem().indexOf(lastCatalogItem);
        rvReader.setCurrentItem(lastIndex);
    }

    /**
     * Sets the thumb to the tree index of the current catalog, clamped to the adapter's last page,
     * and only when it differs from the current progress. The previous and next buttons use the
     * unclamped index: index 0 dims and disables previous at alpha 0.3, and with 8 tree entries
     * index 7 dims and disables next.
     */
    private void showProgress() {
        try {
            int position = cartoonModel.getCatalogListForTree().indexOf(cartoonModel.getCurrentCatalog());
            if (position >= cartoonReaderAdapter.getCount()) {
                position = cartoonReaderAdapter.getCount() - 1;
            }
            if (sbProgress.getProgress() != position) {
                sbProgress.setProgress(position);
            }
            position = cartoonModel.getCatalogListForTree().indexOf(cartoonModel.getCurrentCatalog());
            if (position == 0) {
                btnLast.setAlpha(0.3f);
                btnLast.setEnabled(false);
            } else {
                btnLast.setAlpha(1f);
                btnLast.setEnabled(true);
            }
            if (position == cartoonModel.getCatalogListForTree().size() - 1) {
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

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * Stops at the adapter's last page; otherwise it goes to the first page of the next tree
     * entry, clamped to the last adapter page. If the current catalog is tree entry 2 and entry 3
     * starts at page 15 of a 12-page adapter, the pager moves to page 11; at the last tree entry
     * the target is the current catalog's own page.
     */
    public void onBtnNextClicked() {
        if (currentIndex == cartoonReaderAdapter.getCount() - 1) return;
        StatManager.INSTANCE.statClick("a11-p0-b3");
        int index = cartoonModel.getCatalogListForTree().indexOf(cartoonModel.getCurrentCatalog());
        CartoonModel.CatalogItem item = cartoonModel.getCurrentCatalog();
        if (index < cartoonModel.getCatalogListForTree().size() - 1) {
            item = cartoonModel.getCatalogListForTree().get(index + 1);
        }
        int targetIndex = cartoonModel.getCatalogItem().indexOf(item);
        if (targetIndex >= cartoonReaderAdapter.getCount()) {
            targetIndex = cartoonReaderAdapter.getCount() - 1;
        }
        rvReader.setCurrentItem(targetIndex);
    }

    @Override
    public void onBackPressed() {
        checkClose();
    }

    /**
     * Closes the innermost open layer first: catalog view, then setting panel, then light panel,
     * each with its slide animation. With none open, a logged-in user whose book is not in the
     * collection gets a choice dialog; otherwise the reader finishes.
     */
    private void checkClose() {
        try {
            if (cartoonCatalogView.getVisibility() == View.VISIBLE) {
                cartoonCatalogView.dismissWithAnimation();
            } else if (llSetting.getVisibility() == View.VISIBLE) {
                tvTabSetting.setSelected(false);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                } else {
                    AnimationUtil.showAnimationRight(false, llSetting, () -> llSetting.setVisibility(View.GONE));
                }
            } else if (llLight.getVisibility() == View.VISIBLE) {
                tvTabLight.setSelected(false);
                if (getResources().getConfiguration().orientation == 1) {
                    AnimationUtil.showAnimationBottom(false, llLight, () -> llLight.setVisibility(View.GONE));
                } else {
                    AnimationUtil.showAnimationRight(false, llLight, () -> llLight.setVisibility(View.GONE));
                }
            } else {
                if (!userID.equals("0") && !isFavorite) {
                    // Pressing back while the dialog is up also closes the reader, the same as the
                    // left button.
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity()) {
                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    };
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String editTextContent) {
                            finish();
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String editTextContent) {
                            addFavorite();
                            return false;
                        }
                    });
                    choiceDialog.setTitle("喜欢本书就加入馆藏吧");
                    choiceDialog.setContentText1("下次阅读更方便");
                    choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                    choiceDialog.setRightText("加入馆藏").setTextColor(0xFF11D16D);
                    choiceDialog.show();
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen tip dialog while readerSwitchTip is empty. The key is written in the
     * dismiss listener, so closing it with its button or in any other way keeps it from showing
     * again.
     */
    private void checkShowTip() {
        if (TextUtils.isEmpty(sh.ReadItem("readerSwitchTip"))) {
            View view = getLayoutInflater().inflate(R.layout.dialog_book_switch_tip, null);
            Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
            dialog.setContentView(view);
            view.findViewById(R.id.tv_close).setOnClickListener(view1 -> dialog.dismiss());
            dialog.setOnDismissListener(dialogInterface -> sh.WriteItem("readerSwitchTip", "1"));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            dialog.show();
        }
    }

    /**
     * Offline, it shows a tip and closes the reader. Otherwise it shows a progress dialog and
     * sends the request on a pool thread. Status 1 sets isFavorite, posts EventModel(33) and
     * finishes after 2 s; -100 shows a network tip; 10001 shows the decoded server message. Other
     * statuses and empty replies only hide the dialog, and the reader stays open.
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
                        String strResults = RequestServerUtil.GetDataStringWithHost(
                                getString(R.string.app_product_api_host) + "/ajax/mybook.ashx?" + CommClass.urlparam
                                        + "&op=favoriteproduct&productid=" + productID, true);
                        if (TextUtils.isEmpty(strResults) || strResults.equals("-2000")) {
                            hideProgressDialog();
                        } else {
                            final JSONObject jsonObject = new JSONObject(strResults);
                            final int status = jsonObject.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        hideProgressDialog();
                                        switch (status) {
                                            case 1: {
                                                isFavorite = true;
                                                MyApplication.handlerRefreshUI.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        finish();
                                                    }
                                                }, 2000);
                                                EventBus.getDefault().post(new EventModel(33));
                                            }
                                            break;
                                            case -100: {
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            }
                                            break;
                                            case 10001: {
                                                String friendlyInfo = Uri.decode(jsonObject.getString("message"));
                                                ShowTiShi(friendlyInfo, 3000);
                                            }
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> hideProgressDialog());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refused in landscape (orientation 2) and when offline. The share button stays disabled while
     * the share-info request runs and is enabled again on each path that finishes, whether empty
     * reply, parsed status or exception, so repeated taps cannot start overlapping requests.
     */
    private void share() {
        if (getResources().getConfiguration().orientation == 2) {
            ShowTiShi("横屏不支持分享", 3000);
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        btnShare.setEnabled(false);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String strResults = RequestServerUtil.GetDataStringSupportPostGuest(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam
                            + "&op=getshareinfo&productid=" + productID, "", true);
                    if (TextUtils.isEmpty(strResults) || strResults.equals("-2000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnShare.setEnabled(true);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    } else {
                        final JSONObject jsonObject = new JSONObject(strResults);
                        int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btnShare.setEnabled(true);
                                    switch (status) {
                                        case 1: {
                                            jsonObject.getString("productid");
                                            String productname = Uri.decode(jsonObject.getString("productname"));
                                            final String productphoto = jsonObject.getString("productphoto");
                                            String productauthor = Uri.decode(jsonObject.getString("productauthor"));
                                            final String productshareurl = jsonObject.getString("productshareurl");
                                            String appintroduction = Uri.decode(jsonObject.getString("appintroduction"));
                                            // readnum is optional in the response and counts as 0
                                            // when absent.
                                            int readnum = 0;
                                            if (jsonObject.has("readnum")) {
                                                readnum = jsonObject.getInt("readnum");
                                            }
                                            final int finalReadNum = readnum;
                                            Runnable weixinRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On API 26 and 27, unless the setting is already
                                                    // portrait, the reader is switched to portrait and
                                                    // the settings panel refreshed before
                                                    // ShareImageActivity starts; the circle runnable
                                                    // below repeats this check.
                                                    if ((Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) && directionSetting != 1) {
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        directionSetting = 1;
                                                        refreshSettingUI();
                                                    }
                                                    Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                                    intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                                                    intent.putExtra("type", "book");
                                                    intent.putExtra("coverPath", productphoto);
                                                    intent.putExtra("bookName", productname);
                                                    intent.putExtra("authorName", productauthor);
                                                    intent.putExtra("content", appintroduction);
                                                    intent.putExtra("url", productshareurl);
                                                    intent.putExtra("readNum", finalReadNum);
                                                    intent.putExtra("bookType", 5);
                                                    startActivity(intent);
                                                }
                                            };
                                            Runnable weixinCircleRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if ((Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) && directionSetting != 1) {
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        directionSetting = 1;
                                                        refreshSettingUI();
                                                    }
                                                    Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                                                    intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                                                    intent.putExtra("type", "book");
                                                    intent.putExtra("coverPath", productphoto);
                                                    intent.putExtra("bookName", productname);
                                                    intent.putExtra("authorName", productauthor);
                                                    intent.putExtra("content", appintroduction);
                                                    intent.putExtra("url", productshareurl);
                                                    intent.putExtra("readNum", finalReadNum);
                                                    intent.putExtra("bookType", 5);
                                                    startActivity(intent);
                                                }
                                            };
                                            // Each target in the dialog gets its own runnable: the
                                            // two image-share targets open ShareImageActivity,
                                            // three targets use ShareRunnable with the decoded
                                            // name, introduction, link and photo, and the friend
                                            // target opens the user picker.
                                            CustomShareDialog606.Builder inputDialog = new CustomShareDialog606.Builder(getActivity());
                                            inputDialog.registerShareToWeixin(weixinRunnable);
                                            inputDialog.registerShareToWeixinCirlce(weixinCircleRunnable);
                                            inputDialog.registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, productname, appintroduction, productshareurl, productphoto));
                                            inputDialog.registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, productname, appintroduction, productshareurl, productphoto));
                                            inputDialog.registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, productname, appintroduction, productshareurl, productphoto));
                                            inputDialog.registerShareToFriend(() -> {
                                                ClickStatUtil.stat("56-1-11");
                                                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                                                intent.putExtra("requestUserList", true);
                                                // The request code is assigned inline to the current
                                                // time, so only the reply to this latest picker
                                                // launch passes the check in onRequestUserList.
                                                intent.putExtra("requestCode", shareToLibraryRequestCode = System.currentTimeMillis());
                                                startActivity(intent);
                                            });
                                            CustomShareDialog606 dialog = inputDialog.build();
                                            dialog.show();
                                            StatManager.INSTANCE.statPage("a12-p0", getNextStatCode());
                                        }
                                        break;
                                        case -100: {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                        break;
                                        case 10001: {
                                            String friendlyInfo = Uri.decode(jsonObject.getString("message"));
                                            ShowTiShi(friendlyInfo, 3000);
                                        }
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> btnShare.setEnabled(true));
                }
            }
        });
    }


    /**
     * Holds one target's share content. run checks connectivity again when the target is tapped,
     * then passes the content to UmShareUtil.shareGiveBookDistribute, or shows a network tip when
     * offline.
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
            if (NetworkManager.isConnection()) {
                UmShareUtil umShareUtil = new UmShareUtil(getActivity());
                umShareUtil.shareGiveBookDistribute(null, shareMedia, title, text, url, imageUrl);
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Only event code 54 whose arg1 equals the latest
     * request code is handled; its data is the list of picked user IDs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel) {
        try {
            if (eventModel.getEventCode() == 54 && shareToLibraryRequestCode == eventModel.getArg1()) {
                List<String> userList = eventModel.getData();
                shareBookToFriend(userList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty selection reopens the picker with a new request code. Otherwise the IDs are joined
     * with commas, so ["12", "34"] becomes "12,34", and posted with the user code. Success builds
     * event 55 with the status; status 1 also shows a success dialog hidden after 2 s, and 10001
     * attaches the decoded message.
     */
    private void shareBookToFriend(final List<String> userList) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            return;
        }
        if (CommClass.isEmptyList(userList)) {
            Intent intent = new Intent(getContext(), AddressListActivity.class);
            intent.putExtra("requestUserList", true);
            intent.putExtra("requestCode", shareToLibraryRequestCode = System.currentTimeMillis());
            startActivity(intent);
            return;
        }
        if (!NetworkManager.isConnection()) {
            EventBus.getDefault().post(new EventModel(55, -1000));
            return;
        }
        StringBuffer userids = new StringBuffer();
        for (int i = 0; i < userList.size(); i++) {
            userids.append(userList.get(i));
            if (i != userList.size() - 1) {
                userids.append(",");
            }
        }
        HttpUtil.Builder.create().
                post(getString(R.string.app_Resaveart_api_host) + "/ajax/share.ashx")
                .addGetParam("op", "sharebooktofriend")
                .addGetParam("productid", String.valueOf(productID))
                .addGetParam("touserid", userids.toString())
                .postUserCode(UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int responseCode, String response, int tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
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
                                    String friendlyInfo = Uri.decode(jsonObject.getString("message"));
                                    builder.bindStr1(friendlyInfo);
                                    break;
                            }
                            // The event 55 result is posted for any status that parsed; a
                            // transport error posts EventModel(55, -2000) instead, and a reply
                            // that cannot be parsed posts nothing.
                            EventBus.getDefault().post(builder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int responseCode, int tag, String msg) {
                        EventBus.getDefault().post(new EventModel(55, -2000));
                    }
                });
    }

    @Override
    public void onItemClick(View v, float x, float y, int position) {
        MLog.i("onItemClick:x=" + x + ",y=" + y);
        float screenW = (float) getResources().getDisplayMetrics().widthPixels;
        float left = screenW * 1f / 3f;
        float right = screenW * 2f / 3f;
        if (x < left) {
            onBtnLastClicked();
        } else if (x >= left && x <= right) {
            showOperation(true);
        } else {
            onBtnNextClicked();
        }
    }

    @Override
    public String getStatCode() {
        return "a11-p0";
    }
}
