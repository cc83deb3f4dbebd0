package com.obvetro.client.model;

import java.util.List;

public class MindMapImageModel {
    private List<Image> images;

    public List<Image> getImages() { return images; }
    public void setImages(List<Image> images) { this.images = images; }

    public static class Image {
        private String oldPath;
        private String localPath;

        public String getOldPath() { return oldPath; }
        public void setOldPath(String oldPath) { this.oldPath = oldPath; }
        public String getLocalPath() { return localPath; }
        public void setLocalPath(String localPath) { this.localPath = localPath; }
    }
}
