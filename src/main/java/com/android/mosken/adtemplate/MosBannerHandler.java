/*
 * Loads, renders and shows one banner ad, with an optional timed refresh. load stores the slot and
 * calls requestAd, which sends an AdRequest of type 2. On success the first campaign is rendered
 * by ImageRenderer (style 201) or TemplateRenderer (style 202), and the result is wrapped in a
 * MosPointFrameLayout kept in adView. show puts adView into the caller's container, starts
 * exposure and click tracking and schedules the refresh. A refresh calls requestAd again and
 * replaces adView; the new view appears only when show is called again.
 */
package com.android.mosken.adtemplate;

import request.AdRequest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.mosken.MoskenSDK;
import com.android.mosken.ad.MosAdSlot;
import com.android.mosken.adtemplate.banner.MosBannerListener;
import com.android.mosken.error.AdError;
import com.android.mosken.view.MosPointFrameLayout;

import java.util.ArrayList;

import render.RenderCallback;

import tracker.ClickTracker;
import tracker.ExposureTracker;

import lifecycle.BannerManager;
import lifecycle.LifecycleDispatcher;
import lifecycle.LifecycleHandler;
import lifecycle.LifecycleObserver;

import loader.AdLoadCallback;
import loader.AdLoader;
import loader.AdTracker;

import click.AdClickHandler;

import renderer.ImageRenderer;
import renderer.TemplateRenderer;

import config.SdkConfig;

import model.AdCampaign;
import model.AdResponse;

import util.Logger;
import util.ThreadUtils;

public class MosBannerHandler extends LifecycleHandler {
    /**
     * Refresh period in seconds; startLoop schedules only for values 15 to 30 inclusive, so the
     * default 0 or any other value means no refresh.
     */
    public int autoRefreshTime = 0;
    public MosPointFrameLayout adView = null;
    public MosAdSlot adSlot;
    public AdRequest adRequest;
    public AdCampaign ad;
    public final BannerManager adManager = new BannerManager();
    public MosBannerListener bannerListener;

    public final ExposureTracker exposureTracker = new ExposureTracker();
    public final ClickTracker clickTracker = new ClickTracker();

    public void setMosBannerListener(MosBannerListener listener) {
        this.bannerListener = listener;
    }


    /**
     * Set when a render succeeds and cleared by show; show uses it to switch both trackers off
     * before tracking again, but only if a fresh render happened since the last show.
     */
    public boolean rendered = false;

    /**
     * Reads the adView field when it runs and requests only while that view is attached; each run
     * fires once, and the next one is scheduled only when show or onResume calls startLoop.
     */
    public final Runnable refreshRunnable = () -> {
        Logger.log("MosBannerAd", "autoRefresh start: " + autoRefreshTime);
        if (adView.isAttachedToWindow()) {
            requestAd();
        }
    };

    /**
     * Cancels the pending refresh on the current adView; before the first render there is nothing
     * to cancel.
     */
    private void pauseLoop() {
        if (adView != null) {
            adView.removeCallbacks(refreshRunnable);
        }
    }


    private void startLoop() {
        if (autoRefreshTime >= 15 && autoRefreshTime <= 30 && adView != null) {
            // Removing first keeps at most one refresh pending, so show followed by onResume does
            // not queue two; for autoRefreshTime 20 the delay is 20 * 1000 = 20000 ms.
            adView.removeCallbacks(refreshRunnable);
            adView.postDelayed(refreshRunnable, autoRefreshTime * 1000);
        }
    }

    /**
     * Needs adSlot, which load sets before the first call; refreshes reuse the same slot.
     */
    private void requestAd() {

        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onSuccess(AdResponse response) {
                Logger.log("MosBannerAd", "onSuccess: ");
                try {
                    // Only the first ad in the response is used; if reading it throws, ad keeps
                    // its previous value and the load is reported as failed.
                    ad = response.ads.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMain(() -> notifyFail("ad is empty"));
                    return;
                }


                if (SdkConfig.debug) {
                    Logger.log("MosBannerAd : ad load Success", adRequest, ad);
                }
                // Loaded is reported before rendering starts, so one response can produce
                // onAdLoaded followed by onAdRenderFail.
                ThreadUtils.runOnMain(this::notifyLoaded);

                RenderCallback<View> callback = new RenderCallback<View>() {
                    private void notifyRendered() {
                        rendered = true;
                        if (bannerListener != null) {
                            bannerListener.onAdRenderSuccess();
                        }
                    }

                    @Override
                    public void onRender(View view) {
                        showView(view);
                    }

                    @Override
                    public void onRenderFail(AdError mosError) {
                        if (SdkConfig.debug) {
                            Logger.log("MosBannerAd", "render fail: " + mosError.getError());
                        }
                        if (bannerListener != null) {
                            bannerListener.onAdRenderFail(mosError);
                        }
                    }

                    public void showView(View view) {

                        if (SdkConfig.debug) {
                            Logger.log("MosBannerAd", "render Success: ");
                        }
                        // The wrapper is built with the application context, and the rendered view
                        // fills it; show later adds this wrapper at the slot's size.
                        MosPointFrameLayout adframelayout = new MosPointFrameLayout(MoskenSDK.getApplication());
                        adframelayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Replaces adView, so the next show uses this latest render.
                        setRenderView(adframelayout);
                        ThreadUtils.runOnMain(this::notifyRendered);
                    }
                };

                // Any adStyle other than 201 or 202 is reported as a render failure; 202 also
                // fails when the campaign has no image.
                switch (ad.adStyle) {
                    case 201:
                        ImageRenderer imageRenderer = new ImageRenderer(ad, callback);
                        imageRenderer.load(ad.image.url);
                        break;
                    case 202:
                        if (ad.image == null) {
                            callback.onRenderFail(new AdError("image is not exist"));

                        } else {
                            TemplateRenderer templateRenderer = new TemplateRenderer(ad, ad, callback);
                            templateRenderer.load(ad.image.url);
                        }
                        break;
                    default:
                        callback.onRenderFail(new AdError("adstyle is not support"));
                        break;
                }


            }

            private void notifyLoaded() {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded();
                }
            }

