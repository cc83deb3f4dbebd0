package com.obvetro.client.activity.util;

import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleFragmentUtilResaveAndOpenDialogListener implements OnChoiceDialogClickListener {
    final ArticleFragmentUtil fragmentUtil;
    final int id;

    ArticleFragmentUtilResaveAndOpenDialogListener(ArticleFragmentUtil outer, int i) {
        this.fragmentUtil = outer;
        this.id = i;
    }

    public boolean onLeftClick(String text) {
        return false;
    }

    public boolean onCentreClick() {
        return false;
    }

    public boolean onRightClick(String text) {
        switch (this.id) {
            case 1:
                ClickStatUtil.stat("53-2-88");
                break;
            case 3:
            case 4:
                ClickStatUtil.stat("53-2-92");
                break;
        }
        this.fragmentUtil.resaveAndOpen = this.id;
        this.fragmentUtil.article.collect();
        return false;
    }
}
