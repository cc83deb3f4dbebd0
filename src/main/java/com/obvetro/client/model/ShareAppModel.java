/*
 * Builds a shareable card for the app around a QR code of a share URL, then hands a JPEG of that
 * card to the ShareModel base for sending. The constructor takes the URL and target platform from
 * the activity's intent. install() inflates and attaches the card and draws the QR code.
 * getShareImagePath() renders the card to a file, and share() only proceeds if that file exists.
 * The call order is therefore install, then getShareImagePath, then share.
 */
package com.obvetro.client.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.share.ShareModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.QrCodeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 分享 app
 */

public class ShareAppModel extends ShareModel {
    private FrameLayout flContainer;
    /** 分享的地址 */
    private String shareUrl;
    /** 分享类型 */
    private SHARE_MEDIA share_media;
    /** 根布局 */
    private RelativeLayout rootView;
    /** 内容 */
    private View contentView;
    /** 显示图片背景的view */
    private ImageView imgBg;
    /** 二维码图片显示view */
    private ImageView imgQrCode;
    /** 二维码图片 */
    private Bitmap qrBitmap;

    /***
     * 初始化
     * @param activityBase
     * @param rootView
     */
    public ShareAppModel(ActivityBase activityBase, RelativeLayout rootView){
        // activityBase is a field of the ShareModel base. Later steps that inflate views and read
        // resources rely on it.
        this.activityBase = activityBase;
        Intent intent = activityBase.getIntent();
        shareUrl = intent.getStringExtra("shareUrl");
        // getSerializableExtra gives null when no "media" extra was sent. In that case
        // getSHARE_MEDIA() later returns null.
        share_media = (SHARE_MEDIA) intent.getSerializableExtra("media");
        // Falls back to a generated URL when no usable shareUrl extra is present. isWeixin is true
        // only for WEIXIN or WEIXIN_CIRCLE. A null media compares false in both equals calls and
        // gets the non-Weixin URL.
        if(TextUtils.isEmpty(shareUrl)) {
            boolean isWeixin = SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media);
            shareUrl = CommClass.getShareUrl(isWeixin);
        }
        this.rootView = rootView;
    }

    @Override
    protected String getShareText() {
        return "";
    }

    /***
     *  安装view和样式相关数据
     */
    @Override
    public void install(final Runnable onFinished, final Runnable onFailed){
        try {
            // Inflates and looks up the views on the first call only. Later install calls reuse
            // the same contentView and just re-attach it and redraw the QR code.
            if(contentView == null){
                contentView = activityBase.getLayoutInflater().inflate(R.layout.layout_share_app_model, null);
                flContainer = (FrameLayout) contentView.findViewById(R.id.fl_container);
                imgBg = (ImageView) contentView.findViewById(R.id.img_bg);
                imgQrCode = (ImageView) contentView.findViewById(R.id.imgQrCode);
            }
            DisplayMetrics metrics = activityBase.getResources().getDisplayMetrics();

            // Clears rootView so the card is its only child. The card is then added at the full
            // screen width in pixels, with its height wrapping the content.
            rootView.removeAllViews();
            rootView.addView(contentView, new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 加载二维码
            qrBitmap = QrCodeUtils.create2DCode(shareUrl, DensityUtil.dip2px(activityBase, 130));
            imgQrCode.setImageBitmap(qrBitmap);
            // Stores the QR bitmap in the image loader's memory cache under the fixed key
            // "qr_app". Each install replaces the entry from the previous one.
            ImageLoader.getInstance().getMemoryCache().put("qr_app", qrBitmap);
            // onFinished is posted to rootView's queue rather than run inline, so it runs after
            // install has returned and the newly added view has been queued.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            if (onFailed != null) {
                onFailed.run();
            }
        }
    };

    @Override
    protected SHARE_MEDIA getSHARE_MEDIA() {
        return share_media;
    }

    @Override
    public String getShareImagePath(){
        // Draws flContainer onto a bitmap and saves it as a JPEG at the path from
        // LocalStorageUtil.getFilePath(1), then returns the base class result. flContainer is set
        // only by install, so install must run first.
        shareImagePath = LocalStorageUtil.getFilePath(1);
        ImageUtil.saveImageJpg(ImageUtil.getBitmapByCanvas(flContainer), shareImagePath);
        return super.getShareImagePath();
    }

    @Override
    public void share(){
        // Hands off to the base share only when the image file is on disk. If shareImagePath was
        // never set, the File constructor throws on the null path, and the catch below prints the
        // error and shares nothing.
        try {
            File file = new File(shareImagePath);
            if(file.exists()) {
                super.share();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
