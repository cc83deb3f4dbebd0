/*
 * Full-screen image viewer that builds a list of photo models from the launch extras, pages
 * through them in a swipeable pager, and lets the user save the current image to storage. onCreate
 * turns the extras into phtotos, then passes that list and the start position to the pager
 * adapter. onPageSelected keeps currImagePosition and currBigImagePath in step with the visible
 * page, and the original-image toggle and the save routine both read those fields. Per-page
 * helpers are looked up in photoViewUtilMap by position string; this class only reads and clears
 * that map. Saving runs on a pool thread and reports back through downloadHandler, which clears
 * the isSavingImage flag.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.PhotoViewUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.photo.PhotoViewPager;
import com.obvetro.client.photo.PhotoViewPagerAdapter;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhtotoViewListPage extends ActivityBase  implements ViewPager.OnPageChangeListener{

	/**
	 * Static handle to the most recently created instance; onCreate sets it and onDestroy clears
	 * it only while it still points at the instance being destroyed, so an older page being
	 * destroyed cannot unset a newer one.
	 */
	private static PhtotoViewListPage phtotoViewListPage = null;
	private LinearLayout layout_point;
	private ArrayList<ImageView> pointViews;
	private RelativeLayout layoutRelOriginal;
	/**
	 * Current page index as a decimal string; it serves both as the key into photoViewUtilMap and,
	 * once parsed, as the index into phtotos.
	 */
	public String currImagePosition;
	RelativeLayout layout_rel_bigimage;
	PhotoViewPager photoViewPager;
	public int disWidth;
	public int disHeight;
	/**
	 * Page helpers keyed by Integer.toString(position), the same form as currImagePosition.
	 */
	public HashMap<String, PhotoViewUtil> photoViewUtilMap = new HashMap<String, PhotoViewUtil>();
	public ArrayList<PhotoModel> phtotos;
	String currBigImagePath;
	String imagePathes;
	String bigImagePathes;
	RelativeLayout layout_rel_return;
	public RelativeLayout layout_rel_SaveImage;
	int screenWidth;
	int screenHeight;
	PhotoViewPagerAdapter photoViewPagerAdapter=null;
	PhotoViewUtil photoViewUtil;
	AutoAlphaImageButton btn_return;
	private ImageView btn_saveimage;
	public TextView imgOriginal;
	private TextView txtOriginal;
	public RelativeLayout rl_Bottom;
	TextView  txt_position;
	String BaseDic="360doc";
	String SaveDic="360docSaveImage";
    String SaveFileName;
    String page="";
    String SavePath;
    /**
     * Blocks overlapping saves: SaveDownloadedImage sets it and only downloadHandler resets it, on
     * SAVE_OK or SAVE_ERROR.
     */
    public boolean isSavingImage=false;
    /**
     * Message codes that the save worker posts to downloadHandler.
     */
    private final int SAVE_OK=4;
    private final int SAVE_ERROR=5;
	public static PhtotoViewListPage getPhtotoViewListPage() {
		return phtotoViewListPage;
	}
	/**
	 * 0 while the normal image path is selected and 1 once the original toggle is on; the
	 * layoutRelOriginal click listener flips it.
	 */
	public int showOrg=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, such as a non-numeric currImagePosition or missing path
		// extras, lands in the catch below, which finishes the activity.
		try {
			MobclickAgentPageNmae="PhtotViewPage";
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.photoviewpage);

			phtotoViewListPage = this;
			Display display = getWindowManager().getDefaultDisplay();
			disWidth = display.getWidth();
			disHeight = display.getHeight();
			// Starts empty so the non-chat branch can append to it; the chat and essay branch
			// replaces it with the serialized list.
			phtotos=new ArrayList<PhotoModel>();
			IsNightMode=sh.ReadItem("IsNightMode");
			screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
			initBaseUI();
			layoutRelOriginal = (RelativeLayout) findViewById(R.id.layout_rel_original);
			imgOriginal = (TextView) findViewById(R.id.img_Original);
			txtOriginal = (TextView) findViewById(R.id.txt_Original);
			layout_rel_bigimage=(RelativeLayout)findViewById(R.id.layout_rel_bigimage);
			photoViewPager=(PhotoViewPager)findViewById(R.id.bigImageViewPager);
		
			txt_position=(TextView)findViewById(R.id.txt_position);
			rl_Bottom=(RelativeLayout)findViewById(R.id.layout_over_bottbar);
			
			btn_saveimage=(ImageView)findViewById(R.id.imageButton_SaveImage);

			btn_return=(AutoAlphaImageButton)findViewById(R.id.btn_return);
			layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
			layout_rel_SaveImage=(RelativeLayout)findViewById(R.id.layout_rel_SaveImage);
			layout_point=(LinearLayout)findViewById(R.id.layout_point);

			Intent itentBigImage = getIntent();
			currBigImagePath = itentBigImage.getStringExtra("currImagePath");
			currImagePosition = itentBigImage.getStringExtra("currImagePosition");
			bigImagePathes = itentBigImage.getStringExtra("bigImagePathes");
			imagePathes  = itentBigImage.getStringExtra("imagePathes");
			page=itentBigImage.getStringExtra("page");
			// Turning null into "" lets the equals checks below run without their own null test.
			if(page==null||page.equals("")){
				page="";
			}
			// Chat and essay screens pass ready-made models under "photos"; every other caller
			// passes comma-separated path strings that are paired up below.
			if(this.page.equals("chat")||this.page.equals("essay")){
				phtotos=(ArrayList<PhotoModel>) itentBigImage.getSerializableExtra("photos");
			}else{
				String[] pathes = null;
				// When thumbnails are given but big paths are null, the literal "null" or empty,
				// the thumbnails double as big images and the start resets to 0; for example
				// imagePathes "a,b" with bigImagePathes "null" gives two models and starts at 1/2.
				if(imagePathes!=null&&!imagePathes.equals("")){
					pathes= imagePathes.split(",");
					if(bigImagePathes==null||bigImagePathes.equals("null")||bigImagePathes.equals("")){
						bigImagePathes=imagePathes;
						currImagePosition="0";
					}
				}else{
					// With no thumbnail list, the big list also serves as the thumbnail list.
					pathes=bigImagePathes.split(",");
				}
				if(bigImagePathes==null||bigImagePathes.equals("")){
					
				}else{
					String[] bigs=bigImagePathes.split(",");
					if(bigs!=null&&bigs.length>0){
						// Entries pair by index: empty big entries are skipped and big entries
						// past the end of pathes are dropped. For example, pathes ["a","b"] with
						// bigs ["x","","y"] yields one model (a, x), because index 1 is empty and
						// index 2 has no thumbnail.
						for (int i = 0; i < bigs.length; i++) {
							if(bigs[i]==null||bigs[i].equals(""))continue;
							if(i<pathes.length){
								PhotoModel model=new PhotoModel();
								model.setImagePath(pathes[i].toString());
								model.setBigImageUrl(bigs[i]);
								model.setOriginal(bigs[i]);
								model.setOriginal("1");
								phtotos.add(model);
							}

						}
					}
				}

			}

			// The label is 1-based: currImagePosition "0" with 3 photos shows "1/3".
			txt_position.setText(Integer.toString(Integer.parseInt(currImagePosition)+1)+"/"+phtotos.size());
			layout_rel_SaveImage.setEnabled(false);
			layout_rel_SaveImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saving may need a download (see saveImage), so it is only attempted while a
					// connection is reported.
					if(NetworkManager.isConnection()){
						SaveDownloadedImage();
					}else{
						ShowTiShi("当前网络异常，请稍后重试");
					}
				}
			});
			// Dims the icon on press and restores the day or night alpha on release; returning
			// false leaves the event unconsumed so the click listener still fires.
			layout_rel_SaveImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						// 直接按下
						case MotionEvent.ACTION_DOWN:
							btn_saveimage.setAlpha((float) 0.2);

							break;
						case MotionEvent.ACTION_UP:
							if(IsNightMode.equals("0")){
								btn_saveimage.setAlpha((float)1.0);
							}else{
								btn_saveimage.setAlpha((float) 0.4);

							}
							break;
					}
					return false;
				}
			});
			layout_rel_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						// 直接按下
						case MotionEvent.ACTION_DOWN:
							btn_return.setAlpha((float) 0.2);

							break;
						case MotionEvent.ACTION_UP:
							if(IsNightMode.equals("0")){
								btn_return.setAlpha((float)1.0);
							}else{
								btn_return.setAlpha((float) 0.4);
							}
							break;
					}
					return false;
				}
			});
			
			// Switches currBigImagePath between the current model's big URL and its image path,
			// but only when the current page already has a helper; in this class that field only
			// decides the saved file's extension.
			layoutRelOriginal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PhotoViewUtil currBigImageUtil = photoViewUtilMap.get(currImagePosition);
					if (currBigImageUtil != null) {
						if (showOrg == 0) {
							showOrg = 1;
							//点击查看原图后，更改为原图的地址
							String path = phtotos.get(Integer.parseInt(currImagePosition)).getBigImageUrl();
							currBigImagePath = path;
							imgOriginal.setSelected(true);

						} else {
							showOrg = 0;
							String path = phtotos.get(Integer.parseInt(currImagePosition)).getImagePath();
							currBigImagePath = path;
							imgOriginal.setSelected(false);

						}
					}
				}
			});
			// The adapter receives the same list instance and the start position string.
			photoViewPagerAdapter=new PhotoViewPagerAdapter(currImagePosition,phtotos,this);
			photoViewPager.setAdapter(photoViewPagerAdapter);
			photoViewPager.setOnPageChangeListener(this);
			photoViewPager.setCurrentItem(Integer.parseInt(currImagePosition));
			// Up to 10 photos get indicator dots; longer lists show the n/m text instead.
			if(phtotos.size()<=10){
				Init_Point();
				layout_point.setVisibility(View.VISIBLE);
				txt_position.setVisibility(View.GONE);
			}else{
				layout_point.setVisibility(View.GONE);
				txt_position.setVisibility(View.VISIBLE);
			}
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}


	
	/**
	 * Offers a save prompt whose confirm button runs the same save path as the save button; the
	 * other two callbacks do nothing.
	 */
	public void ShowPop(){
		try{
			PromptDialog promptDialog=new PromptDialog( getActivity(), new OnPromptDialogClickListener(){
				@Override
				public void onPop1Click(){

				}
				@Override
				public void onConfirmClick(){
					SaveDownloadedImage();
				}
				@Override
				public void onCancelClick(){

				}
			});
			promptDialog.getBtnConfirmPop().setText("保存到手机");
			promptDialog.getBtnConfirmPop().setTextColor(Color.parseColor("#007AFF"));
			promptDialog.show();

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 保存图片
	 */
	private void SaveDownloadedImage(){
		// A request made while a save is running is dropped without any message.
		if(!isSavingImage){
			isSavingImage=true;
			// Chooses external storage when it is mounted, otherwise the app-private directory.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  //判断sdcard是否存在
			{
				saveImage(true);
			}
			else{
				saveImage(false);
			}
		}
	}
	private void saveImage(final boolean isInSdCard){
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a pool thread and reads currImagePosition at run time, so a swipe
					// right after tapping save changes which image is saved.
					PhotoViewUtil currBigImageUtil = photoViewUtilMap.get(currImagePosition);
					if (currBigImageUtil != null) {
						PhotoModel photoModel = phtotos.get(Integer.parseInt(currImagePosition));
						if (isInSdCard){ //存在sdcard卡时，保存在sdcard上
							File path = Environment.getExternalStorageDirectory();
							// Builds <external>/360doc/360docSaveImage one level at a time,
							// because mkdir creates only the last directory of a path.
							SavePath=path.getPath()+"/"+BaseDic;
							File fileBase=new File(SavePath);
							if (fileBase.exists()==false){
								fileBase.mkdir();//创建
							}
							SavePath=SavePath+"/"+SaveDic;
							File fileSave=new File(SavePath);
							if (fileSave.exists()==false){
								fileSave.mkdir();//创建
							}
						} else{//保存在手机内存中
							SavePath = getDir("360docSaveImage", MODE_PRIVATE).getPath() + "/";
						}
						File file = new File(SavePath);
						if (!file.exists()){
							file.mkdir();
						}
						// The file name is the current time down to the second, with kk giving
						// hours 1 to 24 rather than 0 to 23.
						SimpleDateFormat temp = new SimpleDateFormat("yyyyMMddkkmmss");
						SaveFileName=temp.format(new java.util.Date());
						// The extension is .gif whenever the current path contains "gif" anywhere,
						// otherwise .jpg.
						if (currBigImagePath.indexOf("gif")!=-1){
							SavePath=SavePath+"/"+SaveFileName+".gif";
						}
						else{
							SavePath=SavePath+"/"+SaveFileName+".jpg";
						}
						MLog.i("SavePath",SavePath);
						File imgFile=new File(SavePath);

						//这里采用统一方案，先将缓存里面的文件复制，这样比较省事安全
						DiskCache cache = ImageLoader.getInstance().getDiskCache();
						// The big image URL is both the disk-cache key tried first and the source
						// for the fallback below.
						String savePath = photoModel.getBigImageUrl();
						File saveFile = cache.get(savePath);
						//以存在的文件为准
						if(saveFile.exists()){
							if(saveFile.length()>0){
								if (saveFile.exists()&&saveFile.length()>0){

									//复制文件
									LocalStorageUtil.copyfile(saveFile, imgFile, true);
									MLog.i("down","down使用已缓存的大图savePath:"+savePath);
								}
							}
						}
						//只有现文件不存在的时候再进行后续的复制(处理保存的时候已经进行过一次复制了)
						if(!imgFile.exists()||imgFile.length()==0){

							// The fallback runs only if the cache copy left no non-empty file:
							// http URLs are downloaded into a freshly created file, and anything
							// else is treated as a local file path and copied if it is non-empty.
							if(savePath.startsWith("http")){
								imgFile.delete();
								imgFile.createNewFile();
								RequestServerUtil.downloadFile(savePath,imgFile);

							}else{
								File saveFile2 = new File(savePath);

								if(saveFile2.exists()&&saveFile2.length()>0){
									LocalStorageUtil.copyfile(saveFile2, imgFile, true);

								}
							}

						}
						//完成后再判断是否已复制成功
						if(imgFile.length()>0){
							// Success means a non-empty target file; the media scanner is then
							// told about it so it appears among the device's images.
							downloadHandler.sendEmptyMessage(SAVE_OK);
							fileScan(SavePath);
						}
						else{
							downloadHandler.sendEmptyMessage(SAVE_ERROR);
						}
					}
					else{
						downloadHandler.sendEmptyMessage(SAVE_ERROR);
					}
				} catch (Exception e) {
					downloadHandler.sendEmptyMessage(SAVE_ERROR);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI thread
	 * where the toasts and flag reset are done.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case SAVE_OK:
					ShowTiShi("图片已保存至相册", 3000, false);
					isSavingImage=false;

					break;
				case SAVE_ERROR:
					ShowTiShi("保存图片出错", 3000, false);
					isSavingImage=false;

					break;
			}
		}
	};
	
	
	/**
	 * Finishes the activity, then recycles each registered helper's image and empties the map; an
	 * error while recycling is caught so that the map is still cleared.
	 */
	public void ClosePage(){
		try {
			finish();//关闭窗口
			try {
				Iterator<Map.Entry<String, PhotoViewUtil>> iterPhoto = photoViewUtilMap.entrySet().iterator();
				while (iterPhoto.hasNext()) {
					Map.Entry<String, PhotoViewUtil> entry = iterPhoto.next();
					PhotoViewUtil photoViewUtil = entry.getValue();
					if (photoViewUtil != null)
						photoViewUtil.RecycledImage();
				}
			}catch ( Exception e ){
				e.printStackTrace();
			}
			photoViewUtilMap.clear();
		}catch(Exception ex){
			ex.printStackTrace();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Only drops the static handle if a newer instance has not replaced it.
		if (phtotoViewListPage == this) {
			phtotoViewListPage = null;
		}
		super.onDestroy();
	}

	/**
	 * 通知系统扫描新图片
	 */
	public void fileScan(String filePath){
		try {
			Uri data = Uri.parse("file://" + filePath);
			sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
		}catch (Exception e ){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		// Back has already called ClosePage; the default handling still runs afterwards.
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		try {
		// Keeps the shared position fields in step with the pager, so the toggle and the save
		// routine act on the visible page.
		currImagePosition=Integer.toString(position);
		txt_position.setText(Integer.toString(position+1)+"/"+phtotos.size());

		String bigUrl=phtotos.get(position).getImagePath();
		String photoViewUtilName=Integer.toString(position);
			// Resets the path to the normal image path on every page change, whatever showOrg
			// currently holds.
			currBigImagePath = bigUrl;

		
		
		// Only a page whose helper is already registered is reinitialized, and the dots are
		// redrawn only in that case too.
		if(photoViewUtilMap.containsKey(photoViewUtilName)){
			photoViewUtil=photoViewUtilMap.get(photoViewUtilName);
			if(photoViewUtil!=null){
				photoViewUtil.stopLoadImage=false;
				photoViewUtil.isloadingimage=true;
				photoViewUtil.position=position;
				photoViewUtil.initControl();
				if(layout_point.getVisibility()==View.VISIBLE){
					draw_Point(position);//画点
				}
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one 7dp square dot with 6dp side margins per photo, marking the start page with d1 and
	 * the rest with d2; it must run after currImagePosition has its final value.
	 */
	private void Init_Point(){
		pointViews=new ArrayList<ImageView>();
		for(int i=0;i<phtotos.size();i++){
			ImageView imageView=new ImageView(MyApplication.getMyApplication());
			imageView.setImageResource(R.drawable.d2);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin=DensityUtil.dip2px(MyApplication.getMyApplication(), 6);
			layoutParams.rightMargin=DensityUtil.dip2px(MyApplication.getMyApplication(), 6);
			layoutParams.width=DensityUtil.dip2px(MyApplication.getMyApplication(), 7);
			layoutParams.height=DensityUtil.dip2px(MyApplication.getMyApplication(), 7);
			layout_point.addView(imageView,layoutParams);
			if(i==Integer.parseInt(currImagePosition)){
				imageView.setImageResource(R.drawable.d1);
			}
			pointViews.add(imageView);
		}
	}
	
	/**
	 * 画点显示
	 */
	public void draw_Point(int index){
		// Marks only the dot at index with d1; an index outside the list leaves every dot as d2.
		for(int i=0;i<pointViews.size();i++){
			if(index==i){
				pointViews.get(i).setImageResource(R.drawable.d1);
			}else{
				pointViews.get(i).setImageResource(R.drawable.d2);
			}
		}
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode)
	{
		super.setResourceByIsNightMode(IsNightMode);
		try
		{
			this.IsNightMode=IsNightMode;
			// "0" is day mode with full-opacity icons and a white label; any other value gives 0.4
			// opacity and a gray label, the same values the touch listeners restore on release.
			if(IsNightMode.equals("0")){
				btn_return.setAlpha((float)1.0);
				btn_saveimage.setAlpha((float)1.0);
				txt_position.setTextColor(Color.parseColor("#ffffff"));

			}else{
				btn_return.setAlpha((float) 0.4);
				btn_saveimage.setAlpha((float) 0.4);
				txt_position.setTextColor(Color.parseColor("#666666"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
