/*
 * Runs one article page inside an article screen: it binds the page's views, gives the article
 * WebView a script bridge named AliansBridge, and routes background results back to the views
 * through a set of Handlers. The screen first stores itself in a static context slot with
 * SetContextValue, then constructs this object with its Activity and calls initControl with the
 * inflated page view. initControl picks the context by cid, finds the views, installs listeners,
 * registers the bridge and builds most Handlers in initHandler. Page scripts pull article info and
 * cached content through getainfo and getCacheCnt, and push content back through
 * CacheArtCntAndUploadImage. Worker threads fetch counts, the author's avatar and flower results,
 * write the article and its images to the local cache, and mark it read; ReleaseArtUtilMemeory
 * saves the scroll offset, blanks the WebView and sets IsMemoryReleased, which several handlers
 * check before touching views.
 */
package com.obvetro.client;

import com.obvetro.client.util.CommChange;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MainViewPagerListClassUtil;
import com.obvetro.util.OffLineUtility;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Nearly every method casts context to Article or ActivityBase, so the Activity passed to
 * SetContextValue is expected to be an Article. Public fields such as artID, viewIndex and
 * articleUtilName are read here but, apart from artID in handlerUpdateArtID, never assigned in
 * this class.
 */
public class ArticleUtil {
	/**
	 * Shared by all instances. initControl copies one of these two into context: contextHSArticle
	 * when cid is "-50" and contextArticle for any other cid. Only the most recently stored
	 * Activity of each group is kept.
	 */
	static Context contextArticle = null;//用于知识管家文章页
	static Context contextHSArticle = null;//用于好文好词文章页
	/**
	 * Intent of the hosting Activity, captured by the constructor; initControl reads the art, cid,
	 * categoryID and homePageToList extras from it.
	 */
	private Intent itent  =  null;
	/**
	 * Built in initHandler, so it stays null until initControl runs with a stored context. what 1
	 * draws the step in arg1, what 2 draws step 3, and what 3 hides the bar.
	 */
	public Handler handlerUpdateDownProgress = null;
	/**
	 * Built in initHandler: what 1 loads the avatar from a URL or file path in msg.obj, and what 2
	 * shows name, date and title and starts the count request.
	 */
	public Handler handlerUserInfo = null;
	public Handler handlerCopy = null;
	public Handler handlerGONE = null;
	/**
	 * Built in initHandler; loads the string in msg.obj into the WebView, but only when arg1
	 * equals the Article's current article id.
	 */
	public Handler handlerShowImage = null;
	// 保存页面的artid变更
	public Handler handlerUpdateArtID = null;
	/**
	 * Fired by the bridge's ScrollToPosition after a length-based delay; it restores the saved
	 * offset and reveals the page.
	 */
	private Handler handlerScrolled = null;
	/**
	 * Activity this page draws into, chosen in initControl from the static slots; when it is null,
	 * initControl binds nothing.
	 */
	public Context context ;
	/**
	 * Assigned in this class only by handlerUpdateArtID. ShowBigImage, handlerUserInfo and
	 * handlerShowImage parse it with Integer.parseInt, so it is expected to hold a number.
	 */
	public String artID;
	ImageView imagebg_progress;
	public TextView txt_loading;
	ImageView imageuser,imageuser_bg;
	TextView txt_username,txt_savedate,txt_arttit,
	txt_ReadNum,txt_SaverNum;
	RelativeLayout RelativeLayout_OneMinHelp;
	RelativeLayout layout_rel_down_progress,layout_rel_stop,layout_rel_userinfo, layout_rel_userinfo_click ,layout_rel_userinfo_line;
	ImageButton btn_cancel,imagebtn_progress;
	Button btn_copy;
	ScrollView scrollViewartweb; 
	TextView txt_cancel;
	public OffLineUtility offlineUtil;
	public String cid; //栏目id  (-50:精华，-60:看准网，-100：我摘的，-200：公开摘录，-70：我共享的)
	/**
	 * Passed unchanged to offlineUtil.CacheArictleCnt together with the article content.
	 */
	public String articleUtilName = null;//对象名称
	String strFromUrl = "";//离线文章来源url
	/**
	 * Set to true by ReleaseArtUtilMemeory and handed to offlineUtil; once it is true,
	 * UploadArticleImage starts no further worker.
	 */
	public boolean stopThread = false;//是否停止下载多线程
	/**
	 * Cleared in the finally block of ReleaseArtUtilMemeory, so the position is saved at most once
	 * per load.
	 */
	public boolean hasLoadUrl = false;//为true时释放内存前保存滚动位置
	/**
	 * Reset to false at the start of getCacheCnt and set to true only when column 0 of the cache
	 * status row is "1"; page scripts read it through GetIsOffLineArt.
	 */
	boolean isOffLineArt = false;
	String strArtSource = "";//文章来源URL
	/**
	 * Comma-separated list of large image paths set by the page through SetVaueString;
	 * ShowBigImage looks up the clicked image's index in it, and the cache row stores it.
	 */
	private String bigImagePath = "";//文章的图片路径，离线时使用
	private String artFromPage;
	public String currArtUserID; // 当前文章对应的作者
	/**
	 * Parallel arrays rebuilt on each UploadArticleImage call from the same comma-separated
	 * upload_ImagePath. path and replace start with identical entries, and imgDownState has one
	 * slot per image.
	 */
	public String[] path = null;
	public String[] imgDownState = null;
	public String[] replace = null;
	/**
	 * Track width in pixels, set by SetProgressWidth. updateImagebtnProgress fills a quarter of it
	 * per step, so it must be set before progress messages arrive; at 0 every step draws a
	 * zero-width bar.
	 */
	int progressW = 0;
	/**
	 * Only the page at index 0 ever sets FirstLoadFinished.
	 */
	public int viewIndex;//在视图中的位置
	public View viewItem;
	public boolean FirstLoadFinished = false;//页面是否第1次加载完毕
	public boolean IsMemoryReleased = false;//是否释放文章对象占用的内存
	/**
	 * Worker started by UploadArticleImage; ReleaseArtUtilMemeory interrupts it and drops the
	 * reference.
	 */
	private Thread ArtIThreadNumDownLoad;
	private String categoryID;
	private Thread IsReadThread = null;
	/**
	 * False only while the UploadArticleImage worker runs; the worker sets it back to true both on
	 * success and on any exception.
	 */
	public boolean ImageDownFinished = true;//判断图片下载是否完成
	RelativeLayout line1,line2,line3,line4,line5;
	TextView text1,text2,text3,text4,text5;
	RelativeLayout relativeLayout_One,relativeLayout_Two,relativeLayout_Three,relativeLayout_Four,relativeLayout_Five;
	/**
	 * Decoded avatar, replaced on every handlerUserInfo what 1 and recycled one second after
	 * ReleaseArtUtilMemeory.
	 */
	private Bitmap bitmapUserHead = null;//用户头像
	public AvalonWebView myWebViewArt;
	/**
	 * Inputs of UploadArticleImage; CacheArtCntAndUploadImage fills all four just before calling
	 * it.
	 */
	String upload_AInf, upload_Cnt, upload_HeadImage, upload_ImagePath;
	/**
	 * Set by LoadingArtCotentByEdit and cleared at the end of every getCacheCnt run, where it is
	 * only logged.
	 */
	boolean IsEditArticleLoaded = false;
	private String homePageToList; // 标志从哪进入到HomePage
	
	/**
	 * Message codes for mCompHandler: ShowLoading maps page requests to 1 through 6,
	 * SetPageFocusable sends 7, and handlerUpdateNums sends 8 after the counts arrive.
	 */
	private final int REFRSH_SHOWTXT_V_LOGING = 1;//加载中显示
	private final int REFRSH_SHOWTXT_N_LOGING = 2;//加载中隐藏
	private final int REFRSH_SHOWTXT_N_LOGING_new = 8;//阅读数更新后设置用户信息栏
	private final int REFRSH_SHOWTXT_V_SC = 3;//处理中提示显示
	private final int REFRSH_SHOWTXT_N_SC = 4;//处理中提示隐藏
	private final int REFRSH_SHOWTXT_V_USER = 5;//加载用户信息-显示
	private final int REFRSH_SHOWTXT_N_USER = 6;//加载用户信息-隐藏
	private final int REFRSH_FOCUS = 7;//设置Article页面获取焦点
	
	//文章阅读、保存数
	private String strReadNum = "";
	private String strRefNum = "";
	/**
	 * Kept as a numeric string because handlerResaveNumAdd parses it with Integer.parseInt; a
	 * value that is not a number makes that handler skip the increment.
	 */
	public String strSaverNum = "0";//保存数默认值为0
	private String strFlowerNum = "";
	/**
	 * Decided in handlerUserInfo what 2 and read by handlerUpdateNums to choose between the server
	 * counts and the Article's own saverNum.
	 */
	Boolean bIsShowReadSaverNum = false;//判断是否显示阅读数和转载数
	/**
	 * Set in initControl from artFromPage; decides which buttons showRefFlowerBtn reports to the
	 * page.
	 */
	Boolean bIsMyselfArt = false;
	//文章阅读、保存数
	
	public String artcnt = "";//文章内容
	/**
	 * Same JSON that SetArtAinfResult and getainfo store on the Article as artAinfResult.
	 */
	public String strArtAinfResult = "";//文章info
	ArrayList<String> arrImage = new ArrayList<>();

	/**
	* @Title: ArticleUtil
	* @Description: 知识管家-文章对象
	* @param activ
	 */
	public ArticleUtil(Activity activ){
		// Only the intent is kept; no views, context or Handlers exist until initControl runs.
		itent = activ.getIntent();
		
	}
	
	/**
	 * Must run for the same cid before that page's initControl, or context stays null and
	 * initControl binds nothing. For example, cid "-50" stores the Activity in contextHSArticle
	 * and cid "-100" in contextArticle; a null cid throws here.
	 */
	static void SetContextValue(Activity activ,String cid){
		if (cid.equals("-50")) {
			contextHSArticle = activ;
		}else{
			contextArticle = activ;
		}
	}
	
