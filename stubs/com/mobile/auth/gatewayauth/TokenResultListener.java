// Stand-in for the Aliyun one-key sign-in SDK: token result callback (JSON strings).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
