// Stand-in for Huawei HMS push: registers nothing, so the token is empty.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken() {
        return "";
    }

    public String getToken(String appId, String scope) {
        return "";
    }
}
