/*
 * Routes copied clipboard content into one of two capture flows: web links, which are normalised
 * against stored crawl rules and queued for saving to the personal library, and plain text, which
 * opens an essay editor or overlay. handleData and handleDataFromAppToolBar first pass the content
 * through repairUrl and getClipboardContentType. A link then goes through duplicate, quota and
 * network checks before it reaches a folder picker, a direct-save hand-off or a queue insert, and
 * StartDown posts messages that start two workers on the main looper. checkClipboardToolBar runs
 * the same classification without acting and returns 0, 1 or 2. One instance, built through
 * getInstance, holds the workers, settings helper, database cache and per-kind lock flags that
 * these paths share.
 */
package com.obvetro.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.ComplainInfringementActivity;
import com.obvetro.client.activity.EmptyActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.MySpreadActivity;
import com.obvetro.client.activity.ShareEssayActivity;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.URLWarningActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.CrawLingWorkLogController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.EssayCrawLingFinishController;
import com.obvetro.client.model.CrawLingFinishModel;
import com.obvetro.client.model.CrawLingModel;
import com.obvetro.client.model.CrawLingWorkLogModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.RuleJoinUrlModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.greenrobot.eventbus.EventBus;

public class WeiXinCheckClipboard {
	// 微信自动摘录总控类
	private static volatile WeiXinCheckClipboard singleWeiXinClipboard;

	/**
	 * Worker that saves queued links; it also supplies the notification display and the article
	 * and essay switch states, so getArtSwitchStatus and getEssaySwitchStatus report false while
	 * it is null.
	 */
	private WeiXinSaveClipboard weiXinSaveClipboard = null;
	/**
	 * Second worker, started by message 3, which runs alongside the link saver.
	 */
	private WeiXinSaveGrabTitle weiXinSaveGrabTitle =null;

	private Context mContext;//声明一个上下文对象用于相互调用；

	/**
	 * Settings store read for "userid" (the value "0" marks a guest) and used to pass content
	 * between steps under keys such as "currentessaycontent" and the "clip_*" keys.
	 */
	private SettingHelper sh ;

	private String newCliText = "";//前一个剪切板的文字。

	private CharSequence strTxtTemp = null;//当前剪切板里的文字。

	/**
	 * Cleared, together with the two per-kind flags, when a worker start in handlerCheckClipboard
	 * throws.
	 */
	public boolean IsChangeLock=false;

	public boolean IsDownLock=false;

	private int weiXinTiShi_Time = 2000;//微信复制粘贴成功提示的显示时间--毫秒

	private int Down_Clipboard_Count=10;//最多允许几篇在队列当中。


	private int iMaxArtNumOfGuest = 50;//游客最多能保存的文章数

	private int iDurationOfGuest = 20 * 1000;

	/**
	 * Assigned lazily by handleData, handleDataFromAppToolBar and checkClipboardToolBar, so
	 * checkQuota and the duplicate paths depend on one of those running first.
	 */
	private SQLiteCacheStatic cache = null;

	/**
	 * Per-kind re-entry flags: a call that finds its flag set returns at once. Each is set before
	 * the handler runs and cleared both by the caller and by the handler's finally block, so an
	 * exception inside the handler still releases it.
	 */
	public boolean IsChangeLockEssay = false;
	public boolean IsChangeLockArt = false;

	/**
	 * Initialises only when no instance exists yet. The instance registers itself here, once
	 * initialised, before getInstance stores it.
	 */
	private WeiXinCheckClipboard(Context context) {
		if (singleWeiXinClipboard == null) {
			this.mContext = context;
			CreateWeiXinSaveClipboard();
			singleWeiXinClipboard = this;
		}
	}

