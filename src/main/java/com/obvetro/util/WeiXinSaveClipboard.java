/*
 * Takes queued clipboard links from a SQLite-backed cache one at a time, loads each page in an
 * off-screen WebView, injects a script that extracts title, content and image list, and saves the
 * result as an article. A polling thread in StartDownClipboard reads the top queue entry and posts
 * to handlerClipboard. StartSave then builds the WebView, LoadWebViewOfUrl picks the original URL
 * or a locally written HTML copy, and handleLoadWebView runs WebViewLoad. A finished page, or a
 * 45-second watchdog, leads to AddJS injecting the script. The script calls back through prompt()
 * messages caught in onJsPrompt, which either triggers createClipper or hands the JSON to
 * PostMainContent. The isDownloading flag serialises the work: the polling thread sleeps while it
 * is true, and the success, failure and disabled paths clear it.
 */
package com.obvetro.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.obvetro.client.MyLibrary;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 ******************************************************************************************
 * @description: 微信入库
 * @package_name: com.obvetro.util
 *******************************************************************************************/
public class WeiXinSaveClipboard {
    private Context mContext;
    private CommClass comm;
    private SettingHelper sh;
    private UploadArticleUtil uploadUtil;
    /**
     * Notifications from shownotify all use WebCutToolNotifyID, so each new one replaces the
     * previous one instead of stacking.
     */
    private NotificationManager mNotifManagerWebCutTool;
    private Notification mWebCutToolNotification;
    public static int WebCutToolNotifyID = 11000;

    /**
     * Recreated by every StartSave; the previous instance is stopped and destroyed first.
     */
    private WebView myWebView;
    /**
     * Filled from the extracted JSON in PostMainContent; StartSave clears the title and content
     * before each new article.
     */
    private String artTit = "";
    private String artContent = "";
    private String artImagePath = "";
    private boolean IsSuccessed = false;

    /**
     * Elapsed seconds since the page load began, compared with contentOutTime; jsTimes plays the
     * same role against jsOutTime for the injected script.
     */
    private long contentTimes = 0;
    private long jsTimes = 0;
    private String contentEndTime = "";
    private String contentStartTime = "";
    private String jsEndTime = "";
    private String jsStartTime = "";
    /**
     * Set from outside the watchdog threads (onPageFinished and PostMainContent) to end their
     * polling loops early.
     */
    private boolean contentOutTimeStop = false;
    private boolean jsOutTimeStop = false;
    /**
     * Both limits are in seconds and are tested with ">", so the content watchdog fires at 46
     * elapsed seconds and the script watchdog at 11.
     */
    private int contentOutTime = 45;
    private int jsOutTime = 10;

    private Thread ContentOutTimeThread = null;
    private Thread JsOutTimeThread = null;

    /**
     * The current queue entry. StartDownClipboard resets both to empty before each read, and an
     * empty value means there is nothing to save.
     */
    private String saveUrl = "";
    private String saveID = "";
    /**
     * With iRetryTotal at 1, a failure that arrives at message 4 with iRetryCount 0 gets exactly
     * one reload before the entry is dropped.
     */
    private int iRetryCount = 0;
    private int iRetryTotal = 1;

    /**
     * isRunning is true only while the polling thread is alive. isDownloading is true from the
     * moment an entry is handed to handlerClipboard until a success, failure or disabled path
     * clears it.
     */
    public boolean isRunning = false;
    public boolean isDownloading = false;

    private SQLiteCacheStatic cache = null;
    private Thread isRunningThread = null;

    /**
     * Maps a URL to "false" while its first page-finish is still awaited. AddJS removes the entry,
     * so the script is injected at most once per load even if onPageFinished fires repeatedly.
     */
    private HashMap<String, String> IsFinishedURL = new HashMap<String, String>();

    private int weiXinTiShi_Time = 4000;

    private String clipboardTextTemp = "";

    /**
     * "0", empty and null are all treated as a logged-out user by PostMainContent.
     */
    private String userID = "0";
    private String errorInfo = "";
    /**
     * Article id taken from the SaveArticle return value; message 3 parses it to refresh the
     * library list.
     */
    private String strArtID = "";
    /**
     * The comma-split "image" field of the extracted JSON; ParseHTML matches img src values
     * against these entries.
     */
    private String[] arrImages = null;

    /**
     * strLocalHtml holds the page fetched by GetDataString. strSaveUrlLocal is the file URL of the
     * copy that getFromAssets writes.
     */
    private String strLocalHtml = "";
    private String strSaveUrlLocal = "";


