/*
 * Holds one sticky note attached to an article highlight as a serializable value object filled
 * through setters. The note text and target content are percent-decoded with Uri.decode as they
 * are stored, so getters hand back readable text, while the ids, privacy and save date are kept as
 * given.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class ArticleStickyModel implements Serializable {

    private String highlightid;

    private String stickyid;

    private String stickytext;

    private int privacy;

    private long savedate;

    private String targetContent;

    private boolean contentUnfold;


    public String getHighlightid() {
        return highlightid;
    }

    public void setHighlightid(String highlightid) {
        this.highlightid = highlightid;
    }

    public boolean isContentUnfold() {
        return contentUnfold;
    }

    public void setContentUnfold(boolean contentUnfold) {
        this.contentUnfold = contentUnfold;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        // Decoding happens on every set, so pass the encoded form only once: "%2520" becomes "%20"
        // here, and feeding that result back through this setter would turn it into a space.
        this.targetContent = Uri.decode(targetContent);
    }

    public String getStickyid() {
        return stickyid;
    }

    public void setStickyid(String stickyid) {
        this.stickyid = stickyid;
    }

    public String getStickytext() {
        return stickytext;
    }

    public void setStickytext(String stickytext) {
        this.stickytext = Uri.decode(stickytext);
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public long getSavedate() {
        return savedate;
    }

    public void setSavedate(long savedate) {
        this.savedate = savedate;
    }

}
