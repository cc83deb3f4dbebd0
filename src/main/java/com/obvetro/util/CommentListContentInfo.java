/*
 * Holds one comment for CommentListAdapter: avatar URL, text, author name, time, author ID and the
 * night-mode flag as a string, where the adapter treats "0" as the light theme. Only the mode,
 * name and avatar URL can change after construction.
 */
package com.obvetro.util;

import android.widget.ImageView;

 public class CommentListContentInfo {
    private String cface;
    private String cnt;
    private String scunn;
    private String ctime;
    private int cuserID;
    private String isNightMode;
    
    /**
     * Not set by the constructor, so getImageView returns null until setImageView is called.
     */
    private ImageView imgView;
        
    public CommentListContentInfo(String cface,String cnt,String scunn,String ctime,int cuserID,String isNightMode) {
        this.cface = cface;
        this.cnt = cnt;
        this.scunn = scunn;
        this.ctime = ctime;
        this.cuserID = cuserID;
        this.isNightMode = isNightMode;
    }
    public String getImageUrl() {
        return cface;
    }
    
    public String getCnt() {
        return cnt;
    }
    public String getSCUNN() {
        return scunn;
    }
    public String getCTime() {
        return ctime;
    }
    public int getCUserID() {
        return cuserID;
    }
    public String getIsNightMode() {
        return isNightMode;
    }
    public void setImageView(ImageView imgv){
    	this.imgView = imgv;
    }
    
    public ImageView getImageView(){
    	return this.imgView;
    }
    
    public void setIsNightMode(String isNightMode_){
    	this.isNightMode = isNightMode_;
    }
    
    public void setSCUNN(String scunn_){
    	this.scunn = scunn_;
    }
    
    public void setImageUrl(String cface_){
    	this.cface = cface_;
    }
    
}
