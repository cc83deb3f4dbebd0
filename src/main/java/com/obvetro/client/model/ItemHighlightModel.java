/*
 * Holds one highlight: its decoded target text, an id, a long save date, a sticky count and a list
 * of ArticleStickyModel items.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.ArrayList;

public class ItemHighlightModel {

    private String targetContent;
    private String highlightID;
    private long saveDate;
    /**
     * Set separately from stickyItems; the class does not keep this count equal to the list's
     * size.
     */
    private int stickyCount;
    private ArrayList<ArticleStickyModel> stickyItems;

    public String getTargetContent() {
        return targetContent;
    }

    /**
     * Uri.decode turns %XX escapes into characters, so "a%20b%2Cc" is stored as "a b,c", but it
     * leaves '+' as it is. The getter returns the decoded text, so passing its result back in
     * decodes it a second time.
     */
    public void setTargetContent(String targetContent) {
        //内容是URL转义 需要转译过来
        this.targetContent = Uri.decode(targetContent);
    }

    public String getHighlightID() {
        return highlightID;
    }

    public void setHighlightID(String highlightID) {
        this.highlightID = highlightID;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    public int getStickyCount() {
        return stickyCount;
    }

    public void setStickyCount(int stickyCount) {
        this.stickyCount = stickyCount;
    }

    public ArrayList<ArticleStickyModel> getStickyItems() {
        return stickyItems;
    }

    public void setStickyItems(ArrayList<ArticleStickyModel> stickyItems) {
        this.stickyItems = stickyItems;
    }
}
