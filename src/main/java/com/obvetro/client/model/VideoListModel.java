/*
 * Pairs an article ID and an int request status with that article's VideoContentBean. The bean
 * stays null until set, so an entry can hold only artID and requestStatus. Unlike the bean it
 * holds, this class is not Serializable.
 */
package com.obvetro.client.model;

public class VideoListModel{
    private int requestStatus;

    private String artID;
    private VideoContentBean videoContentBean;

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getArtID() {
        return artID;
    }

    public void setArtID(String artID) {
        this.artID = artID;
    }

    public VideoContentBean getVideoContentBean() {
        return videoContentBean;
    }

    public void setVideoContentBean(VideoContentBean videoContentBean) {
        this.videoContentBean = videoContentBean;
    }

}
