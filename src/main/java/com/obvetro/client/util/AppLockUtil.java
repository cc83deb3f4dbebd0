package com.obvetro.client.util;

import com.obvetro.client.activity.base.ActivityBase;

public class AppLockUtil {

    /**
     * 直接执行后续事件
     *
     * @param activity 当前Activity
     * @param after    要执行的事件
     */
    public static void check(ActivityBase activity, Runnable after)
    {
            // Runs after immediately on the calling thread; activity is unused.
            after.run();
    }
}
