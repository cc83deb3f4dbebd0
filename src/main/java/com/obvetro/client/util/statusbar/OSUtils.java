package com.obvetro.client.util.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor system the app runs on from its build properties: "EMUI", "MIUI", "FLYME",
 * "OPPO", "VIVO", "SMARTISAN", "QIKU", or "" for another.
 */
public class OSUtils {
    private static String name;

    private static String getProp(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized String getName() {
        if (name == null) {
            if (!TextUtils.isEmpty(getProp("ro.build.version.emui"))) {
                name = "EMUI";
            } else if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
                name = "MIUI";
            } else if (!TextUtils.isEmpty(getProp("ro.build.version.opporom"))) {
                name = "OPPO";
            } else if (!TextUtils.isEmpty(getProp("ro.vivo.os.version"))) {
                name = "VIVO";
            } else if (!TextUtils.isEmpty(getProp("ro.smartisan.version"))) {
                name = "SMARTISAN";
            } else if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("FLYME")) {
                name = "FLYME";
            } else if ("360".equals(Build.MANUFACTURER) || "QIKU".equalsIgnoreCase(Build.MANUFACTURER)) {
                name = "QIKU";
            } else {
                name = "";
            }
        }
        return name;
    }

    public static boolean isEmui() {
        return "EMUI".equals(getName());
    }
}
