package com.obvetro.client.activity.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Timer;

/**
 * Cancels the auto-hide timer when the activity is destroyed, so it cannot fire after the screen
 * is gone.
 */
class ArticleFragmentUtilCommentTipLifecycleObserver implements LifecycleObserver {
    final ArticleFragmentUtilCommentTipTask commentTipTask;

    final Timer timer;

    ArticleFragmentUtilCommentTipLifecycleObserver(final ArticleFragmentUtilCommentTipTask commentTipTask, final Timer timer) {
        this.commentTipTask = commentTipTask;
        this.timer = timer;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        timer.cancel();
    }
}
