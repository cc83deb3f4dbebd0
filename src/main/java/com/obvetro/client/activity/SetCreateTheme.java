/*
 * Lets the user choose who may create topics in a group: managers only ("1"), everyone ("2"), or
 * chosen members ("3"). On start it fetches the current mode, adds three option rows, then fetches
 * the members and shows them at once only in mode "3". The mode lives in subjectpermission and the
 * chosen ids in userids, and both item clicks and the member-fetch worker thread write to them.
 * Saving sends the mode, plus a comma-joined id list for "3", then tells CircleCardActivity and
 * closes. All network calls run on the thread pool and report back through two Handlers by status
 * code.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SetCreateThemeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MixComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetCreateTheme extends ActivityBase  {

	/**
	 * Set in onCreate before anything else and returned by getCurrInstance so other screens can
	 * reach this instance.
	 */
	static SetCreateTheme currSetCreateTheme;
	public static SetCreateTheme getCurrInstance() {
		return currSetCreateTheme;
	}

	private Button btnTryRefresh;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;
	TextView txt_tit;
	private RelativeLayout layout_rel_refresh,layout_rel_return;
	RelativeLayout layout_classlist,layout_rel_info;
	Button btn_save;
	String groupid,groupname;

	private ListView listView=null;
	private SetCreateThemeAdapter setCreateThemeAdapter;
	private List<ContactContent> listItem,listItemTempe,listMember;
	/**
	 * Mode code sent to the server: "1" matches the manager row, "2" the all row and "3" the part
	 * row. It stays "1" until the server returns a value.
	 */
	String subjectpermission="1",memberdata="";
	String visible = "";
	/**
	 * Ids of checked member rows. The member fetch fills it in mode "3" and clicks on member rows
	 * add or remove ids; it is only sent when the mode is "3".
	 */
	ArrayList<String> userids = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			currSetCreateTheme=this;
			MobclickAgentPageNmae = "SetCreateTheme";
			super.onCreate(savedInstanceState);
			initView();
			initData();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void initView() {
		groupid = getIntent().getStringExtra("groupid");
		memberdata = getIntent().getStringExtra("memberdata");
		UserCodeValue = sh.ReadItem("usercode");
		userID = sh.ReadItem("userid");
		setContentView(R.layout.setcreatetheme);
		initBaseUI();

		btnTryRefresh=(Button)findViewById(R.id.btnTryRefresh);
		layout_rel_refresh=(RelativeLayout) findViewById(R.id.layout_rel_refresh);
		layout_rel_refresh.setVisibility(View.GONE);
		imgTryRefresh=(ImageView)findViewById(R.id.imgTryRefresh);
		txtTryRefresh=(TextView) findViewById(R.id.txtTryRefresh);
		txt_tit=(TextView) findViewById(R.id.txt_tit);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		layout_rel_info=(RelativeLayout) findViewById(R.id.layout_rel_info);
		listView=(ListView)findViewById(R.id.listView);
		btn_save = (Button) findViewById(R.id.btn_save);
		layout_rel_info.setVisibility(View.GONE);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode "3" needs at least one chosen member, so message 4 shows a prompt instead
				// of saving.
				if(subjectpermission.equals("3")&&userids.size()==0) {
					handler.sendEmptyMessage(4);
					return;
				}
				SetSubjectPermission();
			}
		});

		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});

		btnTryRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!NetworkManager.isConnection()){
					return;
				}
				initData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The three option rows always come first at positions 0 to 2, followed by any
				// member rows, so position indexes listItem directly.
				ContactContent content = listItem.get(position);
				if(content.getType().equals("all")) {
					subjectpermission = "2";
					// Choosing manager or all hides the member rows, and the loop then marks only
					// the tapped option row. For example, tapping "all" at position 1 leaves rows
					// 0 to 2 with row 1 set to "1".
					listItem.removeAll(listMember);
					for(int i=0;i<listItem.size();i++) {
						listItem.get(i).setCheckStatus(position==i?"1":"0");
					}
					setCreateThemeAdapter.setHindMember(false);
				}
				else if(content.getType().equals("manager")) {
					subjectpermission = "1";
					listItem.removeAll(listMember);
					for(int i=0;i<listItem.size();i++) {
						listItem.get(i).setCheckStatus(position==i?"1":"0");
					}
					setCreateThemeAdapter.setHindMember(false);
				}
				else if(content.getType().equals("part")) {
					subjectpermission = "3";
					for(int i = 0;i<listItem.size();i++) {
						if(listItem.get(i).getType().equals("manager")||listItem.get(i).getType().equals("all"))
							listItem.get(i).setCheckStatus("0");
						if(listItem.get(i).getType().equals("part"))
							listItem.get(i).setCheckStatus("1");
					}
					// Tapping "part" again toggles the member rows: if all of them are shown they
					// are removed, otherwise they are appended. With no members, containsAll is
					// true for an empty list, so the hide branch runs.
					if(listItem.containsAll(listMember)) {
						listItem.removeAll(listMember);
						setCreateThemeAdapter.setHindMember(true);
					}
					else {
						listItem.addAll(listMember);
						setCreateThemeAdapter.setHindMember(false);
					}
				}
				else {
					// Any other type is a member row; its check mark and userids are switched
					// together so the saved list matches what is shown.
					if(content.getCheckstatus().equals("1")) {
						content.setCheckStatus("0");
						userids.remove(content.getFrienduserid());
					}
					else {
						content.setCheckStatus("1");
						userids.add(content.getFrienduserid());
					}
				}
				setCreateThemeAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		try
		{
			// The lists and adapter are rebuilt on every call, so a retry starts from empty rows.
			// The adapter is given listItem itself, so later edits to listItem appear after
			// notifyDataSetChanged.
			listItem=new ArrayList<>();
			listItemTempe=new ArrayList<>();
			listMember=new ArrayList<>();
			setCreateThemeAdapter=new SetCreateThemeAdapter(getActivity(),listItem);
			listView.setAdapter(setCreateThemeAdapter);
			GetSubjectPermission();
			setResourceByIsNightMode(IsNightMode);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Checks the network (message -1000 if offline), shows the loader and fetches the current mode
	 * on the pool. subjectpermission is set before the status is posted, so BindDataList (status
	 * 1) already sees it.
	 */
	public void GetSubjectPermission(){
		if(!NetworkManager.isConnection()){
			handler.sendEmptyMessage(-1000);
			return;
		}

		layout_rel_loading.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getsubjectpermission&groupid="+groupid;
					String DataString = RequestServerUtil.GetDataString(url, true);
					// The request helper's "-2000" reply is treated as a failure and becomes
					// message -2000, which shows the retry panel.
					if (!DataString.equals("-2000")) {
						JSONObject JsonData = new JSONObject(DataString);
						int status = JsonData.getInt("status");
						if(status==1&&!JsonData.isNull("subjectpermission")){
							subjectpermission=JsonData.getString("subjectpermission");
						}
						// The server status is forwarded unchanged as the message code.
						handler.sendEmptyMessage(status);
					} else {
						handler.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	/**
	 * Called from BindDataList after the option rows exist. It clears listItemTempe, builds one
	 * "member" row per user with a pinyin key from the nickname, then posts 2, or 3 when the users
	 * array is empty.
	 */
	public void GetSubjectMember(){
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getsubjectmember&groupid="+groupid;
					String DataString = RequestServerUtil.GetDataString(url, true);
					MLog.i("显示成员列表",DataString);
					if (!DataString.equals("-2000")) {
						JSONObject JsonData = new JSONObject(DataString);
						int status = JsonData.getInt("status");
						if(status==1){
							JSONArray JsonArrayUsers = JsonData.getJSONArray("users");
							if (JsonArrayUsers.length() > 0) {
								listItemTempe.clear();
								for (int i = 0; i < JsonArrayUsers.length(); i++) {
									JSONObject JSONObjectUser=JsonArrayUsers.getJSONObject(i);
									String permission = JSONObjectUser.getString("permission");
									ContactContent model = new ContactContent();
									model.setFrienduserid(JSONObjectUser.getString("uid"));
									model.setNickname(JSONObjectUser.getString("unname"));
									model.setUserphoto(JSONObjectUser.getString("uphoto"));
									model.setType("member");
									model.setPinyin(MixComparator.converterToPinYin(model.getNickname()));
									// Members start checked only in mode "3" with permission "1",
									// and their ids go into userids. In any other mode every
									// member starts unchecked.
									if(subjectpermission.equals("3")&&permission.equals("1")) {
										userids.add(JSONObjectUser.getString("uid"));
										model.setCheckStatus(permission);
									}
									else {
										model.setCheckStatus("0");
									}
									listItemTempe.add(model);
								}
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						}
						else
						{
							handler.sendEmptyMessage(status);
						}

					} else {
						handler.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	/**
	 * When offline it posts -1000 to successHandler and sends nothing; otherwise it hides the
	 * refresh panel and sends the request on the pool.
	 */
	public void SetSubjectPermission(){
		if(NetworkManager.isConnection())
		{
			layout_rel_refresh.setVisibility(View.GONE);
		}
		else
		{
			successHandler.sendEmptyMessage(-1000);
			return;
		}
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String param = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=setsubjectpermission&groupid="+groupid+"&subjectpermission="+subjectpermission;
					if(subjectpermission.equals("3")) {
						// Turns the list into a comma list. For example, [a, b] becomes "[a,b]"
						// with spaces removed, then "a,b]", then "a,b,", and substring drops the
						// last comma to give "a,b". The check at the save button keeps the list
						// non-empty here.
						String userStr = userids.toString().replace(" ","").replace("[","").replace("]",",");
						param+="&userlist="+userStr.substring(0,userStr.length()-1);
					}
					String DataString = RequestServerUtil.GetDataString(param, true);
					if (!DataString.equals("-2000")) {
						JSONObject JsonData = new JSONObject(DataString);
						int status = JsonData.getInt("status");
						successHandler.sendEmptyMessage(status);
					} else {
						successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	/**
	 * Handles save results on the main thread: -2000, -1000 and -100 show the network message.
	 * Status 1 shows success, sends message 9 with the new mode to CircleCardActivity if it
	 * exists, and closes. Status -2 shows a notice, then after 3000 ms sends 11 to
	 * CircleCardActivity and finishes.
	 */
	private Handler successHandler = new Handler ()
	{
		public void handleMessage(Message msg) {
			try
			{
				switch (msg.what){
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 1://设置成功
						ShowTiShi("设置成功",3000);
						CircleCardActivity activity = CircleCardActivity.getCurrInstance();
						if(activity!=null){
							Message tMsg = new Message();
							tMsg.what = 9;
							tMsg.obj = subjectpermission;
							activity.successHandler.sendMessage(tMsg);
						}
						closePage();
						break;
					case -2://被踢
						ShowTiShi("你已不是该学习圈管理员");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								CircleCardActivity activity = CircleCardActivity.getCurrInstance();
								if(activity!=null){
									activity.successHandler.sendEmptyMessage(11);
								}
								finish();
							}
						},3000);
						break;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the load flow. Every message first hides the refresh and loading panels, and each
	 * case then shows only what it needs; the retry panel shows only for -2000 and -1000.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try
			{
				layout_rel_refresh.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.GONE);
				switch(msg.what){
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						layout_rel_refresh.setVisibility(View.VISIBLE);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						layout_rel_refresh.setVisibility(View.VISIBLE);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case 1:
						BindDataList();
						break;
					case 2://补充list
						// listMember now refers to the same list object as listItemTempe. Member
						// rows are added to the screen now only in mode "3"; otherwise they wait
						// until "part" is tapped.
						listMember=listItemTempe;
						if(subjectpermission.equals("3")) {
							listItem.addAll(listMember);
							setCreateThemeAdapter.notifyDataSetChanged();
						}
						layout_rel_info.setVisibility(View.VISIBLE);
						break;
					case 3:
						// An empty member list still shows the info area.
						layout_rel_info.setVisibility(View.VISIBLE);
						break;
					case 4:
						ShowTiShi("你还没有选择",3000);
						break;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Appends manager, all and part at positions 0, 1 and 2, checking the one that matches
	 * subjectpermission; any other code leaves all three unchecked. It does not clear listItem, so
	 * it relies on initData having just made a new list. The loader it shows is hidden by the
	 * member fetch's reply message.
	 */
	private void BindDataList() {

		try{
			layout_rel_loading.setVisibility(View.VISIBLE);
			ContactContent model_manager = new ContactContent();
				model_manager.setType("manager");
				if(subjectpermission.equals("1"))
					model_manager.setCheckStatus("1");
				else
					model_manager.setCheckStatus("0");
			listItem.add(model_manager);

			ContactContent model_all = new ContactContent();
			model_all.setType("all");
			if(subjectpermission.equals("2"))
				model_all.setCheckStatus("1");
			else
				model_all.setCheckStatus("0");
			listItem.add(model_all);

			ContactContent model_part = new ContactContent();
			model_part.setType("part");
			if(subjectpermission.equals("3"))
				model_part.setCheckStatus("1");
			else
				model_part.setCheckStatus("0");
			listItem.add(model_part);

			setCreateThemeAdapter.notifyDataSetChanged();

			//补充成员列表
			GetSubjectMember();

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			if(IsNightMode.equals("0")){
				layout_classlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
				txtTryRefresh.setTextColor(0xffaaa7a7);
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
			}else{
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txtTryRefresh.setTextColor(0xff666666);
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public  void  closePage()
	{
		finish();
	}
	/**
	 * The back key calls closePage and then still passes the event to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
			closePage();
		return super.onKeyDown(keyCode,event);
	}
}
