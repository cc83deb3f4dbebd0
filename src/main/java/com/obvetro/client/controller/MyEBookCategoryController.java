/*
 * Caches one user's e-book category tree in a SQLite table named CategoryMyEBook_ plus the user
 * id. update rebuilds the whole table from a list, getData(model) rebuilds the tree in memory by
 * following fatherCategoryID links downward, and the remaining methods read or patch single rows
 * by categoryID. Row mapping reads "select *" columns by position (ID at 0, categoryID at 1
 * through rankValue at 9), so the column order in createTable must not change. Exceptions are
 * printed and turned into false, null or an empty string.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书分类
 */
public class MyEBookCategoryController {
    private String userID;
    /**
     * Holds only the prefix until the constructor appends the user id.
     */
    private String tableName = "CategoryMyEBook_";

    private SQLiteCacheStatic cache;

    public MyEBookCategoryController(String userID){
        this.userID = userID;
        this.tableName = this.tableName + userID;
        cache=SQLiteCacheStatic.GetSQLiteHelper();
        createTable();
    }

    /**
     * 建表
     */
    private void createTable(){
        //categoryID 分类ID
        //fatherCategoryID  父分类ID
        //categoryName 类别名称
        //eBookNum 该分类下电子书的数量
        //isDefault 是否为默认分类
        //isLocked 是否被锁定
        //isVisible 是否可见
        //isHaveChildren 是否有子分类
        //rankValue 排序值
        String sql="CREATE TABLE IF NOT EXISTS "+this.tableName+" ([ID] integer PRIMARY KEY autoincrement,[categoryID] integer, [fatherCategoryID] integer,[categoryName] TEXT,[eBookNum] integer,[isDefault] integer,[isLocked] integer,[isVisible] integer,[isHaveChildren] integer,[rankValue] integer default 0)";
        // The result of createTable is ignored, so a failed creation shows up only when later
        // queries fail.
        cache.createTable(sql);
    }

