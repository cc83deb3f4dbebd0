package com.obvetro.client.model;

public class FruitMsgContent {
    private String artid;
    private String arttitle;
    private String createtime;
    private String fruitartimg;
    private String fruitcontent;
    private String fruitcreatetime;
    private String fruitid;
    private String fruitimg;
    private String fruitnickname;
    private int fruittype;
    private String fruituserid;
    private String groupid;
    private String msgcontent;
    private int msgtype;
    private String nickname;
    private String roomid;
    private String taskid;
    private String tonickname;
    private String touserid;
    private String userid;
    private String userphoto;

    public String getArtid() { return artid; }
    public void setArtid(String artid) { this.artid = artid; }
    public String getArttitle() { return arttitle; }
    public void setArttitle(String arttitle) { this.arttitle = arttitle; }
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public String getFruitartimg() { return fruitartimg; }
    public String getFruitcontent() { return fruitcontent; }
    public void setFruitcontent(String fruitcontent) { this.fruitcontent = fruitcontent; }
    public String getFruitcreatetime() { return fruitcreatetime; }
    public void setFruitcreatetime(String fruitcreatetime) { this.fruitcreatetime = fruitcreatetime; }
    public String getFruitid() { return fruitid; }
    public void setFruitid(String fruitid) { this.fruitid = fruitid; }
    public String getFruitimg() { return fruitimg; }
    public void setFruitimg(String fruitimg) { this.fruitimg = fruitimg; }
    public String getFruitnickname() { return fruitnickname; }
    public void setFruitnickname(String fruitnickname) { this.fruitnickname = fruitnickname; }
    public int getFruittype() { return fruittype; }
    public void setFruittype(int fruittype) { this.fruittype = fruittype; }
    public String getFruituserid() { return fruituserid; }
    public void setFruituserid(String fruituserid) { this.fruituserid = fruituserid; }
    public String getGroupid() { return groupid; }
    public void setGroupid(String groupid) { this.groupid = groupid; }
    public String getMsgcontent() { return msgcontent; }
    public void setMsgcontent(String msgcontent) { this.msgcontent = msgcontent; }
    public int getMsgtype() { return msgtype; }
    public void setMsgtype(int msgtype) { this.msgtype = msgtype; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRoomid() { return roomid; }
    public void setRoomid(String roomid) { this.roomid = roomid; }
    public String getTaskid() { return taskid; }
    public void setTaskid(String taskid) { this.taskid = taskid; }
    public String getTonickname() { return tonickname; }
    public void setTonickname(String tonickname) { this.tonickname = tonickname; }
    public String getTouserid() { return touserid; }
    public void setTouserid(String touserid) { this.touserid = touserid; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUserphoto() { return userphoto; }
    public void setUserphoto(String userphoto) { this.userphoto = userphoto; }
}
