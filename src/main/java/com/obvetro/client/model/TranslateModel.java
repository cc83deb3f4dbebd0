package com.obvetro.client.model;

public class TranslateModel {
    private String message;
    private String newTxt;
    private String oldTts;
    private String oldTxt;
    private String parts;
    private String phEn;
    private int status;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getNewTxt() { return newTxt; }
    public void setNewTxt(String newTxt) { this.newTxt = newTxt; }
    public String getOldTts() { return oldTts; }
    public void setOldTts(String oldTts) { this.oldTts = oldTts; }
    public String getOldTxt() { return oldTxt; }
    public void setOldTxt(String oldTxt) { this.oldTxt = oldTxt; }
    public String getParts() { return parts; }
    public void setParts(String parts) { this.parts = parts; }
    public String getPhEn() { return phEn; }
    public void setPhEn(String phEn) { this.phEn = phEn; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
