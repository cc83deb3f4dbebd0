// Stand-in for the Umeng push SDK: no vendor-channel message arrives, so onMessage is never called.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotifyClick {
    public void onCreate(Activity activity, Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    protected abstract void onMessage(UMessage msg);
}
