/*
 * Contract for a native ad whose host app lays out the content itself. Callers read the title,
 * description, image and video view, and register one or more views inside a MosPointFrameLayout
 * to receive interaction callbacks. Video ads can also be muted and report start, pause and
 * completion through VideoListener.
 */
package com.android.mosken.adtemplate.feed.service;

import android.view.View;

import com.android.mosken.view.MosPointFrameLayout;

import java.util.List;

public interface MosNativeAd {

    void setVideoAdListener(MosNativeAd.VideoListener listener);

    void setMute(boolean mute);

    void registerViewForInteraction(MosPointFrameLayout pointLayout, View view,
                                    AdInteractionListener listener);

    void registerViewForInteraction(MosPointFrameLayout pointLayout, List<View> views,
                                    AdInteractionListener listener);

    int getAdStyle();

    int getInteractionType();

    String getTitle();

    String getDescription();

    String getImage();

    View getVideo();

    interface VideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoPlayComplete();
    }

    /**
     * Native ad style codes, banner styles in the 402xx range and feed styles in the 405xx range.
     */
    interface AdStyle {
        int NATIVE_BANNER_IMAGE = 40201;
        int NATIVE_BANNER_IMAGE_TEXT = 40202;
        int NATIVE_FEEDS_IMAGE = 40501;
        int NATIVE_FEEDS_IMAGE_HOR = 40502;
        int NATIVE_FEEDS_VIDEO = 40503;
        int NATIVE_FEEDS_VIDEO_HOR = 40504;
    }
}
