/*
 * Shows the current user's follow feed in a pull-to-refresh list backed by a local store reached
 * through FollowEventController. Loading goes cache first: getList checks the user's follow count,
 * getNewData(true) reads stored rows, and the handler shows them and then calls getNewData(false),
 * which asks the server for events newer than the newest stored one, stores them through
 * siteParseJsonFollow and reads the local store again. Scrolling to the end calls
 * upRefreshFollowData with the oldest shown time to page older events. Background work runs on the
 * application thread pool and reports back through handlerMyFollow message codes, while
 * isLoadingData lets only one load run at a time. After each batch, forward and reply counts of
 * type 6 and 7 events are fetched and written into both the list and the cached JSON.
 */
package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserRecommendActivity;
import com.obvetro.client.adapter.MyTrendsAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreateView; data objects are created later in initData,
 * after the view exists.
 */
public final class MyTrendsFragment extends ReadRoomBaseFragment {
    Unbinder unbinder;
    @BindView(R.id.ptr_rv)
    PullToRefreshRecyclerView ptrRv;
    @BindView(R.id.nsv_help)
    NestedScrollView nsvHelp;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.tv_help_title)
    TextView tvHelpTitle;
    @BindView(R.id.tv_find_friends)
    TextView tvFindFriends;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Loading overlay, made visible only when a load starts while the list is empty, and hidden by
     * every handler message.
     */
    @BindView(2131298620)
    RelativeLayout layoutRelLoadingdialog;
    private FollowEventController followEventController;
    RecyclerView rvList;
    /**
     * The adapter holds this very list instance, so it is always cleared and refilled, never
     * reassigned.
     */
    private List<FollowEventModel> listItem;
    /**
     * Filled on a worker thread by loadDataFromLocal and copied into listItem on the handler's
     * thread in message 1.
     */
    private List<FollowEventModel> listItemTemp;
    private MyTrendsAdapter adapter;
    /**
     * Set when getNewData or upRefreshFollowData starts; cleared at the top of every handler
     * message and on the error paths, so refresh, paging and auto refresh all back off while it is
     * true.
     */
    private boolean isLoadingData;
    /**
     * True means the next local read came from the cache pass and must be followed by a server
     * fetch; getList sets it and message 1 clears it.
     */
    private boolean firstGetDataFromCache = true;
    /**
     * Marks a load started by the user; on failure it chooses a toast (true) over the load-failure
     * frame (false).
     */
    private boolean userOperation;
    private LinearLayoutManager linearLayoutManager;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns 0 until initData has created the list.
	 */
	protected int getItemCount() {
		return listItem == null ? 0 : listItem.size();
	}

	/**
	 * 需要更新转发数和评论数的文章ID，以逗号分隔
	 */
	private String strIDsForUpdateNum = "";
	/**
	 * 文章ID对应的事件ID
	 */
	HashMap<String, String> hashMapMyFollowUpdateEssayInfo = new HashMap<String, String>();
	/**
	 * json串里面状态也需要改变
	 *  key:事件ID   value:{类型, json串}
	 */
	HashMap<String, String[]> hashMapFollowEventModel = new HashMap<String, String[]>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_my_trends_fragment,null);
		unbinder = ButterKnife.bind(this,view);
		initView(view);
		return view;
	}

	private UserInfoController userInfoController;

	private void initView(View view) {
		try {
			layoutRelLoadingdialog.setVisibility(View.GONE);
			// The inner RecyclerView of the pull-to-refresh wrapper; the layout manager, adapter
			// and scroll listener go on it.
			rvList = ptrRv.getRefreshableView();
			setResourceByIsNightMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The guard avoids a second registration if the view is created again, since
		// unregistration happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initData();
	}

	private void initData() {
		try {
			followEventController = new FollowEventController(userID);
			userInfoController = new UserInfoController();
			linearLayoutManager = new LinearLayoutManager(activityBase);
			rvList.setLayoutManager(linearLayoutManager);
			listItem = new ArrayList<>();
			listItemTemp = new ArrayList<>();
			// The adapter receives listItem itself, which is why later code mutates that list and
			// then calls notifyDataSetChanged.
			adapter = new MyTrendsAdapter(activityBase, listItem, userID);
			rvList.setAdapter(adapter);
			rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
				boolean up;
				long lastTime;

				@Override
				public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
					// Image loading is paused while dragging or settling and resumed when the list
					// stops, so scrolling is not slowed by image work.
					switch (newState) {
						case RecyclerView.SCROLL_STATE_DRAGGING:
							ImageLoader.getInstance().pause();
							break;
						case RecyclerView.SCROLL_STATE_IDLE:
							ImageLoader.getInstance().resume();
							break;
						case RecyclerView.SCROLL_STATE_SETTLING:
							ImageLoader.getInstance().pause();
							break;
					}
				}

				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					// A positive dy means the content moves toward its end; scrolling back toward
					// the top never triggers paging.
					up = dy > 0;
					try {
						if (!up)
							return;
						int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
						// Paging starts only when the last fully visible position is the adapter's
						// last position.
						if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
							long now = System.currentTimeMillis();
							// Throttles paging to one request per 500 ms; with lastTime at 1000
							// ms, a scroll event at 1300 ms is ignored. lastTime moves only when a
							// request actually goes ahead.
							if (now - lastTime < 500)
								return;
							if (isLoadingData) {
								return;
							}
							if (listItem.size() == 0) {
								return;
							}
							lastTime = now;
							MLog.i("MyArticleFragment", "上拉开始加载");
							// Posting runs the footer change and request after the current scroll
							// callback has returned.
							rvList.post(new Runnable() {
								@Override
								public void run() {
									adapter.setFooterViewVisible(true);
									FollowEventModel item = listItem.get(listItem.size() - 1);
									userOperation = true;
									upRefreshFollowData(item.getEventTimeDouble());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// While busy or offline the spinner is stopped at once, in a post, so it does not spin
			// with no load behind it.
			ptrRv.setOnRefreshListener(refreshView -> {
				try {
					if (isLoadingData || !NetworkManager.isConnection()) {
						ptrRv.post(() -> ptrRv.onRefreshComplete());
					} else {
						userOperation = true;
						getList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			reloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上拉加载，拉旧数据
	 * @param dEventTime		页面显示的数据中最小时间
	 */
	public void upRefreshFollowData(final Double dEventTime) {
		if (isLoadingData) {
			MLog.d("zero111", "上拉加载旧数据：isLoadingDataFollow is true");
			return;
		}
		isLoadingData = true;
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					if (NetworkManager.isConnection()) {
						// An empty result means the controller needs no details from the server;
						// message 3 is still sent so the handler appends older rows already
						// stored.
						String strIDListForDetail = followEventController.getRequestToServiceEventsAllType(dEventTime);
						if (strIDListForDetail.equals("")) {
							Message msg = new Message();
							msg.what = 3;
							handlerMyFollow.sendMessage(msg);
						} else {
							String strURLFollowDetail = "/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getdetail&data=" + strIDListForDetail;
							String temp = RequestServerUtil.GetDataString(strURLFollowDetail, true);
							int istatus = siteParseJsonFollow(temp);
							if (istatus == 1) {
								Message msg = new Message();
								msg.what = 3;
								handlerMyFollow.sendMessage(msg);
							} else {
								isLoadingData = false;
								handlerMyFollow.sendEmptyMessage(-2000);
								MLog.d("zero111", "出错");
							}
						}
					} else {
						// arg2 = -1 tells message 3 that this page was tried offline, so an empty
						// local page turns into a network error.
						Message msg = new Message();
						msg.what = 3;
						msg.arg2 = -1;
						isLoadingData = false;
						handlerMyFollow.sendMessage(msg);
					}
				} catch (Exception e) {
					isLoadingData = false;
					handlerMyFollow.sendEmptyMessage(-2000);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the shown list, posts EventModel code 2 to other subscribers, then starts the normal
	 * cache-then-server sequence; does nothing while a load is running.
	 */
	private void reloadData() {
		if (isLoadingData) {
			return;
		}
		listItem.clear();
		adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new EventModel<>(2, false));
		getList();
	}
	private long lastPullDownTime;
	/**
	 * Resets firstGetDataFromCache so the local read chains into a server fetch. With a follow
	 * count of 0 the help view is shown and no request is made; if no user record is found only
	 * the spinner is stopped.
	 */
	private void getList() {
		try {
			firstGetDataFromCache = true;
			// A new controller local to this call, separate from the field of the same name.
			UserInfoController userInfoController = new UserInfoController();
			UserInfoModel model = userInfoController.getDataByUserID(userID);
			if (model != null) {
				if (model.getFollowNum() == 0) {
					ptrRv.post(() -> ptrRv.onRefreshComplete());
					listItem.clear();
					adapter.notifyDataSetChanged();
					showHelpAndNoData();
				} else {
					getNewData(true);
				}
			} else {
				ptrRv.post(() -> ptrRv.onRefreshComplete());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the work on the thread pool. With fromCache true only the local store is read;
	 * otherwise the server is asked for newer events first. Every path ends with a handler
	 * message: 1 through loadDataFromLocal, -1000 or -2000 on failure.
	 */
	private void getNewData(final boolean fromCache) {
		try {
			if (isLoadingData) {
				MLog.d("zero111", "初次加载：isLoadingData is true");
				return;
			}
			isLoadingData = true;
			if (listItem.size() == 0) {
				layoutRelLoadingdialog.setVisibility(View.VISIBLE);
			}
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						if (fromCache) {
							loadDataFromLocal();
						} else {
							if (NetworkManager.isConnection()) {
								// Only events after the newest stored event time are requested, so
								// a refresh downloads just the difference.
								String strEventTime = followEventController.getMaxEventTimeAllType();//本地最新的事件时间
								String strURL = "/Ajax/follow.ashx?" + CommClass.urlparam + "&op=list&type=0&eventtime=" + strEventTime;
								String temp = RequestServerUtil.GetDataString(strURL, true);
								int istatus = siteParseJsonFollow(temp);
								if (istatus == 1) {
									// lastPullDownTime changes only after a successful fetch;
									// pullDownRefreshAuto measures its 3 second gap from it, and
									// the value is also written through sh.
									lastPullDownTime = System.currentTimeMillis();//把时间写文件
									sh.WriteItem("readroom_refreshTime", lastPullDownTime+"");
									// firstGetDataFromCache is already false here, so message 1
									// shows this result without chaining another fetch.
									loadDataFromLocal();
								} else {
									MLog.d("zero111", "出错");
									isLoadingData = false;
									handlerMyFollow.sendEmptyMessage(-1000);
								}
							} else {
								isLoadingData = false;
								handlerMyFollow.sendEmptyMessage(-1000);
							}
						}
					} catch (Exception e) {
						isLoadingData = false;
						handlerMyFollow.sendEmptyMessage(-2000);
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析关注动态数据并存库
	 * @return
	 * -1-失败；1-成功；
	 */
	private int siteParseJsonFollow(String strParams) {
		try {
			if (!strParams.equals("-2000") && !TextUtils.isEmpty(strParams)) {
				JSONObject jsonObj = new JSONObject(strParams);
				int statusType = jsonObj.optInt("status");
				if (statusType == 1) {//服务端执行完成
					userInfoController.updateByUserID("unreadFollowEventNum",
							0, userID);
					//1.list
					String strContList = CommClass.getDataFromJsonObj(jsonObj, "list");
					if (!strContList.equals("")) {
						JSONArray jsonArrayList = new JSONArray(strContList);
						if (jsonArrayList.length() > 0) {
							for (int i = 0; i < jsonArrayList.length(); i++) {
								JSONObject jsonSingle = jsonArrayList.getJSONObject(i);
								String strEvID = jsonSingle.getString("evID");
								double dEventTime = Double.parseDouble(jsonSingle.getString("time"));
								FollowEventModel theNewFollowEvent = new FollowEventModel(strEvID,
										"0",//status
										jsonSingle.getString("time"),
										dEventTime);
								if (jsonSingle.has("isvip")) {
									theNewFollowEvent.setIsVip(jsonSingle.getInt("isvip"));
								}
								if (jsonSingle.has("viplevel")) {
									theNewFollowEvent.setVipLevel(jsonSingle.getInt("viplevel"));
								}
								followEventController.insertFollowEventAllType(
										theNewFollowEvent);
								//前面的数据直接存库，其余的在子线程存库
								if (i == 10 && jsonArrayList.length() > 10) {
									MLog.d("zero111", "save 10 item over");
									saveLeftData(jsonArrayList);
									break;
								}
							}
							MLog.d("zero111", "save over");
						}
					}
					// getString throws if "followinfo" is absent; the outer catch then returns -1
					// even though the "list" rows are already stored.
					JSONArray jsonArr = new JSONArray(jsonObj.getString("followinfo"));
					if (jsonArr.length() > 0) {
						for (int i = 0; i < jsonArr.length(); i++) {
							try {
								JSONObject jsonSingle = jsonArr.getJSONObject(i);
								String strEventID = jsonSingle.getString("eventID");  //事件ID
								String strType = jsonSingle.getString("type");      //事件类型
								String strRealtime = jsonSingle.getString("realtime");    //刷新时间
								double dEventTime = Double.parseDouble(jsonSingle.getString("time"));  //事件时间
								String strTime = jsonSingle.getString("time");       //事件时间
								String strUserID = jsonSingle.getString("userid");        //事件用户ID
								String strUserName = Uri.decode(jsonSingle.getString("username"));   //事件用户名
								String strUserPhoto = jsonSingle.getString("userphoto");   //事件用户头像
								String strNum = jsonSingle.getString("num");
								int iType = Integer.parseInt(strType);           //事件类型

								//按事件类型取对应的数据字段
								String strDataJsonName = "ebookinfo";
								switch (iType) {
									case 3:
										strDataJsonName = "refinfo";
										break;
									case 4:
										strDataJsonName = "userinfo";
										break;

									case 11:
										strDataJsonName = "ebookannotationinfo";
										break;

									case 12:
										strDataJsonName = "ebookcommentinfo";
										break;

									case 6:
										strDataJsonName = "essayinfo";
										break;

									case 7:
										strDataJsonName = "reessayinfo";
										break;

									case 9:
									case 10:
										break;

									default:
										strDataJsonName = "artinfo";
										break;
								}
								// If the chosen key is missing this throws, and the per-item catch
								// skips only that event; the rest of the array is still stored.
								String strDataJson = jsonSingle.getString(strDataJsonName);
								FollowEventModel theNewFollowEvent = new FollowEventModel(strEventID, strRealtime, dEventTime, "1",
										strDataJson, strUserPhoto, strNum, strUserName, strUserID, strTime,
										strType);

								theNewFollowEvent.setIsProfessionVerify(jsonSingle.getInt("isprofessionverify"));
								theNewFollowEvent.setIsInterestVerify(jsonSingle.getInt("isinterestverify"));
								theNewFollowEvent.setIsOrganizationVerify(jsonSingle.getInt("isorganizationverify"));
								// Flags events whose user is the signed-in user.
								theNewFollowEvent.setMine(userID.equals(theNewFollowEvent.getUserID()));

								if (jsonSingle.has("isvip")) {
									theNewFollowEvent.setIsVip(jsonSingle.getInt("isvip"));
								}

								if (jsonSingle.has("viplevel")) {
									theNewFollowEvent.setVipLevel(jsonSingle.getInt("viplevel"));
								}
								followEventController.insertFollowEventAllType(
										theNewFollowEvent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//删除超出的数据
						followEventController.deleteOverFlowDataAllType();
					}
					return 1;
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 子线程存库，从第11条开始
	 * @param jsonArrayLeave
	 */
	public void saveLeftData(final JSONArray jsonArrayLeave) {
		try {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						MLog.d("zero111", "线程存库开始");
						// Starts at 11 to continue exactly after the last index stored inline.
						for (int i = 11; i < jsonArrayLeave.length(); i++) {
							JSONObject jsonSingle = jsonArrayLeave.getJSONObject(i);
							String strEvID = jsonSingle.getString("evID");
							Double dEventTime = Double.parseDouble(jsonSingle.getString("time"));
							FollowEventModel theNewFollowEvent = new FollowEventModel(strEvID,
									"0",//status
									jsonSingle.getString("time"),
									dEventTime.doubleValue());
							if (jsonSingle.has("isvip")) {
								theNewFollowEvent.setIsVip(jsonSingle.getInt("isvip"));
							}
							if (jsonSingle.has("viplevel")) {
								theNewFollowEvent.setVipLevel(jsonSingle.getInt("viplevel"));
							}
							followEventController.insertFollowEventAllType(
									theNewFollowEvent);
						}
						MLog.d("zero111", "线程存库完成");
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
	 * 从本地拉数据***********
	 */
	public void loadDataFromLocal() {
		try {
			listItemTemp = followEventController.getFollowEventAllType(
					-1.0, true);
			handlerMyFollow.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新文章评论数 和转发数<br>
	 *  调用essay.ashx?op=getessaynum从服务端获取数据***********
	 */
	private void updateRefResaveNumOfEssay(final ArrayList listTmp, final int iType) {
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				String strIDsForUpdateNum = "";
				final HashMap<String, String> hashMapMyFollowUpdateEssayInfo = new HashMap<String, String>();
				final HashMap<String, String[]> hashMapFollowEventModel = new HashMap<String, String[]>();
				try {								
					FollowEventModel model = null;	
					for (int i = 0; i < listTmp.size(); i++) {
						model = (FollowEventModel) listTmp.get(i);	
						if (model.getType().equals(String.valueOf(6))) {// json转文章类
							String dataJson = model.getDataJson();
							ArrayList list = followEventController.parseJsonToList(dataJson,model.getType());
							if (list.size() > 0) {
								EssayInfo essayInfo = (EssayInfo) list.get(0);
								String strEssayID = essayInfo.getEssayid();
								if (!strEssayID.equals("")) {
									strIDsForUpdateNum += strEssayID + ",";
									hashMapMyFollowUpdateEssayInfo.put(strEssayID, model.getEventID());
									String[] switemp = {iType+"", dataJson};
									hashMapFollowEventModel.put(model.getEventID(), switemp);
								}
							}
						} else if (model.getType().equals(String.valueOf(7))) {
							String dataJson = model.getDataJson();
							ArrayList list = followEventController.parseJsonToList(dataJson,model.getType());
							if (list.size() > 0) {
								ReEssayInfo reEssayInfo = (ReEssayInfo) list.get(0);
								String strEssayID = reEssayInfo.getEssayid();
								if (!strEssayID.equals("")) {
									strIDsForUpdateNum += strEssayID + ",";
									hashMapMyFollowUpdateEssayInfo.put(strEssayID, model.getEventID());
									String[] str = {iType+"", dataJson};
									hashMapFollowEventModel.put(model.getEventID(), str);
								}
							}
						}
					}
					// Drops the comma added after the last ID.
					if (strIDsForUpdateNum.endsWith(",")) {
						strIDsForUpdateNum = strIDsForUpdateNum.substring(0, strIDsForUpdateNum.length() - 1);
					}
					// With no IDs or no network the count request is skipped.
					if (!strIDsForUpdateNum.equals("")&&NetworkManager.isConnection()) {
						final String strIDList = strIDsForUpdateNum;
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								try {
									String strURLEssayNum = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strIDList;
									String strJsonResult = RequestServerUtil.GetDataString(strURLEssayNum, true);
									if (!strJsonResult.equals("-2000") && !TextUtils.isEmpty(strJsonResult)) {
										JSONObject jObject = new JSONObject(strJsonResult);
										// The status is compared as the string "1", which matches
										// either a string or a number in the JSON.
										if (jObject.getString("status").equals("1")) {
											JSONArray jsonArray = jObject.getJSONArray("essaynum");
											//更新数据库、更新界面
											MLog.d("cgashx", jsonArray.toString());
											updateDataOfEssay(hashMapMyFollowUpdateEssayInfo, jsonArray, hashMapFollowEventModel);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} 
					MLog.d("cgashx", strIDsForUpdateNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 更新文章评论数 和转发数<br>
	 * 更新列表数据和缓存的json串，并刷新界面
	 */
	public void updateDataOfEssay(HashMap<String, String> hashMap,
										 JSONArray jsonArray, HashMap<String, String[]> hashMapDetail) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				String strEssayID = jsonArray.getJSONObject(i).getString("essayid");       //文章ID
				String strForNum = jsonArray.getJSONObject(i).getString("ren");      //转发数量
				String strComNum = jsonArray.getJSONObject(i).getString("rn");       //评论数量
				String strEventID = hashMap.get(strEssayID);
				if (strEventID!=null) {
					//1、更新列表数据
					activityBase.runOnUiThread(() -> updateEssayResaveRefNum(strEventID, strForNum, strComNum));
					//更新json串存库
					String[] str = hashMapDetail.get(strEventID);
					// hashMapDetail has an entry for every event ID in hashMap because both maps
					// are filled together in updateRefResaveNumOfEssay.
					String type = str[0].toString();
					String strEssayJSon = str[1].toString();
					// The stored detail is parsed as a JSON array, and every object in it gets the
					// new counts.
					JSONArray jsonArray1 = new JSONArray(strEssayJSon);
					for (int j = 0; j < jsonArray1.length(); j++) {
						jsonArray1.getJSONObject(j).put("forwardnum", strForNum);
						jsonArray1.getJSONObject(j).put("replynum", strComNum);
					}
					String strEssayNewJSonResult = jsonArray1.toString();
					// The type stored with the event chooses the cache update; this file always
					// passes 1, so the all-type update is used.
					if (type.equals("1")) {
						cache.updateJsonOfAllType(strEventID, strEssayNewJSonResult, userID);
					} else if (type.equals("2")) {
						cache.updateJsonOfSpecialType(strEventID, strEssayNewJSonResult, userID);
					}
				}
			}	
			activityBase.runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新listItem刷新
	 *
	 * @param strEventID
	 * @param strForwardNum
	 * @param strRefNum
	 */
	public void updateEssayResaveRefNum(String strEventID,
										String strForwardNum, String strRefNum) {
		try {
			if (strEventID == null || strEventID.equals("")) {
				return;
			}
			int iPosition = -1;
			for (int i = 0; i < listItem.size(); i++) {
				if (listItem.get(i).getEventID().equals(strEventID)) {
					iPosition = i;
					break;
				}
			}
			if (iPosition >= 0) {
				FollowEventModel theNew = listItem.get(iPosition);
				if (theNew.getType().equals(String.valueOf(6))) {//文章
					EssayInfo essayDetail = (EssayInfo) theNew.getListDetail().get(0);
					essayDetail.setReplynum(strRefNum);
					essayDetail.setForwardnum(strForwardNum);
				} else {//想法
					ReEssayInfo reEssayInfo = (ReEssayInfo) theNew
							.getListDetail().get(0);
					reEssayInfo.setReplynum(strRefNum);
					reEssayInfo.setForwardnum(strForwardNum);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each message first hides the footer, stops the spinner, clears isLoadingData and hides the
	 * overlay, then branches on the code: -1000 and -2000 for failures, 1 for a first page read
	 * locally, 3 for an older page.
	 */
	Handler handlerMyFollow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				adapter.setFooterViewVisible(false);
				ptrRv.onRefreshComplete();

				isLoadingData = false;
				layoutRelLoadingdialog.setVisibility(View.GONE);

				switch (msg.what) {
					case -1000://没网络
					case -2000://json解析异常
						// A user-started load gets a toast; an automatic one with an empty list
						// shows the failure frame with a retry that reloads only when connected,
						// and with items shown nothing appears.
						if (userOperation) {
							activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						} else {
							if (listItem.size() == 0) {
								LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (NetworkManager.isConnection()) {
											LoadFailUtil.hideLoadFailFrame(flContainer);
											reloadData();
										}
									}
								});

								llHelp.setVisibility(View.GONE);
							}
						}
						break;
					case 1:
						try {
							// The contents are replaced instead of the reference because the
							// adapter keeps listItem.
							listItem.clear();
							if (listItemTemp.size() > 0) {
								MLog.d("zero111", " listItem.clear()全部类别");
								listItem.addAll(listItemTemp);
							}
							adapter.notifyDataSetChanged();
							// A copy is passed because the count update walks it on another thread
							// while listItemTemp may be replaced.
							updateRefResaveNumOfEssay(new ArrayList(listItemTemp), 1);

							// After the cache pass it fetches from the server as an automatic load
							// and returns before the help check; the second pass falls through to
							// showHelpAndNoData.
							if (firstGetDataFromCache) {//第一次获取本地数据，第二次获取服务端数据；第二次获取本地数据，直接显示
								firstGetDataFromCache = false;
								userOperation = false;
								// This call is not blocked because isLoadingData was cleared at
								// the top of handleMessage.
								getNewData(false);
								return;
							}

							showHelpAndNoData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 3:
						try {
							MLog.d("zero111", "old size:" + listItem.size());
							try {
								// Reads the next stored page older than the last item's time; with
								// an empty list nothing is appended.
								if (listItem.size() > 0) {
									// 找到listItem最后一个事件的事件时间
									double item = listItem.get(listItem.size() - 1)
											.getEventTimeDouble();
									ArrayList<FollowEventModel> listNext = followEventController
											.getFollowEventAllType(item, true);
									if (listNext.size() > 0) {
										listItem.addAll(listNext);
										adapter.notifyDataSetChanged();
										updateRefResaveNumOfEssay(listNext, 1);
									} else {
										// 存库为空，取完了所有数据
										if (msg.arg2 == -1) {
											Message msg2 = new Message();
											msg2.what = -1000;
											handlerMyFollow.sendMessage(msg2);
										}
										MLog.d("zero111", "取完库里所有数据");
									}
									// Message 5 matches no case, so it only repeats the reset done
									// at the top.
									sendEmptyMessage(5);
								}

								showHelpAndNoData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the help view instead of the list when the list is empty; it runs on the UI thread
	 * because getList may be called from other callers.
	 */
	private void showHelpAndNoData() {
		activityBase.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (listItem.size() == 0) {
						nsvHelp.setVisibility(View.VISIBLE);
						ptrRv.setVisibility(View.GONE);
					} else {
						nsvHelp.setVisibility(View.GONE);
						ptrRv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void pullDownRefreshAuto(boolean scroll, boolean scrollToTop) {
		super.pullDownRefreshAuto(scroll, scrollToTop);
		if (!NetworkManager.isConnection()) {
			return;
		}
		if (isLoadingData) {
			return;
		}
		if (scrollToTop) {
			rvList.scrollToPosition(0);
		}
		if (System.currentTimeMillis() - lastPullDownTime > 3000) {
			MLog.i("开始自动刷新", "pullDownRefreshAuto");
			if (scroll) {
				userOperation = true;
				ptrRv.setRefreshing(true);//显示下拉刷新中，由刷新监听加载数据
			} else {
				userOperation = false;
				getList();
			}
		} else {
			MLog.i("未开始自动刷新", "距离上次刷新数据低于3秒");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshFollowData(EventModel eventModel) {
		switch (eventModel.getEventCode()) {
			case 121:
				pullDownRefreshAuto(false, true);
				break;
		}
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void setResourceByIsNightMode() {
		try {
			if (!isCreated())
				return;
			super.setResourceByIsNightMode();
			if (activityBase.IsNightMode.equals("0")) {
				tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tip));

				ptrRv.setBackgroundColor(0xFFF2F2F2);
				rvList.setBackgroundColor(0xFFFFFFFF);
				nsvHelp.setBackgroundColor(0xFFFFFFFF);

			} else {
				tvHelpTitle.setTextColor(getResources().getColor(R.color.text_tip_night));
				ptrRv.setBackgroundResource(R.color.bg_level_1_night);
				rvList.setBackgroundResource(R.color.bg_level_1_night);
				nsvHelp.setBackgroundResource(R.color.bg_level_1_night);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.tv_find_friends)
	public void onTvFindFriendsClicked() {
		activityBase.startActivity(UserRecommendActivity.class);
	}
}
