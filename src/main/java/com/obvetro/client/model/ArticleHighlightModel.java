/*
 * Serializable record of one highlight: a highlight id, an int flag ishighlight, an int color, a
 * sticky count, the target text and an appearance index. setTargetcontent stores the Uri-decoded
 * text; every other setter stores its value as given.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.io.Serializable;

public class ArticleHighlightModel implements Serializable
{
    private int ishighlight;
    private int color;
    private int stickycount;
    private String targetcontent;
    /**
     * Int fields default to 0 until set.
     */
    private int appearindex;

    public String getHighlightid() {
        return highlightid;
    }

    public void setHighlightid(String highlightid) {
        this.highlightid = highlightid;
    }

    private String highlightid;
    public int getIshighlight() {
        return ishighlight;
    }

    public void setIshighlight(int ishighlight) {
        this.ishighlight = ishighlight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStickycount() {
        return stickycount;
    }

    public void setStickycount(int stickycount) {
        this.stickycount = stickycount;
    }

    public String getTargetcontent() {
        return targetcontent;
    }

    public void setTargetcontent(String targetcontent) {
        // Decodes percent escapes, so "a%20b" is stored as "a b".
        this.targetcontent = Uri.decode(targetcontent);
    }

    public int getAppearindex() {
        return appearindex;
    }

    public void setAppearindex(int appearindex) {
        this.appearindex = appearindex;
    }


}