    /**
     * Set from the third and fourth comma-separated fields of a queue entry. A SaveType of 0 also
     * requires the OpenSaveWeixin setting, as checked in GetDownStauts.
     */
    private String CategoryID = "-1000";
    private int SaveType = 0;
    private int iUrlType;//0:原始url；1:本地html；2:本地html（收藏夹页面）

    @SuppressWarnings("deprecation")
    public WeiXinSaveClipboard(Context _context) {
        this.mContext = _context;
        this.comm = new CommClass(_context);
        this.sh = new SettingHelper(_context);
        this.uploadUtil = new UploadArticleUtil(mContext);

        // The cache is the shared helper returned by GetSQLiteHelper; the polling thread and
        // FailDownClipboard re-obtain it if it is null.
        cache = SQLiteCacheStatic.GetSQLiteHelper(mContext);
        //初始化手动通知
        mNotifManagerWebCutTool = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // This must point at the same file that getFromAssets writes
        // (webviewLocalfile/webview.html under the app files directory), or the local copy would
        // never be loaded.
        strSaveUrlLocal = "file://" + mContext.getFilesDir() + "/webviewLocalfile/webview.html";

        iUrlType = 0;
    }


    /**
     * Performs a blocking GET and returns the body only for status 200. Any other status or
     * exception yields "", which LoadWebViewOfUrl treats as the signal to fall back to the
     * original URL. Android forbids network I/O on the main thread, so this is called from a
     * background thread.
     */
    public String GetDataString(String urlStr) {
        //获得返回数据
        String returnStr = "";
        HttpURLConnection conn = null;
        HttpClient client = null;
        try {
            // 使用HttpGet方式.
            HttpGet httpRequest = new HttpGet(urlStr);

            // 发送HTTP GET请求,并返回HttpResponse对象
            DefaultHttpClient httpClient = new DefaultHttpClient();
            client = getNewHttpClient();
            HttpResponse httpResponse;
            if (!(client instanceof HttpClient))
            {
                httpResponse = client.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute((HttpClient)client,httpRequest);
            }
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                returnStr = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (client != null) {
                // getNewHttpClient creates a fresh connection manager on every call, so it is shut
                // down here to release that per-request pool.
                client.getConnectionManager().shutdown();
            }
        }
        return returnStr;
    }


