/*
 * Toggles paging of the article view pager: an interrupt value of 0 makes it scrollable, and any
 * other value locks it. The value is logged first.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.util.MLog;

class ArticleUtilInterruptScrollTask implements Runnable {
    final ArticleJsBridge owner;
    final int interrupt;

    ArticleUtilInterruptScrollTask(ArticleJsBridge owner, int interrupt) {
        this.owner = owner;
        this.interrupt = interrupt;
    }

    @Override
    public void run() {
        MLog.i("interruptViewPagerScroll", "interrupt=" + interrupt);
        owner.articleUtil.article.viewpager.setScrollable(interrupt == 0);
    }
}
