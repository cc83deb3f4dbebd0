package com.obvetro.client.model;

public class DraftModel {
    private String articleID;
    private String categoryID;
    private String content;
    private int dataType;
    private int draftID;
    private int isAllowReflection;
    private int isMoveInit;
    private String isSubmitOriginal;
    private String keywords;
    private String localArtUrl;
    private String permission;
    private long saveDate;
    private String title;
    private int type;
    private boolean selected;
    private int ID;

    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public String getCategoryID() { return categoryID; }
    public void setCategoryID(String categoryID) { this.categoryID = categoryID; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public int getDraftID() { return draftID; }
    public void setDraftID(int draftID) { this.draftID = draftID; }
    public int getIsAllowReflection() { return isAllowReflection; }
    public void setIsAllowReflection(int isAllowReflection) { this.isAllowReflection = isAllowReflection; }
    public int getIsMoveInit() { return isMoveInit; }
    public void setIsMoveInit(int isMoveInit) { this.isMoveInit = isMoveInit; }
    public String getIsSubmitOriginal() { return isSubmitOriginal; }
    public void setIsSubmitOriginal(String isSubmitOriginal) { this.isSubmitOriginal = isSubmitOriginal; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getLocalArtUrl() { return localArtUrl; }
    public void setLocalArtUrl(String localArtUrl) { this.localArtUrl = localArtUrl; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public long getSaveDate() { return saveDate; }
    public void setSaveDate(long saveDate) { this.saveDate = saveDate; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setID(int ID) { this.ID = ID; }
}
