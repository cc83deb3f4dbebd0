/*
 * Holds one contact entry: a mobile number, a relation, a user id, a nickname, a phone-book name
 * and a night-mode string. The constructor sets all of these, while pinyin stays "" until
 * setPinyin is called. Only pinyin and relation can change afterwards.
 */
package com.obvetro.client.model;

public class MobileContent{


		
		/**
		 * The fields have package access, so classes in this package can read and write them
		 * directly, bypassing the getters.
		 */
		String pinyin="";
		String addressmobile="";
		String relation="";
		String addressuserid="";
		String usernickname="";
		String mobilename="";
		String isnightmode="0";
		
		public MobileContent(String addressmobile_,String relation_,String addressuserid_,String usernickname_,String mobilename_,String isnightmode_)
		{
			addressmobile=addressmobile_;
			relation=relation_;
			addressuserid=addressuserid_;
			usernickname=usernickname_;
			mobilename=mobilename_;
			isnightmode=isnightmode_;
		}
		
	
		public String getPinyin()
		{
			return pinyin;
		}
		
		public void setPinyin(String pinyin_)
		{
			 pinyin=pinyin_;
		}
		
		public String getMobilename()
		{
			return mobilename;
		}
		
	
		 
		 
		 public String getAddressmobile()
		 {
			 return addressmobile;
		 }
		 
		 public String getRelation()
		 {
			 return relation;
		 }
		 
		 public void setRelation(String relation_)
		 {
			 relation=relation_;
		 }
		 
		 
		 
		 public String getAddressuserid()
		 {
			 return addressuserid;
		 }
		 
		 public String getUsernickname()
		 {
			 return usernickname;
		 }
		 public String getIsNightMode () {
				return isnightmode;
			}
	}
