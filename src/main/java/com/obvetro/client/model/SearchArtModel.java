/*
 * Holds one article row of a search result list, filled from JSON by fastjson and shown by a
 * multi-type list adapter. It inherits an ad flag from AdInListModel and reports that value as the
 * item type, so the adapter can choose a row layout from it. Besides plain fields it carries list
 * state, namely the batch selection flag and the highlight keywords, and it percent-decodes the
 * abstract as the text is stored.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

import java.util.List;

/**
 * 搜索文章
 */
public class SearchArtModel extends AdInListModel implements MultiItemEntity {

    public List<ReadRoomImageModel> getImagepath() {
        return imagepath;
    }

    public void setImagepath(List<ReadRoomImageModel> imagepath) {
        this.imagepath = imagepath;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        // Uri.decode turns percent escapes back into characters, e.g. "a%20b" becomes "a b";
        // because decoding happens on store, getAbs returns the already decoded text.
        this.abs = Uri.decode(abs);
    }

    private List<ReadRoomImageModel> imagepath;
    /**
     * The JSON key is "abstract", a reserved word in Java, so the field takes another name and
     * this annotation maps the key to it.
     */
    @JSONField(name = "abstract")
    private String abs;

    public int getIsTop() {
        return isTop;
    }

    /**
     * 置顶标志
     */
    private int isTop;

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    /**
     * 批量处理
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 高亮关键字
     */
    private List<String> highlightList;

    public List<String> getHighlightList() {
        return highlightList;
    }

    public void setHighlightList(List<String> highlightList) {
        this.highlightList = highlightList;
    }



    private String Aid;
    private String Tit;
    private String SNName;
    private String SNID;
    private String SD;
    private String ReadN;
    private String SaveN;
    /**
     * Source, Original and Artpermission start as empty strings, so their getters return "" until
     * set; the other strings stay null when the JSON lacks them.
     */
    private String Source = "";
    private String Original = "";
    private String Artpermission = "";
    private int arttype;
    private int categoryid;
    private String firstartid;

    /**
     * Uses the inherited getIsAd value as the view type, so the adapter picks the layout for each
     * row from that value.
     */
    @Override
    public int getItemType() {
        return getIsAd();
    }

    public String getFirstartid() {
        return firstartid;
    }

    public void setFirstartid(String firstartid) {
        this.firstartid = firstartid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getAid() {
        return Aid;
    }

    public void setAid(String aid) {
        Aid = aid;
    }

    public String getTit() {
        return Tit;
    }

    public void setTit(String tit) {
        Tit = tit;
    }

    public String getSNName() {
        return SNName;
    }

    public void setSNName(String SNName) {
        this.SNName = SNName;
    }

    public String getSNID() {
        return SNID;
    }

    public void setSNID(String SNID) {
        this.SNID = SNID;
    }

    public String getSD() {
        return SD;
    }

    public void setSD(String SD) {
        this.SD = SD;
    }

    public String getReadN() {
        return ReadN;
    }

    public void setReadN(String readN) {
        ReadN = readN;
    }

    public String getSaveN() {
        return SaveN;
    }

    public void setSaveN(String saveN) {
        SaveN = saveN;
    }

    public int getArttype() {
        return arttype;
    }

    public void setArttype(int arttype) {
        this.arttype = arttype;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getOriginal() {
        return Original;
    }

    public void setOriginal(String original) {
        Original = original;
    }

    public String getArtpermission() {
        return Artpermission;
    }

    public void setArtpermission(String artpermission) {
        Artpermission = artpermission;
    }
}
