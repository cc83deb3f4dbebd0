/*
 * One calendar day: a long date and two int flags, issign and isgift.
 */
package com.obvetro.client.model;

public class DateOfCalendarModel {
	

	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getIssign() {
		return issign;
	}
	public void setIssign(int issign) {
		this.issign = issign;
	}
	public int getIsgift() {
		return isgift;
	}
	public void setIsgift(int isgift) {
		this.isgift = isgift;
	}
	/**
	 * All three start at -1, so each getter returns -1 until its setter has run. The fields are
	 * declared after their accessors.
	 */
	private long date = -1;
    private int issign = -1;
    private int isgift = -1;
	
}
