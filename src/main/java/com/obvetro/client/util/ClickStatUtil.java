package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;

/**
 * 点击统计辅助类（临时专用）
 */

public final class ClickStatUtil {
	private static final String URL="/apppageclick.jpg?code=";
	
	/**
	 * Sends one click code. It returns without sending when offline or when the code is null or
	 * empty. The request runs on the shared thread pool, so the caller is never blocked and a
	 * failed request is only printed.
	 */
	public static void stat(final String code){
		
		try {
			if(!NetworkManager.isConnection()){
				return;
			}
			
			if(TextUtils.isEmpty(code)){
				return;
			}
			
			// The URL is built on the caller's thread, so the timestamp is the click time rather
			// than the send time. For example, code 54-1-102 at 1000 ms gives
			// "...?code=54-1-102&t=1000". The changing t gives each send a distinct URL.
			final String url=MyApplication.getMyApplication().getString(R.string.app_e_click_api_host)+URL+code+"&t="+System.currentTimeMillis();
			
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					// Errors inside the task must be caught here, because once it runs on another
					// thread the outer try no longer covers it.
					try {
						RequestServerUtil.GetDataStringWithHost(url, false, false);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Logged-in users send userCode whatever their VIP state, and everyone else sends visitorCode.
	 * A null code for the chosen group means that group is not counted.
	 */
	public static void stat(String visitorCode,String userCode){
		try {
			if(!NetworkManager.isConnection()){
				return;
			}
			
			String code;
			if(isLogin()){
				code=userCode;
			}
			else{
				code=visitorCode;
			}
			if(!TextUtils.isEmpty(code)){
				stat(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Visitors send visitorCode. Logged-in users who never paid or whose VIP has expired send
	 * userCode, and active VIP users send vipUserCode. A logged-in user whose status is 0 matches
	 * no branch and sends nothing.
	 */
	public static void stat(String visitorCode,String userCode,String vipUserCode){
		try {
			if(!NetworkManager.isConnection()){
				return;
			}
			
			String code=null;
			if(isLogin()){
				if(getVipStatus()==1||getVipStatus()==2){
					code=userCode;
				}
				else if(getVipStatus()==3){
					code=vipUserCode;
				}
			}
			else{
				code=visitorCode;
			}
			if(!TextUtils.isEmpty(code)){
				stat(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This works like the three-code form, but never-paid and expired users get separate codes.
	 * Passing null for a slot skips that group, as callers do for tiers they don't count.
	 */
	public static void stat(String visitorCode,String neverVipCode,String expiredVipCode,String vipUserCode){
		try {
			if(!NetworkManager.isConnection()){
				return;
			}
			
			String code=null;
			if(isLogin()){
				if(getVipStatus()==1){
					code=neverVipCode;
				}
				else if(getVipStatus()==2){
					code=expiredVipCode;
				}
				else if(getVipStatus()==3){
					code=vipUserCode;
				}
			}
			else{
				code=visitorCode;
			}
			if(!TextUtils.isEmpty(code)){
				stat(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A user counts as logged in only when the stored ID is not "0" and a local user record exists
	 * for it. A null ID throws here; every caller catches that and sends nothing.
	 */
	private static boolean isLogin(){
		
		String strUserId = SettingHelper.getUserID();
		if(strUserId.equals("0"))
		{
			return false;
		}
		UserInfoController uc = new UserInfoController();
		UserInfoModel userInfoModel = uc.getDataByUserID(strUserId);
		if (userInfoModel == null)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 返回：0 未登录，1 未充值过，2 会员已过期，3 用户 VIP 有效
	 */
	private static int getVipStatus(){
		String userID = SettingHelper.getUserID();
		if (userID.equals("0"))
			return 0;

		UserInfoController uc = new UserInfoController();
		UserInfoModel userInfoModel = uc.getDataByUserID(userID);
		if (userInfoModel == null)
			return 0;

		// The three conditions don't overlap, so at most one assignment runs. A negative VIP
		// level, or an expired flag other than 0 or 1, leaves the status at 0, which the stat
		// methods treat as matching no group.
		int status = 0;

		if (userInfoModel.getVipLevel() == 0)
			status= 1;
		if (userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 1)
			status= 2;
		if (userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0)
			status= 3;
		
		return status;
		
	}
	
	/**
	 * 记录上一个入口，在此处理浏览及点进入支付界面的统计
	 */
	private static int from;
	/**
	 * Starts a new tracking session for one entry point and records its entry code. Both flags are
	 * cleared first, so a login or pay click from an earlier entry never changes which codes this
	 * session sends. A value of 0 means no entry is tracked, and the other three vipProcess
	 * methods then do nothing.
	 */
	public static void vipProcessFrom(int from){
		ClickStatUtil.from=from;
		isClickPay=0;
		isToLogin=0;
		
		if(from==0){
			return;
		}
		
		switch (from) {
		case 99:
			ClickStatUtil.stat("54-1-102");
			break;
		case 230:
			ClickStatUtil.stat("56-18-2","56-18-6","56-18-9");
			break;
		case 101:
			// In the four-code form, the null slots mean visitors with no matching code and active
			// VIP users are not counted for this entry.
			ClickStatUtil.stat("54-15-18","54-15-19","54-15-89",null);
			break;
		case 102:
			ClickStatUtil.stat(null,"54-15-56","54-15-57",null);
			break;
		case 103:
			// This entry sends nothing on entry but marks the session as having gone through
			// login. vipProcessPaySuccess will report its after-login code unless a new session is
			// started.
			ClickStatUtil.isToLogin=1;
			break;
		case 108:
			ClickStatUtil.stat(null,null,"55-1-56","55-1-98");
			break;
		case 109:
			ClickStatUtil.stat(null,null,"55-1-64",null);
			break;
		case 210:
			ClickStatUtil.stat(null,"55-10-3",null);
			break;
		case 211:
			ClickStatUtil.stat(null,"55-1-95",null);
			break;
		case 119:
			ClickStatUtil.stat(null,"52-3-37",null);
			break;
		case 121:
			// Entry 121 sends one code for every user plus one chosen by login and VIP state.
			// Entries 122 and 123 follow the same pattern.
			ClickStatUtil.stat("53-2-58");
			ClickStatUtil.stat("53-2-59","53-2-63","53-2-78");
			break;
		case 122:
			ClickStatUtil.stat("53-3-55");
			ClickStatUtil.stat("53-3-56","53-3-60","53-3-73");
			break;
		case 123:
			ClickStatUtil.stat("56-12-20");
			ClickStatUtil.stat("56-12-21","56-12-25","56-12-31");
			break;
		case 124:
			ClickStatUtil.stat(null,"52-1-32","52-1-35","52-1-38");
			break;
		case 125:
			ClickStatUtil.stat("52-1-48","52-1-42",null);
			break;
		case 126:
			// Two codes are sent for the same entry, and each is split only by login state.
			ClickStatUtil.stat("55-1-71","55-1-76",null);
			ClickStatUtil.stat("55-1-72","55-1-77",null);
			break;
		case 201:
			ClickStatUtil.stat(null,"52-3-49",null);
			break;
		case 203:
			ClickStatUtil.stat("56-17-3","56-17-8");
			break;
		case 204:
			ClickStatUtil.stat(null,"53-3-70",null);
			break;
		case 205:
			ClickStatUtil.stat(null,"53-2-75",null);
			break;
		case 260:
			ClickStatUtil.stat(null,"52-14-4",null);
			break;
		case 261:
			ClickStatUtil.stat(null,"52-15-4",null);
			break;
		case 262:
			ClickStatUtil.stat(null,"52-15-14",null);
			break;
		case 263:
			ClickStatUtil.stat(null,"52-11-17",null);
			break;
		case 264:
			ClickStatUtil.stat(null,"52-11-22",null);
			break;
		case 265:
			ClickStatUtil.stat(null,"56-8-46",null);
			break;
		case 266:
			ClickStatUtil.stat(null,"56-8-52",null);
			break;
		case 267:
			ClickStatUtil.stat(null,"52-3-73",null);
			break;
		case 268:
			ClickStatUtil.stat(null,"52-3-80",null);
			break;
		case 202:
			ClickStatUtil.stat(null,"52-4-42",null);
			break;
		case 269:
			ClickStatUtil.stat(null,"52-4-45",null);
			break;
		case 270:
			ClickStatUtil.stat(null,"52-4-50",null);
			break;
		case 271:
			ClickStatUtil.stat(null,"52-4-54",null);
			break;
		case 272:
			ClickStatUtil.stat("54-15-105");
			ClickStatUtil.stat("54-15-106");
			break;
		case 273:
			ClickStatUtil.stat("54-15-117");
			ClickStatUtil.stat("54-15-118");
			break;
		case 274:
			ClickStatUtil.stat("56-1-56");
			break;
		case 275:
			ClickStatUtil.stat("56-1-59");
			break;
		case 277:
			ClickStatUtil.stat("55-16-8");
			break;
		case 278:
			ClickStatUtil.stat("55-16-13");
			break;
		case 200:
			ClickStatUtil.stat(null,"52-12-4",null);
			break;
		case 206:
			ClickStatUtil.stat(null,"56-12-28",null);
			break;
		case 240:
			ClickStatUtil.stat("56-17-13","56-17-18",null);
			break;
		case 241:
			ClickStatUtil.stat("56-17-21","56-17-25",null);
			break;
		case 1022:
			ClickStatUtil.stat("54-15-98");
			break;
		case 251:
			ClickStatUtil.stat("56-22-24","56-22-29",null);
			break;
		case 252:
			ClickStatUtil.stat("56-22-58","56-22-86",null);
			break;
		case 253:
			ClickStatUtil.stat("56-22-62","56-22-90",null);
			break;
		case 254:
			ClickStatUtil.stat("56-22-78","56-22-82",null);
			break;
		case 255:
			ClickStatUtil.stat("56-22-34","56-22-39",null);
			break;
		case 256:
			ClickStatUtil.stat("56-22-44","56-22-49",null);
			break;
		case 257:
			// Entry 257 also runs the 258/259 branch, so it sends both its own codes and the
			// shared ones. The login handler keeps 257 separate.
			ClickStatUtil.stat("56-22-68","56-22-74",null);
			// falls through
		case 258:
		case 259:
			ClickStatUtil.stat("56-23-4","56-23-9",null);
			break;
			
			
		
		
		
		default:
			break;
		}
		
		
	}
	
	
	/**
	 * 1 once pay was clicked in the current session, 0 otherwise; reset only by vipProcessFrom.
	 */
	private static int isClickPay;
	/**
	 * Marks that pay was clicked, which vipProcessLogin requires before it sends anything. The
	 * flag is set even for entries that have no case below.
	 */
	public static void vipProcessClickPay(){
		if(ClickStatUtil.from==0){
			return;
		}
		ClickStatUtil.isClickPay=1;
		
		switch (ClickStatUtil.from) {
			case 99:
				ClickStatUtil.stat("54-1-103");
				break;
				case 230:
					ClickStatUtil.stat("56-18-3","56-18-7","56-18-10");
					break;
			case 101:
				ClickStatUtil.stat("54-15-90","54-15-93","54-15-95",null);
				break;
			case 102:
				ClickStatUtil.stat(null,"54-15-101","54-15-103",null);
				break;
			case 103:
				ClickStatUtil.stat("54-16-12","54-16-15",null);
				break;
			case 104:
				ClickStatUtil.stat("54-17-12","54-17-15",null);
				break;
			case 105:
				ClickStatUtil.stat("56-9-12","56-9-15",null);
				break;
			case 106:
				ClickStatUtil.stat("56-10-12","56-10-15",null);
				break;
			case 107:
				ClickStatUtil.stat("56-11-12","56-11-15",null);
				break;
			case 108:
				ClickStatUtil.stat(null,"55-1-54","55-1-57","55-1-99");
				break;
			case 109:
				ClickStatUtil.stat("55-1-59","55-1-62","55-1-65","55-1-101");
				break;
			case 110:
				ClickStatUtil.stat(null,null,"55-1-69");
				break;
			case 111:
				ClickStatUtil.stat(null,"55-1-67",null);
				break;
			case 112:
				ClickStatUtil.stat("53-22-12","53-22-15",null);
				break;
			case 113:
				ClickStatUtil.stat("53-23-12","53-23-15",null);
				break;
			case 114:
				ClickStatUtil.stat("53-24-12","53-24-15",null);
				break;
			case 211:
				ClickStatUtil.stat(null,"55-1-96",null);
				break;
			case 210:
				ClickStatUtil.stat(null,"55-10-4",null);
				break;
			case 116:
				ClickStatUtil.stat("55-4-13");
				break;
			case 117:
				ClickStatUtil.stat("53-2-70","53-2-73",null);
				break;
			case 118:
				ClickStatUtil.stat("53-3-65","53-3-68",null);
				break;
			case 119:
				ClickStatUtil.stat(null,"52-3-41",null);
				break;
			case 120:
				ClickStatUtil.stat(null,"53-2-68",null);
				break;
			case 121:
				ClickStatUtil.stat("53-2-60","53-2-64","53-2-79");
				break;
			case 122:
				ClickStatUtil.stat("53-3-57","53-3-61","53-3-74");
				break;
			case 123:
				ClickStatUtil.stat("56-12-22","56-12-26","56-12-32");
				break;
			case 124:
				ClickStatUtil.stat(null,"52-1-33","52-1-36","52-1-39");
				break;
			case 125:
				ClickStatUtil.stat("52-1-49","52-1-43",null);
				break;
			case 126:
				ClickStatUtil.stat("55-1-73","55-1-78",null);
				break;
			case 201:
				ClickStatUtil.stat(null,"52-3-50",null);
				break;
			case 203:
				ClickStatUtil.stat("56-17-4","56-17-7",null);
				break;
			case 204:
				ClickStatUtil.stat(null,"53-3-71",null);
				break;
			case 205:
				ClickStatUtil.stat(null,"53-2-76",null);
				break;
			case 260:
				ClickStatUtil.stat(null,"52-14-5",null);
				break;
			case 261:
				ClickStatUtil.stat(null,"52-15-5",null);
				break;
			case 262:
				ClickStatUtil.stat(null,"52-15-15",null);
				break;
			case 263:
				ClickStatUtil.stat(null,"52-11-18",null);
				break;
			case 264:
				ClickStatUtil.stat(null,"52-11-23",null);
				break;
			case 265:
				ClickStatUtil.stat(null,"56-8-47",null);
				break;
			case 266:
				ClickStatUtil.stat(null,"56-8-53",null);
				break;
			case 267:
				ClickStatUtil.stat(null,"52-3-74",null);
				break;
			case 268:
				ClickStatUtil.stat(null,"52-3-81",null);
				break;
			case 202:
				ClickStatUtil.stat(null,"52-4-43",null);
				break;
			case 269:
				ClickStatUtil.stat(null,"52-4-46",null);
				break;
			case 270:
				ClickStatUtil.stat(null,"52-4-51",null);
				break;
			case 271:
				ClickStatUtil.stat(null,"52-4-55",null);
				break;
				
			case 272:
				ClickStatUtil.stat("54-15-107");
				break;
			case 273:
				ClickStatUtil.stat("54-15-119");
				break;
			case 274:
				ClickStatUtil.stat("56-1-57");
				break;
			case 275:
				ClickStatUtil.stat("56-1-60");
				break;
				
			case 277:
				ClickStatUtil.stat("55-16-9");
				break;
			case 278:
				ClickStatUtil.stat("55-16-14");
				break;
				
				
				
			case 200:
				ClickStatUtil.stat(null,"52-12-5",null);
				break;
			case 206:
				ClickStatUtil.stat(null,"56-12-29",null);
				break;
			case 240:
				ClickStatUtil.stat("56-17-14","56-17-19",null);
				break;
			case 241:
				ClickStatUtil.stat("56-17-22","56-17-26",null);
				break;
			case 1022:
				ClickStatUtil.stat("54-15-99");
				break;
			case 250:
				ClickStatUtil.stat(null,"52-2-13","52-2-15");
				break;
			case 251:
				ClickStatUtil.stat("56-22-25","56-22-30",null);
				break;
			case 252:
				ClickStatUtil.stat("56-22-59","56-22-87",null);
				break;
			case 253:
				ClickStatUtil.stat("56-22-63","56-22-91",null);
				break;
			case 254:
				ClickStatUtil.stat("56-22-79","56-22-83",null);
				break;
			case 255:
				ClickStatUtil.stat("56-22-35","56-22-40",null);
				break;
			case 256:
				ClickStatUtil.stat("56-22-45","56-22-50",null);
				break;
			case 257:
				// As on entry, 257 sends its own codes and then the ones shared with 258 and 259.
				ClickStatUtil.stat("56-22-69","56-22-75",null);
				// falls through
			case 258:
			case 259:
				ClickStatUtil.stat("56-23-5","56-23-10",null);
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * This does not clear from or the flags, so calling it twice in one session sends the codes
	 * twice.
	 */
	public static void vipProcessPaySuccess(){
		if(ClickStatUtil.from==0){
			return;
		}
		
		switch (ClickStatUtil.from) {
			case 99:
				ClickStatUtil.stat("54-1-104");
				break;
			case 230:
				ClickStatUtil.stat("56-18-5","56-18-8","56-18-11");
				break;
			case 101:
				// isToLogin chooses between the code for users who paid without logging in during
				// this session and the code for users who logged in first. It only ever holds 0 or
				// 1, so the cases that test ==1 with swapped branches choose the same way.
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"54-15-94","54-15-96",null);
				}
				else{
					ClickStatUtil.stat("54-15-92");
				}
				break;
			case 102:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"54-15-102","54-15-104",null);
				}
				else{
					ClickStatUtil.stat("54-15-100");
				}
				break;
			case 103:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"54-16-16",null);
				}
				else{
					ClickStatUtil.stat("54-16-14");
				}
				break;
			case 104:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"54-17-16",null);
				}
				else{
					ClickStatUtil.stat("54-17-14");
				}
				break;
			case 105:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"56-9-16",null);
				}
				else{
					ClickStatUtil.stat("56-9-14");
				}
				break;
			case 106:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"56-10-16",null);
				}
				else{
					ClickStatUtil.stat("56-10-14");
				}
				break;
			case 107:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"56-11-16",null);
				}
				else{
					ClickStatUtil.stat("56-11-14");
				}
				break;
			case 108:
				ClickStatUtil.stat(null,"55-1-55","55-1-58","55-1-100");
				break;
			case 109:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"55-1-63","55-1-66","55-1-102");
				}
				else{
					ClickStatUtil.stat("55-1-61");
				}
				break;
			case 110:
				ClickStatUtil.stat(null,null,"55-1-70");
				break;
			case 111:
				ClickStatUtil.stat(null,"55-1-68",null);
				break;
			case 112:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-22-16",null);
				}
				else{
					ClickStatUtil.stat("53-22-14");
				}
				break;
			case 113:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-23-16",null);
				}
				else{
					ClickStatUtil.stat("53-23-14");
				}
				break;
			case 114:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-24-16",null);
				}
				else{
					ClickStatUtil.stat("53-24-14");
				}
				break;
			case 210:
				ClickStatUtil.stat(null,"55-10-5",null);
				break;
			case 116:
				ClickStatUtil.stat("55-4-14");
				break;
			case 117:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-2-74",null);
				}
				else{
					ClickStatUtil.stat("53-2-72");
				}
				break;
			case 118:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-3-69",null);
				}
				else{
					ClickStatUtil.stat("53-3-67");
				}
				break;
			case 119:
				ClickStatUtil.stat("52-3-42");
				break;
			case 120:
				ClickStatUtil.stat("53-2-69");
				break;
			case 121:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-2-65","53-2-80");
				}
				else{
					ClickStatUtil.stat("53-2-62");
				}
				break;
			case 122:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"53-3-62","53-3-75");
				}
				else{
					ClickStatUtil.stat("53-3-59");
				}
				break;
			case 123:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat(null,"56-12-27","56-12-33");
				}
				else{
					ClickStatUtil.stat("56-12-24");
				}
				break;
			case 124:
				ClickStatUtil.stat(null,"52-1-34","52-1-37","52-1-40");
				break;
			case 125:
				ClickStatUtil.stat("52-1-51","52-1-44",null);
				break;
			case 126:
				if(ClickStatUtil.isToLogin==1){
					ClickStatUtil.stat("55-1-75");
				}
				else{
					ClickStatUtil.stat("55-1-79");
				}
				break;
			case 201:
				ClickStatUtil.stat(null,"52-3-51",null);
				break;
			case 203:
				if(ClickStatUtil.isToLogin==1){
					ClickStatUtil.stat("56-17-6");
				}
				else{
					ClickStatUtil.stat("56-17-10");
				}
				break;
			case 204:
				ClickStatUtil.stat(null,"53-3-72",null);
				break;
			case 205:
				ClickStatUtil.stat(null,"53-2-77",null);
				break;
			case 260:
				ClickStatUtil.stat("52-14-6");
				break;
			case 261:
				ClickStatUtil.stat("52-15-6");
				break;
			case 262:
				ClickStatUtil.stat("52-15-16");
				break;
			case 263:
				ClickStatUtil.stat("52-11-19");
				break;
			case 264:
				ClickStatUtil.stat("52-11-24");
				break;
			case 265:
				ClickStatUtil.stat("56-8-48");
				break;
			case 266:
				ClickStatUtil.stat("56-8-54");
				break;
			case 267:
				ClickStatUtil.stat("52-3-75");
				break;
			case 268:
				ClickStatUtil.stat("52-3-82");
				break;
			case 202:
				ClickStatUtil.stat(null,"52-4-44",null);
				break;
			case 269:
				ClickStatUtil.stat(null,"52-4-47",null);
				break;
			case 270:
				ClickStatUtil.stat(null,"52-4-52",null);
				break;
			case 271:
				ClickStatUtil.stat(null,"52-4-56",null);
				break;
			case 272:
				ClickStatUtil.stat("54-15-108");
				break;
			case 273:
				ClickStatUtil.stat("54-15-120");
				break;
			case 274:
				ClickStatUtil.stat("56-1-58");
				break;
			case 275:
				ClickStatUtil.stat("56-1-61");
				break;
			case 277:
				ClickStatUtil.stat("55-16-10");
				break;
			case 278:
				ClickStatUtil.stat("55-16-15");
				break;
				
			case 200:
				ClickStatUtil.stat(null,"52-12-6",null);
				break;
			case 206:
				ClickStatUtil.stat(null,"56-12-30",null);
				break;
			case 240:
				ClickStatUtil.stat("56-17-16","56-17-20",null);
				break;
			case 241:
				ClickStatUtil.stat("56-17-24","56-17-27",null);
				break;
			case 1022:
				ClickStatUtil.stat("54-15-100");
				break;
			case 250:
				ClickStatUtil.stat(null,"52-2-14","52-2-16");
				break;
			case 251:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat("56-22-31");
				}
				else{
					ClickStatUtil.stat("56-22-27");
				}
				break;
			case 252:
				ClickStatUtil.stat("56-22-88");
				break;
			case 253:
				ClickStatUtil.stat("56-22-92");
				break;
			case 254:
				ClickStatUtil.stat("56-22-84");
				break;
			case 255:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat("56-22-41");
				}
				else{
					ClickStatUtil.stat("56-22-37");
				}
				break;
			case 256:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat("56-22-51");
				}
				else{
					ClickStatUtil.stat("56-22-47");
				}
				break;
			case 257:
				// 257 sends 56-22-76 and then the shared 258/259 code chosen by isToLogin.
				ClickStatUtil.stat("56-22-76");
				// falls through
				
			case 258:
			case 259:
				if(ClickStatUtil.isToLogin==0){
					ClickStatUtil.stat("56-23-11");
				}
				else{
					ClickStatUtil.stat("56-23-7");
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 1 when the session went through login, either through entry 103 or vipProcessLogin; reset
	 * only by vipProcessFrom.
	 */
	private static int isToLogin;
	public static void vipProcessLogin(){
		if(ClickStatUtil.from==0){
			return;
		}
		
		// Login only counts inside a session where pay was clicked. vipProcessClickPay is the only
		// place that sets this flag, so the calling order must be entry, pay click, login, pay
		// success.
		if(ClickStatUtil.isClickPay==0){
			return;
		}
		
		// This is set for every tracked entry, including ones without a case below.
		// vipProcessPaySuccess then picks its after-login codes even when no login code was sent
		// here.
		ClickStatUtil.isToLogin=1;
		
		switch (from) {
			case 101:
				ClickStatUtil.stat("54-15-91");
				break;
			case 230:
				ClickStatUtil.stat("56-18-4");
				break;
			case 103:
				ClickStatUtil.stat("54-16-13");
				break;
			case 104:
				ClickStatUtil.stat("54-17-13");
				break;
			case 105:
				ClickStatUtil.stat("56-9-13");
				break;
			case 106:
				ClickStatUtil.stat("56-10-13");
				break;
			case 107:
				ClickStatUtil.stat("56-11-13");
				break;
			case 109:
				ClickStatUtil.stat("55-1-60");
				break;
			case 112:
				ClickStatUtil.stat("53-22-13");
				break;
			case 113:
				ClickStatUtil.stat("53-23-13");
				break;
			case 114:
				ClickStatUtil.stat("53-24-13");
				break;
			case 203:
				ClickStatUtil.stat("56-17-5");
				break;
			case 117:
				ClickStatUtil.stat("53-2-71");
				break;
			case 118:
				ClickStatUtil.stat("53-3-66");
				break;
			case 121:
				ClickStatUtil.stat("53-2-61");
				break;
			case 122:
				ClickStatUtil.stat("53-3-58");
				break;
			case 123:
				ClickStatUtil.stat("56-12-23");
				break;
			case 125:
				ClickStatUtil.stat("52-1-50");
				break;
			case 126:
				ClickStatUtil.stat("55-1-74");
				break;
			case 240:
				ClickStatUtil.stat("56-17-15");
				break;
			case 241:
				ClickStatUtil.stat("56-17-23");
				break;
				
			case 251:
				ClickStatUtil.stat("56-22-26");
				break;
			case 252:
				ClickStatUtil.stat("56-22-60");
				break;
			case 253:
				ClickStatUtil.stat("56-22-64");
				break;
			case 254:
				ClickStatUtil.stat("56-22-80");
				break;
			case 255:
				ClickStatUtil.stat("56-22-36");
				break;
			case 256:
				ClickStatUtil.stat("56-22-46");
				break;
			case 257:
				ClickStatUtil.stat("56-22-70");
				break;
				
			case 258:
			case 259:
				ClickStatUtil.stat("56-23-6");
				break;
				
			default:
				break;
		}
	}

	
	
}
