/*
 * Loads the members of a group topic from the server and lets the user pick one, which is returned
 * to the caller. initData builds the request URL from the intent's groupid and taskid and attaches
 * a fresh adapter. When showatall is set, it also adds an all-members row whose remaining-use
 * count getAtAllLastNum fetches alongside the member list. Both requests run on the app thread
 * pool and report only through integer codes sent to handlermatch, which changes views on the main
 * thread. Tapping a row returns it with result code 350 and closes the screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SelectCircleMemberAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ConnectionLog;
import com.obvetro.client.util.MixComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCircleMemberActivity  extends ActivityBase {

	private PullToRefreshListView listView;
	private ArrayList<ContactContent> listItem = new ArrayList<ContactContent>();
	private ArrayList<ContactContent> listItemTempe = new ArrayList<ContactContent>();
	private SelectCircleMemberAdapter adapter;
	private String url;
	/**
	 * All-members row. Its arg holds the remaining count, -1 until the server answers, and the
	 * click handler finds it by comparing references, not contents.
	 */
	private ContactContent contactContentAll;
	private TextView noatuser;
	private RelativeLayout  relativeLayout;
	private TextView txt_tit;

	private boolean showAtAll=false;
	/**
	 * Runs on the main thread. Every message first hides the loading layout and the retry text,
	 * then each code shows what it needs. -1000 is sent when there is no connection, -2000 when a
	 * reply is empty, equal to -2000 or unparsable, and a server status other than 1 arrives as
	 * its own code.
	 */
	Handler handlermatch = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				txt_refresh.setVisibility(View.GONE);
				switch (msg.what) {
					case -1000:
					case -100:
					case -2000:
						txt_refresh.setVisibility(View.VISIBLE);
						break;
					case 3:
						noatuser.setVisibility(View.VISIBLE);
						break;
					case 1:
						ArrayList<ContactContent> fetched = (ArrayList<ContactContent>) msg.obj;
						// Only the fetched members are sorted; the all-members row is added before
						// them afterwards, so it stays at the top.
						Collections.sort(fetched, new MixComparator("contact"));
						noatuser.setVisibility(View.GONE);
						listItem.clear();
						if (showAtAll)
							listItem.add(contactContentAll);
						listItem.addAll(fetched);
						adapter.notifyDataSetChanged();
						break;
					// Sent as soon as the member request returns and before parsing, so the
					// refresh spinner stops whether or not parsing succeeds.
					case 2:
						listView.onRefreshComplete();
						layout_rel_loading.setVisibility(View.GONE);
						break;
					case -1:
						txt_refresh.setVisibility(View.VISIBLE);
						break;
					// Sent when the all-members count arrives. The row object is shared with
					// listItem, so a redraw shows the new count; if the member list is not in yet,
					// message 1 later adds the same updated object.
					case 4:
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.circle_member_select);
			initBaseUI();
			initView();
			initData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.circleMemberListId);

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

				// position - 1 skips the header row that PullToRefreshListView puts above the
				// items. The all-members row is refused when its arg is 0 (uses spent) or -1
				// (count never fetched, so the user is asked to pull to refresh).
				if(listItem.get(position-1)==contactContentAll){
					if(contactContentAll.getArg()==0)
					{
						ShowTiShi("您今日的使用次数已用完",3000);
						return;
					}
					else if(contactContentAll.getArg()==-1)
					{
						ShowTiShi("服务器繁忙，请下拉刷新",3000);
						return;
					}
				}

				Intent intent=new Intent();
				intent.putExtra("user", listItem.get(position-1));
				// Result code 350 with the "user" extra carries the chosen ContactContent back to
				// the caller.
				setResult(350,intent);
				finish();

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_refresh.setVisibility(View.GONE);
				initData();
			}
		});

		relativeLayout=(RelativeLayout)findViewById(R.id.RelativeLayout01);
		txt_tit=(TextView)findViewById(R.id.txt_tit);
		noatuser=(TextView)findViewById(R.id.noatuser);

		// The intent must carry taskid, because it is dereferenced here. Any value other than "0"
		// switches the empty-list text to a topic-specific message.
		if(!getIntent().getStringExtra("taskid").equals("0"))
		{
			noatuser.setText("该主题下还没有其他参与人");
		}

	}

	private void initData() {
		// Example: groupid 12 and taskid 0 give "/Ajax/taskpart.ashx?" + urlparam +
		// "&op=partmemberlist&groupid=12&taskid=0".
		url = "/Ajax/taskpart.ashx?" + CommClass.urlparam + "&op=partmemberlist&groupid=" + getIntent().getStringExtra("groupid") + "&taskid=" + getIntent().getStringExtra("taskid");
		showAtAll=getIntent().getBooleanExtra("showatall", false);
		// Every load, including pull-to-refresh and retry, empties the list and binds a new
		// adapter to it before fetching.
		listItem.clear();
		adapter = new SelectCircleMemberAdapter(SelectCircleMemberActivity.this,listItem );
		listView.setAdapter(adapter);

		if(showAtAll){
			// Rebuilt with arg -1 on each load, so a count from an earlier load cannot unlock the
			// row before getAtAllLastNum answers.
			contactContentAll=new ContactContent();
			contactContentAll.setIsNightMode(IsNightMode);
			contactContentAll.setNickname("全部成员");
			contactContentAll.setUserphoto("");
			contactContentAll.setFrienduserid("all");
			contactContentAll.setPinyin("");
			contactContentAll.setArg(-1);
			getAtAllLastNum();
		}

		getData();

		setResourceByIsNightMode(IsNightMode);
	}

	private void getAtAllLastNum() {
		if(NetworkManager.isConnection()){
			MyApplication.executeInThreadPool(new Runnable(){
				public void run() {
					String data=RequestServerUtil.GetDataString("/ajax/group.ashx?" + CommClass.urlparam + "&op=getatallcount&userid=" + userID, true);
					ConnectionLog.i("获取@全部成员的剩余次数",data);
					// A reply of "-2000" or an empty reply counts as failure. In that case the row
					// keeps arg -1 and the retry text shows.
					if (!data.equals("-2000") && !TextUtils.isEmpty(data))
					{
						try {
							JSONObject json = new JSONObject(data);
							if (json.getInt("status") == 1) {
								int arg=json.getInt("count");
								contactContentAll.setArg(arg);
								handlermatch.sendEmptyMessage(4);
							}
							else
							{
								handlermatch.sendEmptyMessage( json.getInt("status"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handlermatch.sendEmptyMessage(Integer.parseInt("-2000"));
						}

					}
					else
					{
						handlermatch.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			} );

		}
		else
		{
			handlermatch.sendEmptyMessage(-1000);
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			// "0" selects the day palette; any other value selects the night one.
			if(IsNightMode.equals("0"))
			{
				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				relativeLayout.setBackgroundColor(Color.parseColor("#d9d9d9"));

			}
			else
			{
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				relativeLayout.setBackgroundColor(Color.parseColor("#464648"));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}


	}


	private void getData() {
		if (NetworkManager.isConnection())
		{
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					String data = RequestServerUtil.GetDataString(url, true);
					// The fetch for the current user's own uid is skipped below, so the user never
					// sees themselves as a choice.
					handlermatch.sendEmptyMessage(2);
					if (!data.equals("-2000") && !TextUtils.isEmpty(data)) {
						try {
							JSONObject json = new JSONObject(data);
							if (json.getInt("status") == 1) {
								JSONArray jsonArray = json.getJSONArray("list");
								ArrayList<ContactContent> fetched = new ArrayList<ContactContent>();
								for (int i = 0; i < jsonArray.length(); i++) {
									if (jsonArray.getJSONObject(i).getString("uid").equals(userID)) {
										continue;
									}
									ContactContent contactContent = new ContactContent();
									contactContent.setIsNightMode(IsNightMode);
									contactContent.setNickname(jsonArray.getJSONObject(i).getString("unname"));
									contactContent.setUserphoto(jsonArray.getJSONObject(i).getString("uphoto"));
									contactContent.setFrienduserid(jsonArray.getJSONObject(i).getString("uid"));
									// Pinyin of the nickname is stored for MixComparator, which
									// orders the list in message 1.
									contactContent.setPinyin(MixComparator.converterToPinYin(contactContent.getNickname()));
									fetched.add(contactContent);
								}
								if (fetched.size() > 0) {
									handlermatch.obtainMessage(1, fetched).sendToTarget();
								} else {
									// A successful reply with no other members sends code 3, which
									// shows the empty-list text.
									handlermatch.sendEmptyMessage(3);
								}
							} else {
								handlermatch.sendEmptyMessage(json.getInt("status"));
							}
						} catch (JSONException e) {
							// After a parse error the failed-request code is sent, so the retry
							// text shows.
							e.printStackTrace();
							handlermatch.sendEmptyMessage(Integer.parseInt("-2000"));
						}

					} else {
						handlermatch.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});

		} else {
			handlermatch.sendEmptyMessage(-1000);
		}
	}
}
