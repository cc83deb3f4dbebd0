/*
 * Hosts one WebView screen that shows help pages, agreements, notices, a local music search page
 * and arbitrary links inside the app. Callers start it through the static launchers with a
 * "frompage" route key. onCreate maps that key to a URL, usually a fixed page plus night-mode,
 * manufacturer, timestamp and app flags, and decides whether to enable JavaScript and attach the
 * HelpInterfaceManager bridge as "jsInterface". setWebViewContent then loads the URL, or shows a
 * retry layer when offline. Page scripts call back through the bridge to open native screens,
 * chat, login, sharing or feedback, while MyWebViewClient turns in-app link markers into native
 * screens and EventBus events reload or close the page.
 */
package com.obvetro.client.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.VipServiceDialog;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用帮助及通用网页浏览页面
 */
public class BrowserActivity extends ActivityBase {


    RelativeLayout RelativeLayout01;
    /**
     * layout_rel_refresh and relativelayout_TryRefresh are bound to the same view in onCreate, so
     * either field shows or hides the offline retry layer.
     */
    RelativeLayout layout_rel_refresh;
    RelativeLayout relativelayout_TryRefresh;
    TextView tit_text, txtTryRefresh;
    ImageView imgTryRefresh;
    Button btnTryRefresh;
    RelativeLayout layout_rel_return;
    private ProgressBar pb;
    /**
     * Route key from the "frompage" extra, turned into an empty string when missing. It selects
     * the URL branch, the bridge setup, the header rule in setTitleOnPageFinished, the stat code
     * and the "from" extra passed to the login screen.
     */
    private String strFromPage;
    /**
     * Pending WebView file-chooser callback, held from openFileChooseProcess5 until
     * onActivityResult answers it. It is answered once and then cleared, so the next page request
     * starts with a fresh callback.
     */
    private ValueCallback<Uri[]> mValueCallback;

    public AvalonWebView myWebViewArt;
    /**
     * URL loaded by setWebViewContent and compared against in setTitleOnPageFinished. It stays
     * null when the route key matches no branch, or when the circle route lacks an id, and in that
     * case nothing is loaded.
     */
    String strWebViewUrl;
    /**
     * Set only by the storage and personalRecommend routes. When true, the back key leaves the
     * screen instead of stepping back through WebView history.
     */
    private boolean forceClose;
    /**
     * Filled only in the ComplainInfringement route and forwarded by the bridge's complaint()
     * call; on every other route both stay null.
     */
    private String articleId;
    private String articleUrl;
    /**
     * Fixed page addresses for the routes chosen in onCreate. Pages with no query get "?isnm="
     * appended first. Addresses that already end in "?" or in a parameter name such as "isnm=" or
     * "usercode=" take the next value directly, with no extra separator.
     */
    String strOriginalPlan = "https://www.360doc.cn/activity_bonus.html";
    String strArticleRewardNotice = "https://mobi.360doc.com/help/artrewardintroduction.html";

    String strPermission = "https://mobi.360doc.com/help/applicationpermissionandroid.html";
    String strThreeSdk = "https://mobi.360doc.com/help/sdkandroid.html";
    String strMindMap = "https://mobi.360doc.com/help/mindmap.html";
    String strInvoiceMenu = "https://mobi.360doc.com/help/invoicecategory.html";
    String strProfessionVerify = "https://mobi.360doc.com/help/professionverify.html";
    String strInterestVerify = "https://mobi.360doc.com/help/interestverify.html";
    /**
     * These two end in an empty isnm parameter, so the night-mode string is appended right after
     * them. The first is used below API 29 and the "_10" one from API 29 on.
     */
    String strHelpUrl = "https://mobi.360doc.com/help/helpandroid684/helpall9.html?isnew=1&isnm=";
    String strHelpUrl_10 = "https://mobi.360doc.com/help/helpandroid684/helpall10.html?isnew=1&isnm=";
    /**
     * Day and night variants differ only in isnm. The mylibrary route appends the lowercased
     * manufacturer to both fields, which changes them for the life of this activity.
     */
    String strDayUrl = "https://mobi.360doc.com/help/helpandroid684/helpaddinnewgc.html?isnm=0&manufacturer=";
    String strNightUrl = "https://mobi.360doc.com/help/helpandroid684/helpaddinnewgc.html?isnm=1&manufacturer=";
    String strMylibHelpWeiXinUrl = "https://mobi.360doc.com/help/helpandroid684/article_weixin.html";
    String strMylibHelpUpdateUrl = "https://mobi.360doc.com/help/helpandroid684/article_update.html";
    String strMylibHelpBorwerUrl = "https://mobi.360doc.com/help/helpandroid684/article_browser.html";
    String strMylibHelpOtherApp = "https://mobi.360doc.com/help/helpandroid684/article_saveother.html";
    String strMylibHelpArticleEssayCut = "https://mobi.360doc.com/help/helpandroid684/essay_savearticle.html";
    String strMylibHelpAppEssayCut = "https://mobi.360doc.com/help/helpandroid684/essay_saveother.html";
    String strMylibHelpGuideWebcut = "https://mobi.360doc.com/help/helpandroid684/guide_webcut.html";
    String strGetContribution = "https://mobi.360doc.com/help/getcontribution.html";
    String strOriginalArticlecheckRule = "https://mobi.360doc.com/help/originalarticlecheckrule.html";
    String strApplyWallet = "https://mobi.360doc.com/help/myaccountclause.html";
    String strUserDesc = "https://pay.360doc.com/pages/personal_profile.html";
    String strOriginalSyncAssistant = "https://mobi.360doc.com/help/weixinoriginalbind.html";

    /**
     * Full-screen video state: customView is non-null only while a page's custom view is shown,
     * fullscreenContainer holds it inside the decor view, and customViewCallback must be told when
     * it is dismissed.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Both dimensions are -1, the MATCH_PARENT value, so the holder and the video inside it fill
     * the whole decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    private WebChromeClient.CustomViewCallback customViewCallback;


    /**
     * 新使用帮助
     */
    private final String HELP_URL_FOR_SETTING = "https://mobi.360doc.com/help/helpandroid684/helpaddinnew.html?";
    /**
     * The circle help URLs end with "?" so the first parameter follows directly.
     * circleIntroduction also swaps the "guide_introduce" path segment for the supplied id.
     */
    private final String HELP_URL_FOR_CIRCLE = "https://mobi.360doc.com/help/helpandroid684/helpaddinnewxxq.html?";
    private final String HELP_URL_FOR_CIRCLE_USE = "https://mobi.360doc.com/help/helpandroid684/xxq/guide_introduce.html?";
    String strHowClaw = "https://mobi.360doc.com/help/helpandroid684/1-9.html?isnm=";
    String strHowClaw_10 = "https://mobi.360doc.com/help/helpandroid684/1-10.html?isnm=";
    String helpAndroid674_1_8 = "https://mobi.360doc.com/help/helpandroid684/1.8.html?";
    /**
     * The newHandTask route appends the encoded user code straight after this trailing
     * "usercode=".
     */
    String strNewHandTask = "https://mobi.360doc.com/v23/userstask/taskinfo.aspx?usercode=";
    String strVipAgreement = "https://pay.360doc.com/pages/vipagreement.html";
    String strCommentAgreement = "https://pay.360doc.com/pages/agreement.html";
    String strImageAgreement = "https://pay.360doc.com/pages/picturelibrary.html";
    String strArticleAgreement = "https://pay.360doc.com/pages/agreement2.html";
    String strAccountAgreement = "https://pay.360doc.com/pages/userinfoagreement.html";
    String strOriginalNotice = "https://pay.360doc.com/pages/checkoriginalservice.html";
    String strComplainInfringement = "https://pay.360doc.com/pages/law.html";
    String strCloseAccount = "https://pay.360doc.com/pages/cancellation.html";
    String strContinuous = "https://pay.360doc.com/pages/renewagreement.html";
    /**
     * Local asset page for the music route; its script reports the chosen item through the
     * onSelect bridge method set up in that branch.
     */
    String strSearchMusic = "file:///android_asset/music/searchMusic.html";
    /**
     * Public static so other screens can read these addresses; the licenseinfo,
     * downloadpersonalinfo, privacypolicy and useragreement routes build their URLs from them.
     */
    public static String strLicenseInfo = "https://mobi.360doc.com/help/licenseinfo.html";
    public static String strDownloadPersonalInfo = "https://www.360doc.cn/usersInfoexport.html";
    String strAutoStart = "https://mobi.360doc.com/help/autostartandroid.html";
    String strStorage = "https://mobi.360doc.com/v23/userstask/storage.aspx?";
    String strPersonalRecommend = "https://pay.360doc.com/pages/personalized.html?";

