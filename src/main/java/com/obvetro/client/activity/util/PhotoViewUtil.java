/*
 * Manages one page of a photo viewer whose Context must be a PhotoViewListPage, since most steps
 * cast to it to read its photo list, show tips or close the page. After construction the caller
 * sets position and isloadingimage, then calls initControl, which binds the views, picks a source
 * for that photo and passes it to StartDownloadImage. Its ImageLoader listeners switch between
 * progress, error and image views. uploadOrgImage toggles an original-image load, downloadHandler
 * shows error states and tips, and RecycledImage clears the page.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.github.chrisbanes.photoview.CPhotoView;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class PhotoViewUtil {
    /**
     * Message codes for downloadHandler; DOWN_START and DOWN_UPDATE are received but do nothing.
     */
    private final int DOWN_START = 0;
    Context context;
    public View photoView;
    CPhotoView priviewimage;
    RelativeLayout layout_rel_error;
    TextView imgloaderrortext;
    ImageView imageViewerError;
    TextView tv_downloadImgPercent;
    ProgressBar pb;
    // 下载完成
    private final int DOWN_OK = 2;


    // 下载失败
    private final int DOWN_ERROR = 3;
    private final int DOWN_RETRY = 4;
    Thread downLoadThread;
    //原图查看
    TextView txt_org;
    RelativeLayout layout_rel_org;
    ImageView imageorg;
    /**
     * Index into the page's photo list; it must be set before initControl and is read again when a
     * load finishes.
     */
    public int position = 0;
    /**
     * initControl only starts a load when this is true, so it must be set before that call.
     */
    public boolean isloadingimage = false;
    public boolean stopLoadImage = false;
    /**
     * True while a load started by uploadOrgImage is running; the load listeners reset it on
     * completion or failure, and a further uploadOrgImage call made while it is true stops loading
     * instead.
     */
    public boolean downorgimage = false;
    public boolean stopdownorgimage = false;
    private Bitmap bmImage = null;
    private DisplayMetrics displayMetrics;
    private final int DOWN_UPDATE = 1;
    public String photoViewUtilName = "";
    /**
     * Current source URL; initControl and uploadOrgImage may replace it, and both the error retry
     * and the cache check after loading use whatever value is held at that moment.
     */
    String bigImageUrl;
    private DiskCache cache;

    /**
     * Only stores its arguments and display metrics; no views are touched until initControl.
     */
    public PhotoViewUtil(Context context, View v, String bigImageUrl) {
        this.context = context;
        this.photoView = v;
        this.bigImageUrl = bigImageUrl;
        displayMetrics = context.getResources().getDisplayMetrics();
    }


    public void initControl() {
        try {
            layout_rel_error = (RelativeLayout) photoView.findViewById(R.id.layout_rel_error);
            priviewimage = (CPhotoView) photoView.findViewById(R.id.imageViewer_previewBigImage);
            imageViewerError = (ImageView) photoView.findViewById(R.id.imageViewer_imgloaderror);
            imgloaderrortext = (TextView) photoView.findViewById(R.id.imgloaderrortext);
            tv_downloadImgPercent = (TextView) photoView.findViewById(R.id.downloadImgPercent);
            pb = (ProgressBar) photoView.findViewById(R.id.pb_previewBigImage);
            //原图查看
            txt_org = (TextView) photoView.findViewById(R.id.txt_org);
            imageorg = (ImageView) photoView.findViewById(R.id.imageorg);
            layout_rel_org = (RelativeLayout) photoView.findViewById(R.id.layout_rel_org);
            pb.setVisibility(View.GONE);
            tv_downloadImgPercent.setVisibility(View.GONE);
            layout_rel_org.setVisibility(View.GONE);
            MLog.i("bigImageUrl", bigImageUrl);
            // The disk cache of the shared ImageLoader, used to check which image URLs are already
            // stored.
            cache = ImageLoader.getInstance().getDiskCache();
            // A URL containing "fi=&" goes straight to the error layout; 3 is the DOWN_ERROR code.
            if (this.bigImageUrl.indexOf("fi=&") != -1) {
                //图片地址出现异常
                downloadHandler.sendEmptyMessage(3);
            } else {
                if (isloadingimage) {
                    String bigimgurl = this.bigImageUrl;
                    // When the page's showOrg is 1, the photo's big-image URL replaces the stored
                    // URL, so later retries and cache checks use it too.
                    if (((PhotoViewListPage) context).showOrg == 1) {
                        bigimgurl = ((PhotoViewListPage) context).phtotos.get(position).getBigImageUrl();
                        bigImageUrl = bigimgurl;
                    }
                    //先判断现在是否缓存中有原图，有直接展示
                    File filecheckorg = cache.get(bigimgurl);
                    // If the photo's original flag is "1" and that URL is already in the disk
                    // cache, it is loaded at once.
                    if (((((PhotoViewListPage) context).phtotos.get(position)).getOriginal().equals("1") && filecheckorg != null && filecheckorg.exists())) {
                        //1、是原图，并且存在原图，直接使用原图
                        StartDownloadImage(bigimgurl);
                    } else {
                        File fil = cache.get(this.bigImageUrl);
                        // Offline, the cached URL is used if present, otherwise the photo's local
                        // image path; online, the stored URL is always requested.
                        if (!NetworkManager.isConnection()) {
                            if (fil != null && fil.exists()) {
                                StartDownloadImage(this.bigImageUrl);
                            } else {
                                StartDownloadImage(((PhotoViewListPage) context).phtotos.get(position).getImagePath());
                            }
                        } else {
                            StartDownloadImage(this.bigImageUrl);
                        }
                    }
                }
            }


            // Tapping the error layout retries with the URL held at tap time.
            layout_rel_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLog.i("layout_rel_error", "layout_rel_error");
                    StartDownloadImage(bigImageUrl);

                }
            });


            // A tap on the image closes the whole viewer page.
            priviewimage.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ((PhotoViewListPage) context).ClosePage();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Works only online; the first call loads the given URL and stores it, and a call made while
     * that load is running sets stopdownorgimage and stops the shared ImageLoader.
     */
    public void uploadOrgImage(String bigImageUrl) {
        try {
            if (NetworkManager.isConnection()) {
                tv_downloadImgPercent.setVisibility(View.INVISIBLE);
                // The control is disabled for 1000 ms so a quick second tap cannot toggle the load
                // straight back.
                layout_rel_org.setEnabled(false);
                if (downorgimage) {
                    stopdownorgimage = true;
                    downorgimage = false;
                    ImageLoader.getInstance().stop();
                } else {
                    downorgimage = true;
                    stopdownorgimage = false;
                    this.bigImageUrl = bigImageUrl;
                    StartDownloadImage(bigImageUrl);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_rel_org.setEnabled(true);
                    }
                }, 1000);
            } else {
                // When offline, or on any exception, code -1000 shows a timed network tip through
                // the page.
                downloadHandler.sendEmptyMessage(-1000);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            downloadHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * 处理消息的handler
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Handled on the looper of the thread that constructed this object, because the
                // Handler is created without an explicit looper.
                switch (msg.what) {
                    case DOWN_START:
                        break;
                    case DOWN_UPDATE:
                        break;
                    // Fills the original label with the photo's size as formatted by CacheUtility,
                    // then hides the original controls.
                    case 6:
                        String orgimagesize = Long.toString(((PhotoViewListPage) context).phtotos.get(position).getImageSize());
                        txt_org.setText("查看原图（" + CacheUtility.FormetFileSize(Long.parseLong(orgimagesize)) + "）");
                        imageorg.setVisibility(View.GONE);
                        layout_rel_org.setVisibility(View.GONE);
                        break;
                    // Replaces the image and progress views with the tappable error layout.
                    case DOWN_ERROR:
                        pb.setVisibility(View.GONE);
                        tv_downloadImgPercent.setVisibility(View.GONE);
                        priviewimage.setVisibility(View.GONE);
                        layout_rel_error.setVisibility(View.VISIBLE);
                        break;
                    case -1000:
                        ((PhotoViewListPage) context).ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case 8:
                        ((PhotoViewListPage) context).ShowTiShi("下载失败", 3000, false);
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };


    private void StartDownloadImage(String path) {
        MLog.i("图片路径", path);
        String orgPath = path;
        if (!path.contains("http://") && !path.contains("https://")) {
            orgPath = "file://" + path;
        }
        final String loadPath = orgPath;
        // Loads whose path contains CommClass.img_orig report progress in the original label
        // instead, so the percent text is hidden for them.
        if (loadPath.contains(CommClass.img_orig)) {
            tv_downloadImgPercent.setVisibility(View.INVISIBLE);
        } else {
            tv_downloadImgPercent.setVisibility(View.VISIBLE);
        }
        // ImageUtil.transparentOptions controls how the image is shown; the two listeners below
        // drive the page's views through the load.
        ImageLoader.getInstance().displayImage(loadPath, priviewimage, ImageUtil.transparentOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                // The spinner appears only for paths without CommClass.img_orig, and saving stays
                // disabled until a load completes.
                if (!arg0.contains(CommClass.img_orig)) {
                    pb.setVisibility(View.VISIBLE);
                }
                layout_rel_error.setVisibility(View.GONE);
                ((PhotoViewListPage) context).layout_rel_SaveImage.setEnabled(false);
            }

            // A failed load whose path contains CommClass.img_orig only clears downorgimage and
            // keeps the image already on screen; any other failure shows the error layout.
            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                //原图
                if (arg0.contains(CommClass.img_orig)) {
                    downorgimage = false;
                } else {
                    pb.setVisibility(View.GONE);
                    tv_downloadImgPercent.setVisibility(View.GONE);
                    priviewimage.setVisibility(View.GONE);
                    layout_rel_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                // Any finished load shows the image, hides progress and error, and re-enables
                // saving before the page rechecks its bottom controls.
                if (arg0.contains(CommClass.img_orig)) {
                    downorgimage = false;
                }
                priviewimage.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                layout_rel_error.setVisibility(View.GONE);
                tv_downloadImgPercent.setVisibility(View.GONE);
                ((PhotoViewListPage) context).layout_rel_SaveImage.setEnabled(true);
                ((PhotoViewListPage) context).checkShowBottom();

                // Checks the cache for the current URL; for a photo whose original flag is "1" and
                // that is not cached, the label is filled with its size, while the original
                // control stays hidden in every branch.
                File file = cache.get(bigImageUrl);
                String temp = "info";
                MLog.i(temp, ((PhotoViewListPage) context).phtotos.get(position).getOriginal());
                if (((PhotoViewListPage) context).phtotos.get(position).getOriginal().equals("1")) {

                    if (file == null || !file.exists()) {
                        String orgimagesize = Long.toString(((PhotoViewListPage) context).phtotos.get(position).getImageSize());
                        txt_org.setText("查看原图" + "(" + CacheUtility.FormetFileSize(Long.parseLong(orgimagesize)) + ")");
                        layout_rel_org.setVisibility(View.GONE);
                    } else {

                        layout_rel_org.setVisibility(View.GONE);
                    }
                } else {
                    layout_rel_org.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String arg0, View arg1, int arg2, int arg3) {
                // Percent is integer math on loaded over total bytes: 512 of 2048 gives 25%. Paths
                // with CommClass.img_big update the percent text, and paths with
                // CommClass.img_orig update the original label and show its icon.
                if (loadPath.contains(CommClass.img_big)) {
                    tv_downloadImgPercent.setText((arg2 * 100 / arg3) + "%");
                } else if (loadPath.contains(CommClass.img_orig)) {
                    txt_org.setText((arg2 * 100 / arg3) + "%");
                    imageorg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets stopLoadImage, clears the displayed bitmap and recycles bmImage if it holds one; each
     * view is null-checked because initControl may not have run or may have failed partway.
     */
    public void RecycledImage() {
        try {
            stopLoadImage = true;

            if (priviewimage != null) {
                priviewimage.destroyDrawingCache();
                priviewimage.setImageBitmap(null);
            }
            if (bmImage != null && !bmImage.isRecycled()) {
                MLog.i("bmImage", "bmImage释放");
                bmImage.recycle();
                bmImage = null;
            }

            if (imgloaderrortext != null)
                imgloaderrortext.destroyDrawingCache();
            if (imageViewerError != null)
                imageViewerError.destroyDrawingCache();
            if (tv_downloadImgPercent != null)
                tv_downloadImgPercent.destroyDrawingCache();
            if (pb != null)
                pb.destroyDrawingCache();
            if (layout_rel_error != null)
                layout_rel_error.destroyDrawingCache();
            if (photoView != null)
                photoView.destroyDrawingCache();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
