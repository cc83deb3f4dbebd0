/*
 * Serializable bundle of article-view parameters: source page, group, task, role, chat and quote
 * flags, chat article ID, article ID and shared flag. getUrl builds the article request URL from
 * the group, task and chat-article values plus an image width read from settings.
 */
package com.obvetro.client.model;

import android.text.TextUtils;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import java.io.Serializable;

public class CircleArtIntentModel implements Serializable {
    private String fromPage = "";
    private String groupID = "";
    private String taskID = "";
    private String role = "";
    private boolean isChat;
    private boolean isQuote;
    private String chatArtID = "";
    private String artID = "";
    private int isShared;

    public String getArtID() {
        return artID;
    }

    public void setArtID(String artID) {
        this.artID = artID;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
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

    public boolean isChat() {
        return isChat;
    }

    public void setChat(boolean chat) {
        isChat = chat;
    }

    public boolean isQuote() {
        return isQuote;
    }

    public void setQuote(boolean quote) {
        isQuote = quote;
    }

    public String getChatArtID() {
        return chatArtID;
    }

    public void setChatArtID(String chatArtID) {
        this.chatArtID = chatArtID;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    /**
     * Uses the artId argument, not the artID field. The width comes from the "WidthArtImage"
     * setting: an empty value or 0 becomes 200, 1000 becomes 1001, and anything else is used as
     * is, so "720" gives w=720. A non-numeric setting makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String getUrl(String artId) {
        String _width = SettingHelper.getInstance().ReadItem("WidthArtImage");
        int width = 0;
        if (!TextUtils.isEmpty(_width))
            width = Integer.parseInt(_width);
        if (width == 1000)
            width = 1001;
        if (width == 0)
            width = 200;
        // Values are appended as given, so an empty groupID yields "&groupid=" with nothing after
        // it.
        String url = RequestServerUtil.urlHost + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=newgroupgac&aid=" + artId + "&p=1&w=" + width + "&groupid=" + groupID + "&taskid=" + taskID;
        // chatartid is added only when chatArtID is non-null and non-empty; the field starts as
        // "".
        if (chatArtID != null && !chatArtID.equals("")) {
            url = url + "&chatartid=" + chatArtID;
        }
        return url;
    }

}
