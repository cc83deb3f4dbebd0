/*
 * Takes queued links one at a time from the crawl queue, loads each in a WebView, injects an
 * extraction script and stores the article it reports, logging every step into a crawl log. A pool
 * thread in StartDownClipboard sets isDownloading and posts message 1 to the main-looper
 * handlerClipboard, which calls StartSave; StartSave configures the WebView and calls WebViewLoad.
 * onPageFinished then applies server-supplied URL rules (parent URL, rule 1 rewrite, rule 2 HTML
 * lookup) before AddJS injects the script. The script calls back through AndroidtoJs, and
 * PostMainContent1 saves the result and posts message 3 or 4. Clearing isDownloading on every end
 * path is what lets the polling thread take the next link, while two timer threads stop the wait
 * when a page or the script stalls.
 */
package com.obvetro.client.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.obvetro.client.R;
import com.obvetro.client.activity.InvisibleWebViewActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.CrawLoadParentUrlController;
import com.obvetro.client.controller.CrawLogController;
import com.obvetro.client.controller.CrawPushUpController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.CrawRuleOfIndexUrlController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CrawLingFinishModel;
import com.obvetro.client.model.CrawLingModel;
import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.model.CrawLogModel;
import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.RuleJoinUrlModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.service.NotificationService;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the per-link crawl state in instance fields, so only one link is processed at a time;
 * isDownloading is the gate that enforces this.
 */
public class WeiXinSaveClipboard {
	
	/**
	 * Recreated for each link in StartSave together with crawLogModel, into which every step
	 * appends a line of text.
	 */
	CrawLogController crawLogController;
	private CrawLogModel crawLogModel;
	/**
	 * Copied from the queue row; 0 means the link is only processed while the "OpenSaveWeixin"
	 * setting is on, and any other value is always processed (see GetDownStauts).
	 */
	private int SaveType;
	private String saveUrl;
	/**
	 * The queue row being processed; its URL is used to delete the row when processing ends, and
	 * its retry count drives the retry rule in message 4.
	 */
	private CrawLingModel currentCrawlModel;
	private CommClass comm;
	
	private String artTit = ""; //标题
	private String artContent = ""; //正文内容
	private String artImagePath = ""; //文章正文中的所有图片地址，以逗号分隔
    
	private String clipboardTextTemp = "";
	private Handler handlerClipboard;
	public boolean isRunning = false; //下载线程运行时标记为true
	public boolean isDownloading = false; //当下载开始，标记为true,下载完成时，标记为false，防止接连下载剪贴板数据
	private String userID = "0";
	

    private Context mContext;
    private CrawLingController crawLingController;
    
    private String errorInfo = "";
    private String strArtID = "";
    /**
     * Four seconds in milliseconds; not read anywhere in this class.
     */
    private int weiXinTiShi_Time = 4 * 1000 ;//4×1000毫秒
	private boolean IsSuccessed = false; //标记数据处理是否成功
    private WebView myWebView;
    /**
     * True only when StartSave created myWebView itself, so only such a view is destroyed before
     * the next link.
     */
    private boolean isOwnWebView = false;
	private UploadArticleUtil uploadUtil;
	private SQLiteCacheStatic cache = null;
    //记录正在加载的url
    private HashMap<String, String> IsFinishedURL = new HashMap<String, String>();
    private long contentTimes = 0;
    private long jsTimes = 0;
    private String contentEndTime = "";
    private String contentStartTime = "";
    private String jsEndTime = "";
    private String jsStartTime = "";
    private boolean contentOutTimeStop = false;
    private boolean jsOutTimeStop = false;
    /**
     * Seconds the page may take to finish loading before StartContentOutTimeThread forces script
     * injection.
     */
    private int contentOutTime = 60;
    /**
     * Seconds the injected script may take to post content before StartJsOutTimeThread reports a
     * failure; AddJS resets it per URL.
     */
    private int jsOutTime = 60;
    
    private SettingHelper sh;
    /**
     * A link is retried at most once: the first failure raises its retry count to 1 and keeps it
     * queued, the second raises it to 2 and removes it.
     */
    private final int iRetryMax = 1; 
    private NotificationManager mNotifManagerWebCutTool;
	/**
	 * Fixed notification id, so each new tip notification replaces the previous one instead of
	 * stacking.
	 */
	public static int WebCutToolNotifyID = 11000;
	private int iUrlType = 0;
	private String strSaveUrlLocal = "";
	
