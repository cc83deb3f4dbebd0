/*
 * Holds one article as cached on the device. It records server identifiers and links, author and
 * repost details, counters, the local paths of the downloaded text and image, download and reading
 * state, and document-attachment settings. The class has no logic beyond field accessors. Many
 * fields start at non-null defaults such as "-1", "0,0" or 1 rather than null. No member validates
 * or converts values, so the codes noted beside each field are kept only by the code that sets
 * them.
 */
package com.obvetro.client.model;

/**
 * The class is not Serializable and does not override equals or hashCode. Two instances for the
 * same articleID are therefore distinct objects in any collection.
 */
public class CacheArtContentModel {
    /**
     * This ID is an int, while categoryID, authorUserID, groupID, taskID and the linked article
     * IDs are all Strings.
     */
    private int articleID;  //文章id
    private int artType;    //文章类型
    private String title;   //标题
    private String keywords;    //关键字
    private String artAbstract; //摘要
    private String sourceUrl;   //源链接
    private String sourceName;  //来源名称
    private String pcArticleUrl;    //文章链接
    private String bigImgUrl;    //文章大图链接

    //下载的文章路径和图片路径
    private String localArtUrl;
    /**
     * Both local paths stay null until they are set after a download.
     */
    private String localImgUrl;

    //引用计数
    private int refCount = 0;

    //0:失败，1成功
    private int txtDownloadStatus = 1;
    /**
     * Both download statuses start at 1, the success code, so a fresh object reports success until
     * a setter records a failure.
     */
    private int imgDownloadStatus = 1;

    //阅读位置记录
    private String lastReadPosition = "0,0";

    //鲜花数
    private int flowersNum = 0;

    //阅读数
    private int readNum = 0;

    //收藏数
    private int saverNum = 0;

    //评论数
    private int commentNum = 0;

    //收藏时间
    private long saveDate = 0;

    //权限 2公开，3回复公开，4私有,
    private String permission = "";

    //分类id
    private String categoryID = "";

    //作者名称
    private String authorName = "";
    // 头像
    private String authorHead = "";

    //作者userId
    private String authorUserID = "";

    //转存作者名称
    private String resaveAuthorName = "";

    //转存作者userId;
    private String resaveAuthorUserID = "";

    //是否是原创 1原创 0转存
    private String isOriginal = "0";

    //readroom分类id
    private String readroomClassID = "-1";

    //上一页的ID
    private String firstArtID = "-1";

    //推荐文章1
    private String recommendArt1 = "-1";

    //推荐文章2
    private String recommendArt2 = "-1";

    //1:手写；0：电子；
    private int sfms = 1;

    //0：仅下载；1：下载并阅读
    private int downloadStatus = 0;

    //是否是摘录: 0不是；1是
    private int isRecommend = -1;

    //文章属性
    //摘录：1：是摘录；0：不是；
    //所属任务：// 0：普通文章；1：所属任务；2：新任务；
    private int artAttr = 0;


    /**
     * groupID and taskID start as "" rather than null.
     */
    private String groupID = "";
    private String taskID = "";

    //是否支持转载和摘录；1:不支持；0：支持
    private int isNewEditor;

    //分享数
    private int shareNum;

    //缩略图
    private String thumbnail;

    /// 0 文档默认状态  1 设置文档不能被下载 2 指定作者 关注才能下载
    private int isDocumentAllowDown = -1;
    /// 文档上传路径
    private  String localDocumentUrl;
    /// 文档名字
    private  String localDocumentName;
    /// 文档大小
    private  double localDocumentSize;
    /// 文档上传的服务器路径
    private  String localDocumentUploadServerUrl;

    /**
     * artStatement is declared just below these accessors and starts at 0.
     */
    public int getArtStatement() {
        return artStatement;
    }

    public void setArtStatement(int artStatement) {
        this.artStatement = artStatement;
    }

    //文章声明
    private int artStatement = 0;

    /**
     * isAllowReflection has no initialiser, so it starts at 0, the not-allowed value given in its
     * comment.
     */
    public int getIsAllowReflection() {
        return isAllowReflection;
    }
    public void setIsAllowReflection(int isAllowReflection) {
        this.isAllowReflection = isAllowReflection;
    }
    //是否允许反射 1允许0不允许
    private int isAllowReflection;

    /**
     * ipBelongArea has no initialiser and stays null until set.
     */
    public String getIpBelongArea() {
        return ipBelongArea;
    }
    public void setIpBelongArea(String ipBelongArea) {
        this.ipBelongArea = ipBelongArea;
    }
    //ip归属地
    private String ipBelongArea;


    /// 0 文档默认状态  1 设置文档不能被下载 2 指定作者 关注才能下载
    public int getIsDocumentAllowDown() {
        // The field starts at -1, which is none of the three listed codes, until a setter stores
        // one.
        return isDocumentAllowDown;
    }

    public void setIsDocumentAllowDown(int isDocumentAllowDown) {
        this.isDocumentAllowDown = isDocumentAllowDown;
    }

    /**
     * documentDownValue starts at 0. No member combines it with isDocumentAllowDown.
     */
    private int documentDownValue;

    public int getDocumentDownValue() {
        return documentDownValue;
    }