	/**
	* @Title: initControl
	* @Description: 获取各个页面控件、并加载其他方法事件
	* @param view
	 */
	public void initControl(View view){

		// Any exception in setup ends here with a printed trace, including a missing "art" extra,
		// on which toLowerCase throws; views bound after the failing step then stay null.
		try {	
			viewItem = view;		
			// Lower-cased so the comparisons below with "mylibrary", "searchart", "folderlist" and
			// "hslibrary" match regardless of case.
			artFromPage = itent.getStringExtra("art").toLowerCase();//获取调用该页面的上一个页面，小写
			cid = itent.getStringExtra("cid");
			categoryID = itent.getStringExtra("categoryID");
			homePageToList = itent.getStringExtra("homePageToList");
			
			// Same cid rule as SetContextValue, so the page picks up the Activity stored for its
			// group.
			if (cid.equals("-50")) {
				context = contextHSArticle;
			}else{
				context = contextArticle;
			}
			// With no stored Activity nothing below runs: no view is bound, no bridge is added and
			// initHandler is never called, so the handlers built there stay null.
			if (context != null) {
				// offlineUtil is tied to this page's cid and later handles image caching,
				// downloads and the stop flag.
				offlineUtil = new OffLineUtility((Activity)context);
				offlineUtil.setClassID(cid);  
				myWebViewArt = (AvalonWebView)view.findViewById(R.id.webviewArt);
				// Text selection is turned on for the copy button, while the WebView itself stays
				// non-focusable; SetPageFocusable moves focus to the Article's refreshdata_num
				// instead.
				myWebViewArt.SetWebViewSelectText(true);
				myWebViewArt.setFocusableInTouchMode(false); 
				myWebViewArt.setFocusable(false);
				scrollViewartweb = (ScrollView)view.findViewById(R.id.scrollViewartweb);
				txt_cancel = (TextView)view.findViewById(R.id.txt_cancel);
				btn_cancel = (ImageButton)view.findViewById(R.id.btn_cancel);
				btn_copy =(Button) view.findViewById(R.id.btn_copy);				
				txt_loading = (TextView)view.findViewById(R.id.txt_loading);
				txt_username = (TextView)view.findViewById(R.id.txt_username);
				txt_savedate = (TextView)view.findViewById(R.id.txt_savedate);
				txt_arttit = (TextView)view.findViewById(R.id.txt_arttit);
				txt_ReadNum = (TextView)view.findViewById(R.id.txt_ReadNum);
				txt_SaverNum = (TextView)view.findViewById(R.id.txt_SaverNum);
				
				layout_rel_userinfo = (RelativeLayout)view.findViewById(R.id.layout_rel_userinfo);
				layout_rel_userinfo_click = (RelativeLayout)view.findViewById(R.id.layout_rel_userinfo_click);
				
				layout_rel_userinfo_line = (RelativeLayout)view.findViewById(R.id.layout_rel_userinfo_line);
				imagebg_progress = (ImageView)view.findViewById(R.id.imagebg_progress);
				imagebtn_progress = (ImageButton)view.findViewById(R.id.imagebtn_progress);
				layout_rel_stop = (RelativeLayout)view.findViewById(R.id.layout_rel_stop);
				layout_rel_down_progress = (RelativeLayout)view.findViewById(R.id.layout_rel_down_progress); 
				imageuser = (ImageView)view.findViewById(R.id.imageuser);
				imageuser_bg = (ImageView)view.findViewById(R.id.imageuser_bg);
				relativeLayout_One =  (RelativeLayout)view.findViewById(R.id.relativeLayout_One);
				relativeLayout_Two =  (RelativeLayout)view.findViewById(R.id.relativeLayout_Two);
				relativeLayout_Three =  (RelativeLayout)view.findViewById(R.id.relativeLayout_Three);
				relativeLayout_Four =  (RelativeLayout)view.findViewById(R.id.relativeLayout_Four);
				relativeLayout_Five =  (RelativeLayout)view.findViewById(R.id.relativeLayout_Five);
				RelativeLayout_OneMinHelp = (RelativeLayout)view.findViewById(R.id.RelativeLayout_OneMinHelp);
				line1 = (RelativeLayout)view.findViewById(R.id.line1);
				line2 = (RelativeLayout)view.findViewById(R.id.line2);
				line3 = (RelativeLayout)view.findViewById(R.id.line3);
				line4 = (RelativeLayout)view.findViewById(R.id.line4);
				line5 = (RelativeLayout)view.findViewById(R.id.line5);
				text1 = (TextView)view.findViewById(R.id.text1);
				text2 = (TextView)view.findViewById(R.id.text2);
				text3 = (TextView)view.findViewById(R.id.text3);
				text4 = (TextView)view.findViewById(R.id.text4);
				text5 = (TextView)view.findViewById(R.id.text5);
				
				// The download bar starts hidden and is shown only by CheckDownArting or a
				// progress step.
				layout_rel_down_progress.setVisibility(View.GONE);  
				// Articles opened from mylibrary, searchart or folderlist count as the user's own:
				// bIsMyselfArt feeds showRefFlowerBtn, and the same origin test picks the
				// user-info layout in mCompHandler.
				if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {//阅读数，转载数显示控制
					bIsMyselfArt = true;
				}else{
					bIsMyselfArt = false;
					if (artFromPage.equals("hslibrary")) {
						layout_rel_userinfo.setVisibility(View.VISIBLE); 
					}else{
						layout_rel_userinfo.setVisibility(View.VISIBLE); 
					}
				}
				// Cancel disables the button, writes "true" to StopMyDownLoad in the shared
				// settings and relabels the text to 正在取消; updateImagebtnProgress checks that label
				// at step 4 to skip the success tip.
				layout_rel_stop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {					
						NBSEventTrace.onClickEvent(v);
						btn_cancel.setEnabled(false);
						((ActivityBase)context).sh.WriteItem("StopMyDownLoad", "true");
						txt_cancel.setText("正在取消");
					}
				});
				//复制选中的文字
				btn_copy.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {	
						NBSEventTrace.onClickEvent(v);
						// handlerGONE what 1 hides the Article's overlay and the copy button
						// before the selected text is copied.
						handlerGONE.sendEmptyMessage(1);
						myWebViewArt.selectAndCopyText(myWebViewArt);//复制功能
					}});
				
				// Marks the SC menu as shown first, then, for any cid except "-50", opens HomePage
				// with the author id and page origin. currArtUserID is only known after the page
				// script has called SetVaueString; before that the extra is null.
				layout_rel_userinfo_click.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						((Article)context).WriteShowSCMenuValue(true);
						if (cid != null) {
							if (!cid.equals("-50")) {//好文好词不允许点击用户信息
								Intent itent = new Intent();
								itent.putExtra("art", artFromPage);
								itent.putExtra("userID",currArtUserID);
								itent.putExtra("homePageToList", homePageToList);
								itent.setClass(context, HomePage.class);
								context.startActivity(itent);
								((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
								SetPageFocusable();
							}
						}
					}
				});
				//提供给页面js调用的接口
				myWebViewArt.addJavascriptInterface(new CommChange() {
					
					// Methods of this object are called by page scripts under the name
					// AliansBridge given at the end of the call. Such calls run on the WebView's
					// bridge thread, not the UI thread, which is why view changes go through
					// Handlers.
					public int GetViewIndex(){
						return viewIndex;
					}
					//获取文章标题
					public void SetVaueString(String t,String u,String artuserid,String bigPath) {
						// The page sends the text "undefined" for missing values; both that and
						// null become empty strings before they are stored.
						if (u == null || u.equals("undefined")) {
							u = "";
						}
						if (bigPath == null || bigPath.equals("undefined")) {
							bigPath = "";
						}
						((Article)context).artTit = ((Article)context).comm.unescape(t);
						((Article)context).artUrl = u;
						((Article)context).bigImagePath = bigPath;
						// currArtUserID is read later by the user-info click and by PageToComm;
						// bigImagePath by ShowBigImage.
						currArtUserID = artuserid;
						bigImagePath = bigPath;
					}
					
					public String GetCategoryID() {
						return categoryID;
					}
					
					public String GetCFromValue() {
						return ((Article)context).cFrom;
					}
					
					public void SetRefCommentNumber(String number) {
						// An empty count becomes "0"; the value is cached under the key
						// RefCommentNumber plus the article id, and the Article's handlerRef is
						// told with what 2. handlerUpdateNums repeats these steps with the
						// server's count.
						if (number.equals("")) {
							number = "0";
						}
						((Article)context).rcount = number;
						((Article)context).sh.WriteItem("RefCommentNumber"+artID, ((Article)context).rcount);
						((Article)context).handlerRef.sendEmptyMessage(2);
					}
					
					public boolean GetIsOffLineArt() {
						return isOffLineArt;
					}
					
					//进入评论页面
					public void PageToComm() {
						//使用次数统计（30）
						if (!((Article)context).artFromPage.equals("mylibrary") && 
								!((Article)context).artFromPage.equals("folderlist") &&
								!((Article)context).artFromPage.equals("searchart")) {
							// Each open of the comment page fires a usage-count request on its own
							// thread: event 30 for articles not from the user's own lists, event
							// 21 for mylibrary, folderlist or searchart.
							new Thread(new Runnable() {
								public void run() {
									((Article)context).GetDataString("/Ajax/Analytics.ashx?"+ CommClass.urlparam+"&e=30&");
								}}).start();
						}else {
							//使用次数统计（21）
							new Thread(new Runnable() {
								public void run() {
									((Article)context).GetDataString("/Ajax/Analytics.ashx?"+ CommClass.urlparam+"&e=21&");
								}}).start();
						}
						
						// Offline, the Article's handlerShowTip gets what 1 and no page opens;
						// online, Comment starts with the origin, author, article id, cid and
						// homePageToList.
						if(!GetConnection2()){
							((Article)context).handlerShowTip.sendEmptyMessage(1);
						}else{
							Intent itent = new Intent();
							itent.putExtra("art", ((Article)context).artFromPage);
							itent.putExtra("fromArtUserID", currArtUserID);
							itent.putExtra("artID", artID);
							itent.putExtra("cid", cid);
							itent.putExtra("homePageToList", homePageToList);
							itent.setClass(context, Comment.class);
							context.startActivity(itent);
							((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
						}
					}
					
					// Returns the network manager's ConnectionInfo, or an empty string when
					// context, manager or info is missing.
					public String GetConnection() {
						if (context != null) {
							String connstr = "";
							if (((Article)context).netman == null) {
								connstr = "";
							} else {
								connstr = ((Article)context).netman.ConnectionInfo == null?"":((Article)context).netman.ConnectionInfo;
							}
							return connstr;
						}else {
							return "";
						}
					}
					
					// False when context or the Article's network manager is missing; otherwise
					// the manager's checkNetworkState decides.
					public boolean GetConnection2() {
						if (context != null) {
							return ((Article)context).netman == null?false:((Article)context).netman.checkNetworkState();
						}else {
							return false;
						}
					}
					
					// Stores the image width reported by the page under the setting key
					// WidthArtImage.
					public void WriteWidthArtImage(String w) {
						if (context != null) {
							((ActivityBase)context).sh.WriteItem("WidthArtImage", w);
						}
					}
					
					// The same content goes to the Article's artCntResult and to artcnt;
					// ScrollToPosition measures the Article's copy.
					public void SetArtCntResultValue(String cnt) {
						((Article)context).artCntResult = cnt;
						artcnt = cnt;
					}
					
					// Stores the info JSON on both objects, then SetArtInfoValues parses it and
					// queues handlerUserInfo what 2 to refresh the header.
					public void SetArtAinfResult(String ainf) {
						((Article)context).artAinfResult = ainf;
						strArtAinfResult = ainf;
						SetArtInfoValues(ainf);
					}
					
					public String GetUserCodeValue() {
						return ((ActivityBase)context).UserCodeValue;
					}
					
					//文章id
					public String GetartID() {
						return artID;
					}
					//判断是否显示转,苹,鲜花按钮,0：不显示,1:全部显示,2:显示苹和花
					public String showRefFlowerBtn() {
						// Offline always gives "0". Online, the user's own articles give "1" only
						// when UserCodeValue is non-empty and not "0", else "0"; any other article
						// gives "2". For example, online, opened from mylibrary with UserCodeValue
						// "0", the result is "0".
						String strBtnStatus = "0";
						if (!GetConnection2()) {//是否联网
							strBtnStatus = "0"; 
						}else {
							if(bIsMyselfArt){//是否是自己的文章
								if (((ActivityBase)context).UserCodeValue != null && !((ActivityBase)context).UserCodeValue.equals("") && !((ActivityBase)context).UserCodeValue.equals("0")) {
									strBtnStatus = "1"; 
								}else{
									strBtnStatus = "0"; 
								}
							}else{
								strBtnStatus = "2"; 
							}
						}
						return strBtnStatus;
					}
					
					public String GetArtFromPage() {
						return artFromPage;
					}
					
					public String GetClassID() {
						return cid;
					}
					//获取文章resavecategoryid值
					public String GetArtCategoryID() {
						return ((Article)context).ResaveToCategoryID;
					}
					
					public void UMENG_Comment() {
						MobclickAgent.onEvent(context, "art_comment_click");//评论友盟统计
					}

					/**
					* @Title: ShowToast
					* @Description: 显示toast
					* @param toastTag
					* @return void
					 */
					public void ShowToast(String toastTag){
						// The toast tag travels as msg.obj with what 3 to the Article's
						// handlerResaveartReciver, which shows it on that handler's thread.
						Message msg = new Message();
						msg.what = 3; 
						msg.obj = toastTag;
						((Article)context).handlerResaveartReciver.sendMessage(msg);
					}
					
					//初始化显示的顺序（加载状态，用户信息，阅读数...）
					public void ShowLoading(boolean flg,String str){
						// Maps the kind and flag to an mCompHandler code: "sc" to 3 or 4,
						// "loading" to 1 or 2, "userinfo" to 5 or 6. Any other kind is ignored,
						// and a null kind throws.
						if (str.equals("sc")) {
							if(flg){
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_V_SC);
							}else{
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_N_SC);
							}
						}else if (str.equals("loading")) {
							if(flg){//加载中...  显示
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_V_LOGING);
							}else{//加载中...  隐藏
								Log.d("articleloadtime", "REFRSH_SHOWTXT_N_LOGING");
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_N_LOGING);
							}
						}else if (str.equals("userinfo")) {//加载用户信息
							if(flg){//加载用户栏  显示
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_V_USER);
							}else{//加载用户栏  隐藏
								mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_N_USER);
							}
						}
					}
					
					public void JSResaveArtToMyLibrary(String libraryArtID,
							String reArtURL, String oldArtID) {
						try{
							// The shown save count rises by one before the Article performs the
							// resave, so the increment does not depend on the resave's result.
							handlerResaveNumAdd.sendEmptyMessage(1);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						((Article)context).ResaveArtToMyLibrary(libraryArtID,reArtURL,oldArtID);
					}
					
					public void ArtUpdateCacheIsRead(String artCnt,
							boolean isCacheDataRead, String headImage,
							String aInf, String imagePath) {
						// isOL is always false here, so UpdateArtCacheIsRead writes the content to
						// the cache whenever aInf is non-empty.
						UpdateArtCacheIsRead(artCnt,false, isCacheDataRead, headImage, aInf,imagePath);
					}
					
					public void CacheArtCntAndUploadImage(String aInf,
							String cnt, String imagePath, String headImage,final String strFromUrl) {
						try {
							// The fields must be set before UploadArticleImage reads them. The
							// parameter strFromUrl hides the field of the same name and is stored
							// in strArtSource, so the strFromUrl field keeps the value getainfo
							// set.
							upload_AInf = aInf;
							upload_Cnt = cnt;
							upload_ImagePath = imagePath;
							upload_HeadImage = headImage;
							strArtSource = strFromUrl;

							UploadArticleImage();
						} catch (final Exception e) {

							e.printStackTrace();
						}
					}
					
					//获取文章info
					public String getainfo() {
						// Reads this article's stored info JSON from the cache table for cid;
						// "-70" shares the "-100" table.
						String aInf = "";
						try{	
						    String temp_cid = cid;
							if(cid.equals("-70")){
							  temp_cid = "-100";
							}
							//根据artid和cid，从数据库中获取文章的原始数据
							aInf =  ((Article)context).cache.getArticleAInf(artID,((ActivityBase)context).comm.GetCacheArticleTableName(temp_cid));
							
							// For the lists "-100", "-200" and "-70" with a logged-in user, an
							// info record whose Tit and SD are both empty, with testIsDataInTable
							// giving "0", means the data is not stored locally. handlerReLoad then
							// clears the loading state and "-20" goes back to the page instead of
							// info; parse errors here are ignored.
							try {
								//切换用户后本地没有该文章数据时，重新加载
								if ((cid.equals("-100") || cid.equals("-200")|| cid.equals("-70")) && 
										!((ActivityBase)context).sh.ReadItem("userid").equals("0")) {
									JSONObject obj = NBSJSONObjectInstrumentation.init(aInf);
									if (obj.getString("Tit").equals("") && obj.getString("SD").equals("")) {
										if (((Article)context).cache.testIsDataInTable(artID).equals("0")) {
											handlerReLoad.sendEmptyMessage(1);
											aInf = "-20";
											return aInf;
										}
									}	
								}
							}catch(Exception e){}

							// The header refresh is queued before the FromUrl and imagePath keys
							// are read; a missing key throws into the catch below, which blanks
							// the result.
							SetArtAinfResult(aInf);
							
							JSONObject obj = NBSJSONObjectInstrumentation.init(aInf);//将其转为json格式存入obj
							strFromUrl = obj.getString("FromUrl");
							((Article) context).artReplaceImagepath = obj.getString("imagePath");
							// For articles not from the user's own lists, the avatar value SUH
							// goes to handlerUserInfo what 1, which fetches it by URL or reads it
							// as a file.
							if (!artFromPage.equals("mylibrary") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist")) {
								//获取用户头像
								Message msg = new Message();
								msg.what = 1;
								msg.obj = obj.getString("SUH");//用户头像
								handlerUserInfo.sendMessage(msg);
							}
						}catch(Exception e){
							aInf = "";
							e.printStackTrace();
						}
						// Only a non-empty result overwrites the stored info; on failure, the
						// values set earlier by SetArtAinfResult remain.
						if (!aInf.equals("")) {
							((Article)context).artAinfResult = aInf;
							strArtAinfResult = aInf;
						}
						return aInf;
					}
					
					//获取文章数据库中的内容
					public String getCacheCnt() {
						// Returns the cached HTML, or an empty string when nothing usable is
						// found; cid "-50" and "-60" always return an empty string without
						// touching the cache.
						String artCnt = "";
						isOffLineArt = false;
						if (!cid.equals("-50") && !cid.equals("-60")) {//好文好词、看准网的文章页不读取缓存
							// handleOneMinHelp what 2 hides the help panel and shows the user-info
							// divider.
							handleOneMinHelp.sendEmptyMessage(2);
							try{
								String filePath = "";
								String olstatus = "0";
								String chstatus = "0";
								String isRead = "0";
								int DownloadStatus = 0;
							    String temp_cid = cid;
							    if(cid.equals("-70")){
							      temp_cid = "-100";
							    }
							    Log.i("atg", "artID:"+artID+"==IsEditArticleLoaded:"+IsEditArticleLoaded);
							    ((ActivityBase)context).comm.artID = artID;
								((ActivityBase)context).comm.userID = ((Article)context).currUserID;

								//文章是否离线了
								Cursor cOff = null;
								// Reads the status row: column 0 is the offline flag, 1 the
								// local-cache flag and 2 the read flag. For "-100", "-200" and
								// "-70" the download status comes from column 6, and other lists
								// count as downloaded; with several rows the last one wins.
								try{
									cOff = ((Article)context).cache.IsOffLineArticle(artID,((ActivityBase)context).comm.GetTABLENAME(temp_cid));
									if (cOff != null && cOff.getCount() > 0) {
										while(cOff.moveToNext()){
											olstatus = cOff.getString(0);
											chstatus = cOff.getString(1);
											isRead = cOff.getString(2);
											if(!temp_cid.equals("-100") && !temp_cid.equals("-200")&& !temp_cid.equals("-70")){
											  DownloadStatus = 1;
											} else {
											  DownloadStatus = cOff.getInt(6);
											}
										}
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}finally{
									if (cOff != null) {
										cOff.close();
									}
								}
								
								//离线缓存
								if (olstatus != null && olstatus.equals("1")) {
									// Offline copy: the article is marked read once if its read
									// flag is empty or "0". The content is then read from the
									// my-download path for the "-100" table, which includes "-70",
									// or from the offline path otherwise.
									isOffLineArt = true;
									if (isRead == null || isRead.equals("") || isRead.equals("0")) {
										UpdateArtCacheIsRead(null,true,false, "", "", "");
									}
									if(temp_cid.equals("-100")){
									   filePath = ((ActivityBase)context).comm.getPath(artID, CacheUtility.CACHETYPE_MYDOWN, CacheUtility.CACHE_CONTENT);
									} else {
									   filePath = ((ActivityBase)context).comm.getPath(artID, CacheUtility.CACHETYPE_OFFLINE, CacheUtility.CACHE_CONTENT);
									}
									
									File file = new File(filePath);
									if (file.exists()) {
										artCnt = ((ActivityBase)context).comm.ReadTxtFile(file);
									}
								}
								
								//收藏缓存
								if (chstatus != null && chstatus.equals("1") ) {
									// The local cache is read only when the offline copy produced
									// nothing.
									if(artCnt.equals("")){ //artCnt没有值时读取本地缓存
									filePath = ((ActivityBase)context).comm.getPath(artID, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_CONTENT);
									File file = new File(filePath);
									if (file.exists()) {
										artCnt = ((ActivityBase)context).comm.ReadTxtFile(file);
									}
									}
								}
								//我摘的文章，判断下载完成状态
								if(cid.equals("-100") || cid.equals("-200") || cid.equals("-70")){
								  // A guest, userid "0", counts as downloaded; for a logged-in
								  // user GetDownloadStatusOfMyArt replaces the value from the
								  // cursor.
								  if(((ActivityBase)context).sh.ReadItem("userid").equals("0")){
									DownloadStatus = 1;
								  }else{
									DownloadStatus = ((Article)context).cache.GetDownloadStatusOfMyArt(artID);
								  }
								}
								// With no operation-log entry, no download and a live network, any
								// cached text is dropped so the page gets no cached content.
								// Otherwise, if the text is still empty, the edited-article copy
								// is tried last.
								if (((Article)context).cache.getArtStatusOfClientUserOpLog(artID) == 0 && DownloadStatus == 0 && ((Article)context).GetConnection2()) {
									if (artID.equals("-99999999")) {
										artCnt = "";
									}else {
										artCnt = "";
									}
								}else {
									if (artCnt.equals("")) {
										filePath = ((ActivityBase)context).comm.getPath(artID, CacheUtility.CACHETYPE_EDITARTICLE, CacheUtility.CACHE_CONTENT);
										File file = new File(filePath);
										if (file.exists()) {
											artCnt = ((ActivityBase)context).comm.ReadTxtFile(file);
										}
									}
								}
								// The flag lasts for one read only.
								IsEditArticleLoaded = false;

								Log.i("filePath", "getCacheCnt:"+filePath);
							}catch(Exception e){
								// Any failure returns an empty string, so the page receives no
								// cached content.
								artCnt = "";
								e.printStackTrace();
							}
						}
						return artCnt;
					}

					/**
					* @Title: ShowBigImage
					* @Description: 打开大图进行浏览
					* @param bigImageSrc
					* @param position
					* @return void
					 */
					public void ShowBigImage(String bigImageSrc,String position) {
						Intent itent = new Intent();
						// The viewer opens only when the article has no source URL or its id is
						// non-negative. The given position is replaced by the first matching index
						// in bigImagePath: with "a.jpg,b.jpg" and src "b.jpg" it becomes "1"; with
						// no match the page's value is kept.
						if (strFromUrl.equals("") || Integer.parseInt(artID) >= 0) {
							String[] arrImages = bigImagePath.split(",");
							for(int i=0;i<arrImages.length;i++){
								if (bigImageSrc.equals(arrImages[i].toString())) {
									position = Integer.toString(i);
									break;
								}
							}
							itent.putExtra("currImagePath", bigImageSrc);//当前图片的路径
							itent.putExtra("currImagePosition", position);//当前图片的位置
							itent.putExtra("bigImagePathes", bigImagePath);
							itent.putExtra("imagePathes", ((Article)context).artReplaceImagepath);
							itent.setClass(context, PhtotoViewListPage.class);
							context.startActivity(itent);
							// Focus goes back to the Article's refreshdata_num after the viewer
							// starts.
							SetPageFocusable();
						}
					}
					//判断是否装有adobe flash player
					public boolean check() {
						// Scans installed packages for one fixed package name and returns true on
						// the first match, false otherwise.
						List<PackageInfo> infoList = ((Activity)context).getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
						boolean flashIsInstalled = false;
						for (PackageInfo info : infoList) {
							if ("com.adobe.flashplayer".equals(info.packageName)) {
								flashIsInstalled = true;
								break;
							}
						}
						return flashIsInstalled;
					}
					
					public void PlayFlash(String flashSrc) {
						Intent itent = new Intent();
						itent.putExtra("flashSrc", flashSrc);
						itent.setClass(context, PlayFlash.class);
						context.startActivity(itent);
					}
					
					public int GetBuildVERSIONSDKINT(){
						int versionInt = 0;
						try{
							// SDK_INT is passed to the page so its script can branch on the
							// Android API level.
							versionInt = android.os.Build.VERSION.SDK_INT;
						}catch(Exception ex){
							ex.printStackTrace();
						}
						Log.i("GetBuildVERSIONSDKINT", "Build.VERSION.SDK_INT:"+versionInt);
						return versionInt;
					}
					
					public void DownLoadFlashPlayer(){
						//安卓4.0及以上与以下的版本下载不同版本的flash player
						try{
							Log.i("Build.VERSION.SDK_INT", "Build.VERSION.SDK_INT:"+android.os.Build.VERSION.SDK_INT);
							Intent intent = new Intent();    
						    intent.setAction("android.intent.action.VIEW");    
						    Uri content_url = null;
						    // Chooses one of two download links by whether the device runs API
						    // level 14 or higher, then hands the link to a VIEW intent; any
						    // failure is only printed.
						    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
						    	//安卓4.0
						    	content_url = Uri.parse("http://downloads.example/AdobeFlashPlayer11.1.apk"); 
						    }else{
						    	content_url = Uri.parse("http://downloads.example/AdobeFlashPlayer10.3.apk"); 
						    }						     				     
						    intent.setData(content_url);    
						    context.startActivity(intent);    
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
					
					public void UMENG_ShowBigImage(){
						MobclickAgent.onEvent(context, "art_img_click");
					}
					//显示word文档
					public void ShowDocumentPage(String strDocInfo){
						// An empty document description opens nothing.
						if (!strDocInfo.equals("")) {
							Intent Intentdocument = new Intent();
							Intentdocument.putExtra("DocInfo", strDocInfo);
							Intentdocument.setClass(context,ShowDocument.class);
							context.startActivity(Intentdocument);
						}
					}
					
					public void SetOneMinStyle(){
						// handleOneMinHelp what 3 restyles the five help rows for day or night
						// mode.
						handleOneMinHelp.sendEmptyMessage(3);
					}
					//赠花
					public void SendFlower() {
						// A userid of "0" is treated as a guest and sent to LoginBack. For a
						// logged-in user, offline shows the network error at once; online, the
						// request runs on a new thread.
						String strIsUserLogin_SendFlower = ((ActivityBase)context).sh.ReadItem("userid");
						if(strIsUserLogin_SendFlower.equals("0")){//游客
							Log.d("zero", "before login strFlowerNum: "+strFlowerNum);
							Intent IntentLogin = new Intent();
							IntentLogin.putExtra("page", "ArticleUtil");
							IntentLogin.setClass(context,LoginBack.class);
							context.startActivity(IntentLogin);
						}else{//正式用户
							if (!GetConnection2()) {
								handlerSendFlower.sendEmptyMessage(1);
							}else {
								new Thread(new Runnable() {
									public void run() {
										try{
											((Article)context).SendUserCodeValue = true;//统计
											String strData = ((Article)context).GetDataString("/Ajax/article.ashx?"+CommClass.urlparam+"&op=sendflower&aid="+artID);
											// An empty reply or "-1000" counts as a network error.
											// Otherwise the JSON status decides: "-1" or "-100"
											// network error, "1" success, "-2" already given, "-4"
											// own article; any other status posts nothing.
											if (strData!= null && !strData.equals("") && !strData.equals("-1000")) {
												JSONObject jobj = NBSJSONObjectInstrumentation.init(strData);
												strData = jobj.getString("status");
												if (strData.equals("-1") || strData.equals("-100")) {	
													handlerSendFlower.sendEmptyMessage(1);
												}else{
													if (strData.equals("1")) {
														handlerSendFlower.sendEmptyMessage(2);//送花成功
													}else if(strData.equals("-2")){
														handlerSendFlower.sendEmptyMessage(3);
													}else if (strData.equals("-4")) {
														handlerSendFlower.sendEmptyMessage(4);
													}
												}
											}else{
												handlerSendFlower.sendEmptyMessage(1);
											}
										}catch(Exception e){
											e.printStackTrace();
											handlerSendFlower.sendEmptyMessage(1);
										}
									}}).start();
							}
						}
					}
					
					public void ReportArticle(){
						Intent intent = new Intent();
						intent.setClass(context, Report.class);
						intent.putExtra("artID", artID);
						context.startActivity(intent);
					}
					
					public void JSLOG(String log){
						Log.w("JSLOG", log);
					}
					
					//恢复文章的滚动距离
					public void ScrollToPosition(){
						// The delay grows with the text length after stripping tags: for example,
						// 3,000 characters fall in the under-5000 band and wait 200 ms, and
						// 150,000 wait 2,500 ms. With no saved position, or "0,0", the delay stays
						// 0.
						String scrolledxy = ((Article)context).cache.GetArticleScrollPosition(((Article)context).artID);
                        int iDelayTime = 0;
						if (scrolledxy!= null &&
								!scrolledxy.equals("") &&
								!scrolledxy.trim().equals("0,0")) {
							String regex = "<[^>]*>";//去掉所有的html标签
							String strArtConNew = Pattern.compile(regex).matcher(((Article)context).artCntResult).replaceAll("");
							int iArtContNewLength = strArtConNew.length();//去掉标签后的文章长度
							
							if (iArtContNewLength<2000) {//小于2000
								iDelayTime = 100;
							}else if(iArtContNewLength<5000){//大于2000小于5000
								iDelayTime = 200;
							}else if(iArtContNewLength<10000){//大于5000小于10000
								iDelayTime = 400;
							}else if(iArtContNewLength<20000){//大于10000小于20000
								iDelayTime = 800;
								
							}else if(iArtContNewLength<40000){//大于20000小于40000
								iDelayTime =1000;
							}
							else if(iArtContNewLength<60000){//大于40000小于60000
								iDelayTime =1200;
							}
							else if(iArtContNewLength<100000){//大于60000小于100000
								iDelayTime =1800;
							}else{//大于100000
								iDelayTime =2500;
							}
						}
						// handlerScrolled always fires, even without a saved position, because it
						// also hides the loading text and makes the scroll view visible.
						new Handler().postDelayed(new Runnable(){
							public void run() {
								handlerScrolled.sendEmptyMessage(1);
							}}, iDelayTime);
					}
					//增加log
					public void cglog(){ 
						Log.d("articleloadtime", "finish");
					}
					
				}, "AliansBridge");
			
				
				// Every touch hides the Article's overlay and marks the SC menu as shown;
				// returning false lets the scroll view still scroll.
				scrollViewartweb.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						NBSEventTrace.onTouchEvent(v, event);
						((Article)context).HidRelativeLayout();
						((Article)context).WriteShowSCMenuValue(true);
						return false;
					} 
				});
				
				// Handlers are built only here, after the bridge is registered; a script call that
				// needs handlerUserInfo or handlerScrolled before this point finds them null.
				this.initHandler();
				
				// The page stays invisible until handlerScrolled or handlerReLoad shows it.
				scrollViewartweb.setVisibility(View.INVISIBLE);
				
				/**
				 * 展现帮助页面
				 */
				relativeLayout_One.setOnClickListener(new View.OnClickListener() {
					// Each of the five help rows opens WebWriteUseHelp with pageno "0" to "4" in
					// row order.
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent itent = new Intent();
						itent.putExtra("pageno", "0");
						itent.setClass(context, WebWriteUseHelp.class); 
						context.startActivity(itent); 
						((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove); 
					}
				});
				
				relativeLayout_Two.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent itent = new Intent();
						itent.putExtra("pageno", "1");
						itent.setClass(context, WebWriteUseHelp.class); 
						context.startActivity(itent); 
						((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				});
				
				relativeLayout_Three.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent itent = new Intent();
						itent.putExtra("pageno", "2");
						itent.setClass(context, WebWriteUseHelp.class); 
						context.startActivity(itent); 
						((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				});
				
				relativeLayout_Four.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent itent = new Intent();
						itent.putExtra("pageno", "3");
						itent.setClass(context, WebWriteUseHelp.class); 
						context.startActivity(itent); 
						((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				});
				
				relativeLayout_Five.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent itent = new Intent();
						itent.putExtra("pageno", "4");
						itent.setClass(context, WebWriteUseHelp.class); 
						context.startActivity(itent); 
						((Activity)context).overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				});
		
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	* @Title: SetArtInfoValues
	* @Description: 读取文章信息ainf,设置页面显示，如用户名、保存日期等
	* @param ainf
	 */
	public void SetArtInfoValues(String ainf){
		// Copies Permission, ArtType, SNName, SD, Tit and SNum from the info JSON into the
		// Article, then queues handlerUserInfo what 2. A missing key stops at that key, and no
		// refresh is queued.
		try{
			JSONObject obj = NBSJSONObjectInstrumentation.init(ainf);
			((Article)context).permission = obj.getString("Permission");//权限
			((Article)context).articleType = obj.getString("ArtType");//文章类型
			((Article)context).userName = obj.getString("SNName");
			((Article)context).saveDate = obj.getString("SD");
			((Article)context).artTit = obj.getString("Tit");
			((Article)context).saverNum = obj.getString("SNum");
			handlerUserInfo.sendEmptyMessage(2);	
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Handlers built here use the Looper of the thread that calls initControl; the
	 * field-initialized handlers below use the Looper of the thread that constructed this object.
	 */
	private void initHandler(){
		handlerUpdateDownProgress = new Handler(){
			public void handleMessage(Message msg) {
				 try{
					 ArticleUtil currArt = null; 
						// For a message with arg1 4 the target page arrives in msg.obj. Every
						// other message looks the page up in Article.articleUtilMap under the
						// MyDowningArtID setting, so progress is drawn on the page being
						// downloaded, which may not be this one.
						if (msg.arg1 != 4) {
							if(context != null){
								currArt = Article.articleUtilMap.get(((ActivityBase)context).sh.ReadItem("MyDowningArtID"));
							}
						}else{
							currArt = (ArticleUtil)msg.obj;
						}
						
	                	switch (msg.what) {
						// what 1 draws the step in arg1, what 2 draws step 3 and what 3 hides the
						// bar through step -2; a null page is skipped.
						case 1:
							if (currArt != null) {
								currArt.updateImagebtnProgress(msg.arg1,currArt);
							}
							break;
						case 2: 
							if (currArt != null) {
								currArt.updateImagebtnProgress(3,currArt);
							}
							break;
						case 3:
							if (currArt != null) {
								currArt.updateImagebtnProgress(-2,currArt);
							}
							break;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				 }
		};
		
		handlerUserInfo = new Handler(){
			public void handleMessage(Message msg) {
				URL url = null;
				InputStream is = null;
				BufferedInputStream bis = null;
				try {
					switch (msg.what) {
					case 1:
						// A value containing "http" is fetched and decoded on a new thread, then
						// passed through CommClass.GetBitmpCanvas and set on the view by a
						// runnable posted back to this handler. Any other value is treated as a
						// local file path and decoded right here.
						if (msg.obj.toString().indexOf("http") != -1) {
							final String headUrl = msg.obj.toString();
							new Thread(new Runnable() {
								public void run() {
									InputStream headIs = null;
									try {
										headIs = NBSInstrumentation.openConnection(new URL(headUrl).openConnection()).getInputStream();
										final Bitmap head = NBSBitmapFactoryInstrumentation.decodeStream(new BufferedInputStream(headIs));
										if (head != null) {
											handlerUserInfo.post(new Runnable() {
												public void run() {
													bitmapUserHead = CommClass.GetBitmpCanvas(head);
													imageuser.setImageBitmap(bitmapUserHead);
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										try {
											if (headIs != null) {
												headIs.close();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						}else{
							File file = new File(msg.obj.toString());
							if (file.exists() && !file.isDirectory()) {
								bitmapUserHead = NBSBitmapFactoryInstrumentation.decodeFile(msg.obj.toString());
							}else{
								Log.i("bitmapUserHead", file.getPath());
							}
						}
						// For the file branch the decoded bitmap is shown here; the network branch
						// sets the view later from its posted runnable.
						if (bitmapUserHead != null) { 
							bitmapUserHead = CommClass.GetBitmpCanvas(bitmapUserHead);
							imageuser.setImageBitmap(bitmapUserHead);
						}
						break;
					case 2: 
						txt_username.setText(((Article)context).userName);
						// A save date without "-" is read as epoch milliseconds and formatted with
						// comm.sdf; in both branches only the text before the first space is
						// shown, so a date-and-time value keeps just its date part.
						if (((Article)context).saveDate.indexOf("-") == -1) {	
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(Long.parseLong(((Article)context).saveDate));
							String t = ((ActivityBase)context).comm.sdf.format(calendar.getTime());
							if(t.indexOf(" ") >-1){
								t = t.substring(0,t.indexOf(" "));
							}
							txt_savedate.setText(t);
						}else{
							String t = ((Article)context).saveDate;//2010-11-14 07:36
							if(t.indexOf(" ") >-1){
								t = t.substring(0,t.indexOf(" "));
							}
							txt_savedate.setText(t);
						}
						txt_arttit.setText(((ActivityBase)context).comm.unescape(((Article)context).artTit));//本地文章标题显示
						
						//是否显示阅读数和转载数
						if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
							// For the user's own lists, counts are shown only to a logged-in user
							// when permission is "0"; for any other origin they are always shown.
							if(((ActivityBase)context).sh.ReadItem("userid").equals("0")){//游客
								bIsShowReadSaverNum = false;
							}else{//登陆用户
								if (((Article)context).permission.equals("0")) {
									bIsShowReadSaverNum = true;
								}else{
									bIsShowReadSaverNum = false;
								}
							}
						}else{
							bIsShowReadSaverNum = true;
						}
						// Only positive ids are queried; others get zero counts at once. For
						// "-200", "-100", "-70", "-60" and "-50" the counts are only read, while
						// other lists add addreadnum=1 through GetDataStringForRSRFNum.
						if (Integer.parseInt(artID) > 0) {
							new Thread(new Runnable() { 
								public void run() {
									try{
										String strData;
										if (cid.equals("-200") || cid.equals("-100") || cid.equals("-70") || cid.equals("-60") || cid.equals("-50")) {//好文好词，摘录、看准的文章页不增加阅读数
											((Article)context).SendUserCodeValue = false;
											strData = ((Article)context).GetDataString("/Ajax/article.ashx?"+CommClass.urlparam+"&op=getreadsavenum&aid="+artID);
										}else{
											((Article)context).SendUserCodeValue = true;//统计
											strData = ((Article)context).GetDataStringForRSRFNum("/Ajax/article.ashx?"+CommClass.urlparam+"&op=getreadsavenum&aid="+artID+"&addreadnum=1");
										}
										// Replies that are empty, "0" or "-1000", and any
										// exception, reset all four counts to "0"; the finally
										// block always queues handlerUpdateNums.
										if (strData!= null && !strData.equals("") && !strData.equals("0") && !strData.equals("-1000")) {
											JSONObject jobj = NBSJSONObjectInstrumentation.init(strData);
											strReadNum = jobj.getString("readn");
											strSaverNum = jobj.getString("saven");
											strRefNum = jobj.getString("reln");
											strFlowerNum = jobj.getString("flowern");
											if (strFlowerNum.equals("")) {
												strFlowerNum = "0";
											}
										}else {
											strReadNum = "0";
											strSaverNum = "0";
											strRefNum = "0";
											strFlowerNum = "0";
										}
									}catch(Exception e){
										strReadNum = "0";
										strSaverNum = "0";
										strRefNum = "0";
										strFlowerNum = "0";
									}finally{
										handlerUpdateNums.sendEmptyMessage(1);//更新转和苹数量
									}
								}}).start();
						}else {
							strReadNum = "0";
							strSaverNum = "0";
							strRefNum = "0";
							strFlowerNum = "0";
							handlerUpdateNums.sendEmptyMessage(1);//更新转和苹数量
						}
	
						break;
					default:
						break;
					}
				} catch (Exception e) {
					 Log.i("msg.obj.toString()", String.valueOf(msg.obj));
					e.printStackTrace();
				}finally{
					try {
						if (is != null) {
							is.close();
						}
						if (bis != null) {
							bis.close();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		handlerScrolled = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://恢复文章到上次阅读的位置
				try{
					Log.i("scrolledxy","cg:");
					// Once the page is released nothing happens, so a delayed message after
					// ReleaseArtUtilMemeory leaves the views alone.
					if(!IsMemoryReleased && context != null){
						if (((Article)context).cache == null) {
							((Article)context).cache = SQLiteCacheStatic.GetSQLiteHelper(context);
						}
						String scrolledxy = ((Article)context).cache.GetArticleScrollPosition(((Article)context).artID);
						if (scrolledxy!= null && 
								!scrolledxy.equals("") &&
								!scrolledxy.trim().equals("0,0")) {
							Log.i("scrolledxy","scrolledxy:"+scrolledxy);
							// The saved value has the form "x,y" written by ReleaseArtUtilMemeory;
							// for example, "0,1520" scrolls to x 0 and y 1520.
							scrollViewartweb.scrollTo(Integer.parseInt(scrolledxy.split(",")[0]), Integer.parseInt(scrolledxy.split(",")[1]));
						}
						if (txt_loading != null) {
							txt_loading.setVisibility(View.GONE);
							if (viewIndex == 0) {
								FirstLoadFinished = true;
							}
						}
						
						// Revealing the page and enabling the Article's buttons ends the loading
						// state begun by REFRSH_SHOWTXT_V_LOGING.
						scrollViewartweb.setVisibility(View.VISIBLE);
						((Article)context).SetButtonEnable(true);
						Log.i("scrolledxy","cg2:");
					}}catch(Exception e){
						e.printStackTrace();
					}
					break;

				default:
					break;
				}

			}};
		
		handlerUpdateArtID = new Handler(){			
			public void handleMessage(Message msg) {			 
				try {					
                	switch (msg.what) {
					case 1: 
						// The ids arrive as int arguments and are turned back into strings to
						// match the keys of the shared Article.articleUtilList and articleUtilMap.
						String oldArtID = Integer.toString(msg.arg1);
						String newArtID = Integer.toString(msg.arg2);
						
						// The new id takes the old id's index, keeping page order: [a, old, c]
						// becomes [a, new, c].
						if ((Article.articleUtilList != null) && (Article.articleUtilList.contains(oldArtID))){
							int postion = Article.articleUtilList.indexOf(oldArtID);
							Article.articleUtilList.remove(oldArtID);
							Article.articleUtilList.add(postion, newArtID);
							Log.i("articleUtilList", Article.articleUtilList.toString());
						}
						
						Log.i("articleUtilMap", Article.articleUtilMap.toString());
						// The same ArticleUtil is re-keyed under the new id, so later lookups by
						// the new id find it.
						if ( (Article.articleUtilMap != null) && (Article.articleUtilMap.containsKey(oldArtID)) ){
							ArticleUtil value = Article.articleUtilMap.get(oldArtID);//get value
							Article.articleUtilMap.remove(oldArtID);//delete element 
							Article.articleUtilMap.put(newArtID, value);//add element with the new key
							Log.i("articleUtilMap", Article.articleUtilMap.toString());
						}
						
						// Only the page holding the old id switches its own id, the Article's id
						// and offlineUtil's id.
						if (oldArtID.equals(artID)){
							artID = newArtID;
							((Article)context).artID = newArtID;
    						offlineUtil.UpdateArtIDVaule(((Article)context).artID);
							Log.i("handlerUpdateArtID","文章页ArticleUtil修改artID:"+((Article)context).artID );
						}  
						
						break;
					}		
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		};
		
		handlerCopy = new Handler(){
			public void handleMessage(Message msg) {
				 try{
					 switch (msg.what) {
					 	case 1:
							 // Fixed size of 160 by 70 pixels, centered in the parent, not scaled
							 // for screen density.
							 RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(160,70);
							 param.addRule(RelativeLayout.CENTER_HORIZONTAL);
							 param.addRule(RelativeLayout.CENTER_VERTICAL);	
					 		 if (btn_copy != null) {
					 			btn_copy.setLayoutParams(param);		
							    btn_copy.setPadding(4, 0, 4, 10);
							 	btn_copy.setVisibility(View.VISIBLE);
							 }
							 break;
					 	}
					}catch(Exception e){
						e.printStackTrace();
					}	
			}
		};
		
		handlerGONE = new Handler(){
			public void handleMessage(Message msg) {
				 try{
					 switch (msg.what) {
					 	case 1:
					 		 ((Article)context).HidRelativeLayout();
					 		 ((Article)context).WriteShowSCMenuValue(true);
					 		 if (btn_copy != null) {
					 			if (btn_copy.getVisibility() == View.VISIBLE) {
					 				btn_copy.setVisibility(View.GONE);
								}
							 }
							 break;
					 	}
					}catch(Exception e){
						e.printStackTrace();
					}	
			}
		};

		//显示文章中的图片
		handlerShowImage = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try{
						// arg1 carries the article id; messages for other articles are dropped,
						// and nothing loads after release or without a WebView.
						if (msg.arg1 == Integer.parseInt(((Article)context).artID)) {//只处理当前文章的消息
							if (!IsMemoryReleased) {
								if (myWebViewArt != null) {
									myWebViewArt.loadUrl((String) msg.obj);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					} 
					break;
				default:
					break;
				}
				}
		};
		
	}
	

	//更新在我摘的列表中的文章保存数
	public void UploadArtSaverNum(){
		// Takes the count from the shown text after the first space, so "转 12" gives "12", and
		// passes it to the Article with false; without the view, strSaverNum is used. Errors are
		// silently ignored.
		try{
			if (txt_SaverNum != null) {
				String strShowResaveNum = txt_SaverNum.getText().toString();
				strShowResaveNum = strShowResaveNum.substring(strShowResaveNum.indexOf(" ")+1);
				((Article)context).SetSaverNumValue(strShowResaveNum, false);
			}else{
				((Article)context).SetSaverNumValue(strSaverNum, false);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Field-initialized, so it exists before initControl. For example, strSaverNum "5" shows "转 6"
	 * and becomes "6"; a value that is not a number leaves both unchanged.
	 */
	private Handler handlerResaveNumAdd = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try{
					if (txt_SaverNum != null) {
						Integer iSaverNum = Integer.parseInt(strSaverNum);
						iSaverNum = iSaverNum + 1;
						txt_SaverNum.setText("转 "+iSaverNum);
						strSaverNum = Integer.toString(iSaverNum);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			break;
			}}};
			
	/**
	 * Sent by getainfo when the article's data is missing locally: it hides the loading text and
	 * the author row and reveals the scroll view.
	 */
	public Handler handlerReLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //重新登录
				((Article)context).layout_introducing_sc.setVisibility(View.GONE);
				if (txt_loading != null) {
					txt_loading.setVisibility(View.GONE);
					if (viewIndex == 0) {
						FirstLoadFinished = true;
					}
				}
				layout_rel_userinfo.setVisibility(View.GONE);
				imageuser.setVisibility(View.GONE);
				imageuser_bg.setVisibility(View.GONE);
				txt_username.setVisibility(View.GONE);
				scrollViewartweb.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设定当前页面获取焦点
	 */
	public void SetPageFocusable(){
		mCompHandler.sendEmptyMessage(REFRSH_FOCUS);
	}


	/**
	 * Case 2 passes strFlowerNum, the count from the last handlerUpdateNums run, to the page's
	 * SendFlowerSuccessAnimation.
	 */
	private Handler handlerSendFlower = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://网络异常
				Article curractivity = (Article)context;
				curractivity.ShowTiShi("网络连接异常",3000,true);
				break;
			case 2://送花成功
				myWebViewArt.loadUrl("javascript:SendFlowerSuccessAnimation(" + strFlowerNum + ")");
				break;
			case 3:
				Article curractivity2 = (Article)context;
				curractivity2.ShowTiShi("你已经献过花了",3000,true);
				
				break;
			case 4:
				Article curractivity3 = (Article)context;
				curractivity3.ShowTiShi("不能给自己鲜花",3000,true);
				
				break;
			}
			
		}};

		/**
		 * what 1 shows the help panel and hides the divider, what 2 does the reverse, and what 3
		 * picks night styling when the IsNightMode setting is "1", day styling otherwise.
		 */
		private Handler handleOneMinHelp = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					RelativeLayout_OneMinHelp.setVisibility(View.VISIBLE);
					layout_rel_userinfo_line.setVisibility(View.GONE);
					break;	
				case 2:
					RelativeLayout_OneMinHelp.setVisibility(View.GONE);
					layout_rel_userinfo_line.setVisibility(View.VISIBLE);
					break;	
				case 3:
					String strDayNightMode = ((ActivityBase)context).sh.ReadItem("IsNightMode");
					if (strDayNightMode != null && strDayNightMode.equals("1")) {//夜间模式的背景
						relativeLayout_One.setBackgroundResource(R.drawable.listview_classico_bg_1);
						relativeLayout_Two.setBackgroundResource(R.drawable.listview_classico_bg_1);
						relativeLayout_Three.setBackgroundResource(R.drawable.listview_classico_bg_1);
						relativeLayout_Four.setBackgroundResource(R.drawable.listview_classico_bg_1);
						relativeLayout_Five.setBackgroundResource(R.drawable.listview_classico_bg_1);
						line1.setBackgroundColor(Color.parseColor("#464648"));
						line2.setBackgroundColor(Color.parseColor("#464648"));
						line3.setBackgroundColor(Color.parseColor("#464648"));
						line4.setBackgroundColor(Color.parseColor("#464648"));
						line5.setBackgroundColor(Color.parseColor("#464648"));
						text1.setTextColor(Color.parseColor("#666666"));
						text2.setTextColor(Color.parseColor("#666666"));
						text3.setTextColor(Color.parseColor("#666666"));
						text4.setTextColor(Color.parseColor("#666666"));
						text5.setTextColor(Color.parseColor("#666666"));
					}else{
						relativeLayout_One.setBackgroundResource(R.drawable.listview_classico_bg);
						relativeLayout_Two.setBackgroundResource(R.drawable.listview_classico_bg);
						relativeLayout_Three.setBackgroundResource(R.drawable.listview_classico_bg);
						relativeLayout_Four.setBackgroundResource(R.drawable.listview_classico_bg);
						relativeLayout_Five.setBackgroundResource(R.drawable.listview_classico_bg);
						line1.setBackgroundColor(Color.parseColor("#ededed"));
						line2.setBackgroundColor(Color.parseColor("#ededed"));
						line3.setBackgroundColor(Color.parseColor("#ededed"));
						line4.setBackgroundColor(Color.parseColor("#ededed"));
						line5.setBackgroundColor(Color.parseColor("#ededed"));
						text1.setTextColor(Color.parseColor("#000000"));
						text2.setTextColor(Color.parseColor("#000000"));
						text3.setTextColor(Color.parseColor("#000000"));
						text4.setTextColor(Color.parseColor("#000000"));
						text5.setTextColor(Color.parseColor("#000000"));
					}
					break;
				default:
					break; 
				}}
		};

	private Handler handlerUpdateNums = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With counts shown, the server's save count is displayed and sent to the Article
				// with false; otherwise the Article's saverNum from the info JSON is used and sent
				// with true. Either way, the Article's saverNum ends equal to strSaverNum.
				if (bIsShowReadSaverNum) {
					txt_ReadNum.setText("阅 "+strReadNum);
					txt_SaverNum.setText("转 "+strSaverNum);
					txt_ReadNum.setVisibility(View.VISIBLE);
					txt_SaverNum.setVisibility(View.VISIBLE);
					((Article)context).SetSaverNumValue(strSaverNum, false);
				}else{
					strSaverNum = ((Article)context).saverNum;
					txt_SaverNum.setText("转 "+strSaverNum);
					((Article)context).SetSaverNumValue(((Article)context).saverNum, true);
				} 
				((Article)context).saverNum = strSaverNum;
				// The layout step follows the counts, so the user-info row is sized after its
				// numbers are known.
				mCompHandler.sendEmptyMessage(REFRSH_SHOWTXT_N_LOGING_new);
				
						// An empty reference count becomes "0" before it is cached and injected
						// into the page as a bare number in ChangeRefNum; the flower count goes to
						// ChangeFlowerNum the same way.
						if (strRefNum.equals("")) {
							strRefNum = "0";
						}
						((Article)context).rcount = strRefNum;
						((Article)context).sh.WriteItem("RefCommentNumber"+artID, ((Article)context).rcount);
						((Article)context).handlerRef.sendEmptyMessage(2);
						{//更新页面中的评论数和鲜花数
							myWebViewArt.loadUrl("javascript:ChangeRefNum(" +  strRefNum + ")");
							myWebViewArt.loadUrl("javascript:ChangeFlowerNum(" +  strFlowerNum + ")");
						}
				break;
			}
		}
	};

	/**
	 * Field-initialized handler for the show and hide steps that page scripts request through
	 * ShowLoading, plus the focus request.
	 */
	private Handler mCompHandler = new Handler(){
		public void handleMessage(Message msg) {  
			switch (msg.what) { 
			// Differs from REFRSH_SHOWTXT_N_LOGING only by calling WriteShowSCMenuValue(false)
			// when the artshowlayoutsavenum setting is empty. Both lay out the user-info row under
			// the title, hide avatar and name for the user's own lists, and ask the Article to
			// reapply its theme; after release they only hide the loading text.
			case REFRSH_SHOWTXT_N_LOGING_new:
				if (!IsMemoryReleased) {
					if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist") || artFromPage.equals("hslibrary"))) {
						RelativeLayout.LayoutParams userParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
						userParam.addRule(RelativeLayout.BELOW,R.id.txt_arttit);
						userParam.setMargins(0, DensityUtil.dip2px(context, 4), 0, 0);
						layout_rel_userinfo.setLayoutParams(userParam);
						
						if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {//自己摘录的文章不显示用户头像和用户名
							imageuser.setVisibility(View.GONE);
							imageuser_bg.setVisibility(View.GONE);
							txt_username.setVisibility(View.GONE);
						}
						
						((Article)context).layout_introducing_sc.setVisibility(View.GONE);
					}else {
						RelativeLayout.LayoutParams userParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)); 
						userParam.addRule(RelativeLayout.BELOW,R.id.txt_arttit);
						userParam.setMargins(0, DensityUtil.dip2px(context, 4), 0, 0);
						// 判断是否已显示过，没有显示过，需要显示
						String artshowlayoutsavenum = ((ActivityBase)context).sh.ReadItem("artshowlayoutsavenum");
						if (artshowlayoutsavenum != null && !artshowlayoutsavenum.equals("")) {
							((Article)context).layout_introducing_sc.setVisibility(View.GONE);
						}else{
							((Article)context).WriteShowSCMenuValue(false);
						}
					}  
					if (txt_loading != null && viewIndex == 0) {
						FirstLoadFinished = true;
					}
					
					((Article)context).handlerTheme.sendEmptyMessage(1);
				}else{
					if (txt_loading != null) {
						txt_loading.setVisibility(View.GONE);
						if (viewIndex == 0) {
							FirstLoadFinished = true;
						}
					}
				}
				break;
			// Shows the loading text and disables the Article's buttons; handlerScrolled enables
			// them again.
			case REFRSH_SHOWTXT_V_LOGING:
				if (txt_loading != null) {
					txt_loading.setVisibility(View.VISIBLE);
					((Article)context).SetButtonEnable(false);
				}
				break;
			case REFRSH_SHOWTXT_N_LOGING:
				if (!IsMemoryReleased) {
					if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist") || artFromPage.equals("hslibrary"))) {
						RelativeLayout.LayoutParams userParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
						userParam.addRule(RelativeLayout.BELOW,R.id.txt_arttit);
						userParam.setMargins(0, DensityUtil.dip2px(context, 4), 0, 0);
						layout_rel_userinfo.setLayoutParams(userParam);
						
						if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {//自己摘录的文章不显示用户头像和用户名
							imageuser.setVisibility(View.GONE);
							imageuser_bg.setVisibility(View.GONE);
							txt_username.setVisibility(View.GONE);
						}
						
						((Article)context).layout_introducing_sc.setVisibility(View.GONE);
					}else {
						RelativeLayout.LayoutParams userParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)); 
						userParam.addRule(RelativeLayout.BELOW,R.id.txt_arttit);
						userParam.setMargins(0, DensityUtil.dip2px(context, 4), 0, 0);
						
						// 已显示过时隐藏
						String artshowlayoutsavenum = ((ActivityBase)context).sh.ReadItem("artshowlayoutsavenum");
						if (artshowlayoutsavenum != null && !artshowlayoutsavenum.equals("")) {
							((Article)context).layout_introducing_sc.setVisibility(View.GONE);
						}
					}
					
					if (txt_loading != null) {
						Log.d("articleloadtime", "5");
						if (viewIndex == 0) {
							FirstLoadFinished = true;
						}
						Log.d("articleloadtime", "6");
					}
					((Article)context).handlerTheme.sendEmptyMessage(1);
					Log.d("articleloadtime", "3");
				}else{
					if (txt_loading != null) {
						txt_loading.setVisibility(View.GONE);
						if (viewIndex == 0) {
							FirstLoadFinished = true;
						}
					}
					Log.d("articleloadtime", "4");
				}
				break;
			// Both the processing tip and the button state depend on the Article's txt_tishi;
			// without it, neither changes.
			case REFRSH_SHOWTXT_V_SC:
				if (((Article)context).txt_tishi != null) {
					((Article)context).ShowTiShi("正在处理中...", 3000,false,false); 
					((Article)context).SetButtonEnable(false);
				}
				
				break;
			case REFRSH_SHOWTXT_N_SC:
				if (((Article)context).txt_tishi != null) {
					((Article)context).txt_tishi.setVisibility(View.GONE);
					((Article)context).SetButtonEnable(true);
				}
				break; 
			case REFRSH_SHOWTXT_V_USER:
				break;
			// Hides the divider, the user-info row and the Article's introduction layout together.
			case REFRSH_SHOWTXT_N_USER:
				layout_rel_userinfo_line.setVisibility(View.GONE);
				layout_rel_userinfo.setVisibility(View.GONE);
				((Article)context).layout_introducing_sc.setVisibility(View.GONE);
				break;
			case REFRSH_FOCUS: 
				((Article)context).refreshdata_num.setFocusable(true);
				((Article)context).refreshdata_num.setFocusableInTouchMode(true);
				((Article)context).refreshdata_num.requestFocus();
			break; 
			default:
				break;
			}
		}}; 

	public void LoadingArtCotentByEdit(){//刷新文章内容
		// Calls the page's loaded() function again; the flag lasts only until the next
		// getCacheCnt.
		IsEditArticleLoaded = true;
		myWebViewArt.loadUrl("javascript:loaded();");
	}
	
	/**
	 * The scroll offset is saved before the WebView is blanked with about:blank, and the avatar
	 * bitmap is recycled one second later on this thread's Looper, not at once.
	 */
	public void ReleaseArtUtilMemeory(){//释放ArticleUtil占用的内存
		try{
			if(myWebViewArt!=null){
				if (context != null ) {
					if (((Article)context).cache == null) {
						((Article)context).cache = SQLiteCacheStatic.GetSQLiteHelper(context);
					}
					
					// Stores the offset as "x,y": scroll x 0 and y 1520 give "0,1520", which
					// handlerScrolled restores on the next load.
					if (hasLoadUrl) {//保存文章的滚动距离
						((Article)context).cache.InsertArticleScrollPosition(artID, scrollViewartweb.getScrollX()+","+scrollViewartweb.getScrollY());
					}
				}
				if (myWebViewArt != null) {
					myWebViewArt.loadUrl("about:blank");
				}
				if (myWebViewArt != null) {myWebViewArt.destroyDrawingCache();}
				
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if (bitmapUserHead != null) {bitmapUserHead.recycle();bitmapUserHead=null;}
					}}, 1000);
			}
			if (ArtIThreadNumDownLoad != null) {
				ArtIThreadNumDownLoad.interrupt();
				ArtIThreadNumDownLoad = null;
			}
			if (offlineUtil != null) {
				// The stop flag is handed to offlineUtil, and UploadArticleImage checks it before
				// starting another worker.
				stopThread = true;//是否停止下载多线程
	    		offlineUtil.SetArtStopThreadValue(stopThread);
			}
			if (btn_copy != null) {btn_copy.destroyDrawingCache();}
			// removeAllViews detaches the WebView and header from the scroll view.
			if (scrollViewartweb != null) {scrollViewartweb.removeAllViews();scrollViewartweb.destroyDrawingCache();}
			if (imageuser!= null) {imageuser.destroyDrawingCache();}
			if (imageuser_bg != null) {imageuser_bg.destroyDrawingCache();}
	
			if (txt_loading != null) {txt_loading.destroyDrawingCache();}//loading...的提示文字

			if (txt_arttit != null) {txt_arttit.destroyDrawingCache();}//文章标题
			if (txt_username != null) {txt_username.destroyDrawingCache();}//用户名
			if (txt_savedate != null) {txt_savedate.destroyDrawingCache();}//保存日期
	
			if (layout_rel_userinfo != null) {layout_rel_userinfo.destroyDrawingCache();}//用户信息显示区域
			if (layout_rel_down_progress != null) {layout_rel_down_progress.destroyDrawingCache();}//下载进度显示区域
			if (layout_rel_stop != null) {layout_rel_stop.destroyDrawingCache();}//停止下载按钮显示区域
			if (imagebtn_progress != null) {imagebtn_progress.destroyDrawingCache();}//进度显示区域
			if (layout_rel_userinfo_click != null) {layout_rel_userinfo_click.destroyDrawingCache();}//用户信息点击区域
			if (viewItem != null) {viewItem.destroyDrawingCache();}//文章页布局对象
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs even after an exception, so the page always counts as released and later
			// handler messages leave its views alone.
			hasLoadUrl = false;
			IsMemoryReleased = true;
		}
		
	}
	
	/**
	* @Title: UploadArticleImage
	* @Description: 缓存文章内容并下载文章内图片
	 */
	public void UploadArticleImage() {

		// The arrays are reset on every call; with a null or empty image list they stay null and
		// go to CacheArictleCnt that way.
		path = null;
		imgDownState = null;
		replace = null;
		if (upload_ImagePath != null && !upload_ImagePath.equals("")) {
			path = upload_ImagePath.split(",");
			// For example, "a.jpg,b.jpg" gives path and replace two entries each and imgDownState
			// two empty slots.
			replace = upload_ImagePath.split(",");
			imgDownState = new String[path.length];
			((Article)context).artReplaceImagepath = upload_ImagePath;
		}

		// No worker starts after ReleaseArtUtilMemeory has set stopThread.
		if (!stopThread) {
			ArtIThreadNumDownLoad = new Thread(new Runnable() {

				public void run() {
					try {
						String temp_cid = cid;
						if(cid.equals("-70")){
						  temp_cid = "-100";
						}
						String newCnt = "";
						boolean imageIsDownLoad = false;
						// Images download on a connection reported as WIFI, or on any connection
						// when the Article's WifiDownArtImage is "-1".
						if (GetConnection().toUpperCase().equals("WIFI")) {// 如果是wifi网
							imageIsDownLoad = true;
						} else if (((Article)context).WifiDownArtImage.equals("-1")) {
							imageIsDownLoad = true;
						}

						String saveHeadPtah = "";
						// For articles not from the user's own lists, the avatar is cached locally
						// and its file path goes to handlerUserInfo what 1.
						if (!artFromPage.equals("mylibrary") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist")) {
							// 下载头像
							saveHeadPtah = offlineUtil.OffLineUserHeadImage(upload_HeadImage, CacheUtility.CACHETYPE_LOCAL);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = saveHeadPtah;
							handlerUserInfo.sendMessage(msg);
						}

						// 保存缓存文章内容
						String cntPath = ((ActivityBase)context).comm.getPath(artID, CacheUtility.CACHETYPE_LOCAL,
								CacheUtility.CACHE_CONTENT);

						ImageDownFinished = false;
						// 开始下载文章内图片

						String[] result = offlineUtil.CacheArictleCnt(CacheUtility.CACHETYPE_LOCAL,((Article)context).iThreadNum,
								path, replace, imgDownState, upload_Cnt, cntPath, imageIsDownLoad, artID,
								articleUtilName, strArtSource);

						// CacheArictleCnt returns the rewritten content in slot 0 and the replaced
						// image path list in slot 1; an empty list keeps the previous
						// artReplaceImagepath.
						newCnt = result[0].toString();
						String replaceImagepath = result[1].toString();
						if (!replaceImagepath.equals("")) {
							((Article)context).artReplaceImagepath = replaceImagepath;
						}

						// Database rows and cache size change only for cids other than "-50" and
						// "-60", and only when content came back; the size added is the content's
						// character count.
						if (!cid.equals("-50") && !cid.equals("-60")) {
							if (newCnt != null && !newCnt.equals("")) {
								// 插入数据库中新路径
								try {
									((Article)context).cache.UpdateCacheArtAddress(artID, temp_cid, saveHeadPtah, cntPath,
											upload_AInf, replaceImagepath, bigImagePath, categoryID, false, false, 
											((ActivityBase)context).comm.GetCacheArticleTableName(temp_cid));
									// 更新缓存属性值
									((Article)context).cache.UpdateCacheAddress(cntPath, artID, false, ((ActivityBase)context).comm.GetTABLENAME(temp_cid));

								} catch (Exception e) {
									e.printStackTrace();
								}
								// 记录缓存空间size
								CacheUtility.AddCacheSize(newCnt.length(), CacheUtility.CACHETYPE_LOCAL);
							}
						}
						ImageDownFinished = true;
					} catch (Exception e) {
						e.printStackTrace();
						ImageDownFinished = true;
					}
				}
			});

			ArtIThreadNumDownLoad.setName("ArtIThreadNumDownLoad");
			ArtIThreadNumDownLoad.start();
		}
	}
	
	
	/**
	 * Runs on its own thread and does nothing for cid "-50" or "-60". With isCacheDataRead, a read
	 * flag of "1" in column 2 ends it at once. With isOL false and non-empty aInf, the content is
	 * written and its row recorded; then the article is marked read and its id is added to the
	 * read lists of open list screens.
	 */
	private void UpdateArtCacheIsRead(final String artCnt,final boolean isOL,final boolean isCacheDataRead,final String saveHeadPtah,final String aInf,final String replaceImagepath){
		if (!cid.equals("-50") && !cid.equals("-60")) {
			IsReadThread = new Thread(new Runnable() { 
	            public void run() { 
	            	try{
	    				String isre = null;
	    				String temp_cid = cid;
						if(cid.equals("-70")){
						  temp_cid = "-100";
						}
						
	    				if (isCacheDataRead) {
	    					
	    					// 文章是否已读
	    					Cursor cOff = null;
	    					try {
	    						cOff = ((Article)context).cache.IsOffLineArticle(artID,((ActivityBase)context).comm.GetTABLENAME(temp_cid));
	    						if (cOff != null && cOff.getCount() > 0) {
	    							while (cOff.moveToNext()) {
	    								isre = cOff.getString(2);
	    							}
	    						}
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					} finally {
	    						if (cOff != null) {
									cOff.close();
								}
	    					}
	    					if (isre != null && isre.equals("1")) {
	    						return;
	    					}
	    				}
	    				if (!isOL && !aInf.equals("")) {
	    					try {
	    						String cntPath = ((ActivityBase)context).comm.getPath(artID, 1, 0);
	    						// The cache row is inserted only when print reports that the
	    						// content file was written.
	    						if (((ActivityBase)context).comm.print(artCnt, cntPath)) {
									try {
										JSONObject objCategryID = NBSJSONObjectInstrumentation.init(aInf);
										
										String strCategoryIDFromdata = objCategryID.getString("CategoryID");
										// A missing categoryID, null or the text "null", is filled
										// from the info's CategoryID, but only for the user's own
										// lists.
										if ((categoryID == null || categoryID.equals("null"))&& 
												(strCategoryIDFromdata != null)&&(!strCategoryIDFromdata.equals("")) && 
												(artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
											categoryID = strCategoryIDFromdata;
										}
									} catch (Exception e) {}
	    							((Article)context).cache.InsertCacheAddress(artID,temp_cid, saveHeadPtah, cntPath, aInf,
	    									replaceImagepath, bigImagePath, categoryID, false, false, 
	    									((ActivityBase)context).comm.GetCacheArticleTableName(temp_cid));
	    							((Article)context).cache.UpdateCacheAddress(cntPath, artID, false, ((ActivityBase)context).comm.GetTABLENAME(temp_cid));
	    						}
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    				}

	    				try {// 更新已读标识
							((Article)context).cache.UpdateCacheIsRead(artID,((ActivityBase)context).comm.GetTABLENAME(temp_cid));
						} catch (Exception e) {
							e.printStackTrace();
						}
	    				
						Message msg = new Message();
						msg.what = 1;
						msg.obj = artID;
	    				// The offline list marks only its parent list screen. Other lists, except
	    				// cids "19", "20" and "21", mark the main pager's list for cid plus the
	    				// parent and my-library list screens.
	    				if (artFromPage.equals("offlineart")) {//离线的文章列表
	    					ListActivityBase base = ListActivityBase.getActivity(((Article)context).fatherActivityName);
	    					if (base != null) {
	    						base.arrayIsread.add(artID);
	    					}
	    				}else{//其他文章列表
	    					if (!temp_cid.equals("19") && !temp_cid.equals("20") && !temp_cid.equals("21")) {
	    						if (Main.mainClassUtilMap  != null) {
									MainViewPagerListClassUtil classUtil = Main.mainClassUtilMap.get(cid);
									if (classUtil != null) {
										classUtil.arrayIsread.add(artID);
									}
								}
	    						
	    						ListActivityBase base = ListActivityBase.getActivity(((Article)context).fatherActivityName);
	    						if (base != null){
		        					base.arrayIsread.add(artID);
		        				}
		        				ListActivityBase baselibrary = ListActivityBase.getActivity(((Article)context).fatherActivityNameMyLibra);
		        				if (baselibrary != null){
		        					baselibrary.arrayIsread.add(artID);
		        				}
	    					}
	    				}
	    				
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	            } 
	        }); 
			IsReadThread.setName("IsReadThread");
			IsReadThread.start();
		}
	}
	
	
	/**
	 * Same result as the bridge's GetConnection but without the null context check;
	 * UploadArticleImage's worker uses this one.
	 */
	public String GetConnection(){
		return ((Article)context).netman == null? "":((Article)context).netman.ConnectionInfo == null? "":((Article)context).netman.ConnectionInfo;
	}
	/**
	 * Starts only when MyLibraryDownStatus is "1" and MyDowningArtID is this article. The thread
	 * sends steps 1, 2 and 3 a second apart, stopping early if either setting changes; from step 4
	 * it polls every 500 ms, sending what 2, until the status clears or the id is empty or "all".
	 * Any exception ends the loop.
	 */
	private void CheckDownArting(){
		//检查是否有后台离线下载,如果有，则显示进度条
		String downsta = ((ActivityBase)context).sh.ReadItem("MyLibraryDownStatus");
		String downartid = ((ActivityBase)context).sh.ReadItem("MyDowningArtID");
		if ((downsta != null) && (downartid != null) &&
			(downsta.equals("1")) && (downartid.equals(artID))) {
			layout_rel_down_progress.setVisibility(View.VISIBLE);//显示文章下载进度条
			//下载线程
			Thread MySingleDownThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int i = 1;
					while (true) {
						Message msg = new Message();
                		msg.what = 1;
						try {
							String downStatus = ((ActivityBase)context).sh.ReadItem("MyLibraryDownStatus");
							String currDownArtID = ((ActivityBase)context).sh.ReadItem("MyDowningArtID");
							if (downStatus == null || downStatus.equals("") || downStatus.equals("0")) {
								break;
							}else{								
								Log.i("while", "i:"+i);
								if (i == 4) {
									if (currDownArtID == null || currDownArtID.equals("") || currDownArtID.equals("all")) {
										break;
									}else{
										handlerUpdateDownProgress.sendEmptyMessage(2);
										Thread.sleep(500);
										Log.i("while", "111");
									}
									continue;
								}
								
								if (currDownArtID == null || currDownArtID.equals("")) {
									Log.i("while", "22");
									break;
								}else if (!downStatus.equals("1") || !currDownArtID.equals(artID)) {
									Log.i("while", "33");
									break;
								}
								
								msg.arg1 = i;
								handlerUpdateDownProgress.sendMessage(msg);
								i++;
								Thread.sleep(1000);
								Log.i("while", "44");
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}, "SingleDownArt");
			
			
			MySingleDownThread.start();
		}
	}
	/**
	 * Night mode, IsNightMode "1", overrides the index; otherwise the index picks one of the
	 * palettes listed at the "6" branch, and an index outside "0" to "6" changes nothing. Page
	 * views come from util, and the header and frame from the Article.
	 */
	public void SetThemeByUtil(ArticleUtil util,String index){
		try{
			if (context != null) {
				if (((Article) context).IsNightMode.equals("1")) {//夜间模式
					util.scrollViewartweb.setBackgroundColor(Color.parseColor("#2B2C30"));
					((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#2B2C30"));
					((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#2B2C30"));
					util.txt_arttit.setTextColor(Color.parseColor("#666666"));
					util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#464648"));
					util.txt_savedate.setTextColor(Color.parseColor("#666666"));
				}else{
					if (index.equals("0")) {
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#F5F5F5"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));
						util.txt_arttit.setTextColor(Color.parseColor("#000000"));
						util.txt_savedate.setTextColor(Color.parseColor("#808080"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
					}else if(index.equals("6")){//默认背景0，绿1，蓝2，灰3，土豪4，粉色5,红色6
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#EF848B"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#EF848B"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#EF848B"));  
						util.txt_arttit.setTextColor(Color.parseColor("#F6E4E6"));
						util.txt_savedate.setTextColor(Color.parseColor("#EEC1C4"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#f08e94"));
					}else if(index.equals("5")){
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#F4D7DF"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#F4D7DF"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#F4D7DF")); 
						util.txt_arttit.setTextColor(Color.parseColor("#B24961"));
						util.txt_savedate.setTextColor(Color.parseColor("#C16B7F"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#edc9d2"));
					}else if(index.equals("2")){
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#EAE8F6"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#EAE8F6"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#EAE8F6")); 
						util.txt_arttit.setTextColor(Color.parseColor("#2B405D"));
						util.txt_savedate.setTextColor(Color.parseColor("#707D81"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#D7D7E6"));
					}else if(index.equals("1")){
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#C8E3CC"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#C8E3CC"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC")); 
						util.txt_arttit.setTextColor(Color.parseColor("#445045"));
						util.txt_savedate.setTextColor(Color.parseColor("#657667"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
					}else if(index.equals("3")){
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#DAE4ED"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#DAE4ED"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#DAE4ED")); 
						util.txt_arttit.setTextColor(Color.parseColor("#2B405D"));
						util.txt_savedate.setTextColor(Color.parseColor("#596C83"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#c8d3de"));
					}else if(index.equals("4")){
						util.scrollViewartweb.setBackgroundColor(Color.parseColor("#CCC5B5"));
						((Article) context).layout_rel_head.setBackgroundColor(Color.parseColor("#CCC5B5"));
						((Article) context).layout_frame.setBackgroundColor(Color.parseColor("#CCC5B5")); 
						util.txt_arttit.setTextColor(Color.parseColor("#010101"));
						util.txt_savedate.setTextColor(Color.parseColor("#657667"));
						util.layout_rel_userinfo_line.setBackgroundColor(Color.parseColor("#b7b1a3"));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void DownLoadArt(){
		try{
			// With status "1" and a download still running, a tip names the busy download and
			// nothing starts. A stale status is reset to "0" with an empty mark.
			if (((Article)context).sh.ReadItem("MyLibraryDownStatus") != null &&  ((Article)context).sh.ReadItem("MyLibraryDownStatus").equals("1")) {
				boolean ret = OffLineUtility.GetIsStatusDowning();
				if (ret) {
					String mark = ((Article)context).sh.ReadItem("MyLibraryListDataMark");
					if (mark == null) {
						mark = "";
					}
					if (mark.indexOf(":artcile") != -1) {
						// The mark for single articles is the title plus ":artcile": the same
						// title shows 正在下载该文章, while another title shows its name, the part before
						// the first colon.
						if (mark.equals(((Article)context).artTit.trim() + ":artcile")) {
							((Article)context).ShowTiShi("正在下载该文章",3000,false, true);
							return;
						}else{
							((Article)context).ShowTiShi("正在下载文章：【" + mark.split(":")[0] + "】请稍后",3000,false, true);
							return;
						}
					}else{
						((Article)context).ShowTiShi("【" + mark + "】正在下载数据,请稍后",3000,false, true);
						return;
					}
				}else{
					((Article)context).sh.WriteItem("MyLibraryDownStatus", "0");
					((Article)context).sh.WriteItem("MyLibraryListDataMark", "");
				}
			}
			
			txt_cancel.setText("停止下载");
			
			((Article)context).sh.WriteItem("MyLibraryListDataMark", ((Article)context).artTit.trim() + ":artcile");
			((Article)context).sh.WriteItem("MyDownArtIDS", artID);
			((Article)context).sh.WriteItem("MyDownloadedCurrCount", "0");
			((Article)context).sh.WriteItem("MyDownloadedAllCount", "1");
			((Article)context).sh.WriteItem("MyDowningArtID", artID);
			((Article)context).sh.WriteItem("MyLibraryDownStatus", "1");
			((Article)context).sh.WriteItem("StopMyDownLoad", "false");
			// SetProgressWidth must run before CheckDownArting, whose steps size the bar from
			// progressW; the settings written just above are what CheckDownArting's loop polls.
			SetProgressWidth();
			CheckDownArting();
			
			offlineUtil.DownLoadArticle(artID, cid,((Article)context).currUserID,((Article)context).iThreadNum,"0");
			if (((Article)context).IsNightMode.equals("1")) {
				 ((Article)context).btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_1);
			}else{
				((Article)context).btn_Menu.setBackgroundResource(R.drawable.btn_more_menu);
			}
			((Article)context).relativeLayoutMoreMenuParent.setVisibility(View.GONE);
			((Article)context).image_bg_arrow_Share.setVisibility(View.GONE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Track width is the display width minus 80dp converted to pixels; for example, if 80dp is 240
	 * px on a 1080 px wide display, progressW is 840.
	 */
	public void SetProgressWidth(){
		progressW = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		progressW = progressW - DensityUtil.dip2px(context, 80);
		RelativeLayout.LayoutParams probgParam = new RelativeLayout.LayoutParams(progressW,DensityUtil.dip2px(context, 40));
		probgParam.setMargins(0, DensityUtil.dip2px(context, 15), 0, 0);
		probgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imagebg_progress.setLayoutParams(probgParam);
	}
	
	/**
	 * Step -1 shows a failure tip and hides the bar; -2 hides it and clears its background; any
	 * other value fills progressW / 4 times w pixels, so 840 gives 630 px at step 3 and 840 at
	 * step 4. Views changed belong to currArt, while the release check and the step 4 visibility
	 * test use this instance.
	 */
	private void updateImagebtnProgress(int w,ArticleUtil currArt){
		try{
			//内存没有被释放时才显示
			if (!IsMemoryReleased) {
				if (w == -1) {
					((ActivityBase)context).ShowTiShi("下载失败，请重试。",3000,true, true);
		    		currArt.layout_rel_down_progress.setVisibility(View.GONE);//隐藏文章下载进度条
				}else if(w == -2){
					currArt.layout_rel_down_progress.setVisibility(View.GONE);//隐藏文章下载进度条
					currArt.layout_rel_down_progress.setBackgroundDrawable(null);
				}else{
					Log.i("(progressW / 4)", "(progressW / 4):"+(progressW / 4));
					int proW = ((progressW / 4) * w) ;//(progressW / 4)：每次递进的宽度，w：调用次数
					RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(proW,DensityUtil.dip2px(context, 40));
					proParam.setMargins(0, DensityUtil.dip2px(context, 15), 0, 0);
					proParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
					currArt.imagebtn_progress.setLayoutParams(proParam);
					
					((Article)context).IsNightMode = ((ActivityBase)context).sh.ReadItem("IsNightMode");//日夜间模式
					// IsNightMode is re-read from the settings on every step; "0" gives the day
					// background, anything else the night one.
					if (((Article)context).IsNightMode.equals("0")) {//白天
						currArt.layout_rel_down_progress.setBackgroundResource(R.drawable.bottom_bar_bg_main);
					} else { 
						currArt.layout_rel_down_progress.setBackgroundResource(R.drawable.bottom_bar_bg_main_1);
					}
					currArt.layout_rel_down_progress.setVisibility(View.VISIBLE);//显示文章下载进度条
					if (w == 4 && layout_rel_down_progress.getVisibility() == View.VISIBLE) {
						// The first success shows a longer hint and records firstsingledown, so
						// later successes show the short tip.
						if (!txt_cancel.getText().toString().trim().equals("正在取消")) {//如果取消下载则不弹提示
							String fsd = ((ActivityBase)context).sh.ReadItem("firstsingledown");
							if (fsd != null && !fsd.equals("")) {
								((ActivityBase)context).ShowTiShi("下载成功", 3000, true, true);
							}else{//第一次下载时提示查看位置
								((ActivityBase)context).ShowTiShi("下载成功，请返回我摘的列表页，再点击左上角“菜单”查看结果。", 1000, true, false);
								((ActivityBase)context).sh.WriteItem("firstsingledown", "firstsingledown");
							}
						}
						currArt.layout_rel_down_progress.setVisibility(View.GONE);//隐藏文章下载进度条
						currArt.layout_rel_down_progress.setBackgroundDrawable(null);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
