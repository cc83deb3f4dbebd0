/*
 * Holds one node of a folder tree shown in a list: its category ID, title and article count as
 * strings, its depth, its list position, and flags for selection, expansion, directory status,
 * loading icon, night mode and visibility. Nodes link both ways, downward through the childNodes
 * list and upward through parent, but addChild only updates the child list and hasChild; the
 * caller must also call setParent, setHasParent and setLevel on the child to keep the links
 * consistent.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.MLog;

import java.util.ArrayList;

public class FolderTreeListContent {
    private int level;    //所在层
    private int position;    //Adapter的位置
    private boolean isSelected = false;
    private boolean hasParent;    //是否有父
    private boolean hasChild;    //是否有子
    private ArrayList<FolderTreeListContent> childNodes;    //子节点列表
    private boolean expanded;    //是否展开
    private String categoryID;    // 标签ID
    private String ategorytitle;    // 标签标题
    /**
     * The only constructor always overwrites this initializer with its own argument, so "0" never
     * survives construction; a null argument leaves the field null.
     */
    private String isNightMode = "0";
    private boolean loadingICO = true;
    private String categoryArtNum;// 标签的文章数量
    private boolean isDirectory;
    private FolderTreeListContent parent;    //父标签
    /**
     * Visibility is an int, 1 by default; this class attaches no meaning to other values.
     */
    private int visible = 1;

    /**
     * @param tagID
     * @param tagTitle
     * @param hasTagArticle
     * @description 构造函数
     */
    public FolderTreeListContent(String tagID, String tagTitle, String hasTagArticle, String _isNightMode) {
        this.categoryID = tagID;
        this.ategorytitle = tagTitle;
        this.categoryArtNum = hasTagArticle;
        this.isNightMode = _isNightMode;
        // Each node gets its own empty child list here, so getChildNodes never returns null and
        // addChild can append at once.
        this.childNodes = new ArrayList<>();
        this.hasParent = false;    //是否有父
        this.hasChild = false;    //是否有子
        this.isDirectory = false;
        this.expanded = false;
        this.isSelected = false;
    }

    public int getVisible() {
        return this.visible;
    }

    public void setVisible(int v) {
        this.visible = v;
    }

    public boolean getLoadingICO() {
        return this.loadingICO;
    }

    public void setLoadingICO(boolean loading_ICO) {
        this.loadingICO = loading_ICO;
    }

    public void setPosition(int p) {
        this.position = p;
    }

    public int getPosition() {
        return this.position;
    }

    public void setParent(FolderTreeListContent parent) {
        this.parent = parent;
    }

    public FolderTreeListContent getParent() {
        return this.parent;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean is) {
        this.isSelected = is;
    }

    public String getIsNightMode() {
        return this.isNightMode;
    }

    /**
     * @return java.lang.String
     * @description 获取标签标题
     */
    public String getTitle() {
        return this.ategorytitle;
    }

    /**
     * @param tit void
     * @description 设置标签标题
     */
    public void SetTitle(String tit) {
        this.ategorytitle = tit;
    }

    /**
     * @return boolean
     * @description 是否有父
     */
    public boolean getHasParent() {
        return this.hasParent;
    }

    /**
     * @param hasParent void
     * @description 是否有父
     */
    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    /**
     * @return boolean
     * @description 是否有子集
     */
    public boolean getHasChild() {
        return this.hasChild;
    }

    /**
     * @param hasChild void
     * @description 是否有子集
     */
    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * @return int
     * @description 获取所属层级
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * @param level void
     * @description 设置所在层级
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @return ArrayList<FolderTreeListContent>
     * @description 子集
     */
    public ArrayList<FolderTreeListContent> getChildNodes() {
        // Returns the live list, not a copy: adding or removing through it skips addChild, so
        // hasChild is not updated, and removing every child this way leaves hasChild true until
        // setHasChild(false) is called.
        return this.childNodes;
    }

    /**
     * @return boolean
     * @description 是否是展开状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded void
     * @description 是否是展开状态
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIsDirectory(boolean v) {
        this.isDirectory = v;
    }

    public boolean getIsDirectory() {
        return this.isDirectory;
    }

    /**
     * @param childNode
     * @description 添加子集
     */
    public void addChild(FolderTreeListContent childNode) {
        // addChild only ever turns hasChild on; setHasChild is the only way to turn it back off.
        this.hasChild = true;
        this.childNodes.add(childNode);
    }

    public void addChild(int index, FolderTreeListContent childNode) {
        // Logs the requested index through MLog.i before the insertion.
        MLog.i("addChild", "index:" + index);
        this.hasChild = true;
        // ArrayList.add(index, e) shifts later children right and accepts 0 through size; with two
        // children, index 2 appends and index 3 throws IndexOutOfBoundsException, after hasChild
        // has already been set true.
        this.childNodes.add(index, childNode);
    }

    public void setCID(String TempstrCategoryID) {
        this.categoryID = TempstrCategoryID;
    }

    public String getCID() {
        return categoryID;
    }

    public void setArtNum(String num) {
        this.categoryArtNum = num;
    }

    public String getArtNum() {
        return categoryArtNum;
    }

    /**
     * Same field as the constructor's night-mode argument, stored as a String.
     */
    public void SetIsNightMode(String isNightMode) {
        this.isNightMode = isNightMode;
    }

}
