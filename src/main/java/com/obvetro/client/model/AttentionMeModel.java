/*
 * Describes one user in a follower list: id, nickname, photo, follower count, degree, follow date,
 * membership and verification flags, plus a selected flag. Every string field starts as an empty
 * string, so getters return "" rather than null until a setter stores null; every int field starts
 * at 0 and selected starts at false.
 */
package com.obvetro.client.model;

public class AttentionMeModel {

	private String fansuserid="";
	private String fansnickname = "";
	private String fansuserphoto ="";
	private String fansnum ="";
	private String degree="";
	/**
	 * Kept as an int rather than a boolean, so its meaning depends on the numeric codes the caller
	 * assigns; it reads 0 until set.
	 */
	private int isFollow;
	/**
	 * Not filled from any user data in this class; it changes only through setSelected and starts
	 * false for each new instance.
	 */
	private boolean selected;
	private String fansdate="";
	private int isvip;
	private int viplevel;

	private int isOrganizationVerify;//是否机构认证
	private int isProfessionVerify;//是否专业认证
	private int isInterestVerify;//是否兴趣认证

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getIsOrganizationVerify() {
		return isOrganizationVerify;
	}

	public void setIsOrganizationVerify(int isOrganizationVerify) {
		this.isOrganizationVerify = isOrganizationVerify;
	}

	public int getIsProfessionVerify() {
		return isProfessionVerify;
	}

	public void setIsProfessionVerify(int isProfessionVerify) {
		this.isProfessionVerify = isProfessionVerify;
	}

	public int getIsInterestVerify() {
		return isInterestVerify;
	}

	public void setIsInterestVerify(int isInterestVerify) {
		this.isInterestVerify = isInterestVerify;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFansuserid(String fansuserid)
	{
		this.fansuserid=fansuserid;
	}
	public String getFansuserid()
	{
		return this.fansuserid;
	}
	public void setFansnickname(String fansnickname)
	{
		this.fansnickname=fansnickname;
	}
	public String getFansnickname()
	{
		return this.fansnickname;
	}
	public void setFansuserphoto(String fansuserphoto)
	{
		this.fansuserphoto=fansuserphoto;
	}
	public String getFansuserphoto()
	{
		return this.fansuserphoto;
	}
	public void setFansnum(String fansnum)
	{
		this.fansnum=fansnum;
	}
	public String getFansnum()
	{
		return this.fansnum;
	}
	public void setDegree(String degree)
	{
		this.degree=degree;
	}
	public String getDegree()
	{
		return this.degree;
	}
	public void setFansdate(String fansdate)
	{
		this.fansdate=fansdate;
	}
	public String getFansdate()
	{
		return this.fansdate;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public int getViplevel() {
		return viplevel;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}
}
