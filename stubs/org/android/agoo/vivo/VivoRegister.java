// Stand-in for the agoo vivo push channel: registers nothing, so the token query fails.
package org.android.agoo.vivo;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;

public class VivoRegister {
    public static void getToken(Context context, IPushQueryActionListener listener) {
        if (listener != null) listener.onFail(-1);
    }
}
