package com.obvetro.client.model;

import android.media.MediaPlayer;
import java.util.List;

public class ChatMsgEntity {
    public MediaPlayer mPlayer;
    public String SoundURL;
    public String SoundPlay;
    public boolean IsPlaying;
    private ChatArticleModel chatArticleModel;
    private ChatBookModel chatBookModel;
    private String content;
    private int contentType;
    private int height;
    private String isNightMode;
    private String isoriginal;
    private String msg;
    private String msgsID;
    private int msgstatus;
    private String name;
    private String systemmsgtype;
    private String time;
    private int transferred;
    private String userid;
    private int width;
    private boolean selected;
    private String timelast;
    private String userhead;

    public ChatArticleModel getChatArticleModel() { return chatArticleModel; }
    public void setChatArticleModel(ChatArticleModel chatArticleModel) { this.chatArticleModel = chatArticleModel; }
    public ChatBookModel getChatBookModel() { return chatBookModel; }
    public void setChatBookModel(ChatBookModel chatBookModel) { this.chatBookModel = chatBookModel; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getIsNightMode() { return isNightMode; }
    public void setIsNightMode(String isNightMode) { this.isNightMode = isNightMode; }
    public String getIsoriginal() { return isoriginal; }
    public void setIsoriginal(String isoriginal) { this.isoriginal = isoriginal; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getMsgsID() { return msgsID; }
    public void setMsgsID(String msgsID) { this.msgsID = msgsID; }
    public int getMsgstatus() { return msgstatus; }
    public void setMsgstatus(int msgstatus) { this.msgstatus = msgstatus; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSystemmsgtype() { return systemmsgtype; }
    public void setSystemmsgtype(String systemmsgtype) { this.systemmsgtype = systemmsgtype; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getTransferred() { return transferred; }
    public void setTransferred(int transferred) { this.transferred = transferred; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public boolean isSelected() { return selected; }
    public void setTimelast(String timelast) { this.timelast = timelast; }
    public void setUserhead(String userhead) { this.userhead = userhead; }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public static class ChatArticleModel {
        private String articleid;
        private String articletitle;
        private String groupid;
        private List<ReadRoomImageModel> imagepath;
        private String taskid;

        public String getArticleid() { return articleid; }
        public void setArticleid(String articleid) { this.articleid = articleid; }
        public String getArticletitle() { return articletitle; }
        public void setArticletitle(String articletitle) { this.articletitle = articletitle; }
        public String getGroupid() { return groupid; }
        public void setGroupid(String groupid) { this.groupid = groupid; }
        public List<ReadRoomImageModel> getImagepath() { return imagepath; }
        public void setImagepath(List<ReadRoomImageModel> imagepath) { this.imagepath = imagepath; }
        public String getTaskid() { return taskid; }
        public void setTaskid(String taskid) { this.taskid = taskid; }
    }

    public static class ChatBookModel {
        private String appintroduction;
        private String productauthor;
        private long productid;
        private String productname;
        private String productphoto;

        public String getAppintroduction() { return appintroduction; }
        public void setAppintroduction(String appintroduction) { this.appintroduction = appintroduction; }
        public String getProductauthor() { return productauthor; }
        public void setProductauthor(String productauthor) { this.productauthor = productauthor; }
        public long getProductid() { return productid; }
        public void setProductid(long productid) { this.productid = productid; }
        public String getProductname() { return productname; }
        public void setProductname(String productname) { this.productname = productname; }
        public void setProductphoto(String productphoto) { this.productphoto = productphoto; }

        public String getProductPhoto() {
            return productphoto;
        }
    }
}
