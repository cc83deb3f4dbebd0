/*
 * Base ad loader whose load methods all report "no ad" (code 1001) unless a subclass overrides
 * them. It holds the host Activity weakly and falls back to ActivityTracker's top activity when
 * none is held. loadNativeAd forces a single-ad request and delegates to loadNativeAds, so
 * subclasses need only override the list variant. createTimeoutEventListener wraps a caller's
 * listener in a main-looper Handler. That Handler reports failure 1002 when the timer fires first;
 * otherwise the first result passes through and the timer stops.
 */
package com.elrilin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elrilin.sdk.ss.ActivityTracker;
import com.elrilin.sdk.ss.NativeAdsLoadAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdFactory {

    /**
     * Weak so the factory never keeps the Activity alive; null until onAttachContext is called.
     */
    public WeakReference<Activity> mActivity;
    /**
     * Default request timeout in milliseconds (5000). It is a mutable static, so a change affects
     * every factory.
     */
    public static int MAX_REQ_TIMEOUT = 5 * 1000; // 默认5秒

    public void onAttachContext(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // Covers both cases: never attached, or the Activity was already collected.
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (activity == null) {
            return ActivityTracker.getInstance().getTopActivity();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    public void loadSplashAd(JSONObject objConfig, final OnLoadListener<SplashAd> listener) {
        callbackNoAd(listener);
    }

    @SuppressWarnings("unchecked")
    public void loadInterstitialAd(JSONObject objConfig, final OnLoadListener<InterstitialAd> listener) {
        callbackNoAd(listener);
    }

    public void loadNativeAd(JSONObject objConfig, final OnLoadListener<NativeAd> listener) {
        try {
            // objConfig must not be null here; a JSONException is ignored and the request still
            // goes ahead.
            objConfig.put("adNum", 1);
        } catch (JSONException e) {
        }
        // This factory and the single-ad listener are handed to NativeAdsLoadAdapter, and the
        // list-based call goes through it.
        loadNativeAds(objConfig, new NativeAdsLoadAdapter(this, listener));
    }

    @SuppressWarnings("unchecked")
    public void loadNativeAds(JSONObject objConfig, final OnLoadListener<List<NativeAd>> listener) {
        // Uses the same 1001 code and text as callbackNoAd.
        if (listener != null) {
            listener.onLoadFailed(1001, "无广告返回，请稍后再试！");
        }
    }

    @SuppressWarnings("unchecked")
    public void loadRewardAd(JSONObject objConfig, final OnLoadListener<RewardAd> listener) {
        callbackNoAd(listener);
    }

    @SuppressWarnings("unchecked")
    public void loadBannerAd(JSONObject objConfig, final OnLoadListener<BannerAd> listener) {
        callbackNoAd(listener);
    }

    public <T> void callbackNoAd(OnLoadListener<T> listener) {
        if (listener != null) {
            listener.onLoadFailed(1001, "无广告返回，请稍后再试！");
        }
    }

    /**
     * Code 1005, with the caller's message appended after the fixed prefix.
     */
    public <T> void callbackErrorLoad(OnLoadListener<T> listener, String message) {
        if (listener != null) {
            listener.onLoadFailed(1005, "加载错误: " + message);
        }
    }

    public <T> TimeoutEventListener<T> createTimeoutEventListener(JSONObject objConfig, OnLoadListener<T> listener) {
        // Example: reqTimeout 3000 gives 3000, while absent, 0 or -1 gives MAX_REQ_TIMEOUT (5000);
        // the timer starts when the listener is built, so build it just before issuing the
        // request.
        int reqTimeout = objConfig.optInt("reqTimeout", MAX_REQ_TIMEOUT);
        if (reqTimeout <= 0) {
            reqTimeout = MAX_REQ_TIMEOUT;
        }
        return new TimeoutEventListener<>(listener, reqTimeout);
    }

    /**
     * Forwards load and status events to the wrapped listener and stops the timer after each
     * forward. Once the timeout message has fired, isTimeout blocks later onLoaded and
     * onLoadFailed calls.
     */
    public static class TimeoutEventListener<T> extends Handler implements OnEventListener<T> {
        public static final int WHAT_TIMEOUT = 0x00010000;

        public final OnLoadListener<T> mLoadListener;
        public final long mDelayMillis;
        public boolean isTimeout = false;
        public long mInitTime = 0;

        public TimeoutEventListener(OnLoadListener<T> listener, long delayMillis) {
            super(Looper.getMainLooper());
            mLoadListener = listener;
            mDelayMillis = delayMillis;

            // A delay of 0 or less starts no timer and leaves mInitTime at 0;
            // createTimeoutEventListener always passes a positive value.
            if (delayMillis > 0) {
                removeMessages(WHAT_TIMEOUT);
                sendEmptyMessageDelayed(WHAT_TIMEOUT, delayMillis);
                mInitTime = System.currentTimeMillis();
            }
        }

        /**
         * Removes every pending message, including the timeout, and clears the timeout flag.
         */
        private void cancel() {
            isTimeout = false;
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Logs the configured delay against the elapsed time since construction.
            Log.e("RequestDuration: ", mDelayMillis + " -> unavailable: " + (System.currentTimeMillis() - mInitTime));
            // Must run while isTimeout is still false so the 1002 failure passes the guard.
            // cancel() inside it clears the flag, and the next line then sets it for good;
            // swapping the two lines would suppress the failure.
            onLoadFailed(1002, "加载超时!");
            isTimeout = true;
        }


        @Override
        public void onLoadFailed(int code, String reason) {
            // Delivers the failure, then cancels the pending timeout so it cannot fire afterwards.
            if (!isTimeout && mLoadListener != null) {
                mLoadListener.onLoadFailed(code, reason);
                cancel();
            }
        }

        @Override
        public void onLoaded(T t) {
            if (!isTimeout && mLoadListener != null) {
                mLoadListener.onLoaded(t);
                cancel();
            }
        }

        @Override
        public void onStatusChanged(Status status) {
            // Any status event stops the timer, even with no wrapped listener; the event is
            // forwarded only if the wrapped listener also implements OnStatusChangedListener.
            cancel();
            if (mLoadListener == null) {
                return;
            }
            if (mLoadListener instanceof OnStatusChangedListener) {
                ((OnStatusChangedListener) mLoadListener).onStatusChanged(status);
            }
        }
    }

}
