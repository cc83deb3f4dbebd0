/*
 * Builds native ad requests from a slot in three ways and gives each result to a callback that
 * shares one NativeAdHolder. The holder's campaign then feeds getPrice and notifyWinPrices. The
 * express path sends adType 5 with the slot's bidType and uses the holder's loading flag under its
 * lock, so a second load fails while one is pending. The feed and banner paths force bidType 2,
 * send adType 5 and 2 respectively, and make no loading check.
 */
package com.android.mosken.adtemplate;

import com.android.mosken.ad.MosAdSlot;
import com.android.mosken.adtemplate.feed.expressAd.MosExpressNativeLoadListener;
import com.android.mosken.adtemplate.feed.self.MosFeedNativeLoadListener;
import com.android.mosken.error.AdError;

import request.AdRequest;

import feed.ExpressLoadCallback;
import feed.FeedLoadCallback;
import feed.NativeAdHolder;

import config.SdkConfig;

import loader.AdLoader;
import loader.AdTracker;

import util.Logger;

public class MosNativeHandler {
    public final NativeAdHolder adHolder;

    public MosNativeHandler() {
        adHolder = new NativeAdHolder();
    }

    public void loadExPressNaitve(MosAdSlot mosAdSlot, MosExpressNativeLoadListener listener) {

        AdRequest request = new AdRequest();
        request.width = mosAdSlot.width;
        request.height = mosAdSlot.height;
        request.unitId = mosAdSlot.unitId;
        request.bidFloor = mosAdSlot.bidFloor;
        request.adType = 5;
        request.bidType = mosAdSlot.bidType;
        if (SdkConfig.debug) {
            Logger.debug(" expressNative : request ad ", request.toString());
        }
        // The check and the set share one lock, so only one of two concurrent express loads
        // proceeds; the other gets onLoadFail on the caller's thread.
        synchronized (adHolder.lock) {
            if (adHolder.loading) {
                if (listener != null) {
                    listener.onLoadFail(new AdError("The ad is already loading"));
                }
                return;
            }
            adHolder.loading = true;
        }
        ExpressLoadCallback callback = new ExpressLoadCallback(adHolder, request, listener);
        new AdLoader().load(new AdRequest[]{request}, callback);
    }

    public void loadFeedNaitve(MosAdSlot mosAdSlot, MosFeedNativeLoadListener listener) {
        AdRequest request = new AdRequest();
        request.width = mosAdSlot.width;
        request.height = mosAdSlot.height;
        request.unitId = mosAdSlot.unitId;
        request.bidFloor = mosAdSlot.bidFloor;
        request.adType = 5;
        // bidType is fixed at 2 whatever the slot holds, so setBid_type has no effect on this
        // path.
        request.bidType = 2;
        if (SdkConfig.debug) {
            Logger.debug("feedNative : request ad ", request.toString());
        }
        // No loading check is made, so overlapping feed loads all run against the same holder.
        FeedLoadCallback callback = new FeedLoadCallback(adHolder, request, listener);
        new AdLoader().load(new AdRequest[]{request}, callback);
    }

    /**
     * Same listener type, callback and bidType as loadFeedNaitve; only adType differs, 2 instead
     * of 5.
     */
    public void loadBannerNaitve(MosAdSlot mosAdSlot, MosFeedNativeLoadListener listener) {
        AdRequest request = new AdRequest();
        request.width = mosAdSlot.width;
        request.height = mosAdSlot.height;
        request.unitId = mosAdSlot.unitId;
        request.bidFloor = mosAdSlot.bidFloor;
        request.adType = 2;
        request.bidType = 2;
        if (SdkConfig.debug) {
            Logger.debug("feedNative : request ad ", request.toString());
        }
        FeedLoadCallback callback = new FeedLoadCallback(adHolder, request, listener);
        new AdLoader().load(new AdRequest[]{request}, callback);
    }


    /**
     * Returns 0 until a campaign is in the holder.
     */
    public float getPrice() {
        return adHolder != null && adHolder.campaign != null ? adHolder.campaign.price : 0;
    }

    /**
     * Does nothing without a campaign; otherwise each call records the price and reports winId
     * again.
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
