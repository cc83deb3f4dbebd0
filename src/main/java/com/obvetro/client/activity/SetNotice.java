/*
 * Shows a settings page of six on/off switches for notifications, each backed by a string flag
 * ("true" or "false") that is read and written by key through the SettingHelper instance `sh`. On
 * creation the flags are read, any missing or empty one is set to "true" and written back, and the
 * views are looked up. `setResourceByIsNightMode` then paints every switch and row from the flags
 * in the day or night style. Each row's click handler flips its flag, swaps that one switch image
 * in the current style and writes the new value. The notice flag also drives `setView`, which
 * shows or hides the `layout_items` group.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.SettingHelper;

public class SetNotice  extends ActivityBase{

	/**
	 * Clickable rows and containers; `layout_items` is the group that `setView` hides when the
	 * notice flag is off.
	 */
	RelativeLayout layout_rel_notice,layout_rel_sound,layout_rel_vibrate,layout_classlist,layout_items, layout_rel_head;
	RelativeLayout layout_rel_return;// 头部返回按钮

	/**
	 * Switch images, one per flag, each showing an on or off drawable in the day or night variant.
	 */
	ImageView noticeWitch,soundWitch,vibrateWitch, recommendedWitch, conversationMsgWitch, circleWitch;
	/**
	 * In-memory copies of the stored flags. They start as "" so the `.equals` calls never meet
	 * null before `initContorl` replaces them, and each handler keeps its field and the stored
	 * value equal.
	 */
	String receivenotice = "", noticesound = "", noticevibrate = "", finerecommend = "", chatcirclemsg = "", chatonemsg = "";
	TextView  txt_notice, txt_sound, txt_vibrate, txtTipVibrate, txt_recommended;
	private TextView txtTit, txt_conversation_msg, txt_circle, txtTipCloseCircleMsg;
	private RelativeLayout layoutRelRecommended, layoutRelCircle, layoutRelConversationMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception from the base setup or from building the page is only printed, so the
		// activity stays open with whatever part was set up.
		try {
			super.onCreate(savedInstanceState);
			// `sh` must be set before `initContorl`, which reads and writes every flag through it.
			sh = SettingHelper.getInstance();
			initContorl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void initContorl() {
		try {
			setContentView(R.layout.setnotice);
			// 返回上一级按钮
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 执行关闭当前页操作
					ClosePage();
				}
			});

			// A flag never stored yet comes back null or empty; both cases are handled just below.
			receivenotice = sh.ReadItem("receivenotice");
			noticesound = sh.ReadItem("noticesound");
			noticevibrate = sh.ReadItem("noticevibrate");
			finerecommend = sh.ReadItem("finerecommend");
			chatcirclemsg = sh.ReadItem("chatcirclemsg");
			chatonemsg = sh.ReadItem("chatonemsg");

			// Each missing flag defaults to "true" and is written back at once, so the first visit
			// stores all six switches as on.
			if (receivenotice == null || receivenotice.equals("")) {
				receivenotice = "true";
				sh.WriteItem("receivenotice", receivenotice);
			}
			if (noticesound == null || noticesound.equals("")) {
				noticesound = "true";
				sh.WriteItem("noticesound", noticesound);
			}
			if (noticevibrate == null || noticevibrate.equals("")) {
				noticevibrate = "true";
				sh.WriteItem("noticevibrate", noticevibrate);
			}
			if (finerecommend == null || finerecommend.equals("")) {
				finerecommend = "true";
				sh.WriteItem("finerecommend", finerecommend);
			}
			if (chatcirclemsg == null || chatcirclemsg.equals("")) {
				chatcirclemsg = "true";
				sh.WriteItem("chatcirclemsg", chatcirclemsg);
			}
			if (chatonemsg == null || chatonemsg.equals("")) {
				chatonemsg = "true";
				sh.WriteItem("chatonemsg", chatonemsg);
			}
			initBaseUI();

			layoutRelRecommended = (RelativeLayout) findViewById(R.id.layout_rel_recommended); // 优质新闻提醒
			layoutRelConversationMsg = (RelativeLayout) findViewById(R.id.layout_rel_conversation_msg); // 开启会话消息提醒
			layoutRelCircle = (RelativeLayout) findViewById(R.id.layout_rel_circle); // 圈子新动态
			txtTipCloseCircleMsg = (TextView) findViewById(R.id.txtTipCloseCircleMsg); // 说明文字

			layout_rel_notice = (RelativeLayout) findViewById(R.id.layout_rel_notice);
			layout_rel_sound = (RelativeLayout) findViewById(R.id.layout_rel_sound);
			layout_rel_vibrate = (RelativeLayout) findViewById(R.id.layout_rel_vibrate);
			txt_notice=(TextView)findViewById(R.id.txt_notice);
			txt_sound=(TextView)findViewById(R.id.txt_sound);
			txt_vibrate=(TextView)findViewById(R.id.txt_vibrate);
			txtTipVibrate=(TextView)findViewById(R.id.txtTipVibrate);
			txt_recommended = (TextView) findViewById(R.id.txt_recommended);
			txtTit = (TextView) findViewById(R.id.txt_tit);
			txt_circle=(TextView)findViewById(R.id.txt_circle);
			txt_conversation_msg=(TextView)findViewById(R.id.txt_conversation_msg);

			vibrateWitch = (ImageView) findViewById(R.id.vibrateWitch);
			soundWitch = (ImageView) findViewById(R.id.soundWitch);
			noticeWitch = (ImageView) findViewById(R.id.noticeWitch);
			recommendedWitch = (ImageView) findViewById(R.id.recommendedWitch);
			conversationMsgWitch = (ImageView) findViewById(R.id.conversationMsgWitch);
			circleWitch = (ImageView) findViewById(R.id.circleWitch);

			layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
			layout_items = (RelativeLayout) findViewById(R.id.layout_items);

			// Called only after the flags are read and every view is found, because it reads both;
			// called earlier, it would fail on null views and only print the error.
			setResourceByIsNightMode(IsNightMode);

			// 返回按钮
			btnReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 执行关闭当前页操作
					ClosePage();
				}
			});

			// Any value other than "true" counts as off, so a tap always lands on "true" or
			// "false". For example, "true" becomes "false", the switch shows the off drawable,
			// "false" is written, and `setView` hides `layout_items`.
			layout_rel_notice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(receivenotice.equals("true"))
					{
						receivenotice = "false";
						if(IsNightMode.equals("0"))
							noticeWitch.setImageResource(R.drawable.btn_switch_off);
						else
							noticeWitch.setImageResource(R.drawable.btn_switch_off_1);

					}
					else
					{
						receivenotice = "true";
						if(IsNightMode.equals("0"))
							noticeWitch.setImageResource(R.drawable.btn_switch_on);
						else
							noticeWitch.setImageResource(R.drawable.btn_switch_on_1);
					}
					// The value is written before `setView` runs, so the stored flag and the
					// visible rows change together.
					sh.WriteItem("receivenotice", receivenotice);
					setView();
				}
			});

			// Sound, vibrate, recommended, conversation and circle rows follow the same flip,
			// redraw and write steps, but do not call `setView`.
			layout_rel_sound.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(noticesound.equals("true"))
					{
						noticesound = "false";
						if(IsNightMode.equals("0"))
							soundWitch.setImageResource(R.drawable.btn_switch_off);
						else
							soundWitch.setImageResource(R.drawable.btn_switch_off_1);
					}
					else
					{
						noticesound = "true";
						if(IsNightMode.equals("0"))
							soundWitch.setImageResource(R.drawable.btn_switch_on);
						else
							soundWitch.setImageResource(R.drawable.btn_switch_on_1);
					}
					sh.WriteItem("noticesound", noticesound);
				}
			});



			layout_rel_vibrate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(noticevibrate.equals("true"))
					{
						noticevibrate = "false";
						if(IsNightMode.equals("0"))
							vibrateWitch.setImageResource(R.drawable.btn_switch_off);
						else
							vibrateWitch.setImageResource(R.drawable.btn_switch_off_1);

					}
					else
					{
						noticevibrate = "true";
						if(IsNightMode.equals("0"))
							vibrateWitch.setImageResource(R.drawable.btn_switch_on);
						else
							vibrateWitch.setImageResource(R.drawable.btn_switch_on_1);
					}
					sh.WriteItem("noticevibrate", noticevibrate);
				}
			});

			// The image swap here must stay in step with `setResourceByIsNightMode`: "0" selects
			// the plain drawables and any other value selects the `_1` drawables.
			layoutRelRecommended.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finerecommend.equals("true")) {
						finerecommend = "false";
						if (IsNightMode.equals("0")) {
							recommendedWitch.setImageResource(R.drawable.btn_switch_off);
						} else {
							recommendedWitch.setImageResource(R.drawable.btn_switch_off_1);
						}
					} else {
						finerecommend = "true";
						if (IsNightMode.equals("0")) {
							recommendedWitch.setImageResource(R.drawable.btn_switch_on);
						} else {
							recommendedWitch.setImageResource(R.drawable.btn_switch_on_1);
						}
					}
					sh.WriteItem("finerecommend", finerecommend);
				}
			});

			// The conversation row is tied to the `chatonemsg` key and the `conversationMsgWitch`
			// image.
			layoutRelConversationMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatonemsg.equals("true")) {
						chatonemsg = "false";
						if (IsNightMode.equals("0")) {
							conversationMsgWitch.setImageResource(R.drawable.btn_switch_off);
						} else {
							conversationMsgWitch.setImageResource(R.drawable.btn_switch_off_1);
						}
					} else {
						chatonemsg = "true";
						if (IsNightMode.equals("0")) {
							conversationMsgWitch.setImageResource(R.drawable.btn_switch_on);
						} else {
							conversationMsgWitch.setImageResource(R.drawable.btn_switch_on_1);
						}

					}
					sh.WriteItem("chatonemsg", chatonemsg);
				}
			});

			// The circle row is tied to the `chatcirclemsg` key and the `circleWitch` image.
			layoutRelCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatcirclemsg.equals("true")) {
						chatcirclemsg = "false";
						if (IsNightMode.equals("0")) {
							circleWitch.setImageResource(R.drawable.btn_switch_off);
						} else {
							circleWitch.setImageResource(R.drawable.btn_switch_off_1);
						}
					} else {
						chatcirclemsg = "true";
						if (IsNightMode.equals("0")) {
							circleWitch.setImageResource(R.drawable.btn_switch_on);
						} else {
							circleWitch.setImageResource(R.drawable.btn_switch_on_1);
						}
					}
					sh.WriteItem("chatcirclemsg", chatcirclemsg);
				}
			});

			// Applies the stored notice flag to `layout_items` once at start, since the click
			// handler only does this after a tap.
			setView();

			// When `userID` is "0` the conversation row is removed from layout, although its flag
			// and switch are still set up above.
			if (userID.equals("0")) {
				layoutRelConversationMsg.setVisibility(View.GONE);
			} else {
				layoutRelConversationMsg.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try{
			// "0" gives the plain drawables and fixed hex colours, and any other value gives the
			// `_1` drawables and colour resources. Every switch is set in both branches, so a mode
			// change never leaves a stale image.
			if(IsNightMode.equals("0")) {
				if (receivenotice.equals("true")) {
					noticeWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					noticeWitch.setImageResource(R.drawable.btn_switch_off);
				}
				if (noticesound.equals("true")) {
					soundWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					soundWitch.setImageResource(R.drawable.btn_switch_off);
				}
				if (noticevibrate.equals("true")) {
					vibrateWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					vibrateWitch.setImageResource(R.drawable.btn_switch_off);
				}

				if (finerecommend.equals("true")) {
					recommendedWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					recommendedWitch.setImageResource(R.drawable.btn_switch_off);
				}

				if (chatcirclemsg.equals("true")) {
					circleWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					circleWitch.setImageResource(R.drawable.btn_switch_off);
				}

				if (chatonemsg.equals("true")) {
					conversationMsgWitch.setImageResource(R.drawable.btn_switch_on);
				} else {
					conversationMsgWitch.setImageResource(R.drawable.btn_switch_off);
				}
				// The day branch mixes literal colours with resources, while the night branch uses
				// colour resources only.
				layout_classlist.setBackgroundColor(Color.parseColor("#ebebeb"));
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				layout_rel_notice.setBackgroundResource(R.drawable.shape_input_search);
				layout_rel_sound.setBackgroundResource(R.drawable.shape_input_search);
				layout_rel_vibrate.setBackgroundResource(R.drawable.shape_input_search);
				layoutRelConversationMsg.setBackgroundResource(R.drawable.shape_input_search);
				layoutRelCircle.setBackgroundResource(R.drawable.shape_input_search);
				layoutRelRecommended.setBackgroundResource(R.drawable.shape_input_search);
				txt_notice.setTextColor(Color.parseColor("#000000"));
				txt_sound.setTextColor(Color.parseColor("#000000"));
				txt_vibrate.setTextColor(Color.parseColor("#000000"));
				txtTipVibrate.setTextColor(Color.parseColor("#888888"));
				txt_recommended.setTextColor(Color.parseColor("#000000"));
				txt_conversation_msg.setTextColor(Color.parseColor("#000000"));
				txt_circle.setTextColor(Color.parseColor("#000000"));
				txtTipCloseCircleMsg.setTextColor(Color.parseColor("#888888"));
			}
			else
			{
				if (receivenotice.equals("true")) {
					noticeWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					noticeWitch.setImageResource(R.drawable.btn_switch_off_1);
				}
				if (noticesound.equals("true")) {
					soundWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					soundWitch.setImageResource(R.drawable.btn_switch_off_1);
				}
				if (noticevibrate.equals("true")) {
					vibrateWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					vibrateWitch.setImageResource(R.drawable.btn_switch_off_1);
				}

				if (finerecommend.equals("true")) {
					recommendedWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					recommendedWitch.setImageResource(R.drawable.btn_switch_off_1);
				}

				if (chatcirclemsg.equals("true")) {
					circleWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					circleWitch.setImageResource(R.drawable.btn_switch_off_1);
				}

				if (chatonemsg.equals("true")) {
					conversationMsgWitch.setImageResource(R.drawable.btn_switch_on_1);
				} else {
					conversationMsgWitch.setImageResource(R.drawable.btn_switch_off_1);
				}
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				layout_rel_notice.setBackgroundResource(R.drawable.shape_input_search_1);
				layout_rel_sound.setBackgroundResource(R.drawable.shape_input_search_1);
				layout_rel_vibrate.setBackgroundResource(R.drawable.shape_input_search_1);
				layoutRelConversationMsg.setBackgroundResource(R.drawable.shape_input_search_1);
				layoutRelCircle.setBackgroundResource(R.drawable.shape_input_search_1);
				layoutRelRecommended.setBackgroundResource(R.drawable.shape_input_search_1);
				txt_notice.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_sound.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_vibrate.setTextColor(getResources().getColor(R.color.text_tit_night));

				txt_recommended.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_conversation_msg.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtTipCloseCircleMsg.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtTipVibrate.setTextColor(getResources().getColor(R.color.text_tip_night));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the item group only when `receivenotice` is exactly "true"; any other value hides it
	 * with GONE, so it takes no space.
	 */
	public void setView(){
		if(receivenotice.equals("true"))
			layout_items.setVisibility(View.VISIBLE);
		else
			layout_items.setVisibility(View.GONE);
	}

	// 关闭页面
	private void ClosePage() {
		try {
			// `finish` ends the activity; the header row, the return button and the back key all
			// route here.
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 硬件返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on, and it closes the page directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// 执行关闭当前页操作
				ClosePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns false for every key, including back after the page is closed, and never calls
		// the base `onKeyDown`.
		return false;
	}

	@Override
	public String getStatCode() {
		// Returns a fixed code string to the base class for this page.
		return "a4-p28";
	}
}
