/*
 * Holds one article in the reading-room list. It extends AdInListModel, so instances can be used
 * wherever that type is expected. It keeps article data (id, title, summary, time, counts, source,
 * images, type) and list UI state (edit mode, check flag, selected, upload-image flag, download
 * flag). It also keeps download and cache status and ordering values. Many fields have two
 * accessor pairs with different spellings that read and write the same field, so a value set
 * through one is seen through the other.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.ttad.AdInListModel;

import java.io.Serializable;
import java.util.List;

public class MyArticleModel extends AdInListModel implements Serializable {
    /**
     * SuppressWarnings("WeakerAccess") only silences the lint hint that this public constant could
     * be less visible.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int ID_ARTICLE_HELP = -66666666;

    /**
     * aid is a long, but SetAID and setAid take an int, so through them only int-range ids can be
     * stored; only the full constructor accepts a full long.
     */
    private long aid;  //阅读室新文章 id
    private String tit;   //阅读室新文章 标题
    private String scunn;   //阅读室新文章 摘要
    private String ctime;    //阅读室新文章 发布的时间
    private int isread; //阅读室新文章 是否阅读
    /**
     * Stays "0" unless SetIsNightMode or the full constructor sets it.
     */
    private String isNightMode = "0"; //阅读室新文章 是否夜间模式
    private String checkflag;   //阅读室新文章 选中状态
    private boolean isEditState;  //阅读室新文章  长点进入编辑模式
    private String categoryID;  //阅读室新文章  当前所在文件夹
    private int olstatus;   //阅读室新文章 下载状态
    /**
     * Starts false. setShowDown and setShowdown write it, and getShowDown and isShowdown read it.
     */
    private boolean showdown = false; //阅读室新文章 是否已经下载
    private int chstatus;
    private String strPermission;
    private String strSaverID="";
    /**
     * A boxed Boolean starting false. getIsShowUploadImg unboxes it, so after storing null that
     * getter throws NullPointerException, while getbShowUploadImg returns null.
     */
    private Boolean bShowUploadImg = false;

    private List<ReadRoomImageModel> imagePath;  //文章图片url

    private int isExtractImage;  //是否提取图片

    private String firstAid;

    private int isNew;

    private boolean selected;  //是否选中

    /**
     * Counts and flags are kept as strings: ReadNum starts "1", SaverNum and Original start "0",
     * and Source starts "".
     */
    private String ReadNum = "1"; //阅读量
    private String SaverNum = "0"; //保存数
    private String Source = ""; //来源
    private String Original = "0"; //原创

    /**
     * Starts at -1, so an article whose type was never set reports -1 rather than 0.
     */
    private int artType=-1; //文章类型

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }


    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    private String videoSize;  //视频大小
    private int duration;  //视频时长

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    private int isTop;  //是否置顶

    public long getRankValue() {
        return rankValue;
    }

    public void setRankValue(long rankValue) {
        this.rankValue = rankValue;
    }

    private long rankValue;  //文章排列顺序

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private long updateTime;   //文章更新时间

    public String getTitleInitial() {
        return titleInitial;
    }

    public void setTitleInitial(String titleInitial) {
        this.titleInitial = titleInitial;
    }

    private String titleInitial;  //文章标题首字母

    public int getIsInitialOrder() {
        return isInitialOrder;
    }

    public void setIsInitialOrder(int isInitialOrder) {
        this.isInitialOrder = isInitialOrder;
    }

    private int isInitialOrder;  //是否按照首字母排序


    /**
     * firstAid is a String kept apart from the long aid; setting either leaves the other
     * unchanged.
     */
    public String getFirstAid() {
        return firstAid;
    }

    public void setFirstAid(String firstAid) {
        this.firstAid = firstAid;
    }


    /**
     * selected starts false and is separate from checkflag and isEditState; setting one does not
     * change the others.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIsExtractImage() {
        return isExtractImage;
    }

    public void setIsExtractImage(int isExtractImage) {
        this.isExtractImage = isExtractImage;
    }

    public List<ReadRoomImageModel> getImagePath() {
        return imagePath;
    }

    public void setImagePath(List<ReadRoomImageModel> imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Leaves every field at its initializer, such as isNightMode "0", ReadNum "1", artType -1 and
     * strSaverID "", with other references null.
     */
    public MyArticleModel()
    {
    	
    }

    // isNightMode is stored as given
    public MyArticleModel(String tit, String scunn, String ctime, long aid, int isread_, String isNightMode, boolean isEditState, String checkflag, String categoryID_, int olstatus, int chstatus, String Permission, String SaverID)
    {
        // Copies each argument straight into its field; imagePath, selected, ReadNum, SaverNum,
        // Source, Original and artType are not parameters and keep their initializers.
        this.tit = tit;
        this.scunn = scunn;
        this.ctime = ctime;
        this.aid = aid;
        this.isread = isread_;
        this.isNightMode = isNightMode;
        this.isEditState = isEditState;
        this.checkflag = checkflag;
        this.categoryID = categoryID_;
        this.olstatus = olstatus;
        this.chstatus = chstatus;
        this.strPermission = Permission;
        // SaverID replaces the "" default, so passing null makes getSaverID return null.
        this.strSaverID = SaverID;
    }
    
    /**
     * setSaverID, setStrSaverID, getSaverID and getStrSaverID all go through strSaverID.
     */
    public void setSaverID(String SaverID){
    	this.strSaverID = SaverID;
    }
    
    public String getSaverID(){
		return this.strSaverID;
	}

    public String getTit()
    {
        return this.tit;
    }

    public String getSCUNN()
    {
        return this.scunn;
    }

    /**
     * getCTime and getCtime return the same field; setCtime and the full constructor are the only
     * ways to change it.
     */
    public String getCTime()
    {
        return this.ctime;
    }

    public long getAid()
    {
        return this.aid;
    }

    public String getIsNightMode()
    {
        return this.isNightMode;
    }

    public int getIsread()
    {
        return this.isread;
    }
    
    public void setIsread(int isread)
    {
        this.isread = isread;
    }

    public String getCheckFlag() {
        return this.checkflag;
    }

    /**
     * SetCheckFlag and setCheckflag write the same field, and getCheckFlag and getCheckflag read
     * it.
     */
    public void SetCheckFlag(String flg) {
        this.checkflag = flg;
    }

    /**
     * getIsEditState and isEditState both return this field; SetIsEditState and setEditState both
     * set it.
     */
    public boolean getIsEditState() { return this.isEditState; }

    public void SetIsEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    public String getCategoryID() {
        return this.categoryID;
    }

    public void SetIsNightMode(String isNightMode)
    {
        this.isNightMode = isNightMode;
    }

    /**
     * SetTit and setTit both overwrite tit with no checks.
     */
    public void SetTit(String value)
    {
        this.tit = value;
    }

    /**
     * The int argument is widened to the long aid; for example, SetAID(42) makes getAid return
     * 42L.
     */
    public void SetAID(int aid)
    {
        this.aid = aid;
    }

    /**
     * getOLstatus matches getOlstatus and getCHstatus matches getChstatus; setOLstatus and
     * setOlstatus write the same field.
     */
    public int getOLstatus(){return this.olstatus;}

    public int getCHstatus(){return this.chstatus;}

    public void setOLstatus(int olstatus_){this.olstatus = olstatus_;}

    public void setShowDown(boolean showdown_){this.showdown = showdown_;}

    public boolean getShowDown(){return this.showdown;}

    /**
     * getPermission and getStrPermission return the same field, which stays null unless a setter
     * or the full constructor fills it.
     */
    public String getPermission(){return this.strPermission;}
    public void setPermission(String strPer){this.strPermission = strPer;}
    
    public boolean getIsShowUploadImg(){return this.bShowUploadImg;}
    public void SetIsShowUploadImg(Boolean bShowUpImg){this.bShowUploadImg = bShowUpImg;}

    /**
     * setSCUNN and setScunn both write scunn, and getSCUNN and getScunn both read it.
     */
    public void setSCUNN(String strScunn) {
        this.scunn = strScunn;
    }

    public String getReadNum() {
        return this.ReadNum;
    }

    public void setReadNum(String ReadNum) {
        this.ReadNum = ReadNum;
    }

    public String getSaverNum() {
        return this.SaverNum;
    }

    public void setSaverNum(String SaverNum) {
        this.SaverNum = SaverNum;
    }

    public String getSource() {
        return this.Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    /**
     * Unlike the other string getters, this one maps null: after setOriginal(null) it returns ""
     * instead of null.
     */
    public String getOriginal() {

        return this.Original == null ? "" : this.Original;

    }

    public void setOriginal(String original) {
        this.Original = original;
    }


    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getArtType() {
        return this.artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getScunn() {
        return this.scunn;
    }

    public void setScunn(String scunn) {
        this.scunn = scunn;
    }

    public String getCtime() {
        return this.ctime;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getCheckflag() {
        return this.checkflag;
    }

    public void setCheckflag(String checkflag) {
        this.checkflag = checkflag;
    }

    public boolean isEditState() {
        return this.isEditState;
    }

    public void setEditState(boolean editState) {
        this.isEditState = editState;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public int getOlstatus() {
        return this.olstatus;
    }

    public void setOlstatus(int olstatus) {
        this.olstatus = olstatus;
    }

    public int getChstatus() {
        return this.chstatus;
    }

    public void setChstatus(int chstatus) {
        this.chstatus = chstatus;
    }

    public boolean isShowdown() {
        return this.showdown;
    }

    public void setShowdown(boolean showdown) {
        this.showdown = showdown;
    }

    public String getStrPermission() {
        return this.strPermission;
    }

    public void setStrPermission(String strPermission) {
        this.strPermission = strPermission;
    }

    public Boolean getbShowUploadImg() {
        return this.bShowUploadImg;
    }

    public void setbShowUploadImg(Boolean bShowUploadImg) {
        this.bShowUploadImg = bShowUploadImg;
    }

    public String getStrSaverID() {
        return this.strSaverID;
    }

    public void setStrSaverID(String strSaverID) {
        this.strSaverID = strSaverID;
    }

    // does not change the value; SetIsNightMode does
    public void setIsNightMode(String isNightMode) {
    }

}
