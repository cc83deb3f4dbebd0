/*
 * Handles the buttons of the dialog shown after an article is resaved. Only the right button acts:
 * it opens the Article activity on newArtId. It passes the id as both artID and itemid, with cid
 * "-70" and "searchart" as the art and cFrom values. Every handler returns false.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;

import com.obvetro.client.activity.Article;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleUtilResaveDialogListener implements OnChoiceDialogClickListener {
    final ArticleUtilResaveTask owner;
    final String newArtId;

    ArticleUtilResaveDialogListener(ArticleUtilResaveTask owner, String newArtId) {
        this.owner = owner;
        this.newArtId = newArtId;
    }

    @Override
    public boolean onCentreClick() {
        return false;
    }

    @Override
    public boolean onLeftClick(String centreText) {
        return false;
    }

    @Override
    public boolean onRightClick(String centreText) {
        Intent intent = new Intent();
        intent.putExtra("artID", newArtId);
        intent.putExtra("itemid", newArtId);
        intent.putExtra("cid", "-70");
        intent.putExtra("art", "searchart");
        intent.putExtra("cFrom", "searchart");
        intent.putExtra("fatherActivityNameMyLibra", "");

        intent.setClass(owner.owner.articleUtil.article, Article.class);
        owner.owner.articleUtil.article.startActivity(intent);
        return false;
    }
}
