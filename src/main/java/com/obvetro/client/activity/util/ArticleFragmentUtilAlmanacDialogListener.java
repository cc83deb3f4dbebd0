package com.obvetro.client.activity.util;

import com.obvetro.client.activity.AlmanacActivity;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class ArticleFragmentUtilAlmanacDialogListener implements OnChoiceDialogClickListener {
    final ArticleFragmentUtil this$0;

    ArticleFragmentUtilAlmanacDialogListener(final ArticleFragmentUtil this$0) {
        this.this$0 = this$0;
    
    }

    @Override
    public boolean onRightClick(String strMessage) {
        // Starts the almanac screen only if it is not already in the stack. All other activities
        // are then finished, leaving it alone.
        if(!MyActivityManager.getInstance().existsChild(AlmanacActivity.class)){
            this.this$0.article.activityBase.startActivity(AlmanacActivity.class);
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
