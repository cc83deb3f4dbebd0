/*
 * Node of a folder tree shown in a list: each node holds a category ID, title and article count, a
 * parent link and an ordered child list. It also carries view state such as level, position,
 * expanded, selected, visible and a loading flag. Callers link nodes by calling addChild on the
 * parent and setParent and setHasParent on the child, because addChild does not set the child's
 * side.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.MLog;

import java.util.ArrayList;

/**
 * Suppresses every compiler warning for the class.
 */
@SuppressWarnings("all")
public class CircleFolderListModel {
    private String categoryID;
    private String ategorytitle;
    private String categoryArtNum;
    private boolean hasParent;
    private boolean hasChild;
    private boolean isDirectory;
    private boolean expanded;
    private boolean isSelected = false;
    private String isNightMode = "0";

    private boolean loadingICO = true;

    private int level;

    private int position;

    private int visible = 1;

    private String createUserID = "";

    private CircleFolderListModel parent;

    /**
     * Created empty for each node and never replaced; getChildNodes hands out this same list.
     */
    private ArrayList<CircleFolderListModel> childNodes = new ArrayList<CircleFolderListModel>();

    /**
     * Sets ID, title and count, and clears hasParent, hasChild, isDirectory, expanded and
     * isSelected; level, position and parent stay 0 or null until they are set.
     */
    public CircleFolderListModel(String cid, String title, String artnum,
                                 String strTemp) {
        this.categoryID = cid;
        this.ategorytitle = title;
        this.categoryArtNum = artnum;
        this.hasParent = false;
        this.hasChild = false;
        this.isDirectory = false;
        this.expanded = false;
        this.isSelected = false;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public boolean getLoadingICO() {
        return loadingICO;
    }

    public void setLoadingICO(boolean ico) {
        this.loadingICO = ico;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public int getPosition() {
        return position;
    }

    public void setParent(CircleFolderListModel node) {
        this.parent = node;
    }

    public CircleFolderListModel getParent() {
        return this.parent;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected_) {
        this.isSelected = isSelected_;
    }

    public String getIsNightMode() {
        return this.isNightMode;
    }

    public String getTitle() {
        return this.ategorytitle;
    }

    public void SetTitle(String value) {
        this.ategorytitle = value;
    }

    public boolean getHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean _hasParent) {
        this.hasParent = _hasParent;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean _hasChild) {
        this.hasChild = _hasChild;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int _level) {
        this.level = _level;
    }

    /**
     * Returns the live list, so adding or removing through it changes this node's children
     * directly but leaves hasChild as it was.
     */
    public ArrayList<CircleFolderListModel> getChildNodes() {
        return this.childNodes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean _expanded) {
        this.expanded = _expanded;
    }

    public void setIsDirectory(boolean _isDirectory) {
        this.isDirectory = _isDirectory;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    /**
     * Appends at the end and sets hasChild; after construction, only setHasChild can set it back
     * to false.
     */
    public void addChild(CircleFolderListModel childNode) {
        this.hasChild = true;
        childNodes.add(childNode);
    }

    /**
     * Inserts at index and shifts later children right; index must lie between 0 and the current
     * size, or ArrayList throws IndexOutOfBoundsException. Example: children [A, B] with
     * addChild(1, C) become [A, C, B]. The index is logged before the insert.
     */
    public void addChild(int index, CircleFolderListModel childNode) {

        MLog.i("addChild", "index:" + index);
        this.hasChild = true;
        childNodes.add(index, childNode);
    }

    public void setCID(String cid) {
        this.categoryID = cid;
    }

    public String getCID() {
        return this.categoryID;
    }

    public void setArtNum(String cid) {
        this.categoryArtNum = cid;
    }

    public String getArtNum() {
        return this.categoryArtNum;
    }

    public void SetIsNightMode(String strValue) {
        this.isNightMode = strValue;
    }
}
