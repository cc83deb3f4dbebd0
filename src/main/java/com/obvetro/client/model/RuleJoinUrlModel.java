/*
 * Groups a CrawRuleModel, a CrawRuleOfIndexUrlModel, a list of index strings and an int iType that
 * defaults to 0, each with a plain getter and setter.
 */
package com.obvetro.client.model;

import java.util.ArrayList;

public class RuleJoinUrlModel {
	
	
	 CrawRuleModel crawRuleModel;
	 CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel;
	 private ArrayList<String>  IndexStrings = new ArrayList<String> ();
	 int iType = 0;
	
	public ArrayList<String> getIndexStrings() {
		return IndexStrings;
	}
	public void setIndexStrings(ArrayList<String> indexStrings) {
		// Replaces the initial empty list with the caller's list object, so later changes made by
		// either side are shared, and passing null makes getIndexStrings return null.
		IndexStrings = indexStrings;
	}
	public CrawRuleModel getCrawRuleModel() {
		return crawRuleModel;
	}
	public void setCrawRuleModel(CrawRuleModel crawRuleModel) {
		this.crawRuleModel = crawRuleModel;
	}
	public CrawRuleOfIndexUrlModel getCrawRuleOfIndexUrlModel() {
		return crawRuleOfIndexUrlModel;
	}
	public void setCrawRuleOfIndexUrlModel(
			CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel) {
		this.crawRuleOfIndexUrlModel = crawRuleOfIndexUrlModel;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	

}
