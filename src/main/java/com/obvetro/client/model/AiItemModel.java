/*
 * Holds one AI conversation entry: user text, assistant reply, id, save time, type, status, a
 * cached View and an AiGenerateManager. The reply can grow piece by piece in a StringBuilder.
 * Every builder change, and every setAssistantContent call, runs onTextChangeListener if one is
 * set, so a listener can refresh as text arrives. setupAssistantContent copies the builder's text
 * into assistantContent. User and assistant text pass through Uri.decode when stored.
 */
package com.obvetro.client.model;

import android.net.Uri;
import android.view.View;

import com.obvetro.client.util.AiGenerateManager;

public class AiItemModel
{
    public static final int VIEW_NORMAL = 0;
    public static final int VIEW_RANDOM_QUESTIONS = 1;
    public static final int VIEW_RANDOM_ASK = 2;
    /**
     * 部分内容更新的监听
     */
    private Runnable onTextChangeListener;

    public Runnable getOnTextChangeListener() {
        return onTextChangeListener;
    }

    public void setOnTextChangeListener(Runnable onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    private String id;
    private String userContent;
    private String assistantContent;
    private StringBuilder assistantContentBuilder;
    private int type;
    private int status;
    private View convertView;
    private AiGenerateManager aiGenerateManager;
    public AiGenerateManager getAiGenerateManager() {
        return aiGenerateManager;
    }

    public void setAiGenerateManager(AiGenerateManager aiGenerateManager) {
        this.aiGenerateManager = aiGenerateManager;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public void setAssistantContentBuilder(StringBuilder builder){
        assistantContentBuilder = builder;
        // The listener runs after the new builder is stored, so it can read the new text.
        if(onTextChangeListener!=null)
            onTextChangeListener.run();
    }

    public void appendAssistantContentBuilder(String text){
        // Requires setAssistantContentBuilder to have been called first; a null builder throws
        // NullPointerException here and in getAssistantContentBuilderString.
        assistantContentBuilder.append(text);
        if(onTextChangeListener!=null)
            onTextChangeListener.run();
    }


    public String getAssistantContentBuilderString(){
        return assistantContentBuilder.toString();
    }

    public void setupAssistantContent(){
        // Goes through setAssistantContent, so the builder text is Uri-decoded ("a%20b" becomes "a
        // b") and the listener runs once more.
        setAssistantContent(assistantContentBuilder.toString());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public View getConvertView() {
        return convertView;
    }
    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    private long saveDate;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public long getSaveDate() {
        return saveDate;
    }
    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }
    public String getUserContent() {
        return userContent;
    }
    public void setUserContent(String userContent) {
        // Stores the percent-decoded form, so getUserContent never returns the escaped text.
        this.userContent = Uri.decode(userContent);
    }
    public String getAssistantContent() {
        return assistantContent;
    }
    public void setAssistantContent(String assistantContent) {
        this.assistantContent = Uri.decode(assistantContent);
        // Runs after the field is set, so the listener sees the decoded value.
        if(onTextChangeListener!=null)
            onTextChangeListener.run();
    }


}
