package com.obvetro.client.model;

public class VideoTokenModel {
    public int status;
    public String videoId;
    public String uploadAddress;
    public String uploadAuth;
}
