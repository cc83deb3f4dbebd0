package com.obvetro.client.model;

public class EssayImageContentModel {
    private int height;
    private String url;
    private int width;

    public EssayImageContentModel() {
    }

    public EssayImageContentModel(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
}
