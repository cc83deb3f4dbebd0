/*
 * Describes one system column: ids, name, lock and subscription flags, image path, order, type,
 * display style and cache settings. Columns nest through subClass, a list of the same type, so a
 * whole column tree can be held and serialized with the root model. Apart from that list and the
 * toString output, the class only stores values. It does not check that a child's parentClassID
 * matches its parent's classID.
 */
package com.obvetro.client.model.classconfig;

import java.io.Serializable;
import java.util.List;

public class ClassConfigSystemModel implements Serializable {
    /**
     * 栏目的系统栏目id
     */
    private int classID;
    /**
     * 父栏目id
     */
    private int parentClassID;
    /**
     * 栏目名称
     */
    private String className = "";
    /**
     * 此栏目是否是加锁栏目。1加锁栏目，0非加锁栏目
     */
    private int isLock;
    /**
     * 图片地址
     */
    private String imagePath = "";
    /**
     * 栏目顺序
     */
    private long classOrder;
    /**
     * 栏目类型
     */
    private int classType;
    /**
     * 栏目展示类型
     */
    private int classStyle;
    /**
     * 缓存界面的缓存内容条数
     */
    private int bufferSize;
    /**
     * 此栏目是否使用缓存机制。1使用，0不使用
     */
    private int bufferStatus;
    /**
     * Kept apart from classType; both are plain ints, and this class assigns neither any meaning.
     */
    private int type;
    /**
     * 是否订阅
     */
    private int isSubscribe;

    /**
     * Null until set. setSubClass stores the caller's list reference, so later changes to that
     * list show through getSubClass, and the reverse.
     */
    private List<ClassConfigSystemModel> subClass;

    public List<ClassConfigSystemModel> getSubClass() {
        return subClass;
    }

    public void setSubClass(List<ClassConfigSystemModel> subClass) {
        this.subClass = subClass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getParentClassID() {
        return parentClassID;
    }

    public void setParentClassID(int parentClassID) {
        this.parentClassID = parentClassID;
    }

    /**
     * Starts as "" rather than null, as imagePath does, so these getters return a String unless a
     * caller sets null.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Held as a long; this class does not sort by it.
     */
    public long getClassOrder() {
        return classOrder;
    }

    public void setClassOrder(long classOrder) {
        this.classOrder = classOrder;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getClassStyle() {
        return classStyle;
    }

    public void setClassStyle(int classStyle) {
        this.classStyle = classStyle;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getBufferStatus() {
        return bufferStatus;
    }

    public void setBufferStatus(int bufferStatus) {
        this.bufferStatus = bufferStatus;
    }

    /**
     * Prints every field, and prints subClass through List.toString, which calls toString on each
     * child. The output therefore covers the whole subtree and grows with its depth and size.
     */
    @Override
    public String toString() {
        return "ClassConfigSystemModel{" +
                "classID=" + classID +
                ", parentClassID=" + parentClassID +
                ", className='" + className + '\'' +
                ", isLock=" + isLock +
                ", imagePath='" + imagePath + '\'' +
                ", classOrder=" + classOrder +
                ", classType=" + classType +
                ", classStyle=" + classStyle +
                ", bufferSize=" + bufferSize +
                ", bufferStatus=" + bufferStatus +
                ", type=" + type +
                ", isSubscribe=" + isSubscribe +
                ", subClass=" + subClass +
                '}';
    }
}
