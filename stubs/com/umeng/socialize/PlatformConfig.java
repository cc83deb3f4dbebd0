// Stand-in for Umeng share: keeps the QQ/QZone app id and key.
package com.umeng.socialize;

public class PlatformConfig {
    static String qqZoneId;
    static String qqZoneKey;

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
