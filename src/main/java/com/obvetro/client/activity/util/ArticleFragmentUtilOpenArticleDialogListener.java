package com.obvetro.client.activity.util;

import android.content.Intent;

import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleFragmentUtilOpenArticleDialogListener implements OnChoiceDialogClickListener {
    final ArticleFragmentUtil fragmentUtil;
    final String articleId;

    ArticleFragmentUtilOpenArticleDialogListener(ArticleFragmentUtil outer, String articleId) {
        this.fragmentUtil = outer;
        this.articleId = articleId;
    }

    public boolean onLeftClick(String text) {
        return false;
    }

    public boolean onCentreClick() {
        return false;
    }

    public boolean onRightClick(String text) {
        Intent artIntent = new Intent();
        artIntent.putExtra("artID", this.articleId);
        artIntent.putExtra("itemid", this.articleId);
        artIntent.putExtra("cid", "-70");
        artIntent.putExtra("art", "searchart");
        artIntent.putExtra("cFrom", "searchart");
        artIntent.putExtra("fatherActivityNameMyLibra", "");
        ArticleLaunchUtil.INSTANCE.launch(this.fragmentUtil.article.activityBase, artIntent, -1);
        return false;
    }
}
