package com.obvetro.client.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class MyLibrary extends ActivityBase {

	public enum enumShowUINum {
		EssayNum, LibraryNum, FolderNum,FollowUnReadNum,BookNum
	}
	
	public ArrayList<MyArticleModel> listItemTempe;
	
	public List<MyArticleModel> listItem; 

	public ArrayList<String> listArrayItemID;
	
	public HashMap<String, String> listHashMapIDS;
	
	public MyLibraryListAdapter listItemAdapter;
	
	public HashMap<String, String> EditArticleTit; //记录编辑状态下选中的文章或者文件夹id
	
	public ArrayList<String> arrayIsread;
	public ArrayList<String> arrayDelete;
	public ArrayList<String> arrayDown;

	private View footerView;
	private boolean isDraging;

	public Handler handler;
	
	public Handler handlerExist;
	
	private UserInfoModel userInfoModel;
	
	private boolean MylibrarySwitchData;//切换数据
	
	public String SelectCategoryName;
	
	public String CategoryID;
	
	public String SelectCategoryArtNum;
	
	private String MaxItemID;
	
	private String initloadURL;
	
	
	SyncMyFolderUtil syncMyFolderUtil;
	
	boolean isRestoreArtByMessage = false;
	
	private boolean isEditState = false;

	RelativeLayout layout_rel_userinfo;
	LinearLayout layout_redTip;
	RelativeLayout layout_delete;
	TextView txtNoNetWorkTip;
	TextView tv_toValidate;
	
	LinearLayout layout_redTip_1;
	RelativeLayout layout_delete_1;
	TextView txtNoNetWorkTip_1;
	TextView tv_toValidate_1;
	
	LinearLayout layout_redTip_content;
	LinearLayout layout_redTip_content_1;
	
	public ArrayList<String> arrDeleteArtID;
	
	private BroadcastReceiver broadcastReceiver;
	
	public String currentPage;//当前页面
	
	private boolean isloadingData = false;
	private boolean isRefreshingData = false;
	
	static MyLibrary currMyLibrary;
	
	private PullToRefreshListView mPullRefreshListView; 
	/**
	 * 设置红条提示
	 */
	private void setRedTip(boolean asyn) {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// In edit mode both copies of the bar stay hidden, whatever the network or
					// account state.
					if (isEditState) {
						layout_redTip.setVisibility(View.GONE);
						layout_redTip_1.setVisibility(View.GONE);
						return;
					}
					
					if(NetworkManager.isConnection())
					{	
						boolean isShow = false;
						int iType = 0;
						if(userInfoModel != null)
						{
							// The phone-verification tip comes first; the email tip is only
							// considered when that one is not shown.
							if(userInfoModel.getIsValid()==0)
							{
								isShow = bShowRedTipOfVerify(Calendar.getInstance());
								if(isShow)
								{
									txtNoNetWorkTip.setText("手机未验证无法公开分享文章和随笔");
									txtNoNetWorkTip_1.setText("手机未验证无法公开分享文章和随笔");
									MLog.d("cgredtiao","出身份验证红条");
									iType = 1;
								}
							}
							
							if(!isShow)
							{
								//是否存在邮箱红条
								if((userInfoModel.getEmail().equals("") && userInfoModel.getIsModifyEmail()==1)
								||(!userInfoModel.getEmail().equals("") && userInfoModel.getIsVerifyEmail()==0)){
									isShow = bShowRedTipOfEmail(Calendar.getInstance());	
									if(isShow){
										txtNoNetWorkTip.setText("你绑定的邮箱还未进行验证");
										txtNoNetWorkTip_1.setText("你绑定的邮箱还未进行验证");
										iType = 2;
										MLog.d("cgredtiao","出邮箱红条");
									}
								}
							}
							
						}
						else {
							layout_redTip.setVisibility(View.GONE);
							layout_redTip_1.setVisibility(View.GONE);
						}
						
						if(iType>0)
						{
							//小屏手机文字左对齐，其余居中
							
							((LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams()).setMargins(DensityUtil.dip2px(getContext(), 5),0,0,0);
							LinearLayout.LayoutParams paramTemp = (LinearLayout.LayoutParams)layout_redTip_content_1.getLayoutParams();
							// Screens 480 px wide or less get left-aligned text and a right margin
							// on the second bar; wider screens center the text.
							if(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()<=480)
							{
								paramTemp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5), 0);
								txtNoNetWorkTip.setGravity(Gravity.LEFT);
								txtNoNetWorkTip_1.setGravity(Gravity.LEFT);
							}
							else {
								paramTemp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, 0, 0);
								txtNoNetWorkTip.setGravity(Gravity.CENTER);
								txtNoNetWorkTip_1.setGravity(Gravity.CENTER);
							}
							
							layout_redTip_content.setGravity(Gravity.CENTER_VERTICAL);
							layout_redTip_content_1.setGravity(Gravity.CENTER_VERTICAL);
							
							tv_toValidate.setVisibility(View.VISIBLE);
							tv_toValidate_1.setVisibility(View.VISIBLE);
							layout_delete.setVisibility(View.VISIBLE);
							layout_delete_1.setVisibility(View.VISIBLE);
							// Copied to a final local so the click listeners below can read the
							// tip type.
							final int finalType = iType;
							OnClickListener onclickOfdlelete = new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									if(finalType==1)
									{
										//延迟验证提示
										Date nowDate = new Date();
										Calendar now = Calendar.getInstance();
										now.setTime(nowDate);
										// Dismissing stores a time 48 hours ahead, in
										// milliseconds, under a per-user key (for example,
										// dismissing at 10:00 stores 10:00 two days later).
										now.add(Calendar.HOUR, 24*2);
										sh.WriteItem("showredtipverify_"+userID, String.valueOf(now.getTimeInMillis()));
										
										layout_redTip.setVisibility(View.GONE);	
										layout_redTip_1.setVisibility(View.GONE);
										
										// Re-runs the check inline, since a click already runs on
										// the UI thread, so the email tip can take the place of
										// the dismissed one. Dismissing the email tip does not
										// re-run the check.
										setRedTip(false);
									}
									else if(finalType==2)
									{
										//延迟验证邮箱提示
										Date nowDate = new Date();
										Calendar now = Calendar.getInstance();
										now.setTime(nowDate);
										now.add(Calendar.HOUR, 24*2);
										sh.WriteItem("showredtipemail_"+userID, String.valueOf(now.getTimeInMillis()));
										
										layout_redTip.setVisibility(View.GONE);	
										layout_redTip_1.setVisibility(View.GONE);
										
									}																
								}
							};
							layout_delete.setOnClickListener(onclickOfdlelete);
							layout_delete_1.setOnClickListener(onclickOfdlelete);
							
							
							
							OnClickListener onclick = new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									if(finalType==1)
									{
										Intent intent=new Intent();						
										intent.setClass(getContext(), ConfirmIdentityNew.class);
										intent.putExtra("frompage", "mylibrary");
										startActivity(intent);
									}
									else if(finalType==2)
									{
										Intent intent=new Intent();												
										intent.setClass(getContext(), SafetySettingActivity.class);				
										startActivity(intent);
									}										
								}
							};
							tv_toValidate.setOnClickListener(onclick);
							tv_toValidate_1.setOnClickListener(onclick);
							
							// There are two copies of the bar. isDraging picks which one is
							// visible, and the other is always hidden.
							if(isDraging)
							{
								layout_redTip.setVisibility(View.GONE);	
								layout_redTip_1.setVisibility(View.VISIBLE);
							}
							else {
								layout_redTip.setVisibility(View.VISIBLE);	
								layout_redTip_1.setVisibility(View.GONE);
							}
						}
						else {
							layout_redTip.setVisibility(View.GONE);	
							layout_redTip_1.setVisibility(View.GONE);
						}
																							
					}
					else {
						
						// With no network, the bar shows only the offline text: the action and
						// close buttons are hidden and the margins reset.
						txtNoNetWorkTip.setText("当前无网络，请检查网络设置或稍后重试");
						txtNoNetWorkTip_1.setText("当前无网络，请检查网络设置或稍后重试");
						tv_toValidate.setVisibility(View.GONE);
						tv_toValidate_1.setVisibility(View.GONE);
						layout_delete.setVisibility(View.GONE);
						layout_delete_1.setVisibility(View.GONE);
						
						((LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams()).setMargins(0,0,0,0);
						layout_redTip_content.setGravity(Gravity.CENTER);
						
						((LinearLayout.LayoutParams)layout_redTip_content_1.getLayoutParams()).setMargins(0,0,0,0);
						layout_redTip_content_1.setGravity(Gravity.CENTER);
						
						if(isDraging)
						{
							layout_redTip.setVisibility(View.GONE);	
							layout_redTip_1.setVisibility(View.VISIBLE);
						}
						else {
							layout_redTip.setVisibility(View.VISIBLE);	
							layout_redTip_1.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if(asyn)
		{
			handler.post(run);
		}
		else
		{
			run.run();
		}
		
	}
	

	
	@Override
	protected void onDestroy() {

		try {
			// Clears the static reference only when it still points to this instance, so
			// destroying an older instance does not clear a newer one.
			if (currMyLibrary == this) {
				currMyLibrary = null;
			}
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// EventBus unregistration runs after super.onDestroy and has its own try, so a failure
		// above cannot skip it.
		super.onDestroy();
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userInit() {

		try {

			// User info and the red tip are loaded on a pool thread. setRedTip is passed true
			// there so its UI work is posted to handler.
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					// 获取用户信息
					GetUserInfo(false);
					GetUserInfo(true);
					setRedTip(true);

					getUnReadFollowNum();

					}
			});

			loadRedNum();
			
			//OpenLog
			String OpenLogSvrTime = sh.ReadItem("OpenLogSvrTime_" + userID);
			// The open log is sent only when no server time is stored for this user, either null
			// or empty.
			if(OpenLogSvrTime==null||OpenLogSvrTime.equals(""))
			{
				//首次打开上传日志
				OpenLog();
			}
			
			//文件夹同步
			syncMyFolderUtil.SyncMyFolder(userID);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动整个初始化方法
	 */
	private void startInitForLoginReg() {

		try {
			layout_rel_loading.setVisibility(View.VISIBLE);
			if (currentPage.equals("folderlist")) {

				layout_rel_userinfo.setVisibility(View.GONE);

				setFolderheaderViewNum(SelectCategoryName,
						SelectCategoryArtNum, enumShowUINum.FolderNum,
						CategoryID);

				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
						+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn="
						+ dnPage;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initFolderListData();
					}

				});
			} else {

				layout_rel_userinfo.setVisibility(View.VISIBLE);
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
						+ MaxItemID + "&ot=0&dn=" + dnPage;

				MyApplication.executeInThreadPool(new Runnable() {
					// Both loads run in order on one worker thread, so initData starts only after
					// initDataForLoginReg returns.
					public void run() {
						MLog.d("cgcheckblue", "initDataForLoginReg");
						initDataForLoginReg();
						MLog.d("cgcheckblue", "initData");
						initData();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动整个初始化方法
	 */
	private void startInit() {
		try {
			if (currentPage.equals("folderlist")) {
				MLog.d("cgashx", "文件夹");
				setFolderheaderViewNum(SelectCategoryName,
						SelectCategoryArtNum, enumShowUINum.FolderNum,
						CategoryID);
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
						+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn="
						+ dnPage;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initFolderListData();
					}
				});

			} else {
				MLog.d("cgashx", "全部");
				if(!isEditState)
				{
					layout_rel_userinfo.setVisibility(View.VISIBLE);
				}
				
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
						+ MaxItemID + "&ot=0&dn=" + dnPage;

				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initData();
						// A null, empty or "0" userID counts as a guest. Message 1 is sent only
						// after initData has finished.
						if (userID == null || userID.equals("")
								|| userID.equals("0")) {
							// 游客
							handlerExist.sendEmptyMessage(1);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startInitForGuest() {
		try {
			layout_rel_loading.setVisibility(View.VISIBLE);
			initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
					+ MaxItemID + "&ot=0&dn=" + dnPage;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ChangeListData() {
		try {
			MLog.d("cgashx", "ChangeListData");

			// Switching is refused while a load or refresh is in progress, because the lists below
			// are cleared in place.
			if (isloadingData||isRefreshingData) {
				
				ShowTiShi("列表正在加载数据，请稍后...", 3000, true);
				return;
			}
			
			MLog.d("cgrequesturljson", "MylibrarySwitchDatatrue2");
			
			MylibrarySwitchData = true;
			arrayIsread.clear();
			arrayDelete.clear();
			arrayDown.clear();
			EditArticleTit.clear();
			listArrayItemID.clear();
			listHashMapIDS.clear();
			listItem.clear();
			listItemTempe.clear();
			// The adapter refresh is skipped while articles are being restored from a message.
			if(!isRestoreArtByMessage)
			{
				listItemAdapter.notifyDataSetChanged();
			}
			
			// The item-ID bounds are reset to "-1" before the new initial URL is built from
			// MaxItemID.
			setMinMaxItemID("-1", "-1", true);
			footerView.setVisibility(View.GONE);
			createFalseItemForShowArtTip(false);
			showViewPagerHelp(false);
			// Pull-down only, so loading more is turned off until the new data arrives.
			mPullRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			showReturnTop(false);

			// Only "0" selects the guest path here; other guest values go through startInit.
			if (userID.equals("0")) {
				startInitForGuest();
			} else {
				startInit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//单独处理是否选中文件
	private void ChangeListItem()
	{
		try {
			
			for (int i = 0;i<listItem.size(); i++) {

				MyArticleModel model = listItem.get(i);
				
				if(arrDeleteArtID.size()>0)
				{
					boolean isSelected = false;
					for (int k = 0; k < arrDeleteArtID.size(); k++) {
						
						if(arrDeleteArtID.contains(Integer.toString(model.getAid())))
						{
							isSelected = true;
							break;
						}
						
					}
					if(isSelected)
					{
						model.SetCheckFlag("1");
					}
					else {
						model.SetCheckFlag("0");
					}
				}
				else
				{
					model.SetCheckFlag("0");
				}
				
			}
			// The adapter is notified once, after every flag is set.
			listItemAdapter.notifyDataSetChanged();																			
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
}
