/*
 * Shows one banner ad inside ad_container. The ad comes either from an AdBannerPool set through
 * setAdBannerPool or from an AdModel passed to show(AdModel). initAd chooses by the ad object's
 * runtime type: a TTNativeExpressAd is rendered and its view is added when rendering succeeds,
 * while a UnifiedBannerView is moved into the container itself. The fields adModel and canShow
 * hold the shared state, and the view's visibility follows canShow. The close icon and the express
 * ad's dislike dialog each open a BuyVipDialog built with the value of from, so setFrom must run
 * before show for that value to reach the dislike dialog.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.util.ttad.AdBannerPool;
import com.obvetro.client.util.ttad.AdModel;
import com.qq.e.ads.banner2.UnifiedBannerView;

public class BannerAdView extends RelativeLayout {
    private ActivityBase activityBase;
    /**
     * Pixel width of the ad slot. The width-less constructors use the screen width minus
     * DensityUtil.dip2px(context, 30).
     */
    private int width;
    private FrameLayout adContainer;
    private ImageView imageClose;
    private View.OnClickListener onCloseClickListener;
    /**
     * Whether the banner should be visible. show, refreshAd and the express-ad render callbacks
     * set it, and getCanShow exposes it.
     */
    private boolean canShow;
    private ChannelInfoModel channelInfoModel;

    public ChannelInfoModel getChannelInfoModel() {
        return channelInfoModel;
    }

    public void setChannelInfoModel(ChannelInfoModel channelInfoModel) {
        this.channelInfoModel = channelInfoModel;
    }

    private AdBannerPool adBannerPool;
    private AdModel adModel;

    /**
     * Passed to BuyVipDialog; the values 105 and 106 select which click stats are logged when that
     * dialog appears.
     */
    private int from=0;

    public void setFrom(int from) {
        this.from = from;
    }

    public BannerAdView(Context context) {
        super(context);
        // The cast requires the context to be an ActivityBase, otherwise a ClassCastException is
        // thrown. Its IsNightMode flag is later used to style banners.
        this.activityBase = (ActivityBase) context;
        width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 30);
        inflate(context, R.layout.simple_banner_advertisement, this);
        initView();
    }
    public BannerAdView(Context context, int width) {
        super(context);
        this.activityBase = (ActivityBase) context;
        this.width = width;
        inflate(context, R.layout.simple_banner_advertisement, this);
        initView();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activityBase = (ActivityBase) context;
        width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 30);
        inflate(context, R.layout.simple_banner_advertisement, this);
        initView();
    }


    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    private void initView() {
        adContainer = findViewById(R.id.ad_container);
        imageClose = findViewById(R.id.image_close);
        // The dialog is built at click time, so it uses whatever value of from is current when the
        // icon is tapped.
        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createBuyVipDialog(from).show();
            }
        });
        // Runs before any ad is held, so here it only sets the close icon's background.
        setResourceByIsNightMode();
    }

    /**
     * Without a pool, the banner hides. Without a held ad, it takes one from the pool and keeps it
     * only if it carries an advertisement object. With an ad already held, it does not reload.
     * Instead it turns canShow off for a user whose VIP level is above 0 and whose expired flag is
     * 0; otherwise canShow keeps its previous value.
     */
    public void show() {
        if (adBannerPool == null) {
            canShow = false;
        } else {
            if (adModel == null) {
                final AdModel one = adBannerPool.getOne();
                if (one != null) {
                    adModel = one;
                    if (adModel.getAdvertisement()!=null) {
                        initAd();
                        canShow = true;
                    } else {
                        adModel = null;
                        canShow = false;
                    }
                } else {
                    canShow = false;
                }
            } else {
                UserInfoController uic = new UserInfoController();
                UserInfoModel uim = uic.getDataByUserID(SettingHelper.getUserID());
                if (uim != null && uim.getVipLevel() > 0 && uim.getVipIsExpired() == 0) {
                    canShow = false;
                }
            }
        }
        // Visibility switches to VISIBLE only from GONE, so an INVISIBLE state set elsewhere is
        // left as it is.
        if (!canShow){
            setVisibility(GONE);
        }else if (canShow && getVisibility()==View.GONE){
            setVisibility(VISIBLE);
        }
    }


    /**
     * Uses the given ad directly and does not take one from the pool. When CommClass.showAd() is
     * false it returns before touching visibility, and a null model leaves canShow unchanged.
     */
    public void show(AdModel adModel){
        if(!CommClass.showAd()){
            return;
        }
        if (adModel!=null){
            this.adModel=adModel;
            initAd();
            canShow=true;
        }
        if (!canShow){
            setVisibility(GONE);
        }else if (canShow && getVisibility()==View.GONE){
            setVisibility(VISIBLE);
        }
    }


    public void hide(){
        setVisibility(View.GONE);
    }
    /**
     * Replaces the held ad with the next one from the pool on every call. When the pool yields
     * nothing, or a model without an advertisement, canShow turns false. The view is hidden only
     * when adModel is null, so a previously held ad stays on screen.
     */
    public void refreshAd() {
        if (adBannerPool == null) return;
        final AdModel one = adBannerPool.getOne();
        if (one != null) {
            adModel = one;
            if (adModel != null&& adModel.getAdvertisement()!=null) {
                initAd();
                canShow = true;
            }else {
                canShow=false;
            }
        }else {
            canShow=false;
        }
        if (canShow) {
            setVisibility(VISIBLE);
        } else {
            if (adModel==null)setVisibility(GONE);
        }
    }

    /**
     * An advertisement of any other type leaves the container and canShow untouched.
     */
    private void initAd() {
        if (adModel.getAdvertisement() instanceof TTNativeExpressAd) {
            initTTAd((TTNativeExpressAd) adModel.getAdvertisement());
        } else if (adModel.getAdvertisement() instanceof UnifiedBannerView) {
            initGDTAd((UnifiedBannerView) adModel.getAdvertisement());
        }
    }

    /**
     * Always resets the close icon's background. Only when a UnifiedBannerView is held does it
     * also pass the WebView inside that view, and the activity's night-mode flag, to
     * TTAdUIUtil.refreshBannerGDT.
     */
    public void setResourceByIsNightMode() {
        imageClose.setBackgroundResource(R.color.white);
        if(adModel==null)return;
        if (adModel!=null&&!(adModel.getAdvertisement() instanceof TTNativeExpressAd)&&adModel.getAdvertisement() instanceof UnifiedBannerView){
            TTAdUIUtil.refreshBannerGDT(CommClass.getChildView(WebView.class,(UnifiedBannerView)adModel.getAdvertisement()), activityBase.IsNightMode);
        }
    }

    /**
     * The close icon is hidden for this ad type. A BuyVipDialog built with the current from is
     * installed as the ad's dislike dialog instead.
     */
    private void initTTAd(TTNativeExpressAd advertisement) {
        imageClose.setVisibility(View.GONE);

        advertisement.setDislikeDialog(createBuyVipDialog(from));
        advertisement.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                MLog.i("TTAD", "Banner广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                MLog.i("TTAD", "Banner广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MLog.i("TTAD", "Banner广告渲染失败：code=" + code + ",msg=" + msg);
                // A render failure hides the whole banner and clears canShow, whatever show
                // decided earlier.
                canShow=false;
                setVisibility(View.GONE);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                MLog.i("TTAD", "Banner广告渲染成功：width=" + width + ",height=" + height);
                canShow=true;
                // The rendered view replaces anything already in the container. Its size comes
                // from getUnifiedBannerLayoutParams, not from the reported width and height.
                adContainer.removeAllViews();
                adContainer.addView(view, getUnifiedBannerLayoutParams());
            }
        });

        // render is called only after the listener is set, so the success or failure callback has
        // a receiver.
        advertisement.render();

        // Download-type ads get a listener whose callbacks all do nothing.
        if (advertisement.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            advertisement.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    private void initGDTAd(UnifiedBannerView advertisement) {
        // This ad type shows the close icon, which opens the BuyVipDialog.
        imageClose.setVisibility(View.VISIBLE);
        MLog.i("TTAD", "initGDTAd");
        // If this same banner is already the first child, only the night-mode styling is
        // refreshed, with no remove and re-add.
        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == advertisement) {
            MLog.i("TTAD", "initGDTAd:1");
            TTAdUIUtil.refreshBannerGDT(CommClass.getChildView(WebView.class,advertisement), activityBase.IsNightMode);
            return;
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            MLog.i("TTAD", "initGDTAd:2");
        }
        // An Android view may have only one parent, and addView throws if the banner is still
        // attached elsewhere, so it is detached first.
        if (advertisement.getParent() != null) {
            ((ViewGroup) advertisement.getParent()).removeView(advertisement);
            MLog.i("TTAD", "initGDTAd:3");
        }
        adContainer.addView(advertisement, getUnifiedBannerLayoutParams());
        MLog.i("TTAD", "initGDTAd:4");
        TTAdUIUtil.refreshBannerGDT(CommClass.getChildView(WebView.class,advertisement), activityBase.IsNightMode);
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Keeps a 6.4:1 aspect ratio. For example, a width of 990 px gives round(154.6875) = 155
        // px of height.
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Searches depth-first down first children only and returns the first WebView found. It
     * returns null once it reaches a view that is not a ViewGroup or has no children.
     */
    private View getWebView(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() > 0) {
                if (vg.getChildAt(0) instanceof WebView) {
                    return vg.getChildAt(0);
                } else {
                    return getWebView(vg.getChildAt(0));
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Each time the dialog is shown, from selects one pair of ClickStatUtil.stat calls (105 or
     * 106); other values log nothing.
     */
    private BuyVipDialog createBuyVipDialog(int from) {
        BuyVipDialog mDislikeDialog = new BuyVipDialog(activityBase, from,channelInfoModel);

        mDislikeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (from==105){
                    ClickStatUtil.stat("56-9-1","56-9-7",null);
                    ClickStatUtil.stat("56-9-2","56-9-8",null);
                }else if (from==106){
                    ClickStatUtil.stat("56-10-1","56-10-7",null);
                    ClickStatUtil.stat("56-10-2","56-10-8",null);
                }
            }
        });

        // The listener field is read when the close-ad action fires, so a listener set after the
        // dialog was built still receives the click.
        mDislikeDialog.setOnCloseAdClickListener((view)->{
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(view);
            }
        });
        return mDislikeDialog;
    }

    public void setAdBannerPool(AdBannerPool adBannerPool) {
        this.adBannerPool = adBannerPool;
    }

    public AdBannerPool getAdBannerPool() {
        return adBannerPool;
    }

    public boolean getCanShow() {
        return canShow;
    }

    public Object getAdModel(){
        return adModel;
    }

    /**
     * Replaces the activity used for new dialogs and for the night-mode flag; the constructors
     * already set it from their context.
     */
    public void setActivityBase(ActivityBase activityBase) {
        this.activityBase=activityBase;
    }

}
