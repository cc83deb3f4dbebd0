package com.obvetro.client;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper 
{
	//保存用户资料设置
	SharedPreferences shp;
	String PREFS_NAME="com.obvetro.client";
	//设置操作
	public SettingHelper(Context context)
	{
		if(context!=null)
			shp=context.getSharedPreferences(PREFS_NAME, 0);
	}
	
	/**
	 * 读取SP中键对应的数据
	 * @param Key 需要读取的数据对应的键
	 * @return 返回对应键的数据
	 */
	public String ReadItem(String Key)
	{
		String result=null;
		result=shp.getString(Key, null);
		return result;
	}
	/**
	 * 保存键值key和实际数据data到SP数据文件中
	 * @param Key 需要保存的键
	 * @param Value 保存的值
	 */
	public void WriteItem(String Key,String Value)
	{
		SharedPreferences.Editor editor= shp.edit();
		editor.putString(Key, Value);
		editor.commit();
	}
	
	/**
	 * 删除键值对应的数据
	 * @param Key 需要删除的数据对应的键
	 */
	public void DeleteItem(String Key) {
		try {
			// 删除
			SharedPreferences.Editor editor = shp.edit();
			editor.remove(Key);
			editor.commit();
		} catch (Exception e) {
		}
	}
}
