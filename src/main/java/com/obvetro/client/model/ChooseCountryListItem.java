/*
 * Holds one country's display name and number for a selection list; the constructor sets both and
 * replaces the "" defaults, so null arguments are kept as null.
 */
package com.obvetro.client.model;

public class ChooseCountryListItem {

	String strCountryName = "";
	String strCountryNo = "";
	
	public ChooseCountryListItem(String strCountryName, String strCountryNo) {
		super();
		this.strCountryName = strCountryName;
		this.strCountryNo = strCountryNo;
	}
	
	public String getStrCountryName() {
		return strCountryName;
	}
	public void setStrCountryName(String strCountryName) {
		this.strCountryName = strCountryName;
	}
	public String getStrCountryNo() {
		return strCountryNo;
	}
	public void setStrCountryNo(String strCountryNo) {
		this.strCountryNo = strCountryNo;
	}
	
	
	
}
