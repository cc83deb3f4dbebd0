/*
 * Shows the user's followed accounts as a paged list. Pages are fetched on a pool thread, parsed
 * into a temporary list, and merged into the shown list on the main thread by a handler. Without
 * the requestUserList extra, tapping a row opens that user's home page. With it, the screen acts
 * as a picker: one tap, or a multi-select of up to 100 rows, posts the chosen ids as event 54 with
 * the caller's requestCode. A loading overlay then blocks taps and the back key until event 55
 * arrives. Scrolling to the end fetches the next page, keyed by the last row's follow date.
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
import com.obvetro.client.adapter.MyAttentionAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyAttentionContentInfo;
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

public class MyAttention extends ActivityBase {

	/**
	 * Points to the most recently created instance. onDestroy clears it only if it still points to
	 * this instance, so destroying an older instance does not wipe a newer one's reference.
	 */
	private static MyAttention myAttention;

	public static MyAttention getMyAttention() {
		return myAttention;
	}

	@Override
	protected void onDestroy() {
		if (myAttention == this) {
			myAttention = null;
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy. initView must run before
		// initData, because initData uses layoutTryRefresh, which initView assigns.
		myAttention = this;
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	MyAttentionAdapter adapter;

	/**
	 * Backs the adapter. Rows are changed in place (selection flags, inserts, removals), followed
	 * by notifyDataSetChanged.
	 */
	ArrayList<MyAttentionContentInfo> arraylist;

	/**
	 * Filled by siteParseJson on a pool thread and drained into arraylist by handlerAfterGetData
	 * on the main thread.
	 */
	ArrayList<MyAttentionContentInfo> arraylistTmp;

	ListView listView;

	public View footerView;

	TextView txt_tit;
	private TextView titText;

	private TextView txtEmptyTip,txtTryRefresh;

	RelativeLayout layout_rel_head;
	private RelativeLayout layoutTryRefresh;

	RelativeLayout layout_rel_return;
	private Button btnTryRefresh;
	private ImageView imgTryRefresh;

	//多选**********************************************************************************************************************************************************
	private TextView tvCancel,tvSelect,tvEditTitle,tvEditDetail;
	private LinearLayout llSelect;
	/**
	 * Read from the intent in initData, default false. It switches row taps between opening a home
	 * page and picking users.
	 */
	private boolean requestUserList;//是否请求用户列表
	/**
	 * Sent back as arg1 of event 54 so the receiver can tell which request the picked ids answer.
	 */
	private long requestCode;
	/**
	 * True from event 54 until event 55 arrives. While it is set, onKeyDown swallows the back key.
	 */
	private boolean interceptKeyBack;//是否拦截返回键

	public void initView() {
		try {
			setContentView(R.layout.attention_me);
			initBaseUI();
			arraylist = new ArrayList<MyAttentionContentInfo>();
			arraylistTmp = new ArrayList<MyAttentionContentInfo>();
			listView = (ListView) findViewById(R.id.listView);
			if (IsNightMode.equals("1")) {
				footerView = getLayoutInflater().inflate(R.layout.footer_1, null);
			} else {
				footerView = getLayoutInflater().inflate(R.layout.footer, null);
			}

			txt_tit = (TextView) findViewById(R.id.tit_text);

			// The footer is added hidden, so it always counts in the list's getCount; the scroll
			// listener relies on this.
			footerView.setVisibility(View.GONE);
			listView.addFooterView(footerView);

			adapter = new MyAttentionAdapter(MyAttention.this, arraylist);

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
					// A tap on the load-more footer is ignored.
					if (view.getId() == R.id.footerviewid)
						return;
					if(!NetworkManager.isConnection()){
						ShowTiShi("当前网络异常，请稍后重试",3000);
						return;
					}
					//请求用户列表
					if(requestUserList){
						if(adapter.isEdit()){
							List<String> selectedUserList = getSelectedUserList();
							// The row is looked up in arraylist by the item id cast to int.
							MyAttentionContentInfo myAttentionContentInfo = arraylist.get((int) id);
							// Caps the selection at 100. With 100 already chosen, an unselected
							// row cannot be added, but a selected row can still be toggled off,
							// for example 100 becomes 99.
							if(selectedUserList.size() == 100 && !myAttentionContentInfo.isSelected()){
								return;
							}
							myAttentionContentInfo.setSelected(!myAttentionContentInfo.isSelected());
							adapter.notifyDataSetChanged();
							selectedUserList = getSelectedUserList();
							// The count is recomputed after the toggle so the label shows the new
							// total.
							tvEditDetail.setText("已选择"+selectedUserList.size()+"/100");
							updateCommitEnable();
						}else{
							if(!NetworkManager.isConnection()){
								ShowTiShi("当前网络异常，请稍后重试",3000);
								return;
							}
							String friendId = arraylist.get((int) id).getFollowuserid();
							List<String> selectedUserList = new ArrayList<>();
							selectedUserList.add(friendId);
							// A single tap in picker mode posts a one-element id list. This
							// activity's own onRequestUserList also receives it and shows the
							// overlay.
							EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54).bindData(selectedUserList).bindArg1(requestCode).build());
						}
					}else{
						ClickStatUtil.stat("55-1-48");
						String strUserID = arraylist.get((int) id).getFollowuserid();
						Intent intent = new Intent();
						intent.putExtra("userID", strUserID);
						intent.setClass(MyAttention.this, UserHomePageActivity.class);
						startActivity(intent);
					}
				}
			});

			titText = (TextView) findViewById(R.id.tit_text);
			titText.setText("我关注的");

			txtEmptyTip = (TextView) findViewById(R.id.txtEmptyTip);
			txtEmptyTip.setText("你还没有关注其他馆友");

			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);

			layout_rel_return.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			layoutTryRefresh = (RelativeLayout) findViewById(R.id.no_network);
			btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutTryRefresh.setVisibility(View.GONE);
					initData();
				}
			});
			txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
			imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					try {
						// Fires on every scroll state change whose last visible position is the
						// final index, which is the footer. UPRefreshData's guards stop repeated
						// or empty loads.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							UPRefreshData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			//多选**********************************************************************************************************************************************************
			tvCancel = (TextView) findViewById(R.id.tv_cancel);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelSelect();
				}
			});
			llSelect = (LinearLayout) findViewById(R.id.ll_select);
			tvEditTitle = (TextView) findViewById(R.id.tv_edit_title);
			tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
			tvSelect = (TextView) findViewById(R.id.tv_select);
			tvSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button text doubles as the mode flag. "多选" means not editing; entering
					// edit mode changes it to "确定".
					if ("多选".equals(tvSelect.getText().toString())) {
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
						List<String> selectedUserList = getSelectedUserList();
						// Nothing is posted with an empty selection. updateCommitEnable also
						// disables the button in that state.
						if(selectedUserList.size() == 0)
							return;
						EventBus.getDefault().post(new EventModel.Builder<List<String>>().bindEventCode(54).bindData(selectedUserList).bindArg1(requestCode).build());
					}
				}
			});
			//多选**********************************************************************************************************************************************************

			//夜间模式
			setResourceByIsNightMode(IsNightMode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//多选**********************************************************************************************************************************************************
	/**取消选择*/
	private void cancelSelect() {
		// Leaves edit mode, restores the normal header, and clears every selected flag so the next
		// multi-select starts empty.
		try{
			tvSelect.setText("多选");
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
			llSelect.setVisibility(View.GONE);
			txt_tit.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			for (int i = 0; i < arraylist.size(); i++) {
				arraylist.get(i).setSelected(false);
			}
			adapter.notifyDataSetChanged();
			updateCommitEnable();
		}catch (Exception e){e.printStackTrace();}
	}

	public Handler handlerHslibraryAttention = new Handler() {
		// What 1 removes the first row whose followuserid equals the String in obj. What 2 inserts
		// the MyAttentionContentInfo in obj at the top. The handler is created with the activity,
		// so both run on the main thread.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						//取消关注
						if (msg.obj != null) {
							String userId = (String) msg.obj;
							int position = -1;
							//获取position
							for (int i = 0; i < arraylist.size(); i++) {
								// Only the first match is removed. If no row matches, position
								// stays -1 and nothing changes.
								if (arraylist.get(i).getFollowuserid().equals(userId)) {
									position = i;
									break;
								}
							}
							if (position > -1) {
								arraylist.remove(position);
								adapter.notifyDataSetChanged();
								//判断是否为空
								if (arraylist.size() == 0) {
									txtEmptyTip.setVisibility(View.VISIBLE);
								}
							}
						}
						break;
					case 2:
						//关注
						if (msg.obj != null) {
							// The list is about to get a row, so the empty tip is hidden.
							if (txtEmptyTip.getVisibility() == View.VISIBLE)
								txtEmptyTip.setVisibility(View.GONE);
							MyAttentionContentInfo myAttentionContentInfo = (MyAttentionContentInfo) msg.obj;
							arraylist.add(0, myAttentionContentInfo);
							adapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};


	private void updateCommitEnable() {
		try{
			// Outside edit mode the button is always enabled. In edit mode it is enabled only with
			// at least one selection, and otherwise dimmed to 0.6 alpha.
			if("多选".equals(tvSelect.getText().toString())){
				tvSelect.setEnabled(true);
				tvSelect.setAlpha(1.0f);
			}else{
				if (getSelectedUserList().size() == 0) {
					tvSelect.setEnabled(false);
					tvSelect.setAlpha(0.6f);
				} else {
					tvSelect.setEnabled(true);
					tvSelect.setAlpha(1.0f);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Returns the followuserid of each selected row, in list order.
	 */
	private List<String> getSelectedUserList() {
		List<String> selectedUserList = new ArrayList<>();
		for (int i = 0; i < arraylist.size(); i++) {
			if(arraylist.get(i).isSelected()){
				selectedUserList.add(arraylist.get(i).getFollowuserid());//用户Id
			}
		}
		return selectedUserList;
	}

	/**
	 * EventBus matches subscribers by event class only, so every EventModel reaches both
	 * subscribers here. Each one checks the event code. Code 54 shows an overlay that absorbs taps
	 * and blocks back.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserList(EventModel<List<String>> eventModel) {
		try {
			if (eventModel.getEventCode() == 54) {
				layout_rel_loading.setVisibility(View.VISIBLE);
				interceptKeyBack = true;
				layout_rel_loading.setClickable(true);
			}
		}  catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserListResult(EventModel<Integer> eventModel) {
		try {
			if(eventModel.getEventCode() != 55)
				return;
			layout_rel_loading.setVisibility(View.GONE);
			interceptKeyBack = false;
			layout_rel_loading.setClickable(false);
			int status = eventModel.getData();
			switch (status){
				case 1:
					finish();
					break;
				case 10001:
					ShowTiShi(eventModel.getStr1(),3000);
					break;
				case -1000:
					ShowTiShi(eventModel.getStr1(),3000);
					break;
				case -2000:
				case -100:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
			}
		}catch (Exception e){e.printStackTrace();}
	}

	//多选**********************************************************************************************************************************************************


	Handler handlerAfterGetData = new Handler() {
		// Every message clears the loading flag and hides the footer and overlay, including a page
		// that brought no rows.
		public void handleMessage(Message msg) {
			isloadingData = false;
			footerView.setVisibility(View.GONE);
			layout_rel_loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				// An empty temporary list leaves the current rows untouched. For later pages
				// (arg1 == 1) the new page is appended to the current rows.
				if (arraylistTmp.size() > 0) {
					// initData sends what 1 with arg1 0, so the first page replaces all rows.
					// UPRefreshData sends arg1 1, so a later page is appended.
					if (msg.arg1 != 1)
						arraylist.clear();
					arraylist.addAll(arraylistTmp);
					arraylistTmp.clear();
				}
				adapter.notifyDataSetChanged();

				//多选
				if(requestUserList){
					// Multi-select is offered only in picker mode, and only when more than one row
					// is loaded.
					if(arraylist.size()>1)
						tvSelect.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	String uploadURL = "";// 数据url

	private boolean isloadingData = false;

	/**
	 * Page size, sent as dn.
	 */
	private int downloadNum = 20;

	/**
	 * Cursor for the first page only. Later pages send the last row's followdate instead.
	 */
	private int time = -1;

	public void initData() {
		// Read here rather than in onCreate, so the retry button re-reads them as well.
		requestUserList = getIntent().getBooleanExtra("requestUserList",false);
		requestCode = getIntent().getLongExtra("requestCode",0);
		if (NetworkManager.isConnection()) {
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// Set on the pool thread, so UPRefreshData is blocked while the first page
						// loads.
						isloadingData = true;

						String strdoingjson = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam
								+ "&op=getmyfollows" + "&dn=" + downloadNum + "&time=" + time, true);

						// An empty response also returns true. The handler then leaves the rows
						// alone, because arraylistTmp is empty.
						if (siteParseJson(strdoingjson, true)) {
							handlerAfterGetData.sendEmptyMessage(1);
						} else {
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
		} else {
			// Offline shows the retry layout. Its button hides the layout and calls initData
			// again.
			layoutTryRefresh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true for an empty body, for "-2000", and for status "1". Returns false for any other
	 * status or a JSON exception. isFirst decides whether a page with no rows shows the empty tip.
	 */
	public boolean siteParseJson(String siteJsonData, boolean isFirst) {
		try {
			if (TextUtils.isEmpty(siteJsonData) || siteJsonData.equals("-2000")) {
				if (isFirst) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtEmptyTip.setVisibility(View.VISIBLE);
						}
					});
				}
				return true;
			}
			final JSONObject demoJson = new JSONObject(siteJsonData);
			// Cleared before the status check, so a rejected response leaves no stale rows to
			// merge.
			arraylistTmp.clear();
			final String status = demoJson.getString("status");
			// On false, callers hide only their loading indicator and keep the current rows.
			if (status == null || !status.equals("1")) {
				return false;
			} else {
				final JSONArray dataArry = new JSONArray(demoJson.getString("data"));
				if (dataArry.length() > 0) {
					for (int i = 0; i < dataArry.length(); i++) {
						final JSONObject subObj = dataArry.getJSONObject(i);
						final MyAttentionContentInfo info = new MyAttentionContentInfo();
						info.setFollowuserid(subObj.getString("followuserid"));
						// The single-argument URLDecoder.decode uses the platform default charset.
						info.setFollownickname(URLDecoder.decode(subObj.getString("follownickname")));
						info.setFollowuserphoto(subObj.getString("followuserphoto"));
						info.setFansnum(subObj.getString("fansnum"));
						info.setDegree(subObj.getString("degree"));
						info.setFollowdate(subObj.getString("followdate"));
						// A missing or non-integer key throws JSONException, and the method
						// returns false. Rows added before the throw stay in arraylistTmp until
						// the next parse clears it.
						info.setIsvip(subObj.getInt("isvip"));
						info.setViplevel(subObj.getInt("viplevel"));
						info.setIsProfessionVerify(subObj.getInt("isprofessionverify"));
						info.setIsInterestVerify(subObj.getInt("isinterestverify"));
						info.setIsOrganizationVerify(subObj.getInt("isorganizationverify"));
						arraylistTmp.add(info);
					}
				} else {
					//如果第一页数据为空，则显示空页面
					if (isFirst) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								txtEmptyTip.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} catch (Throwable ex) {

		}
		// Non-Exception throwables caught above also reach this line and return true.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a picker result is pending, back does nothing. In edit mode, back leaves edit mode
		// instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(interceptKeyBack){
				return true;
			}
			//多选时
			if ("确定".equals(tvSelect.getText().toString())) {
				cancelSelect();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void UPRefreshData() {
		// With no rows there is no followdate to page from.
		if (arraylist.size() == 0) {
			return;
		}
		if (isloadingData) {
			return;
		}
		// Set on the main thread before the task starts, so a second scroll event in between
		// returns early.
		isloadingData = true;

		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					if (NetworkManager.isConnection()) {
						// The last row's followdate is the cursor. For example, after 20 rows, the
						// 20th row's date is sent as time.
						String time = arraylist.get(arraylist.size() - 1).getFollowdate();
						uploadURL = "/Ajax/User.ashx?" + CommClass.urlparam
								+ "&op=getmyfollows" + "&dn=" + downloadNum + "&time=" + time;

						String strdoingjson = RequestServerUtil.GetDataString(uploadURL, true);

						if (siteParseJson(strdoingjson, false)) {
							// arg1 1 tells handlerAfterGetData to append instead of replace.
							handlerAfterGetData.sendMessage(handlerAfterGetData.obtainMessage(1, 1, 0));
						} else {
							isloadingData = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									footerView.setVisibility(View.GONE);
								}
							});
						}
					} else {
						// Offline, the footer is hidden and the flag cleared on the UI thread, so
						// a later scroll can try again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ShowTiShi("当前网络异常，请稍后重试", 3000, false);
								footerView.setVisibility(View.GONE);
								isloadingData = false;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// "0" selects day colors; any other value selects night colors.
			if (IsNightMode.equals("0")) {
				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
				txtEmptyTip.setTextColor(Color.parseColor("#999999"));
				layoutTryRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
				txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
				//多选
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit));
			} else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tip_night));
				layoutTryRefresh.setBackgroundResource(R.color.bg_level_1_night);
				txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
				//多选
				tvCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
			}

			// Rows are redrawn so the adapter picks up the new mode. The null check covers a call
			// before initView creates the adapter.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getStatCode() {
		// Page code reported for click statistics.
		return "a4-p3";
	}
}
