/*
 * Holds one user's profile values as strings: an id, a name, a full and a small photo reference,
 * uANum, cCTime and a night-mode flag, plus a type string. The constructor fills every field
 * except type, and the getters and setters read or replace single values.
 */
package com.obvetro.client.model;

public class UserInfoContentInfo {
    private String userID;
    /**
     * The only constructor assigns uPhoto, so this empty-string default is replaced by whatever
     * the caller passes, null included.
     */
    private String uPhoto = "";
    private String uPhotoSmall;
    private String uNName;
    private String uANum;
    private String cCTime;
    private String isNightMode;
    /**
     * type is not a constructor argument, so it stays null until setType is called.
     */
    private String type;
	public UserInfoContentInfo(String userID,String uNName,
			String uPhoto,String uPhotoSmall,String uANum,String cCTime,String isNightMode) {
		this.userID = userID;
		this.uNName = uNName;
		this.uPhoto = uPhoto;
		this.uPhotoSmall = uPhotoSmall;
		this.uANum = uANum;
		this.cCTime = cCTime;
		this.isNightMode = isNightMode;
	}

    public String getUserID() {
        return userID;
    }
    
    public void setUserID(String newuserID) {
        this.userID = newuserID;
    }

    public String getUPhoto() {
        return uPhoto;
    }
    
    public void setUPhoto(String newuPhoto) {
        this.uPhoto = newuPhoto;
    }
    
    public void setUPhotoSmall(String newuPhotoSmall) {
        this.uPhotoSmall = newuPhotoSmall;
    }
    
    public String getUNName() {
        return uNName;
    }
    
    public void setUNName(String newuNName) {
        this.uNName = newuNName;
    }
    
    public String getUANum() {
        return uANum;
    }
    
    public void setUANum(String newuANum) {
        this.uANum = newuANum;
    }
    
    public String getCCTime() {
        return cCTime;
    }
    
    public void setCCTime(String newcCTime) {
        this.cCTime = newcCTime;
    }
    
    public String getIsNightMode() {
        return isNightMode;
    }
    
    public void setIsNightMode(String newisNightMode) {
        this.isNightMode = newisNightMode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
