// Stand-in for the old Umeng social SDK (v4): an SSO sign-in handler; no sign-in is started, so results are ignored.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract int getRequestCode();

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
