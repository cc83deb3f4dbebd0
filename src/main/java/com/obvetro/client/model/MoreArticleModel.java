/*
 * Represents one entry in an article list that can also hold ads. It inherits ad data from
 * AdInListModel and reports its view type through MultiItemEntity. The title and user name are
 * URL-decoded as they are set, and the other fields are stored unchanged.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

public class MoreArticleModel extends AdInListModel implements MultiItemEntity {

    /**
     * Starts false and changes only through setFirst.
     */
    private boolean first;
    private String title, imagePath, articleID, saverUserID, userName, saveDate;
    /**
     * readNum and saverNum are ints, while saveDate is a string stored as received.
     */
    private int readNum, saverNum, artType;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Uri.decode converts %XX escapes but keeps '+', so "A%20B+C" becomes "A B+C".
     */
    public void setTitle(String title) {
        //内容是URL转义 需要转译过来
        this.title = Uri.decode(title);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getSaverUserID() {
        return saverUserID;
    }

    public void setSaverUserID(String saverUserID) {
        this.saverUserID = saverUserID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        //内容是URL转义 需要转译过来
        this.userName = Uri.decode(userName);
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getSaverNum() {
        return saverNum;
    }

    public void setSaverNum(int saverNum) {
        this.saverNum = saverNum;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    /**
     * A multi-item adapter uses the inherited getIsAd value as this row's view type, so one value
     * decides both ad status and layout.
     */
    @Override
    public int getItemType() {
        return getIsAd();
    }
}
