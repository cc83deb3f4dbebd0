/*
 * Carries the values of the sync-log row: the crawl time and the last SyncLog id, with getters and
 * setters for both.
 */
package com.obvetro.client.model.classconfig;

public class SystemSyncLogModel {
	/**
	 * The empty-string default is replaced by whatever the constructor receives, including null.
	 */
	private String crawLingTime = "";
	private int classConfigSystemLogID;

	/**
	 * 
	 * @param CrawLingTime 抓取时间
	 * @param ClassConfig  sqllite 最后一条SyncLog id
	 */
	public SystemSyncLogModel(String CrawLingTime, int ClassConfig) {
		this.crawLingTime = CrawLingTime;
		this.classConfigSystemLogID = ClassConfig;
	}
	
	public String getCrawLingTime() {
		return crawLingTime;
	}

	public void setCrawLingTime(String crawLingTime) {
		this.crawLingTime = crawLingTime;
	}

	public int getClassConfigSystemLogID() {
		return classConfigSystemLogID;
	}

	public void setClassConfigSystemLogID(int classConfigSystemLogID) {
		this.classConfigSystemLogID = classConfigSystemLogID;
	}

}
