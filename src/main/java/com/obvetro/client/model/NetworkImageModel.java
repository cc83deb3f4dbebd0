package com.obvetro.client.model;

import java.io.Serializable;

public class NetworkImageModel implements Serializable {
    private String id;
    private String imagePath;
    private String previewImagePath;
    private String previewImagePathWIFI;
    private boolean selected;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getPreviewImagePath() { return previewImagePath; }
    public void setPreviewImagePath(String previewImagePath) { this.previewImagePath = previewImagePath; }
    public String getPreviewImagePathWIFI() { return previewImagePathWIFI; }
    public void setPreviewImagePathWIFI(String previewImagePathWIFI) { this.previewImagePathWIFI = previewImagePathWIFI; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
