package org.geometerplus.android.fbreader.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.QrCodeUtils;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.AlignTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Template 1 fills its layout from intent extras, attaches it to rootView, and snapshots
 * rlContainer as the share image.
 */
public class ShareModel1 extends ShareModel {
    private ScrollView svContent;
    private RelativeLayout rlContent;
    private LinearLayout llContent;
    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDescription;
    private TextView tvContent;
    private TextView tvChapter;
    private ImageView ivQr;
    private TextView tvAppName;
    private RelativeLayout rlContainer;
    private LinearLayout llPick;
    private AlignTextView tvPick;
    private RelativeLayout rootView;

    private Bitmap qrBitmap;

    private String coverPath;
    private String authorName;
    private String userName;
    private String time;
    private String content;
    private String signText;
    private String chapter;
    private String APPPath;

    private View contentView;

    public ShareModel1(ActivityBase activityBase, RelativeLayout rootView) {
        super();
        this.activityBase = activityBase;

        Intent intent = activityBase.getIntent();
        coverPath = intent.getStringExtra("coverPath");
        bookName = intent.getStringExtra("bookName");
        authorName = intent.getStringExtra("authorName");
        userName = intent.getStringExtra("userName");
        SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy.MM.dd");
        // Capture date, fixed when the model is built, formatted yyyy.MM.dd.
        time = sdf_ymd.format(new Date(System.currentTimeMillis()));
        content = intent.getStringExtra("content");
        signText = intent.getStringExtra("signText");
        chapter = intent.getStringExtra("chapter");
        APPPath = intent.getStringExtra("url");
        this.rootView = rootView;
    }

    @Override
    public void install(final Runnable onFinished) {
        try {
            // Views are inflated only on the first install; later calls reuse them and rebind the
            // data.
            if (contentView == null) {
                contentView = activityBase.getLayoutInflater().inflate(R.layout.layout_share_ebook_model_1, null);
                svContent = (ScrollView) contentView.findViewById(R.id.sv_content);
                rlContent = (RelativeLayout) contentView.findViewById(R.id.rl_content);
                llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
                ivCover = (ImageView) contentView.findViewById(R.id.iv_cover);
                tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
                tvAuthor = (TextView) contentView.findViewById(R.id.tv_author);
                tvDescription = (TextView) contentView.findViewById(R.id.tv_description);
                tvContent = (TextView) contentView.findViewById(R.id.tv_content);
                tvChapter = (TextView) contentView.findViewById(R.id.tv_chapter);
                ivQr = (ImageView) contentView.findViewById(R.id.iv_qr);
                tvAppName = (TextView) contentView.findViewById(R.id.tv_app_name);
                rlContainer = (RelativeLayout) contentView.findViewById(R.id.rl_container);
                llPick = (LinearLayout) contentView.findViewById(R.id.ll_pick);
                tvPick = (AlignTextView) contentView.findViewById(R.id.tv_pick);
            }
            DisplayMetrics metrics = activityBase.getResources().getDisplayMetrics();
            // contentView may have only one parent, so the root is emptied before it is attached
            // again.
            rootView.removeAllViews();
            // Width is fixed to the screen width; height wraps the content.
            rootView.addView(contentView, new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle.setText(bookName);
            tvAuthor.setText(authorName);
            tvChapter.setText("摘自 " + chapter);
            String userID = SettingHelper.getInstance().ReadItem("userid");
            UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
            String desc = time + "摘录分享";
            // The userName extra is overwritten. It becomes the nickname cut by
            // limitStringLength(…, 14) plus "，", or empty when there is no user record. desc then
            // reads nickname + "，" + date + "摘录分享".
            userName = "";
            if (userInfoModel != null) {
                userName = ArticleUtil.limitStringLength(userInfoModel.getNickName(), 14) + "，";
            }
            desc = userName + desc;
            tvDescription.setText(desc);
            String cnt = content;
            // Without content, signText becomes the main text and the pick block is hidden. The
            // pick block shows only when both are present.
            if (TextUtils.isEmpty(content)) {
                cnt = signText;
                llPick.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(signText)) {
                    llPick.setVisibility(View.GONE);
                } else {
                    llPick.setVisibility(View.VISIBLE);
                    tvPick.setText(signText);
                }
            }

            tvContent.setText(cnt);

            // The QR code encodes the url extra at 60dp square.
            qrBitmap = QrCodeUtils.create2DCode(APPPath, DensityUtil.dip2px(activityBase, 60.0f));
            ivQr.setImageBitmap(qrBitmap);
            // The QR bitmap is also stored in ImageLoader's memory cache under "qr_app".
            ImageLoader.getInstance().getMemoryCache().put("qr_app", qrBitmap);
            ImageLoader.getInstance().displayImage(coverPath, ivCover, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    onLoadingComplete(imageUri, view, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // onFinished runs after the cover load completes, fails or is cancelled; an
                    // exception in install never calls it. It is posted to the view's queue rather
                    // than run directly.
                    ivCover.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onFinished != null) {
                                onFinished.run();
                            }
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    onLoadingComplete(imageUri, view, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShareImagePath() {
        // Each call overwrites the file at getFilePath(1) with a fresh canvas drawing of
        // rlContainer, so the path is set only once this has run.
        shareImagePath = LocalStorageUtil.getFilePath(1);
        ImageUtil.saveImageJpg(ImageUtil.getBitmapByCanvas(rlContainer), shareImagePath);
        return super.getShareImagePath();
    }

    @Override
    public void share() {
        try {
            // shareImagePath is null until getShareImagePath() has run; the resulting exception is
            // caught and nothing is shared.
            File file = new File(shareImagePath);
            if (file != null && file.exists()) {
                super.share();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
