/*
 * Loads one circle article into an AvalonWebView for a CirclesArt activity. It also binds the
 * article header views, applies theme colors and registers a JavaScript bridge named
 * "AliansBridge". SetContextValue must run before initControl, because initControl takes its
 * activity from the static contextArticle and binds nothing when that is null. The page script
 * drives loading: JS_GetArtCnt calls GetArtCnt, which reads the server or the local cache on a
 * pool thread, writes results into fields here and on the CirclesArt activity, and reports through
 * handlerArt message codes that update views on the handler thread. ReleaseArtUtilMemeory saves
 * the scroll position and sets IsMemoryReleased, which the handlers check before touching the
 * WebView.
 */
package com.obvetro.client.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArtCommentActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.CirclesArt;
import com.obvetro.client.activity.CirclesArtList;
import com.obvetro.client.activity.CirclesCard;
import com.obvetro.client.activity.CirclesInfoByTourist;
import com.obvetro.client.activity.HomePage;
import com.obvetro.client.activity.PhtotoViewListPage;
import com.obvetro.client.activity.PlayFlash;
import com.obvetro.client.activity.ReportActivity;
import com.obvetro.client.activity.ShowDocument;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CirOffLineUtility;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many fields are public so the hosting activity can read or set them directly. artID is never
 * assigned in this class, so it must be set from outside before the page starts loading. Every
 * server request, cache lookup and stored preference key here uses it.
 */
public class CirclesArtUtil{
    public View viewItem;
    public String circlesArtUtilName;
    /**
     * Only the value 0 matters here: when viewIndex is 0, the end of a load (success, error or
     * released view) sets FirstLoadFinished to true.
     */
    public int viewIndex;
    public String itemID;
    public String artID;
    public String currArtUserID;
    /**
     * Intent captured by the constructor; initControl reads its "page" extra from it.
     */
    private Intent itent;
    public Context context;
    /**
     * Static, so every instance shares it. SetContextValue stores the activity, and each later
     * initControl copies it into context, so an instance binds to whichever activity was stored
     * last.
     */
    static Context contextArticle = null;
    public AvalonWebView myWebViewArt;
    public ArrayList<MyLibraryListContentInfo> listItem;
    public CirOffLineUtility offlineUtil;
    /**
     * The four handlers stay null until initHandler runs at the end of initControl. Bridge methods
     * and GetArtCnt post to them, so the page must not call into the bridge before initControl has
     * finished with a non-null context.
     */
    public Handler handlerCopy = null;
    public Handler handlerGONE = null;
    public Handler handlerShowImage = null;
    public Handler handlerArt = null;
    private Handler handlerScrolled = null;
    /**
     * After ReleaseArtUtilMemeory sets this, UploadArticleImage starts no more image caching; the
     * value is also handed to offlineUtil.
     */
    public boolean stopThread = false;
    public boolean hasLoadUrl = false;
    private String cntPath = "";
    private String page = "";
    private int showReport = 0;
    private String downimagepaths = "";

    /**
     * Parallel arrays rebuilt by each UploadArticleImage call from the comma-separated image list.
     * path and replace start with the same entries, imgDownState has one slot per entry, and all
     * three go to CacheArictleCnt. They stay null when the list is empty.
     */
    public String[] path = null;
    public String[] imgDownState = null;
    public String[] replace = null;

    int progressW = 0;
    public boolean FirstLoadFinished = false;

    /**
     * Set by ReleaseArtUtilMemeory. While true, the handlers skip loading scripts into the WebView
     * and only hide the loading overlay.
     */
    public boolean IsMemoryReleased = false;
    /**
     * False only while the background image caching started by UploadArticleImage runs; it is set
     * back to true when that task ends, including when it throws.
     */
    public boolean ImageDownFinished = true;
    /**
     * iType and strReturn hold the outcome of GetDocumentInfo, and handlerArt message 5 injects
     * both into the page. iType 1 means a "document" string longer than five characters arrived; 2
     * covers every other outcome.
     */
    int iType = 0;
    String strReturn = "-1";

    private boolean hasArt = false;
    private HighLight highLightshowBubbleOfUserPhoto = null;

    public String artcnt = "";
    /**
     * Serialized for the page by getArtlist, which returns "[]" while this is null.
     */
    JSONArray array = null;
    /**
     * Set by LoadingArtCotentByEdit so the next GetArtCnt skips the cached file and shows server
     * content. GetArtCnt resets it to false right after checking it, so the skip applies to one
     * load only.
     */
    boolean IsLoadArt = false;
    CacheArtContentModel cacheArtContentModel;
    private CacheArtContentModel articleModel;

    /**
     * Only captures the launching intent; views, context and handlers are bound later by
     * initControl.
     */
    public CirclesArtUtil(Activity activity){
        itent = activity.getIntent();
    }

    public static void SetContextValue(Activity activity){
        contextArticle = activity;
    }

    /**
     * Binds views, click listeners, the WebViewClient and the JavaScript bridge, then creates the
     * handlers and applies the theme. All of this happens only when contextArticle is non-null.
     * Any exception is printed and swallowed, leaving later steps undone.
     */
    public void initControl(View view){
        try {
            viewItem = view;
            // The launching intent must carry a "page" extra. Without it toLowerCase throws, the
            // outer catch swallows it, and no view is bound.
            page = itent.getStringExtra("page").toLowerCase();
            context = contextArticle;
            if (context != null)
            {
                offlineUtil = new CirOffLineUtility(context);
                offlineUtil.SetPageValue("circlesart");
                myWebViewArt = view.findViewById(R.id.webviewArt);
                myWebViewArt.SetWebViewSelectText(true);
                myWebViewArt.setFocusableInTouchMode(false);
                myWebViewArt.setFocusable(false);
                scrollViewartweb = view.findViewById(R.id.scrollViewartweb);
                btn_copy = view.findViewById(R.id.btn_copy);
                txt_refresh = view.findViewById(R.id.txt_refresh);
                txt_username = view.findViewById(R.id.txt_username);
                txt_savedate = view.findViewById(R.id.txt_savedate);
                txt_arttit = view.findViewById(R.id.txt_arttit);
                txt_permission = view.findViewById(R.id.txt_permission);
                txt_no = view.findViewById(R.id.txt_no);
                txt_text1 = view.findViewById(R.id.txt_text1);
                iv_userphoto = view.findViewById(R.id.iv_userphoto);
                iv_permission = view.findViewById(R.id.iv_permission);
                txt_readnum = view.findViewById(R.id.txt_readnum);
                listItem = new ArrayList<MyLibraryListContentInfo>();

                layout_rel_userinfo = view.findViewById(R.id.layout_rel_userinfo);
                layout_rel_userinfo_click = view.findViewById(R.id.layout_rel_userinfo_click);
                layout_rel_userinfo_line = view.findViewById(R.id.layout_rel_userinfo_line);

                // The "not found" text starts hidden; only handlerArt message 3 shows it.
                txt_no.setVisibility(View.GONE);
                // Refresh hides the article, shows the activity's loading overlay and asks the
                // page script to run loaded() again. The same steps are used by
                // LoadingArtCotentByEdit.
                txt_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollViewartweb.setVisibility(View.INVISIBLE);
                        ((ActivityBase)context).layout_rel_loading.setVisibility(View.VISIBLE);
                        myWebViewArt.loadUrl("javascript:loaded();");
                    }
                });

