/*
 * Describes one document: size, doc type, page count, conversion status, sheet name, article id,
 * HTML path and host, a JSON payload, and download permission with its message. The eight-argument
 * constructor fills the conversion, HTML and JSON fields. The empty constructor with chained
 * setters fills article id, size, doc type and the download fields. docType, enabledownload and
 * downloaddisabledmessage have setters but no getters here.
 */
package com.obvetro.client.model;

public class DocumentBaseInfo {
    /**
     * Most fields are package-private, so any class in com.obvetro.client.model can read or write
     * them directly without the accessors.
     */
    double fileSize = 0;
    String htmlDomainName = "";
    String physicleHtmlPath = "";
    int pageNum = 0;
    int convertStatus = 0;
    String sheetName = "";
    int articleId = 0;
    private String Uploadfilename;
    String jsonData = "";
    /**
     * Leaves docType at -1, enabledownload false, downloaddisabledmessage "" and Uploadfilename
     * null.
     */
    public DocumentBaseInfo(int articleId, double fileSize, String sheetName,int convertStatus,int pageNum,String physicleHtmlPath,String htmlDomainName,String jsonData)
    {
        this.fileSize = fileSize;
        this.sheetName = sheetName;
        this.convertStatus = convertStatus;
        this.pageNum = pageNum;
        this.physicleHtmlPath = physicleHtmlPath;
        this.htmlDomainName = htmlDomainName;
        this.articleId = articleId;
        this.jsonData = jsonData;
    }

    int docType = -1;
    boolean enabledownload;
    String downloaddisabledmessage = "";

    /**
     * An empty record filled through the chained setters below.
     */
    public DocumentBaseInfo() {
    }

    /**
     * These setters return this, so a chain such as new
     * DocumentBaseInfo().setArticleId(5).setFileSize(1.5).setDocType(2) mutates one instance and
     * yields it. Fields no setter touches keep their initialisers, for example pageNum 0 and
     * sheetName "".
     */
    public DocumentBaseInfo setArticleId(int articleId) {
        this.articleId = articleId;
        return this;
    }

    public DocumentBaseInfo setFileSize(double fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DocumentBaseInfo setDocType(int docType) {
        this.docType = docType;
        return this;
    }

    public DocumentBaseInfo setEnabledownload(boolean enabledownload) {
        this.enabledownload = enabledownload;
        return this;
    }

    public DocumentBaseInfo setDownloaddisabledmessage(String downloaddisabledmessage) {
        this.downloaddisabledmessage = downloaddisabledmessage;
        return this;
    }

    public String getUploadfilename() {
        return Uploadfilename;
    }

    /**
     * Returns void, unlike the chained setters, so it cannot sit inside a chain.
     */
    public void setUploadfilename(String uploadfilename) {
        Uploadfilename = uploadfilename;
    }
    public double getFileSize() {
        return fileSize;
    }
    public int getArticleId() {
        return articleId;
    }
    public String getSheetName() {
        return sheetName;
    }
    public int getConvertStatus() {
        return convertStatus;
    }
    public int getPageNum() {
        return pageNum;
    }
    public String getPhysicleHtmlPath() {
        return physicleHtmlPath;
    }
    public String getHtmlDomainName() {
        return htmlDomainName;
    }
    public String getJsonData(){ return jsonData; }
}
