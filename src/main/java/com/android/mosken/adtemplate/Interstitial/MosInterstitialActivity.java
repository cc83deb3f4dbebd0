/*
 * Shows a full-screen interstitial ad for an AdCampaign passed in the launching Intent under the
 * "ad" key. onCreate reads the campaign and sizes the ad box with measureAd from the cached image
 * or video file. showMedia then fills the root layout with an image, or, once the file has loaded,
 * a video with a voice toggle, and addOverlayViews puts the logo and close button on top. After
 * onCreate, onLayoutReady fetches the listener registered in InterstitialCache for the campaign
 * id, reports the show once and enables clicks. onDestroy removes that listener from the cache
 * again.
 */
package com.android.mosken.adtemplate.Interstitial;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import b.ImageLoader;
import interstitial.InterstitialCache;

import click.AdClickHandler;

import com.android.mosken.MoskenSDK;
import com.android.mosken.R;
import com.android.mosken.video.VideoPlayer;
import com.android.mosken.view.MosPointFrameLayout;
import com.android.mosken.view.MosRoundImageView;

import java.io.File;

import util.DensityUtil2;

import model.AdCampaign;

import t.AdSize;

import u.FileCache;

import loader.AdTracker;
import w.MediaLoadListener;

import util.Logger;
import util.ScreenUtil;
import util.ThreadUtils;

import z.VoiceButton;

public class MosInterstitialActivity extends Activity {

    public static final int ZERO_VALUE = 0;

    public RelativeLayout rootLayout;

    public AdCampaign data;

    /**
     * Guards onLayoutReady so the show is reported and the listener told at most once per activity
     * instance.
     */
    public boolean shown;

    /**
     * Set on the first click; later clicks still open the ad but are not reported again.
     */
    public boolean clicked;

    /**
     * Ad box size in pixels from measureAd; it sizes the root layout and is sent with the show and
     * click reports.
     */
    public AdSize adSize;

    /**
     * Supplies the value passed to reportClick on the first click.
     */
    public MosPointFrameLayout pointLayout;

    /**
     * Created only for video styles and stays null for images.
     */
    public VideoPlayer videoPlayer;

    /**
     * Filled in onLayoutReady, so it is null until then, and also null when no listener was
     * registered for the campaign id.
     */
    public MosInterstitialShowListener showListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Has to run before setContentView, because requestWindowFeature throws once content
            // is set; the catch keeps a failure here from stopping the ad.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_mos_interstitial);
        rootLayout = findViewById(R.id.rootView);
        pointLayout = findViewById(R.id.pointView);

