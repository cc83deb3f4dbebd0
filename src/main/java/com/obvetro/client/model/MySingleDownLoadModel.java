/*
 * Mutable record for one downloaded article, with a plain getter and setter for every field and no
 * logic beyond assignment. Every String field starts non-null, either empty or "0", so a fresh
 * instance never returns null until a setter stores null. The read flag here is the String isRead,
 * while MySingleDownLoadListContentInfo keeps an int isread; neither class converts to the other.
 */
package com.obvetro.client.model;

public class MySingleDownLoadModel {
    private String articleID = "";
    private String title = "";
    private String saverUserID = "";
    private String userName = "";
    private String saverUserHeadUrl = "";
    private String saveDate = "";
    private String downloadDate = "";
    private String imagePath = "";
    /**
     * bigImagePathes is one String, and nothing in this class splits it into separate paths.
     */
    private String bigImagePathes = "";
    /**
     * isRead and original default to "0" rather than empty, so a fresh instance reports "0" for
     * both.
     */
    private String isRead = "0";
    private String artSourceUrl = "";
    private String sourceName = "";
    private String original = "0";
    private String permission = "";
    private String fromSaverUserID = "";
    private String fromUserName = "";
    private String categoryID = "";
    private String articleUrl = "";
    /**
     * artType and isNewEditor have no initializer and start at the int default of 0.
     */
    private int artType;                   //文章类型
    private int isNewEditor;               //是否是新编辑器
    /**
     * The explicit 0 equals the int default; only setIsNeedReDownload changes this value.
     */
    private int isNeedReDownload = 0;      //是否需要重新下载文章
    /**
     * These three fields lack private, so code in the same package can read or write them directly
     * and bypass the accessors below.
     */
    String groupID = "";
    String taskID = "";
    String chatQuoteID = "";

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public int getIsNewEditor() {
        return isNewEditor;
    }

    public void setIsNewEditor(int isNewEditor) {
        this.isNewEditor = isNewEditor;
    }
    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaverUserID() {
        return saverUserID;
    }

    public void setSaverUserID(String saverUserID) {
        this.saverUserID = saverUserID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSaverUserHeadUrl() {
        return saverUserHeadUrl;
    }

    public void setSaverUserHeadUrl(String saverUserHeadUrl) {
        this.saverUserHeadUrl = saverUserHeadUrl;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBigImagePathes() {
        return bigImagePathes;
    }

    public void setBigImagePathes(String bigImagePathes) {
        this.bigImagePathes = bigImagePathes;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getArtSourceUrl() {
        return artSourceUrl;
    }

    public void setArtSourceUrl(String artSourceUrl) {
        this.artSourceUrl = artSourceUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getFromSaverUserID() {
        return fromSaverUserID;
    }

    public void setFromSaverUserID(String fromSaverUserID) {
        this.fromSaverUserID = fromSaverUserID;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public int getIsNeedReDownload() {
        return isNeedReDownload;
    }

    public void setIsNeedReDownload(int isNeedReDownload) {
        this.isNeedReDownload = isNeedReDownload;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getChatQuoteID() {
        return chatQuoteID;
    }

    public void setChatQuoteID(String chatQuoteID) {
        this.chatQuoteID = chatQuoteID;
    }

}
