/*
 * Shows the user's fans in a paged list. When the screen is opened with the "requestUserList"
 * extra, the user can pick one fan, or up to 100 in multi-select, and the pick is handed back
 * through EventBus. onCreate registers with EventBus, then runs initView and then initData.
 * initData fetches the first page on a pool thread, siteParseJson stages the rows in listItemTmp,
 * and handlerAfterGetData copies them into listItem on the main thread. Scrolling to the footer
 * calls UPRefreshData for the next page, keyed by the last row's fansdate. A pick posts event 54,
 * which shows a blocking overlay here until an event 55 reports the outcome.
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
import com.obvetro.client.adapter.AttentionMeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.AttentionMeModel;
import com.obvetro.client.model.EventModel;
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

public class AttentionMe extends ActivityBase {

	RelativeLayout layout_rel_head,layout_rel_return;
	TextView txt_tit;
	String uploadURL = "";
	public View footerView;//加载更多控件
	ListView listView;
	AttentionMeAdapter adapter;
	ArrayList<AttentionMeModel> listItem,listItemTmp;
	private boolean isloadingData=false;
    /**
     * Latest created instance, returned by getAttentionMe.
     */
    private static AttentionMe attentionMe;

	private RelativeLayout layoutTryRefresh;
	private Button btnTryRefresh;
	private TextView txtEmptyTip, txtTryRefresh;
	private ImageView imgTryRefresh;

	private boolean requestUserList;	//打开此界面是否用于选择用户

	public static AttentionMe getAttentionMe(){
        return attentionMe;
    }

	@Override
	protected void onDestroy() {
		// Cleared only when it still points at the instance being destroyed, so a newer instance
		// stays reachable.
		if(attentionMe==this){
		    attentionMe=null;
        }
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        attentionMe=this;
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	/**
	 * 绑定界面功能
	 */
	public void initView() {
		try
		{	
			setContentView(R.layout.attention_me);
			initBaseUI();

			listItem=new ArrayList<>();
			listItemTmp=new ArrayList<>();
			listView=findViewById(R.id.listView);
			txt_tit=findViewById(R.id.tit_text);
			txt_tit.setText("我的粉丝");

			// Only "1" selects the night footer layout. The footer starts hidden and UPRefreshData
			// shows it while a page loads.
			if(IsNightMode.equals("1")){//footer
				footerView = getLayoutInflater().inflate(R.layout.footer_1, null);
			}else{
				footerView = getLayoutInflater().inflate(R.layout.footer, null);
			}
			footerView.setVisibility(View.GONE);
			listView.addFooterView(footerView);
			adapter=new AttentionMeAdapter(AttentionMe.this, listItem);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnListItemClickListener());
			
			layout_rel_return=findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});

			layoutTryRefresh = findViewById(R.id.layout_rel_refresh);
			btnTryRefresh = findViewById(R.id.btnTryRefresh);
			txtEmptyTip = findViewById(R.id.txtEmptyTip);
			txtEmptyTip.setText("暂无馆友关注你");
			txtTryRefresh = findViewById(R.id.txtTryRefresh);
			imgTryRefresh = findViewById(R.id.imgTryRefresh);

			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutTryRefresh.setVisibility(View.GONE);
					initData();
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try
					{
						// getCount includes the footer, so this is true once the footer row is
						// visible. With 20 rows plus the footer the count is 21, and last visible
						// position 20 triggers a load. It runs on every scroll state change, and
						// UPRefreshData's own flag drops repeat calls.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							UPRefreshData();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			tvCancel = findViewById(R.id.tv_cancel);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelSelect();
				}
			});
			llSelect = findViewById(R.id.ll_select);
			tvEditTitle = findViewById(R.id.tv_edit_title);
			tvEditDetail = findViewById(R.id.tv_edit_detail);
			tvSelect = findViewById(R.id.tv_select);
			tvSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The button text doubles as the mode flag. "多选" means browse mode, and a tap
					// enters multi-select. "确定" means a tap submits the ticked users.
					if("多选".equals(tvSelect.getText().toString())){
						tvSelect.setText("确定");
						adapter.setEdit(true);
						adapter.notifyDataSetChanged();
						llSelect.setVisibility(View.VISIBLE);
						txt_tit.setVisibility(View.GONE);
						tvCancel.setVisibility(View.VISIBLE);
						layout_rel_return.setVisibility(View.GONE);
						updateCommitEnable();
					}else{
						if(!NetworkManager.isConnection()){
							ShowTiShi("当前网络异常，请稍后重试",3000);
							return;
						}
						List<String> userList = getSelectedUserList();
						if(userList.size() == 0){
							return;
						}
						// Posts the ticked fans' ids with requestCode as arg1. This instance's own
						// onRequestUserList also receives the event and shows the loading overlay.
						EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54)
								.bindData(userList).bindArg1(requestCode).build());
					}
				}
			});
			setResourceByIsNightMode(IsNightMode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class OnListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the footer row are ignored, and the row id is used directly as the index
			// into listItem.
			if(view.getId() != R.id.footerviewid){//点击加载更多时不处理
				if(!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试",3000);
					return;
				}
				if(requestUserList){
					if(adapter.isEdit()){
						List<String> selected = getSelectedUserList();
						AttentionMeModel info = listItem.get((int) id);
						// Caps the selection at 100. With 100 ticked, tapping an unticked row does
						// nothing, while tapping a ticked row unticks it and the counter shows
						// 99/100.
						if (selected.size() == 100 && !info.isSelected()) {
							return;
						}
						info.setSelected(!info.isSelected());
						adapter.notifyDataSetChanged();
						List<String> user = getSelectedUserList();
						tvEditDetail.setText("已选择" + user.size() + "/100");
						updateCommitEnable();
					}else{
						if (!NetworkManager.isConnection()) {
							ShowTiShi("当前网络异常，请稍后重试", 3000);
							return;
						}
						List<String> users = new ArrayList<>();
						// Outside multi-select, a single tap picks just that fan.
						users.add(listItem.get((int) id).getFansuserid());
						EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54)
								.bindData(users).bindArg1(requestCode).build());
					}
				}else{
					// When the screen is not picking users, a tap opens the fan's home page.
					String userID = listItem.get((int) id).getFansuserid();
					Intent intent = new Intent();
					intent.putExtra("userID",userID);
					intent.setClass(getActivity(), UserHomePageActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	private LinearLayout llSelect;
	private TextView tvCancel;
	private TextView tvEditTitle;
	private TextView tvEditDetail;
	private TextView tvSelect;

	/**
	 * 取消多选
	 */
	private void cancelSelect(){
		try
		{
			tvSelect.setText("多选");
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
			llSelect.setVisibility(View.GONE);
			txt_tit.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			// Clears every tick so that the next entry into multi-select starts empty and
			// getSelectedUserList returns nothing.
			for(int i = 0; i < listItem.size(); i++){
				listItem.get(i).setSelected(false);
			}
			adapter.notifyDataSetChanged();
			updateCommitEnable();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * In multi-select the submit button is disabled and dimmed to 0.6 alpha while nothing is
	 * ticked. In browse mode it stays enabled.
	 */
	private void updateCommitEnable(){
		try
		{
			if("多选".equals(tvSelect.getText().toString())){
				tvSelect.setEnabled(true);
				tvSelect.setAlpha(1.0f);
			}else{
				if(getSelectedUserList().size() == 0){
					tvSelect.setEnabled(false);
					tvSelect.setAlpha(0.6f);
				}else{
					tvSelect.setEnabled(true);
					tvSelect.setAlpha(1.0f);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Collects the fansuserid of each ticked row in list order, and returns an empty list when
	 * none are ticked.
	 */
	private List<String> getSelectedUserList(){
		List<String> list = new ArrayList<>();
		for(int i = 0; i < listItem.size(); i++){
			if(listItem.get(i).isSelected()){
				list.add(listItem.get(i).getFansuserid());
			}
		}
		return list;
	}

	/**
	 * Set while a pick request is pending. onKeyDown then swallows the back key.
	 */
	private boolean interceptKeyBack;
	/**
	 * EventBus matches subscribers by class, and EventModel's type argument is erased, so both
	 * handlers here receive every EventModel posted. The event code check selects the one each
	 * handles.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserList(EventModel<List<String>> event){
		try
		{
			if(event.getEventCode() == 54){
				// Making the overlay clickable keeps taps from reaching the list underneath until
				// event 55 arrives.
				layout_rel_loading.setVisibility(View.VISIBLE);
				interceptKeyBack = true;
				layout_rel_loading.setClickable(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Read from the "requestCode" extra, 0 if absent, and sent as arg1 with each event 54.
	 */
	private long requestCode;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserListResult(EventModel<Integer> event){
		try
		{
			if(event.getEventCode() == 55){
				layout_rel_loading.setVisibility(View.GONE);
				interceptKeyBack = false;
				layout_rel_loading.setClickable(false);
				// Result codes: 1 closes the screen. -1000 and 10001 show the message carried in
				// str1, and -100 and -2000 show the network error text. Any other code only hides
				// the overlay.
				switch (event.getData()){
					case 1:
						finish();
						break;
					case -1000:
						ShowTiShi(event.getStr1(),3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 10001:
						ShowTiShi(event.getStr1(),3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Intent intent = getIntent();
		// The extras are reread on every call, including calls from the retry button.
		requestUserList = intent.getBooleanExtra("requestUserList", false);
		requestCode = intent.getLongExtra("requestCode", 0);
		if(NetworkManager.isConnection()){
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
                        
				@Override
				public void run() {
					try
					{
						isloadingData=true;
						// First page: dn asks for downloadNum rows and time is -1, the same cursor
						// UPRefreshData uses when the list is empty.
						String url="/Ajax/User.ashx?"+CommClass.urlparam+"&op=getmyfans&dn="+downloadNum+"&time="+time;
						String dataString= RequestServerUtil.GetDataString(url, true);
						boolean isSuccess=siteParseJson(dataString,true);	
						if(isSuccess){
							handlerAfterGetData.sendEmptyMessage(1);
						}else{
							isloadingData=false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layout_rel_loading.setVisibility(View.GONE);
								}
							});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}else{
			// Offline, nothing is requested. The retry button hides this layout and calls initData
			// again.
			layoutTryRefresh.setVisibility(View.VISIBLE);
		}


	}


	/**
	 * Page size, sent as dn in both the first-page and next-page requests.
	 */
	private int downloadNum=20;

	private int time=-1;

	/**
	 * 处理返回的数据
	 * @param dataString 服务器返回的数据
	 * @param isFirst 是否为首次加载
	 * @return 解析失败或状态不为1时返回false
	 */
	public boolean siteParseJson(String dataString, boolean isFirst){
		try
		{
			// An empty reply or "-2000" counts as success with no rows, and on the first load the
			// empty tip is shown. Returning true lets the handler hide the loading views.
			if (TextUtils.isEmpty(dataString) || dataString.equals("-2000")) {
				if(isFirst){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtEmptyTip.setVisibility(View.VISIBLE);
						}
					});
				}
				return true;
			}
			JSONObject json = new JSONObject(dataString);
			// The staged list is rebuilt for every parsed reply, and handlerAfterGetData swaps it
			// into listItem on the main thread.
			listItemTmp.clear();
			String status=json.getString("status");
			if(status!=null && status.equals("1") ){
				JSONArray jsonArray = new JSONArray(json.getString("data"));
				int size=jsonArray.length();
				if(size>0){
					// For a later page, the existing rows are copied first so the staged list
					// holds the whole result. For example, 20 shown rows plus 15 new ones give 35,
					// which then replace listItem.
					if(!isFirst){
						listItemTmp.addAll(listItem);
					}
					for (int i = 0; i < size; i++) {
						JSONObject viewObj = jsonArray.getJSONObject(i);
						String fansuserid=viewObj.getString("fansuserid");
						String fansnickname=viewObj.getString("fansnickname");
						String fansuserphoto=viewObj.getString("fansuserphoto");
						String fansnum=viewObj.getString("fansnum");
						String degree=viewObj.getString("degree");
						String fansdate=viewObj.getString("fansdate");
						// getString and getInt throw if a key is missing, which lands in the catch
						// and returns false for the whole page.
						int isVip = viewObj.getInt("isvip");
						int vipLevel = viewObj.getInt("viplevel");
						AttentionMeModel info=new AttentionMeModel();
						info.setFansuserid(fansuserid);
						// Nicknames are URL-decoded here. The other fields are stored as received.
						info.setFansnickname(URLDecoder.decode(fansnickname));
						info.setFansuserphoto(fansuserphoto);
						info.setFansnum(fansnum);
						info.setDegree(degree);
						info.setFansdate(fansdate);
						info.setIsvip(isVip);
						info.setViplevel(vipLevel);
						listItemTmp.add(info);
					}
				}else if(isFirst){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtEmptyTip.setVisibility(View.VISIBLE);
						}
					});
				}
			}else{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
			// Back is swallowed while a pick request is pending. In multi-select, back leaves that
			// mode instead of closing the screen.
			if(interceptKeyBack){
				return true;
			}else if("确定".equals(tvSelect.getText().toString())){
				cancelSelect();
				return true;
			}
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Created on the main thread with the no-argument constructor, so messages sent from pool
	 * threads are handled on that thread. A what of 1 means success and 0 means failure. Both
	 * reset the loading flag and hide the footer and overlay.
	 */
	Handler handlerAfterGetData=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isloadingData=false;
			footerView.setVisibility(View.GONE);
			layout_rel_loading.setVisibility(View.GONE);
			if(msg.what==1){
				// Only a non-empty staged list replaces listItem, so an empty page keeps the rows
				// already shown.
				if(listItemTmp.size()>0){
					listItem.clear();
					listItem.addAll(listItemTmp);
					listItemTmp.clear();
					adapter.notifyDataSetChanged();
				}
				// The multi-select button appears only in pick mode and only when there are at
				// least two fans.
				if(requestUserList && listItem.size() > 1){
					tvSelect.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 上拉加载更多
	 */
	public void UPRefreshData()
	{
		// Only one load runs at a time. The flag and footer are reset by handlerAfterGetData
		// whenever the load ends.
		if(isloadingData==true)
		{
			return;
		}
		isloadingData=true;
		if(footerView != null){
			footerView.setVisibility(View.VISIBLE);
		}
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				if(NetworkManager.isConnection())
				{
					// The cursor for the next page is the last row's fansdate, or "-1" when
					// nothing is loaded yet.
					String fansdate="-1";
					if(listItem.size()>0)
					{
						fansdate=listItem.get(listItem.size()-1).getFansdate();
					}
					uploadURL="/Ajax/User.ashx?"+CommClass.urlparam+"&op=getmyfans&dn="+downloadNum+"&time="+fansdate;
				String dataString=RequestServerUtil.GetDataString(uploadURL, true);

				boolean isSuccess=siteParseJson(dataString,false);
				if(isSuccess){
					handlerAfterGetData.sendEmptyMessage(1);
				}else{
					// A failure still sends a message so that the flag is reset and the footer
					// hidden.
					handlerAfterGetData.sendEmptyMessage(0);
				}
				}
				else
				{
					handlerAfterGetData.sendEmptyMessage(0);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							ShowTiShi("当前网络异常，请稍后重试",3000,false);								
						}			
					});
				}
			}
		});
	}
	
	
	public Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			if(msg.what==1)
			{
				// Rereads the stored "IsNightMode" item and restyles only when it differs from the
				// current value.
				String isNightMode=sh.ReadItem("IsNightMode");
				if(!IsNightMode.equals(isNightMode))
				{
					IsNightMode=isNightMode;
					setResourceByIsNightMode(IsNightMode);
				}
			}
		}
	};
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		try
		{
			super.setResourceByIsNightMode(IsNightMode);
			this.IsNightMode=IsNightMode;
			// "0" selects day colors, and any other value gets the night palette.
			if(IsNightMode.equals("0"))
			{
				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
				txtEmptyTip.setTextColor(Color.parseColor("#999999"));
				layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
				txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
				btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit));
			}
			else
			{
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tip_night));
				layoutTryRefresh.setBackgroundResource(R.color.bg_level_1_night);
				txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			// Refreshing the adapter redraws the rows after the mode change. The adapter is null
			// until initView creates it.
			if(adapter!=null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