            private void notifyFail(String mosError) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(new AdError(mosError));
                }
            }

            @Override
            public void onFail(String mosAdError) {
                if (SdkConfig.debug) {
                    Logger.log("MosBannerAd : ad load Fail ", mosAdError, adRequest);
                }
                ThreadUtils.runOnMain(() -> notifyFail(mosAdError));
            }
        };


        // A new AdRequest is built on every call, refreshes included, with adType fixed at 2; the
        // native handler's banner path sends the same value.
        adRequest = new AdRequest();
        adRequest.width = adSlot.width;
        adRequest.height = adSlot.height;
        adRequest.unitId = adSlot.unitId;
        adRequest.bidFloor = adSlot.bidFloor;
        adRequest.adType = 2;
        adRequest.bidType = adSlot.bidType;
        if (SdkConfig.debug) {
            Logger.debug("MosBannerAd : request ad ", adRequest.toString());
        }

        new AdLoader().load(new AdRequest[]{adRequest}, callback);
    }

    public void load(MosAdSlot mosAdSlot) {
        this.adSlot = mosAdSlot;
        requestAd();
    }

    /**
     * Binds this handler to the activity through BannerManager; onDestroy later removes it from
     * that manager's dispatcher observers.
     */
    public MosBannerHandler(Activity activity) {

        adManager.bind(activity, this);
    }

    private void setRenderView(MosPointFrameLayout layout) {
        adView = layout;

    }


    public void show(ViewGroup container) {

        try {
            // Any missing piece (container, a rendered adView or a slot) leads to onAdShowFailed
            // instead of an attach.
            if (container != null && adView != null && adSlot != null) {
                container.removeAllViews();
                // The container is emptied first, and the slot's numbers are pixel sizes: a slot
                // built without setHeight passes 0, which is zero pixels, not WRAP_CONTENT (-2).
                container.addView(adView, new ViewGroup.LayoutParams(adSlot.width, adSlot.height));

                if (rendered) {
                    exposureTracker.active = false;
                    clickTracker.active = false;
                }
                rendered = false;

                //曝光
                exposureTracker.track(adView, null, () -> {
                    if (bannerListener != null) {
                        bannerListener.onAdShow();
                    }

                    int h = adView.getHeight();
                    int w = adView.getWidth();
                    AdTracker.getInstance().trackShow(ad, w, h);
                });

                // The view and campaign are held in locals, so click reports keep pointing at what
                // was shown even after a refresh replaces adView and ad.
                MosPointFrameLayout clickView = adView;
                AdCampaign clickAd = ad;
                ClickTracker.Listener clickListener = new ClickTracker.Listener() {
                    @Override
                    public void onOpen() {
                        AdClickHandler.onAdClick(MoskenSDK.getApplication(), clickAd);
                    }

                    @Override
                    public void onClick() {
                        try {
                            int h = clickView.getHeight();
                            int w = clickView.getWidth();
                            AdTracker.getInstance().trackClick(clickAd, w, h, clickView.get(), 0);
                            if (bannerListener != null) {
                                bannerListener.onAdClicked();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (clickView != null) {
                    ArrayList<View> clickViews = new ArrayList<>();
                    clickViews.add(clickView);
                    clickTracker.track(clickViews, clickListener);
                }

                //开始自动刷新
                startLoop();
            } else {
                if (bannerListener != null) {
                    bannerListener.onAdShowFailed(new AdError("view invalid or ad not ready"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bannerListener != null) {
                bannerListener.onAdShowFailed(new AdError(e.getMessage()));
            }
        }
    }

    /**
     * Returns the price of the most recently loaded campaign, which is the newest one after a
     * refresh, or 0 before any load succeeds.
     */
    public float getPrices() {
        if (ad != null) {
            return ad.price;
        } else {
            return 0;
        }
    }

    /**
     * Records the winning price on the current campaign and reports its winId on every call; it
     * does nothing before an ad has loaded.
     */
    public void notifyWinPrices(float mPrice) {
        if (ad != null) {
            ad.winPrice = mPrice;
            if (SdkConfig.debug) {
                Logger.debug("notifyWinPrices", ad.toString());
            }
            AdTracker.getInstance().reportWin(ad.winId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            LifecycleDispatcher dispatcher = adManager.dispatcher;
            if (dispatcher != null) {
                ArrayList<LifecycleObserver> observers = dispatcher.observers;
                if (observers != null) {
                    // Locks the observers list itself, so the removal is serialized with any other
                    // code that synchronizes on the same list.
                    synchronized (observers) {
                        dispatcher.observers.remove(this);
                    }
                }
            }
        }
    }

    //非强制设置 仅在显示时生效

    public void setAutoRefreshTime(int seconds) {
        // startLoop reads this value, so a change takes effect at the next show or onResume.
        this.autoRefreshTime = seconds;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause drops the pending refresh entirely.
        pauseLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming schedules a full period again, not the time that was left when paused.
        startLoop();
    }
}
