/*
 * Downloads articles for offline reading in the background, category by category, and records
 * progress in settings, the SQLite cache and static counters that other screens read.
 * StartDownload reads the settings, resets the shared lists and starts a worker thread through
 * OffLineDownLoad. The thread walks the category ids; for each one StartSingleClassDownload builds
 * a list URL, RefreshDataOffLine fetches and stores the list, and DownLoadArticle fetches and
 * caches each article with its images. Stop requests arrive from other threads through volatile
 * flags and settings keys, and every step re-checks them. The network helper is set up in onStart,
 * so it must run before a download starts.
 */
package com.obvetro.util;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.Main;
import com.obvetro.client.OfflineClassList;
import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come from the framework or from the constructor's self-creation; GetService exposes
 * whichever was stored last, and static fields carry task state across instances.
 */
public class Doc360ServiceOffLineDownLoad extends Service {
	//离线下载服务
	private static Doc360ServiceOffLineDownLoad serviceObj;
	/**
	 * Guards the constructor so the instance it creates does not itself create another one.
	 */
	private static boolean IsInited = false;
	/**
	 * Comma-separated category ids copied from the "offLineStr" setting; membership checks
	 * elsewhere look for ",id,", so ids are expected to be comma-bounded, e.g. ",12,15,".
	 */
	static String offLineStr = "";
	/**
	 * Articles to fetch per category, kept as text because it is read from and written to
	 * settings; "20" is used when the setting is empty.
	 */
	static String offLineNumber = "";
	String reslutArtData,artID;
	/**
	 * Image display width, sent as the w parameter of each article content request.
	 */
	int w;
	Thread trDownload;
	private JSONArray jsonArray;
	private JSONObject jsonObj;
	public String itemdataName, itemdataID;
	private String[] offLineStrArr = null;
	/**
	 * -1 marks "not set yet" for both ids; setMinMaxItemID replaces -1 unconditionally.
	 */
	private int MinItemID = -1;
	private int MaxItemID = -1;
	/**
	 * Passed to the article caching helper as its thread count.
	 */
	private int iThreadNum = 1;
	private Activity activ;
	String cid;
	CommClass comm;
	private static int currTaskDownloadedCount = 0;//当前item下载数
	private static int currTaskAllCount = 20;//当前item需要下载总数
	SQLiteCacheStatic cache;
	NetworkManager netman;
	SettingHelper sh;
	/**
	 * Written by stop methods called from other threads and polled by the worker thread; volatile
	 * makes each write visible to the worker without locking.
	 */
	volatile boolean IsNeedStopDownload = false;
	volatile boolean IsStopCurrDownload = false;
	/**
	 * Created once with the first service and activity that start a download, then reused for
	 * later downloads.
	 */
	private static SvrOffLineDownLoad olDownLoad;
	String offlineimage;
	OffLineUtility offlineUtil;
	/**
	 * The nested instance sees IsInited already true and skips this block, so construction stops
	 * after one level.
	 */
	public Doc360ServiceOffLineDownLoad() {

		try {
			if (serviceObj == null) {
				if (IsInited == false) {
					IsInited = true;
					serviceObj = new Doc360ServiceOffLineDownLoad();
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCreate() {
		// Replaces any instance built by the constructor with the one the framework created, so
		// GetService returns the running service.
		serviceObj = this;
		
		super.onCreate();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Returns null until a constructor or onCreate has stored an instance.
	 */
	public static Doc360ServiceOffLineDownLoad GetService() {
		//获取服务对象
		Doc360ServiceOffLineDownLoad ser = null;
		
		try {
			if (serviceObj != null) {
				
				ser = serviceObj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ser;
	}
	
	public static String GetDownloadTaskStr() {
		return offLineStr;
	}
	
	/**
	 * Returning float lets a caller divide downloaded by total without integer truncation, e.g. 5
	 * / 20 gives 0.25 instead of 0.
	 */
	public static float GetCurrTaskDownloadedCount() {
		return currTaskDownloadedCount;
	}
	
	public static float GetCurrTaskAllCount() {
		return currTaskAllCount;
	}
	
	
	
	/**
	 * Falls back to 20 when the stored text is null, empty or not a number, because parseInt
	 * throws and the exception is swallowed.
	 */
	public static int GetOffLineNumber() {
		int n = 20;
		try {
			n = Integer.parseInt(offLineNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}
	
	/**
	 * Clears the downloading flag in settings; a SettingHelper is built from the last activity
	 * only if StartDownload or StopAllDownload never created one, and nothing is written if
	 * neither ran.
	 */
	@Override
	public void onDestroy() {
		try {
			if (sh == null && activ != null) {
				sh = new SettingHelper(activ);
			}
			if (sh != null) {
				sh.WriteItem("isOffLineDownLoading","false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	
	/**
	 * 服务启动中调用
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		try {
			// GetConnection2 depends on this manager; if onStart has not run, netman is null, the
			// call throws, and the download is treated as having no network.
			netman = new NetworkManager();
			netman.SetContent(this.getBaseContext());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the cancelled, in-progress and finished lists so every id in offLineStr is eligible
	 * again, then starts the worker only when offLineStr is non-empty.
	 */
	public void StartDownload(Activity activty_,int w_)
	{
		//开始下载离线文件
		try {
			activ = activty_;
			sh = new SettingHelper(activ);					
			comm = new CommClass(activ);
			offlineUtil = new OffLineUtility(activ);
			comm.SetHashMapClassData();
			
			//初始化CacheUtility类
			CacheUtility.SetActivity(activ);
			//初始化离线下载取消文件列表缓存
			sh.WriteItem("offLineDelete", "");
			//初始化离线下载正在下载item列表缓存
			sh.WriteItem("offlineDowningCid", "");
			//初始化离线下载已经完成下载item列表缓存
			sh.WriteItem("offlinefinishedCid", "");
			
			//初始化离线下载内容列表缓存
			offLineStr = sh.ReadItem("offLineStr");
			
			offlineimage = sh.ReadItem("offlineimage");//是否下载图片 0否1是
			//初始化离线下载item内文章数缓存
			offLineNumber = sh.ReadItem("offLineNumber");
			// An empty count is stored back as "20" so later reads and the worker thread's re-read
			// get the same value.
			if (offLineNumber == null || offLineNumber.equals("")) {
				offLineNumber = "20";
				sh.WriteItem("offLineNumber", offLineNumber);
			}
			currTaskDownloadedCount = 0;
			currTaskAllCount = Integer.parseInt(offLineNumber);
			
			IsNeedStopDownload = false;
			IsStopCurrDownload = false;
			
			//图片显示宽度，离线下载需要
			w = w_;
									
			// With nothing to download the method returns without starting a thread or touching
			// the download flag.
			if (offLineStr != null && !offLineStr.equals("")) {
				
				sh.WriteItem("isOffLineDownLoading","true");
				
		    	if (olDownLoad == null) {
		    		olDownLoad = SvrOffLineDownLoad.getInstance(this,activty_);
		    	}
		    	
		    	olDownLoad.checkUpdateInfo();
				
				OffLineDownLoad();//开始离线下载
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void StopAllDownload(Activity activty_) {
		//关闭所有离线下载内容列表
		try {
			currTaskDownloadedCount = 0;
			if (offLineNumber == null || offLineNumber.equals("")) {
				offLineNumber = "20";
			}
			
			currTaskAllCount = Integer.parseInt(offLineNumber);
			if (sh == null) {
				sh = new SettingHelper(activty_);
			}
			
			if (comm == null) {
				comm = new CommClass(activty_);
			}
			
			// Only raises the flag; the worker thread sees it at its next check and exits its
			// loops.
			IsNeedStopDownload = true;
			sh.WriteItem("isOffLineDownLoading","false");
			sh.WriteItem("offlineDowningCid","all");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void StopCurrDownload() {
		IsStopCurrDownload = true;
	}
	
	public void SetCurrTaskDownloadedCount() {
		currTaskDownloadedCount = 0;
	}
	
	public boolean GetIsStopCurrDownload() {
		return IsStopCurrDownload;
	}
	
	public boolean GetStopAllDownload() {
		return IsNeedStopDownload;
	}
	
	/**
	 * State "1" is written before the thread starts and "2" in its finally block, so the setting
	 * shows whether a worker is running.
	 */
	private void OffLineDownLoad() {
		//离线下载
		sh.WriteItem("OfflineDownLoadState", "1");
		
		trDownload = new Thread(new Runnable() {

			@Override
			public void run() {
				int isNeedFlag = 0;
				try {
				
					// Repeats full passes until one pass downloads nothing; each downloaded id
					// joins offlinefinishedCid, so it is skipped in the next pass and the loop
					// ends.
					do {
						
						
						isNeedFlag = 0;
						
						
						// A null setting would make split throw, which the outer catch handles as
						// a failed download.
						offLineStr = sh.ReadItem("offLineStr");
						offLineStrArr= offLineStr.split(",");
						
							
						if (offLineStrArr != null && offLineStrArr.length > 0) {
							
							for (int i = 0; i < offLineStrArr.length; i++) {

								String offLineStrTemp = sh.ReadItem("offLineStr");
								// If the id list changed since this pass began, flags and counters
								// are reset and the pass ends; the list is re-read only when this
								// pass already downloaded a category, because otherwise isNeedFlag
								// is 0 and the outer loop stops.
								if (offLineStrTemp != null && !offLineStrTemp.equals(offLineStr)) {
									IsNeedStopDownload = false;
									IsStopCurrDownload = false;
									

									offlineimage = sh.ReadItem("offlineimage");//是否下载图片 0否1是
									offLineNumber = sh.ReadItem("offLineNumber");
									if (offLineNumber == null || offLineNumber.equals("")) {
										offLineNumber = "20";
										sh.WriteItem("offLineNumber", offLineNumber);
									}
									currTaskDownloadedCount = 0;
									currTaskAllCount = Integer.parseInt(offLineNumber);
									
									IsNeedStopDownload = false;
									IsStopCurrDownload = false;
									
									break;
								}
								
								// Splitting ",12,15," yields empty strings at the ends; those
								// entries are skipped here.
								if (offLineStrArr[i] != null && !offLineStrArr[i].toString().trim().equals("")) {

									cid = offLineStrArr[i];

								
										
									if (IsNeedStopDownload) {
										break;	
									}
									
									// A stop-current request made between categories skips this id
									// once and is then cleared.
									if (IsStopCurrDownload) {
										IsStopCurrDownload = false;
									} else {
										String offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
										String offLineDelete = sh.ReadItem("offLineDelete");
										
										if (offlinefinishedCid == null) {
											offlinefinishedCid = "";
										}
										if (offLineDelete == null) {
											offLineDelete = "";
										}
										
										
										// Comma-bounded matching keeps ids apart, e.g. ",12," is
										// found in ",12," but not in ",112,".
										if (offLineDelete.indexOf("," + cid + ",") == -1 && offlinefinishedCid.indexOf("," + cid + ",") == -1) {										
											isNeedFlag = 1;
											currTaskDownloadedCount = 0;
											
											artNumber = 0;
											
											
											if (cache == null){
												cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
											}
											//更新LIST表的artNumber字段
											cache.InsertOfflineClassList(cid,comm.getCN(cid),  Integer.toString(artNumber));
											// The row is first written with 0, then its stored
											// count is read back into artNumber, which
											// DownLoadArticle increments per saved article.
											artNumber = cache.GetOfflineClassListArtNum(cid);//更新offLine界面需要的文章数
											
											// Stays ",cid," unless StopAllDownload changes it to
											// "all" during the download.
											sh.WriteItem("offlineDowningCid","," + cid + ",");
											
											StartSingleClassDownload();
											
											
											String itmStr = sh.ReadItem("offlineDowningCid");
											if (itmStr == null || itmStr.equals("")) {
												
											} else {
												// With an empty list and ",12," this gives ",,12,,",
												// which still contains ",12,"; if the key was
												// changed to "all", "all" is appended instead.
												offlinefinishedCid = offlinefinishedCid + "," + itmStr + ",";
												sh.WriteItem("offlinefinishedCid", offlinefinishedCid);
											}

											cache.CheckOfflineClassList(cid);
										}
										IsStopCurrDownload = false;
									}
								} 
								
							}
							
							
						}
						
						//本轮没有需要下载的item时结束
						if (isNeedFlag == 0) {
							// A pass that found every id finished, cancelled or skipped ends the
							// outer loop.
							break;
						}
						
					} while (true);
					
					
					
					// Marks every category as no longer in progress, refreshes the cached class
					// list and closes the notification before signalling the main screen.
					sh.WriteItem("offlineDowningCid","all");
					if (cache == null){
						cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
					}
					cache.CheckOfflineClassList(null);

					olDownLoad.closeOffLineNotification();
					
					Main currMain = Main.getCurrInstance();
					if (currMain != null) {
						currMain.handlerSerOffLine.sendEmptyMessage(1);
					}
					
					
					sh.WriteItem("OfflineEndTime",CommClass.sdf.format(new Date()).toString());
					
				} catch (Exception e) {
					
					// Any failure stops all work and copies the whole id list into offLineDelete,
					// so every id counts as cancelled.
					e.printStackTrace();
					IsNeedStopDownload = true;
					sh.WriteItem("offlineDowningCid","all");
					sh.WriteItem("offLineDelete",offLineStr);
				} finally {
					// Runs on success and failure alike, so the downloading flag never stays
					// "true" after the thread ends.
					sh.WriteItem("isOffLineDownLoading","false");
					sh.WriteItem("OfflineDownLoadState", "2");
				}
			}
		}, "OffLineThread_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));


		trDownload.start();
		
	}

	/**
	 * MaxItemID is reset so each category's list request starts from -1; MinItemID is not reset
	 * and keeps the smallest id seen over all categories.
	 */
	private void StartSingleClassDownload() {
		//开始离线下载某一item
		try {
			String url = "";
			MaxItemID = -1;
			
			// Three special ids pick their own op and JSON array name; every other id uses op=gl3
			// with the "RCItem" array.
			if (cid.equals("-1")) {
				itemdataName = "RSListItem";
				itemdataID = "ID";
				url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl1&cid=" + cid + "&id="
						+ MaxItemID + "&dn=" + offLineNumber + "&ot=0";
			}else if (cid.equals("-2")) {
				itemdataName = "NAItem";
				itemdataID = "ID";
				url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl2&cid=" + cid + "&id="
						+ MaxItemID + "&dn=" + offLineNumber + "&ot=0";
			} else if (cid.equals("-4")) {
				itemdataName = "NAItem";
				itemdataID = "ID";
				url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl4&cid=" + cid + "&id="
						+ MaxItemID + "&dn=" + offLineNumber + "&ot=0";
			} else {
				itemdataName = "RCItem";
				itemdataID = "ID";
				url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=gl3&cid=" + cid + "&id="
						+ MaxItemID + "&dn=" + offLineNumber + "&ot=0";
			}
			
			RefreshDataOffLine(url,cid);

			
		} catch (Exception e) {
			Log.i("StartSingleClassDownload","StartSingleClassDownload");
			e.printStackTrace();
			IsNeedStopDownload = true;
			sh.WriteItem("offlineDowningCid","all");
			sh.WriteItem("offLineDelete",offLineStr);
		}

	}

	/**
	 * Each step re-checks both flags, so a stop raised between fetch, parse and article download
	 * skips the remaining steps.
	 */
	public void RefreshDataOffLine(String offURL, String cid) {
		try {
			String data = "";
			
			if (IsNeedStopDownload) {
				return ;
			}
			
			if (GetConnection2() && !IsNeedStopDownload && !IsStopCurrDownload) {
				if (!IsNeedStopDownload && !IsStopCurrDownload) {
					data = GetDataString(offURL);
				}
				if (!IsNeedStopDownload && !IsStopCurrDownload) {
					siteParseJsonOffLine(data,cid,true);
				}
				if (!IsNeedStopDownload && !IsStopCurrDownload) {
					DownLoadArticle(MaxItemID,cid);
				}
			}else{
				// No network ends the whole download and marks every id cancelled.
				IsNeedStopDownload = true;
				sh.WriteItem("offlineDowningCid","all");
				sh.WriteItem("offLineDelete",offLineStr);
			}
			

		
		} catch (Exception e) {
			Log.i("RefreshDataOffLine","RefreshDataOffLine");
			e.printStackTrace();
			IsNeedStopDownload = true;
			sh.WriteItem("offlineDowningCid","all");
			sh.WriteItem("offLineDelete",offLineStr);
		}

	}

	/**
	 * Sentinel or empty responses leave the cache untouched; an empty or missing array throws on
	 * the first element and is only printed.
	 */
	private void siteParseJsonOffLine(String jsonData,String cid,boolean isdown){
		//解析json数据
		try {
			if (jsonData == "-1000" || jsonData == "-2000" || (jsonData == null || jsonData.equals("")))
				return;
			
			jsonObj = NBSJSONObjectInstrumentation.init(jsonData);

			jsonArray = jsonObj.getJSONArray(itemdataName);

			// The first element is taken as the maximum id and the last as the minimum.
			int maxid = jsonArray.getJSONObject(0).getInt(itemdataID);
			int minid = jsonArray.getJSONObject(jsonArray.length() - 1)
					.getInt(itemdataID);
			
			// With ids 30, 20, 10 and MaxItemID -1 this gives 3; if the last id equaled MaxItemID
			// it would give 2, so a single-item list repeating the current maximum saves nothing.
			int minMaxItem = minid == MaxItemID ? (jsonArray.length() - 1) : jsonArray.length();
			if (minMaxItem > 0) {
				setMinMaxItemID(maxid, minid, false);
				if (cache != null) {
					cache.SaveReadroomList(jsonData, cid, isdown, comm.GetTABLENAME(cid));
				}
			}

			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the body text, "-1000" for a non-200 status or any exception, or "-2000" when both
	 * stop flags are set before the response is read.
	 */
	private String GetDataString(String urlStr)
	{
		//获取Http返回json
		String json="";
        HttpURLConnection conn = null;
        try {
        	String urlHost = getString(R.string.app_Resaveart_api_host); 
        	String httpUrl = "";
        	// Any URL containing "http" is used as given; anything else is appended to the host
        	// from the string resources.
        	if (urlStr.indexOf("http") > -1) {
        		httpUrl = urlStr;
        	}else
        	{
        		httpUrl = urlHost + urlStr;
        	}
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-type",
                    "application/x-java-serialized-object");
            conn.setRequestProperty("Charset", "UTF-8");
            
            if (IsNeedStopDownload && IsStopCurrDownload) {
            	json = "-2000";
            } else if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                BufferedReader buffer = new BufferedReader(
                        new InputStreamReader(in));
                StringBuffer bs = new StringBuffer();
                String l = null;
                // Lines are joined without separators, which is enough for JSON because line
                // breaks are only whitespace there.
                while ((l = buffer.readLine()) != null) {
                    bs.append(l);
                }
                json =  bs.toString();
                buffer.close();
                in.close();
                
            }else{
            	json = "-1000";
            }
        } catch (Exception e) {
        	// Malformed URLs, timeouts after 60 seconds and read errors all become "-1000", which
        	// callers treat as "no data".
        	json = "-1000";
        } finally {
        	if (conn != null) {
        		conn.disconnect();
			}
			
        }
		return json;

	}


	/**
	 * Reads this category's cached list rows and, for each, fetches the article, caches its
	 * content and images, and records the cache paths; the cursor is closed in the outer finally
	 * on every exit.
	 */
	public void DownLoadArticle(int maxID, String cid) {
		
		
		Cursor curosr = null;
		String offLineStrTemp = "";
		Log.i("mjc", "get artcontent:" + maxID);
		try {
			String content;
			boolean imageIsDownLoad = false;

			if (!IsNeedStopDownload || !IsStopCurrDownload) {
				curosr = cache.GetReadroomListOffLine(Integer.toString(maxID), offLineNumber, cid , comm.GetTABLENAME(cid));
			}

			// An empty or missing cursor returns before the progress counters are reset.
			if (curosr != null && curosr.getCount() > 0) {
				currTaskDownloadedCount = 0;
				currTaskAllCount = Integer.parseInt(offLineNumber);
				

			} else {
				return;
			}

			// The per-category check below also works as a cancel: removing this id from
			// offLineStr ends the loop.
			while (curosr.moveToNext()) {

				if (IsNeedStopDownload || IsStopCurrDownload) {
					currTaskDownloadedCount = 0;
					break;
				}
				
				//离线http内容下载
				offLineStrTemp = sh.ReadItem("offLineStr");
				if (offLineStrTemp != null && !offLineStrTemp.equals("")) {
					if (offLineStrTemp.indexOf("," + cid + ",") == -1) {
						currTaskDownloadedCount = 0;
						break;
					}
				}
				
				// Columns 3, 6 and 7 hold the row's content JSON, the article id and its offline
				// status.
				content = curosr.getString(3);
				artID = curosr.getString(6);
				String offlineStatus = curosr.getString(7);

				try {

					 // A row already marked "1" is skipped, but the finally block still counts it
					 // toward progress.
					 if(offlineStatus!=null && offlineStatus.equals("1")){
				    	 continue;
				     }	
					if (IsNeedStopDownload) {
						currTaskDownloadedCount = 0;
						break;
					}
					
					
					
					

					// Only these category ids fetch the list image from the row's content before
					// the article itself.
					if ((cid.equals("-2") || cid.equals("19") || cid.equals("20") || cid.equals("21"))  && !IsStopCurrDownload) {
						//下载相关图片
						updownImage(content);
					}
					
					String httpUrl = "http://mobi.reader.example/content/artcontent.ashx?"
							+ CommClass.urlparam + "&aid=" + artID + "&w=" + w + "&requestType=offline";

					// The continue still passes through the finally block, so a stopped article is
					// counted unless a stop-all is also set.
					if (IsStopCurrDownload) {
						continue;
					}
					if (IsNeedStopDownload) {
						currTaskDownloadedCount = 0;
						break;
					}
					
					Log.i("mjc", "get artcontent:" + httpUrl);

					try {

						reslutArtData = GetDataString(httpUrl);
						String[] result;
						String newCnt;

						if (!reslutArtData.equals("-1000") && !reslutArtData.equals("-2000")) {
							JSONObject reslutArtJson = NBSJSONObjectInstrumentation.init(reslutArtData);
							if (reslutArtJson != null) {
								String imagePath="";
								String[] arrImagePath = null;
								String[] arrXmlPath = null;
								String[] arrDownState = null;
								
								String bigImagePath = "";
								String noteBookImagePath = "";
								// A response missing aCnt, Cnt or aInf throws, the inner catch
								// prints it, and the loop moves to the next row.
								String cnt = reslutArtJson.getJSONObject("aCnt").getString("Cnt");
								String headImage = reslutArtJson.getJSONObject("aInf").getString("SUH");
								
								if(!reslutArtJson.getJSONObject("aCnt").isNull("imagePath")){
									imagePath = reslutArtJson.getJSONObject("aCnt").getString("imagePath");
									bigImagePath = reslutArtJson.getJSONObject("aCnt").getString("BigImagePath");
									
									Log.i("imagePath","imagePath:===" + imagePath);
								}
								
								if(imagePath != null && !imagePath.equals("")){
									arrImagePath = imagePath.split(",");
									arrXmlPath = imagePath.split(",");
									arrDownState = new String[arrImagePath.length];
								}
								
								// Images are downloaded when the setting is unset, empty or "1".
								if (offlineimage == null
										|| offlineimage.equals("")
										|| offlineimage.equals("1")) {
									imageIsDownLoad = true;
								}

							
								
								if(IsNeedStopDownload)
								{
									return;
								}
								
								
								
					            // The returns between steps are inside the try with the counting
					            // finally, but they only run when stop-all is set, so nothing is
					            // counted for them.
					            String  saveHeadPtah = offlineUtil.OffLineUserHeadImage(headImage,CacheUtility.CACHETYPE_LOCAL);
					            String  keyType = CacheUtility.CACHE_CONTENT;
					            String onlyType = CacheUtility.CACHETYPE_OFFLINE;
					            String  cntPath = comm.getPath(artID, onlyType, keyType);
							
						        

								if(IsNeedStopDownload)
								{
									return;
								}

								
								// The result carries the rewritten content at index 0 and the
								// notebook image path at index 1.
								result = offlineUtil.CacheArictleCnt(CacheUtility.CACHETYPE_OFFLINE, iThreadNum, arrImagePath, arrXmlPath, arrDownState, cnt, 
								cntPath, imageIsDownLoad, artID, "", "");
								newCnt = result[0].toString();
								noteBookImagePath = result[1].toString();


								
								if (newCnt != null && !newCnt.equals("")) {
									try {
										if (cache == null) {
											cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
										}
										if(IsNeedStopDownload)
										{
											return;
										}

										// The article row is inserted before its list row is
										// marked cached, so a stop between the two leaves an
										// inserted article whose list row is not updated.
										cache.InsertCacheAddress(artID, cid, saveHeadPtah, cntPath, reslutArtJson.getString("aInf"), noteBookImagePath, bigImagePath, "", true, false,comm.GetCacheArticleTableName(cid));
										
										if(IsNeedStopDownload)
										{
											return;
										}

										cache.UpdateCacheAddress(cntPath, artID, true,comm.GetTABLENAME(cid));
										
										if(IsNeedStopDownload)
										{
											return;
										}
										// The per-category count is saved after each article, and
										// an open class list screen is refreshed to show it.
										artNumber++;
										//更新LIST表的artNumber字段
										cache.UpdateOfflineClassList(cid,  Integer.toString(artNumber));
							
										OfflineClassList curr = OfflineClassList.getCurrInstance();
										if (curr != null) {
											curr.RefreshListData();
										}

										

									} catch (Exception e) {
										e.printStackTrace();
									}
									// The cache size grows by the content's character count, not
									// its byte size.
									if(!IsNeedStopDownload){
										CacheUtility.AddCacheSize(newCnt.length(), CacheUtility.CACHETYPE_OFFLINE);
									}else{
										return;
									}
									
								}
							}
							
			
						}
						
						
					} catch (Exception e) {
						Log.i("DownLoadArticle","DownLoadArticle");
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}finally{
					// Each row that was not cut short by a stop-all adds one, whether it was
					// downloaded, skipped or failed.
					if(!IsNeedStopDownload){
						currTaskDownloadedCount = currTaskDownloadedCount + 1;
					}
					
				}
	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (curosr != null)
				curosr.close();

		}
	}

	/**
	 * Without IsForce the range only widens: with 10..30, a new pair 40 and 5 gives 5..40, while
	 * 25 and 15 change nothing.
	 */
	public void setMinMaxItemID(int newMaxItemID, int newMinItemID,Boolean IsForce) {
		if (IsForce) {
			this.MinItemID = newMinItemID;
			this.MaxItemID = newMaxItemID;
		} else {
			if (this.MinItemID == -1) {
				this.MinItemID = newMinItemID;
			} else if (newMinItemID < this.MinItemID) {
				this.MinItemID = newMinItemID;
			}

			if (this.MaxItemID == -1) {
				this.MaxItemID = newMaxItemID;
			} else if (newMaxItemID > this.MaxItemID) {
				this.MaxItemID = newMaxItemID;
			}
		}
	}

	
	/**
	 * Reset per category in OffLineDownLoad and incremented by DownLoadArticle from the worker
	 * thread.
	 */
	private int artNumber = 0;
	
	//下载图片收集
	private void updownImage(String content) {
		// A row whose content lacks ImagePath throws here and is only printed, so the article
		// itself is still fetched.
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
			
			String imgURL = jsonObject.getString("ImagePath");
			
			String savePath = comm.getPath(imgURL,2,1);
			
			File f = new File(savePath);
			
			// An existing file means the image is treated as fetched and is not downloaded again.
			// The empty file is created before the download starts and deleted if it stays empty.
			if(!f.exists()){
				f.createNewFile();
				
				try {
					comm.updownFile(imgURL, f,"");
				} finally {
					if (f.length() == 0)
						f.delete();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the current id to the cancelled list so later passes skip it, and raises the
	 * stop-current flag so the running steps end.
	 */
	public void OffLineDownLoadFailed() {
		Log.i("OffLineDownLoadFailed","OffLineDownLoadFailed");
		IsStopCurrDownload = true;
		String olStr_ = sh.ReadItem("offLineDelete");
		if (olStr_ == null) {
			olStr_ = "";
		}
		olStr_ = olStr_ + "," + cid + ",";
		sh.WriteItem("offLineDelete", olStr_);
		
	}
	
	/**
	 * Any exception, including a null network manager, is reported as no connection.
	 */
	public boolean GetConnection2() {
		//返回当前网络状态
		boolean isConn = false;
		try {
			isConn = netman.checkNetworkState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConn;
	}

}
