package com.obvetro.client.activity.util;

/**
 * Forwards to report on the owning ArticleUtil.
 */
class ArticleUtilReportTask implements Runnable {
    final ArticleUtil$33 owner;

    ArticleUtilReportTask(ArticleUtil$33 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleUtil.report();
    }
}
