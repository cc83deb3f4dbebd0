/*
 * Represents one node of a category folder tree. Each node holds its IDs, article count, display
 * state such as selection, expansion, level and list position, a list of child nodes and a direct
 * parent reference. The links run in both directions, but no member keeps them in step: a node's
 * childNodes and each child's parent are set separately. The rest are plain field accessors.
 */
package com.obvetro.client.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because parent and childNodes are ordinary serialized fields, serializing any one node also
 * writes every node reachable through those references, normally the whole tree.
 */
public class CategoryMyLibraryModel implements Serializable {

    public long getRankvalue() {
        return rankvalue;
    }

    public void setRankvalue(long rankvalue) {
        this.rankvalue = rankvalue;
    }

    // 分类名称
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getParentCategoryID() {
        return parentCategoryID;
    }

    public void setParentCategoryID(int parentCategoryID) {
        this.parentCategoryID = parentCategoryID;
    }

    public int getIsHaveChildren() {
        return isHaveChildren;
    }

    public void setIsHaveChildren(int isHaveChildren) {
        this.isHaveChildren = isHaveChildren;
    }


    public int getStrIsLocked() {
        return strIsLocked;
    }

    public void setStrIsLocked(int strIsLocked) {
        this.strIsLocked = strIsLocked;
    }

    //选中状态
    private boolean isSelected = false;
    //0日间；1夜间
    private String isNightMode = "0";
    //分类ID
    private int categoryID;
    //父分类ID
    private int parentCategoryID;
    // 此记录包含的文章总数
    private int categoryArtNum;
    // 对应的列表索引
    private int position;
    // 当前文件夹分类级别
    private int level;

    //该分类下是否有子文件夹
    private boolean hasParent;
    /**
     * hasChild is separate from isHaveChildren, an int that starts at 1, and from whether
     * childNodes is empty. Nothing here keeps the three in agreement.
     */
    private boolean hasChild;

    //是否是文件夹
    private boolean isDirectory;
    // 此指标表明是否显示子文件夹
    private boolean expanded = false;
    // 为加载图标设置此标志
    private boolean loadingICO = true;
    // 保存当前分类下所有子分类
    private ArrayList<CategoryMyLibraryModel> childNodes = new ArrayList<CategoryMyLibraryModel>();
    private int strIsDefault = 0;
    private int strIsLocked = 0;
    private int strIsVisible = 1;
    //当前文件夹是否存在子文件夹
    private int isHaveChildren = 1;
    //排序rank
    private long rankvalue = 0;

    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }

    public String getIsNightMode() {
        return isNightMode;
    }

    public boolean isHasParent() {
        return hasParent;
    }
    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }
    public boolean isHasChild() {
        return hasChild;
    }
    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
    public boolean isDirectory() {
        return isDirectory;
    }
    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }
    public boolean isExpanded() {
        return expanded;
    }
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public int getCategoryID() {
        return categoryID;
    }
    /**
     * Returns the value just assigned, so a caller can use the call inside an expression.
     */
    public int setCategoryID(int categoryID) {
        return this.categoryID = categoryID;
    }
    public int getCategoryArtNum() {
        return categoryArtNum;
    }
    public void setCategoryArtNum(int categoryArtNum) {
        this.categoryArtNum = categoryArtNum;
    }
    /**
     * parent stays null for a root node, or for any node whose setParent was never called.
     */
    private CategoryMyLibraryModel parent;
    public CategoryMyLibraryModel getParent() {
        return parent;
    }
    public void setParent(CategoryMyLibraryModel parent) {
        this.parent = parent;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public boolean isLoadingICO() {
        return loadingICO;
    }
    public void setLoadingICO(boolean loadingICO) {
        this.loadingICO = loadingICO;
    }
    /**
     * Returns the live list, which starts empty. Adding to it changes this node's children
     * directly.
     */
    public ArrayList<CategoryMyLibraryModel> getChildNodes() {
        return childNodes;
    }
    /**
     * Replaces the list by reference. Passing null makes getChildNodes return null afterwards.
     */
    public void setChildNodes(ArrayList<CategoryMyLibraryModel> childNodes) {
        this.childNodes = childNodes;
    }

    public int getStrIsDefault() {
        return strIsDefault;
    }

    public void setStrIsDefault(int strIsDefault) {
        this.strIsDefault = strIsDefault;
    }

    public int getStrIsVisible() {
        return strIsVisible;
    }

    public void setStrIsVisible(int strIsVisible) {
        this.strIsVisible = strIsVisible;
    }

    public void setIsNightMode(String isNightMode) {}
}
