/*
 * Pairs a long date with an int readingminute, each read and written through plain accessors and
 * defaulting to 0.
 */
package com.obvetro.client.model;

/**
 * <p>Description :每天阅读动态</p>
 *
 */

public class ReadDaysModel {

	private long date;
	private int readingminute;
	
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public int getReadingminute() {
		return readingminute;
	}
	public void setReadingminute(int readingminute) {
		this.readingminute = readingminute;
	}
	
}
