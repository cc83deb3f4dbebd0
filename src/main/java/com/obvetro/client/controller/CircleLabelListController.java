/*
 * Caches tag records in one SQLite table through the SQLiteCacheStatic helper and answers prefix
 * lookups on tag names. The constructor makes sure the table exists. deleteCircleTag drops and
 * rebuilds it, saveCircleTag appends rows, checkCircleTag reports whether any row is present, and
 * matchTag returns matching names ordered by degree. Failures are printed and swallowed, so
 * callers get false, an empty list or nothing rather than an exception.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.TagContent;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class CircleLabelListController {

    private SQLiteCacheStatic cache;
    /**
     * The name carries no user ID, unlike the per-user tables built by the other controllers here.
     */
    final String tableName = "CircleLabelList";

    public CircleLabelListController() {
        cache = SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    public boolean createTable() {
        // Column order ID, tagID, tagName, degree fixes the cursor indexes that matchTag reads by
        // position.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ([ID] integer PRIMARY KEY autoincrement,[tagID] TEXT,[tagName] TEXT,[degree] integer)";
        return cache.createTable(sql);
    }

    //删除标签
    public void deleteCircleTag() {
        try {
            // Drops the table rather than emptying it, then makes it again for the tags saved next.
            cache.delete("drop table if exists " + tableName);
            // Dropping removes the table, so it must be recreated here or the next save and lookup
            // would fail.
            createTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测本地标签库
    public boolean checkCircleTag() {
        boolean isHave = false;
        Cursor rs = null;
        try {
            // With limit 1 the count is only ever 0 or 1, enough to tell empty from non-empty.
            rs = cache.select("select ID from " + tableName + " limit 1");
            if (rs != null && rs.getCount() > 0) {
                isHave = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
            // Returning from finally yields false when select throws, as well as when the table is
            // empty.
            return isHave;
        }
    }

    //保存个人标签库
    public void saveCircleTag(List<TagContent> list) {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            ArrayList<Object[]> queryObjArray = new ArrayList<Object[]>();

            // Rows are not cleared first, so saving the same tags twice duplicates them unless
            // deleteCircleTag runs before; an empty list sends two empty lists.
            for(TagContent t : list){
               arrayList.add("insert into " + tableName + "(tagID,tagName,degree) VALUES(?,?,?)");
               // The count goes in as text, for example 5 becomes "5", and SQLite's integer column
               // affinity stores it as the number 5, so ordering by degree stays numeric.
               queryObjArray.add(new Object[]{t.getId(),t.getTag(),String.valueOf(t.getNum())});
            }

            cache.execSqlsInTransaction(arrayList,queryObjArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询标签
    public ArrayList<TagContent> matchTag(String matchStr) {
        ArrayList<TagContent> list = new ArrayList<>();
        Cursor rs = null;
        try {
            // Prefix match: "ab" becomes the pattern "ab%"; any % or _ inside matchStr also acts
            // as a wildcard, and a null matchStr becomes the text "null%".
            rs = cache.select("select * from "+tableName+" where tagName like ? order by degree desc", new String[]{matchStr + "%"});
            if (rs != null && rs.getCount() > 0) {
                while (rs != null && rs.moveToNext()) {
                    TagContent tag = new TagContent();
                    // Index 2 is tagName; only the name is filled, so id and count stay unset on
                    // the returned tags.
                    tag.setTag(rs.getString(2));
                    list.add(tag);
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
}
