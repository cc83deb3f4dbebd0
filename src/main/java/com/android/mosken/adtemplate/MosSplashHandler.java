/*
 * Loads a splash ad into a SplashHolder, sizing the request from the slot, the screen and an
 * optional bottom view, and posts a timeout runnable next to the load. setBottomView must come
 * before loadSplashAd to shrink the request, because bottomHeight is read only while the request
 * is built. A load is rejected if the unitId is empty, if the height is under three quarters of
 * the screen, or if another load on the same holder is pending. SplashLoadCallback receives the
 * holder, the request and the listener; the holder's campaign later feeds getPrice and
 * notifyWinPrices.
 */
package com.android.mosken.adtemplate;

import request.AdRequest;

import android.text.TextUtils;
import android.view.View;

import com.android.mosken.ad.MosAdSlot;
import com.android.mosken.adtemplate.adservice.MosSplashAdListener;
import com.android.mosken.error.AdError;

import splash.SplashHolder;
import splash.SplashLoadCallback;

import config.SdkConfig;

import loader.AdLoader;
import loader.AdTracker;

import util.Logger;
import util.ScreenUtil;

public class MosSplashHandler {
    public final SplashHolder splashHolder;
    public int bottomHeight = 0;

    public MosSplashHandler() {
        splashHolder = new SplashHolder();
    }

    public void loadSplashAd(MosAdSlot mosAdSlot, MosSplashAdListener listener, int timeout) {
        if (SdkConfig.debug) {
            Logger.log("MosSplashHandler", "start load splash, timeOut : " + timeout);
        }
        AdRequest request = new AdRequest();
        request.unitId = mosAdSlot.unitId;
        if (TextUtils.isEmpty(request.unitId)) {

            if (listener != null) {
                listener.onSplashLoadFail(new AdError("ad unitId is null"));
            }
            if (SdkConfig.debug) {
                Logger.log("MosSplashHandler", "start load splash fail, unitId is null");
            }
            return;
        }
        request.bidFloor = mosAdSlot.bidFloor;
        request.adType = 1;
        request.bidType = mosAdSlot.bidType;
        // Without a slot height the request fills the screen minus the bottom view: a screen of
        // 2000 with a bottom of 300 gives 1700.
        request.height = mosAdSlot.height > 0 ? mosAdSlot.height : ScreenUtil.getScreenHeight() - bottomHeight;
        // True only when no bottom height was given and the request is still shorter than the
        // screen, e.g. slot height 1800 on a 2000 screen; needsBottom is never reset here, so it
        // stays set for later loads.
        boolean canBottom = request.height < ScreenUtil.getScreenHeight() && bottomHeight == 0;
        if (canBottom) {
            splashHolder.needsBottom = true;
        }
        request.width = ScreenUtil.getScreenWidth();
        // Integer division happens first: for screen height 2000 the limit is 2000 / 4 * 3 = 1500,
        // and for 2001 it is still 500 * 3 = 1500, so anything shorter fails.
        if (ScreenUtil.getScreenHeight() / 4 * 3 > request.height) {
            if (listener != null) {
                listener.onSplashLoadFail(new AdError("splash height check error"));
            }
            if (SdkConfig.debug) {
                Logger.log("MosSplashHandler", "start load splash fail, height check error");
            }
            return;
        }

        if (SdkConfig.debug) {
            Logger.debug("MosSplashHandler : request ad ", request.toString());
        }
        int delay;
        // The loading check, the flag set and the choice of timeout share the holder's lock, so
        // only one of two concurrent calls gets past it.
        synchronized (splashHolder.lock) {
            if (splashHolder.loading) {
                if (listener != null) {
                    listener.onSplashLoadFail(new AdError("The ad is already loading"));
                }
                if (SdkConfig.debug) {
                    Logger.log("MosSplashHandler", "start load splash fail, the unitId is loading ");
                }
                return;
            }
            splashHolder.loading = true;
            // falls back to 6000 ms when no timeout is given
            delay = timeout <= 0 ? 6000 : timeout;
        }
        splashHolder.listener = listener;
        AdLoader loader = new AdLoader();
        SplashLoadCallback callback = new SplashLoadCallback(splashHolder, request, listener);
        loader.load(new AdRequest[]{request}, callback);
        // The timeout is posted on the holder's static handler after the load starts; a timeout of
        // 0 or less gives 6000 ms.
        SplashHolder.handler.postDelayed(splashHolder.timeoutRunnable, delay);
    }

    public void setBottomView(View view, int height) {
        // A negative height leaves bottomHeight unchanged but is still stored with the view; 0 is
        // accepted and still lets needsBottom be set.
        if (height >= 0) {
            bottomHeight = height;
        }
        splashHolder.bottom.view = view;
        splashHolder.bottom.height = height;
    }


    /**
     * Returns 0 until a campaign is in the holder.
     */
    public float getPrice() {
        return splashHolder != null && splashHolder.campaign != null ? splashHolder.campaign.price : 0;
    }

    /**
     * Does nothing without a campaign; otherwise each call records the price and reports winId
     * again.
     */
    public void notifyWinPrices(float mPrice) {
        if (splashHolder != null && splashHolder.campaign != null) {
            splashHolder.campaign.winPrice = mPrice;
            if (SdkConfig.debug) {
                Logger.debug("notifyWinPrices", splashHolder.campaign.toString());
            }
            AdTracker.getInstance().reportWin(splashHolder.campaign.winId);
        }
    }
}
