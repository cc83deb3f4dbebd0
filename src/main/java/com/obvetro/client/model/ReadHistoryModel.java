/*
 * Holds one history entry for an article: the article id, read and save dates as doubles, the
 * saving user's id and name, a title, a read flag, a source string, a reference-count flag, an
 * article type, and group, task and chat-quote ids. Its single constructor takes all thirteen
 * values, and every field also has a getter and setter. Every field except artType has package
 * access, so code in the same package can change these fields without going through the setters.
 */
package com.obvetro.client.model;

public class ReadHistoryModel
{
	/**
	 * Assigns each of the thirteen fields from its parameter. Java runs field initializers before
	 * this body, so defaults such as "" for the strings, 0 for isAddRefCount and -1 for artType
	 * are always overwritten, and passing null for strTitle leaves it null rather than empty. The
	 * parameters take the read date before the save date, and the user name before the title.
	 */
	public ReadHistoryModel(int articleID, double dReadDate, double dSaveDate, String strUserName, 
			String strTitle, int isRead, int saverUserID, String strReadFrom, int isAddRefCount,
			int artType, String groupID, String taskID, String chatQuoteID)
	{
		this.articleID = articleID;
		this.dReadDate = dReadDate;
		this.dSaveDate = dSaveDate;
		this.strUserName = strUserName;
		this.strTitle = strTitle;
		this.isRead = isRead;
		this.saverUserID = saverUserID;
		this.strReadFrom = strReadFrom;
		this.isAddRefCount = isAddRefCount;
		this.artType = artType;
		this.groupID = groupID;
		this.taskID=taskID;
		this.chatQuoteID = chatQuoteID;
	}

	/**
	 * Package-private like most fields here, so the setters are not the only way to change it.
	 */
	int articleID;  
	
	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public int getSaverUserID() {
		return saverUserID;
	}

	public void setSaverUserID(int saverUserID) {
		this.saverUserID = saverUserID;
	}

	int saverUserID; // 保存用户ID，如果为0则表示离线保存文章
	int isRead;
	int isAddRefCount = 0;
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	String strTitle = "";
	public String getTitle() {
		return strTitle;
	}

	public void setTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getUserName() {
		return strUserName;
	}

	public void setUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	String strUserName = "";
	
	private int	artType = -1; 
	String groupID = "";
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	String taskID = "";
	
	String chatQuoteID = "";

	public String getChatQuoteID() {
		return chatQuoteID;
	}

	public void setChatQuoteID(String chatQuoteID) {
		this.chatQuoteID = chatQuoteID;
	}

	public double getSaveDate() {
		return dSaveDate;
	}

	public void setSaveDate(double dSaveDate) {
		this.dSaveDate = dSaveDate;
	}

	public double getReadDate() {
		return dReadDate;
	}

	public void setReadDate(double dReadDate) {
		this.dReadDate = dReadDate;
	}
	
	double dSaveDate;
	double dReadDate;

	// 来源类型:0 所有来源，1 朋友圈，2 群聊,3阅读圈
	String strReadFrom = "";
	
	
	/**
	 * The source is held and returned as a String, not an int, so a code such as "1" has to be
	 * compared as text.
	 */
	public String getReadFrom() {
		return strReadFrom;
	}

	public void setReadFrom(String strReadFrom) {
		this.strReadFrom = strReadFrom;
	}

	
	public int getIsAddRefCount() {
		return isAddRefCount;
	}

	public void setIsAddRefCount(int isAddRefCount) {
		this.isAddRefCount = isAddRefCount;
	}
	
	
	
	/**
	 * @return the artType
	 */
	public int getArtType() {
		return artType;
	}

	/**
	 * @param artType the artType to set
	 */
	public void setArtType(int artType) {
		this.artType = artType;
	}
	
	
	
	
	
}
