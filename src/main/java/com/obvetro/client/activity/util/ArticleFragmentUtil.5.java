package com.obvetro.client.activity.util;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obvetro.client.R;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.MainTabActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.URLWarningActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ArticleRedBagUtil;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    String artFromPage;
    private ArticleCommentAdapter articleCommentAdapter;
    public RecyclerView articleListView;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    private Button btnAppear;
    String categoryID;
    public String cid;
    private ConstraintLayout clSearch;
    CardView cvAdContainer2;
    private EditText etComment;
    private EditText etSearch;
    CardView flAdContainer;
    private FrameLayout flBottomTab;
    private FrameLayout flOpen;
    private FrameLayout flQian;
    private FrameLayout flScore;
    private View header;
    private String homePageToList;
    private AppCompatImageView iconArrow;
    ImageView imageuser;
    ImageView imgCircleICO;
    private ImageView imgCirclePrivate;
    private ImageView imgOriginal;
    private ImageView imgPrivate;
    private int inputType;
    private ImageView ivAi;
    private AppCompatImageView ivCategory;
    private AppCompatImageView ivCloseSearch;
    public ImageView ivCollect;
    private ImageView ivDocumentIcon;
    private ImageView ivEdit;
    private ImageView ivExport;
    private ImageView ivFollow;
    private AppCompatImageView ivPraise;
    private AppCompatImageView ivQianClose;
    private AppCompatImageView ivQianDaily;
    private AppCompatImageView ivScoreClose;
    AppCompatImageView ivSearchLast;
    AppCompatImageView ivSearchNext;
    private ImageView ivShare;
    private ImageView ivTaskClose;
    private AppCompatImageView ivVerifyIcon;
    private TextView joinVip;
    private TextView joinVipTop;
    private boolean keyboardVisible;
    private LinearLayout layoutCircleArtPermisson;
    private LinearLayout layoutComment;
    private LinearLayout layoutOperation;
    RelativeLayout layoutPPT;
    public RelativeLayout layout_rel_loading;
    RelativeLayout layout_rel_userinfo;
    private LinearLayout llArtStatement;
    private LinearLayout llBottomOthers;
    LinearLayout llCommentTip;
    private LinearLayout llDocument;
    private LinearLayout llFolder;
    private LinearLayout llPrintTip;
    private View llReadingTask;
    private LinearLayout llSearchInput;
    private LinearLayout llTipUnSync;
    private ConstraintLayout llVipCard;
    private LinearLayout llVipCardTop;
    LinearLayout llWv;
    public TTAdNative mTTAdNative;
    public WebView myWebViewArt;
    public OffLineUtility offlineUtil;
    private ProgressBar pbDownloadDocument;
    private ProgressBar pbReadingTask;
    private RelativeLayout rlAi;
    private View rlBlock;
    private RelativeLayout rlCollect;
    private RelativeLayout rlDocumentInfo;
    private RelativeLayout rlEdit;
    private RelativeLayout rlExport;
    private RelativeLayout rlPraise;
    private RelativeLayout rlShare;
    private RecyclerView rvComment;
    ScrollListenNestedScrollView svList;
    TextView textview_line;
    private TextView tvArtStatement;
    private TextView tvCategory;
    public TextView tvCollectCount;
    private TextView tvCommentOthers;
    private TextView tvCommentRule;
    private TextView tvCopyOthers;
    private TextView tvDiscussText;
    private TextView tvDocumentName;
    private TextView tvDocumentSize;
    private TextView tvDownload;
    private TextView tvDownloadOthers;
    private TextView tvEdit;
    private TextView tvExport;
    private TextView tvExportDoc;
    private TextView tvFlower;
    private TextView tvJoinTip;
    private TextView tvLikeOthers;
    private TextView tvPraiseCount;
    private TextView tvQian;
    private TextView tvReadingTask;
    private TextView tvReport;
    private TextView tvSaveOthers;
    TextView tvSearchIndex;
    private TextView tvShare;
    private TextView tvShareOthers;
    private TextView tvTextCount;
    private TextView tvTextTip;
    private TextView tvTipUnSync1;
    private TextView tvTipUnSync2;
    private TextView tvTipUnSync3;
    private TextView tvVerifyInfo;
    private TextView tvVipInfo;
    private TextView tvVipInfoTop;
    private TextView txtCircleArtPermisson;
    TextView txtPPTNum;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    TextView txt_arttit;
    TextView txt_groupname;
    View txt_rel_userinfo_line;
    TextView txt_savedate;
    TextView txt_source;
    TextView txt_source2;
    TextView txt_username;
    private View vAdIndicate;
    private View vDividerCategory1;
    private View vDividerDocument;
    public View viewItem;
    ViewPager viewPagerPPT;
    private ViewStub vsExportPreview;
    String strFromUrl = "";
    Boolean bIsMyselfArt;
    private int iMaxScrollY;
    private int iScrollX;
    private int iScrollY;
    private int iTxtSourceClickType;
    private List<ArticleUtilModel> articleUtilModels;
    private Map<String, String> commentMap;
    private Runnable countTextRunnable;

    /**
     * Sets up every view, listener and WebView hook of the article page. The whole body sits in
     * one try/catch, so the first exception stops the remaining setup and leaves every later field
     * unset. The order matters: `header` must be looked up before the WebView and the header
     * views, and the intent extras must be read before `offlineUtil` and the `artFromPage` checks.
     */
    public void initControl(View view) {
        try {
            // The ad client is created only outside simple mode, so `mTTAdNative` stays null in
            // simple mode.
            if (!CommClass.isSimpleMode()) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(article.getContext());
            }
            viewItem = view;

            // The reading-task views live in the activity layout, not in the fragment view, so
            // they are looked up through `activityBase`.
            llReadingTask = article.activityBase.findViewById(R.id.ll_reading_task);
            pbReadingTask = article.activityBase.findViewById(R.id.pb_reading_task);
            tvReadingTask = article.activityBase.findViewById(R.id.tv_reading_task);
            ivTaskClose = article.activityBase.findViewById(R.id.iv_task_close);

            //会员业务
            llVipCardTop = view.findViewById(R.id.ll_vip_card_top);
            tvVipInfoTop = view.findViewById(R.id.tv_vip_info_top);
            joinVipTop = view.findViewById(R.id.join_vip_top);

            clSearch = view.findViewById(R.id.cl_search);
            ivCloseSearch = view.findViewById(R.id.iv_close_search);
            ivCloseSearch.setOnClickListener(v -> {
                clSearch.setVisibility(View.GONE);

                etSearch.setText("");
                // The previous/next arrows are greyed out to half opacity and disabled while no
                // search is active.
                ivSearchLast.setEnabled(false);
                ivSearchLast.setAlpha(0.5f);
                ivSearchNext.setEnabled(false);
                ivSearchNext.setAlpha(0.5f);
                CommClass.hindInput(true, article.activityBase, etSearch);

                // `setText("")` above fires `afterTextChanged`, which queues `SearchText("")`.
                // Posting `ClearHighlight` makes it run after that call, so the highlights end up
                // cleared.
                etSearch.post(() -> myWebViewArt.loadUrl("javascript:ClearHighlight();"));
            });

            llSearchInput = view.findViewById(R.id.ll_search_input);
            etSearch = view.findViewById(R.id.et_search);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit sends the whole current query to the page. The text goes through
                    // `StringUtil.String2Json` before being placed between the double quotes of
                    // the JS call.
                    myWebViewArt.loadUrl("javascript:SearchText(\"" + StringUtil.String2Json(s.toString()) + "\");");
                }
            });

            //黄历
            flQian = view.findViewById(R.id.fl_qian);
            // The dialog's left button has no extra action. The right button switches to tab 1 of
            // the main screen and logs its own stat.
            view.findViewById(R.id.ll_qian).setOnClickListener(v -> {
                ChoiceDialog dialog = new ChoiceDialog(article.activityBase);
                dialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked() {

                    }

                    @Override
                    public void onRightButtonClicked() {
                        MainTabActivity.launch(article.activityBase, 1);
                        StatManager.INSTANCE.statClick("a28-p0-b2");
                    }
                });
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("立即跳转").setTextColor(Color.parseColor("#11D16D"));
                dialog.setTitle("即将转跳到黄历");
                dialog.show();

                StatManager.INSTANCE.statClick("a5-p0-b25");
            });

            //红包
            flScore = view.findViewById(R.id.fl_score);
            view.findViewById(R.id.ll_score).setOnClickListener(v -> {
                // The red-bag card is hidden before the handler runs, so it cannot be tapped twice
                // from this view.
                flScore.setVisibility(View.GONE);
                new ArticleRedBagUtil(article.activityBase).onRedBagClicked();

                StatManager.INSTANCE.statClick("a5-p0-b26");
            });
            tvQian = view.findViewById(R.id.tv_qian);
            ivQianDaily = view.findViewById(R.id.iv_qian_daily);
            ivQianClose = view.findViewById(R.id.iv_qian_close);
            ivQianClose.setOnClickListener(v -> {
                flQian.setVisibility(View.GONE);
            });

            ivScoreClose = view.findViewById(R.id.iv_score_close);
            ivScoreClose.setOnClickListener(v -> {
                flScore.setVisibility(View.GONE);
            });

            llCommentTip = view.findViewById(R.id.ll_comment_tip);

            tvSearchIndex = view.findViewById(R.id.tv_search_index);
            ivSearchLast = view.findViewById(R.id.iv_search_last);
            ivSearchNext = view.findViewById(R.id.iv_search_next);
            ivSearchLast.setOnClickListener(v -> myWebViewArt.loadUrl("javascript:PreSearch();"));
            ivSearchNext.setOnClickListener(v -> myWebViewArt.loadUrl("javascript:NextSearch();"));


            //会员业务
            llVipCard = view.findViewById(R.id.ll_vip_card);
            tvVipInfo = view.findViewById(R.id.tv_vip_info);
            joinVip = view.findViewById(R.id.join_vip);
            tvJoinTip = view.findViewById(R.id.tv_join_tip);

            //会员权益
            iconArrow = view.findViewById(R.id.icon_arrow);

            //文件夹名称
            llFolder = view.findViewById(R.id.ll_flower);
            llArtStatement=view.findViewById(R.id.ll_ArtStatement);
            vDividerCategory1 = view.findViewById(R.id.v_divider_category_1);
            ivCategory = view.findViewById(R.id.iv_category);
            tvCategory = view.findViewById(R.id.tv_category);
            //点赞
            tvFlower = view.findViewById(R.id.tv_flower);
            //投诉举报
            tvReport = view.findViewById(R.id.tv_report);
            tvArtStatement = view.findViewById(R.id.tv_ArtStatement);
            tvReport.setOnClickListener(v -> report());
            tvFlower.setOnClickListener(v -> sendFlower());
            llFolder.setVisibility(View.GONE);

            //无权限查看时的操作按钮
            tvCommentOthers = view.findViewById(R.id.tv_comment_others);
            tvLikeOthers = view.findViewById(R.id.tv_like_others);
            tvShareOthers = view.findViewById(R.id.tv_share_others);
            tvDownloadOthers = view.findViewById(R.id.tv_download_others);
            tvDownloadOthers.setOnClickListener(v -> downloadNew());
            tvCopyOthers = view.findViewById(R.id.tv_copy_others);
            tvCopyOthers.setOnClickListener(v -> copyNew());
            tvSaveOthers = view.findViewById(R.id.tv_save_others);

            tvTextCount = view.findViewById(R.id.tv_text_count);

            //导出
            rlExport = view.findViewById(R.id.rl_export);
            rlExport.setOnClickListener(v -> onRlExportClicked());

            //广告
            vAdIndicate = view.findViewById(R.id.v_ad_indicate);
            flAdContainer = view.findViewById(R.id.cv_ad_container);
            ivExport = view.findViewById(R.id.iv_export);
            tvExport = view.findViewById(R.id.tv_export);
            tvExportDoc = view.findViewById(R.id.tv_export_doc);
            tvExportDoc.setOnClickListener(v -> exportArticle());

            svList = view.findViewById(R.id.sv_list);
            // Any touch on the list dismisses an open keyboard. Returning false lets the scroll
            // view still handle the touch.
            svList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (keyboardVisible) {
                        CommClass.hindInput(true, article.activityBase, etSearch);
                    }
                    return false;
                }
            });


            //纯净模式下隐藏列表
            articleListView = view.findViewById(R.id.listView);
            // In simple mode the list is hidden, but its adapter is still attached below.
            if (CommClass.isSimpleMode()) {
                articleListView.setVisibility(View.GONE);
            }

            //webview头部视图
            header = view.findViewById(R.id.rl_article_util_head);
            tvVerifyInfo = view.findViewById(R.id.tv_verify_info);
            ivVerifyIcon = view.findViewById(R.id.iv_verify_icon);

            articleUtilAdapter = new ArticleFragmentUtilAdapter(article, articleUtilModels, this);

            articleListView.setAdapter(articleUtilAdapter);
            articleListView.setLayoutManager(new LinearLayoutManager(article.activityBase));
            cvAdContainer2 = view.findViewById(R.id.cv_ad_container_2);
            llPrintTip = view.findViewById(R.id.ll_print_tip);

            //评论区
            rvComment = view.findViewById(R.id.rv_comment);
            // In simple mode the comment list is hidden, but its adapter is still attached so
            // later calls on it keep working.
            if (CommClass.isSimpleMode()) {
                rvComment.setVisibility(View.GONE);
            }
            rvComment.setLayoutManager(new LinearLayoutManager(article.activityBase));
            articleCommentAdapter = new ArticleCommentAdapter(article.activityBase, this);
            rvComment.setAdapter(articleCommentAdapter);

            // If the "art" extra is absent, `toLowerCase()` throws here and the outer catch skips
            // everything below, including the WebView client and the bridge. Once read, the value
            // is lower-cased, so the comparisons further down only match lower-case page names.
            artFromPage = itent.getStringExtra("art").toLowerCase();
            cid = itent.getStringExtra("cid");
            categoryID = itent.getStringExtra("categoryID");
            homePageToList = itent.getStringExtra("homePageToList");

            offlineUtil = new OffLineUtility(article.activityBase);
            // The offline helper is scoped to the `cid` read from the intent just above.
            offlineUtil.setClassID(cid);

            //文章内容
            myWebViewArt = header.findViewById(R.id.webviewArt);

            llWv = header.findViewById(R.id.ll_wv);
            llDocument = header.findViewById(R.id.ll_document);
            rlDocumentInfo = header.findViewById(R.id.rl_document_info);
            ivDocumentIcon = header.findViewById(R.id.iv_document_icon);
            tvDocumentName = header.findViewById(R.id.tv_document_name);
            tvDocumentSize = header.findViewById(R.id.tv_document_size);
            flOpen = header.findViewById(R.id.fl_open);
            vDividerDocument = header.findViewById(R.id.v_divider_document);
            tvTextTip = header.findViewById(R.id.tv_text_tip);
            pbDownloadDocument = header.findViewById(R.id.pb_download_document);
            tvDownload = header.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //纯净模式
                    if (CommClass.isSimpleMode()) {
                        article.activityBase.ShowTiShi("退出仅浏览模式，开启完整版体验", 3000);
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b11");
                    openDocument();
                }
            });
            checkShowPrintExport();

            llTipUnSync = header.findViewById(R.id.ll_tip_un_sync);
            tvTipUnSync1 = header.findViewById(R.id.tv_tip_un_sync_1);
            tvTipUnSync2 = header.findViewById(R.id.tv_tip_un_sync_2);
            tvTipUnSync3 = header.findViewById(R.id.tv_tip_un_sync_3);


            // These let the WebView take focus from a touch, which the page's text handling relies
            // on.
            myWebViewArt.setFocusableInTouchMode(true);  //设置WebView触屏模式
            myWebViewArt.setFocusable(true);  //设置聚焦


            myWebViewArt.setWebViewClient(new WebViewClient() {
                private boolean mLastLoadFailed = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (StringUtil.isHttpOK(url)) {
                            String s = SettingHelper.getInstance().ReadItem("userid");
                            // While no article model is available, http links are still consumed,
                            // so tapping them does nothing.
                            if (getArticleModel()!=null) {
                                // Links on the app's own domain are routed by their
                                // "#open_in_app_" fragment. The first marker that matches wins,
                                // and young mode blocks only the VIP, file-clear and verify-center
                                // targets.
                                if (CommClass.testIsSelfDomain(url)) {
                                    if (url.contains("#open_in_app_vip")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(VipDetailsActivity.class);
                                    } else if (url.contains("#open_in_app_fileclear")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(FileClearActivity.class);
                                    } else if (url.contains("#open_in_app_verifycenter")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(VerifyCenterActivity.class);
                                    } else if (url.contains("#open_in_app_orgpurse")) {
                                        article.activityBase.startActivity(OrganizationWithdrawActivity.class);
                                    } else if (url.contains("#open_in_app_article_")) {
                                        // The offset 21 is the length of "#open_in_app_article_",
                                        // so the id is whatever follows the marker. For example,
                                        // "...#open_in_app_article_12345" gives "12345".
                                        String articleId = url.substring(url.indexOf("#open_in_app_article_") + 21, url.length());
                                        Intent intent = new Intent();
                                        intent.putExtra("art", "hslibrary");
                                        intent.putExtra("artID", articleId);
                                        intent.putExtra("itemid", articleId);
                                        intent.putExtra("cid", "-60");
                                        intent.putExtra("fatherActivityName", "");
                                        intent.putExtra("cFrom", "search");
                                        ArticleLaunchUtil.INSTANCE.launch(article.activityBase, intent, -1);
                                    } else if (url.contains("#open_in_app_ebook_")) {
                                        // The offset 19 is the length of "#open_in_app_ebook_".
                                        // For example, "...#open_in_app_ebook_678" gives "678".
                                        String articleId = url.substring(url.indexOf("#open_in_app_ebook_") + 19, url.length());
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BookDetailsActivity.class);
                                        intent.putExtra("producttype", 1);

                                        // A non-numeric id makes `parseLong` throw. The catch
                                        // below then returns true, so the WebView does not load
                                        // the link and no screen opens.
                                        intent.putExtra("productid", Long.parseLong(articleId));


                                        article.activityBase.startActivity(intent);
                                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                                        // 书城分类链接不做处理
                                    }  else if (url.contains("#open_in_app_member_activity")){
                                        article.activityBase.startActivity(VipPromoteActivity.class);
                                    }else {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.activityBase.startActivity(intent);
                                    }
                                } else {
                                    // Links to other domains open directly only for the article's
                                    // author. Every other reader is sent to the URL warning screen
                                    // with the link as "content".
                                    if (s.equals(getArticleModel().getAuthorUserID())) {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.activityBase.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, URLWarningActivity.class);
                                        intent.putExtra("content", url);
                                        article.activityBase.startActivity(intent);
                                    }
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            //region 评论区相关

            layoutComment = view.findViewById(R.id.layout_comment);
            etComment = view.findViewById(R.id.et_comment);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag holds the key of the comment being written, and "-1" is used for a
                    // comment on the article itself. Each key keeps its own draft in `commentMap`,
                    // so reopening the input restores the unfinished text.
                    if (etComment.getTag() != null) {
                        String tag = (String) etComment.getTag();
                        commentMap.put(tag, s.toString());
                    }

                    // This is a debounce. The pending count is cancelled and rescheduled, so
                    // `countTextRunnable` runs once, 100 ms after the last edit.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable, 100L);
                }
            });
            // `rlBlock` and `flBottomTab` are assigned further down this method. This works only
            // because the keyboard callbacks fire after `initControl` has finished. Only
            // `inputType` 0 (set by the comment buttons) toggles the blocking layer and the
            // comment bar.
            new KeyboardWatcher(article.activityBase.findViewById(android.R.id.content)).addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    keyboardVisible = true;
                    if (inputType == 0) {
                        rlBlock.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    keyboardVisible = false;
                    if (inputType == 0) {
                        // Closing the keyboard also closes the comment bar and brings the bottom
                        // tab back. The draft is kept in `commentMap`.
                        layoutComment.setVisibility(View.GONE);
                        flBottomTab.setVisibility(View.VISIBLE);
                        etComment.clearFocus();
                        rlBlock.setVisibility(View.GONE);
                    }
                }
            });


            //endregion

            //region 导出相关视图

            vsExportPreview = view.findViewById(R.id.vs_export_preview);
            // This is the layer shown while the comment keyboard is open. Tapping it hides the
            // layer and the input.
            rlBlock = view.findViewById(R.id.rl_block);
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlBlock.setVisibility(View.GONE);
                    CommClass.hindInput(true, article.activityBase, rlBlock);
                }
            });
            btnAppear = view.findViewById(R.id.btn_appear);
            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a29-p0-b1");
                    discuss();
                }
            });

            layoutOperation = view.findViewById(R.id.layout_operation);

            llBottomOthers = view.findViewById(R.id.ll_bottom_others);
            tvDiscussText = view.findViewById(R.id.tv_discuss_text);
            // Young mode shrinks the comment prompt to 12 dip and replaces it with a notice that
            // comments are unavailable.
            if (article.youngMode) {
                tvDiscussText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvDiscussText.setText("青少年模式不支持评论");
            }
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Young mode turns the comment entry into a notice (see the text set above),
                    // so taps are ignored.
                    if (article.youngMode) {
                        return;
                    }
                    clSearch.setVisibility(View.GONE);

                    StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    etComment.setHint("优质评论会获得更多点赞哦~");
                    etComment.setTag("-1");
                    if (commentMap.containsKey("-1")) {
                        String text = commentMap.get("-1");
                        etComment.setText(text);
                    } else {
                        etComment.setText("");
                    }
                    // This is deferred to the next frame, so `inputType` and the input call run
                    // after the comment bar has been made visible and has taken focus.
                    tvDiscussText.post(() -> {
                        inputType = 0;
                        CommClass.hindInput(false, article.activityBase, etComment);
                    });
                    StatManager.INSTANCE.statClick("a5-p0-b17");
                }
            });
            // This repeats the `tvDiscussText` handler for the layout shown without view
            // permission. Keep the two in step.
            tvCommentOthers.setOnClickListener(v -> {
                if (article.youngMode) {
                    return;
                }
                clSearch.setVisibility(View.GONE);

                StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                layoutComment.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                etComment.setHint("优质评论会获得更多点赞哦~");
                etComment.setTag("-1");
                if (commentMap.containsKey("-1")) {
                    String text = commentMap.get("-1");
                    etComment.setText(text);
                } else {
                    etComment.setText("");
                }
                tvDiscussText.post(() -> {
                    inputType = 0;
                    CommClass.hindInput(false, article.activityBase, etComment);
                });
                StatManager.INSTANCE.statClick("a5-p0-b17");
            });
            ivCollect = view.findViewById(R.id.iv_collect);
            ivShare = view.findViewById(R.id.iv_share);
            ivEdit = view.findViewById(R.id.iv_edit);
            rlCollect = view.findViewById(R.id.rl_collect);
            tvCollectCount = view.findViewById(R.id.tv_collect_count);
            rlEdit = view.findViewById(R.id.rl_edit);
            tvEdit = view.findViewById(R.id.tv_edit);
            rlShare = view.findViewById(R.id.rl_share);
            tvShare = view.findViewById(R.id.tv_share);

            rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserStatusUtil.INSTANCE.check(article.activityBase, 1, false, () -> {
                        article.checkCanEdit();
                    });
                }
            });

            ivAi = view.findViewById(R.id.iv_ai);
            rlAi = view.findViewById(R.id.rl_ai);
            // The AI entry is hidden on devices whose brand is HUAWEI or HONOR, compared
            // case-insensitively. The click listener below is attached either way.
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {//华为不显示
                rlAi.setVisibility(View.GONE);
            } else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {//荣耀不显示
                rlAi.setVisibility(View.GONE);
            } else {
                rlAi.setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.rl_ai).setOnClickListener(v -> {
                AiChatActivity.launch(article.activityBase);
            });
            rlPraise = view.findViewById(R.id.rl_praise);
            ivPraise = view.findViewById(R.id.iv_praise);
            tvPraiseCount = view.findViewById(R.id.tv_praise_count);

            rlPraise.setOnClickListener(v -> sendFlower());

            rlShare.setOnClickListener(v -> article.showMoreDialog(true));

            rlCollect.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            tvSaveOthers.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            tvLikeOthers.setOnClickListener(v -> sendFlower());
            tvShareOthers.setOnClickListener(v -> article.showMoreDialog(true));
            flBottomTab = view.findViewById(R.id.fl_bottom_tab);


            tvCommentRule = view.findViewById(R.id.tv_comment_rule);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请遵守用户");
            // The link colour is an opaque ARGB value. Tapping the span opens the comment
            // agreement in the in-app browser.
            spannableStringBuilder.append(TextColorSpan.getTextSpan("《评论公约》",
                    0xFF576B95,
                    v -> {
                        Intent intent = new Intent();
                        intent.setClass(article.activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "commentagreement");
                        article.activityBase.startActivity(intent);
                    }));
            tvCommentRule.setText(spannableStringBuilder);
            // Without `LinkMovementMethod` the clickable span above would not receive taps.
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            //endregion

            layout_rel_loading = view.findViewById(R.id.layout_rel_loading);
            layout_rel_loading.setVisibility(View.VISIBLE);

            txt_username =  header.findViewById(R.id.txt_username);
            txt_groupname = header.findViewById(R.id.txt_groupname);
            txt_source =  header.findViewById(R.id.txt_source);
            txt_source2 = header.findViewById(R.id.txt_source2);
            textview_line = header.findViewById(R.id.textview_line);

            viewPagerPPT = header.findViewById(R.id.viewPagerPPT);
            layoutPPT = header.findViewById(R.id.layoutPPT);
            txtPPTNum = header.findViewById(R.id.txtPPTNum);

            imgPrivate = header.findViewById(R.id.imgPrivate);
            imgOriginal = header.findViewById(R.id.imgOriginal);
            ivFollow = header.findViewById(R.id.iv_follow);
            ivFollow.setOnClickListener(v -> dealFollow());

            layoutCircleArtPermisson = header.findViewById(R.id.layoutCircleArtPermisson);
            imgCirclePrivate = header.findViewById(R.id.imgCirclePrivate);
            txtCircleArtPermisson = header.findViewById(R.id.txtCircleArtPermisson);
            // The divider starts hidden, and only the offlineart page shows it below.
            textview_line.setVisibility(View.GONE);

            // `iTxtSourceClickType` 0 opens the original source URL. Any other value opens the
            // saver's home page, which is skipped in young or simple mode, and also when `cid` is
            // "-50" or null unless the article was opened from read history. The b22 stat is
            // recorded even when no page opens.
            txt_source.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (iTxtSourceClickType == 0) {
                        StatManager.INSTANCE.statClick("a5-p0-b1");

                        // Without a connection only a toast is shown, and `strFromUrl` keeps its
                        // default "" until it is set elsewhere.
                        if (NetworkManager.isConnection()) {
                            //外链地址
                            Intent intent = new Intent();
                            intent.setClass(article.activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "ArticleUtil");
                            intent.putExtra("url", strFromUrl);
                            MLog.d("strFromUrl", "查看原文地址: " + strFromUrl);
                            article.activityBase.startActivity(intent);
                        } else {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    } else if (!article.youngMode && !CommClass.isSimpleMode()) {
                        if (!TextUtils.isEmpty(article.strIsFromReadHistory) || (cid != null && !cid.equals("-50"))) {
                            if (NetworkManager.isConnection()) {
                                //用户首页
                                Intent intent = new Intent();
                                intent.putExtra("userID", article.strSaverUserID);
                                intent.putExtra("homePageToList", "true");
                                intent.setClass(article.activityBase, UserHomePageActivity.class);
                                article.activityBase.startActivity(intent);
                                article.activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                                SetPageFocusable();
                            } else {
                                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }

                        StatManager.INSTANCE.statClick("a5-p0-b22");
                    }
                }
            });

            txt_source2.setOnClickListener(arg -> toUserHomePage());


            txt_savedate = header.findViewById(R.id.txt_savedate);

            txt_arttit = header.findViewById(R.id.txt_arttit);
            //设置文章标题长按事件
            txt_arttit.setOnLongClickListener(v -> {
                CommClass.setClipboardText(txt_arttit.getText().toString(), "");
                article.activityBase.ShowTiShi("复制成功", 3000);
                // Returning false means the long press is not reported as consumed, after the
                // title has already been copied.
                return false;
            });

            txt_ReadNum = header.findViewById(R.id.txt_ReadNum);
            txt_SaverNum = header.findViewById(R.id.txt_SaverNum);
            layout_rel_userinfo = header.findViewById(R.id.layout_rel_userinfo);

            txt_rel_userinfo_line =  header.findViewById(R.id.txt_rel_userinfo_line);

            imageuser =  header.findViewById(R.id.imageuser);
            imgCircleICO = header.findViewById(R.id.imgCircleICO);
            imageuser.setOnClickListener(v -> {
                toUserHomePage();

                StatManager.INSTANCE.statClick("a5-p0-b18");
            });

            // `bIsMyselfArt` is true only for the mylibrary, mylibrarynotice, searchart and
            // folderlist pages. For every other page, and for an empty one, it is false. Only
            // offlineart hides the user info row and shows the divider line instead.
            if (artFromPage.equals("") || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist"))) {
                bIsMyselfArt = false;
                if (artFromPage.equals("hslibrary")) {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                } else if(artFromPage.equals("offlineart")){
                    layout_rel_userinfo.setVisibility(View.GONE);
                    textview_line.setVisibility(View.VISIBLE);
                }
                else {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                }
            } else {
                bIsMyselfArt = true;
            }


            // For the own-download page the avatar is hidden when the saver is unknown ("") or is
            // the current user.
            boolean isOwnDownload = artFromPage.equals("mysingledownload")&&(article.strSaverUserID.equals("")||article.userID.equals(article.strSaverUserID));
            if (isOwnDownload) {
                imageuser.setVisibility(View.GONE);
            }

            // The name "AliansBridge" is the global that page scripts call. Renaming it breaks
            // every JS-to-app call.
            myWebViewArt.addJavascriptInterface(new ArticleBridge(), "AliansBridge");


            // Text-selection checking is debounced to 100 ms after the last scroll. `iMaxScrollY`
            // only ever grows, so it records the deepest point read. The owner detail, read
            // position and ad loading checks run on every scroll step and use the updated values.
            svList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                svList.removeCallbacks(checkSelectOnScroll);
                svList.postDelayed(checkSelectOnScroll, 100);

                iScrollX = scrollX;
                iScrollY = scrollY;
                if (iMaxScrollY < iScrollY) {
                    iMaxScrollY = iScrollY;
                }

                checkShowOwnerDetail();
                checkSaveReadPosition();
                checkLoadAd();
            });
            svList.setOnScrollListener(new ScrollListenNestedScrollView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(ScrollListenNestedScrollView scrollView, int newState) {
                    MLog.i("onScrollStateChanged:newState=" + newState);
                    // The raw scroll state is broadcast on the EventBus under event code 138 for
                    // any subscribers.
                    EventBus.getDefault().post(new EventModel<>(138, newState));
                }
            });

            // INVISIBLE rather than GONE keeps the list in the layout while the loading overlay
            // made visible earlier covers the page.
            svList.setVisibility(View.INVISIBLE);

            // Font size and night mode are applied last because they touch header views that are
            // only looked up above.
            setHeaderFontSize(article.activityBase.FontSize);

            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
