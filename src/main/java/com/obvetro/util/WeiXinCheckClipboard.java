/*
 * Takes text handed in as a possible web link, normalizes and validates it, and either queues it
 * in a local cache for download or opens a folder-picker screen so the user can choose where it
 * goes. One shared instance comes from getInstance; its constructor builds the settings helper,
 * the download helper and the notification manager. StartCheck stores the text and posts message 1
 * to the handler. The handler runs the check under IsChangeLock and then posts message 2, which
 * starts the download when the helper is not already running. The last accepted text is kept in
 * settings under "ClipboardText" so the same link is not taken twice.
 */
package com.obvetro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obvetro.client.SettingHelper;
import com.obvetro.client.ShareFolderTree;

public class WeiXinCheckClipboard {
	public static int WebCutToolNotifyID=11000;
	private NotificationManager mNotifManagerWebCutTool;
	private Notification mWebCutToolNotification;
	private Context mContext;

	private SettingHelper sh;                  //设置信息对象
	private WeiXinSaveClipboard weiXinSaveClipboard=null;


	private String oldCliText="";
	private String newCliText="";
	/**
	 * Text to examine; StartCheck overwrites it on each call, and ChangeClipboardManager reads it.
	 */
	private CharSequence strTxtTemp =null;
	private ClipData clipData=null;
	private android.content.ClipboardManager clipboardManager=null;


	/**
	 * Re-entry guard around ChangeClipboardManager; every exception path resets it to false so a
	 * failure does not block later checks.
	 */
	public boolean IsChangeLock=false;
	public boolean IsDownLock=false;

	private int weiXinTiShi_Time=2000;
	/**
	 * Cap on queued items; once the cache holds this many, new links are refused with a notice.
	 */
	private int Down_Clipboard_Count=10;
	/**
	 * Guest limit, counted over queued items plus items already in the guest's library.
	 */
	private int iMaxArtNumOfGuest=50;
	private int iDurationOfGuest=20*1000;

	private SQLiteCacheStatic cache=null;

	/**
	 * Shared instance; the constructor sets it too, so getInstance and the constructor agree on
	 * one object.
	 */
	private static WeiXinCheckClipboard singleWeiXinClipboard = null;


	private WeiXinCheckClipboard(Context context){
		if (singleWeiXinClipboard == null){
			this.mContext=context;
			singleWeiXinClipboard = this;
			CreateWeiXinSaveClipboard();

		}
	}



