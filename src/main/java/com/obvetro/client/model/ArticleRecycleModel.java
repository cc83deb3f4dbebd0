package com.obvetro.client.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class ArticleRecycleModel implements MultiItemEntity {
    private int aid;
    private int artType;
    private long id;
    private List<ReadRoomImageModel> imagePath;
    private String original;
    private String permission;
    private String readN;
    private String SD;
    private String saverN;
    private String tit;
    private String UName;
    private boolean selected;
    private int itemType;

    public int getAid() { return aid; }
    public void setAid(int aid) { this.aid = aid; }
    public int getArtType() { return artType; }
    public void setArtType(int artType) { this.artType = artType; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public List<ReadRoomImageModel> getImagePath() { return imagePath; }
    public void setImagePath(List<ReadRoomImageModel> imagePath) { this.imagePath = imagePath; }
    public String getOriginal() { return original; }
    public void setOriginal(String original) { this.original = original; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public String getReadN() { return readN; }
    public void setReadN(String readN) { this.readN = readN; }
    public String getSD() { return SD; }
    public void setSD(String SD) { this.SD = SD; }
    public String getSaverN() { return saverN; }
    public void setSaverN(String saverN) { this.saverN = saverN; }
    public String getTit() { return tit; }
    public void setTit(String tit) { this.tit = tit; }
    public String getUName() { return UName; }
    public void setUName(String UName) { this.UName = UName; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
}