        try {

            // A missing or wrong extra throws here or at data.style below, and the outer catch
            // then closes the activity.
            data = (AdCampaign) getIntent().getSerializableExtra("ad");
            adSize = measureAd(data);

            // measureAd switches on the same style codes, so a new style must be added in both
            // places.
            switch (data.style) {
                // image styles
                case 301:
                case 303:
                    showMedia(false, adSize);
                    break;
                // video styles
                case 302:
                case 304:
                    showMedia(true, adSize);
                    break;
                default:
                    Logger.d("MosInterstitialActivity", "not support style: " + data.style);
                    // Unknown styles close the activity without building any media or close
                    // button.
                    finish();
                    break;
            }

            // Queued on the root view so onLayoutReady runs after onCreate has returned and the
            // view hierarchy is attached.
            rootLayout.post(this::onLayoutReady);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void onLayoutReady() {

        showListener = InterstitialCache.showListeners.get(data.id);

        if (!shown) {
            shown = true;

            // Reports the measured ad box size, not the screen size.
            AdTracker.getInstance().reportShow(data, (int) adSize.width, (int) adSize.height);
            if (showListener != null) {
                showListener.onAdShow();
            }
        }

        // Clicks are enabled only after the show has been reported, so this activity never reports
        // a click before its show.
        rootLayout.setOnClickListener(this::onAdAreaClicked);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key or a null event, consuming it, so back does not close the
        // ad and the close button is the way out; other keys get the default handling.
        return (event == null || keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode,
                event);
    }

    /**
     * Sizes the root to adSize, then fills it with an image or a video. For video, no views are
     * added until the file loads. On failure, only the logo and close button are added.
     */
    public final void showMedia(boolean isVideo, AdSize adSize) {

        // Reuses the params from the inflated layout when present so their type matches the
        // parent; plain ViewGroup.LayoutParams are built only if none exist.
        ViewGroup.LayoutParams laparams = rootLayout.getLayoutParams();
        if (laparams != null) {
            laparams.height = (int) adSize.height;
            laparams.width = (int) adSize.width;
        } else {
            laparams = new ViewGroup.LayoutParams((int) adSize.width, (int) adSize.height);
        }
        rootLayout.setLayoutParams(laparams);

        if (!isVideo) {
            MosRoundImageView img = new MosRoundImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image goes in before addOverlayViews so the logo and close button draw above it.
            rootLayout.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            new ImageLoader(this, img).load(data.image.url);
            addOverlayViews();
        } else {
            videoPlayer = new VideoPlayer(this);
            videoPlayer.setIgnoreClickArea(true);
            if (data != null) {
                videoPlayer.setEm(data.em);
            }
            // The load callbacks may arrive off the main thread, so both hop to the UI thread
            // before touching views.
            new MediaLoadListener() {
                @Override
                public final void onLoadSuccess(File file) {
                    Log.d("MosInterstitialActivity", "onLoadSuccess() called with: file = [" + file + "]");

                    ThreadUtils.runOnUiThread(() -> {
                        videoPlayer.setVideoFile(file);
                        VoiceButton button = new VoiceButton(MosInterstitialActivity.this);
                        button.setImageResource(R.drawable.mos_voices_no);
                        button.setBackgroundResource(R.drawable.mos_voices_back);
                        int pd = DensityUtil2.dp2px(MosInterstitialActivity.this, 5);
                        button.setPadding(pd, pd, pd, pd);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        pd = DensityUtil2.dp2px(MoskenSDK.getApplication(), 5);
                        button.setPadding(pd, pd, pd, pd);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.leftMargin = DensityUtil2.dp2px(MoskenSDK.getApplication(), 8);
                        layoutParams.bottomMargin = DensityUtil2.dp2px(MoskenSDK.getApplication(), 7);

                        button.setOnClickListener(v -> onVoiceClicked(button, v));
                        // The button starts unchecked and message 3 is sent to match;
                        // onVoiceClicked keeps the same pairing, 4 for checked and 3 for
                        // unchecked.
                        button.setChecked(false);
                        // Messages are sent only while the player's thread is alive; otherwise
                        // only the button's checked state changes.
                        if (videoPlayer.handler != null) {
                            Thread thread = videoPlayer.playerThread;
                            if (thread != null && thread.isAlive()) {
                                videoPlayer.handler.sendEmptyMessage(3);
                            }
                        }

                        // Added in this order so the voice button, and then the overlays from
                        // addOverlayViews, stack above the video.
                        rootLayout.addView(videoPlayer,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                        rootLayout.addView(button, layoutParams);

                        addOverlayViews();
                    });
                }

                private void onVoiceClicked(VoiceButton button, View v) {
                    // Toggles first, then sends the message matching the new state.
                    button.setChecked(!button.checked);
                    if (button.checked) {
                        if (videoPlayer.handler != null) {
                            Thread thread = videoPlayer.playerThread;
                            if (thread != null && thread.isAlive()) {
                                videoPlayer.handler.sendEmptyMessage(4);
                            }
                        }
                    } else {
                        if (videoPlayer.handler != null) {
                            Thread thread = videoPlayer.playerThread;
                            if (thread != null && thread.isAlive()) {
                                videoPlayer.handler.sendEmptyMessage(3);
                            }
                        }
                    }
                }

                @Override
                public final void onLoadFail(String msg) {
                    Log.d("MosInterstitialActivity", "onLoadFail() called with: msg = [" + msg + "]");
                    // Still adds the close button, so the user can leave an ad whose video never
                    // loaded.
                    ThreadUtils.runOnUiThread(() -> addOverlayViews());
                }
            }.load(data.video.url);
        }
    }

    /**
     * Adds a 36 by 20 dp logo at the bottom right and a 28 dp close button at the top right; each
     * call adds a fresh pair, and it must follow the media views to stay on top.
     */
    public final void addOverlayViews() {

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.mos_ad_log);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(DensityUtil2.dp2px(this,
                36), DensityUtil2.dp2px(this, 20));
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logoParam.rightMargin = DensityUtil2.dp2px(this, 7);
        logoParam.bottomMargin = DensityUtil2.dp2px(this, 7);
        rootLayout.addView(logo, logoParam);

        ImageView close = new ImageView(this);
        close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        close.setImageResource(R.drawable.mos_inter_close);
        close.setBackgroundResource(R.drawable.mos_voices_back);
        int pd = DensityUtil2.dp2px(this, 5);
        close.setPadding(pd, pd, pd, pd);
        RelativeLayout.LayoutParams closeParam =
                new RelativeLayout.LayoutParams(DensityUtil2.dp2px(this, 28), DensityUtil2.dp2px(this,
                        28));
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.rightMargin = DensityUtil2.dp2px(this, 8);
        closeParam.topMargin = DensityUtil2.dp2px(this, 7);
        rootLayout.addView(close, closeParam);
        close.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Tells the listener before finishing; onDestroy then drops it from the cache.
     */
    private void onCloseClicked(View view) {
        if (showListener != null) {
            showListener.onAdClose();
        }
        finish();
    }

    /**
     * Only the first click goes to the tracker and listener, but every click is passed to
     * AdClickHandler with the application context.
     */
    private void onAdAreaClicked(View view) {
        if (!clicked) {
            clicked = true;
            AdTracker.getInstance().reportClick(data, (int) adSize.width,
                    (int) adSize.height, pointLayout.get(), 0);

            if (showListener != null) {
                showListener.onAdClicked();
            }
        }

        AdClickHandler.handleClick(MoskenSDK.getApplication(), data);
    }

    /**
     * Reads the media's natural size from the cached file, either image bounds through
     * inJustDecodeBounds, which decodes no pixels, or video width and height from metadata. It
     * then fits the width to the screen less side padding (52 dp per side when the media is taller
     * than wide, else 16 dp) and derives the height from the aspect ratio, capped at 9:16.
     */
    public final AdSize measureAd(AdCampaign data) {
        AdSize size = new AdSize();
        try {
            switch (data.style) {
                //图片
                case 301:
                case 303:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(FileCache.getImageFile(data.image.url).getPath(), options);

                    Logger.d("MosInterstitialActivity", "image height : " + options.outHeight);
                    Logger.d("MosInterstitialActivity", "image width : " + options.outWidth);
                    size.width = options.outWidth;
                    size.height = options.outHeight;
                    break;
                //视频
                case 302:
                case 304:
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(FileCache.getVideoFile(data.video.url).getPath());
                        String videoWid = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String videoHei = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        Logger.d("MosInterstitialActivity", "video height : " + videoHei);
                        Logger.d("MosInterstitialActivity", "video width : " + videoWid);
                        // A missing metadata value makes parseFloat throw, which sends the method
                        // to the 9:16 fallback below.
                        size.width = Float.parseFloat(videoWid);
                        size.height = Float.parseFloat(videoHei);
                    } finally {
                        // Released in finally so the retriever's native resources are freed even
                        // when reading or parsing fails.
                        media.release();
                    }
                    break;
            }

            float wh = size.width / size.height;
            int padding = 2 * (wh < 1 ? DensityUtil2.dp2px(this, 52) : DensityUtil2.dp2px(this, 16));
            float realWidth = ScreenUtil.getScreenWidth() - padding;

            // height is capped at a 9:16 ratio of the width
            float realHeight = realWidth / 9 * 16;
            // Example: with 900 px left after padding, the cap is 900 / 9 * 16 = 1600. A 600x800
            // image has wh 0.75 and 900 / 0.75 = 1200, so the height becomes 1200. A 9:20 video
            // has wh 0.45 and 900 / 0.45 = 2000 > 1600, so the height stays at 1600.
            if ((realWidth / wh) > realHeight) {
            } else {
                realHeight = realWidth / wh;
            }

            size.width = realWidth;
            size.height = realHeight;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception above, such as from a null campaign or absent video metadata, gives a
            // portrait 9:16 box with the 52 dp side padding.
            float realWidth = ScreenUtil.getScreenWidth() - 2 * DensityUtil2.dp2px(this, 52);
            float realHeight = realWidth / 9 * 16;
            size.width = realWidth;
            size.height = realHeight;
        }
        return size;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // data is null if onCreate failed before reading the extra; the catch absorbs that.
            InterstitialCache.showListeners.remove(data.id);
            showListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
