/*
 * Stores circle members in a per-user SQLite table named CircleMemberList_ followed by the user
 * ID, with one row per user in a group. The constructor hands the user ID to the cache helper and
 * creates the table. Methods insert rows singly or in batches, update nickname, photo or role,
 * delete a group's members, and read rows back as CirclesMemberModel objects. Errors are printed
 * and swallowed.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberController {

    private SQLiteCacheStatic cache;
    /**
     * Methods below take their own userID parameter, which shadows this field.
     */
    private String userID;
    private String tableName = "CircleMemberList_";


    public CircleMemberController(String userID) {
        this.userID = userID;
        this.cache = SQLiteCacheStatic.GetSQLiteHelper();
        // Concatenating with "" turns a null ID into the text "null".
        cache.SetUserID(userID + "");
        tableName += userID;
        createTable();
    }

    public List<CirclesMemberModel> getData() {
        List<CirclesMemberModel> circlesMemberModelList = new ArrayList<CirclesMemberModel>();
        Cursor rs = null;
        try {
            String sql = "select * from " + tableName;
            rs = cache.select(sql);
            while (rs != null && rs.moveToNext()) {
                CirclesMemberModel model = new CirclesMemberModel();
                // Indexes follow createTable: 1 userID, 2 nickname, 3 userPhoto, 4 groupID, 5
                // role.
                model.setUserid(rs.getString(1));
                model.setNickname(rs.getString(2));
                model.setUserphoto(rs.getString(3));
                model.setGroupid(rs.getString(4));
                model.setRole(rs.getInt(5));
                circlesMemberModelList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return circlesMemberModelList;
    }

    private boolean createTable() {
        // Nothing keeps (groupID, userID) unique, so inserting the same member twice leaves two
        // rows that updates then both change.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ( [id] integer PRIMARY KEY autoincrement,[userID] TEXT,[nickname] TEXT,[userPhoto] TEXT,[groupID] TEXT,[role] integer)";
        return cache.createTable(sql);
    }

    public void setUserNickname(String groupID, String userID, String nickname) {
        try {
            String sql = "update " + tableName + " set nickname=? where groupID=? and userID=?";
            Object[] objects = new Object[]{nickname, groupID, userID};
            cache.update(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * role arrives as text; integer affinity stores numeric text such as "2" as the number 2.
     */
    public void setUserNickname(String groupID, String userID, String nickName, String userPhoto, String role) {
        try {
            String sql = "update " + tableName + " set nickname=?,userPhoto=?,role=? where groupID=? and userID=?";
            Object[] objects = new Object[]{nickName, userPhoto, role, groupID, userID};
            cache.update(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments run userID then groupID, the reverse of setUserNickname, so callers must take care
     * with the order.
     */
    public void setUserRole(String userID, String groupID, String role) {
        try {
            String sql = "update " + tableName + " set role=? where userID=? and groupID=?";
            Object[] objects = new Object[]{role, userID, groupID};
            cache.update(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserPhoto(String userID, String nickUrl) {
        try {
            // No group filter: the photo changes in every group this user belongs to.
            String sql = "update " + tableName + " set userPhoto=? where userID=?";
            Object[] objects = new Object[]{nickUrl, userID};
            cache.update(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCircleUser(String groupID) {
        try {
            String sql = "delete from " + tableName + " where groupID=?";
            cache.delete(sql, new Object[]{groupID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean haveUserInGroup(String groupID, String userID) {
        boolean result = false;
        Cursor rs = null;
        try {
            // SQLite column names ignore case, so ID here matches the id column.
            String sql = "select ID from " + tableName + " where userID=? and groupID=?";
            rs = cache.select(sql, new String[]{userID, groupID});
            if (rs != null && rs.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            return result;
        }
    }

    public ArrayList<CirclesMemberModel> getUserList() {
        ArrayList<CirclesMemberModel> list = new ArrayList<CirclesMemberModel>();
        Cursor rs = null;
        try {
            String sql = "select * from " + tableName;
            // Reads the same rows as getData but leaves role unset on each model.
            rs = cache.select(sql, null);
            if (rs != null) {
                while (rs.moveToNext()) {
                    CirclesMemberModel mmod = new CirclesMemberModel();
                    mmod.setUserid(rs.getString(1));
                    mmod.setNickname(rs.getString(2));
                    mmod.setUserphoto(rs.getString(3));
                    mmod.setGroupid(rs.getString(4));
                    list.add(mmod);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            return list;
        }
    }

    public void insertUserList(CirclesMemberModel model) {
        try {
            // Columns are named, so the value order here need not follow the table's column order.
            String sql = "insert into " + tableName + "(groupID,userID,nickname,userPhoto,role) VALUES(?,?,?,?,?)";
            Object[] objects = new Object[]{model.getGroupid(), model.getUserid(), model.getNickname(), model.getUserphoto(), model.getRole()};
            cache.insert(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertUserList(List<CirclesMemberModel> list) {
        try {
            // An empty list returns without touching the table; rows are only appended, never
            // replaced.
            if (list == null || list.size() == 0) {
                return;
            }
            String sql = "insert into " + tableName + "(groupID,userID,nickname,userPhoto,role) VALUES(?,?,?,?,?)";
            List<Object[]> queryObjArray = new ArrayList<Object[]>();
            for (int i = 0; i < list.size(); i++) {
                queryObjArray.add(new Object[]{list.get(i).getGroupid(), list.get(i).getUserid(), list.get(i).getNickname(), list.get(i).getUserphoto(), list.get(i).getRole()});
            }
            cache.insert(sql, queryObjArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CirclesMemberModel getUserNicknameAndPhoto(String groupID, String userID) {
        // An empty model comes back instead of null when no row matches, so null can't be used to
        // detect a missing member.
        CirclesMemberModel model = new CirclesMemberModel();
        Cursor rs = null;
        try {
            String sql = "select nickname,userPhoto from " + tableName + " where groupID=? and userID=?";
            rs = cache.select(sql, new String[]{groupID, userID});

            if (rs != null && rs.moveToNext()) {
                model.setNickname(rs.getString(0));
                model.setUserphoto(rs.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            return model;
        }
    }
}
