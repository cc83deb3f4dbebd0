package com.obvetro.client.model;

public class FolderSearchModel {
    public String categoryID;
    public String categoryName;
    public Object folderModel;
    public int isVisible;
    public int visible;
    public int num;
    public int level;
    public String highlight;
    public boolean isSelected;
}
