/*
 * Runs articleUtil.report for the bridge as a Runnable that can be posted to another thread.
 */
package com.obvetro.client.activity.util;

class ArticleUtilReportTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilReportTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleUtil.report();
    }
}
