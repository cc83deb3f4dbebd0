/*
 * Describes one category node that can form a tree. Each node may hold a list of child nodes, a
 * parent category id, a level, and the folded and selected display flags, beside counts and int
 * flags read through plain accessors. Nothing here builds the tree or keeps children, level and
 * fatherCategoryID consistent, so whoever fills the nodes must set them together.
 */
package com.obvetro.client.model;

import java.util.List;

public class MyEBookCategoryModel {

    private int categoryID;
    private String categoryName;
    private int eBookNum;
    private int isDefault;
    private int isLocked;
    private int isVisible;
    private int isHaveChildren;
    private long rankValue;
    private int fatherCategoryID;

    /**
     * Public constant shared by all instances. Its value is negative, and nothing in this class
     * compares categoryID against it.
     */
    public static final int ID_READ_CARD=-1000;

    private boolean selected;//点击选中效果
    /**
     * Starts true, so a newly created node is folded until setFolded(false) is called.
     */
    private boolean folded = true;//折叠状态
    /**
     * Defaults to 0 and is stored as given, with no range check.
     */
    private int level;//层级

    /**
     * Not initialised, so getChildren returns null until setChildren is called. Callers walking
     * the tree must handle null as well as an empty list.
     */
    private List<MyEBookCategoryModel> children;

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public List<MyEBookCategoryModel> getChildren() {
        return children;
    }

    public void setChildren(List<MyEBookCategoryModel> children) {
        this.children = children;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getFatherCategoryID() {
        return fatherCategoryID;
    }

    public void setFatherCategoryID(int fatherCategoryID) {
        this.fatherCategoryID = fatherCategoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getEBookNum() {
        return eBookNum;
    }

    public void setEBookNum(int eBookNum) {
        this.eBookNum = eBookNum;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public int getIsHaveChildren() {
        return isHaveChildren;
    }

    public void setIsHaveChildren(int isHaveChildren) {
        this.isHaveChildren = isHaveChildren;
    }

    public long getRankValue() {
        return rankValue;
    }

    public void setRankValue(long rankValue) {
        this.rankValue = rankValue;
    }
}
