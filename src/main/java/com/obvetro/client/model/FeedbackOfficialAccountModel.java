package com.obvetro.client.model;

public class FeedbackOfficialAccountModel {
    private String originalText;
    private String replaceToText;
    private String userID;

    public String getOriginalText() { return originalText; }
    public void setOriginalText(String originalText) { this.originalText = originalText; }
    public String getReplaceToText() { return replaceToText; }
    public void setReplaceToText(String replaceToText) { this.replaceToText = replaceToText; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
}
