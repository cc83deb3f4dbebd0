/*
 * Shows one page of a photo viewer: it finds the page's preview, progress and error views, then
 * loads a large image on a background thread and reports each stage to a main-thread Handler. The
 * worker picks a source (remote URL, cached file, or local path when offline), downloads into a
 * cache file when needed, decodes a bitmap, and posts start, progress, ok or error messages. The
 * Handler switches view visibility and, on success, enables the host page's save button. The
 * context is cast to both ActivityBase and PhtotoViewListPage, and bmImage, progress and
 * stopLoadImage are shared between the worker and the UI thread.
 */
package com.obvetro.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.photoselector.polites.GestureImageView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoViewUtil {
	
	public View photoView	;//该项所使用的view 
	
	public int position = 0;		//item所在位值
	
	/**
	 * Read only inside initControl, so it must be set before that call for a load to start.
	 */
	public boolean isloadingimage = false;//如果没有想显示的图片则就不用加载
	
	/**
	 * Set by RecycledImage; the worker checks it before and after decoding and returns without
	 * posting a result.
	 */
	public boolean stopLoadImage = false;
														
	RelativeLayout layout_rel_error;	//加载错误所显示的布局																				
	GestureImageView priviewimage;		//图片显示的控件
	ImageView imageViewerError;			//图片加载失败显示控件
	TextView imgloaderrortext;		//图片加载错误提示
	ProgressBar pb;					//进度条
	TextView tv_downloadImgPercent;	//加载进度的百分比显示
	private Bitmap bmImage = null;			//保存加载成功的图片

	Context context;
	
	String bigImageUrl;	//大图地址
	private final int DOWN_START=0,  //开始加载
						DOWN_UPDATE=1, //更新加载进度
							DOWN_OK=2, //加载完毕
								DOWN_ERROR=3,//加载失败
								
									DOWN_RETRY=7;				//重新加载 

	
	public String photoViewUtilName = "";//保存该图片的名字
	
	/**
	 * Written by the worker and read by the Handler on DOWN_UPDATE, so the bar shows whatever
	 * value is current when the message is handled, not when it was sent.
	 */
	private int progress=0,lastprogress;//保存下载的进度 0~100% //保存下载的上一次的进度
	public PhotoViewUtil(Context context,View photoView,String bigImageUrl){
		this.context = context;
		this.photoView = photoView;
		this.bigImageUrl = bigImageUrl;
	}
	//初始化控件
	public void initControl(){
		try {
			layout_rel_error=(RelativeLayout) photoView.findViewById(R.id.layout_rel_error);//图片加载错误显示的图层
			
			priviewimage = (GestureImageView) photoView.findViewById(R.id.imageViewer_previewBigImage);//用来预览加载到的图片
			
			imageViewerError = (ImageView) photoView.findViewById(R.id.imageViewer_imgloaderror);//加载图片出错时显示的,即原来的小叉叉
			
			imgloaderrortext = (TextView) photoView.findViewById(R.id.imgloaderrortext);//错误时显示说明文字
			
			tv_downloadImgPercent =  (TextView) photoView.findViewById(R.id.downloadImgPercent);//进度条百分比
			
			pb=(ProgressBar) photoView.findViewById(R.id.pb_previewBigImage);//进度条
			
			pb.setVisibility(View.GONE);
			tv_downloadImgPercent.setVisibility(View.GONE);
			
			//如果没有想显示的图片则就不用加载
			Log.i("bigImageUrl", bigImageUrl);
			// A URL containing "fi=&" means there is no image, so the error layout is shown at
			// once and no thread is started.
			if(bigImageUrl.indexOf("fi=&")!=-1){
				downloadHandler.sendEmptyMessage(DOWN_ERROR);
			}else if(isloadingimage){
				StartDownloadImage();
			}
			
			// A tap on the error layout posts DOWN_RETRY, which hides the layout and starts a
			// fresh download thread.
			layout_rel_error.setOnClickListener(new View.OnClickListener() { 			
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Log.i("layout_rel_error", "layout_rel_error");
						downloadHandler.sendEmptyMessage(DOWN_RETRY);//**********下载失败的时候加载图片
					}
				} );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	
	//创建一个线程去加载大图
	Thread downLoadThread;
	private void StartDownloadImage(){
		try {
			//停止网络状态的接收
			((ActivityBase)context).netman.unRegisterReciver();
			// Only a thread in the RUNNABLE state is interrupted; a new thread is started in every
			// case.
			if(downLoadThread!=null&&downLoadThread.getState()==Thread.State.RUNNABLE){
				downLoadThread.interrupt();
			}
			downLoadThread = new Thread(mdownImageRunnable);
			downLoadThread.start();
		} catch (Exception e) {
			// Any failure here, such as a context that is not an ActivityBase, shows the error
			// layout.
			downloadHandler.sendEmptyMessage(DOWN_ERROR);
		}
		
	}
	
	private void ShowDownloadedImage(){
		try {
			priviewimage.setImageBitmap(bmImage);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//处理加载状态
	private Handler downloadHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it binds to the looper of the thread
        // that creates this object, which must be the UI thread for the view calls below.
        @Override
        public void handleMessage(Message msg) {
        	try {
        		switch (msg.what) {
				case DOWN_START://开始下载                
					// The bar restarts at 1 of 100 so a retry does not show the previous attempt's
					// progress.
					pb.setMax(100);
					pb.setVisibility(View.VISIBLE);
					tv_downloadImgPercent.setVisibility(View.VISIBLE);
					layout_rel_error.setVisibility(View.GONE);
				    pb.setProgress(1);
				    
					break;
				case DOWN_UPDATE://更新进度
					
					pb.setProgress(progress);
					tv_downloadImgPercent.setText(progress+"%");
					break;
				
				case DOWN_OK://加载成功
					// On success the image and the host's bottom bar are shown and the save button
					// is re-enabled with its normal icon.
					priviewimage.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					layout_rel_error.setVisibility(View.GONE);
					tv_downloadImgPercent.setVisibility(View.GONE);
					((PhtotoViewListPage) context).btn_saveimage.setImageResource(R.drawable.offline_1);			
					((PhtotoViewListPage) context).btn_saveimage.setEnabled(true);
					ShowDownloadedImage();
					((PhtotoViewListPage) context).rl_Bottom.setVisibility(View.VISIBLE);
					break;
				
				case DOWN_ERROR://显示失败提示
					pb.setVisibility(View.GONE);
					tv_downloadImgPercent.setVisibility(View.GONE);
					priviewimage.setVisibility(View.GONE);
					layout_rel_error.setVisibility(View.VISIBLE);
					break;
				case DOWN_RETRY:
					layout_rel_error.setVisibility(View.GONE);
					StartDownloadImage();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	};
	
	/**
    * 线程下载大图
    * 
    * */
	
   private Runnable mdownImageRunnable = new Runnable() {
       // Synchronized on the shared Runnable, so threads started by consecutive retries run one
       // after another, not at the same time.
       public synchronized void run() {
           File saveFile = null;
           String savePath="";
           InputStream is = null;
           FileOutputStream fos = null;
           HttpURLConnection conn=null;
           String imageUrl = bigImageUrl;
           
			// The cache file path is derived from photoViewUtilName, so that name must be set
			// before loading starts.
			savePath = ((PhtotoViewListPage) context).comm.getPath(photoViewUtilName,CacheUtility.CACHETYPE_LOCAL,CacheUtility.CACHE_IMAGE);
			saveFile = new File(savePath);
			progress = lastprogress = 0;
			downloadHandler.sendEmptyMessage(DOWN_START);
			
			// When offline, a non-empty cache file is used; otherwise the host's path map supplies
			// a local path, and a missing entry makes indexOf throw, which ends in DOWN_ERROR.
			if(!((ActivityBase)context).GetConnection2()){
				//如果存在,用本地路径
				if(saveFile.exists()&&saveFile.length() > 0){
					imageUrl=savePath;
				}else{
					imageUrl=((PhtotoViewListPage) context).photoViewImagePathes.get(photoViewUtilName);
				}
			}
           
           try {
           // Both "fi=&" and the value "-1" mean there is no image to load.
           if(imageUrl.indexOf("fi=&")!=-1||imageUrl.equals("-1")){
				downloadHandler.sendEmptyMessage(DOWN_ERROR);
			}else{
				if(stopLoadImage){
					return;
				}
				// A source with no http or https scheme is decoded directly as a file path, with
				// no caching.
				if(imageUrl.indexOf("http://")==-1&&imageUrl.indexOf("https://")==-1){
					Log.i("mdownImageRunnable", "加载小图mdownImageRunnable");
					bmImage = NBSBitmapFactoryInstrumentation.decodeFile(imageUrl);
					if(stopLoadImage){
						return;
					}
					if(bmImage!=null){
						downloadHandler.sendEmptyMessage(DOWN_OK);
					}else{
						downloadHandler.sendEmptyMessage(DOWN_ERROR);
					}
				}else{//如果缓存已经存在并且文件的大小不为空,则不需要再下载图片了
					if(saveFile.exists()&&saveFile.length() > 0){
						
						Log.i("saveFile", "使用缓存大图saveFile:"+saveFile);
					}else{
	             
						Log.i("mdownImageRunnable", "服务器下载并加载mdownImageRunnable");
						// The cache file is emptied first, so a failed download leaves a
						// zero-length file and the next attempt downloads again.
						saveFile.delete();
						saveFile.createNewFile();
	
	               URL url = new URL(imageUrl);
	
	               conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
	               // Asking for identity encoding keeps getContentLength in line with the raw
	               // bytes counted below.
	               conn.setRequestProperty("Accept-Encoding", "identity");
	               conn.setRequestProperty("Referer", imageUrl);
	               // Both timeouts are 100000 ms, that is 100 seconds.
	               conn.setConnectTimeout(100000); 
	               conn.setReadTimeout(100000);
	               int length = conn.getContentLength();//获取文件大小
					fos = new FileOutputStream(saveFile);
					int httpCode = conn.getResponseCode();
					if (httpCode == 200) {// 服务器相应成功 
						   int size = 0;
		                   is = conn.getInputStream();
			               byte[] buf = new byte[1024];  
			               int ch = -1;     
		                   while( (ch = is.read(buf)) != -1)  
		                   {  
		                	   
		                	   fos.write(buf, 0,ch);
		                   	Log.i("ch", "ch:"+ch);
		                       size += ch;  
		                       
		                       lastprogress = progress;
			                   // Example: 51200 of 102400 bytes gives 50; an update is posted only
			                   // when the value changes and is a multiple of 5.
			                   progress =  (int)((float)size/length*100);//下载进度
			                   //如果下载的进度和上次的不一样则更新进度条
			                   if((lastprogress !=progress)&&(progress%5==0)){
			                	   downloadHandler.sendEmptyMessage(DOWN_UPDATE);
			                   }
		                   }  	          
		                   
		                   
		                   fos.flush();		             
		                   fos.close();
		                   fos = null; 
		                   
					}else{
						
						// On a non-200 reply the file stays empty, so decoding is skipped below
						// and DOWN_ERROR is posted.
						bmImage = null;
						Log.i("httpCode", httpCode + ":httpCode:saveFile:"+saveFile);
					}
				}
					//从缓存文件加载图片
					if(saveFile.length() > 0){
						// Decoding from the cache path covers both a cache hit and a freshly
						// finished download.
						bmImage = NBSBitmapFactoryInstrumentation.decodeFile(savePath);
					}
					// A stop requested while decoding suppresses the result message, but the
					// decoded bitmap stays in bmImage.
					if(stopLoadImage){
						return;
					}
					if(stopLoadImage){
						return;
					}
					if(bmImage!=null){
						downloadHandler.sendEmptyMessage(DOWN_OK);
					}else{
						downloadHandler.sendEmptyMessage(DOWN_ERROR);
					}
					if(conn!=null){
						conn.disconnect();
					}
			}  
			}
			
           	}catch (Exception e) {
           		    // The partial file is deleted only when fos is still open, meaning the failure
           		    // happened during the write; fos is nulled after a clean close.
           		    downloadHandler.sendEmptyMessage(DOWN_ERROR);
					Log.i("httpCode", "异常saveFile:"+saveFile);
					if(fos!=null){
						saveFile.delete();
					}
					e.printStackTrace();
			}finally{
				// Errors while closing are ignored so that cleanup cannot raise a second error
				// message.
				try {
					if(conn!=null){
						conn.disconnect();							
					}
					
					if (fos!=null) {
						fos.flush();
						fos.close();
					}
					if (is!=null) {
						is.close();
					}
				} catch (Exception e) {

				}
			}	          
       }
   };
   /**
    * The stop flag is set first so the worker posts no further result, and the view drops its
    * bitmap before that bitmap is recycled.
    */
   public void RecycledImage() {
		try {    
			
			

			stopLoadImage = true;
			if(priviewimage!=null){
				priviewimage.destroyDrawingCache();
				priviewimage.setImageBitmap(null);
			}			

			if (bmImage != null && !bmImage.isRecycled()) {
				Log.i("bmImage", "bmImage释放");
				bmImage.recycle();
				bmImage = null;
			}
			if(imgloaderrortext!=null){
				imgloaderrortext.destroyDrawingCache();
			}
			if(imageViewerError!=null){
				imageViewerError.destroyDrawingCache();
			}
			if(tv_downloadImgPercent!=null){
				tv_downloadImgPercent.destroyDrawingCache();
			}
			if(pb!=null){
				pb.destroyDrawingCache();
			}
			if(layout_rel_error!=null){
				layout_rel_error.destroyDrawingCache();
			}
			if(photoView!=null){
				photoView.destroyDrawingCache();
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
