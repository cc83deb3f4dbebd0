/*
 * Runs the app's launch page: it runs one-time data and settings migrations chosen by version
 * markers read through sh, lays out a splash picture with still and animated images described by
 * an XML file, and then opens the next page. onCreate drives the whole flow and builds the XML
 * parser before DocXMLReader draws either the bundled layout or the last fully downloaded one.
 * Before that drawing, DownLoadAnmiRes runs on a worker thread, looks for a newer splash package
 * and stores its id, XML path and resource map only when none of its downloads fail. Another
 * worker either creates the database tables or waits up to two seconds, which a touch cuts short,
 * and then calls ClosePage, which opens the next page, finishes this one and frees the cached
 * bitmaps. _active, DownSucceed and imageCache are the state these threads share with the UI
 * thread.
 */
package com.obvetro.client;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Splash page; XML_SPLASH_ID (1000) is the id of the layout bundled in the app, and any stored
 * splash id above it names a downloaded package.
 */
public class SplashScreen extends ActivityBase {
	/**
	 * Cleared by a touch; the wait loop in the splash thread checks it every 100 ms and stops
	 * waiting once it is false.
	 */
	protected boolean _active = true;
	/**
	 * Longest wait before ClosePage when the tables already exist: 2000 ms, or 20 passes of the
	 * 100 ms sleep loop.
	 */
	protected int _splashTime = 2000; // time to display the splash screen in
										// ms
	final int XML_SPLASH_ID =1000;
	/**
	 * Parser objects built in onCreate and shared by DocXMLReader, DownXMLResources and
	 * GetInputStreamDom, so none of these may run before onCreate has set builder.
	 */
	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	
	
	
	/**
	 * Shared by DownLoadAnmiRes and DownXMLResources: set true before the resources are fetched,
	 * cleared by any failed file or exception, and read afterwards to decide whether the new
	 * splash id is stored.
	 */
	boolean DownSucceed = false;
	
	/**
	 * Decoded bitmaps for the current layout, keyed by resid for bundled images or by file path
	 * for downloaded ones, so repeated references decode once; RecycleBitmap recycles and drops
	 * them.
	 */
	private HashMap<String,Bitmap> imageCache = null;
	
	//删除缓存目录的记录
	private int LastDeleteVersion = 18; 
	/**
	 * Version thresholds compared with stored markers in onCreate: a marker below the threshold,
	 * or missing, makes the matching migration run once.
	 */
	private int DelShortcutVersionCode = 20; //快捷方式
	private int DeleteCacheMyLibraryTable = 20; //删除离线目录重建
	private int AddFieldBigImagePathes= 24; //添加字段BigImagePathes
	private int MyLibraryWebWriteBubble =26;
	private int AlterAppOfGuestMode = 30; //更新游客模式
	private int AlterAppBugOfGuestMode = 31; //修改游客模式的BUG
	
	/**
	 * Scale factors from the 1080x1920 design size to this screen; e.g. a 720x1280 screen with a
	 * 25 px status bar gives pw = 720/1080 ≈ 0.667 and ph = 1255/1920 ≈ 0.654.
	 */
	double pw,ph;
	/**
	 * Id of the layout being shown, read as a string and compared with XML_SPLASH_ID as an integer
	 * in several places.
	 */
	String splashID;
	ImageView imageViewSplash;
	ImageView imageAnmi,imageStatic ;
	RelativeLayout relativeLayoutParent;
	AnimationSet animationSet;
	Animation  animation;
	int disWidth ,disHeight;
	
	//网页剪藏是否是被主动关闭 1表示被 取消  0没取消过
	String WebCutClosedByUse = "";
	//是否已经提示网页剪藏
	String OpenSaveWeixin = "";
	
	/**
	 * Holds the newer clipboard service only when SetClipboardText takes the SDK > 11 branch.
	 */
	private ClipboardManager clipboardManager = null;
	