	private String strLocalHtml = "";
	/**
	 * Category for the save; -1000 is the value used when the queue row gives an empty category.
	 */
	private String CategoryID = "-1000";
	private String[] arrImages = null;
	private String strArtSource = "";
	private Boolean isLoadPageFail = false;
	/**
	 * Counts onPageFinished calls since the last WebViewLoad; only the first one is acted on,
	 * because pages can report finished several times.
	 */
	private int iTotalPageFinishTimes = 0;
	/**
	 * Set when a parent URL must be loaded first; the next onPageFinished clears it and loads
	 * saveUrl instead of running the rules.
	 */
	private Boolean bIsNeedLoadParentUrl = false;
	/**
	 * Permission sent with the saved article; PostMainContent1 raises it to 1 or 3 depending on
	 * the category, the account and the script result.
	 */
	private int savedPermission = 0;
    private int isAllowReflection = 1;
	/**
	 * Builds the main-looper handler that drives the crawl steps, so all WebView calls happen on
	 * the UI thread even when the message comes from a pool or script-bridge thread.
	 */
	public WeiXinSaveClipboard(Context context){

		// Message codes: 1 start a link, 2 script asks for extraction, 3 saved, 4 failed, 5
		// article unusable, 6 load a redirect URL, 100 page load timed out.
		handlerClipboard = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
						// The switch is re-checked here because it can change between queuing and
						// handling; when off, isDownloading is cleared so the polling thread moves
						// on.
						case 1: { //开始摘取当前链接
							if(GetDownStauts(SaveType)){
								isCrawlContent = false;
								// Links whose URL contains this host string are handed to
								// InvisibleWebViewActivity instead of a WebView created here.
								if(saveUrl.toLowerCase().indexOf("kuaibao.qq.com") > -1){
									InvisibleWebViewActivity.startActivityAndClaw(WeiXinSaveClipboard.this, mContext);
								}else{
									StartSave(null, CRAWL_OLD_METHODS);
								}
							}else{
								isDownloading = false;
							}
							break;
						}
						case 2: { //js通知可以开始获取正文
							if(GetDownStauts(SaveType)){
								// isCrawlContent makes createClipper run only once per page, even
								// if the script signals readiness more than once; message 1 and
								// the failure paths clear it again.
								if(!isCrawlContent){
									isCrawlContent = true;
									crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "开始技术手段获取正文createClipper\r\n");
									String lowerSaveUrl = saveUrl.toLowerCase();
									// When the saved link is not an http(s) address, it is passed
									// to createClipper as a quoted JS string literal, since the
									// page URL cannot stand in for it.
									if(!lowerSaveUrl.startsWith("http://") && !lowerSaveUrl.startsWith("https://")){
										myWebView.loadUrl("javascript:createClipper(" + JSONObject.quote(saveUrl) + ");");
									}else{
										myWebView.loadUrl("javascript:createClipper();");
									}
								}
							}else{
								isDownloading = false;
							}
							break;
						}
						case 3: { //保存成功
							// Shortens long titles for the toast, e.g. a 10-character title
							// becomes its first 7 characters plus "...".
							if(artTit.length() > 7){
								artTit = StringUtil.cutStr(artTit, 7) + "...";
							}
							artTit = StringUtil.htmlDecode(artTit);
							String categoryName = cache.GetCategoryName(CategoryID);
							if(categoryName.length() > 7){
								categoryName = categoryName.substring(0, 7);
							}
							crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "“" + artTit + "”成功保存到“ " + categoryName + "”\r\n");
							crawLogModel.setResult(1);
							crawLogModel.setEndTime(String.valueOf(System.currentTimeMillis()));
							// The category name appears in the message only for a signed-in user;
							// user id "0", empty or null means a guest.
							if(userID != null && !userID.equals("") && !userID.equals("0")){
								shownotifyGoToMylibrary("“" + artTit + "”成功保存到“ " + categoryName + "”");
								Toast.makeText(mContext, "“" + artTit + "”成功保存到“" + categoryName + "”", Toast.LENGTH_SHORT).show();
							}else{
								shownotifyGoToMylibrary("“" + artTit + "”保存成功");
								Toast.makeText(mContext, "“" + artTit + "”保存成功", Toast.LENGTH_SHORT).show();
							}
							if(MyActivityManager.getInstance().getActivityStack().size() > 0){
								new TaskDialogUtil().check(MyActivityManager.getInstance().getActivityStack().lastElement(), "taskCrawArticle" + SettingHelper.getUserID());
							}
							if(crawLingController == null){
								crawLingController = new CrawLingController();
							}
							// Removing the queue row by URL keeps getLastClipboard from returning
							// this link again; event 83 carries the updated model to listeners.
							crawLingController.deleteByUrl(saveUrl);
							EventBus.getDefault().post(new EventModel<CrawLingModel>(83, currentCrawlModel));
							ClawFloatManager.INSTANCE.checkShow();
							// Clearing isDownloading here releases the polling loop in
							// StartDownClipboard to fetch the next link.
							isDownloading = false;
							EventBus.getDefault().post(new EventModel<>(19));
							break;
						}
						case 4: { //保存失败
							// FLAG_CRAWL_FAILD_DELETE in arg1 skips the retry logic: the log is
							// uploaded and the row deleted at once, as after a local save failure
							// or exception.
							if(msg.arg1 == FLAG_CRAWL_FAILD_DELETE){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章保存失败，请检查你的网络是否正常\r\n");
								crawLogModel.setResult(-1);
								crawLogModel.setEndTime(String.valueOf(System.currentTimeMillis()));
								shownotify("文章保存失败，请检查你的网络是否正常");
								Toast.makeText(mContext, "文章保存失败，请检查你的网络是否正常", Toast.LENGTH_SHORT).show();
								uploadCrawLog(crawLogModel);
								FailDownClipboard();
								isDownloading = false;
							}else if(currentCrawlModel != null){
								int retryCount = currentCrawlModel.getRetryCount();
								if(crawLingController == null){
									crawLingController = new CrawLingController();
								}
								String crawlUrl = currentCrawlModel.getUrl();
								retryCount = retryCount + 1;
								crawLingController.updateStatusGrabTime(-1, retryCount, System.currentTimeMillis(), crawlUrl);
								currentCrawlModel.setRetryCount(retryCount);
								if(GetDownStauts(SaveType)){
									// Example with iRetryMax 1: stored count 0 becomes 1, which is
									// <= 1, so the row stays for a later attempt; stored 1 becomes
									// 2 and the row is deleted.
									if(retryCount <= iRetryMax){ //未超过重试次数，稍后重试
										isDownloading = false;
										shownotify("保存失败，稍后重试");
										crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "保存失败（失败次数" + retryCount + "），稍后重试\r\n");
										crawLogModel.setResult(-1);
										crawLogModel.setEndTime(String.valueOf(System.currentTimeMillis()));
										uploadCrawLog(crawLogModel);
										Toast.makeText(mContext, "保存失败，稍后重试", Toast.LENGTH_SHORT).show();
									}else{
										crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章保存失败（失败次数" + retryCount + "），请检查你的网络是否正常\r\n");
										crawLogModel.setResult(-1);
										crawLogModel.setEndTime(String.valueOf(System.currentTimeMillis()));
										shownotify("文章保存失败，请检查你的网络是否正常");
										Toast.makeText(mContext, "文章保存失败，请检查你的网络是否正常", Toast.LENGTH_SHORT).show();
										uploadCrawLog(crawLogModel);
										FailDownClipboard();
										isDownloading = false;
									}
								}else{
									isDownloading = false;
								}
							}else{
								isDownloading = false;
							}
							// Reset so the next page load of any link may call createClipper
							// again.
							isCrawlContent = false;
							break;
						}
						case 5: { //文章异常
							shownotify("文章异常，无法保存");
							Toast.makeText(mContext, "文章异常，无法保存", Toast.LENGTH_SHORT).show();
							FailDownClipboard();
							isDownloading = false;
							isCrawlContent = false;
							break;
						}
						// The target URL has already been limited to http, https or ftp in
						// AndroidtoJs.redirecturl.
						case 6: { //js要求跳转到新地址
							String redirectUrl = msg.obj.toString();
							WebViewLoad(redirectUrl);
							break;
						}
						// Page never reported finished within contentOutTime, so the rules are
						// skipped and the script is injected into whatever has loaded.
						case 100: { //正文加载超时，直接加载摘取js
							if(GetDownStauts(SaveType)){
								AddJS(saveUrl);
							}else{
								isDownloading = false;
							}
							break;
						}
						default:
							break;
					}
				}catch (Exception e){
					e.printStackTrace();
					FailDownClipboard();
					isDownloading = false;
				}
			}
		};

        mContext = context;
        comm = new CommClass();
        sh = SettingHelper.getInstance();
        uploadUtil = new UploadArticleUtil(mContext);
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        mNotifManagerWebCutTool = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        iUrlType = 0;
        // The handler above already captures fields set here, so no message may be sent to it
        // before the constructor returns.
        crawLingController = new CrawLingController();

	}

	
	/**
	 * Starts one pool thread that processes queued links until the queue is empty; isRunning tells
	 * callers whether that thread is alive.
	 */
	public void StartDownClipboard() {
        MLog.i("cgcccc", "9");
		MyApplication.executeInThreadPool(new Runnable(){    
			@Override
			public void run(){
				isRunning = true;
				// The outer loop exists only to re-enter the inner loop after a non-interrupt
				// exception; every other exit reaches the return at the end.
				while(true){
					try {
						while(true){
	                        MLog.d("cggrab","while (true)");
							// While a link is in progress the thread sleeps one second per turn
							// and polls isDownloading again.
							if(!isDownloading){
								saveUrl= "";
								if(crawLingController == null){
									crawLingController = new CrawLingController();
								}
	                            // Takes the queue row given by getLastClipboard; null means
	                            // nothing is left, so InvisibleWebViewActivity is told crawling
	                            // has finished.
	                            currentCrawlModel =  crawLingController.getLastClipboard();
								if(currentCrawlModel == null){
									MLog.d("cggrab","读取数据：无数据");
									InvisibleWebViewActivity.onClawFinished();
									break;
								}
								MLog.d("cggrab","读取数据：url:"+currentCrawlModel.getUrl());
								
								if(currentCrawlModel != null){
									saveUrl = currentCrawlModel.getUrl();
									CategoryID = String.valueOf(currentCrawlModel.getCategoryID());
									savedPermission = currentCrawlModel.getPermission();
	                                isAllowReflection = currentCrawlModel.getIsAllowReflection();
									if(CategoryID.equals("")){
										CategoryID = "-1000";
									}
									SaveType = currentCrawlModel.getSaveType();
									
									// A disabled switch or an empty URL ends the whole thread
									// rather than skipping the row, because the same row would be
									// returned again.
									if(!GetDownStauts(SaveType) || saveUrl.equals("")){
										break;
									}
									
									// isDownloading must be set before posting message 1,
									// otherwise the next loop turn would fetch and start the same
									// row again.
									isDownloading = true;
									handlerClipboard.sendEmptyMessage(1);
								}
							}else{
								Thread.sleep(1 * 1000);
							}
						}
		            }catch (InterruptedException e1) {
		            	
		            } catch (Exception e) {
		            	// Releases the gate so the loop can retry reading the queue after an
		            	// error.
		            	isDownloading = false;
		                e.printStackTrace();
		                continue; //出错后继续读取下一条数据
		            }
					
					// Reached after an empty queue, a disabled switch, an empty URL or an
					// interrupt.
					isDownloading = false;
					isRunning = false;
					return;
				}
			}
		});
	}
	
	
	/**
	 * Relays WebView events into the crawl: records load errors for saveUrl and, in
	 * onPageFinished, decides which URL to load next or when to inject the script.
	 */
	class MyWebViewClient extends WebViewClient{

		@Override
		public void onLoadResource(WebView view, String url) {
			try{
				// Resources whose URL fails the IsHttpOK pattern are not passed to the superclass
				// handler.
				if(!IsHttpOK(url)){
					return;
				}
				MLog.i("cgzhaiqu","webview_LoadResourc | onLoadResource" + url);
				super.onLoadResource(view, url);
			}catch (Exception e) {
                e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			try{
				MLog.i("cgzhaiqu","webview_ReceivedError | " + description + ":" + errorCode + "onReceivedError" + failingUrl);
				// Only an error on the link being saved marks the page as failed; errors on
				// sub-resources are ignored.
				if(errorCode != 0 && failingUrl.equals(saveUrl)){
					crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "资源加载出错（errorcode:"+errorCode+"|url:"+failingUrl+"）\r\n");
					isLoadPageFail = true;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		/**
		 * Lets the WebView follow only http, https or ftp URLs that pass IsHttpOK; any other link
		 * is blocked, as is any URL whose check throws.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try{
				MLog.i("pagewebshouldOverrideUrlLoading", "shouldOverrideUrlLoading");
				if(IsHttpOK(url)){
					return false;
				}else{
					return true;
				}
			}catch (Exception e) {
                e.printStackTrace();
                return true;
			}
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			try{
				MLog.i("webview_RecHttpRequest", "onReceivedHttpAuthRequest");
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}catch (Exception e) {
                e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try{
				MLog.i("cgzhaiqu","webview_PageStarted | onPageStarted" + url);
				super.onPageStarted(view, url, favicon);
			}catch (Exception e) {
                e.printStackTrace();
			}
		}

		/**
		 * Runs once per WebViewLoad (iTotalPageFinishTimes). Order: a pending parent URL is
		 * replaced by saveUrl; a failed load posts message 4; a rule 1 rewrite that changes the
		 * URL reloads it; otherwise rule 2 decides between an HTML lookup and script injection.
		 */
		@Override 
		public void onPageFinished(final WebView view, String url) {
			try {

                crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "页面加载完成进入pagefinish(url:"+url+")\r\n");
                // contentOutTimeStop is set before reloading so the timer for the parent page
                // ends; WebViewLoad starts a fresh timer for saveUrl.
                if(bIsNeedLoadParentUrl) {
					MLog.d("bIsNeedLoadParentUrl","url:"+url+"，开始加载："+saveUrl);
                    bIsNeedLoadParentUrl = false;
                    contentOutTimeStop = true;
                    crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "父url加载完成，加载真正的url("+saveUrl+")\r\n");
                    WebViewLoad(saveUrl);
                } else if(iTotalPageFinishTimes < 1){
                    iTotalPageFinishTimes++;
                // Set by onReceivedError for saveUrl; the link goes down the retry path of message
                // 4.
                if(isLoadPageFail){
                    crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "页面加载失败("+url+")\r\n");
                    errorInfo = "安卓失败：js下载超时线程";
                    handlerClipboard.sendEmptyMessage(4);
                }else {
                contentOutTimeStop = true;
                MLog.d("cgonpagefinish", "--------------------------------------------------------------");
                MLog.d("cgonpagefinish", "进入onpagefinish，当前地址1："+view.getOriginalUrl());
                MLog.d("cgonpagefinish", "进入onpagefinish，当前地址2："+view.getUrl());
                MLog.d("cgonpagefinish", "进入onpagefinish，当前地址3："+url);
                MLog.d("cgonpagefinish","检测规则1，当前地址："+url);
                crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查规则：是否满足规则1\r\n");
                String tempSaveUrl = getRealUrlRule1(url);
                // A rule that matches but produces the same string counts as no match, so the page
                // continues to rule 2 instead of reloading forever.
                if(!tempSaveUrl.equals(url)){
                    MLog.d("cgonpagefinish","符合规则1，重新加载新的地址："+tempSaveUrl);
                    crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查结果：满足规则1\r\n");
                    crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "加载规则1处理后的新url："+tempSaveUrl+"\r\n");
                    WebViewLoad(tempSaveUrl);
                }else{
                    MLog.d("cgonpagefinish","不符合规则1，检测规则2："+url);
                    crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查规则：是否满足规则2\r\n");
                    getRealUrlRule2(url);
                }
                }
                }
                super.onPageFinished(view, url);

            } catch (Exception e) {
                MLog.i("webview_ClipboaronPageFinished", "Catch...");
                e.printStackTrace();
            }
		}
	}
	
	final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {

        }
    }
    
    
    class MyWebChromeClient extends WebChromeClient{
		@Override
        public void onProgressChanged(WebView view, int newProgress) {
			try{
				MLog.i("cgzhaiqu","webview_onProgress | newProgress:" + newProgress);
				super.onProgressChanged(view, newProgress);
			}catch (Exception e) {
                e.printStackTrace();
			}
        }
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
	}
    
	/**
	 * Object exposed to page scripts as "crawljsinterface1"; its methods run off the main thread,
	 * so they hand work to handlerClipboard or append to the log.
	 */
	public class AndroidtoJs {
        /**
         * The script signals it is ready; message 2 then calls createClipper on the main thread.
         */
        @JavascriptInterface
        public void StartCreateClipper() {
        	try{
        		handlerClipboard.sendEmptyMessage(2);
        		crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "JS调用了Android的StartCreateClipper方法");
        		MLog.d("jswebview", "JS调用了Android的StartCreateClipper方法");
			}catch (Exception e) {
                e.printStackTrace();
			}
        }
        /**
         * Receives the extraction result as JSON and saves it synchronously through
         * PostMainContent1 on the calling thread.
         */
        @JavascriptInterface
        public void PostMainContent(String msg) {
        	try{
        		crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "JS调用了Android的PostMainContent方法");
        		MLog.d("jswebview", msg);
        		PostMainContent1(msg);
			}catch (Exception e) {
                e.printStackTrace();
			}
        }
        
        @JavascriptInterface
        public void showjslog(String msg) {
            try{
            	showJSLog1(msg);
                MLog.d("zhaiqulog", msg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Expects JSON with a "redirectUrl" field; the value is trimmed and loaded through message
         * 6.
         */
        @JavascriptInterface
        public void redirecturl(String msg) {
        	try{
        		JSONObject jsonObject = new JSONObject(msg);
        		MLog.d("zhaiqulog", msg);
        		String redirectUrl = jsonObject.getString("redirectUrl").trim();
        		String lowerRedirectUrl = redirectUrl.toLowerCase();
        		// Values without an http, https or ftp scheme (checked case-insensitively) are
        		// dropped without any message.
        		if(!lowerRedirectUrl.startsWith("http://") && !lowerRedirectUrl.startsWith("https://") && !lowerRedirectUrl.startsWith("ftp://")){
        			return;
        		}
        		Message message = new Message();
        		message.what = 6;
        		message.obj = redirectUrl;
        		handlerClipboard.sendMessage(message);
        	}catch (Exception e) {
                e.printStackTrace();
            }
        }
    }   
	
	
	/**
	 * Stores one extracted article from the script's JSON (title, content, url, image and
	 * optionally source and permission) and ends the link with message 3 on success or message 4
	 * on failure.
	 */
	public void PostMainContent1(String resultjson){
		// Stops the JS timeout thread first, so a slow local save is not also reported as a script
		// timeout.
		jsOutTimeStop = true;
		try {
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章数据json获取成功\r\n");
			
			// Empty or missing results use message 4 without the delete flag, so they count toward
			// the retry limit.
			if(resultjson == null || resultjson.equals("")){
				errorInfo = "安卓失败：摘取结果为null或者空字符";
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章数据json内容为空\r\n");
				handlerClipboard.sendEmptyMessage(4);
				return;
			}
			MLog.i("webview_:resultjson", resultjson);
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章数据json内容非空\r\n");
			JSONObject jsonObject = new JSONObject(resultjson);
			artTit = jsonObject.getString("title").trim();
			artContent = jsonObject.getString("content");
			String tempSaveUrl = jsonObject.getString("url");
			artImagePath = jsonObject.getString("image");
			// The comma-separated image list is split here for ParseHTML to match img tags
			// against.
			arrImages = artImagePath.split(",");
			if(jsonObject.has("source")){
				strArtSource = jsonObject.getString("source");
			}

			// Content consisting only of newlines and whitespace counts as empty.
			if(artContent.replace("\n", "").trim().equals("")){
				errorInfo = "安卓失败：摘取结果非null，但是正文内容为空";
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "文章数据正文内容为空\r\n");
				handlerClipboard.sendEmptyMessage(4);
				return;
			}
			
			
			OffLineUtility offline = new OffLineUtility(mContext);

            // A style block centering images inside paragraphs is prepended to every saved
            // article.
            artContent = "<style id='docstyle'>p img{display:block;margin:0 auto;}</style>" + artContent;
            String tmpArtContent = artContent;
            userID = sh.ReadItem("userid");

            // For guests only, img tags are rewritten by ParseHTML; if parsing throws, the content
            // keeps its pre-parse value.
            if(userID == null || userID.equals("") || userID.equals("0")){
                arrCont.clear();
                try {
                    imageTagPostion = 0;
                    ParseHTML(artContent);
                    artContent = "";
                    for(int i=0;i<arrCont.size();i++){
                        artContent += arrCont.get(i).toString();
                    }
                } catch (Exception e) {
                    artContent = tmpArtContent;
                }
            }

			// 当前保存栏目不可见，或者用户状态无效时，修改保存权限
			if(userID != null && !userID.equals("") && !userID.equals("0")){
				// A hidden category ("0") or an account whose isValid is 0 forces permission 1.
				if(cache.GetCategoryIsVisiable(CategoryID).equals("0")){
					savedPermission = 1;
				}
				String favoriteday = null;
				UserInfoController uiController = new UserInfoController();
				UserInfoModel uiModel = uiController.getDataByUserID(userID);
				if(uiModel != null){
					favoriteday = String.valueOf(uiModel.getIsValid());
				}
				if(favoriteday != null){
					if(favoriteday.equals("0")){
						savedPermission = 1;
					}
				}
			}

			// A script-reported permission of "3" overrides the value set above.
			if(jsonObject.has("permission")){
				if(jsonObject.getString("permission").equals("3")){
					savedPermission = 3;
				}
			}

			MLog.d("mobileclipperjssuccess", "tempSaveUrl:"+tempSaveUrl);
			
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "存入本地缓存表\r\n");
			// SaveArticle's result is split on "_": the first part is parsed as a boolean and the
			// second is taken as the new article id.
			String strResult = uploadUtil.SaveArticle(tempSaveUrl, offline, artTit,artContent, CategoryID, "-100", artImagePath, "", String.valueOf(savedPermission),"0", strArtSource, 1, isAllowReflection);
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "存入本地缓存表结果("+strResult+")\r\n");
			// Example: "true_123" gives success with article id 123; any first part other than
			// "true" (ignoring case) counts as failure.
			String arrResult[] = strResult.split("_");
			IsSuccessed = Boolean.valueOf(arrResult[0]);//将boolean的值赋给变量
			if(IsSuccessed){
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "摘取成功\r\n");
				strArtID = arrResult[1];
				
				// Records the finished link with its article id and category; Integer.parseInt
				// throws on a non-numeric id, which sends this link to the catch block below.
				CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
				CrawLingFinishModel crawLingFinishModel = new CrawLingFinishModel();
				crawLingFinishModel.setUrl(saveUrl);
				crawLingFinishModel.setArticleID(Integer.parseInt(strArtID));
				crawLingFinishModel.setGrabTime(System.currentTimeMillis());
				crawLingFinishModel.setCategoryID(Integer.parseInt(CategoryID));
				crawLingFinishController.insert(crawLingFinishModel);

				// Status 1 is set on the shared model before message 3 posts it in event 83.
				currentCrawlModel.setStatus(1);
				handlerClipboard.sendEmptyMessage(3);
			}else{ //保存失败
				errorInfo = "安卓失败：摘取完成后本地数据库存储失败";
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "存入本地缓存表失败\r\n");
				// A failed local save is not retried: the delete flag sends the link straight to
				// removal.
				Message message = new Message();
				message.arg1 = FLAG_CRAWL_FAILD_DELETE;
				message.what = 4;
				handlerClipboard.sendMessage(message);
			}
		} catch (Exception e) {
            e.printStackTrace();
            MLog.i("webview_PostMainContent", "异常resultjson" +resultjson);
			errorInfo = "安卓失败：catch异常:\n" + GetError(e.getStackTrace());
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "catch异常:"+GetError(e.getStackTrace())+"\r\n");
			Message message = new Message();
			message.arg1 = FLAG_CRAWL_FAILD_DELETE;
			message.what = 4;
			handlerClipboard.sendMessage(message);
        }
    }
	
	/**
	 * Appends the "log" field of a script-sent JSON message to the crawl log; empty or invalid
	 * input is ignored.
	 */
	public void showJSLog1(String resultjson){
		try {
			if(resultjson == null || resultjson.equals("")){
				return;
			}
			JSONObject jsonobj = new JSONObject(resultjson);
			String strlog = jsonobj.getString("log").trim();
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + strlog);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Receives the pieces of content produced by ParseHTML; it is cleared before each parse and
	 * joined afterwards in PostMainContent1.
	 */
	ArrayList<String> arrCont = new ArrayList<String>();
	/**
	 * Next number for the id="imgN" attribute given to rewritten images; reset to 0 before each
	 * parse.
	 */
	int imageTagPostion = 0;

	private void adjustImgTag(String strHTML){
		 Pattern p_image;
         Matcher m_image;
         String regEx_img = "<img.*?>";
         p_image = Pattern.compile (regEx_img);   
         m_image = p_image.matcher(strHTML);
         
         while(m_image.find()){
         	m_image.group();
         }
	}
	
	/**
	 * Recursively splits HTML at each "<img", adding the text before it and a rewritten tag to
	 * arrCont. Example with image list ["x.jpg"]: "<p>a</p><img src=\"x.jpg\"
	 * height=\"9\"><p>b</p>" gives "<p>a</p>", "<img  id=\"img0\" src=\"x.jpg\"  >" and
	 * "<p>b</p>".
	 */
	public void ParseHTML(String strHTML){
        int imgIndex = strHTML.indexOf("<img");
        if(imgIndex != -1){
        	//得到第一张图片以前的话
           String img0 = strHTML.substring(0, imgIndex);
           arrCont.add(ReplaceContent(img0));
           //剩余的内容
           String img01 = strHTML.substring(imgIndex);
           String img02 = "";
           // The tag is taken from "<img" through "src" and on to the first ">" after it, so
           // attributes written after src are included too.
           if(img01.indexOf("src") > -1){
        	 img02 = img01.substring(0, img01.indexOf("src") + 3);
             //剩余内容
        	 String img03 = img01.substring(img01.indexOf("src") + 3);
        	 if(img03.indexOf(">") > -1){
              img02 += img03.substring(0, img03.indexOf(">") + 1);
              // Encoded ampersands and commas are normalised on both the tag and the image list so
              // the substring match below works on either form.
              img02 = img02.replace("&amp;", "&").replace("%2C", ",").replace("%2c", ",");
              String img = "";
              boolean hasImage = false;
              img = img02;
              // The first non-empty listed image found anywhere in the tag replaces the whole tag
              // with a minimal src tag; empty list entries are skipped.
              for(int i=0;i<arrImages.length;i++){
            	  if(!arrImages[i].toString().equals("")){
            		  String tmpAImg = arrImages[i].toString().replace("&amp;", "&").replace("%2c", ",").replace("%2C", ",");
                	  if(img.indexOf(tmpAImg) > -1){
                		  hasImage = true;
                		  img = tmpAImg;
                		  break;
                	  }
            	  }
              }
              if(hasImage){
            	  MLog.d("craw", "检索到图片:"+img);
                  // Tags of play-placeholder images from one image host, or with an inline
                  // showinnerBrower( handler, keep their attributes; only an id is added and
                  // single-quoted onclick values are switched to double quotes.
                  boolean isImg = img02.indexOf("pubimage.360doc.com") > -1  && (img02.toString().indexOf("/audioplay.jpg") > -1 || img02.toString().indexOf("/documentplay.jpg") > -1) ||img02.toString().indexOf("showinnerBrower(") > -1;
                  if(img02.lastIndexOf("/>") > -1){
                	  if(isImg){
                		  img02 = img02.replace("<img " , "<img  id=\"img"+imageTagPostion+"\" ").replace("onclick='", "onclick=\"").replace(")'", ")\"");
                	  }else{
                		  img02 = "<img  id=\"img"+imageTagPostion+"\" src=\""+img+"\"  />";
                	  }
                  }else{
                	  if(isImg){
                		  img02 = img02.replace("<img " , "<img  id=\"img"+imageTagPostion+"\" ").replace("onclick='", "onclick=\"").replace(")'", ")\"");
                	  }else{
                		  img02 = "<img  id=\"img"+imageTagPostion+"\" src=\""+img+"\"  >";
                	  }
                  }
              }else{
            	  MLog.d("craw", "未检索到图片:"+img02);
            	  // An image not in the list keeps its original attributes plus the id.
            	  img02 = img02.replace("<img " , "<img  id=\"img"+imageTagPostion+"\" ");
              }
              // Removes every occurrence of "height" in either case, which drops the attribute
              // name while its value stays behind.
              img02 = img02.replace("height", "").replace("HEIGHT", "");
              arrCont.add(ReplaceContent(img02));
              // Tags referencing tishi.png or play.png do not use up an id number, so the next
              // image gets the same number.
              if(img02.toString().indexOf("tishi.png") == -1 && img02.toString().indexOf("play.png") == -1){
            	  imageTagPostion++;
              }
        	String img04 = img03.substring(img03.indexOf(">") + 1);
            ParseHTML(img04);
        	 }else{
        	    // A tag with src but no closing ">" is cut right after the first "http" in the
        	    // rest and parsing continues from there.
        	    String img04 = img03.substring(0, img03.indexOf("http") + 4);
        	    arrCont.add(ReplaceContent(img04));
                String img05 = img03.substring(img03.indexOf("http") + 4);
                ParseHTML(img05);
        	 }
            
       }else{
           // An img tag without "src" is emitted as "<img" and parsing continues after it, so the
           // next search finds the following tag.
           String img03 = img01.substring(0, img01.indexOf("<img") + 4);
           arrCont.add(ReplaceContent(img03));
          //将</img>去除
          String img04 = img01.substring(img01.indexOf("<img") + 4);
          ParseHTML(img04);
       }

        }else{
        	arrCont.add(ReplaceContent(strHTML));
        	MLog.i("C", "截取完成：" + arrCont.toString());
        }
	}
	
	
	
	
    private String ReplaceContent(String str){
    	return str;
    }
    
    
    /**
     * Replaces the single tip notification with a new text; the intent carries a
     * clear-notification action.
     */
    public void shownotify(String strContent){
    	try{
    		mNotifManagerWebCutTool.cancel(WebCutToolNotifyID);
    		Intent intent = new Intent();
    		intent.setAction("com.obvetro.util.ClearNotifyReceiver.action.CLEAR_NOTIFY");
	        NotificationUtil.showTipNotification(mContext, WebCutToolNotifyID, "个人图书馆",strContent,intent,true);
    }catch(Exception e){
    	e.printStackTrace();
    }
    }
    /**
     * Like shownotify, but the notification's intent targets NotificationService with type 2.
     */
    public void shownotifyGoToMylibrary(String strContent){
    	try{
    		mNotifManagerWebCutTool.cancel(WebCutToolNotifyID);
	        Intent intent = new Intent(mContext,NotificationService.class);
	        intent.setAction("ACTION_CLICK_NOTIFICATION");
	        intent.putExtra("type", 2);
	        NotificationUtil.showTipNotification(mContext, WebCutToolNotifyID, "个人图书馆",strContent,intent,true);
    }catch(Exception e){
    	e.printStackTrace();
    }
    }
    
	/**
	 * Prepares the crawl of saveUrl: starts a fresh log, resets article state, picks the WebView
	 * (own for CRAWL_OLD_METHODS, caller's for CRAWL_NEW_METHODS), configures it, attaches the
	 * script bridge and clients, then loads either a parent URL or saveUrl.
	 */
	public void StartSave(WebView clientWebView, int crawlMethods){
		try {
			shownotify("个人图书馆开始保存文章");
			Toast.makeText(mContext, "个人图书馆开始保存文章", Toast.LENGTH_SHORT).show();
			
			// The log controller and model are created per link with the user id read by the last
			// GetDownStauts call.
			crawLogController = new CrawLogController(userID);
			crawLogModel = new CrawLogModel(mContext,crawLogController,saveUrl);
			crawLogModel.setUserID(userID);
			crawLogModel.setUrl(saveUrl);
			crawLogModel.setStartTime(String.valueOf(System.currentTimeMillis()));
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "开始摘取流程\r\n"
									+" 当前原始链接url:"+saveUrl+"\r\n");


			// Resets per-link state; leftover values from the previous link would otherwise leak
			// into this one.
			isLoadPageFail = false;
			artTit = "";
			artContent = "";
			IsSuccessed = false;
			//开始摘取剪贴板连接。
			if(myWebView != null && isOwnWebView){
				// Only a WebView created by this class is stopped and destroyed; a view passed in
				// through CRAWL_NEW_METHODS is left untouched.
				myWebView.stopLoading();
				myWebView.destroy();
			}
			if(crawlMethods == CRAWL_OLD_METHODS){ //旧方法
				myWebView = new WebView(mContext);
				isOwnWebView = true;
				MLog.d("craw", "***************************************旧方法摘取*********************");
			}else if(crawlMethods == CRAWL_NEW_METHODS){
				myWebView = clientWebView;
				isOwnWebView = false;
				MLog.d("craw", "***************************************新方法摘取*********************");
			}
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true); //支持javascript
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
	        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	        webSettings.setAllowFileAccess(true);
	        // 默认缓存模式
	        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
	        // 缓存文件最大值为100M
	        webSettings.setAppCacheEnabled(true);
	        webSettings.setAppCacheMaxSize(100*1024 * 1024);
	        //允许应用访问数据库
	        webSettings.setDatabaseEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        
	        webSettings.setGeolocationEnabled(true); //允许定位
	
	        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); 
	        // 开启插件
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setAllowFileAccess(true); // 允许访问文件
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//5.0以下版本默认允许，5.0以上需要手动设置
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			// A view created here is never attached to a window, so it is given a 1000-pixel-wide
			// layout size for rendering.
			if(crawlMethods == CRAWL_OLD_METHODS) {
				AbsoluteLayout.LayoutParams relParams = new AbsoluteLayout.LayoutParams(1000,
						ViewGroup.LayoutParams.MATCH_PARENT,1,1);
				myWebView.setLayoutParams(relParams);
			}
	        // The bridge name must match what the injected script calls; AndroidtoJs exposes
	        // StartCreateClipper, PostMainContent, showjslog and redirecturl.
	        myWebView.addJavascriptInterface(new AndroidtoJs(), "crawljsinterface1");//添加js交流接口
	        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(){
	        	@Override
	        	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	        		try{
	        			if(consoleMessage != null){
	        				if(consoleMessage.messageLevel().toString().equals("ERROR")){
	        					consoleMessage.message().indexOf("Uncaught Error");
	        				}
	        			}
	        		}catch (Exception e) {}
	        		return true;
	        	}
	        };

	        myWebView.setWebChromeClient(myWebChromeClient);
			
	        myWebView.setWebViewClient(new MyWebViewClient());

            crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查规则：是否需要预先加载一遍父url\r\n");
            // An empty result means no parent-URL rule matched; otherwise the parent is loaded
            // first and onPageFinished then loads saveUrl.
            String tempLoadParentUrl = getLoadParentUrl(saveUrl);
            if(tempLoadParentUrl.equals("")) {
                bIsNeedLoadParentUrl = false;
				MLog.d("bIsNeedLoadParentUrl","不需要加载父url:"+saveUrl);
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查结果：不需要预先加载一遍父url\r\n");
                WebViewLoad(saveUrl);
            }else {
                bIsNeedLoadParentUrl = true;
				MLog.d("bIsNeedLoadParentUrl","需要加载父url:"+saveUrl + " 父url:" + tempLoadParentUrl);
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查结果：需要预先加载一遍父url\r\n");
                crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "父url地址:" + tempLoadParentUrl +"\r\n");
                WebViewLoad(tempLoadParentUrl);
            }
		} catch (Exception e) {
			e.printStackTrace();
	        MLog.e("==e", e.toString());
	        FailDownClipboard();
	        shownotify("addJavascriptInterface异常，删除数据");
	        Toast.makeText(mContext, "addJavascriptInterface异常，删除数据", Toast.LENGTH_SHORT).show();
	        isDownloading = false;
		}
	}
	
	/**
	 * Loads a URL into the current WebView and restarts the page-load timer; used for the first
	 * load, parent-URL switches, rule rewrites and script redirects.
	 */
	public void WebViewLoad(String strUrl){
		try{
			// Re-marks the URL as not finished even when it was loaded before.
			if(IsFinishedURL.containsKey(strUrl)){
				IsFinishedURL.remove(strUrl);
			}
			IsFinishedURL.put(strUrl, "false");
	        myWebView.stopLoading();
	        MLog.d("cggrab", strUrl);
	        // Resetting the counter lets onPageFinished act on the first finish event of this new
	        // load.
	        iTotalPageFinishTimes = 0;
	        crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "webview开始加载文章:\r\n");
	        crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "url:"+strUrl+"\r\n");
	        myWebView.loadUrl(strUrl);
			crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "开启正文加载超时线程:\r\n");
	        // The timer fields are shared, so restarting them here also resets the count and stop
	        // flag seen by any timer thread still running.
	        StartContentOutTimeThread();	
	        
		}catch(Exception e){
			 e.printStackTrace();
			 FailDownClipboard();
			 shownotify("WebViewLoad错误，删除数据");
			 Toast.makeText(mContext, "WebViewLoad错误，删除数据", Toast.LENGTH_SHORT).show();
			 isDownloading = false;
		} 
	}

	/**
	 * Put in a message's arg1 with what 4 to remove the link without a retry.
	 */
	public static final int FLAG_CRAWL_FAILD_DELETE = -1000;
	private static final int CRAWL_OLD_METHODS = 1;
	private static final int CRAWL_NEW_METHODS = 2;
	/**
	 * True from the first createClipper call until the link fails or restarts; guards message 2.
	 */
	private boolean isCrawlContent = false;

	/**
	 * Prepares and injects the extraction script into the loaded page. It looks up how often to
	 * scroll to the bottom for this URL, schedules those scrolls two seconds apart, then injects
	 * after 2 s plus 2 s per scroll, and on a pool thread refreshes the local script and rules
	 * from the server.
	 */
	private void AddJS(final String url){
		try {
			MLog.i("webview_onPageFinished", IsFinishedURL.toString() + "==Start==" + url);
            MLog.d("cgonpagefinish","包含当前地址："+url);
			MLog.i("webview_onPageFinished", "js..."+url);
			CrawPushUpController crawPushUpController = new CrawPushUpController();
			ArrayList<CrawPushUpModel> listCrawPushUpModel = crawPushUpController.getAll();
			ArrayList<String> itemContainStrs = new ArrayList<String>();
			boolean isPushUp = false;
			int pushUpTimes = 0;
			// The first rule whose parts all occur in the URL sets the scroll count; rules with no
			// parts never match.
			for(int i=0;i<listCrawPushUpModel.size();i++){
				CrawPushUpModel crawPushUpModel = listCrawPushUpModel.get(i);
				//如果当前url符合规则，则下拉文章
				itemContainStrs = getContainStrList(crawPushUpModel.getContainStr());
				isPushUp = false;
				// All parts must be substrings of the URL; the first missing part rejects the
				// rule.
				for(int j=0;j<itemContainStrs.size();j++){
					if ( url.indexOf(itemContainStrs.get(j)) > -1 ){
						isPushUp = true;
					}else{
						isPushUp = false;
						break;
					}
				}
				if(isPushUp){
					pushUpTimes = crawPushUpModel.getPushTimes();
					break;
				}
			}
			
			MLog.d("craw", "下拉次数"+pushUpTimes);
			//自动下拉文章
			if(pushUpTimes > 0){
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "需要自动对文章进行下拉操作"+pushUpTimes+"次\r\n");
				// Example with a count of 3: scrolls run at 0, 2 and 4 seconds and the script is
				// injected at 8 seconds.
				for(int i=0;i<pushUpTimes;i++){
					final int scrollIndex = i;
					handlerAddJs.postDelayed(new Runnable(){
						@Override
						public void run() {
							MLog.d("craw", "正在下拉第"+(scrollIndex+1)+"次");
							myWebView.loadUrl("javascript:document.body.scrollTop=document.body.scrollHeight;");
						}
					}, i * 2 * 1000);
				}
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "自动下拉完毕\r\n");
			}
				
					MLog.d("craw", "url："+url);
					//百度小程序
					if(url.toLowerCase().indexOf("smartapps.baidu.com") > -1){
						// URLs containing this host string get 500 seconds (1000 / 2) for the
						// script to answer; all others get the default 60.
						jsOutTime = 1000 / 2;
					}else{
						jsOutTime = 60;
					}
					IsFinishedURL.remove(url);
					
					
				// AddJS is reached only from main-looper handlers, so this Handler also posts to
				// the UI thread where the WebView must be used.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if(GetDownStauts(SaveType)){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "加载技术代码\r\n");
								//优先加载本地的爬虫js，没有则加载内置的js
								boolean isReDownJs = false; //标记本地js有问题，需要重新下载
								// A non-empty downloaded copy of the script in the app files
								// directory takes precedence over the built-in CommClass.js.
								String localJsFilePath = mContext.getFilesDir()+ "/js/crawling.js";
								File this_File = new File(localJsFilePath);
							  	if(this_File.exists()){
									String loadJs = LocalStorageUtil.ReadTxtFile(this_File);
									 MLog.d("downloadcrawjs", "js内容："+loadJs);
								  	// A missing or empty file falls back to the built-in script
								  	// and triggers a fresh download in the background.
								  	if(loadJs == null ||  loadJs.equals("")){ //如果本地js文件有问题，就加载全局的js，并且线程重新下载js
								  		myWebView.loadUrl("javascript:"+CommClass.js);
								  		isReDownJs = true;
								  	}else{
								  		myWebView.loadUrl("javascript:"+loadJs);
								  	}
							 	}else{ //如果本地js文件不存在，就加载全局的js，并且线程重新下载js
							 		myWebView.loadUrl("javascript:"+CommClass.js);
							 		isReDownJs = true;
							  	}
							crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "加载技术代码完毕\r\n");

							crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "开启技术获取文章正文超时线程\r\n");
							// The JS timer starts only after injection, so the wait for scrolling
							// does not count against jsOutTime.
							StartJsOutTimeThread();
								final boolean isReDownJsFinal = isReDownJs;
								// Network work runs on the pool thread so injection is not
								// delayed; its result only affects later links.
								MyApplication.executeInThreadPool(new Runnable() {
										@Override
										public void run() {
											try {
												if(isReDownJsFinal){
													MLog.d("downloadcrawjs","本地js有问题，需要重新下载js");
													CrawlingJSDownload crawlingJSDownload = new CrawlingJSDownload(mContext);
													crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.doclib.example/js/mobileclipper5.js","crawling.js");
												}else{

													MLog.d("downloadcrawjs","本地js无问题");
													// Asks the server for the timestamp of the current
													// script version and compares it with the stored
													// one.
													String urlStr = "/Ajax/systemconfig.ashx?"+CommClass.urlparam+"&op=getcrawljstimestamp";
													String strResultData = RequestServerUtil.GetDataString(urlStr,false);
													MLog.d("downloadcrawjs","url："+urlStr);
													MLog.d("downloadcrawjs",strResultData);
													if(!TextUtils.isEmpty(strResultData) && !strResultData.equals("-2000")){
														JSONObject jsonobj = new JSONObject(strResultData);
														int status = jsonobj.getInt("status");
														if (status == 1) {
															long iTimeService  = jsonobj.getLong("crawling");
															//比较webservice传回来的Javascript文章摘取时间戳
															MLog.d("downloadcrawjs","接口返回的时间戳："+iTimeService);
															SystemConfigController controller = new SystemConfigController();
															SystemConfigModel model = controller.getAll();
															double iTimeLocal = 0;
															if(model != null){
																iTimeLocal = model.getCrawLingTime();
															}
															MLog.d("downloadcrawjs","本地的时间戳："+iTimeLocal);
															boolean isUpdateJs = false;
															// Example: server 5 and local 4 start a download;
															// server 4 and local 4 do nothing.
															if(iTimeService > iTimeLocal){
																MLog.d("downloadcrawjs","接口时间戳大于本地时间戳，需要下载js");
																CrawlingJSDownload crawlingJSDownload = new CrawlingJSDownload(mContext);
																boolean isLoadJs1 = crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.doclib.example/js/mobileclipper5.js","crawling.js");
																MLog.d("downloadcrawjs","摘取内容js：https://clipper.doclib.example/js/mobileclipper5.js");
																boolean isLoadJs3 = crawlingJSDownload.downLoadAndSaveJsFile("https://clipper.doclib.example/js/mobileclippertitle1.js","crawlingtitle.js");
																MLog.d("downloadcrawjs","摘取标题js：https://clipper.doclib.example/js/mobileclippertitle1.js");
																boolean isLoadJs2 = getCrawRule();
																// The stored timestamp advances only when both
																// scripts and the rules were all saved, so a partial
																// failure is retried on a later link.
																if(isLoadJs1 && isLoadJs2 && isLoadJs3)
																	isUpdateJs = true;

																if(isUpdateJs == true) {
																	controller.updateCrawLingTime((double) iTimeService);
                                                                    MLog.d("zero","downloadcrawjs，更新时间"+iTimeService );
                                                                }
                                                            }
															else {
                                                                MLog.d("downloadcrawjs","接口时间戳小于等于本地时间戳，不需要更新js");
                                                            }
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}
					}
				},2 * 1000 + pushUpTimes * 2 * 1000);
		}catch (Exception e) {
            e.printStackTrace();
            FailDownClipboard();
			isDownloading = false;
        }
	}

	/**
	 * Downloads the four rule sets (rewrite rules, scroll rules, index-page rules, parent-URL
	 * rules) and inserts each into its table; returns true only when the request succeeded with
	 * status 1 and no insert failed.
	 */
	private boolean getCrawRule(){
		boolean isSuccess = false;
		try{
			String urlStr = "/Ajax/Crawling.ashx?"+ CommClass.urlparam+"&op=getcrawrule";
			String strResultData = RequestServerUtil.GetDataString(urlStr,false);
			// Empty responses and the value "-2000" are treated as no data, so the method returns
			// false.
			if(!TextUtils.isEmpty(strResultData) && !strResultData.equals("-2000")){
				JSONObject jsonobj = new JSONObject(strResultData);
				int status = jsonobj.getInt("status");
				if (status == 1) {
					CrawRuleController crawRuleController = new CrawRuleController();
					CrawPushUpController crawPushUpController = new CrawPushUpController();
					CrawRuleOfIndexUrlController crawRuleOfIndexUrlController = new CrawRuleOfIndexUrlController();
					CrawLoadParentUrlController crawLoadParentUrlController = new CrawLoadParentUrlController();

					ArrayList<CrawRuleModel> crawRuleModelList = new ArrayList<CrawRuleModel>();
					ArrayList<CrawPushUpModel> crawPushUpModelList = new ArrayList<CrawPushUpModel>();
					ArrayList<CrawRuleOfIndexUrlModel> crawRuleOfIndexUrlList = new ArrayList<CrawRuleOfIndexUrlModel>();
					ArrayList<CrawLoadParentUrlModel> crawLoadParentUrlList = new ArrayList<CrawLoadParentUrlModel>();

					String crawServerRuleJson = jsonobj.getString("crawrule");
					String crwaServerPushUpJson = jsonobj.getString("crawpushup");
					String crawServerRuleOfIndexUrlJson = jsonobj.getString("crawruleofindexurl");
					String crwaServerParentUrlJson = jsonobj.getString("crawloadparenturl");
					MLog.d("craw","crawrule:"+crawServerRuleJson);
					MLog.d("craw","crawpushup:"+crwaServerPushUpJson);
					MLog.d("craw","crawruleofindexurl:"+crawServerRuleOfIndexUrlJson);
					MLog.d("craw","crawloadparenturl:"+crwaServerParentUrlJson);
					// Each flag stays true when its list is empty or missing, so an absent rule
					// set does not fail the update.
					boolean isSuccessRule = true;
					boolean isSuccessRulePush = true;
					boolean isSuccessRuleOfIndexUrl = true;
					boolean isSuccessParentUrl = true;
					// Every row must carry all of its fields; a missing one makes the JSON getter
					// throw and the whole update returns false.
					if(crawServerRuleJson != null && !crawServerRuleJson.equals("")){
						JSONArray crawRuleJSONArray =  new JSONArray(crawServerRuleJson);
						if(crawRuleJSONArray.length() > 0){
							for(int i=0;i<crawRuleJSONArray.length();i++){
								JSONObject crawRuleRow = crawRuleJSONArray.getJSONObject(i);
								String containStr = crawRuleRow.getString("containStr");
								String indexStrFrom = crawRuleRow.getString("indexstrfrom");
								String indexStrTo = crawRuleRow.getString("indexstrto");
								int isDecode = crawRuleRow.getInt("isdecode");

								CrawRuleModel crawRuleModel = new CrawRuleModel();
								crawRuleModel.setContainStr(containStr);
								crawRuleModel.setIndexStrFrom(indexStrFrom);
								crawRuleModel.setIndexStrTo(indexStrTo);
								crawRuleModel.setIsDecode(isDecode);

								crawRuleModelList.add(crawRuleModel);
							}
							if(crawRuleModelList.size() > 0){
								isSuccessRule = crawRuleController.insert(crawRuleModelList);
							}
						}
					}
					if(crwaServerPushUpJson != null && !crwaServerPushUpJson.equals("")){
						JSONArray  crawPushUpJSONArray =  new JSONArray(crwaServerPushUpJson);
						if(crawPushUpJSONArray.length() > 0){
							for(int i=0;i< crawPushUpJSONArray.length();i++){
								JSONObject crawPushUpRow = crawPushUpJSONArray.getJSONObject(i);
								String containStr = crawPushUpRow.getString("containStr");
								int pushTimes = crawPushUpRow.getInt("pushtimes");

								CrawPushUpModel crawPushUpModel = new CrawPushUpModel();
								crawPushUpModel.setContainStr(containStr);
								crawPushUpModel.setPushTimes(pushTimes);

								crawPushUpModelList.add(crawPushUpModel);
							}
							if(crawPushUpModelList.size() > 0){
								isSuccessRulePush = crawPushUpController.insert(crawPushUpModelList);
							}
						}
					}
					if(crawServerRuleOfIndexUrlJson != null && !crawServerRuleOfIndexUrlJson.equals("")){
						JSONArray  crawRuleOfIndexUrlJSONArray =  new JSONArray(crawServerRuleOfIndexUrlJson);
						if(crawRuleOfIndexUrlJSONArray.length() > 0){
							for(int i=0;i<crawRuleOfIndexUrlJSONArray.length();i++){
								JSONObject crawRuleOfIndexUrlRow =  crawRuleOfIndexUrlJSONArray.getJSONObject(i);
								String containStr = crawRuleOfIndexUrlRow.getString("containStr");
								String indexStrFrom = crawRuleOfIndexUrlRow.getString("indexstrfrom");
								String indexStrTo = crawRuleOfIndexUrlRow.getString("indexstrto");
								int isDecode = crawRuleOfIndexUrlRow.getInt("isdecode");

								CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel = new CrawRuleOfIndexUrlModel();
								crawRuleOfIndexUrlModel.setContainStr(containStr);
								crawRuleOfIndexUrlModel.setIndexStrFrom(indexStrFrom);
								crawRuleOfIndexUrlModel.setIndexStrTo(indexStrTo);
								crawRuleOfIndexUrlModel.setIsDecode(isDecode);

								crawRuleOfIndexUrlList.add(crawRuleOfIndexUrlModel);
							}
							if(crawRuleOfIndexUrlList.size() > 0){
								isSuccessRuleOfIndexUrl = crawRuleOfIndexUrlController.insert(crawRuleOfIndexUrlList);
							}
						}
					}
					if(crwaServerParentUrlJson != null && !crwaServerParentUrlJson.equals("")){
						JSONArray crawLoadParentUrlJSONArray = new JSONArray(crwaServerParentUrlJson);
						if(crawLoadParentUrlJSONArray.length() > 0){
							for(int i=0;i<crawLoadParentUrlJSONArray.length();i++){
								JSONObject crawLoadParentUrlRow = crawLoadParentUrlJSONArray.getJSONObject(i);
								String containStr = crawLoadParentUrlRow.getString("containStr");
								String loadParentUrl = crawLoadParentUrlRow.getString("loadParentUrl");

								CrawLoadParentUrlModel crawLoadParentUrlModel = new CrawLoadParentUrlModel();
								crawLoadParentUrlModel.setContainStr(containStr);
								crawLoadParentUrlModel.setParentUrl(loadParentUrl);

								crawLoadParentUrlList.add(crawLoadParentUrlModel);
							}
							if(crawLoadParentUrlList.size() > 0){
								isSuccessParentUrl = crawLoadParentUrlController.insert(crawLoadParentUrlList);
							}
						}
					}
					if(isSuccessRule && isSuccessRulePush && isSuccessRuleOfIndexUrl && isSuccessParentUrl){
						isSuccess = true;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			isSuccess = false;
		}catch (Throwable e){
			isSuccess = true;
		}
		MLog.d("craw","获取摘取规则:"+isSuccess);
		return isSuccess;

	}


	/*
	 * 网页开始加载时，开启正文加载超时线程
	 */
	private void StartContentOutTimeThread(){
		// Polls once a second on a pool thread and posts message 100 when the page has not
		// finished within contentOutTime seconds; contentOutTimeStop set by onPageFinished ends
		// it.
		try {
			contentTimes = 0;
			contentEndTime = "";
			contentStartTime = CommClass.sdf.format(new Date()).toString();
			contentOutTimeStop = false;
			
			MyApplication.executeInThreadPool(new Runnable(){    
				@Override
				public void run() {
					try {
						while(true){
							// Exits when the switch for this link's SaveType is off, so a disabled
							// link leaves no timer behind.
							if(!GetDownStauts(SaveType))
								break;
							if(contentOutTimeStop){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "结束正文加载超时线程\r\n");
								break;
							}
							// Elapsed time is compared in whole seconds, so with 60 the timeout
							// fires on the first check after 61 seconds.
							if(contentTimes > contentOutTime){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "正文超时线程超时（"+contentOutTime+"秒）:\r\n");
								contentOutTimeStop = true;
								errorInfo = "安卓失败：正文加载超时线程";
								handlerClipboard.sendEmptyMessage(100);
								break;
							}
							contentEndTime = CommClass.sdf.format(new Date()).toString();
							Date endDate = CommClass.sdf.parse(contentStartTime);
			                Date startDate = CommClass.sdf.parse(contentEndTime);
			                // Seconds since the timer started, computed from formatted
			                // CommClass.sdf timestamps, so precision is limited to that format.
			                contentTimes = (startDate.getTime() - endDate.getTime()) / 1000 ;
                            MLog.w("ContentOutTimeThread","contentTimes:"+contentTimes+"="+contentEndTime+"=e:"+startDate.getTime()+"="+contentStartTime+"=s:"+endDate.getTime());
			                Thread.sleep(1 * 1000);
	                	}
					}catch (Exception e) {}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 摘取js加载后，开启获取文章正文超时线程
	 */
	private void StartJsOutTimeThread(){
		// Same polling loop as the content timer but for the injected script; on timeout it posts
		// message 4 without the delete flag, so the link counts toward the retry limit.
		try {
			jsTimes = 0;
			jsEndTime = "";
			jsStartTime = CommClass.sdf.format(new Date()).toString();
			jsOutTimeStop = false;
		
			MyApplication.executeInThreadPool(new Runnable(){    
				@Override
				public void run() {
					try {
						while(true){
							if(!GetDownStauts(SaveType)){
								break;
							}
							if(jsOutTimeStop){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "结束技术获取文章正文超时线程\r\n");
								break;
							}
							// PostMainContent1 sets jsOutTimeStop when the script answers, which
							// ends this loop before the timeout.
							if(jsTimes > jsOutTime){
								crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "技术获取文章正文超时线程超时（"+jsOutTime+"秒）\r\n");
								jsOutTimeStop = true;
								errorInfo = "安卓失败：js下载超时线程";
								handlerClipboard.sendEmptyMessage(4);
								break;
							}
							jsEndTime = CommClass.sdf.format(new Date()).toString();
							Date endDate = CommClass.sdf.parse(jsStartTime);
			                Date startDate = CommClass.sdf.parse(jsEndTime);
			                jsTimes = (startDate.getTime() - endDate.getTime()) / 1000 ;
			                try {
					            Thread.sleep(1 * 1000);
					         }catch (Exception e) {
					               e.printStackTrace();
					               return;
					         }	
			                
						}
	                }catch (Exception e) {
	                	try {
	                		e.printStackTrace();
	                	}catch (Exception e1) {
	                		e1.printStackTrace();
	                	}
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	
	/**
	 * Tells whether a link of the given save type may be processed, and refreshes userID and the
	 * cache's user id as a side effect, which later steps rely on.
	 */
	public boolean GetDownStauts(int SaveType){
		boolean isDown = false;
		try {
			userID = sh.ReadItem("userid");

			// Type 0 needs the "OpenSaveWeixin" setting to be present and not "false"; any
			// non-empty value other than "false" enables it.
			if(SaveType == 0){
				isDown = !(sh.ReadItem("OpenSaveWeixin")==null||sh.ReadItem("OpenSaveWeixin").equals("")||sh.ReadItem("OpenSaveWeixin").equals("false"));
				if(!isDown){
					MLog.d("StartCheck_Clipboard", "没有开通微信采集功能...");
				}
			}else{
				isDown = true;
			}
			cache.SetUserID(userID);
		} catch (Exception e) {
            e.printStackTrace();
            isDown = false;
		}
		return isDown;
	}
	/**
	 * True only when the "OpenSaveEssay" setting is exactly "true"; it also refreshes userID and
	 * the cache user.
	 */
	public boolean GetEssaySwitch(){
		boolean isOk = false;
		try {
			userID = sh.ReadItem("userid");
	        
			isOk = !(sh.ReadItem("OpenSaveEssay")==null||sh.ReadItem("OpenSaveEssay")
					.equals("")||sh.ReadItem("OpenSaveEssay").equals("false"))
					&& sh.ReadItem("OpenSaveEssay").equals("true");
			cache.SetUserID(userID);
		} catch (Exception e) {
            e.printStackTrace();
            isOk = false;
		}
		return isOk;
	}
	
	
	
	private void FailureUploadData(final String saveUrl,final String errorInfo){
	}
	
	/**
	 * Ends the current link as failed: status -1, queue row deleted by URL, event 83 posted and
	 * the floating view refreshed; errors such as a null current model are caught.
	 */
	private void FailDownClipboard(){
		try {
			if(crawLingController == null){
				crawLingController = new CrawLingController();
			}

			String removeStr = currentCrawlModel.getUrl();
			currentCrawlModel.setStatus(-1);
			if(removeStr != null && !removeStr.equals("")){
				crawLingController.deleteByUrl(removeStr);
				EventBus.getDefault().post(new EventModel<CrawLingModel>(83,currentCrawlModel));
				ClawFloatManager.INSTANCE.checkShow();
            }
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	/**
	 * Joins the stack frames into one string, each frame preceded by a newline; null or empty
	 * input gives "".
	 */
	private String GetError(StackTraceElement[] arrError){
		String strError = "";
		try{
			if(arrError != null){
				if(arrError.length > 0){
					for(int i=0;i<arrError.length;i++){
						strError = strError + "\n" + arrError[i].toString();
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return strError;
	}
	
	/**
	 * Splits a rule's match string on the eight-character separator literal into distinct
	 * non-empty parts; e.g. "a<sep>b<sep>a" gives ["a","b"] and "" gives an empty list.
	 */
	private ArrayList<String> getContainStrList(String strContainStr){
		ArrayList<String> items = new ArrayList<String>();
		try{
			String rowString = strContainStr;
			int constant = 8; // @360doc#
			int position = 0;
			while (!rowString.equals("")){
				position = rowString.indexOf("@360doc#");
				if (position == -1 ){
					if(!items.contains(rowString) && !rowString.equals("")){
						items.add(rowString);
					}
					break;
				}
				String leftValue = rowString.substring(0,position);
				if(!items.contains(leftValue) && !leftValue.equals("")){
					items.add(leftValue);
				}
				// Skips the separator by its fixed length of 8 characters, matching the literal
				// searched above.
				rowString = rowString.substring(position+constant);
			}
		}catch (Exception e){
			e.printStackTrace();
			items.clear();
		}finally {
			return items;
		}
	}

	/**
	 * 判断字符串是否是一个URL
	 * @param strInput 字符串
	 * @return true:是URL、false:不是URL
	 */
	private boolean IsHttpOK(String strInput) {
		// True only when the whole trimmed-non-empty string matches the pattern; null makes trim
		// throw, which is caught and returns false.
		boolean isURL = false;
		try {
			//判断定义的URL是否合法
			if (!strInput.trim().equals("")) {
				// Accepts http, https or ftp followed by a dotted host and an optional path of the
				// listed characters.
				String str1 = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^!=%&amp;:/~\\+#\\*]*[\\w\\-\\@?^!=%&amp;/~\\+#\\*])?";
				isURL = strInput.matches(str1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isURL;
	}
	private String repairUrl(String url){
		String resultUrl = url;
		try{
				if(resultUrl.indexOf("http://") > -1){
					if(resultUrl.lastIndexOf("http://") > 0){
						resultUrl = resultUrl.substring(resultUrl.lastIndexOf("http://"));
					}
				}else if(resultUrl.indexOf("https://") > -1){
					if(resultUrl.lastIndexOf("https://") > 0){
						resultUrl = resultUrl.substring(resultUrl.lastIndexOf("https://"));
					}
				}else if(resultUrl.indexOf("ftp://") > -1){
					if(resultUrl.lastIndexOf("ftp://") > 0){
						resultUrl = resultUrl.substring(resultUrl.lastIndexOf("ftp://"));
					}
				}else{
					resultUrl = "http://"+resultUrl;
				}
				
				/*去掉地址中的/doubanapp/dispatch?uri=*/
				if(resultUrl.indexOf("/doubanapp/dispatch?uri") > -1){
					resultUrl = resultUrl.replace("/doubanapp/dispatch?uri=", "");
				}
			resultUrl = getUrl(resultUrl);
			CrawRuleController crawRuleController = new CrawRuleController();
			ArrayList<CrawRuleModel> itemsCrawRuleModel = crawRuleController.getAll();
			MLog.d("craw","规则条数："+itemsCrawRuleModel.size());
			ArrayList<String> itemContainStrs = new ArrayList<String>();
			ArrayList<RuleJoinUrlModel> arrRuleJoinUrlModel = new ArrayList<RuleJoinUrlModel>();
			for(int i=0;i<itemsCrawRuleModel.size();i++){
				CrawRuleModel crawRuleModel = itemsCrawRuleModel.get(i);
				itemContainStrs = getContainStrList(crawRuleModel.getContainStr());  //当前地址必须符合所有的条件
				RuleJoinUrlModel ruleJoinUrlModel = new RuleJoinUrlModel();
				ruleJoinUrlModel.setIndexStrings(itemContainStrs);
				ruleJoinUrlModel.setCrawRuleModel(crawRuleModel);
				ruleJoinUrlModel.setiType(1);
				arrRuleJoinUrlModel.add(ruleJoinUrlModel);
			}

			resultUrl = JoinUrl(resultUrl,arrRuleJoinUrlModel);
			MLog.d("craw","webview crawUrlDecode地址："+resultUrl);
			if(IsHttpOK(resultUrl)){
				return resultUrl;
			}else{
				return "";
			}
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}catch (Throwable e){
			return resultUrl;
		}

	}
	private String getUrl(String params) {
		try {
			//判断定义的URL是否合法
			if (!params.trim().equals("")) {
				String str1 = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^!=%&amp;:/~\\+#\\*]*[\\w\\-\\@?^!=%&amp;/~\\+#\\*])?";
				//生成正则表达式
				Pattern pattern = Pattern.compile(str1);
				//利用正则表达式匹对比对指定的字符串内容
				Matcher matcher = pattern.matcher(params);
				while (matcher.find()) {
					params = matcher.group();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	private String JoinUrl(String url,ArrayList<RuleJoinUrlModel> modelList){
		try{
			String crawUrlResult = url;
			// Type 1 entries read their cut strings from CrawRuleModel and other types from
			// CrawRuleOfIndexUrlModel.
			for(int i=0;i<modelList.size();i++){
				RuleJoinUrlModel ruleJoinUrlModel = modelList.get(i);
				if(ruleJoinUrlModel != null){
					int iType = ruleJoinUrlModel.getiType();
					ArrayList<String> itemContainStrs = ruleJoinUrlModel.getIndexStrings();
					String indexStrFrom = "";
					String indexStrTo = "";
					int isDecode = 0;
					if(iType == 1){
						indexStrFrom = ruleJoinUrlModel.getCrawRuleModel().getIndexStrFrom();
						indexStrTo = ruleJoinUrlModel.getCrawRuleModel().getIndexStrTo();
						isDecode = ruleJoinUrlModel.getCrawRuleModel().getIsDecode();
					}else{
						indexStrFrom = ruleJoinUrlModel.getCrawRuleOfIndexUrlModel().getIndexStrFrom();
						indexStrTo = ruleJoinUrlModel.getCrawRuleOfIndexUrlModel().getIndexStrTo();
						isDecode = ruleJoinUrlModel.getCrawRuleOfIndexUrlModel().getIsDecode();
					}
					boolean iscrawRule = false;

					// A null or empty part list leaves iscrawRule false, so such a rule is
					// skipped.
					if(itemContainStrs != null){
						for(int j=0;j<itemContainStrs.size();j++){
							if ( crawUrlResult.indexOf(itemContainStrs.get(j)) > -1 ){
								iscrawRule = true;
							}else{
								iscrawRule = false;
								break;
							}
						}
					}
					if(iscrawRule){ //如果当前url符合规则，则处理当前地址
						//url解码
						if(isDecode == 1){ //需要解码
							// Decoding happens before the cut, so the marker strings are matched
							// against the decoded URL.
							crawUrlResult = UrlDecode(crawUrlResult);
						}

						// Keeps what follows the first occurrence of the start marker; if the
						// marker is absent the end cut is skipped too.
						int findIndex = crawUrlResult.indexOf(indexStrFrom);
						if(findIndex > -1){
							crawUrlResult = crawUrlResult.substring(findIndex + indexStrFrom.length());
						}
						int findTempIndex = crawUrlResult.indexOf(indexStrTo);
						// The end marker "@360docappend@" keeps the tail instead of cutting at it.
						if(findIndex > -1 && findTempIndex > -1){
							if(!indexStrTo.equals("@360docappend@")){ //@360docappend@固定索引值，当需要追加url到末尾的时候
								crawUrlResult = crawUrlResult.substring(0,findTempIndex);
							}
						}
						if(crawUrlResult.startsWith("//")){
							crawUrlResult = crawUrlResult.substring(2);
						}
						if(!crawUrlResult.toLowerCase().startsWith("http://") && !crawUrlResult.toLowerCase().startsWith("https://") && !crawUrlResult.toLowerCase().startsWith("ftp://")){
							crawUrlResult = "http://"+crawUrlResult;
						}
					}
				}
			}
			url = crawUrlResult;
		}catch (Exception e){
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Returns the first entry whose parts all occur in the URL, or null when none matches or an
	 * error occurs.
	 */
	private RuleJoinUrlModel getRealUrlFromHtml(String url,ArrayList<RuleJoinUrlModel> modelList){
		try{
			String crawUrlResult = url;
			for(int i=0;i<modelList.size();i++){
				RuleJoinUrlModel ruleJoinUrlModel = modelList.get(i);
				if(ruleJoinUrlModel != null){
					ArrayList<String> itemContainStrs = ruleJoinUrlModel.getIndexStrings();

					boolean iscrawRule = false;
					if(itemContainStrs != null){
						for(int j=0;j<itemContainStrs.size();j++){
							if ( crawUrlResult.indexOf(itemContainStrs.get(j)) > -1 ){
								iscrawRule = true;
							}else{
								iscrawRule = false;
								break;
							}
						}
					}
					if(iscrawRule){
						return ruleJoinUrlModel;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Decodes UTF-8 percent escapes repeatedly until nothing changes, at most ten times; e.g.
	 * "%2541" becomes "%41" and then "A". A decoding error returns the input unchanged.
	 */
	private String UrlDecode(String decodeUrl){
		try{
			int iMax = 10; //最多解码十次
			int i = 0;
			String tmpUrl = decodeUrl;
			// The cap of ten decodes bounds the loop for strings that keep changing.
			while((i < iMax) ){
				String newRecTmpUrl = URLDecoder.decode(tmpUrl, "UTF-8");
				if(!tmpUrl.equals(newRecTmpUrl)){
					tmpUrl = newRecTmpUrl;
					i += 1;
				}else{
					break;
				}
			}
			return tmpUrl;
		}catch (Exception e){
			e.printStackTrace();
			return decodeUrl;
		}
	}

	/**
	 * Runs the stored rewrite rules (type 1) over the URL through JoinUrl; errors return the URL
	 * as it was when the error occurred.
	 */
	private String getRealUrlRule1(String url){
		try{
			CrawRuleController crawRuleController = new CrawRuleController();
			ArrayList<CrawRuleModel> itemsCrawRuleModel = crawRuleController.getAll();
			MLog.d("craw","规则条数："+itemsCrawRuleModel.size());
			ArrayList<String> itemContainStrs = new ArrayList<String>();
			ArrayList<RuleJoinUrlModel> arrRuleJoinUrlModel = new ArrayList<RuleJoinUrlModel>();
			for(int i=0;i<itemsCrawRuleModel.size();i++){
				CrawRuleModel crawRuleModel = itemsCrawRuleModel.get(i);
				itemContainStrs = getContainStrList(crawRuleModel.getContainStr());  //当前地址必须符合所有的条件
				RuleJoinUrlModel ruleJoinUrlModel = new RuleJoinUrlModel();
				ruleJoinUrlModel.setIndexStrings(itemContainStrs);
				ruleJoinUrlModel.setCrawRuleModel(crawRuleModel);
				ruleJoinUrlModel.setiType(1);
				arrRuleJoinUrlModel.add(ruleJoinUrlModel);
			}

			url = JoinUrl(url,arrRuleJoinUrlModel);
			MLog.d("craw","webview crawUrlDecode地址："+url);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			return url;
		}
	}

	/**
	 * Looks for an index-page rule matching the loaded URL; a match fetches the page's HTML to
	 * find the real article address, otherwise the script is injected through handlerAddJs.
	 */
	private void getRealUrlRule2(final String url){
		try{
			CrawRuleOfIndexUrlController crawRuleController = new CrawRuleOfIndexUrlController();
			ArrayList<CrawRuleOfIndexUrlModel> itemsCrawRuleModel = crawRuleController.getAll();
			MLog.d("craw","规则条数："+itemsCrawRuleModel.size());
			ArrayList<String> itemContainStrs = new ArrayList<String>();
			ArrayList<RuleJoinUrlModel> arrRuleJoinUrlModel = new ArrayList<RuleJoinUrlModel>();
			for(int i=0;i<itemsCrawRuleModel.size();i++){
				CrawRuleOfIndexUrlModel crawRuleModel = itemsCrawRuleModel.get(i);
				itemContainStrs = getContainStrList(crawRuleModel.getContainStr());  //当前地址必须符合所有的条件
				RuleJoinUrlModel ruleJoinUrlModel = new RuleJoinUrlModel();
				ruleJoinUrlModel.setIndexStrings(itemContainStrs);
				ruleJoinUrlModel.setCrawRuleOfIndexUrlModel(crawRuleModel);
				ruleJoinUrlModel.setiType(2);
				arrRuleJoinUrlModel.add(ruleJoinUrlModel);
			}

			// Only the first matching rule is used.
			RuleJoinUrlModel ruleJoinUrlModelResult = getRealUrlFromHtml(url,arrRuleJoinUrlModel);
			if(ruleJoinUrlModelResult != null){
				MLog.d("cgonpagefinish","符合规则2，开始获取地址html正文，当前地址：："+url);
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检查结果：满足规则2\r\n");
				crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "检测当前链接符合摘取规则2，需要下载url内容："+url+"\r\n");
				DownloadUrlHtml(ruleJoinUrlModelResult,url);
			}else{
				MLog.d("cgonpagefinish","不符合规则2，当前地址："+url);
				// No match, like an exception below, proceeds to script injection for the current
				// URL.
				Message message = new Message();
				message.what = 1;
				message.obj = url;
				handlerAddJs.sendMessage(message);
			}
		}catch (Exception e){
			Message message = new Message();
			message.what = 1;
			message.obj = url;
			handlerAddJs.sendMessage(message);
		}
	}


	/**
	 * Fetches the URL's HTML on a pool thread and takes the text between the rule's start and end
	 * markers as a new address; the finally block always posts either message 2 (load the new
	 * address) or message 1 (inject into the current page).
	 */
	public void DownloadUrlHtml(final RuleJoinUrlModel ruleJoinUrlModelResult, final String url) {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {

				Message message = new Message();
				try {
					String urlStr = url;
					// An empty string means the request failed or the status was not 200.
					String res = GetDataString(urlStr);

					if (!res.equals("")) {
						MLog.d("cgonpagefinish","获取到了当前地址的html："+url);
						String indexStrFrom = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIndexStrFrom();
						String indexStrTo = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIndexStrTo();
						int isDecode = ruleJoinUrlModelResult.getCrawRuleOfIndexUrlModel().getIsDecode();
						String htmlResult = res;
						//url解码
						if(isDecode == 1){ //需要解码
							// Only the URL passed on in message 1 is decoded; the HTML search uses
							// the raw HTML.
							urlStr = UrlDecode(urlStr);
						}

						boolean isReplace = false;
						int findIndex = htmlResult.indexOf(indexStrFrom);
						if(findIndex > -1){
							htmlResult = htmlResult.substring(findIndex + indexStrFrom.length());
							isReplace = true;
						}
						int indexTo = htmlResult.indexOf(indexStrTo);
						// Both markers must be found, the end marker after the start, otherwise
						// the page is used as loaded.
						if(isReplace && indexTo > -1){
							htmlResult = htmlResult.substring(0,indexTo);
						}else{
							isReplace = false;
						}

						if(isReplace){
							if(htmlResult.startsWith("//")){
								htmlResult = htmlResult.substring(2);
							}
							if(!htmlResult.toLowerCase().startsWith("http://") && !htmlResult.toLowerCase().startsWith("https://") && !htmlResult.toLowerCase().startsWith("ftp://")){
								htmlResult = "http://"+htmlResult;
							}
							// The extracted address still goes through the rule 1 rewrites before
							// it is loaded.
							htmlResult = getRealUrlRule1(htmlResult);
							message.what = 2;
							message.obj = htmlResult;
						}else{
							MLog.d("cgonpagefinish","无法获取新地址："+url);
							message.what = 1;
							// The URL passed on is the decoded one when the rule asks for
							// decoding.
							message.obj = urlStr;
						}
					} else {
						MLog.d("cgonpagefinish","无法获取当前地址的html："+url);
						message.what = 1;
						message.obj = url;
					}
				} catch (Exception e) {
					message.what = 1;
					message.obj = url;
				}finally {
					// Posting from finally guarantees the crawl continues on the main thread
					// whatever happened above.
					handlerAddJs.sendMessage(message);
				}
			}
		});
	}

	/**
	 * Main-looper handler for the rule-2 outcome: 1 injects the script into the given URL, 2 loads
	 * a new URL; an exception ends the link like a failure.
	 */
	Handler handlerAddJs = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1: { //加载摘取js
						String url = msg.obj.toString();
						MLog.d("cgonpagefinish","加载爬取JS："+url);
						crawLogModel.setLogInfo(crawLogModel.getLogInfo() + "开始获取文章正文\r\n");
						AddJS(url);
						break;
					}
					case 2: { //符合规则2，加载新地址
						String newUrl = msg.obj.toString();
						crawLogModel.setLogInfo(crawLogModel.getLogInfo() +"检测当前链接符合摘取规则2，重新加载新url("+newUrl+")\r\n");
						MLog.d("cgonpagefinish","重新加载新的地址："+newUrl);
						WebViewLoad(newUrl);
						break;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
				FailDownClipboard();
				isDownloading = false;
			}
		}
	};

	/**
	 * Performs a blocking GET and returns the body only for status 200; other statuses or errors
	 * give "".
	 */
	public String GetDataString(String address){
		String result = "";
		HttpClient httpClient = null;
		try {
			HttpGet httpGet = new HttpGet(address);
			httpClient = getNewHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(httpClient != null){
				// Each call builds its own client, so its connection manager is shut down here to
				// release connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return  result;
	}

	/**
	 * Builds an HTTP/1.1 UTF-8 client with http on port 80 and https on port 443 through
	 * SSLSocketFactoryEx; any setup error falls back to a default client.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactoryEx sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactoryEx.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Returns the parent URL of the first parent-URL rule whose parts all occur in the URL, or ""
	 * when none matches or an error occurs.
	 */
	private String getLoadParentUrl(String url){
		try{
			CrawLoadParentUrlController crawLoadParentUrlController = new CrawLoadParentUrlController();
			ArrayList<CrawLoadParentUrlModel> arrLoadParentUrlModel = crawLoadParentUrlController.getAll();
			ArrayList<String> itemContainStrs = new ArrayList<String>();
			for(int i=0;i<arrLoadParentUrlModel.size();i++){
				CrawLoadParentUrlModel crawLoadParentUrlModel = arrLoadParentUrlModel.get(i);
				itemContainStrs = getContainStrList(crawLoadParentUrlModel.getContainStr());
				boolean iscrawRule = false;
				if(itemContainStrs != null){
					for(int j=0;j<itemContainStrs.size();j++){
						if ( url.indexOf(itemContainStrs.get(j)) > -1 ){
							iscrawRule = true;
						}else{
							iscrawRule = false;
							break;
						}
					}
				}
				if(iscrawRule){ //如果当前url符合规则，则返回需要预先加载的父url
					return crawLoadParentUrlModel.getParentUrl();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}catch (Throwable e){
		}
		return "";
	}

    /**
     * Sends the crawl log on a pool thread: device, timing and result fields go in the query
     * string, the link and log text in the POST body; all values are URL-encoded.
     */
    private void uploadCrawLog(final CrawLogModel model){
        try {
            final String url = MyApplication.getMyApplication().getString(R.string.app_Resaveart_api_host) + "/Ajax/errorcollector.ashx?"+CommClass.urlparam+"&op=uploadcrawllog" +
                    "&manufacturer="+URLEncoder.encode(model.getManufacturer().toString()) +
                    "&model="+URLEncoder.encode(model.getModel().toString()) +
                    "&systemversion="+URLEncoder.encode(model.getSystemVersion().toString()) +
                    "&starttime="+URLEncoder.encode(model.getStartTime().toString()) +
                    "&endtime="+URLEncoder.encode(model.getEndTime().toString()) +
                    "&result="+model.getResult();
            final String param = "url="+URLEncoder.encode(model.getUrl().toString()) +
                "&loginfo="+URLEncoder.encode(model.getLogInfo().toString());
            // With no network the log is dropped; it is neither stored nor retried.
            if (!NetworkManager.isConnection()) {
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strResultData = RequestServerUtil.GetDataStringSupportPostGuest(url, param,true);
                        if(!TextUtils.isEmpty(strResultData) && !strResultData.equals("-2000")) {
                            JSONObject jsonobj = new JSONObject(strResultData);
                            jsonobj.getInt("status");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
