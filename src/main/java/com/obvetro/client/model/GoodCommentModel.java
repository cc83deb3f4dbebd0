package com.obvetro.client.model;

import android.view.View;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

public class GoodCommentModel implements Serializable, MultiItemEntity {
    private transient Object adModel;
    private int allCount;
    private String comment;
    private String commentID;
    private String commentTime;
    private String interestVerifyInfo;
    private String ipBelongArea;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private int isVIP;
    private transient View.OnClickListener onClickListener;
    private String organizationVerifyInfo;
    private String professionVerifyInfo;
    private int subCommentCount;
    private List<GoodCommentModel> subCommentItem;
    private int upNum;
    private String userID;
    private String userName;
    private String userPhoto;
    private int vipLevel;
    private boolean all;
    private boolean fake;
    private boolean first;
    private boolean forceUnfold;
    private boolean last;
    private boolean like;
    private boolean loaded;
    private boolean requested;
    private boolean unfold;
    private int type;

    public Object getAdModel() { return adModel; }
    public void setAdModel(Object adModel) { this.adModel = adModel; }
    public int getAllCount() { return allCount; }
    public void setAllCount(int allCount) { this.allCount = allCount; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getCommentID() { return commentID; }
    public void setCommentID(String commentID) { this.commentID = commentID; }
    public String getCommentTime() { return commentTime; }
    public void setCommentTime(String commentTime) { this.commentTime = commentTime; }
    public String getInterestVerifyInfo() { return interestVerifyInfo; }
    public void setInterestVerifyInfo(String interestVerifyInfo) { this.interestVerifyInfo = interestVerifyInfo; }
    public String getIpBelongArea() { return ipBelongArea; }
    public void setIpBelongArea(String ipBelongArea) { this.ipBelongArea = ipBelongArea; }
    public int getIsInterestVerify() { return isInterestVerify; }
    public void setIsInterestVerify(int isInterestVerify) { this.isInterestVerify = isInterestVerify; }
    public int getIsOrganizationVerify() { return isOrganizationVerify; }
    public void setIsOrganizationVerify(int isOrganizationVerify) { this.isOrganizationVerify = isOrganizationVerify; }
    public int getIsProfessionVerify() { return isProfessionVerify; }
    public void setIsProfessionVerify(int isProfessionVerify) { this.isProfessionVerify = isProfessionVerify; }
    public int getIsVIP() { return isVIP; }
    public void setIsVIP(int isVIP) { this.isVIP = isVIP; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
    public String getOrganizationVerifyInfo() { return organizationVerifyInfo; }
    public void setOrganizationVerifyInfo(String organizationVerifyInfo) { this.organizationVerifyInfo = organizationVerifyInfo; }
    public String getProfessionVerifyInfo() { return professionVerifyInfo; }
    public void setProfessionVerifyInfo(String professionVerifyInfo) { this.professionVerifyInfo = professionVerifyInfo; }
    public int getSubCommentCount() { return subCommentCount; }
    public void setSubCommentCount(int subCommentCount) { this.subCommentCount = subCommentCount; }
    public List<GoodCommentModel> getSubCommentItem() { return subCommentItem; }
    public void setSubCommentItem(List<GoodCommentModel> subCommentItem) { this.subCommentItem = subCommentItem; }
    public int getUpNum() { return upNum; }
    public void setUpNum(int upNum) { this.upNum = upNum; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserPhoto() { return userPhoto; }
    public void setUserPhoto(String userPhoto) { this.userPhoto = userPhoto; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public boolean isAll() { return all; }
    public void setAll(boolean all) { this.all = all; }
    public boolean isFake() { return fake; }
    public void setFake(boolean fake) { this.fake = fake; }
    public boolean isFirst() { return first; }
    public void setFirst(boolean first) { this.first = first; }
    public boolean isForceUnfold() { return forceUnfold; }
    public void setForceUnfold(boolean forceUnfold) { this.forceUnfold = forceUnfold; }
    public boolean isLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
    public boolean isLike() { return like; }
    public void setLike(boolean like) { this.like = like; }
    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public boolean isRequested() { return requested; }
    public void setRequested(boolean requested) { this.requested = requested; }
    public boolean isUnfold() { return unfold; }
    public void setUnfold(boolean unfold) { this.unfold = unfold; }
    public void setType(int type) { this.type = type; }

    public int getItemType() {
        return type;
    }
}
