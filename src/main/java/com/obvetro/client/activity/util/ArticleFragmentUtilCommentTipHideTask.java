package com.obvetro.client.activity.util;

import android.view.View;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so the hide is posted to the UI thread, where views may be changed.
 */
class ArticleFragmentUtilCommentTipHideTask extends TimerTask {
    final ArticleFragmentUtilCommentTipTask this$1;

    ArticleFragmentUtilCommentTipHideTask(final ArticleFragmentUtilCommentTipTask this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        this.this$1.this$0.article.activityBase.runOnUiThread(() -> {
            this.this$1.this$0.llCommentTip.setVisibility(View.GONE);
        });
    }
}
