/*
 * Holds one user from a search result: id, name, photos, counts, a comma-separated type string
 * with its split list, VIP and verification flags, follow state and highlight keywords. It
 * inherits the ad flag and returns it as the list view type. setType is the only setter with a
 * side effect: it rebuilds typeList from the string. The two therefore stay in step only when the
 * type is set through setType.
 */
package com.obvetro.client.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUserModel extends AdInListModel implements MultiItemEntity {

    private String UID ;
    private String UNName ;
    private String UPhoto ;
    private String UPhotoSmall ;
    private String UANum ;
    private String CTime ;
    private String type ;
    private int isvip ;
    private int viplevel ;
    /**
     * Created once and never replaced; getTypeList hands out this same list, so a caller holding
     * it sees the contents change on each setType.
     */
    private List<String> typeList = new ArrayList<>();

    public List<String> getTypeList() {
        return typeList;
    }

    /**
     * 是否已关注
     */
    private boolean isFollowed;

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        this.isFollowed = followed;
    }

    /**
     * 机构认证
     */
    public int getIsOrganizationVerify() {
        return isOrganizationVerify;
    }

    public void setIsOrganizationVerify(int isOrganizationVerify) {
        this.isOrganizationVerify = isOrganizationVerify;
    }

    /**
     * 专业领域认证
     */
    public int getIsProfessionVerify() {
        return isProfessionVerify;
    }

    public void setIsProfessionVerify(int isProfessionVerify) {
        this.isProfessionVerify = isProfessionVerify;
    }

    /**
     * 有趣的人认证
     */
    public int getIsInterestVerify() {
        return isInterestVerify;
    }

    public void setIsInterestVerify(int isInterestVerify) {
        this.isInterestVerify = isInterestVerify;
    }

    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isInterestVerify;

    /**
     * 搜索关键字
     */
    private List<String> highlightList;

    public List<String> getHighlightList() {
        return highlightList;
    }

    public void setHighlightList(List<String> highlightList) {
        this.highlightList = highlightList;
    }

    @Override
    public int getItemType() {
        // Uses the inherited getIsAd value as the view type for the multi-type adapter.
        return getIsAd();
    }



    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUNName() {
        return UNName;
    }

    public void setUNName(String UNName) {
        this.UNName = UNName;
    }

    public String getUPhoto() {
        return UPhoto;
    }

    public void setUPhoto(String UPhoto) {
        this.UPhoto = UPhoto;
    }

    public String getUPhotoSmall() {
        return UPhotoSmall;
    }

    public void setUPhotoSmall(String UPhotoSmall) {
        this.UPhotoSmall = UPhotoSmall;
    }

    public String getUANum() {
        return UANum;
    }

    public void setUANum(String UANum) {
        this.UANum = UANum;
    }

    public String getCTime() {
        return CTime;
    }

    public void setCTime(String CTime) {
        this.CTime = CTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // type must not be null, since split is called on it. The list is cleared and refilled in
        // place: "a,b" gives [a, b], "a,b," also gives [a, b] because split drops trailing empty
        // parts, and "" gives a single empty string.
        typeList.clear();
        typeList.addAll(Arrays.asList(type.split(",")));
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

}
