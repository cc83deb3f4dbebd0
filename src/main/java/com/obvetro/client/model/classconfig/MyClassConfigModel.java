/*
 * Holds a user's settings for one column: custom order and style, subscription state, selection, a
 * link to the matching system column and a tree of child settings. Entries nest through children,
 * with childrenOrders as a separate list of longs beside them. oldIsSubscribe keeps a prior
 * subscription value next to isSubscribe, and changed is a flag the class only stores.
 */
package com.obvetro.client.model.classconfig;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义的栏目
 */

public class MyClassConfigModel implements Serializable {

    // 栏目id
    private int classID;
    // 用户自主设置栏目顺序
    private long customClassOrder;
    // 用户自主设置栏目展示类型
    private int customClassStyle;
    //是否已订阅  1：已经订阅  0： 未订阅  2：切换到手动模式的时候，表示这条数据还处于初始化状态
    private int isSubscribe;
    //对应的系统栏目
    private ClassConfigSystemModel classConfigSystemModel;
    // 存放当前自定义栏目的子栏目
    private List<MyClassConfigModel> children;
    //是否选中
    private boolean isSelected;
    // 子类排序
    private List<Long> childrenOrders;
    // 切换到手动模式的时候，条目原来的订阅状态
    private int oldIsSubscribe;
    private int type;

    /**
     * Set and read only through setChanged and isChanged. toString leaves it out, so two instances
     * can print alike while differing here.
     */
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public int getOldIsSubscribe() {
        return oldIsSubscribe;
    }

    public void setOldIsSubscribe(int oldIsSubscribe) {
        this.oldIsSubscribe = oldIsSubscribe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<MyClassConfigModel> getChildren() {
        return children;
    }

    /**
     * Stores the given list reference. children and childrenOrders are separate lists, and nothing
     * here keeps their sizes or order in step.
     */
    public void setChildren(List<MyClassConfigModel> children) {
        this.children = children;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getCustomClassStyle() {
        return customClassStyle;
    }

    public void setCustomClassStyle(int customClassStyle) {
        this.customClassStyle = customClassStyle;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public ClassConfigSystemModel getClassConfigSystemModel() {
        return classConfigSystemModel;
    }

    /**
     * Holds a reference to the system column, not a copy, so edits to that object are seen here.
     */
    public void setClassConfigSystemModel(ClassConfigSystemModel classConfigSystemModel) {
        this.classConfigSystemModel = classConfigSystemModel;
    }

    public void setCustomClassOrder(long customClassOrder) {
        this.customClassOrder = customClassOrder;
    }

    public List<Long> getChildrenOrders() {
        return childrenOrders;
    }

    public void setChildrenOrders(List<Long> childrenOrders) {
        this.childrenOrders = childrenOrders;
    }

    public long getCustomClassOrder() {
        return customClassOrder;
    }

    @Override
    public String toString() {
        // Prints classConfigSystemModel and children in full, so each entry's output nests the
        // system column's own subtree as well.
        return "MyClassConfigModel{" +
                "classID=" + classID +
                ", customClassOrder=" + customClassOrder +
                ", customClassStyle=" + customClassStyle +
                ", isSubscribe=" + isSubscribe +
                ", classConfigSystemModel=" + classConfigSystemModel +
                ", children=" + children +
                ", isSelected=" + isSelected +
                ", childrenOrders=" + childrenOrders +
                ", oldIsSubscribe=" + oldIsSubscribe +
                ", type=" + type +
                '}';
    }
}
