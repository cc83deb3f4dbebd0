// Stand-in for the Aliyun player SDK: request headers the player sends.
package com.aliyun.player;

public class PlayerConfig {
    public String mReferrer;
    public String mUserAgent;
}