    String strCrawHelp = "https://mobi.360doc.com/help/helpandroid684/video10.2.html?";
    String strWriteHelp = "https://mobi.360doc.com/help/helpandroid684/video10.9.html?";
    String strClawHelp2 = "https://mobi.360doc.com/help/helpandroid684/webcutuse.html?";
    String strSaveDocumentHelp = "https://mobi.360doc.com/help/helpandroid684/video9.3.html?";
    String strSaveDocumentHelp10 = "https://mobi.360doc.com/help/helpandroid684/video10.3.html?";
    public static String strPrivacyPolicy = "https://pay.360doc.com/pages/privacypolicy.html";
    public static String strUserAgreement = "https://pay.360doc.com/pages/service.html";

    /**
     * Starts the screen with only a route key. The URL comes from the matching branch in onCreate,
     * so the key must be one that onCreate handles or nothing is loaded.
     */
    public static void launchActivity(final String FromPage, final Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("frompage", FromPage);
        context.startActivity(intent);
    }

    /**
     * Same as the route-only launcher, adding a "parentCode" extra to the intent.
     */
    public static void launchActivity(final String FromPage, final Context context, String parentCode) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("frompage", FromPage);
        intent.putExtra("parentCode", parentCode);
        context.startActivity(intent);
    }

    // 加载网页通用方法
    public static void launchUrl(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("frompage", "hyperlink");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Hyperlink launch that takes a title argument; the header shown is the page's own title, set
     * by setTitleOnPageFinished when the WebView reports it.
     */
    public static void launchUrl(String title, String url, Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("frompage", "hyperlink");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Hyperlink launch that also carries a "parentCode" extra for the started screen.
     */
    public static void launchUrl(Context context, String url, String parentCode) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("frompage", "hyperlink");
        intent.putExtra("url", url);
        intent.putExtra("parentCode", parentCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try block. An exception at any step is printed, and the rest
        // of the setup, including the first load, is skipped.
        try {
            // super.onCreate runs first. EventBus registration follows at once so the three
            // @Subscribe methods below can receive events; onDestroy unregisters this activity.
            super.onCreate(savedInstanceState);
            /**
             * 注册EventBus
             */
            EventBus.getDefault().register(BrowserActivity.this);

            Intent it = getIntent();
            strFromPage = it.getStringExtra("frompage");
            String strUrl = it.getStringExtra("url");
            // Defaults to 1, the first help page, when absent. Only the mylibrary_no_art_help
            // route reads it.
            int helpType = it.getIntExtra("helptype", 1);
            // Missing url and frompage extras become empty strings so the string calls below do
            // not see null. ReadReport reads the raw extra again, so that route can still end with
            // a null URL.
            if (strUrl == null){
                strUrl = "";
            }
            if(strFromPage == null){
                strFromPage = "";
            }

            setContentView(R.layout.usinghelp);
            pb = findViewById(R.id.pb);
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            btnTryRefresh = findViewById(R.id.btnTryRefresh);
            imgTryRefresh = findViewById(R.id.imgTryRefresh);
            relativelayout_TryRefresh = findViewById(R.id.relativelayout_TryRefresh);
            // Same view id as relativelayout_TryRefresh. The retry layer starts visible, and
            // setWebViewContent hides it once a connection is found.
            layout_rel_refresh = findViewById(R.id.relativelayout_TryRefresh);//刷新层
            RelativeLayout01 =findViewById(R.id.RelativeLayout01);
            layout_rel_refresh.setVisibility(View.VISIBLE);
            initBaseUI();
            layout_rel_return = this.findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header back button goes through the same path as the system back key, so
                    // it closes full-screen video or steps back through page history first.
                    onBackPressed();
                }
            });
            myWebViewArt = findViewById(R.id.webviewUsingHelp);

            //除文章页外去除网页背景色
            if (!TextUtils.isEmpty(strFromPage) && !strFromPage.equals("ArticleUtil")){
                // Every route except ArticleUtil and an empty route key gets a transparent
                // WebView, so the themed layout colour shows behind the page.
                myWebViewArt.setBackgroundColor(Color.TRANSPARENT);
            }
            tit_text = findViewById(R.id.tit_text);
            // The retry button re-runs setWebViewContent, which checks the connection again and
            // loads strWebViewUrl when online.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setWebViewContent();
                }
            });

            //设置网页适应屏幕宽度
            myWebViewArt.getSettings().setUseWideViewPort(true);
            // Any download a page starts is handed to the system as a browsable VIEW intent for
            // that URL, instead of being fetched by this screen.
            myWebViewArt.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
            //使用帮助加载我的书库页面 日间模式
            if (strFromPage != null && strFromPage.equals("mylibrary")) {
                // Route branches follow. Each builds strWebViewUrl and, where the page calls back,
                // enables JavaScript and attaches the bridge. Example, mylibrary in day mode on a
                // device whose maker reports "Acme": the day page, then "acme", then "&t=" plus
                // the current milliseconds, then "&isapp=1".
                strDayUrl = strDayUrl + Build.MANUFACTURER.toLowerCase();
                strNightUrl = strNightUrl + Build.MANUFACTURER.toLowerCase();
                // IsNightMode is a string: "0" selects the day variant, and any other value
                // selects the night variant.
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strDayUrl;
                } else {
                    strWebViewUrl = strNightUrl;
                }
                // The millisecond timestamp gives each open of the screen a distinct URL. Most
                // routes below append it in the same way, followed by "&isapp=1".
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                tit_text.setText("使用帮助");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("setting")) {
                //设置--使用帮助
                if (IsNightMode.equals("0")) {
                    // The setting page already ends in "?", so the query starts with isnm. Example
                    // in night mode: "isnm=1&manufacturer=" plus the lowercased maker, then the
                    // timestamp and "&isapp=1".
                    strWebViewUrl = HELP_URL_FOR_SETTING + "isnm=0"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = HELP_URL_FOR_SETTING + "isnm=1"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                tit_text.setText("使用帮助");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("mine")) {
                //反馈回复数量红点
                if (Build.VERSION.SDK_INT < 29) {
                    // Below API 29 the older help page is used; from API 29 the "_10" page. The
                    // night string fills the open isnm, and the feedback reply count follows.
                    // Example: night "1" with 3 replies gives
                    // "...isnm=1&feedbacknum=3&manufacturer=...".
                    strWebViewUrl = strHelpUrl + IsNightMode + "&feedbacknum=" + MyBottomBarUtil.getInstance().getFeedbackReplyNum()+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = strHelpUrl_10 + IsNightMode + "&feedbacknum=" + MyBottomBarUtil.getInstance().getFeedbackReplyNum()+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
                tit_text.setText("使用帮助");
            } else if (strFromPage != null && strFromPage.equals("circle")) {
                //小学期
                String id = it.getStringExtra("cirHelpType");
                // cirHelpType is optional. Without it no URL or title is set and strWebViewUrl
                // stays null, so setWebViewContent loads nothing, although JavaScript and the
                // bridge are still set up.
                if (id != null) {
                    if (IsNightMode.equals("0")) {
                        strWebViewUrl = HELP_URL_FOR_CIRCLE + "isnm=0&id="+id;
                    } else {
                        strWebViewUrl = HELP_URL_FOR_CIRCLE + "isnm=1&id="+id;
                    }
                    strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                    strWebViewUrl = strWebViewUrl + "&isapp=1";
                    tit_text.setText("使用帮助");
                }

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("notify")) {
                //官方通知
                String strSep = strUrl.contains("?") ? "&" : "?";
                // The notice URL comes from the caller and may already carry a query. With "?"
                // present the night flag joins with "&"; otherwise it opens the query. Example: a
                // URL ending "?id=5" in day mode becomes "...?id=5&isnm=0&t=...&isapp=1".
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strUrl + strSep + "isnm=0";
                } else {
                    strWebViewUrl = strUrl + strSep + "isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                tit_text.setText("官方通知");
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("hyperlink")) {
                // Hyperlink mode loads the caller's URL unchanged. updateHyperlinkBridge decides
                // on the bridge here for the first URL, and again in onPageStarted and
                // shouldOverrideUrlLoading for later pages.
                strWebViewUrl = strUrl;
                tit_text.setText("");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                updateHyperlinkBridge(strWebViewUrl);
            } else if (strFromPage != null && strFromPage.equals("ArticleUtil")) {
                // The user code is added only when the URL starts with the mobile help host over
                // http or https, its parsed host is exactly that host, and "userCode" is not
                // already present. The separator follows the same "?" or "&" rule as notices; URLs
                // on any other host load as given.
                if (strFromPage != null && (strUrl.startsWith("http://mobi.360doc.com") || strUrl.startsWith("https://mobi.360doc.com"))
                        && "mobi.360doc.com".equals(Uri.parse(strUrl).getHost())) {
                    if (!strUrl.contains("userCode")) {
                        if (strUrl.contains("?")) {
                            strUrl = strUrl + "&userCode=" + StringUtil.encodeUserCode(UserCodeValue);
                        } else {
                            strUrl = strUrl + "?userCode=" + StringUtil.encodeUserCode(UserCodeValue);
                        }
                    }
                }
                strWebViewUrl = strUrl;
                tit_text.setText("");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("mylibrary_no_art_help")) {
                tit_text.setText("使用帮助");
                // helpType 1 to 7 picks the page. These pages carry no query, so the night flag
                // below opens one with "?", followed by manufacturer, timestamp and app flag.
                switch (helpType) {
                    case 1://微信公众号
                        strWebViewUrl = strMylibHelpWeiXinUrl;
                        break;
                    case 2://箭头动画
                        strWebViewUrl = strMylibHelpBorwerUrl;
                        break;
                    case 3://更新动画示例页面
                        strWebViewUrl = strMylibHelpUpdateUrl;
                        break;
                    case 4://系统分享内容
                        strWebViewUrl = strMylibHelpOtherApp;
                        break;
                    case 5://网页剪藏长文
                        strWebViewUrl = strMylibHelpArticleEssayCut;
                        break;
                    case 6://应用分享剪藏
                        strWebViewUrl = strMylibHelpAppEssayCut;
                        break;
                    case 7://网页剪藏
                        strWebViewUrl = strMylibHelpGuideWebcut;
                        break;
                }

                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl +"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "contribution".equals(strFromPage)) {
                // Example in night mode: the contribution page + "?isnm=1" + "&manufacturer=" +
                // lowercased maker + "&t=" + milliseconds + "&isapp=1".
                tit_text.setText("如何获取贡献值");
                strWebViewUrl = strGetContribution;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl +"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "circleIntroduction".equals(strFromPage)) {
                // The night flag is appended before the path swap below, so the query survives the
                // replace. Example: id "abc" in day mode gives ".../abc.html?isnm=0", then the
                // timestamp and app flag.
                strWebViewUrl = HELP_URL_FOR_CIRCLE_USE;
                String circleId = it.getStringExtra("cirHelpType");
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "isnm=1";
                }

                if (!TextUtils.isEmpty(circleId)) {
                    strWebViewUrl = strWebViewUrl.replace("guide_introduce", circleId);
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("useragreement")) {
                //服务条款
                strWebViewUrl = strUserAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("licenseinfo")) {
                // licenseinfo gets the night flag and timestamp but no "&isapp=1", unlike most
                // routes.
                strWebViewUrl = strLicenseInfo;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("downloadpersonalinfo")) {
                // The personal-info export page takes "&os=1" and the encoded user code after the
                // timestamp, and no "&isapp=1".
                strWebViewUrl = strDownloadPersonalInfo;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
               strWebViewUrl = strWebViewUrl + "&os=1";
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&usercode=" + StringUtil.encodeUserCode(UserCodeValue);
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("privacypolicy")) {
                //隐私政策
                strWebViewUrl = strPrivacyPolicy;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("vipAgreeMent")) {
                strWebViewUrl = strVipAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if ("video".equals(strFromPage)) {
                // video lets the device rotate freely, hides the header bar and loads the caller's
                // URL. The bridge is attached only when CommClass.testIsSelfDomain accepts that
                // URL.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                layoutRelHead.setVisibility(View.GONE);
                strWebViewUrl = strUrl;
                tit_text.setText("");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                if (CommClass.testIsSelfDomain(strUrl))
                    myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "systemmsgorgrule".equals(strFromPage)) {//系统消息原文创作规范
                strWebViewUrl = strOriginalArticlecheckRule;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("applywallet")) {
                strWebViewUrl = strApplyWallet;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("privacypolicy")) {
                strWebViewUrl = strPrivacyPolicy;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "userDesc".equals(strFromPage)) {
                //个人描述
                strWebViewUrl = strUserDesc;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "bookbanner".equals(strFromPage)) {
                // bookbanner and mylibrarysysnotice always join the night flag with "?", so the
                // caller's URL must not already carry a query.
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strUrl + "?isnm=1";
                }

                tit_text.setText("");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "mylibrarysysnotice".equals(strFromPage)) {
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strUrl + "?isnm=1";
                }

                tit_text.setText("");

                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "commentagreement".equals(strFromPage)) {
                //作品评论功能协议
                strWebViewUrl = strCommentAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "OriginalSyncAssistant".equals(strFromPage)) {
                //微信同步助手
                strWebViewUrl = strOriginalSyncAssistant;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "ReadReport".equals(strFromPage)) {
                // ReadReport reads the url extra straight from the intent, so a missing extra
                // leaves strWebViewUrl null and nothing loads. The bridge check uses the
                // normalised strUrl instead.
                tit_text.setText("");
                strWebViewUrl = getIntent().getStringExtra("url");
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                if (CommClass.testIsSelfDomain(strUrl))
                    myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "OriginalPlan".equals(strFromPage)) {
                strWebViewUrl = strOriginalPlan;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "imageAgreement".equals(strFromPage)) {
                // imageAgreement, articleAgreement and accountAgreement get the night flag,
                // timestamp and app flag, but these branches neither enable JavaScript nor attach
                // the bridge.
                strWebViewUrl = strImageAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && "articleAgreement".equals(strFromPage)) {
                strWebViewUrl = strArticleAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && "accountAgreement".equals(strFromPage)) {
                strWebViewUrl = strAccountAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && "OriginalNotice".equals(strFromPage)) { // 原创单投
                strWebViewUrl = strOriginalNotice;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl +"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "ArticleRewardNotice".equals(strFromPage)) { // 署名打赏说明
                strWebViewUrl = strArticleRewardNotice;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl +"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "ComplainInfringement".equals(strFromPage)) { // 投诉侵权说明
                strWebViewUrl = strComplainInfringement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                // The complaint route keeps the article id and URL for the bridge's complaint()
                // call, and adds "&isshowbtn=0" to the page query.
                articleId = getIntent().getStringExtra("articleId");
                articleUrl = getIntent().getStringExtra("articleUrl");
                strWebViewUrl = strWebViewUrl +"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isshowbtn=0";
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "newHandTask".equals(strFromPage)) {
                // newHandTask has no night flag or timestamp. The base ends in "usercode=", so the
                // encoded code follows directly, then manufacturer and app flag.
                strWebViewUrl = strNewHandTask;
                strWebViewUrl = strWebViewUrl + StringUtil.encodeUserCode(UserCodeValue);
                strWebViewUrl = strWebViewUrl + "&manufacturer=" + Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "howClaw".equals(strFromPage)) {//如何剪藏
                // howClaw and crawHelp pick the same pages by API level and fill the open isnm
                // with the night string; crawHelp also adds "&urltype=1".
                if (Build.VERSION.SDK_INT < 29) {
                    strWebViewUrl = strHowClaw + IsNightMode+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = strHowClaw_10 + IsNightMode+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "help_1_8".equals(strFromPage)) {
                // help_1_8 starts with a fixed "isnm=0" and then, after the timestamp, appends a
                // second isnm that carries the current mode.
                strWebViewUrl = helpAndroid674_1_8 + "isnm=0"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (TextUtils.equals(strFromPage, "music")) { // 搜索音乐网页功能
                // music loads the local search page and sets up a one-method bridge under the same
                // "jsInterface" name.
                strWebViewUrl = strSearchMusic;
                tit_text.setText("搜索音乐");
                // onSelect hops to the UI thread, returns the chosen id and hash to the caller as
                // RESULT_OK extras and finishes the screen; any exception is printed and the
                // screen stays open.
                myWebViewArt.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void onSelect(String id, String hash) {
                        runOnUiThread(() -> {
                            try {

                                Intent intent = new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("hash", hash);
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }, "jsInterface");
                ClickStatUtil.stat("74-58");
            } else if (strFromPage != null && "closeAccount".equals(strFromPage)) { //关闭账户
                // closeAccount puts manufacturer first, so it opens the query with "?" and the
                // night flag follows with "&". No bridge is attached.
                strWebViewUrl = strCloseAccount;
                strWebViewUrl = strWebViewUrl + "?manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("continuous")) {
                strWebViewUrl = strContinuous;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("appPermission")) {
                //三方功能权限说明
                strWebViewUrl = strPermission;
                // appPermission, threeSdk, mindMap, invoice, ProfessionVerify, InterestVerify and
                // AutoStart share the same night-flag, timestamp and app-flag suffix and attach no
                // bridge. setTitleOnPageFinished also blanks the header for four of them.
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("threeSdk")) {//  三方sdk
                strWebViewUrl = strThreeSdk;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("mindMap")) {//  思维导图
                strWebViewUrl = strMindMap;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("invoice")) {//  发票类目
                strWebViewUrl = strInvoiceMenu;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("ProfessionVerify")) {//  专业认证说明
                strWebViewUrl = strProfessionVerify;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("InterestVerify")) {//  兴趣认证说明
                strWebViewUrl = strInterestVerify;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && strFromPage.equals("AutoStart")) {//  开机自启动
                strWebViewUrl = strAutoStart;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }

                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
            } else if (strFromPage != null && "storage".equals(strFromPage)) {//存储空间
                // storage builds the same URL that onLoginStatusChanged rebuilds after login: a
                // fixed "isnm=0", then the real isnm after the timestamp, then the app flag and
                // the encoded user code from SettingHelper.
                strWebViewUrl = strStorage + "isnm=0"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&usercode=" + StringUtil.encodeUserCode(SettingHelper.getUserCode());
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
                // With forceClose set, back leaves the screen instead of walking page history, and
                // the header shows a fixed title instead of the page title.
                forceClose = true;
                tit_text.setText("限时福利");
            } else if (strFromPage != null && "personalRecommend".equals(strFromPage)) {
                // personalRecommend builds its URL like storage and also sets forceClose, but
                // leaves the header text to setTitleOnPageFinished.
                strWebViewUrl = strPersonalRecommend + "isnm=0"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&usercode=" + StringUtil.encodeUserCode(SettingHelper.getUserCode());
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
                forceClose = true;
            } else if (strFromPage != null && "crawHelp".equals(strFromPage)) {
                if (Build.VERSION.SDK_INT < 29) {
                    strWebViewUrl = strHowClaw + IsNightMode+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = strHowClaw_10 + IsNightMode+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&urltype=1";
                //使列表中的网页可以使用js
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                //为js起别名js,在网页中使用 window.js.XXX调用,此时网页中也不会有js的提示了
                myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
            } else if (strFromPage != null && "writeHelp".equals(strFromPage)) {
                // writeHelp puts IsNightMode straight after "isnm=" and sets up neither JavaScript
                // nor the bridge; ClawHelp2 and SaveDocumentHelp below do the same.
                strWebViewUrl = strWriteHelp + "isnm=" + IsNightMode + "&manufacturer="+ Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&urltype=1";
            } else if (strFromPage != null && "ClawHelp2".equals(strFromPage)) {
                strWebViewUrl = strClawHelp2 + "isnm=" + IsNightMode + "&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&urltype=1";
                // ClawHelp2 reports whether the device runs API 29 or later as isos10=0 or
                // isos10=1.
                if(Build.VERSION.SDK_INT < 29){
                    strWebViewUrl = strWebViewUrl + "&isos10=0";
                }else{
                    strWebViewUrl = strWebViewUrl + "&isos10=1";
                }
            } else if (strFromPage != null && "SaveDocumentHelp".equals(strFromPage)) {
                if(Build.VERSION.SDK_INT < 29){
                    strWebViewUrl = strSaveDocumentHelp + "isnm=" + IsNightMode + "&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }else{
                    strWebViewUrl = strSaveDocumentHelp10 + "isnm=" + IsNightMode + "&manufacturer="+Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&urltype=1";
            }

            // MyWebViewClient keeps link navigation inside this WebView, sends marker links to
            // native screens and refreshes the bridge as each page starts.
            myWebViewArt.setWebViewClient(new MyWebViewClient() {
            });
            myWebViewArt.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Only logs progress. The base call is wrapped so an exception from it is
                    // printed rather than thrown back into the WebView callback.
                    try {
                        MLog.i("BrowserActivity", "onProgressChanged->" + newProgress);
                        super.onProgressChanged(view, newProgress);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Each title the page reports reruns the header rule in
                    // setTitleOnPageFinished.
                    setTitleOnPageFinished();
                }

                @Override
                public View getVideoLoadingProgressView() {
                    // Returns an empty full-size frame as the view shown while a page's video is
                    // loading.
                    FrameLayout videoLoadingProgressView = new FrameLayout(getActivity());
                    videoLoadingProgressView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return videoLoadingProgressView;
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true tells the WebView the request is taken.
                    // openFileChooseProcess5 stores the callback, which must later receive a
                    // result or null.
                    openFileChooseProcess5(filePathCallback, fileChooserParams);
                    return true;
                }
            });
            // Theme colours are applied before the first load, and setWebViewContent runs last so
            // every field and client above is in place.
            setResourceByIsNightMode(IsNightMode);
            setWebViewContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves a page's full-screen view into a black holder over the decor view and hides the status
     * bar; hideCustomView undoes these steps.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one custom view at a time: a second request is dismissed at once through its
            // own callback, and the one already showing stays.
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = (FrameLayout) new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask, so passing the flag sets it and hides the
        // status bar, while passing 0 clears only that bit and leaves other window flags alone.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        // Does nothing unless a custom view is showing, so a call from onBackPressed followed by
        // one from onHideCustomView has no effect the second time.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is told only after the holder has left the decor view and the fields are
        // cleared; the WebView is then set visible.
        customViewCallback.onCustomViewHidden();
        myWebViewArt.setVisibility(View.VISIBLE);
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {
        /**
         * Black frame that holds the full-screen video over the activity's content.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch that reaches the frame, so taps on the overlay do not fall through
         * to the views beneath it in the decor view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Applies day ("0") or night ("1") colours to the header title and retry layer after the base
     * class's theming; any other value leaves these views unchanged. Errors are printed so they do
     * not stop onCreate.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {

                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                RelativeLayout01.setBackgroundColor(Color.parseColor("#f2f2f2"));
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);

            } else if (IsNightMode.equals("1")) {

                tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layout_rel_refresh.setBackgroundResource(R.color.bg_level_1_night);
                RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tip_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads strWebViewUrl when online, otherwise hides the WebView and shows the retry layer. A
     * null or empty URL skips the load but still shows the WebView.
     */
    public void setWebViewContent() {
        try {
            // 设置网页内容
            if (NetworkManager.isConnection() == true) {
                relativelayout_TryRefresh.setVisibility(View.GONE);

                if (strWebViewUrl != null && strWebViewUrl.equals("") == false) {
                    // The HTML entities &amp;, &lt; and &gt; become characters again before
                    // loading. The cleaned URL is written back to the field, so later title checks
                    // and reloads use it.
                    strWebViewUrl = strWebViewUrl.replace("&amp;", "&");
                    strWebViewUrl = strWebViewUrl.replace("&lt;", "<");
                    strWebViewUrl = strWebViewUrl.replace("&gt;", ">");
                    //头条Url处理
                    if (strWebViewUrl.indexOf("toutiao.") > -1 && strWebViewUrl.indexOf("&app") > -1){
                        // For URLs of one news host that contain "&app", each "&app" becomes
                        // "&cg"; example "...&app=1" becomes "...&cg=1".
                        strWebViewUrl = strWebViewUrl.replace("&app","&cg");
                    }
                    // StringUtil.htmlDecode is applied after the manual replacements above, and
                    // its result is the URL actually loaded and kept.
                    strWebViewUrl = StringUtil.htmlDecode(strWebViewUrl);
                    myWebViewArt.loadUrl(strWebViewUrl);
                }
                // The WebView is made visible again here in case an earlier offline attempt hid
                // it.
                myWebViewArt.setVisibility(View.VISIBLE);
            } else {
                myWebViewArt.setVisibility(View.GONE);
                relativelayout_TryRefresh.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back order: close full-screen video first; otherwise leave the screen when forceClose is set
     * or there is no page history; otherwise go back one page.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideCustomView();
        } else {
            if (forceClose || !myWebViewArt.canGoBack()) {
                super.onBackPressed();
            } else {
                myWebViewArt.goBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and EventBus unregistered before the base teardown.
        myWebViewArt.destroy();
        /**
         * 注销EventBus
         */
        EventBus.getDefault().unregister(BrowserActivity.this);
        super.onDestroy();
    }

    /**
     * Acts only in hyperlink mode and only for http or https URLs; null, other schemes and other
     * routes leave the bridge as it is. Example: a hyperlink to an outside site removes the
     * bridge, and a later link back to an own-domain page attaches it again.
     */
    private void updateHyperlinkBridge(String url) {
        if (!"hyperlink".equals(strFromPage) || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        // An own-domain URL attaches a fresh HelpInterfaceManager, and any other URL removes the
        // "jsInterface" name.
        if (CommClass.testIsSelfDomain(url)) {
            myWebViewArt.addJavascriptInterface(new HelpInterfaceManager(), "jsInterface");
        } else {
            myWebViewArt.removeJavascriptInterface("jsInterface");
        }
    }

    /**
     * Sets the header from the WebView's title. The header is blanked when the title is empty,
     * when it equals the loaded URL, for pages on the pay host, and for the threeSdk,
     * appPermission, ProfessionVerify and InterestVerify routes; in every other case it ends up
     * showing the page title.
     */
    private void setTitleOnPageFinished() {
        try {
            String strTitle = myWebViewArt.getTitle();
            if (TextUtils.isEmpty(strTitle)) {
                tit_text.setText("");
            } else {
                // If strWebViewUrl is null this comparison throws, and the catch leaves the header
                // with its previous text.
                if (strWebViewUrl.equals(strTitle)) {
                    tit_text.setText("");
                } else if (strWebViewUrl.startsWith("http://pay.360doc.com") || strWebViewUrl.startsWith("https://pay.360doc.com") ||
                        "threeSdk".equals(strFromPage) || "appPermission".equals(strFromPage) || "ProfessionVerify".equals(strFromPage) || "InterestVerify".equals(strFromPage)) {
                    tit_text.setText("");
                } else {
                    if ("ArticleUtil".equals(strFromPage) || "hyperlink".equals(strFromPage) || "mine".equals(strFromPage) || "OriginalSyncAssistant".equals(strFromPage)
                            || "ReadReport".equals(strFromPage) || "ArticleRewardNotice".equals(strFromPage) || "newHandTask".equals(strFromPage) || "crawHelp".equals(strFromPage)) {
                        tit_text.setText(strTitle);
                    }
                    if (strWebViewUrl.startsWith("http://www.360doc.cn/report") || strWebViewUrl.startsWith("https://www.360doc.cn/report")) {//举报设置title
                        tit_text.setText(strTitle);
                    } else {
                        tit_text.setText(strTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus matches events by class, so this method and the other two EventModel subscribers
     * receive every EventModel posted, and each filters by event code. Code 1 with data "storage"
     * rebuilds the storage URL with the current user code, reloads it, and writes "-1" under a
     * per-user key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModel<String> eventModel) {
        if (eventModel.getEventCode() == 1) {
            String from = eventModel.getData();
            if ("storage".equals(from)) {
                strWebViewUrl = strStorage + "isnm=0"+"&manufacturer="+Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&isapp=1";
                strWebViewUrl = strWebViewUrl + "&usercode=" + StringUtil.encodeUserCode(SettingHelper.getUserCode());
                myWebViewArt.loadUrl(strWebViewUrl);
                //记录任务完成度更新时间
                sh.WriteItem("spaceTaskDismissTime_" + SettingHelper.getUserID(), "-1");
            }
        }
    }

    /**
     * Code 22 carries an Integer status. Status 2 while online reloads through setWebViewContent,
     * which reuses the stored URL, including its earlier timestamp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadArticleFinished(EventModel<Integer> eventModel) {

        try {
            if (eventModel.getEventCode() == 22) {
                int status = eventModel.getData();
                //刷新页面拿最新的文章信息
                if (status == 2 && NetworkManager.isConnection()) {
                    setWebViewContent();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Methods the page's script calls as window.jsInterface.<name>. Script calls arrive off the UI
     * thread, so most bodies hop to it with runOnUiThread before touching views or starting
     * screens. Most actions first check CommClass.isSimpleMode and show a prompt instead, and a
     * stored user id that is empty or "0" counts as logged out.
     */
    public class HelpInterfaceManager {
        //该注解是4.2以后版本的安全要求，不加的话，无法实现交互
        //必须添加android.webkit.JavascriptInterface注解，表示暴露js接口。足以！
        @JavascriptInterface
        public void addClickCustomer() {
        }

        //投诉侵权
        @JavascriptInterface
        public void complaint() {
            // Opens the complaint screen with the article id and URL saved by the
            // ComplainInfringement route; on other routes both extras are null.
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                Intent intent = new Intent(getActivity(), ComplainInfringementActivity.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("articleUrl", articleUrl);
                startActivity(intent);
            });
        }

        /**
         * Opens a one-to-one chat with a fixed user id through getChatOneUserInfo when online and
         * logged in. Logged-out users go to LoginBack, and offline users get the network prompt.
         */
        @JavascriptInterface
        public void openCustomerService() {
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                if (NetworkManager.isConnection()) {
                    userID = sh.ReadItem("userid");
                    if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                        // The empty second argument becomes the "sendcnt" extra passed on to the
                        // chat screen.
                        getChatOneUserInfo("5302279", "");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginBack.class);
                        startActivity(intent);
                    }
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
            });
        }

        /**
         * Opens LoginBack, tagged with the route key as "from", only when the stored user id is
         * "0"; a logged-in user sees no response.
         */
        @JavascriptInterface
        public void showLogin() {
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                userID = sh.ReadItem("userid");
                if (userID.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("from", strFromPage);
                    intent.setClass(getActivity(), LoginBack.class);
                    startActivity(intent);
                }
            });


        }

        /**
         * Alias the page may call; it simply forwards to contactCustomer.
         */
        @JavascriptInterface
        public void showchat(String customerUserID) {
            contactCustomer(customerUserID);
        }

        //联系客服
        @JavascriptInterface
        public void contactCustomer(String customerServiceId) {
            // Like openCustomerService, but the page supplies the chat partner's id, the click is
            // counted with ClickStatUtil, and the login screen receives the route key as "from".
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                if (NetworkManager.isConnection()) {
                    ClickStatUtil.stat("55-11-2");
                    userID = sh.ReadItem("userid");
                    if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                        getChatOneUserInfo(customerServiceId, "");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("from", strFromPage);
                        intent.setClass(getActivity(), LoginBack.class);
                        startActivity(intent);
                    }
                } else {
                    ShowTiShi("当前网络异常，请稍后重试");
                }
            });
        }

        /**
         * VIP users get the VipServiceDialog, other logged-in users get a notice pointing them to
         * feedback, and logged-out users go to LoginBack with page "bookdetail_service". A dialog
         * failure is printed, not thrown.
         */
        @JavascriptInterface
        public void showCustomerServiceDialog() {
            runOnUiThread(() -> {
                try {
                    if(CommClass.isSimpleMode()){
                        ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                        return;
                    }
                    if (NetworkManager.isConnection()) {
                        ClickStatUtil.stat("55-11-2");
                        userID = sh.ReadItem("userid");
                        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                            // CommClass.isVip is checked only after the login check, so the VIP
                            // dialog is never shown to a logged-out user.
                            if(CommClass.isVip()){
                                new VipServiceDialog(getActivity(), VipServiceDialog.FROM.FIND_PASSWORD).show();
                            }else {
                                ChoiceDialog.showTishiDialog(getActivity(),IsNightMode,"操作提示","非VIP会员用户可使用左侧“意见反馈”进行咨询或反馈","我知道了");
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("page", "bookdetail_service");
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                        }
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

        }

        //帮助H5页面调用原生关闭H5页面
        @JavascriptInterface
        public void closeInnerBrower() {
            // Lets the help page close this screen directly, without stepping back through page
            // history.
            finish();
        }

        /**
         * Opens a user's home page; the numeric id from the script is passed on as a string extra
         * named "userID".
         */
        @JavascriptInterface
        public void OpenOtherHome(int serviceCode) {
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
                intent.putExtra("userID", String.valueOf(serviceCode));
                startActivity(intent);
            });


        }

        /**
         * Logged-in users go to the feedback screen and others to the login screen; any failure is
         * printed.
         */
        @JavascriptInterface
        public void openFeedback() {
            runOnUiThread(() -> {
                try {
                    if(CommClass.isSimpleMode()){
                        ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                        return;
                    }
                    userID = sh.ReadItem("userid");
                    if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                        startActivity(FeedbackActivity.class);
                    } else {
                        startActivity(LoginBack.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * Hands a non-empty URL to whatever app handles a VIEW intent; StringUtil.isNull decides
         * what counts as empty.
         */
        @JavascriptInterface
        public void openUrlOuter(String url) {
            if (!StringUtil.isNull(url)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }

        /**
         * Builds a share dialog with five targets from the page's title, text, link and image.
         */
        @JavascriptInterface
        public void openShareLayer(String title, String content, String url, String imgUrl) {
            runOnUiThread(() -> {
                // Title and content arrive URL-encoded and are decoded with Uri.decode; url and
                // imgUrl are passed unchanged.
                String dTitle = Uri.decode(title);
                String dContent = Uri.decode(content);
                CustomShareDialog606.Builder builder = new CustomShareDialog606.Builder(BrowserActivity.this);
                builder.registerShareToWeixin(new ShareRunnable(SHARE_MEDIA.WEIXIN, dTitle, dContent, url, imgUrl))
                        .registerShareToWeixinCirlce(new ShareRunnable(SHARE_MEDIA.WEIXIN_CIRCLE, dTitle, dContent, url, imgUrl))
                        .registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, dTitle, dContent, url, imgUrl))
                        .registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, dTitle, dContent, url, imgUrl))
                        .registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, dTitle, dContent, url, imgUrl))
                        .build()
                        .show();
            });
        }

        /**
         * Brings the user back to the library screen from inside a page.
         */
        @JavascriptInterface
        public void goMylibrary() {
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                if (!MyActivityManager.getInstance().exists(MyLibraryActivity.class)) {
                    startActivity(MyLibraryActivity.class);
                }
                // The library screen is started first when it does not exist, so after every other
                // tracked activity is finished it is the one left on top.
                MyActivityManager.getInstance().finishAllActivityExcept(MyLibraryActivity.class);
            });

        }

        /**
         * Opens the VIP privilege screen with "hideBottom" set to true.
         */
        @JavascriptInterface
        public void openVip() {
            runOnUiThread(() -> {
                if(CommClass.isSimpleMode()){
                    ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                    return;
                }
                Intent intent = new Intent(getActivity(), VipPrivilegeActivity.class);
                intent.putExtra("hideBottom", true);
                startActivity(intent);
            });

        }

        /**
         * Marks the new-user task status "3" in the local user record for the current userID,
         * posts event code 70, then refreshes the user info from the server. Runs on the bridge
         * thread.
         */
        @JavascriptInterface
        public void receiveNewhandGift() {
            new UserInfoController().updateByUserID("taskStatus", "3", userID);
            EventBus.getDefault().post(new EventModel<>(70));
            getUserInfoFromServer();
        }
    }

    /**
     * Besides the overrides that change navigation, the resource, error and auth callbacks only
     * log and defer to the base class, each inside its own try block.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                MLog.d("cgbrower", "onLoadResource:" + url);
                super.onLoadResource(view, url);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                MLog.d("cgbrower", "onReceivedError:" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            try {
                MLog.d("cgbrower", "onReceivedHttpAuthRequest:");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Refreshes the bridge for every page that starts, so it matches each page whichever way
         * it was reached.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                updateHyperlinkBridge(url);
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            try {
                MLog.i("BrowserActivity","onPageFinished->"+url);
                super.onPageFinished(view, url);
                // In the music route, focus goes to the WebView only on the first finished load;
                // the tag marks that this one-time step has run.
                if (strFromPage.equals("music") && myWebViewArt.getTag() == null){
                    myWebViewArt.requestFocus();
                    CommClass.hindInput(false,getActivity(),myWebViewArt);
                    myWebViewArt.setTag(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器，
         * 而是在本WebView中显示
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Own-domain http(s) links that carry an "#open_in_app_" marker open a native screen
            // and return true, so the WebView stays on the current page. Markers are tested in
            // order, and the first match wins.
            try {
                updateHyperlinkBridge(url);
                // updateHyperlinkBridge runs before this check, so the bridge already matches the
                // clicked URL whichever branch follows.
                if (StringUtil.isHttpOK(url) && CommClass.testIsSelfDomain(url)) {
                    /**
                     *拦截特定的url
                     */
                    if (url.contains("#open_in_app_vip")) {
                        startActivity(VipDetailsActivity.class);
                    } else if (url.contains("#open_in_app_fileclear")) {
                        startActivity(FileClearActivity.class);
                    } else if (url.contains("#open_in_app_verifycenter")) {
                        startActivity(VerifyCenterActivity.class);
                    } else if (url.contains("#open_in_app_orgpurse")) {
                        startActivity(OrganizationWithdrawActivity.class);
                    } else if (url.contains("#open_in_app_article_")) {
                        // The article id is everything after the marker:
                        // "...#open_in_app_article_123" gives "123", used as both artID and
                        // itemid.
                        String articleId = url.substring(url.indexOf("#open_in_app_article_") + "#open_in_app_article_".length());
                        Intent articleIntent = new Intent();
                        articleIntent.putExtra("art", "hslibrary");
                        articleIntent.putExtra("artID", articleId);
                        articleIntent.putExtra("itemid", articleId);
                        articleIntent.putExtra("cid", "-60");
                        articleIntent.putExtra("fatherActivityName", "");
                        articleIntent.putExtra("cFrom", "search");
                        articleIntent.setClass(getActivity(), ArticleActivity.class);
                        ArticleLaunchUtil.INSTANCE.launch(getActivity(), articleIntent, -1);
                    } else if (url.contains("#open_in_app_ebook_")) {
                        // The ebook id must be numeric: "...#open_in_app_ebook_42" opens product
                        // 42. A non-number makes Long.parseLong throw; the outer catch prints it
                        // and the method returns false, so the WebView loads the link itself.
                        String ebookId = url.substring(url.indexOf("#open_in_app_ebook_") + "#open_in_app_ebook_".length(), url.length());
                        Intent ebookInfoIntent = new Intent();
                        ebookInfoIntent.setClass(getActivity(), BookDetailsActivity.class);
                        ebookInfoIntent.putExtra("producttype", 1);
                        ebookInfoIntent.putExtra("productid", Long.parseLong(ebookId));
                        startActivity(ebookInfoIntent);
                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                        // 书城分类链接只拦截，不做跳转
                    } else if (url.contains("#open_in_app_member_activity")) {
                        // Bookstore-class links fall into the empty branch just above and are
                        // consumed with no screen opened.
                        startActivity(VipPromoteActivity.class);
                    } else {
                        // Own-domain links without a known marker load inside this WebView.
                        return false;
                    }
                    return true;
                }

                // A null URL from here on is left to the WebView.
                if (url == null){
                    return false;
                }

                //WebView无法识别"mailTo"等请求，需要强制跳转
                try {
                    // Non-http schemes such as mailto: or tel: go to the system as a VIEW intent.
                    // If no app takes the intent, the exception is swallowed and true keeps the
                    // WebView from trying the link.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }

                try {
                    MLog.d("cgbrower", "shouldOverrideUrlLoading:" + url);
                    // Every other http(s) link, from any domain, loads inside this WebView.
                    return false;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * 获取一对一聊天信息
     */

    private Handler handlerChat = new Handler() {
        // Runs on the main thread, since the handler is created with this activity, and turns
        // getChatOneUserInfo results into UI.
        @Override
        public void handleMessage(Message msg) {

            // -100, -1000 and -2000 all show the network prompt, the latter two for 3000 ms; other
            // codes besides 1 are ignored.
            switch (msg.what) {

                case -100:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    String toUserID = bundle.getString("userid");
                    String toRoomID = bundle.getString("roomid");
                    String nickename = bundle.getString("nickname");
                    String userPhoto = bundle.getString("userphoto");
                    String sendCnt = bundle.getString("sendcnt");
                    int relation = bundle.getInt("relation");

                    Intent intent = new Intent();
                    intent.putExtra("chatuserid", toUserID);
                    intent.putExtra("chatnickename", nickename);
                    intent.putExtra("chatphoto", userPhoto);
                    intent.putExtra("chatroomid", toRoomID);
                    intent.putExtra("relation", relation);
                    intent.putExtra("sendcnt", sendCnt);

                    intent.putExtra("frompage", "BrowserActivity");
                    // CLEAR_TOP reuses an existing chat screen in the task, finishing whatever
                    // sits above it, instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ChatToOneActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Two server calls on the thread pool: first the chat endpoint is asked for the room shared
     * with the given user, then, if a room id came back, the room's partner details are requested.
     * Results reach handlerChat as messages, and offline callers get -1000 at once.
     */
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {

        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strResults = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid" + "&uid=" + toUserID, true);
                        //返回后获取群信息
                        if (strResults.equals("-2000") || strResults.equals("")) {

                            // An empty reply or "-2000" ends the request with code -100.
                            handlerChat.sendEmptyMessage(-100);
                            return;
                        }
                        JSONObject o = new JSONObject(strResults);
                        String roomId = "";
                        int status = o.getInt("status");
                        if (!o.isNull("roomid")) {
                            // Dashes are stripped from the room id: "ab-cd" becomes "abcd".
                            roomId = o.getString("roomid").replace("-", "");
                        }
                        int relation = 0;
                        // Status maps to relation: 1 gives 0, -2 gives 1, -1 and -3 give 2, and
                        // any unlisted status keeps 0. Statuses -4 and 10001 show the server's
                        // text and end the call.
                        switch (status) {
                            case 1://未认证未关注
                                relation = 0;
                                break;
                            case -2://已关注
                                relation = 1;
                                break;
                            case -1://查询错误
                                relation = 2;
                                break;
                            case -3://已认证
                                relation = 2;
                                break;
                            case -4://不能跟自己聊天
                                // The server's alert text is URL-decoded and shown in a dialog on
                                // the UI thread, since this code runs on a pool thread.
                                runOnUiThread(() -> {
                                    String message = Uri.decode(o.optString("alerttext", ""));
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"操作提示",message,"我知道了");
                                });
                                return;
                            case 10001://屏蔽提示信息
                                runOnUiThread(() -> {
                                    String message = o.optString("message");
                                    message = Uri.decode(message);
                                    ShowTiShi(message);
                                });
                                return;

                        }

                        // Without a room id no chat can open, so the request ends with -100.
                        if (!TextUtils.isEmpty(roomId)) {
                            //文章作者下的用户头像信息
                            String strRet = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomId, true);
                            MLog.i("一对一信息", "-->" + strRet);
                            if (TextUtils.isEmpty(strRet) || strRet.equals("-2000")) {
                                handlerChat.sendEmptyMessage(-100);
                                return;
                            }

                            JSONObject oj = new JSONObject(strRet);
                            int status2 = oj.getInt("status");
                            // Only status 1 opens the chat. The nickname is URL-decoded, and
                            // sendCnt passes through unchanged to the chat screen.
                            if (status2 == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("roomid", roomId);
                                bundle.putInt("relation", relation);
                                bundle.putString("userid", oj.getString("touserid"));
                                bundle.putString("nickname", Uri.decode(oj.getString("nickname")));
                                bundle.putString("userphoto", oj.getString("userphoto"));
                                bundle.putString("sendcnt", sendCnt);
                                Message msgIn = new Message();
                                msgIn.what = 1;
                                msgIn.setData(bundle);
                                handlerChat.sendMessage(msgIn);
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                                return;
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                            return;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }

                }
            });
        } else {
            // Offline callers get -1000 at once without any thread-pool work.
            handlerChat.sendEmptyMessage(-1000);
        }
    }

    /**
     * Bound to one share target and the page's share data. When run, it checks the connection at
     * the moment the user picks it, then shares through UmShareUtil or shows the network prompt.
     */
    private class ShareRunnable implements Runnable {

        private SHARE_MEDIA shareMedia;
        private String shareTitle, shareText, shareUrl, shareImageUrl;

        public ShareRunnable(SHARE_MEDIA shareMedia, String shareTitle, String shareText, String shareUrl, String shareImageUrl) {
            this.shareMedia = shareMedia;
            this.shareTitle = shareTitle;
            this.shareText = shareText;
            this.shareUrl = shareUrl;
            this.shareImageUrl = shareImageUrl;
        }

        @Override
        public void run() {
            if (NetworkManager.isConnection()) {
                UmShareUtil umShareUtil = new UmShareUtil(getActivity());
                umShareUtil.shareGiveBookDistribute(null, shareMedia, shareTitle, shareText, shareUrl, shareImageUrl);
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }

    }

    /**
     * Re-reads the feedback flag each time the screen returns to the front, so the page's red dot
     * follows the stored state.
     */
    @Override
    public void onResume() {
        super.onResume();
        getFeedbackNew();
    }
    //小红点 意见反馈收到新消息str=1显示小红点
    public void getFeedbackNew() {
        // Reads a per-user flag. "1" sends 1 to NumHandler, and any other value, including a
        // missing one, sends 0.
        try{
            String str = SettingHelper.getInstance().ReadItem("feedback_new_message_"+SettingHelper.getUserID());
            Message m;
            if(TextUtils.equals("1",str)){
                m= NumHandler.obtainMessage();
                m.what = 1;
                m.obj = 1;
                NumHandler.sendMessage(m); // 更新小红点状态
            }else{
                m=NumHandler.obtainMessage();
                m.what = 1;
                m.obj = 0;
                NumHandler.sendMessage(m); // 更新小红点状态
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Calls the page's setFeedbackRedDotNum with 0 or 1 by loading a javascript: URL; it has an
     * effect only if the loaded page defines that function.
     */
    private Handler NumHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                myWebViewArt.loadUrl("javascript:setFeedbackRedDotNum(" + msg.obj + ")");
            }
        }
    };

    /**
     * Event code 4123 closes this screen; other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
            switch(eventModel.getEventCode()){
                case 4123:
                    finish();
                    break;
            }
        }

    /**
     *从服务器获取用户信息并更新本地
     */
    private void getUserInfoFromServer() {

        // A userID of "0" means logged out, so nothing is fetched.
        if (userID.equals("0")) {
            return;
        }

        // Fetches the user record on the thread pool, keeps the first NAItem entry as the local
        // user info and posts event 4099.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkManager.isConnection()){
                        String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java";
                        String jsonStr = RequestServerUtil.GetDataString(url, true);
                        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "-2000")) {
                            JSONObject jObj = new JSONObject(jsonStr);
                            JSONArray jArr = jObj.getJSONArray("NAItem");
                            // Empty or "-2000" replies skip this step, and parse errors are
                            // printed, so in both cases the local record stays as it was.
                            new UserInfoController().updateUserInfoModel(UserInfoController.getUserInfoModel((JSONObject) jArr.get(0)),true);
                            EventBus.getDefault().post(new EventModel<>(4099));
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the gallery image picker whatever accept types the page asked for. Multiple selection
     * is allowed only for MODE_OPEN_MULTIPLE. Request code 0 ties the answer to onActivityResult.
     */
    private void openFileChooseProcess5(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (fileChooserParams != null) {
            if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Answers the pending file request from the picker result. In each handled case the callback
     * is cleared afterwards, so the page can ask again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick answers the page with null, whatever the request code.
        if (resultCode == RESULT_CANCELED
                && mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }

        // Only a successful result for request 0 is turned into URIs; without a pending callback
        // it returns before the base call.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (mValueCallback == null)
                return;
            if (null != data && resultCode == RESULT_OK) {
                data.getData();
            }
            if (mValueCallback != null) {
                onActivityResultAboveL(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the URI array for the page from the picker's intent. A null intent answers with null.
     */
    private void onActivityResultAboveL(Intent intent) {
        Uri[] result = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // A multi-pick arrives as ClipData, and each item's URI fills one slot: three picked
            // images give an array of three.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            // When the intent also carries a single data URI, it replaces the ClipData list,
            // leaving a one-element array.
            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is used once and cleared, so a later chooser request must supply a new one.
        mValueCallback.onReceiveValue(result);
        mValueCallback = null;
    }

    /**
     * The mine route reports its own stat code; every other route uses the base class's.
     */
    @Override
    public String getStatCode(){
        if ("mine".equals(strFromPage)){
            return "a4-p26";
        }else {
            return super.getStatCode();
        }
    }

}