	/**
	 * Falls back to the running service as context when none was given; if that is also null it
	 * only logs, leaving the helpers null so StartCheck will try again.
	 */
	private void CreateWeiXinSaveClipboard(){
		try
		{
			if (mContext==null)
			{
				mContext=Doc360Service.currDoc360Service;
			}
			if(mContext!=null){
				sh=new SettingHelper(mContext);
				weiXinSaveClipboard=new WeiXinSaveClipboard(mContext);
				weiXinSaveClipboard.isRunning=false;
				weiXinSaveClipboard.isDownloading=false;
				mNotifManagerWebCutTool = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			else
			{
				Log.i("WeiXinCheckClipboard", "mContext为空") ;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances.
	 */
	public static synchronized WeiXinCheckClipboard getInstance(Context context){
		if (singleWeiXinClipboard == null)
		{
			singleWeiXinClipboard = new WeiXinCheckClipboard(context);
		}
		return singleWeiXinClipboard;
	}



	public void StartCheck(int type,String tempUrl){
		strTxtTemp=tempUrl;
		if(weiXinSaveClipboard==null){
			CreateWeiXinSaveClipboard();
		}

		if(weiXinSaveClipboard!=null){
			// The check is posted only when the download helper reports a status that permits this
			// type; otherwise the text is silently dropped.
			if(weiXinSaveClipboard.GetDownStauts(type)) {
				Message msg=new Message();
				msg.what=1;
				msg.arg1=type;
				handlerCheckClipboard.sendMessage(msg);
				Log.i("cgcccc","2");
			}

		}



	}

	/**
	 * Posts message 2 only when the helper is not running, so a download already under way is not
	 * restarted.
	 */
	public void StartDown(){
		if(!weiXinSaveClipboard.isRunning){
			Log.i("cgcccc","1");
			handlerCheckClipboard.sendEmptyMessage(2);
		}
	}

	/**
	 * Handler built with no Looper argument, so messages run on the thread that constructed the
	 * instance. Message 1 checks and then asks for a download; message 2 starts the download.
	 */
	private Handler handlerCheckClipboard = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 1:
						CheckClipboardManager(msg.arg1);
						StartDown();
						break;
					case 2:
						Log.d("StartCheck_ClipboardThread", "开始下载");
						weiXinSaveClipboard.StartDownClipboard();
						break;
				}
			} catch (Exception e) {
				IsChangeLock = false;
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs ChangeClipboardManager only when no other check holds the lock, and releases the lock
	 * afterwards even if the inner method returned early.
	 */
	private void CheckClipboardManager(int type) {
		try{
			if (!IsChangeLock) {

				IsChangeLock = true;
				ChangeClipboardManager(type);
				IsChangeLock=false;

			}
		}
		catch(Exception e){
			IsChangeLock=false;
			e.printStackTrace();
		}
	}

	//处理剪切板内容
	private void ChangeClipboardManager(int type) {
		try
		{
			if(strTxtTemp!=null){

				newCliText=strTxtTemp.toString();
			}

			// Last accepted text; equal new text counts as already taken and goes to the duplicate
			// branch below.
			oldCliText = sh.ReadItem("ClipboardText");
			if(oldCliText==null){
				oldCliText="";
			}

			if(newCliText.equals("")){
				IsChangeLock=false;

			}
			else
			{
				if (cache==null){cache=SQLiteCacheStatic.GetSQLiteHelper(mContext);}

				if (!oldCliText.equals(newCliText))   //不是同一个连接
				{
					String newCliTextTemp=newCliText.trim();
					if (!newCliTextTemp.toLowerCase().contains("http://")&&!newCliTextTemp.toLowerCase().contains("https://")&&!newCliTextTemp.toLowerCase().contains("ftp://"))
					{
						newCliTextTemp="http://"+newCliTextTemp;
					}
					try
					{
						if (newCliTextTemp.indexOf("http://")>-1)
						{
							if (newCliTextTemp.lastIndexOf("http://")>0)
							{
								newCliTextTemp=newCliTextTemp.substring(newCliTextTemp.lastIndexOf("http://"));
							}
						}
						else if (newCliTextTemp.indexOf("https://")>-1)
						{
							if (newCliTextTemp.lastIndexOf("https://")>0)
							{
								newCliTextTemp=newCliTextTemp.substring(newCliTextTemp.lastIndexOf("https://"));
							}
						}
						else if (newCliTextTemp.indexOf("ftp://")>-1)
						{
							if (newCliTextTemp.lastIndexOf("ftp://")>0)
							{
								newCliTextTemp=newCliTextTemp.substring(newCliTextTemp.lastIndexOf("ftp://"));
							}
						}
					}
					catch(Exception e){e.printStackTrace();}


					// Invalid links are dropped without a message; valid links from the excluded
					// domains get the notice further down.
					if(IsHttpOK(newCliTextTemp)){
						if(bIsUrlOk(newCliTextTemp)){
							//读取文章保存列表有多长


							int count = cache.GetClipboarContentCount();

							String TempuserID = sh.ReadItem("userid");
							// User id "0" marks a guest. For example, 8 queued plus 42 in the
							// library reaches 50, so the guest is refused and the clipboard is
							// cleared.
							if(TempuserID.equals("0"))
							{
								int iMylibraryCount=cache.GetMylibraryArtCountOfGuest();

								if(count+iMylibraryCount>=iMaxArtNumOfGuest)
								{
									shownotify("游客最多只能保存50篇，你已存满，如需摘取更多，请登录360doc帐号，不限篇数哦！");
									Toast.makeText(mContext, "游客最多只能保存50篇，你已存满，如需摘取更多，请登录360doc帐号，不限篇数哦！",Toast.LENGTH_LONG).show();

									SetClipboardText();
									return ;
								}
							}

							// With 10 or more queued, the link is refused and the clipboard
							// cleared so it is not offered again.
							if(count>=Down_Clipboard_Count)
							{
								shownotify("360doc网文摘手下载队列已有"+Down_Clipboard_Count+"篇文章，请等待完成后重试");
								Toast.makeText(mContext,"360doc网文摘手下载队列已有"+Down_Clipboard_Count+"篇文章，请等待完成后重试", weiXinTiShi_Time).show();

								SetClipboardText();
							}
							else
							{
								//处理ShareURL
								if(type==1) {
									// For type 1, a logged-in user picks a folder on the
									// ShareFolderTree screen, which gets both the normalized and
									// the raw text; a guest is queued straight away with category
									// "-1000".
									if(!TempuserID.equals("0")){
										Intent intentFolderTree=new Intent(mContext, ShareFolderTree.class);
										intentFolderTree.putExtra("strUrlSaveToDb",newCliTextTemp);
										intentFolderTree.putExtra("strUrlSaveToSh",newCliText);
										intentFolderTree.putExtra("inSaveType",type);
										intentFolderTree.setAction("360docshare");
										intentFolderTree.addFlags(67108864|268435456);
										mContext.startActivity(intentFolderTree);

									}else
									{


										InsertUrlInfoToDb(newCliTextTemp,newCliText,"-1000",type);

									}

								}else {

									// For other types, the folder picker opens only for a
									// logged-in user whose "switchCategory" setting is "1"; all
									// other cases are queued with category "-1000".
									String strSelectFolder=sh.ReadItem("switchCategory");
									if(TempuserID.equals("0") || strSelectFolder==null || !strSelectFolder.equals("1"))
									{
										InsertUrlInfoToDb(newCliTextTemp,newCliText,"-1000",type);

									}
									else
									{
										Intent intentFolderTree=new Intent(mContext, ShareFolderTree.class);
										intentFolderTree.putExtra("strUrlSaveToDb",newCliTextTemp);
										intentFolderTree.putExtra("strUrlSaveToSh",newCliText);
										intentFolderTree.putExtra("inSaveType",type);
										intentFolderTree.setAction("360docshare");
										intentFolderTree.addFlags(67108864|268435456);
										mContext.startActivity(intentFolderTree);
									}
								}





							}
						}
						else
						{
							SetClipboardText();
							shownotify("请使用转藏功能保存360doc的文章");
							Toast.makeText(mContext, "请使用转藏功能保存360doc的文章", weiXinTiShi_Time).show();
						}
						IsChangeLock=false;
					}
					else{

						IsChangeLock=false;

					}

				} else {
					// Same text as the last accepted one: only a notice, nothing is queued.
					IsChangeLock=false;
					Toast.makeText(mContext, "你已经摘过该文章", Toast.LENGTH_SHORT).show();
					shownotify("你已经摘过该文章");
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
			IsChangeLock=false;
		}
	}

	/**
	 * Reads only the first clip item's text, or the manager's plain text when the clip is empty;
	 * older platforms use the legacy text clipboard service.
	 */
	private void GetClipboardText(){
		try {
			if (Build.VERSION.SDK_INT > 11) {
				clipboardManager =  (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					clipData = clipboardManager.getPrimaryClip();
					if (clipData != null && clipData.getItemCount() > 0) {
						for (int i = 0; i < clipData.getItemCount(); i++) {
							strTxtTemp= clipData.getItemAt(i).getText();

							break;
						}
					}else {
						strTxtTemp =clipboardManager.getText();
					}


				}
			} else {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					strTxtTemp=clipboardManager.getText();
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//置空剪切板
	private void SetClipboardText(){
		try
		{
			// Puts an empty plain-text clip on the clipboard so the same link is not seen again;
			// the legacy service is used below API 12.
			if (Build.VERSION.SDK_INT > 11) {
				clipboardManager =  (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));//剪切板置空
				}
			} else {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					clipboardManager.setText("");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// Retries through the cached manager only if it was already looked up before the
			// failure.
			if(clipboardManager!=null){
				clipboardManager.setText("");
			}
		}
	}
	//检测网址合法性
	private boolean IsHttpOK(String httpURL){
		boolean IsOK=true;
		try{
			if (httpURL.trim() != "")
			{
				String strRegex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
				if(!httpURL.matches(strRegex))
				{
					IsOK=false;
				}
				else
				{
					IsOK=true;
				}
			}
			else
			{
				IsOK=false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			IsOK=false;
		}
		return IsOK;

	}
//判断网址是否是指定网址
	private boolean bIsUrlOk(String strUrl){
		boolean bReturn=true;
		String strTestUrl="";
		try
		{
			// Lowercased first, so the domain tests ignore case.
			strUrl=strUrl.toLowerCase();
			if (strUrl.indexOf("360doc.com")>-1)
			{
				bReturn=false;
			}
			else if (strUrl.indexOf("360doc.cn")>-1)
			{
				bReturn=false;
			}
			else
			{
				// Rejects any link containing the numbered host form for i from 1 to 100, stopping
				// at the first match.
				for (int i = 1; i <=100; i++)
				{
					strTestUrl="360doc"+i+".net";
					if(strUrl.indexOf(strTestUrl)>-1)
					{
						bReturn=false;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			bReturn=false;
			e.printStackTrace();
		}
		finally{return bReturn;}
	}
	//普通的通知弹出
	public void shownotify(String strContent){
		try
		{

			// Passes the text to the download helper; failures, including a helper that was never
			// built, are only printed.
			weiXinSaveClipboard.shownotify(strContent);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//爬过了各重通道，入队列
	public void InsertUrlInfoToDb(String strUrlSaveToDb,String strUrlSaveToSh,String strCategoryID,int type)
	{
		// Records the raw text first, so the same text is seen as a duplicate on the next check.
		sh.WriteItem("ClipboardText", strUrlSaveToSh);
		int count = cache.GetClipboarContentCount();
		// No message for the first item; for example, with 3 queued the notice reads as the 4th
		// article.
		if (count>0 && count<Down_Clipboard_Count)
		{
			shownotify("第"+(count + 1)+"篇文章加入360doc网文摘手下载队列");
			Toast.makeText(mContext, "第"+(count + 1)+"篇文章加入360doc网文摘手下载队列",weiXinTiShi_Time).show();
		}
		// Queued after the count is read, so the count in the message includes the new item.
		cache.InsertClipboarContent(strUrlSaveToDb,strCategoryID,type);
	}
}
