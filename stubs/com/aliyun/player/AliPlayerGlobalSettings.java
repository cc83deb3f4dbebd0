// Stand-in for the Aliyun player SDK: global settings; the stand-in keeps no local video cache.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
    }
}
