/*
 * Removes stored user operation log entries for one article ID through the shared SQLite helper,
 * after passing it the saved user ID when that setting is not empty.
 */
package com.obvetro.client.controller;

import android.text.TextUtils;

import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.SettingHelper;

public class ClientUserOpLogController {

	String userid = "";

	SQLiteCacheStatic cache = null;

	public ClientUserOpLogController() {
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		// 初始化用户id
		userid = SettingHelper.getInstance().ReadItem("userid");
		if (!TextUtils.isEmpty(userid))
			cache.SetUserID(userid);

	}
	
	
	
	public void deleteArticle(String artID)
	{
		
		try {

			// Exceptions are only printed, and the caller gets no result either way.
			cache.DelteClientUserOpLog(artID);
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

	}
}