    public void setDocumentDownValue(int documentDownValue) {
        this.documentDownValue = documentDownValue;
    }


    public String getLocalDocumentUrl() {
        return localDocumentUrl;
    }

    public void setLocalDocumentUrl(String localDocumentUrl) {
        this.localDocumentUrl = localDocumentUrl;
    }

    public String getLocalDocumentName() {
        return localDocumentName;
    }

    public void setLocalDocumentName(String localDocumentName) {
        this.localDocumentName = localDocumentName;
    }

    public double getLocalDocumentSize() {
        return localDocumentSize;
    }

    public void setLocalDocumentSize(double localDocumentSize) {
        this.localDocumentSize = localDocumentSize;
    }

    public String getLocalDocumentUploadServerUrl() {
        return localDocumentUploadServerUrl;
    }

    public void setLocalDocumentUploadServerUrl(String localDocumentUploadServerUrl) {
        this.localDocumentUploadServerUrl = localDocumentUploadServerUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * isNewEditor starts at 0, the value its comment lists as supported.
     */
    public int getIsNewEditor() {
        return isNewEditor;
    }

    public void setIsNewEditor(int isNewEditor) {
        this.isNewEditor = isNewEditor;
    }



    /**
     * The field starts at -1, outside the 0 and 1 values listed for it, until a setter runs.
     */
    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }
    /**
     * The default 0 reads as not-excerpt under the first meaning in the field comment and as an
     * ordinary article under the second.
     */
    public int getArtAttr() {
        return artAttr;
    }

    public void setArtAttr(int artAttr) {
        this.artAttr = artAttr;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }



    /**
     * Stores the code as given, without checking it against the 0 and 1 values listed on the
     * field.
     */
    public void setDownloadStatus(int downloadStatus){
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus(){
        return this.downloadStatus;
    }

    public void setReadroomClassID(String readroomClassID){
        this.readroomClassID = readroomClassID;
    }

    public void setRecommendArt1(String recommendArt1){
        this.recommendArt1 = recommendArt1;
    }
    public void setFirstArtID(String firstArtID){
        this.firstArtID = firstArtID;
    }

    /**
     * The readroom class ID and the linked article IDs start as the string "-1", not null.
     */
    public String getReadroomClassID(){
        return this.readroomClassID;
    }
    public String getFirstArtID(){
        return this.firstArtID;
    }
    public String getRecommendArt1(){
        return this.recommendArt1;
    }
    public String getRecommendArt2(){
        return this.recommendArt2;
    }

    public int getArticleID() {
        return articleID;
    }

    public void setArticleID(int articleID) {
        this.articleID = articleID;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getArtAbstract() {
        return artAbstract;
    }

    public void setArtAbstract(String artAbstract) {
        this.artAbstract = artAbstract;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPcArticleUrl() {
        return pcArticleUrl;
    }

    public void setPcArticleUrl(String pcArticleUrl) {
        this.pcArticleUrl = pcArticleUrl;
    }

    public String getLocalArtUrl() {
        return localArtUrl;
    }

    public void setLocalArtUrl(String localArtUrl) {
        this.localArtUrl = localArtUrl;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    /**
     * The count is only stored here; no member increments or decrements it. It therefore changes
     * only when a caller passes a new total to setRefCount.
     */
    public int getRefCount() {
        return refCount;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public int getTxtDownloadStatus() {
        return txtDownloadStatus;
    }

    public void setTxtDownloadStatus(int txtDownloadStatus) {
        this.txtDownloadStatus = txtDownloadStatus;
    }

    public int getImgDownloadStatus() {
        return imgDownloadStatus;
    }

    public void setImgDownloadStatus(int imgDownloadStatus) {
        this.imgDownloadStatus = imgDownloadStatus;
    }

    /**
     * The value is a single string that defaults to "0,0", two comma-separated numbers. This class
     * never parses it, so its format is whatever callers store.
     */
    public String getLastReadPosition() {
        return lastReadPosition;
    }

    public void setLastReadPosition(String lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    public int getFlowersNum() {
        return flowersNum;
    }

    public void setFlowersNum(int flowersNum) {
        this.flowersNum = flowersNum;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public long getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(long saveDate) {
        this.saveDate = saveDate;
    }

    /**
     * The permission is stored as a String even though the codes listed on the field are numbers.
     * It starts as "", which matches none of them.
     */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getAuthorUserID() {
        return authorUserID;
    }

    public void setAuthorUserID(String authorUserID) {
        this.authorUserID = authorUserID;
    }

    public String getResaveAuthorName() {
        return resaveAuthorName;
    }

    public void setResaveAuthorName(String resaveAuthorName) {
        this.resaveAuthorName = resaveAuthorName;
    }

    public String getResaveAuthorUserID() {
        return resaveAuthorUserID;
    }

    public void setResaveAuthorUserID(String resaveAuthorUserID) {
        this.resaveAuthorUserID = resaveAuthorUserID;
    }

    /**
     * This is also a String, holding "1" or "0" as text, and it starts at "0".
     */
    public String getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    /**
     * sfms starts at 1, the value its comment lists first.
     */
    public int getSfms() {
        return sfms;
    }

    public void setSfms(int sfms) {
        this.sfms = sfms;
    }

    public void setRecommendArt2(String recommendArt2) {}
}
