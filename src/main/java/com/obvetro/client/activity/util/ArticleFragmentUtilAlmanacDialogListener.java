package com.obvetro.client.activity.util;

import com.obvetro.client.activity.AlmanacActivity;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleFragmentUtilAlmanacDialogListener implements OnChoiceDialogClickListener {
    final ArticleFragmentUtil fragmentUtil;

    ArticleFragmentUtilAlmanacDialogListener(final ArticleFragmentUtil fragmentUtil) {
        this.fragmentUtil = fragmentUtil;
    
    }

    @Override
    public boolean onRightClick(String strMessage) {
        // Starts the almanac screen only if it is not already in the stack. All other activities
        // are then finished, leaving it alone.
        if(!MyActivityManager.getInstance().existsChild(AlmanacActivity.class)){
            this.fragmentUtil.article.activityBase.startActivity(AlmanacActivity.class);
        }
        MyActivityManager.getInstance().finishAllActivityExcept(AlmanacActivity.class);
        return false;
    }

    @Override
    public boolean onLeftClick(String strMessage) {
        return false;
    }

    @Override
    public boolean onCentreClick() {
        return false;
    }
}
