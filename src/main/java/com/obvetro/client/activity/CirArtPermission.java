/*
 * Shows a group's articles in a pull-to-refresh list, lets the user tick rows, and submits a
 * permission change for the ticked ones. getData runs GetArtList on a pool thread, which fills
 * listItemTempe and posts a result code to handler. On the main thread, handler copies that batch
 * into listItem, replacing it on refresh and appending on page-load. onClick builds artidlist from
 * the selected rows and sets artpermission; submit then sends the request off-thread and
 * handlerEdit applies the reply. isloadingdata is the busy flag shared by both paths: it is set
 * before each request and cleared when the matching handler receives the reply.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.GroupArtListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirArtPermission extends ActivityBase implements View.OnClickListener{

	private RelativeLayout layout_rel_return;
	private Button btn_open_circle,btn_open_public;
	private PullToRefreshListView pullToRefreshListView;
	private View footerView;
	/**
	 * True means reload from the top (artid=-1, ot=0); false means fetch the next page after
	 * minArtid (ot=1).
	 */
	private boolean isDownData = true;
	private TextView footertxtloading,txt_tit;
	private String groupid = "",taskid = "-1";
	/**
	 * Cursor for paging: the artid of the last row in the most recent batch.
	 */
	private String minArtid = "";
	/**
	 * listItemTempe is filled on the worker thread and copied into listItem by handler on the main
	 * thread; listItem itself is created in initData.
	 */
	private ArrayList<MyGroupArtListModel> listItem, listItemTempe = new ArrayList<MyGroupArtListModel>();
	private boolean isloadingdata = false;
	private GroupArtListAdapter adapter;
	private LinearLayout layout_rel_no,layout_line_bottom;
	private View lineBottom;
	/**
	 * Set to 1 by the circle button and 0 by the public button; it is sent with the request and
	 * written onto the rows that succeed.
	 */
	private int artpermission = 0;
	/**
	 * Comma-separated ids the server reports as changed; read by handlerEdit only for status 2.
	 */
	private String successartid = "";
	/**
	 * Taken from error.list in the edit reply; handlerEdit nulls it after reporting it in cases -4
	 * and 2.
	 */
	private JSONArray array = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="CirArtPermission";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cirartpermission);
		initView();
		initData();
	}
	/**
	 * With no connection, -1000 is posted directly and no request or busy flag is involved.
	 */
	private void getData() {
		if (NetworkManager.isConnection()) {
			isloadingdata = true;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					GetArtList();
				}
			});
		} else {
			handler.sendEmptyMessage(-1000);
		}
	}
	private void GetArtList() {
		try {
			// The flag is set on the main thread before the request starts. While it is true, refresh, scroll-load, row
			// taps and submit buttons are ignored.
			isloadingdata = true;
			String data = "";
			if (isDownData) {
				data = RequestServerUtil
						.GetDataString(
								"/Ajax/groupart.ashx?" + CommClass.urlparam
										+ "&op=getlist&groupid=" + groupid
										+ "&categoryid=" + taskid + "&dn="
										+ dnPage + "&artid=-1&ot=0&isshowfriut=1",true);
			} else{
				data = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?"
						+ CommClass.urlparam + "&op=getlist&groupid=" + groupid
						+ "&categoryid=" + taskid + "&dn=" + dnPage
						+ "&artid=" + minArtid + "&ot=1&isshowfriut=1",true);
			}
			MLog.i("获取文章列表", data);
			// The string "-2000" marks a failed request; any other reply is parsed as JSON, and a
			// parse error also ends up as -2000 through the catch.
			if (!data.equals("-2000")) {
				JSONObject jsonObjData = new JSONObject(data);
				int intStatus = jsonObjData.getInt("status");
				if (intStatus == 1) {
					JSONArray jsona = jsonObjData.getJSONArray("artlist");
					MyGroupArtListModel artListModel;
					// Cleared even when artlist is empty, so an empty batch adds nothing and a
					// refresh leaves the current rows in place.
					listItemTempe.clear();
					if (jsona.length() > 0) {
						listItemTempe.clear();
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject obj = jsona.getJSONObject(i);
							artListModel = new MyGroupArtListModel();
							artListModel.setArtID(obj.getLong("artid"));
							artListModel.setTitle(obj.getString("title"));
							artListModel.setSaverUserID(obj.getInt("uid"));
							artListModel.setSaverNickname(Uri.decode(obj
									.getString("nickname")));
							artListModel
									.setSaveDate(obj.getLong("savedate"));
							artListModel.setPermission(obj.getInt("artpermission"));
							artListModel.setIsRecommend(obj
									.getInt("isRecommend"));
							artListModel.setArtAttr(obj.getInt("artattr"));
							artListModel.setReadNum(obj.getInt("readnum"));
							artListModel.setCategoryID(obj.getLong("CategoryID"));
							// groupid and userID are parsed for every row; a non-numeric value
							// throws and the whole load is reported as -2000.
							artListModel.setGroupID(Long.parseLong(groupid));
							artListModel.setUserID(Integer.parseInt(userID));
							listItemTempe.add(artListModel);
							// For example, rows with artids 90, 85, 80 leave minArtid as "80" for
							// the next page request.
							if (i == jsona.length() - 1) {
								minArtid = obj.getString("artid");
							}
						}
					}
					// Server status 1 is mapped to message 2; every other status is forwarded
					// unchanged as the message code.
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(intStatus);
				}
			} else {
				handler.sendEmptyMessage(Integer.parseInt("-2000"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}
	private void initData() {
		listItem = new ArrayList<MyGroupArtListModel>();
		// The adapter holds this same list object, so later loads change listItem in place and
		// then call notifyDataSetChanged.
		adapter = new GroupArtListAdapter(CirArtPermission.this, "2", listItem);
		adapter.setEdit(true);
		pullToRefreshListView.setAdapter(adapter);
		
		Intent it = getIntent();
		// groupid must be numeric, because GetArtList parses it with Long.parseLong.
		groupid = it.getStringExtra("groupid");
		if (it.getStringExtra("taskid") != null) {
			taskid = it.getStringExtra("taskid");	
		}
		getData();
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or error, first ends the busy state and hides the refresh
			// indicator and the footer.
			isloadingdata = false;
			pullToRefreshListView.onRefreshComplete();
			footerView.setVisibility(View.GONE);
			switch (msg.what) {
			case 3:
				// The empty view appears only if the list is still empty after the merge done in
				// case 2.
				if (listItem.size() == 0) {
					layout_rel_no.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A refresh replaces the list only when the new batch is non-empty; a page-load
				// always appends.
				if (isDownData) {
					if (listItemTempe.size() > 0) {
						if (listItem.size() != 0) {
							listItem.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						for (int i = 0; i < listItemTempe.size(); i++) {
							listItem.add(listItemTempe.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(listItemTempe.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				// After merging, message 3 is posted to re-check whether the empty view is needed.
				sendEmptyMessage(3);
				break;
			case -1:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -100:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			}
		}
	};

	private void initView() {
		try {
			initBaseUI();
			layout_rel_no = (LinearLayout) findViewById(R.id.layout_rel_no);
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			btn_open_circle = (Button) findViewById(R.id.btn_open_circle);
			btn_open_public = (Button) findViewById(R.id.btn_open_public);
			layout_line_bottom = (LinearLayout) findViewById(R.id.layout_line_bottom);
			lineBottom = findViewById(R.id.lineBottom);
			pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (isloadingdata) {
								return;
							}
							isDownData = true;
							getData();
						}
					});
			
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			
			layout_rel_return.setOnClickListener(this);
			btn_open_public.setOnClickListener(this);
			btn_open_circle.setOnClickListener(this);
			
			// footerView is inflated only for "0" or "1"; any other value leaves it null, and the
			// next statement throws into the catch below.
			if (IsNightMode.equals("0")) {
				footerView = LayoutInflater.from(this).inflate(
						R.layout.footer, null);
			} else if (IsNightMode.equals("1")){
				footerView = LayoutInflater.from(this).inflate(
						R.layout.footer_1, null);
			}
			footertxtloading = ((TextView) footerView
					.findViewById(R.id.footertxtloading));
			ListView lv = pullToRefreshListView.getRefreshableView();
			lv.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
			
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				private boolean isbottom = false;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any scroll-state change while the last item is in view starts a page-load;
					// the busy flag blocks duplicate requests.
					if (isbottom) {
						if (isloadingdata) {
							return;
						}
						isDownData = false;
						footerView.setVisibility(View.VISIBLE);
						getData();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The counts include header and footer views; for example, first 5 + visible
					// 10 == total 15 gives true.
					isbottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				}
			});
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (isloadingdata) {
						return;
					}
					// position 0 is the pull-to-refresh header
					listItem.get(position - 1).setSelected(!listItem.get(position - 1).isSelected());
					adapter.notifyDataSetChanged();
				
				}
			});
			// Runs after footertxtloading is assigned, because setResourceByIsNightMode colours
			// it.
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据是否是夜间模式 设置不同的资源ID
	 * 
	 * @param IsNightMode
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// Any value other than "0" gets the night colours.
			if (IsNightMode.equals("0")) {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				layout_line_bottom.setBackgroundColor(Color.parseColor("#ffffff"));
				lineBottom.setBackgroundColor(Color.parseColor("#e5e5e5"));//分割线
				pullToRefreshListView.setBackgroundResource(R.color.color_body_bg);
				footertxtloading.setTextColor(Color.BLACK);
				
			} else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				layout_line_bottom.setBackgroundColor(Color.parseColor("#1e1e21"));
				lineBottom.setBackgroundColor(Color.parseColor("#464648"));
				pullToRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
				footertxtloading.setTextColor(Color.parseColor("#666666"));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_rel_return:
			finish();
			break;
		case R.id.btn_open_circle:
			if (isloadingdata) {
				return;
			}
			// Builds the "artid:categoryid," list with a trailing comma; selected rows (12,
			// category 3) and (15, category 4) give "12:3,15:4,".
			artidlist = "";
			for (MyGroupArtListModel art : listItem) {
				if (art.isSelected()) {
					artidlist += art.getArtID()+":"+art.getCategoryID()+",";
				}
			}
			if (TextUtils.isEmpty(artidlist)) {
				ShowTiShi("请选择资料", 3000);
				return;
			}
			// The value is stored in a field so that handlerEdit can apply it to the rows after
			// the reply arrives.
			artpermission = 1;
			submit();
			break;
		case R.id.btn_open_public:
			if (isloadingdata) {
				return;
			}
			artidlist = "";
			for (MyGroupArtListModel art : listItem) {
				if (art.isSelected()) {
					artidlist += art.getArtID()+":"+art.getCategoryID()+",";
				}
			}
			if (TextUtils.isEmpty(artidlist)) {
				ShowTiShi("请选择资料", 3000);
				return;
			}
			artpermission = 0;
			submit();
			break;
		}
	}
	/**
	 * Receives the status from submit's worker and updates the rows or shows a message; exceptions
	 * are caught so a malformed error list only logs.
	 */
	private Handler handlerEdit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				isloadingdata = false;
				switch (msg.what) {
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -9:
					ShowTiShi("修改失败", 3000);
					break;
				case -4: //批量失败
					// With more than one selected row, a generic failure is shown; with a single
					// row, the type of array's first entry picks the message.
					int count = 0;
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).isSelected()) {
							count++;
						}
					}
					if (count > 1) {
						ShowTiShi("修改失败", 3000);
					}else {
						if (array != null && array.length() > 0) {
							JSONObject jso = array.getJSONObject(0);
							int type = jso.getInt("type");
							switch (type) {
							case -10:
								ShowTiShi("该文章被审核人员私有，无法修改权限", 3000);
								break;
							case -11:
								ShowTiShi("无修改文章权限", 3000);
								break;
							case -7:
								ShowTiShi("修改失败，首藏文章不是公众公开", 3000);
								break;
							case -8:
								ShowTiShi("服务器繁忙，请稍后重试", 3000);
								break;
							case -9:
								ShowTiShi("修改失败",3000);
								break;
								
							default:
								break;
							}
							array = null;
						}
					}
					break;
				case 1:
					ShowTiShi("修改成功", 3000);
					// On full success, selected rows take the new permission and every row is
					// deselected.
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).isSelected()) {
							listItem.get(i).setPermission(artpermission);
						}
						listItem.get(i).setSelected(false);
					}
					adapter.notifyDataSetChanged();
					break;
				case -11:
					ShowTiShi("无修改文章权限", 3000);
					break;
				case -10:
					ShowTiShi("该文章被审核人员私有，无法修改权限", 3000);
					break;
				case -8:
					ShowTiShi("服务器繁忙，请稍后重试", 3000);
					break;
				case -7:
					ShowTiShi("修改失败，首藏文章不是公众公开", 3000);
					break;
				case 2: //部分修改成功
					if (array != null) {
						ShowTiShi(array.length()+"篇文章修改失败", 3000);
						array = null;
					}else {
						ShowTiShi("部分修改成功", 3000);
					}
					// On partial success, only rows whose id appears in successartid are updated
					// and deselected; the others stay ticked.
					if (!TextUtils.isEmpty(successartid)) {
						String[] ids = successartid.split(",");
						for (int i = 0; i < listItem.size(); i++) {
							for (int j = 0; j < ids.length; j++) {
								// Each id is parsed with Long.parseLong; a non-numeric id throws
								// into the outer catch and stops the update.
								if(listItem.get(i).getArtID() == Long.parseLong(ids[j])) {
									listItem.get(i).setPermission(artpermission);
									listItem.get(i).setSelected(false);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sends artpermission, groupid and the artidlist built by onClick, so onClick must assign
	 * those fields before calling this.
	 */
	private void submit() {
		if (NetworkManager.isConnection()) {
			isloadingdata = true;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						isloadingdata = true;
						String data = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?op=editpermission&artpermission="+artpermission+"&groupid="+groupid+"&artidlist="+artidlist, true);
						MLog.i("修改文章权限", data);
						// An empty reply or "-2000" is reported as -2000, and so is any exception
						// while parsing.
						if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
							JSONObject jso = new JSONObject(data);
							int status = jso.getInt("status");
							// successartid is reset to empty when the reply lacks it, so case 2
							// does not reuse ids from an earlier reply.
							if(!jso.isNull("successartid")){
								successartid = jso.getString("successartid");
							} else {
								successartid = "";
							}
							if(!jso.isNull("error")){
								JSONObject error = jso.getJSONObject("error");
								array = error.getJSONArray("list");
							}
							// The server status itself becomes the message code, so handlerEdit's
							// cases mirror the server's codes.
							handlerEdit.sendEmptyMessage(status);
						}else {
							handlerEdit.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handlerEdit.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			handlerEdit.sendEmptyMessage(-1000);
		}
	}
	/**
	 * Written by onClick on the main thread and read when the worker builds the request URL.
	 */
	String artidlist = "";
}
