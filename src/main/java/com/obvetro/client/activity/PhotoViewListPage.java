/*
 * Shows a list of images in a full-screen pager, lets the user move between them, and saves the
 * current image to device storage. onCreate builds the PhotoModel list in one of two ways: from a
 * serialized "photos" extra for the chat, essay, book and feedback sources, or by splitting
 * comma-separated path strings. It then hands the list and the start position to
 * PhotoViewPagerAdapter. currImagePosition, held as a decimal string, is the shared key:
 * onPageSelected updates it, and the save and original-toggle handlers use it to index both
 * photoViewUtilMap and phtotos. Saves run on the application thread pool and report back through
 * downloadHandler.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.PhotoViewUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.photo.PhotoViewPager;
import com.obvetro.client.photo.PhotoViewPagerAdapter;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnPageChangeListener so the pager reports page selection straight to this activity;
 * the listener is registered in onCreate.
 */
public class PhotoViewListPage extends ActivityBase implements ViewPager.OnPageChangeListener {

	/**
	 * Root container of the pager; onCreate paints it with the backgroundColor extra.
	 */
	RelativeLayout layout_rel_bigimage;
    /**
     * The bottom bar is hidden whenever the page source is "feedback", both in onCreate and in
     * checkShowBottom.
     */
    public RelativeLayout rl_Bottom;
    /** 图片列表的view Map集合 */
    public HashMap<String, PhotoViewUtil> photoViewUtilMap = new HashMap<String, PhotoViewUtil>();
    /** 获取图片处理控制类 */
    PhotoViewUtil photoViewUtil;
    /** 图片列表适配器 */
    PhotoViewPagerAdapter photoViewPagerAdapter = null;
    /** 图片列表控件 */
    PhotoViewPager photoViewPager;
    /** 图片列表 */
    public ArrayList<PhotoModel> phtotos;
    /** 点集合 */
    private ArrayList<ImageView> pointViews;
    /** 保存在SD卡的根目录名称 */
    String BaseDic = "360doc";
    /** 保存图片的目录名称 */
    String SaveDic = "360docSaveImage";
    /** 用于存放图片的地址 */
    String bigImagePathes, imagePathes;
    /** 用于存放当前图片路径 */
    String currBigImagePath;
    /** 判断是否正在保存图片 */
    public boolean  isSavingImage=false;
    /** 图片保存成功 */
    private final int SAVE_OK = 0X04;
    /** 图片保存失败 */
    private final int SAVE_ERROR = 0X05;
    /** 当前图片的位置 */
    public String currImagePosition;
    /** 图片保存的完整路径 */
    String SavePath, SaveFileName;
    /** 显示底部图片位置 */
    TextView txt_position;
    /** 保存图片 */
    private ImageView btn_saveimage;
    /** 保存图片ID **/
    public RelativeLayout layout_rel_SaveImage;
    /** 返回ID */
    RelativeLayout layout_rel_return;
    /** 索引点容器 */
    private LinearLayout layout_point;
    /** 屏幕宽 */
    int screenWidth;
    /** 屏幕高 */
    int screenHeight;

