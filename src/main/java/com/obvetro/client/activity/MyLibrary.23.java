package com.obvetro.client.activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
	
	private TextView txtMyFollowNum;
	private TextView txtMyFollowNum1;
	private ListView list;
	private int iCurrentType;
	private ArrayList<FollowEventModel> listItemMyFollow;
 	private String strEssayIDsForUpdateNum;
	private UserInfoController userInfoController;
	private View footerView;
	private boolean isLoadingDataFollow;
	private FollowEventController followEventController;
	Animation anim;
	private String forwardEssayID;
	private String forwardEventID;
	private JSONArray jsonArray;

	private JSONObject jsonObject;

	private Runnable runnable;
	
	private RelativeLayout layoutFolderVirtual;

	private void getNewData(final boolean fromCache, boolean canAsyn) {
		// fromCache为true则从缓存加载，为false则从服务器请求；canAsyn为true则在子线程中处理
		try {
			 if(isLoadingDataFollow){
				 MLog.d("zero111","初次加载：isLoadingDataFollow is true");
				 return;
			 }else{
				 // Once set, this flag is cleared in this method only on the failure, offline and
				 // exception paths. A successful fetch or a cache load leaves it set.
				 isLoadingDataFollow=true;
			 }
			 Runnable runnable =new Runnable() {
				public void run() {
				    try{
				    	Message msg=new Message();
						// iCurrentType is read when the task runs, not when it is scheduled, so
						// the message carries any type change made in between.
						msg.arg1=iCurrentType;
					    if(fromCache){
							//从缓存中加载数据
							loadDataFromLocal();
				    	}else{
				    		if (NetworkManager.isConnection()) {
								// Only events newer than the newest cached event time are
								// requested.
								String eventTime = followEventController.getMaxEventTimeAllType();
								String strJsonMyFollowData = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=list&type="+iCurrentType+"&eventtime=" + eventTime, true);

								int iResult = siteParseJsonFollow(strJsonMyFollowData, false,iCurrentType);
								if (iResult == 1) {
									sh.WriteItem("readroom_refreshTime", System.currentTimeMillis() + "");
									msg.what = 1;
									handlerMyFollow.sendMessage(msg);
								} else {
									MLog.d("zero111", "出错");
									msg.what = 1;
									handlerMyFollow.sendMessage(msg);
									isLoadingDataFollow=false;
								}
							}else{
								handlerMyFollow.sendEmptyMessage(-1000);
								handlerMyFollow.sendEmptyMessage(5);
								msg.what = 1;
								handlerMyFollow.sendMessage(msg);
								isLoadingDataFollow=false;
							}
				    	}
				    }catch(Exception e){
				    	handlerMyFollow.sendEmptyMessage(5);
				    	handlerMyFollow.sendEmptyMessage(-2000);
				    	isLoadingDataFollow=false;
				    	e.printStackTrace();
				    }
				}
			};
			// With canAsyn false, the work, including the network request, runs on the caller's
			// thread.
			if(canAsyn){
				MyApplication.executeInThreadPool(runnable);
			}else{
				runnable.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * 解析后台返回的json数据
	 */
	private int siteParseJsonFollow(String jsonString, boolean isUPRefreshData,int iType) {
		try {
			int iStatus = -1;
			// Returns 1 only when status is "1" and parsing completes. "-2000", empty text, other
			// statuses and any exception give -1. A null string throws on equals and is caught as
			// -1.
			if (jsonString.equals("-2000") || TextUtils.isEmpty(jsonString)) {
				iStatus = -1;
				return iStatus;
			}

			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");

			if (status != null && status.equals("1")) {
				//请求数据已完成，那么就把未读数清空
				userInfoController.updateByUserID("unreadFollowEventNum", 0, userID);
				handlerMyFollow.post(new Runnable() {
					@Override
					public void run() {
                        //刷新成功，红点消除
						txtMyFollowNum1.setVisibility(View.GONE);
						txtMyFollowNum.setVisibility(View.GONE);
					}
				});


				String followlist = CommClass.getDataFromJsonObj(jsonObject, "list");
				if (!followlist.equals("")) {
					JSONArray jsonArray = new JSONArray(followlist);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							String eventID = jo.getString("evID");
							Double eventtime=Double.parseDouble(jo.getString("time"));
							FollowEventModel followEventModel = new FollowEventModel(eventID,String.valueOf(iType),jo.getString("time"),eventtime);
							MLog.d("zero111", "insert" + eventID + ",type:" + iType);
							if(iType==0){
								followEventController.insertFollowEventAllType(followEventModel);
							}else{
								followEventController.insertFollowEventSpecialType(followEventModel);
							}
							// After index 10 is stored, if the array holds more than 10 entries,
							// the rest goes to saveLeftData on a pool thread and the loop stops.
							// This method then returns before all IDs are saved. With 25 entries,
							// indexes 0 to 10 are written here.
							if (i == 10 && jsonArray.length() > 10) {
								MLog.d("zero111", "save 10 item over");
								saveLeftData(jsonArray, iType);
                                break;
							}
						}
						MLog.d("zero111", "save over");
					}
				}

				// A missing followinfo key throws here and yields -1, though the list IDs above
				// are already stored.
				JSONArray jsonDetailAry = new JSONArray(jsonObject.getString("followinfo"));
				if (jsonDetailAry.length() > 0) {
					for (int i = 0; i < jsonDetailAry.length(); i++) {
						// Each detail entry has its own try, so a malformed entry is skipped
						// without stopping the rest.
						try {
							JSONObject json = jsonDetailAry.getJSONObject(i);
							String eventID = json.getString("eventID");
							String type = json.getString("type");
							String realTime = json.getString("realtime");
							double time = Double.parseDouble(json.getString("time"));
							String timeStr = json.getString("time");
							String userID = json.getString("userid");
							String userName = Uri.decode(json.getString("username"));
							String userPhoto = json.getString("userphoto");
							String momentID = json.getString("num");

							String dataJSON = "";
							int iTypeTmp = Integer.parseInt(type);
							switch (iTypeTmp) {
								case 3: dataJSON = json.getString("refinfo"); break;
								case 4: dataJSON = json.getString("userinfo"); break;
								case 6: dataJSON = json.getString("essayinfo"); break;
								case 7: dataJSON = json.getString("reessayinfo"); break;
								// Types other than 3, 4, 6 and 7 read their payload from artinfo.
								default: dataJSON = json.getString("artinfo"); break;
							}
							FollowEventModel followEventModel = new FollowEventModel(eventID, realTime, time, "1", dataJSON, userPhoto, momentID, userName, userID, timeStr, type);
							followEventModel.setMine(MyLibrary.this.userID.equals(followEventModel.getUserID()) ? true : false);
							// Detail rows always go to the all-type table, whatever iType is.
							followEventController.insertFollowEventAllType(followEventModel);
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					// Trimming runs only after a non-empty detail batch.
					followEventController.deleteOverFlowDataAllType();
				}
				iStatus = 1;
			} else {
				iStatus = -1;
				return iStatus;
			}
			return iStatus;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	//保存剩余的数据到数据库
	public void saveLeftData(final JSONArray jsonArrayLeave, final int iType){
		try {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						MLog.d("zero111","线程存库开始");
						// The loop starts at 10 to continue after the inline loop. An exception
						// stops the remaining inserts, and nothing retries them.
						for (int i = 10; i<jsonArrayLeave.length(); i++) {
							JSONObject jo = jsonArrayLeave.getJSONObject(i);
							String eventID = jo.getString("evID");
							Double eventtime = Double.parseDouble(jo.getString("time"));
							FollowEventModel followEventModel = new FollowEventModel(eventID, String.valueOf(iType), jo.getString("time"), eventtime);
							if (iType == 0) {
								followEventController.insertFollowEventAllType(followEventModel);
							} else {
								followEventController.insertFollowEventSpecialType(followEventModel);
							}
						}
						MLog.d("zero111","线程存库完成");
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void updateRefResaveNumOfEssay(final ArrayList listTmp,final int iType)
	{
		//查询随笔当前被转发数和评论数
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				// These three are instance fields shared with the nested request task and
				// updateDataOfEssay. A second call before that task reads them clears and refills
				// them.
				strEssayIDsForUpdateNum = "";
				hashMapMyFollowUpdateEssayInfo.clear();
				hashMapFollowEventModel.clear();
				try {
					for(int i = 0; i < listTmp.size(); i++){
						FollowEventModel followEventModel = (FollowEventModel)listTmp.get(i);
						if(followEventModel.getType().equals(String.valueOf(6))){

							String strDataJson = followEventModel.getDataJson();
							ArrayList list = followEventController.parseJsonToList(strDataJson, followEventModel.getType());
							if(list.size() > 0){
								String essayid = ((EssayInfo)list.get(0)).getEssayid();
								if(!essayid.equals("")) {
									strEssayIDsForUpdateNum += essayid +",";
									// This map is keyed by essay ID, so when two events reference
									// the same essay, only the last event is kept and updated.
									hashMapMyFollowUpdateEssayInfo.put(essayid,followEventModel.getEventID());
									String[] arrayTmp = new String[2];
									// The type stored here picks the cache table in
									// updateDataOfEssay: "1" updates the all-type table and "2"
									// the special-type table. Any other value leaves the cache
									// untouched.
									arrayTmp[0] = "" + iType;
									arrayTmp[1] = strDataJson;
									hashMapFollowEventModel.put(followEventModel.getEventID(), arrayTmp);
								}
							}
						}else if(followEventModel.getType().equals(String.valueOf(7))){
							String strDataJson = followEventModel.getDataJson();
							ArrayList list = followEventController.parseJsonToList(strDataJson, followEventModel.getType());
							if(list.size() > 0){
								String essayid = ((ReEssayInfo)list.get(0)).getEssayid();
								if(!essayid.equals("")) {
									strEssayIDsForUpdateNum += essayid +",";
									hashMapMyFollowUpdateEssayInfo.put(essayid,followEventModel.getEventID());
									String[] arrayTmp = new String[2];
									arrayTmp[0] = "" + iType;
									arrayTmp[1] = strDataJson;
									hashMapFollowEventModel.put(followEventModel.getEventID(),arrayTmp);
								}
							}
						}
					}


					// Drops the trailing comma, so "12,34," becomes "12,34".
					if(strEssayIDsForUpdateNum.endsWith(","))strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length() - 1);
					if(!strEssayIDsForUpdateNum.equals("") && NetworkManager.isConnection()){
						MyApplication.executeInThreadPool(new Runnable(){
							@Override
							public void run(){
								try {
									String strJson = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strEssayIDsForUpdateNum,true);
									if (!strJson.equals("-2000") && !TextUtils.isEmpty(strJson)) {
										JSONObject jsonObj = new JSONObject(strJson);
										String status = jsonObj.getString("status");
										if (status.equals("1")) {
											JSONArray jsonArray = jsonObj.getJSONArray("essaynum");
											MLog.d("cgashx",jsonArray.toString());
											updateDataOfEssay(hashMapMyFollowUpdateEssayInfo,jsonArray,hashMapFollowEventModel);
										}
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

					}
					MLog.d("cgashx",strEssayIDsForUpdateNum);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	HashMap<String,String> hashMapMyFollowUpdateEssayInfo;
	HashMap<String,String[]> hashMapFollowEventModel;
	Handler handlerMyFollow;
	public void updateDataOfEssay(HashMap<String,String> hashMapFollowUpdateEssayInfo,JSONArray jsonArray,HashMap<String,String[]> eventinfo){
		try{
			for(int i = 0;i<jsonArray.length();i++){
				String essayid = jsonArray.getJSONObject(i).getString("essayid");
				String ren = jsonArray.getJSONObject(i).getString("ren");
				String rn = jsonArray.getJSONObject(i).getString("rn");
				String eventid=hashMapFollowUpdateEssayInfo.get(essayid);
				// Essays in the reply that were not requested have no event and are skipped.
				if(eventid!=null){
					updateEssayResaveRefNum(hashMapFollowUpdateEssayInfo.get(essayid),ren,rn);
					String[] arrayTmp = eventinfo.get(eventid);
					String type = arrayTmp[0].toString();
					String strDataJson = arrayTmp[1].toString();
					JSONArray array = new JSONArray(strDataJson);
					// Both counts are written into every object of the stored JSON array, not just
					// the first.
					for(int h = 0; h < array.length(); h++){
						array.getJSONObject(h).put("forwardnum",ren);
						array.getJSONObject(h).put("replynum",rn);
					}
					strDataJson = array.toString();
					if(type.equals("1")){
						//把数据去保存到本地数据库中
						cache.updateJsonOfAllType(eventid, strDataJson, userID);
					}else if(type.equals("2")){
						//把数据去保存到本地数据库中
						cache.updateJsonOfSpecialType(eventid, strDataJson, userID);
					}
				}
			}
			// The adapter refresh is posted once after the whole batch, on the handler's thread.
			handlerMyFollow.post(runnableNotifyDataSetChanged);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	Runnable runnableNotifyDataSetChanged;
	/** 
	 * 更新随笔被转发数和评论数
	 * */
	public void updateEssayResaveRefNum(String strEventID,String strForwardNum,String strRefNum){
		try {
			if (strEventID != null && !strEventID.equals("")){
				int iPos = -1;
				FollowEventModel followEventModel = null;
				for (int i = 0; i < listItemMyFollow.size(); i++) {
					followEventModel = listItemMyFollow.get(i);
					if (followEventModel.getEventID().equals(strEventID)) {
						iPos = i;
						break;
					}
				}
				
				if(iPos >= 0){
					followEventModel = listItemMyFollow.get(iPos);
					// Any type other than 6 is cast to ReEssayInfo; only types 6 and 7 enter the
					// lookup map that leads here.
					if(followEventModel.getType().equals(String.valueOf(6))){
						EssayInfo essayInfo =  (EssayInfo)followEventModel.getListDetail().get(0);
						essayInfo.setReplynum(strRefNum);
						essayInfo.setForwardnum(strForwardNum);
					}else{
						ReEssayInfo reEssayInfo =  (ReEssayInfo)followEventModel.getListDetail().get(0);
						reEssayInfo.setReplynum(strRefNum);
						reEssayInfo.setForwardnum(strForwardNum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 从缓存中加载数据
	 */
	public void loadDataFromLocal() {
		try {
			// Only sends message 1 with the current type; no data is read here.
			Message msg = new Message();
			msg.arg1=iCurrentType;
			msg.what = 1;
			handlerMyFollow.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 上拉加载更多的关注数据
	 */
	public void UPRefreshFollowData(final Double dEventTime,final int iType) {
		if(isLoadingDataFollow){
			MLog.d("zero111","上拉加载旧数据：isLoadingDataFollow is true");
			return;
		}
		if(footerView!=null&&footerView.getVisibility()==View.GONE){
			footerView.setVisibility(View.VISIBLE);
		}
		// Cleared in this method only on the failure, offline and exception paths. A successful
		// load leaves it set.
		isLoadingDataFollow = true;
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				try {
					if (NetworkManager.isConnection()) {
						String strEventRetID="";
						if(iType==0){
							strEventRetID=followEventController.getRequestToServiceEventsAllType(dEventTime);
						}else{
							strEventRetID=followEventController.getRequestToServiceEventsSpecialType(dEventTime, iType);
						}
						// An empty ID string means there is nothing to fetch, so the completion
						// message is sent without a request.
						if (strEventRetID.equals("")) {
							if(iType==0){
								Message msg = new Message();
								// what 3 reports the all-type list with arg1 0; what 4 reports a
								// specific type in arg1.
								msg.what = 3;
								msg.arg1=0;
								handlerMyFollow.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 4;
								msg.arg1=iType;
								handlerMyFollow.sendMessage(msg);
							}
						} else {
							String strJsonMyFollowData = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getdetail&data=" + strEventRetID,true);
							int iResult = MyLibrary.this.siteParseJsonFollow(strJsonMyFollowData, true,iType);
							if (iResult == 1) {
								if(iType==0){
									Message msg = new Message();
									msg.what = 3;
									msg.arg1=0;
									handlerMyFollow.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 4;
									msg.arg1=iType;
									handlerMyFollow.sendMessage(msg);
								}
							} else {
								handlerMyFollow.sendEmptyMessage(5);
								MLog.d("zero111", "出错");
								isLoadingDataFollow = false;
							}
						}
					} else {
						if(iType==0){
							Message msg = new Message();
							msg.what = 3;
							msg.arg1=0;
							// arg2 -1 marks the offline case for the handler.
							msg.arg2=-1;
							handlerMyFollow.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 4;
							msg.arg1=iType;
							msg.arg2=-1;
							handlerMyFollow.sendMessage(msg);
						}
						isLoadingDataFollow = false;
					}
				} catch (Exception e) {
					handlerMyFollow.sendEmptyMessage(5);
					handlerMyFollow.sendEmptyMessage(-2000);
					isLoadingDataFollow = false;
					e.printStackTrace();
				}
			}
		});
	}
	
	//设置listview的定位
	public void setListViewPosition(int positions){  
		try{
			// Header views shift adapter positions, so their count is added to reach the row.
			int index=list.getHeaderViewsCount()+positions;
			if(layoutFolderVirtual.getVisibility()==View.VISIBLE){
				// When the folder bar is visible, the row is placed below it by the bar's height
				// so it is not covered.
				list.setSelectionFromTop(index,layoutFolderVirtual.getHeight());  
			}else{
				list.setSelection(index);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	public void forwardEssay(final String strEssayID,final String eventID,final int categoryID,final int permission){
		if(!NetworkManager.isConnection()){
			ShowTiShi("当前网络异常，请稍后重试",3000,false);
			return;
		}
		// Category 0 opens the folder picker with request code 1001 and keeps the IDs for the
		// later forward call.
		if(categoryID==0){
			forwardEssayID = strEssayID;
			forwardEventID = eventID;
			Intent intent = new Intent();
			intent.putExtra("halfScreen", true);
			intent.putExtra("translucent", true);
			intent.putExtra("showPermission", true);
			intent.putExtra("defaultSelectedCategoryID", 2);
			intent.setClass(this.getContext(), EssayFolderTreeActivity.class);
			this.startActivityForResult(intent, 1001);
			this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			return;
		}
			
		MyApplication.executeInThreadPool(new Runnable(){
			@Override 
			public void run(){
				try {
					String strResponse = "";
					// The request reads the forwardEssayID and forwardEventID fields, which only a
					// call with categoryID 0 sets; strEssayID and eventID are not used on this
					// path.
					strResponse = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=resaveessay&essayID=" + forwardEssayID + "&categoryid=" + categoryID + "&permission=" + permission,true);
					String strMessage = "当前网络异常，请稍后重试";
					// "-2000" and unknown statuses keep the network-error text; 1, -2 and -200 map
					// to success, already forwarded and deleted.
					if (!strResponse.equals("-2000")){
						String status = CommClass.getDataFromJsonObj(new JSONObject(strResponse),"status");
						if(status.equals("1")){ 
							strMessage = "转发随笔成功";
							addOneAfterForwardSuccess(forwardEventID);
						}else if(status.equals("-2")){
							strMessage = "你已经转发过该随笔了";
						}else if(status.equals("-200")){
							strMessage = "该随笔已删除";
						} 
					} 
					final String strMessageFinal = strMessage;
					handlerMyFollow.post(new Runnable(){
						@Override
						public void run(){
							ShowTiShi(strMessageFinal,3000,false);
						} 
					});	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
