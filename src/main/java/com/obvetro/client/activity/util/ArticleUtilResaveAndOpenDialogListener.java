package com.obvetro.client.activity.util;

import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleUtilResaveAndOpenDialogListener implements OnChoiceDialogClickListener {
    final ArticleUtil this$0;
    final int val$id;

    ArticleUtilResaveAndOpenDialogListener(ArticleUtil this$0,int id) {
        this.this$0 = this$0;
        val$id = id;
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

        if(val$id==1){
            ClickStatUtil.stat("53-2-88");
        }else if(val$id==3 || val$id==4){
            ClickStatUtil.stat("53-2-92");
        }

        this$0.resaveAndOpen=val$id;
        this$0.article.collect();
        return false;
    }
}
