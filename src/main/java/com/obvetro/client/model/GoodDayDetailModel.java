/*
 * Holds the details of a single calendar day as fields with getters and setters, with no logic of
 * its own.
 */
package com.obvetro.client.model;

import java.util.Date;

public class GoodDayDetailModel {
	private String dayGz;			//干支
	private Date date;				//公历日期
	private String lunar;			//农历日期
	private String zhishen;			//值神
	private String jianchu;			//建除
	private String lunarDetail;		//农历详情
	private String code;			//代码
	
	public String getDayGz() {
		return dayGz;
	}
	public void setDayGz(String dayGz) {
		this.dayGz = dayGz;
	}
	public Date getDate() {
		return date;
	}
	/**
	 * Stores the caller's Date object itself, which getDate returns, so changing that Date later
	 * changes this model too.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	public String getLunar() {
		return lunar;
	}
	public void setLunar(String lunar) {
		this.lunar = lunar;
	}
	public String getZhishen() {
		return zhishen;
	}
	public void setZhishen(String zhishen) {
		this.zhishen = zhishen;
	}
	public String getJianchu() {
		return jianchu;
	}
	public void setJianchu(String jianchu) {
		this.jianchu = jianchu;
	}
	public String getLunarDetail() {
		return lunarDetail;
	}
	public void setLunarDetail(String lunarDetail) {
		this.lunarDetail = lunarDetail;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
	
}
