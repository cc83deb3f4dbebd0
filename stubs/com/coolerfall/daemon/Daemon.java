// Stand-in for the coolerfall keep-alive daemon: no native watchdog; it just starts the service once.
package com.coolerfall.daemon;

import android.content.Context;
import android.content.Intent;

public class Daemon {
    public static void run(Context context, Class<?> daemonServiceClazz, int interval) {
        try {
            context.startService(new Intent(context, daemonServiceClazz));
        } catch (RuntimeException e) {
            android.util.Log.w("Daemon", "cannot start " + daemonServiceClazz.getName(), e);
        }
    }
}
