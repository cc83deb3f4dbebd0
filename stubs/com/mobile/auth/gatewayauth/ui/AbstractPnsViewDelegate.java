// Stand-in for the Aliyun one-key sign-in SDK: sets up a custom layout on the sign-in page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
