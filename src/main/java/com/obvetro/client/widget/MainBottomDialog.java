/*
 * Shows a full-screen bottom menu dialog over an ActivityBase, with shortcuts that lead to
 * writing, draft, help-page and WeChat mini program screens, and a rotating strip of notices
 * across the top. onCreate inflates the layout, binds views with ButterKnife, sizes the window,
 * loads the notices and applies day or night styling. Notices come from ActivityNoticeController
 * as a fastjson array. checkTopNotice shows the first one, and startScroll chains each marquee's
 * finish event to a 2-second delay and a ViewSwitcher animation that brings in the next notice,
 * looping forever. Click handlers check CommClass.isGuest() before screens that need a login, and
 * send guests to LoginBack instead.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.DraftActivity;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.ActivityNoticeController;
import com.obvetro.client.model.LibraryTopNoticeModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.api.OnFinishedListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Bottom-anchored menu dialog whose actions all launch screens through the hosting activity rather
 * than the dialog's own context.
 */
public class MainBottomDialog extends Dialog {

    /**
     * Host activity used for every startActivity call, for resource lookups, for the toast and for
     * the night-mode flag read in onCreate.
     */
    private ActivityBase activityBase;
    @BindView(R.id.iv_write_essay)
    ImageView ivWriteEssay;
    @BindView(R.id.tv_write_essay)
    TextView tvWriteEssay;
    @BindView(R.id.vg_write_essay)
    LinearLayout vgWriteEssay;
    @BindView(R.id.iv_craw)
    ImageView ivCraw;
    @BindView(R.id.tv_craw)
    TextView tvCraw;
    @BindView(R.id.tv_draft)
    TextView tvDraft;
    @BindView(R.id.vg_write_article)
    LinearLayout vgWriteArticle;
    @BindView(R.id.iv_write_article)
    ImageView ivWriteArticle;
    @BindView(R.id.tv_write_article)
    TextView tvWriteArticle;
    @BindView(R.id.vg_mind_map)
    RelativeLayout vgMindMap;

