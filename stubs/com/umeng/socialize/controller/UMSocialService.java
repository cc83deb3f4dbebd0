// Stand-in for the old Umeng social SDK (v4): keeps the share contents; no SNS client is reachable, so the share board and user centre do not open.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, String> webSites = new EnumMap<>(SHARE_MEDIA.class);
    private BaseShareContent media;
    private String content;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        this.media = media;
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        webSites.put(platform, url);
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }

    public void openUserCenter(Context context, int flags) {
    }
}
