package com.obvetro.client.activity.util;

import android.view.View;

class ArticleFragmentUtil$33$7 implements Runnable {
    final ArticleFragmentUtil$33 this$1;

    ArticleFragmentUtil$33$7(final ArticleFragmentUtil$33 this$1) {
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
