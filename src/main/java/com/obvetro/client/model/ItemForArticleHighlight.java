package com.obvetro.client.model;

import java.io.Serializable;

public class ItemForArticleHighlight implements Serializable {
    private String articleId;
    private String articleTitle;
    private int highlightCount;
    private int stickyCount;

    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
    public int getHighlightCount() { return highlightCount; }
    public void setHighlightCount(int highlightCount) { this.highlightCount = highlightCount; }
    public int getStickyCount() { return stickyCount; }
    public void setStickyCount(int stickyCount) { this.stickyCount = stickyCount; }
}
