// Stand-in for the Aliyun/Umeng (agoo) push channel: there is no push server here, so reported vendor tokens go nowhere.
package org.android.agoo.control;

import android.content.Context;

public class NotifManager {
    public void init(Context context) {
    }

    public void reportThirdPushToken(String token, String type) {
    }

    public void reportThirdPushToken(String token, String type, boolean toAccs) {
    }

    public void reportThirdPushToken(String token, String type, String version, boolean toAccs) {
    }
}