	/**
	 * Portrait launch sequence: clears the clipboard, starts the service, measures the screen,
	 * runs version migrations, starts the splash/close thread, draws the splash layout, starts the
	 * download thread when GetConnection2 allows it, then runs the guest-mode migrations. Any
	 * exception escaping these steps falls to the outer catch, which still calls ClosePage so the
	 * app moves on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			
		    	// Set before super.onCreate so the base class sees this page's name.
		    	MobclickAgentPageNmae = "SplashScreen";


			super.onCreate(savedInstanceState);
			
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			setContentView(R.layout.splash);
			
			// Empties the clipboard on every launch, before anything else reads it.
			SetClipboardText();
			
			// The service is started by action string, so it must be declared with a matching
			// intent filter.
			startService(new Intent("com.obvetro.util.Doc360Service")); //启动服务
			
			// 25 px is the fallback used when the platform dimension cannot be read.
			int statusBarHeight = 25;
			
			
			
			
		    // Reads the status bar height from the internal com.android.internal.R$dimen class by
		    // reflection; any failure in the lookup leaves the 25 px fallback in place.
		    try {
		        Class<?> c = Class.forName("com.android.internal.R$dimen");
		        Object obj = c.newInstance();
		        Field field = c.getField("status_bar_height");
		        int x = Integer.parseInt(field.get(obj).toString());
		        statusBarHeight = getResources().getDimensionPixelSize(x);
		    } catch (Exception e1) {
		    	statusBarHeight = 25;
		        e1.printStackTrace();
		    }
		    
		    
			// Display.getWidth/getHeight give the usable display size in pixels for the current
			// orientation, which is portrait here.
			Display disp = getWindowManager().getDefaultDisplay();
			disWidth = disp.getWidth(); // width of screen in pixels
			disHeight = disp.getHeight(); // height of screen in pixels
			
			//按1080x1920的设计尺寸换算比例
			pw = 1.0*disWidth/1080;
			// The status bar is taken off the height before scaling, so vertical positions are
			// measured from below it.
			ph =  1.0*(disHeight-statusBarHeight)/1920;

			
			// Stores 60 percent of the screen width for article images, e.g. 1080 px gives "648".
			sh.WriteItem("WidthArtImage", Integer.toString((int) (disWidth * 0.6)));
			relativeLayoutParent =(RelativeLayout)findViewById(R.id.RelativeLayoutParent);
			imageViewSplash =(ImageView)findViewById(R.id.imageViewSplash);
			// The background view spans the full screen width and fills its parent's height.
			RelativeLayout.LayoutParams paramsSplash = new RelativeLayout.LayoutParams(disWidth, ViewGroup.LayoutParams.FILL_PARENT);
			imageViewSplash.setLayoutParams(paramsSplash);
			
			comm = new CommClass(this);
			
			// versionCodeStr is the marker as it was at launch; later blocks test this saved
			// value, so writes to the marker during this run don't change which migrations run
			// now.
			String versionCodeStr = sh.ReadItem("versionCodeInited");
			
			
			// Each of these markers records the app version at which its migration last ran; null
			// means it has never run.
			String versionCodeReCreateIconStr= sh.ReadItem("versionCodeReCreateIcon");
			String versionCodeDelCacheMyLibraryStr= sh.ReadItem("versionCodeDelCacheMyLibrary");
			String versionCodeMyLibrarayBubble= sh.ReadItem("versionCodeMyLibrarayBubble");
	
		
	        
	        //删除旧的桌面快捷方式
			 if(versionCodeReCreateIconStr== null){ delShortcut();sh.WriteItem("versionCodeReCreateIcon", Integer.toString((int)version));}else if(Integer.parseInt(versionCodeReCreateIconStr)< DelShortcutVersionCode){ delShortcut();sh.WriteItem("versionCodeReCreateIcon",Integer.toString((int)version));}
			
		        
		       //删除亮度的记录值
		        if(sh.ReadItem("initBrightnessValueVersion")== null ||  (Integer.parseInt(sh.ReadItem("initBrightnessValueVersion"))) <= 22)
	    			{
		        		// Runs when the brightness marker is missing or at most 22: clears the
		        		// saved brightness and menu setting, then records the current version so
		        		// it runs once.
		        		sh.DeleteItem("nowBrightnessValue");
		        		sh.DeleteItem("showmainmenu");
	    				sh.WriteItem("initBrightnessValueVersion",Integer.toString((int)version));
	    			}
		       
	    				
	    				// The "Shortcut" marker is written by addShortcut even when a shortcut
	    				// already exists, so this check triggers only until the first attempt.
	    				if(sh.ReadItem("Shortcut") == null || sh.ReadItem("Shortcut").equals(""))
	    				{
	    					addShortcut(); //添加桌面快捷方式
	    					
	    				}
		        

	    				// Upgrade path only for a stored marker of at least 18
	    				// (LastDeleteVersion); a missing or older marker falls to the else branch,
	    				// which wipes local data.
	    				if(versionCodeStr!=null  &&((versionCodeStr == null) || (LastDeleteVersion <= Integer.parseInt(versionCodeStr)) ))
	    				{
	    					// The cache helper is bound to the signed-in user, when there is one,
	    					// before any table work below.
	    					cache =SQLiteCacheStatic.GetSQLiteHelper(SplashScreen.this);
			                 if (userID != null && !userID.equals("")) {
			                    cache.SetUserID(userID);
			                }

	    					
	    					//检查软件的分类表格是否需要初始化
	    					if(Integer.parseInt(versionCodeStr) < 17)
	    					{
	    						Log.e("init", "初始化InitOfflineClassList");
	    						comm.SetHashMapClassData();
	    						cache.InitOfflineClassList();
	    						
	    					}else{
	    						// The class names are updated once, recorded by writing the
	    						// current version under this key.
	    						String upDateOfflineCNameVersionCode = sh.ReadItem("UpDateOfflineCNameVersionCode");
	    						//更新CNAME
	    						if(upDateOfflineCNameVersionCode == null || upDateOfflineCNameVersionCode.equals(""))
	    						{
		    						Log.i("UpdateOfflineClassList", "更新分类的类别名称:updateOfflineClassList");
		    						cache.UpdateOfflineClassList();
		    						sh.WriteItem("UpDateOfflineCNameVersionCode",Integer.toString((int)version));
	    						}

	    					}
	    					
	    					//清除缓存的Profile
	    			        if(versionCodeDelCacheMyLibraryStr== null || Integer.parseInt(versionCodeDelCacheMyLibraryStr)< DeleteCacheMyLibraryTable)
	    			        {
	    			        	// A library marker below 20 or missing resets the account to the
	    			        	// guest values "0", drops the sync keys, empties the cached
	    			        	// library table and then records the version.
	    			        	try
	    			        	{
	    			        		    sh.WriteItem("usercode", "0");
	    			                    sh.WriteItem("userid", "0");
	    			                    sh.DeleteItem("UserInfo");
	    			                    sh.DeleteItem("SyncEndLogID");
	    			                    sh.DeleteItem("SyncMyFoldering");
	    			                    sh.DeleteItem("SyncFolderTime");
	    			                    sh.DeleteItem("SyncMyLibraryFinish");
	    			        	}catch(Exception ex)
	    			        	{
	    			        		ex.printStackTrace();
	    			        	}
	    			        	cache.DeleteCacheMyLibraryTable();
	    			        	
	    			        	sh.WriteItem("versionCodeDelCacheMyLibrary",Integer.toString((int)version));
	    			        }
	    			        
	    					//我的文档气泡的显示
	    			        String tempVersionCode = sh.ReadItem("MyLibraryWebWriteBubble");
	    			        // A missing bubble marker counts as "0", so the tip keys are cleared
	    			        // the first time; the marker stores the threshold 26 rather than the
	    			        // app version.
	    			        if(tempVersionCode== null){tempVersionCode = "0";} 
	    					if(tempVersionCode== null || Integer.parseInt(tempVersionCode)<MyLibraryWebWriteBubble)
	    					{
	    						try
	    			        	{
	    								sh.DeleteItem("");
	    								sh.DeleteItem("showwritetip");
	    								sh.DeleteItem("ShowWebWriteHandIntent");
	    			                    sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
	    			        	}catch(Exception ex)
	    			        	{
	    			        		ex.printStackTrace();		
	    			        	}
	    					}
	    					
	    			        //添加下载日期字段
	    			        if(userID != null && !userID.equals("") )
	    			        {
	    			        	// The download-date column is added only when a user is signed in,
	    			        	// since the library table belongs to that user.
	    			        	cache.AddField("CacheMyLibrary", "DownLoadDate");
	    			        }
	    					
	    					
	    				}else
	    				{

	    					// Wipe path for a fresh install or a marker below 18: resets the
	    					// account to guest, deletes the database, and clears "sqldata" so the
	    					// splash thread recreates every table.
	    					try
	    					{
	    						sh.WriteItem("usercode", "0");
	                            sh.WriteItem("userid", "0");
	                            sh.DeleteItem("UserInfo");
	                            sh.DeleteItem("SyncEndLogID");
	                            sh.DeleteItem("SyncMyFoldering");
	                            sh.DeleteItem("SyncFolderTime");
	                            sh.DeleteItem("SyncMyLibraryFinish");
	                            
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    					// Deleting the database here is why "sqldata" must be emptied next;
	    					// otherwise the splash thread would skip CreateTable.
	    					deleteDatabase("doc360ClientCache.db"); //清除系统数据库
	    					
	    					sh.WriteItem("sqldata", ""); //把数据库标记置空
	    					
	    					// A stored but old marker means an earlier install whose root folder
	    					// is renamed; with no marker at all, the cache folders are cleared on
	    					// a worker thread.
	    					if(versionCodeStr!=null)
	    					{
                                CacheUtility.SetActivity(this);
                                comm.UpGradeRenameOldRootDir();
	    						sh.WriteItem("versionCodeInited",Integer.toString((int)version));
	    						
	    					}else
	    					{
	    						
	    						//删除本地缓存目录
	                        	new Thread(new Runnable()  {
	                    			@Override
	                    			public void run() {
	                    				try
	                    				{
	                    					// Each cache type is handled separately; the catch
	                    					// keeps one failure from ending the thread.
	                    					comm.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_OFFLINE);
		                    				comm.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_LOCAL);
		                    				comm.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_MYDOWN);
	                    				}catch(Exception ex)
	                    				{
	                    					ex.printStackTrace();
	                    				}
	                    			}
	                    		}).start();
	    						
	    						
	    						sh.WriteItem("versionCodeInited",Integer.toString((int)version));
	    					}
	    					
	    					// Both markers are set after the wipe, so the library reset and the
	    					// BigImagePathes block below are skipped on the new database.
	    					sh.WriteItem("versionCodeDelCacheMyLibrary",Integer.toString((int)version));
	    					
	    					// cache is assigned only on the upgrade path, and this marker is
	    					// written on the wipe path, so the block below runs only when cache is
	    					// set.
	    					sh.WriteItem("versionCodeAddFieldBigImagePathes",Integer.toString((int)version));
	    					
	    				
	    					
	    					
	    				}
	    				
		        
		        //添加BigImagePathes到字段
		        String versionCodeAddFieldBigImagePathes = sh.ReadItem("versionCodeAddFieldBigImagePathes");
		        // Adds the BigImagePathes column to article cache tables 1 through 28, the hot and
		        // res tables, and the signed-in user's library table, then records the version.
		        if(versionCodeAddFieldBigImagePathes== null || versionCodeAddFieldBigImagePathes.equals(""))
		        {
		        	for (int i = 1; i <= 28; i++) {
		        			cache.AddField("ArticleCache_"+i, "BigImagePathes");
		        	}
		        	cache.AddField("ArticleCacheHot", "BigImagePathes");
		        	cache.AddField("ArticleCacheRes", "BigImagePathes");
		        	if(userID != null && !userID.equals("") )
		        	{
		        		cache.AddField("ArticleCacheMyLibrary_"+userID, "BigImagePathes");
		        	}
		        	
		        	sh.WriteItem("versionCodeAddFieldBigImagePathes",Integer.toString((int)version));
		        	
		        
		        }
			
				   // The splash thread always ends in ClosePage, through its finally block,
				   // whether it created tables, waited or failed.
				   Log.i("splashTread", "splashTread..start");
				   
				   new Thread() 
				   {
			          public void run() 
			          {
			         try
			         {
			        	 
			        	  // An empty "sqldata" means the tables must be built; that replaces the
			        	  // timed wait, so a first launch closes as soon as CreateTable returns.
			        	  String sqldata = sh.ReadItem("sqldata");
			        	 if(sqldata == null  || sqldata.equals(""))	
			        	 {
			        		 Log.i("CreateTable", "CreateTable1111");
			        		 cache =SQLiteCacheStatic.GetSQLiteHelper(SplashScreen.this);
			        		 if (userID != null && !userID.equals("")) {
			        			 cache.SetUserID(userID);
			        		 }
			        		
								cache.CreateTable(); //创建所有必要的表格
			            	 // Marks the tables as created so later launches take the timed-wait
			            	 // branch.
			            	 sh.WriteItem("sqldata", "sqldata");
			            	 Log.i("CreateTable", "CreateTable2222");
			                 
			        	 }else
			        	 {
			        		 long eslapsedTime=0;

			        		 // Sleeps in 100 ms steps and counts only while _active is true; a
			        		 // touch stops the loop within one step, so the page closes early.
			        		 while (_active && (eslapsedTime < _splashTime)) 
			        		 {
			        			 sleep(100);
			        			 if (_active)
			        				 eslapsedTime = eslapsedTime+100;
			        		 }
			        	 }

			             
			         } catch (Exception e) {
			        } 
					 finally 
					{
							 // ClosePage returns at once if the page is already finishing, so a
							 // back press during the wait opens no further page.
							 ClosePage();
					}
			   }
			  }.start();
			
			
	     factory = DocumentBuilderFactory.newInstance();
	     try
	     {
	    	 // Turns off external general and parameter entities for every document this factory's
	    	 // builder parses, including downloaded splash XML; a parser without these features
	    	 // goes on with its defaults.
	    	 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	     }catch(Exception ex)
	     {
	    	 //解析器不支持这些特性时忽略
	     }
	     builder = factory.newDocumentBuilder();
					 
	     // Missing id defaults to 1000, the bundled layout, and is written back so later reads
	     // find a value.
	     splashID = sh.ReadItem("splashid");
	     
	     if(splashID == null || splashID.equals("")){ splashID = Integer.toString(XML_SPLASH_ID);sh.WriteItem("splashid", splashID);}
	     
	     InputStream is = null;
		 Log.i("xml", "splashID:"+splashID);
		 // Bundled layout: the raw s1000 XML with its bundled images.
		 if(Integer.parseInt(splashID) == XML_SPLASH_ID){
			 is=getResources().openRawResource(R.raw.s1000);
			 DocXMLReader(is,splashID);
		 }else
		 {
			 // Downloaded layout: needs both the saved XML file and the resource map stored under
			 // the id; if either is missing the bundled layout is shown and the stored id goes
			 // back to 1000.
			 String splashxml = sh.ReadItem("splashxml");
			 String resJSON = sh.ReadItem(splashID);
			
			 //xml或资源记录不存在时使用默认启动页
			 File file = new File(splashxml);
			 if((!file.exists()) ||  resJSON == null || resJSON.equals("") ) {
			  	splashID = Integer.toString(XML_SPLASH_ID);sh.WriteItem("splashid", splashID);
			  	is=getResources().openRawResource(R.raw.s1000);
			  	DocXMLReader(is,splashID);
			 }else
			 { is =  new FileInputStream(file);
			   // DocXMLReader closes the stream it is given in its finally block, so the caller
			   // does not close it.
			   DocXMLReader(is,splashID);
			 }
		 }
		
		 
		 //网页剪藏取消微信 引导 页面
		 WebCutClosedByUse =sh.ReadItem("WebCutClosedByUser");
		 // A missing or "0" closed-by-user flag turns the WeChat save prompt on.
		 if(WebCutClosedByUse == null  || WebCutClosedByUse.equals("0")   ){sh.WriteItem("OpenSaveWeixin", "true");}
		
		// The download runs only when GetConnection2 returns true, and on its own thread because
		// it does network and file work.
		if (GetConnection2())
		{
			new Thread(new Runnable() 
			{
				public void run() 
				{
					DownLoadAnmiRes();
				}
			}).start();
		}
		
		 
	
		//处理游客模式
		if(versionCodeStr == null || Integer.parseInt(versionCodeStr)< AlterAppOfGuestMode)
		{
			// Guest-mode migration for a launch marker below 30 or missing: empty account values
			// become "0", a guest gets the login tables, while a stored user code gets the extra
			// library column instead.
			try
			{
				String TempuserID = sh.ReadItem("userid");
				if(TempuserID == null || TempuserID.equals("")){ TempuserID = "0"; sh.WriteItem("userid", TempuserID);}
				String TempUserCodeValue = sh.ReadItem("usercode");
				if(TempUserCodeValue == null || TempUserCodeValue.equals("")){ TempUserCodeValue = "0";sh.WriteItem("usercode", TempUserCodeValue);}
				
				cache =SQLiteCacheStatic.GetSQLiteHelper(SplashScreen.this);
				// UserCodeValue and userID are fields kept outside this file; only the guest case
				// resets them before creating tables.
				if(TempUserCodeValue.equals("0"))
				{
					UserCodeValue = "0";
					cache.SetUserID(userID);
					cache.CreateTableByLogin();
				}else
				{
					cache.AddColumnOfCacheMyLibrary();
				}
				

				// nickname is set to "0" before the help articles are inserted into the guest
				// library and the newest-article table is added.
				sh.WriteItem("nickname", "0");
				sh.ReadItem("nickname");
					
				cache.InsertHelpArtToMylibraryOfGuest();
				
					
				cache.AddNewestArticleTable();

				
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		// Runs for markers below 31: clears the stored class data, reloads it and removes the help
		// articles inserted above.
		if(versionCodeStr == null || Integer.parseInt(versionCodeStr)< AlterAppBugOfGuestMode)
		{
			try
			{
				sh.WriteItem("classdata", "");
				comm.SetHashMapClassData();
				// cache may still be null here when no earlier block set it, so it is fetched if
				// needed.
				if(cache==null){cache =SQLiteCacheStatic.GetSQLiteHelper(SplashScreen.this);}
				cache.DeleteHelpArt();
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			// The marker is set to 31 rather than the app version, so later launches skip both
			// guest blocks but still take the upgrade path, since 31 is at least 18.
			sh.WriteItem("versionCodeInited",Integer.toString((int)AlterAppBugOfGuestMode));
		}
		
		

					
		}catch(Exception ex)
		{
			// Any failure in startup still hands off to the next page.
			ex.printStackTrace();
			ClosePage();
		}

	}
	
	/**
	 * Draws one splash layout from XML: for each splash element it sets the background, adds the
	 * static ImageItem views, then adds each sprite with an AnimationSet built from its anmi
	 * children. Images come from the paths in the stored resource JSON for a downloaded layout, or
	 * from raw resources for the bundled one. Sizes and positions in the XML use the 1080x1920
	 * design space and are scaled by pw and ph.
	 */
	private void DocXMLReader(InputStream is,String currentSplashID)
	{
		
	
		try
		{
		    BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at half resolution in each dimension, e.g. a 1080x1920 image becomes 540x960
			// in memory.
			opts.inSampleSize = 2;
			Bitmap bitmap = null;
			JSONObject json = null;
			// Start and end points persist across anmi elements, so an element without startXY or
			// endXY reuses the last parsed values.
			int xs=0,ys=0,xe=0,ye=0;
			
		    Document dom = builder.parse(is);
		    NodeList splashNodes = dom.getElementsByTagName("splash");
		    
		    // A new cache per call; bitmaps from any earlier map are only freed through
		    // RecycleBitmap.
		    imageCache =new HashMap<String,Bitmap>();
		    
		    Log.i("splashNodes", splashNodes.getLength()+"");
		    
		    // The resource map, e.g. {"bg":"/path/bg.png"}, maps each resid in the XML to a
		    // downloaded file path.
		    if( Integer.parseInt(splashID ) != XML_SPLASH_ID)
		    {
		    	 String resJSON = sh.ReadItem(currentSplashID);
		    	 json = NBSJSONObjectInstrumentation.init(resJSON);
		    	    
		    }
		    for (int s = 0; s < splashNodes.getLength(); s++) {
				Element splashElement = (Element) splashNodes.item(s);
		        // Only the first bgImage of each splash element is read; its size attribute is not
		        // used below.
		        NodeList bgImageNodes = splashElement.getElementsByTagName("bgImage");
		        Element bgImageElement=(Element) bgImageNodes.item(0);
			    String bgimage = bgImageElement.getAttribute("resid");
			    String bgImagesize = bgImageElement.getAttribute("size");
			    
			    // For a downloaded layout the resid is looked up in the JSON and the file path
			    // becomes the cache key; a resid missing from the JSON makes getString throw,
			    // which ends drawing.
			    if(Integer.parseInt(splashID ) != XML_SPLASH_ID && json != null )
				 {
				    if(imageCache.containsKey(json.getString(bgimage))){
				    	bitmap = imageCache.get(json.getString(bgimage));
				    }
				    
				    if(bitmap == null){ //判断一下Cache中是否已经存在
					    String string=json.getString(bgimage);
						FileInputStream is2 = new FileInputStream(string);
						bitmap= NBSBitmapFactoryInstrumentation.decodeStream(is2,null,opts);
						imageCache.put(json.getString(bgimage), bitmap);
				    }
					imageViewSplash.setImageBitmap(bitmap); 
					// bitmap is cleared after each use so the next lookup starts from null and
					// decodes when the cache has no entry.
					bitmap =null;
				 }else
				 {
				
				    if(imageCache.containsKey(bgimage)){
				    	bitmap = imageCache.get(bgimage);
				    }
					// The bundled layout always uses the raw splash image for its background,
					// whatever resid the XML gives.
					if(bitmap == null){bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.splash),null,opts);}
					imageCache.put(bgimage, bitmap);
					imageViewSplash.setImageBitmap(bitmap); 
					Log.i("splash","bgimage:"+bgimage);
					bitmap =null;
				 }
				
				 // The background layout params are set again after the image so the view keeps
				 // the full screen width.
				 RelativeLayout.LayoutParams paramsSplash = new RelativeLayout.LayoutParams(disWidth, ViewGroup.LayoutParams.FILL_PARENT);
				 imageViewSplash.setLayoutParams(paramsSplash);
				 
				 NodeList staticImageNodes = splashElement.getElementsByTagName("staticImage");
				for (int sp = 0; sp < staticImageNodes.getLength(); sp++) {
					Element staticImagesElement = (Element) staticImageNodes.item(sp);
				    // Each ImageItem gives "x,y" and "w,h" in design pixels; e.g. size "300,200"
				    // on the 720x1280 screen above becomes 200 x 130 px.
				    NodeList staticImageNode = staticImagesElement.getElementsByTagName("ImageItem");
				    for (int spr = 0; spr < staticImageNode.getLength(); spr++) {
				    	 Element  staticImageElement=(Element) staticImageNode.item(spr);
				    	 String resid = staticImageElement.getAttribute("resid");
				    	 String startXY = staticImageElement.getAttribute("startXY");
				    	 String size = staticImageElement.getAttribute("size");
				    	 imageStatic= new ImageView(SplashScreen.this);
				    	 
				    	 int w = (int) (Integer.parseInt(size.split(",")[0])*pw);
				    	 int h = (int) (Integer.parseInt(size.split(",")[1])*ph);

				    	 RelativeLayout.LayoutParams  paramsStatic = new RelativeLayout.LayoutParams(w, h);
				    	 // Position is set through left and top margins, which in a RelativeLayout
				    	 // count from the parent's top-left corner.
				    	 paramsStatic.leftMargin = (int) (Integer.parseInt(startXY.split(",")[0])*pw);
				    	 paramsStatic.topMargin = (int) (Integer.parseInt(startXY.split(",")[1])*ph);

						 imageStatic.setLayoutParams(paramsStatic);
				    	 relativeLayoutParent.addView(imageStatic);
				    	 
				    	 //是否已经下载过XML
				    	 if(Integer.parseInt(splashID) != XML_SPLASH_ID && json != null )
						 {
						    // Same lookup as the background: downloaded layouts read files by JSON
						    // path and cache by path.
						    if(imageCache.containsKey(json.getString(resid))){
						    	bitmap = imageCache.get(json.getString(resid));
						    }
						    if(bitmap == null){
							    String string=json.getString(resid);
								FileInputStream is2 = new FileInputStream(string);
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(is2,null,opts);
								imageCache.put(json.getString(resid), bitmap);
						    }						
						 }else
						 {
					
						    if(imageCache.containsKey(resid)){
						    	bitmap = imageCache.get(resid);
						    }
							if(bitmap == null){
								
								// In the bundled layout every static ImageItem shows the raw
								// splash_launcher image, cached under its resid.
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.splash_launcher),null,opts);
								imageCache.put(resid, bitmap);
							}
							Log.i("splash","resid:"+resid);
						 }
				    	
				    	 // The view is added before its image is set; the bitmap is shared with
				    	 // any other view using the same cache key.
				    	 imageStatic.setImageBitmap(bitmap);
				    	 bitmap =null;
				    	 
				    }   	 
				}
			    
			   
				// Each sprite gets its own ImageView, size and AnimationSet; only the alpha type
				// below sets its margins, so otherwise it sits at the parent's top-left and moves
				// only through its animations.
				NodeList spritesNodes = splashElement.getElementsByTagName("sprites");
				for (int sp = 0; sp < spritesNodes.getLength(); sp++) {
					Element spritesElement = (Element) spritesNodes.item(sp);
			        NodeList spriteNode = spritesElement.getElementsByTagName("sprite");
			        
			        for (int spr = 0; spr < spriteNode.getLength(); spr++) {
			        	 Element  spriteElement=(Element) spriteNode.item(spr);
			        	 String resid = spriteElement.getAttribute("resid");
			        	
						String size = spriteElement.getAttribute("size");
						
						NodeList anmiNode = spriteElement.getElementsByTagName("anmi");
						
						
						int w = (int) (Integer.parseInt(size.split(",")[0])*pw);
						int h = (int) (Integer.parseInt(size.split(",")[1])*ph);
						
						
						RelativeLayout.LayoutParams aparam = new RelativeLayout.LayoutParams(w, h);
						
						imageAnmi= new ImageView(SplashScreen.this);
						
						// false means each child animation keeps its own interpolator, duration
						// and offset instead of taking the set's.
						animationSet = new AnimationSet(false);//animationSet是动画的容器
						
						//是否已经下载过XML
						 if(Integer.parseInt(splashID)!= XML_SPLASH_ID && json != null )
						 {
						    if(imageCache.containsKey(json.getString(resid))){
						    	bitmap = imageCache.get(json.getString(resid));
						    }
						    if(bitmap == null){
							    String string=json.getString(resid);
								FileInputStream is2 = new FileInputStream(string);
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(is2,null,opts);
								imageCache.put(json.getString(resid), bitmap);
						    }
						    imageAnmi.setImageBitmap(bitmap);
						    bitmap = null;
						    
						 }else
						 {
						    
						    if(imageCache.containsKey(resid)){
						    	
						    	bitmap = imageCache.get(resid);
						    }
							if(bitmap == null){
								
								// Bundled sprite ids image1 to image3 map to the cloud images and
								// image5 to splash_word; any other id leaves bitmap null, and that
								// null is cached and shown.
								if(resid.equals("image1")){
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.cloud1),null,opts);
								}else if(resid.equals("image2"))
								{
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.cloud2),null,opts);	
								
								}else if(resid.equals("image3"))
								{
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.cloud3),null,opts);	
								
								}else if(resid.equals("image5"))
								{
								bitmap= NBSBitmapFactoryInstrumentation.decodeStream(getResources().openRawResource(R.raw.splash_word),null,opts);	
								}
								imageCache.put(resid, bitmap);
							}
							Log.i("splash","resid:"+resid);
							 imageAnmi.setImageBitmap(bitmap);
							 bitmap = null;
						 }
					
						
						
						// Each anmi element adds one animation to the sprite's set; all of them
						// start together when the set starts.
						for (int a = 0; a < anmiNode.getLength(); a++) {
							Element anmiElement = (Element) anmiNode.item(a);
						    String anmiType = anmiElement.getAttribute("anmiType");
						    String duration = anmiElement.getAttribute("duration");
						    String repeatCount = anmiElement.getAttribute("repeatCount");
						    String startXY = anmiElement.getAttribute("startXY");
						    String endXY = anmiElement.getAttribute("endXY");
						    String startTime = anmiElement.getAttribute("startTime");
						    
						    // A point needs a comma after its first character to be parsed;
						    // otherwise the previous values stay.
						    if(!startXY.equals("") && startXY.indexOf(",")>0)
						    {
						    	xs=(int) (Integer.parseInt(startXY.split(",")[0])*pw);
						    	ys=(int) (Integer.parseInt(startXY.split(",")[1])*ph);
						    }
						    if(!endXY.equals("") && endXY.indexOf(",")>0)
						    {
						    	xe=(int) (Integer.parseInt(endXY.split(",")[0])*pw);
						    	ye=(int) (Integer.parseInt(endXY.split(",")[1])*ph);
						    }
						    
						    //1.平移，2.透明度，3.旋转,4.缩放
						    if(anmiType.equals("1"))
						    {
						       // Types are 1 translate, 2 alpha, 3 rotate, 4 scale; the translate
						       // arguments go in the order fromX, toX, fromY, toY, taken relative
						       // to the view's own position.
						       animation = new  TranslateAnimation(xs,xe,ys,ye);//平移动画
						    }else  if(anmiType.equals("2"))
						    {
						    	
						    	// The alpha type places the view at the start point, since alpha
						    	// alone doesn't move it.
						    	aparam.leftMargin = xs;
						    	aparam.topMargin = ys;
						    	
						    	String alpha = anmiElement.getAttribute("alpha");
								// Alpha endpoints are parsed as integers, so "0,1" fades in from
								// transparent to opaque.
								float f = Integer.parseInt(alpha.split(",")[0]);
								float f1 = Integer.parseInt(alpha.split(",")[1]);
						    	animation = new AlphaAnimation(f, f1);
						    	
						    }else if(anmiType.equals("3"))
						    {
						    	
						    	float startAngle = Float.parseFloat(anmiElement.getAttribute("startAngle"));
						    	float rotateAngle = Float.parseFloat(anmiElement.getAttribute("rotateAngle"));
						    	
						    	// Pivot types are Animation constants: 0 absolute pixels, 1
						    	// relative to the view, 2 relative to the parent; e.g. type 1 with
						    	// value 0.5 turns around the view's center.
						    	int xPositionType = Integer.parseInt(anmiElement.getAttribute("xPositionType"));
						    	float xValue = Float.parseFloat(anmiElement.getAttribute("xValue"));
						    	int yPositionType = Integer.parseInt(anmiElement.getAttribute("yPositionType"));
						    	float yValue = Float.parseFloat(anmiElement.getAttribute("yValue"));
						    	   animation = new  RotateAnimation(startAngle,rotateAngle,xPositionType,xValue,yPositionType,yValue); 
							      
						    }else if(anmiType.equals("4"))
						    {
						    	String startSize = anmiElement.getAttribute("startSize");
						    	String endSize = anmiElement.getAttribute("endSize");
						    	
						    	int xPositionType = Integer.parseInt(anmiElement.getAttribute("xPositionType"));
						    	float xValue = Float.parseFloat(anmiElement.getAttribute("xValue"));
						    	int yPositionType = Integer.parseInt(anmiElement.getAttribute("yPositionType"));
						    	float yValue = Float.parseFloat(anmiElement.getAttribute("yValue"));
						    	// startSize and endSize are "x,y" scale factors, passed as fromX,
						    	// toX, fromY, toY.
						    	float parseFloat = Float.parseFloat(startSize.split(",")[0]);
								float parseFloat2 = Float.parseFloat(endSize.split(",")[0]);
								float parseFloat3 = Float.parseFloat(startSize.split(",")[1]);
								float parseFloat4 = Float.parseFloat(endSize.split(",")[1]);
						    	 animation = new  ScaleAnimation(parseFloat,parseFloat2,parseFloat3,parseFloat4,xPositionType,xValue,yPositionType,yValue);
						    }
						    
						    // duration and startTime are whole seconds; e.g. duration "3" with
						    // startTime "2" runs 3000 ms after a 2000 ms delay.
						    animation.setDuration(Integer.parseInt( duration)*1000);//设置动画持续时间
						    // The repeat count is the number of extra runs after the first;
						    // Animation.INFINITE is -1.
						    animation.setRepeatCount(Integer.parseInt(repeatCount));//设置重复次数
						    
						    if(!startTime.equals(""))
						    {
						    	animation.setStartOffset(Integer.parseInt(startTime)*1000);   //时间间隔 
						    }
						    
						    // Linear timing keeps constant speed, so moving sprites don't ease in
						    // or out.
						    animation.setInterpolator(new LinearInterpolator());//动画时间控制
						    
						    animationSet.addAnimation(animation);//添加到 动画 集合容器中
						    
						    Log.i("splash","anmiType:"+anmiType);
						    
						    
						}
						
						// The layout params are set after the anmi loop because the alpha type may
						// have changed their margins.
						imageAnmi.setLayoutParams(aparam);
						relativeLayoutParent.addView(imageAnmi);
						imageAnmi.startAnimation(animationSet);//启动动画
						
						
						
			        }
				 }
			}	 
		    
		
		}catch(Exception ex)
		{
			
			// A parse or decode failure leaves whatever views were already added and the page
			// still closes normally later.
			ex.printStackTrace();
		}finally
		{
			// Closing here means every caller hands ownership of the stream to this method.
			if(is!=null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} //关闭InputStream
			}
		}
		
	}
	
	/**
	 * Runs on a worker thread: reads the remote splash index and, for each entry whose id is above
	 * the stored splash id, downloads its XML and resources. Because the stored id is read again
	 * for each entry, entries 1001, 1003, 1002 after a stored 1000 store 1001, then 1003, and skip
	 * 1002. A download that stores nothing is tried again on a later launch.
	 */
	private void DownLoadAnmiRes()
	{
		Document dom =null;
		try
		{
			

			 
		    // A null document, from a network or parse failure, skips all work.
		    dom = GetInputStreamDom(getString(R.string.app_splash_anmi_url));
		    if(dom != null)
		    {
			    Element root = dom.getDocumentElement();//获取根节点
			    
			    // Only element children are index entries; text nodes from whitespace are skipped
			    // by the type check.
			    NodeList childNodes = root.getChildNodes();//获得xml中的节点
			    for (int j = 0; j < childNodes.getLength(); j++)
			    {
				    Node childNode = childNodes.item(j);//从xml节点中获取下一个节点
				    if (childNode.getNodeType() == Node.ELEMENT_NODE) 
				    {
				        Element childElement = (Element) childNode;
				        String splashidTemp = childElement.getAttribute("id");
				        
				        if(Integer.parseInt(sh.ReadItem("splashid")) < Integer.parseInt(splashidTemp))
				        {
				        	String splashsrc = childElement.getAttribute("src");
				        	
				        	 // comm.splashID is set first so the paths from getPath belong to this
				        	 // entry.
				        	 comm.splashID = splashidTemp;
				        	 String savePath = comm.getPath(splashsrc, CacheUtility.CACHETYPE_SPLASH,CacheUtility.CACHE_XML);
				        	
				        	 File xmlFile = new File(savePath);
				        	 // The download result is judged by the file itself: it must exist and
				        	 // be non-empty.
				        	 comm.updownFile(splashsrc,xmlFile,"");
				        	 
				        	 if (xmlFile.exists() && xmlFile.length()>0)
				        	 {
				        		 
				        		 InputStream is = new FileInputStream(xmlFile);
				        		 // Set true before the resources are fetched; DownXMLResources
				        		 // clears it on the first failed file or on any exception.
				        		 DownSucceed=true;
				        		 String resJSON = DownXMLResources(is,splashidTemp);
				        		 // A failed resource download clears DownSucceed; the new id is then
				        		 // not stored, so the next launch tries this splash again.
				        		 if(DownSucceed)
				        		 {
				        			 // All three values are written together, and onCreate shows a
				        			 // downloaded layout only when the XML file exists and the
				        			 // resource map under its id is non-empty.
				        			 sh.WriteItem("splashid", splashidTemp);
				        			 sh.WriteItem("splashxml", savePath);
				        			 sh.WriteItem(splashidTemp,resJSON);
				        		 }
				        	 }else
				        	 {
				        		 Log.i("xml","xml下载失败:"+splashsrc);
				        	 }
				        }
				    }}
		    	}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Downloads every item of a splash XML's resources elements and builds a JSON map from item id
	 * to saved file path. Each resources element restarts the string, so the result holds the
	 * items of the last one only. E.g. items "a" and "b" give {"a":"/p/a","b":"/p/b"}: the
	 * trailing comma is cut and the closing brace added.
	 */
	private String DownXMLResources(InputStream is,String currSplashID)
	{
		String resJSON = "";
		try{
			Document dom = builder.parse(is);
		    Element root = dom.getDocumentElement();//获取根节点
		    // getElementsByTagName searches all descendants, so splash elements at any depth are
		    // found.
		    NodeList splashNodes = root.getElementsByTagName("splash");
			for (int s = 0; s < splashNodes.getLength(); s++) {
					Element splashElement = (Element) splashNodes.item(s);
			        NodeList resourcesNodes = splashElement.getElementsByTagName("resources");
			        for (int r = 0; r < resourcesNodes.getLength(); r++) {
						Element resourcesElement = (Element) resourcesNodes.item(r);
				        NodeList itemNode = resourcesElement.getElementsByTagName("item");
				        resJSON="{";
				        for (int i = 0; i < itemNode.getLength(); i++) {
								Element itemElement = (Element) itemNode.item(i);
								
								String type = itemElement.getAttribute("type");
								String id = itemElement.getAttribute("id");
								String url = itemElement.getAttribute("url");
								
								// Files are fetched only for ids above 1000; for the bundled id
								// the items add nothing to the map.
								if(currSplashID!=null && Integer.parseInt(currSplashID)> XML_SPLASH_ID)
								{
									String savaPath = comm.getPath(url, CacheUtility.CACHETYPE_SPLASH,CacheUtility.CACHE_IMAGE);
									File file = new File(savaPath);
									comm.updownFile(url,file,"");
									
									 if (file.exists() && file.length()>0)
						        	 {
									    // The path goes into the JSON unescaped, so ids and paths
									    // must not contain quotes or backslashes.
									    resJSON=resJSON+"\""+id+"\":"+"\""+savaPath+"\",";
									    DownSucceed=true;
						        	 }else
						        	 {//有一个资源下载失败，则停止下载
						        		 // The first failed file stops this resources element;
						        		 // with DownSucceed false the caller stores nothing.
						        		 DownSucceed=false;
						        		 break;
						        	 }
								}
								
						 }
				        // Cutting the last character drops the trailing comma after the final
				        // entry before the brace is added.
				        resJSON = resJSON.substring(0,resJSON.length()-1);
				        resJSON = resJSON+"}";
				    }
			}
			is.close(); 
		}catch(Exception ex){
			ex.printStackTrace();
			// Any parse or I/O failure counts as a failed download.
			DownSucceed = false;
		}
		return resJSON;
	}
	
    /**
     * GET request parsed straight into a DOM; returns null when the response isn't HTTP 200 or
     * anything throws. Uses the shared builder, so onCreate must have created it.
     */
    public Document GetInputStreamDom(String urlStr) {
		InputStream inStrm = null;
		HttpURLConnection conn = null;
		Document dom = null;
		String httpUrl = urlStr;
		try {
			Log.i("httpUrl", httpUrl);
			URL url = new URL(httpUrl);
			
			conn = (HttpURLConnection)NBSInstrumentation.openConnection(url.openConnection());
			// Connect timeout of 20 seconds.
			conn.setConnectTimeout(1000 * 20);
			conn.setRequestProperty("Content-type","application/x-java-serialized-object");
			conn.setRequestProperty("Charset", "UTF-8");
			if (conn.getResponseCode() == (HttpURLConnection.HTTP_OK)) {
				inStrm = conn.getInputStream();

				// The document is fully parsed before the finally block closes the connection.
				dom = builder.parse(inStrm);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (inStrm != null) {
					inStrm.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dom;
	}

    

    //桌面快捷方式
	private boolean hasShortcut() {  
		 // True when the launcher's favorites provider returns a row titled with the app name; a
		 // missing provider gives a null cursor and false.
		 boolean isInstallShortcut = false;  
	   final ContentResolver cr = getContentResolver();
	    final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
	    // The title is trimmed before matching, so surrounding spaces in the app name don't affect
	    // the lookup.
	    final Cursor c = cr.query(CONTENT_URI, new String[] {"title", "iconResource"}, "title=?",   
	            		new String[] { getString(R.string.app_name).trim() }, null);  
	     if (c != null && c.getCount() > 0) { isInstallShortcut = true;   }  
	     if (c != null) { c.close(); }
	        return isInstallShortcut;
		    }  
	    
	private void addShortcut() {
		try {
			// hasShortcut may throw when the provider refuses the query; the catch below then
			// skips the marker write.
			if (!hasShortcut()) {
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				// Asks the launcher not to add a second copy with the same name.
				shortcut.putExtra("duplicate", false);
				ComponentName comp = new ComponentName(getPackageName(),
						getPackageName() + "." + getLocalClassName());
				shortcut.putExtra(
						Intent.EXTRA_SHORTCUT_INTENT,
						new Intent(Intent.ACTION_MAIN).setComponent(comp));
				Intent intent3 = new Intent(Intent.ACTION_MAIN)
						.setComponent(comp);
				intent3.addCategory(Intent.CATEGORY_LAUNCHER);
				// This intent with the launcher category replaces the one put under the same key
				// above.
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);

				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
						.fromContext(this, R.drawable.ic_launcher);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				sendBroadcast(shortcut);
			}

			// Written whether or not a shortcut was added, so onCreate calls this only until the
			// first successful run.
			sh.WriteItem("Shortcut", "Shortcut");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Broadcasts the legacy uninstall request with the app name and an ACTION_MAIN intent for this
	 * activity, with no launcher category; the launcher removes a matching shortcut if it has one.
	 */
	private void delShortcut() {
		try {
			Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
			String appClass = getPackageName() + "."+ getLocalClassName();
			ComponentName comp = new ComponentName(getPackageName(),appClass);
			shortcut.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
			sendBroadcast(shortcut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the system clipboard, using ClipData on SDK levels above 11 and the older text
	 * clipboard otherwise.
	 */
	@SuppressWarnings("deprecation")
	private void SetClipboardText()
	{
		try
		{
			if (Build.VERSION.SDK_INT > 11)
			{   
					clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					if(clipboardManager!=null)
					{
						clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
					}
			}
			else { 
                    // This local variable shadows the field, so the field stays null on the
                    // old-SDK branch.
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
                    if(clipboardManager!=null)
					{
                        clipboardManager.setText("");
					}
             }
		}catch(Exception ex)
		{
			ex.printStackTrace();
			try
			{				
				 // Second attempt through the text-based setText if the first clear threw and the
				 // newer service was found.
				 if (clipboardManager != null) {
					 clipboardManager.setText("");
							}
			}catch(Exception ee)
			{
				
			}
		}
	}
	
	/**
	 * Opens the intro page when "ShowWebWriteHandIntent" is missing or empty, and the library page
	 * otherwise, then finishes this page and frees its bitmaps. Called from the splash thread's
	 * finally block and from onCreate's outer catch.
	 */
	private void ClosePage()
	{
		try
		{
			// Back during the wait has already finished the page: the next one isn't opened.
			if (isFinishing()) return;

			// Before the intro opens, the bubble marker is set to 26 so the migration in onCreate
			// doesn't clear the tip keys again.
			String ShowWebWriteHandIntent = sh.ReadItem("ShowWebWriteHandIntent");
			if(ShowWebWriteHandIntent == null || ShowWebWriteHandIntent.equals(""))
			{
					sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
					startActivity(new Intent("com.obvetro.client.SplashWebWriteIntroduc"));
			}else
			{
				
				startActivity(new Intent("com.obvetro.client.MyLibrary"));
			}
			

			// The receiver is unregistered before finish so it isn't left registered after the
			// page closes.
			unRegisterReciver();
			this.finish();
			RecycleBitmap();		
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			
		}

	}
	
	/**
	 * Bitmaps are freed here as well, for exits that don't go through ClosePage or the back key.
	 */
	@Override 
	protected void onDestroy() {
		try
		{
			RecycleBitmap();
			super.onDestroy(); 
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Recycles every cached bitmap on a worker thread two seconds after the call, then clears and
	 * drops the map; once the map is null a later call does nothing.
	 */
	private void RecycleBitmap()
	{
		    //线程任务：释放图片资源
	        new Thread(new Runnable()  {
				@Override
				public void run() {
					try
					{
						   // The delay comes before any recycling, so views drawn from these
						   // bitmaps keep them for those two seconds.
						   Thread.sleep(2000);
						 if(imageCache!=null)
						 {
							 int i = 0;
							 Iterator<Map.Entry<String,Bitmap>> iter = imageCache.entrySet().iterator(); 
							  while (iter.hasNext()) 
							  { 							 
							     String key =iter.next().getKey();
							     Bitmap sofbitmp= imageCache.get(key);
							     if(sofbitmp!=null){ sofbitmp.recycle();} 
							     Log.i("11", "i:"+i);
							     i++;
							    }
							  // imageCache is set to null after clearing, which is what makes
							  // repeat calls do nothing.
							  imageCache.clear();
							  imageCache = null;
						 }
					}catch(Exception ex)
					{
					}
				}
			}).start();
		
	}
	
	/**
	 * A finger-down anywhere ends the splash wait; every touch event is consumed.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
	        if (event.getAction() == MotionEvent.ACTION_DOWN) 
	        {
	       
	       _active = false;
	    }
	        return true; 
	}
	
	@Override
	public Activity getActivity() 
	{
			return SplashScreen.this;
	}
	
	@Override
	public Context getContent() 
	{
			return SplashScreen.this;
	}

	
	/**
	 * Back finishes the page without opening the next one, since ClosePage checks isFinishing; the
	 * key is still passed to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			  switch (keyCode) {
			   case KeyEvent.KEYCODE_BACK:
				 try
				 {
					 unRegisterReciver();
					 this.finish();
					 RecycleBitmap();				 
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			  }

			  return super.onKeyDown(keyCode, event);
			 }

	
	
}
