/*
 * Keeps a short list of accounts in a SQLite table on the shared cache helper, one row per userID
 * with its unionID and loginType. Building a controller first makes sure the table exists, once
 * per helper, through the shared companion field. getAll reads rows in ID order and attaches user
 * info for each. insert refuses to add once five rows are stored or when the userID is already
 * stored. Every method catches exceptions, prints them and returns false or the rows gathered so
 * far.
 */
package com.obvetro.client.controller

import android.database.Cursor
import com.obvetro.client.model.MultipleAccountsModel
import com.obvetro.client.sql.SQLiteCacheStatic

class MultipleAccountsController {

    private val cache: SQLiteCacheStatic = SQLiteCacheStatic.GetSQLiteHelper()
    private val tableName = "MultipleAccountsLogin"

    init {
        //创建表
        if (tableCreated !== cache && createTable()) {
            tableCreated = cache
        }
    }

    private fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "  [ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  [userID] TEXT," +
                "  [unionID] TEXT," +
                "  [loginType] INTEGER" +
                ");"

        return cache.createTable(sql)
    }
    fun getAll(): ArrayList<MultipleAccountsModel> {
        var result: ArrayList<MultipleAccountsModel> = ArrayList()
        var cursor: Cursor? = null
        try {
            val sql = "select * from $tableName order by ID asc"
            cursor = cache.select(sql)
            if (cursor != null) {
                val userInfoController = UserInfoController()
                while (cursor.moveToNext()) {
                    var item = MultipleAccountsModel()
                    // Columns are read by position, with 0 as ID, so 1 to 3 must follow the column
                    // order in createTable; reordering that statement would put values in the
                    // wrong fields.
                    item.userID = cursor.getString(1)
                    item.unionID = cursor.getString(2)
                    item.loginType = cursor.getInt(3)
                    //获取用户信息
                    item.userInfoModel = userInfoController.getDataByUserID(item.userID)

                    result.add(item)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Closes the cursor even when a row throws, and the result then keeps only the rows
            // read before the failure.
            cursor?.close()
        }
        return result
    }

    fun has(userID: String) : Boolean {
        var result = false
        var cursor: Cursor? = null
        try {
            val sql = "select * from $tableName where userID=?"
            cursor = cache.select(sql, arrayOf(userID))
            if (cursor != null) {
                // One matching row is enough; duplicate rows still give true.
                if (cursor.moveToNext()) {
                    result = true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    fun updateUnionID(userID: String, unionID: String): Boolean {
        try {
            val sql = "update $tableName set unionID=? where userID=?"
            return cache.update(sql, arrayOf(unionID, userID))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun delete(userID: String): Boolean {
        try {
            val sql = "delete from $tableName where userID=?"
            return cache.delete(sql, arrayOf(userID))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun deleteAll(): Boolean {
        try {
            val sql = "delete from $tableName"
            // No WHERE clause, so every account row is removed.
            return cache.delete(sql)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun insert(model: MultipleAccountsModel): Boolean {
        try {
            // getAll also loads user info for each row just to count. With exactly five rows the
            // insert is refused; at four, the new row makes five.
            if (getAll().size == 5) {
                return false
            }

            val userID = model.userID
            // The table has no UNIQUE constraint, so this lookup is what keeps userID unique.
            if (has(userID)) {
                return false
            }

            val sql =
                "insert into $tableName (userID,unionID,loginType) values (?,?,?)"
            return cache.insert(
                sql, arrayOf(
                    model.userID, model.unionID, model.loginType
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    companion object {
        /**
         * Shared by all instances, so CREATE TABLE runs once per database helper (a fresh install
         * recreates the database); if it returns false, the next instance retries.
         */
        private var tableCreated: SQLiteCacheStatic? = null
    }
}
