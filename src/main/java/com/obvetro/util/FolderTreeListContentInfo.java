/*
 * Represents one folder in an in-memory category tree. Each node carries the stored category
 * fields as strings, view state (selection, expansion, depth level, list position, loading icon)
 * and links to its parent and its ordered children. The constructor fills only the stored fields
 * and resets the flags. Parent, level and child links are set afterwards by whoever builds the
 * tree, as FolderTreeProvider does from the top down, and addChild sets hasChild whenever it
 * appends.
 */
package com.obvetro.util;

import android.util.Log;

import java.util.ArrayList;

public class FolderTreeListContentInfo {
    private String categoryID;
    private String ategorytitle;
    private String categoryArtNum;
    private String isNightMode;
    private String strIsDefault;//0否 1是
    private String strIsLocked;//0不锁定 1锁定
    private String strIsVisible;//0隐藏在左侧列表中并在目录树列表中 置灰显示 1不隐藏
    private String strIsHaveChildren;// 0下面没有子目录了，1子目录还有子目录

    private boolean isSelected;
    private boolean hasParent;
    /**
     * hasChild tracks children actually attached to this node, while strIsHaveChildren is the
     * stored flag. The two are set independently and can disagree, for example before children
     * have been loaded.
     */
    private boolean hasChild;
    private boolean isDirectory;
    private boolean expanded;
    /**
     * The constructor does not set this, so it stays 0 until setLevel is called. The tree builder
     * gives roots 0 and each child its parent's level plus one.
     */
    private int level;
    private FolderTreeListContentInfo parent;
    /**
     * Created once per node and never replaced, so getChildNodes always hands out this same list.
     */
    private ArrayList<FolderTreeListContentInfo> childNodes = new ArrayList<FolderTreeListContentInfo>();
    /**
     * Starts true; the tree builder overwrites it with its own LoadingICO value for every node it
     * creates.
     */
    private boolean loadingICO = true;
    /**
     * Only setPosition writes this, so it stays 0 until a caller assigns it.
     */
    private int position;
    /**
     * Level, parent and position keep their defaults (0, null, 0) and the child list starts empty.
     */
    public FolderTreeListContentInfo(String cid, String title ,String artnum ,String isNightMode,String strIsDefault,String strIsLocked,String strIsVisible,String strIsHaveChildren)
    {
        this.categoryID = cid;
        this.ategorytitle = title;
        this.categoryArtNum = artnum;
        this.hasParent = false;
        this.hasChild = false;
        this.isDirectory = false;
        this.expanded = false;
        this.isNightMode = isNightMode;
        this.isSelected = false;
        this.strIsDefault = strIsDefault;
        this .strIsLocked = strIsLocked;
        this.strIsVisible = strIsVisible;
        this.strIsHaveChildren = strIsHaveChildren;
        }

    public boolean getLoadingICO()
    {
        return loadingICO;
    }
    public void setLoadingICO(boolean loadingICO_)
    {
        loadingICO = loadingICO_;
    }
    public void setPosition(int position){
        this.position = position;
    }
    public int getPosition(){
        return position;
    }
    public void setParent(FolderTreeListContentInfo parent)
    {
        this.parent = parent;
    }
    public FolderTreeListContentInfo getParent()
    {
        return parent;
    }
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getIsNightMode(){
        return isNightMode;
    }

    public String getTitle() {
        return ategorytitle;
    }
    public void SetTitle ( String tit)
    {
        ategorytitle = tit;
    }
    public boolean getHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the live list, not a copy. Adding or removing through it bypasses addChild, so
     * hasChild is not updated to match.
     */
    public ArrayList<FolderTreeListContentInfo> getChildNodes() {
        return childNodes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public boolean getIsDirectory() {
        return this.isDirectory;
    }

    /**
     * Sets the flag before appending. Nothing in this class clears it, even if the list is later
     * emptied through getChildNodes.
     */
    public void addChild(FolderTreeListContentInfo childNode) {
        this.hasChild = true;
        this.childNodes.add(childNode);
    }
    /**
     * index must lie between 0 and the current child count inclusive. Otherwise ArrayList.add
     * throws IndexOutOfBoundsException, after the log line has already been written and hasChild
     * already set to true.
     */
    public void addChild(int index,FolderTreeListContentInfo childNode) {
        Log.i("addChild","index:"+index);
        this.hasChild = true;
        this.childNodes.add(index,childNode);
    }
    public void setCID(String cid)
    {
        categoryID = cid;
    }
    public String getCID()
    {
        return categoryID;
    }

    public void setArtNum(String num)
    {
        categoryArtNum = num;
    }
    public String getArtNum()
    {
        return categoryArtNum;
    }
    public void SetIsNightMode(String isNightMode_)
    {
        isNightMode = isNightMode_;
    }

    public String getStrIsDefault() {
        return strIsDefault;
    }

    public void setStrIsDefault(String strIsDefault) {
        this.strIsDefault = strIsDefault;
    }

    public String getStrIsLocked() {
        return strIsLocked;
    }

    public void setStrIsLocked(String strIsLocked) {
        this.strIsLocked = strIsLocked;
    }

    public String getStrIsVisible() {
        return strIsVisible;
    }

    public void setStrIsVisible(String strIsVisible) {
        this.strIsVisible = strIsVisible;
    }

    public String getStrIsHaveChildren() {
        return strIsHaveChildren;
    }

    public void setStrIsHaveChildren(String strIsHaveChildren) {
        this.strIsHaveChildren = strIsHaveChildren;
    }
}
