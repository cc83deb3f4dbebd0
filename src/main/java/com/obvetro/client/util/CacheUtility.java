/*
 * Keeps running byte totals for the article caches in the settings store under the keys
 * localCacheSize, offlineCacheSize and myDownCacheSize_<userid>. Each total is updated by reading
 * the stored string, adjusting it and writing it back. Folder sizes are measured on both the
 * external and internal roots that LocalStorageUtil.useNewDir selects. Article deletion moves each
 * folder into a delete area, subtracts what it held from the total and clears related database
 * rows and flags. Free-space checks through StatFs, with a warning dialog, and bulk reset of read
 * and offline flags sit beside this bookkeeping.
 */
package com.obvetro.client.util;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CacheUtility{


	public static final int CACHE_CONTENT = 0;
	public static final int CACHE_IMAGE = 1;
	public static final int CACHE_XML = 2;
	public static final int CACHE_SOUND = 3;
	/**
	 * Minimum free space, in bytes, that the no-argument hasEnoughMemory needs: 50*1024*1024 =
	 * 52,428,800.
	 */
	public static long ResidualSize=50*1024*1024;
	/**
	 * 缓存类型 1.本地缓存 2.离线缓存 3.编辑状态仓库
	 */
	public static int CACHETYPE_LOCAL=1;
	public static int CACHETYPE_OFFLINE=2;
	public static int CACHETYPE_EDITARTICLE=3;
	public static int CACHETYPE_SPLASH=4;
	public static int CACHETYPE_MYDOWN=5;
	public static int CACHETYPE_LOCAL_NEW=6;
	public static final int CACHETYPE_UN_UPLOADSOUND = 7;
	public static final int CACHETYPE_UN_ESSAY_IMAGE = 8;
	/**
	 * Scratch copies of the stored totals. Each method that uses them overwrites them before
	 * reading, so they carry no meaning from one call to the next.
	 */
	private static String strLocalCacheSize="";
	private static String strOfflineCacheSize="";
	private static String strMyDownCacheSize="";
	private static float offlineCacheSize;
	private static float localCacheSize;
	private static float myDownCacheSize;
	private static long offlineLimit=500*1024*1024;//硬盘500M换算成字节数
	private static long localLimit=500*1024*1024;//硬盘500M换算成字节数

	//更新目录占用总空间（写入配置文件）
	public static void modifyCacheSize(float size){
		// Any parse or settings failure is printed, and no total is written in that case.
		try{
			strLocalCacheSize=SettingHelper.getInstance().ReadItem("localCacheSize");
			if(strLocalCacheSize==null)
			{
				localCacheSize=(float) 0;
			}
			else
			{
				localCacheSize=Float.parseFloat(strLocalCacheSize);
			}
			// The size may be negative. For example, a stored "300.0" with size -500 gives -200,
			// which is clamped to 0 before writing.
			localCacheSize=localCacheSize+size;
			if(localCacheSize<0){
				localCacheSize=0;
			}
			SettingHelper.getInstance().WriteItem("localCacheSize",Float.toString(localCacheSize));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void ResetCountCacheSize(){
		try{
			// With the constants at their declared values, this loop covers types 1 and 2 (local
			// and offline). Each type is measured on its own pool thread, so this method returns
			// before any total is rewritten.
			for(int i=1;i<3;i++){
				final int type=i;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						// The stored total is replaced, not adjusted: it becomes the sum of the
						// measured folders for content kinds 0 and 1.
						float size=ResetCacheSize(type, 0)+ResetCacheSize(type, 1);
						if(type==CACHETYPE_LOCAL){
							SettingHelper.getInstance().WriteItem("localCacheSize",Float.toString(size));
						}
						else if(type==CACHETYPE_OFFLINE){
							SettingHelper.getInstance().WriteItem("offlineCacheSize",Float.toString(size));
						}
						else if(type==CACHETYPE_MYDOWN){
							// A missing user id falls back to "0", the same key suffix that
							// AddCacheSize and DeleteMyDownCacheByArtID use.
							String userid=SettingHelper.getInstance().ReadItem("userid");
							if(userid==null){userid="0";}
							SettingHelper.getInstance().WriteItem("myDownCacheSize_"+userid,Float.toString(size));
						}
					}
				});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String FormetFileSize(float fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString = "0.00KB";
		// Any value under 1024 bytes, including zero and negatives, is shown as "0.00KB".
		if (fileS < 1024)
			return fileSizeString;
		else{
			try {
				// The thresholds are 1024², 1024³ and 1024⁴ bytes in turn. For example, 1536 gives
				// "1.50KB" and 5242880 gives "5.00MB".
				if (fileS < 1048576)
					fileSizeString = df.format((double) fileS / 1024) + "KB";
				else if (fileS < 1073741824)
					fileSizeString = df.format((double) fileS / 1048576) + "MB";
				else
					fileSizeString = df.format((double) fileS / 1073741824) + "G";
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileSizeString;
	}
	
	public static float ResetCacheSize(int cacheType, int cntType){
		float size=0;
		try {
			
			String strRootPath = "";
			String[] strRootPaths ={"",""};
			// This is the relative folder for the type and content kind. The empty article id asks
			// for the whole category.
			String strPath = LocalStorageUtil.getFolderName(cacheType, cntType, "");
			// Two roots are measured. With the new layout these are the app's external files dir
			// and internal files dir. Otherwise they are the external storage root and the
			// internal cache dir. The external root stays "" when storage is not mounted and is
			// then skipped.
			if(LocalStorageUtil.useNewDir) {
				//仓库
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = MyApplication.getMyApplication().getExternalFilesDir("") + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getFilesDir().getAbsolutePath() + File.separator
						+ strPath;
			}else {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = Environment.getExternalStorageDirectory() + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getCacheDir().getAbsolutePath() + File.separator
						+ strPath;
			}
			// Missing folders add nothing, so the result is 0 when neither root exists.
			for(int i=0;i<2;i++)
			{
				strRootPath =strRootPaths[i];
				if(strRootPath!=null && !strRootPath.equals(""))
				{
					File folder=new File(strRootPath);
					if (folder.exists()){
						long size2=getFileSize(folder);
						size+=size2;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	public static long getFileSize(File f) {
		long size = 0;
		try{
			// listFiles returns null for a non-directory or on an I/O error, so either case counts
			// as 0.
			File flist[] = f.listFiles();
			if(flist!=null && flist.length>0){
				for (int i = 0; i < flist.length; i++) {
					if(flist[i]!=null && flist[i].exists()){
						if (flist[i].isDirectory()) {
							// Subfolders are summed recursively. Only regular file lengths add
							// bytes.
							size = size + getFileSize(flist[i]);
						} else {
							size = size + flist[i].length();

						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static boolean OverrunLimit(int cacheType)
	{
		return false;
	}


	/**
	 * The check uses external storage when it is mounted and /data otherwise, and compares against
	 * ResidualSize.
	 */
	public static boolean hasEnoughMemory(){
        boolean hasEnoughMemory = false;
        double availableMemory;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            availableMemory = getSDAvailableSize(); // SD卡可用空间，单位为字节
        } else {
            availableMemory = getSystemAvailableSize(); // 系统可用空间，单位为字节
        }
        // The comparison is strict: exactly ResidualSize bytes free returns false.
        if(availableMemory>ResidualSize){
            hasEnoughMemory = true;
        }
        return hasEnoughMemory;
    }

    /**
     * This is the same check with a caller-given threshold in bytes.
     */
    public static boolean hasEnoughMemory(double comparator){
        boolean hasEnoughMemory = false;
        double availableMemory;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            availableMemory = getSDAvailableSize(); // SD卡可用空间，单位为字节
        } else {
            availableMemory = getSystemAvailableSize(); // 系统可用空间，单位为字节
        }
        if(availableMemory>comparator){
            hasEnoughMemory = true;
        }
        return hasEnoughMemory;
    }

    /**
     * 获取可用空间（字节）
     * @param path
     * @return long
     */
    private static long getAvailableSize(String path) {
    	// Free bytes are available blocks times block size. For example, 1000 free blocks of 4096
    	// bytes give 4,096,000. restat re-reads the filesystem so the figure is current.
    	StatFs stat = new StatFs(path);
        //刷新文件系统状态
        stat.restat(path);
        //获取Block大小
        long blockSize = stat.getBlockSize();
        //可用Block数量
        long availableBlocks = stat.getAvailableBlocks();
        //可用空间等于Block大小乘以可用Block数量
        return availableBlocks * blockSize;
    }

    /**
     * 获取总空间（字节）
     * @param path
     * @return long
     */
    private static long getTotalSize(String path) {
        // Total bytes are computed the same way, from the block count instead of the free blocks.
        StatFs stat = new StatFs(path);
        //刷新文件系统状态
        stat.restat(path);
        //获取Block大小
        long blockSize = stat.getBlockSize();
        //Block总数量
        long totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    /**
     * 获取SDCard可用空间，单位为字节
     * @return long
     */
    public static long getSDAvailableSize() {
        // This returns 0 when external storage is not mounted. The path measured is the app's
        // external files dir, not the card root.
        long availableSize = 0;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            availableSize = getAvailableSize(MyApplication.getMyApplication().getExternalFilesDir("").toString());
        }
        return availableSize;
    }

    /**
     * 获取系统存储设备可用空间，单位为字节
     * @return long
     */
    public static long getSystemAvailableSize() {
        // The data partition stands for internal storage in hasEnoughMemory.
        return getAvailableSize("/data");
    }

    /**
     * 获取系统存储设备总空间，单位为字节
     * @return long
     */
    public static long getSysTotalSize() {
        return getTotalSize("/data");
    }

	//自定义弹框 默认无
	public static void AlertDialogResidual(ActivityBase activityBase){
		// This overload shows the dialog with no follow-up action.
		AlertDialogResidual(activityBase,null);
	}

    public static void AlertDialogResidual(ActivityBase activityBase, Runnable doNext){
        //"你的手机存储空间不足，请清理手机空间后重试"
        final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, SettingHelper.getInstance().ReadItem("IsNightMode"));
        // The dialog is themed from the stored IsNightMode setting and shows only a confirm label
        // with the low-space message as its title.
        choiceDialog.setRightText("确定");

		choiceDialog.setTitle("你的手机存储空间不足，请清理手机空间后重试");
        // doNext runs only when the dialog is cancelled. The centre click below leads here through
        // cancel().
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(doNext!=null){doNext.run();}
            }
        });
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
			@Override
			public boolean onLeftClick(String content) {
				return false;
			}

			@Override
			public boolean onRightClick(String content) {
				return false;
			}

			@Override
			public boolean onCentreClick() {
				// Cancelling here routes the click through the cancel listener above, so doNext
				// runs.
				choiceDialog.cancel();
				return true;
			}
		});
        // This unregisters the dialog from the activity once it closes, balancing the pushDialog
        // below.
        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
				activityBase.removeDialog(choiceDialog);
            }
        });
		// The dialog is registered with the activity before it is shown, so the activity tracks it
		// while it is open.
		activityBase.pushDialog(choiceDialog);
		choiceDialog.show();
    }
	//删除离线缓存目录
	public static void DeleteMyDownCacheByArtID(String artID){
		try{
			// A missing user id maps to "0" so that the per-user size key always has a suffix.
			String userid=SettingHelper.getInstance().ReadItem("userid");
			if(userid==null){userid="0";}

			SQLiteCacheStatic sqlcs=SQLiteCacheStatic.GetSQLiteHelper();
			MySingleDownLoadController msc=new MySingleDownLoadController();
			// The helper is pointed at this user before the download record is deleted.
			sqlcs.SetUserID(userid);
			msc.delete(artID);

			// The stored per-user total is read before the folder is moved, because the moved
			// bytes are subtracted from it afterwards.
			strMyDownCacheSize=SettingHelper.getInstance().ReadItem("myDownCacheSize_"+userid);
			MLog.d("cgcatch","userid:"+userid+" strMyDownCacheSize1:"+strMyDownCacheSize);
			if(strMyDownCacheSize==null)
			{
				myDownCacheSize=(float) 0;
			}
			else
			{
				myDownCacheSize=Float.parseFloat(strMyDownCacheSize);
			}
			MLog.d("cgcatch","userid:"+userid+" strMyDownCacheSize2:"+strMyDownCacheSize);
			float size=0;
			String strRootPath = "";
			String[] strRootPaths ={"",""};
			// This is called before any rename, so that the delete area is checked first.
			LocalStorageUtil.CheckExistDeleteFolder();
			String strPath = LocalStorageUtil.getFolderName(CACHETYPE_MYDOWN, 0, artID);
			if(LocalStorageUtil.useNewDir) {
				//仓库
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = MyApplication.getMyApplication().getExternalFilesDir("") + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getFilesDir().getAbsolutePath() + File.separator
						+ strPath;
			}else {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = Environment.getExternalStorageDirectory() + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getCacheDir().getAbsolutePath() + File.separator
						+ strPath;
			}
			for(int i=0;i<2;i++)
			{
				strRootPath = strRootPaths[i];
				if(strRootPath!=null && !strRootPath.equals("")) {
					File folder = new File(strRootPath);
					// Only the folder's direct children are summed here, unlike the recursive
					// getFileSize. A subfolder adds its own entry length, not its contents.
					if (folder.exists() && folder.isDirectory() && folder.listFiles() != null) {
						for (int k = 0; k < folder.listFiles().length; k++) {
							size += folder.listFiles()[k].length();
						}
						// The app folder segment of the path is swapped for the delete folder
						// name, so the article folder is moved rather than removed file by file.
						String newPath = strRootPath.replace("360docClient", LocalStorageUtil.GetDeleteFolderName());
						// The current time in milliseconds is appended, so folders moved at
						// different moments get different names.
						newPath = newPath + "_" + new Date().getTime();
						MLog.i("newPath", newPath);
						File tempFile = new File(newPath);
						if(!tempFile.exists()){
							tempFile.mkdirs();
						}
						// The rename's result is not checked. The size is subtracted below whether
						// or not the move took effect.
						folder.renameTo(tempFile);
					}
				}
			}

			MLog.d("cgcatch","userid:"+userid+" strMyDownCacheSize:"+strMyDownCacheSize+" size:"+size);
			// For example, a stored 1000 bytes minus 1500 measured gives -500, which becomes 0.
			float newSize=myDownCacheSize-size;

			if(newSize<0){
				newSize=0;
			}
			MLog.d("cgdelete","清除本地缓存数据（size："+newSize+"）："+artID);
			SettingHelper.getInstance().WriteItem("myDownCacheSize_"+userid,Float.toString(newSize));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	//删除本地缓存目录
	public static void DeleteArticleCacheByArtID(String artID){
		try{
			// This mirrors DeleteMyDownCacheByArtID for the shared local total, without any
			// per-user key or database delete.
			strLocalCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
			if(strLocalCacheSize==null) {
				localCacheSize=(float) 0;
			}else {
				localCacheSize=Float.parseFloat(strLocalCacheSize);
			}

			float size=0;
			String strRootPath = "";
			String[] strRootPaths ={"",""};
			LocalStorageUtil.CheckExistDeleteFolder();
			// The article's path is built with the CACHETYPE_LOCAL_NEW layout, while the total it
			// adjusts is the single localCacheSize key.
			String strPath = LocalStorageUtil.getFolderName(CACHETYPE_LOCAL_NEW, 0, artID);
			if(LocalStorageUtil.useNewDir) {
				//仓库
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = MyApplication.getMyApplication().getExternalFilesDir("") + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getFilesDir().getAbsolutePath() + File.separator
						+ strPath;
			}else {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					strRootPaths[0] = Environment.getExternalStorageDirectory() + File.separator + strPath;
				}
				strRootPaths[1] = MyApplication.getMyApplication().getCacheDir().getAbsolutePath() + File.separator
						+ strPath;
			}
			for (int i=0;i<2;i++){
				strRootPath = strRootPaths[i];
				if(strRootPath!=null && !strRootPath.equals("")) {
					File folder = new File(strRootPath);
					if (folder.exists() && folder.isDirectory() && folder.listFiles() != null) {
						for (int k = 0; k < folder.listFiles().length; k++) {
							size += folder.listFiles()[k].length();
						}
						String newPath = strRootPath.replace("360docClient", LocalStorageUtil.GetDeleteFolderName());
						newPath = newPath + "_" + new Date().getTime();
						MLog.i("newPath", newPath);
						File tempFile = new File(newPath);
						if(!tempFile.exists()){
							tempFile.mkdirs();
						}
						folder.renameTo(tempFile);
					}
				}
			}

			// The total is clamped at zero, as in the download variant.
			float newSize = localCacheSize - size;
			if(newSize < 0){
				newSize = 0;
			}
			MLog.d("zero","清除本地缓存数据（size："+newSize+"）："+artID);
			SettingHelper.getInstance().WriteItem("localCacheSize",Float.toString(newSize));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void deleteArtFromDBAndCache(String strArtIDs) {
		

		try {
			
			// Empty or null input throws, and the catch at the end prints it, so nothing is
			// deleted.
			if(TextUtils.isEmpty(strArtIDs)){
				throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
			}
			
			SQLiteCacheStatic sqlcs=SQLiteCacheStatic.GetSQLiteHelper();
			CacheMylibraryController cacheMyLibCon = new CacheMylibraryController();
			CacheArtContentController cacheArtContentCon = new CacheArtContentController();
			SettingHelper.getUserID();

			String strArtIDsTmp="";
			String[] strObjArtIDs = strArtIDs.split(",");
			boolean blnDeleteOnlyFavorites = false;
			// With one id, the folder move and the favorites count change happen only if that id
			// is in the favorites table. Otherwise strArtIDsTmp stays "".
			if(strObjArtIDs.length==1){
				if(cacheMyLibCon.checkIsExistInDB(strArtIDs)){
					blnDeleteOnlyFavorites=true;
				}
			}else{
				
				// IDs missing from favorites are cut from a comma-wrapped copy. For example,
				// ",1,2,3," with 2 missing becomes ",1,3,", which is trimmed to "1,3" below.
				strArtIDsTmp = ","+strArtIDs+",";
				
				// 剔除不在收藏夹中的文章ID
				for(int i=0;i<strObjArtIDs.length;i++){
					
					if(TextUtils.isEmpty(strObjArtIDs[i])){
						continue;
					}
					
					if(!cacheMyLibCon.checkIsExistInDB(strObjArtIDs[i])){
						
						if(strArtIDsTmp.indexOf(","+strObjArtIDs[i]+",") >-1){
							
							strArtIDsTmp = strArtIDsTmp.replace(","+strObjArtIDs[i]+",", ",");
							
						}
					}
				}
			}
			
			
		
			// Both branches trim the commas and move folders only for IDs kept in strArtIDsTmp.
			if(blnDeleteOnlyFavorites == true){
				strArtIDsTmp = strArtIDs;
				
				strArtIDsTmp = StringUtil.trimCustom(strArtIDsTmp, ",");
				
				if(!TextUtils.isEmpty(strArtIDsTmp)){
					sqlcs.MoveFolderByArtID(strArtIDsTmp);
				}
			}else{
				
				strArtIDsTmp = StringUtil.trimCustom(strArtIDsTmp, ",");
				if(!TextUtils.isEmpty(strArtIDsTmp)){
					sqlcs.MoveFolderByArtID(strArtIDsTmp);
				}
			}

			// Every non-empty id, whether or not it is in favorites, gets its cache folder,
			// content row, favorites row and op-log rows removed.
			if(strArtIDs.contains(",")){
				String[]arrArtIDs=strArtIDs.split(",");
				for(int i=0;i<arrArtIDs.length;i++)
				{
					if(arrArtIDs[i] !=null && !arrArtIDs[i].equals("")){
						// 删除本地缓存中数据
						CacheUtility.DeleteArticleCacheByArtID(arrArtIDs[i]);
						// 删除文章详情
						cacheArtContentCon.deleteArticleByArtID(arrArtIDs[i]);
						// 删除收藏夹表数据
						if (sqlcs == null){
							sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
						}

						cacheMyLibCon.deleteArticleByArtID(arrArtIDs[i]);
						sqlcs.DelteClientUserOpLog(arrArtIDs[i]);
					}
				}
			}
			else{
				CacheUtility.DeleteArticleCacheByArtID(strArtIDs);
				// 删除文章详情
				cacheArtContentCon.deleteArticleByArtID(strArtIDs);
				// 删除收藏夹表数据
				if (sqlcs == null){
					sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
				}
				cacheMyLibCon.deleteArticleByArtID(strArtIDs);
				sqlcs.DelteClientUserOpLog(strArtIDs);
			}

			// This counts the kept favorite IDs. After trimming, "1,3" gives 2.
			String[] strObjArtIDsTmp = strArtIDsTmp.split(",");
			

			if(!TextUtils.isEmpty(strArtIDsTmp) && strObjArtIDsTmp!=null && strObjArtIDsTmp.length>0){
				// 减少收藏夹数量
				UserInfoController uic = new UserInfoController();
				String userid = SettingHelper.getInstance().ReadItem("userid");
				// The user's stored article count is lowered by that number. For example, 10 minus
				// 2 is written as "8". A non-numeric stored count throws and is printed.
				int count = Integer.parseInt(uic.getArticleNumByUserID(userid)) - strObjArtIDsTmp.length;
				uic.updateByUserID("articleNum",String.valueOf(count),userid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteArtFromCrawLingFinish(String strArtIDs){
		try{
			CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
			// IDs are parsed as integers. A non-numeric or empty piece, such as in "1,x,3", throws
			// after 1 is deleted and stops the rest.
			if(strArtIDs.indexOf(",")!=-1){
				String[]arrArtIDs=strArtIDs.split(",");
				for(int i=0;i<arrArtIDs.length;i++)
				{
					crawLingFinishController.deleteByArticleID(Integer.parseInt(arrArtIDs[i]));
				}
			}
			else{
				crawLingFinishController.deleteByArticleID(Integer.parseInt(strArtIDs));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteArtFromReadHistory(String strArtIDs) {
		try{
			ReadHistoryController readHistion = new ReadHistoryController();
			// Each piece, empty ones included, is passed as a string, so no parsing can fail here.
			if(strArtIDs.indexOf(",")!=-1){
				String[] strObjArtIDs=strArtIDs.split(",");
				for(int i=0; i<strObjArtIDs.length; i++){
					// 删除数据
					readHistion.deleteArticleSingleByArtID(strObjArtIDs[i]);
				}
			}
			else{
				// 删除数据
				readHistion.deleteArticleSingleByArtID(strArtIDs);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateIsReadOfClearCache(int artID){
		try{
			MLog.d("cg_clearData","updateIsRead start artID: "+artID);
			// The tables touched are ReadRoom_<id> for each first-level class, ReadRoom_0, and
			// CacheMyLibrary_<user> for each user returned with the true flag.
			ArrayList<String> arrtableName = new ArrayList<>();
			ClassConfigSystemController cs = new ClassConfigSystemController();
			List<Integer> arrtmpFirstClass = cs.getAllFirstClassID();
			for (int fc:arrtmpFirstClass) {
				arrtableName.add("ReadRoom_"+fc);
			}
			arrtableName.add("ReadRoom_0");
			ArrayList<String> tmpArrUserID = new UserInfoController().getAllLoginUserIDs(true);
			for (String userID:tmpArrUserID) {
				arrtableName.add("CacheMyLibrary_"+userID);
			}
			ArrayList<String> sql = new ArrayList<>();
			ArrayList<String[]> arglist = new ArrayList<>();
			SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
			for (String tc:arrtableName) {
				if (sqlcs.ExistTable(tc)) {
					// ReadRoom tables key articles by articleID and the library tables by ArtID.
					// The int id is inserted directly into the SQL.
					sql.add("Update " + tc + " set [isRead]=0 where " + (tc.indexOf("ReadRoom") > -1 ? "articleID" : "ArtID") + "=" + artID);
					// One null argument entry per statement keeps the two lists the same length
					// for the transaction call.
					arglist.add(null);
				}
			}
			sqlcs.execSqlsInTransaction(sql,arglist);

			MLog.d("cg_clearData","updateIsRead success artID: "+artID);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateIsReadOfClearCacheAll(){
		try{
			MLog.d("cg_clearData","updateIsRead start");
			ArrayList<String> arrtableName = new ArrayList<>();
			ClassConfigSystemController cs = new ClassConfigSystemController();
			List<Integer> arrtmpFirstClass = cs.getAllFirstClassID();
			for (int fc:arrtmpFirstClass) {
				arrtableName.add("ReadRoom_"+fc);
			}
			arrtableName.add("ReadRoom_0");
			ArrayList<String> tmpArrUserID = new UserInfoController().getAllLoginUserIDs(true);
			for (String userID:tmpArrUserID) {
				arrtableName.add("CacheMyLibrary_"+userID);
			}
			ArrayList<String> sql = new ArrayList<>();
			ArrayList<String[]> arglist = new ArrayList<>();
			SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
			for (String tc:arrtableName) {
				if (sqlcs.ExistTable(tc)) {
					// This builds the same table set as updateIsReadOfClearCache, but resets
					// isRead on every row.
					sql.add("Update " + tc + " set [isRead]=0 ");
					arglist.add(null);
				}
			}
			sqlcs.execSqlsInTransaction(sql,arglist);

			MLog.d("cg_clearData","updateIsRead success");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 垃圾文章清理函数
	 */
	public static void clearLocalData(){
		try{
			CacheArtContentController cacheArtContentController = new CacheArtContentController();
			// The articles start as all cached content IDs. Any that no user's op log or downloads
			// refer to are deleted.
			ArrayList<Integer> tmpArrArticleID = cacheArtContentController.getAllArticleIDs();
			final ArrayList<Integer> finalArrDeleteCache =  new ArrayList<Integer>();
			HashMap<Integer,Integer> tmpListArticleID = new HashMap<>();
			ReadHistoryController readHistoryController = new ReadHistoryController();
			if(tmpArrArticleID.size() > 0) {
				MLog.d("cg_clearData","start clear");
				// Reference counts are built per article across all users from the false-flag
				// list, before "0" is appended further down.
				ArrayList<String> tmpArrUserID = new UserInfoController().getAllLoginUserIDs(false);
				SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
				for (String userID : tmpArrUserID) {
					MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController(userID);
					MLog.d("cg_clearData","deal OpLog,userID"+userID);
					ArrayList<Integer> tmpArrOpLog = sqlcs.getArtIDsInOpLog(userID);
					if (tmpArrOpLog.size() > 0) {
						for (int artID : tmpArrOpLog) {
							// Each appearance adds one. For example, an id in user A's op log and
							// in both A's and B's downloads ends at 3.
							int tmpRefCount = tmpListArticleID.containsKey(artID) ? tmpListArticleID.get(artID) + 1 : 1;
							tmpListArticleID.put(artID, tmpRefCount);
						}
					}
					MLog.d("cg_clearData","deal OpLog success,userID "+userID);
					ArrayList<String> tmpArrDownLoad = mySingleDownLoadController.getAllDownLoadArticleIDs();
					if (tmpArrDownLoad != null) {
						MLog.d("cg_clearData","deal DownLoad ,userID "+userID);
						for (String artID : tmpArrDownLoad) {
							int tmpArticleID = Integer.parseInt(artID);
							int tmpRefCount = tmpListArticleID.containsKey(tmpArticleID) ? tmpListArticleID.get(tmpArticleID) + 1 : 1;
							tmpListArticleID.put(tmpArticleID, tmpRefCount);
						}
						MLog.d("cg_clearData","deal DownLoad success,userID "+userID);
					}
				}
				// Referenced articles still cached have their stored count set to the tally. They
				// are taken off the list so that they survive.
				for (int artID : tmpListArticleID.keySet()) {
					int tmpIndex = tmpArrArticleID.indexOf(artID);
					if (tmpIndex > -1) {
						// tmpIndex is an int, so this removes by position rather than by value.
						tmpArrArticleID.remove(tmpIndex);
						// Negative IDs are always stored with a count of 1, whatever they tallied.
						if (artID < 0) {
							cacheArtContentController.updateRefCountToNum(artID, 1);
						} else {
							cacheArtContentController.updateRefCountToNum(artID, tmpListArticleID.get(artID));
						}
					}
				}
				MLog.d("cg_clearData","deal all file");
				String strArticleIDs = "";
				for (int artID : tmpArrArticleID) {
					// Unreferenced negative IDs are kept with count 1. Only non-negative ones are
					// deleted.
					if (artID < 0) {
						cacheArtContentController.updateRefCountToNum(artID, 1);
						continue;
					}
					strArticleIDs += artID + ",";
					finalArrDeleteCache.add(artID);
				}
				if (!TextUtils.isEmpty(strArticleIDs)) {
					// The trailing comma is dropped. For example, "7,12," becomes "7,12" for the
					// grouped delete.
					cacheArtContentController.deleteArticleByArtIDByGroup(strArticleIDs.substring(0, strArticleIDs.length() - 1));
				}
				MLog.d("cg_clearData","deal all file success");
				// The guest id "0" is added only now, so the read-history update covers the guest
				// without it having been counted above.
				tmpArrUserID.add("0");
				readHistoryController.updateAllUserIsAddRefCount(tmpArrUserID);
				CacheUtility.updateIsReadOfClearCacheAll();
			}
			// The guest library's read flag is cleared even when no content was cached.
			CacheUtility.clearIsReadForGuest();
			// Folder moves run on a pool thread after the database work. The list is final so that
			// the task can read it.
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					MLog.d("cg_clearData","清空本地缓存，合计 "+finalArrDeleteCache.size()+" 篇");
					for (int artID : finalArrDeleteCache) {
						CacheUtility.DeleteArticleCacheByArtID(String.valueOf(artID));
						// After each deletion the stored local total is rewritten as "0.0". It is
						// not written when the list is empty.
						SettingHelper.getInstance().WriteItem("localCacheSize","0.0");
					}
					// This runs even with an empty list and hands the whole local category to
					// LocalStorageUtil.
					LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_LOCAL);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void computeLocalCacheTxtSize(int articleID){
		try{
			// No file or folder means nothing is added.
			String curPath = LocalStorageUtil.getArtLocalPath(articleID,"txt");

			if(!TextUtils.isEmpty(curPath)) {

				File folder = new File(curPath);

				if (folder.exists()) {
					long size= CacheUtility.getFileSize(folder);
					String tmpTotal=SettingHelper.getInstance().ReadItem("localCacheSize");
					// The article's txt folder size is added recursively to the stored total. A
					// missing total counts as 0.
					float size2=Float.parseFloat(tmpTotal==null?"0":tmpTotal) + size;
					if(size2 < 0){
						size2 = 0;
					}
					SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(size2));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This measures the article's img folder recursively and only returns the value. The stored
	 * totals are left unchanged. Any Throwable gives 0.
	 */
	public static long getLocalCacheImgSize(int articleID){
		try {

			long size = 0;

			try {

				String curPath = LocalStorageUtil.getArtLocalPath(articleID,"img");

				if(!TextUtils.isEmpty(curPath)) {

					File folder = new File(curPath);

					if (folder.exists()) {
						size = CacheUtility.getFileSize(folder);
					}
				}
				return size;

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}

		}catch (Throwable e){
			return 0;
		}
	}

	public static void modifyAutoOfflineParameter(){
		try{
			UserInfoController userController = new UserInfoController();
			ArrayList<String> tmpArrUserID = new ArrayList<>();
			SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
			// The guest id "0" and empty IDs are skipped. Each other user with a model gets its
			// buffer refresh status set to 0.
			tmpArrUserID = userController.getAllLoginUserIDs(false);
			MLog.d("cg_clearData","modify Parameter--Mylib");
			if(tmpArrUserID != null && tmpArrUserID.size()>0){
				for(int i=0; i<tmpArrUserID.size();i++){
					String tmpUserID = tmpArrUserID.get(i);
					if(!TextUtils.isEmpty(tmpUserID) && !tmpUserID.equals("0")){
						UserInfoModel model = userController.getDataByUserID(tmpUserID);
						if(model != null){
							model.setBufferRefreshStatus(0);
							userController.updateByUserID(model);
							MLog.d("cg_clearData","modify Parameter--Mylib for");
							// This runs once per qualifying user, with no user argument.
							sqlcs.updateIsOfflineToZero();
							MLog.d("cg_clearData","modify Parameter--Mylib finish");
						}
					}
				}
			}
			MLog.d("cg_clearData","modify Parameter--Mylib finished");
			ClassConfigSystemController classController = new ClassConfigSystemController();
			classController.updateAllClassBufferRefreshStatus(0);
			MLog.d("cg_clearData","modify Parameter--ReadRoom start");
			List<Integer> classList = classController.getAllFirstClassID();
			// This adds ReadRoom_0 to the list that getAllFirstClassID returned, so that list must
			// accept additions.
			classList.add(0);
			SQLiteCacheStatic mDb = sqlcs;
			ArrayList<String> sql = new ArrayList<>();
			ArrayList<String[]> arglist = new ArrayList<>();
			for (int i : classList) {
				String tableName = "ReadRoom_" + i;
				if (mDb.ExistTable(tableName)) {
					// Only existing ReadRoom tables are reset, all in one transaction.
					sql.add("update " + tableName + " set isOffline = 0 ");
					arglist.add(null);
				}
			}
			mDb.execSqlsInTransaction(sql, arglist);
			MLog.d("cg_clearData","modify Parameter--ReadRoom finish");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一键清除数据中 赋值 未读 标志
	 */
	public static void clearIsReadForGuest(){
		try{
			SQLiteCacheStatic sqlcs = SQLiteCacheStatic.GetSQLiteHelper();
			// CacheMyLibrary_0 is the guest library table used with the "0" user id elsewhere
			// here.
			if (sqlcs.ExistTable("CacheMyLibrary_0")) {
				sqlcs.update("Update " + "CacheMyLibrary_0" + " set [isRead]=0 ");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void AddCacheSize(float size,int cacheType){
		try{
			// Unlike modifyCacheSize, no type here clamps at zero. Types other than local, offline
			// and my-download are ignored.
			if(cacheType==CACHETYPE_LOCAL){
				strLocalCacheSize=SettingHelper.getInstance().ReadItem("localCacheSize");
				if(strLocalCacheSize==null)
				{
					localCacheSize=(float) 0;
				}
				else
				{
					localCacheSize=Float.parseFloat(strLocalCacheSize);
				}
				localCacheSize=localCacheSize+size;
				SettingHelper.getInstance().WriteItem("localCacheSize",Float.toString(localCacheSize));
			}
			else if(cacheType==CACHETYPE_OFFLINE){
				strOfflineCacheSize=SettingHelper.getInstance().ReadItem("offlineCacheSize");
				if(strOfflineCacheSize==null)
				{
					offlineCacheSize=(float) 0;
				}
				else
				{
					offlineCacheSize=Float.parseFloat(strOfflineCacheSize);
				}
				offlineCacheSize=offlineCacheSize+size;
				SettingHelper.getInstance().WriteItem("offlineCacheSize",Float.toString(offlineCacheSize));
			}
			else if(cacheType==CACHETYPE_MYDOWN){
				// The download total is kept per user, falling back to "0" as in the other
				// methods.
				String userid=SettingHelper.getInstance().ReadItem("userid");
				if(userid==null){userid="0";}
				strMyDownCacheSize=SettingHelper.getInstance().ReadItem("myDownCacheSize_"+userid);
				if(strMyDownCacheSize==null)
				{
					myDownCacheSize=(float) 0;
				}
				else
				{
					myDownCacheSize=Float.parseFloat(strMyDownCacheSize);
				}
				myDownCacheSize=myDownCacheSize+size;
				SettingHelper.getInstance().WriteItem("myDownCacheSize_"+userid,Float.toString(myDownCacheSize));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
