/*
 * Holds a user id, name and photo plus a follow flag. The three strings are fixed after
 * construction, and only the follow flag can change, through setFollowed.
 */
package com.obvetro.client.model;

/**
 * @category:推荐用户Model
 */
public class RecommendUserModel {
    private String userID = "";
    private String username = "";
    private String userPhoto = "";
    private boolean isFollowed = false;

    /**
     * The parameters come in the order id, photo, name, follow flag, which differs from the field
     * order; swapping photo and name still compiles because both are Strings. The "" initializers
     * are always overwritten here.
     */
    public RecommendUserModel(String userID, String userPhoto, String username, boolean isFollowed) {
        this.userID = userID;
        this.userPhoto = userPhoto;
        this.username = username;
        this.isFollowed = isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isFollowed() {
        return isFollowed;
    }
}
