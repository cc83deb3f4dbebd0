/*
 * Shows the user's fans as a paged list from the server. A row tap opens that fan's home page, and
 * a long press offers to blacklist the fan. When launched with requestUserList, taps instead pick
 * fans, and their ids are posted on EventBus as event 54. initData loads the first page and
 * UPRefreshData loads later pages on a pool thread; both fill listItemTmp through siteParseJson
 * and then message handlerAfterGetData, which merges the rows into listItem on the main thread.
 * After an event 54 is seen, a blocking overlay and back-key lock stay on until an event with code
 * 55 reports the outcome.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansActivity extends ActivityBase {

	ListView listView;
	/**
	 * Rows backing the adapter; changed only on the main thread, while UPRefreshData reads its
	 * last row from a worker thread.
	 */
	ArrayList<AttentionMeModel> listItem;
	/**
	 * Parse buffer filled by siteParseJson on a worker thread and drained into listItem by
	 * handlerAfterGetData.
	 */
	ArrayList<AttentionMeModel> listItemTmp;
	RelativeLayout layout_rel_head;
	RelativeLayout layout_rel_return;
	AttentionMeAdapter adapter;
	public View footerView;
	TextView txt_tit;
	private RelativeLayout layoutTryRefresh;//重新连接的容器
	private Button btnTryRefresh;//重新连接的按钮
	private TextView txtEmptyTip;//空值提示
	private TextView txtTryRefresh;//网络不给力
	private ImageView imgTryRefresh;//刷新ICON
	private TextView tvSelect;
	/**
	 * Read from the intent (default 0) and sent back as arg1 of every event 54 this screen posts.
	 */
	private long requestCode;
	/**
	 * Intent flag for picking mode: taps select or send ids instead of opening home pages,
	 * long-press blacklisting is off, and the multi-select button can appear.
	 */
	private boolean requestUserList;
	private LinearLayout llSelect;
	private TextView tvCancel;
	private TextView tvEditTitle;
	private TextView tvEditDetail;
	/**
	 * True from an event 54 until an event 55, so onKeyDown swallows back presses while the
	 * request is pending.
	 */
	private boolean interceptKeyBack;

	/**
	 * Page size, sent as the dn parameter on every page request.
	 */
	private int downloadNum=20;//查询的个数
	/**
	 * Cursor for the first page only; later pages send the last row's fansdate instead.
	 */
	private int time=-1;//为空返回默认值
	String uploadURL="";//加载更多的请求地址
	/**
	 * Guard so only one page request runs at a time; also set by initData so scrolling cannot
	 * start a load-more during the first load.
	 */
	private boolean isloadingData = false;

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate, so the bus stops delivering events 54 and 55 to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// initView must run first, because initData uses layoutTryRefresh, which initView looks
		// up.
		initView();
		initData();
	}
	public void initView(){
		// Any exception is only printed, so a failure here leaves the later views unset.
		try {
			setContentView(R.layout.attention_me);
			super.initBaseUI();
			listItem = new ArrayList<AttentionMeModel>();
			listItemTmp = new ArrayList<AttentionMeModel>();
			listView = (ListView) findViewById(R.id.listView);
			txt_tit = (TextView)findViewById(R.id.tit_text);
			txt_tit.setText("我的粉丝");
			if(IsNightMode.equals("1")){
				footerView = getLayoutInflater().inflate(R.layout.footer_1, null);
			}else{
				footerView = getLayoutInflater().inflate(R.layout.footer, null);
			}
			// The footer stays hidden until a load-more starts. It is added before setAdapter,
			// which older ListView versions require.
			footerView.setVisibility(View.GONE);
			listView.addFooterView(footerView);
			adapter = new AttentionMeAdapter(this, listItem);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										final int index, long id) {
					// Taps on the footer row are skipped by checking the view id.
					if(view.getId()!= R.id.footerviewid){

						if(!NetworkManager.isConnection()){
							ShowTiShi("当前网络异常，请稍后重试",3000);
							return;
						}

						if(requestUserList){
							// In edit mode a tap toggles selection, capped at 100. With 100
							// selected, tapping an unselected row does nothing, while tapping a
							// selected one drops the count to 99.
							if(adapter.isEdit()){
								List<String> selectedUserList = getSelectedUserList();
								AttentionMeModel attentionMeModel = listItem.get((int) id);
								if(selectedUserList.size() == 100 && !attentionMeModel.isSelected()){
									return;
								}
								attentionMeModel.setSelected(!attentionMeModel.isSelected());
								adapter.notifyDataSetChanged();
								selectedUserList = getSelectedUserList();
								tvEditDetail.setText("已选择"+selectedUserList.size()+"/100");
								updateCommitEnable();
							} else {
								if(!NetworkManager.isConnection()){
									ShowTiShi("当前网络异常，请稍后重试",3000);
									return;
								}
								List<String> selectedUserList = new ArrayList<>();
								selectedUserList.add(listItem.get((int) id).getFansuserid());
								EventBus.getDefault().post(new EventModel.Builder<List<String>>()
										.bindEventCode(54)
										.bindData(selectedUserList)
										.bindArg1(requestCode)
										.build());

							}
							return;
						}

						// Normal mode records a click statistic, then opens the fan's home page
						// with the id in the userID extra.
						ClickStatUtil.stat("55-1-46");
						final String userID = listItem.get((int) id).getFansuserid();

						Intent intent = new Intent();
						intent.putExtra("userID", userID);
						intent.setClass(getActivity(), UserHomePageActivity.class);
						startActivity(intent);

					}
				}
			});

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returns true in normal mode so the long press is consumed; picking mode
					// returns false and shows no dialog.
					if(view.getId()!= R.id.footerviewid){

						// 支持选取不能加入黑名单
						if(requestUserList){
							return false;
						}

						AttentionMeModel info = listItem.get((int) id);
						PromptTitDialog blackListDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
							@Override
							public void onConfirmClick() {
								// Blacklisting runs only after the dialog is confirmed; cancel
								// does nothing.
								toBlack(info);
							}
							@Override
							public void onCancelClick() {
								
							}
						});

						blackListDialog.setPopTitText("你确定把 "+info.getFansnickname()+" 加入黑名单吗？加入后此用户将无法再关注你和发起对话");
						blackListDialog.setConfirmText("加入黑名单");
						blackListDialog.show();

					}
					return true;
				}
			});

			layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			layoutTryRefresh = findViewById(R.id.layout_rel_tryrefresh);
			btnTryRefresh = findViewById(R.id.btnTryRefresh);
			txtEmptyTip = findViewById(R.id.txtEmptyTip);
			txtEmptyTip.setText("暂无馆友关注你");
			txtTryRefresh = findViewById(R.id.txtTryRefresh);
			imgTryRefresh = findViewById(R.id.imgTryRefresh);


			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the retry panel and repeats the first-page load, which also re-reads
					// the intent extras.
					layoutTryRefresh.setVisibility(View.GONE);
					initData();

				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					try {
						// getCount includes the footer, so this fires when the footer row is in
						// view. It runs on every scroll-state change, and UPRefreshData's flag
						// drops repeated calls.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							UPRefreshData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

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
					// The button text is the mode flag: "多选" means browsing, "确定" means editing.
					// updateCommitEnable and onKeyDown read the same text.
					if("多选".equals(tvSelect.getText().toString())){
						tvSelect.setText("确定");
						adapter.setEdit(true);
						adapter.notifyDataSetChanged();
						llSelect.setVisibility(View.VISIBLE);
						txt_tit.setVisibility(View.GONE);
						tvCancel.setVisibility(View.VISIBLE);
						layout_rel_return.setVisibility(View.GONE);
						updateCommitEnable();
					} else {
						// In edit mode the button commits: it needs a connection and at least one
						// selected fan, then posts all selected ids as event 54.
						if(!NetworkManager.isConnection()){
							ShowTiShi("当前网络异常，请稍后重试",3000);
							return;
						}

						List<String> selectedUserList = getSelectedUserList();
						if(selectedUserList.size() == 0){
							return;
						}
						EventBus.getDefault().post(new EventModel.Builder<List<String>>()
								.bindEventCode(54)
								.bindData(selectedUserList)
								.bindArg1(requestCode)
								.build());
					}
				}
			});

			// Applies day or night colors once all views are looked up.
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the addblacklist request for the fan's id on a pool thread, with the loading overlay
	 * shown. Status 1 or -2 removes the row, status -100 or 10001 shows a message, and any other
	 * status just hides the overlay. An empty response, "-2000", or an exception shows the network
	 * message instead.
	 */
	private void toBlack(AttentionMeModel info) {
		try {
			if(NetworkManager.isConnection()){
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(() -> {
					try {
						String jsonStr = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=addblacklist&userid="+info.getFansuserid(), true);
						MLog.i("拉黑",jsonStr);
						if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals(("-2000"))) {
							JSONObject obj = new JSONObject(jsonStr);
							final int status = obj.getInt("status");
							runOnUiThread(() -> {
								try {
									layout_rel_loading.setVisibility(View.GONE);
									if(status == 1){
										// Removal happens on the main thread, like every other
										// change to listItem.
										listItem.remove(info);
										adapter.notifyDataSetChanged();
										ShowTiShi("已加入黑名单", 3000);
									} else if(status == -2){
										ShowTiShi("对方已在你的黑名单", 3000);
										listItem.remove(info);
										adapter.notifyDataSetChanged();
									}else if(status == -100)
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									else if (status == 10001)
										ShowTiShi(Uri.decode(obj.getString("message")), 3000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							});
						}else{
							runOnUiThread(() -> {
								ShowTiShi("当前网络异常，请稍后重试", 3000);
								layout_rel_loading.setVisibility(View.GONE);
							});

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						runOnUiThread(() -> {
							ShowTiShi("当前网络异常，请稍后重试", 3000);
							layout_rel_loading.setVisibility(View.GONE);
						});
					}
				});
			}else {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the screen to browsing mode. Resetting the button text to "多选" is what ends edit
	 * mode for the other methods, and every selection flag is cleared.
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
			for (int i = 0; i < listItem.size(); i++) {
				listItem.get(i).setSelected(false);
			}
			adapter.notifyDataSetChanged();
			updateCommitEnable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新提交按钮是否可按
	private void updateCommitEnable() {
		try {
			if("多选".equals(tvSelect.getText().toString())){
				tvSelect.setEnabled(true);
				tvSelect.setAlpha(1.0f);
			} else if(getSelectedUserList().size() == 0){
				tvSelect.setEnabled(false);
				tvSelect.setAlpha(0.6f);
			} else {
				tvSelect.setEnabled(true);
				tvSelect.setAlpha(1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilt from the selection flags on each call, in list order; an empty list means nothing is
	 * selected.
	 */
	private List<String> getSelectedUserList() {
		List<String> selected = new ArrayList<>();
		for (int i = 0; i < listItem.size(); i++) {
			if(listItem.get(i).isSelected()){
				selected.add(listItem.get(i).getFansuserid());
			}
		}
		return selected;
	}

	/**
	 * This activity also receives its own event 54. Because of generic erasure EventBus matches
	 * both subscribers by EventModel alone, so each one checks the code. The overlay is made
	 * clickable so taps do not reach the list behind it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserList(EventModel<List<String>> eventModel) {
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRequestUserListResult(EventModel<Integer> eventModel) {
		try {
			if(eventModel.getEventCode() == 55){
				layout_rel_loading.setVisibility(View.GONE);
				interceptKeyBack = false;
				layout_rel_loading.setClickable(false);
				switch (eventModel.getData()){
					case 1:
						finish();
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						ShowTiShi(eventModel.getStr1(),3000);
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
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
	 * Re-reads the mode extras each time, since the retry button calls this again. When offline it
	 * shows the retry panel and sends nothing.
	 */
	public void initData(){
		requestUserList = getIntent().getBooleanExtra("requestUserList", false);
		requestCode = getIntent().getLongExtra("requestCode", 0);
		if(NetworkManager.isConnection()){
			layout_rel_loading.setVisibility(View.VISIBLE);


			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						isloadingData = true;
						// time is still -1 here, so this asks for the newest page.
						String jsonStr=RequestServerUtil.GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam+"&op=getmyfans&dn="+downloadNum+"&time="+time, true);
						boolean b = siteParseJson(jsonStr,true);
						if(b){
							// what=1 with arg1=0 tells the handler to replace listItem instead of
							// appending to it.
							handlerAfterGetData.sendEmptyMessage(1);
						}else{
							// On failure the flag and overlay are cleared here. An exception in
							// this block only prints, leaving both as they are.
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

		}else{
			layoutTryRefresh.setVisibility(View.VISIBLE);
		}
	}

	
	// 解析粉丝列表，isDownNew 为 true 表示首次加载
	public boolean siteParseJson(String str, boolean isDownNew){
	boolean ounumbool=true;
	try {
		if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
			JSONObject myJsonObject = new JSONObject(str);
			// Cleared before parsing, so a response with status 1 but an empty data array leaves
			// nothing for the handler to merge.
			listItemTmp.clear();
				String statusStr = myJsonObject.getString("status");
				// getString turns a numeric status into text, so both 1 and "1" pass this check.
				if (statusStr != null && statusStr.equals("1")) {
					JSONArray arrayData = new JSONArray(myJsonObject.getString("data"));
					if (arrayData.length() > 0) {
						// On load-more, listItemTmp holds only the new page. The handler puts the
						// existing rows in front of it on the main thread, then swaps it into
						// listItem wholesale.
						AttentionMeModel attentionMeModel = null;
						// A page of 20 items gives 20 rows in listItemTmp. A missing field or a
						// non-numeric int field throws, and the whole page is discarded as a
						// failure.
						for (int i = 0; i < arrayData.length(); i++) {
							JSONObject arrayItem = arrayData.getJSONObject(i);
							attentionMeModel = new AttentionMeModel();
							attentionMeModel.setFansuserid(arrayItem.getString("fansuserid"));
							// Nicknames arrive URL-encoded; the one-argument decode uses the
							// platform default charset.
							attentionMeModel.setFansnickname(URLDecoder.decode(arrayItem.getString("fansnickname")));
							attentionMeModel.setFansuserphoto(arrayItem.getString("fansuserphoto"));
							attentionMeModel.setFansnum(arrayItem.getString("fansnum"));
							attentionMeModel.setDegree(arrayItem.getString("degree"));
							attentionMeModel.setFansdate(arrayItem.getString("fansdate"));
							attentionMeModel.setIsvip(arrayItem.getInt("isvip"));
							attentionMeModel.setViplevel(arrayItem.getInt("viplevel"));
							attentionMeModel.setIsProfessionVerify(arrayItem.getInt("isprofessionverify"));
							attentionMeModel.setIsInterestVerify(arrayItem.getInt("isinterestverify"));
							attentionMeModel.setIsOrganizationVerify(arrayItem.getInt("isorganizationverify"));
							listItemTmp.add(attentionMeModel);
						}
					}else{
						// An empty page shows the empty tip only on the first load; an empty
						// load-more just ends paging quietly.
						if(isDownNew){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									txtEmptyTip.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				} else {
					ounumbool = false;
				}

		}else{
			if(isDownNew){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtEmptyTip.setVisibility(View.VISIBLE);
					}
				});


			}
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		ounumbool = false;
	}finally {
		// Returning from finally makes the caller always get a boolean, even if an exception
		// escapes the catch.
		return ounumbool;
	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a request for event 54 is pending, back is swallowed so the screen cannot
			// close mid-request.
			if(interceptKeyBack){
				return true;
			}
			// In edit mode, back leaves edit mode instead of closing the screen.
			if("确定".equals(tvSelect.getText().toString())){
				cancelSelect();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from the scroll listener when the footer comes into view.
	 */
	public void UPRefreshData() {
		// Only one page request runs at a time. The flag is cleared by the handler on success, or
		// on the main thread on a parse failure or when offline.
		if (isloadingData) return;
		isloadingData = true;
		if (footerView != null)
			footerView.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				if (NetworkManager.isConnection()) {
					// Pagination cursor: with rows loaded it is the last row's fansdate, otherwise
					// "-1" as on the first load.
					String time = "-1";
					if (listItem.size() > 0) {
						time = listItem.get(listItem.size() - 1).getFansdate();
					}
					uploadURL = "/Ajax/User.ashx?"+ CommClass.urlparam+"&op=getmyfans&dn="+downloadNum+"&time="+time;

					String sjsonStr =RequestServerUtil.GetDataString(uploadURL, true);
					boolean b = siteParseJson(sjsonStr, false);
					if (b) {
						// arg1=1 tells the handler to append this page after the existing rows.
						handlerAfterGetData.obtainMessage(1, 1, 0).sendToTarget();
					} else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The flag is cleared on the main thread here, so a failed page
								// can be retried by scrolling again.
								isloadingData = false;
								footerView.setVisibility(View.GONE);
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isloadingData = false;
							footerView.setVisibility(View.GONE);
							ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Created during construction on the main thread, so it uses the main looper and may touch
	 * views and listItem.
	 */
	Handler handlerAfterGetData = new Handler() {
		public void handleMessage(Message msg) {
			// Every page result ends here, so the loading flag, footer and overlay are always
			// cleared before merging.
			isloadingData = false;
			footerView.setVisibility(View.GONE);
			layout_rel_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				if (listItemTmp.size() > 0) {
					if (msg.arg1 == 1) {
						// Load-more example: 20 existing rows are put in front of 20 new ones,
						// making 40, and listItemTmp then replaces listItem wholesale.
						listItemTmp.addAll(0, listItem);
					}
					listItem.clear();
					listItem.addAll(listItemTmp);
					listItemTmp.clear();

					adapter.notifyDataSetChanged();
				}
				// The multi-select button appears only in picking mode and only once more than one
				// fan is listed.
				if(requestUserList && listItem.size() > 1){
					tvSelect.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
@Override
public void setResourceByIsNightMode(String IsNightMode) {
	try {
		super.setResourceByIsNightMode(IsNightMode);
		if(IsNightMode.equals("0")){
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


		}else{
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
			txtEmptyTip.setTextColor(getResources().getColor(R.color.text_tip_night));
			layoutTryRefresh.setBackgroundResource(R.color.bg_level_1_night);
			txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

			tvCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvEditTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvEditDetail.setTextColor(getResources().getColor(R.color.text_tit_night));
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	@Override
	public String getStatCode() {
		return "a4-p2";
	}
}
