/*
 * Throttles a reminder for signed-in users, keeping per-user values in SettingHelper under keys
 * made of a prefix plus the user id. getValidMessageInfo fetches a daily allowance (informcount)
 * and an interval in hours (informcountinterval) from the server on a pool thread, and caches them
 * until the next local midnight (expiretime). bshowInform uses those values and LastInformTime to
 * decide whether a reminder is due, and SaveValidNextInfo spends one reminder from the allowance
 * and sets the earliest next time. dealConfirmPageClose moves guest data in the local SQLite cache
 * to the current user.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import java.util.Calendar;

import org.json.JSONObject;

@Deprecated
public class AuthenticationTipLayerUtil {



	/**
	 * 获取会员操作提示信息
	 */
	public static void getValidMessageInfo(final boolean bSendHandler)
	{
		try
		{
			String userID = SettingHelper.getInstance().ReadItem("userid");
			// A check runs only for a real signed-in user id; a null, empty or "0" id does
			// nothing.
			if(userID!=null&&!userID.equals("")&&!userID.equals("0"))
			{
				if(!NetworkManager.isConnection())
				{
					if(bSendHandler)
					{
						ShowMailNotifyOfMylibrary();
					}
					return;
				}
				String sMailInformCount = SettingHelper.getInstance().ReadItem("informcount"+userID);
				if(sMailInformCount==null)
				{
					sMailInformCount="";
				}
				// A cached count of -1 blocks any refetch and takes the fallback path instead.
				if(sMailInformCount.equals("-1"))
				{
					if(bSendHandler)
					{
						ShowMailNotifyOfMylibrary();
					}
					return;
				}
				Long nowTime = System.currentTimeMillis();
				String sLastCheckTime = SettingHelper.getInstance().ReadItem("expiretime"+userID);
				Long lLastCheckTime = (long) 0;
				// A missing expiry is stored as an empty string. An empty expiry leaves
				// lLastCheckTime at 0, so the next step always clears the cache.
				if(sLastCheckTime==null)
				{
					SettingHelper.getInstance().WriteItem("expiretime"+userID, "");
					sLastCheckTime = "";
				}
				if(!sLastCheckTime.equals(""))
				{
					lLastCheckTime = Long.parseLong(sLastCheckTime);
				}
				// Once the cached midnight has passed, the count and interval are wiped so the
				// fetch below runs. Example: with values cached at 10:00 and an expiry at the next
				// midnight, a call at 11:00 keeps the count and sends no request.
				if(nowTime>lLastCheckTime)
				{
					sMailInformCount="";
					SettingHelper.getInstance().WriteItem("informcount"+userID, "");
					SettingHelper.getInstance().WriteItem("informcountinterval"+userID, "");
				}
				//当前时间大于缓存时间就重新获取
				if(sMailInformCount.equals(""))
				{
					// The request runs off the calling thread, so the cache is updated only after
					// this method has returned.
					MyApplication.executeInThreadPool(new Runnable() {
						public void run() {
							String sTmp = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getMessageShowInfo", true);
							try {
								// A reply of -2000 or an empty reply is handled like a failed
								// request.
								if(sTmp.equals("-2000")||sTmp.equals(""))
								{
									if(bSendHandler)
									{
										AuthenticationTipLayerUtil.ShowMailNotifyOfMylibrary();
									}
									return;
								}
								JSONObject job = new JSONObject(sTmp);
								// Both values are stored as the server's strings; bshowInform and
								// SaveValidNextInfo parse them as integers later.
								if(job.getInt("status")==1)
								{
									String intervaloftimes = job.getString("intervaloftimes");
									String timesperday = job.getString("timesperday");
									SettingHelper.getInstance().WriteItem("informcountinterval"+userID, intervaloftimes);
									SettingHelper.getInstance().WriteItem("informcount"+userID, timesperday);
									//缓存到第二天零点
									SettingHelper.getInstance().WriteItem("expiretime"+userID, getTimeStamp());
								}
								else
								{
									if(bSendHandler)
									{
										AuthenticationTipLayerUtil.ShowMailNotifyOfMylibrary();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if(bSendHandler)
								{
									AuthenticationTipLayerUtil.ShowMailNotifyOfMylibrary();
								}
							}
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			// Any exception in the synchronous part, such as an expiretime that cannot be parsed,
			// takes the fallback path.
			if(bSendHandler)
			{
				ShowMailNotifyOfMylibrary();
			}
		}
	}
	
	/**
	 * 获取第二天00:00:00的13位毫秒时间戳(作为缓存24小时有效)
	 */
	public static String getTimeStamp(){
		// Returns the start of the next local day in epoch milliseconds, or an empty string if
		// Calendar throws. Example: a call at 15:30 yields midnight at the start of the following
		// day.
		String dataStamp = "";
		try
		{
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND,0);
			dataStamp = String.valueOf(calendar.getTimeInMillis());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataStamp;
	}
	
	/**
	 * 是否应该弹出消息提醒
	 */
	public static boolean bshowInform()
	{
		try
		{
			String sisvalid = null;
			boolean bshpwNotify = false;
			String sCount = SettingHelper.getInstance().ReadItem("userid");
			String userID = sCount;
			UserInfoController uic = new UserInfoController();
			UserInfoModel uim = uic.getDataByUserID(userID);
			if(uim != null)
			{
				// Any cached record makes sisvalid non-null, because String.valueOf always returns
				// a string.
				sisvalid = String.valueOf(uim.getIsValid());
			}
			if(sisvalid == null)
			{
				return false;
			}

			String sMailInformCount = SettingHelper.getInstance().ReadItem("informcount"+userID);

			if(sMailInformCount==null||sMailInformCount.equals(""))
			{
				sMailInformCount="";
			}

			String sLastInformTime = SettingHelper.getInstance().ReadItem("LastInformTime"+userID);
			if(sLastInformTime==null||sLastInformTime.equals(""))
			{
				sLastInformTime = "0";
			}
			// Every condition must hold: a real user id, a validity of 0, a positive remaining
			// count, and a current time past LastInformTime (0 when unset). A count such as "abc"
			// throws, and the catch returns false.
			if(userID!=null&&!userID.equals("")&&!userID.equals("0")&&sisvalid.equals("0")&&!sMailInformCount.equals("")&&Integer.parseInt(sMailInformCount)>0&&(System.currentTimeMillis()>Long.parseLong(sLastInformTime)))
			{
				bshpwNotify = true;
			}
			return bshpwNotify;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public static void SaveValidNextInfo()
	{
		try
		{
			String sCount = SettingHelper.getInstance().ReadItem("userid");
			String userID = sCount;
			String sMailInformCount = SettingHelper.getInstance().ReadItem("informcount"+userID);
			// With no cached count there is nothing to spend, so LastInformTime is left unchanged.
			if(sMailInformCount == null || sMailInformCount.equals("")) {
				return;
			}
			// The next allowed time is now plus the interval in hours, capped at the coming
			// midnight. Example: an interval of 2 at 23:00 gives 01:00, which is past midnight, so
			// midnight is stored.
			String TimeStamp = getTimeStamp();//下次的13位毫秒时间戳
			String sMailInformCountInterval = SettingHelper.getInstance().ReadItem("informcountinterval"+userID);//每天的时间间隔,默认是一个小时
			if(sMailInformCountInterval == null||sMailInformCountInterval.equals("")){
				sMailInformCountInterval = "1";
			}

			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.HOUR_OF_DAY,Integer.parseInt(sMailInformCountInterval));//当前时间加上间隔小时数
			String TimeStamp2 = String.valueOf(calendar.getTimeInMillis());
			long dt2= Long.parseLong(TimeStamp2);
			long dt3= Long.parseLong(TimeStamp);
			if(dt2>dt3){//不超过第二天零点
				TimeStamp2 = TimeStamp;
			}
			SettingHelper.getInstance().WriteItem("LastInformTime" + userID, TimeStamp2);
			// Spends one reminder, so a count of 3 becomes 2; bshowInform returns false once the
			// count reaches 0.
			sMailInformCount = Integer.toString(Integer.parseInt(sMailInformCount)-1);
			SettingHelper.getInstance().WriteItem("informcount"+userID, sMailInformCount);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void ShowMailNotifyOfMylibrary(){

	}

	public static void dealConfirmPageClose(){
		try
		{
			String sCount = SettingHelper.getInstance().ReadItem("userid");
			String userID = sCount;
			String sisvalid = null;
			UserInfoController uic = new UserInfoController();
			UserInfoModel uim = uic.getDataByUserID(userID);
			if(uim != null)
			{
				sisvalid = String.valueOf(uim.getIsValid());
			}

			String CurrentName = SettingHelper.getInstance().ReadItem("username");
			String CurrentUcode = SettingHelper.getInstance().ReadItem("usercode");
			//将游客数据转入当前用户
			SQLiteCacheStatic sqscs = SQLiteCacheStatic.GetSQLiteHelper();
			// sisvalid is null when no cached record exists for this user id, and it is passed on
			// as null.
			sqscs.insertDataFromGuestToUser(CurrentUcode, CurrentName, sisvalid);

			//更新用户标识
			sqscs.InsertIntoUserList(userID, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
