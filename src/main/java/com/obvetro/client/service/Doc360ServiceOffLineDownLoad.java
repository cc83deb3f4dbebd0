/*
 * Downloads article lists and article bodies for offline reading, on one background thread, for
 * the class ids kept as a comma-separated string in settings. StartDownload loads settings and
 * resets the counters and flags, then OffLineDownLoad starts a thread that walks the ids. For each
 * id it calls StartSingleClassDownload, which runs RefreshDataOffLine, then siteParseJsonOffLine,
 * then DownLoadArticle. The stop flags, the static progress counters and several settings keys are
 * shared between that thread and callers on other threads. Passes over the ids repeat until one
 * pass downloads nothing.
 */
package com.obvetro.client.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.obvetro.client.activity.Main;
import com.obvetro.client.activity.OfflineClassList;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.CirOffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SvrOffLineDownLoad;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Doc360ServiceOffLineDownLoad extends Service {

	/**
	 * On first construction IsInited is set before the nested constructor call, so that inner call
	 * sees it true and does not construct again; serviceObj holds that inner instance until
	 * onCreate replaces it with the running service.
	 */
	public Doc360ServiceOffLineDownLoad() {
		try {
			if (serviceObj == null && !IsInited) {
				IsInited = true;
				serviceObj = new Doc360ServiceOffLineDownLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; callers reach the running instance through GetService instead.
		return null;
	}

	String artID;
	String cid;

	String arttype = "";

	/**
	 * Ids split from offLineStr on commas; entries can be empty, e.g. ",5,7," gives "", "5", "7",
	 * and the loop skips the empty ones.
	 */
	private String[] offLineStrArr = null;

	private JSONObject jsonObj;
	private JSONArray jsonArray;

	public String itemdataName;
	public String itemdataID;

	/**
	 * Ids of the oldest and newest list items fetched so far, with -1 meaning unset;
	 * StartSingleClassDownload resets MaxItemID to -1 for each class.
	 */
	private int MinItemID = -1;
	private int MaxItemID = -1;

	private static Doc360ServiceOffLineDownLoad serviceObj;
	private static boolean IsInited = false;

	private int iThreadNum = 1;

	String reslutArtData;
	private Activity activ;
	SettingHelper sh;
	CommClass comm;

	private static SvrOffLineDownLoad olDownLoad;

	private int artNumber = 0;

	CirOffLineUtility offlineUtil;
	/**
	 * Progress for the current class, static so the static getters can report it; the total is
	 * reset from offLineNumber whenever a download starts.
	 */
	private static int currTaskDownloadedCount = 0;
	private static int currTaskAllCount = 20;
	/**
	 * Written by callers on other threads and polled by the download thread: IsNeedStopDownload
	 * ends the whole run, while IsStopCurrDownload skips only the current class.
	 */
	volatile boolean IsNeedStopDownload = false;
	volatile boolean IsStopCurrDownload = false;

	static String offLineStr = "";
	SQLiteCacheStatic cache;
	int w;
	String offlineimage;
	static String offLineNumber = "";

	@Override
	public void onCreate() {
		serviceObj = this;
		super.onCreate();
	}

	/**
	 * Returns null until an instance has been constructed or the service created.
	 */
	public static Doc360ServiceOffLineDownLoad GetService() {
		Doc360ServiceOffLineDownLoad reval = null;
		try {
			if (serviceObj != null)
				reval = serviceObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reval;
	}

	public static String GetDownloadTaskStr() {
		return offLineStr;
	}

	/**
	 * Both counters come back as float, so dividing one getter by the other gives a fraction, e.g.
	 * 5 / 20 = 0.25.
	 */
	public static float GetCurrTaskDownloadedCount() {
		return currTaskDownloadedCount;
	}

	public static float GetCurrTaskAllCount() {
		return currTaskAllCount;
	}

	/**
	 * Falls back to 20 when offLineNumber is not an integer, including the initial "" before
	 * StartDownload has run.
	 */
	public static int GetOffLineNumber() {
		// 获取用户设定的离线下载数量
		int reval = 20;
		try {
			reval = Integer.parseInt(offLineNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reval;
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	@Override
	public void onDestroy() {
		try {
			// The settings helper is only looked up here if StartDownload has already set activ.
			if (sh == null && activ != null) {
				sh = SettingHelper.getInstance();
			}
			if (sh != null) {
				sh.WriteItem("isOffLineDownLoading", "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Clears the deleted, downloading and finished markers so a previous run's lists do not cause
	 * skips; w_ is sent as the w parameter of each article request.
	 */
	public void StartDownload(Activity activty_, int w_) {
		try {
			activ = activty_;
			sh = SettingHelper.getInstance();
			comm = new CommClass();
			offlineUtil = new CirOffLineUtility(activ);
			comm.SetHashMapClassData();
			sh.WriteItem("offLineDelete", "");
			sh.WriteItem("offlineDowningCid", "");
			sh.WriteItem("offlinefinishedCid", "");
			offLineStr = sh.ReadItem("offLineStr");
			offlineimage = sh.ReadItem("offlineimage");
			offLineNumber = sh.ReadItem("offLineNumber");
			if (offLineNumber == null || offLineNumber.equals("")) {
				offLineNumber = "20";
				sh.WriteItem("offLineNumber", offLineNumber);
			}

			currTaskDownloadedCount = 0;
			// A non-numeric stored count makes parseInt throw, which the catch below swallows, so
			// no thread is started.
			currTaskAllCount = Integer.parseInt(offLineNumber);

			IsNeedStopDownload = false;
			IsStopCurrDownload = false;

			w = w_;
			// With an empty id list nothing is downloaded and isOffLineDownLoading stays unset.
			if (offLineStr != null && !offLineStr.equals("")) {
				sh.WriteItem("isOffLineDownLoading", "true");
				// The static downloader is created once and reused by later calls.
				if (olDownLoad == null)
					olDownLoad = SvrOffLineDownLoad.getInstance(this, activty_);
				olDownLoad.checkUpdateInfo();
				OffLineDownLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only sets flags; a request already in flight finishes before the download thread checks
	 * IsNeedStopDownload at its next step.
	 */
	public void StopAllDownload() {
		try {
			currTaskDownloadedCount = 0;
			if (offLineNumber == null || offLineNumber.equals(""))
				offLineNumber = "20";

			currTaskAllCount = Integer.parseInt(offLineNumber);

			if (sh == null) {
				sh = SettingHelper.getInstance();
			}

			if (comm == null)
				comm = new CommClass();
			IsNeedStopDownload = true;
			sh.WriteItem("isOffLineDownLoading", "false");
			// When the current class returns, the thread reads this marker back and appends
			// ",all," to the finished list.
			sh.WriteItem("offlineDowningCid", "all");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void StopCurrDownload() {
		// The loop clears this flag again before moving on to the next class.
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

	Thread trDownload;

	private void OffLineDownLoad() {

		// State 1 marks a running download; the finally block sets it to 2.
		sh.WriteItem("OfflineDownLoadState", "1");
		trDownload = new Thread(new Runnable() {

			public void run() {
				try {
					boolean offlineIsOver=true;
					// offlineIsOver only turns false when a class actually starts downloading, so
					// another pass runs; e.g. ids "3,5" with 3 finished and 5 deleted ends after
					// one pass.
					do{
						offlineIsOver=true;
					offLineStr = sh.ReadItem("offLineStr");
					offLineStrArr = offLineStr.split(",");

					if (offLineStrArr != null && offLineStrArr.length > 0) {
					for (int i = 0; i < offLineStrArr.length; i++) {

						// The id list is re-read before each class; if it changed, counters and
						// flags are reset and the pass breaks, and a new pass uses the new list
						// only if a class was already downloaded in this pass.
						String offLineStrTemp = sh.ReadItem("offLineStr");
						if (offLineStrTemp != null
								&& !offLineStrTemp.equals(offLineStr)) {
							IsNeedStopDownload = false;
							IsStopCurrDownload = false;

							offlineimage = sh.ReadItem("offlineimage");
							offLineNumber = sh.ReadItem("offLineNumber");
							if (offLineNumber == null
									|| offLineNumber.equals("")) {
								offLineNumber = "20";
								sh.WriteItem("offLineNumber", offLineNumber);
							}

							currTaskDownloadedCount = 0;
							currTaskAllCount = Integer.parseInt(offLineNumber);

							IsNeedStopDownload = false;
							IsStopCurrDownload = false;
							break;
						}
						if (offLineStrArr[i] == null
								|| offLineStrArr[i].toString().trim()
										.equals("")) {
							continue;
						}

						cid = offLineStrArr[i];

						if (IsNeedStopDownload)
							break;
						if (IsStopCurrDownload) {
							IsStopCurrDownload = false;
							continue;
						}
						String offlinefinishedCid = sh
								.ReadItem("offlinefinishedCid");
						String offLineDelete = sh.ReadItem("offLineDelete");

						if (offlinefinishedCid == null)
							offlinefinishedCid = "";
						if (offLineDelete == null)
							offLineDelete = "";

						// Ids are matched wrapped in commas so that, e.g., "1" does not match
						// inside ",12,".
						if (offLineDelete.indexOf("," + cid + ",") != -1
								|| offlinefinishedCid.indexOf("," + cid + ",") != -1) {
							IsStopCurrDownload = false;
							continue;
						}
						offlineIsOver=false;
						currTaskDownloadedCount = 0;
						artNumber = 0;
						if (cache == null)
							cache = SQLiteCacheStatic.GetSQLiteHelper();
						// The row is inserted with a count of 0, then the stored count is read
						// back so artNumber continues from what the cache already holds.
						cache.InsertOfflineClassList(cid,
								comm.getCN(cid),
								Integer.toString(artNumber));

						artNumber = cache.GetOfflineClassListArtNum(cid);

						// Marks the class in progress; after it returns, whatever this key then
						// holds is appended to the finished list, so the class is skipped in later
						// passes.
						sh.WriteItem("offlineDowningCid", "," + cid + ",");
						StartSingleClassDownload();

						String cidTemp = sh.ReadItem("offlineDowningCid");
						if (cidTemp != null && !cidTemp.equals("")) {
							offlinefinishedCid += "," + cidTemp + ",";
							sh.WriteItem("offlinefinishedCid", offlinefinishedCid);
						}
						
						cache.CheckOfflineClassList(cid);
						IsStopCurrDownload = false;

					}
					}
					}while(!offlineIsOver);
					// Reached after a pass with nothing left to do: the notification is closed, a
					// completion message goes to Main if it is showing, and the end time is
					// stored.
					sh.WriteItem("offlineDowningCid", "all");
					if (cache == null)
						cache = SQLiteCacheStatic.GetSQLiteHelper();
					cache.CheckOfflineClassList(null);
					olDownLoad.closeOffLineNotification();
					
					Main currMain = Main.getCurrInstance();
					if(currMain != null)
						currMain.handlerShowTishi
								.obtainMessage(1, "离线完成，你可以在无网络环境下阅读离线文章").sendToTarget();
					sh.WriteItem("OfflineEndTime", CommClass.sdf.format(new Date())
							.toString());

				} catch (Exception e) {
					// Any failure stops the whole run and writes the full id list into
					// offLineDelete, so a later read of that key skips every class.
					e.printStackTrace();
					IsNeedStopDownload = true;
					sh.WriteItem("offlineDowningCid", "all");
					sh.WriteItem("offLineDelete", offLineStr);
				} finally {
					sh.WriteItem("isOffLineDownLoading", "false");
					sh.WriteItem("OfflineDownLoadState", "2");
				}
			}
		}, "OffLineThread_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
		trDownload.start();

	}

	/**
	 * Ids -1, -2 and -4 use ops gl1, gl2 and gl4 with their own array names, and every other id
	 * uses gl3 with RCItem; id is always -1 because MaxItemID was just reset, and dn asks for
	 * offLineNumber items.
	 */
	private void StartSingleClassDownload() {
		try {
			MaxItemID = -1; 

			String keyURL = "";

			if (cid.equals("-1")) {
				itemdataName = "RSListItem";
				itemdataID = "ID";
				keyURL = "/Ajax/readroom.ashx?" + CommClass.urlparam
						+ "&op=gl1&cid=" + cid + "&id=" + MaxItemID + "&dn="
						+ offLineNumber + "&ot=0";

			} else if (cid.equals("-2")) {
				itemdataName = "NAItem";
				itemdataID = "ID";
				keyURL = "/Ajax/readroom.ashx?" + CommClass.urlparam
						+ "&op=gl2&cid=" + cid + "&id=" + MaxItemID + "&dn="
						+ offLineNumber + "&ot=0";

			} else if (cid.equals("-4")) {
				itemdataName = "NAItem";
				itemdataID = "ID";
				keyURL = "/Ajax/readroom.ashx?" + CommClass.urlparam
						+ "&op=gl4&cid=" + cid + "&id=" + MaxItemID + "&dn="
						+ offLineNumber + "&ot=0";

			} else {
				itemdataName = "RCItem";
				itemdataID = "ID";
				keyURL = "/Ajax/readroom.ashx?" + CommClass.urlparam
						+ "&op=gl3&cid=" + cid + "&id=" + MaxItemID + "&dn="
						+ offLineNumber + "&ot=0";

			}

			RefreshDataOffLine(keyURL, cid);
		} catch (Exception e) {
			e.printStackTrace();
			IsNeedStopDownload = true;
			sh.WriteItem("offlineDowningCid", "all");
			sh.WriteItem("offLineDelete", offLineStr);
		}

	}

	public void RefreshDataOffLine(String offURL, String cid) {
		try {
			String data = "";
			if (IsNeedStopDownload)
				return;
			// A lost connection stops the whole run, not just this class.
			if (!NetworkManager.isConnection() || IsNeedStopDownload
					|| IsStopCurrDownload) {
				IsNeedStopDownload = true;
				sh.WriteItem("offlineDowningCid", "all");
				sh.WriteItem("offLineDelete", offLineStr);
				return;
			}

			if (!IsNeedStopDownload && !IsStopCurrDownload) {
				
					// 获取最新
					data = RequestServerUtil.GetDataString(offURL,false);
				
			}

			if (!IsNeedStopDownload && !IsStopCurrDownload) {

				// Parsing sets MaxItemID, which the next step passes to DownLoadArticle as the
				// starting id.
				siteParseJsonOffLine(data, cid, true);
			}
			if (!IsNeedStopDownload && !IsStopCurrDownload)
				DownLoadArticle(MaxItemID, cid);
		} catch (Exception ex) {
			Log.i("RefreshDataOffLine", "RefreshDataOffLine");
			ex.printStackTrace();
			IsNeedStopDownload = true;
			sh.WriteItem("offlineDowningCid", "all");
			sh.WriteItem("offLineDelete", offLineStr);

		}
	}

	private void siteParseJsonOffLine(String jsonData, String cid,
			boolean isdown) {
		try {

			// The first array element gives maxid and the last gives minid; an empty array makes
			// getJSONObject(0) throw, the catch swallows it, and nothing is saved.
			if (jsonData != "-2000" && jsonData != null && !jsonData.equals("")) {

				// 数据列表
				jsonObj = NBSJSONObjectInstrumentation.init(jsonData);

				jsonArray = jsonObj.getJSONArray(itemdataName);

				// jsonArray为数组，itemdataName为数组的名称，itemdataID为数组中每个对象的某个属性的key名称，因为每个数组使用的都是ID，所以直接取出ID的值
				int maxid = jsonArray.getJSONObject(0).getInt(itemdataID);
				int minid = jsonArray.getJSONObject(jsonArray.length() - 1)
						.getInt(itemdataID);
				int endIndex = 0;
				if (minid == MaxItemID) // 如果最后一篇是已记录的最新一篇，则去掉最后一篇
					endIndex = jsonArray.length() - 1;
				else
					endIndex = jsonArray.length();
				// endIndex is only tested for zero: a one-element array whose id equals MaxItemID
				// gives 0, so neither the ids nor the list are stored.
				if (endIndex > 0) {

					// 存入最新和最旧文章
					setMinMaxItemID(maxid, minid, false);
					if (cache != null)
						cache.SaveReadroomList(jsonData, cid, isdown,
								LocalStorageUtil.GetTABLENAME(cid));

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 缓存一页的文章
	 */
	public void DownLoadArticle(int maxID, String cid) {
		MLog.i("mjc", "get artcontent:" + maxID);
		Cursor curosr = null;
		try {
			if (!IsNeedStopDownload || !IsStopCurrDownload) {
				curosr = cache.GetReadroomListOffLine(
						Integer.toString(maxID), offLineNumber, cid,
						LocalStorageUtil.GetTABLENAME(cid));
			}
			if (curosr == null || curosr.getCount() <= 0) {
				if (curosr != null)
					curosr.close();
				return;
			}
			currTaskDownloadedCount = 0;
			currTaskAllCount = Integer.parseInt(offLineNumber);
			// 每处理完或跳过一篇，已下载计数加一
			for (; curosr.moveToNext(); currTaskDownloadedCount++) {
				if (IsNeedStopDownload || IsStopCurrDownload) {
					currTaskDownloadedCount = 0;
					return;
				}

				// If the stored id list no longer contains ",cid," the class was removed, so
				// downloading it stops; an empty list does not stop it.
				String offLineStrTemp = sh.ReadItem("offLineStr");
				if (offLineStrTemp != null && !offLineStrTemp.equals("")) {
					if (offLineStrTemp.indexOf("," + cid + ",") == -1) {
						currTaskDownloadedCount = 0;
						return;
					}
				}

				String content = curosr.getString(3);
				artID = curosr.getString(6);
				String offlineStatus = curosr.getString(7);
				if (offlineStatus != null && offlineStatus.equals("1")) {
					continue;
				}
				if (IsNeedStopDownload) {
					currTaskDownloadedCount = 0;
					return;
				}

				// 缓存离线列表图片
				if (!IsStopCurrDownload) {
					// List images are fetched only for classes -2, 19, 20 and 21.
					if (cid.equals("-2") || cid.equals("19")
							|| cid.equals("20") || cid.equals("21")) {
						updownImage(content);
					}
				}

				String httpUrl = "http://api.reading-service.example/content/artcontent.ashx?"
						+ CommClass.urlparam
						+ "&aid="
						+ artID
						+ "&w="
						+ w
						+ "&requestType=offline";

				if (IsStopCurrDownload)
					continue;
				if (IsNeedStopDownload) {
					currTaskDownloadedCount = 0;
					return;
				}
				MLog.i("mjc","get artcontent:"+httpUrl);

				reslutArtData = RequestServerUtil
						.GetDataStringForDownloadArticle(httpUrl, false);
				// A "-2000" response skips this article; the counter still advances.
				if (reslutArtData.equals("-2000")) {
					continue;
				}
				try {
					JSONObject reslutArtJson = NBSJSONObjectInstrumentation.init(reslutArtData);
					if (reslutArtJson == null) {
						continue;
					}
					String bigImagePath = "";
					String[] imgArr = null;
					String[] imgShortArr = null;
					String[] isDownLoadImageArr = null;
					String imagePath = "";

					String cnt = reslutArtJson.getJSONObject("aCnt").getString("Cnt");
					String headImage = reslutArtJson.getJSONObject("aInf").getString(
							"SUH");
					// 缓存png图片
					if (!reslutArtJson.getJSONObject("aCnt").isNull(
							"imagePath")) {
						imagePath = reslutArtJson.getJSONObject("aCnt")
								.getString("imagePath");

						bigImagePath = reslutArtJson.getJSONObject("aCnt")
								.getString("BigImagePath");
						Log.i("imagePath", "imagePath:===" + imagePath);
					}

					// Both arrays hold the same split paths and the status array gets matching
					// empty slots; all three stay null when there is no imagePath.
					if (imagePath != null && !imagePath.equals("")) {
						imgArr = imagePath.split(",");
						imgShortArr = imagePath.split(",");
						isDownLoadImageArr = new String[imgArr.length];
					}

					boolean imageIsDownLoad = false;
					// Images are downloaded unless offlineimage holds a value other than "" or
					// "1".
					if (offlineimage == null || offlineimage.equals("")
							|| offlineimage.equals("1")) {
						imageIsDownLoad = true;
					}

					if (IsNeedStopDownload)
						return;
					String saveHeadPtah = offlineUtil.OffLineUserHeadImage(
							headImage,
							CacheUtility.CACHETYPE_LOCAL);
					String cntPath = LocalStorageUtil.getPath(artID,
							CacheUtility.CACHETYPE_OFFLINE, CacheUtility.CACHE_CONTENT,
							"");
					if (IsNeedStopDownload)
						return;
					String[] result = offlineUtil.CacheArictleCnt(
							CacheUtility.CACHETYPE_OFFLINE,
							iThreadNum, imgArr, imgShortArr, isDownLoadImageArr, cnt, cntPath,
							imageIsDownLoad, artID, "", "");
					// result[0] is the rewritten content and result[1] the replacement image
					// paths; empty content skips the article, so artNumber is not raised.
					String newCnt = result[0].toString();
					String replaceImagepath = result[1].toString();

					if (newCnt == null || newCnt.equals("")) {
						continue;
					}

					try {

						if (cache == null)
							cache = SQLiteCacheStatic.GetSQLiteHelper();

						if (IsNeedStopDownload)
							return;
						// Saves the article address, marks the list row as cached, raises and
						// stores the per-class count, then refreshes the OfflineClassList screen
						// if it is showing.
						cache.InsertCacheAddress(artID, cid,
								saveHeadPtah, cntPath,
								reslutArtJson.getString("aInf"), replaceImagepath,
								bigImagePath, "", true,
								false,
								LocalStorageUtil.GetCacheArticleTableName(cid));
						if (IsNeedStopDownload)
							return;
						cache.UpdateCacheAddress(cntPath,
								artID, true,
								LocalStorageUtil.GetTABLENAME(cid));
						if (IsNeedStopDownload)
							return;
						artNumber++;
						cache.UpdateOfflineClassList(cid,
								Integer.toString(artNumber));
						
						OfflineClassList currInstance = OfflineClassList.getCurrInstance();
						if(currInstance!=null){
							currInstance.RefreshListData();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (!IsNeedStopDownload) {
						// The stored cache size grows by the content's character count.
						CacheUtility.AddCacheSize(newCnt.length(), CacheUtility.CACHETYPE_OFFLINE);
					} else {

						return;
					}
				} catch (Exception ex) {
					Log.i("DownLoadArticle", "DownLoadArticle");
					ex.printStackTrace();
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(curosr != null)
				curosr.close();
		}

	}

	/**
	 * Forced calls overwrite both ids; otherwise -1 counts as unset and the range only widens,
	 * e.g. Min 10 and Max 50 with (60, 5) become 5 and 60, while (40, 20) changes nothing.
	 */
	public void setMinMaxItemID(int newMaxItemID, int newMinItemID,
			Boolean IsForce) {
		if (IsForce) {
			MinItemID = newMinItemID;
			MaxItemID = newMaxItemID;
		} else {
			if (MinItemID == -1) {
				MinItemID = newMinItemID;
			} else if (newMinItemID < MinItemID) {
				MinItemID = newMinItemID;
			}

			if (MaxItemID == -1) {
				MaxItemID = newMaxItemID;
			} else if (newMaxItemID > MaxItemID) {
				MaxItemID = newMaxItemID;
			}
		}
	}

	/**
	 * Takes ImagePath from a list item's JSON and saves it once; an existing file is left alone,
	 * and a zero-length result is deleted so a later run fetches it again.
	 */
	private void updownImage(String content) {

		try {
			JSONObject jobj = NBSJSONObjectInstrumentation.init(content);
			String imgURL = jobj.getString("ImagePath");
			String savePath = LocalStorageUtil.getPath(imgURL,
					2, 1, "");
			File f = new File(savePath);
			if (!f.exists()) {
				f.createNewFile();
				try {
					RequestServerUtil.downloadFile(imgURL, f, "");
				} finally {
					if (f.length() == 0)
						f.delete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Skips the rest of the current class and adds it to offLineDelete, so later passes skip it
	 * too.
	 */
	public void OffLineDownLoadFailed() {
		Log.i("OffLineDownLoadFailed", "OffLineDownLoadFailed");
		IsStopCurrDownload = true;
		String olStr_ = sh.ReadItem("offLineDelete");
		if (olStr_ == null)
			olStr_ = "";
		olStr_ += "," + cid + ",";
		sh.WriteItem("offLineDelete", olStr_);
	}

}
