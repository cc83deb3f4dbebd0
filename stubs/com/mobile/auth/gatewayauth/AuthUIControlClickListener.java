// Stand-in for the Aliyun one-key sign-in SDK: clicks on the sign-in page's controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
