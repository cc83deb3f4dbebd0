/*
 * Turns a shared link into a clean article preview. The text extra is loaded in a second WebView,
 * rewritten by locally stored URL rules, and then given an injected crawling script that returns
 * the title and content as JSON through a JavaScript bridge. The flow goes startClaw, WebViewLoad,
 * MyWebViewClient.onPageFinished (rule 1 rewrite, or a rule 2 HTML fetch in DownloadUrlHtml), then
 * AddJS, then the bridge's PostMainContent, and ends in showClawResult or FailDownClipboard. Two
 * CountDownTimers bound the wait: one injects the script if the page never finishes, the other
 * shows the failure view if no content arrives. AddJS also refreshes the cached script and the
 * rule tables in the background when the server reports a newer timestamp.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLoadParentUrlController;
import com.obvetro.client.controller.CrawPushUpController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.CrawRuleOfIndexUrlController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.model.RuleJoinUrlModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.util.WeiXinSaveClipboard;
import com.obvetro.client.widget.MyProgressDialog2;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Crawl state is only read and written on the UI thread. The bridge callbacks and the pool-thread
 * work in AddJS and DownloadUrlHtml post back with runOnUiThread before touching the WebViews,
 * timers or views.
 */
public class ClawPreviewActivity extends ActivityBase {

