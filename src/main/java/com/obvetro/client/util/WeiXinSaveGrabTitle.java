/*
 * Works through stored crawl records one at a time: it loads each record's URL in an off-screen
 * WebView, injects a title-grabbing script and saves the title the script reports. A pool thread
 * polls the controller every second while no record is in progress and hands each URL to
 * handlerClipboard on the main thread, which rebuilds the WebView and loads the page. After the
 * first page finish the script is injected, and it calls back through the crawljsinterface bridge,
 * whose messages run getClipperTitle() and then save the result. isDownloading gates the poll, and
 * two one-second timer threads act after 60 seconds of page load or script run.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.model.CrawLingModel;
import com.obvetro.client.model.EventModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WeiXinSaveGrabTitle {

    /**
     * Elapsed seconds and start and end stamps of the two timers; the timer threads write them,
     * and each timer start resets them.
     */
    private long contentTimes = 0L;
    private long jsTimes = 0L;
    private String contentEndTime = "";
    private String contentStartTime = "";
    private String jsEndTime = "";
    private String jsStartTime = "";

    /**
     * Stop flags for the timers. A timer sets its own flag on timeout; onPageFinished stops the
     * content timer and PostMainContent1 stops the script timer.
     */
    private boolean contentOutTimeStop = false;
    private boolean jsOutTimeStop = false;
    /**
     * Thresholds in seconds; a timer acts only once elapsed time exceeds them, so at 61 seconds.
     */
    private int contentOutTime = 60;
    private final int jsOutTime = 60;

    private CommClass comm;
    private CrawLingController crawLingController;
    private Context mContext;
    /**
     * URL of the record in progress; every save and failure path writes against it, so it must
     * stay unchanged until the record ends.
     */
    private String saveUrl = "";
    /**
     * isRunning is true while the poll thread lives. isDownloading is true from the hand-off of a
     * record until message 3, message 4 or an error clears it, and the poll takes a new record
     * only while it is false.
     */
    public boolean isRunning = false;
    public boolean isDownloading = false;

    private WebView myWebView;

    /**
     * Each loaded URL is entered as "false" before the load and removed when the script is
     * injected.
     */
    private HashMap<String, String> IsFinishedURL = new HashMap<String, String>();

    /**
     * Set only when the main URL itself fails to load; read on the first page finish.
     */
    private Boolean isLoadPageFail = false;

    /**
     * Reset before each load so that only the first onPageFinished after it acts; later finishes,
     * such as after redirects, are ignored.
     */
    private int iTotalPageFinishTimes = 0;

    /**
     * Keeps getClipperTitle() to one call per load even if the script signals readiness
     * repeatedly.
     */
    private boolean isCrawlContent = false;

    public WeiXinSaveGrabTitle(Context context) {
        mContext = context;
        comm = new CommClass();
        crawLingController = new CrawLingController();
    }


    /**
     * Returns at once. The loop runs on the pool until no record or an empty URL is found, or the
     * thread is interrupted; other exceptions clear isDownloading and polling goes on.
     */
    public void StartDownClipboard() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                isRunning = true;

                while (true) {
                    try {
                        if (!isDownloading) {

                            saveUrl = "";

                            if (crawLingController == null) {
                                crawLingController = new CrawLingController();
                            }

                            // Fetches the next record whose title still needs grabbing; null ends
                            // the poll.
                            CrawLingModel crawLingModel = crawLingController.getLastGrabTitle();

                            if (crawLingModel == null) {
                                MLog.d("cggrab", "读取数据：无数据");
                                isDownloading = false;
                                isRunning = false;
                                return;
                            } else {
                                MLog.d("cggrab", "读取数据：url:" + crawLingModel.getUrl());
                                saveUrl = crawLingModel.getUrl();
                                if (saveUrl.equals("")) {
                                    isDownloading = false;
                                    isRunning = false;
                                    return;
                                }
                                isDownloading = true;
                                // The WebView is built and loaded on the main thread, so the
                                // record is handed over as message 1.
                                handlerClipboard.sendEmptyMessage(1);
                            }
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        isDownloading = false; //标记已完成下载
                        e.printStackTrace();
                    }
                }
                isDownloading = false; //标记已完成下载
                isRunning = false;
            }
        });
    }

    /**
     * Methods the page script calls under the name crawljsinterface. They run on a WebView
     * background thread, so they only post messages or call the controller. owner and ownerUrl are
     * captured when StartSave creates the bridge, before the load.
     */
    public class AndroidtoJs {
        private final WebView owner = myWebView;
        private final String ownerUrl = saveUrl;

        @JavascriptInterface
        public void StartCreateClipper() {
            try {
                handlerClipboard.sendEmptyMessage(2);
                MLog.d("jswebview", "JS调用了Android的StartCreateClipper方法");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void PostMainContent(String resultjson) {
            try {
                MLog.d("jswebview", resultjson);
                // Drops results from a WebView that has since been replaced or from a record that
                // has since changed, so a late callback cannot write a title onto the wrong
                // record.
                if (owner != myWebView || !ownerUrl.equals(saveUrl)) {
                    return;
                }
                PostMainContent1(resultjson);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showjslog(String resultjson) {
            try {
                // The raw text is logged as well as passed on for JSON parsing.
                showJSLog1(resultjson);
                MLog.d("zhaiqulog", resultjson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the script timer, then stores the result. A non-empty result is saved as the title
     * with status 1, and event 85 is posted with the URL; a null or empty result or a controller
     * error stores the URL as its own title with status -1. The finally block always sends message
     * 3, so the poll moves on either way.
     */
    public void PostMainContent1(String resultjson) {
        jsOutTimeStop = true;// 停止JS计时器

        try {

            if (resultjson != null && !resultjson.equals("")) {
                crawLingController.updateTitle(resultjson, saveUrl);//更新标题
                crawLingController.updateIsGrabTitle(1, saveUrl);//更新是否抓取成功
                EventBus.getDefault().post(new EventModel<String>(85, saveUrl));
            } else {
                crawLingController.updateTitle(saveUrl, saveUrl);//更新标题
                crawLingController.updateIsGrabTitle(-1, saveUrl);//更新是否抓取失败
            }

        } catch (Exception e) {
            e.printStackTrace();
            crawLingController.updateTitle(saveUrl, saveUrl);//更新标题
            crawLingController.updateIsGrabTitle(-1, saveUrl);//更新是否抓取失败
        } finally {
            handlerClipboard.sendEmptyMessage(3);
        }
    }

    /**
     * Expects JSON with a string field "log"; bad JSON or a missing field throws JSONException,
     * which is caught and printed.
     */
    public void showJSLog1(String resultjson) {
        try {
            if (resultjson != null && !resultjson.equals("")) {
                JSONObject jo = new JSONObject(resultjson);
                String zhaiquLog = jo.getString("log").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from message 1. Any previous WebView is stopped and destroyed first,
     * and its bridge's owner check rejects anything it still sends.
     */
    public void StartSave() {
        try {

            isLoadPageFail = false;

            if (myWebView != null) {
                myWebView.stopLoading();
                myWebView.destroy();
            }
            myWebView = new WebView(mContext);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setAllowFileAccess(false);
            webSettings.setCacheMode(-1);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);

            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Fixed 1000-pixel width at position (1,1), with the height matching the parent.
            AbsoluteLayout.LayoutParams absoluteLayoutParams = new AbsoluteLayout.LayoutParams(1000, AbsoluteLayout.LayoutParams.MATCH_PARENT, 1, 1);
            myWebView.setLayoutParams(absoluteLayoutParams);

            // The bridge created here captures this WebView and the current saveUrl.
            myWebView.addJavascriptInterface(new AndroidtoJs(), "crawljsinterface");

            MyWebChromeClient myWebChromeClient = new MyWebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    try {
                        // An uncaught script error logged at ERROR level replaces the page with an
                        // empty URL; returning true marks the console message as handled.
                        if (consoleMessage != null && consoleMessage.messageLevel().toString().equals("ERROR") && consoleMessage.message().indexOf("Uncaught Error") > -1) {
                            myWebView.loadUrl("");
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            };
            myWebView.setWebChromeClient(myWebChromeClient);
            myWebView.setWebViewClient(new MyWebViewClient());
            WebViewLoad(saveUrl);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("==e", e.toString());
            GrabTitleFail();
            isDownloading = false;
        }
    }

    /**
     * Marks the URL, then resets the finish counter before loading so the coming first
     * onPageFinished acts. It then starts the 60-second content timer, which injects the script
     * anyway if the page has not finished.
     */
    public void WebViewLoad(String strUrl) {

        try {
            if (IsFinishedURL.containsKey(strUrl)) {
                IsFinishedURL.remove(strUrl);
            }

            IsFinishedURL.put(strUrl, "false");

            myWebView.stopLoading();

            MLog.d("cggrab", strUrl);
            iTotalPageFinishTimes = 0;
            myWebView.loadUrl(strUrl);

            StartContentOutTimeThread();
        } catch (Exception e) {
            e.printStackTrace();
            GrabTitleFail();
            isDownloading = false;
        }

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {

            try {
                // Resources whose URL fails IsHttpOK, such as data: URLs, are neither logged nor
                // passed to super.
                if (!IsHttpOK(url)) {
                    return;
                }

                MLog.i("cgzhaiqu", "webview_LoadResourc | onLoadResource" + url);

                super.onLoadResource(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            try {
                MLog.i("cgzhaiqu", "webview_ReceivedError | " + description + ":" + errorCode + "onReceivedError" + failingUrl);

                // Error code 0 is ignored. Errors on other resources are only logged; only a
                // failure of saveUrl itself marks the load as failed.
                if (errorCode == 0) {
                } else {
                    if (failingUrl.equals(saveUrl)) {
                        isLoadPageFail = true;//原始链接没有加载成功
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                MLog.i("pagewebshouldOverrideUrlLoading", "shouldOverrideUrlLoading");

                // Returning true cancels navigation to URLs that fail IsHttpOK, such as app
                // schemes, and an exception cancels too; false lets the WebView load the URL
                // itself.
                boolean urlOk = IsHttpOK(url);

                if (!urlOk) {
                    return true;
                }

                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {

            try {
                MLog.i("webview_RecHttpRequest", "onReceivedHttpAuthRequest");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {

                MLog.i("cgzhaiqu", "webview_PageStarted | onPageStarted" + url);
                super.onPageStarted(view, url, favicon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {

            try {
                // Only the first finish per load acts. A failed main URL sends message 4;
                // otherwise the content timer is stopped and the URL is posted to handlerAddJs for
                // injection.
                if (iTotalPageFinishTimes < 1) {
                    iTotalPageFinishTimes++;

                    if (isLoadPageFail) {
                        handlerClipboard.sendEmptyMessage(4);
                    } else {
                        contentOutTimeStop = true;

                        Message message = new Message();
                        message.what = 1;
                        message.obj = url;
                        handlerAddJs.sendMessage(message);
                    }
                }
                super.onPageFinished(view, url);
            } catch (Exception e) {
                MLog.i("webview_ClipboaronPageFinished", "Catch...");
                e.printStackTrace();
            }
        }
    }

    //添加JS
    private void AddJS(final String url) {
        // Injects the title script 200 ms after page finish through a Handler on the calling
        // thread's looper, which is the main thread for every caller here. A non-empty saved
        // script file is preferred; a missing or empty file falls back to the built-in
        // comm.grabTitleJs and starts a background download.
        try {
            IsFinishedURL.remove(url);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String jsUrl = mContext.getFilesDir() + "/js/crawlingtitle.js";
                    String jsString = "";
                    boolean downloadJs = true;

                    File fJs = new File(jsUrl);

                    if (fJs.exists()) {
                        jsString = LocalStorageUtil.ReadTxtFile(fJs);
                        if (jsString == null || jsString.equals("")) {
                            myWebView.loadUrl("javascript:" + comm.grabTitleJs);

                        } else {
                            myWebView.loadUrl("javascript:" + jsString);
                            downloadJs = false;
                        }
                    } else {
                        myWebView.loadUrl("javascript:" + comm.grabTitleJs);
                    }
                    //开启计时
                    StartJsOutTimeThread();

                    // The script timer starts after injection and sends failure message 4 if no
                    // result stops it within 60 seconds. downloadJs stays true unless the saved
                    // file's text was used.
                    if (downloadJs) //没有找到JS文件需要重新下载JS
                    {
                        //后台下载
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                CrawlingJSDownload download = new CrawlingJSDownload(mContext);
                                // Saved under crawlingtitle.js, the name AddJS reads from the
                                // files/js directory on later runs.
                                download.downLoadAndSaveJsFile("https://clipper.360doc.com/js/mobileclippertitle1.js", "crawlingtitle.js");

                            }
                        });
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
            GrabTitleFail();
            isDownloading = false;
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                MLog.i("cgzhaiqu", "webview_onProgress | newProgress:" + newProgress);

                super.onProgressChanged(view, newProgress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Main-thread dispatcher for a record's steps: 1 load, 2 script ready, 3 saved, 4 failed, 100
     * content timeout. Messages 3 and 4 clear isDownloading, so the poll takes the next record.
     */
    private Handler handlerClipboard = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        isCrawlContent = false;
                        StartSave();
                        break;
                    case 2:
                        if (!isCrawlContent) {
                            isCrawlContent = true;
                            // Calls the page function getClipperTitle(); its result can reach Java
                            // only through the bridge's PostMainContent.
                            myWebView.loadUrl("javascript:getClipperTitle();");
                        }
                        break;
                    case 3:
                        isDownloading = false;
                        isCrawlContent = false;
                        break;
                    case 4://操作失败
                        GrabTitleFail();
                        isDownloading = false;
                        isCrawlContent = false;
                        break;
                    case 100: //内容计时器 到时时间
                        // On content timeout the script is injected into whatever has loaded,
                        // rather than failing the record.
                        AddJS(saveUrl);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                GrabTitleFail();
                isDownloading = false;
            }
        }
    };

    //页面加载完成后添加JS
    private Handler handlerAddJs = new Handler(Looper.getMainLooper()) {
        // Receives the finished URL from onPageFinished and injects the script; any error records
        // a failure and frees the poll.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:

                        String url = msg.obj.toString();

                        AddJS(url);

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                GrabTitleFail();
                isDownloading = false;
            }
        }
    };


    //开启内容计时器线程
    private void StartContentOutTimeThread() {
        //开始计算线程 看是否到达60秒
        try {
            // Count and start stamp are reset and the stop flag cleared before the thread starts,
            // so the loop begins on fresh state. Each pass measures elapsed time by formatting now
            // with CommClass.sdf and parsing both stamps, so its precision is that of the format.
            // Exceptions end the loop silently.
            contentTimes = 0;
            contentEndTime = "";
            contentStartTime = CommClass.sdf.format(new Date()).toString();

            contentOutTimeStop = false;

            MyApplication.executeInThreadPool(new Runnable() {

                public void run() {

                    try {
                        while (true) {
                            if (!contentOutTimeStop) {

                                if (contentTimes > contentOutTime) {
                                    contentOutTimeStop = true;

                                    handlerClipboard.sendEmptyMessage(100);

                                    break;
                                } else {
                                    contentEndTime = CommClass.sdf.format(new Date()).toString();
                                    Date s = CommClass.sdf.parse(contentStartTime);
                                    Date e = CommClass.sdf.parse(contentEndTime);

                                    // E.g. 61 seconds after start contentTimes becomes 61; after
                                    // the one-second sleep, 61 > 60 holds, so message 100 goes out
                                    // about 62 seconds in.
                                    contentTimes = (e.getTime() - s.getTime()) / 1000;

                                    MLog.w("ContentOutTimeThread", "contentTimes:" + contentTimes + "=" + contentEndTime + "=e:" + e.getTime() + "=" + contentStartTime + "=s:" + s.getTime());
                                    Thread.sleep(1000);
                                }

                            } else {
                                break;
                            }

                        }
                    } catch (Exception e) {
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开启js 执行计时器线程
    private void StartJsOutTimeThread() {

        //开始计算线程 看是否到达60秒
        try {
            // Same timing as the content timer, but a timeout sends failure message 4; an
            // interrupted sleep ends the timer without reporting failure.
            jsTimes = 0;
            jsEndTime = "";
            jsStartTime = CommClass.sdf.format(new Date()).toString();
            jsOutTimeStop = false;

            MyApplication.executeInThreadPool(new Runnable() {

                public void run() {

                    try {
                        while (true) {
                            if (!jsOutTimeStop) {

                                if (jsTimes > jsOutTime) {
                                    jsOutTimeStop = true;

                                    handlerClipboard.sendEmptyMessage(4); //抓取失败
                                    break;

                                } else {
                                    jsEndTime = CommClass.sdf.format(new Date()).toString();
                                    Date s = CommClass.sdf.parse(jsStartTime);
                                    Date e = CommClass.sdf.parse(jsEndTime);

                                    jsTimes = (e.getTime() - s.getTime()) / 1000;

                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        break;
                                    }
                                }

                            } else {
                                break;
                            }

                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed record keeps its URL as the title with status -1; the controller is created if
     * missing. This leaves isDownloading alone, and each caller clears it.
     */
    private void GrabTitleFail() {
        try {
            if (crawLingController == null) {
                crawLingController = new CrawLingController();
            }
            crawLingController.updateTitle(saveUrl, saveUrl);//更新titel
            crawLingController.updateIsGrabTitle(-1, saveUrl);//更新条目状态
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 验证Url格式是否合法
     */
    private boolean IsHttpOK(String httpURL) {
        boolean isOkUrl = false;
        try {
            if (!httpURL.trim().equals("")) {

                String Expression = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^!=%&amp;:/~\\+#\\*]*[\\w\\-\\@?^!=%&amp;/~\\+#\\*])?";

                isOkUrl = httpURL.matches(Expression);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOkUrl;
    }

}