    private String parentCode;
    @BindView(R.id.iv_article_crawl)
    ImageView ivArticleCrawl;
    @BindView(R.id.tv_article_crawl)
    TextView tvArticleCrawl;
    @BindView(R.id.vg_article_crawl)
    RelativeLayout vgArticleCrawl;
    @BindView(R.id.iv_article_award)
    ImageView ivArticleAward;
    @BindView(R.id.tv_article_award)
    TextView tvArticleAward;
    @BindView(R.id.vg_article_award)
    RelativeLayout vgArticleAward;
    @BindView(R.id.iv_article_award_new)
    ImageView ivArticleAwardNew;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.coverView)
    View coverView;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_mind_map)
    TextView tvMindMap;
    @BindView(R.id.vs_activity)
    ViewSwitcher vsActivity;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.vDivider)
    View vDivider;


    public MainBottomDialog(ActivityBase activityBase, String parentCode) {
        // The comment_dialog style is passed as the dialog theme, so the window look comes from
        // that style rather than the platform default.
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.parentCode = parentCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_main_bottom_menu, null);
        setContentView(view);
        // Binding must follow setContentView and come before initWindowParams, checkTopNotice and
        // the night-mode call, because all three touch the bound fields.
        ButterKnife.bind(this, view);
        initWindowParams();
        checkTopNotice();
        // Styling is applied once here from the activity's IsNightMode string; later changes need
        // an explicit call to setResourceByIsNightMode or setNightMode.
        setResourceByIsNightMode(activityBase.IsNightMode);
    }

    /**
     * Fills the notice strip. It hides llAd when there is no stored model or the parsed list is
     * empty; otherwise it starts the rotation at index 0. Any exception, for example from
     * malformed JSON, is caught and printed, leaving the strip in its layout default state.
     */
    private void checkTopNotice() {
        try {
            ActivityNoticeController activityNoticeController = new ActivityNoticeController();
            // The argument 1 is passed as given to getData; a null result means no notice data is
            // stored.
            final ActivityNoticeController.Model model = activityNoticeController.getData(1);
            if (model == null) {
                llAd.setVisibility(View.GONE);
            } else {
                List<LibraryTopNoticeModel> noticeModelList = JSON.parseArray(model.getJsonContent(), LibraryTopNoticeModel.class);
                if (CommClass.isEmptyList(noticeModelList)) {
                    llAd.setVisibility(View.GONE);
                } else {
                    // The factory must be set before getNextView. ViewSwitcher uses it to create
                    // both of its child views, each a white, size-15 AdMarqueeView that fills the
                    // frame.
                    vsActivity.setFactory(() -> {
                        AdMarqueeView adMarqueeView = new AdMarqueeView(activityBase);
                        adMarqueeView.setTextColor(Color.WHITE);
                        adMarqueeView.setTextSize(15);
                        adMarqueeView.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        return adMarqueeView;
                    });
                    llAd.setVisibility(View.VISIBLE);
                    // The first notice is bound to the hidden child, and showNext then makes it
                    // the current view. Only an out animation is set at this point, so the first
                    // notice arrives without the rolling-in animation used later.
                    AdMarqueeView marqueeView = (AdMarqueeView) vsActivity.getNextView();
                    marqueeViewBindData(marqueeView, noticeModelList.get(0));

                    vsActivity.setOutAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.rolling_text_out));
                    vsActivity.showNext();
                    // startScroll reads getCurrentView, so it must run after showNext has swapped
                    // the freshly bound view in.
                    startScroll(noticeModelList, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the marquee text from the URL-decoded notice text and attaches a click handler that
     * dispatches on the prefix of the notice URL.
     */
    private void marqueeViewBindData(AdMarqueeView marqueeView, final LibraryTopNoticeModel noticeModel) {
        marqueeView.setText(Uri.decode(noticeModel.getText()));
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = noticeModel.getUrl();
                // An empty or null URL makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Prefixes are tested in this order and the first match wins. "http" also
                        // matches "https" URLs, which open in BrowserActivity with frompage
                        // "bookbanner".
                        if (url.startsWith("http")) {
                            Intent intent = new Intent();
                            intent.putExtra("frompage", "bookbanner");
                            intent.putExtra("url", url);
                            intent.setClass(activityBase, BrowserActivity.class);
                            activityBase.startActivity(intent);
                        } else if (url.startsWith("open_in_app_ebook_")) {
                            // replace removes every occurrence of the prefix, not only the leading
                            // one: "open_in_app_ebook_123" yields "123". A non-numeric id makes
                            // Long.parseLong throw, and the catch below swallows it, so nothing
                            // opens.
                            String ebookId = url.replace("open_in_app_ebook_", "");
                            Intent intent = new Intent(activityBase, BookDetailsActivity.class);
                            intent.putExtra("producttype", 1);
                            intent.putExtra("productid", Long.parseLong(ebookId));
                            activityBase.startActivity(intent);
                        } else if (url.startsWith("open_in_app_vip")) {
                            Intent intent = new Intent(activityBase, VipDetailsActivity.class);
                            activityBase.startActivity(intent);
                        } else if (url.startsWith("open_in_app_fileclear")) {
                            activityBase.startActivity(FileClearActivity.class);
                        } else if (url.startsWith("open_in_app_verifycenter")) {
                            activityBase.startActivity(VerifyCenterActivity.class);
                        } else if (url.startsWith("open_in_app_orgpurse")) {
                            activityBase.startActivity(OrganizationWithdrawActivity.class);
                        } else if (url.startsWith("open_in_app_article_")) {
                            // The article id is taken the same way as the ebook id, but is passed
                            // as a string under both artID and itemid, with cid "-60" and cFrom
                            // "search", to ArticleLaunchUtil with request code -1.
                            String articleId = url.replace("open_in_app_article_", "");
                            Intent intent = new Intent();
                            intent.putExtra("art", "hslibrary");
                            intent.putExtra("artID", articleId);
                            intent.putExtra("itemid", articleId);
                            intent.putExtra("cid", "-60");
                            intent.putExtra("fatherActivityName", "");
                            intent.putExtra("cFrom","search");
                            ArticleLaunchUtil.INSTANCE.launch(activityBase,intent,-1);
                        } else if (url.startsWith("open_in_app_bookstore_class_")) {
                            // 图书馆分类链接不做处理
                        } else if (url.startsWith("open_in_app_member_activity")) {
                            activityBase.startActivity(VipPromoteActivity.class);
                        } else {
                            // Any URL with an unknown prefix is ignored.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Plays the notice at index i in the current marquee view and schedules the next one. If i is
     * not the last index, the next view gets notice i+1. If i is last and there are at least two
     * notices, it gets notice 0 and the chain restarts from 0. A single notice just repeats in
     * place. With 3 notices the sequence is 0, 1, 2, 0, 1, 2 and so on.
     */
    private void startScroll(final List<LibraryTopNoticeModel> noticeModelList, final int i) {
        try {
            final AdMarqueeView marqueeView = (AdMarqueeView) vsActivity.getCurrentView();
            MLog.i("MarqueeView:i=" + i + " noticeModelList.size()=" + noticeModelList.size());
            // For size 1 with i = 0, the test 0 < 0 fails and so does size > 1, so the
            // single-notice branch runs.
            if (i < noticeModelList.size() - 1) {
                marqueeView.setOnFinishedListener(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        // The listener is cleared first so a second finish event from this view
                        // cannot schedule another switch.
                        marqueeView.setOnFinishedListener(null);
                        vsActivity.setInAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.rolling_text_in));
                        vsActivity.setOutAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.rolling_text_out));

                        // After showNext at the end of the previous step, getNextView returns the
                        // view that has just slid out. It is reused and rebound with the upcoming
                        // notice.
                        AdMarqueeView nextMarqueeView = (AdMarqueeView) vsActivity.getNextView();
                        marqueeViewBindData(nextMarqueeView, noticeModelList.get(i + 1));

                        // The 2000 ms delay keeps the finished text on screen for two seconds
                        // before the switch animation starts.
                        marqueeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The next step is started from the end of the in animation, so
                                // startScroll always finds the new notice already current. The
                                // listener removes itself so the reused Animation object does not
                                // trigger twice.
                                vsActivity.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        vsActivity.getInAnimation().setAnimationListener(null);
                                        // The recursion goes through animation callbacks, not
                                        // direct calls, so the stack does not grow as the loop
                                        // continues.
                                        startScroll(noticeModelList, i + 1);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                vsActivity.showNext();
                            }
                        }, 2000);
                    }
                });
                marqueeView.startScroll();
            } else if (noticeModelList.size() > 1) {
                marqueeView.setOnFinishedListener(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        marqueeView.setOnFinishedListener(null);
                        vsActivity.setInAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.rolling_text_in));
                        vsActivity.setOutAnimation(AnimationUtils.loadAnimation(activityBase, R.anim.rolling_text_out));

                        AdMarqueeView nextMarqueeView = (AdMarqueeView) vsActivity.getNextView();
                        marqueeViewBindData(nextMarqueeView, noticeModelList.get(0));

                        marqueeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vsActivity.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        vsActivity.getInAnimation().setAnimationListener(null);
                                        startScroll(noticeModelList, 0);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                vsActivity.showNext();
                            }
                        }, 2000);
                    }
                });
                marqueeView.startScroll();
            } else {
                // With one notice there is nothing to switch to, so the marquee is told to repeat
                // its own scroll.
                marqueeView.setRepeat(true);
                marqueeView.startScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the dialog window fill the screen in both directions and anchors it to the bottom,
     * with the enter and exit animations from the dialogWindowAnim style. It needs getWindow to be
     * non-null, which holds once onCreate is running.
     */
    private void initWindowParams() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口的宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.vg_write_essay, R.id.vg_write_article, R.id.vg_craw, R.id.tv_draft, R.id.vg_article_crawl, R.id.vg_article_award, R.id.vg_mind_map, R.id.tv_video})
    public void onViewClicked(final View view) {
        if (view.getId() == R.id.vg_write_article) {
            if (CommClass.isGuest()) {
                activityBase.startActivity(LoginBack.class);
                dismiss();
                return;
            }

            // The dialog is dismissed right after the check is requested, without waiting for the
            // callback. The callback uses only activityBase, never the dialog's views, to open
            // EditorActivity with editType "1".
            CheckUserStatusUtil.INSTANCE.check(activityBase, 1, true, () -> {
                Intent intent = new Intent();
                intent.setClass(activityBase, EditorActivity.class);
                intent.putExtra("editType", "1");
                activityBase.startActivity(intent);
            });

            dismiss();

            return;
        } else if (view.getId() == R.id.tv_video) {
            if (CommClass.isGuest()) {
                activityBase.startActivity(LoginBack.class);
                dismiss();
                return;
            }

            // WeChat must be installed for the mini program launch. Otherwise a toast is shown.
            // The dialog is dismissed in both cases.
            if (CommClass.IsInstalledAPK("com.tencent.mm")) {
                String WeChatAppid = activityBase.getString(R.string.appid_weixin);
                IWXAPI api = WXAPIFactory.createWXAPI(activityBase, WeChatAppid);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                // The user code is URL-encoded so characters such as "&" or "=" in it cannot break
                // the query string of the mini program path.
                req.path = "pages/newAdd/newAdd?from=360App&ucode=" + Uri.encode(SettingHelper.getUserCode()); //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else {
                activityBase.showToast("没有安装微信客户端");
            }
            dismiss();
            return;
        }
        // One Intent is shared by the switch cases, and each case sets its own target class and
        // extras. The three help-page entries open BrowserActivity with a frompage key and leave
        // the dialog showing, while the essay and draft entries dismiss it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.vg_craw:
                intent.putExtra("frompage", "ClawHelp2");
                intent.setClass(activityBase, BrowserActivity.class);
                activityBase.startActivity(intent);
                break;
            case R.id.vg_article_crawl:
                intent.setClass(activityBase, BrowserActivity.class);
                intent.putExtra("frompage", "writeHelp");
                activityBase.startActivity(intent);
                break;
            case R.id.vg_write_essay:
                // Guests are sent to LoginBack, and the dialog is dismissed before the login
                // screen starts.
                if (CommClass.isGuest()) {
                    dismiss();
                    activityBase.startActivity(LoginBack.class);
                    return;
                }
                intent.setClass(activityBase, EssayEditorActivity.class);
                activityBase.startActivity(intent);
                dismiss();
                break;
            case R.id.tv_draft:
                if (CommClass.isGuest()) {
                    dismiss();
                    activityBase.startActivity(LoginBack.class);
                    return;
                }
                intent.setClass(activityBase, DraftActivity.class);
                activityBase.startActivity(intent);
                dismiss();
                break;
            case R.id.vg_article_award:
                // This case builds its own Intent instead of the shared one. The result is the
                // same: BrowserActivity with frompage "SaveDocumentHelp".
                Intent intent1 = new Intent();
                intent1.setClass(activityBase, BrowserActivity.class);
                intent1.putExtra("frompage", "SaveDocumentHelp");
                activityBase.startActivity(intent1);
                break;
            case R.id.vg_mind_map:
                intent.setClass(activityBase, BrowserActivity.class);
                intent.putExtra("frompage", "ClawHelp2");
                activityBase.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Close handler for the background and the close icon. A bound id that matches neither case
     * falls through the switch and leaves the dialog open.
     */
    @OnClick({2131297841, R.id.bg, R.id.iv_close})
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.bg:
            case R.id.iv_close:
                this.dismiss();
                break;
        }
    }

    /**
     * Shows coverView for any value other than "0". The argument must not be null because equals
     * is called on it, and coverView is null until onCreate has bound the views.
     */
    public void setNightMode(String isNight) {
        if (isNight.equals("0")) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置夜间模式
     */
    public void setResourceByIsNightMode(String IsNightMode) {

        // "0" selects day styling and any other non-null string selects night styling. A null
        // argument throws, because equals is called on it.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.drawable.bg_main_bottom);
            vgArticleCrawl.setBackgroundResource(R.drawable.bg_white_4dp);
            vgArticleAward.setBackgroundResource(R.drawable.bg_white_4dp);
            ivClose.setImageResource(R.drawable.icon_help_dialog_close_0);
            tvArticleCrawl.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            tvArticleAward.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            tvWriteEssay.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            tvWriteArticle.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            tvCraw.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            vgMindMap.setBackgroundResource(R.drawable.bg_white_4dp);
            tvMindMap.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));

            // Alpha is reset to 1 here so that switching from night back to day undoes the 0.5
            // dimming applied in the other branch.
            ivWriteArticle.setAlpha(1f);
            ivWriteEssay.setAlpha(1f);
            ivCraw.setAlpha(1f);
            llBottom.setBackgroundResource(R.drawable.shape_fff_16_top);
            vDivider.setBackgroundResource(R.color.line);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_main_bottom_night);
            vgArticleCrawl.setBackgroundResource(R.drawable.shape_17191d_4);
            vgArticleAward.setBackgroundResource(R.drawable.shape_17191d_4);
            ivClose.setImageResource(R.drawable.icon_help_dialog_close_1);
            tvArticleCrawl.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            tvArticleAward.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            tvWriteEssay.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            tvWriteArticle.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            tvCraw.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            vgMindMap.setBackgroundResource(R.drawable.shape_17191d_4);
            tvMindMap.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));

            // In night mode the three entry icons are drawn at half opacity instead of being
            // swapped for separate night images.
            ivWriteArticle.setAlpha(0.5f);
            ivWriteEssay.setAlpha(0.5f);
            ivCraw.setAlpha(0.5f);
            llBottom.setBackgroundResource(R.drawable.shape_17191d_16_top);
            vDivider.setBackgroundResource(R.color.line_night);
        }
    }
}
