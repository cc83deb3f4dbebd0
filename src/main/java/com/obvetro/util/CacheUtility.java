/*
 * Tracks and clears the app's cache folders by type (local, offline, my downloads) and checks free
 * storage. SetActivity must run first, because it fills the static Context, SettingHelper and
 * CommClass that the size, dialog and delete methods read. Running totals are kept as float
 * strings under the settings localCacheSize, offlineCacheSize and myDownCacheSize_ plus the user
 * id. AddCacheSize grows them, ResetCountCacheSize rebuilds them from disk through ResetCacheSize
 * and getFileSize, AlertDialogLimitTit reads them, and the delete methods zero or reduce them.
 * Free-space checks use StatFs on external storage or on /data.
 */
package com.obvetro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.SettingHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * All state is static, so one Context set by SetActivity serves every caller in the process, and a
 * later call replaces it for all of them.
 */
public class CacheUtility {

	/**
	 * 本地缓存
	 */
	public static int CACHETYPE_LOCAL = 1;
	/**
	 * 离线内容
	 */
	public static int CACHETYPE_OFFLINE = 2;
	/**
	 * 编辑文档
	 */
	public static int CACHETYPE_EDITARTICLE = 3;
	/**
	 * 启动页缓存
	 */
	public static int CACHETYPE_SPLASH = 4;
	/**
	 * 我的下载
	 */
	public static int CACHETYPE_MYDOWN = 5;
	/**
	 * 内容缓存
	 */
	public static int CACHE_CONTENT = 0;
	/**
	 * 图片缓存
	 */
	public static int CACHE_IMAGE = 1;
	/**
	 * 临时Xml缓存
	 */
	public static int CACHE_XML = 2;
	/**
	 * 本地缓存大小
	 */
	private static float localCacheSize = 0F;
	/**
	 * 离线缓存大小
	 */
	private static float offlineCacheSize = 0F;
	/**
	 * 我的下载缓存大小
	 */
	private static float myDownCacheSize = 0F;
	
	/**
	 * Free space must exceed this many bytes, 50 × 1024 × 1024 = 52,428,800, for hasEnoughMemory
	 * to return true.
	 */
	public static long ResidualSize = 1024 * 1024 * 50;