	/**
	 * Falls back to the application context when none was given; with no context at all it only
	 * logs and leaves the workers null, and the public entry points try again whenever
	 * weiXinSaveClipboard is still null.
	 */
	private void CreateWeiXinSaveClipboard() {
		try {
			if(mContext==null){
				mContext = MyApplication.getMyApplication();
			}
			if(mContext!=null){
				sh = SettingHelper.getInstance();
				weiXinSaveClipboard = new WeiXinSaveClipboard(mContext);
				// Both workers start with their running and downloading flags cleared, so the
				// first StartDown call posts both start messages.
				weiXinSaveClipboard.isRunning=false;
				weiXinSaveClipboard.isDownloading = false;

				weiXinSaveGrabTitle = new WeiXinSaveGrabTitle(mContext);
				weiXinSaveGrabTitle.isRunning = false;
				weiXinSaveGrabTitle.isDownloading = false;
				mNotifManagerWebCutTool = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}else{
				MLog.i("WeiXinCheckClipboard","mContext为空");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Double-checked locking: the unsynchronised check skips the lock on every call after the
	 * first, and the second check inside the lock stops two threads that both saw null from each
	 * building an instance. Only the first caller's context is used.
	 */
	public static WeiXinCheckClipboard getInstance(Context context) {
		  if (singleWeiXinClipboard == null) {
		   synchronized (WeiXinCheckClipboard.class) {
		    if (singleWeiXinClipboard == null) {
		    	singleWeiXinClipboard = new WeiXinCheckClipboard(context);
		    }
		   }
		  }
		  return singleWeiXinClipboard;
		 }

	/**
	 * Posts a start message only for a worker whose isRunning flag is false, so repeated calls do
	 * not restart a worker that is already running; calls can come from any thread because the
	 * handler is bound to the main looper.
	 */
	public void StartDown(){
		if(!weiXinSaveClipboard.isRunning){
			MLog.i("cgcccc", "1");
			MLog.d("cggrab","开始抓取");
			handlerCheckClipboard.sendEmptyMessage(2);//启动抓取线程
		}
		if(!weiXinSaveGrabTitle.isRunning){
			handlerCheckClipboard.sendEmptyMessage(3);//启动补抓标题线程
		}
	}
	/**
	 * Runs each worker's StartDownClipboard on the main thread: message 2 starts the link saver
	 * and message 3 the second worker; other message codes are ignored.
	 */
	private Handler handlerCheckClipboard = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 2:
						MLog.d("StartCheck_ClipboardThread", "开始下载");
						weiXinSaveClipboard.StartDownClipboard();
						break;
					case 3:
						MLog.d("StartCheck_ClipboardThread", "开始下载");
						weiXinSaveGrabTitle.StartDownClipboard();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				IsChangeLock=false;
				IsChangeLockEssay =false;
				IsChangeLockArt =false;
				e.printStackTrace();
			}
		}
	};
	//清空粘贴板
	private void setClipboardText(){
		try{
			// Replaces the clipboard with empty content through CommClass; only the two
			// quota-failure paths call this.
			CommClass.setClipboardText("", "");
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


	private NotificationManager mNotifManagerWebCutTool;
	private Notification mWebCutToolNotification;
	public static int WebCutToolNotifyID = 11000;
	//显示提示
	public void shownotify(String strContent) {
		try {
			weiXinSaveClipboard.shownotify(strContent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns 0 when there is room, -1 when the queue already holds Down_Clipboard_Count entries,
	 * and -2 when a guest's queued plus saved articles reach iMaxArtNumOfGuest. For example, a
	 * guest with 8 queued and 42 saved gets 8 + 42 = 50 ≥ 50, so -2. Any exception, such as a null
	 * user id or a null cache, leaves the result at 0.
	 */
	private int checkQuota() {
		int checkResult = 0;
		try {
			//0:正常 -1:页面数超过允许的最大值 -2:游客保存数超过最大值限制
			//检查上限
			CrawLingController crawLingController = new CrawLingController();
			int count = crawLingController.getCount();
			// The queue limit is tested first and applies to every user, so a full queue reports
			// -1 even for a guest who is also over the guest limit.
			if (count >= Down_Clipboard_Count) {
				checkResult = -1;
			} else {
				String strUserID = sh.ReadItem("userid");
				//判断是否是游客，如果为游客，需要判断保存数是否已达上限
				if (strUserID.equals("0")) {
					//队列数加上个人图书馆数量
					int myLibraryCountOfGuest = count + cache.GetMylibraryArtCountOfGuest();
					if (myLibraryCountOfGuest >= iMaxArtNumOfGuest) {
						checkResult = -2;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return checkResult;
	}

	/**
	 * True only for a signed-in user (a null user id counts as signed in) and a save type of 0 or
	 * 1; guests always get false, which sends their links down the direct-save path.
	 */
	private boolean isShowFolderMenu(int inSaveType) {
		boolean checkResult = false;
		try {
			String strUserID = sh.ReadItem("userid");
			if (strUserID == null || !strUserID.equals("0")) {//如果是游客那就不显示
				if(inSaveType ==1 || inSaveType ==0) {//输入的inSaveType参数是0或者1才可以显示saveMenu
					checkResult = true;
				}else{
					MLog.w("Runtime","isShowFolderMenu input is illegal!");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return checkResult;
	}

	/**
	 * Decodes repeatedly until the string stops changing, at most 10 rounds. For example "a%2520b"
	 * becomes "a%20b", then "a b", and the third round returns "a b" unchanged. A malformed escape
	 * throws, and the untouched input is returned rather than a partly decoded one.
	 */
	private static String UrlDecode(String strOriginalUrl) {
		String currectUrl = strOriginalUrl;
        //循环解码，最多10次
           for(int i=0;i<10;i++){
                    try {
                        String decodeUrl = URLDecoder.decode(currectUrl, "UTF-8");
                        if (currectUrl.equals(decodeUrl)) {
                           return decodeUrl;
                        } else {
                           currectUrl = decodeUrl;
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                       return strOriginalUrl;
                    }
          }
			// Reached only when the tenth round still changed the string; the result of that round
			// is returned without a further check.
			return currectUrl;
}

	//链接重组
	private static String JoinUrl(String strOriginalUrl,ArrayList<RuleJoinUrlModel> arrRuleJoinUrlModel){
		String strJoinUrl = strOriginalUrl;
		try{
			for(int i=0;i<arrRuleJoinUrlModel.size();i++){
				RuleJoinUrlModel rjum = arrRuleJoinUrlModel.get(i);
				if(rjum==null){
					continue;
				}
				ArrayList<String> arrIndexString = rjum.getIndexStrings();
				String indexStrFrom=null;
				String indexStrTo=null;
				int isDecode=0;
				// Type 1 takes the markers and the decode flag from the crawl rule; any other type
				// reads them from the index-URL rule model.
				if(rjum.getiType()==1) {
					indexStrFrom = rjum.getCrawRuleModel().getIndexStrFrom();
					indexStrTo = rjum.getCrawRuleModel().getIndexStrTo();
					isDecode = rjum.getCrawRuleModel().getIsDecode();
				}else{
					indexStrFrom = rjum.getCrawRuleOfIndexUrlModel().getIndexStrFrom();
					indexStrTo = rjum.getCrawRuleOfIndexUrlModel().getIndexStrTo();
					isDecode = rjum.getCrawRuleOfIndexUrlModel().getIsDecode();
				}
				boolean hasTab = false;
				if(arrIndexString!=null){
					int tabNum=0;
					// Counts required substrings from the start of the list and stops at the first
					// one missing, so tabNum equals the list size only when every substring is
					// present.
					for(int k=0;k<arrIndexString.size();k++){
						if(strJoinUrl.indexOf(arrIndexString.get(k))>-1){
							tabNum++;
							continue;
						}else{
							break;
						}
					}
					//所有包含字符串都存在时才满足规则
					if(tabNum>0 && tabNum==arrIndexString.size()){
						hasTab=true;
					}
				}
				if(hasTab) {
					if (isDecode == 1) {
						strJoinUrl = UrlDecode(strJoinUrl);
					}
					int indexOfThis = strJoinUrl.indexOf(indexStrFrom);
					if(indexOfThis >-1){
						strJoinUrl = strJoinUrl.substring(indexOfThis+indexStrFrom.length());
					}
					indexOfThis = strJoinUrl.indexOf(indexStrTo);
					if(indexOfThis >-1 && !indexStrTo.equals("@360docappend@")){
						strJoinUrl = strJoinUrl.substring(0,indexOfThis);
					}
					if(strJoinUrl.startsWith("//")){
						strJoinUrl = strJoinUrl.substring(2);
					}
					if(!strJoinUrl.toLowerCase().startsWith("http://") && !strJoinUrl.toLowerCase().startsWith("https://") && !strJoinUrl.toLowerCase().startsWith("ftp://")){
					   	strJoinUrl = "http://"+strJoinUrl;
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
			return strOriginalUrl;
		}
		return  strJoinUrl;
	}

	/**
	 * Returns a normalised link, or "" when the input cannot be turned into one that
	 * StringUtil.isHttpOK accepts, and also "" on any exception. Plain text therefore usually
	 * comes back empty, which makes getClipboardContentType classify it as text.
	 */
	public static String repairUrl(final  String url){
		String urlTemp = url;
		String resultUrl = "";
		MLog.d("xxxxcg","原始："+urlTemp);
		try{
			CrawRuleController crawRuleController = new CrawRuleController();

			ArrayList<CrawRuleModel> arrCrawRule=crawRuleController.getAll();
			MLog.d("craw","规则条数："+arrCrawRule.size());
			boolean urlJoined = false;
			ArrayList<RuleJoinUrlModel> arrRuleJoinUrlModel = new ArrayList<RuleJoinUrlModel>();
			// Every stored crawl rule becomes a type 1 join entry whose required substrings come
			// from splitting the rule's contain string.
			for(int i=0;i<arrCrawRule.size();i++){
				CrawRuleModel crawRuleModel = arrCrawRule.get(i);
				ArrayList<String> arrIndexString = getContainStrList(crawRuleModel.getContainStr());
				RuleJoinUrlModel rjum = new RuleJoinUrlModel();
				rjum.setIndexStrings(arrIndexString);
				rjum.setCrawRuleModel(crawRuleModel);
				rjum.setiType(1);
				arrRuleJoinUrlModel.add(rjum);
			}

				String jointUrl = JoinUrl(urlTemp, arrRuleJoinUrlModel);
				// A result equal to the input means no rule changed it, which enables the fallback
				// below.
				if (jointUrl.equals(urlTemp)) {
					//链接重组不满足
					MLog.d("cgonpagefinish", "不满足摘取规则："+urlTemp);
				} else {
					urlJoined = true;
					MLog.d("cgonpagefinish","满足摘取规则："+jointUrl);
					urlTemp = jointUrl;
				}
				MLog.d("craw","webview crawUrlDecode地址："+urlTemp);
				if (!urlJoined) {
					MLog.d("cgonpagefinish","查找是否含有多个链接："+urlTemp);
					if (urlTemp.indexOf("http://") > -1) {
						if (urlTemp.lastIndexOf("http://") > 0) {
							urlTemp = urlTemp.substring(urlTemp.lastIndexOf("http://"));
						}
					} else if (urlTemp.indexOf("https://") > -1) {
						if (urlTemp.lastIndexOf("https://") > 0) {
							urlTemp = urlTemp.substring(urlTemp.lastIndexOf("https://"));
						}
					} else if (urlTemp.indexOf("ftp://") > -1) {
						if (urlTemp.lastIndexOf("ftp://") > 0) {
							urlTemp = urlTemp.substring(urlTemp.lastIndexOf("ftp://"));
						}
					}
				}
			//去掉豆瓣app的跳转前缀
			if(urlTemp.indexOf("/doubanapp/dispatch?uri")>-1){
				// Removes a fixed app-dispatch prefix wherever it appears, leaving the link it
				// wraps.
				urlTemp = urlTemp.replace("/doubanapp/dispatch?uri=","");
			}

		    urlTemp = StringUtil.getUrl(urlTemp);
			if(StringUtil.isHttpOK(urlTemp)){
				resultUrl = urlTemp;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		MLog.d("xxxxcg","结束："+resultUrl);
		return resultUrl;
	}

	/**
	 * Returns -1 when the URL-encoded text is already recorded as a finished essay capture and 0
	 * otherwise; a lookup failure is caught and also gives 0. The one-argument URLEncoder.encode
	 * is used, so stored content must use the same encoding to match.
	 */
	private int checkRepeatContent(String essayContent) {
		int checkResult = 0;
		try {
			//0:正常 -1:已经摘过该文字
			EssayCrawLingFinishController essayCrawLingFinishController = new EssayCrawLingFinishController();
			try {
				if (essayCrawLingFinishController.getDataByContent(URLEncoder.encode(essayContent)) != null) {
					checkResult = -1;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return checkResult;
	}

	/**
	 * The in-progress queue is checked first, so a URL that is both queued and finished reports -2
	 * (queued) rather than -1 (saved).
	 */
	private  int checkRepeatURL(String url) {
		int checkResult = 0;
		try {
			//0:正常 -1:已保存过 -2:已在保存队列中
			CrawLingController crawLingController = new CrawLingController();

			CrawLingModel crawLingModel = crawLingController.getDataByUrl(url);
			if (crawLingModel != null) {
				checkResult = -2;
			} else {
				CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
				CrawLingFinishModel crawLingFinishModel = crawLingFinishController.getDataByUrl(url);
				if (crawLingFinishModel != null) {
					checkResult = -1;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return checkResult;
	}

	/**
	 * Queues a link as a new pending record. When 1 to 9 entries already wait, the user is told
	 * its position: with 3 queued the message says the fourth article. No message is shown for an
	 * empty queue, and the count is not used to refuse the insert.
	 */
	public void  InsertUrlInfoToDb(String strUrlSaveToDb,String categoryID,int saveType,int permission,int isAllowReflection) {
		try {
			CrawLingController crawLingController = new CrawLingController();
			int count = crawLingController.getCount();
			if(count>0 && count<Down_Clipboard_Count){
				shownotify("第" + (count+1)+"篇文章加入个人图书馆保存队列，请耐心等待");
				Toast.makeText(mContext, "第" + (count+1)+"篇文章加入个人图书馆保存队列，请耐心等待", Toast.LENGTH_LONG).show();
			}
			CrawLingModel crawLingModel = new CrawLingModel();

			// A category id that does not parse as an integer falls back to -1000, the same value
			// the direct-save paths pass.
			try {
				crawLingModel.setCategoryID(Integer.parseInt(categoryID));
			} catch (Exception e) {
				e.printStackTrace();
				crawLingModel.setCategoryID(-1000);
			}

			// The record starts at status 0 with no retries, its title set to the URL and its
			// grab-title flag at 0; an event with code 84 carrying the new model is posted after
			// the insert, followed by a check of the floating indicator.
			crawLingModel.setGrabTime(System.currentTimeMillis());
			crawLingModel.setRetryCount(0);
			crawLingModel.setSaveType(saveType);
			crawLingModel.setStatus(0);
			crawLingModel.setUrl(strUrlSaveToDb);
			crawLingModel.setPermission(permission);
			crawLingModel.setTitle(strUrlSaveToDb);
			crawLingModel.setIsGrabTitle(0);
			crawLingModel.setIsAllowReflection(isAllowReflection);
			crawLingController.insert(crawLingModel);
			EventBus.getDefault().post(new EventModel<>(84,crawLingModel));

			ClawFloatManager.INSTANCE.checkShow();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取包含字符串
	 */
	private static ArrayList<String> getContainStrList(String containStr)
	{
		// Splits on the rule separator token, dropping empty pieces and duplicates while keeping
		// first-seen order. For example "a<sep>b<sep>a<sep>" gives [a, b]. A null input throws,
		// and the catch returns an empty list, which makes JoinUrl skip that rule.
		ArrayList<String> arrString = new ArrayList<String>();
		try{
			int indexDbQ = 0;
			String strTemp = containStr;
			String strCurrent = null;
			while (true)
			{
				indexDbQ = strTemp.indexOf("@360doc#");
				if (indexDbQ == -1) {
					if(!arrString.contains(strTemp) && !strTemp.equals("")) {
						arrString.add(strTemp);
					}
					break;
				}
				else {
					strCurrent = strTemp.substring(0, indexDbQ);
					if (!arrString.contains(strCurrent) && !strCurrent.equals("")) {
						arrString.add(strCurrent);
					}
					strTemp = strTemp.substring(indexDbQ + "@360doc#".length());
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
			arrString.clear();
		}
		return arrString;
	}

	/**
	 * 处理剪切板当中的数据
	 * @param clipboardContent
	 * @param inSaveType
	 */
	public void handleData(String clipboardContent,int inSaveType) {
		// The trimmed original is kept in clipboardContent for the text branch, while
		// strClipboardContent receives the repaired link. The trim runs before the try, so the
		// content must be non-null.
		String strClipboardContent = clipboardContent;
		clipboardContent = strClipboardContent.trim();
		try {
			if (weiXinSaveClipboard==null){
				CreateWeiXinSaveClipboard();
			}
			if(cache==null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}

			strClipboardContent = repairUrl(strClipboardContent);

			// Because repairUrl returns "" for anything it cannot turn into a link, such content
			// is classified as text (type 2) and handled from the trimmed original.
			int clipboardType = getClipboardContentType(strClipboardContent);

			boolean isCopyFromInnerPage = isCopyFromInnerPage();
			if (clipboardType == 1) {
				// Copies made inside the app's own reader or article screens are only written to
				// the work log, with no prompt and no save.
				if (isCopyFromInnerPage) {
					new CrawLingWorkLogController().processData(strClipboardContent, 1);
					 //内部页面网文复制，直接返回不提示和操作
					return;
				}
				//网文摘手
				if(IsChangeLockArt){
					return;
				}
				// The flag is set before and cleared after the call; handleArtData also clears it
				// in its finally block. StartDown then runs even when the link was rejected, and
				// it posts nothing if the workers are already running.
				IsChangeLockArt = true;
				handleArtData(strClipboardContent,inSaveType);
				IsChangeLockArt = false;
				//抓取
				StartDown();
			} else if (clipboardType == 2) {
				if (isCopyFromInnerPage) {
					new CrawLingWorkLogController().processData(clipboardContent, 2);
					 //内部页面随笔复制，直接返回不提示和操作
					return;
				}
				if(IsChangeLockEssay){
					return;
				}
				IsChangeLockEssay = true;
				handleEssayData(clipboardContent);
				IsChangeLockEssay = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same flow as handleData without the in-app-screen check, using save type 0 and the toolbar
	 * handlers, which queue a link directly instead of handing it to another screen.
	 */
	public void  handleDataFromAppToolBar(String clipboardContent) {
		String strClipboardContent = clipboardContent;
		clipboardContent = strClipboardContent.trim();
		try {
			if (weiXinSaveClipboard==null){
				CreateWeiXinSaveClipboard();
			}
			if(cache==null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
			strClipboardContent = repairUrl(strClipboardContent);
			int clipboardType = getClipboardContentType(strClipboardContent);
			if (clipboardType == 1) {
				//网文摘手
				if(IsChangeLockArt){
					return;
				}
				IsChangeLockArt = true;
				handleArtDataFromAppToolBar(strClipboardContent,0);
				IsChangeLockArt = false;
				//抓取
				StartDown();
			} else if (clipboardType == 2) {
				if(IsChangeLockEssay){
					return;
				}
				IsChangeLockEssay = true;
				handleEssayDataFromAppToolBar(clipboardContent);
				IsChangeLockEssay = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前粘贴板的文字类型
	 * @param strClipboardContent
	 * @return 1:网址 2:文字
	 */
	public int getClipboardContentType(String strClipboardContent) {
		// Defaults to 1, so an exception such as a null input returns the link type. Only an http
		// or https prefix, ignoring case and surrounding spaces, counts as a link; everything
		// else, including "", is text.
		int resultType = 1;
		try{
			String str = strClipboardContent.toString().trim().toLowerCase();
			if (str.startsWith("http://") || str.startsWith("https://")) {
				resultType = 1;
			} else {
				resultType = 2;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return resultType;
	}
	

	
	//网文摘手处理
	private void handleArtData(String strClipboardContent,int saveType) {
		try {
			// Checks run in a fixed order: switch, empty input, duplicate, quota, then network,
			// and the first one that fails ends the call.
			if (getArtSwitchStatus() == false){
				MLog.d("cgf234", "网文摘手开关关闭，不处理");
				return;
			}
			if (strClipboardContent.equals(""))
				return;
			//判断是否已经存在
			int checkRepeatURLResult = checkRepeatURL(strClipboardContent);
			MLog.d("cggrab","after checkRepeatURL:"+ checkRepeatURLResult);
			if (checkRepeatURLResult == -2) {
				Toast.makeText(mContext, "该文章正在保存中，不要着急哦~", Toast.LENGTH_SHORT).show();
				shownotify("该文章正在保存中，不要着急哦~");
				return;
			} else if (checkRepeatURLResult == -1) {
				CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
				CrawLingFinishModel crawLingFinishModel = crawLingFinishController.getDataByUrl(strClipboardContent);
				String categoryName = cache.GetCategoryName(String.valueOf(crawLingFinishModel.getCategoryID()));
				String strUserID = sh.ReadItem("userid");
				if (strUserID != null && !strUserID.equals("") && !strUserID.equals("0")) {
					shownotify("你已经保存过该文章保存在“" + categoryName + "”文件夹");
					Toast.makeText(mContext, "你已经保存过该文章保存在“" + categoryName + "”文件夹", Toast.LENGTH_SHORT).show();
				} else {
					shownotify("你已经保存过该文章");
					Toast.makeText(mContext, "你已经保存过该文章", Toast.LENGTH_SHORT).show();
				}
				new CrawLingWorkLogController().processData(strClipboardContent, 1);
				return;
			}

			int checkQuotaResult = checkQuota();
			if(checkQuotaResult == -1){
				shownotify("个人图书馆保存队列已有" + Down_Clipboard_Count + "篇文章，请等待完成后重试");
				Toast.makeText(mContext, "个人图书馆保存队列已有" + Down_Clipboard_Count + "篇文章，请等待完成后重试", Toast.LENGTH_LONG).show();
				// Both quota failures also empty the clipboard after telling the user why the link
				// was refused.
				setClipboardText();
				return;
			}	else if(checkQuotaResult == -2){
				shownotify("游客最多只能保存50篇，你已存满，如需保存更多，请登录360doc账号，不限篇数哦");
				Toast.makeText(mContext, "游客最多只能保存50篇，你已存满，如需保存更多，请登录360doc账号，不限篇数哦", Toast.LENGTH_LONG).show();
				setClipboardText();
				return;
			}

			//获取文件夹菜单显示状态
			boolean isShowFolderMenu = isShowFolderMenu(saveType);

			//执行添加操作
			if (NetworkManager.isConnection()) {
				// Signed-in users with save type 0 or 1 pick a folder in ShareFolderTree, which
				// receives the link and the save type; everyone else saves straight away.
				if (isShowFolderMenu) {
					//长摘
					Intent intent = new Intent(mContext, ShareFolderTree.class);
					intent.putExtra("strUrlSaveToDb", strClipboardContent);
					intent.putExtra("inSaveType",saveType);
					//以下是选择框的标识。
					intent.setAction("360docshare");
					intent.putExtra("type", "pick");
					//treeView是否显示收藏夹图标
					intent.putExtra("showIcon", true);
					intent.putExtra("title", "选择文件夹");
					intent.putExtra("forceDayMode", true);
					intent.putExtra("fromOut", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
					MLog.d("cgf234","url:"+strClipboardContent);
				}else {
					//直接保存
					sh.WriteItem("clip_content", strClipboardContent);
					sh.WriteItem("clip_categoryID", "-1000");
					sh.WriteItem("clip_type", Integer.toString(saveType));
					sh.WriteItem("clip_permission", Integer.toString(0)+"");
					Intent intent = new Intent(mContext, EmptyActivity.class);
					intent.putExtra("mode",1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);

				}
				//判断需要上传日志
				if(saveType == 0) {
					new CrawLingWorkLogController().processData(strClipboardContent, 1);
				}
			} else {
				Toast.makeText(mContext, "当前网络不可用,请检查你的网络设置", Toast.LENGTH_SHORT).show();
				shownotify("当前网络不可用,请检查你的网络设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IsChangeLockArt = false;
		}
	}

	//随笔摘手处理
	private void handleEssayData(String strClipboardContent) {
		try {
			MLog.d("cgf234", "随笔摘取流程");

			// Clears the stored essay text at the start of every attempt, before any check can
			// return.
			sh.WriteItem("currentessaycontent","");
			//随笔摘手
			boolean essaySwitchStatus = getEssaySwitchStatus();
			if(essaySwitchStatus == false) {
				MLog.d("cgf234", "随笔摘手开关关闭，不处理");
				return;
			}

			int essayWordMinCount = 0;//随笔最小文字计数
			String word = SettingHelper.getInstance().ReadItem("essayWordMinCount");
			// A blank setting leaves the minimum at 0; a non-numeric value throws, and the outer
			// catch ends the call quietly.
			if (!TextUtils.isEmpty(word))
				essayWordMinCount = Integer.parseInt(word);

			//检查文字字数是否满足要求
			if (StringUtil.length(strClipboardContent) < essayWordMinCount) {
				MLog.d("cgf234","文字内容小于"+essayWordMinCount+"个字符，不处理");
				return;
			}
			// Continues only for content treated as copied outside the app; see
			// getEssayIsCopyOuterApp for when that holds.
			boolean isOuterApp = getEssayIsCopyOuterApp(strClipboardContent);
			if(!isOuterApp){
				MLog.d("cgf234","站内复制，不处理");
				return;
			}

			//检查重复
			boolean isHandling = checkIsHandling(strClipboardContent);
			if(isHandling){
				MLog.d("cgf234", "/当前处理的与已经处理的文字一样，不再处理");
				return;
			}
			//检查已经摘过了
			int resultType = checkRepeatContent(strClipboardContent);
			if (resultType != -1) {
				MLog.d("cgf234", "显示随笔层："+strClipboardContent);
				boolean fromOut = LifeCycleUtil.getInstance().isAppBackground();
				// This branch needs the app in the foreground, which after the outer-app check can
				// only happen below Android 6.0; it opens the full editor with type 2. Every other
				// case opens the ShareEssayActivity overlay with type 0 and writes a work-log
				// entry.
				if(!fromOut && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					//6.0以下系统在前台时直接打开随笔编辑

					Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
					intent.putExtra("strUrlSaveToDb", strClipboardContent);
					intent.putExtra("type", 2);
					intent.setAction("360docshare");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);//启动随笔层

					sh.WriteItem("currentessaycontent",strClipboardContent);
				}else{
					//浮层摘抄
					Intent intent = new Intent(mContext, ShareEssayActivity.class);
					intent.putExtra("strUrlSaveToDb", strClipboardContent);
					intent.putExtra("type", 0);
					intent.setAction("360docshare");
					intent.putExtra("fromOut",true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);//启动随笔层

					sh.WriteItem("currentessaycontent",strClipboardContent);
					new CrawLingWorkLogController().processData(strClipboardContent, 2);
				}

			} else {
				MLog.d("cgf234","已经摘过该文字");
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			IsChangeLockEssay = false;
		}
	}

	//判断是否由其他应用引入
	private boolean getEssayIsCopyOuterApp(String strClipboardContent) {

		try {
			//应用在后台，或系统低于6.0时，视为外部复制
				boolean fromOut = false;
			// Counts as an outside copy when the app is in the background or the OS is below
			// Android 6.0 (API 23). Foreground copies are written to the work log; background ones
			// are not. Any exception returns false.
			if( LifeCycleUtil.getInstance().isAppBackground() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					fromOut = true;
				}
				if(!LifeCycleUtil.getInstance().isAppBackground()){//来自后台不上日志
					new CrawLingWorkLogController().processData(strClipboardContent, 2);
				}
				return fromOut;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blanks text shorter than 40 by StringUtil.getStringSize and cuts text longer than 400 down
	 * to 200 with StringUtil.cutStr1; lengths from 40 to 400 come back unchanged, and an exception
	 * returns the input.
	 */
	private String curString(String clipString){
		try{
			int textLength = StringUtil.getStringSize(clipString);
			if(textLength<40){
				clipString="";
			}else{
				if(textLength > 400){
					clipString = StringUtil.cutStr1(clipString, 200);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return clipString;
	}

	//获取随笔摘手开关状态
	private boolean getEssaySwitchStatus() {
		try {
			boolean artSwitchStatus = false;

			if(weiXinSaveClipboard!=null){
				artSwitchStatus =weiXinSaveClipboard.GetEssaySwitch();
			}else {
				artSwitchStatus = false;
			}
			return artSwitchStatus;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	//判断当前复制内容是否与之前的摘抄内容相同
	private boolean checkIsHandling(String content){
		try {
			boolean isHandling = false;

			String currentEssayContent = sh.ReadItem("currentessaycontent");
			if(currentEssayContent != null && currentEssayContent.length() > 0 && currentEssayContent.toString().trim().equals(content)){
				isHandling  = true;
			}
			return isHandling;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	//获取网文摘手开关状态
	private boolean getArtSwitchStatus() {
		try {
			boolean artSwitchStatus = false;

			if(weiXinSaveClipboard!=null){
				// Reads the article switch as the worker's download status for index 0.
				artSwitchStatus =weiXinSaveClipboard.GetDownStauts(0);
			}else {
				artSwitchStatus = false;
			}
			return artSwitchStatus;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	//检测toolbar弹出的条件
	public int checkClipboardToolBar(String clipboardContent, boolean onlyCheck) {
		String strClipboardContent = clipboardContent;
		clipboardContent = strClipboardContent.trim();
		try {
			int needShowToolbarType = 0;
			if (weiXinSaveClipboard==null){
				CreateWeiXinSaveClipboard();
			}
			if(cache==null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}

			strClipboardContent = repairUrl(strClipboardContent);

			int clipboardType = getClipboardContentType(strClipboardContent);
			if (clipboardType == 1) {
				//网文摘手
				needShowToolbarType = checkIsNeedShowArtToolBar(strClipboardContent, onlyCheck);
			} else if (clipboardType == 2) {
				//随笔摘手
				needShowToolbarType = checkIsNeedShowEssayToolBar(clipboardContent, onlyCheck);
			}
			return needShowToolbarType;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//检查是否满足摘抄条件
	private int checkIsNeedShowArtToolBar(String strClipboardContent, boolean onlyCheck) {
		try {
				if (getArtSwitchStatus() == false) {
					MLog.d("cgf234", "网文摘手开关关闭，不处理");
					return 0;
				}
				if (strClipboardContent.equals("")) {
					return 0;
				}
				//与上次记录的内容相同则不再提示
				CrawLingWorkLogController crawLingWorkLogController = new CrawLingWorkLogController();
				CrawLingWorkLogModel crawLingWorkLogModel = crawLingWorkLogController.getData(1);
				// Offers the link unless the last type 1 work-log entry holds the same content;
				// with no entry at all, it is offered.
				if (crawLingWorkLogModel == null || !crawLingWorkLogModel.getContent().equals(strClipboardContent)) {
					if (!onlyCheck) {
						crawLingWorkLogController.processData(strClipboardContent, 1);
					}
					return 1;
				}
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//检查随笔摘抄是否满足摘抄条件
	private int checkIsNeedShowEssayToolBar(String essayContent,boolean onlyCheck){
		try {
			MLog.d("cgf234", "随笔摘取流程");
			//随笔摘手
			boolean essaySwitchStatus = getEssaySwitchStatus();
			if(essaySwitchStatus == false) {
				MLog.d("cgf234", "随笔摘手开关关闭，不处理");
				return 0;
			}
			int essayWordMinCount = 0;//随笔最小文字计数
			String word = SettingHelper.getInstance().ReadItem("essayWordMinCount");
			if (!TextUtils.isEmpty(word))
				essayWordMinCount = Integer.parseInt(word);
			//检查文字字数是否满足要求
			if (StringUtil.length(essayContent) < essayWordMinCount) {
				MLog.d("cgf234","文字内容小于"+essayWordMinCount+"个字符，不处理");
				return 0;
			}
			//检查已经摘过了
			int resultType = checkRepeatContent(essayContent);
			if (resultType == -1) {
				MLog.d("cgf234","已经摘过该文字");
				return 0;
			}
			CrawLingWorkLogController crawLingWorkLogController = new CrawLingWorkLogController();
			CrawLingWorkLogModel crawLingWorkLogModel = crawLingWorkLogController.getData(2);
			if (crawLingWorkLogModel == null || !crawLingWorkLogModel.getContent().equals(essayContent)) {
				if (!onlyCheck) {
					crawLingWorkLogController.processData(essayContent, 2);
				}
				return 2;
				}
				return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//处理随笔摘手数据（来自应用内工具栏）
	private void handleEssayDataFromAppToolBar(String strClipboardContent) {
		try {
			MLog.d("cgf234", "随笔摘取流程");

			// Clears the stored essay text first, as handleEssayData does.
			sh.WriteItem("currentessaycontent","");
			//随笔摘手
			boolean essaySwitchStatus = getEssaySwitchStatus();
			if(essaySwitchStatus == false) {
				MLog.d("cgf234", "随笔摘手开关关闭，不处理");
				return;
			}

			int essayWordMinCount = 0;//随笔最小文字计数
			String word = SettingHelper.getInstance().ReadItem("essayWordMinCount");
			if (!TextUtils.isEmpty(word))
				essayWordMinCount = Integer.parseInt(word);

			//检查文字字数是否满足要求
			if (StringUtil.length(strClipboardContent) < essayWordMinCount) {
				MLog.d("cgf234","文字内容小于"+essayWordMinCount+"个字符，不处理");
				return;
			}
			//检查重复
			boolean isHandling = checkIsHandling(strClipboardContent);
			if(isHandling){
				MLog.d("cgf234", "/当前处理的与已经处理的文字一样，不再处理");
				return;
			}
			//检查已经摘过了
			int resultType = checkRepeatContent(strClipboardContent);
			if (resultType != -1) {
				MLog.d("cgf234", "显示随笔层："+strClipboardContent);
				boolean fromOut = LifeCycleUtil.getInstance().isAppBackground();
				// In the foreground it opens the full editor with type 4; in the background it
				// opens the ShareEssayActivity overlay with type 0. Either way the text is stored
				// as the current essay and written to the work log.
				if(!fromOut){
				Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
				intent.putExtra("strUrlSaveToDb", strClipboardContent);
				intent.putExtra("type", 4);
				intent.setAction("360docshare");
				intent.putExtra("fromOut",LifeCycleUtil.getInstance().isAppBackground());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);//启动随笔层

			}else{
					//浮层摘抄
					Intent intent = new Intent(mContext, ShareEssayActivity.class);
					intent.putExtra("strUrlSaveToDb", strClipboardContent);
					intent.putExtra("type", 0);
					intent.setAction("360docshare");
					intent.putExtra("fromOut",LifeCycleUtil.getInstance().isAppBackground());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);//启动随笔层
				}
				sh.WriteItem("currentessaycontent",strClipboardContent);
				new CrawLingWorkLogController().processData(strClipboardContent, 2);
			} else {
				MLog.d("cgf234","已经摘过该文字");
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			IsChangeLockEssay = false;
		}
	}

	//处理网文摘手数据（来自应用内工具栏）
	private void handleArtDataFromAppToolBar(String strClipboardContent,int saveType) {
		try {
				if (getArtSwitchStatus() == false){
					MLog.d("cgf234", "网文摘手开关关闭，不处理");
					return;
				}
				if (strClipboardContent.equals(""))
					return;
				//判断是否已经存在
				int checkRepeatURLResult = checkRepeatURL(strClipboardContent);
				MLog.d("cggrab","after checkRepeatURL:"+ checkRepeatURLResult);
				if (checkRepeatURLResult == -2) {
					Toast.makeText(mContext, "该文章正在保存中，不要着急哦~", Toast.LENGTH_SHORT).show();
					shownotify("该文章正在保存中，不要着急哦~");
					return;
				} else if (checkRepeatURLResult == -1) {
					CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
					CrawLingFinishModel crawLingFinishModel = crawLingFinishController.getDataByUrl(strClipboardContent);
					String categoryName = cache.GetCategoryName(String.valueOf(crawLingFinishModel.getCategoryID()));
					String strUserID = sh.ReadItem("userid");
					if (strUserID != null && !strUserID.equals("") && !strUserID.equals("0")) {
						shownotify("你已经保存过该文章保存在“" + categoryName + "”文件夹");
						Toast.makeText(mContext, "你已经保存过该文章保存在“" + categoryName + "”文件夹", Toast.LENGTH_SHORT).show();
						return;
					} else {
						shownotify("你已经保存过该文章");
						Toast.makeText(mContext, "你已经保存过该文章", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				int checkQuotaResult = checkQuota();
				if(checkQuotaResult == -1){
					shownotify("个人图书馆保存队列已有" + Down_Clipboard_Count + "篇文章，请等待完成后重试");
					Toast.makeText(mContext, "个人图书馆保存队列已有" + Down_Clipboard_Count + "篇文章，请等待完成后重试", Toast.LENGTH_LONG).show();
					setClipboardText();
					return;
				}	else if(checkQuotaResult == -2){
					shownotify("游客最多只能保存50篇，你已存满，如需保存更多，请登录360doc账号，不限篇数哦");
					Toast.makeText(mContext, "游客最多只能保存50篇，你已存满，如需保存更多，请登录360doc账号，不限篇数哦", Toast.LENGTH_LONG).show();
					setClipboardText();
					return;
				}

				//获取文件夹菜单显示状态
				boolean isShowFolderMenu = isShowFolderMenu(saveType);

				//执行添加操作
				if (NetworkManager.isConnection()) {
					if (isShowFolderMenu) {
						// In the foreground the picker opens without the favourites icon; in the
						// background it shows the icon and forces day mode.
						if (!LifeCycleUtil.getInstance().isAppBackground()) {
							//长摘
							Intent intent = new Intent(mContext, ShareFolderTree.class);
							intent.putExtra("strUrlSaveToDb", strClipboardContent);
							intent.putExtra("inSaveType", saveType);
							//以下是选择框的标识。
							intent.setAction("360docshare");
							intent.putExtra("type", "pick");
							//treeView是否显示收藏夹图标
							intent.putExtra("showIcon", false);
							intent.putExtra("title", "选择文件夹");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						} else {
							Intent intent2 = new Intent(mContext, ShareFolderTree.class);
							intent2.putExtra("strUrlSaveToDb", strClipboardContent);
							intent2.putExtra("inSaveType", saveType);
							intent2.putExtra("type", "pick");
							intent2.setAction("360docshare");
							//treeView是否显示收藏夹图标
							intent2.putExtra("showIcon", true);
							intent2.putExtra("title", "选择文件夹");
							intent2.putExtra("forceDayMode", true);
							intent2.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent2);
						}
						MLog.d("cgf234","url:"+strClipboardContent);
					}else {
						//直接保存
						InsertUrlInfoToDb(strClipboardContent,"-1000", saveType, 0, 1);
					}
					//判断需要上传日志
					if(saveType == 0) {
						// Only save type 0 writes the link to the work log;
						// handleDataFromAppToolBar always passes 0.
						new CrawLingWorkLogController().processData(strClipboardContent, 1);
					}
				} else {
					Toast.makeText(mContext, "当前网络不可用,请检查你的网络设置", Toast.LENGTH_SHORT).show();
					shownotify("当前网络不可用,请检查你的网络设置");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IsChangeLockArt = false;
		}
	}
	/**
	 * 判断是否是站内复制/粘贴操作
	 * @return
	 */
	private boolean isCopyFromInnerPage(){
		boolean isCopyFromInnerPage = false;
		try {
			// A background app always counts as an outside copy; otherwise only these six top
			// screens count as inside, and any exception gives false.
			if(CommClass.isApplicationBroughtToBackground(mContext)){
				return false;
			}
			ActivityBase activityBase = MyActivityManager.getInstance().getLastActivity();
			if(activityBase instanceof URLWarningActivity || activityBase instanceof MySpreadActivity || activityBase instanceof FBReader || activityBase instanceof ArticleActivity|| activityBase instanceof BookDetailsActivity|| activityBase instanceof ComplainInfringementActivity){
				isCopyFromInnerPage = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCopyFromInnerPage;
	}

	/**
	 * Starts both workers when the queue still holds a record, for example pending saves left over
	 * from an earlier session; an empty queue starts nothing.
	 */
	public void testAndStartCraw(){
		try {
			CrawLingController crawLingController = new CrawLingController();
			CrawLingModel crawLingModel = crawLingController.getLastClipboard();
			if (crawLingModel != null) {
				//如果有抓取任务，打开抓取开关
				StartDown();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
