/*
 * Delegates to articleUtil.callPrintManager, so a print request from the bridge can run as a
 * posted Runnable.
 */
package com.obvetro.client.activity.util;

class ArticleUtilPrintTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilPrintTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleUtil.callPrintManager();
    }
}
