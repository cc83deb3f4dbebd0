package com.obvetro.client.activity;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.MyActivityManager;

/**
 * 切换到主界面的某个标签页：1 黄历，其余为阅览室
 */
public final class MainTabActivity {

    private MainTabActivity() {
    }

    public static void launch(ActivityBase activityBase, int tab) {
        Class<? extends ActivityBase> cls = tab == 1 ? AlmanacActivity.class : ReadRoomActivity.class;
        // The tab screen is started only if it is not in the stack; every other screen is then closed.
        if (!MyActivityManager.getInstance().existsChild(cls)) {
            activityBase.startActivity(cls);
        }
        MyActivityManager.getInstance().finishAllActivityExcept(cls);
    }
}