    /**
     * Drops and recreates the table before inserting, so categories absent from the list
     * disappear; the returned value is that of the batch insert.
     */
    public boolean update(List<MyEBookCategoryModel> list){
        boolean result=false;
        try {
            String sql="drop table if exists "+this.tableName;
            cache.delete(sql);
            createTable();
            sql = "insert into " + this.tableName + "(categoryID,fatherCategoryID,categoryName,eBookNum,isDefault,isLocked,isVisible,isHaveChildren,rankValue) values(?,?,?,?,?,?,?,?,?)";

            List<Object[]> paramsList = new ArrayList<>();
            // Values follow the insert column list, which in turn mirrors the table's column
            // order.
            for(int i=0;i<list.size();i++){
                paramsList.add(
                        new Object[]{
                                list.get(i).getCategoryID(),
                                list.get(i).getFatherCategoryID(),
                                list.get(i).getCategoryName(),
                                list.get(i).getEBookNum(),
                                list.get(i).getIsDefault(),
                                list.get(i).getIsLocked(),
                                list.get(i).getIsVisible(),
                                list.get(i).getIsHaveChildren(),
                                list.get(i).getRankValue()
                        });
            }
            result = cache.insert(sql, paramsList);

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    /**
     *  获取子分类（递归加载，跳过电子书数量为0的分类）
     * @param model 父分类，为null时取fatherCategoryID为1的分类
     */
    public List<MyEBookCategoryModel> getData(MyEBookCategoryModel model){
        List<MyEBookCategoryModel> result = new ArrayList<MyEBookCategoryModel>();
        // Without a parent, categories whose fatherCategoryID is 1 are loaded as the top level.
        int currentID=1;
        if(model!=null){
            currentID=model.getCategoryID();
        }
        String sql= "select * from "+this.tableName+" where fatherCategoryID="+currentID+" order by rankValue asc";
        Cursor cursor = null;
        try {
            cursor = cache.select(sql);
            if(cursor!=null){
                while (cursor.moveToNext()){
                    MyEBookCategoryModel myEBookCategoryModel =  new MyEBookCategoryModel();
                    myEBookCategoryModel.setCategoryID(cursor.getInt(1));
                    myEBookCategoryModel.setFatherCategoryID(cursor.getInt(2));
                    myEBookCategoryModel.setCategoryName(cursor.getString(3));
                    myEBookCategoryModel.setEBookNum(cursor.getInt(4));
                    // A category with zero e-books is dropped before its other fields are read,
                    // and its subtree is never loaded.
                    if(myEBookCategoryModel.getEBookNum()==0){
                        continue;
                    }
                    myEBookCategoryModel.setIsDefault(cursor.getInt(5));
                    myEBookCategoryModel.setIsLocked(cursor.getInt(6));
                    myEBookCategoryModel.setIsVisible(cursor.getInt(7));
                    myEBookCategoryModel.setIsHaveChildren(cursor.getInt(8));
                    myEBookCategoryModel.setRankValue(cursor.getLong(9));
                    // Only children get a level, one above their parent; top-level entries keep
                    // the model's default level.
                    if(model!=null){
                        myEBookCategoryModel.setLevel(model.getLevel()+1);
                    }
                    // Recursion goes one call per tree level, each call keeping its own cursor
                    // open until all its children are loaded; the result is a list of top-level
                    // categories with their subtrees attached.
                    myEBookCategoryModel.setChildren(getData(myEBookCategoryModel));
                    result.add(myEBookCategoryModel);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
        }
        return result;
    }

    /**
     * Returns the first matching row or null; unlike getData(model), it does not skip categories
     * with zero e-books and leaves children and level unset.
     */
    public MyEBookCategoryModel getData(int categoryID){
        String sql="select * from "+this.tableName+" where categoryID="+categoryID;
        MyEBookCategoryModel result = null;
        Cursor cursor = null;
        try {
            cursor = cache.select(sql);
            if(cursor!=null&&cursor.moveToNext()){
                result =  new MyEBookCategoryModel();
                result.setCategoryID(cursor.getInt(1));
                result.setFatherCategoryID(cursor.getInt(2));
                result.setCategoryName(cursor.getString(3));
                result.setEBookNum(cursor.getInt(4));
                result.setIsDefault(cursor.getInt(5));
                result.setIsLocked(cursor.getInt(6));
                result.setIsVisible(cursor.getInt(7));
                result.setIsHaveChildren(cursor.getInt(8));
                result.setRankValue(cursor.getLong(9));
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
        }
        return result;
    }

    public boolean deleteCategoryByID(int categoryID) {
        try {
            String sql = "delete from  " + this.tableName + " where categoryID=?";
            // Removes every row with this categoryID; child categories pointing to it are not
            // touched.
            return cache.delete(sql, new Object[]{categoryID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean updateCategoryNameByID(int categoryID, String categoryName) {
        try {
            String sql = "update  " + this.tableName + " set categoryName=? where categoryID=?";
            // Parameters bind in placeholder order: the new name first, then the categoryID.
            return cache.delete(sql, new Object[]{categoryName, categoryID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when at least one row has this categoryID; false on no match or any query error.
     */
    public boolean has(int categoryID){
        boolean result = false;
        Cursor c = null;
        try {
            String sql="select ID from " + this.tableName+" where categoryID=?";
            c = cache.select(sql, new String[]{categoryID + ""});
            if (c != null && c.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    public boolean insert(MyEBookCategoryModel model) {
        try {
            // Locking on the class object makes the existence check and the insert one step across
            // all instances in the process, so two threads cannot add the same categoryID twice
            // this way.
            synchronized (MyEBookCategoryController.class){
                boolean has = has(model.getCategoryID());
                // An existing category returns false here, while MyClassConfigController.insert
                // returns true in the same case.
                if(has)return false;
                String sql = "insert into " + this.tableName + "(categoryID,fatherCategoryID,categoryName,eBookNum,isDefault,isLocked,isVisible,isHaveChildren,rankValue) values(?,?,?,?,?,?,?,?,?)";

                Object[] values = new Object[]{
                        model.getCategoryID(),
                        model.getFatherCategoryID(),
                        model.getCategoryName(),
                        model.getEBookNum(),
                        model.getIsDefault(),
                        model.getIsLocked(),
                        model.getIsVisible(),
                        model.getIsHaveChildren(),
                        model.getRankValue()};

                return cache.insert(sql, values);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string when the category is missing; with duplicate rows the last one read
     * wins.
     */
    public String getCategoryNameByID(int categoryID){
        String result = "";
        Cursor c = null;
        try {
            String sql="select categoryName from " + this.tableName + " where categoryID=?";
            c = cache.select(sql, new String[]{String.valueOf(categoryID)});
            if (c != null&&c.getCount()>0) {
                while(c.moveToNext()){
                    result = c.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * The integer count is read with getString, so 5 books come back as "5"; a missing category
     * gives an empty string.
     */
    public String getEBookNumByID(int categoryID){
        String result = "";
        Cursor c = null;
        try {
            String sql="select eBookNum from " + this.tableName + " where categoryID=?";
            c = cache.select(sql, new String[]{String.valueOf(categoryID)});
            if (c != null&&c.getCount()>0) {
                while(c.moveToNext()){
                    result = c.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns nothing, so callers cannot tell whether a row was changed; failures are only
     * printed.
     */
    public void updateCategoryEBookNumByCategoryID(int categoryID, int eBookNum) {
        try {
            String sql = "update  " + this.tableName + " set [eBookNum]=? where categoryID=? ";
            cache.update(sql,new Object[]{eBookNum, categoryID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addEBookNum(int categoryID, int add) {
        try {
            // The increment happens inside SQL, so no read is needed first; a negative add lowers
            // the count, e.g. 5 with add -2 becomes 3, and a missing category changes nothing.
            String sql = "update  " + this.tableName + " set [eBookNum]=[eBookNum]+? where categoryID=? ";
            cache.update(sql,new Object[]{add, categoryID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
