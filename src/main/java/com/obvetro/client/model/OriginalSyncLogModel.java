package com.obvetro.client.model;

public class OriginalSyncLogModel {
    private String articleid;
    private String author;
    private String checkresult;
    private String issuccess;
    private String sameartid;
    private String source;
    private String title;

    public String getArticleid() { return articleid; }
    public void setArticleid(String articleid) { this.articleid = articleid; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getCheckresult() { return checkresult; }
    public void setCheckresult(String checkresult) { this.checkresult = checkresult; }
    public String getIssuccess() { return issuccess; }
    public void setIssuccess(String issuccess) { this.issuccess = issuccess; }
    public String getSameartid() { return sameartid; }
    public void setSameartid(String sameartid) { this.sameartid = sameartid; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
