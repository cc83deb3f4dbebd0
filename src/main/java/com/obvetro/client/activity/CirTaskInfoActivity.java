/*
 * Shows one task of a group: its name, owner, start and end dates, description and a grid of its
 * members. initData runs on a pool thread and makes two server requests: first the task details,
 * then, only if those succeed, the member list. It stores the parsed values in activity fields and
 * posts numbered messages to handler, which updates the views on the thread that created it.
 * Message 1 fills the detail views from those fields, message 2 carries the member list, and the
 * failure codes show a refresh prompt that calls initData again. initView must run before initData
 * because the handler writes to the views it looks up.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.TaskMemberAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.emoji.ChatEmoji;
import com.obvetro.client.widget.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirTaskInfoActivity extends ActivityBase {
    
	
	/**全局对象实例对象*/
	static CirTaskInfoActivity cirTaskInfoActivity;
	public static CirTaskInfoActivity getCirTaskInfoActivity() {
		return cirTaskInfoActivity;
	}
	
	Button btn_save;
	RelativeLayout layout_classlist,layout_rel_head,layout_rel_bottbar,layout_rel_bottbar_line;
	TextView txt_tit,txt_name,txt_time_start,txt_time_to,txt_time_end,txt_desc,txt_ownername,txt_infotext,txt_ownertext,txt_member_text,txt_timetext,txt_nametext;
	private RelativeLayout layout_rel_return;
	private MyGridView gridview_member;
	private TextView taskMember;
	/**
	 * Written by the worker thread from the task-details response and read by the handler after
	 * message 1, so each must be assigned before that message is sent.
	 */
	String taskuserid = "",taskName = "", endtime = "",taskid = "",createtime = "",taskdesc = "",username = "";
	
	TextView txt_refresh;
	String isend = "0";
	private ImageView imgDirect;
	private TaskMemberAdapter taskmemberAdapter;
	
	String taskinfodata = "";
	private String groupid = "";
	private View divider;
	private ScrollView scrollViewid;
	private RelativeLayout[] relativeLayouts;
	/**
	 * Backing list shared by the adapter and the item-click lookup, so a grid position indexes the
	 * same member in both.
	 */
	private List<CirclesMemberModel> listItem = new ArrayList<>();
	public Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Hiding the prompt first means any later message clears an earlier failure, and
				// only the three failure codes below show it again.
				txt_refresh.setVisibility(View.GONE);

				switch (msg.what) {
				// -1000 comes from initData when there is no connection, and -2000 from failed
				// requests. -100 can only arrive as a forwarded server status; any other status,
				// such as 0, falls to default and leaves the prompt hidden.
				case -1000:
					txt_refresh.setVisibility(View.VISIBLE);
					break;
				case -100:
					txt_refresh.setVisibility(View.VISIBLE);
					break;
				case -2000:
					txt_refresh.setVisibility(View.VISIBLE);
					break;
				case 1:
					
					txt_name.setText(taskName);

					txt_ownername.setText(username);
					// createtime and endtime are parsed as millisecond timestamps. A non-numeric
					// value throws, the catch below swallows it, and the description is then never
					// set.
					txt_time_start.setText(CommClass.sdf_ymd_separate_bias.format(new Date(Long.parseLong(createtime))));
					txt_time_end.setText(CommClass.sdf_ymd_separate_bias.format(new Date(Long.parseLong(endtime))));
					
					// Carriage returns become newlines before HTML decoding and emoji conversion.
					txt_desc.setText(FaceConversionUtil.getInstace().getExpressionString(CirTaskInfoActivity.this, StringUtil.htmlDecode(taskdesc.replace('\r', '\n' ))));
					txt_time_to.setText("至");
					// Lines are counted from the raw taskdesc at the current width of txt_desc,
					// not from the decoded text.
					int lines = getTextLines(taskdesc, txt_desc);
					//如果主题超过五行
					if(lines>5){
						imgDirect.setVisibility(View.VISIBLE);
						txt_desc.setMaxLines(5);//设置最大行数
						txt_desc.setEllipsize(TextUtils.TruncateAt.END);
						// The tap handler is added only for long descriptions and passes the
						// undecoded taskdesc to the full-text screen.
						txt_desc.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),TextInfoActivity.class);
								intent.putExtra("content", taskdesc);
								intent.putExtra("title", "主题描述");
								startActivity(intent);
							}
						});
					}
					break;
				case 2:
					// The scroll view is made visible only once a member list arrives.
					scrollViewid.setVisibility(View.VISIBLE);
					listItem.clear();
					// msg.obj is the fresh list built in initData. Clearing and refilling listItem
					// keeps the click lookup's positions in line with the new adapter.
					listItem.addAll((List<CirclesMemberModel>) msg.obj);
					// taskuserid lets the adapter know which member created the task.
					taskmemberAdapter = new TaskMemberAdapter(listItem, CirTaskInfoActivity.this,taskuserid);
					gridview_member.setAdapter(taskmemberAdapter); 
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cirTaskInfoActivity = this;
		groupid = this.getIntent().getStringExtra("groupid");
		taskid = this.getIntent().getStringExtra("taskid");
		// Each extra is null if the launching intent omitted it. groupid and taskid go into the
		// request URLs unchanged.
		isend = this.getIntent().getStringExtra("isend"); 
		try {
			initView(); 
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView(){
		setContentView(R.layout.taskinfo);
		this.initBaseUI();
		
		layout_classlist = (RelativeLayout) this.findViewById(R.id.layout_classlist); 

		txt_tit = (TextView)this.findViewById(R.id.txt_tit);
		txt_name= (TextView)this.findViewById(R.id.txt_name);
		txt_infotext = (TextView)this.findViewById(R.id.txt_infotext);
		
		txt_desc= (TextView)this.findViewById(R.id.txt_desc);
		txt_ownertext= (TextView)this.findViewById(R.id.txt_ownertext);
		txt_member_text= (TextView)this.findViewById(R.id.txt_member_text);
		txt_timetext= (TextView)this.findViewById(R.id.txt_timetext);
		txt_nametext= (TextView)this.findViewById(R.id.txt_nametext);
		
		
		
		txt_ownername= (TextView)this.findViewById(R.id.txt_ownername);
		txt_time_start= (TextView)this.findViewById(R.id.txt_time_start);
		txt_time_to= (TextView)this.findViewById(R.id.txt_time_to);
		txt_time_end= (TextView)this.findViewById(R.id.txt_time_end);
		
		imgDirect = (ImageView)this.findViewById(R.id.imgDirect);
		scrollViewid = (ScrollView)this.findViewById(R.id.scrollViewid);
		layout_rel_return = (RelativeLayout)this.findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		txt_refresh = (TextView)this.findViewById(R.id.txt_refresh);
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retrying reruns the whole two-request load.
				initData();
			}
		});
		
		gridview_member = ((MyGridView) findViewById(R.id.gridview_member)); 
		gridview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Opening a profile is blocked while offline, with a three-second tip.
				if (!NetworkManager.isConnection()) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}

				String userId = listItem.get(position).getUserid();
				
				Intent intent = new Intent();
				intent.putExtra("userID", (userId));
				intent.setClass(CirTaskInfoActivity.this.getActivity(),UserHomePageActivity.class);

				startActivity(intent);
			}
		});
		
		
		// These five rows are recolored together by setResourceByIsNightMode.
		relativeLayouts = new RelativeLayout[5];
		relativeLayouts[0] = (RelativeLayout)this.findViewById(R.id.layout_rel_name);
		relativeLayouts[1] = (RelativeLayout)this.findViewById(R.id.layout_rel_owner);
		relativeLayouts[2] = (RelativeLayout)this.findViewById(R.id.layout_rel_time);
		relativeLayouts[3] = (RelativeLayout)this.findViewById(R.id.layout_rel_cnt);
		relativeLayouts[4] = (RelativeLayout)this.findViewById(R.id.layout_rel_member);
		divider = this.findViewById(R.id.divider);
		// IsNightMode comes from the base class. This runs after every view above is found,
		// because the recoloring touches them all.
		this.setResourceByIsNightMode(IsNightMode);
	}
	public void initData(){
		if(NetworkManager.isConnection()){
			// These are cleared before a reload, but createtime and taskuserid keep their previous
			// values until the response overwrites them.
			taskName = "";
			endtime = "";
			taskdesc = "";
			username = "";
			taskinfodata = "";
			
			// The network calls run off the UI thread, and views are changed only through handler
			// messages.
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					String url = "";
					try {
						url = "/Ajax/task.ashx?" + CommClass.urlparam + "&op=gettask&groupid="
								+ groupid + "&taskid=" + taskid;
						// GetDataString returns the string "-2000" in place of a body when the
						// request fails, so that value is checked before parsing.
						taskinfodata = RequestServerUtil.GetDataString(url, true);
						MLog.i("主题详情",taskinfodata);
						if (!taskinfodata.equals("-2000")) {
							JSONObject obj = new JSONObject(taskinfodata);
							int status = obj.getInt("status");
							switch (status) {
							case 1:
								// All fields are assigned before message 1 is sent, so the handler
								// reads complete values.
								taskuserid = obj.getString("taskuserid");
								taskName = obj.getString("taskname");
								endtime = obj.getString("endtime");
								createtime = obj.getString("createtime");
								taskdesc = obj.getString("taskdesc");
								username = Uri.decode(obj.getString("username"));
								handler.sendEmptyMessage(1);
								try {
									// The member list is requested only after the task details
									// succeed.
									url = "/Ajax/taskpart.ashx?" + CommClass.urlparam + "&op=partmemberlist&groupid="
											+ groupid + "&taskid=" + taskid;
									String taskmemberdata = RequestServerUtil
											.GetDataString(url,true);
									MLog.i("主题参与人",taskmemberdata);
									if (!taskmemberdata.equals("-2000")) {
										JSONObject taskmemberjsonobj = new JSONObject(taskmemberdata);
										int status1 = taskmemberjsonobj.getInt("status");
										switch (status1) {
										case 1:
											
											JSONArray memberArray = taskmemberjsonobj.getJSONArray("list");
											
											// A fresh list keeps a repeated load, such as a tap
											// on refresh, from adding members twice.
											List<CirclesMemberModel> members = new ArrayList<>();
											
											for(int i=0;i<memberArray.length();i++){
												CirclesMemberModel cirBizModel = new CirclesMemberModel();
												
												cirBizModel.setUserid(memberArray.getJSONObject(i).getString("uid"));
												cirBizModel.setNickname(memberArray.getJSONObject(i).getString("unname"));
												cirBizModel.setUserphoto(memberArray.getJSONObject(i).getString("uphoto"));
												cirBizModel.setIsNightMode(IsNightMode);
												cirBizModel.setRole(memberArray.getJSONObject(i).getInt("role"));
												// 主题创建者排在第一位
												if (!cirBizModel.getUserid().equals(taskuserid)) {
													members.add(cirBizModel);
												}else {
													members.add(0, cirBizModel);
												}
											}
											handler.obtainMessage(2, members).sendToTarget();
											break;
										default:
											// Integer.parseInt("-2000") is just -2000, the same
											// failure code the handler checks.
											handler.sendEmptyMessage(Integer.parseInt("-2000"));
											break;
										}
									}else {
										handler.sendEmptyMessage(Integer.parseInt("-2000"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(Integer.parseInt("-2000"));
								}
								break;
							default:
								// Any status other than 1 is forwarded as the message code, so the
								// handler decides whether to show the prompt.
								handler.sendEmptyMessage(status);
								break;
							}
						} else {
							handler.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		}else {
			// Offline: nothing is requested and the refresh prompt is shown.
			handler.sendEmptyMessage(-1000);
		}
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		if(IsNightMode.equals("0")){
			
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			txt_name.setTextColor(getResources().getColor(R.color.color_99));
			txt_time_end.setTextColor(getResources().getColor(R.color.color_99));//结束时间
			txt_time_to.setTextColor(getResources().getColor(R.color.color_99));
			txt_time_start.setTextColor(getResources().getColor(R.color.color_99));//开始时间
			txt_ownername.setTextColor(getResources().getColor(R.color.color_99));
			txt_infotext.setTextColor(getResources().getColor(R.color.color_33));
			txt_member_text.setTextColor(getResources().getColor(R.color.color_33));
			txt_timetext.setTextColor(getResources().getColor(R.color.color_33));
			txt_ownertext.setTextColor(getResources().getColor(R.color.color_33));
			txt_nametext.setTextColor(getResources().getColor(R.color.color_33));
			
			layout_classlist.setBackgroundColor(getResources().getColor(R.color.color_bg));
			for (int i = 0; i < relativeLayouts.length; i++) {
				relativeLayouts[i].setBackgroundColor(Color.WHITE);
			}
			divider.setBackgroundColor(0xFFdddddd);
			imgDirect.setImageResource(R.drawable.direct_no_frame);
		}else {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txt_name.setTextColor(getResources().getColor(R.color.text_tip_night));
			txt_time_end.setTextColor(getResources().getColor(R.color.text_tip_night));//结束时间
			txt_time_to.setTextColor(getResources().getColor(R.color.text_tip_night));
			txt_time_start.setTextColor(getResources().getColor(R.color.text_tip_night));//开始时间
			txt_ownername.setTextColor(getResources().getColor(R.color.text_tip_night));
			txt_infotext.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_member_text.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_timetext.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_ownertext.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_nametext.setTextColor(getResources().getColor(R.color.text_tit_night));
			
			layout_classlist.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
			for (int i = 0; i < relativeLayouts.length; i++) {
				relativeLayouts[i].setBackgroundResource(R.color.bg_level_2_night);
			}
			
			divider.setBackgroundColor(getContext().getResources().getColor(R.color.line_night));
			imgDirect.setImageResource(R.drawable.direct_no_frame_1);
		}
		// The adapter is null until the first member list loads. After that, its items are redrawn
		// when the mode changes.
		if (taskmemberAdapter!=null) {
			taskmemberAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Estimates how many lines text wraps to in textView by summing glyph widths against the
	 * view's current width. If the view has not been laid out and its width is 0, every character
	 * of positive width starts a new line, so six characters count as seven lines.
	 */
	private int getTextLines(String text,TextView textView) { 
		TextPaint textPaint = textView.getPaint();
		float textPx = textView.getWidth(); 
		
		List<ChatEmoji> list = FaceConversionUtil.emojis;
	    
	    if (list != null) {
	    	for (ChatEmoji chatEmoji : list) {	
	    		// Each emoji code is replaced by one wide character, so an emoji counts as a
	    		// single glyph and not as its code's characters.
	    		text = text.replace(chatEmoji.getCharacter(), "字"); 
			}
		}
		
		int lineCount = 1;// 初始至少为1行
		float lineWidth = 0;// 行宽
		int textLength = text.length(); 
		float[] widths = new float[textLength];
		char[] temp = text.toCharArray();
		// getTextWidths fills one width for each char, which matches the index used in the loop.
		textPaint.getTextWidths(text, widths);//每个字符宽度数组
		for (int i = 0; i < textLength; i++) {
			char word = temp[i];
			float characterWidth = widths[i];//测量字符宽度
			//判断是否需要换行
			if (word == '\n') {// 识别换行符
				lineCount++;
				lineWidth = 0;
				continue;
			}
			// Wraps when the next glyph does not fit. With width 100, lineWidth 90 and a glyph of
			// 15, 10 < 15 opens a new line, and lineWidth then becomes 15.
			if (textPx - lineWidth < characterWidth) {
				lineCount++;
				lineWidth = 0;
			}
			lineWidth += characterWidth;
		}
		return lineCount;
	}
}
