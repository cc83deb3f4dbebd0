/*
 * Drives the study-circle list screen hosted by StudyCircleActivity: it binds the list, its header
 * (search bar, empty-state panel, help rows, banner) and the retry and loading overlays, then
 * fills the list from a local cache or from the server. Background work runs on MyApplication's
 * pool and reports back through handlerCirc and handlerDeleteGroup. Their what codes are server
 * statuses or the local -1000/-2000 failure codes. Results are staged in listItemTempe and copied
 * into listItem, the list the adapter shows, only when handlerCirc receives 1. initUtil must run
 * first, since the other methods use the views and lists it sets up, and userID "0" is treated as
 * logged out throughout.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.ConfirmIdentityNew;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.SearchCircleActivity;
import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.adapter.QuanListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.TaskRedController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCirclesUtil {
	private StudyCircleActivity mainCircle;
	private ListView listView;

	private RelativeLayout layout_rel_loading;
	private RelativeLayout layoutTryRefresh;
	private Button btnTryRefresh;
	private TextView txtTryRefresh;
	private ImageView imgTryRefresh;
	/**
	 * Set true once the cached list has been read in InitData's background task; nothing here
	 * resets it.
	 */
	public boolean IsInitDataFinished = false;
	/**
	 * Filled by copying listItemTempe when handlerCirc receives message 1 or trimmed by
	 * handlerDeleteGroup. Each change is followed by notifyDataSetChanged.
	 */
	public List<CircleListModel> listItem;
	/**
	 * Staging list written by background tasks (network parse or cache read); GetCacheData
	 * replaces it with a new list object rather than clearing it.
	 */
	public List<CircleListModel> listItemTempe;
	public QuanListAdapter listItemAdapter;
	/**
	 * Guards GetCirclesList against overlapping requests; set before the request starts and
	 * cleared by handlerCirc on any message it handles.
	 */
	public boolean isloadingData = false;
	private View view;
	private LinearLayout layout_nodata,layout_search,layout_frame_search;
	private TextView tv_nodata_title, tv_nodata_detail,txt_search;
	private Button btn_tologin;
	/**
	 * Created with no Looper argument, so it runs on the thread that constructs this object. It
	 * receives the outcome of DeleteGroupByID, with what holding the status and obj the group id.
	 */
	public Handler handlerDeleteGroup = new Handler() {
		public void handleMessage(Message msg) {
			try {

				// The loading overlay is hidden first for every code, including ones no case
				// matches.
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {

				case -2000:// 网络异常
					mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -1000:// 网络异常
					mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case 1:// 删除成功
					mainCircle.ShowTiShi("删除成功",3000);
					// Removes the first row whose group id matches: obj "42" drops the model whose
					// getGroupID() is "42". Breaking right after remove stops the loop before
					// shifted indexes matter.
					String tgroupid = msg.obj.toString();
					for (int i = 0; i < listItem.size(); i++) {
						CircleListModel model = listItem.get(i);
						if (model.getGroupID().equals(tgroupid)) {
							listItem.remove(model);
							break;
						}
					}
					listItemAdapter.notifyDataSetChanged();
					break;
				// -1 comes straight from the server status; any status with no case here shows no
				// message.
				case -1:// 学习圈人数大于1人，删除失败
					mainCircle.ShowTiShi("删除失败，学习圈人数大于1人",3000);
					break;
				case -100:// 网络异常
					mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	boolean initCirclesUser = true;
	/**
	 * Receives the outcome of the list load, the cache read and the visibility check. The finally
	 * block clears isloadingData, so an exception inside a case cannot leave GetCirclesList
	 * blocked.
	 */
	public Handler handlerCirc = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				isloadingData = false;
				switch (msg.what) {
				// This case publishes data: the staged rows replace listItem wholesale, then the
				// empty-state panel and banner are refreshed from the new contents.
				case 1:// 操作成功
					mainCircle.layout_rel_add.setEnabled(true);
					listItem.clear();
					listItem.addAll(listItemTempe);
					listItemAdapter.notifyDataSetChanged();
					showNoData();
					showRedTip();
					break;
				case 2://没有加入的学习圈
					showRedTip();
					break;
				// -1000 and -2000 are local failure codes (no network, bad response or exception).
				// The retry panel appears only when nothing is already listed, and the toast
				// appears either way.
				case -1000:// 网络异常
					if(listItem.size() == 0){
						layoutTryRefresh.setVisibility(View.VISIBLE);
					}
					mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -2000:// 网络异常
					if(listItem.size() == 0){
						layoutTryRefresh.setVisibility(View.VISIBLE);
					}
					mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				// For -100, 3 and 4 the retry panel replaces the toast when the list is empty;
				// otherwise a toast keeps the existing rows visible.
				case -100:// 网络异常
					if(listItem.size() == 0){
						layoutTryRefresh.setVisibility(View.VISIBLE);
					}else{
						mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
					}
					break;
				case 3:// 获取列表失败
					if(listItem.size() == 0){
						layoutTryRefresh.setVisibility(View.VISIBLE);
					}else{
						mainCircle.ShowTiShi("数据获取失败",3000);
					}
					break;
				case 4:// 获取列表错误
					if(listItem.size() == 0){
						layoutTryRefresh.setVisibility(View.VISIBLE);
					}else{
						mainCircle.ShowTiShi("数据获取错误",3000);
					}
					break;
				case 5://获取学习圈未验证红点提醒
					showRedTip();
					break;
				// arg1 of 0 hides the list behind the retry panel. Any other value clears both
				// overlays and starts InitData, which shows the loading overlay again.
				case 6://是否显示学习圈
					//初始化
					if(msg.arg1==0){
						listView.setVisibility(View.GONE);
						layoutTryRefresh.setVisibility(View.VISIBLE);
						layout_rel_loading.setVisibility(View.GONE);
					}
					else{
						if(layout_rel_loading.getVisibility() == View.VISIBLE){
							layout_rel_loading.setVisibility(View.GONE);
						}
						if(layoutTryRefresh.getVisibility() == View.VISIBLE){
							layoutTryRefresh.setVisibility(View.GONE);
						}
						listView.setVisibility(View.VISIBLE);
						InitData();
					}
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				isloadingData = false;
			}
		}
	};

	/**
	 * Stores the hosting activity and the root view only; initUtil does the view lookups.
	 */
	public MainCirclesUtil(StudyCircleActivity studycircle, View view) {
		this.mainCircle = studycircle;
		this.view = view;
	}

	/**
	 * Must run before any other method or handler message, since they dereference the views and
	 * lists created here. An exception is printed and leaves the later fields unset.
	 */
	public void initUtil() {
		try {
			listItem = new ArrayList<CircleListModel>();
			listItemTempe = new ArrayList<CircleListModel>();
			listView = (ListView) view.findViewById(R.id.listView);
			layout_rel_loading = (RelativeLayout) view.findViewById(R.id.layout_rel_loading);
			layout_rel_loading.setVisibility(View.GONE);
			// listItem is passed to the adapter here and is afterwards only mutated, never
			// reassigned, so this class and the adapter work on the same list object.
			listItemAdapter = new QuanListAdapter(mainCircle, listItem,listView);
			layoutTryRefresh = (RelativeLayout) view.findViewById(R.id.layoutTryRefresh);
			btnTryRefresh = (Button) view.findViewById(R.id.btnTryRefresh);
			txtTryRefresh = (TextView) view.findViewById(R.id.txtTryRefresh);
			imgTryRefresh = (ImageView) view.findViewById(R.id.imgTryRefresh);
			layoutTryRefresh.setVisibility(View.GONE);
			// The views looked up below until setAdapter live in the list header, not in the page
			// view. The header is added before setAdapter, which older ListView versions require.
			View headview = mainCircle.getLayoutInflater().inflate(R.layout.layout_circle_head, null);
			listView.addHeaderView(headview);
			layout_search = (LinearLayout)headview.findViewById(R.id.layout_search);
			layout_frame_search = (LinearLayout)headview.findViewById(R.id.layout_frame_search);
			txt_search = (TextView)headview.findViewById(R.id.txt_search);
			txt_search.setText("搜学习圈");
			txtTryRefresh.setText("初始化数据异常，请稍后重试");
			layout_nodata = (LinearLayout)headview.findViewById(R.id.layout_nodata);
			tv_nodata_title = (TextView)headview.findViewById(R.id.tv_nodata_title);
			tv_nodata_detail = (TextView)headview.findViewById(R.id.tv_nodata_detail);
			btn_tologin = (Button)headview.findViewById(R.id.btn_tologin);
			btn_tologin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
             	   // Offline taps only show a toast instead of opening the login page.
             	   if(!NetworkManager.isConnection()){
                    	mainCircle.ShowTiShi("当前网络异常，请稍后重试",3000);
                    	return;
                    }
					Intent intent = new Intent(mainCircle,LoginBack.class);
					// The same page extra is sent by the search row when a logged-out user taps
					// it.
					intent.putExtra("page", "circle");
					mainCircle.startActivity(intent);
				}
			});
			layout_help_1 = (LinearLayout)headview.findViewById(R.id.layout_help_1);
			layout_help_2 = (LinearLayout)headview.findViewById(R.id.layout_help_2);
			layout_help_3 = (LinearLayout)headview.findViewById(R.id.layout_help_3);
			layout_help_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mainCircle, BrowserActivity.class);
					intent.putExtra("frompage", "circleIntroduction");
					// The help rows differ only in the cirHelpType extra passed to
					// BrowserActivity.
					intent.putExtra("cirHelpType", "7.1");
					mainCircle.startActivity(intent);
				}
			});
			layout_help_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mainCircle, BrowserActivity.class);
					intent.putExtra("frompage", "circleIntroduction");
					intent.putExtra("cirHelpType", "7.2");
					mainCircle.startActivity(intent);
				}
			});
			tv_help_1 = (TextView)headview.findViewById(R.id.tv_help_1);
			tv_help_2 = (TextView)headview.findViewById(R.id.tv_help_2);
			tv_help_3 = (TextView)headview.findViewById(R.id.tv_help_3);
			v_divider = headview.findViewById(R.id.v_divider);
			// dividers and directs are filled by fixed index here. setResourceByIsNightMode loops
			// over the whole arrays, so every slot must be filled.
			dividers[0] = headview.findViewById(R.id.divider1);
			dividers[1] = headview.findViewById(R.id.divider2);
			dividers[2] = headview.findViewById(R.id.divider3);
			dividers[3] = headview.findViewById(R.id.divider4);
			directs[0] = (ImageView)headview.findViewById(R.id.direct_1);
			directs[1] = (ImageView)headview.findViewById(R.id.direct_2);
			directs[2] = (ImageView)headview.findViewById(R.id.direct_3);
			layout_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users are sent to the login page instead of search.
					if (mainCircle.userID.equals("0")){
						Intent intent = new Intent(mainCircle,LoginBack.class);
						intent.putExtra("page", "circle");
						mainCircle.startActivity(intent);
						return;
					}
					Intent intent = new Intent(mainCircle,SearchCircleActivity.class);
					mainCircle.startActivity(intent);
					
				}
			});
			listView.setAdapter(listItemAdapter);
			layoutNoNetWorkTip = headview.findViewById(R.id.layoutNoNetWorkTip);
			layout_redTip_content = (LinearLayout)headview.findViewById(R.id.layout_redTip_content);
			tv_toValidate = (TextView) headview.findViewById(R.id.tv_toValidate);
			txtNoNetWorkTip = (TextView) headview.findViewById(R.id.txtNoNetWorkTip);
			imgNoNetWorkTip = (ImageView) headview.findViewById(R.id.imgNoNetWorkTip);
			layout_delete = (RelativeLayout)headview.findViewById(R.id.layout_delete);
			// Banner state is set once here and again after list results in handlerCirc.
			showRedTip();

			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Offline taps do nothing, leaving the retry panel shown.
					if(!NetworkManager.isConnection()){
						return;
					}
					layoutTryRefresh.setVisibility(View.GONE);
					layout_rel_loading.setVisibility(View.VISIBLE);
					// Hands the reload to CircleDataLoadUtil; the loading overlay stays visible
					// until the next message handled by handlerCirc hides it.
					CircleDataLoadUtil.initCircleData(false);
				}
			});
			
			// Colours are applied after all lookups because that method dereferences the header
			// views without null checks.
			setResourceByIsNightMode();

			// A logged-out user gets the empty-state panel and no data load.
			if (mainCircle.userID.equals("0")){
				showNoData();
			}else{
				InitData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks one of three header states: logged out (login prompt with button), logged in with no
	 * circles (hint to create one, button hidden), or rows present (panel hidden).
	 */
	public void showNoData(){
		try{
			if (mainCircle.userID.equals("0")){
				layout_nodata.setVisibility(View.VISIBLE);
				tv_nodata_title.setText("未登录360doc账号");
				tv_nodata_detail.setText("登录360doc账号后才可使用学习圈功能");
				btn_tologin.setVisibility(View.VISIBLE);
			}
			else{
				if(listItem.size()==0){
					layout_nodata.setVisibility(View.VISIBLE);
					tv_nodata_title.setText("你还没有加入学习圈");
					tv_nodata_detail.setText("点击右上角+号，创建一个学习圈试试吧");
		            btn_tologin.setVisibility(View.GONE);
				}
				else
					layout_nodata.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Chooses between the local cache and a full reload using the per-user flag
	 * initcircle_<userID>. Only the exact value "1" counts as initialised; null or any other value
	 * triggers CircleDataLoadUtil.
	 */
	public void InitData() {
		String initStatus = mainCircle.sh
				.ReadItem("initcircle_" + mainCircle.userID);
		layout_rel_loading.setVisibility(View.VISIBLE);
		if(initStatus!=null && initStatus.equals("1")){
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					// Holds the activity's monitor while listItemTempe is rebuilt. Message 1 is
					// sent even when the cache is empty, so the empty-state panel appears in that
					// case.
					synchronized (mainCircle){
						hasCache = GetCacheData();
						IsInitDataFinished = true;
						handlerCirc.sendEmptyMessage(1);

					}
				}
			});
		}else{
			//重新初始化
			layoutTryRefresh.setVisibility(View.GONE);
			// The loading overlay stays on and the retry panel is hidden, so the two overlays do
			// not show together.
			CircleDataLoadUtil.initCircleData(false);

		}
	}
	/**
	 * Fetches the joined-circle list and stages it in listItemTempe, returning at once if a load
	 * is already running. Results arrive as handlerCirc messages: 1 for rows, 2 for an empty list,
	 * the server status for other statuses, -1000 when offline and -2000 for a failed request or
	 * any exception.
	 */
	public void GetCirclesList() {
			try {
				if(isloadingData){
					return;
				}
				isloadingData = true;
				layoutTryRefresh.setVisibility(View.GONE);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
							String url = "/Ajax/quan.ashx?" + CommClass.urlparam
									+ "&op=galllist";
							try {
								if (!NetworkManager.isConnection()){
									handlerCirc.sendEmptyMessage(-1000);
									return;
								}
								String responseText = RequestServerUtil.GetDataString(url,true);
								MLog.i("首页列表",responseText);
								
								CircleListController controller = new CircleListController(mainCircle.userID);
								
								// The request helper's "-2000" reply is treated as a failure and
								// passed on as the message code.
								if (!responseText.equals("-2000")) {
									JSONObject obj = new JSONObject(responseText);
									int status = obj.getInt("status");
									if (status == 1) {
										JSONArray ja = obj.getJSONArray("gculist");
										if (ja.length() > 0) {
											// Cleared only once a non-empty list arrives, so an
											// empty or failed reply keeps the previous staged
											// rows.
											listItemTempe.clear();
											List<CircleListModel> oldData = controller.getData();
											// Latest-message text and sender are not in this
											// reply, so they are carried over from the stored rows
											// by group id. Stored group "A" with ("hi","7") gives
											// the new "A" the same pair, while a group with no
											// stored row gets empty strings.
											HashMap<String, String[]> lastInfo = new HashMap<>();
											for(int j=0;j<oldData.size();j++){
												lastInfo.put(oldData.get(j).getGroupID(),new String[]{oldData.get(j).getLastInfo(),oldData.get(j).getLastInfoUserID()});
											}
											TaskRedController redcontroller = new TaskRedController(mainCircle.userID);
											MyGroupTaskController todocontroller = new MyGroupTaskController(mainCircle.userID);
											// These sums feed the activity: totalRedNum becomes
											// isnew, is_showRedNum becomes fruitnum, and then
											// handlerInit gets message 3.
											int totalRedNum = 0;
											int is_showRedNum = 0;//显示"新"的个数
											for (int i = 0; i < ja.length(); i++) {
												JSONObject item = ja.getJSONObject(i);
												CircleListModel model = new CircleListModel();
												model.setGroupID(item.getString("data"));
												model.setType(item.getInt("type"));
												model.setName(item.getString("name"));
												model.setHeadUrl(item.getString("headurl"));
												model.setTime(item.getLong("time"));
												model.setRole(item.getString("role"));

												// Rows with an empty group id get no red counts or
												// task number and are not staged, though their red
												// and show-red values still enter the totals.
												if(!model.getGroupID().equals("")){
													TaskRedModel taskRedModel = redcontroller.getData(model.getGroupID(),null);
													//本地是否有未读红点,有则显示
													 model.setRedNum(taskRedModel.getFruitArtRed()+taskRedModel.getFruitMsgRed()+todocontroller.getAllRedNum(model.getGroupID()));
													 model.setAtMeNum(todocontroller.getAllAtMeNum(model.getGroupID()));
													model.setIsShowRed(taskRedModel.getIsShowRed());
													model.setTaskNum(item.getInt("tasknum"));
												}
												totalRedNum += model.getRedNum();//红点小计
												is_showRedNum += model.getIsShowRed();

												model.setMemberNum(item.getInt("membernum"));
												if(!model.getGroupID().equals("")){
													String[] oldInfo = lastInfo.get(model.getGroupID());
													model.setLastInfo(oldInfo != null && oldInfo[0] != null ? oldInfo[0] : "");
													model.setLastInfoUserID(oldInfo != null && oldInfo[1] != null ? oldInfo[1] : "");
												}

												if (!model.getGroupID().equals("")){
													listItemTempe.add(model);
												}

												

											}
											// A separate copy goes to the database insert, so
											// later clears of listItemTempe do not change the list
											// being stored.
											List<CircleListModel> deletedData = new ArrayList<>();
											deletedData.addAll(listItemTempe);

											mainCircle.isnew = totalRedNum;
											mainCircle.fruitnum = is_showRedNum;
											mainCircle.handlerInit.sendEmptyMessage(3);
											// The handler message is sent before the database
											// write, so the screen updates without waiting for
											// insert.
											handlerCirc.sendEmptyMessage(1);
											controller.insert(deletedData);

										} else {
											handlerCirc.sendEmptyMessage(2);
										}
									} else {
										// Other statuses go straight through as the what code. 3
										// and 4 have handler cases; any other value only hides the
										// loading overlay and clears isloadingData.
										handlerCirc.sendEmptyMessage(status);
									}
								} else {
									handlerCirc.sendEmptyMessage(Integer.parseInt(responseText));
								}
							}catch (Exception e) {
								e.printStackTrace();

								try {
									handlerCirc.sendEmptyMessage(Integer.parseInt("-2000"));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
				});
			} catch (Exception e) {
				e.printStackTrace();
				isloadingData = false;
			}
	}

	/**
	 * Deletes a circle on the server and, on status 1, also removes its stored row, members and
	 * tasks. The finally block sends handlerDeleteGroup one message with the final status and the
	 * group id, including after the early offline return with -1000.
	 */
	public void DeleteGroupByID(final String groupid) {
		MyApplication.handlerMsgProcess.post(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					if(!NetworkManager.isConnection()){
						status = -1000;
						return;
					}
						String url = "/Ajax/group.ashx?" + CommClass.urlparam
								+ "&op=delete&groupid=" + groupid;
						String responseText = RequestServerUtil.GetDataString(url,true);
						MLog.i("删除学习圈",responseText);
						if (!responseText.equals("-2000")) {
							JSONObject obj = new JSONObject(responseText);
							status = obj.getInt("status");
							if (status == 1) {
								//删除本地数据库学习圈记录
								CircleListController controller = new CircleListController(mainCircle.userID);
								controller.delete(groupid);
								//删除本地学习圈成员信息
								String localUserID = SettingHelper.getInstance().ReadItem("userid");
								new CircleMemberController(localUserID).deleteCircleUser(groupid);
								//删除本地任务
								new MyGroupTaskController(mainCircle.userID).delete(groupid,null);
							}
						}else {
							// A "-2000" reply and any exception both end as -2000.
							status = Integer.parseInt("-2000");
						}
				} catch (Exception e) {
					status = Integer.parseInt("-2000");
					e.printStackTrace();
				}finally{
					Message msg = new Message();
					msg.what = status;
					msg.obj = groupid;
					handlerDeleteGroup.sendMessage(msg);
				}
				
			}
		});
		
	}
	/**
	 * Content row of the header banner; showRedTip changes its margins and gravity for each banner
	 * type.
	 */
	LinearLayout layout_redTip_content;
	private View v_divider;
	/**
	 * One banner serves both the offline notice and the phone-verification notice.
	 */
	private View layoutNoNetWorkTip;
	TextView txtNoNetWorkTip;
	TextView tv_toValidate;
	ImageView imgNoNetWorkTip;
	RelativeLayout layout_delete;
	private LinearLayout layout_help_1;
	private LinearLayout layout_help_2;
	private LinearLayout layout_help_3;
	private TextView tv_help_1;
	private TextView tv_help_2;
	private TextView tv_help_3;
	/**
	 * Sizes match the fixed lookups in initUtil: four divider lines and three arrow icons.
	 */
	private View[] dividers = new View[4];
	private ImageView[] directs = new ImageView[3];
	/**
	 * Applies day colours when IsNightMode is "0" and night colours for any other value. The
	 * adapter refresh comes first so the rows repaint too. Only the adapter and the banner are
	 * null-checked, so this must follow initUtil.
	 */
	public void setResourceByIsNightMode(){
		if(listItemAdapter != null)
			listItemAdapter.notifyDataSetChanged();
		if(mainCircle.IsNightMode.equals("0")){
			if(layoutNoNetWorkTip != null)
				layoutNoNetWorkTip.setBackgroundColor(Color.parseColor("#FFE5E5"));
			listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
			txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
			tv_nodata_title.setTextColor(Color.parseColor("#333333"));
			tv_nodata_detail.setTextColor(Color.GRAY);
			layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter);
			layout_frame_search.setBackgroundColor(Color.parseColor("#eeeef3"));
			v_divider.setBackgroundColor(Color.parseColor("#ededed"));
			tv_help_1.setTextColor(Color.parseColor("#333333"));
			tv_help_2.setTextColor(Color.parseColor("#333333"));
			tv_help_3.setTextColor(Color.parseColor("#333333"));
			for(int i = 0;i < dividers.length;i++){
				dividers[i].setBackgroundColor(Color.parseColor("#d8d8d8"));
			}
			for(int i = 0;i < directs.length;i++){
				directs[i].setImageResource(R.drawable.direct_no_frame);
			}
			txt_search.setTextColor(Color.parseColor("#8e8e93"));
		}
		else{
			listView.setBackgroundResource(R.color.bg_level_2_night);
			if(layoutNoNetWorkTip != null)
				layoutNoNetWorkTip.setBackgroundColor(Color.parseColor("#D2BDBE"));
			layoutTryRefresh.setBackgroundColor(Color.parseColor("#2B2C30"));
			txtTryRefresh.setTextColor(Color.parseColor("#666666"));
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
			tv_nodata_title.setTextColor(mainCircle.getResources().getColor(R.color.text_tit_night));
			tv_nodata_detail.setTextColor(mainCircle.getResources().getColor(R.color.text_tip_night));
			layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter_1);
			layout_frame_search.setBackgroundColor(mainCircle.getResources().getColor(R.color.bg_level_1_night));
			v_divider.setBackgroundColor(Color.parseColor("#1E1E21"));
			tv_help_1.setTextColor(mainCircle.getResources().getColor(R.color.text_tit_night));
			tv_help_2.setTextColor(mainCircle.getResources().getColor(R.color.text_tit_night));
			tv_help_3.setTextColor(mainCircle.getResources().getColor(R.color.text_tit_night));
			for(int i = 0;i < dividers.length;i++){
				dividers[i].setBackgroundColor(Color.parseColor("#464648"));
			}
			for(int i = 0;i < directs.length;i++){
				directs[i].setImageResource(R.drawable.direct_no_frame_1);
			}
			txt_search.setTextColor(mainCircle.getResources().getColor(R.color.text_tit_night));
		}
	}
    //获取缓存的学习圈列表数据
	boolean hasCache;
    /**
     * Replaces listItemTempe with the stored rows and fills each row's unread, @-me and show-red
     * counts from local tables. Returns true when at least one row remains, and false on an empty
     * table or any exception.
     */
    private boolean GetCacheData(){
	    try {
		    listItemTempe = new CircleListController(mainCircle.userID).getData();
		    TaskRedController redcontroller = new TaskRedController(mainCircle.userID);
		    CircleListModel emptyModel = null;
		    for (int i = 0; i < listItemTempe.size(); i++) {
			    CircleListModel model = listItemTempe.get(i);
			    if (TextUtils.isEmpty(model.getGroupID())) {
				    emptyModel = listItemTempe.get(i);
			    } else {

				    MyGroupTaskController todocontroller = new MyGroupTaskController(mainCircle.userID);
				    //读取本地数据
				    TaskRedModel taskRedModel = redcontroller.getData(model.getGroupID(), null);
				    model.setRedNum(taskRedModel.getFruitArtRed() + taskRedModel.getFruitMsgRed() + todocontroller.getAllRedNum(model.getGroupID()));
				    model.setAtMeNum(todocontroller.getAllAtMeNum(model.getGroupID()));
				    model.setIsShowRed(taskRedModel.getIsShowRed());
			    }
		    }

			// Only the last row found with an empty group id is dropped.
			if (emptyModel != null)
				listItemTempe.remove(emptyModel);
			
			if(listItemTempe.size()>0)
				return true;
		} catch (Exception e) {
	        e.printStackTrace();
	    }
	    return false;
    }
    
    //加载学习圈成员列表
    private void getUserList(){
	    // For each listed circle with a group id, fetches all members and stores them under the
	    // userid setting; offline it returns without doing any work. A "-2000" reply or a status
	    // other than 1 skips that group, while an exception stops the loop.
	    if (!NetworkManager.isConnection()) {
		    return;
	    }

	    MyApplication.executeInThreadPool(new Runnable() {
		    @Override
		    public void run() {
			    try {
				    for (int i = 0; i < listItem.size(); i++){
					    if (TextUtils.isEmpty(listItem.get(i).getGroupID()))
						    continue;
					    String groupid = listItem.get(i).getGroupID();
					    String responseText=RequestServerUtil.GetDataString("/Ajax/group.ashx?"+CommClass.urlparam+"&op=getallmember&groupid="+groupid,true);
					    MLog.i("请求学习圈成员馆名"+groupid, responseText);
					    if (!responseText.equals("-2000")) {
						    JSONObject obj = new JSONObject(responseText);
						    int status = obj.getInt("status");
						    if (status == 1){
							    JSONArray jsonArray = obj.getJSONArray("users");
							    if(jsonArray!=null && jsonArray.length()>0){
								    CircleMemberController controller = new CircleMemberController(SettingHelper.getInstance().ReadItem("userid"));
								    for (int j = 0; j < jsonArray.length(); j++){
									    JSONObject item = jsonArray.getJSONObject(j);
									    CirclesMemberModel model = new CirclesMemberModel(item.getString("uid"), groupid, item.getString("uphoto"),
											    Uri.decode(item.getString("unname")), item.getInt("role"));
									    controller.insertUserList(model);
								    }
							    }
						    }
					    }
				    }
				    // After storing, MyApplication.loadCirclesUser is called, and the adapter is
				    // refreshed on handlerCirc's thread via post.
				    MyApplication.loadCirclesUser();
				    handlerCirc.post(new Runnable() {
					    @Override
					    public void run() {
						    listItemAdapter.notifyDataSetChanged();
					    }
				    });

			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
	    });
    }

	/**
	 * 显示学习圈未验证信息
	 */
	public void showRedTip() {
		try {
			// Online, a missing or logged-out user hides the banner; otherwise the verification
			// banner shows when the stored user has isValid 0 and the banner was not dismissed in
			// the last two days. Offline, the banner shows the no-network text without the verify
			// link or close button.
			if (NetworkManager.isConnection()) {
				if(TextUtils.isEmpty(mainCircle.userID)||mainCircle.userID.equals("0")){
					layoutNoNetWorkTip.setVisibility(View.GONE);
					return;
				}
				int unvalidateCircleTip = 0;
				UserInfoModel model = new UserInfoController().getDataByUserID(mainCircle.userID);
				if (model != null && model.getIsValid() == 0 && bShowRedTipOfVerify()){
					txtNoNetWorkTip.setText("手机未验证，无法使用学习圈功能");
					unvalidateCircleTip = 1;
				}

				if(unvalidateCircleTip>0){
					// Only narrow screens get a right margin: a display 480 pixels wide or
					// narrower gets 5dp on both sides and left-aligned text, while wider ones get
					// 5dp on the left only and centred text.
					int margin = DensityUtil.dip2px(mainCircle, 5);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams();
					layoutParams.setMargins(margin, 0, 0, 0);
					WindowManager wm = (WindowManager) mainCircle.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					if(width<=480){
						layoutParams.setMargins(margin, 0, margin, 0);
						txtNoNetWorkTip.setGravity(Gravity.LEFT);
					}else{
						layoutParams.setMargins(margin, 0, 0, 0);
						txtNoNetWorkTip.setGravity(Gravity.CENTER);
					}
					layout_redTip_content.setGravity(Gravity.CENTER_VERTICAL);
					tv_toValidate.setVisibility(View.VISIBLE);
					layout_delete.setVisibility(View.VISIBLE);
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mainCircle, ConfirmIdentityNew.class);
							intent.putExtra("fromp", "maincircle");
							mainCircle.startActivity(intent);
						}
					};
					tv_toValidate.setOnClickListener(listener);
					layoutNoNetWorkTip.setVisibility(View.VISIBLE);
					layout_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismissal stores the current time in milliseconds;
							// bShowRedTipOfVerify then hides the banner for two days from that
							// moment.
							mainCircle.sh.WriteItem("showredtipverify_circle_" + mainCircle.userID,String.valueOf(System.currentTimeMillis()));
							layoutNoNetWorkTip.setVisibility(View.GONE);
						}
					});
				}else{
					layoutNoNetWorkTip.setVisibility(View.GONE);
				}
			} else {
				txtNoNetWorkTip.setText("当前无网络，请检查网络设置或稍后重试");
				tv_toValidate.setVisibility(View.GONE);
				layout_delete.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams();
				// Margins are reset because the verification branch may have set them earlier.
				layoutParams.setMargins(0, 0, 0, 0);
				layout_redTip_content.setGravity(Gravity.CENTER);
				layoutNoNetWorkTip.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false while the last dismissal is no more than 172,800,000 ms (2 × 24 × 60 × 60 ×
	 * 1000, 48 hours) old: a dismissal 24 hours ago gives 86,400,000 ≤ 172,800,000, so the tip
	 * stays hidden. A missing or empty value shows the tip, and an unparsable value hides it.
	 */
	private boolean bShowRedTipOfVerify() {
		boolean showTip = true;
		try {
			String hasClose =mainCircle.sh.ReadItem("showredtipverify_circle_"+mainCircle.userID);
			if(hasClose!=null && !hasClose.equals("")){
				long lastCloseTime = Long.parseLong(hasClose);
				if((System.currentTimeMillis()-lastCloseTime)<=2*24*60*60*1000){
					showTip = false;
				}
			}

		} catch (Exception e) {
			showTip = false;
			e.printStackTrace();
		}
		return showTip;
	}

	public void closePage(){}
}
