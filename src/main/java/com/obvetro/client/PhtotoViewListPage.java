/*
 * Shows a swipeable, full-screen set of images and can save the current one to device storage.
 * onCreate reads comma-separated image lists from the launching intent, builds the ordered list of
 * big-image URLs that the pager adapter displays, and maps each "url_index" key to its matching
 * small-image path. The same key format finds the page's PhotoViewUtil in photoViewUtilMap, its
 * local cache file and its small image. Saving copies the first non-empty copy it can find into a
 * timestamped file and reports the outcome through downloadHandler. Closing recycles every held
 * bitmap before finishing.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.photo.PhotoViewPager;
import com.obvetro.client.photo.PhotoViewPagerAdapter;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhtotoViewListPage extends ActivityBase implements ViewPager.OnPageChangeListener {
	String SaveFileName;
	String SavePath;
	TextView txt_position;
	
	
	public RelativeLayout rl_Bottom;
	PhotoViewPager  photoViewPager;
	public HashMap<String,String>   photoViewImagePathes=new HashMap<String, String>();
	/**
	 * Keyed "bigUrl_index", like photoViewImagePathes; this class only reads and clears it, so a
	 * page has no entry until something else registers one.
	 */
	public HashMap<String,PhotoViewUtil>   photoViewUtilMap=new HashMap<String, PhotoViewUtil>();
	/**
	 * Soft references let bitmaps be reclaimed under memory pressure; ClosePage recycles whatever
	 * is still reachable and empties the map.
	 */
	public HashMap<String, SoftReference<Bitmap>> hpotoCache=new HashMap<String, SoftReference<Bitmap>>();
	
	ImageView btn_saveimage;
	ImageView btn_return;
	
	
	RelativeLayout layout_rel_bigimage;
	
	String BaseDic = "360doc";
	String SaveDic = "360docSaveImage";
	
	String currBigImagePath;
	/**
	 * Zero-based page index kept as a decimal string because it is built into "url_index" keys;
	 * onCreate parses it with Integer.parseInt.
	 */
	public String currImagePosition;
	
	String imagePathes;
	String bigImagePathes;
	ArrayList arrBigImage;
	
	
	PhotoViewPagerAdapter photoViewPagerAdapter=null;
	PhotoViewUtil photoViewUtil;
	
	/**
	 * Set on a save click and cleared only by downloadHandler; saveImage sends SAVE_OK or
	 * SAVE_ERROR on every path, including exceptions, so the flag is always released.
	 */
	private boolean isSavingImage=false;
	
	private final int SAVE_OK = 4;
	private final int SAVE_ERROR = 5;
	
	int screenWidth;
	int screenHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			
			MobclickAgentPageNmae="PhtotViewPage";
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.photoviewpage);
			comm = new CommClass(this);
			screenWidth=this.getWindow().getWindowManager().getDefaultDisplay().getWidth(); 
			screenHeight=this.getWindow().getWindowManager().getDefaultDisplay().getHeight(); 
			
			initBaseUI();
			
			layout_rel_bigimage=(RelativeLayout)this.findViewById(R.id.layout_rel_bigimage);
		
			photoViewPager=(PhotoViewPager)this.findViewById(R.id.bigImageViewPager);
			txt_position=(TextView)this.findViewById(R.id.txt_position);
			rl_Bottom=(RelativeLayout) this.findViewById(R.id.layout_over_bottbar);
			
			btn_saveimage=(ImageView)this.findViewById(R.id.imageButton_SaveImage);
			btn_return=(ImageView) this.findViewById(R.id.imageButton_return);
			
			arrBigImage=new ArrayList();
			
			
			Intent itentBigImage = this.getIntent();
			currBigImagePath = itentBigImage.getStringExtra("currImagePath");
			currImagePosition = itentBigImage.getStringExtra("currImagePosition");
			bigImagePathes = itentBigImage.getStringExtra("bigImagePathes");
			imagePathes = itentBigImage.getStringExtra("imagePathes");
			String[] pathes=null;
			
			// When a small-image list is given but the big list is null, empty or the literal text
			// "null", the small list serves as the big list and the start position is forced to
			// "0".
			if(imagePathes!=null&&!imagePathes.equals(""))
			{
				
				pathes=imagePathes.split(",");
				
				if((bigImagePathes==null||bigImagePathes.equals("null")||bigImagePathes.equals("")))
				{
					bigImagePathes=imagePathes;
					currImagePosition="0";
				}
			
			}
			
				   
			if(bigImagePathes!=null&&!bigImagePathes.equals(""))
			{
				String[] bigs=bigImagePathes.split(",");
				// With no small-image list, the big paths stand in for it.
				if(pathes==null)
				{
					pathes=bigs;
				}
				if(bigs!=null&&bigs.length>0)
				{
					for(int i=0;i<bigs.length;i++)
					{
						if(bigs[i]!=null&&!bigs[i].equals(""))
						{
							// Big entries past the end of the small list are dropped. The key
							// index is arrBigImage.size()-1, not i, so skipped empty entries shift
							// it: bigs "a,,b" with small "x,y,z" gives keys a_0 → x and b_1 → z.
							if(i<pathes.length)
							{
								arrBigImage.add(bigs[i].toString());
								photoViewImagePathes.put(bigs[i].toString()+"_"+(arrBigImage.size()-1), pathes[i].toString());
							}
						}
					}
				}
			}
			

			// A null or non-numeric position throws here and lands in the catch below, which
			// closes the page; position "2" with five images shows "3/5".
			txt_position.setText(Integer.toString(Integer.parseInt(currImagePosition) + 1) + "/"
					+ arrBigImage.size());
			
			btn_saveimage.setImageResource(R.drawable.offline_1);
			btn_saveimage.setEnabled(false);
			
			btn_saveimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Ignores taps while a save is still in progress, so one save cannot overlap
					// another.
					if(isSavingImage)
					{
						return;
					}
					isSavingImage=true;
					SaveDownloadedImage();
				}

			});

			
			btn_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
				

			});
			
			photoViewPagerAdapter=new PhotoViewPagerAdapter(currImagePosition,arrBigImage,this);
			photoViewPager.setAdapter(photoViewPagerAdapter);
			photoViewPager.setOnPageChangeListener(this);
			photoViewPager.setCurrentItem(Integer.parseInt(currImagePosition));
			
			
		}catch(Exception e){e.printStackTrace();unRegisterReciver();finish();SetLayout();}
	}

	

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity; each
	 * message shows a tip and re-enables saving.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_OK:
				// Only the success tip is re-centred before display; the error tip keeps the tip
				// view's current layout.
				RelativeLayout.LayoutParams txtparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				txtparam.addRule(RelativeLayout.CENTER_IN_PARENT);// 居屏幕中间
				txt_tishi.setLayoutParams(txtparam);
				ShowTiShi("图片已保存至相册", 3000, true);
				isSavingImage=false;
				break;
			case SAVE_ERROR:
				ShowTiShi("保存图片出错", 3000, true);
				isSavingImage=false;
				break;
			}
		}
	};


	/**
	 * Saves to external storage when it is mounted, otherwise to an app-private directory.
	 */
	private void SaveDownloadedImage() {

		// 创建文件夹如果sd卡中没有内存则存在手机中
		// 判断sdcard是否存在存在则创建文件夹否则存储在手机文件夹下的/360docSaveImage
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			saveImage(true);

		} else {

			saveImage(false);
		}

	}
	

	private void saveImage(boolean isInSdCard) {

		try {
			
			// No PhotoViewUtil for the current page means SAVE_ERROR is sent without touching any
			// file.
			PhotoViewUtil currBigImageUtil=photoViewUtilMap.get(currBigImagePath+"_"+currImagePosition);
			if(currBigImageUtil!=null)
			{
				if (isInSdCard) {

					File path = Environment.getExternalStorageDirectory();

					// Each level is created separately because mkdir makes only the last directory
					// of a path.
					SavePath = path.getPath() + "/" + BaseDic;
					File fileBase = new File(SavePath);
					if (!(fileBase.exists())) {
						fileBase.mkdir();
					}

					SavePath = SavePath + "/" + SaveDic;

					File fileSave = new File(SavePath);

					if (!(fileSave.exists())) {

						fileSave.mkdir();

					}

				} else {

					// 保存到手机中
					SavePath = getDir("360docSaveImage", MODE_PRIVATE).getPath()+ "/";
					
				}

				File file = new File(SavePath);

				if (!(file.exists()))

				{

					file.mkdir();

				}
				
				// "kk" gives hours 1–24, so midnight appears as 24; the name has one-second
				// resolution.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmmss");
				SaveFileName = format.format(new Date());
				// Any occurrence of "gif" in the URL picks the .gif extension; everything else is
				// saved as .jpg.
				if (currBigImagePath.indexOf("gif") != -1 ) {

					SavePath = SavePath + "/" + SaveFileName + ".gif";
				} else {
					SavePath = SavePath + "/" + SaveFileName + ".jpg";
				}
			
				

				Log.i("SavePath", SavePath);
				File imgFile = new File(SavePath);
				
				// Three sources are tried in order: the cached big image, then the small image,
				// then a download. Each later step runs only while the target is still missing or
				// empty.
				String cachePath = comm.getPath(currBigImagePath+"_"+currImagePosition,
						CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_IMAGE);
			
				File cacheFile = new File(cachePath);
				if (cacheFile.exists()&&cacheFile.length()>0) {
					
					comm.copyfile(cacheFile, imgFile, true);
					
					Log.i("down", "down使用已缓存的大图savePath:" + cachePath);
				}
				
				if(!imgFile.exists()||(imgFile.exists()&&imgFile.length()==0))
				{
					// A key with no small path yields null, and new File(null) throws
					// NullPointerException, which the catch turns into SAVE_ERROR.
					String smallImagePath=photoViewImagePathes.get(currBigImagePath+"_"+currImagePosition);
					File smallImageFile=new File(smallImagePath);
					if (smallImageFile.exists()&&smallImageFile.length()>0) {
						
						comm.copyfile(smallImageFile, imgFile, true);
						
						Log.i("down", "down使用已缓存的小图savePath:" + smallImagePath);
					}

				}


				if(!imgFile.exists()||(imgFile.exists()&&imgFile.length()==0))
				{
					
					Log.i("down", "updownFile下载");
					// Any empty leftover file is replaced by a fresh empty one before downloading
					// into it.
					imgFile.delete();
					imgFile.createNewFile();
					
					comm.updownFile(currBigImagePath, imgFile, "");
					
					
				}
				
				

				// Success is judged only by a non-zero file length; the media scan then lets the
				// gallery list the new file.
				if (imgFile.length() > 0) {
					
					downloadHandler.sendEmptyMessage(SAVE_OK);
					fileScan(SavePath);
				} else {
					
					downloadHandler.sendEmptyMessage(SAVE_ERROR);
				}
				
				
			}
			else
			{
				downloadHandler.sendEmptyMessage(SAVE_ERROR);
			}

		}
		catch (Exception e) {

			downloadHandler.sendEmptyMessage(SAVE_ERROR);
			e.printStackTrace();
		}

	}
	

	/**
	 * Recycles the bitmaps of every registered PhotoViewUtil, then those in the soft-reference
	 * cache, then closes. The finally block clears the cache even if recycling fails, and the
	 * outer catch still unregisters and finishes.
	 */
	private void ClosePage() {

		try
		{
			Iterator iterPhoto = photoViewUtilMap.entrySet().iterator();
	
			while (iterPhoto.hasNext()) {
				Map.Entry entry = (Map.Entry) iterPhoto.next();
				PhotoViewUtil photoViewUtil=(PhotoViewUtil)entry.getValue();
				
				if(photoViewUtil!=null)
				{
					photoViewUtil.RecycledImage();
				}
			}
			
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
		}

		try {
			try {
				if (hpotoCache != null && hpotoCache.size() > 0) {

					Iterator iterClass = hpotoCache.entrySet().iterator();

					while (iterClass.hasNext()) {

						Map.Entry entry = (Map.Entry) iterClass.next();

						SoftReference<Bitmap> softReference = (SoftReference<Bitmap>) entry.getValue();

						Bitmap modelinfo = softReference.get();

						if (modelinfo != null) {

							modelinfo.recycle();

						}

						softReference.clear();

					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (hpotoCache != null)
					hpotoCache.clear();
			}
			
			photoViewUtilMap.clear();
			
			unRegisterReciver();
			finish();
			SetLayout();
		} catch (Exception e) {
			e.printStackTrace();
			unRegisterReciver();
			finish();
			SetLayout();
		}

		
	}

	public void fileScan(String filename) {
		
		try {
			
            Uri uri = Uri.parse("file://" + filename);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri); 
            sendBroadcast(localIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back runs ClosePage for cleanup and is still passed on to the superclass.
	 */
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) 
	   {
	      switch (keyCode)
	      {
	         case KeyEvent.KEYCODE_BACK:
	        	 ClosePage();
	         break;
	         default:break;
	      }
	      return super.onKeyDown(keyCode, event);
	   }
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**
	 * Keeps currImagePosition and currBigImagePath in step with the visible page so saving targets
	 * it, and restarts loading on that page's PhotoViewUtil if one is registered.
	 */
	@Override
	public void onPageSelected(int position) {
		
		try {
			currImagePosition=Integer.toString(position);

			txt_position.setText(Integer.toString(position + 1) + "/"+ arrBigImage.size());
		
			// An out-of-range position throws here and is only logged by the catch.
			String bigUrl=arrBigImage.get(position).toString();
			
			String photoViewUtilName=bigUrl+"_"+position;
			
			currBigImagePath=bigUrl;
			
			if(photoViewUtilMap.containsKey(photoViewUtilName)==true)
			{
				photoViewUtil=photoViewUtilMap.get(photoViewUtilName);
				if(photoViewUtil!=null)
				{
					
					// The loading flags and position are set before initControl, which runs with
					// these values.
					photoViewUtil.stopLoadImage=false;
					photoViewUtil.isloadingimage=true;
					photoViewUtil.position=position;
					photoViewUtil.initControl();
				}
	
			}
		
		} catch (Exception e) {
	
			e.printStackTrace();
		}
	
	
	
	}



}
