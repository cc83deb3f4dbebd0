/*
 * Builds each row of a system-message list. getView takes one SysMsgContent item, parses its JSON
 * payload according to its numeric type string, and fills the row's title, body, time label,
 * avatar, accept button and link views. Rows are recycled, so every call first hides the optional
 * widgets and resets the time label. Each type branch then turns on only what it needs and
 * attaches fresh click listeners, most of which forward to methods of the hosting
 * SystemMessageList activity. After the type branch, a shared step styles the accept button from
 * the IsAccess value, and a last step applies day or night colours.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.AddFriendBy360Doc;
import com.obvetro.client.activity.HelpPage;
import com.obvetro.client.activity.SystemMessageList;
import com.obvetro.client.model.SysMsgContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Every list element must be a SysMsgContent; getView casts each item to it, and any other element
 * type ends in the catch block with the row left unfilled.
 */
public class SysMsgListAdapter extends ArrayAdapter<Object> {
	private ListView listView;
	/**
	 * Used to start HelpPage and AddFriendBy360Doc and to read night-mode colour resources; the
	 * click handlers reach SystemMessageList through getContext instead.
	 */
	private Activity currActivity;
	private CommClass comm;
	/**
	 * Only RecycleBitmap uses this helper; getView loads avatars through ImageLoader.
	 */
	private ImageBitmapUtil imageBitmapUtil = null;
	/**
	 * Passes 0 as the layout resource to ArrayAdapter because getView inflates
	 * R.layout.list_items_sys itself and never relies on the superclass's default row creation.
	 */
	public SysMsgListAdapter(Activity activity, List<Object> listItem, ListView lv) {
		super(activity, 0,listItem);
		currActivity = activity;
		listView = lv;
		comm = new CommClass();
		imageBitmapUtil = new ImageBitmapUtil();
	}
	/**
	 * Fills one row per call, reusing convertView when the ListView offers one. Any exception from
	 * parsing the item stops the fill at that point, and the method returns whatever rowView holds
	 * by then.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {				
		// Most click handlers below cast this context to SystemMessageList. The adapter therefore
		// has to be built with that activity, or those taps throw when they run, outside this
		// method's try block.
		Activity activity = (Activity) this.getContext();

		// Inflate the views from XML
		View rowView = convertView;	
		try
		{
			final SysMsgContent sysMsgContentInfo = (SysMsgContent) this.getItem(position);
			// Must be a decimal string: 0 selects the light styling and any other number the dark
			// styling. This parse runs before inflation, so a non-numeric value on a fresh row
			// jumps to the catch block while rowView still equals convertView, which may be null.
			final int IsNightMode = Integer.parseInt(sysMsgContentInfo.getIsNightMode());
			// Inflates only when the ListView has no recycled row to hand back. Otherwise the old
			// row is reused, and every widget it carries is reset or overwritten below.
			if (rowView == null) 
			{
				LayoutInflater inflater = activity.getLayoutInflater();
				// Both branches inflate the same layout; day and night rows differ only in the
				// colours applied at the end of the method.
				if (IsNightMode == 0) {
					rowView = inflater.inflate(R.layout.list_items_sys, null);
				}else{
					rowView = inflater.inflate(R.layout.list_items_sys, null);
				}
				
			}
			String msgid = sysMsgContentInfo.getMsgid();
			String cnt = sysMsgContentInfo.getCnt();
			String type = sysMsgContentInfo.getType();
			String time = sysMsgContentInfo.getTime();
			
			RelativeLayout RelativeLayout01 = (RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
			RelativeLayout RelativeLayout02 = (RelativeLayout)rowView.findViewById(R.id.RelativeLayout02);
			RelativeLayout layout_rel_bg = (RelativeLayout)rowView.findViewById(R.id.layout_rel_bg);
			LinearLayout layout_rel_1 = (LinearLayout)rowView.findViewById(R.id.layout_rel_1);
			RelativeLayout layout_rel_2 = (RelativeLayout)rowView.findViewById(R.id.layout_rel_2);

			ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImgUrl);
			TextView txtTime = (TextView)rowView.findViewById(R.id.ItemTime);
			TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
			TextView btn_ok = (TextView) rowView.findViewById(R.id.btn_ok); 	
			TextView txtViewID = (TextView) rowView.findViewById(R.id.ItemID); 	
			TextView txtViewType = (TextView) rowView.findViewById(R.id.ItemType); 	
			TextView txtViewCnt = (TextView) rowView.findViewById(R.id.ItemCnt); 		
			TextView txtDesc = (TextView) rowView.findViewById(R.id.ItemDesc); 		
			TextView txtToPage = (TextView) rowView.findViewById(R.id.ItemToPage);
			TextView txtToUrl = (TextView) rowView.findViewById(R.id.ItemUrl);
			final TextView cnt_result = (TextView) rowView.findViewById(R.id.cnt_result);
			View line_sys = rowView.findViewById(R.id.line_sys);

			
			
			// The id and type are written on every call, so a recycled row takes the current
			// item's values rather than the previous one's.
			txtViewID.setText(msgid); 
			txtViewType.setText(type);
			// A recycled row keeps whatever visibility and text the previous message set. These
			// widgets are hidden and the time label is cleared first, so each type branch only has
			// to switch on what it shows.
			txtToPage.setVisibility(View.GONE);
			txtToUrl.setVisibility(View.GONE);
			txtDesc.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			line_sys.setVisibility(View.GONE);
			cnt_result.setVisibility(View.GONE);
			txtTime.setVisibility(View.VISIBLE);
			txtTime.setText("");

			// The calendar starts at the current time and moves to the message time only when time
			// is non-empty. With a blank time string, types 11 and 12 therefore quote today's
			// date.
			Calendar calendar = Calendar.getInstance();
			if(!time.equals("")){
				// time is read as epoch milliseconds; a non-numeric value throws
				// NumberFormatException and abandons the rest of the row.
				calendar.setTimeInMillis(Long.parseLong(time));
				String t = CommClass.sdf.format(calendar.getTime());
				txtTime.setText(t);
			}
			
			// These defaults hold when a field is absent. IsAccess stays empty for every type that
			// never reads it, which later selects the processed button styling, although all of
			// those types leave the button hidden.
			String tit = "";
			String UNName = "";
			String UPhoto = "";
			String Content = "";
			String IsAccess = "";
			String SysUserID = "";
			
			// Types 20 and 21 carry no JSON content
			JSONObject jsonObject = null;
			// For every type other than 20 and 21, cnt must be a JSON object string. UID, UNName
			// and UPhoto are optional and stay empty when missing or JSON null; for types 20 and
			// 21 jsonObject remains null.
			if(!type.equals("20") && !type.equals("21")){
				// Parses cnt through the instrumentation wrapper; malformed JSON throws and is
				// caught at the end of the method.
				jsonObject= NBSJSONObjectInstrumentation.init(cnt);
                if (!jsonObject.isNull("UID")) {
                	SysUserID = jsonObject.getString("UID");			
                }
                if (!jsonObject.isNull("UNName")) {
                	UNName = jsonObject.getString("UNName");			
                }
                if (!jsonObject.isNull("UPhoto")) {
                	UPhoto = jsonObject.getString("UPhoto");			
                }
			}
			// A final copy of the sender id, so the anonymous listeners can capture it; it is
			// empty when the payload had no UID.
			final String UID = SysUserID;
			// Calendar.MONTH is zero-based, hence the +1 below: a March timestamp gives MONTH 2
			// and mMonth "3". These three values only feed the text of types 11 and 12.
			final String mYear = String.valueOf(calendar.get(Calendar.YEAR));
			final String mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			final String mDay = String.valueOf(calendar.get(Calendar.DATE));
			// Type dispatch. Each branch sets tit and Content, reads its keys with getString or
			// getInt (which throw when a key is missing), and picks which image, button, link and
			// description views to show. A type not listed leaves tit and Content empty and keeps
			// the reset defaults.
			if(type.equals("1")) {
				final String CID = jsonObject.getString("GID");
				final String CName = jsonObject.getString("GName");
				int IsFirst = jsonObject.getInt("IsFirst");
				Content = jsonObject.getString("Content");
				// IsAccess drives both the text here and the button state later. "0" appends the
				// 30-day validity note and any other value omits it; for example, "0" with an
				// empty Content gives the greeting plus the note only.
				IsAccess =jsonObject.getString("IsAccess");	
				
				imageView.setVisibility(View.VISIBLE);
				
				tit = UNName + "邀请你共同创建【" + CName + "】学习圈";
				if(IsAccess.equals("0")){
					if(!Content.equals("")){
						Content = "你好，"+UNName+"诚挚邀请你共同创建【" + CName + "】学习圈。TA还想对你说："+Content+"（该邀请30天内有效）";
					}else{
						Content = "你好，"+UNName+"诚挚邀请你共同创建【" + CName + "】学习圈。（该邀请30天内有效）";
					}
				}else{
					if(!Content.equals("")){
						Content  = "你好，"+UNName+"诚挚邀请你共同创建【" + CName + "】学习圈。TA还想对你说："+Content;
					}else{
						Content  = "你好，"+UNName+"诚挚邀请你共同创建【" + CName + "】学习圈。";
					}
				}
				 
				// Accepting hands the whole item to AccessJoin with the action key accesscreate;
				// type 3 makes the same call with accessjoin.
				btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						((SystemMessageList) activity).AccessJoin("accesscreate",sysMsgContentInfo);
						
					}
				});
				btn_ok.setVisibility(View.VISIBLE);
							
			}else{
				if(type.equals("2")) {
					String  CName = jsonObject.getString("GName");	
					int IsFirst = jsonObject.getInt("IsFirst");
					int CreateNum = jsonObject.getInt("CreateNum");
					int MemberNum = jsonObject.getInt("MemberNum");
					int MaxMemberNum = jsonObject.getInt("MaxMemberNum");

					tit = UNName + "接受了共建【" + CName + "】学习圈的邀请";
					// IsFirst equal to 1 reports the sender's created-circle count, with the text
					// naming 3 as the cap. Any other value reports the current and maximum member
					// counts instead.
					if(IsFirst == 1){
						Content = "你好，"+UNName+"接受了共建【" + CName + "】学习圈的邀请。学习圈创建成功！你已经创建" + CreateNum + "个学习圈（最多3个）。";
 
					}else{ 
						Content = "你好，"+UNName+"接受了共建【" + CName + "】学习圈的邀请。该学习圈目前有"+MemberNum+"名成员（最多"+MaxMemberNum+"个）。";
					}
					
					txtToPage.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					
					// This branch shows the page link, and the link's listener calls closePage on
					// the activity.
					txtToPage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							((SystemMessageList) activity).closePage();
						}
					});
					
					
				}else{ 
					// A join invitation follows the same IsAccess text rules as type 1. When
					// IsAccess is "1", the block after the dispatch also shows a link to the
					// circle and a success line.
					if(type.equals("3")){
						 
						String CID = jsonObject.getString("GID");
						String CName = jsonObject.getString("GName");
						Content = jsonObject.getString("Content");
						IsAccess = jsonObject.getString("IsAccess");
						
						imageView.setVisibility(View.VISIBLE);
						
						tit = UNName + "邀请你加入【" + CName + "】学习圈";
						if(IsAccess.equals("0")){
							if(!Content.equals("")){
								Content = "你好，"+UNName+"邀请你加入【" + CName + "】学习圈。TA还想对你说："+Content+"（该邀请30天内有效）";
							}else{
								Content = "你好，"+UNName+"邀请你加入【" + CName + "】学习圈。（该邀请30天内有效）";
							}
						}else{
							if(!Content.equals("")){
								Content  = "你好，"+UNName+"邀请你加入【" + CName + "】学习圈。TA还想对你说："+Content;
							}else{
								Content  = "你好，"+UNName+"邀请你加入【" + CName + "】学习圈。";
							}
						}
						btn_ok.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v); 
								((SystemMessageList) activity).AccessJoin("accessjoin",sysMsgContentInfo);
								
							}
						});
						btn_ok.setVisibility(View.VISIBLE);
					}else{
						if(type.equals("4")){
							String CName = jsonObject.getString("GName");
							int MemberNum = jsonObject.getInt("MemberNum");	
							int MaxMemberNum = jsonObject.getInt("MaxMemberNum");	
							
							tit = UNName + "接受了加入【" + CName + "】学习圈的邀请";
							Content = "你好，"+UNName+"接受了加入【" + CName + "】学习圈的邀请。该学习圈目前有"+MemberNum+"名成员（最多"+MaxMemberNum+"个）。";
							 
										
							btn_ok.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							
						}else{ 
							if(type.equals("5")){
								String GID = jsonObject.getString("GID");
								String CName = jsonObject.getString("GName");
								Content = jsonObject.getString("Content");
								IsAccess = jsonObject.getString("IsAccess");
								
								imageView.setVisibility(View.VISIBLE);
								
								tit = UNName + "申请加入【" + CName + "】学习圈";
								if(IsAccess.equals("0")){
									if(!Content.equals("")){
										Content = "你好，"+UNName+"申请加入【" + CName + "】学习圈。TA还想对你说："+Content+"（该申请30天内有效）";
									}else{
										Content = "你好，"+UNName+"申请加入【" + CName + "】学习圈。（该申请30天内有效）";
									}
								}else{
									if(!Content.equals("")){
										Content  = "你好，"+UNName+"申请加入【" + CName + "】学习圈。TA还想对你说："+Content;
									}else{
										Content  = "你好，"+UNName+"申请加入【" + CName + "】学习圈。";
									}
								}
								// Unlike types 1 and 3, accepting a join request passes the circle
								// id, sender id and message id together with the item.
								btn_ok.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										NBSEventTrace.onClickEvent(v); 
										((SystemMessageList) activity).AccessApplay(GID,UID,msgid,sysMsgContentInfo);
										
									}
								});
								btn_ok.setVisibility(View.VISIBLE);
							}else{
								if(type.equals("6")){
									String CName = jsonObject.getString("GName");
									int joinNum = jsonObject.getInt("joinNum");	
									
									tit = "你已加入【" + CName + "】学习圈";
									// joinNum is shown against CommClass.Group_MaxAddNum as the
									// stated upper bound.
									Content = "你好，你已加入【" + CName + "】学习圈！你已经加入" + joinNum + "个学习圈（最多" + CommClass.Group_MaxAddNum + "个）。";
									 
									imageView.setVisibility(View.GONE);
									btn_ok.setVisibility(View.GONE);
									// GName is read again into a final variable, so the link
									// listener can capture it together with GID.
									final String CName_ = jsonObject.getString("GName");
									final String GID = jsonObject.getString("GID");	
									  
									txtToPage.setText("到我的学习圈看看>>");
									
									line_sys.setVisibility(View.GONE);
									txtToPage.setVisibility(View.VISIBLE);
									cnt_result.setVisibility(View.GONE);
									
									txtToPage.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v); 
											((SystemMessageList) activity).ToPageCirclesTaskList(GID,CName_,true);
											
										}
									});
									
								}else{
									if(type.equals("7")){
										// A friend invitation uses the same IsAccess rule: "0"
										// adds the 30-day note.
										Content = jsonObject.getString("Content");
										IsAccess = jsonObject.getString("IsAccess");
										
										imageView.setVisibility(View.VISIBLE);
										
										tit = UNName + "邀请你互相成为朋友";
										if(IsAccess.equals("0")){
											if(!Content.equals("")){
												Content = "你好，"+UNName+"诚挚邀请你成为朋友，这样就可以一起创建、加入学习圈啦！TA还想对你说："+Content+"（该邀请30天内有效）";
											}else{
												Content = "你好，"+UNName+"诚挚邀请你成为朋友，这样就可以一起创建、加入学习圈啦！（该邀请30天内有效）";
											}
										}else{
											if(!Content.equals("")){
												Content  = "你好，"+UNName+"诚挚邀请你成为朋友，这样就可以一起创建、加入学习圈啦！TA还想对你说："+Content;
											}else{
												Content  = "你好，"+UNName+"诚挚邀请你成为朋友，这样就可以一起创建、加入学习圈啦！";
											}
										}
										// Accepting passes the sender id and message id to
										// AccessFriend.
										btn_ok.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												NBSEventTrace.onClickEvent(v); 
												((SystemMessageList)activity).AccessFriend(UID,msgid,sysMsgContentInfo);
												
											}
										});
										btn_ok.setVisibility(View.VISIBLE);
									}else{
										if(type.equals("8")){
											tit = UNName + "接受了你的朋友邀请";
											Content = "你好，"+UNName+"接受了你的朋友邀请。";
											btn_ok.setVisibility(View.GONE);
											imageView.setVisibility(View.VISIBLE);
										}else{
											// Types 8 and 18 build identical text. Types 9 and 10
											// both announce the new friendship, and type 10
											// additionally requires a UEmail key and shows it in
											// brackets.
											if(type.equals("9")){
												tit = "你与" + UNName + "已经互相成为朋友";
												Content = "你好，你与"+UNName+"已经互相成为朋友,可以一起创建、加入学习圈啦！你可以在“通讯录”中看到TA。";
												imageView.setVisibility(View.VISIBLE);
												btn_ok.setVisibility(View.GONE);
											}else{
												if(type.equals("10")){
													String UEmail = jsonObject.getString("UEmail");
													
													tit = "你与" + UNName + "已经互相成为朋友";
													Content = "你好，"+UNName+"("+UEmail+")接受了你的邀请,你们已经互相成为朋友，可以一起创建、加入学习圈啦！你可以在“通讯录”中看到TA。";
													
													btn_ok.setVisibility(View.GONE);
													imageView.setVisibility(View.VISIBLE);
												}else{
													// The body combines the article title, channel name
													// and class name with the date taken from the
													// message time.
													if(type.equals("11")){
														String AID = jsonObject.getString("AID");
														String ATitle = jsonObject.getString("ATitle");
														String ChannelName = jsonObject.getString("ChannelName");
														String ClassName = jsonObject.getString("ClassName");
														
														tit = "阅览室文章标精";
														
														Content = "馆友“"+UNName+"”：你好！你的文章“"+ATitle+"”深受广大馆友的喜爱，于"+mYear+"年"+mMonth+"月"+mDay+"日进入“阅览室”频道的“"+ChannelName+"”下“"+ClassName+"”类别精华区。360doc代表全体馆友感谢你的辛勤劳动和慷慨分享！";
														
														imageView.setVisibility(View.GONE);
														btn_ok.setVisibility(View.GONE);
													}else{
														if(type.equals("12")){
															String AID = jsonObject.getString("AID");
															String ATitle = jsonObject.getString("ATitle");
															
															tit = "原创文章标精";
															Content = "馆友“"+UNName+"”：你好！你的文章“"+ATitle+"”深受广大馆友的喜爱，于"+mYear+"年"+mMonth+"月"+mDay+"日进入“阅览室”频道的“精彩原创”下的精华区。360doc代表全体馆友感谢你的辛勤劳动和慷慨分享！";
															
															imageView.setVisibility(View.GONE);
															btn_ok.setVisibility(View.GONE);
														}else{
															if(type.equals("13")){
																String AID = jsonObject.getString("AID");
																String ATitle = jsonObject.getString("ATitle");
																IsAccess = jsonObject.getString("IsAccess");
																String content_ = jsonObject.getString("content");
																
																tit = "文章入原创";
																
																// IsAccess "1" selects the accepted text. Any other
																// value selects the rejection text, which quotes the
																// lowercase content key, not Content.
																if(IsAccess.equals("1")){
																	Content = "馆友“"+UNName+"”：你好！你的原创文章“"+ATitle+"”已经被360doc个人图书馆采纳，你可在阅览室中的“精彩原创”栏目下看到自己的文章，360doc代表全体馆友感谢你对“精彩原创”栏目的奉献和支持！";																	
																}else{
																	Content = "你好，很遗憾，你的文章“"+ATitle+"”未被360doc个人图书馆采纳。原因："+content_+"。感谢你对360doc个人图书馆的支持！希望你下次以更加精彩的原创文章继续支持“精彩原创”栏目！";
																}
																 
																imageView.setVisibility(View.GONE);
																btn_ok.setVisibility(View.GONE);
															}else{
																// The article title becomes the link text and the
																// circle name the description. Tapping the link
																// opens the circle's result list with the argument
																// "2".
																if(type.equals("14")){
																	String AID = jsonObject.getString("AID");
																	String ATitle = jsonObject.getString("ATitle");
																	final String CircleID = jsonObject.getString("GID");
																	final String CName = jsonObject.getString("GName");
																	
																	tit = "成果汇编提交通知";
																	
																	Content = "被 "+UNName+" 提交到成果汇编。";
																	
																	txtToUrl.setText(ATitle);
																	txtDesc.setText("【"+CName+"】学习圈");
																	
																	imageView.setVisibility(View.GONE);
																	btn_ok.setVisibility(View.GONE);
																	txtToUrl.setVisibility(View.VISIBLE);
																	txtDesc.setVisibility(View.VISIBLE);
																	txtToUrl.setOnClickListener(new View.OnClickListener() {
																		
																		@Override
																		public void onClick(View v) {
																			NBSEventTrace.onClickEvent(v); 
																			((SystemMessageList) activity).ToPageCirclesFruitList(CircleID,"2");																			
																		}
																	});
																}else{
																	// Types 15, 16, 17 and 22 share one layout: the
																	// topic name is the link, the circle name is the
																	// description, and tapping opens that circle's task
																	// list with the flag true.
																	if(type.equals("15")){
																		String CircleID = jsonObject.getString("GID");
																		final String CName = jsonObject.getString("GName");
																		String TName = jsonObject.getString("TName");
																		String Time = jsonObject.getString("Time");
																		
																		tit = "主题关闭通知";
																		
																		Content = "主题截止时间为"+Time+"，系统已自动关闭该主题。如果希望重新开启主题，请向管理员申请。";
																		
																		txtToUrl.setText(TName);
																		txtDesc.setText("【"+CName+"】学习圈");
																		
																		imageView.setVisibility(View.GONE);
																		btn_ok.setVisibility(View.GONE);
																		txtToUrl.setVisibility(View.VISIBLE);
																		txtDesc.setVisibility(View.VISIBLE);
																		
																		txtToUrl.setOnClickListener(new View.OnClickListener() {
																			
																			@Override
																			public void onClick(View v) {
																				NBSEventTrace.onClickEvent(v); 
																				((SystemMessageList) activity).ToPageCirclesTaskList(CircleID,CName, true);
																				
																			}
																		});
																	}else{
																		if(type.equals("16")){
																			final String CircleID = jsonObject.getString("GID");
																			final String CName = jsonObject.getString("GName");
																			String TName = jsonObject.getString("TName");
																			String Time = jsonObject.getString("Time");
																			
																			tit = "主题到期通知";
																			
																			Content = "主题截止时间为"+Time+"，到期后系统会自动关闭该主题。如果希望延期，请到【"+CName+"】学习圈对应主题下点击“修改主题”更改主题截止时间。";
																			
																			txtToUrl.setText(TName);
																			txtDesc.setText("【"+CName+"】学习圈");
																			
																			imageView.setVisibility(View.GONE);
																			btn_ok.setVisibility(View.GONE);
																			txtToUrl.setVisibility(View.VISIBLE);
																			txtDesc.setVisibility(View.VISIBLE);
																			txtToUrl.setOnClickListener(new View.OnClickListener() {
																				
																				@Override
																				public void onClick(View v) {
																					NBSEventTrace.onClickEvent(v); 
																					((SystemMessageList) activity).ToPageCirclesTaskList(CircleID,CName, true);
																					
																				}
																			});
																			
																		}else{
																			if(type.equals("17")){
																				final String CircleID = jsonObject.getString("GID");
																				final String CName = jsonObject.getString("GName");
																				String TName = jsonObject.getString("TName");
																				String Time = jsonObject.getString("Time");
																				// STime is the reopening time and Time the new
																				// deadline; both are shown as received, without
																				// formatting.
																				String sTime = jsonObject.getString("STime");
																				
																				tit = "主题重新开启通知";
																				
																				Content = "主题于"+sTime+"被管理员重新开启，主题截止时间"+Time+"。";
																				
																				txtToUrl.setText(TName);
																				txtDesc.setText("【"+CName+"】学习圈");
																				
																				imageView.setVisibility(View.GONE);
																				btn_ok.setVisibility(View.GONE);
																				txtToUrl.setVisibility(View.VISIBLE);
																				txtDesc.setVisibility(View.VISIBLE);
																				txtToUrl.setOnClickListener(new View.OnClickListener() {
																					
																					@Override
																					public void onClick(View v) {
																						NBSEventTrace.onClickEvent(v); 
																						((SystemMessageList) activity).ToPageCirclesTaskList(CircleID,CName, true);
																						
																					}
																				});
																				
																			}
																			else{
																				if(type.equals("18")){
																					tit = UNName + "接受了你的朋友邀请";
																					Content = "你好，"+UNName+"接受了你的朋友邀请。";
																					btn_ok.setVisibility(View.GONE);
																					imageView.setVisibility(View.VISIBLE);
																				}
																				else{
																					// UNName is read again with the same null check used
																					// above, so it keeps the earlier value. The link
																					// opens the mobile-contact list through the
																					// activity.
																					if(type.equals("19")){
																						if (!jsonObject.isNull("UNName")) {
																							UNName = jsonObject.getString("UNName");			
																		                }
																						tit = "朋友推荐";
																						Content = "你好，你有手机联系人正在使用“一起学”，昵称是："+UNName+"，快去添加TA为朋友吧！";
																						txtToPage.setText("去看看");
																						btn_ok.setVisibility(View.GONE);
																						txtToPage.setVisibility(View.VISIBLE);
																						imageView.setVisibility(View.GONE);
																						txtToPage.setOnClickListener(new View.OnClickListener() {
																							
																							@Override
																							public void onClick(View v) {
																								NBSEventTrace.onClickEvent(v); 
																								((SystemMessageList) activity).ToPageMobileList();																								
																							}
																						}); 
																					}
																					else{
																						// Types 20 and 21 have no JSON payload and hide the
																						// time label. Their links start HelpPage or
																						// AddFriendBy360Doc directly from currActivity
																						// rather than through SystemMessageList.
																						if(type.equals("20")){
																							tit = "欢迎加入“一起学”";
																							Content = "“一起学”是一个基于共同目标或兴趣，以学习圈形式开展的有组织共同学习平台。"; 
																							txtToPage.setText("点击这里了解更多>>");
																							btn_ok.setVisibility(View.GONE);
																							txtToPage.setVisibility(View.VISIBLE);
																							imageView.setVisibility(View.GONE); 
																							txtTime.setVisibility(View.GONE);
																							
																							txtToPage.setOnClickListener(new View.OnClickListener() {
																									
																								@Override
																								public void onClick(View v) {
																									NBSEventTrace.onClickEvent(v); 
																									 Intent intent = new Intent ();
																									 intent.setClass(currActivity,HelpPage.class);
																									 currActivity.startActivity(intent);
																								}
																							});
																								
																						}
																						else{
																							if(type.equals("21")){
																								tit = "去添加朋友吧";
																								Content = "马上去添加朋友，然后与朋友们共创学习圈，体验一下一起学的乐趣吧！"; 
 
																								txtToPage.setText("点击这里添加朋友>>");
																								btn_ok.setVisibility(View.GONE);
																								txtToPage.setVisibility(View.VISIBLE);
																								imageView.setVisibility(View.GONE); 
																								txtTime.setVisibility(View.GONE);
																								
																								txtToPage.setOnClickListener(new View.OnClickListener() {
																										
																									@Override
																									public void onClick(View v) {
																										NBSEventTrace.onClickEvent(v); 
																										Intent intent = new Intent ();
																										intent.setClass(currActivity,AddFriendBy360Doc.class);
																										currActivity.startActivity(intent);
																									}
																								});																								
																							}
																							else{
																								if(type.equals("22")){
																									final String CircleID = jsonObject.getString("GID");
																									final String CName = jsonObject.getString("GName");
																									String TName = jsonObject.getString("TName");

																									tit = "主题关闭通知";
																									
																									Content = "主题已经关闭，你作为管理员可以将这个主题公开给非学习圈的人参观。设置方法：本学习圈右上角“学习圈信息”-“设置公开的主题”下设置。";
																									
																									txtToUrl.setText(TName);
																									txtDesc.setText("【"+CName+"】学习圈");
																									
																									imageView.setVisibility(View.GONE);
																									btn_ok.setVisibility(View.GONE);
																									txtToUrl.setVisibility(View.VISIBLE);
																									txtDesc.setVisibility(View.VISIBLE);
																									
																									txtToUrl.setOnClickListener(new View.OnClickListener() {
																										
																										@Override
																										public void onClick(View v) {
																											NBSEventTrace.onClickEvent(v); 
																											((SystemMessageList) activity).ToPageCirclesTaskList(CircleID,CName, true);
																											
																										}
																									});
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													} 
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
			}
			
			
			
			// Written after the dispatch, so an unlisted type clears any title and body left by a
			// recycled row.
			txtViewTit.setText(tit);
			txtViewCnt.setText(Content);
			
			// Button state after the dispatch: "1" means accepted and disabled; an empty or
			// negative value means processed and disabled; any other number, such as "0", enables
			// accept. A non-numeric value throws at parseInt.
			if(IsAccess.equals("1")) {
				btn_ok.setText("已接受");
				btn_ok.setEnabled(false);
				// Only type 3 adds the follow-up link and the success line once accepted;
				// jsonObject is always non-null on this path because type 3 parsed it.
				if(type.equals("3")){
					final String CName = jsonObject.getString("GName");
					final String GID = jsonObject.getString("GID");
					txtToPage.setText("到我的学习圈看看>>");
					line_sys.setVisibility(View.VISIBLE);
					txtToPage.setVisibility(View.VISIBLE);
					cnt_result.setVisibility(View.VISIBLE);
					
					txtToPage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v); 
							((SystemMessageList) activity).ToPageCirclesTaskList(GID,CName, true); 
						}
					});
					cnt_result.setText("你已成功加入【"+CName+"】学习圈！");
				}
				
				// The disabled button's drawable and grey text follow the same day/night split as
				// the rest of the row.
				if(IsNightMode == 0){
					btn_ok.setBackgroundResource(R.drawable.shape_button_art_bg);
					btn_ok.setTextColor(Color.parseColor("#999999"));
				}else{
					btn_ok.setBackgroundResource(R.drawable.shape_button_art_bg_1);
					btn_ok.setTextColor(Color.parseColor("#666666"));
				} 
			}else{
				// The empty check comes first, so the short-circuiting || keeps "" away from
				// parseInt. For example, "-1" parses to -1 and is shown as processed.
				if(IsAccess.equals("") || Integer.parseInt(IsAccess)<0){
					btn_ok.setText("已处理");
					btn_ok.setEnabled(false);	
					
					if(IsNightMode == 0){
					btn_ok.setBackgroundResource(R.drawable.shape_button_art_bg);
					btn_ok.setTextColor(Color.parseColor("#999999"));
					}else{
						btn_ok.setBackgroundResource(R.drawable.shape_button_art_bg_1);
						btn_ok.setTextColor(Color.parseColor("#666666"));
					}
				}
				else{
					// Only this path enables the button. Since the enabled state is set on every
					// pass, a recycled row cannot keep the previous message's disabled state.
					btn_ok.setText("接受");
					btn_ok.setEnabled(true);
					btn_ok.setBackgroundResource(R.drawable.shape_button_art_default_bg);

					btn_ok.setTextColor(Color.parseColor("#EFEFF4"));
					
				}
				
			}
			// With a URL, ImageLoader displays UPhoto in this view. Without one, the default
			// drawable is set, so a recycled row does not keep the previous avatar.
			if(!UPhoto.equals("")){
				ImageLoader.getInstance().displayImage(UPhoto, imageView);
			}else{					
				imageView.setImageResource(R.drawable.touxiang);
			}
			// The avatar listener is attached for every type, including those that hide the image;
			// UID may be empty here.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v); 
					((SystemMessageList) activity).ToHomePage(UID);
				}
			});

			// Colours are applied last and on every call, so recycled rows switch correctly
			// between day and night styling. The night text colours come from R.color.color_66.
			if (IsNightMode == 0) {
				txtViewTit.setTextColor(Color.parseColor("#000000"));
				txtTime.setTextColor(Color.parseColor("#ffffff"));
				txtTime.setBackgroundResource(R.drawable.shape_txt_bg);
				layout_rel_bg.setBackgroundResource(R.drawable.shape_sysmsg_bg);
				layout_rel_1.setBackgroundColor(Color.parseColor("#ffffff"));
				layout_rel_2.setBackgroundColor(Color.parseColor("#ffffff"));
				txtViewCnt.setTextColor(Color.parseColor("#58616d"));
				txtDesc.setTextColor(Color.parseColor("#58616d"));
				RelativeLayout02.setBackgroundColor(Color.parseColor("#ebebeb"));
				RelativeLayout01.setBackgroundResource(R.drawable.selector_listview_bg);
			}else{
				txtViewTit.setTextColor(currActivity.getResources().getColor(R.color.color_66));
				txtTime.setTextColor(currActivity.getResources().getColor(R.color.color_66));
				txtTime.setBackgroundResource(R.drawable.shape_txt_bg_1);
				layout_rel_bg.setBackgroundResource(R.drawable.shape_sysmsg_bg_1);
				layout_rel_1.setBackgroundColor(Color.parseColor("#2b2c30"));
				layout_rel_2.setBackgroundColor(Color.parseColor("#2b2c30"));
				txtViewCnt.setTextColor(currActivity.getResources().getColor(R.color.color_66));
				txtDesc.setTextColor(currActivity.getResources().getColor(R.color.color_66));
				RelativeLayout01.setBackgroundResource(R.drawable.selector_listview_bg_1);
			}
		}
		catch(Exception ex)
		{
			// The failure is only printed. getView still returns the partially filled view, so a
			// bad message does not propagate out of the adapter.
			ex.printStackTrace();
		}
		return rowView;
	}
	 /**
	  * Releases the bitmaps and then the drawables held by this adapter's ImageBitmapUtil
	  * instance.
	  */
	 public void RecycleBitmap() {
			imageBitmapUtil.RecycleBitmap();
			imageBitmapUtil.RecycleDrawable();
		}
}
