/*
 * Hosts a single WebView screen whose page, header title and JavaScript bridge are chosen by the
 * "frompage" intent extra, mostly help, agreement and notice pages with day/night, manufacturer
 * and timestamp query parameters added. onCreate builds strWebViewUrl and registers a bridge
 * object, then setWebViewContent loads that URL or shows a retry panel when offline. Page links on
 * first-party URLs that carry in-app fragment markers open native screens instead of loading. The
 * screen also handles fullscreen video from the page, opens one-to-one chat through a background
 * request and a main-thread Handler, and reacts to EventBus events that reload the page or close
 * it.
 */
package com.obvetro.client.activity;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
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
import com.obvetro.client.util.CacheUtility;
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
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class InnerBrowser extends ActivityBase {
    /**
     * Public and assigned only partway through onCreate; the Handlers, the back button listener
     * and the bridge methods all dereference it when they run, so it must be set before any of
     * them fires.
     */
    public AvalonWebView myWebViewArt;
    private ProgressBar pb;

    /**
     * Both help URLs end with "isnm=", so the caller appends the night-mode value directly; the
     * "mine" branch picks this one below Android Q and the _10 variant from Q on.
     */
    String strHelpUrl = "https://mobi.360doc.com/help/helpandroid684/helpall9.html?isnm=";
    String strHelpUrl_10 = "https://mobi.360doc.com/help/helpandroid684/helpall10.html?isnm=";
    /**
     * These two end with "manufacturer=", so the "mylibrary" branch appends the lowercased device
     * maker and then a timestamp.
     */
    String strDayUrl = "https://mobi.360doc.com/help/helpandroid684/helpaddinnewgc.html?isnm=0&manufacturer=";
    String strNightUrl ="https://mobi.360doc.com/help/helpandroid684/helpaddinnewgc.html?isnm=1&manufacturer=";
    /**
     * Pages 66-72 are selected by the "helptype" extra (1 to 7) in the "mylibrary_no_art_help"
     * branch, which then appends "?isnm=" and the other parameters.
     */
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
    String strUserDesc ="https://mobi.360doc.com/help/individual_introduce_clause_new.html";
    String strOriginalSyncAssistant = "https://mobi.360doc.com/help/weixinoriginalbind.html";
    /**
     * The three HELP_URL constants end with "?", so their branches append "isnm=..." without
     * another question mark.
     */
    private final String HELP_URL_FOR_SETTING = "https://mobi.360doc.com/help/helpandroid684/helpaddinnew.html?";
    private final String HELP_URL_FOR_CIRCLE = "https://mobi.360doc.com/help/helpandroid684/helpaddinnewxxq.html?";
    private final String HELP_URL_FOR_CIRCLE_USE="https://mobi.360doc.com/help/helpandroid684/guide_introduce.html?";
    String strUserAgreement = "https://mobi.360doc.com/help/UserAgreement.html";
    String strPrivacyPolicy = "https://mobi.360doc.com/help/privacypolicyandroid.html";
    String strVipAgreement = "https://mobi.360doc.com/help/vipserviceclause.html";
    String strCommentAgreement = "https://mobi.360doc.com/help/commentagreement.html";
    String strOriginalPlan = "https://www.360doc.cn/activity_bonus.html";
    String strOriginalNotice = "https://mobi.360doc.com/help/originalintrodution.html";
    String strArticleRewardNotice = "https://mobi.360doc.com/help/artrewardintroduction.html";
    String strHowUploadDocument = "https://mobi.360doc.com/help/savedocument.html";
    String strComplainInfringement = "https://mobi.360doc.com/help/complaint.html";
    /**
     * Ends with "isnm=" like strHelpUrl; the "howClaw" branch appends the raw night-mode value and
     * picks the _10 variant from Android Q on.
     */
    String strHowClaw = "https://mobi.360doc.com/help/helpandroid684/1-9.html?isnm=";
    String strHowClaw_10 = "https://mobi.360doc.com/help/helpandroid684/1-10.html?isnm=";
    String helpAndroid674_1_8 = "https://mobi.360doc.com/help/helpandroid684/1.8.html?";
    /**
     * Ends with "usercode=", so the "newHandTask" branch appends the encoded user code directly.
     */
    String strNewHandTask = "https://mobi.360doc.com/v23/userstask/taskinfo.aspx?usercode=";
    /**
     * A bundled asset page for the "music" branch; setWebViewContent still checks connectivity
     * before loading it, so it shows the retry panel when offline too.
     */
    String strSearchMusic = "file:///android_asset/music/searchMusic.html";
    /**
     * Ends with "?", so the "closeAccount" branch starts its query with "manufacturer=" and adds
     * the night flag last.
     */
    String strCloseAccount = "https://mobi.360doc.com/help/closeaccountclause.html?";
    String strContinuous ="https://mobi.360doc.com/help/continuousvipserviceclause.html"; //连续包月自动续费说明
    String strPermission = "https://mobi.360doc.com/help/applicationpermissionandroid.html";
    String strThreeSdk = "https://mobi.360doc.com/help/sdkandroid.html";
    String strMindMap ="https://mobi.360doc.com/help/mindmap.html";

    RelativeLayout RelativeLayout01;
    /**
     * The URL actually loaded; built once in onCreate and rewritten by setWebViewContent. It stays
     * null when "frompage" matches no branch, and then nothing is loaded.
     */
    String strWebViewUrl;
    TextView txtTryRefresh;
    Button btnTryRefresh;
    ImageView imgTryRefresh;
    RelativeLayout relativelayout_TryRefresh;
    RelativeLayout layout_rel_refresh;
    RelativeLayout layout_rel_return;
    TextView tit_text;
    /**
     * Created in the constructor with the no-argument Handler, so it runs on the looper of the
     * thread that builds the activity; getChatOneUserInfo posts here from a pool thread so toasts
     * and startActivity run on that looper.
     */
    private Handler handlerChat;
    /**
     * Receives the feedback red-dot count from getFeedbackNew and injects it into the page as a
     * JavaScript call.
     */
    private Handler NumHandler;
    /**
     * Set to "" in onCreate when the extra is absent, so the later equals calls on it never see
     * null once onCreate has passed that point.
     */
    private String strFromPage;
    /**
     * Both are filled only in the "ComplainInfringement" branch and are forwarded by the bridge's
     * complaint(); in other pages they stay null.
     */
    private String articleId;
    private String articleUrl;

    //用于全屏的参数
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Static and shared: the same MATCH_PARENT params are used both for the video view inside the
     * holder and for the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private boolean forceClose;


    public InnerBrowser(){
        // Codes -2000, -1000 and -100 all show the same network-error toast (the first two for
        // 3000 ms); code 1 carries the Bundle built by getChatOneUserInfo.
        handlerChat = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:  //-1000 无网络
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100: //网络异常
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:  //拿到后台数据，准备传给下一个聊天窗口
                        // Copies the chat fields out of the message Bundle into extras for
                        // ChatToOneActivity; CLEAR_TOP reuses an existing chat screen in the back
                        // stack instead of stacking a second one.
                        Bundle bundle = msg.getData();
                        Intent intent = new Intent();
                        intent.putExtra("chatuserid", bundle.getString("userid"));
                        intent.putExtra("chatnickename", bundle.getString("nickname"));
                        intent.putExtra("chatphoto", bundle.getString("userphoto"));
                        intent.putExtra("chatroomid", bundle.getString("roomid"));
                        intent.putExtra("relation", bundle.getInt("relation"));
                        intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                        intent.putExtra("frompage", "InnerBrowser");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getContext(), ChatToOneActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };

        NumHandler = new Handler() {
            // msg.obj is concatenated into the script text, so getFeedbackNew's 1 becomes
            // "javascript:setFeedbackRedDotNum(1)"; the page has to define that function for the
            // call to have an effect.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        myWebViewArt.loadUrl("javascript:setFeedbackRedDotNum(" + msg.obj + ")");
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped in one try/catch; an exception anywhere only prints a stack
        // trace and leaves the screen as far as it got.
        try {
            super.onCreate(savedInstanceState);
            // Registered here and unregistered in onDestroy; both @Subscribe methods below depend
            // on this registration.
            EventBus.getDefault().register(this);

            Intent intent = getIntent();
            strFromPage = intent.getStringExtra("frompage");
            String strTmpUrl = intent.getStringExtra("url");
            // Defaults to 1, so "mylibrary_no_art_help" without "helptype" shows the first page of
            // that group.
            int choosePage = intent.getIntExtra("helptype",1);
            if (strTmpUrl == null)
                strTmpUrl = "";
            if (strFromPage == null)
                strFromPage = "";

            setContentView(R.layout.usinghelp);

            pb = findViewById(R.id.pb);
            //网络不好的时候点击刷新
            txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
            btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);
            relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            // Both fields look up the same view id, so layout_rel_refresh (styled in
            // setResourceByIsNightMode) and relativelayout_TryRefresh (shown and hidden in
            // setWebViewContent) are one panel.
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
            // The retry panel starts visible; setWebViewContent hides it once a connection is
            // found.
            layout_rel_refresh.setVisibility(View.VISIBLE);

            initBaseUI();

            //返回按钮
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            // The header back button walks back through WebView history first and finishes only
            // when there is none, recording a click stat on the way out of the music page.
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (myWebViewArt.canGoBack()) {
                        myWebViewArt.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        //音乐界面点击返回统计
                        if (strFromPage.equals("music")) {
                            ClickStatUtil.stat("74-59");
                        }
                        finish();
                    }
                }
            });

            myWebViewArt = (AvalonWebView) findViewById(R.id.webviewUsingHelp);
            // Color 0 is fully transparent, so for any non-empty "frompage" other than
            // "ArticleUtil" the layout background shows through the page.
            if (!TextUtils.isEmpty(strFromPage) && !strFromPage.equals("ArticleUtil")) {
                myWebViewArt.setBackgroundColor(0);
            }
            tit_text = (TextView) findViewById(R.id.tit_text);
            //点击试一下
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWebViewContent();
                }
            });
            myWebViewArt.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
            // Each branch below sets strWebViewUrl, usually a header title, and usually enables
            // JavaScript and adds a HelpInterfaceManager as "jsInterface". IsNightMode "0" gives
            // isnm=0 and any other value isnm=1; "&t=" plus the current milliseconds makes each
            // load a new URL.
            if (strFromPage != null && strFromPage.equals("mylibrary")) {
                // The maker is appended to both fields, then one is chosen; for a maker reported
                // as "Acme" the day URL ends with "manufacturer=acme&t=<millis>".
                strDayUrl = strDayUrl+ android.os.Build.MANUFACTURER.toLowerCase();
                strNightUrl = strNightUrl+ android.os.Build.MANUFACTURER.toLowerCase();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strDayUrl;
                } else {
                    strWebViewUrl = strNightUrl;
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("使用帮助");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("setting")) {
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = HELP_URL_FOR_SETTING +"isnm=0&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = HELP_URL_FOR_SETTING +"isnm=1&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase() ;
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("使用帮助");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("mine")) {
                // Android Q is API 29, so API 28 and below load the page-9 help and 29 and up the
                // page-10 help, each with the current feedback reply count as "feedbacknum".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    strWebViewUrl = strHelpUrl + IsNightMode + "&feedbacknum=" + MyBottomBarUtil.getInstance().getFeedbackReplyNum() + "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                } else {
                    strWebViewUrl = strHelpUrl_10 + IsNightMode + "&feedbacknum=" + MyBottomBarUtil.getInstance().getFeedbackReplyNum() + "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
                tit_text.setText("使用帮助");
            } else if (strFromPage != null && strFromPage.equals("circle")) {
                // Without a "cirHelpType" extra no URL is built, so strWebViewUrl stays null and
                // nothing loads, yet JavaScript and the bridge are still set up.
                String cirHelpID = intent.getStringExtra("cirHelpType");
                if (cirHelpID != null) {
                    if (IsNightMode.equals("0")) {
                        strWebViewUrl = HELP_URL_FOR_CIRCLE +"isnm=0&id="+cirHelpID;
                    } else {
                        strWebViewUrl = HELP_URL_FOR_CIRCLE +"isnm=1&id="+cirHelpID;
                    }
                    strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                    tit_text.setText("使用帮助");
                }
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("notify")) {
                // The caller's URL gets "?isnm=" appended directly, then "&t=" for the timestamp.
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strTmpUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strTmpUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("官方通知");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("hyperlink")) {
                tit_text.setText("");
                strWebViewUrl = strTmpUrl;
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                // For caller-supplied links the bridge is added only when the URL passes isHttpOK
                // and testIsSelfDomain, so other pages get no "jsInterface" object.
                if (StringUtil.isHttpOK(strTmpUrl) && CommClass.testIsSelfDomain(strTmpUrl))
                    myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("ArticleUtil")) {
                // Only URLs on the first-party mobile host, checked by prefix and again by the
                // parsed host, that do not already contain "userCode" get the encoded user code; a
                // URL with a query gets "&userCode=", one without gets "?userCode=".
                if (strFromPage != null && (strTmpUrl.startsWith("http://mobi.360doc.com") || strTmpUrl.startsWith("https://mobi.360doc.com"))
                        && "mobi.360doc.com".equals(Uri.parse(strTmpUrl).getHost())
                        && !strTmpUrl.contains("userCode")) {
                    if (strTmpUrl.contains("?")) {
                        strTmpUrl = strTmpUrl + "&userCode=" + StringUtil.encodeUserCode(UserCodeValue);
                    } else {
                        strTmpUrl = strTmpUrl + "?userCode=" + StringUtil.encodeUserCode(UserCodeValue);
                    }
                }
                tit_text.setText("");
                strWebViewUrl = strTmpUrl;
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && strFromPage.equals("mylibrary_no_art_help")) {
                tit_text.setText("使用帮助");
                // Maps "helptype" 1 to 7 onto the seven fixed help pages; the night flag, maker
                // and timestamp are appended afterwards in that order.
                switch (choosePage){
                    case 1:
                        strWebViewUrl = strMylibHelpWeiXinUrl;
                        break;
                    case 2:
                        strWebViewUrl = strMylibHelpBorwerUrl;
                        break;
                    case 3:
                        strWebViewUrl = strMylibHelpUpdateUrl;
                        break;
                    case 4:
                        strWebViewUrl = strMylibHelpOtherApp;
                        break;
                    case 5:
                        strWebViewUrl = strMylibHelpArticleEssayCut;
                        break;
                    case 6:
                        strWebViewUrl = strMylibHelpAppEssayCut;
                        break;
                    case 7:
                        strWebViewUrl = strMylibHelpGuideWebcut;
                        break;
                }
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl+ "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "contribution".equals(strFromPage)){
                tit_text.setText("如何获取贡献值");
                strWebViewUrl = strGetContribution;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "circleIntroduction".equals(strFromPage)){
                // The base ends with "?", so "isnm=" follows directly; a non-empty "cirHelpType"
                // then replaces the "guide_introduce" page name, for example "guide_x" turns the
                // path into ".../guide_x.html?isnm=0" before the timestamp is added.
                strWebViewUrl = HELP_URL_FOR_CIRCLE_USE;
                String cirHelpType = intent.getStringExtra("cirHelpType");
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "isnm=1";
                }
                if(!TextUtils.isEmpty(cirHelpType)){
                    strWebViewUrl = strWebViewUrl.replace("guide_introduce",cirHelpType);
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("使用帮助");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && strFromPage.equals("useragreement")){
                strWebViewUrl = strUserAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("服务条款");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && strFromPage.equals("privacypolicy")){
                strWebViewUrl = strPrivacyPolicy;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("隐私政策");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && strFromPage.equals("vipAgreeMent")){
                strWebViewUrl = strVipAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if ("video".equals(strFromPage)) {
                // Video pages drop the fixed orientation and hide the inherited header layout;
                // like "hyperlink", they get the bridge only for first-party http(s) URLs.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//调回默认
                layoutRelHead.setVisibility(View.GONE);
                strWebViewUrl = strTmpUrl;
                tit_text.setText("");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                if (StringUtil.isHttpOK(strTmpUrl) && CommClass.testIsSelfDomain(strTmpUrl))
                    myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "systemmsgorgrule".equals(strFromPage)){
                strWebViewUrl = strOriginalArticlecheckRule;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("原创审核细则");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && strFromPage.equals("applywallet")){
                strWebViewUrl = strApplyWallet;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("服务条款");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && strFromPage.equals("privacypolicy")){
                strWebViewUrl = strPrivacyPolicy;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("隐私政策");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "userDesc".equals(strFromPage)){
                strWebViewUrl = strUserDesc;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("个人简介填写须知");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "bookbanner".equals(strFromPage)){
                // The banner URL gets the night flag but no timestamp, unlike most branches.
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strTmpUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strTmpUrl + "?isnm=1";
                }
                tit_text.setText("");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "mylibrarysysnotice".equals(strFromPage)){
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strTmpUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strTmpUrl + "?isnm=1";
                }
                tit_text.setText("");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }  else if(strFromPage!=null && "commentagreement".equals(strFromPage)){
                strWebViewUrl = strCommentAgreement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                tit_text.setText("评论公约");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            } else if (strFromPage != null && "OriginalSyncAssistant".equals(strFromPage)) {
                    // No header title is set here; setTitleOnPageFinished copies the loaded page's
                    // title into the header for this page.
                    strWebViewUrl = strOriginalSyncAssistant;
                    if (IsNightMode.equals("0")) {
                        strWebViewUrl = strWebViewUrl + "?isnm=0";
                    } else {
                        strWebViewUrl = strWebViewUrl + "?isnm=1";
                    }
                    strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                    myWebViewArt.getSettings().setJavaScriptEnabled(true);
                    HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                    myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }  else if (strFromPage != null && "ReadReport".equals(strFromPage)) {
                tit_text.setText("");
                // Reads the "url" extra again without the "" fallback used for strTmpUrl, while
                // the bridge decision still uses strTmpUrl.
                strWebViewUrl = getIntent().getStringExtra("url");
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                if (StringUtil.isHttpOK(strTmpUrl) && CommClass.testIsSelfDomain(strTmpUrl))
                    myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "OriginalPlan".equals(strFromPage)){
                strWebViewUrl = strOriginalPlan;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "OriginalNotice".equals(strFromPage)){
                strWebViewUrl = strOriginalNotice;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "ArticleRewardNotice".equals(strFromPage)){
                strWebViewUrl = strArticleRewardNotice;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "HowUploadDocument".equals(strFromPage)){
                strWebViewUrl = strHowUploadDocument;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "ComplainInfringement".equals(strFromPage)){
                strWebViewUrl = strComplainInfringement;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                // These extras are kept for the bridge's complaint() call, which passes them on to
                // ComplainInfringementActivity.
                articleId =getIntent().getStringExtra("articleId");
                articleUrl = getIntent().getStringExtra("articleUrl");
                strWebViewUrl = strWebViewUrl + "&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "newHandTask".equals(strFromPage)){
                strWebViewUrl = strNewHandTask;
                // No night flag is added here; the query is the encoded user code followed by the
                // maker.
                strWebViewUrl = strWebViewUrl +StringUtil.encodeUserCode(UserCodeValue);
                strWebViewUrl = strWebViewUrl + "&manufacturer="+ android.os.Build.MANUFACTURER.toLowerCase();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "howClaw".equals(strFromPage)){
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    strWebViewUrl = strHowClaw + IsNightMode+ "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                }else{
                    strWebViewUrl = strHowClaw_10 + IsNightMode+ "&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if(strFromPage!=null && "help_1_8".equals(strFromPage)){
                // The base already carries "isnm=0", and the mode-dependent isnm is appended again
                // after the timestamp.
                strWebViewUrl = helpAndroid674_1_8+ "isnm=0&manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
                myWebViewArt.getSettings().setJavaScriptEnabled(true);
                HelpInterfaceManager helpInterfaceManager = new HelpInterfaceManager();
                myWebViewArt.addJavascriptInterface(helpInterfaceManager, "jsInterface");
            }else if (TextUtils.equals(strFromPage, "music")) {
                strWebViewUrl = strSearchMusic;
                tit_text.setText("搜索音乐");
                // The music page gets its own bridge exposing only onSelect; JavaScript is not
                // enabled in this branch.
                myWebViewArt.addJavascriptInterface(new Object() {
                    @SuppressWarnings("unused")
                    @JavascriptInterface
                    public void onSelect(final String id, final String hash) {
                        // Bridge calls arrive on a WebView background thread, so the result and
                        // finish() are posted to the UI thread; the chosen id and hash go back to
                        // the caller as a RESULT_OK result.
                        runOnUiThread(() -> {
                            try {
                                Intent intent1 = new Intent();
                                intent1.putExtra("id", id);
                                intent1.putExtra("hash", hash);
                                setResult(RESULT_OK, intent1); //将intent传送给activity
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }, "jsInterface");
                ClickStatUtil.stat("74-58");
            }else if(strFromPage!=null && "closeAccount".equals(strFromPage)){
                // This branch and the four after it register no bridge and do not enable
                // JavaScript here.
                tit_text.setText("注销协议");
                strWebViewUrl = strCloseAccount+"?manufacturer=" + android.os.Build.MANUFACTURER.toLowerCase();
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "&isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "&isnm=1";
                }
            }else if (strFromPage != null && strFromPage.equals("continuous")) {
                strWebViewUrl = strContinuous;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
            }else if (strFromPage != null && strFromPage.equals("appPermission")) {
                strWebViewUrl = strPermission;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
            }else if (strFromPage != null && strFromPage.equals("threeSdk")) {
                strWebViewUrl = strThreeSdk;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
            } else if (strFromPage != null && strFromPage.equals("mindMap")) {
                strWebViewUrl = strMindMap;
                if (IsNightMode.equals("0")) {
                    strWebViewUrl = strWebViewUrl + "?isnm=0";
                } else {
                    strWebViewUrl = strWebViewUrl + "?isnm=1";
                }
                strWebViewUrl = strWebViewUrl + "&t=" + System.currentTimeMillis();
            }
            // Set after the branches so every page, whatever its origin, gets the same link
            // interception in MyWebViewClient.
            myWebViewArt.setWebViewClient(new MyWebViewClient() {
            });

            myWebViewArt.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    try {
                        MLog.i("InnerBrowser", "onProgressChanged->" + newProgress);
                        super.onProgressChanged(view, newProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    setTitleOnPageFinished();
                }

                @Override
                public View getVideoLoadingProgressView() {
                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });

            // Theming touches the views found above, so it has to run after the findViewById
            // calls; the first load follows once URL and clients are in place.
            setResourceByIsNightMode(IsNightMode);
            setWebViewContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one fullscreen view: a second request is told to hide at once. Otherwise the
     * video view is wrapped in a black holder on the window's decor view, the status bar is hidden
     * and the screen turns to landscape with sensor rotation.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Does nothing unless a fullscreen view is shown. It restores the status bar, removes the
     * holder, clears both references, then tells the page the view is gone and fixes the screen to
     * portrait.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        myWebViewArt.setVisibility(View.VISIBLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags only changes the bits in the mask, so passing 0 clears FLAG_FULLSCREEN and
        // passing the flag sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen video; onTouchEvent returns true for every event, so touches
     * that reach the holder are consumed there and never reach the views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    // 设置夜间、日间模式
    @Override
    public void setResourceByIsNightMode(String isNightMode){
        try{
            super.setResourceByIsNightMode(isNightMode);
            if(isNightMode.equals("0")){
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
                RelativeLayout01.setBackgroundColor(Color.parseColor("#f2f2f2"));
                // Colors are ARGB ints with alpha 0xff, so both texts are fully opaque grays.
                btnTryRefresh.setTextColor(0xff8a8a8a);
                txtTryRefresh.setTextColor(0xffaaa7a7);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            }
            else if(isNightMode.equals("1")){
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layout_rel_refresh.setBackgroundResource(R.color.bg_level_1_night);
                RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
                btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tip_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重新加载数据
    public void setWebViewContent() {
        try {
            if (NetworkManager.isConnection()) {
                relativelayout_TryRefresh.setVisibility(View.GONE);
                if (strWebViewUrl != null && !strWebViewUrl.equals("")) {
                    // Order matters: "&amp;" is decoded first, so "a?x=1&amp;y=2" becomes
                    // "a?x=1&y=2", and "&amp;lt;" becomes "&lt;" and then "<".
                    strWebViewUrl = strWebViewUrl.replace("&amp;", "&");
                    strWebViewUrl = strWebViewUrl.replace("&lt;", "<");
                    strWebViewUrl = strWebViewUrl.replace("&gt;", ">");
                    // For URLs containing that host fragment every "&app" is replaced, so
                    // "?id=1&app=news" becomes "?id=1&cg=news".
                    if (strWebViewUrl.indexOf("toutiao.") > -1) {
                        if (strWebViewUrl.indexOf("&app") > -1) {
                            strWebViewUrl = strWebViewUrl.replace("&app", "&cg");
                        }
                    }
                    myWebViewArt.loadUrl(strWebViewUrl);
                }
                // The WebView is shown even when there was no URL to load.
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
     * Back is handled in layers: first it leaves fullscreen video, then it goes back in page
     * history, and only then reaches the default handling, which ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //先判断视频是否播放
        if (customView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            hideCustomView();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebViewArt.canGoBack()) {
            myWebViewArt.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reached only after onKeyDown passed the back key on, that is with no page history left;
     * records a click stat for the music page before finishing.
     */
    @Override
    public void onBackPressed() {
        //音乐界面点击返回统计
        if (strFromPage.equals("music")) {
            ClickStatUtil.stat("74-59");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before EventBus unregistration, so a subscriber event can no
        // longer reach a live page once teardown has begun.
        myWebViewArt.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Most callbacks only log and delegate to the default WebViewClient, each guarded by a
     * try/catch; the behaviour of this client lives in onPageFinished and
     * shouldOverrideUrlLoading.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                MLog.d("cgbrower", "onLoadResource:" + url);
                super.onLoadResource(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                MLog.d("cgbrower", "onReceivedError:" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            try {
                MLog.d("cgbrower", "onReceivedHttpAuthRequest:");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                MLog.i("InnerBrowser", "onPageFinished->" + url);
                super.onPageFinished(view, url);
                // Only on the music page and only on the first finished load (tag still null): it
                // focuses the WebView and calls CommClass.hindInput. The tag is then set to true,
                // so later loads skip this.
                if (strFromPage.equals("music") && myWebViewArt.getTag() == null) {
                    myWebViewArt.requestFocus();
                    CommClass.hindInput(false, getActivity(), myWebViewArt);
                    myWebViewArt.setTag(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (StringUtil.isHttpOK(url) && CommClass.testIsSelfDomain(url)) {
                    if (url.contains("#open_in_app_vip")) {
                        startActivity(VipDetailsActivity.class);
                    } else if (url.contains("#open_in_app_fileclear")) {
                        startActivity(FileClearActivity.class);
                    } else if (url.contains("#open_in_app_verifycenter")) {
                        startActivity(VerifyCenterActivity.class);
                    } else if (url.contains("#open_in_app_article_")) {
                        // 21 is the length of "#open_in_app_article_", so
                        // "...#open_in_app_article_12345" gives the id "12345". The article opens
                        // only if CacheUtility reports enough memory; otherwise its dialog is
                        // shown.
                        String aticleid = url.substring(url.indexOf("#open_in_app_article_") + 21, url.length());
                        if (CacheUtility.hasEnoughMemory()) {
                            Intent intent = new Intent();
                            intent.putExtra("art", "hslibrary");
                            intent.putExtra("artID", aticleid);
                            intent.putExtra("itemid", aticleid);
                            intent.putExtra("cid", "-60");
                            intent.putExtra("fatherActivityName", "");
                            intent.putExtra("cFrom", "search");
                            intent.setClass(getActivity(), Article.class);
                            startActivity(intent);
                        } else {
                            CacheUtility.AlertDialogResidual(getActivity());
                        }
                    } else if (url.contains("#open_in_app_ebook_")) {
                        // 19 is the length of "#open_in_app_ebook_"; a non-numeric id makes
                        // parseLong throw, the catch logs it, and the method returns false, so the
                        // WebView loads the URL itself.
                        String bookid = url.substring(url.indexOf("#open_in_app_ebook_") + 19, url.length());
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BookDetailsActivity.class);
                        intent.putExtra("producttype", 1);
                        intent.putExtra("productid", Long.parseLong(bookid));
                        startActivity(intent);
                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                        // 29 is the length of "#open_in_app_bookstore_class_". Ids "1000", "3000"
                        // and "-5000" go to their own screens; any other value must parse as an
                        // int and becomes BookStoreActivity's initial fragment id.
                        String clsid = url.substring(url.indexOf("#open_in_app_bookstore_class_") + 29, url.length());
                        if (clsid.equals("1000")) {
                            startActivity(VipBookRootActivity.class);
                        } else if (clsid.equals("3000")) {
                            startActivity(FreeBookRootActivity.class);
                        } else if (clsid.equals("-5000")) {
                            // Starts the store, finishes every other tracked activity except
                            // BookStoreActivity, then opens the list screen with type 2 on top of
                            // it.
                            startActivity(BookStoreActivity.class);
                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                            Intent intent = new Intent();
                            intent.putExtra("classname", "限时特价");
                            intent.putExtra("type", 2);
                            intent.setClass(getActivity(), BooksListActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), BookStoreActivity.class);
                            intent.putExtra("initialFragmentClassID", Integer.parseInt(clsid));
                            startActivity(intent);
                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                        }
                    }else if (url.contains("#open_in_app_member_activity")){
                        startActivity(VipPromoteActivity.class);
                    } else
                        return false;
                    return true;
                }else{
                    MLog.d("cgbrower", "shouldOverrideUrlLoading:" + url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Binds one share target to the page's share content; the dialog runs it when that target is
     * picked. run() records a per-target click stat, then shares only if a connection is present
     * and shows the network toast otherwise.
     */
    private class ShareRunnable implements Runnable {

        private SHARE_MEDIA shareMedia;
        private String shareTitle;
        private String shareText;
        private String shareUrl;
        private String shareImageUrl;

        public ShareRunnable(SHARE_MEDIA shareMedia,String shareTitle,String shareText,String shareUrl,String shareImageUrl) {
            this.shareMedia = shareMedia;
            this.shareTitle = shareTitle;
            this.shareText = shareText;
            this.shareUrl = shareUrl;
            this.shareImageUrl = shareImageUrl;
        }

        @Override
        public void run() {

            //增加统计，56-3-2,56-3-3,56-3-4,56-3-5,56-3-6
            if (shareMedia.equals(SHARE_MEDIA.WEIXIN)) {
                ClickStatUtil.stat("56-3-2");
            } else if (shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ClickStatUtil.stat("56-3-3");
            } else if (shareMedia.equals(SHARE_MEDIA.QZONE)) {
                ClickStatUtil.stat("56-3-4");
            } else if (shareMedia.equals(SHARE_MEDIA.QQ)) {
                ClickStatUtil.stat("56-3-5");
            } else if (shareMedia.equals(SHARE_MEDIA.SINA)) {
                ClickStatUtil.stat("56-3-6");
            }
            if (NetworkManager.isConnection()) {
                UmShareUtil umShareUtil = new UmShareUtil(getActivity());
                // The shared title and text arrive already URI-decoded by openShareLayer, while
                // the URL and image URL are passed as the page sent them.
                umShareUtil.shareGiveBookDistribute(null,shareMedia,shareTitle,shareText,shareUrl,shareImageUrl);
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * 更新标题
     */
    private void setTitleOnPageFinished() {
        try {
            String loadedTitle = myWebViewArt.getTitle();
            if (("ArticleUtil".equals(strFromPage) || "hyperlink".equals(strFromPage) || "mine".equals(strFromPage)
                    || "vipAgreeMent".equals(strFromPage) || "OriginalSyncAssistant".equals(strFromPage) || "ReadReport".equals(strFromPage)
                    || "ArticleRewardNotice".equals(strFromPage) || "ComplainInfringement".equals(strFromPage) || "newHandTask".equals(strFromPage)
                    || "closeAccount".equals(strFromPage) || "continuous".equals(strFromPage) || "appPermission".equals(strFromPage) || "threeSdk".equals(strFromPage))
                    && loadedTitle != null) {
                tit_text.setText(loadedTitle);
            }
            //分享页面的title
            if ((strWebViewUrl.startsWith("http://www.360doc.cn/report") || strWebViewUrl.startsWith("https://www.360doc.cn/report")) && loadedTitle != null) {
                tit_text.setText(loadedTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件码22且类型为2时，有网络则重新加载页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadArticleFinished(EventModel<Integer> eventModel) {
        try {
            if (eventModel.getEventCode() == 22) {
                int eventType = eventModel.getData();
                if (eventType == 2) {
                    if(NetworkManager.isConnection()){
                        setWebViewContent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline posts -1000. Online, a pool thread asks the server for the room and relationship
     * status, then loads the partner's details by room id. Success posts message 1 with a Bundle;
     * any empty or "-2000" reply, missing room or exception posts -100.
     */
    public void getChatOneUserInfo(final String toUserID, String sendCnt) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {

                        String chatUserResult = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID, true);
                        int relation = 0;
                        String roomid = "";
                        // "-2000" and "" count as failed replies. Dashes are stripped from the
                        // room id ("ab-cd" becomes "abcd"). Status -1 or -3 maps to relation 2, -2
                        // to 1 and anything else to 0.
                        if (!chatUserResult.equals("-2000") && !chatUserResult.equals("")) {
                            JSONObject jChatUserObject = new JSONObject(chatUserResult);
                            int status = jChatUserObject.getInt("status");
                            if (!jChatUserObject.isNull("roomid")) {
                                roomid = jChatUserObject.getString("roomid").replace("-", "");
                            }
                            switch (status) {
                                case -1:
                                case -3:
                                    relation = 2;
                                    break;
                                case -2:
                                    relation = 1;
                                    break;
                                default:
                                    relation = 0;
                                    break;
                            }
                        }
                        if (!TextUtils.isEmpty(roomid)) {
                            final Bundle bundle = new Bundle();
                            String chatInfoResult = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomid, true);
                            MLog.i("一对一信息", "-->" + chatInfoResult);
                            if (!TextUtils.isEmpty(chatInfoResult) && !chatInfoResult.equals("-2000")) {
                                JSONObject chatInfoObject = new JSONObject(chatInfoResult);
                                // Only status 1 produces a chat; the nickname is URI-decoded
                                // before going into the Bundle, and sendCnt is passed through
                                // unchanged.
                                if (chatInfoObject.getInt("status") == 1) {
                                    bundle.putString("roomid", roomid);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", chatInfoObject.getString("touserid"));
                                    bundle.putString("nickname", Uri.decode(chatInfoObject.getString("nickname")));
                                    bundle.putString("userphoto", chatInfoObject.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.setData(bundle);
                                    handlerChat.sendMessage(msg);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            this.handlerChat.sendEmptyMessage(-1000);
        }
    }

    /**
     * Methods here are called from page JavaScript through the "jsInterface" name and run on a
     * WebView background thread; openShareLayer posts to the UI thread before building its dialog.
     * complaint() forwards the article fields captured in onCreate.
     */
    public class HelpInterfaceManager {
        @JavascriptInterface
        public void complaint(){
            Intent intent = new Intent(getActivity(), ComplainInfringementActivity.class);
            intent.putExtra("articleId", articleId);
            intent.putExtra("articleUrl", articleUrl);
            startActivity(intent);
        }

        //打开定制客服
        @JavascriptInterface
        public void openCustomerService(){
            if(NetworkManager.isConnection()){
                // userID and sh are inherited; an empty id or "0" counts as logged out and sends
                // the user to LoginBack, otherwise the chat lookup starts for a fixed customer id.
                userID = sh.ReadItem("userid");
                if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("page", "bookdetail_service");
                    intent.setClass(getActivity(), LoginBack.class);
                    startActivity(intent);
                } else {
                    //跳转到定制客服
                    String toCustomerId = "5302279";
                    getChatOneUserInfo(toCustomerId, "");
                }
            }else{
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }

        //定制和API客服
        @JavascriptInterface
        public void contactCustomer(String toCustomerId){
            // Same login gate as openCustomerService, but the page supplies the customer id and a
            // click stat is recorded first.
            if(NetworkManager.isConnection()){
                //点击进入客服聊天
                ClickStatUtil.stat("55-11-2");
                userID = sh.ReadItem("userid");
                if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("page", "bookdetail_service");
                    intent.setClass(getActivity(), LoginBack.class);
                    startActivity(intent);
                } else {
                    getChatOneUserInfo(toCustomerId, "");
                }
            }else{
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }

        //打开定制和API的客服，计数
        @JavascriptInterface
        public void addClickCustomer(){
            ClickStatUtil.stat("55-11-2");
        }

        @JavascriptInterface
        public void openFeedback(){
            try {
                startActivity(FeedbackActivity.class);
                //点击意见反馈
                ClickStatUtil.stat("55-11-1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openShareLayer(String shareTitle, String shareText, String shareUrl, String shareImageUrl) {
            //增加统计，54-15-1
            ClickStatUtil.stat("54-15-1");
            // Only title and text are URI-decoded; they are captured by the lambda, which builds
            // one ShareRunnable per target and shows the dialog on the UI thread.
            String title = Uri.decode(shareTitle);
            String text = Uri.decode(shareText);

            runOnUiThread(() -> new CustomShareDialog606.Builder(InnerBrowser.this)
                    .registerShareToWeixin(new ShareRunnable(SHARE_MEDIA.WEIXIN, title, text, shareUrl, shareImageUrl))
                    .registerShareToWeixinCirlce(new ShareRunnable(SHARE_MEDIA.WEIXIN_CIRCLE, title, text, shareUrl, shareImageUrl))
                    .registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, title, text, shareUrl, shareImageUrl))
                    .registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, title, text, shareUrl, shareImageUrl))
                    .registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, title, text, shareUrl, shareImageUrl))
                    .build()
                    .show());
        }

        @JavascriptInterface
        public void goMylibrary(){
            if(!MyActivityManager.getInstance().exists(MyLibraryActivity.class)){
                startActivity(MyLibraryActivity.class);
            }
            if(MyActivityManager.getInstance().exists(MineActivity.class)){
                MyActivityManager.getInstance().finishActivity(MineActivity.class);
            }
            finish();
        }

        @JavascriptInterface
        public void openVip() {
            Intent intent = new Intent(getActivity(), VipPrivilegeActivity.class);
            intent.putExtra("hideBottom", true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void receiveNewhandGift() {
            UserInfoController userInfoController = new UserInfoController();
            userInfoController.updateByUserID("taskStatus", "3", userID);
            EventBus.getDefault().post(new EventModel<Integer>(70));
            //从服务器获取一次用户信息
            getUserInfoFromServer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getFeedbackNew();
    }

    /**
     * The setting key is "feedback_new_message_" plus the user id, so user 42 reads
     * "feedback_new_message_42". A stored "1" sends 1 and anything else sends 0; the value reaches
     * the page through NumHandler.
     */
    public void getFeedbackNew() {
        try {
            if(TextUtils.equals("1", SettingHelper.getInstance().ReadItem("feedback_new_message_" + SettingHelper.getUserID()))) {
                Message msg = NumHandler.obtainMessage();
                msg.what = 1;
                msg.obj = 1;
                NumHandler.sendMessage(msg);
            }else{
                Message msg = NumHandler.obtainMessage();
                msg.what = 1;
                msg.obj = 0;
                NumHandler.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        int eventType = eventModel.getEventCode();
        switch (eventType) {
            case 4123:
                //关闭内置浏览器
                finish();
                break;
        }
    }

    //从服务器获取用户信息
    private void getUserInfoFromServer() {
        if (userID.equals("0"))
            return;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    if (NetworkManager.isConnection()) {
                        String strResult = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java", true);
                        if (!TextUtils.isEmpty(strResult) && !TextUtils.equals(strResult, "-2000")) {
                            JSONObject mjsonObject = new JSONObject(strResult);
                            JSONArray pjsonarray = mjsonObject.getJSONArray("NAItem");
                            JSONObject pjsonobject = (JSONObject) pjsonarray.get(0);
                            //更新用户信息
                            UserInfoController userInfoController = new UserInfoController();
                            userInfoController.updateUserInfoModel(UserInfoController.getUserInfoModel(pjsonobject), true);
                            EventBus.getDefault().post(new EventModel<Integer>(4099));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
