package com.obvetro.client.activity.util;

import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleUtilResaveAndOpenDialogListener implements OnChoiceDialogClickListener {
    final ArticleUtil articleUtil;
    final int id;

    ArticleUtilResaveAndOpenDialogListener(ArticleUtil articleUtil,int id) {
        this.articleUtil = articleUtil;
        this.id = id;
    }

    public boolean onLeftClick(String text) {
        return false;
    }

    public boolean onCentreClick() {
        return false;
    }

    /**
     * Logs a click stat for id 1 or for ids 3 and 4, other ids log nothing; the id is kept in
     * resaveAndOpen for use after collect(). Returning false in every case.
     */
    public boolean onRightClick(String text) {

        if(id==1){
            ClickStatUtil.stat("53-2-88");
        }else if(id==3 || id==4){
            ClickStatUtil.stat("53-2-92");
        }

        articleUtil.resaveAndOpen=id;
        articleUtil.article.collect();
        return false;
    }
}
