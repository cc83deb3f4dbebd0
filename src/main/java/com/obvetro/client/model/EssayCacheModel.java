/*
 * Holds one cached essay as listed in the client: ids, text, images, search highlights, counters,
 * permissions and sync flags. It also carries UI state such as selected, praised and unfold.
 * Because it extends AdInListModel and implements MultiItemEntity, the same list can mix essays
 * with ad entries. getItemType hands the inherited ad flag to the multi-type adapter as the row
 * type. Serializable lets whole instances be passed or stored in serialized form.
 */
package com.obvetro.client.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

import java.io.Serializable;
import java.util.List;

public class EssayCacheModel extends AdInListModel implements MultiItemEntity, Serializable {

    private int itemID;
    private int essayID;
    private int categoryID;
    private int isSourceDeleted;
    private String content;

    /**
     * These are the strings to highlight in the content, usually set from a search. The list is
     * null until setHighlightList is called.
     */
    public List<String> getHighlightList() {
        return highlightList;
    }

    public void setHighlightList(List<String> highlightList) {
        this.highlightList = highlightList;
    }

    private List<String> highlightList;
    /**
     * Each entry holds the small, middle and big versions of one attached image. The list is null
     * until set.
     */
    private List<EssayImageModel> image;

    /**
     * A fixed negative id, outside the range of ordinary positive essay ids, marks the special
     * essay described by the trailing comment.
     */
    public static final int ID_ESSAY_HELP =-66666666;//意见反馈文章
    private long essayTime;
    private int essayType;
    private int essayPermission;
    private int forwardNum;
    private int replyNum;
    private int thumbUpNum;
    private String saverFromUserID;
    private String saverFromUserName;

    /**
     * Returns the value of the inherited getIsAd as the item type. Ad rows and essay rows in the
     * same adapter are therefore told apart purely by that value, and any layout registered with
     * the adapter must use matching type numbers.
     */
    @Override
    public int getItemType() {
        return getIsAd();
    }

    /**
     * isSync and isChangeImage are stored as ints, not booleans, and both default to 0.
     */
    private int isSync;
    private int isChangeImage;
    /**
     * selected, praised and unfold are client-side view state. They start false and are only
     * changed through their setters.
     */
    private boolean selected;
    private boolean praised;
    /**
     * saverUserID and saverUserName default to "", while saverFromUserID and saverFromUserName
     * default to null. Callers should check the two pairs differently.
     */
    private String saverUserID = "";
    private String saverUserName = "";
    private boolean unfold;

    public boolean isUnfold() {
        return unfold;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }

    public String getSaverUserID() {
        return saverUserID;
    }

    public void setSaverUserID(String saverUserID) {
        this.saverUserID = saverUserID;
    }

    public String getSaverUserName() {
        return saverUserName;
    }

    public void setSaverUserName(String saverUserName) {
        this.saverUserName = saverUserName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getEssayType() {
        return essayType;
    }

    public void setEssayType(int essayType) {
        this.essayType = essayType;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getEssayID() {
        return essayID;
    }

    public void setEssayID(int essayID) {
        this.essayID = essayID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * Stored as an int flag. Nothing in this class reads it, so its meaning is set by callers.
     */
    public int getIsSourceDeleted() {
        return isSourceDeleted;
    }

    public void setIsSourceDeleted(int isSourceDeleted) {
        this.isSourceDeleted = isSourceDeleted;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<EssayImageModel> getImage() {
        return image;
    }

    public void setImage(List<EssayImageModel> image) {
        this.image = image;
    }

    public long getEssayTime() {
        return essayTime;
    }

    public void setEssayTime(long essayTime) {
        this.essayTime = essayTime;
    }

    public int getEssayPermission() {
        return essayPermission;
    }

    public void setEssayPermission(int essayPermission) {
        this.essayPermission = essayPermission;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(int thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }

    public String getSaverFromUserID() {
        return saverFromUserID;
    }

    public void setSaverFromUserID(String saverFromUserID) {
        this.saverFromUserID = saverFromUserID;
    }

    public String getSaverFromUserName() {
        return saverFromUserName;
    }

    public void setSaverFromUserName(String saverFromUserName) {
        this.saverFromUserName = saverFromUserName;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getIsChangeImage() {
        return isChangeImage;
    }

    public void setIsChangeImage(int isChangeImage) {
        this.isChangeImage = isChangeImage;
    }
}