	/**
	 * 500 × 1024 × 1024 = 524,288,000 bytes, which still fits in int, so the int product needs no
	 * long arithmetic.
	 */
	private static long localLimit = 1024 * 1024 * 500;
	private static long offlineLimit = 1024 * 1024 * 500;
	/**
	 * 离线缓存大小临时字符串
	 */
	private static String strOfflineCacheSize = "";
	/**
	 * 本地缓存大小临时字符串
	 */
	private static String strLocalCacheSize = "";
	/**
	 * 我的下载缓存大小临时字符串
	 */
	private static String strMyDownCacheSize = "";
	/**
	 * 自定义基础通用类
	 */
	private static CommClass comm= null;
	/**
	 * 设置帮助类
	 */
	private static SettingHelper sh = null;
	/**
	 * activity
	 */
	private static Context activ=null;
	/**
	 * 传入activity并给相应的参数赋值
	 * 
	 * @param Activ_
	 */
	public static void SetActivity(Context Activ_) {
		// Must be called before the size, dialog and delete methods, which dereference activ, sh
		// and comm. If a constructor throws, the fields set before it keep their new values.
		try{
			activ = Activ_;
			sh = new SettingHelper(activ);
			comm = new CommClass(activ);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 判断缓存容量是否超过限制容量
	 * 
	 * @param cacheType
	 * @return
	 */
	public static boolean OverrunLimit(int cacheType) {
		return false;
	}
	/**
	 * 增加缓存大小
	 * 
	 * @param size
	 *            文件大小 单位为字节
	 * @param cacheType
	 *            缓存类型 本地缓存、离线内容或我的下载
	 */
	public static void AddCacheSize(float size, int cacheType) {
		// Each branch reads one setting, adds to it and writes it back, and a missing value counts
		// as 0. For example, a stored "1024.0" plus size 512 writes "1536.0". A value that does
		// not parse as a float throws, and the catch leaves the setting unchanged. Other cacheType
		// values change nothing.
		try {
			if (cacheType == CACHETYPE_LOCAL) {
				strLocalCacheSize = sh.ReadItem("localCacheSize");
				if (strLocalCacheSize == null)
					localCacheSize = 0F;
				else
					localCacheSize = Float.parseFloat(strLocalCacheSize);

				localCacheSize += size;

				sh.WriteItem("localCacheSize", Float.toString(localCacheSize));
			} else if (cacheType == CACHETYPE_OFFLINE) {
				strOfflineCacheSize = sh.ReadItem("offlineCacheSize");
				if (strOfflineCacheSize == null)
					offlineCacheSize = 0F;
				else
					offlineCacheSize = Float.parseFloat(strOfflineCacheSize);

				offlineCacheSize += size;

				sh.WriteItem("offlineCacheSize",
						Float.toString(offlineCacheSize));
			} else if(cacheType == CACHETYPE_MYDOWN){
				// My-download totals are per user, and with no userid set the key falls back to
				// myDownCacheSize_0.
				String userID = sh.ReadItem("userid");
				if(userID==null)
					userID="0";
				strMyDownCacheSize = sh.ReadItem("myDownCacheSize_"+userID);
				if (strMyDownCacheSize == null)
					myDownCacheSize = 0F;
				else
					myDownCacheSize = Float.parseFloat(strMyDownCacheSize);

				myDownCacheSize += size;

				sh.WriteItem("myDownCacheSize_"+userID,Float.toString(myDownCacheSize));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 重新读取缓存文件夹大小
	 */
	public static void ResetCountCacheSize() {
		// Starts one background thread for each of the type values 1 and 2 (local and offline) and
		// returns at once. Each thread sums the content (0) and image (1) subfolders from disk and
		// overwrites that type's setting.
		for (int i = 1; i < 3; i++) {
			final int type = i;
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						float ch = ResetCacheSize(type, 0);
						ch += ResetCacheSize(type, 1);
						if (type == CACHETYPE_LOCAL) {
							sh.WriteItem("localCacheSize",
									Float.toString(ch));
						} else if (type == CACHETYPE_OFFLINE) {
							sh.WriteItem("offlineCacheSize",
									Float.toString(ch));
						}else if (type == CACHETYPE_MYDOWN) {
							String userID = sh.ReadItem("userid");
							if(userID == null)
								userID = "0";
							sh.WriteItem("myDownCacheSize_"+userID,
									Float.toString(ch));
						}
					}
				});
				// The threads are not joined, so reading the size settings right after this call
				// may still return the old values.
				thread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
	}
	/**
	 * 把字节数转换成文件大小单位
	 * 
	 * @param fileS
	 *            文件字节大小
	 * @return 格式化过的 千字节 兆 文件大小
	 */
	public static String FormetFileSize(float fileS) {// 转换文件大小
		// The "#.00" pattern always prints two decimals. For example, 1536 bytes gives 1.50KB and
		// 5,242,880 gives 5.00MB. Anything under 1024 bytes is shown as 0.00KB, and 1,073,741,824
		// or more uses the G suffix.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		try {
			if (fileS < 1024) {
				fileSizeString = "0.00KB";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		} catch (Exception ex) {
			fileSizeString = "0.00KB";
			ex.printStackTrace();
		}
		return fileSizeString;
	}
	/**
	 * 重新计算缓存文件夹大小
	 * 
	 * @param cacheType
	 *            缓存类型 本地缓存、离线内容或我的下载
	 * @param cntType
	 *            缓存类型下的子类型 0内容，非0图片
	 * @return
	 */
	public static float ResetCacheSize(int cacheType, int cntType) {
		// Sums the same relative folder under external storage (only while it is mounted) and
		// under the app cache directory, so files in both places count toward one byte total.
		long lsize = 0;
		try {
			String[] filePath = { "", "" };
			File folderFile;
			// The folder name depends on both cacheType and cntType, and it is appended to each
			// storage root below.
			String folderName = comm.getFolderName(cacheType,cntType);
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				filePath[0] = android.os.Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ folderName;
			}
			filePath[1] = activ.getCacheDir().getAbsolutePath()
					+ File.separator + folderName;
			for (int f = 0; f < filePath.length; f++) {
				if (filePath[f] == null || filePath[f] == "")
					continue;
				folderFile = new File(filePath[f]);
				if (folderFile.exists() == false || folderFile == null)
					continue;
				lsize += getFileSize(folderFile);
			}
		} catch (Exception ex) {
			// Any exception keeps the total counted so far and returns it.
			ex.printStackTrace();
		}
		return lsize;
	}
	/**
	 * 递归计算文件夹容量
	 * 
	 * @param f
	 *            文件夹对象
	 * @return 文件夹对象的大小
	 */
	private static long getFileSize(File f) {
		// Walks the tree depth first, adding file lengths and recursing into subfolders. A folder
		// whose listFiles returns null adds 0.
		long size = 0;
		try {
			File flist[] = f.listFiles();
			if (flist != null && flist.length > 0) {
				for (int i = 0; i < flist.length; i++) {
					if (flist[i] == null || !flist[i].exists())
						continue;
					if (flist[i].isDirectory()) {
						size += getFileSize(flist[i]);
					} else {
						size += flist[i].length();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return size;
	}
	/**
	 * 判断手机空间是否足够  
	 * @return 
	 */
	public static boolean hasEnoughMemory(){
		// Checks external storage when it is mounted and /data otherwise, and needs strictly more
		// than ResidualSize bytes free.
		long size = 0;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			size = getSDAvailableSize();
		}else {
			size = getSystemAvailableSize();
		}
		return size > ResidualSize;
	}
	/**
	 * 获取本地存储剩余空间
	 * @param path
	 * @return 空间剩余
	 */
	private static long getAvailableSize(String path) {
		StatFs fileStats = new StatFs(path);
		fileStats.restat(path);
		// getAvailableBlocks and getBlockSize return int, so one operand is cast to long before
		// multiplying. For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000, beyond the
		// int range.
		return fileStats.getAvailableBlocks() * (long) fileStats.getBlockSize();
	}
	
	/**
	 * 获取存储空间的总容量
	 * @param path
	 * @return 存储空间的总容量
	 */
	private static long getTotalSize(String path) {
		StatFs fileStats = new StatFs(path);
		fileStats.restat(path);
		return fileStats.getBlockCount() * (long) fileStats.getBlockSize();
	}
	
	/**
	 * 获取SD存储剩余空间
	 * @return sd空间剩余
	 */
	public static long getSDAvailableSize(){
		// Returns 0 when external storage is not mounted, so callers cannot tell that case apart
		// from a full card.
		long size = 0;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			size = getAvailableSize(android.os.Environment
				.getExternalStorageDirectory().toString());
			
		}
		return size;
	}
	/**
	 * 获取系统存储剩余空间
	 * @return 系统空间剩余
	 */
	public static long getSystemAvailableSize(){
		return getAvailableSize("/data");
	}
	/**
	 * 获取sd存储空间的总容量
	 * @return sd存储空间的总容量
	 */
	public static long getSDTotalSize(){
		long size = 0;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			size = getTotalSize(android.os.Environment
				.getExternalStorageDirectory().toString());
		}
		return size;
	}
	/**
	 * 获取系统存储的总容量
	 * @return 系统存储的总容量
	 */
	public static long getSysTotalSize(){
		long size = getTotalSize("/data");
		return size;
	}
	/**
	 * 提示系统存储空间剩余不足
	 */
	public static void AlertDialogResidual() {
		// Casts activ to ActivityBase, so activ must be one or a ClassCastException is thrown.
		// When the activity has its in-layout dialog, that dialog is filled, styled and shown.
		// Otherwise a platform AlertDialog is built. Both paths touch views, so call this on the
		// main thread.
		if(((ActivityBase)activ).layout_rel_system_dialog != null)
		{
			((ActivityBase)activ).txt_systemdialog_tit.setText("你的手机存储空间不足，请清理手机空间后重试！");
			((ActivityBase)activ).btn_confirm_systemdialog.setText("确定");
			((ActivityBase)activ).btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					NBSEventTrace.onClickEvent(view);
					((ActivityBase)activ).layout_rel_system_dialog.setVisibility(View.GONE);

				}
			});
			// An IsNightMode of "0" selects the day drawable and border colours, and any other
			// value selects the night ones.
			if(((ActivityBase)activ).IsNightMode.equals("0"))
			{
				((ActivityBase)activ).layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
				((ActivityBase)activ).sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
				((ActivityBase)activ).sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
			}
			else
			{
				((ActivityBase)activ).layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
				((ActivityBase)activ).sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
				((ActivityBase)activ).sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
			}
			((ActivityBase)activ).layout_rel_system_dialog.setVisibility(View.VISIBLE);
		}
		else{
			// The positive button's empty listener still dismisses the dialog, as AlertDialog
			// buttons do by default.
			AlertDialog.Builder builder = new AlertDialog.Builder(activ)
					.setTitle("提示")
					.setMessage("你的手机存储空间不足，请清理手机空间后重试！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}
	/**
	 * 生成提示语句
	 * 
	 * @param cacheType
	 *            缓存类型
	 * @return 提示语句
	 */
	public static String AlertDialogLimitTit(int cacheType) {
		// Unknown cache types return the empty string. A stored size must parse as a float and is
		// formatted through FormetFileSize, so "2097152.0" appears as 2.00MB in the message.
		String tit = "";
		String size = "0";
		String userID = "0";
		if (cacheType == CACHETYPE_LOCAL) {
			size = sh.ReadItem("localCacheSize");
			if(size == null)
				size = "0";
			tit = "你当前的缓存缓存为"+FormetFileSize(Float.parseFloat(size))+"，已较大，请及时清理！";
		} else if (cacheType == CACHETYPE_OFFLINE) {
			size = sh.ReadItem("offlineCacheSize");
			if(size == null)
				size = "0";
			tit = "你当前的离线内容为"+FormetFileSize(Float.parseFloat(size))+"，已较大，请及时清理！";
		} else if(cacheType == CACHETYPE_MYDOWN){
			userID = sh.ReadItem("userid");
			if(userID == null)
				userID = "0";
			size = sh.ReadItem("myDownCacheSize_"+userID);
			if(size == null)
				size = "0";
			tit =  "你当前我的下载 "+"内容为"+FormetFileSize(Float.parseFloat(size))+"，已较大，请及时清理！";
		}
		return tit;
	}
	/**
	 * 按缓存类型清空缓存：停止相关下载，清除数据库记录和大小记录，
	 * 把缓存文件夹移到待删除目录后在后台线程中删除
	 * 
	 * @param cacheType
	 *            缓存类型
	 */
	public static void DeleteCacheByType(int cacheType){
		try{
			if(cacheType == CACHETYPE_OFFLINE)
			{
				// Offline downloads are told to stop. If the OfflineDownLoadState flag is "1", the
				// method waits one second before records and files are removed. The cast requires
				// activ to be an Activity.
				if(Doc360ServiceOffLineDownLoad.GetService()!= null)
				{
					Doc360ServiceOffLineDownLoad.GetService().StopAllDownload((Activity)activ);
				}

				String s = sh.ReadItem("OfflineDownLoadState");
				if(s!= null && s.equals("1"))
				{	
					Thread.sleep(1000);
				}
			}
			if(cacheType == CACHETYPE_MYDOWN){
				// My downloads are signalled through the StopMyDownLoad flag rather than a service
				// call, and then the same one-second wait runs before deletion starts.
				String isMyDown = sh.ReadItem("MyLibraryDownStatus");
				if(isMyDown != null && isMyDown.equals("1")){
					sh.WriteItem("StopMyDownLoad", "true");
					Thread.sleep(1000);
				}
			}
			String userID = sh.ReadItem("userid");
			if(userID == null)
				userID = "0";
			// Database records are deleted for the current user (userid, or "0" when unset) before
			// the size setting is zeroed.
			SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
			cache.SetUserID(userID);
			cache.DeleteCacheData(cacheType);
			
			if(cacheType == CACHETYPE_OFFLINE)
			{
				cache.DeleteOfflineClassList();
			}
			if(cacheType == CACHETYPE_OFFLINE)
				sh.WriteItem("offlineCacheSize", "0");
			else if(cacheType == CACHETYPE_LOCAL)
				sh.WriteItem("localCacheSize", "0");
			else if(cacheType == CACHETYPE_MYDOWN)
				sh.WriteItem("myDownCacheSize_"+userID,"0");
	    	
			// The folder move runs on the calling thread and is finished before this method
			// returns. Only the actual file deletion runs on DelFileThread, and its exceptions are
			// swallowed.
			comm.userID = userID;
	    	comm.RemoverCacheFolderToDeleteFolder(cacheType);
	    	 Thread DelFileTread=new Thread()
            {
                 @Override
                 public void run()
                 {
                     try
                     { 
                         Log.e("delete","开始删除...");
                         // Guards against comm being null by the time the thread runs.
                         if(comm == null)
                 		comm =new CommClass(activ);
                         comm.Delete_DEL_FolderDir();
                         Log.e("delete","删除完成...");
                     }
                     catch(Exception e)
                     {
                     }
                 }
             };          
             DelFileTread.setName("DelFileThread");
             DelFileTread.start();
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * 删除某篇文章的我的下载缓存：清除数据库记录，把文件夹移到待删除目录，
	 * 并从我的下载缓存大小中减去其文件大小
	 * 
	 * @param artID
	 *            文章ID
	 */
	public static void DeleteMyDownCacheByArtID(String artID){
		// Bytes to subtract, summed from the article's folders.
		float size = 0;
		try{
			String userID = sh.ReadItem("userid");
			if(userID == null)
				userID = "0";
			SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper(activ);
			cache.SetUserID(userID);
			cache.DeleteMyDownCacheDataByArtID(artID);
			// The stored total is read before any folder is moved. The value written at the end is
			// that total minus the bytes found.
			strMyDownCacheSize = sh.ReadItem("myDownCacheSize_"+userID);
			comm.artID = artID;
			comm.userID = userID;
			
			String[] filePath = { "", "" };
			File folderFile;
			comm.CheckExistDeleteFolder();
			String folderName = comm.getFolderName(CACHETYPE_MYDOWN, 0);

			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				filePath[0] = android.os.Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ folderName;
			}
			filePath[1] = activ.getCacheDir().getAbsolutePath()
					+ File.separator + folderName;
			for (int f = 0; f < filePath.length; f++) {
				if (filePath[f] == null || filePath[f] == "")
					continue;
				folderFile = new File(filePath[f]);
				if (folderFile.exists() && folderFile.isDirectory()) {
					// Counts only the folder's direct children, not nested subfolders, and calls
					// listFiles again on each pass of the loop.
					for(int c=0;c<folderFile.listFiles().length;c++)
					{
						size += (float)folderFile.listFiles()[c].length();
					}
					// The folder is moved, not deleted. A fixed segment of its path is swapped for
					// comm.GetDeleteFolderName(), and a millisecond timestamp is appended so
					// repeated moves get distinct names.
					String newPath = filePath[f].replace("360docClient", comm.GetDeleteFolderName() )+"_"+new Date().getTime();
					
					Log.i("newPath", newPath);
					File newfile = new File(newPath);
					if(!newfile.exists())
						newfile.mkdirs();
					folderFile.renameTo(newfile);
				}
			}
			// The result is clamped at 0. For example, a stored 3,000,000 with 1,200,000 found
			// writes "1800000.0", while 4,000,000 found writes "0.0".
			size = Float.parseFloat(strMyDownCacheSize)-size;
			if(size < 0 )
				size = 0;
			sh.WriteItem("myDownCacheSize_"+userID,Float.toString(size));
		}catch(Exception e){e.printStackTrace();}
	}
}
