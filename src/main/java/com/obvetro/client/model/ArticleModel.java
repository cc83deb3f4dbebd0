package com.obvetro.client.model;

public class ArticleModel {
    private String articleID;
    private String articleTitle;

    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
}
