package com.obvetro.client.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QianShowModel implements MultiItemEntity {
    public String title;
    public String content;
    private int itemType;

    public QianShowModel(String title, String content, int itemType) {
        this.title = title;
        this.content = content;
        this.itemType = itemType;
    }

    public int getItemType() { return itemType; }
}
