/*
 * Builds a shareable quote card for a book passage. The constructor reads the cover path, book and
 * author names, quote text, sign text, chapter and app link from the launching Intent. install
 * inflates the card into the given root layout and fills it, and the share methods turn it into an
 * image. Callers are expected to run install, wait for onFinished (which fires once the cover
 * image has loaded), call getShareImagePath to render the card container into a JPEG, and only
 * then call share, which checks that this file exists. The views are inflated once and reused by
 * later install calls.
 */
package com.obvetro.client.model.share;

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
import com.obvetro.client.activity.util.ArticleFragmentUtil;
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
 * com.obvetro.client.model.share
 * 秀摘【图文】
 */

public class ShareBookTextModel extends ShareModel {
    /**
     * All values except time come from Intent extras and are null when an extra is absent; time is
     * the current date in yyyy.MM.dd form.
     */
    private String coverPath, bookName, authorName, userName, time, content, signText, chapter, APPPath;

    private ScrollView svContent;
    private RelativeLayout rootView, rlContent, rlContainer;
    private LinearLayout llContent, llPick;
    private ImageView ivCover, ivQr;
    private TextView tvTitle, tvAuthor, tvDescription, tvContent, tvChapter, tvAppName;
    private AlignTextView tvPick;

    private View contentView;

    private Bitmap qrBitmap;

    public ShareBookTextModel(ActivityBase activityBase, RelativeLayout rootView) {
        this.activityBase = activityBase;
        Intent intent = activityBase.getIntent();
        coverPath = intent.getStringExtra("coverPath");
        bookName = intent.getStringExtra("bookName");
        authorName = intent.getStringExtra("authorName");
        userName = intent.getStringExtra("userName");
        // The date is fixed when the model is built, so a card installed later still shows the
        // construction-day date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        time = sdf.format(date);// 时间
        content = intent.getStringExtra("content");
        signText = intent.getStringExtra("signText");
        chapter = intent.getStringExtra("chapter");
        APPPath = intent.getStringExtra("url");
        this.rootView = rootView;
    }


    @Override
    public void install(final Runnable onFinished, final Runnable onFailed) {

        try {
            // Inflation and view lookup happen only on the first install; later calls reuse the
            // same views and just refill them.
            if (contentView == null) {
                contentView = activityBase.getLayoutInflater().inflate(R.layout.layout_share_book_text_model, null);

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

            DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();

            // Clearing the root first keeps it to a single card, sized to the full screen width
            // with a height that wraps its content.
            rootView.removeAllViews();
            rootView.addView(contentView, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

            /*document view group*/
            tvTitle.setText(bookName);
            tvAuthor.setText(authorName);
            tvChapter.setText("摘自 " + chapter);
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel;
            String userId = SettingHelper.getInstance().ReadItem("userid");
            userInfoModel = userInfoController.getDataByUserID(userId);
            String descriptionStr = time + "摘录分享";
            // The userName extra is replaced here; the prefix comes only from the stored profile
            // for the saved user id. With no profile the description is just the date plus 摘录分享;
            // with one, it is the nickname passed through limitStringLength with 14, then a
            // full-width comma, then the date.
            userName = "";
            if (userInfoModel != null) {
                userName = ArticleFragmentUtil.limitStringLength(
                        userInfoModel.getNickName(),
                        14
                ) + "，";
            }
            descriptionStr = userName + descriptionStr;
            tvDescription.setText(descriptionStr);
            String contentStr = content;
            // Example: empty content with signText set shows signText as the body and hides the
            // pick block; with both set, content is the body and signText appears in the pick
            // block; with signText empty the pick block is hidden either way.
            if (TextUtils.isEmpty(contentStr)) {
                contentStr = signText;
                llPick.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(signText)) {
                    llPick.setVisibility(View.GONE);
                } else {
                    llPick.setVisibility(View.VISIBLE);
                    tvPick.setText(signText);
                }
            }
            tvContent.setText(contentStr);

            // The QR code encodes the url extra at a size of 60dp converted to pixels.
            qrBitmap = QrCodeUtils.create2DCode(APPPath, DensityUtil.dip2px(activityBase, 60f));
            ivQr.setImageBitmap(qrBitmap);

            // The same bitmap is also put in the image loader's memory cache under the key qr_app.
            ImageLoader.getInstance().getMemoryCache().put("qr_app", qrBitmap);

            /*load image*/
            ImageLoader.getInstance().displayImage(coverPath, ivCover, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // 获取图片失败
                    ivCover.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onFailed != null) {
                                onFailed.run();
                            }
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // 获取图片成功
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
                    // Cancellation is reported the same way as a failure, so callers see onFailed.
                    onLoadingFailed(imageUri, view, null);
                }
            });
        } catch (Exception ex) {
            // Any exception while inflating or filling the card also reports failure; in that case
            // the cover load never starts.
            ex.printStackTrace();
            if (onFailed != null) {
                onFailed.run();
            }
        }
    }

    @Override
    protected String getShareText() {
        return "我分享了《" + bookName + "》的一段话：";
    }

    @Override
    public String getShareImagePath() {

        // Each call overwrites shareImagePath with a path from LocalStorageUtil, draws rlContainer
        // to a bitmap and saves it there as a JPEG; the base getter then returns that path.
        shareImagePath = LocalStorageUtil.getFilePath(1);

        Bitmap bitmap = ImageUtil.getBitmapByCanvas(rlContainer);

        ImageUtil.saveImageJpg(bitmap, shareImagePath);

        return super.getShareImagePath();
    }

    @Override
    public void share() {
        try {
            // Sharing goes ahead only if getShareImagePath has already written the file. If it has
            // not run, shareImagePath is null, the File constructor throws, and the catch leaves
            // the share undone.
            File fi = new File(shareImagePath);
            if (fi.exists()) {
                super.share();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
