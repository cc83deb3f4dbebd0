/*
 * Loads one interstitial ad into an InterstitialCache and shows it by starting
 * MosInterstitialActivity. load rejects an empty unitId and builds a type 3 request sized to
 * ScreenUtil's screen width and height. It uses the cache's loading flag under loadLock so that
 * only one load runs at a time. InterstitialLoadCallback receives the cache, the request and the
 * listener captured at call time. show consumes the ready flag under readyLock, puts the show
 * listener in the static InterstitialCache.showListeners keyed by campaign id, and passes the
 * campaign to the activity as the "ad" extra.
 */
package com.android.mosken.adtemplate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import request.AdRequest;

import interstitial.InterstitialCache;
import interstitial.InterstitialLoadCallback;

import com.android.mosken.ad.MosAdSlot;
import com.android.mosken.adtemplate.Interstitial.MosInterstitialActivity;
import com.android.mosken.adtemplate.Interstitial.MosInterstitialLoadListener;
import com.android.mosken.adtemplate.Interstitial.MosInterstitialShowListener;
import com.android.mosken.error.AdError;

import config.SdkConfig;

import loader.AdLoader;
import loader.AdTracker;

import util.Logger;
import util.ScreenUtil;

public class MosInterstitialAd {

    public MosInterstitialLoadListener loadListener;
    public MosInterstitialShowListener showListener;


    public final InterstitialCache adHolder = new InterstitialCache();


    public void setLoadListener(MosInterstitialLoadListener listener) {
        loadListener = listener;
    }

    public void setShowListener(MosInterstitialShowListener listener) {

        showListener = listener;
    }

    public void load(MosAdSlot mosAdSlot) {

        AdRequest request = new AdRequest();
        request.unitId = mosAdSlot.unitId;
        if (TextUtils.isEmpty(request.unitId )){

            if (loadListener != null){
                loadListener.onLoadFail(new AdError("ad unitId is null"));
            }
            return;
        }
        request.bidFloor = mosAdSlot.bidFloor;
        request.adType = 3;
        request.bidType = mosAdSlot.bidType;
        request.width = ScreenUtil.getScreenWidth();
        request.height = ScreenUtil.getScreenHeight();

        // The listener is captured now, so the callback keeps the one set when load was called
        // even if setLoadListener is called during the load.
        MosInterstitialLoadListener listener = loadListener;
        if (SdkConfig.debug) {
            Logger.debug("MosInterstitialAd : request ad ", request.toString());
        }
        synchronized (adHolder.loadLock) {
            // A second load while one is pending fails at once on the caller's thread instead of
            // waiting.
            if (adHolder.loading) {
                if (listener != null) {
                    listener.onLoadFail(new AdError("The ad is already loading"));
                }
                return;
            }
            adHolder.loading = true;
        }
        adHolder.loadListener = listener;
        AdLoader loader = new AdLoader();
        InterstitialLoadCallback callback = new InterstitialLoadCallback(adHolder, request, listener);
        loader.load(new AdRequest[]{request}, callback);
    }


    /**
     * Turns false as soon as show starts, so each loaded campaign can be shown once.
     */
    public boolean isReady() {
        return adHolder != null && adHolder.ready;
    }

    public void show(Activity activity) {
        // A null or finishing activity is rejected before the cache is touched, so the ad stays
        // ready.
        if (activity == null || activity.isFinishing()) {
            if (showListener != null) {
                showListener.onShowFailed(new AdError("activity invalid"));
            }
            return;
        }
        if (adHolder != null && adHolder.ready) {
            try {
                synchronized (adHolder.readyLock) {
                    // ready is cleared before anything else, so a second show, or a retry after an
                    // exception below, reports "ad not ready".
                    adHolder.ready = false;
                }

                if (showListener != null) {
                    // The listener goes into a static map keyed by campaign id, not into the
                    // Intent, which carries only the campaign.
                    InterstitialCache.showListeners.put(adHolder.campaign.id, showListener);
                }
                Intent intent = new Intent(activity, MosInterstitialActivity.class);

                // This putExtra overload compiles only because the campaign type is Serializable
                // or Parcelable.
                intent.putExtra("ad", adHolder.campaign);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

                if (showListener != null) {
                    showListener.onShowFailed(new AdError(e.getMessage()));
                }
            }
        } else {
            if (showListener != null) {
                showListener.onShowFailed(new AdError("ad not ready"));
            }
        }
    }

    /**
     * show does not clear the campaign, so the price stays available after display; 0 only before
     * any campaign is cached.
     */
    public int getPrice() {
        return adHolder != null && adHolder.campaign != null ? adHolder.campaign.price : 0;
    }

    /**
     * Records the winning price and reports winId on every call; it does nothing until a campaign
     * is cached.
     */
    public void notifyWinPrices(float mPrice) {
        if (adHolder != null && adHolder.campaign != null) {
            adHolder.campaign.winPrice = mPrice;
            if (SdkConfig.debug) {
                Logger.debug("notifyWinPrices", adHolder.campaign.toString());
            }
            AdTracker.getInstance().reportWin(adHolder.campaign.winId);
        }
    }
}
