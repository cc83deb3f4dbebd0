package com.obvetro.client.model;

public class BookStoreBannerModel {
    private String image;
    private String url;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
