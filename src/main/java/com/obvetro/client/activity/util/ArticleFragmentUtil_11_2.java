package com.obvetro.client.activity.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Timer;

/**
 * Cancels the auto-hide timer when the activity is destroyed, so it cannot fire after the screen
 * is gone.
 */
class ArticleFragmentUtil_11_2 implements LifecycleObserver {
    final ArticleFragmentUtil_11 this$1;

    final Timer timer;

    ArticleFragmentUtil_11_2(final ArticleFragmentUtil_11 this$1, final Timer timer) {
        this.this$1 = this$1;
        this.timer = timer;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        timer.cancel();
    }
}
