package com.obvetro.client.controller;

import android.database.Cursor;
import android.text.TextUtils;

import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The UserInfo table: one row per user who signed in on this device. Its columns are the fields of
 * UserInfoModel, under the same names; userID is the key. isLastUser marks the user signed in last.
 */
public class UserInfoController {

    private static final String TABLE_NAME = "UserInfo";
    /** Sync progress kept on the device; the server's copy doesn't replace it on a profile update. */
    private static final String[] LOCAL_COLUMNS = {"myArtLogID", "myClassLogID", "myCategoryLogID",
            "myEssayLogID", "myEssayCategoryLogID", "myEbookLogID", "myEBookCategoryLogID",
            "bufferSize", "bufferRefreshStatus", "isLastUser", "isThird"};
    private static List<Field> columns;
    /** The database helper whose table was checked: a new one (SQLiteCacheStatic.reCreateDatabase) is checked again. */
    private static SQLiteCacheStatic tableChecked;

    private SQLiteCacheStatic cache;

    public UserInfoController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    private static synchronized List<Field> columns() {
        if (columns == null) {
            List<Field> list = new ArrayList<>();
            for (Field field : UserInfoModel.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
            columns = list;
        }
        return columns;
    }

    private static String columnType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class || type == long.class) {
            return SQLiteCacheStatic.COLUMN_TYPE_INTEGER;
        } else if (type == double.class) {
            return SQLiteCacheStatic.COLUMN_TYPE_DOUBLE;
        }
        return SQLiteCacheStatic.COLUMN_TYPE_TEXT;
    }

    private synchronized void createTable() {
        if (tableChecked == cache) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ([userID] integer PRIMARY KEY");
        for (Field field : columns()) {
            if (!field.getName().equals("userID")) {
                sql.append(",[").append(field.getName()).append("] ").append(columnType(field));
            }
        }
        sql.append(")");
        cache.createTable(sql.toString());
        // A table made by an older version gets the columns added since.
        for (Field field : columns()) {
            cache.addColumnForTable(TABLE_NAME, field.getName(), columnType(field), "");
        }
        tableChecked = cache;
    }

    private static UserInfoModel fromCursor(Cursor rs) throws IllegalAccessException {
        UserInfoModel model = new UserInfoModel();
        for (Field field : columns()) {
            int index = rs.getColumnIndex(field.getName());
            if (index < 0 || rs.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(model, rs.getInt(index));
            } else if (type == long.class) {
                field.setLong(model, rs.getLong(index));
            } else if (type == double.class) {
                field.setDouble(model, rs.getDouble(index));
            } else {
                field.set(model, rs.getString(index));
            }
        }
        return model;
    }

    private static Object[] values(UserInfoModel model, List<Field> fields) throws IllegalAccessException {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            values[i] = fields.get(i).get(model);
        }
        return values;
    }

    /**
     * Reads a user from the server's JSON: each field from the key of its lower-cased name (or its
     * own name); absent keys keep the model's defaults.
     */
    public static UserInfoModel getUserInfoModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfoModel model = new UserInfoModel();
        for (Field field : columns()) {
            String key = field.getName().toLowerCase();
            if (json.isNull(key)) {
                key = field.getName();
                if (json.isNull(key)) {
                    continue;
                }
            }
            try {
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(model, json.getInt(key));
                } else if (type == long.class) {
                    field.setLong(model, json.getLong(key));
                } else if (type == double.class) {
                    field.setDouble(model, json.getDouble(key));
                } else {
                    field.set(model, json.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public UserInfoModel getDataByUserID(String userID) {
        Cursor rs = null;
        try {
            rs = cache.select("select * from " + TABLE_NAME + " where userID=?", new String[]{userID});
            if (rs != null && rs.moveToFirst()) {
                return fromCursor(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return null;
    }

    public ArrayList<UserInfoModel> getAll() {
        ArrayList<UserInfoModel> list = new ArrayList<>();
        Cursor rs = null;
        try {
            rs = cache.select("select * from " + TABLE_NAME + " order by userID", null);
            while (rs != null && rs.moveToNext()) {
                list.add(fromCursor(rs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return list;
    }

    /**
     * The IDs of the stored users; with includeGuest the guest "0" comes first, whose per-user
     * tables exist too.
     */
    public ArrayList<String> getAllLoginUserIDs(boolean includeGuest) {
        ArrayList<String> list = new ArrayList<>();
        if (includeGuest) {
            list.add("0");
        }
        Cursor rs = null;
        try {
            rs = cache.select("select userID from " + TABLE_NAME + " where userID<>0 order by userID", null);
            while (rs != null && rs.moveToNext()) {
                list.add(rs.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return list;
    }

    private String getColumnByUserID(String column, String userID) {
        Cursor rs = null;
        try {
            rs = cache.select("select " + column + " from " + TABLE_NAME + " where userID=?", new String[]{userID});
            if (rs != null && rs.moveToFirst() && !rs.isNull(0)) {
                return rs.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return "";
    }

    /** "0" when the user isn't stored. */
    public String getArticleNumByUserID(String userID) {
        String num = getColumnByUserID("articleNum", userID);
        return TextUtils.isEmpty(num) ? "0" : num;
    }

    /** "0" when the user isn't stored. */
    public String getEssayNumByUserID(String userID) {
        String num = getColumnByUserID("essayNum", userID);
        return TextUtils.isEmpty(num) ? "0" : num;
    }

    public String getMobileByUserID(String userID) {
        return getColumnByUserID("mobile", userID);
    }

    public String getVerifyMobileByUserID(String userID) {
        return getColumnByUserID("verifyMobile", userID);
    }

    public boolean updateByUserID(String column, Object value, String userID) {
        return cache.update("update " + TABLE_NAME + " set " + column + "=? where userID=?", new Object[]{value, userID});
    }

    /**
     * Sets several columns of one user in one statement.
     */
    public boolean updateByUserID(ArrayList<UpdateColumnModel> list, String userID) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        StringBuilder sql = new StringBuilder("update " + TABLE_NAME + " set ");
        Object[] args = new Object[list.size() + 1];
        for (int i = 0; i < list.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(list.get(i).getColumnName()).append("=?");
            args[i] = list.get(i).getValue();
        }
        sql.append(" where userID=?");
        args[list.size()] = userID;
        return cache.update(sql.toString(), args);
    }

    /**
     * Writes every column of the model to its user's row.
     */
    public boolean updateByUserID(UserInfoModel model) {
        return updateUserInfoModel(model, false);
    }

    public boolean updateProfessionVerifyInfo(String userID, int isProfessionVerify, int professionVerifyStatus, String professionVerifyInfo) {
        return cache.update("update " + TABLE_NAME + " set isProfessionVerify=?,professionVerifyStatus=?,professionVerifyInfo=? where userID=?",
                new Object[]{isProfessionVerify, professionVerifyStatus, professionVerifyInfo, userID});
    }

    public boolean updateInterestVerifyInfo(String userID, int isInterestVerify, int interestVerifyStatus, String interestVerifyInfo) {
        return cache.update("update " + TABLE_NAME + " set isInterestVerify=?,interestVerifyStatus=?,interestVerifyInfo=? where userID=?",
                new Object[]{isInterestVerify, interestVerifyStatus, interestVerifyInfo, userID});
    }

    public boolean updateOrganizationVerifyStatus(String userID, int organizationVerifyStatus) {
        return updateByUserID("organizationVerifyStatus", organizationVerifyStatus, userID);
    }

    public boolean updateOrganizationVerifyInfo(String userID, int organizationVerifyStatus, String organizationVerifyInfo) {
        return cache.update("update " + TABLE_NAME + " set organizationVerifyStatus=?,organizationVerifyInfo=? where userID=?",
                new Object[]{organizationVerifyStatus, organizationVerifyInfo, userID});
    }

    /**
     * Resets every user's class sync log, so the next sync loads the classes again.
     */
    public boolean updateMyClassLogAll() {
        return cache.update("update " + TABLE_NAME + " set myClassLogID=?", new Object[]{-1});
    }

    /**
     * Stores the model as its user's row, replacing a stored one.
     */
    private boolean save(UserInfoModel model) {
        try {
            List<Field> fields = columns();
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                names.append(i == 0 ? "" : ",").append(fields.get(i).getName());
                marks.append(i == 0 ? "?" : ",?");
            }
            return cache.insert("insert or replace into " + TABLE_NAME + " (" + names + ") values(" + marks + ")", values(model, fields));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the server's profile over the stored row; with keepLocal the device's sync progress
     * columns stay as stored. A user not stored yet is inserted.
     */
    public boolean updateUserInfoModel(UserInfoModel model, boolean keepLocal) {
        if (model == null) {
            return false;
        }
        UserInfoModel stored = getDataByUserID(String.valueOf(model.getUserID()));
        if (stored == null) {
            if (keepLocal) {
                // No channels synced on this device yet: -1 makes the class sync fetch them all.
                model.setMyClassLogID(-1);
            }
            return save(model);
        }
        try {
            List<Field> fields = new ArrayList<>();
            outer:
            for (Field field : columns()) {
                if (field.getName().equals("userID")) {
                    continue;
                }
                if (keepLocal) {
                    for (String local : LOCAL_COLUMNS) {
                        if (local.equals(field.getName())) {
                            continue outer;
                        }
                    }
                }
                fields.add(field);
            }
            StringBuilder sql = new StringBuilder("update " + TABLE_NAME + " set ");
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ",").append(fields.get(i).getName()).append("=?");
            }
            sql.append(" where userID=?");
            Object[] set = values(model, fields);
            Object[] args = new Object[set.length + 1];
            System.arraycopy(set, 0, args, 0, set.length);
            args[set.length] = model.getUserID();
            return cache.update(sql.toString(), args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After a login or registration: stores the user (keeping the device's sync progress of a
     * user stored before) and marks it as the last user.
     */
    public void handleUserDataAfterLoginReg(UserInfoModel model) {
        if (model == null) {
            return;
        }
        updateUserInfoModel(model, true);
        cache.update("update " + TABLE_NAME + " set isLastUser=(userID=?)", new Object[]{model.getUserID()});
    }

    /**
     * Stores a user rebuilt from an older version's settings as it is.
     */
    public boolean importDataAfterUpdateVersion(UserInfoModel model) {
        return model != null && save(model);
    }
}
