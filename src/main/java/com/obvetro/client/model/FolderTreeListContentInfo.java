/*
 * Models one node of a category tree shown as a list, with an upward link to its parent, a list of
 * children, a level and flags for expansion, selection and display. addChild attaches children and
 * raises hasChild, while parent, level and hasParent are set separately and are not kept in step.
 * setArtNum and the full constructor turn negative or non-numeric article counts into "0". Several
 * setter pairs write the same field, so either name works.
 */
package com.obvetro.client.model;

import android.text.TextUtils;

import com.obvetro.client.util.MLog;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderTreeListContentInfo implements Serializable {
	
	private boolean isDirectory;
	private int level;
	/**
	 * Together with childNodes this forms a two-way link, so serializing one node writes every
	 * node reachable through either link, with shared references restored once.
	 */
	private FolderTreeListContentInfo parent;
	private boolean expanded;
	private String categoryID;
	private String categoryArtNum;
	private String categorytitle;
	/**
	 * Starts as an empty list, so addChild works on a freshly built node; setChildNodes replaces
	 * it with the caller's list object.
	 */
	private ArrayList<FolderTreeListContentInfo> childNodes = new ArrayList<FolderTreeListContentInfo>();
	/**
	 * Only addChild and setHasChild change this, so setChildNodes leaves it as it was.
	 */
	private boolean hasChild;
	private boolean hasParent;
	private long rankvalue;
	private boolean selected;
	private boolean loadingICO=true;
	private int position;
	private boolean needUnfold;
	private String isNightMode="0";
	private int isEmpty;

	private boolean isPrivate;
	private String strIsDefault="0";
	private String strIsLocked="0";
	private String strIsVisible="1";
	/**
	 * On the no-argument constructor these four flags default to "0", "0", "1" and "1"; the full
	 * constructor overwrites all four.
	 */
	private String strIsHaveChildren="1";

	public void setNeedUnfold(boolean bf){
		needUnfold=bf;
	}

	public boolean isNeedUnfold(){
		return needUnfold;
	}

	public boolean isPrivate(){
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate){
		this.isPrivate=isPrivate;
	}

	public int getIsEmpty(){
		return this.isEmpty;
	}

	public void setIsEmpty(int isEmpty){
		this.isEmpty=isEmpty;
	}
	
	public void setIsNightMode(String isNightMode){
		this.isNightMode=isNightMode;
	}
	
	public void setDirectory(boolean isDirectory)
	{
		this.isDirectory=isDirectory;
	}
	
	public void setCategoryID(String categoryID)
	{
		this.categoryID=categoryID;
	}
	
	public void setCategoryArtNum(String categoryArtNum)
	{
		this.categoryArtNum=categoryArtNum;
	}
	
	public void setCategorytitle(String categorytitle)
	{
		this.categorytitle=categorytitle;
	}
	
	public void setChildNodes(ArrayList<FolderTreeListContentInfo> childNodes)
	{
		this.childNodes=childNodes;
	}
	
	public long getRankvalue()
	{
		return rankvalue;
	}
	
	public void setRankvalue(long rankvalue)
	{
		this.rankvalue=rankvalue;
	}
	
	public boolean getLoadingICO()
	{
		return loadingICO;
	}
	
	public void setLoadingICO(boolean loadingICO_)
	{
		loadingICO=loadingICO_;
	}
	
	public void setPosition(int position_){
		position=position_;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setParent( FolderTreeListContentInfo parent )
	{
		this.parent = parent;
	}

	public FolderTreeListContentInfo getParent()
	{
		return parent;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	public String getIsNightMode() {
		return isNightMode;
	}
	
	
	public String getTitle()
	{
		return categorytitle;
	}
	
	public void SetTitle( String tit)
	{
		categorytitle = tit;
	}

	
	public boolean getHasParent()
	{
		return hasParent;
	}
	
	public void setHasParent(boolean hasParent_)
	{
		this.hasParent = hasParent_;
	}
	
	public boolean getHasChild()
	{
		return hasChild;
	}
	
	public void setHasChild(boolean hasChild_)
	{
		this.hasChild = hasChild_;
	}

	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int level_)
	{
		this.level=level_;
	}

	public ArrayList<FolderTreeListContentInfo> getChildNodes()
	{
		return childNodes;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded_)
	{
		expanded = expanded_;
	}
	
	public void setIsDirectory(boolean isDirectory_){
		isDirectory = isDirectory_;
	}
	
	public boolean getIsDirectory(){
		return isDirectory;
	}
	
	/**
	 * Does not set the child's parent, level or hasParent.
	 */
	public void addChild( FolderTreeListContentInfo childNode)
	{
		hasChild = true;
		childNodes.add(childNode);     
	}
	
	/**
	 * hasChild is set before the insert, so it is already true if ArrayList throws
	 * IndexOutOfBoundsException for an index below 0 or above the current size.
	 */
	public void addChild( int index,FolderTreeListContentInfo childNode)
	{
		MLog.i("addChild", "index:" + index);
		hasChild = true;
		childNodes.add(index,childNode);     
	}

	
	public void setCID(String cid)
	{
		categoryID=cid;
	}
	public String getCID()
	{
		return categoryID;

	}
	/**
	 * Keeps num as given when it parses to an int of 0 or more, so "12" stays "12" and "007" stays
	 * "007". "-3" becomes "0", and "abc" or "3000000000" throw NumberFormatException, which is
	 * caught and also gives "0". A null or empty num leaves the old value.
	 */
	public void setArtNum(String num)
	{
		try{
			if(!TextUtils.isEmpty(num)){
				if(Integer.parseInt(num)>=0){
					categoryArtNum=num;
				}else{
					categoryArtNum="0";
				}	
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			categoryArtNum="0";
		}
	}
	public String getArtNum()
	{
		return categoryArtNum;
	}
	
	public void SetIsNightMode(String isNightMode_){
		isNightMode = isNightMode_;
	}

	public FolderTreeListContentInfo()
	{
		
	}
	
	/**
	 * An empty or null artnum leaves categoryArtNum null here. level, position and parent must be
	 * set afterwards.
	 */
	public FolderTreeListContentInfo(String cid,String title,String artnum,String isNightMode,String strIsDefault,String strIsLocked,String strIsVisible,String strIsHaveChildren)
	{
		this.categoryID = cid;
		this.categorytitle=title;
		this.hasParent = false;
		this.hasChild = false;
		this.isDirectory=false;
		this.expanded=false;
		this.selected=false;
		this.strIsDefault=strIsDefault;
		this.strIsLocked=strIsLocked;
		this.strIsVisible=strIsVisible;
		this.strIsHaveChildren=strIsHaveChildren;
		this.isNightMode=isNightMode;
		try{
			if(!TextUtils.isEmpty(artnum)){
				if(Integer.parseInt(artnum)>=0){
					categoryArtNum=artnum;
				}else{
					categoryArtNum="0";
				}	
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			this.categoryArtNum="0";
		}
		
	}

	public String getStrIsDefault() {
		return strIsDefault;
	}

	public void setStrIsDefault(String strIsDefault) {
		this.strIsDefault = strIsDefault;
	}

	public String getStrIsLocked() {
		return strIsLocked;
	}

	public void setStrIsLocked(String strIsLocked) {
		this.strIsLocked = strIsLocked;
	}

	public String getStrIsVisible() {
		return strIsVisible;
	}

	public void setStrIsVisible(String strIsVisible) {
		this.strIsVisible = strIsVisible;
	}

	public String getStrIsHaveChildren() {
		return strIsHaveChildren;
	}

	public void setStrIsHaveChildren(String strIsHaveChildren) {
		this.strIsHaveChildren = strIsHaveChildren;
	}
}
