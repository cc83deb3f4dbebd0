package com.obvetro.client.activity.util;

import android.view.View;

class ArticleFragmentUtilShowImagesTask implements Runnable {
    final ArticleFragmentJsBridge this$1;

    ArticleFragmentUtilShowImagesTask(final ArticleFragmentJsBridge this$1) {
        this.this$1 = this$1;
    
    }

    @Override
    public void run() {
        try {
            // The list is made visible before its images are shown. Any failure is only printed.
            this.this$1.this$0.svList.setVisibility(View.VISIBLE);
            this.this$1.this$0.displayArticleImgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
