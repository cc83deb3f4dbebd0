/*
 * Holds one group from a search result: its descriptive strings, the keyword that found it, and a
 * member list parsed from a JSON array string. All plain fields start as empty strings, so their
 * getters return "" until set. setMemberInfoList is the only code that builds members. It parses
 * the string into MemberInfo objects and always replaces the stored list, even when parsing fails
 * part way.
 */
package com.obvetro.client.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索圈子
 */
public class SearchCircleModel {

    /**
     * Null until setMemberInfoList runs once; after that it is never null, though it may be empty.
     */
    private ArrayList<MemberInfo> memberInfoList;
    private String groupID = "";
    private String groupname = "";
    private String groupphoto = "";
    private String addtime = "";
    private String membernum = "";
    private String role = "";
    private String userid = "";
    private String taskNum = "";
    private String describle = "";
    private String createUsername = "";

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    private String searchKeyWord = "";


    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupname;
    }

    public void setGroupName(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupPhoto() {
        return groupphoto;
    }

    public void setGroupPhoto(String groupphoto) {
        this.groupphoto = groupphoto;
    }

    public String getAddTime() {
        return addtime;
    }

    public void setAddTime(String addtime) {
        this.addtime = addtime;
    }

    public String getMemberNum() {
        return membernum;
    }

    public void setMemberNum(String membernum) {
        this.membernum = membernum;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserID() {
        return userid;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public ArrayList<MemberInfo> getMemberInfoList(){
        return this.memberInfoList;
    }

    /**
     * Expects a JSON array of objects, each carrying uid, unname, uphoto, role and userstatus;
     * every key is required, because getString and getInt throw when a key is missing. A null or
     * empty string yields an empty list, and so does text that is not a valid array. On a bad
     * entry the exception is printed and the loop stops, so for three entries where the second
     * lacks "role", the list holds only the first member.
     */
    public void setMemberInfoList(String jsonData){
        ArrayList<MemberInfo> infoArrayList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONArray jsonArr = new JSONArray(jsonData);

                for (int i = 0; i < jsonArr.length(); i++){
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    MemberInfo memberInfo = new MemberInfo();

                    String uid = jsonObj.getString("uid");
                    String unname = jsonObj.getString("unname");
                    String uphoto = jsonObj.getString("uphoto");
                    int role = jsonObj.getInt("role");
                    int userStatus = jsonObj.getInt("userstatus");

                    memberInfo.setUid(uid);
                    memberInfo.setUnname(unname);
                    memberInfo.setUphoto(uphoto);
                    memberInfo.setRole(role);
                    memberInfo.setUserStatus(userStatus);
                    infoArrayList.add(memberInfo);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // finally stores the list in every case, so a parse failure never leaves the previous
            // list in place.
            this.memberInfoList = infoArrayList;
        }
    }



    /**
     * Inner, non-static class, so each MemberInfo belongs to an enclosing SearchCircleModel
     * instance; setMemberInfoList creates them with the current instance as that enclosing object.
     */
    class MemberInfo{
        /**
         * The string fields start empty and role and userStatus start at 0 until the parser sets
         * them.
         */
        private String uid = "";
        private String unname = "";
        private String uphoto = "";
        private int role;
        private int userStatus;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUnname() {
            return unname;
        }

        public void setUnname(String unname) {
            this.unname = unname;
        }

        public String getUphoto() {
            return uphoto;
        }

        public void setUphoto(String uphoto) {
            this.uphoto = uphoto;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public MemberInfo(){

        }

    }
}
