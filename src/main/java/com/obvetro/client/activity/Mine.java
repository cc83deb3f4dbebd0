/*
 * Builds and drives the account screen: a list whose inflated header holds the user card, VIP
 * card, banner and menu rows, followed by setting sections built in initData. onCreate sets the
 * layout, binds views, registers with EventBus and stores a static reference to itself. It then
 * runs initview, which finds views and wires clicks, and initData, which builds the sections and
 * the bottom bar. Most code shares the userID field, re-read from sh at many points, and the
 * listItem sections, which the bottom-bar callback, SetOpenSaveWeixin and refreshByMessage update
 * by type or by fixed index. Separately, focus changes re-check the clipboard to offer save
 * panels, EventBus codes trigger rebuilds or a share dialog, and the back key leads to a
 * double-press or confirmed exit.
 */
package com.obvetro.client.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.MineAdapter;
import com.obvetro.client.adapter.MineBannerAdapter;
import com.obvetro.client.adapter.MineDisplayAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BannerController;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BannerModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MineBannerModel;
import com.obvetro.client.model.MineDisplayModel;
import com.obvetro.client.model.MineModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.FoldListView;
import com.obvetro.client.widget.SetPhoneDialog;
import com.obvetro.client.widget.StarView;
import com.obvetro.client.widget.VipExpiredDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Mine extends ActivityBase {

    /**
     * Static handle to the live instance. onCreate sets it, onDestroy clears it only while it
     * still points at the instance being destroyed, and closePage clears it unconditionally.
     */
    private static Mine currMine;

    /**
     * May return null: after closePage, or after the instance that last ran onCreate has been
     * destroyed.
     */
    public static Mine getCurrInstance() {
        return currMine;
    }

    // 返回到前台时触发，执行检查粘贴板操作
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus is gained on first display and again whenever the window comes back to the front,
        // so the clipboard is re-read each time the user returns to this screen.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                // Any failure while reading the clipboard is printed and dropped, so a focus
                // change never throws out of this callback.
                checkClipboard();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the first clipboard item and lets WeiXinCheckClipboard classify it. Result 1 fills and
     * shows the article panel, result 2 fills and shows the essay panel, and each hides the other
     * so that at most one is visible. Any other result leaves both panels as they were.
     */
    public void checkClipboard() {
        try {
            MLog.i("checkClipboard");
            // Without a checker instance there is nothing to classify the text with, so the method
            // ends here.
            WeiXinCheckClipboard weiXinCheckClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
            if (weiXinCheckClipboard == null) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard, or a clip with no items, gives no text to offer.
            if (clip == null || clip.getItemCount() <= 0) {
                return;
            }

            // 空指针
            if (clip.getDescription() != null) {
                // Clips whose description label equals the app's package name are skipped, so such
                // clips do not reopen a panel.
                if (TextUtils.equals(clip.getDescription().getLabel(), CommClass.getPackageName())) return;
            }

            // getText can return null for an item that carries no text, which the next check
            // handles.
            CharSequence clipboardText = clip.getItemAt(0).getText();
            MLog.i(getClass().getSimpleName(), "checkClipboard url=" + clipboardText);
            if (clipboardText == null || clipboardText.length() <= 0) return;
            // The integer returned here is the only thing that picks a panel; the call's second
            // argument is passed as false.
            int type = weiXinCheckClipboard.checkClipboardToolBar(clipboardText.toString(), false);
            if (type == 1) {
                // The panel's TextView is also where onBtnSaveArtClicked reads its input from, so
                // the text shown here is the text that gets saved.
                tvSaveArtUrl.setText(clipboardText);
                relSaveArt.setVisibility(View.VISIBLE);
                relSaveEssay.setVisibility(View.GONE);
            }
            else if (type == 2) {
                // As with the article panel, tvSaveEssayCnt carries the text that
                // onBtnSaveEssayClicked later hands on.
                tvSaveEssayCnt.setText(clipboardText);
                relSaveEssay.setVisibility(View.VISIBLE);
                relSaveArt.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.rel_close_saveessay)
    public void onRelCloseSaveEssayClicked() {
        // Hides the essay panel without clearing its text; the next matching clipboard check
        // overwrites that text.
        relSaveEssay.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_save_essay)
    public void onBtnSaveEssayClicked() {
        // Disables the button while the text is handed on, then hides the panel and re-enables the
        // button.
        try {
            btnSaveEssay.setEnabled(false);
            WeiXinCheckClipboard weiXinCheckClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
            if (weiXinCheckClipboard != null) {
                // Only non-null, non-empty panel text is passed to handleDataFromAppToolBar; in
                // every case the panel is hidden afterwards.
                if (tvSaveEssayCnt.getText() != null && !tvSaveEssayCnt.getText().equals("")) {
                    weiXinCheckClipboard.handleDataFromAppToolBar(tvSaveEssayCnt.getText().toString());
                }
            }
            relSaveEssay.setVisibility(View.GONE);
            btnSaveEssay.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.rel_close_saveart)
    public void onRelCloseSaveartClicked() {
        // Hides the article panel only; the URL text stays in tvSaveArtUrl until the next matching
        // clipboard check replaces it.
        relSaveArt.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_save_art)
    public void onBtnSaveArtClicked() {
        try {
            btnSaveArt.setEnabled(false);
            // The save work sits inside the Runnable given to requestStoragePermission, so whether
            // and when it runs is decided by that call; the Runnable reads tvSaveArtUrl at the
            // moment it runs, not when the button is pressed.
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    WeiXinCheckClipboard weiXinCheckClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (weiXinCheckClipboard != null) {
                        if (tvSaveArtUrl.getText() != null && !tvSaveArtUrl.getText().equals("")) {
                            weiXinCheckClipboard.handleDataFromAppToolBar(tvSaveArtUrl.getText().toString());
                        }
                    }
                    relSaveArt.setVisibility(View.GONE);
                }
            }, getActivity());
            // This line runs right after requestStoragePermission returns, independent of when the
            // Runnable runs.
            btnSaveArt.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Views of the two clipboard panels, filled by ButterKnife.bind in onCreate, so they are null
     * before setContentView and bind have run.
     */
    @BindView(R.id.rel_close_saveart)
    RelativeLayout relCloseSaveart;
    @BindView(R.id.rel_save_art)
    RelativeLayout relSaveArt;
    @BindView(R.id.iv_close_saveart)
    ImageView ivCloseSaveart;
    @BindView(R.id.tv_save_tip1)
    TextView tvSaveTip1;
    @BindView(R.id.tv_save_art_url)
    TextView tvSaveArtUrl;
    @BindView(R.id.btn_save_art)
    Button btnSaveArt;
    @BindView(R.id.tv_save_tip2)
    TextView tvSaveTip2;
    @BindView(R.id.rel_close_saveessay)
    RelativeLayout relCloseSaveessay;
    @BindView(R.id.rel_save_essay)
    RelativeLayout relSaveEssay;
    @BindView(R.id.iv_close_saveessay)
    ImageView ivCloseSaveessay;
    @BindView(R.id.tv_save_essay_cnt)
    TextView tvSaveEssayCnt;
    @BindView(R.id.btn_save_essay)
    Button btnSaveEssay;
    @BindView(R.id.line_save_clipboard)
    LinearLayout lineSaveClipboard;

    @Override
    protected void onDestroy() {
        // Clearing only when the reference is still this instance keeps a newer instance's
        // reference, set in its own onCreate, from being wiped when an older instance is destroyed
        // later.
        if (currMine == this) {
            currMine = null;
        }

        // Balances the register call in onCreate, so EventBus stops delivering events to this
        // finished instance.
        EventBus.getDefault().unregister(this);
        MyBottomBarUtil.clearQuote(getActivity());

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before ButterKnife.bind and findViewById, and
        // initview must run before initData because initData writes to views and the list that
        // initview looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine);

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Set after EventBus registration, so getCurrInstance returns this instance from here
        // until closePage or onDestroy.
        currMine = this;

        // divider1 is sized to the status bar height in initview.
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        initview();
        initData();

        // userID has just been re-read from sh inside initData, so this check sees the stored
        // value; a logged-out user, stored as "0", gets no phone-binding check.
        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
            checkBindPhone();
        }

        VipExpiredDialog.createIfExpired(this);
    }

    /**
     * Banner in the header view; it is sized in initview and filled or hidden in initData.
     */
    private Banner banner;

    /**
     * Bottom tab bar views, coloured by setTabBottomStyle for day or night mode and for the
     * selected tab.
     */
    private ImageButton btn_Main;
    private ImageButton btn_Library;
    private ImageButton btn_Search;
    private ImageButton btn_More;
    private ImageButton btn_circle;
    private TextView textview_otherart;
    private TextView textview_myart;
    private TextView textview_search;
    private TextView textview_setting;
    private TextView textview_circle;
    private RelativeLayout layout_rel_bottbar;
    private RelativeLayout layout_rel_bottbar_line;
    /**
     * Background of the tab bar, white in day mode and bg_level_2_night in night mode.
     */
    private RelativeLayout rlTabBg;// 非夜间模式时白色，夜间模式时更深的黑色
    private Button btnPop;
    private View vPopBg;
    private RelativeLayout relativelayout_tabbottom_myart;
    private RelativeLayout relativelayout_tabbottom_otherart;
    private RelativeLayout relativelayout_tabbottom_circle;
    private RelativeLayout relativelayout_tabbottom_setting;
    private RelativeLayout relativelayout_tabbottom_search;
    private View relativelayout_officialRedNod;

    /**
     * Looks up views in the activity layout and in an inflated header, wires all header and tab
     * clicks, adds the header to the list, applies the current night mode and restores the
     * read-report bar from stored values. The whole body runs in one try block, so an exception
     * part-way leaves later fields unassigned and later listeners unset.
     */
    private void initview() {
        try {
            this.initBaseUI();
            btn_More = (ImageButton) findViewById(R.id.btn_more);
            btn_Library = (ImageButton) findViewById(R.id.btn_library);
            btn_Main = (ImageButton) findViewById(R.id.btn_main);
            btn_Search = (ImageButton) findViewById(R.id.btn_search);
            btn_circle = (ImageButton) findViewById(R.id.btn_circle);
            textview_myart = (TextView) findViewById(R.id.textview_myart);
            textview_otherart = (TextView) findViewById(R.id.textview_otherart);
            textview_search = (TextView) findViewById(R.id.textview_search);
            textview_setting = (TextView) findViewById(R.id.textview_setting);
            textview_circle = (TextView) findViewById(R.id.textview_circle);
            layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottbar_line = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_line);
            relativelayout_officialRedNod = findViewById(R.id.relativelayout_officialRedNod);

            rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);
            vPopBg = findViewById(R.id.v_pop_bg);
            btnPop = (Button) findViewById(R.id.btn_pop);
            relativelayout_tabbottom_setting = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
            relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
            relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
            relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);

            layoutClasslist = (RelativeLayout) findViewById(R.id.layout_classlist);
            listView = (FoldListView) findViewById(R.id.pull_refresh_list);
            tvReport = (TextView) findViewById(R.id.tv_report);
            readReportBar = (RelativeLayout) findViewById(R.id.read_report_bar);

            tvTitle = (TextView) findViewById(R.id.tv_title);
            ivNews = (ImageView) findViewById(R.id.iv_news);
            divider1 = findViewById(R.id.divider1);
            layoutRelNews = (RelativeLayout) findViewById(R.id.layout_rel_news);
            tvNewsNum = (TextView) findViewById(R.id.tv_news_num);
            dividerLine = findViewById(R.id.divide_line);

            // The height is written into the view's own params object; setLayoutParams, which asks
            // for a new layout pass, is only called when the status bar height is non-zero.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider1.getLayoutParams();
            params.height = CommClass.getStatusBarHeight(this);
            if (params.height != 0) {
                divider1.setLayoutParams(params);
            }

            //书城
            relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("54-1-1", "54-1-2");

                    Intent i = new Intent();
                    i.setClass(getActivity(), BookStoreActivity.class);
                    startActivity(i);
                    overridePendingTransition(-1,-1);

                    MobclickAgent.onEvent(getApplicationContext(), "click_tabbar_book_store");
                    // closePage also clears the static reference, so getCurrInstance returns null
                    // once another tab is opened.
                    closePage();
                }
            });
            //我的图书馆
            relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("52-1-1");
                    Intent i = new Intent();
                    i.setClass(getActivity(), MyLibraryActivity.class);
                    startActivity(i);
                    overridePendingTransition(-1,-1);
                    closePage();
                }
            });
            //主页
            relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("53-1-1", "53-1-2");
                    Intent i = new Intent();
                    i.setClass(getActivity(), Main.class);
                    startActivity(i);
                    overridePendingTransition(-1,-1);
                    closePage();
                }
            });

            // The settings tab is the one setTabBottomStyle(3) highlights on this screen, and its
            // click listener does nothing.
            relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            //初始化头部
            headerView = LayoutInflater.from(this).inflate(R.layout.mineheaderview, null);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int scrolledY = 0;
                    if (displayAdapter != null) {
                        View c = listView.getChildAt(0);
                        if (c != null) {
                            scrolledY = c.getTop();
                        }
                    }
                    MLog.d("scrolledY", scrolledY + "");

                    // Within 10 px of the top, the title and the head bar are fully transparent
                    // (colour 0x0) and the divider is hidden. For example, a child top of -4 gives
                    // 4, which is at most 10, so the bar is transparent; a top of -40 gives 40, so
                    // the opaque colours apply.
                    if (Math.abs(scrolledY) <= 10) {
                        tvTitle.setTextColor(0x0);
                        layoutRelHead.setBackgroundColor(0x0);
                        dividerLine.setVisibility(View.GONE);
                    } else {
                        // IsNightMode "0" selects the day colours; any other value selects the
                        // night colours.
                        if (IsNightMode.equals("0")) {
                            tvTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
                            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            tvTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.bg_black_17191D));
                        }
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Header children are looked up on headerView, not the activity, because the header is
            // inflated separately and only added to the list later.
            readReportPlaceholder = headerView.findViewById(R.id.read_report_placeholder);
            layoutUserInfo = (RelativeLayout) headerView.findViewById(R.id.layout_user_info);
            imageuser = (ImageView) headerView.findViewById(R.id.imageuser);
            txtUsername = (TextView) headerView.findViewById(R.id.txt_username);
            starView = (StarView) headerView.findViewById(R.id.starView);
            imgGender = (ImageView) headerView.findViewById(R.id.img_gender);
            imgVip = (ImageView) headerView.findViewById(R.id.img_vip);
            ivDirect = (ImageView) headerView.findViewById(R.id.iv_direct);
            layoutFans = (LinearLayout) headerView.findViewById(R.id.layout_fans);
            txtFans = (TextView) headerView.findViewById(R.id.txt_fans);
            txtFansTit = (TextView) headerView.findViewById(R.id.txt_fans_tit);
            layoutVisit = (LinearLayout) headerView.findViewById(R.id.layout_visit);
            txtVisit = (TextView) headerView.findViewById(R.id.txt_visit);
            txtVisitTit = (TextView) headerView.findViewById(R.id.txt_visit_tit);
            layoutFollow = (LinearLayout) headerView.findViewById(R.id.layout_follow);
            txtFollowNum = (TextView) headerView.findViewById(R.id.txt_follow_num);
            txtFollowTit = (TextView) headerView.findViewById(R.id.txt_follow_tit);
            tvChooseBg = (TextView) headerView.findViewById(R.id.tv_choose_bg);
            layoutLineList = (LinearLayout) headerView.findViewById(R.id.layout_line_list);
            layoutLineChat = (LinearLayout) headerView.findViewById(R.id.layout_line_chat);
            layoutLineActivi = (LinearLayout) headerView.findViewById(R.id.layout_line_activi);
            tvReaddata = (TextView) headerView.findViewById(R.id.tv_readdata);
            layoutLineReaddata = (LinearLayout) headerView.findViewById(R.id.layout_line_readdata);
            ivIcoChat = (ImageView) headerView.findViewById(R.id.iv_ico_chat);
            ivIcoActivi = (ImageView) headerView.findViewById(R.id.iv_ico_activi);
            ivIcoReaddata = (ImageView) headerView.findViewById(R.id.iv_ico_readdata);
            tvChat = (TextView) headerView.findViewById(R.id.tv_chat);
            layoutLineAddress = (LinearLayout) headerView.findViewById(R.id.layout_line_address);
            ivIcoAddress = (ImageView) headerView.findViewById(R.id.iv_ico_address);
            tvAddress = (TextView) headerView.findViewById(R.id.tv_address);
            layoutLineCircle = (LinearLayout) headerView.findViewById(R.id.layout_line_circle);
            ivIcoCircle = (ImageView) headerView.findViewById(R.id.iv_ico_circle);
            tvCircle = (TextView) headerView.findViewById(R.id.tv_circle);
            layoutLineWallet = (LinearLayout) headerView.findViewById(R.id.layout_line_wallet);
            ivIcoWallet = (ImageView) headerView.findViewById(R.id.iv_ico_wallet);
            tvWallet = (TextView) headerView.findViewById(R.id.tv_wallet);
            layoutLineOriginal = (LinearLayout) headerView.findViewById(R.id.layout_line_original);
            ivIcoOriginal = (ImageView) headerView.findViewById(R.id.iv_ico_original);
            tvOriginal = (TextView) headerView.findViewById(R.id.tv_original);

            divider2 = headerView.findViewById(R.id.divider2);
            divider3 = headerView.findViewById(R.id.divider3);

            tvChatNum = (TextView) headerView.findViewById(R.id.tv_chat_num);
            tvActivi = (TextView) headerView.findViewById(R.id.tv_activi);
            tvActiviNum = (TextView) headerView.findViewById(R.id.tv_activi_num);
            tvCircleNum = (TextView) headerView.findViewById(R.id.tv_circle_num);
            tvCircleSmallRed = (TextView) headerView.findViewById(R.id.tv_circle_small_red);

            layoutLineReadCard = (LinearLayout) headerView.findViewById(R.id.layout_line_read_card);
            ivIcoReadCard = (ImageView) headerView.findViewById(R.id.iv_ico_read_card);
            tvReadCard = (TextView) headerView.findViewById(R.id.tv_read_card);
            layoutLinePurchased = (LinearLayout) headerView.findViewById(R.id.layout_line_purchased);
            ivIcoPurchased = (ImageView) headerView.findViewById(R.id.iv_ico_purchased);
            tvPurchased = (TextView) headerView.findViewById(R.id.tv_purchased);

            iconNew = (TextView) headerView.findViewById(R.id.icon_new);
            vipInfo = (TextView) headerView.findViewById(R.id.vip_info);
            joinVip = (TextView) headerView.findViewById(R.id.join_vip);
            vgJoinVip = (LinearLayout) headerView.findViewById(R.id.vg_join_vip);
            iconArrow = (ImageView) headerView.findViewById(R.id.icon_arrow);
            experienceInfo = (TextView) headerView.findViewById(R.id.experience_info);
            cardTv1 = (TextView) headerView.findViewById(R.id.card_tv1);
            cardTv2 = (TextView) headerView.findViewById(R.id.card_tv2);
            banner = (Banner) headerView.findViewById(R.id.banner);

            // 设置banner图片宽高比为25：8
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) banner.getLayoutParams();
            // Divides the screen width by 3.125, which keeps the 25:8 ratio; on a 1080 px wide
            // screen the height is 1080 / 3.125 = 345.6, truncated to 345 px.
            params1.height = (int) (dm.widthPixels / 3.125f);
            banner.setLayoutParams(params1);

            // The read-card row opens its page with no login check, unlike the rows below.
            layoutLineReadCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ReadCardIntroduceActivity.class));
                }
            });

            listView.setCoverView(layoutLineList);

            //购买中心
            layoutLinePurchased.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_purchased");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    } else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), PurchaseHistoryActivity.class);
                        startActivity(i);
                    }
                }
            });

            //我的消息
            layoutLineChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-19", "55-1-20", "55-1-21");
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_chat");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    } else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), CirclesChatOneList.class);
                        startActivity(i);
                    }
                }
            });
            //我的动态
            layoutLineActivi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_avtivi");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    } else {
                        // startActivity with a class argument is a helper from the base class,
                        // also used for the VIP pages.
                        startActivity(MyTrendsActivity.class);
                    }
                }
            });

            //阅读数据
            layoutLineReaddata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-16", "55-1-17", "55-1-18");
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_read_data");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadDataActivity.class);
                    startActivity(intent);
                }
            });
            //收货地址
            layoutLineAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-25", "55-1-26", "55-1-27");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AddressListActivity.class);
                    startActivity(intent);
                }
            });
            //阅圈
            layoutLineCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-22", "55-1-23", "55-1-24");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StudyCircleActivity.class);
                    startActivity(intent);
                }
            });
            //会员原创
            layoutLineOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_original");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    }
                    else{
                        Intent i = new Intent();
                        i.setClass(getActivity(), OriginalCenterActivity.class);
                        startActivity(i);
                    }
                }
            });

            //我的钱包
            layoutLineWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-28", "55-1-29", "55-1-30");
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine_wallet");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                        return;
                    } else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), MyWalletActivity.class);
                        startActivity(i);
                    }
                }
            });

            readReportBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-43");
                    // The report page opens only when a URL has been stored or loaded; otherwise
                    // the tap does nothing.
                    if (!TextUtils.isEmpty(reportUrl)) {
                        Intent i = new Intent(getActivity(), InnerBrowser.class);
                        i.putExtra("frompage", "ReadReport");
                        i.putExtra("url", reportUrl);
                        startActivity(i);
                    }
                }
            });

            // 跳转到个人主页页面
            layoutUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-out tap opens login with a slide-in-from-bottom animation; a
                    // logged-in tap opens the profile page with the userID as an extra.
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0"))
                    {
                        Intent loginIntent = new Intent();
                        loginIntent.putExtra("page", "mine_user");
                        loginIntent.setClass(getActivity(), LoginBack.class);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                        return;
                    }
                    else{
                        Intent i = new Intent();
                        i.putExtra("userID", userID);
                        i.setClass(getActivity(), UserHomePageActivity.class);
                        startActivity(i);
                    }
                }
            });

            //我的粉丝记录
            layoutFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fans, follow and visit rows use the userID field as last stored, without
                    // re-reading sh, and ignore taps while it is "0".
                    if (!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), AttentionMe.class);
                        startActivity(i);
                    }
                }
            });
            //我的关注记录
            layoutFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), MyAttention.class);
                        startActivity(i);
                    }
                }
            });
            //我的访客记录
            layoutVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), RecentVisitors.class);
                        startActivity(i);
                    }
                }
            });

            layoutRelNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-14", "55-1-15");
                    // The news row never asks for login: logged-out users get OfficialNotify,
                    // logged-in users get MyMessageActivity.
                    if(userID.equals("0"))
                    {
                        Intent i = new Intent(getActivity(), OfficialNotify.class);
                        startActivity(i);
                    }
                    else{
                        Intent i = new Intent(getActivity(), MyMessageActivity.class);
                        startActivity(i);
                    }
                }
            });

            // Count badges start hidden; the bottom-bar callback set up in initData shows them
            // when counts are positive.
            tvChatNum.setVisibility(View.GONE);
            tvCircleNum.setVisibility(View.GONE);
            tvNewsNum.setVisibility(View.GONE);

            // The header is added here, before initData calls setAdapter, because older ListView
            // versions accept header views only before an adapter is set.
            listView.addHeaderView(headerView);
            // Runs after every header view has been found, since it recolours them; mylevel is
            // still 0 here, so imgVip first gets the no-level icon.
            setResourceByIsNightMode(IsNightMode);

            reportStatus = sh.ReadItem("reportStatus");
            reportUrl = sh.ReadItem("reportUrl");
            reportText = sh.ReadItem("reportText");

            // The bar shows only when the stored status is exactly "1" and both text and URL are
            // non-empty; any missing value hides both the bar and its placeholder. loadReadReport
            // writes these same three keys.
            if (TextUtils.isEmpty(reportStatus) || TextUtils.isEmpty(reportText) || TextUtils.isEmpty(reportUrl)
                    || !reportStatus.equals("1")) {
                readReportBar.setVisibility(View.GONE);
                readReportPlaceholder.setVisibility(View.GONE);
            } else {
                tvReport.setText(reportText);
                readReportBar.setVisibility(View.VISIBLE);
                readReportPlaceholder.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MyBottomBarUtil myBottomBarUtil;
    private MineDisplayAdapter displayAdapter;
    /**
     * Setting sections in display order; code elsewhere relies on index 0 being the switch section
     * and index 1 being the account section when logged in.
     */
    private ArrayList<MineDisplayModel> listItem;
    private UserInfoController controller;
    private String reportStatus = "";
    private String reportText = "";
    private String reportUrl = "";

    /**
     * Builds the setting sections from stored values and config, replaces the adapter, sets up the
     * VIP card and user header, and initialises the bottom bar with its badge callback. EventBus
     * codes 4099, 4101 and 4102 call it again, which rebuilds listItem and the adapter from
     * scratch.
     */
    public void initData() {
        userID = sh.ReadItem("userid");
        OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");
        OpenSaveEssay = sh.ReadItem("OpenSaveEssay");

        // 64 dp converted to pixels for the current display density.
        imageHeight = DensityUtil.dip2px(getActivity(), 64);
        controller = new UserInfoController();

        listItem = new ArrayList<>();
        SystemConfigController systemConfigController = new SystemConfigController();
        SystemConfigModel systemConfigModel = systemConfigController.getAll();

        // 首先判断是否显示banner图，如果显示则设置相关属性
        BannerController bannerController = new BannerController();
        // The banner shows only when exactly one type-1 banner record exists and its JSON is
        // longer than 3 characters. An empty array "[]" has length 2 and hides it; "[{}]" has
        // length 4 and passes on to parseArray.
        List<BannerModel> bannerModelList = bannerController.getBannerListByType(1);
        if (bannerModelList.size() == 1 && bannerModelList.get(0).getJsonContent().length() > 3) {
            divider2.setVisibility(View.VISIBLE);
            banner.setVisibility(View.VISIBLE);
            // parseArray turns the stored JSON text into the list that MineBannerAdapter displays.
            List<MineBannerModel> bannerData = JSON.parseArray(bannerModelList.get(0).getJsonContent(), MineBannerModel.class);
            banner.setAdapter(new MineBannerAdapter(bannerData, this));
            banner.setIndicator(new CircleIndicator(this));
        } else {
            divider2.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }

        // 摘手开关
        MineDisplayModel displayModel0 = new MineDisplayModel();
        displayModel0.setType(0);
        MineModel mineModel = new MineModel(MineModel.Mine_Type_OpenSaveWeiXin, "摘手开关", OpenSaveWeixin);
        displayModel0.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_OpenSaveEssay, "随笔摘手开关", OpenSaveEssay);
        displayModel0.getList().add(mineModel);
        listItem.add(displayModel0);

        MineDisplayModel displayModel1;
        String s;
        // The account section, type 1, exists only for a logged-in user; without it,
        // listItem.get(1) is the type-2 section.
        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
            displayModel1 = new MineDisplayModel();
            displayModel1.setType(1);
            // When present, the account-conversion row is added first, at index 0 of section 1,
            // which is the index refreshByMessage removes for message type 931.
            if (IsTreeParty()) {
                mineModel = new MineModel(MineModel.Mine_Type_ToGeneral, "第三方账号转普通账号", "");
                displayModel1.getList().add(mineModel);
            }

            // Description "1" when checkValid passes, else "0".
            s = checkValid() ? "1" : "0";
            mineModel = new MineModel(MineModel.Mine_Type_Authenticate, "实名认证", s);
            displayModel1.getList().add(mineModel);

            // list列表中，“我的推广”的隐藏/显示需要配置
            s = sh.ReadItem("isdisplaymyspreadmodel");
            if (TextUtils.isEmpty(s)) {
                sh.WriteItem("isdisplaymyspreadmodel", "-1");
                s = "-1";
            }
            if (s.equals("1")) {
                mineModel = new MineModel(MineModel.Mine_Type_MyPromotion, "我的推广", "");
                displayModel1.getList().add(mineModel);
            }

            // Reset on every build so a previous result does not carry over. With the config flag
            // at 1, condition 0 shows the row to every logged-in user, 1 only to VIP users with
            // level above 0 and not expired, and 2 only to non-VIP or expired users. For example,
            // condition 2 with level 3 and expired 1 shows it; any other condition value leaves it
            // hidden.
            isShowVipPromotion = false;
            if (systemConfigModel != null && systemConfigModel.getIsVipActivityOpen() == 1) {
                UserInfoModel userInfoModel = controller.getDataByUserID(userID);
                int condition = systemConfigModel.getVipActivityUserCondition();

                if (condition == 0) {
                    isShowVipPromotion = true;
                } else if (condition == 1 && userInfoModel != null && userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0) {
                    isShowVipPromotion = true;
                } else if (condition == 2 && userInfoModel != null && (userInfoModel.getVipLevel() == 0 || userInfoModel.getVipIsExpired() == 1)) {
                    isShowVipPromotion = true;
                }
            }

            if (isShowVipPromotion) {
                if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                    // The red-dot flag is stored per user; only the exact value "1" becomes the
                    // row's description, and anything else becomes "".
                    s = sh.ReadItem("invitedNewUserRedDot_" + userID);
                } else {
                    s = "";
                }

                if (!TextUtils.isEmpty(s) && s.equals("1")) {
                    s = "1";
                } else {
                    s = "";
                }

                mineModel = new MineModel(MineModel.Mine_Type_VipPromotion, "会员推广活动", s);
                displayModel1.getList().add(mineModel);
            }
            listItem.add(displayModel1);
        }

        // "关于我们"等 的隐藏/显示 配置
        displayModel1 = new MineDisplayModel();
        displayModel1.setType(2);
        mineModel = new MineModel(MineModel.Mine_Type_ABOUT, "关于我们", "0");
        displayModel1.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_UsingHelp, "帮助与反馈", "1");
        displayModel1.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_Share, "分享个人图书馆", "");
        displayModel1.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_Setting, "设置", "");
        displayModel1.getList().add(mineModel);
        listItem.add(displayModel1);

        // A new adapter over the rebuilt list; the bottom-bar callback and
        // setResourceByIsNightMode notify whichever adapter this field holds.
        displayAdapter = new MineDisplayAdapter(getActivity(), listItem);
        listView.setAdapter(displayAdapter);

        // The price line shows only for a positive configured price; otherwise, or without a
        // config model, it is hidden.
        if (systemConfigModel != null && systemConfigModel.getVipPrice() > 0) {
            vipInfo.setText("仅需" + CommClass.decimalFormat4.format(systemConfigModel.getVipPrice()) + "元/月");
            vipInfo.setVisibility(View.VISIBLE);
        } else {
            vipInfo.setVisibility(View.GONE);
        }

        // Default card for a user without VIP, which routes taps to the VIP details page;
        // showUserInfo overrides these views for VIP users.
        clickVipTo = 1;
        iconNew.setVisibility(View.VISIBLE);
        joinVip.setVisibility(View.VISIBLE);
        cardTv2.setVisibility(View.VISIBLE);
        experienceInfo.setVisibility(View.GONE);
        iconArrow.setVisibility(View.GONE);
        cardTv1.setText("个图VIP 尊享多重专属权益");
        cardTv2.setText("快来体验吧！");

        vgJoinVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stores a per-user clicked flag and hides the new badge, then goes to
                // details when clickVipTo is 1 and to the level page for any other value.
                ClickStatUtil.stat("55-1-6", "55-1-7", "55-1-8", "55-1-9");
                sh.WriteItem("vip_card_clicked_" + userID, "1");
                iconNew.setVisibility(View.GONE);
                if (clickVipTo == 1) {
                    startActivity(VipDetailsActivity.class);
                } else {
                    startActivity(VipLevelActivity.class);
                }
            }
        });

        // Logged-in users get their cached profile. Logged-out users, stored as "0", get a login
        // prompt, "- -" counts and the default avatar; gender is hidden in both non-logged-in
        // cases.
        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
            showUserInfo();
        } else {
            if (userID.equals("0")) {
                txtUsername.setText("立即登录");
                imgVip.setVisibility(View.GONE);
                starView.setVisibility(View.GONE);
                txtFans.setText("- -");
                txtFollowNum.setText("- -");
                txtVisit.setText("- -");
                iconNew.setVisibility(View.VISIBLE);
                imageuser.setImageResource(R.drawable.ic_head_default2);
            }
            imgGender.setVisibility(View.GONE);
        }

        // The new badge follows the stored per-user flag: null or "0" shows it, any other value
        // hides it, and this overrides any visibility set above. showUserInfo writes "1" for VIP
        // users, so they do not see the badge.
        s = sh.ReadItem("vip_card_clicked_" + userID);
        if (s == null || s.equals("0")) {
            iconNew.setVisibility(View.VISIBLE);
        } else {
            iconNew.setVisibility(View.GONE);
        }

        myBottomBarUtil = MyBottomBarUtil.getInstance();
        // The Runnable reads listItem and displayAdapter when it runs, so after a rebuild by
        // initData it works on the new list.
        myBottomBarUtil.init(layout_rel_bottbar, 3, getActivity(), new Runnable() {
            @Override
            public void run() {
                if (myBottomBarUtil.getChatOneRedNum() > 0) {
                    tvChatNum.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped as text: 120 shows "99+", while 7 shows "7".
                    tvChatNum.setText(myBottomBarUtil.getChatOneRedNum() > 99 ? "99+" : Integer.toString(myBottomBarUtil.getChatOneRedNum()));
                } else {
                    tvChatNum.setVisibility(View.GONE);
                }
                if (myBottomBarUtil.getUnReadFollowNum() > 0) {
                    tvActiviNum.setVisibility(View.VISIBLE);
                    tvActiviNum.setText(myBottomBarUtil.getUnReadFollowNum() > 99 ? "99+" : Integer.toString(myBottomBarUtil.getUnReadFollowNum()));
                } else {
                    tvActiviNum.setVisibility(View.GONE);
                }
                // A circle chat count shows a number and hides the small dot; with no chat count,
                // a positive fruit count shows only the small dot; otherwise both are hidden.
                if (myBottomBarUtil.getCircleRedNumChat() > 0) {
                    tvCircleNum.setVisibility(View.VISIBLE);
                    tvCircleSmallRed.setVisibility(View.GONE);
                    tvCircleNum.setText(myBottomBarUtil.getCircleRedNumChat() > 99 ? "99+" : Integer.toString(myBottomBarUtil.getCircleRedNumChat()));
                } else {
                    if (myBottomBarUtil.getCircleRedNumFruit() > 0) {
                        tvCircleNum.setVisibility(View.GONE);
                        tvCircleSmallRed.setVisibility(View.VISIBLE);
                    } else {
                        tvCircleNum.setVisibility(View.GONE);
                        tvCircleSmallRed.setVisibility(View.GONE);
                    }
                }

                //更新消息红点
                if (myBottomBarUtil.getMessageCenterRedNum() > 0) {
                    tvNewsNum.setVisibility(View.VISIBLE);
                } else {
                    tvNewsNum.setVisibility(View.GONE);
                }

                boolean isNewVersion = myBottomBarUtil.isNewVersion();
                int feedbackRedNum = myBottomBarUtil.getFeedbackReplyNum();
                boolean isDisplayInvitedRed = false;
                // Collapses the feedback count to a flag: 3 becomes 1, 0 stays 0.
                if (feedbackRedNum > 0) {
                    feedbackRedNum = 1;
                } else {
                    feedbackRedNum = 0;
                }

                // The promotion red dot can only be true when the row exists, because
                // isShowVipPromotion was set in the same initData that added it.
                if (isShowVipPromotion && !TextUtils.isEmpty(userID) && !userID.equals("0")) {
                    String s = sh.ReadItem("invitedNewUserRedDot_" + userID);
                    if (!TextUtils.isEmpty(s) && s.equals("1")) {
                        isDisplayInvitedRed = true;
                    }
                }

                // Walks sections by type, not index. In the type-1 section it sets the promotion
                // row's description to "1" or "0"; in the type-2 section it sets About from
                // isNewVersion and Help from the feedback flag, then breaks because that section
                // is last. The adapter is notified after each matched row.
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getType() == 1) {
                        for (int j = 0; j < listItem.get(i).getList().size(); j++) {
                            if (listItem.get(i).getList().get(j).getSetType().equals(MineModel.Mine_Type_VipPromotion)) {
                                if (isDisplayInvitedRed) {
                                    listItem.get(i).getList().get(j).setDescrip("1");
                                } else {
                                    listItem.get(i).getList().get(j).setDescrip("0");
                                }
                                displayAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (listItem.get(i).getType() == 2) {
                        for (int j = 0; j < listItem.get(i).getList().size(); j++) {
                            if (listItem.get(i).getList().get(j).getSetType().equals(MineModel.Mine_Type_ABOUT)) {
                                if (isNewVersion) {
                                    listItem.get(i).getList().get(j).setDescrip("1");
                                } else {
                                    listItem.get(i).getList().get(j).setDescrip("0");
                                }
                                displayAdapter.notifyDataSetChanged();
                            }
                            if (listItem.get(i).getList().get(j).getSetType().equals(MineModel.Mine_Type_UsingHelp)) {
                                if (feedbackRedNum == 1) {
                                    listItem.get(i).getList().get(j).setDescrip("1");
                                } else {
                                    listItem.get(i).getList().get(j).setDescrip("0");
                                }
                                displayAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Prompts at most 3 times per user, counted under alertNum_ plus the userID, and no sooner
     * than 3 days after the previous prompt. The server decides first, through status and isshow
     * both equal to 1, whether a prompt is due at all.
     */
    private void checkBindPhone() {
        String str = sh.ReadItem("alertNum_" + userID);
        int alertNum = 0;
        if (!TextUtils.isEmpty(str)) {
            alertNum = Integer.parseInt(str);
        }
        if (alertNum < 3) {
            // Copied into a final local so the anonymous callback can use the count read before
            // the request.
            final int temp = alertNum;
            HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "isshowsetmobile")
                .postUserCode(UserCodeValue)
                .build()
                .excute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int taskId, String data, int operation) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("status") == 1 && jsonObject.getInt("isshow") == 1) {
                                String s = sh.ReadItem("lastAlertTime_" + userID);
                                long time = 0;
                                if (!TextUtils.isEmpty(s)) {
                                    time = Long.parseLong(s);
                                }
                                Date currentTime = new Date();
                                // The gap is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, computed in
                                // long. A last prompt 2 days ago gives about 172,800,000 ms, which
                                // is not larger, so nothing is shown and nothing is written.
                                if (currentTime.getTime() - time > 3L * 24L * 60L * 60L * 1000L) {
                                    // The count and time are written only when the dialog is
                                    // actually shown, so skipped checks do not use up any of the 3
                                    // prompts.
                                    sh.WriteItem("alertNum_" + userID, String.valueOf(temp + 1));
                                    sh.WriteItem("lastAlertTime_" + userID, String.valueOf(currentTime.getTime()));
                                    new SetPhoneDialog(Mine.this, jsonObject.getString("validmobile")).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int taskId, int operation, String msg) {
                    }
                });
        }
    }

    /**
     * Asks the server whether to show the read-report tip. Status 1 stores the percent-decoded tip
     * text and the URL and shows the bar; any other status stores "-1" and hides it. All three
     * values are written back to the keys initview reads, so the next screen restores the same
     * state without a request.
     */
    private void loadReadReport() {
        HttpUtil.Builder.create()
            .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
            .addGetParam("op", "isshowmyreadreporttip").postUserCode(UserCodeValue).build()
            .excute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int taskId, String data, int operation) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("status") == 1) {
                            reportStatus = "1";
                            reportText = Uri.decode(jsonObject.getString("tiptext"));
                            reportUrl = jsonObject.getString("url");
                            tvReport.setText(reportText);
                            readReportBar.setVisibility(View.VISIBLE);
                            readReportPlaceholder.setVisibility(View.VISIBLE);
                        } else {
                            // On this path reportText and reportUrl keep their previous values and
                            // are written back unchanged; only the status hides the bar on the
                            // next restore.
                            reportStatus = "-1";
                            readReportBar.setVisibility(View.GONE);
                            readReportPlaceholder.setVisibility(View.GONE);
                        }
                        sh.WriteItem("reportStatus", reportStatus);
                        sh.WriteItem("reportText", reportText);
                        sh.WriteItem("reportUrl", reportUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int taskId, int operation, String msg) {}
            });
    }

    //渲染个人用户信息
    private void showUserInfo() {
        UserInfoModel userInfoModel = controller.getDataByUserID(userID);
        if (userInfoModel != null) {
            // The avatar is loaded asynchronously with corners rounded by a 30 dp radius.
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), imageuser,
                    ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            // Sex 1 and 2 pick icons; any other value hides the gender icon.
            if (userInfoModel.getSex() == 1) {
                imgGender.setImageResource(R.drawable.mine_nanan);
            } else if (userInfoModel.getSex() == 2) {
                imgGender.setImageResource(R.drawable.mine_nvnv);
            } else {
                imgGender.setVisibility(View.GONE);
            }

            // Stored in a field because setResourceByIsNightMode and the imgVip click read it
            // later.
            mylevel = userInfoModel.getVipLevel();
            int vipIsExpired = userInfoModel.getVipIsExpired();
            if (mylevel != 0) {
                imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getDrawableIdByLevel(mylevel, vipIsExpired)));
                // Any VIP level marks the card as clicked, which keeps the new badge hidden on
                // later builds.
                sh.WriteItem("vip_card_clicked_" + userID, "1");
                experienceInfo.setVisibility(View.VISIBLE);

                // 0=未过期，1=已过期
                if (vipIsExpired == 1) {
                    clickVipTo = 2;
                    experienceInfo.setText("经验值" + userInfoModel.getVipExperience() + "点，-10点/天");
                    cardTv1.setText("重新开通，立即恢复VIP专属权益！");
                    cardTv2.setVisibility(View.GONE);
                } else if (vipIsExpired == 0) {
                    joinVip.setVisibility(View.GONE);
                    iconArrow.setVisibility(View.VISIBLE);
                    vipInfo.setVisibility(View.VISIBLE);
                    vipInfo.setText(CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                    experienceInfo.setText("经验值" + userInfoModel.getVipExperience() + "点，+10点/天");
                    cardTv2.setVisibility(View.GONE);
                    clickVipTo = 2;
                    if (mylevel == 10) {
                        cardTv1.setText("已达到最高等级Lv10，尊享全部VIP权益！");
                    } else {
                        cardTv1.setText("还差" + userInfoModel.getVipUpgradeNeedExperience() + "点升级Lv " + (mylevel + 1) + "，享更多权益！");
                    }
                }

                imgVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStatUtil.stat(null, "55-1-3", "55-1-4", "55-1-5");
                        // Re-checked at tap time, because the listener outlives this call and
                        // userID or mylevel may have changed since.
                        if (!TextUtils.isEmpty(userID) && !userID.equals("0") && mylevel > 0) {
                            startActivity(VipLevelActivity.class);
                        }
                    }
                });
            } else {
                // Level 0 gets the no-level icon for the current night mode;
                // setResourceByIsNightMode refreshes it when the mode changes.
                imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getNoLevelDrawableId(IsNightMode)));
            }

            imgVip.setVisibility(View.VISIBLE);
            starView.setStarRank(userInfoModel.getStarRank());
            starView.setVisibility(View.VISIBLE);
            String name = userInfoModel.getNickName();
            // Names whose StringUtil size exceeds 14 are cut with cutStr(name, 6) and end with
            // "...".
            if (StringUtil.getStringSize(name) > 14) {
                name = StringUtil.cutStr(name, 6) + "...";
            }
            txtUsername.setText(name);
            // Counts are turned into strings and passed through formatNumRounded before display.
            txtFans.setText(StringUtil.formatNumRounded(userInfoModel.getFanNum() + ""));
            txtFollowNum.setText(StringUtil.formatNumRounded(userInfoModel.getFollowNum() + ""));
            txtVisit.setText(StringUtil.formatNumRounded(userInfoModel.getVisitNum() + ""));
        }
    }

    //判断实名认证
    private boolean checkValid(){
        UserInfoModel userInfoModel = controller.getDataByUserID(userID);
        return (userInfoModel != null && userInfoModel.getRealnameAuthenticationStatus() == 1 && userInfoModel.getIsValid() == 1);
    }

    //判断是否是第三方账号
    public boolean IsTreeParty()
    {
        boolean IsTreeParty = false;
        try{
            // This local userID shadows the field and is read fresh from sh.
            String userID=sh.ReadItem("userid");

            if(userID != null && !userID.equals("") && !userID.equals("0"))
            {
                UserInfoModel mUserInfoModel = controller.getDataByUserID(userID);
                String email="";
                String mobile="";
                if(mUserInfoModel != null)
                {
                    mobile = mUserInfoModel.getMobile();
                    email = mUserInfoModel.getEmail();
                }
                if((email==null || email.equals(""))&&(mobile== null || mobile.equals("")))
                {
                    IsTreeParty=true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return IsTreeParty;
    }

    //将WebCutClosedByUser为空或为0时更改为1
    public void ChangeValueOfWebCutClosedByUser(){
        String WebCutClosedByUser = sh.ReadItem("WebCutClosedByUser");
        if (WebCutClosedByUser == null || WebCutClosedByUser.equals("0"))
        {
            sh.WriteItem("WebCutClosedByUser", "1");
        }
    }

    //启用摘手
    public void SetOpenSaveWeixin(boolean isChecked, final MineAdapter itemAdapter)
    {
        try{
            if (isChecked)
            {
                // The stored value is the text "true" or "false", and the same string becomes the
                // row's description.
                OpenSaveWeixin = "true";
                sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
                //更新UI
                ShowTiShi("摘手开启成功", 2000, false);
                listItem.get(0).getList().get(0).setDescrip("true");
                itemAdapter.notifyDataSetChanged();
            }
            else
            {
                if (cache == null)
                {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                final CrawLingController crawInstance = new CrawLingController();
                // The number of pending items decides between the confirmation dialog and turning
                // the switch off directly.
                int downCount = crawInstance.getCount();
                if (downCount > 0)
                {
                    String showTip = "你还有" + downCount + "篇文章未摘取完成,是否关闭?";
                    MLog.i("downCount", "downCount:" + downCount);
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String mString) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String mString) {
                            OpenSaveWeixin = "false";
                            sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
                            crawInstance.deleteAll();
                            MLog.d("cgdeletecrab", "删除全部待摘取文章2");
                            ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                            listItem.get(0).getList().get(0).setDescrip("false");
                            itemAdapter.notifyDataSetChanged();
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }
                    });

                    // 3 is the value of Gravity.LEFT, which left-aligns the long confirmation
                    // text.
                    choiceDialog.getTxtDialogTit().setGravity(3);
                    choiceDialog.getTxtDialogTit().setText(showTip);
                    choiceDialog.show();
                }
                else
                {
                    OpenSaveWeixin = "false";
                    sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
                    ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                    listItem.get(0).getList().get(0).setDescrip("false");
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /*
     * 显示底部导航条
     */
    public void ShowBottbar(boolean type ) {
        try
        {
            int x = DensityUtil.dip2px(getApplication().getApplicationContext(), 60);
            int y = DensityUtil.dip2px(getApplication().getApplicationContext(), 50);
            RelativeLayout.LayoutParams lllParams = new RelativeLayout.LayoutParams(x, y);
            lllParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(type){
                if(layout_rel_bottbar.getVisibility()==View.GONE)
                {

                    TranslateAnimation tran = new TranslateAnimation(0,0,DensityUtil.dip2px(getApplication().getApplicationContext(), 54), 0);
                    tran.setDuration(300);
                    tran.setFillAfter(true);
                    layout_rel_bottbar.startAnimation(tran);

                    TranslateAnimation tran1 = new TranslateAnimation(0,0,DensityUtil.dip2px(getApplication().getApplicationContext(), 50), 0);
                    tran1.setDuration(300);
                    tran1.setFillAfter(true);

                    layout_rel_bottbar.setVisibility(View.VISIBLE);

                }
            }
            else{
                if(layout_rel_bottbar.getVisibility()==View.VISIBLE)
                {

                    TranslateAnimation tran = new TranslateAnimation(0,0,0, DensityUtil.dip2px(getApplication().getApplicationContext(), 54));
                    tran.setDuration(300);
                    tran.setFillAfter(false);
                    layout_rel_bottbar.startAnimation(tran);
                    layout_rel_bottbar.setVisibility(View.GONE);
                }

            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* 底部图标根据夜间模式变换 */
    private void setTabBottomStyle(int theme){
        // Re-reads the night-mode flag from sh, which also updates the shared IsNightMode field
        // for later callers.
        IsNightMode = sh.ReadItem("IsNightMode");
        if(IsNightMode.equals("0"))
        {
            // The theme picks the highlighted tab: 0 the library tab, 1 the main tab, 2 the circle
            // tab, and both 3 and 4 the setting tab. The selected text is 0xff0dad51 and the
            // others are 0xff3c3f46. Any other value leaves the icons as they are but still
            // applies the bar colours below.
            switch(theme)
            {
                case 0:
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xff0dad51);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xff3c3f46);
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(0xff3c3f46);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xff3c3f46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xff3c3f46);
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(0xff3c3f46);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xff0dad51);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xff3c3f46);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xff3c3f46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xff3c3f46);
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(0xff3c3f46);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xff3c3f46);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xff3c3f46);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xff3c3f46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xff0dad51);
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(0xff3c3f46);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xff3c3f46);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xff0dad51);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xff3c3f46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xff3c3f46);
                    break;
                case 4:
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xff3c3f46);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xff3c3f46);
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(0xff3c3f46);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xff0dad51);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xff3c3f46);
                    break;
                default:
                    break;
            }
            // 日间模式
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(0xffffffff);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }else{
            // Night branch: the same theme mapping, with unselected text taken from text_tit_night
            // and mostly the _1 icon variants.
            switch(theme)
            {
                case 0:
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xff0dad51);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xff0dad51);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xff0dad51);
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xff0dad51);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 4:
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xff0dad51);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                default:
                    break;
            }
            // 夜间模式
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }
    }


    /**
     * Recolours the list, header, rows and icons for day ("0") or night (any other value), always
     * highlights the setting tab, and refreshes the no-level VIP icon when mylevel is 0.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);

        if (mylevel == 0) {
            imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getNoLevelDrawableId(isNightMode)));
        }

        // This screen always highlights tab 3, the setting tab.
        setTabBottomStyle(3);

        if (isNightMode.equals("0")) {
            listView.setBackgroundColor(0xffefeff4);

            txtUsername.setTextColor(0xff2f2f2f);
            txtFans.setTextColor(0xff2e2e2e);
            txtFansTit.setTextColor(0xff8b919b);
            txtVisit.setTextColor(0xff2e2e2e);
            txtVisitTit.setTextColor(0xff8b919b);
            txtFollowNum.setTextColor(0xff2e2e2e);
            txtFollowTit.setTextColor(0xff8b919b);

            tvChat.setTextColor(0xff212732);
            tvActivi.setTextColor(0xff212732);
            tvReaddata.setTextColor(0xff212732);
            tvAddress.setTextColor(0xff212732);
            tvCircle.setTextColor(0xff212732);
            tvWallet.setTextColor(0xff212732);
            tvOriginal.setTextColor(0xff212732);
            tvReadCard.setTextColor(0xff212732);
            tvPurchased.setTextColor(0xff212732);

            divider2.setBackgroundColor(0xffefeff4);
            divider3.setBackgroundColor(0xffefeff4);

            headerView.setBackgroundColor(0xfffbfbfb);
            layoutLineList.setBackgroundColor(0xffffffff);

            ivDirect.setImageResource(R.drawable.direct_no_frame);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.bg_gray_D5D6D8));
            tvNewsNum.setBackgroundResource(R.drawable.shape_red_point_edge);
            ivNews.setImageResource(R.drawable.ic_message);

            // Night mode dims the row icons to 40% opacity; day mode restores full opacity.
            ivIcoChat.setAlpha(1.0f);
            ivIcoActivi.setAlpha(1.0f);
            ivIcoReaddata.setAlpha(1.0f);
            ivIcoAddress.setAlpha(1.0f);
            ivIcoCircle.setAlpha(1.0f);
            ivIcoWallet.setAlpha(1.0f);
            ivIcoOriginal.setAlpha(1.0f);
            ivIcoReadCard.setAlpha(1.0f);
            ivIcoPurchased.setAlpha(1.0f);
        } else {
            listView.setBackgroundColor(0xff0c0f13);

            txtUsername.setTextColor(0xffa6abb3);
            txtFans.setTextColor(0xffa6abb3);
            txtFansTit.setTextColor(0xff6f747b);
            txtVisit.setTextColor(0xffa6abb3);
            txtVisitTit.setTextColor(0xff6f747b);
            txtFollowNum.setTextColor(0xffa6abb3);
            txtFollowTit.setTextColor(0xff6f747b);

            tvChat.setTextColor(0xffa6abb3);
            tvActivi.setTextColor(0xffa6abb3);
            tvReaddata.setTextColor(0xffa6abb3);
            tvAddress.setTextColor(0xffa6abb3);
            tvCircle.setTextColor(0xffa6abb3);
            tvWallet.setTextColor(0xffa6abb3);
            tvOriginal.setTextColor(0xffa6abb3);
            tvReadCard.setTextColor(0xffa6abb3);
            tvPurchased.setTextColor(0xffa6abb3);

            divider2.setBackgroundColor(0xff0c0f13);
            divider3.setBackgroundColor(0xff0c0f13);

            headerView.setBackgroundColor(0xff17191d);
            layoutLineList.setBackgroundColor(0xff17191d);

            ivDirect.setImageResource(R.drawable.direct_no_frame_1);
            dividerLine.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            tvNewsNum.setBackgroundResource(R.drawable.shape_red_point_edge_1);
            ivNews.setImageResource(R.drawable.ic_message_1);

            ivIcoChat.setAlpha(0.4f);
            ivIcoActivi.setAlpha(0.4f);
            ivIcoReaddata.setAlpha(0.4f);
            ivIcoAddress.setAlpha(0.4f);
            ivIcoCircle.setAlpha(0.4f);
            ivIcoWallet.setAlpha(0.4f);
            ivIcoOriginal.setAlpha(0.4f);
            ivIcoReadCard.setAlpha(0.4f);
            ivIcoPurchased.setAlpha(0.4f);
        }

        // Null before initData sets the adapter, which is the case during the first call from
        // initview.
        if (displayAdapter != null) {
            displayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * it.
     */
    private long lastClickBackTime = 0;


    /**
     * 关闭页面
     */
    public void closePage() {
        currMine = null;
        finish();
    }

    //刷新消息中心数量
    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        try {
            super.refreshByMessage(jsonObject);
            int type = jsonObject.getInt("type");
            if (type ==961 || type ==962 || type ==956 || type ==957 || type ==958 || type ==959  || type ==966  || type ==967 || type ==968) {
                if(jsonObject.has("refresh")) {
                    myBottomBarUtil.reCheckSettingRedPoint();
                }
            }
            else if (type ==216 || type ==937) {
                if(jsonObject.has("refresh")) {
                    myBottomBarUtil.reCheckSettingRedPoint();
                }
            }
            else if (type ==930) {
                editUserInfo(jsonObject);
            }
            else if (type ==931) {
                //处理第三方用户转普通用户
                MLog.d("cgmsgthird", jsonObject.toString());
                int code = jsonObject.getInt("opcode");
                // Only opcode 2 for the current user changes anything, even though opcode 1 also
                // passes the outer check.
                if (code == 1 || code == 2) {
                    if (jsonObject.getString("userid").equals(userID) && code == 2) {
                        //更新settings
                        if (((MineModel) listItem.get(1).getList().get(0)).getSetType().equals(MineModel.Mine_Type_ToGeneral)) {
                            listItem.get(1).getList().remove(0);
                            displayAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so the handlers can touch views directly; codes not listed here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        if (eventModel.getEventCode() == 24) {
            MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
        } else if (eventModel.getEventCode() == 4101 || eventModel.getEventCode() == 4102) {
            // Codes 4101, 4102 and 4099 rebuild the whole list, adapter, VIP card and bottom bar
            // through initData.
            initData();
        } else if (eventModel.getEventCode() == 1) {
            // userID is checked after updataUser runs; a logged-out user gets the report bar
            // hidden and "-1" stored, so the restore in initview also hides it.
            updataUser();
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                loadReadReport();
            } else {
                reportStatus = "-1";
                sh.WriteItem("reportStatus", reportStatus);
                readReportBar.setVisibility(View.GONE);
                readReportPlaceholder.setVisibility(View.GONE);
            }
        } else if (eventModel.getEventCode() == 4099) {
            initData();
        } else if (eventModel.getEventCode() == 4107) {

            // Each share target checks the network first and shows a hint instead of sharing when
            // it is offline.
            Runnable weixinShareRunnable = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-38");
                    // 检查网络是否连接
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    UmShareUtil umShareUtil = new UmShareUtil(Mine.this);
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_app);
                    // The image shared is the bundled share_app drawable, decoded to a Bitmap on
                    // each tap.
                    umShareUtil.shareImageToMedia(SHARE_MEDIA.WEIXIN, bitmap, "");
                }
            };

            Runnable weixinQuanShareRunnable = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-39");
                    // 检查网络是否连接
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    UmShareUtil umShareUtil = new UmShareUtil(Mine.this);
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_app);
                    umShareUtil.shareImageToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, "");
                }
            };

            Runnable qqShareRunnable = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-40");
                    // 检查网络是否连接
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    // Stops with a hint when the target package is not installed, since the
                    // explicit component below could not be started.
                    if (!CommClass.checkInstallByPackage("com.tencent.mobileqq", Mine.this)) {
                        ShowTiShi("没有安装QQ客户端", 3000, true);
                        return;
                    }
                    // A plain-text send intent aimed at an explicit component, so no chooser is
                    // shown; it carries shareText as the body.
                    Intent localIntent = new Intent(Intent.ACTION_SEND);
                    localIntent.setType("text/plain");
                    localIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    localIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    localIntent.setComponent(componentName);
                    startActivity(localIntent);// 调用QQ
                }
            };

            // Both WEIXIN targets share an image; the QQ runnable sends shareText through an
            // intent; QZONE and SINA use ShareAppRunnable, which shares shareText through
            // UmShareUtil.
            final CustomShareDialog606.Builder builder = new CustomShareDialog606.Builder(this)
                .registerShareToWeixin(weixinShareRunnable)
                .registerShareToWeixinCirlce(weixinQuanShareRunnable)
                .registerShareToQQ(qqShareRunnable)
                .registerShareToQzone(new ShareAppRunnable(SHARE_MEDIA.QZONE))
                .registerShareToSina(new ShareAppRunnable(SHARE_MEDIA.SINA));
            builder.build().show();
        }
    }

    /**
     * Re-renders the header only when the message's userid matches the current user; a missing key
     * is caught and ignored.
     */
    private void editUserInfo(JSONObject jsonObject) {
        try {
            String userId = jsonObject.getString("userid");
            if (userId.equals(userID)) {
                showUserInfo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares shareText to one media target. Only QZONE and SINA record a click stat before the
     * network check; other targets go straight to it.
     */
    private class ShareAppRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareAppRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {

            if (shareMedia.equals(SHARE_MEDIA.QZONE)) {
                ClickStatUtil.stat("55-1-41");
            } else if (shareMedia.equals(SHARE_MEDIA.SINA)) {
                ClickStatUtil.stat("55-1-42");
            }

            // 检查网络是否连接
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试");
                return;
            }

            UmShareUtil umShareUtil = new UmShareUtil(Mine.this);
            umShareUtil.shareText2(shareMedia, shareText);
        }
    }

    /**
     * When a library download is marked "1", stores a stop flag first, then closes the page,
     * resets the library preference flag, marks the app as not running and stops the normal
     * library sync.
     */
    public void closePageForce() {
        String status = sh.ReadItem("MyLibraryDownStatus");
        if (status != null && status.equals("1")) {
            //停止下载
            sh.WriteItem("StopMyDownLoad", "true");
        }
        closePage();
        MyLibraryFragment.setHasSetPreference(false);
        CommClass.IsAppShowAndRunning = false;
        CommClass.StopMyLibSyncNormal(null, 0);
    }

    /**
     * Only the back key is handled here. With no download marked, DownloadDocumentManager may take
     * over through toBackground; if it does not, a second press within 2000 ms exits. With a
     * download marked, a confirmation dialog asks first. The back key always returns true unless
     * an exception is thrown, in which case the method returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 检查是否正在下载，如果是，则提示退出后会停止下载
                    String status = sh.ReadItem("MyLibraryDownStatus");
                    String showTip;
                    if (status != null && status.equals("1")) {
                        //提示
                        showTip = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
                    } else {
                        showTip = "确定要退出吗";
                    }
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                    // The tip text doubles as the branch selector, so changing either tip string
                    // means updating this comparison too.
                    if (showTip.equals("确定要退出吗")) {
                        // A true result means the download manager has taken over the back press;
                        // its Runnable force-closes the page and stops the download when run.
                        if(DownloadDocumentManager.getInstance().toBackground(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                closePageForce();
                                DownloadDocumentManager.getInstance().stopDownload(null);
                            }
                        })) {
                            return true;
                        }
                        
                        // Double-press exit: a press at 10,000 ms shows the hint and stores the
                        // time; a press at 11,500 ms gives 1,500, which is not above 2000, so the
                        // page closes; a press at 12,500 ms instead gives 2,500 and shows the hint
                        // again.
                        if (System.currentTimeMillis() - lastClickBackTime > 2000) {
                            ShowTiShi("再按一次返回键退出", 3000, true);
                            lastClickBackTime = System.currentTimeMillis();
                        } else {
                            MyLibraryFragment.setHasSetPreference(false);
                            closePage();
                        }
                    } else {
                        choiceDialog.getTxtDialogTit().setGravity(3);
                        choiceDialog.getTxtDialogTit().setText(showTip);
                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String mString) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String mString) {
                                // Confirming force-closes the page, which also stores the stop
                                // flag for the marked download, then asks the download manager to
                                // check and stop.
                                closePageForce();

                                DownloadDocumentManager.getInstance().checkAndStop();
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        choiceDialog.show();
                    }

                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the UMeng share API, which receives the results of share
        // screens it starts through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * View fields assigned in initview, from the activity layout or from headerView; they stay
     * null if initview fails before reaching them.
     */
    private RelativeLayout layoutClasslist;
    private FoldListView listView;
    private View divider1;
    private TextView tvTitle;
    private ImageView ivNews;
    private TextView tvNewsNum;
    private RelativeLayout layoutRelNews;
    private TextView tvReport;
    private RelativeLayout readReportBar;
    private View readReportPlaceholder;

    private View dividerLine;

    private View headerView;
    private RelativeLayout layoutUserInfo;
    private ImageView imageuser;
    private TextView txtUsername;
    private StarView starView;
    private ImageView imgGender;
    private ImageView imgVip;
    private ImageView ivDirect;
    private TextView iconNew;
    private TextView vipInfo;
    private TextView joinVip;
    private LinearLayout vgJoinVip;
    private ImageView iconArrow;
    private TextView experienceInfo;
    private TextView cardTv1;
    private TextView cardTv2;
    private LinearLayout layoutFans;
    private TextView txtFans;
    private TextView txtFansTit;
    private LinearLayout layoutVisit;
    private TextView txtVisit;
    private TextView txtVisitTit;
    private LinearLayout layoutFollow;
    private TextView txtFollowNum;
    private TextView txtFollowTit;
    private TextView tvChooseBg;
    private LinearLayout layoutLineList;
    private LinearLayout layoutLineChat;
    private LinearLayout layoutLineActivi;
    private TextView tvReaddata;
    private LinearLayout layoutLineReaddata;
    private ImageView ivIcoChat;
    private ImageView ivIcoActivi;
    private ImageView ivIcoReaddata;
    private TextView tvChat;
    private LinearLayout layoutLineAddress;
    private ImageView ivIcoAddress;
    private TextView tvAddress;
    private LinearLayout layoutLineCircle;
    private ImageView ivIcoCircle;
    private TextView tvCircle;
    private LinearLayout layoutLineWallet;
    private ImageView ivIcoWallet;
    private TextView tvWallet;
    private LinearLayout layoutLineOriginal;
    private ImageView ivIcoOriginal;
    private TextView tvOriginal;

    private View divider2;
    private View divider3;

    private TextView tvChatNum;
    private TextView tvActivi;
    private TextView tvActiviNum;
    private TextView tvCircleNum;
    private TextView tvCircleSmallRed;

    private LinearLayout layoutLineReadCard;
    private ImageView ivIcoReadCard;
    private TextView tvReadCard;

    private LinearLayout layoutLinePurchased;
    private ImageView ivIcoPurchased;
    private TextView tvPurchased;

    /**
     * Set in initData to 64 dp in pixels.
     */
    private int imageHeight;

    /**
     * VIP level from the cached profile; it stays 0 until showUserInfo finds a profile, and 0
     * selects the no-level icon.
     */
    private int mylevel;
    private int clickVipTo = 1; // 1:点击卡片跳转到VIP介绍页面 2:点击卡片或标签跳转到VIP等级页面

    private float fMouseDownY = 0;
    /**
     * Recomputed on every initData and read later by the bottom-bar callback to decide the
     * promotion red dot.
     */
    boolean isShowVipPromotion = false; // 是否显示会员推广
    /**
     * Body text shared by the QQ intent and by ShareAppRunnable for the QZONE and SINA targets.
     */
    private final String shareText = "Docshelf个人图书馆\n"
            + "手机文章保存神器 + 知识阅读宝典\n"
            + "手机上看到好文章，想保存怎么办？\n"
            + "Docshelf来帮你！\n"
            + "一键复制，方便快捷；\n"
            + "全文保存，永不丢失；\n"
            + "分类管理，多了也不乱；\n"
            + "多终端同步，电脑、平板、手机都能看。\n"
            + "千万馆友分享，随心阅读 \n"
            + "下载试试吧：http://www.docshelf.example/kehuduan.aspx";
}
