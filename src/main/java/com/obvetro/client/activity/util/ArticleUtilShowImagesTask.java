package com.obvetro.client.activity.util;

import android.view.View;

class ArticleUtilShowImagesTask implements Runnable {
    final ArticleUtil$33 owner;

    ArticleUtilShowImagesTask(ArticleUtil$33 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The list is made visible before the images are shown. Errors are only logged and
            // leave the list visible.
            owner.articleUtil.svList.setVisibility(View.VISIBLE);
            owner.articleUtil.displayArticleImgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
