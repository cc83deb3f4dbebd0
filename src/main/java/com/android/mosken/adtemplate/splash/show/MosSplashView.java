/*
 * Hosts a splash ad inside a caller-supplied container, runs a five-second skip countdown, and
 * reports show, click and dismiss events to a listener and a tracker. show() wires the render's
 * click listener and skip button and adds the render's view. One second later it starts the
 * countdown and schedules an impression report through the main-thread SplashHandler. Clicks come
 * from the render's view or, for splashType 2, from a shake listener registered on attach; both go
 * through handleClick, which sends the touch points captured in dispatchTouchEvent. Detaching
 * marks the view destroyed, drops pending messages and releases the sensor listener and render.
 */
package com.android.mosken.adtemplate.splash.show;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import click.AdClickHandler;
import click.TouchInfo;

import com.android.mosken.MoskenSDK;
import com.android.mosken.adtemplate.splash.action.SplashShowListener;
import com.android.mosken.error.AdError;

import shake.ShakeListener;
import render.SplashRender;
import util.DensityUtil2;
import loader.AdTracker;
import util.Logger;
import listener.ViewClickListener;

public class MosSplashView extends FrameLayout {

    public SplashRender splashRender;
    /**
     * Seconds left before auto-dismiss; each tick of message 1 decrements it, and the skip view
     * shows the new value.
     */
    public int skipCountdown = 5;
    /**
     * Set by pause() so no further tick is queued; onResume clears it.
     */
    public boolean paused = false;
    /**
     * Limits the listener callback and click tracking in handleClick to the first click on this
     * view.
     */
    public boolean clicked = false;
    /**
     * Set only on detach; after that handleMessage and show return without acting.
     */
    public boolean destroyed = false;
    /**
     * Kept so dismiss can empty it; dismiss then sets it to null, so a second dismiss skips the
     * removal.
     */
    public ViewGroup container;
    /**
     * Touch points in dp from the latest down and up events, reported with click tracking.
     */
    public int downX, downY, upX, upY;
    public SplashShowListener showListener;
    /**
     * Bound to the main looper, so countdown state and listener callbacks are touched on the UI
     * thread.
     */
    public final SplashHandler handler = new SplashHandler(Looper.getMainLooper());

    // shake event field
    public SensorManager sensorManager;
    public Sensor sensor;
    /**
     * Created and registered on attach only for splashType 2; unregistered and cleared on detach.
     */
    public ShakeSensorListener shakeListener = null;

    class ShakeSensorListener extends ShakeListener {
        ShakeSensorListener(int threshold) {
            super(threshold);
        }

        @Override
        protected void onShake(Sensor sensor) {
            // Type 2 marks a shake-triggered click; taps forwarded by the render pass 0.
            handleClick(2);
        }

    }

    class SplashHandler extends Handler {

        SplashHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Catches messages sent after detach, such as those from the delayed runnable posted
            // in show.
            if (destroyed) {
                return;
            }
            try {
                switch (msg.what) {
                    case 1:
                        // Example: starting at 5, ticks one second apart give 4, 3, 2, 1, 0, and
                        // the fifth tick dismisses with reason 1.
                        skipCountdown--;
                        Logger.log("MosSplashView", "update skip coutdown : " + skipCountdown);
                        TextView skipView = splashRender.skipView;
                        if (skipView != null) {
                            skipView.setText("跳过" + skipCountdown);
                        }
                        if (skipCountdown <= 0) {
                            dismiss(1);
                        } else if (!paused) {
                            // While paused no new tick is queued; onResume restarts the chain.
                            handler.sendEmptyMessageDelayed(1, 1000L);
                        }
                        break;
                    // Impression message: arg1 and arg2 carry the width and height measured when
                    // show's delayed runnable ran.
                    case 2:
                        if (showListener != null) {
                            showListener.onAdShow();
                        }
                        // handle ad show feedback
                        if (splashRender != null && splashRender.campaign != null) {
                            AdTracker.getInstance().trackImpression(splashRender.campaign, msg.arg1, msg.arg2);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MosSplashView(Context context) {
        super(context);
    }

    public void setSplashCampaignRenderService(SplashRender splashRender) {
        this.splashRender = splashRender;
    }

    public boolean isDestory() {
        return destroyed;
    }

    public void setSplashShowListener(SplashShowListener listener) {
        this.showListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = DensityUtil2.px2dp(event.getX());
                downY = DensityUtil2.px2dp(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                upX = DensityUtil2.px2dp(event.getX());
                upY = DensityUtil2.px2dp(event.getY());
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void dismiss(int reason) {
        handler.removeMessages(1);
        if (showListener != null) {
            showListener.onDismiss(reason);
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    public void hideSkipButton() {
        if (splashRender != null && splashRender.skipView != null) {
            splashRender.skipView.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shake detection applies only to splashType 2; the sensor manager and sensor are reused
        // across re-attaches.
        if (splashRender != null && splashRender.splashType == 2) {
            try {
                if(sensorManager == null){
                    sensorManager = (SensorManager) MoskenSDK.getApplication().getSystemService(Context.SENSOR_SERVICE);
                }

                if (sensor == null) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }

                int threshold = 10; //传感器的灵敏度调整
                // Sensitivity above 10 is divided by ten with integer division, so 35 becomes 3;
                // otherwise the default 10 is kept.
                if (splashRender.campaign != null && splashRender.campaign.shakeSensitivity > 10) {
                    threshold = splashRender.campaign.shakeSensitivity / 10;
                }

                shakeListener = new ShakeSensorListener(threshold);
                // If registration throws, the exception is printed and the view runs without shake
                // clicks.
                sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Dismiss empties the container, which detaches this view, so every dismissal ends in this
        // cleanup.
        super.onDetachedFromWindow();
        try {
            destroyed = true;
            // A null token removes every pending countdown tick and impression message.
            handler.removeCallbacksAndMessages(null);
            // clean all listener & references
            if(sensorManager != null){
                sensorManager.unregisterListener(shakeListener);
                shakeListener = null;
            }

            if(splashRender != null){
                // Clearing the render's click listener drops its lambda that calls back into
                // handleClick.
                splashRender.clickListener = null;
                splashRender = null;
            }
            setSplashShowListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // A second pause does nothing; removing message 1 freezes the countdown at its current
        // value.
        if (paused) {
            return;
        }
        paused = true;
        handler.removeMessages(1);
    }

    public void onResume() {
        // Acts only after a pause, so calling it before any pause has no effect.
        if (!paused) {
            return;
        }
        paused = false;
        // Removing first ensures only one tick chain runs; the immediate tick lowers the count by
        // one as soon as the view resumes.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        try {
            // notify the video player if its thread is still running
            if (splashRender != null && splashRender.videoPlayer != null && splashRender.videoPlayer.handler != null
                    && splashRender.videoPlayer.playerThread != null && splashRender.videoPlayer.playerThread.isAlive()) {
                // Message 6 goes to the player's own handler only while its thread is still alive.
                splashRender.videoPlayer.handler.sendEmptyMessage(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setSplashCampaignRenderService must be called first, because splashRender is read here
     * without a null check.
     */
    public void show(ViewGroup container) {

        if (destroyed) {
            Logger.log("MosSplashView", "not show is already Destory");
            return;
        }

        if (container == null) {
            if (showListener != null) {
                showListener.onShowFailed(new AdError("container view is invalid"));
            }
            return;
        }
        this.container = container;

        // Anything already in the container is cleared before this view is added.
        container.removeAllViews();

        View splashView = splashRender.splashView;
        View skipView = splashRender.skipView;

        // Taps forwarded by the render count as click type 0.
        splashRender.clickListener = view -> handleClick(0);

        if (skipView != null) {
            skipView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Reason 2 marks the skip button; the countdown ending uses reason 1.
                    dismiss(2);
                }
            });
        }

        // Without a splash view nothing is added, and neither the countdown nor the impression
        // report starts.
        if (splashView != null) {
            // The first tick fires one second after this runs and the impression report one second
            // later, two seconds after show.
            splashView.postDelayed(() -> {
                handler.sendEmptyMessage(1);
                int h = getHeight();
                int w = getWidth();
                Message message = Message.obtain();
                message.what = 2;
                message.arg1 = w;
                message.arg2 = h;
                handler.sendMessageDelayed(message, 1000);
            }, 1000);
            removeAllViews();
            addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void handleClick(int trackerType) {
        Logger.log("MosSplashView", "click splash");
        // After detach splashRender is null, so a late click is ignored entirely.
        if (splashRender != null && splashRender.campaign != null) {
            AdClickHandler.handle(MoskenSDK.getApplication(), splashRender.campaign);
            // The ad is opened on every call, but the callback and tracking happen only the first
            // time.
            if (!clicked){
                clicked = true;
                if (showListener != null) {
                    showListener.onAdClicked();
                }
                // Uses the last recorded down and up points, so a shake click reports whatever
                // touch came before it, or zeros.
                TouchInfo info = new TouchInfo(downX, downY, upX, upY);
                AdTracker.getInstance().trackClick(splashRender.campaign, getWidth(), getHeight(), info, trackerType);
            }
        }
    }

}
