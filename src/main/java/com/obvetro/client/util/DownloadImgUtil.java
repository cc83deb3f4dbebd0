/*
 * Downloads the images of an article, given as a comma-separated list of addresses, into local
 * files and rewrites the list so that downloaded entries point to their local paths.
 * downLoadArtImg_hhp walks the list itself, either in the calling thread or through its own
 * scheduled pool. downloadArtImg instead starts worker threads that pull indices from a shared
 * cursor through getDownloadImagePath. Both block the caller, polling once a second up to the
 * timeout until the lock-guarded counter iFinishThreadNum reaches its target, then join
 * arrImagePath back into a string inside a ReturnModel. Finished images go to the IOuterMethod
 * callback, and stopThreadDownload raises a volatile flag that every loop checks.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReturnModel;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadImgUtil {
	private Lock lockRead = new ReentrantLock();
	private Lock lockFinishThreadNum = new ReentrantLock();
	private String[] arrImagePath;
	/**
	 * Read and advanced only under lockRead in getDownloadImagePath, so each index is handed to
	 * exactly one worker.
	 */
	private int iCurTaskIndex = -1;//最近一次分配出去的图片下标，-1说明还没有分配
	/**
	 * The wait loops sleep one second per step while the step count is at most this value, so a
	 * wait lasts about 61 seconds at most.
	 */
	private final int iDownloadTimeOut = 60;//下载超时时间（秒）
	/**
	 * In downloadArtImg each worker adds one when it exits; in downLoadArtImg_hhp each image
	 * reported through showImgInArticle_hhp adds one.
	 */
	private int iFinishThreadNum = 0;//下载完成的线程数=下载完成的图片数
	private int iThreadNumTotal=0;//总的下载图片的线程数
	IOuterMethod iOuterMethod = null;//外部方法
	private int iCurThreadNo=0;//当前线程ID
	public final String KEY_IMGPATHS = "imgPaths";//imgPaths关键词
	/**
	 * These three codes are the last argument passed to the callback.
	 */
	private int DOWNLOAD_STATUS_SUCCESS = 1;
	private int DOWNLOAD_STATUS_FAILURE = 2;
	private int DOWNLOAD_STATUS_NOTNEED = 3;
	public DownloadImgUtil(IOuterMethod iOuterMethodP){
		iOuterMethod = iOuterMethodP;
	}
	//下载图片HHP
	private ReturnModel returnModel = null;
	/**
	 * A threadNum of 0 or less leaves threadPool null, so every image is downloaded in the calling
	 * thread. Entries that do not start with http, or that contain tishi.png, are reported
	 * unchanged. The status starts at 1 and becomes -1 when a download state other than 1 comes
	 * back or an exception is caught.
	 */
	public ReturnModel downLoadArtImg_hhp(final String artID, String imgUrl, final String sourceUrl, final int threadNum){
		returnModel = new ReturnModel();
		ExecutorService threadPool = null;
		if(threadNum>0){
			threadPool = Executors.newScheduledThreadPool(threadNum);
		}
		try{
			returnModel.setStatus(1);
			returnModel.getHashMap().put("imgUrl", imgUrl);
			//存放返回图片路径
			arrImagePath = imgUrl.split(",");
			if (arrImagePath != null && arrImagePath.length > 0) {
				String imagePath = "";
				for(int i=0;i<arrImagePath.length;i++){
					if(isStopThreadDownload){
						//停止下载线程
						showTestLog("---关闭后停止下图---");
						break;
					}
					final int finalI = i;
					final String finalSingleImgPath = arrImagePath[i];
					//开启线程池下载
					if(finalSingleImgPath.toLowerCase().startsWith("http") && finalSingleImgPath.indexOf("tishi.png")==-1){
						if (threadPool != null) {
							threadPool.execute(new Runnable() {
								@Override
								public void run() {
									if(isStopThreadDownload){
										//停止下载线程
										showTestLog("---关闭后停止下图---");
										return;
									}
									showTestLog("线程池下载，第"+finalI+"张图下载开始:"+finalSingleImgPath);
									// Integer.parseInt needs artID to be numeric.
									final String artImgLocalPath = LocalStorageUtil.getArtImgLocalPath(Integer.parseInt(artID), finalSingleImgPath);
									final File file = new File(artImgLocalPath);
									try {
										//捕获异常 某一轮异常不影响其他轮的图片下载(也不影响本轮后续图片下载) 触发点：本地图片存在但长度为0
										if (file.exists() && file.length() == 0) {
											file.delete();// 删除已经生成的空图片文件后重新下载
										}
										// A non-empty existing file counts as already downloaded.
										// It is reported with its original address, and its array
										// slot keeps that address.
										if (!file.exists()) {
											file.createNewFile();
											final int iDownLoadState = RequestServerUtil.downloadImgSingle(finalSingleImgPath, file, sourceUrl);
											if(iDownLoadState==1){
												//下载成功
												arrImagePath[finalI] = artImgLocalPath;
											}else{
												returnModel.setStatus(-1);
											}
											if(isStopThreadDownload){
												//停止下载线程
												showTestLog("---关闭后停止下图---");
												return;
											}
											showTestLog("线程池下载，第"+finalI+"张图下载结束:"+finalSingleImgPath);
											// Reports the local path on success and the remote
											// address on failure, because the slot is replaced
											// only on success.
											showImgInArticle_hhp(finalI, arrImagePath[finalI]);
										}else{
											showTestLog("非线程池下载，第"+finalI+"张图已经存在:"+finalSingleImgPath);
											showImgInArticle_hhp(finalI, finalSingleImgPath);
										}
									} catch (Exception e) {
										e.printStackTrace();
										showTestLog("非线程池下载，第"+finalI+"张图异常:"+finalSingleImgPath);
										showImgInArticle_hhp(finalI, finalSingleImgPath);
									}
								}
							});
						}else{
							showTestLog("非线程池下载，第"+i+"张图下载开始:"+finalSingleImgPath);
							imagePath = LocalStorageUtil.getArtImgLocalPath(Integer.parseInt(artID), finalSingleImgPath);
							final File file = new File(imagePath);
							if (file.exists() && file.length() == 0) {
								file.delete();// 删除已经生成的空图片文件后重新下载
							}
							if (!file.exists()) {
								file.createNewFile();
								final int iDownLoadState = RequestServerUtil.downloadImgSingle(finalSingleImgPath, file, sourceUrl);
								if(iDownLoadState==1){
									//下载成功
									arrImagePath[i] = imagePath;
									showImgInArticle_hhp(i, imagePath);
								}else{
									returnModel.setStatus(-1);
									// On failure the counter is advanced here, and no callback is
									// made.
									setFinishThreadNum();
								}
								showTestLog("非线程池下载，第"+i+"张图下载结束:"+finalSingleImgPath);
							}else{
								showTestLog("非线程池下载，第"+i+"张图已经存在:"+finalSingleImgPath);
								showImgInArticle_hhp(i, imagePath);
							}
						}
					}else{
						//本地文件
						showTestLog("本地图片，第"+i+"张直接显示:"+finalSingleImgPath);
						showImgInArticle_hhp(i, finalSingleImgPath);
					}
				}
			}
			//关闭线程池
			if (threadPool != null) {
				// shutdown lets queued tasks finish but accepts no new ones; the loop below does
				// the waiting.
				threadPool.shutdown();
			}
			//卡住，直到所有图片下载完成
			final int iImageLength = arrImagePath.length;
			int i = 0;
			try{
				while(true){
					if(isStopThreadDownload){
						//停止下载线程
						showTestLog("---关闭后停止下图---");
						break;
					}
					if (i <= iDownloadTimeOut && iFinishThreadNum != iImageLength) {
						Thread.sleep(1000);
						i++;
						continue;
					}
					// On timeout the status becomes -1, and the stop flag makes pool tasks that
					// have not yet run return early.
					if (i > iDownloadTimeOut) {
						returnModel.setStatus(-1);
						showTestLog("全部图片下载时间超过"+iDownloadTimeOut+"秒，停止下载");
						stopThreadDownload();
					}
					if (iFinishThreadNum == iImageLength) {
						showTestLog("全部图片下载完成");

					}
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			returnModel.setStatus(-1);
			// Even after an exception the caller gets the joined paths, including any slots
			// already replaced.
			String imagePath = "";
			for(int m=0;m<arrImagePath.length;m++){
				imagePath += this.arrImagePath[m].toString();
				if(m<arrImagePath.length-1){
					imagePath += ",";
				}
			}
			returnModel.getHashMap().put("imgUrl", imagePath);
			return returnModel;
		}
		String imagePath = "";
		for(int m=0;m<arrImagePath.length;m++){
			imagePath += this.arrImagePath[m].toString();
			if(m<arrImagePath.length-1){
				imagePath += ",";
			}
		}
		returnModel.getHashMap().put("imgUrl", imagePath);
		return returnModel;
	}
	/**
	 * Advances the counter before the callback, even when no callback is set, and always passes
	 * the success code.
	 */
	private void showImgInArticle_hhp(int index, String imagePath){
		//完成线程数+1
		setFinishThreadNum();
		if(iOuterMethod!=null){
       	   showTestLog("(线程"+iCurThreadNo+")：更新文章页图片(index:"+index+")地址为:"+imagePath);
       	   iOuterMethod.dealAfterDownloadSingleImgSuccess(index,imagePath,imagePath,DOWNLOAD_STATUS_SUCCESS);
		}
	}
	//下载当前文章的所有图片
	public ReturnModel downloadArtImg(final String artID, String imgPaths,final String downloadImgCDNUrlPrefix,int iDownloadThreadNumTotal){
		returnModel = new ReturnModel();
		returnModel.getHashMap().put(KEY_IMGPATHS, imgPaths);
		showTestLog("开始下载图片，图片地址为：" + imgPaths);
		try {
			// A blank list returns at once, keeping the original string and the model's default
			// status, though the finally block below still runs.
			if (imgPaths.trim().equals("")) {
				showTestLog("图片地址为空字符串");
				return returnModel;
			}
			// 存放返回图片路径
			arrImagePath = imgPaths.split(",");
			showTestLog("图片进行分组，图片数组长度为：" + arrImagePath.length);
			if (arrImagePath != null && arrImagePath.length > 0) {
				//下载线程数设置(最小值：1)
				iThreadNumTotal = iDownloadThreadNumTotal==0?1:iDownloadThreadNumTotal;
				if(iDownloadThreadNumTotal==0){
					//按单线程下载
					iCurThreadNo = 1;
					// This runs synchronously, so when it returns the counter has already been
					// raised and the wait loop ends at once, provided the counter started at 0.
					downloadImg(artID, downloadImgCDNUrlPrefix, iCurThreadNo);
				}else{
					for(int i=0;i<iDownloadThreadNumTotal;i++){
						final int iCurThreadNoForLog = i+1;
						// The field is overwritten on each pass and used only in logs; each
						// runnable keeps its own number in iCurThreadNoForLog.
						iCurThreadNo = iCurThreadNoForLog;
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								downloadImg(artID, downloadImgCDNUrlPrefix,iCurThreadNoForLog);
							}
						});
					}
				}
				//卡住，直到所有图片下载完成
				int i=0;
				try{
					while(i<=iDownloadTimeOut&&iFinishThreadNum!=iThreadNumTotal){
						Thread.sleep(1000);
						i++;
					}
					if(i>iDownloadTimeOut){
						showTestLog("全部图片下载时间超过"+iDownloadTimeOut+"秒，停止下载");
						stopThreadDownload();
					}
					if(iFinishThreadNum==iThreadNumTotal){
						showTestLog("全部图片下载完成");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				String strNewImgPaths = "";
				for(i=0;i<arrImagePath.length;i++){
					strNewImgPaths += this.arrImagePath[i].toString();
					if(i<arrImagePath.length-1){
						strNewImgPaths += ",";
					}
				}
				showTestLog("最终图片下载状态为：" + returnModel.getStatus() + " 图片地址为：" + strNewImgPaths);
				returnModel.getHashMap().put(KEY_IMGPATHS, strNewImgPaths);
			}
		} catch (Exception e) {
			returnModel.setStatus(-1);
			e.printStackTrace();
			return returnModel;
		}finally{
			// When stopped, the status is recomputed from the stored string: if no "http" is left,
			// every remote entry was replaced, so the status is 1. This also overrides the status
			// after the early returns above.
			if (isStopThreadDownload) {
				String strImgPath = (String) returnModel.getHashMap().get(KEY_IMGPATHS);
				if (!TextUtils.isEmpty(strImgPath)) {
					if (strImgPath.indexOf("http")==-1&&strImgPath.indexOf("https")==-1) {
						//地址中不包含有网络地址
						returnModel.setStatus(1);
					} else {
						returnModel.setStatus(-1);
					}
				}
			}
			showTestLog("返回值为：status:" + returnModel.getStatus() + "，图片地址为：" + returnModel.getHashMap().get(KEY_IMGPATHS));
		}
		return returnModel;
	}

	//下载当前文章下单张图片
	private void downloadImg(final String artID, String downloadImgCDNUrlPrefix, int iCurThreadNo) {
		String strSingleImgPath = null;//某一图片地址
		String artImgLocalPath = null;//本地数据库图片存储地址（""则本地图片存储地址未获取到）
		Boolean isStopDownImg = false;
		do {
			try {
				if(isStopThreadDownload){
					isStopDownImg=true;
					showTestLog("(线程"+iCurThreadNo+")：停止下载图片线程");
					showTestLog("置完成下载线程数+1");
					showTestLog("---关闭后停止下图---");
					setFinishThreadNum();
					// continue in a do-while goes to the condition, which is now false, so the
					// worker exits after a single increment.
					continue;
				}
				showTestLog("(线程"+iCurThreadNo+")：获取图片地址");
				String[] strArrSingleImgInfo = getDownloadImagePath();//获取下一个开始的下标和地址(iIndex, strSingleImgPath)
				if(strArrSingleImgInfo==null){
					showTestLog("(线程"+iCurThreadNo+")：无图片可下载，完成下载图片线程");
					showTestLog("置完成下载线程数+1");
					isStopDownImg=true;
					setFinishThreadNum();
					continue;
				}
				final int iIndex  = Integer.parseInt(strArrSingleImgInfo[0]);//当前下标
				// Addresses may carry HTML-escaped ampersands, which are turned back into & before
				// use.
				strSingleImgPath = strArrSingleImgInfo[1].replace("&amp;", "&");//当前下标对应的图片地址
				showTestLog("(线程"+iCurThreadNo+")：当前图片序号："+iIndex+"，图片地址为："+strSingleImgPath);
				// A path starting with /storage is treated as already on the device and reported
				// as not needing a download.
				if(strSingleImgPath.toLowerCase().startsWith("/storage")){
					//sd卡中图片
					showTestLog("(线程"+iCurThreadNo+")：当前图片为本地图片，不下载图片");
					showImgInArticle(iIndex, strSingleImgPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_NOTNEED);
					continue;
				}
				try {
					showTestLog("(线程"+iCurThreadNo+")：获取本地图片存储地址");
					artImgLocalPath = LocalStorageUtil.getArtImgLocalPath(Integer.parseInt(artID), strSingleImgPath);
					if(artImgLocalPath.equals("")){
						showTestLog("(线程"+iCurThreadNo+")：获取本地图片存储地址为空字符串，不下载图片");
						showImgInArticle(iIndex, strSingleImgPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_NOTNEED);
						continue;
					}
					File fileImgToSave = new File(artImgLocalPath);
					//捕获异常 某一轮异常不影响其他轮的图片下载(也不影响本轮后续图片下载) 触发点：本地图片存在但长度为0
					if (fileImgToSave.exists() && fileImgToSave.length() == 0) {
						showTestLog("(线程"+iCurThreadNo+")：本地文件存在，但是长度为0，删除本地图片");
						fileImgToSave.delete();// 删除已经生成的空图片文件后重新下载
					}
					// A cached file only needs its slot switched to the local path.
					if (fileImgToSave.exists()) {
						//已经下载过该图片
						showTestLog("(线程"+iCurThreadNo+")：本地文件已经存在，图片之前已经下载过，只是图片地址没有修改为本地地址，不下载图片");
						//文章图片地址更新
						arrImagePath[iIndex] = artImgLocalPath;
						//直接调用刷新文章页
						showImgInArticle(iIndex, artImgLocalPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_NOTNEED);
						continue;
					}
					if(strSingleImgPath.indexOf("tishi.png")>-1){
						//提示图片不下载
						showTestLog("(线程"+iCurThreadNo+")：图片地址含有tishi.png，不下载图片");
						showImgInArticle(iIndex, strSingleImgPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_NOTNEED);
						continue;
					}
					//新建文件（空文件）
					fileImgToSave.createNewFile();
					int iDownLoadState = -1;
					final String strFinalSingleImgPath = strSingleImgPath;
					// With no connection the state stays -1, which leads to the failure branch.
					if (NetworkManager.isConnection()) {
						//判断网络是否连接
						iDownLoadState = RequestServerUtil.downloadImgSingle(strFinalSingleImgPath, fileImgToSave, downloadImgCDNUrlPrefix);
					}
					// On this path 0 means success; any state other than 0 or -1 gives no
					// callback.
					if(iDownLoadState==0){
						//下载成功
						showTestLog("(线程"+iCurThreadNo+")：图片下载成功");
						//文章图片地址更新
						arrImagePath[iIndex] = artImgLocalPath;
						//调用更新文章图片方法
						showImgInArticle(iIndex, artImgLocalPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_SUCCESS);
					}else if(iDownLoadState==-1){
						//文件下载失败回调
						returnModel.setStatus(-1);
						showImgInArticle(iIndex, strFinalSingleImgPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_FAILURE);
						showTestLog("(线程"+iCurThreadNo+")：图片下载失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					returnModel.setStatus(-1);
					showImgInArticle(iIndex, strSingleImgPath,iCurThreadNo,strSingleImgPath,DOWNLOAD_STATUS_FAILURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnModel.setStatus(-1);
			}
		} while (!isStopDownImg);
	}
	//设置完成下载的线程数
	private void setFinishThreadNum(){
		try{
			lockFinishThreadNum.lock();
			iFinishThreadNum +=1;
			showTestLog("完成下载的线程总数为："+iFinishThreadNum);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			lockFinishThreadNum.unlock();
		}
	}
	// 更新文章图片显示（H5刷新）
	private void showImgInArticle(int iIndex,String strImgPath,int iThreadNo,String strDownLoadPath,int iDownLoadState){
		if(iOuterMethod!=null){
    	   showTestLog("(线程"+iThreadNo+")：更新文章页图片(index:"+iIndex+")地址为:"+strImgPath);
    	   iOuterMethod.dealAfterDownloadSingleImgSuccess(iIndex,strImgPath,strDownLoadPath,iDownLoadState);
		}
	}
	// 获取图片地址(iIndex, strSingleImgPath)
	//线程安全：加锁+副本
	private String[] getDownloadImagePath() {
		try {
			lockRead.lock();
			String[] SingleImgInfo = new String[2];
			int iIndex = iCurTaskIndex + 1;
			if (arrImagePath != null && iIndex != arrImagePath.length) {
				SingleImgInfo[0] = String.valueOf(iIndex);
				SingleImgInfo[1] = arrImagePath[iIndex];
				iCurTaskIndex = iIndex;
				return SingleImgInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lockRead.unlock();
		}
		return null;
	}
	// 全局停止线程池标识
	private volatile boolean isStopThreadDownload = false;
	public void stopThreadDownload() {
		isStopThreadDownload = true;
	}
	//外部调用内部方法
	public interface IOuterMethod{
		//单张图片下载完毕后处理逻辑
	    void dealAfterDownloadSingleImgSuccess(int iIndex, String imgPath,String defaultImgPath,int iDownLoadState);
	}
	/**
	 * The body is empty, so every log call has no effect.
	 */
	private void showTestLog(String strInfo){
	}
}
