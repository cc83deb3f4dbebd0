package com.obvetro.client.model;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.ArticleExportController;
import java.io.File;

public class ExportModel {
    private int id;
    private String articleID;
    private long exportDate;
    private long fileSize;
    private int fileType;
    private int isRead;
    private String localDocumentUrl;
    private String title;
    private boolean selected;
    private String filePath;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getArticleID() { return articleID; }
    public void setArticleID(String articleID) { this.articleID = articleID; }
    public long getExportDate() { return exportDate; }
    public void setExportDate(long exportDate) { this.exportDate = exportDate; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public String getLocalDocumentUrl() { return localDocumentUrl; }
    public void setLocalDocumentUrl(String localDocumentUrl) { this.localDocumentUrl = localDocumentUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public void save(ActivityBase activityBase) {
        File file = new File(filePath);
        localDocumentUrl = filePath;
        if (title == null) {
            String name = file.getName();
            title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        fileSize = file.length();
        new ArticleExportController(activityBase.userID).insertData(this);
    }
}
