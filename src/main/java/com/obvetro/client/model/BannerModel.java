package com.obvetro.client.model;

public class BannerModel {
    private int id;
    private String jsonContent;
    private int type;

    public BannerModel() {
    }

    public BannerModel(String jsonContent, int type) {
        this.jsonContent = jsonContent;
        this.type = type;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getJsonContent() { return jsonContent; }
    public void setJsonContent(String jsonContent) { this.jsonContent = jsonContent; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
