package com.obvetro.client.model;

public class ReadRoomImageModel {
    private String image;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
