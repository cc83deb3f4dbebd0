/*
 * Makes svList visible and then calls displayArticleImgs; an exception from either step is printed
 * and swallowed, and a failure in the first step skips the second.
 */
package com.obvetro.client.activity.util;

import android.view.View;

class ArticleUtilShowImagesTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilShowImagesTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.articleUtil.svList.setVisibility(View.VISIBLE);
            owner.articleUtil.displayArticleImgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
