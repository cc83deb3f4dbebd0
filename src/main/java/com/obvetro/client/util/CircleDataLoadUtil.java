/*
 * Downloads the current user's study circle list, then each circle's task list and member list,
 * and stores them through the controllers before notifying the study circle screen. initCircleData
 * runs load on a new instance in the thread pool, under a static lock, so loads run one at a time.
 * load calls start, which calls getTaskList and getUserList for each circle that has a group ID,
 * all on that same thread. Each successful request adds to successCount, and load compares it with
 * the expected count. A match sets the per-user initcircle_ flag, which makes later loads return
 * early until a forced call resets it.
 */
package com.obvetro.client.util;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.service.PushMsgService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDataLoadUtil {

	/**
	 * Static, so every instance shares it, and the loads started by initCircleData run one at a
	 * time even though each builds a new instance.
	 */
	private static Object mLock = new Object();
	
	/**
	 * Per-instance guard; because initCircleData builds a new instance each time, it only stops a
	 * second load on the same instance.
	 */
	private boolean isLoadingData;
	
	private static CircleDataLoadUtil circleDataLoadUtil;
	
	public boolean isLoadingData() {
		return isLoadingData;
	}
	
	/**
	 * When force is set, the user's initcircle_ flag is first reset to "0" so that load does not
	 * skip. A user ID of "0" stops both the reset and the load.
	 */
	public static void initCircleData(final boolean force){
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					if(force){
						String userID = SettingHelper.getInstance().ReadItem("userid");
						if(userID.equals("0")){
							return;
						}
						SettingHelper.getInstance().WriteItem("initcircle_" + userID, "0");
					}
					new CircleDataLoadUtil().load();
				}
			}
		});
	}
	
	/**
	 * Read in load, then used by the request methods, the database controllers and refreshUI's
	 * check for a changed user.
	 */
	private String userID;

	//成功标记
	private int successCount;
	//加载的次数标记
	private int count = 1;

	/**
	 * Returns early when no user is set or the initcircle_ flag is "1". Otherwise it resets the
	 * counters and runs every request synchronously through start. On success it sets the flag and
	 * reloads the circle users. refreshUI runs for both success and failure, and the finally block
	 * clears the guard even when a request throws.
	 */
	public void load() {
			try {
				if(this.isLoadingData){
					return;
				}
				userID = SettingHelper.getInstance().ReadItem("userid");
				if(userID.equals("0")){
					return;
				}
				String initCircleFlag = SettingHelper.getInstance().ReadItem("initcircle_" + userID);
				if(!TextUtils.isEmpty(initCircleFlag) && initCircleFlag.equals("1")){
					return;
				}
				this.isLoadingData = true;
				count = 1;
				successCount = 0;
				start();

				// count starts at 1 for the list request. With no network, a "-2000" reply or a
				// status other than 1, successCount stays 0 and the load fails, which leaves the
				// flag unset so the next load tries again.
				boolean isSuccess = (count == successCount);
				if(isSuccess){
					MLog.i(getClass().getSimpleName(), "加载学习圈数据成功");
					SettingHelper.getInstance().WriteItem("initcircle_" + userID, "1");
					MyApplication.loadCirclesUser();
				}
				refreshUI(isSuccess);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.isLoadingData = false;
			}
	}

	/**
	 * Posted to the UI handler because it touches the activity. The result is dropped if a
	 * different user ID has been saved since load read userID.
	 */
	private void refreshUI(final boolean isSuccess){
		MyApplication.handlerRefreshUI.post(new Runnable() {
			@Override
			public void run() {
				try {
					String userIDTemp = SettingHelper.getInstance().ReadItem("userid");
					if(!userID.equals(userIDTemp)){
						return;
					}

					if(StudyCircleActivity.getCurrInstance() != null){
						// what 2 asks the activity to refresh; arg1 is 1 on success and keeps its
						// default of 0 on failure.
						Message msg = new Message();
						msg.what = 2;
						if(isSuccess){
							msg.arg1 = 1;
						}
						StudyCircleActivity.getCurrInstance().handlerRefresh.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the circle list, and status 1 counts one success. The circles are still stored when
	 * a per-circle request fails.
	 */
	private void start() {
			if (!NetworkManager.isConnection()) {
				return;
			}

			String url = "/Ajax/quan.ashx?" + CommClass.urlparam + "&op=galllist";
			try {
				String innerResult = RequestServerUtil.GetDataString(url, true);
				MLog.i("获取首页列表", innerResult);

				if(innerResult.equals("-2000")){
					return;
				}

				JSONObject jo = new JSONObject(innerResult);
				if (jo.getInt("status") == 1) {
					successCount++;
					JSONArray jsonArr = jo.getJSONArray("gculist");

					CircleListController controller = new CircleListController(userID);
					List<CircleListModel> models = new ArrayList<>();
					// With 0 or 1 entries, nothing is fetched per circle, an empty list is
					// inserted and count stays 1. Otherwise count expects two successes for each
					// entry after the first, so 3 entries give 1 + 2*2 = 5. Each entry with a
					// non-empty data field can add two successes, one from getTaskList and one
					// from getUserList.
					if (jsonArr.length() > 1) {
						count += (jsonArr.length() - 1) * 2;

						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jo2 = jsonArr.getJSONObject(j);
							CircleListModel model = new CircleListModel();
							model.setGroupID(jo2.getString("data"));
							// An entry without a group ID is neither stored nor fetched, so it
							// adds no successes.
							if (TextUtils.isEmpty(model.getGroupID())) {
								continue;
							}
							model.setType(jo2.getInt("type"));
							model.setName(jo2.getString("name"));
							model.setHeadUrl(jo2.getString("headurl"));
							model.setTime(jo2.getLong("time"));
							model.setRole(jo2.getString("role"));
							model.setTaskNum(jo2.getInt("tasknum"));
							model.setMemberNum(jo2.getInt("membernum"));
							models.add(model);

							getTaskList(model.getGroupID());
							getUserList(model.getGroupID());
						}
					}
					controller.insert(models);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Requests the group's tasks with startid 0 and endid 19. A success is counted only after
	 * parsing and the insert finish without throwing.
	 */
	private void getTaskList(final String groupid) {
			if (!NetworkManager.isConnection()) {
				return;
			}

			String url = "/Ajax/quan.ashx?" + CommClass.urlparam + "&op=tasklist&groupid=" + groupid + "&startid=0&endid=19";
			try {
				String innerResult = RequestServerUtil.GetDataString(url, true);
				MLog.i("请求主题列表数据存库", innerResult);
				if(innerResult.equals("-2000")){
					return;
				}

				JSONObject jo = new JSONObject(innerResult);
				if (jo.getInt("status") != 1) {
					return;
				}

				MyGroupTaskController taskController = new MyGroupTaskController(userID);
				// Clears the group's stored tasks before the new rows are built; the insert below
				// writes their replacements.
				taskController.delete(groupid, null);

				List<MyGroupTaskModel> models = new ArrayList<>();
				JSONObject lastinfoObj = StringUtil.getJSONObject( jo.getString("lastinfo"));
				// A row with task ID "0" holds the group's latest message and its time. It is
				// inserted only when gculist has entries.
				MyGroupTaskModel model = new MyGroupTaskModel();
				if(!TextUtils.isEmpty(jo.getString("lastinfotime"))){
					model.setLastTime(jo.getLong("lastinfotime"));
				}
				model.setTaskID("0");
				model.setGroupID(groupid);

				if(lastinfoObj != null){
					String type = lastinfoObj.getString("type");
					String startUserID = lastinfoObj.getString("userid");
					String lastinfo = PushMsgService.getString(lastinfoObj);
					// For message type 307 the sender ID is cleared, so no user is linked to the
					// last info.
					if(type.equals("307")){
						startUserID = "";
					}
					model.setLastInfo(lastinfo);
					model.setLastInfoUserID(startUserID);
				}
				models.add(model);

				JSONArray jsonArr = jo.getJSONArray("gculist");
				if (jsonArr.length() > 0) {
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo2 = jsonArr.getJSONObject(j);
						String taskid = jo2.getString("taskid");
						String time = jo2.getString("time");
						// Entries with task ID "0" are skipped because the summary row above
						// already uses that ID.
						if (taskid.equals("0")) {
							continue;
						}
						model = new MyGroupTaskModel();
						JSONObject jObj = StringUtil.getJSONObject(jo2.getString("lastinfo"));
						if(jObj != null){
							String type = jObj.getString("type");
							String startUserID = jObj.getString("userid");
							String lastinfo = PushMsgService.getString(jObj);

							if(time == null){
								time = "";
							}
							if(type.equals("307")){
								startUserID = "";
							}

							model.setLastInfo(lastinfo);
							model.setLastInfoUserID(startUserID);
						}
						model.setTaskID(taskid);
						model.setGroupID(groupid);
						model.setTitle(jo2.getString("taskname"));
						model.setIsEnd(jo2.getInt("isend"));
						model.setStartUserID(jo2.getString("userid"));
						model.setStartUserName(jo2.getString("username"));
						// A non-numeric time throws here, and the catch ends this group's task
						// load without counting it as a success.
						model.setLastTime(Long.parseLong(time));
						model.setStartUserPhoto(jo2.getString("taskphoto"));
						models.add(model);
					}
					taskController.insert(models);
				}
				successCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Replaces a group's stored members. An empty users array leaves the old members in place but
	 * still counts as a success.
	 */
	private void getUserList(final String groupid) {
			if (!NetworkManager.isConnection()) {
				return;
			}
			String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getallmember&groupid=" + groupid;
			try {
				String innerResult = RequestServerUtil.GetDataString(url, true);
				MLog.i("请求学习圈成员馆名" + groupid, innerResult);
				if(innerResult.equals("-2000")){
					return;
				}

				JSONObject jo = new JSONObject(innerResult);
				if (jo.getInt("status") != 1) {
					return;
				}
				JSONArray jsonArr = jo.getJSONArray("users");
				if (jsonArr != null && jsonArr.length() > 0) {
					// Reads the user ID from settings again, in a local that shadows the field, to
					// build the member controller.
					String userID = SettingHelper.getInstance().ReadItem("userid");
					CircleMemberController memberController = new CircleMemberController(userID);
					memberController.deleteCircleUser(groupid);
					List<CirclesMemberModel> models = new ArrayList<>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jo2 = jsonArr.getJSONObject(i);
						// The nickname is URL-decoded before it is stored.
						models.add(new CirclesMemberModel(jo2.getString("uid"), groupid, jo2.getString("uphoto"), Uri.decode(jo2.getString("unname")), jo2.getInt("role")));
					}
					memberController.insertUserList(models);
				}
				successCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
