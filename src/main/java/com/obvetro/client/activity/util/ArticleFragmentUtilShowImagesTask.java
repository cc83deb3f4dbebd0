package com.obvetro.client.activity.util;

import android.view.View;

class ArticleFragmentUtilShowImagesTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilShowImagesTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        try {
            // The list is made visible before its images are shown. Any failure is only printed.
            this.jsBridge.fragmentUtil.svList.setVisibility(View.VISIBLE);
            this.jsBridge.fragmentUtil.displayArticleImgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
