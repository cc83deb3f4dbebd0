package com.obvetro.client.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EventModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the AI-assistant float at the screen edge out of the way: while a list is dragged (event
 * 137) it slides half out to the right, 2 s after scrolling stops it slides back. Lives as long as
 * the activity.
 */
public class CheckArticleAiFloatUtil implements LifecycleObserver {
    private final View floatView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable slideBack = new Runnable() {
        @Override
        public void run() {
            floatView.animate().translationX(0).setDuration(300).start();
        }
    };

    public CheckArticleAiFloatUtil(ActivityBase activityBase, View floatView) {
        this.floatView = floatView;
        activityBase.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollStateChanged(EventModel<Integer> event) {
        if (event.getEventCode() != 137 || event.getData() == null) {
            return;
        }
        if (event.getData() == RecyclerView.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacks(slideBack);
            floatView.animate().translationX(floatView.getWidth() / 2f).setDuration(300).start();
        } else if (event.getData() == RecyclerView.SCROLL_STATE_IDLE) {
            handler.postDelayed(slideBack, 2000);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
