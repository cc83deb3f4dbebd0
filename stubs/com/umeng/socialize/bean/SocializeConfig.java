// Stand-in for the old Umeng social SDK (v4): the registered SSO handlers and platforms.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private final SparseArray<UMSsoHandler> handlers = new SparseArray<>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }

    public void supportWXPlatform(Context context, String appId, String targetUrl) {
    }

    public void supportWXCirclePlatform(Context context, String appId, String targetUrl) {
    }

    public void supportQQPlatform(Activity activity, String targetUrl) {
    }
}
