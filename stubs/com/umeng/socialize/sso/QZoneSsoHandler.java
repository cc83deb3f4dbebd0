// Stand-in for the old Umeng social SDK (v4): the QZone SSO handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    static String targetUrl;

    public QZoneSsoHandler(Activity activity) {
    }

    public static void setTargetUrl(String url) {
        targetUrl = url;
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }
}
