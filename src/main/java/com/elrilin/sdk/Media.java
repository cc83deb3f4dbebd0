/*
 * Video playback controls for an ad; duration and position are returned as int.
 */
package com.elrilin.sdk;

public interface Media {
    void setVideoMute(boolean mute);

    void startVideo();

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    int getVideoDuration();

    int getVideoCurrentPosition();
}
