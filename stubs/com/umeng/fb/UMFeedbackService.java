// Stand-in for the old Umeng feedback SDK: there is no feedback service, so nothing opens and no reply is announced.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }

    public static void setGoBackButtonVisible() {
    }

    public static void openUmengFeedbackSDK(Context context) {
    }
}