    /**
     * Replaces the fixed local HTML file with the given markup after turning "&lt;" and "&gt;"
     * into real angle brackets. All errors are logged or swallowed, so a failed write leaves no
     * exception for the caller.
     */
    public void getFromAssets(String StrHTML) {
        try {
            String strDirectory = mContext.getFilesDir() + "/webviewLocalfile";
            String strFilePath = mContext.getFilesDir() + "/webviewLocalfile/webview.html";

            File file = new File(strDirectory);

            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {

                }
            }

            // Deleting and then recreating the file guarantees that each call starts from an empty
            // file rather than appending to the previous article.
            File htmlFile = new File(strFilePath);
            if (htmlFile.exists()) {
                htmlFile.delete();
            }

            if (!htmlFile.exists()) {
                try {
                    htmlFile.createNewFile();
                } catch (Exception e) {

                }
            }

            // Every occurrence is replaced, including those in text, so "&lt;p&gt;hi&lt;/p&gt;"
            // becomes "<p>hi</p>".
            String s = StrHTML.replace("&lt;", "<").replace("&gt;", ">");

            comm.print(s, strFilePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Chooses what the WebView loads. URLs that pass the substring test are fetched on a new
     * thread and written locally, and everything else is loaded directly. Either way the choice
     * reaches WebViewLoad through handleLoadWebView, so the WebView is touched on that handler's
     * looper, not on the fetch thread.
     */
    public void LoadWebViewOfUrl() {
        if (saveUrl.toLowerCase().indexOf(".zhihu.") > -1) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        strLocalHtml = "";
                        strLocalHtml = GetDataString(saveUrl);
                        Message msg = new Message();
                        msg.what = 1;

                        // For example, a fetched ".../collection/..." page sets iUrlType to 2 and
                        // other fetched pages set it to 1. An empty fetch sets it back to 0 and
                        // loads the original URL.
                        if (!strLocalHtml.equals("")) {
                            getFromAssets(strLocalHtml);

                            msg.obj = strSaveUrlLocal;
                            if (saveUrl.toLowerCase().indexOf("/collection/") > -1) {
                                iUrlType = 2;
                            } else {
                                iUrlType = 1;
                            }
                        } else {
                            iUrlType = 0;
                            msg.obj = saveUrl;
                        }
                        handleLoadWebView.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = saveUrl;
            iUrlType = 0;
            handleLoadWebView.sendMessage(msg);
        }
    }


    public void StartDownClipboard() {

        Log.i("cgcccc", "9");
        isRunningThread = new Thread(new Runnable() {
            public void run() {
                WeiXinSaveClipboard.this.isRunning = true;
                while (true) {
                    try {
                        if (WeiXinSaveClipboard.this.isDownloading) {
                            Thread.sleep(1000);
                            continue;
                        }
                        if (cache == null) {
                            cache = SQLiteCacheStatic.GetSQLiteHelper(mContext);
                            cache.SetUserID(userID);
                        }
                        // Clearing these first makes an empty cache result fail the check below,
                        // which ends the loop, instead of reusing the previous entry.
                        saveID = "";
                        saveUrl = "";
                        String strContent = cache.GetClipboarContentTopOne();
                        if (!strContent.equals("") && strContent.indexOf(",") != -1) {
                            saveID = strContent.split(",")[0];
                            saveUrl = strContent.split(",")[1];
                            CategoryID = strContent.split(",")[2];
                            SaveType = Integer.parseInt(strContent.split(",")[3]);
                        }

                        if (GetDownStauts(SaveType) && !saveUrl.equals("") && !saveID.equals("")) {
                            // The flag is set before posting so the next pass sleeps instead of
                            // handing the same entry over again.
                            isDownloading = true;
                            handlerClipboard.sendEmptyMessage(1);
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        isDownloading = false;
                        break;
                    } catch (Exception e) {
                        isDownloading = false;
                        e.printStackTrace();
                    }
                }
                // Both flags are false once the thread ends, whether through an empty queue, a
                // disabled setting or an interrupt.
                isDownloading = false;
                WeiXinSaveClipboard.this.isRunning = false;
            }
        });

        isRunningThread.start();

    }


    /**
     * Receives the script's JSON result with title, content and image fields. Setting
     * jsOutTimeStop first stops the 10-second script watchdog. Empty content goes to message 4.
     * Otherwise the article is saved, and SaveArticle returns "flag_id": "true_345" sets
     * IsSuccessed and strArtID 345 and posts message 3, while a false flag posts message 4.
     */
    public void PostMainContent(String resultjson) {
        jsOutTimeStop = true;
        try {
            if (resultjson != null && !resultjson.equals("")) {
                Log.i("webview_ClipboarClipboar:resultjson", resultjson);
                JSONObject jsonArtInfo = NBSJSONObjectInstrumentation.init(resultjson);
                artTit = jsonArtInfo.getString("title").trim();
                artContent = jsonArtInfo.getString("content");
                artImagePath = jsonArtInfo.getString("image");
                arrImages = artImagePath.split(",");

                if (artContent.replace("\n", "").trim().equals("")) {
                    errorInfo = "安卓失败：摘取结果非null，但是正文内容为空";
                    handlerClipboard.sendEmptyMessage(4);
                    return;
                } else {
                    String tempSaveUrl = saveUrl;
                    // The URL is capped for storage, so a 620-character URL is saved as its first
                    // 500 characters.
                    if (tempSaveUrl.length() >= 500) {
                        tempSaveUrl = tempSaveUrl.substring(0, 500);
                    }
                    OffLineUtility offLineUtility = new OffLineUtility(mContext);
                    artContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>" + artContent;
                    String strTempCurArtContent = artContent;
                    userID = sh.ReadItem("userid");
                    //未登录时重新拼接正文中的图片标签
                    if (userID == null || userID.equals("") || userID.equals("0")) {
                        // ParseHTML appends to arrCont and numbers tags from imageTagPostion, so
                        // both must be reset before each parse. If parsing throws, the content
                        // reverts to the styled original.
                        arrCont.clear();
                        try {
                            imageTagPostion = 0;
                            ParseHTML(artContent);
                            artContent = "";
                            for (int i = 0; i < arrCont.size(); i++) {
                                artContent = artContent + arrCont.get(i).toString();
                            }
                        } catch (Exception e) {
                            artContent = strTempCurArtContent;
                        }
                    }

                    // Permission becomes "1" only for a logged-in user whose category reports
                    // visibility "0"; logged-out users always send "0".
                    String strPermission = "0";
                    if (userID != null && !userID.equals("") && !userID.equals("0")) {
                        String strIsVisiable = cache.GetCategoryIsVisiable(CategoryID);
                        if (strIsVisiable.equals("0")) {
                            strPermission = "1";
                        }
                    }

                    String strReturn = uploadUtil.SaveArticle(tempSaveUrl, offLineUtility, artTit, artContent, CategoryID, "-100", artImagePath, "", strPermission, "0");
                    String[] arrReturn = strReturn.split("_");
                    IsSuccessed = Boolean.valueOf(arrReturn[0]);

                    if (IsSuccessed) {
                        strArtID = arrReturn[1];
                        handlerClipboard.sendEmptyMessage(3);
                    } else {
                        iRetryCount++;
                        errorInfo = "安卓失败：摘取完成后本地数据库存储失败";
                        handlerClipboard.sendEmptyMessage(4);
                    }
                }
            } else {
                errorInfo = "安卓失败：摘取结果为null或者空字符";
                handlerClipboard.sendEmptyMessage(4);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i("webview_PostMainContent", "异常resultjson" + resultjson);
            iRetryCount++;
            errorInfo = "安卓失败：catch异常:\n" + GetError(ex.getStackTrace());
            handlerClipboard.sendEmptyMessage(4);
        }
    }

    /**
     * Returns its input unchanged; every fragment that ParseHTML emits passes through it.
     */
    private String ReplaceContent(String str) {
        String strchr = str;
        return strchr;
    }

    /**
     * Number used in the id and onclick of each rewritten image. It is not advanced for tags
     * containing "tishi.png" or "play.png".
     */
    int imageTagPostion;


    /**
     * Ordered content fragments; concatenating them in index order rebuilds the article HTML.
     */
    ArrayList<String> arrCont = new ArrayList<String>();

    //切割HTML标签，读取其中的图片标签
    public void ParseHTML(String strHTML) {
        // Each call handles the first "<img" in its input and then recurses on the rest, so
        // recursion depth equals the number of image tags. Example with arrImages ["x.jpg"]:
        // "a<img src=\"x.jpg\">b" adds "a", then an img tag with id "img0", src x.jpg and a
        // showBigImage onclick, then "b", and leaves imageTagPostion at 1.
        String strImage = "";
        //查找下一个图片节点
        int indextStart = strHTML.indexOf("<img");

        if (indextStart != -1) {
            //截取
            String strTemp = strHTML.substring(0, indextStart);
            arrCont.add(ReplaceContent(strTemp));

            strTemp = strHTML.substring(indextStart);
            // The tag is copied up to "src" and then through the next ">"; that span is searched
            // for the known image paths.
            if (strTemp.indexOf("src") > -1) {
                //截取图片节点至src属性结束
                strImage = strImage + strTemp.substring(0, strTemp.indexOf("src") + 3);

                strTemp = strTemp.substring(strTemp.indexOf("src") + 3);

                if (strTemp.indexOf(">") > -1) {
                    //节点结束
                    strImage = strImage + strTemp.substring(0, strTemp.indexOf(">") + 1);

                    //区分图片地址
                    String strTempImagePath = "";
                    // A matched path survives the break. After a miss the path is reset to "", so
                    // only a real match reaches the rewrite below. An empty image list, as from
                    // "".split(","), keeps every tag as it was.
                    for (int i = 0; i < arrImages.length; i++) {
                        if (!arrImages[i].toString().equals("")) {
                            strTempImagePath = arrImages[i].toString().replace("&", "&amp;");
                            if (strImage.indexOf(strTempImagePath) > -1) {
                                break;
                            }
                            strTempImagePath = "";
                        }
                    }
                    //拼接图片标签
                    if (strTempImagePath.equals("")) {
                        //未匹配到图片地址时保留原标签
                    } else if (strImage.lastIndexOf("/>") > -1) {
                        strImage = "<img  id=\"img" + imageTagPostion + "\" src=\"" + strTempImagePath + "\"  onclick=\"showBigImage('" + strTempImagePath + "','" + imageTagPostion + "')\" />";
                    } else {
                        strImage = "<img  id=\"img" + imageTagPostion + "\" src=\"" + strTempImagePath + "\"  onclick=\"showBigImage('" + strTempImagePath + "','" + imageTagPostion + "')\" >";
                    }

                    // This strips the bare word "height" in lower or upper case anywhere in the
                    // tag, so height="300" becomes ="300"; mixed case is left as it is.
                    strImage = strImage.replace("height", "").replace("HEIGHT", "");
                    arrCont.add(ReplaceContent(strImage));
                    //添加完，更新图片位置
                    if(strImage.indexOf("tishi.png")  == -1 && strImage.indexOf("play.png")  == -1)
                        imageTagPostion++;

                    strTemp = strTemp.substring(strTemp.indexOf(">") + 1);
                } else {
                    // When no ">" follows src, the text up to and including the next "http" is
                    // passed through verbatim and parsing resumes after it.
                    String lastTemp = strTemp.substring(0, strTemp.indexOf("http") + 4);
                    arrCont.add(ReplaceContent(lastTemp));

                    strTemp = strTemp.substring(strTemp.indexOf("http") + 4);
                }
            } else {
                // An "<img" with no "src" after it is emitted verbatim, and parsing continues past
                // those four characters so each recursion makes progress.
                arrCont.add(ReplaceContent(strTemp.substring(0, strTemp.indexOf("<img") + 4)));
                strTemp = strTemp.substring(strTemp.indexOf("<img") + 4);
            }
            ParseHTML(strTemp);
        } else {
            arrCont.add(ReplaceContent(strHTML));

            Log.i("C", "截取完成：" + arrCont.toString());
        }
    }


    @SuppressWarnings("deprecation")
    public void shownotify(String strContent) {
        try {
            mNotifManagerWebCutTool.cancel(WebCutToolNotifyID);
            mWebCutToolNotification = new Notification(R.drawable.ic_launcher_notifi_ol,
                    strContent, System.currentTimeMillis());
            Intent targetIntent = new Intent();
            targetIntent
                    .setAction("com.obvetro.util.ClearNotifyReceiver.action.CLEAR_NOTIFY");
            PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,
                    R.string.app_name, targetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mWebCutToolNotification.setLatestEventInfo(mContext, "360doc网文摘手", strContent,
                    contentIntent);
            mNotifManagerWebCutTool
                    .notify(WebCutToolNotifyID, mWebCutToolNotification);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //创建WebView并开始加载待保存的文章
    @SuppressLint("SetJavaScriptEnabled")
    public void StartSave() {
        try {
            Log.d("StartCheck_ClipboardThread", "StartSave:" + saveUrl);

            shownotify("360doc网文摘手开始下载文章，该过程最多2分钟！");

            Toast.makeText(mContext, "360doc网文摘手开始下载文章，该过程最多2分钟！", Toast.LENGTH_SHORT).show();

            Log.d("webview_startSave", "myWebView:" + saveUrl);

            // This reset runs once per queue entry. The retry path in handlerClipboard calls
            // LoadWebViewOfUrl directly, so iRetryCount survives the reload.
            artTit = "";
            artContent = "";
            IsSuccessed = false;
            iRetryCount = 0;
            // The old WebView is stopped and destroyed before being replaced, so its pending loads
            // or callbacks cannot act on the new entry.
            if (myWebView != null) {
                myWebView.stopLoading();
                myWebView.destroy();
            }
            myWebView = new WebView(mContext);

            WebSettings settings = myWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            //设置允许访问文件数据
            settings.setAllowFileAccess(true);
            //允许缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheEnabled(true);
            settings.setAppCacheMaxSize(100 * 1024 * 1024);//缓存最多100M

            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setAllowFileAccess(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);

            // Gives the page a layout 1000 pixels wide with full height at position (1,1).
            AbsoluteLayout.LayoutParams myWebViewWH = new AbsoluteLayout.LayoutParams(1000, AbsoluteLayout.LayoutParams.FILL_PARENT, 1, 1);
            myWebView.setLayoutParams(myWebViewWH);
            // The chrome client receives the script's prompt() calls, while MyWebViewClient
            // receives the page-finish events that trigger injection.
            myWebView.setWebChromeClient(new WebViewClient());
            myWebView.setWebViewClient(new MyWebViewClient());
            LoadWebViewOfUrl();


        } catch (Exception e) {
            // Any setup failure drops the entry and clears isDownloading, so the polling thread
            // can move on to the next entry.
            e.printStackTrace();
            Log.e("==e", e.toString());
            FailDownClipboard();
            shownotify("addJavascriptInterface异常，删除数据！");
            Toast.makeText(mContext, "addJavascriptInterface异常，删除数据！", Toast.LENGTH_SHORT).show();
            isDownloading = false;
        }
    }

    private void FailureUploadData(String saveUrl, String errorInfo) {

    }


    /**
     * Marks the URL as awaiting its first finish before loading, so onPageFinished will inject the
     * script, and then starts the content watchdog. Errors drop the entry like StartSave does.
     */
    public void WebViewLoad(String strUrl) {
        try {
            if (IsFinishedURL.containsKey(strUrl)) {
                IsFinishedURL.remove(strUrl);
            }
            IsFinishedURL.put(strUrl, "false");
            myWebView.stopLoading();
            myWebView.loadUrl(strUrl);
            StartContentOutTimeThread();

        } catch (Exception e) {
            e.printStackTrace();
            FailDownClipboard();
            shownotify("WebViewLoad错误，删除数据！");
            Toast.makeText(mContext, "WebViewLoad错误，删除数据！", Toast.LENGTH_SHORT).show();
            isDownloading = false;
        }
    }


    /**
     * Acts only while the URL is still marked "false". Removing the mark before scheduling turns
     * later calls for the same URL into no-ops, so onPageFinished and the watchdog's message 100
     * together inject the script only once. After 2000 ms it checks again that saving is allowed,
     * runs comm.js and starts the script watchdog.
     */
    private  void AddJS(final String url){
        //在执行的时候再次判断一次..
        try {
            Log.i("webview_ClipboaronPageFinished", IsFinishedURL.toString() + "==Start==" + url);
            if (IsFinishedURL.containsKey(url) && IsFinishedURL.get(url).equals("false")) {
                Log.i("webview_ClipboaronPageFinished", "js..." + url);
                IsFinishedURL.remove(url);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (GetDownStauts(SaveType)) {
                            myWebView.loadUrl("javascript:" + comm.js);
                            StartJsOutTimeThread();
                        }
                    }
                }, 2000);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FailDownClipboard();
            isDownloading = false;
        }
    }

    /**
     * Handles only what 1, whose obj is the URL to load; it is posted by LoadWebViewOfUrl,
     * including from its fetch thread.
     */
    private Handler handleLoadWebView = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        WebViewLoad(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Message codes: 1 starts a save (from the polling thread), 2 runs createClipper once the
     * script reports ready, 3 is success, 4 is failure or retry, 5 is an unusable article, and 100
     * is the content watchdog timing out. Every path that finishes an entry clears isDownloading
     * so polling resumes, and any exception drops the entry.
     */
    private Handler handlerClipboard = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 1:
                        if (GetDownStauts(SaveType)) {
                            StartSave();
                        } else {
                            isDownloading = false;

                        }
                        break;
                    case 2:
                        if (GetDownStauts(SaveType)) {
                            // iUrlType tells the script whether it is reading the original page or
                            // one of the two local-copy forms.
                            myWebView.loadUrl("javascript:createClipper(" + iUrlType + ");");
                        } else {
                            isDownloading = false;
                        }
                        break;
                    case 3:
                        // Titles longer than 7 characters are cut with comm.cutStr and get "...";
                        // category names are cut to 7 characters.
                        if (artTit.length() > 7)
                            artTit = comm.cutStr(artTit, 7) + "...";

                        artTit = comm.unescape(artTit);

                        String cName = cache.GetCategoryName(CategoryID);

                        if (cName.length() > 7)
                            cName = cName.substring(0, 7);

                        shownotify("“" + artTit + "”成功保存到“ " + cName + "”！");
                        Toast.makeText(mContext, "“" + artTit + "”成功保存到“" + cName + "”！", Toast.LENGTH_SHORT).show();

                        // The queue entry is removed only here, after a confirmed save, or in
                        // FailDownClipboard.
                        cache.DeleteClipboarContent(saveID, saveUrl);

                        isDownloading = false;
                        // The library screen is refreshed only if an instance exists. The header
                        // and tree updates also require a logged-in user; the list refresh uses
                        // the new article id.
                        MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
                        if (currMyLibrary != null) {
                            userID = sh.ReadItem("userid");
                            if (!userID.equals("0")) {
                                currMyLibrary.handlershowheadImage.sendEmptyMessage(3);
                                currMyLibrary.opTypeTree = "move";
                                currMyLibrary.handlerTreeEditRefresh.sendEmptyMessage(2);
                            }
                            ListActivityBase listActivityBase = ListActivityBase.getActivity("mylibrary");
                            if (listActivityBase != null) {
                                listActivityBase.RefreshMyDataByEdit(Integer.parseInt(strArtID));
                            }
                        }

                        break;

                    case 4:
                        if (GetDownStauts(SaveType)) {
                            // Empty-content and timeout failures arrive with iRetryCount 0 and get
                            // one reload. Save failures and exceptions in PostMainContent have
                            // already incremented it to 1, so they go straight to the final
                            // branch, which drops the entry.
                            if (iRetryCount < iRetryTotal) {
                                iRetryCount++;
                                LoadWebViewOfUrl();

                                shownotify("保存失败，正在重试中");
                                Toast.makeText(mContext, "保存失败，正在重试中", Toast.LENGTH_SHORT).show();
                            } else {
                                shownotify("文章下载失败，请检查你的网络是否正常！");
                                Toast.makeText(mContext, "文章下载失败，请检查你的网络是否正常！", Toast.LENGTH_SHORT).show();
                                FailDownClipboard();
                                isDownloading = false;
                            }
                        } else {
                            isDownloading = false;
                        }


                        break;
                    case 5:
                        shownotify("文章异常，无法下载！");
                        Toast.makeText(mContext, "文章异常，无法下载！", Toast.LENGTH_SHORT).show();
                        FailDownClipboard();
                        isDownloading = false;
                        break;

                    case 100:
                        if (GetDownStauts(SaveType)) {
                            // The watchdog fired without a page-finish, so injection is attempted
                            // anyway, using whichever URL was loaded according to iUrlType.
                            AddJS(iUrlType == 0 ? saveUrl : strSaveUrlLocal);
                        } else {
                            isDownloading = false;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FailDownClipboard();
                isDownloading = false;
            }
        }
    };

    //MyWebViewClient  start
    class MyWebViewClient extends android.webkit.WebViewClient {
        public void onLoadResource(WebView view, String url) {
            try {
                Log.i("webview_ClipboaronLoadResource", "onLoadResource" + url);
                super.onLoadResource(view, url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                Log.i("webview_ClipboaronReceivedError", description + ":" + errorCode + "onReceivedError" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            try {
                Log.i("webview_ClipboaronReceivedHttpAuthRequest", "onReceivedHttpAuthRequest");
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                Log.i("webview_ClipboaronPageStarted", "onPageStarted" + url);
                super.onPageStarted(view, url, favicon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A finish for a tracked URL stops the content watchdog, and AddJS then decides whether
         * this finish still needs the script.
         */
        public void onPageFinished(WebView view, final String url) {
            try {
                if (IsFinishedURL.containsKey(url)) {
                    contentOutTimeStop = true;
                }

                AddJS(url);
                super.onPageFinished(view, url);
            } catch (Exception ex) {
                Log.i("webview_ClipboaronPageFinished", "Catch...");
                ex.printStackTrace();
            }
        }
    }
    //MyWebViewClient  end

    // WebViewClient
    class WebViewClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                Log.i("webview_onProgressChanged", "newProgress:" + newProgress);
                super.onProgressChanged(view, newProgress);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The injected script sends JSON {obj, func, args} through prompt(). For obj
         * "docjsInterface", "startcreateclipper" posts message 2 and "postmaincontent" passes args
         * to PostMainContent. Unparseable messages are ignored, and the default prompt handling
         * still runs.
         */
        public boolean onJsPrompt(WebView view, String url,
                                  String message, String defaultValue, JsPromptResult result) {
            try {
                JSONObject docjsInterface = NBSJSONObjectInstrumentation.init(message);
                String strObj = docjsInterface.getString("obj");
                String strFuncion = docjsInterface.getString("func");

                if (strObj.equals("docjsInterface")) {
                    if (strFuncion.equals("startcreateclipper")) {
                        handlerClipboard.sendEmptyMessage(2);
                    } else if (strFuncion.equals("postmaincontent")) {
                        // &amp; is replaced first, so double-escaped text is fully restored:
                        // "a&amp;lt;b" becomes "a&lt;b" and then "a<b".
                        String resultjson = docjsInterface.getString("args").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");

                        PostMainContent(resultjson);
                    }
                }
            } catch (Exception e) {

            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }


    /**
     * Restarts the content watchdog. Each second it computes elapsed whole seconds from timestamps
     * formatted and parsed with CommClass.sdf. It stops when saving is disabled or
     * contentOutTimeStop is set, and after more than 45 seconds it posts message 100, so a page
     * that never finishes still gets the script.
     */
    private void StartContentOutTimeThread() {
        try {
            contentTimes = 0;
            contentEndTime = "";
            contentStartTime = CommClass.sdf.format(new Date()).toString();
            contentOutTimeStop = false;
            ContentOutTimeThread = null;
            ContentOutTimeThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (GetDownStauts(SaveType) && !contentOutTimeStop) {
                            if (contentTimes > contentOutTime) {
                                contentOutTimeStop = true;
                                //超时
                                handlerClipboard.sendEmptyMessage(100);
                                return;
                            }
                            contentEndTime = CommClass.sdf.format(new Date())
                                    .toString();
                            Date begin = CommClass.sdf.parse(contentStartTime);
                            Date end = CommClass.sdf.parse(contentEndTime);
                            contentTimes = (end.getTime() - begin.getTime()) / 1000;
                            Log.w("ContentOutTimeThread", "contentTimes:" + contentTimes + "=" + contentEndTime + "=e:" + end.getTime() + "=" + contentStartTime + "=s:" + begin.getTime());
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                return;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, "ContentOutTimeThread");
            ContentOutTimeThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same scheme as the content watchdog, with a limit of 10 seconds. If PostMainContent has not
     * set jsOutTimeStop by then, errorInfo is recorded and message 4 triggers the retry or failure
     * path.
     */
    private void StartJsOutTimeThread() {
        try {
            jsTimes = 0;
            jsEndTime = "";
            jsStartTime = CommClass.sdf.format(new Date()).toString();
            jsOutTimeStop = false;
            JsOutTimeThread = null;
            JsOutTimeThread = new Thread(new Runnable() {
                public void run() {
                    try {


                        while (GetDownStauts(SaveType) && !jsOutTimeStop) {
                            if (jsTimes > jsOutTime) {
                                jsOutTimeStop = true;
                                //超时
                                errorInfo = "安卓失败：js下载超时线程";
                                handlerClipboard.sendEmptyMessage(4);
                                return;
                            }
                            jsEndTime = CommClass.sdf.format(new Date()).toString();
                            Date begin = CommClass.sdf.parse(jsStartTime);
                            Date end = CommClass.sdf.parse(jsEndTime);
                            jsTimes = (end.getTime() - begin.getTime()) / 1000;
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "JsOutTimeThread");
            JsOutTimeThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Type 0 is allowed only when the OpenSaveWeixin setting is present and not "false"; other
     * types are always allowed unless an exception occurs. It also refreshes userID and pushes it
     * into the cache. Each pipeline step calls it, so switching the setting off abandons the
     * current entry at the next step.
     */
    public boolean GetDownStauts(int type) {
        boolean DownStauts = true;
        try {

            userID = sh.ReadItem("userid");


            if (type == 0) {
                String OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");
                if (OpenSaveWeixin == null || OpenSaveWeixin.equals("")
                        || OpenSaveWeixin.equals("false")) {

                    Log.d("StartCheck_Clipboard", "没有开通微信采集功能...");
                    DownStauts = false;
                }
            }
            cache.SetUserID(userID);
        } catch (Exception e) {
            DownStauts = false;
            e.printStackTrace();
        }

        return DownStauts;
    }

    private void FailDownClipboard() {
        try {
            //剪贴板内容与当前地址相同时，在末尾追加空格
            clipboardTextTemp = sh.ReadItem("ClipboardText");
            if (clipboardTextTemp != null) {
                if (saveUrl.equals(clipboardTextTemp)) {
                    clipboardTextTemp = clipboardTextTemp + " ";
                    sh.WriteItem("ClipboardText", clipboardTextTemp);
                    SetClipboardText(clipboardTextTemp);
                }
            }
            if (cache == null) {
                cache = SQLiteCacheStatic.GetSQLiteHelper(mContext);
            }
            cache.DeleteClipboarContent(saveID, saveUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ClipboardManager clipboardManager = null;

    @SuppressWarnings({"deprecation", "NewApi"})
    private void SetClipboardText(String txt) {
        try {
            if (Build.VERSION.SDK_INT > 11) {
                this.clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (this.clipboardManager != null) {
                    this.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, txt));
                }
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(txt);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.clipboardManager != null) {
                this.clipboardManager.setText(txt);
            }

        }
    }


    /**
     * Joins the frames, each preceded by a newline, into the text stored in errorInfo; null or
     * empty input gives "".
     */
    private String GetError(StackTraceElement[] element) {
        String err = "";
        try {
            if (element != null) {
                if (element.length > 0) {
                    for (int j = 0; j < element.length; j++) {
                        err = err + "\n" + element[j].toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return err;
    }


    /**
     * Builds a client for HTTP/1.1 with a UTF-8 content charset and a thread-safe connection
     * manager. It registers http on port 80 and https on 443 with the browser-compatible hostname
     * verifier, and any setup failure falls back to a default client.
     */
    public static HttpClient getNewHttpClient() {
        DefaultHttpClient client;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {

            client = new DefaultHttpClient();
        }
        return client;
    }


}
