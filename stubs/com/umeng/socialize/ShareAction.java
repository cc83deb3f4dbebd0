// Stand-in for Umeng share: no SNS client is reachable, so share() keeps what it was handed (platform, text, web page:
// the last share is in lastShared) and reports an error to the share listener; the share board lists the platforms and
// hands the pick to its callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;
    private ShareBoardlistener boardListener;
    private String text;
    private UMWeb web;
    static ShareAction lastShared;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        if (listeners.length > 0) listener = listeners[0];
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void share() {
        lastShared = this;
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException("sharing to " + platform + " is not available"));
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            SHARE_MEDIA picked = displayList[which];
            if (boardListener != null) {
                SnsPlatform sns = new SnsPlatform();
                sns.mKeyword = picked.name();
                boardListener.onclick(sns, picked);
            } else {
                setPlatform(picked).share();
            }
        }).show();
    }
}
