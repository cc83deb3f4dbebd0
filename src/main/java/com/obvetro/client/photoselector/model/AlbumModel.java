package com.obvetro.client.photoselector.model;

import android.net.Uri;

public class AlbumModel {
    private String name;
    private int count;
    private Uri recentUri;
    private boolean check;

    public AlbumModel(String name, int count, Uri recentUri, boolean check) {
        this.name = name;
        this.count = count;
        this.recentUri = recentUri;
        this.check = check;
    }

    public String getName() { return name; }

    public void increaseCount() {
        count++;
    }
}
