/*
 * Describes one essay folder (category) and also serves as a node of an in-memory folder tree.
 * Server-style data sits in the id, name, father id, counts, rank and int flags. Tree and UI state
 * sit in parent, children, level, folded and selected. Nothing here keeps fatherCategoryID
 * consistent with the parent reference or with level, so whoever builds the tree must set all
 * three together.
 */
package com.obvetro.client.model;

import java.io.Serializable;
import java.util.List;

public class EssayFolderModel implements Serializable {

    /**
     * These three fixed category ids mark the built-in folders named in the trailing comments, so
     * callers can compare getCategoryID against them.
     */
    public static final int ID_TO_BE_CLASSIFIED = 2;//待分类id
    public static final int ID_DIARY = 3;//日记id
    public static final int ID_ESSAY = 4;//随便看看id

    private int categoryID;

    private String categoryName;

    private int fatherCategoryID;

    private int essayNum;

    private int isDefault;

    private int isLocked;

    /**
     * Stored as a long. Callers can use it to order folders.
     */
    private long rankValue;

    private int isVisible;

    private int isHaveChildren;

    /**
     * parent and children link nodes both ways. Java serialization follows these references, so
     * serializing one node writes its whole connected tree, with the cycle between parent and
     * child handled by the serialization stream.
     */
    private EssayFolderModel parent;

    /**
     * This is the depth within the tree, set by whoever builds it. It is not computed from parent
     * here.
     */
    private int level;

    /**
     * Folders start folded (true) until setFolded(false) is called.
     */
    private boolean folded = true;

    /**
     * This field is exposed as isPrivate and setPrivate rather than through bean names derived
     * from bPrivate.
     */
    private boolean bPrivate;

    /**
     * The children list is null until set. A leaf may therefore have either null or an empty list,
     * and isHaveChildren is a separate int flag.
     */
    private List<EssayFolderModel> children;

    private boolean selected;

    public EssayFolderModel getParent() {
        return parent;
    }

    public void setParent(EssayFolderModel parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public boolean isPrivate() {
        return bPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        bPrivate = aPrivate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<EssayFolderModel> getChildren() {
        return children;
    }

    public void setChildren(List<EssayFolderModel> children) {
        this.children = children;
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

    public int getEssayNum() {
        return essayNum;
    }

    public void setEssayNum(int essayNum) {
        this.essayNum = essayNum;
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
