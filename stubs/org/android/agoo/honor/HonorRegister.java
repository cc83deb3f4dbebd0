// Stand-in for the agoo Honor push channel: registers nothing, so the token query fails.
package org.android.agoo.honor;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushCallback;

public class HonorRegister {
    public static void getToken(Context context, HonorPushCallback<String> callback) {
        if (callback != null) callback.onFailure(-1, "Honor push is not available");
    }
}