    /** 查看原图 */
    private RelativeLayout layoutRelOriginal;
    /**
     * Its selected state follows showOrg: it is selected while showOrg is 1 and cleared when
     * showOrg goes back to 0.
     */
    public TextView imgOriginal;
    private TextView txtOriginal;
    /** 图片总数 */
    private TextView tvNum;
    /** 判断是否显示原图 */
    public int showOrg = 0;
    /** 图片来源页面 默认"" */
    String page = "";
    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * pool workers in saveImage and saveImage29 can post results that run on the UI thread. Both
     * handled cases clear isSavingImage, which is what lets SaveDownloadedImage accept the next
     * save.
     */
    private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SAVE_OK and SAVE_ERROR are the only codes handled; any other what value is ignored.
			switch (msg.what) {
			case SAVE_OK:
				// The success dialog closes itself after 2000 ms.
				MyProgressDialog progressDialog9 = new MyProgressDialog(getActivity());
				progressDialog9.setContents("","","保存成功");
				progressDialog9.setState(MyProgressDialog.STATE.success);
				progressDialog9.show();
				progressDialog9.dismissAfter(2000);
				isSavingImage=false;
				break;
			case SAVE_ERROR:
				// The error hint stays visible for 3000 ms.
				ShowTiShi("保存图片出错", 3000, false);
				isSavingImage=false;
				break;
			}
		}
	};
    /** 背景颜色 */
    private int backgroundColor = Color.BLACK;

    /**
     * Everything after the stat name runs in one try block. Any exception, such as a missing or
     * non-numeric currImagePosition extra, prints the trace and finishes the activity instead of
     * leaving a half-built page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Assigned before super.onCreate so the value is already set while the base class's
            // onCreate runs.
            MobclickAgentPageNmae = "PhtotViewPage";

            super.onCreate(savedInstanceState);

            setContentView(R.layout.photoviewpage);
            // Starts empty; for the four list-passing sources it is replaced below by the "photos"
            // extra.
            phtotos = new ArrayList<>();

            // Black unless the caller passes a backgroundColor extra; the value is applied to
            // layout_rel_bigimage at the end of onCreate.
            backgroundColor = getIntent().getIntExtra("backgroundColor", backgroundColor);
            // Raw display size in pixels, read with the deprecated Display getters.
            screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();

            initBaseUI();

            layoutRelOriginal = (RelativeLayout) findViewById(R.id.layout_rel_original);
            imgOriginal = (TextView) findViewById(R.id.img_Original);
            txtOriginal = (TextView) findViewById(R.id.txt_Original);
            tvNum = (TextView) findViewById(R.id.tv_num);
            layout_rel_bigimage= (RelativeLayout) findViewById(R.id.layout_rel_bigimage);
            photoViewPager = (PhotoViewPager) findViewById(R.id.bigImageViewPager);
            txt_position = (TextView) findViewById(R.id.txt_position);
            rl_Bottom= (RelativeLayout) findViewById(R.id.layout_over_bottbar);
            btn_saveimage= (ImageView) findViewById(R.id.imageButton_SaveImage);
            layout_rel_return= (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_SaveImage = (RelativeLayout) findViewById(R.id.layout_rel_SaveImage);
            layout_point = (LinearLayout) findViewById(R.id.layout_point);

            Intent intent = getIntent();
            // currImagePosition is a zero-based index passed as a string; bigImagePathes and
            // imagePathes are comma-separated path lists.
            currBigImagePath = intent.getStringExtra("currImagePath");
            currImagePosition = intent.getStringExtra("currImagePosition");
            bigImagePathes = intent.getStringExtra("bigImagePathes");
            imagePathes = intent.getStringExtra("imagePathes");
            page = intent.getStringExtra("page");
            // Turning a null page into "" lets the equals checks below run without null guards.
            if (page == null || page.equals("")) {
                page = "";
            }
            if (page.equals("feedback")) {
                rl_Bottom.setVisibility(View.GONE);
            }
            // For these sources the extra must hold an ArrayList<PhotoModel>, and
            // currImagePosition is used exactly as passed.
            if (page.equals("chat") || page.equals("essay") || page.equals("book") || page.equals("feedback")) {
                // 这些页面直接使用传入的图片列表
                phtotos = (ArrayList<PhotoModel>) intent.getSerializableExtra("photos");
            } else {
                // Only the length of this array is used, as a cap on how many big-image entries
                // become list items.
                String ImagePathesAll[];
                if (imagePathes != null && !imagePathes.equals("")) {
                    // 存在缩略图时取缩略图数量
                    ImagePathesAll = imagePathes.split(",");

                    // The literal text "null" also counts as absent. For example, imagePathes
                    // "a,b" with no big paths gives bigImagePathes "a,b" and forces the start
                    // position to "0".
                    if (bigImagePathes == null || bigImagePathes.equals("null") || bigImagePathes.equals("")) {
                        // 缩略图不为空时大图为空的重新赋值和位置置0
                        bigImagePathes = imagePathes;
                        currImagePosition = "0";
                    }
                } else {
                    // 无缩略图时取大图数量
                    ImagePathesAll = bigImagePathes.split(",");
                }

                if (bigImagePathes != null && !bigImagePathes.equals("")) {
                    String bigImagePathesAll[] = bigImagePathes.split(",");
                    if (bigImagePathesAll != null && bigImagePathesAll.length > 0) {
                        // Empty entries are skipped, but i still counts them, so the cap compares
                        // split indexes rather than list positions. For example, big paths
                        // "a,,c,d" with three thumbnails add a (i=0) and c (i=2), and drop d
                        // because 3 is not less than 3.
                        for (int i = 0; i < bigImagePathesAll.length; i++) {
                            if (bigImagePathesAll[i] != null && !bigImagePathesAll[i].equals("")) {
                                if (i < ImagePathesAll.length) {
                                    PhotoModel item = new PhotoModel();
                                    // The same path string is stored as both the image path and
                                    // the big-image URL, so the original toggle switches between
                                    // equal values for this source.
                                    item.setImagePath(bigImagePathesAll[i]);
                                    item.setBigImageUrl(bigImagePathesAll[i]);
                                    item.setOriginal(bigImagePathesAll[i]);
                                    // URL判断是否原图 1：原图 0:非原图
                                    item.setOriginal("1");
                                    phtotos.add(item);
                                }

                            }
                        }
                    }
                }
            }

            // A 1-based position and the total are shown. For example, position "2" in a list of 5
            // displays "3" and "/5".
            tvNum.setText("/" + phtotos.size());
            txt_position.setText(Integer.toString(Integer.parseInt(currImagePosition) + 1));
            // 图片未加载完时保存按钮不可点击
            layout_rel_SaveImage.setEnabled(false);

            // The network check runs before every save, even when the current item is a local
            // file. The stat click is recorded before the save starts.
            layout_rel_SaveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        StatManager.INSTANCE.statClick("a5-p10-b1");
                        SaveDownloadedImage();
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            });
            // Dims the save icon to 0.2 while pressed. On release it restores 1 in day mode
            // (IsNightMode "0") and 0.4 otherwise. Returning false lets the click listener still
            // receive the tap.
            layout_rel_SaveImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //手指按下
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            btn_saveimage.setAlpha((float) 0.2);
                            break;
                        }
                        //手指离开
                        case MotionEvent.ACTION_UP: {
                            if(IsNightMode.equals("0")){
                                btn_saveimage.setAlpha((float) 1);
                            }else{
                                btn_saveimage.setAlpha((float) 0.4);
                            }
                            break;
                        }
                    }
                    return false;
                }
            });

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 图片页面返回
                    ClosePage();
                }
            });
            // Acts only when photoViewUtilMap already has an entry for the current position. It
            // flips showOrg and points currBigImagePath at either the big-image URL or the
            // thumbnail path of the current item.
            layoutRelOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewUtil photoViewUtilTemp = photoViewUtilMap.get(currImagePosition);
                    if (photoViewUtilTemp != null) {
                        if (showOrg == 0) {
                            showOrg = 1;
                            // 显示原图
                            currBigImagePath = phtotos.get(Integer.parseInt(currImagePosition)).getBigImageUrl();
                            imgOriginal.setSelected(true);

                        } else {
                            showOrg = 0;
                            // 显示缩略图

                            currBigImagePath =phtotos.get(Integer.parseInt(currImagePosition)).getImagePath();
                            imgOriginal.setSelected(false);
                        }
                    }
                }
            });
            // The adapter receives the start position string, the shared list and this activity.
            photoViewPagerAdapter = new PhotoViewPagerAdapter(currImagePosition,phtotos, this);
            photoViewPager.setAdapter(photoViewPagerAdapter);
            // The listener is registered before setCurrentItem, so jumping to a nonzero start
            // position can already reach onPageSelected.
            photoViewPager.setOnPageChangeListener(this);
            photoViewPager.setCurrentItem(Integer.parseInt(currImagePosition));
            // 需求：底部一直显示位置信息
            layout_point.setVisibility(View.GONE);
            this.txt_position.setVisibility(View.VISIBLE);
            this.layout_rel_bigimage.setBackgroundColor(backgroundColor);

            // The override below ignores the mode value and sets a black status bar.
            setResourceByIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * 点击存储图片，弹出框
     */
    public void ShowPop() {
        // Offers the same save as the save control, through a confirm dialog; this route has no
        // network check.
        try {
            //弹出框
            PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener(){
                @Override
                public void onConfirmClick() {
                    SaveDownloadedImage();
                }
                @Override
                public void onCancelClick() {
                }
                @Override
                public void onPop1Click() {
                }
            });
            // Only the confirm button is relabelled and recoloured; cancel and the extra option do
            // nothing.
            dialog.getBtnConfirmPop().setText("保存到手机");
            dialog.getBtnConfirmPop().setTextColor(Color.parseColor("#007AFF"));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击存储图片
     */
    private void SaveDownloadedImage() {
        // isSavingImage blocks a second save while one is running. It is set here on the UI thread
        // and cleared only when downloadHandler handles a result.
        if (!isSavingImage) {
            isSavingImage=true;
            String sDStateString = Environment.getExternalStorageState();
            // LocalStorageUtil.useNewDir chooses between saveImage29, which copies into an app
            // directory and then calls ImageUtil.saveImageToMediaApi29, and saveImage, which
            // writes under a public or private folder and broadcasts a media scan. Both receive
            // whether external storage is MEDIA_MOUNTED.
            if(LocalStorageUtil.useNewDir){
                saveImage29(sDStateString.equals(Environment.MEDIA_MOUNTED));
            } else {
                saveImage(sDStateString.equals(Environment.MEDIA_MOUNTED));
            }
        }
    }

    /**
     * 执行在线程池中，放系统相册
     * @param isSDCard 是否存在SD卡
     */
	private void saveImage29(boolean isSDCard){
		// The body runs on a pool thread, and outcomes are reported by posting SAVE_OK or
		// SAVE_ERROR to downloadHandler.
		MyApplication.executeInThreadPool(() ->{
			try {
				// currImagePosition is read when the task runs, not when the tap happened, so a
				// page change in between saves the newly selected image.
				PhotoViewUtil photoViewUtilTemp = photoViewUtilMap.get(currImagePosition);
				if (photoViewUtilTemp != null) {
					PhotoModel item = phtotos.get(Integer.parseInt(currImagePosition));

					ImageLoader imageLoader = ImageLoader.getInstance();
					DiskCache diskCache = imageLoader.getDiskCache();
					String imageUrlPath = item.getBigImageUrl();
					// The image loader's disk cache is keyed by URL. An http URL that is not
					// cached is fetched with loadImageSync on this worker thread and then looked
					// up again; any other value is treated as a local file path.
					File localImage = diskCache.get(imageUrlPath);
					if (imageUrlPath.startsWith("http")) {
						if (localImage == null || !localImage.exists()) {
							// 通过加载原图到缓存中
							imageLoader.loadImageSync(imageUrlPath, ImageUtil.originalImageOptions);
							localImage = diskCache.get(imageUrlPath);
						}
					} else {
						localImage = new File(imageUrlPath);
					}
					// An image that could not be found or cached is reported as SAVE_ERROR with
					// nothing written.
					if (localImage == null || !localImage.exists()) {
						downloadHandler.sendEmptyMessage(SAVE_ERROR);
						return;
					}
					// The name is "360doc_" followed by a 14-digit timestamp; in this pattern kk
					// is the hour counted 1–24.
					String fileName = "360doc_" + new SimpleDateFormat("yyyyMMddkkmmss").format(new Date());

					// With external storage mounted, the copy goes to the app-specific external
					// Pictures directory; otherwise it goes to the internal files directory.
					File saveDir = (isSDCard) ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : getFilesDir();
					// The extension comes from a GIF check on the source file, so any non-GIF
					// image is saved as .jpg.
					File destFile = new File(saveDir, fileName + (ImageUtil.isGifFile(localImage) ? ".gif" : ".jpg"));
					//先复制，再保存到相册
					LocalStorageUtil.copyfile(localImage, destFile, false);
					ImageUtil.saveImageToMediaApi29(this, destFile, fileName);
					downloadHandler.sendEmptyMessage(SAVE_OK);
				}
			} catch (Exception e) {
				downloadHandler.sendEmptyMessage(SAVE_ERROR);
				e.printStackTrace();
			}
		});
	}

    /**
     * 执行在线程池中 放应用内部
     * @param isSDCard 是否存在SD卡
     */
    private void saveImage(boolean isSDCard) {
        // Same lookup and caching steps as saveImage29, but the image is copied to a fixed folder
        // and the gallery is told about it through fileScan.
        MyApplication.executeInThreadPool(() -> {
            try {
                PhotoViewUtil photoViewUtilTemp = photoViewUtilMap.get(currImagePosition);
                if (photoViewUtilTemp != null) {
                    PhotoModel item = phtotos.get(Integer.parseInt(currImagePosition));
                    // Builds <external storage root>/BaseDic/SaveDic, creating each level with
                    // mkdir. SavePath is a field and is rebuilt on every save.
                    if(isSDCard){
                        // SD卡目录下创建保存目录
                        SavePath = Environment.getExternalStorageDirectory().getPath() + "/" + BaseDic;
                        File BaseFile = new File(SavePath);
                        // BaseDic是自己定义的一个文件夹路径
                        if (!BaseFile.exists()) {
                            // 如果路径不存在
                            BaseFile.mkdir();
                            // 创建文件夹
                        }
                        SavePath = SavePath + "/" + SaveDic;
                        File FileSavePath = new File(SavePath);
                        if (!FileSavePath.exists()) {
                            // 如果路径不存在
                            FileSavePath.mkdir();
                            // 创建文件夹
                        }
                    }else{
                        //应用内部私有目录
                        File FileSavePath = getDir("360docSaveImage", Context.MODE_PRIVATE);
                        SavePath = FileSavePath.getPath() + "/";
                    }

                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DiskCache diskCache = imageLoader.getDiskCache();
                    String imageUrlPath = item.getBigImageUrl();
                    File localImage = diskCache.get(imageUrlPath);

                    // A non-http value is read directly as a file path; a cached http image is
                    // reused without downloading.
                    if (imageUrlPath.startsWith("http")) {
                        if (localImage == null || !localImage.exists()) {
                            // 通过加载原图到缓存中
                            imageLoader.loadImageSync(imageUrlPath, ImageUtil.originalImageOptions);
                            localImage = diskCache.get(imageUrlPath);
                        }
                    } else {
                        localImage = new File(imageUrlPath);
                    }
                    if (localImage == null || !localImage.exists()) {
                        downloadHandler.sendEmptyMessage(SAVE_ERROR);
                        return;
                    }


                    // Creates the target folder again in case the earlier mkdir calls did not
                    // leave it in place.
                    File destDir = new File(SavePath);
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }

                    // The timestamp alone is the file name here; SavePath becomes the full file
                    // path, for example <folder>/<14 digits>.jpg.
                    SaveFileName = new SimpleDateFormat("yyyyMMddkkmmss").format(new Date());
                    if (ImageUtil.isGifFile(localImage)) {
                        SavePath = SavePath + "/" + SaveFileName + ".gif";
                    } else {
                        SavePath = SavePath + "/" + SaveFileName + ".jpg";
                    }
                    File destFile = new File(SavePath);
                    LocalStorageUtil.copyfile(localImage, destFile, true);

                    // Success is judged by the destination file's length: 0, which File.length
                    // also returns for a missing file, counts as failure. Only on success is the
                    // media scan broadcast.
                    if (destFile.length() > 0) {
                        downloadHandler.sendEmptyMessage(SAVE_OK);
                        // 更新系统相册
                        fileScan(SavePath);
                    } else {
                        downloadHandler.sendEmptyMessage(SAVE_ERROR);
                    }

                } else {
                    // A page with no PhotoViewUtil entry in the map is reported as a failed save.
                    downloadHandler.sendEmptyMessage(SAVE_ERROR);
                }
            } catch (Exception e) {
                downloadHandler.sendEmptyMessage(SAVE_ERROR);
                e.printStackTrace();
            }
        });
    }



    /**
     * 关闭界面
     */
    public void ClosePage() {
        try {
            // Both the back key and the return control come here; the map is cleared and the
            // activity finishes.
            photoViewUtilMap.clear();
            this.finish();
            try {
                for (Map.Entry<String, PhotoViewUtil> entry : photoViewUtilMap.entrySet()) {
                    PhotoViewUtil control = entry.getValue();
                    if (control != null) {
                        control.RecycledImage();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    public void fileScan(String mFileName) {
        try {
            Uri file = Uri.parse("file://" + mFileName);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After ClosePage, the key event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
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
     * Updates the shared position, the 1-based label and currBigImagePath (the thumbnail path) for
     * the new page. If the map already holds a PhotoViewUtil for that position, it clears
     * stopLoadImage, sets isloadingimage, stores the position and calls initControl. Pages with no
     * entry get only the field and label updates.
     */
    @Override
    public void onPageSelected(int arg0) {
        try {
            currImagePosition = Integer.toString(arg0);
            txt_position.setText(Integer.toString(arg0 + 1));
            currBigImagePath=phtotos.get(arg0).getImagePath();
            String currPosition = Integer.toString(arg0);
			// 已有对应的图片控制类时重新初始化

            if (photoViewUtilMap.containsKey(currPosition)) {
                photoViewUtil = photoViewUtilMap.get(currPosition);
                if (photoViewUtil != null) {
                    photoViewUtil.stopLoadImage = false;
                    photoViewUtil.isloadingimage = true;
                    photoViewUtil.position = arg0;
                    photoViewUtil.initControl();
                    if (layout_point.getVisibility() == View.VISIBLE) {
                        draw_Point(arg0);
                    }
                }
            }
        } catch (Exception e) {


            e.printStackTrace();
        }
    }

    /**
     * 初始化图片索引点
     */
    private void Init_Point() {
        // Adds one 7 dp dot per photo to layout_point, with 6 dp margins on each side, without
        // removing existing children. The dot at currImagePosition uses d1 and the rest use d2;
        // for example, 3 photos at position "1" give d2, d1, d2.
        pointViews = new ArrayList<>();


        for (int i = 0; i < (phtotos.size()); i++) {
            ImageView point = new ImageView(MyApplication.getMyApplication());
            point.setImageResource(R.drawable.d2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = DensityUtil.dip2px(MyApplication.getMyApplication(), 6);
            params.rightMargin = DensityUtil.dip2px(MyApplication.getMyApplication(), 6);
            params.width = DensityUtil.dip2px(MyApplication.getMyApplication(), 7);
            params.height = DensityUtil.dip2px(MyApplication.getMyApplication(), 7);
            layout_point.addView(point, params);
            if (i == Integer.parseInt(currImagePosition)) {
                point.setImageResource(R.drawable.d1);
            }
            pointViews.add(point);
        }

    }

    /**
     * 画点
     *
     * @param index 当前选中的位置
     */
    public void draw_Point(int index) {
        // Needs Init_Point to have run first so pointViews exists, and index must be below
        // pointViews.size(). Only the selected dot uses d1.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {

                pointViews.get(index).setImageResource(R.drawable.d1);
            } else {

                pointViews.get(i).setImageResource(R.drawable.d2);
            }
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // Both branches end with a black status bar; the IsNightMode argument is not read.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            //不支持设置深色风格时也设置黑色状态栏
            StatusBarUtil.setStatusBarColor(this, Color.BLACK);
        } else {
            StatusBarUtil.setStatusBarColor(this, Color.BLACK);
        }

    }

    /**
     * Applies the same rule as onCreate: the bottom bar is hidden for the "feedback" source and
     * shown for every other source.
     */
    public void checkShowBottom() {
        try {
            if (page.equals("feedback")) {
                rl_Bottom.setVisibility(View.GONE);
            } else {
                rl_Bottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getStatCode() {
        // Page stat code; the save click is recorded as "a5-p10-b1", which extends it.
        return "a5-p10";
    }
}
