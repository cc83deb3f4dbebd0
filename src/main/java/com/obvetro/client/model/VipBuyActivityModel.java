/*
 * Carries the display settings for a VIP purchase promotion. It holds icon paths for the
 * continuous-monthly, monthly, quarterly and yearly cards, a general activity image path, banner
 * background and text colours, the activity text and the time left until the activity ends. Every
 * setter stores its value unchanged, with no Uri.decode and no parsing, so escaped text or colour
 * strings reach callers exactly as received. There is no behaviour beyond getters and setters.
 */
package com.obvetro.client.model;

public class VipBuyActivityModel {
//    	continuousMonthCardIconText	连续包月会员活动图标路径
	private String continuousMonthCardIconText;
//toEndTime	距离活动结束时间
	private long toEndTime;
//	imagePath	活动图标路径
	private String imagePath;
//	barBackgroundColor	背景色值字符串
	private String barBackgroundColor;
//	barTextColor	字体色值字符串
	private String barTextColor;
//	activityText	活动文字
	private String activityText;
//	monthCardIconText	月卡图标路径
	private String monthCardIconText;
//	quarterCardIconText	季卡图标路径
	private String quarterCardIconText;
//	yearCardIconText	年卡图标路径
	private String yearCardIconText;

	public String getContinuousMonthCardIconText() {
		return continuousMonthCardIconText;
	}

	public void setContinuousMonthCardIconText(String continuousMonthCardIconText) {
		this.continuousMonthCardIconText = continuousMonthCardIconText;
	}

	public long getToEndTime() {
		return toEndTime;
	}

	public void setToEndTime(long toEndTime) {
		this.toEndTime = toEndTime;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getBarBackgroundColor() {
		return barBackgroundColor;
	}

	public void setBarBackgroundColor(String barBackgroundColor) {
		this.barBackgroundColor = barBackgroundColor;
	}

	public String getBarTextColor() {
		return barTextColor;
	}

	public void setBarTextColor(String barTextColor) {
		this.barTextColor = barTextColor;
	}

	public String getActivityText() {
		return activityText;
	}

	public void setActivityText(String activityText) {
		this.activityText = activityText;
	}

	public String getMonthCardIconText() {
		return monthCardIconText;
	}

	public void setMonthCardIconText(String monthCardIconText) {
		this.monthCardIconText = monthCardIconText;
	}

	public String getQuarterCardIconText() {
		return quarterCardIconText;
	}

	public void setQuarterCardIconText(String quarterCardIconText) {
		this.quarterCardIconText = quarterCardIconText;
	}

	public String getYearCardIconText() {
		return yearCardIconText;
	}

	public void setYearCardIconText(String yearCardIconText) {
		this.yearCardIconText = yearCardIconText;
	}
}
