/*
 * Row model for an article list: id, title, save date as a String, permission, type, original and
 * read counts, plus a selected flag. Only setArticleTitle transforms its input, Uri-decoding it,
 * for example "a%20b" becomes "a b". All other setters store values as given.
 */
package com.obvetro.client.model;

import android.net.Uri;

public class ArticleClearModel {
    private String articleID;
    private String articleTitle;
    /**
     * saveDate is a String here, while AiItemModel keeps its save date as a long.
     */
    private String saveDate;
    private int permission;
    private int artType;
    private int original;
    private int readNum;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = Uri.decode(articleTitle);
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }
}
