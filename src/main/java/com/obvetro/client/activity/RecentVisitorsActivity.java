/*
 * Shows the signed-in user's recent visitors as a paged list loaded from the getlatevisit
 * endpoint, with two modes chosen by the launching intent. In the default mode a tap opens that
 * visitor's home page. In requestUserList mode a tap, or a multi-select of up to 100 rows, posts
 * an EventBus event with code 54 carrying the chosen user ids and the caller's requestCode. A
 * later code-55 event either closes the screen or shows an error. Pages are fetched on
 * MyApplication's thread pool and parsed into arraylistTmp, and handlerAfterGetData then copies
 * them into arraylist on the main thread for the adapter.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.RecentVisitorsAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.RecentVisitorsContentInfo;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentVisitorsActivity extends ActivityBase{

	/**
	 * Holds the most recently created instance, exposed by getRecentVisitors; onDestroy clears it
	 * only while it still points at this instance.
	 */
	private static RecentVisitorsActivity recentVisitors;
	/**
	 * Read from the intent in initData (default 0) and passed back unchanged as arg1 of every
	 * code-54 event this screen posts.
	 */
	private long requestCode;
	ListView listView;
	public View footerView;
	/**
	 * arraylist is the list the adapter displays; arraylistTmp is filled by siteParseJson on a
	 * worker thread and only copied into arraylist by handlerAfterGetData.
	 */
	ArrayList<RecentVisitorsContentInfo> arraylist;
	ArrayList<RecentVisitorsContentInfo> arraylistTmp;
	RecentVisitorsAdapter adapter;
	TextView txt_tit;
	RelativeLayout layout_rel_head , layout_rel_return;
	String uploadURL = "";
	private boolean isloadingData = false;//是否正在加载数据
	private TextView txtEmptyTip;
	private RelativeLayout layoutTryRefresh;
	private TextView txtTryRefresh;
	private Button btnTryRefresh;
	private ImageView imgTryRefresh;
	private TextView tvSelect;
	private TextView tvCancel;
	private LinearLayout llSelect;
	private TextView tvEditTitle;
	private TextView tvEditDetail;
	/**
	 * Set from the intent; when true, row taps select users for the caller instead of opening
	 * their home page.
	 */
	private boolean requestUserList;
	/**
	 * True from the moment a code-54 event is seen until the code-55 result arrives; onKeyDown
	 * swallows Back while it is set.
	 */
	private boolean interceptKeyBack;
	public static RecentVisitorsActivity getRecentVisitors() {
		return recentVisitors;
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance, already stored by its own onCreate, from
		// being cleared when an older one is destroyed.
		if (recentVisitors == this)
			recentVisitors = null;
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
	}

	/**
	 * Created with the activity, so it runs on the main thread; message 1 means siteParseJson
	 * returned true.
	 */
	Handler handlerAfterGetData = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				
				isloadingData = false;
				footerView.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.GONE);
				
				if(msg.what == 1){
					
					// An empty arraylistTmp, as with an empty or "-2000" response, leaves the rows
					// already shown in place.
					if (arraylistTmp.size() > 0){
						
						arraylist.clear();
						arraylist.addAll(arraylistTmp);
						arraylistTmp.clear();
						
					}
					adapter.notifyDataSetChanged();

					// Multi-select is offered only when there are at least two rows to choose
					// from.
					if (requestUserList && arraylist.size() > 1) {
						tvSelect.setVisibility(View.VISIBLE);
					}
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

	private int downloadNum = 20;//异页时每页下载篇数
	/**
	 * Sent as the time parameter on the first load only; upRefreshData sends the last row's
	 * visitdate instead.
	 */
	private int time = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is stored and registered for events before the views exist, so subscribers
		// can fire as soon as initView finishes.
		recentVisitors = this;
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	public void initView(){
		try {
			
			setContentView(R.layout.recent_visitors);
			initBaseUI();

			arraylist = new  ArrayList<RecentVisitorsContentInfo>();
			arraylistTmp = new  ArrayList<RecentVisitorsContentInfo>();

			listView = (ListView)findViewById(R.id.listView);
			
			// The footer layout follows the night-mode flag ("1" picks footer_1), matching the
			// colours set in setResourceByIsNightMode.
			if (IsNightMode.equals("1")) {
				footerView = getLayoutInflater().inflate(R.layout.footer_1,null);
			}else {
				footerView = getLayoutInflater().inflate(R.layout.footer,null);
			}
			txt_tit = (TextView) findViewById(R.id.tit_text);
			// The footer is attached hidden and shown only while upRefreshData fetches the next
			// page.
			footerView.setVisibility(View.GONE);
			listView.addFooterView(footerView);
			adapter=new RecentVisitorsAdapter(this,arraylist);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps on the loading footer are ignored by checking the view id.
					if(view.getId() != R.id.footerviewid){
						//未联网先给用户提示
						if (!NetworkManager.isConnection()){
							ShowTiShi("当前网络异常，请稍后重试", 3000);
							return;
						}
						if (requestUserList){
							if (adapter.isEdit()){
								List<String> selectList = getSelectedUserList();
								RecentVisitorsContentInfo contentInfo = arraylist.get((int) id);
								// Caps the selection at 100: with 100 rows selected, tapping an
								// unselected row does nothing, while tapping a selected one
								// deselects it and leaves 99.
								if (selectList.size() == 100 && !contentInfo.isSelected()){
									return;
								}
								contentInfo.setSelected(!contentInfo.isSelected());
								adapter.notifyDataSetChanged();
								// The list is rebuilt after the toggle so the "selected/100"
								// counter and the confirm button reflect the new state.
								selectList = getSelectedUserList();
								tvEditDetail.setText("已选择" + selectList.size() + "/100");
								updateCommitEnable();
							}else {
								if (!NetworkManager.isConnection()){
									ShowTiShi("当前网络异常，请稍后重试", 3000);
									return;
								}
								List<String> userList = new ArrayList<>();
								userList.add(arraylist.get((int) id).getUserid());
								// A single tap outside edit mode sends just that one user id, with
								// the same event code and requestCode as a multi-select confirm.
								EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54).bindData(userList).bindArg1(requestCode).build());
							}
						}else{
							ClickStatUtil.stat("55-1-50");
							String userid = arraylist.get((int) id).getUserid();
							Intent intent = new Intent();
							intent.putExtra("userID", userid);
							intent.setClass(getActivity(), UserHomePageActivity.class);
							startActivity(intent);
						}
					}

				}
			});
			txtEmptyTip = findViewById(R.id.txtEmptyTip);
			layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			layoutTryRefresh = findViewById(R.id.layoutTryRefresh);
			txtTryRefresh = findViewById(R.id.txtTryRefresh);
			imgTryRefresh = findViewById(R.id.imgTryRefresh);
			btnTryRefresh = findViewById(R.id.btnTryRefresh);
			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutTryRefresh.setVisibility(View.GONE);
					initData();

				}
			});
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					try {
						
						// getCount includes the footer, so the next page is requested when the
						// scroll stops with the very last row or the footer in view.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							upRefreshData();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

			tvCancel = findViewById(R.id.tv_cancel);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelSelect();
				}
			});
			llSelect = findViewById(R.id.ll_select);
			tvEditTitle = findViewById(R.id.tv_edit_title);
			tvEditDetail = findViewById(R.id.tv_edit_detail);
			tvSelect = findViewById(R.id.tv_select);
			tvSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button text doubles as the mode flag: "多选" means idle and "确定" means
					// edit mode, and updateCommitEnable and onKeyDown read it the same way.
					if ("多选".equals(tvSelect.getText().toString())){
						tvSelect.setText("确定");
						RecentVisitorsActivity.this.adapter.setEdit(true);
						RecentVisitorsActivity.this.adapter.notifyDataSetChanged();
						llSelect.setVisibility(View.VISIBLE);
						txt_tit.setVisibility(View.GONE);
						tvCancel.setVisibility(View.VISIBLE);
						layout_rel_return.setVisibility(View.GONE);
						updateCommitEnable();
					}else {
						if (!NetworkManager.isConnection()){
							ShowTiShi("当前网络异常，请稍后重试", 3000);
							return;
						}
						List<String> userList = getSelectedUserList();
						// Confirming with nothing selected posts no event; updateCommitEnable also
						// disables the button in that case.
						if (userList.size() == 0) {
							return;
						}
						EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54).bindData(userList).bindArg1(requestCode).build());
					}
				}
			});
			setResourceByIsNightMode(IsNightMode);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Leaves edit mode by restoring the title bar and clearing the selected flag on every row, so
	 * reopening edit mode starts from zero.
	 */
	private void cancelSelect() {
		try {
			tvSelect.setText("多选");
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
			llSelect.setVisibility(View.GONE);
			txt_tit.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			for (int i = 0; i < arraylist.size(); i++) {
				RecentVisitorsContentInfo contentInfo = arraylist.get(i);
				contentInfo.setSelected(false);
			}
			adapter.notifyDataSetChanged();
			updateCommitEnable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outside edit mode the button is always enabled; in edit mode it is disabled and dimmed to
	 * 0.6 alpha until at least one row is selected.
	 */
	private void updateCommitEnable() {
		try {
			if ("多选".equals(tvSelect.getText().toString())){
				tvSelect.setEnabled(true);
				tvSelect.setAlpha(1F);
			}else {
				List<String> userList = getSelectedUserList();
				if (userList.size() == 0){
					tvSelect.setEnabled(false);
					tvSelect.setAlpha(0.6F);
				}else {
					tvSelect.setEnabled(true);
					tvSelect.setAlpha(1F);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the whole list on each call and returns the selected user ids in display order.
	 */
	private List<String> getSelectedUserList() {
		List<String> selectList = new ArrayList<>();
		for (int i = 0; i < arraylist.size(); i++) {
			RecentVisitorsContentInfo contentInfo = arraylist.get(i);
			if (contentInfo.isSelected()){
				selectList.add(arraylist.get(i).getUserid());
			}
		}
		return selectList;
	}

	/**
	 * Any code-54 event, including the ones this screen posts itself, shows a clickable loading
	 * overlay that absorbs touches and blocks Back until the result arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserList(EventModel<List<String>> eventModel){
		try {
			if(eventModel.getEventCode() == 54){
				layout_rel_loading.setVisibility(View.VISIBLE);
				interceptKeyBack = true;
				layout_rel_loading.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 55 carries the outcome: 1 closes the screen; -100 and -2000 show the network message;
	 * -1000 and 10001 show the server text in str1; any other value only hides the overlay.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserListResult(EventModel<Integer> eventModel){
		try {
			if(eventModel.getEventCode() == 55){
				layout_rel_loading.setVisibility(View.GONE);
				interceptKeyBack = false;
				layout_rel_loading.setClickable(false);
				switch (eventModel.getData()){
					case 1:
						finish();
						break;
					//请求异常
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000: 
					case 10001:	
						ShowTiShi(eventModel.getStr1(), 3000);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also called by the retry button, so the intent extras are read again on each attempt.
	 */
	public void initData(){
		try {
			Intent intent = getIntent();
			requestUserList = intent.getBooleanExtra("requestUserList", false);
			requestCode = intent.getLongExtra("requestCode", 0);
			// Offline, nothing is requested and the retry panel is shown; its button hides the
			// panel and calls this method again.
			if (NetworkManager.isConnection()){
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {

							// Set on the worker thread, so a scroll-triggered upRefreshData cannot
							// start while the first page is loading.
							isloadingData = true;
							String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlatevisit&dn="
									+ downloadNum + "&time=" + time;
							String returnJsonString = RequestServerUtil.GetDataString(url,true);
							boolean code = siteParseJson(returnJsonString, true);
							if(code){
								handlerAfterGetData.sendEmptyMessage(1);
							}
							else{
								isloadingData = false;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										layout_rel_loading.setVisibility(View.GONE);
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				layoutTryRefresh.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false only when the status field is not "1" or parsing throws; an empty or "-2000"
	 * response returns true without touching arraylistTmp. The caller then posts message 1, and
	 * the handler leaves the list unchanged.
	 */
	public boolean siteParseJson(String json , final boolean isInit){
		boolean code = true;
		try {
			if(!TextUtils.isEmpty(json) && !json.equals("-2000")){
				JSONObject j = new JSONObject(json);
				arraylistTmp.clear();
				String status = j.getString("status");
				if(status == null || !status.equals("1")){
					code = false;
				}
				else{
					
					JSONArray jsonArray = new  JSONArray(j.getString("data"));
					if(jsonArray.length() > 0){

						// For a next page, arraylistTmp starts with the rows already shown. For
						// example, 20 shown rows plus a 20-row page give 40, and the handler then
						// swaps all 40 into arraylist.
						if (!isInit){

							arraylistTmp.addAll(arraylist);
							
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject Object = jsonArray.getJSONObject(i);
							RecentVisitorsContentInfo item = new  RecentVisitorsContentInfo();
							item.setUserid(Object.getString("userid"));
							// The single-argument URLDecoder.decode uses the platform default
							// charset.
							item.setNickname(URLDecoder.decode(Object.getString("nickname")));
							item.setUserphoto(Object.getString("userphoto"));
							item.setVisitdate(Object.getString("visitdate"));
							item.setIsvip(Object.getInt("isvip"));
							item.setViplevel(Object.getInt("viplevel"));
                            item.setIsProfessionVerify(Object.getInt("isprofessionverify"));
                            item.setIsInterestVerify(Object.getInt("isinterestverify"));
                            item.setIsOrganizationVerify(Object.getInt("isorganizationverify"));
							arraylistTmp.add(item);
						}				
						
					}
					else if(isInit){
						RecentVisitorsActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txtEmptyTip.setVisibility(View.VISIBLE);
							}
						});
					}
					
				}
			}
			else if (isInit) {
				RecentVisitorsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtEmptyTip.setVisibility(View.VISIBLE);
					}
				});
			}
			

		} catch (Exception e) {
			code = false;
			e.printStackTrace();
		}
		return code;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while waiting for a code-55 result; in edit mode it only leaves edit
		// mode instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//layout_rel_loading正在显示时屏蔽返回事件
			if (interceptKeyBack){
				return true;
			}
			//多选时不返回
			if ("确定".equals(tvSelect.getText().toString())){
				cancelSelect();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getStatCode() {
		return "a4-p4";
	}

	public void upRefreshData(){

		//列表为空时没有可用的分页时间
		if(isloadingData || arraylist.isEmpty()){
			return;
		}

		isloadingData = true;
		if(footerView != null){

			footerView.setVisibility(View.VISIBLE);

		}
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {

				if (NetworkManager.isConnection()){

					// This local time shadows the field, so the field keeps the value used for the
					// first load.
					String time = arraylist.get(arraylist.size()-1).getVisitdate();
					uploadURL = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlatevisit&dn="
							+ downloadNum + "&time=" + time;
					String json = RequestServerUtil.GetDataString(uploadURL , true);
					boolean code = siteParseJson(json , false);
					if(code){
						handlerAfterGetData.sendEmptyMessage(1);
					}
					else{
						// The loading flag is reset and the footer is hidden in this branch.
						isloadingData = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(footerView != null){
									footerView.setVisibility(View.GONE);
								}
							}
						});
					}

				}else {

					// Offline paging clears the loading flag and hides the footer on the UI
					// thread, then shows the network message.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							isloadingData = false;
							if(footerView != null){
								footerView.setVisibility(View.GONE);
							}
							ShowTiShi("当前网络异常，请稍后重试", 3000, false);

						}
					});

				}

			}
		});
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode ) {
		super.setResourceByIsNightMode(IsNightMode);
		try {

			// "0" applies the color_title, ic_refresh and text_tit resources; any other value
			// applies the night and "_1" variants.
			if (IsNightMode.equals("0")) {

				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
				txtEmptyTip.setTextColor(Color.parseColor("#999999"));
				layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
				txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit));
				
			}else {

				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				txtEmptyTip.setTextColor(Color.parseColor("#666666"));
				layoutTryRefresh.setBackgroundColor((Color.parseColor("#2B2C30")));
				txtTryRefresh.setTextColor(Color.parseColor("#666666"));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

			}

			// The adapter is only created in initView, so it can still be null if this runs
			// earlier, for example from the base class.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
