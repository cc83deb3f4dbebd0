// Stand-in for the Aliyun one-key sign-in SDK: click on a view added to the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
