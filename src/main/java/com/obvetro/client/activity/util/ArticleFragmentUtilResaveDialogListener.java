package com.obvetro.client.activity.util;

import android.content.Intent;

import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

/**
 * Dialog listener whose right button opens the article with the id held in status, passed as both
 * artID and itemid.
 */
class ArticleFragmentUtilResaveDialogListener implements OnChoiceDialogClickListener {
    final ArticleFragmentUtilResaveTask resaveTask;
    final String status;

    ArticleFragmentUtilResaveDialogListener(final ArticleFragmentUtilResaveTask resaveTask, final String status) {
        this.resaveTask = resaveTask;
        this.status = status;
    }

    @Override
    public boolean onRightClick(String strMessage) {
        Intent intent = new Intent();
        intent.putExtra("artID", status);
        intent.putExtra("itemid", status);
        // Every launch from this dialog uses the fixed cid -70 and the "searchart" origin. The
        // other buttons only return false.
        intent.putExtra("cid", "-70");
        intent.putExtra("art", "searchart");
        intent.putExtra("cFrom", "searchart");
        intent.putExtra("fatherActivityNameMyLibra", "");
        ArticleLaunchUtil.INSTANCE.launch(this.resaveTask.jsBridge.fragmentUtil.article.activityBase,intent,-1);
        return false;
    }

    @Override
    public boolean onCentreClick() {
        return false;
    }

    @Override
    public boolean onLeftClick(String strMessage) {
        return false;
    }
}