                // Hides the menus and the copy button through handlerGONE, then selects and copies
                // the WebView text.
                btn_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handlerGONE.sendEmptyMessage(1);
                        myWebViewArt.selectAndCopyText(myWebViewArt);
                    }
                });
                // Header tap picks a destination in this order. Role "4" opens the group info page
                // for visitors. Otherwise isRecommend "3" opens the group card. Otherwise, when
                // the current user wrote the article, the user's own data page opens; if not, the
                // author's home page opens.
                layout_rel_userinfo_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CirclesArt)context).role.equals("4")) {
                            Intent itent = new Intent();
                            itent.putExtra("groupid", ((CirclesArt)context).groupID);
                            itent.setClass(context, CirclesInfoByTourist.class);
                            context.startActivity(itent);
                            ((Activity) context).overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        }else {
                            if (((CirclesArt)context).isRecommend.equals("3")) {
                                Intent itent = new Intent();
                                itent.putExtra("groupid", ((CirclesArt)context).groupID);
                                itent.setClass(context, CirclesCard.class);
                                context.startActivity(itent);
                                ((Activity) context).overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            } else {
                                if (((CirclesArt)context).userID.equals(currArtUserID)) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, UserData.class);
                                    context.startActivity(intent);
                                } else {
                                    Intent itent = new Intent();
                                    itent.putExtra("page", "cirart");
                                    itent.putExtra("userID", currArtUserID);
                                    itent.setClass(context, HomePage.class);
                                    context.startActivity(itent);
                                }
                                ((Activity) context).overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                        }
                    }
                });
                // Every link the page tries to follow opens in BrowserActivity instead, with the
                // group id attached. Returning true stops the WebView from navigating away from
                // the article.
                myWebViewArt.setWebViewClient(new WebViewClient() {
                    // 页面内的链接交给浏览器页面打开
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("page", "circleart");
                        intent.putExtra("groupid", ((CirclesArt)context).groupID);
                        context.startActivity(intent);
                        return true;
                    }
                });

                // Bridge object reachable from page scripts as AliansBridge. WebView calls these
                // methods on a background thread, which is why the UI work goes through the
                // handlers or starts activities.
                myWebViewArt.addJavascriptInterface(new CommChange() {
                    @JavascriptInterface
                    public String getValueByKey(String key){
                        // Only keys listed in ArticleJsBridge.PAGE_SETTING_KEYS are read from the
                        // activity's stored settings. Any other key, or a missing value, yields ""
                        // rather than null.
                        String value = ArticleJsBridge.PAGE_SETTING_KEYS.contains(key) ? ((ActivityBase)context).sh.ReadItem(key) : null;
                        if (value == null)
                        {
                            value = "";
                        }
                        return value;
                    }
                    //是否有网络
                    public boolean isConnection(){
                        return NetworkManager.isConnection();
                    }
                    //获取网络类型
                    public String GetConnectionType()
                    {
                        String type = "";
                        try {
                            type = NetworkManager.getActiveConnectionInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return type;
                    }
                    @JavascriptInterface
                    public String getCnt(){
                        // Returns the activity's artCntResult with expression codes turned into
                        // image HTML by FaceConversionUtil.
                        return FaceConversionUtil.getInstace().getExpressionImageHTML(((CirclesArt)context).artCntResult);
                    }

                    public String getArtlist()
                    {
                        // Gives the page the article list as a JSON array string, or "[]" while
                        // array is null.
                        return array == null ? "[]" : array.toString();
                    }

                    public String getImagePath()
                    {
                        return ((CirclesArt)context).imagePath;
                    }

                    @JavascriptInterface
                    public void ToHandlerArt(){
                        // Message 2 fills the header, the edit/delete menu and the read count.
                        // This bridge call is the only place in the class that sends it.
                        handlerArt.sendEmptyMessage(2);
                    }

                    @JavascriptInterface
                    public void ShowDocumentInfo(){
                        // Message 5 pushes the document state from GetDocumentInfo into the page.
                        handlerArt.sendEmptyMessage(5);
                    }

                    // 加载页面
                    @JavascriptInterface
                    public void JS_GetArtCnt(String w)
                    {
                        // The width-like value w is passed unchanged into the "w" parameter of the
                        // article request.
                        GetArtCnt(w);//加载内容
                    }
                    @JavascriptInterface
                    public void PageToComm(){
                        // Opens the comment page, passing the author id, this util's name and
                        // artID so the comment screen can refer back to this article.
                        Intent itent = new Intent();
                        itent.putExtra("page", ((CirclesArt)context).page);
                        itent.putExtra("fromArtUserID", currArtUserID);
                        itent.putExtra("artutilname", circlesArtUtilName);
                        itent.putExtra("artID", artID);
                        itent.putExtra("frompage", "circlesart");
                        itent.setClass(context, ArtCommentActivity.class);
                        context.startActivity(itent);
                        ((Activity) context).overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    }

                    @JavascriptInterface
                    public void ToCirArt(long aid) {
                        // Opens another CirclesArt for article aid. The long is turned into a
                        // string for both the artID and itemid extras, and the current user, role
                        // and group are carried over.
                        Intent itent = new Intent();
                        itent.putExtra("page", "chatmany");
                        itent.putExtra("artID", aid +"");
                        itent.putExtra("itemid", aid +"");
                        itent.putExtra("userID", ((CirclesArt)context).userID);
                        itent.putExtra("role", ((CirclesArt)context).role);
                        itent.putExtra("groupid", ((CirclesArt)context).groupID);
                        itent.putExtra("fatherActivityName", ((CirclesArt)context).ActivityName);
                        itent.putExtra("groupvisible", ((CirclesArt)context).groupvisible);
                        itent.putExtra("groupvisible", ((CirclesArt)context).categoryID);
                        itent.setClass(context, CirclesArt.class);
                        context.startActivity(itent);
                    }

                    public void ShowToast(String s)
                    {
                        // Routed through handlerShowImage code 0 so the toast is shown on the
                        // handler's thread for 3000 ms.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = s;
                        handlerShowImage.sendMessage(msg);
                    }

                    @JavascriptInterface
                    public void ShowDocumentPage(String strDocInfo)
                    {
                        // An empty document description is ignored; a non-empty one opens
                        // ShowDocument with it as "DocInfo".
                        if(strDocInfo.equals("") == false)
                        {
                            Intent Intentdocument = new Intent();
                            Intentdocument.putExtra("DocInfo", strDocInfo);//传值
                            Intentdocument.setClass(context, ShowDocument.class);
                            context.startActivity(Intentdocument);
                        }
                    }
                    //统计文章评论点击
                    @JavascriptInterface
                    public void UMENG_Comment()
                    {
                        MobclickAgent.onEvent(context, "art_comment_click");
                    }

                    @JavascriptInterface
                    public void ShowBigImage(String bigImageSrc, String position) // 从js调用查看大图方法
                    {
                        // downimagepaths holds the server image list until image caching returns
                        // local replacement paths. The viewer gets whichever list is current, plus
                        // the activity's big-image list and the tapped position.
                        Intent itent = new Intent();
                        itent.putExtra("currImagePath", bigImageSrc);
                        itent.putExtra("currImagePosition", position);
                        itent.putExtra("bigImagePathes", ((CirclesArt) context).bigImagePath);
                        itent.putExtra("imagePathes", downimagepaths);
                        itent.setClass(context, PhtotoViewListPage.class);
                        context.startActivity(itent);
                    }
                    public boolean check() {
                        // Walks every installed package and reports whether one has exactly this
                        // package name.
                        List<PackageInfo> infoList = ((Activity) context).getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
                        for (PackageInfo info : infoList) {
                            if ("com.adobe.flashplayer".equals(info.packageName)) return true;
                        }
                        return false;
                    }

                    public void PlayFlash(String flashSrc) // 从js调用flash方法
                    {
                        Intent itent = new Intent();
                        itent.putExtra("flashSrc", flashSrc);
                        itent.setClass(context, PlayFlash.class);
                        context.startActivity(itent);
                    }

                    //获取系统当前SDK版本
                    public int GetBuildVERSIONSDKINT()
                    {
                        // Reports 0 only if reading SDK_INT throws.
                        int versionInt=0;
                        try {
                            versionInt=android.os.Build.VERSION.SDK_INT;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MLog.i("GetBuildVERSIONSDKINT", "Build.VERSION.SDK_INT:"+versionInt);
                        return versionInt;
                    }

                    // 根据当前机型判断flash版本并下载
                    public void DownLoadFlashPlayer (){
                        try {
                            MLog.i("Build.VERSION.SDK_INT", "Build.VERSION.SDK_INT:"+ android.os.Build.VERSION.SDK_INT);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url;
                            // API level 14 and above gets one fixed download address and older
                            // systems get the other. The address is opened with ACTION_VIEW, and
                            // any failure, such as no app to handle it, is printed and ignored.
                            if (android.os.Build.VERSION.SDK_INT >= 14) {
                                content_url = Uri.parse("http://files.site.example/AdobeFlashPlayer11.1.apk");
                            }else {
                                content_url = Uri.parse("http://files.site.example/AdobeFlashPlayer10.3.apk");
                            }
                            intent.setData(content_url);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Delays the scroll restore in proportion to article length, so a longer page
                    // has more time to lay out before handlerScrolled scrolls to the saved offset.
                    // With no saved position, or "0,0", the delay is 0 and the handler only
                    // reveals the content.
                    public void ScrollToPosition()
                    {
                        String scrolledxy = "";
                        int iDelayTime = 0;
                        scrolledxy = ((CirclesArt) context).cache.GetArticleScrollPosition(((CirclesArt) context).artID);
                        if (scrolledxy == null || scrolledxy.equals("") || scrolledxy.trim().equals("0,0"))
                        {
                            iDelayTime = 0;
                        }
                        else
                        {
                            // Tags are stripped before counting, so only visible text decides the
                            // delay.
                            String regex = "<[^>]*>";
                            Pattern p = Pattern.compile(regex);
                            Matcher m = p.matcher(((CirclesArt)context).artCntResult);
                            String strArtConNew = m.replaceAll("");
                            //当前页的总字数
                            int iArtContNewLength = strArtConNew.length();
                            // Example: 3,500 visible characters fall in the "< 5000" tier, giving
                            // 200 ms; 120,000 characters pass every tier and get 2500 ms.
                            if (iArtContNewLength < 2000)
                                iDelayTime = 100;
                            else if (iArtContNewLength < 5000)
                                iDelayTime = 200;
                            else if (iArtContNewLength < 10000)
                                iDelayTime = 400;
                            else if (iArtContNewLength < 20000)
                                iDelayTime = 800;
                            else if (iArtContNewLength < 40000)
                                iDelayTime = 1000;
                            else if (iArtContNewLength < 60000)
                                iDelayTime = 1200;
                            else if (iArtContNewLength < 100000)
                                iDelayTime = 1800;
                            else
                                iDelayTime = 2500;
                        }
                        handlerScrolled.sendEmptyMessageDelayed(1, iDelayTime);
                    }

                    public void scroll()
                    {
                        handlerScrolled.sendEmptyMessage(1);
                    }

                    public void UMENG_ShowBigImage()
                    {
                        MobclickAgent.onEvent(context, "art_img_click");
                    }

                    public void JSLOG(String log)
                    {
                        //JS输出日志
                        MLog.w("JSLOG", log);
                    }

                    // 1 when the article's author differs from the current user (set by
                    // GetArtCnt), otherwise 0, letting the page decide whether to offer reporting.
                    public int showReport(){
                        return showReport;
                    }

                    public void toReport(){
                        // Report type 1 with this article as content, its author, and the group
                        // and task ids taken from the activity.
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("contentid", artID);
                        intent.putExtra("byuserid", currArtUserID);
                        intent.putExtra("groupid", ((CirclesArt)context).groupID);
                        intent.putExtra("taskid", ((CirclesArt)context).categoryID);
                        context.startActivity(intent);
                    }
                }, "AliansBridge");

                // Any touch on the article hides the activity's menu layout. Returning false lets
                // the scroll view still scroll.
                scrollViewartweb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((CirclesArt)context).HidRelativeLayout();
                        ((CirclesArt)context).WriteShowSCMenuValue(true);
                        return false;
                    }
                });
                // The handlers are created here, after every view they use has been bound above.
                initHandler();
                // The article stays hidden until handlerScrolled restores the scroll position and
                // makes it visible.
                scrollViewartweb.setVisibility(View.INVISIBLE);
                SetResourceByIsNightMode();
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Caches the current article's images and content through offlineUtil on a pool thread, using
     * the upload_* fields that GetArtCnt has just filled.
     */
    public void UploadArticleImage()//下载并缓存文章图片
    {
        path = null;
        imgDownState = null;
        replace = null;
        // Example: "a.jpg,b.jpg" gives path and replace of length 2 and two empty state slots. An
        // empty or null list leaves all three arrays null.
        if(upload_ImagePath != null && !upload_ImagePath.equals(""))
        {
            path = upload_ImagePath.split(",");
            replace = upload_ImagePath.split(",");
            imgDownState = new String[path.length];
        }
        if(!stopThread)
        {
            MyApplication.executeInThreadPool(new Runnable(){
                public void run(){
                    try
                    {
                        boolean imageIsDownLoad = false;
                        // Images are downloaded only on a WIFI connection (compared
                        // case-insensitively) or when the activity's WifiDownArtImage is "-1".
                        // Otherwise imageIsDownLoad stays false and only the content is passed on.
                        if(((NetworkManager.getActiveConnectionInfo()).toUpperCase()).equals("WIFI") || ((CirclesArt)context).WifiDownArtImage.equals("-1"))
                       {
                            imageIsDownLoad  = true;
                       }
                        ImageDownFinished = false;
                        // result[0] is the content with image addresses replaced and result[1] the
                        // replaced image path list. Both are read as strings and checked for
                        // emptiness below.
                        String[] result = offlineUtil.CacheArictleCnt(CacheUtility.CACHETYPE_LOCAL, ((CirclesArt)context).iThreadNum, path, replace, imgDownState, upload_Cnt,cntPath,imageIsDownLoad,artID,circlesArtUtilName,fromurl);
                        String newCnt = result[0].toString();//替换后的内容
                        String replaceImagepath = result[1].toString();//图片替换后的地址
                        // A non-empty replacement list becomes the list ShowBigImage hands to the
                        // image viewer.
                        if(!replaceImagepath.equals(""))
                        {
                            downimagepaths = replaceImagepath;
                        }
                        // Only non-empty replaced content updates the stored image paths and adds
                        // its character count to the local cache size.
                        if(newCnt != null && !newCnt.equals(""))
                        {
                            try
                            {
                                ((CirclesArt)context).cache.UpateMyGroupArtImagePath(((CirclesArt)context).groupID, artID, replaceImagepath);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            CacheUtility.AddCacheSize(newCnt.length(), CacheUtility.CACHETYPE_LOCAL);
                        }
                        ImageDownFinished = true;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        ImageDownFinished = true;
                    }
                }
            });
        }
    }

    /**
     * Applies the saved "artthemindex" theme through SetThemeByUtil; failures, such as a context
     * that is not an ActivityBase, are printed and ignored.
     */
    public void SetResourceByIsNightMode()
    {
        try
        {
            String artthemindex = ((ActivityBase) context).sh.ReadItem("artthemindex");
            SetThemeByUtil(artthemindex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears listItem, shows the loading state, then loads the article on a pool thread. Outcomes
     * go to handlerArt: 1 after success, 3 for "-1"/"-2" content, -1000 for offline with nothing
     * cached, and -2000 for a server error code or any exception.
     */
    private void GetArtCnt(String w)
    {
        try
        {
            if(listItem != null) listItem.clear();
            handlerArt.sendEmptyMessage(100);
            MyApplication.executeInThreadPool(new Runnable(){
                public void run(){
                    try
                    {
                        String cnt = "";
                        String aInf = "";
                        // The cached file is read first, so offline viewing can fall back to it.
                        // After an edit, IsLoadArt skips this one read.
                        if(!IsLoadArt)
                            cnt = getCacheCnt();
                        IsLoadArt = false;
                        JSONObject infoObject = null;
                        if(NetworkManager.isConnection()){
                            // The local file path for this article's content; it is later passed
                            // to offlineUtil when images are cached.
                            cntPath = LocalStorageUtil.getPath(artID, CacheUtility.CACHETYPE_LOCAL, 0,artID);
                            String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&requestType=offline&op=gac&aid="+ artID + "&p=1&w="+w+"&groupid="+ ((CirclesArt)context).groupID + "&taskid=" + ((CirclesArt)context).categoryID;
                            // Chat articles add "ischat=1"; a quoted chat article also passes the
                            // quoting item's "id" extra as chatartid.
                            if (((CirclesArt)context).ischat) {
                                url = url + "&ischat=1";
                                if (((CirclesArt)context).isquote) {
                                    url += "&chatartid=" + ((CirclesArt)context).getIntent().getStringExtra("id");
                                }
                            }
                            String data = RequestServerUtil.GetDataString(url, true);
                            MLog.i("学习圈文章",data);
                            // "-2000" is the request helper's error result. It stops the load here
                            // and leaves the refresh prompt for the user.
                            if(data.equals("-2000"))
                            {
                                handlerArt.sendEmptyMessage(Integer.parseInt("-2000"));
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject cntObject = jsonObject.getJSONObject("aCnt");
                            cnt = cntObject.getString("Cnt");
                            // "-1" and "-2" are content codes with no article info, so aInf is
                            // only parsed for real content. Those two codes reach message 3 below
                            // with infoObject still null.
                            if(!cnt.equals("-1") && !cnt.equals("-2"))
                            {
                                aInf = jsonObject.getString("aInf");
                                MLog.i("aInf网络",aInf);
                                infoObject = new JSONObject(aInf);
                                // The content, info and image list are kept in upload_* fields
                                // because UploadArticleImage reads them from its own pool task.
                                fromurl = infoObject.getString("FromUrl");
                                upload_Cnt = cnt;
                                upload_AInf = aInf;
                                upload_ImagePath = cntObject.getString("imagePath"); //保存本次ImagePath用于离线下载
                                downimagepaths = upload_ImagePath;
                                ((CirclesArt)context).artReplaceImagepath = upload_ImagePath;
                                ((CirclesArt)context).imagePath= cntObject.getString("imagePath");
                                ((CirclesArt)context).bigImagePath= cntObject.getString("BigImagePath");
                                ((CirclesArt)context).rcount = infoObject.getString("RefNum");
                                ((CirclesArt)context).sh.WriteItem("RefCommentNumber" + artID, infoObject.getString("RefNum"));
                                // The content file is written before the cache row is updated with
                                // its path, so getCacheCnt can find it on a later offline open.
                                LocalStorageUtil.print(cnt, cntPath);//保存文件
                                ((CirclesArt)context).cache.UpateMyGroupArtInfo(((CirclesArt)context).groupID, artID, cntPath, ((CirclesArt)context).imagePath, ((CirclesArt)context).bigImagePath, aInf);//更新缓存中存在的路径
                                // Marks the article as read in the open list if one exists,
                                // otherwise in the activity's own util.
                                CirclesArtList cList = CirclesArtList.getCurrInstance();
                                if (cList != null)
                                    cList.arrayIsread.add(artID);
                                else if (((CirclesArt)context).util != null) {
                                    ((CirclesArt)context).util.arrayIsread.add(artID);
                                }
                                UploadArticleImage();
                             }
                        }else{
                                // Offline with no cached file: there is nothing to show, so
                                // message -1000 brings up the refresh prompt.
                                if(cnt.equals("")) {
                                    handlerArt.sendEmptyMessage(-1000);
                                    return;
                                }
                                if(!cnt.equals("-1") && !cnt.equals("-2"))
                                {
                                    // Offline info comes from the cached row saved by an earlier
                                    // online load, so every field read below must already be
                                    // stored there.
                                    aInf = ((CirclesArt)context).cache.getGroupArtAInf(((CirclesArt)context).groupID,artID);
                                    MLog.i("aInf缓存",aInf);
                                    infoObject = new JSONObject(aInf);
                                    fromurl = infoObject.getString("FromUrl");
                                    upload_Cnt = cnt;
                                    upload_AInf = aInf;
                                    upload_ImagePath = infoObject.getString("imagePath"); //保存本次ImagePath用于离线下载
                                    downimagepaths = upload_ImagePath;
                                    ((CirclesArt)context).artReplaceImagepath = upload_ImagePath;
                                    ((CirclesArt)context).imagePath= infoObject.getString("imagePath");
                                    ((CirclesArt)context).bigImagePath= infoObject.getString("BigImagePath");
                                    ((CirclesArt)context).rcount = infoObject.getString("RefNum");
                                    ((CirclesArt)context).sh.WriteItem("RefCommentNumber" + artID, infoObject.getString("RefNum"));
                                    GetRefCount();
                                }
                            }
                        ((CirclesArt)context).artCntResult = cnt;
                        artcnt = cnt;
                        if(cnt.equals("-1") || cnt.equals("-2")){
                                handlerArt.sendEmptyMessage(3);
                        } else {
                                // Copies the article info into this class and the activity before
                                // message 1. The header built later by message 2 reads these
                                // fields.
                                currArtUserID = infoObject.getString("SaverUserid");
                                userphoto = infoObject.getString("SUH");
                                ((CirclesArt)context).groupphoto = infoObject.getString("groupphoto");
                                readnum = infoObject.getInt("readnum");
                                ((CirclesArt)context).currArtUserID = currArtUserID;
                                ((CirclesArt)context).artAinfResult = aInf;
                                ((CirclesArt)context).permission = infoObject.getString("Permission");//0公开，1学习圈
                                ((CirclesArt)context).articleType = infoObject.getString("ArtType");
                                ((CirclesArt)context).userName = infoObject.getString("SNName");
                                ((CirclesArt)context).saveDate = infoObject.getString("SD");
                                ((CirclesArt)context).saverNum = infoObject.getString("SNum");
                                ((CirclesArt)context).artUrl = infoObject.getString("ArtUrl");
                                ((CirclesArt)context).groupID = infoObject.getString("GroupID");
                                ((CirclesArt)context).groupName = infoObject.getString("GroupName");
                                isRecommend = infoObject.getString("IsRecommend");
                                ((CirclesArt)context).isRecommend = isRecommend;
                                artattr = infoObject.getString("Artattr");
                                ((CirclesArt)context).artattr = artattr;
                                ((CirclesArt)context).categoryID = infoObject.getString("CategoryID");
                                ((CirclesArt)context).categoryName = infoObject.getString("CategoryName");
                                ((CirclesArt)context).artTit = StringUtil.unescape(infoObject.getString("Tit"));
                                ((CirclesArt)context).handlerRef.sendEmptyMessage(2);
                                // "-100" content marks a document article; its document state is
                                // fetched synchronously on this pool thread before message 1 is
                                // sent.
                                if(cnt.equals("-100"))
                                    GetDocumentInfo();

                                // Anyone but the author may report the article, so showReport
                                // becomes 1 for them.
                                if(!currArtUserID.equals(((CirclesArt)context).userID))
                                    showReport = 1;

                                // Message 1 runs showartcnt with the comment count, which lets the
                                // page start rendering.
                                handlerArt.sendEmptyMessage(1);
                            }
                        }catch (Exception e) {
                                e.printStackTrace();
                                handlerArt.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }
             });
        }catch (Exception e) {
            e.printStackTrace();
            handlerArt.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * Runs on the caller's thread and performs a network request, so it is only called from
     * GetArtCnt's pool task. Every path sets iType: offline, an error code or an exception all
     * give 2.
     */
    private void GetDocumentInfo(){
        if(NetworkManager.isConnection())
        {
            try {
                strReturn = RequestServerUtil.GetDataString("/Ajax/Document.ashx?" + CommClass.urlparam + "&aid=" + artID, true);
                MLog.i("获取文档信息",strReturn);
                if(!strReturn.equals("-2000"))
                {
                    // A response containing "(" has every parenthesis removed before JSON parsing,
                    // which unwraps a reply sent as (...).
                    if(strReturn.contains("("))
                    {
                        strReturn = strReturn.replace("(", "").replace(")", "");
                    }
                    strReturn = (new JSONObject(strReturn)).getString("document");
                    // Example: a document string of "abc" (length 3) gives iType 2; any string of
                    // six or more characters gives 1.
                    if(strReturn.length() > 5)
                        iType = 1;
                    else
                        iType = 2;
                }
                else
                {
                    iType = 2;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                iType = 2;
            }
        }
        else
        {
            iType = 2;
        }
    }

    /**
     * Looks up the saved content file for this group and article. An empty path, a missing file or
     * any error returns "", which GetArtCnt treats as no cache.
     */
    public String getCacheCnt(){
        String artCnt = "";
        try{
            String filePath = ((CirclesArt)context).cache.GetMyGroupArtHtml(((CirclesArt)context).groupID, artID);
            if (!filePath.equals(""))
            {
                File file = new File(filePath);
                if(file.exists())
                    artCnt = LocalStorageUtil.ReadTxtFile(file);
            }
        }catch (Exception e) {
            artCnt = "";
            e.printStackTrace();
        }
        return  artCnt;
    }

    /**
     * Refreshes the stored comment count on a pool thread when connected and keeps the
     * "RefCommentNumber" preference in step. An error response leaves both unchanged.
     */
    private void GetRefCount() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        String json = RequestServerUtil.GetDataString("/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcrnm&aid=" + artID, true);
                        MLog.i("获取评论数", json);
                        if (!json.equals("-2000")) {
                            JSONObject jRefnum = new JSONObject(json);
                            String refnum = jRefnum.getString("rcount");
                            ((CirclesArt)context).rcount = refnum;
                            ((CirclesArt)context).sh.WriteItem("RefCommentNumber" + artID, ((CirclesArt)context).rcount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Used after the article was edited: sets IsLoadArt so the reload ignores the old cached file,
     * shows the loading state and asks the page to run loaded() again.
     */
    public void LoadingArtCotentByEdit()//从修改界面返回数据刷新
    {
        try
        {
            IsLoadArt = true;
            scrollViewartweb.setVisibility(View.INVISIBLE);
            ((ActivityBase)context).layout_rel_loading.setVisibility(View.VISIBLE);
            myWebViewArt.loadUrl("javascript:loaded();");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetPageFocusable(){

    }
    /**
     * Tears down the WebView and views. When hasLoadUrl is set, it first stores the scroll offset
     * as "x,y" so handlerScrolled can restore it next time. It opens the activity's database
     * helper if none is held yet.
     */
    public void ReleaseArtUtilMemeory() {
        try {
            if(myWebViewArt != null)
            {
                if(context != null)
                {
                    if(((CirclesArt)context).cache == null)
                    {
                        ((CirclesArt)context).cache = SQLiteCacheStatic.GetSQLiteHelper();
                    }
                    if(hasLoadUrl)
                        ((CirclesArt)context).cache.InsertArticleScrollPosition(artID, scrollViewartweb.getScrollX() + "," + scrollViewartweb.getScrollY());
                }
                // Loading about:blank drops the article page; the WebView itself is not destroyed
                // here.
                if(myWebViewArt != null)
                    myWebViewArt.loadUrl("about:blank");
                if(myWebViewArt != null)
                    myWebViewArt.destroyDrawingCache();
            }
            // Setting stopThread both blocks new image caching and passes the stop flag to
            // offlineUtil for work already running.
            if(offlineUtil!=null)
            {
                stopThread = true;
                offlineUtil.SetArtStopThreadValue(stopThread);
            }
            if(btn_copy != null)
                btn_copy.destroyDrawingCache();
            if(scrollViewartweb != null)
            {
                scrollViewartweb.removeAllViews();
                scrollViewartweb.destroyDrawingCache();
            }
            if(txt_arttit != null)
                txt_arttit.destroyDrawingCache();
            if(txt_username != null)
                txt_username.destroyDrawingCache();
            if(txt_savedate != null)
                txt_savedate.destroyDrawingCache();
            if(layout_rel_userinfo != null)
                layout_rel_userinfo.destroyDrawingCache();
            if(layout_rel_userinfo_click != null)
                layout_rel_userinfo_click.destroyDrawingCache();
            if(viewItem != null)
                viewItem.destroyDrawingCache();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs even if a step above throws, so the handlers always see the view as released
            // and stop loading scripts into it.
            hasLoadUrl = false;
            IsMemoryReleased = true;
        }
    }

    /**
     * Night mode ("1" on the activity) overrides the theme index. Otherwise index "0" through "6"
     * picks the page background, title, date and divider colors, while the user-name color is
     * fixed.
     */
    public void SetThemeByUtil(String index)
    {
        try
        {
            if(context != null)
            {
                if(((CirclesArt)context).IsNightMode.equals("1"))
                {
                    scrollViewartweb.setBackgroundColor(Color.parseColor("#2B2C30"));
                    ((CirclesArt)context).layout_frame.setBackgroundColor(Color.parseColor("#2B2C30"));
                    txt_arttit.setTextColor(Color.parseColor("#666666"));
                    layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#464648"));
                    txt_savedate.setTextColor(Color.parseColor("#666666"));
                    txt_username.setTextColor(0XFF097F3B);
                }
                else
                {
                    txt_username.setTextColor(0XFF0DAD51);
                    // Example: index "2" in day mode gives the "#EAE8F6" background with "#2B405D"
                    // title text. An index outside "0"–"6" changes only the user-name color.
                    if (index.equals("0")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        txt_arttit.setTextColor(Color.parseColor("#000000"));
                        txt_savedate.setTextColor(Color.parseColor("#999999"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                    } else if (index.equals("6")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#EF848B"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#EF848B"));
                        txt_arttit.setTextColor(Color.parseColor("#F6E4E6"));
                        txt_savedate.setTextColor(Color.parseColor("#EEC1C4"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#f08e94"));
                    } else if (index.equals("5")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#F4D7DF"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#F4D7DF"));
                        txt_arttit.setTextColor(Color.parseColor("#B24961"));
                        txt_savedate.setTextColor(Color.parseColor("#C16B7F"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#edc9d2"));
                    } else if (index.equals("2")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#EAE8F6"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#EAE8F6"));
                        txt_arttit.setTextColor(Color.parseColor("#2B405D"));
                        txt_savedate.setTextColor(Color.parseColor("#707D81"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#D7D7E6"));
                    } else if (index.equals("1")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#C8E3CC"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC"));
                        txt_arttit.setTextColor(Color.parseColor("#445045"));
                        txt_savedate.setTextColor(Color.parseColor("#657667"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                    } else if (index.equals("3")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#DAE4ED"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#DAE4ED"));
                        txt_arttit.setTextColor(Color.parseColor("#2B405D"));
                        txt_savedate.setTextColor(Color.parseColor("#596C83"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#c8d3de"));
                    } else if (index.equals("4")) {
                        scrollViewartweb.setBackgroundColor(Color.parseColor("#CCC5B5"));
                        ((CirclesArt) context).layout_frame.setBackgroundColor(Color.parseColor("#CCC5B5"));
                        txt_arttit.setTextColor(Color.parseColor("#010101"));
                        txt_savedate.setTextColor(Color.parseColor("#657667"));
                        layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#b7b1a3"));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header and control views bound in initControl; they stay null if initControl found no
     * context.
     */
    CircleImageView iv_userphoto;
    TextView txt_text1;
    TextView txt_username;
    TextView txt_savedate;
    TextView txt_arttit;
    TextView txt_permission;
    TextView iv_permission;
    TextView txt_readnum;
    RelativeLayout layout_rel_userinfo;
    RelativeLayout layout_rel_userinfo_click;
    RelativeLayout layout_rel_userinfo_line;

    TextView txt_refresh;
    ScrollView scrollViewartweb;
    Button btn_copy;
    TextView txt_no;

    /**
     * Content, info JSON and comma-separated image list from the latest successful load, kept for
     * UploadArticleImage.
     */
    String upload_Cnt ;
    String upload_ImagePath;
    String upload_AInf;

    /**
     * Author photo, read count and recommendation fields from the latest load, used by handlerArt
     * message 2 to build the header.
     */
    public String userphoto;
    private String fromurl;
    public int readnum;
    public String artattr;
    public String isRecommend;

    /**
     * Creates all handlers with the no-argument Handler constructor, so each is bound to the
     * looper of the thread running initControl.
     */
    private void initHandler(){
        handlerArt = new Handler(){
            public void handleMessage(Message msg){
                BufferedInputStream bis = null;
                InputStream is = null;
                // Every handlerArt message hides the refresh prompt first; only the error cases
                // below show it again.
                txt_refresh.setVisibility(View.GONE);
                try{
                    switch (msg.what)
                    {
                        // Calls showartcnt with the comment count only while the view is not
                        // released and the WebView exists.
                        case 1:
                            if (!IsMemoryReleased)
                            {
                                if(myWebViewArt != null)
                                    myWebViewArt.loadUrl("javascript:showartcnt("+ ((CirclesArt)context).rcount +");");
                            }
                            break;
                        case 2:
                            if(!IsMemoryReleased)
                            {
                                // For content "-1" only the loading overlay is hidden. Any other
                                // content fills the header from the fields set by GetArtCnt.
                                if (((CirclesArt)context).artCntResult.equals("-1"))
                                {
                                    ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar
                                    if (viewIndex == 0)
                                        FirstLoadFinished = true;
                                }
                                else
                                {
                                    // Role "4" always shows the group photo and name with no
                                    // label. Otherwise isRecommend picks the display: "1" share,
                                    // "2" share with addition, "3" written by the group (group
                                    // photo and name), "0" no label. Any other value leaves the
                                    // header unchanged.
                                    if(((CirclesArt)context).role.equals("4")){
                                        if (!TextUtils.isEmpty(((CirclesArt)context).groupphoto)) {
                                            ImageLoader.getInstance().displayImage(((CirclesArt)context).groupphoto, iv_userphoto, ImageUtil.userHeadOptions);
                                        }else{
                                            iv_userphoto.setImageResource(R.drawable.touxiang);
                                        }
                                        txt_text1.setVisibility(View.GONE);
                                        txt_username.setText(((CirclesArt)context).groupName);
                                    }else{
                                        if(((CirclesArt)context).isRecommend.equals("1")){
                                            if (!TextUtils.isEmpty(userphoto)) {
                                                ImageLoader.getInstance().displayImage(userphoto, iv_userphoto, ImageUtil.userHeadOptions);
                                            }else{
                                                iv_userphoto.setImageResource(R.drawable.touxiang);
                                            }
                                            txt_text1.setText("分享");
                                            txt_username.setText(((CirclesArt)context).userName);
                                        } else if(((CirclesArt)context).isRecommend.equals("2")){
                                            if (!TextUtils.isEmpty(userphoto)) {
                                                ImageLoader.getInstance().displayImage(userphoto, iv_userphoto, ImageUtil.userHeadOptions);
                                            }else{
                                                iv_userphoto.setImageResource(R.drawable.touxiang);
                                            }
                                            txt_text1.setText("分享附加");
                                            txt_username.setText(((CirclesArt)context).userName);
                                        }else if(((CirclesArt)context).isRecommend.equals("3")){
                                            if (!TextUtils.isEmpty(((CirclesArt)context).groupphoto)) {
                                                ImageLoader.getInstance().displayImage(((CirclesArt)context).groupphoto, iv_userphoto, ImageUtil.userHeadOptions);
                                            }else{
                                                iv_userphoto.setImageResource(R.drawable.touxiang);
                                            }
                                            txt_text1.setText("撰写");
                                            txt_username.setText(((CirclesArt)context).groupName);
                                        }else if(((CirclesArt)context).isRecommend.equals("0")){
                                            if (!TextUtils.isEmpty(userphoto)) {
                                                ImageLoader.getInstance().displayImage(userphoto, iv_userphoto, ImageUtil.userHeadOptions);
                                            }else{
                                                iv_userphoto.setImageResource(R.drawable.touxiang);
                                            }
                                            txt_text1.setText("");
                                            txt_username.setText(((CirclesArt)context).userName);
                                        }}

                                    // Permission "0" is shown as public with the icon hidden. The
                                    // introduction layout is hidden once "artshowlayoutsavenum"
                                    // has been stored, otherwise the activity sets it up.
                                    if(((CirclesArt)context).permission.equals("0")) {
                                        txt_permission.setText("公众公开");
                                        iv_permission.setVisibility(View.GONE);
                                        String artshowlayoutsavenum = ((ActivityBase) context).sh.ReadItem("artshowlayoutsavenum");
                                        if (artshowlayoutsavenum != null && !artshowlayoutsavenum.equals("")) {
                                            ((CirclesArt)context).layout_introducing_sc.setVisibility(View.GONE);
                                        } else {
                                            ((CirclesArt) context).SetIntroducLayoutParam();
                                        }
                                    }else {
                                        txt_permission.setText("学习圈公开");
                                        iv_permission.setVisibility(View.VISIBLE);
                                    }
                                    // saveDate is expected as epoch milliseconds and formatted
                                    // with sdf_ymd. Example: "0" gives the epoch date. Non-numeric
                                    // text lands in the catch and is shown as it is.
                                    if(!((CirclesArt)context).saveDate.equals("") && ((CirclesArt)context).saveDate !=null){
                                        try
                                        {
                                            long sdTime = Long.parseLong(((CirclesArt)context).saveDate);
                                            txt_savedate.setText(CommClass.sdf_ymd.format(sdTime));
                                        }
                                        catch (Exception e) {
                                            MLog.i("saveDate", ((CirclesArt)context).saveDate);
                                            e.printStackTrace();
                                            txt_savedate.setText(((CirclesArt)context).saveDate);
                                        }
                                    }
                                    txt_arttit.setText(StringUtil.unescape(((CirclesArt)context).artTit));
                                    ((CirclesArt)context).SetSaverNumValue(((CirclesArt)context).saverNum, false);
                                }

                                // The author, when not viewing a quote, always gets delete and
                                // gets edit only for isRecommend "3". Everyone else loses edit and
                                // gets delete only as the circle's creator.
                                if (currArtUserID.equals(((CirclesArt)context).userID) && !((CirclesArt)context).isquote)
                                {
                                    //设置编辑及删除菜单的显示项
                                    if(((CirclesArt)context).isRecommend.equals("3")){
                                        ((CirclesArt)context).relativeLayoutEditSet.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        ((CirclesArt)context).relativeLayoutEditSet.setVisibility(View.GONE);
                                    }
                                    ((CirclesArt)context).relativeLayoutDeleteSet.setVisibility(View.VISIBLE);
                                }else{
                                    ((CirclesArt)context).relativeLayoutEditSet.setVisibility(View.GONE);
                                    if(((CirclesArt)context).isCreater)
                                    {
                                        ((CirclesArt)context).relativeLayoutDeleteSet.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        ((CirclesArt)context).relativeLayoutDeleteSet.setVisibility(View.GONE);
                                    }
                                }

                                // Counts from 10,000 use integer division: 12,345 reads as "阅1万"
                                // and 9,999 as "阅9999".
                                if (readnum >= 10000){
                                    txt_readnum.setText("阅"+ readnum /10000 +"万");
                                }else{
                                    txt_readnum.setText("阅" + readnum);
                                }

                                ((CirclesArt)context).showBubbleOfSendFlower();
                            }
                            else
                            {
                                // On a released view the load still counts as finished so the
                                // first-page flag and the loading overlay do not hang.
                                if (viewIndex == 0)
                                    FirstLoadFinished = true;
                                ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar
                            }
                            break;
                        case 3:
                            if (!IsMemoryReleased)
                            {
                                // Message 3 picks its text from artCntResult: "-1" means the
                                // article no longer exists, "-2" means the content is empty.
                                // Either way the loading overlay is hidden.
                                if (((CirclesArt)context).artCntResult.equals("-1"))
                                {
                                    txt_no.setText("抱歉，该文章已经不存在");
                                }
                                else if (((CirclesArt)context).artCntResult.equals("-2"))
                                {
                                    txt_no.setText("文章内容为空");
                                }
                                txt_no.setVisibility(View.VISIBLE);
                                ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar
                                if (viewIndex == 0)
                                    FirstLoadFinished = true;
                            }
                            break;
                        case 5:
                            if (!IsMemoryReleased)
                            {
                                if(myWebViewArt != null)
                                    myWebViewArt.loadUrl("javascript:changeDocumentDiv(" + iType +",\"" + strReturn + "\");");
                            }
                            break;
                        case 100:
                            // Loading state for a new GetArtCnt: content hidden, overlay shown and
                            // the activity's buttons disabled until handlerScrolled enables them
                            // again.
                            scrollViewartweb.setVisibility(View.INVISIBLE);
                            ((ActivityBase)context).layout_rel_loading.setVisibility(View.VISIBLE);
                            ((CirclesArt)context).SetButtonEnable(false);
                            break;
                        // -2000, -100 and -1000 are handled the same way: the overlay is hidden
                        // and the refresh prompt shown so the user can retry.
                        case -2000:
                            ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar;
                            txt_refresh.setVisibility(View.VISIBLE);
                            break;
                        case -100:
                            ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar;
                            txt_refresh.setVisibility(View.VISIBLE);
                            break;
                        case -1000:
                            ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar;
                            txt_refresh.setVisibility(View.VISIBLE);
                            break;
                    }
                }catch (Exception e) {
                    ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);//隐藏progressbar;
                    e.printStackTrace();
                }finally{
                    try {
                        if(is != null)
                            is.close();
                        if(bis != null)
                            bis.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Reached after a delay from ScrollToPosition or straight away from scroll(). It restores
        // the saved offset, then reveals the article and re-enables the buttons.
        handlerScrolled = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            if(!IsMemoryReleased && context != null)
                            {
                                if(((CirclesArt)context).cache == null)
                                    ((CirclesArt)context).cache = SQLiteCacheStatic.GetSQLiteHelper();
                                String scrolledxy = ((CirclesArt)context).cache.GetArticleScrollPosition(((CirclesArt)context).artID);
                                // Example: a saved "0,1500" scrolls to y 1500. "0,0" or no value
                                // skips scrolling but still shows the content.
                                if(scrolledxy != null && !scrolledxy.equals("") &&  !scrolledxy.trim().equals("0,0"))
                                {
                                    int x = Integer.parseInt(scrolledxy.split(",")[0]);
                                    int y = Integer.parseInt(scrolledxy.split(",")[1]);
                                    MLog.i("scrolledxy", "scrolledxy:" + scrolledxy + "," + "x:" + x + "," + "y:" + y);
                                    scrollViewartweb.scrollTo(x, y);
                                }
                                scrollViewartweb.setVisibility(View.VISIBLE);

                                if(((ActivityBase)context).layout_rel_loading != null)
                                {
                                    ((ActivityBase)context).layout_rel_loading.setVisibility(View.GONE);
                                    if (viewIndex == 0)
                                        FirstLoadFinished = true;
                                }
                                ((CirclesArt)context).SetButtonEnable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        handlerCopy = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            // Puts the copy button in the center of its RelativeLayout at 160 by
                            // 70 pixels, then shows it.
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(160, 70);
                            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            param.addRule(RelativeLayout.CENTER_VERTICAL);
                            if(btn_copy != null)
                            {
                                btn_copy.setLayoutParams(param);
                                btn_copy.setPadding(4, 0, 4, 10);
                                btn_copy.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // Hides the activity's menu layout and, if it is showing, the copy button; used before
        // copying text.
        handlerGONE = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            ((CirclesArt)context).HidRelativeLayout();
                            ((CirclesArt)context).WriteShowSCMenuValue(true);
                            if(btn_copy != null && btn_copy.getVisibility() == View.VISIBLE)
                                btn_copy.setVisibility(View.GONE);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        handlerShowImage = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ((ActivityBase)context).ShowTiShi(msg.obj.toString(), 3000);
                        break;
                    case 1:
                        try
                        {
                            // Code 1 loads msg.obj into the WebView only when msg.arg1 equals the
                            // activity's numeric artID and the view is not released. A non-numeric
                            // artID throws and is caught, so nothing loads.
                            if(msg.arg1 == Integer.parseInt(((CirclesArt)context).artID) && !IsMemoryReleased)
                            {
                                if(myWebViewArt != null)
                                    myWebViewArt.loadUrl((String)msg.obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The bubble is allowed only while the header is visible and the stored
     * "Bubble_article_UserPhoto" flag is present and not "2". BubbleUtil still receives the call
     * with the decision.
     */
    public void showBubbleOfUserPhoto(){
        boolean bIsShowBubble = false;
        if(layout_rel_userinfo != null && layout_rel_userinfo.getVisibility() == View.VISIBLE){
            //如果已经显示头像
            String strTemp = ((ActivityBase)context).sh.ReadItem("Bubble_article_UserPhoto");
            if(strTemp != null && !strTemp.equals("2")){
                //可以显示气泡
                bIsShowBubble = true;
            }
        }

        MLog.d("cgbubble","进入显示文章页用户头像气泡");

        try{
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int iScreenWidth = wm.getDefaultDisplay().getWidth();
            String IsNightMode = ((ActivityBase)context).sh.ReadItem("IsNightMode");
            // A missing or empty night-mode setting counts as day mode "0", which picks the day
            // bubble layout.
            if (IsNightMode == null || IsNightMode.equals("")){
                IsNightMode = "0";
            }
            int iBubbleLayout = IsNightMode.equals("0")?R.layout.bubble_article_userphoto:R.layout.bubble_article_userphoto_1;
            // Any bubble still on screen is removed first, so at most one is shown from this
            // instance.
            if(highLightshowBubbleOfUserPhoto!=null){
                highLightshowBubbleOfUserPhoto.remove();
                highLightshowBubbleOfUserPhoto = null;
            }
            highLightshowBubbleOfUserPhoto = BubbleUtil.showBubbleLeftBottom(highLightshowBubbleOfUserPhoto, context, iScreenWidth, iv_userphoto, iBubbleLayout,
                    0, bIsShowBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble","关闭文章页用户头像气泡");
                            MLog.d("cgbubble","------------------------------------------------------");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble","不需要显示文章页用户头像气泡");
                            MLog.d("cgbubble","------------------------------------------------------");
                        }

                        @Override
                        public void dealAfterAppear() {
                            // Writing "2" after the bubble appears stops the check above from
                            // allowing it again.
                            MLog.d("cgbubble","显示完文章页用户头像气泡后修改sh值");
                            ((ActivityBase)context).sh.WriteItem("Bubble_article_UserPhoto", "2");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