    private TextView tvTitle;
    private LinearLayout llFail;
    private TextView tvRetry;
    private AvalonWebView wvPreview;
    private WebView wvClaw;
    private MyProgressDialog2 myProgressDialog;//等待的dialog
    /**
     * Raw JSON from the script, expected to hold "title" and "content" keys. It is set only after
     * PostMainContent1 finds non-blank content, and showClawResult reads it.
     */
    private String clawResult;//摘取的结果json
    private AppCompatImageView ivReturn;
    /**
     * True from the moment a parent URL is loaded until the first onPageFinished after it, which
     * clears the flag and then loads saveUrl itself.
     */
    private boolean bIsNeedLoadParentUrl = false;
    /**
     * Counts onPageFinished events since the last WebViewLoad. Only the first one (value 0) runs
     * the rule and injection logic; later finishes for the same load are ignored until WebViewLoad
     * resets it.
     */
    private int iTotalPageFinishTimes = 0;
    /**
     * contentCountDownTimer calls AddJS when a page takes too long to finish. jsCountDownTimer
     * shows the failure view when the script posts no content in time. Each is cancelled and
     * replaced before it is restarted.
     */
    private CountDownTimer contentCountDownTimer, jsCountDownTimer;
    /**
     * Given in seconds and multiplied by 1000 in StartContentOutTimeThread, so the timer runs
     * 60000 ms.
     */
    private static final int contentOutTime = 60;//内容超时时间/秒
    /**
     * The crawl target for the whole activity. onReceivedError also compares failing URLs against
     * it, and the content timer passes it to AddJS.
     */
    private String saveUrl;//剪切板入库的url
    /**
     * Reset at every startClaw. Set only when the load that fails is exactly saveUrl, and checked
     * at the first onPageFinished to fail fast.
     */
    private boolean isLoadPageFail;//摘取时访问页面的异常提示


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because startClaw, called from initData, uses llFail and
        // creates the progress dialog on a laid-out activity.
        initView();
        initData();
    }


    private void initData() {
        // repairUrl normalises the shared text before it becomes saveUrl. startClaw calls
        // toLowerCase on the result right away.
        saveUrl=WeiXinCheckClipboard.repairUrl(getIntent().getStringExtra("text"));
        startClaw();
    }


    private void initView() {
        setContentView(R.layout.activity_claw_preview);
        initBaseUI();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llFail = (LinearLayout) findViewById(R.id.ll_fail);
        tvRetry = (TextView) findViewById(R.id.tv_retry);
        wvPreview = (AvalonWebView) findViewById(R.id.wv_preview);
        // Links tapped inside the preview never navigate the preview page itself. http(s) links
        // are sent to app screens or to BrowserActivity, and only non-http schemes stay in this
        // WebView.
        wvPreview.setWebViewClient(new WebViewClient() {

            private boolean mLastLoadFailed = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                try {
                    // When the URL is not http, result stays false, so the WebView handles the
                    // scheme itself.
                    boolean bIsHttp = StringUtil.isHttpOK(url);
                    if (bIsHttp) {

                        SettingHelper.getInstance().ReadItem("userid");
                        // For the app's own domain, the fragment markers below are tested in order
                        // and the first match wins. A URL that matches none of them still opens in
                        // BrowserActivity.
                        if (CommClass.testIsSelfDomain(url)) {//是自己域名的，判断一下是否需要用内置浏览器打开，
                            if (url.contains("#open_in_app_vip")) {//开通会员
                                startActivity(VipDetailsActivity.class);
                                result = true;
                            } else if (url.contains("#open_in_app_fileclear")) {//文件清理页
                                startActivity(FileClearActivity.class);
                                result = true;
                            } else if (url.contains("#open_in_app_verifycenter")) {//认证
                                startActivity(VerifyCenterActivity.class);
                                result = true;
                            } else if (url.contains("#open_in_app_orgpurse")) {//机构提现
                                startActivity(OrganizationWithdrawActivity.class);
                                result = true;
                            } else if (url.contains("#open_in_app_article_")) {//app格式资讯跳转
                                int length = "#open_in_app_article_".length();
                                // The article id is everything after the marker up to the end of
                                // the URL, so ".../page#open_in_app_article_123" gives "123".
                                String artID = url.substring(url.indexOf("#open_in_app_article_") + length, url.length());
                                Intent intent = new Intent();
                                intent.putExtra("art", "hslibrary");
                                intent.putExtra("artID", artID);
                                intent.putExtra("itemid", artID);
                                intent.putExtra("cid", "-60");
                                intent.putExtra("fatherActivityName", "");
                                intent.putExtra("cFrom", "search");
                                ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, -1);
                                result = true;
                            } else if (url.contains("#open_in_app_ebook_")) {//app格式电子书跳转
                                int length = "#open_in_app_ebook_".length();
                                String ebookID = url.substring(url.indexOf("#open_in_app_ebook_") + length, url.length());
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BookDetailsActivity.class);
                                intent.putExtra("producttype", 1);
                                // A non-numeric id makes parseLong throw. The catch below then
                                // returns true, so the tap is consumed and nothing opens.
                                intent.putExtra("productid", Long.parseLong(ebookID));
                                startActivity(intent);
                                result = true;
                            } else if (url.contains("#open_in_app_bookstore_class_")) {//书城分类
                                // This marker is consumed (true) without opening any screen.
                                result = true;
                            } else if (url.contains("#open_in_app_member_activity")) {//面向移动版会员促销页
                                startActivity(VipPromoteActivity.class);
                                result = true;
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BrowserActivity.class);
                                intent.putExtra("frompage", "ArticleUtil");
                                intent.putExtra("url", url);
                                startActivity(intent);
                                result = true;
                            }
                        } else {
                            //否则跳转到内置浏览器
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), BrowserActivity.class);
                            intent.putExtra("frompage", "ArticleUtil");
                            intent.putExtra("url", url);
                            startActivity(intent);
                            result = true;

                        }
                    } else {
                        //如果不是http开头的特殊格式，交由WebView组件自行处理
                        result = false;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = true;
                }
                return result;
            }
        });
        ivReturn = (AppCompatImageView) findViewById(R.id.iv_return);
        ivReturn.setOnClickListener((v) -> {
            finish();
        });
        // Retry runs the whole crawl again, including a new progress dialog and a reset of
        // isLoadPageFail, with the same saveUrl.
        tvRetry.setOnClickListener((v) -> {
            startClaw();
        });
        //设置资源夜间模式、字体属性,日间模式0 ，夜间模式1
        setResourceByIsNightMode("0");
    }

    @Override
    protected void onDestroy() {
        // Both WebViews are destroyed before super.onDestroy. Pending timers and bridge calls
        // check isDestroyed themselves and stop.
        if (wvClaw != null) {
            wvClaw.destroy();
        }
        if (wvPreview != null) {
            wvPreview.destroy();
        }
        super.onDestroy();

    }


    /**
     * 开始剪辑
     */
    private void startClaw() {
        llFail.setVisibility(View.GONE);
        myProgressDialog = new MyProgressDialog2(this);
        myProgressDialog.setContents("正在生成中", "生成失败", "生成成功");
        myProgressDialog.show();
        isLoadPageFail = false;
        //如果是快报用隐藏的webview
        if (saveUrl.toLowerCase().indexOf("kuaibao.qq.com") > -1) {
            wvClaw = (WebView) findViewById(R.id.wv_claw);
        } else {
            if (wvClaw != null) {
                wvClaw.destroy();
            }
            wvClaw = new WebView(this);
            // The new view gets a 1000-pixel width, the parent's height and position (1,1) through
            // AbsoluteLayout params.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(1000, AbsoluteLayout.LayoutParams.MATCH_PARENT, 1, 1);
            wvClaw.setLayoutParams(params);

        }

        WebSettings webSettings = wvClaw.getSettings();

        // JavaScript is required, because both the injected crawling script and the
        // crawljsinterface1 callbacks depend on it.
        webSettings.setJavaScriptEnabled(true);//启用JS脚本
        //JS Open
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //适应页面大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//关闭任何自动缩放，这样会适应窗口大小
        webSettings.setAllowFileAccess(true);//可以访问文件
        //加速HTML页面加载
        // HTML5API页面缓存功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//优先使用缓存
        webSettings.setAppCacheEnabled(true);
        //缓存文件最大值
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
        //使用数据库
        webSettings.setDatabaseEnabled(true);
        //使用DOM缓存
        webSettings.setDomStorageEnabled(true);
        //使用Geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);


        // Allows an https page to load http subresources, so mixed-content pages still render
        // fully for extraction.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //增加JS接口
        wvClaw.addJavascriptInterface(new AndroidtoJs(), "crawljsinterface1");
        wvClaw.setWebViewClient(new MyWebViewClient());
        // Returns the parent URL of the first stored rule whose fragments all appear in saveUrl,
        // or "" when none match.
        String loadParentUrl = getLoadParentUrl(saveUrl);
        if (loadParentUrl.equals("")) {
            bIsNeedLoadParentUrl = false;
            MLog.d("bIsNeedLoadParentUrl", "不需要加载父url:" + saveUrl);
            WebViewLoad(saveUrl);
        } else {
            bIsNeedLoadParentUrl = true;
            MLog.d("bIsNeedLoadParentUrl", "需要加载父url:" + saveUrl + " " + "父url:" + loadParentUrl);
            WebViewLoad(loadParentUrl);
        }


    }

    /**
     * The WebView calls these methods on its own background bridge thread, not on the UI thread.
     * Any work on wvClaw or on the views is therefore posted with runOnUiThread.
     */
    public class AndroidtoJs {


        /**
         * The script calls this when it is ready to build the clip. The reply is a call to the
         * page's createClipper function.
         */
        @JavascriptInterface
        public void StartCreateClipper() {

            try {
                if (isDestroyed()) {
                    return;
                }
                MLog.d("jswebview", "JS调用了Android的StartCreateClipper方法");
                runOnUiThread(() -> {
                    // For http(s) targets the script reads the page's own location. For other
                    // schemes saveUrl is passed in as a JSON-quoted string; for example, a"b
                    // becomes "a\"b", so quotes and backslashes cannot break the javascript: call.
                    String lowerCase = saveUrl.toLowerCase();
                    if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
                        //如果是http://或者https://开头的直接在js里的createClipper方法中取页面当前地址
                        wvClaw.loadUrl("javascript:createClipper();");

                    } else {
                        //否则以soft://、chrome-native://开头的地址，改为传入该地址，作为JS字符串转义后传入
                        wvClaw.loadUrl("javascript:createClipper(" + JSONObject.quote(saveUrl) + ");");
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        /**
         * Final result from the script. The JSON is handed to PostMainContent1 on the UI thread,
         * which cancels the JS timer and decides between success and failure.
         */
        @JavascriptInterface
        public void PostMainContent(String msg) {

            try {
                MLog.d("jswebview", msg);

                //JS成功输出了正文
                if (isDestroyed()) {
                    return;
                }
                runOnUiThread(() -> PostMainContent1(msg));

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        /**
         * Log output only; nothing else happens.
         */
        @JavascriptInterface
        public void showjslog(String strLog) {

            try {

                MLog.d("zhaiqulog", strLog);


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        /**
         * The script asks for the crawl to continue at another address. The JSON must contain
         * "redirectUrl"; a missing key or a parse error is caught and ignored.
         */
        @JavascriptInterface
        public void redirecturl(String strJson) {

            try {
                if (isDestroyed()) {
                    return;
                }

                JSONObject obj = new JSONObject(strJson);

                MLog.d("zhaiqulog", strJson);

                final String redirectUrl = obj.getString("redirectUrl").trim();
                String lowerRedirectUrl = redirectUrl.toLowerCase();
                // Only http(s) redirects are followed. Any other scheme is dropped without
                // changing the UI, so the running timers decide the outcome.
                if (!lowerRedirectUrl.startsWith("http://") && !lowerRedirectUrl.startsWith("https://")) {
                    return;
                }
                // WebViewLoad resets the finish counter and restarts the content timer, so the
                // redirected page goes through rule 1, rule 2 and injection again.
                runOnUiThread(() -> WebViewLoad(redirectUrl));

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }


    /**
     * Every crawl load goes through here. It stops the current load, resets iTotalPageFinishTimes
     * so the next onPageFinished is processed, loads the URL and restarts the 60-second content
     * timer. If any step throws, the failure view is shown.
     */
    public void WebViewLoad(String strUrl) {
        try {
            wvClaw.stopLoading();
            MLog.d("cggrab", strUrl);
            iTotalPageFinishTimes = 0;
            wvClaw.loadUrl(strUrl);
            StartContentOutTimeThread();
        } catch (Exception ex) {
            ex.printStackTrace();
            FailDownClipboard();
        }
    }


    /**
     * The timer ticks once a second only to cancel itself after the activity is destroyed.
     * Cancelling the previous timer first means only the newest load can trigger injection.
     */
    private void StartContentOutTimeThread() {

        if (contentCountDownTimer != null) {
            contentCountDownTimer.cancel();
        }

        contentCountDownTimer = new CountDownTimer(contentOutTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroyed()) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //超时后执行注入js的方法
                if (isDestroyed()) {
                    return;
                }
                // Injection goes ahead even though the page never reported finishing. AddJS
                // receives saveUrl, not a rewritten URL, so scroll rules are matched against the
                // original link.
                AddJS(saveUrl);
            }
        };
        contentCountDownTimer.start();

    }

    /**
     * Picks a scroll count from the first push-up rule whose fragments all appear in url. On a
     * pool thread it then scrolls, waits, injects the script and starts the JS timeout. Afterwards
     * it may refresh the cached script and all rule tables for later crawls.
     */
    private void AddJS(final String url) {
        try {

            MLog.d("cgonpagefinish", "包含当前地址：" + url);

            MLog.i("webview_onPageFinished", "js..." + url);

            ArrayList<CrawPushUpModel> ml = new CrawPushUpController().getAll();
            int iPushTimes = 0;
            for (int i = 0; i < ml.size(); i++) {
                CrawPushUpModel model = ml.get(i);
                String containStr = model.getContainStr();

                ArrayList<String> containStrList = getContainStrList(containStr);
                boolean bIsMeetRule = false;
                for (int j = 0; j < containStrList.size(); j++) {
                    int istart = url.indexOf(containStrList.get(j));
                    if (istart > -1) {
                        bIsMeetRule = true;
                    } else {
                        bIsMeetRule = false;
                        break;
                    }
                }

                if (bIsMeetRule) {
                    iPushTimes = model.getPushTimes();
                    break;
                }
            }

            MLog.d("craw", "下拉次数" + iPushTimes);
            // An effectively final copy, so the lambda below can capture it.
            int finalIPushTimes = iPushTimes;
            MyApplication.executeInThreadPool(() -> {
                try {


                    if (finalIPushTimes > 0) {
                        // Each scroll is posted to the UI thread, then the pool thread sleeps 2 s.
                        // With 3 push times this is about 6 s, plus the fixed 2 s below, before
                        // the script is injected.
                        for (int k = 0; k < finalIPushTimes; k++) {
                            MLog.d("craw", "正在下拉第" + (k + 1) + "次");
                            runOnUiThread(() -> wvClaw.loadUrl("javascript:document.body.scrollTop=document.body.scrollHeight;"));
                            Thread.sleep(2000);
                        }
                    }

                    MLog.d("craw", "url：" + url);
                    // The JS timeout is 60 s by default and 500 s when the URL contains this host
                    // string.
                    int iOutTime = 60;
                    if (url.toLowerCase().indexOf("smartapps.baidu.com") > -1) {
                        iOutTime = 500;
                    }

                    Thread.sleep(2000);
                    boolean bIsDownLoadJs = false;

                    // The downloaded script is cached in the app files directory as
                    // js/crawling.js.
                    String strCrawJsPath = getFilesDir() + "/js/crawling.js";
                    File file = new File(strCrawJsPath);
                    if (file.exists()) {
                        String strJs = LocalStorageUtil.ReadTxtFile(file);
                        MLog.d("downloadcrawjs", "js内容：" + strJs);

                        // An empty or unreadable cached file falls back to the built-in
                        // CommClass.js and marks the cache for a fresh download.
                        if (strJs == null || strJs.equals("")) {
                            //如果js读取失败就使用内置的js
                            runOnUiThread(() -> wvClaw.loadUrl("javascript:" + CommClass.js));
                            bIsDownLoadJs = true;
                        } else {
                            //使用本地的
                            runOnUiThread(() -> wvClaw.loadUrl("javascript:" + strJs));
                        }
                    } else {
                        //如果Js不存在就使用内置的js
                        runOnUiThread(() -> wvClaw.loadUrl("javascript:" + CommClass.js));
                        bIsDownLoadJs = true;
                    }
                    int finalIOutTime = iOutTime;
                    // CountDownTimer creates its Handler on the thread that constructs it, so the
                    // JS timer must be built on the UI thread rather than on this pool thread.
                    runOnUiThread(() -> StartJsOutTimeThread(finalIOutTime));
                    // The download runs after injection, so a new script only affects later
                    // crawls, never the one in progress.
                    if (bIsDownLoadJs) {
                        MLog.d("downloadcrawjs", "本地js有问题，需要重新下载js");
                        new CrawlingJSDownload(getContext()).downLoadAndSaveJsFile("https://clipper.notes.example/js/mobileclipper5.js", "crawling.js");
                    } else {
                        MLog.d("downloadcrawjs", "本地js无问题");
                        //可能需要更新js
                        String strConfigUrl = "/Ajax/systemconfig.ashx?" + CommClass.urlparam + "&op=getcrawljstimestamp";
                        String result = RequestServerUtil.GetDataString(strConfigUrl, false);
                        MLog.d("downloadcrawjs", "url：" + strConfigUrl);
                        MLog.d("downloadcrawjs", result);
                        // An empty response or "-2000" counts as no data and skips the update
                        // check.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int iStatus = jsonObject.getInt("status");
                            if (iStatus == 1) {
                                long crawlingTimestamp = jsonObject.getLong("crawling");
                                MLog.d("downloadcrawjs", "接口返回的时间戳：" + crawlingTimestamp);
                                SystemConfigController config = new SystemConfigController();
                                SystemConfigModel configModel = config.getAll();
                                double localCrawLingTime = 0;
                                if (configModel != null) {
                                    localCrawLingTime = configModel.getCrawLingTime();
                                }
                                MLog.d("downloadcrawjs", "本地的时间戳：" + localCrawLingTime);
                                // The local time is 0 when no config row exists, so any positive
                                // server timestamp triggers the update. Example: server 5 and
                                // local 3 means download; server 3 and local 3 means nothing to
                                // do.
                                if (crawlingTimestamp > localCrawLingTime) {
                                    MLog.d("downloadcrawjs", "接口时间戳大于本地时间戳，需要下载js");
                                    boolean isSucess = new CrawlingJSDownload(getContext()).downLoadAndSaveJsFile("https://clipper.notes.example/js/mobileclipper5.js", "crawling.js");
                                    MLog.d("downloadcrawjs", "摘取内容js：https://clipper.notes.example/js/mobileclipper5.js");
                                    boolean isSucess2 = new CrawlingJSDownload(getContext()).downLoadAndSaveJsFile("https://clipper.notes.example/js/mobileclippertitle1.js", "crawlingtitle.js");
                                    MLog.d("downloadcrawjs", "摘取标题js：https://clipper.notes.example/js/mobileclippertitle1.js");
                                    boolean isSucess1 = getCrawRule();
                                    // The new timestamp is stored only when both scripts and the
                                    // rule refresh succeed. After a partial failure the next AddJS
                                    // sees the old timestamp and tries again.
                                    if (isSucess && isSucess1 && isSucess2) {
                                        config.updateCrawLingTime((double) crawlingTimestamp);
                                        MLog.d("zero", "downloadcrawjs，更新时间" + crawlingTimestamp);
                                    }
                                } else {
                                    MLog.d("downloadcrawjs", "接口时间戳小于等于本地时间戳，不需要更新js");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only failures before the background task starts, such as reading the push-up rules,
            // reach this catch and show the failure view at once.
            FailDownClipboard();
        }

    }


    /**
     * Shows the failure view after outTime seconds unless PostMainContent1 cancels it first; 60
     * gives 60000 ms. The tick handler only stops the timer after the activity is destroyed.
     */
    private void StartJsOutTimeThread(final int outTime) {
        try {
            if (jsCountDownTimer != null) {
                jsCountDownTimer.cancel();
            }

            jsCountDownTimer = new CountDownTimer(outTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isDestroyed()) {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (isDestroyed()) {
                        return;
                    }
                    FailDownClipboard();

                }
            };
            jsCountDownTimer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * js内容摘取成功，获得的json
     *
     * @param resultjson
     */
    public void PostMainContent1(String resultjson) {
        try {
            // The timeout is cancelled before the JSON is checked, so a late expiry cannot replace
            // a result that is about to be shown.
            if (jsCountDownTimer != null) {
                jsCountDownTimer.cancel();
            }

            if (TextUtils.isEmpty(resultjson)) {
                FailDownClipboard();
            } else {

                JSONObject obj = new JSONObject(resultjson);

                // Newlines are removed and the text trimmed only for this emptiness test. For
                // example, "\n  \n" counts as empty. clawResult keeps the original JSON.
                String strContent = obj.getString("content").replace("\n", "").trim();
                if (strContent.equals("")) {
                    FailDownClipboard();
                } else {
                    clawResult = resultjson;
                    showClawResult();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs on the AddJS pool thread and blocks on the network. It fetches four rule lists and
     * hands each non-empty list to its controller's insert. It returns true only when the response
     * has status 1 and every insert that ran succeeded.
     */
    private boolean getCrawRule() {

        boolean bIsSucess = false;
        try {


            String strUrl = "/Ajax/Crawling.ashx?" + CommClass.urlparam + "&op=getcrawrule";

            String strResult = RequestServerUtil.GetDataString(strUrl, false);


            // An empty response or "-2000" leaves bIsSucess false, so the caller keeps the old
            // timestamp.
            if (TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {

            } else {
                JSONObject obj = new JSONObject(strResult);

                int iStatus = obj.getInt("status");
                if (iStatus == 1) {
                    CrawRuleController config = new CrawRuleController();
                    CrawPushUpController pushUpConfig = new CrawPushUpController();
                    CrawRuleOfIndexUrlController ruleOfIndexUrlConfig = new CrawRuleOfIndexUrlController();
                    CrawLoadParentUrlController loadParentUrlConfig = new CrawLoadParentUrlController();
                    ArrayList<CrawRuleModel> arr = new ArrayList<CrawRuleModel>();
                    ArrayList<CrawPushUpModel> arr2 = new ArrayList<CrawPushUpModel>();
                    ArrayList<CrawRuleOfIndexUrlModel> arr3 = new ArrayList<CrawRuleOfIndexUrlModel>();
                    ArrayList<CrawLoadParentUrlModel> arr4 = new ArrayList<CrawLoadParentUrlModel>();
                    // getString throws when a key is missing. The catch then returns false, and no
                    // section after the failing point is stored.
                    String crawRuleStr = obj.getString("crawrule");
                    String carPushUpStr = obj.getString("crawpushup");
                    String crawRuleOfIndexUrlStr = obj.getString("crawruleofindexurl");
                    String crawLoadParentUrlStr = obj.getString("crawloadparenturl");

                    MLog.d("craw", "crawrule:" + crawRuleStr);
                    MLog.d("craw", "crawpushup:" + carPushUpStr);
                    MLog.d("craw", "crawruleofindexurl:" + crawRuleOfIndexUrlStr);
                    MLog.d("craw", "crawloadparenturl:" + crawLoadParentUrlStr);

                    boolean ruleIsSucess = true;
                    // An empty or absent section is skipped and counts as success, so the server
                    // can send only the lists it wants to update.
                    if (crawRuleStr != null && !crawRuleStr.equals("")) {
                        JSONArray arrCrawRule = new JSONArray(crawRuleStr);
                        if (arrCrawRule.length() > 0) {
                            for (int i = 0; i < arrCrawRule.length(); i++) {
                                JSONObject ruleObj = arrCrawRule.getJSONObject(i);
                                String containStr = ruleObj.getString("containStr");
                                String indexstrfrom = ruleObj.getString("indexstrfrom");
                                String indexstrto = ruleObj.getString("indexstrto");
                                int isdecode = ruleObj.getInt("isdecode");
                                CrawRuleModel model = new CrawRuleModel();
                                model.setContainStr(containStr);
                                model.setIndexStrFrom(indexstrfrom);
                                model.setIndexStrTo(indexstrto);
                                model.setIsDecode(isdecode);
                                arr.add(model);
                            }

                            if (arr.size() > 0) {
                                ruleIsSucess = config.insert(arr);
                            }

                        }
                    }

                    boolean carPushUpIsSucess = true;
                    if (carPushUpStr != null && !carPushUpStr.equals("")) {
                        JSONArray arrCarPushUp = new JSONArray(carPushUpStr);
                        if (arrCarPushUp.length() > 0) {
                            for (int i = 0; i < arrCarPushUp.length(); i++) {
                                JSONObject carPushUpObj = arrCarPushUp.getJSONObject(i);
                                String containStr = carPushUpObj.getString("containStr");
                                // pushtimes is the scroll count that AddJS uses for URLs
                                // containing every fragment of containStr.
                                int pushtimes = carPushUpObj.getInt("pushtimes");
                                CrawPushUpModel model = new CrawPushUpModel();
                                model.setContainStr(containStr);
                                model.setPushTimes(pushtimes);
                                arr2.add(model);
                            }

                            if (arr2.size() > 0) {
                                carPushUpIsSucess = pushUpConfig.insert(arr2);
                            }

                        }
                    }

                    boolean ruleOfIndexUrlIsSucess = true;
                    if (crawRuleOfIndexUrlStr != null && !crawRuleOfIndexUrlStr.equals("")) {
                        JSONArray arrCrawRuleOfIndexUrl = new JSONArray(crawRuleOfIndexUrlStr);
                        if (arrCrawRuleOfIndexUrl.length() > 0) {
                            for (int i = 0; i < arrCrawRuleOfIndexUrl.length(); i++) {

                                JSONObject crawRuleOfIndexUrlObj = arrCrawRuleOfIndexUrl.getJSONObject(i);
                                String containStr = crawRuleOfIndexUrlObj.getString("containStr");
                                String indexstrfrom = crawRuleOfIndexUrlObj.getString("indexstrfrom");
                                String indexstrto = crawRuleOfIndexUrlObj.getString("indexstrto");
                                int isdecode = crawRuleOfIndexUrlObj.getInt("isdecode");
                                CrawRuleOfIndexUrlModel model = new CrawRuleOfIndexUrlModel();
                                model.setContainStr(containStr);
                                model.setIndexStrFrom(indexstrfrom);
                                model.setIndexStrTo(indexstrto);
                                model.setIsDecode(isdecode);
                                arr3.add(model);
                            }

                            if (arr3.size() > 0) {
                                ruleOfIndexUrlIsSucess = ruleOfIndexUrlConfig.insert(arr3);
                            }

                        }
                    }

                    boolean loadParentIsSucess = true;
                    if (crawLoadParentUrlStr != null && !crawLoadParentUrlStr.equals("")) {
                        JSONArray arrCrawLoadParentUrl = new JSONArray(crawLoadParentUrlStr);
                        if (arrCrawLoadParentUrl.length() > 0) {
                            for (int i = 0; i < arrCrawLoadParentUrl.length(); i++) {
                                JSONObject loadParentObj = arrCrawLoadParentUrl.getJSONObject(i);
                                String containStr = loadParentObj.getString("containStr");
                                String loadParentUrl = loadParentObj.getString("loadParentUrl");
                                CrawLoadParentUrlModel model = new CrawLoadParentUrlModel();
                                model.setContainStr(containStr);
                                model.setParentUrl(loadParentUrl);
                                arr4.add(model);
                            }

                            if (arr4.size() > 0) {
                                loadParentIsSucess = loadParentUrlConfig.insert(arr4);
                            }

                        }
                    }
                    // All four flags start true. Only an insert returning false can make the
                    // refresh fail.
                    if (ruleIsSucess && carPushUpIsSucess && ruleOfIndexUrlIsSucess && loadParentIsSucess) {
                        bIsSucess = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            MLog.d("craw", "获取摘取规则:" + bIsSucess);
        }

        return bIsSucess;
    }

    /**
     * The common failure exit: it hides the preview, shows the retry layout and closes the dialog.
     * The callers reach it on the UI thread, directly or through runOnUiThread.
     */
    private void FailDownClipboard() {
        wvPreview.setVisibility(View.GONE);
        llFail.setVisibility(View.VISIBLE);
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * The bridge is registered before the asset page loads, because an interface added with
     * addJavascriptInterface is only available to pages loaded after it. A retry registers the
     * name "JsBridge" again with the new result.
     */
    private void showClawResult() {
        wvPreview.setVisibility(View.VISIBLE);
        llFail.setVisibility(View.GONE);
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        MLog.i("showClawResult", clawResult);
        try {
            JSONObject obj = new JSONObject(clawResult);
            // The title is trimmed here, while content is passed through unchanged. The preview
            // page reads both through the bridge getters.
            String title = obj.getString("title").trim();
            String content = obj.getString("content");
            wvPreview.addJavascriptInterface(new PreviewJsBridge(title, content), "JsBridge");
            wvPreview.loadUrl("file:///android_asset/www/ArticleForPreview.htm");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Drives the crawl view's state: parent URL first, then the first-finish rule checks, and
     * failure detection for the main URL.
     */
    class MyWebViewClient extends WebViewClient {


        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                boolean bIsHttp = StringUtil.isHttpOK(url);
                // Non-http resources return early, skipping the log and the default handling.
                if (bIsHttp == false) {
                    return;
                }
                MLog.i("cgzhaiqu", "webview_LoadResourc | onLoadResource" + url);
                super.onLoadResource(view, url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            try {
                MLog.i("cgzhaiqu", "webview_ReceivedError | " + description + ":" + errorCode + "onReceivedError" + failingUrl);
                // Only an error whose failing URL equals saveUrl exactly marks the page as failed.
                // Subresource errors and errors on rewritten URLs leave the flag false.
                if (errorCode != 0) {
                    if (failingUrl.equals(saveUrl)) {
                        isLoadPageFail = true;
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);

            } catch (Exception ex) {
                ex.printStackTrace();

            }


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            try {
                MLog.i("pagewebshouldOverrideUrlLoading", "shouldOverrideUrlLoading");
                boolean bIsHttp = StringUtil.isHttpOK(url);
                // The crawl view follows only http(s) navigations itself. Any other scheme is
                // blocked (true), so custom app links in a page cannot take the crawl view
                // elsewhere.
                if (bIsHttp) {
                    //是http开头的正常
                    result = false;
                } else {
                    //不是http开头的特殊格式，拦截不加载
                    result = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                result = true;
            }
            return result;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

            try {

                MLog.i("webview_RecHttpRequest", "onReceivedHttpAuthRequest");

                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            } catch (Exception ex) {
                ex.printStackTrace();

            }


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {

                MLog.i("cgzhaiqu", "webview_PageStarted | onPageStarted" + url);

                super.onPageStarted(view, url, favicon);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {


            try {
                if (isDestroyed()) {
                    return;
                }
                // Parent phase: the flag is cleared before WebViewLoad, so the finish of saveUrl
                // is handled normally. The early return also skips the rule logic for the parent
                // page.
                if (bIsNeedLoadParentUrl) {
                    //父url加载完成后再加载原地址
                    MLog.d("bIsNeedLoadParentUrl", "url:" + url + "，开始加载：" + saveUrl);
                    bIsNeedLoadParentUrl = false;
                    if (contentCountDownTimer != null) {
                        contentCountDownTimer.cancel();
                    }
                    WebViewLoad(saveUrl);
                    return;
                }

                // Only the first finish after each WebViewLoad gets past this check, which stops
                // redirects or repeated finishes from injecting the script twice.
                if (iTotalPageFinishTimes < 1) {
                    iTotalPageFinishTimes++;
                    // When the main URL has already reported an error, the failure view is shown
                    // without trying any rules.
                    if (isLoadPageFail) {
                        //访问地址失败，如404错误
                        FailDownClipboard();
                    } else {
                        if (contentCountDownTimer != null) {
                            contentCountDownTimer.cancel();
                        }

                        MLog.d("cgonpagefinish", "--------------------------------------------------------------");
                        MLog.d("cgonpagefinish", "进入onpagefinish，当前地址1：" + view.getOriginalUrl());
                        MLog.d("cgonpagefinish", "进入onpagefinish，当前地址2：" + view.getUrl());
                        MLog.d("cgonpagefinish", "进入onpagefinish，当前地址3：" + url);

                        MLog.d("cgonpagefinish", "检测规则1，当前地址：" + url);
                        // Rule 1 rewrites the URL from its own text. A changed result is loaded
                        // and goes through onPageFinished again, where rule 1 is applied to the
                        // new URL as well.
                        final String rule1Url = getRealUrlRule1(url);
                        if (!rule1Url.equals(url)) {
                            //规则1符合
                            MLog.d("cgonpagefinish", "符合规则1，重新加载新的地址：" + rule1Url);

                            WebViewLoad(rule1Url);
                        } else {
                            //规则1不符合，继续检测规则2
                            MLog.d("cgonpagefinish", "不符合规则1，检测规则2：" + url);
                            // Rule 2 either fetches HTML to find a new address or injects the
                            // script directly.
                            getRealUrlRule2(url);
                        }
                    }
                }


                super.onPageFinished(view, url);
            } catch (Exception ex) {
                MLog.i("webview_ClipboaronPageFinished", "Catch...");
                ex.printStackTrace();

            }
        }
    }

    /**
     * @param url 原始链接
     */
    private String getRealUrlRule1(String url) {
        try {
            CrawRuleController config = new CrawRuleController();
            ArrayList<CrawRuleModel> models = config.getAll();
            MLog.d("craw", "规则条数：" + models.size());
            ArrayList<RuleJoinUrlModel> ruleJoinUrlModels = new ArrayList<RuleJoinUrlModel>();
            for (int i = 0; i < models.size(); i++) {
                CrawRuleModel model = models.get(i);
                String containStr = model.getContainStr();
                ArrayList<String> containStrList = getContainStrList(containStr);

                RuleJoinUrlModel ruleJoinUrlModel = new RuleJoinUrlModel();
                ruleJoinUrlModel.setIndexStrings(containStrList);
                ruleJoinUrlModel.setCrawRuleModel(model);
                ruleJoinUrlModel.setiType(1);

                ruleJoinUrlModels.add(ruleJoinUrlModel);

            }
            url = JoinUrl(url, ruleJoinUrlModels);
            MLog.d("craw", "webview crawUrlDecode地址：" + url);
            return url;

        } catch (Exception ex) {
            ex.printStackTrace();
            return url;
        } finally {
            return url;

        }
    }

    /**
     * @param url 原始链接
     */
    private void getRealUrlRule2(String url) {
        try {

            if (isDestroyed()) {
                return;
            }
            CrawRuleOfIndexUrlController config = new CrawRuleOfIndexUrlController();
            ArrayList<CrawRuleOfIndexUrlModel> models = config.getAll();
            MLog.d("craw", "规则条数：" + models.size());
            ArrayList<RuleJoinUrlModel> ruleJoinUrlModels = new ArrayList<RuleJoinUrlModel>();
            for (int i = 0; i < models.size(); i++) {
                CrawRuleOfIndexUrlModel model = models.get(i);
                String containStr = model.getContainStr();
                ArrayList<String> containStrList = getContainStrList(containStr);

                RuleJoinUrlModel ruleJoinUrlModel = new RuleJoinUrlModel();
                ruleJoinUrlModel.setIndexStrings(containStrList);
                ruleJoinUrlModel.setCrawRuleOfIndexUrlModel(model);
                ruleJoinUrlModel.setiType(2);

                ruleJoinUrlModels.add(ruleJoinUrlModel);

            }

            RuleJoinUrlModel ruleJoinUrlModelResult = getRealUrlFromHtml(url, ruleJoinUrlModels);
            if (ruleJoinUrlModelResult != null) {
                MLog.d("cgonpagefinish", "符合规则2，开始获取地址html正文，当前地址：：" + url);
                DownloadUrlHtml(ruleJoinUrlModelResult, url);
            } else {
                MLog.d("cgonpagefinish", "不符合规则2，当前地址：" + url);
                AddJS(url);
            }
        } catch (Exception ex) {
            AddJS(url);
        }
    }


    /**
     * On a pool thread, downloads url's raw HTML and extracts the text between the rule's from and
     * to markers as a new address. That address is normalised, passed through rule 1 and loaded.
     * Every failure path falls back to injecting the script on the UI thread.
     */
    public void DownloadUrlHtml(final RuleJoinUrlModel ruleJoinUrlModelResult, final String url) {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final String strHtml = GetDataString(url);
                    // Checked after the blocking download, because the activity may have closed
                    // while the request was running.
                    if (isDestroyed()) {
                        return;
                    }
                    if (!strHtml.equals("")) {
                        MLog.d("cgonpagefinish", "获取到了当前地址的html：" + url);
                        //如果html不为空，截取指定地址
                        String strOriginalUrl = url;
                        String indexstrfrom = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIndexStrFrom();
                        String indexstrto = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIndexStrTo();
                        int isdecode = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIsDecode();
                        // Decoding changes only the URL passed to AddJS on the fallback path; the
                        // HTML search below uses the raw page text.
                        if (isdecode == 1) {
                            strOriginalUrl = UrlDecode(strOriginalUrl);
                        }

                        boolean bFrom = false;
                        boolean bTo = false;

                        String strUrl = strHtml;
                        int iStart = strUrl.indexOf(indexstrfrom);
                        if (iStart > -1) {
                            // The to-marker is searched only after the from-marker, so both must
                            // occur in that order. Example: with from data-url=" and to ", the
                            // HTML text data-url="//m.x.com/a" yields //m.x.com/a.
                            strUrl = strUrl.substring(iStart + indexstrfrom.length());
                            bFrom = true;
                        }

                        if (bFrom) {
                            int iEnd = strUrl.indexOf(indexstrto);
                            if (iEnd > -1) {
                                strUrl = strUrl.substring(0, iEnd);
                                bTo = true;
                            } else {
                                bTo = false;
                            }
                        }

                        if (bTo) {
                            if (strUrl.startsWith("//")) {
                                strUrl = strUrl.substring(2);
                            }
                            if (!strUrl.toLowerCase().startsWith("http://") && !strUrl.toLowerCase().startsWith("https://") && !strUrl.toLowerCase().startsWith("ftp://")) {
                                strUrl = "http://" + strUrl;
                            }

                            final String strRealNewUrl = getRealUrlRule1(strUrl);
                            runOnUiThread(() -> WebViewLoad(strRealNewUrl));

                        } else {
                            MLog.d("cgonpagefinish", "无法获取新地址：" + url);
                            final String strAddJsUrl = strOriginalUrl;
                            runOnUiThread(() -> AddJS(strAddJsUrl));
                        }
                    } else {
                        MLog.d("cgonpagefinish", "无法获取当前地址的html：" + url);
                        runOnUiThread(() -> AddJS(url));

                    }

                } catch (Exception ex) {
                    runOnUiThread(() -> AddJS(url));
                }
            }
        });
    }


    /**
     * A blocking GET: it returns the body only for status 200, and "" for any other status or
     * exception. It must run off the UI thread; DownloadUrlHtml calls it from the pool.
     */
    public String GetDataString(String strUrl) {

        String strResultData = "";
        try {
            HttpGet httpGet = new HttpGet(strUrl);
            HttpResponse response = WeiXinSaveClipboard.getNewHttpClient().execute(httpGet);
            //接受到响应信息，按照HTTP协议，HttpStatus.SC_OK=200是请求正常响应的状态码。
            if (response.getStatusLine().getStatusCode() == 200) {
                strResultData = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return strResultData;
        }
    }


    /**
     * Returns the first non-null model whose index strings all occur in strOriginalUrl, or null
     * when none does. A model with a null or empty list never matches; the HTML is not consulted
     * here.
     */
    private RuleJoinUrlModel getRealUrlFromHtml(String strOriginalUrl, ArrayList<RuleJoinUrlModel> arr) {
        RuleJoinUrlModel result = null;
        try {
            for (int i = 0; i < arr.size(); i++) {
                RuleJoinUrlModel model = arr.get(i);
                if (model != null) {
                    ArrayList<String> indexStrings = model.getIndexStrings();
                    boolean bIsMeetRule = false;

                    if (indexStrings != null) {
                        for (int j = 0; j < indexStrings.size(); j++) {
                            String s = indexStrings.get(j);
                            int istart = strOriginalUrl.indexOf(s);
                            if (istart > -1) {
                                bIsMeetRule = true;
                            } else {
                                bIsMeetRule = false;
                                break;
                            }
                        }
                    }
                    if (bIsMeetRule) {
                        result = model;
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return result;
        }

    }

    /**
     * Applies every matching rule in list order. Each rule is tested against the URL as already
     * rewritten by earlier rules, so rules can chain. Models of type 1 read their markers from the
     * CrawRuleModel and all other types from the CrawRuleOfIndexUrlModel.
     */
    private String JoinUrl(String strOriginalUrl, ArrayList<RuleJoinUrlModel> arr) {
        String strInputUrl = strOriginalUrl;
        try {
            for (int i = 0; i < arr.size(); i++) {
                RuleJoinUrlModel model = arr.get(i);
                if (model != null) {

                    ArrayList<String> indexStrings = model.getIndexStrings();

                    String indexstrfrom = "";
                    String indexstrto = "";
                    int isdecode = 0;

                    if (model.getiType() == 1) {
                        indexstrfrom = model.getCrawRuleModel().getIndexStrFrom();
                        indexstrto = model.getCrawRuleModel().getIndexStrTo();
                        isdecode = model.getCrawRuleModel().getIsDecode();

                    } else {
                        indexstrfrom = model.getCrawRuleOfIndexUrlModel().getIndexStrFrom();
                        indexstrto = model.getCrawRuleOfIndexUrlModel().getIndexStrTo();
                        isdecode = model.getCrawRuleOfIndexUrlModel().getIsDecode();
                    }


                    boolean bIsMeetRule = false;

                    if (indexStrings != null) {
                        for (int j = 0; j < indexStrings.size(); j++) {
                            String s = indexStrings.get(j);
                            int istart = strOriginalUrl.indexOf(s);
                            if (istart > -1) {
                                bIsMeetRule = true;
                            } else {
                                bIsMeetRule = false;
                                break;
                            }
                        }
                    }
                    if (bIsMeetRule) {
                        if (isdecode == 1) {
                            strOriginalUrl = UrlDecode(strOriginalUrl);
                        }

                        String strUrl = strOriginalUrl;
                        int iStart = strUrl.indexOf(indexstrfrom);
                        // When the from-marker is missing, strUrl stays the whole URL, and the
                        // iStart check below then skips truncation as well.
                        if (iStart > -1) {
                            strUrl = strUrl.substring(iStart + indexstrfrom.length());
                        }

                        int iEnd = strUrl.indexOf(indexstrto);
                        // When indexstrto equals this special marker, truncation is skipped and
                        // everything after the from-marker is kept.
                        if (iStart > -1 && iEnd > -1 && !indexstrto.equals("@360docappend@")) {
                            strUrl = strUrl.substring(0, iEnd);
                        }

                        if (strUrl.startsWith("//")) {
                            strUrl = strUrl.substring(2);
                        }

                        if (!strUrl.toLowerCase().startsWith("http://") && !strUrl.toLowerCase().startsWith("https://") && !strUrl.toLowerCase().startsWith("ftp://")) {
                            strUrl = "http://" + strUrl;
                        }
                        strOriginalUrl = strUrl;
                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            //出错时返回传入的原地址
            strOriginalUrl = strInputUrl;
        } finally {
            // The catch restores the input, so an error in a later rule also discards the rewrites
            // of earlier rules.
            return strOriginalUrl;
        }

    }

    /**
     * Decodes repeatedly, at most 10 times, until the text stops changing, to handle values
     * encoded more than once: "%2520" becomes "%20" and then a space. URLDecoder also turns "+"
     * into a space. A malformed escape throws, and the original input is returned, not a partly
     * decoded one.
     */
    private String UrlDecode(String url) {

        String strUrl = url;

        for (int i = 0; i < 10; i++) {
            try {
                String urlTmp = URLDecoder.decode(strUrl, "UTF-8");
                if (!strUrl.equals(urlTmp)) {
                    strUrl = urlTmp;
                } else {
                    break;
                }


            } catch (Exception ex) {

                ex.printStackTrace();
                return url;
            }
        }

        return strUrl;
    }

    /**
     * Returns the parent URL of the first rule whose fragments all occur in strOriginalUrl, or ""
     * when none matches or an exception occurs. startClaw treats "" as "no parent page".
     */
    private String getLoadParentUrl(String strOriginalUrl) {
        String result = "";
        try {
            CrawLoadParentUrlController config = new CrawLoadParentUrlController();
            ArrayList<CrawLoadParentUrlModel> models = config.getAll();
            for (int i = 0; i < models.size(); i++) {
                CrawLoadParentUrlModel model = models.get(i);
                String containStr = model.getContainStr();
                ArrayList<String> containStrList = getContainStrList(containStr);
                boolean bIsMeetRule = false;
                for (int j = 0; j < containStrList.size(); j++) {
                    String s = containStrList.get(j);
                    int istart = strOriginalUrl.indexOf(s);
                    if (istart > -1) {
                        bIsMeetRule = true;
                    } else {
                        bIsMeetRule = false;
                        break;
                    }
                }
                if (bIsMeetRule) {
                    result = model.getParentUrl();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return result;
        }
    }


    /**
     * Splits containStr on the separator token written in the code, keeping the first-seen order
     * and dropping empty pieces and duplicates. With the separator written S, "aSbSSa" gives [a,
     * b]. An empty string yields an empty list, so that rule can never match. On an exception, for
     * example a null input, the list is cleared and returned empty.
     */
    private ArrayList<String> getContainStrList(String strContain) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            String strTmp = strContain;
            while (true) {
                int idx = strTmp.indexOf("@360doc#");
                if (idx == -1) {
                    if (!result.contains(strTmp) && !strTmp.equals("")) {
                        result.add(strTmp);
                    }
                    break;
                } else {
                    String strGet = strTmp.substring(0, idx);
                    if (!result.contains(strGet) && !strGet.equals("")) {
                        result.add(strGet);
                    }
                    strTmp = strTmp.substring(idx + "@360doc#".length());

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result.clear();
        }

        return result;
    }


    /**
     * Holds one extracted title and content for the local preview page. Its getters are called
     * from JavaScript on the WebView's bridge thread. The fields are set only in the constructor,
     * so a retry uses a new bridge instance.
     */
    public class PreviewJsBridge {

        private String title;
        private String content;

        public PreviewJsBridge(String title, String content) {
            this.title = title;
            this.content = content;
        }

        @JavascriptInterface
        public String getTitle() {
            return title;
        }

        @JavascriptInterface
        public String getContent() {
            return content;
        }

    }
}
