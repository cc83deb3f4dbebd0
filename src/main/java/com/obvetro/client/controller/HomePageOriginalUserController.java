/*
 * Keeps featured original-author records in a local SQLite table: insert appends one row per
 * model, storing the author's article list as a fastjson string, and getData rebuilds a model from
 * the row with the highest ID. Nothing here deletes rows, so the table grows with every insert,
 * while getData returns only the newest row.
 */
package com.obvetro.client.controller;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.model.ArticleModel;
import com.obvetro.client.model.OriginalBigShotModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.util.ArrayList;
import java.util.List;

public class HomePageOriginalUserController {
	final String tableName="HomePageOriginalUser";
	private SQLiteCacheStatic cache=null;
	/**
	 * If GetSQLiteHelper throws, cache stays null; getData then returns null and insert does
	 * nothing, because both catch the resulting exception.
	 */
	public HomePageOriginalUserController(){
		try {
			cache= SQLiteCacheStatic.GetSQLiteHelper();
			creatable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This column order fixes the positions getData reads after select *: ID is 0, userID is 1,
	 * and so on up to vipLevel at 13.
	 */
	public boolean creatable() {
		String sql="CREATE TABLE IF NOT EXISTS "+ tableName +" (" +
				"  [ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
				"  [userID] TEXT," +
				"  [userName] TEXT," +
				"  [userPhoto] TEXT," +
				"  [originalArtNum] INTEGER," +
				"  [isProfessionVerify] INTEGER," +
				"  [isInterestVerify] INTEGER," +
				"  [isOrganizationVerify] INTEGER," +
				"  [professionVerifyInfo] TEXT," +
				"  [interestVerifyInfo] TEXT," +
				"  [organizationVerifyInfo] TEXT," +
				"  [artInfo] TEXT," +
				"  [isVip] INTEGER," +
				"  [vipLevel] INTEGER" +
				");";
		return cache.createTable(sql);
	}

	public OriginalBigShotModel getData(){
		OriginalBigShotModel mOriginalBigShotModel= null;
		Cursor cursor=null;
		try {
			// ID is AUTOINCREMENT, so descending order with limit 1 returns the most recently
			// inserted row.
			String sql="select * from "+tableName+" order by ID desc limit 1";
			cursor=cache.select(sql);
			if (cursor!=null && cursor.moveToNext()) {
				mOriginalBigShotModel = new OriginalBigShotModel();
				mOriginalBigShotModel.setUserID(cursor.getString(1));
				mOriginalBigShotModel.setUserName(cursor.getString(2));
				mOriginalBigShotModel.setUserPhoto(cursor.getString(3));
				mOriginalBigShotModel.setOriginalArtNum(cursor.getInt(4));
				mOriginalBigShotModel.setIsProfessionVerify(cursor.getInt(5));
				mOriginalBigShotModel.setIsInterestVerify(cursor.getInt(6));
				mOriginalBigShotModel.setIsOrganizationVerify(cursor.getInt(7));
				mOriginalBigShotModel.setProfessionVerifyInfo(cursor.getString(8));
				mOriginalBigShotModel.setInterestVerifyInfo(cursor.getString(9));
				mOriginalBigShotModel.setOrganizationVerifyInfo(cursor.getString(10));
				// artInfo holds the JSON text that insert wrote, which fastjson parses back into
				// ArticleModel items.
				mOriginalBigShotModel.setArtList(JSON.parseArray(cursor.getString(11), ArticleModel.class));
				mOriginalBigShotModel.setIsVip(cursor.getInt(12));
				mOriginalBigShotModel.setVipLevel(cursor.getInt(13));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return mOriginalBigShotModel;
	}


	/**
	 * Builds one argument array per model, in the column order of the statement below, and passes
	 * them all to cache.insert with that one statement. A null list throws inside the try, and the
	 * exception is only printed.
	 */
	public void insert(List<OriginalBigShotModel> listModel) {
		try {
			List<Object[]> args = new ArrayList<Object[]>();
			for (int i = 0; i < listModel.size(); i++) {
				Object[] arg = {
						listModel.get(i).getUserID(),
						listModel.get(i).getUserName(),
						listModel.get(i).getUserPhoto(),
						listModel.get(i).getOriginalArtNum(),
						listModel.get(i).getIsProfessionVerify(),
						listModel.get(i).getIsInterestVerify(),
						listModel.get(i).getIsOrganizationVerify(),
						listModel.get(i).getProfessionVerifyInfo(),
						listModel.get(i).getInterestVerifyInfo(),
						listModel.get(i).getOrganizationVerifyInfo(),
						JSON.toJSONString(listModel.get(i).getArtList()),
						listModel.get(i).getIsVip(),
						listModel.get(i).getVipLevel()
				};
				args.add(arg);
			}
			cache.insert("insert into " + tableName + " (userID,userName,userPhoto,originalArtNum,isProfessionVerify,isInterestVerify,isOrganizationVerify,professionVerifyInfo,interestVerifyInfo,organizationVerifyInfo,artInfo,isVip,vipLevel) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
