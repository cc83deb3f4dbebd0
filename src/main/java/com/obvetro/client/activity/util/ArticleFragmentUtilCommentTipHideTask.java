package com.obvetro.client.activity.util;

import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so the hide is posted to the UI thread, where views may be changed.
 */
class ArticleFragmentUtilCommentTipHideTask extends TimerTask {
    final ArticleFragmentUtilCommentTipTask commentTipTask;

    ArticleFragmentUtilCommentTipHideTask(final ArticleFragmentUtilCommentTipTask commentTipTask) {
        this.commentTipTask = commentTipTask;
    
    }

    @Override
    public void run() {
        this.commentTipTask.fragmentUtil.article.activityBase.runOnUiThread(() -> {
            this.commentTipTask.fragmentUtil.llCommentTip.setVisibility(View.GONE);
        });
    }
}
