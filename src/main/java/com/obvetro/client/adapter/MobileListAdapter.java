/*
 * Builds the rows of a phone-contact list, where each MobileContent pairs an address-book entry
 * with a site account and a relation code. getView fills a recycled or new row and shows a letter
 * header when the first pinyin character changes from the previous entry. On the "circlesaddjoin"
 * page every row shows an arrow. On other pages the relation code picks a status label, an add
 * button, or an arrow. Clicks call back into the hosting MobileList or SearchMobile, so the
 * adapter must be given one of those activities.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MobileList;
import com.obvetro.client.activity.SearchMobile;
import com.obvetro.client.model.MobileContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class MobileListAdapter extends ArrayAdapter<MobileContent> {
	/**
	 * When this is "circlesaddjoin", rows show only an arrow and clicks go to the circle check
	 * instead of the home page.
	 */
	private String currPage = "";
	private CommClass comm;
	private Activity currActivity;
	/**
	 * Same list given to the superclass; used to read the previous entry for section headers.
	 */
	private List<MobileContent> listItem;

	public MobileListAdapter(Activity a, List<MobileContent> item, String page) {
		super(a, 0, item);
		currActivity = a;
		listItem = item;
		currPage = page;
		comm = new CommClass();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) this.getContext();
		MobileContent tempMobile = getItem(position);
		// Per-item night-mode flag, where 0 means day colors. parseInt throws on a non-numeric
		// value.
		int IsNightMode = Integer.parseInt(tempMobile.getIsNightMode());
		LayoutInflater inflater = null;
		View resultview = null;
		// 获取资源文件
		if (convertView == null) {
			// Both branches inflate the same layout; the two modes differ only in the colors set
			// at the end.
			inflater = activity.getLayoutInflater();
			if (IsNightMode == 0) {
				resultview = inflater.inflate(R.layout.list_items_mobile, null);
			} else {
				resultview = inflater.inflate(R.layout.list_items_mobile, null);
			}

		} else {
			resultview = convertView;
		}

		final String addressmobile = tempMobile.getAddressmobile();
		final String relation = tempMobile.getRelation();
		final String addressuserid = tempMobile.getAddressuserid();
		final String usernickname = StringUtil.unescape(tempMobile.getUsernickname());
		final String mobilename = StringUtil.unescape(tempMobile.getMobilename());
		String pinyin = tempMobile.getPinyin();

		// 获取子资源
		RelativeLayout layout = (RelativeLayout) resultview.findViewById(R.id.RelativeLayout01);
		RelativeLayout linearInfoLyout = (RelativeLayout) resultview.findViewById(R.id.linearInfoLyout); // 信息布局
		RelativeLayout layout_rel_1 = (RelativeLayout) resultview.findViewById(R.id.layout_rel_1);
		TextView nickname = (TextView) resultview.findViewById(R.id.nickname); // 个人图书馆昵称
		TextView usermobilename = (TextView) resultview.findViewById(R.id.mobilename); // 通讯录名称
		TextView txt_mobile = (TextView) resultview.findViewById(R.id.mobile); // 手机号
		TextView txt_userid = (TextView) resultview.findViewById(R.id.userid); // 用户id
		ImageView direct = (ImageView) resultview.findViewById(R.id.direct);
		TextView txt_status = (TextView) resultview.findViewById(R.id.status); // 状态
		TextView txt_char = (TextView) resultview.findViewById(R.id.txt_char); // 字母
		TextView btn_addfriend = (TextView) resultview.findViewById(R.id.btn_addfriend); // 添加按钮
		RelativeLayout bottom_line = (RelativeLayout) resultview.findViewById(R.id.layout_rel_bottom_line);
		// A reused row may still show another entry's status, button or arrow, so all three are
		// hidden before relation decides.
		bottom_line.setVisibility(View.VISIBLE);
		txt_status.setVisibility(View.GONE);
		btn_addfriend.setVisibility(View.GONE);
		direct.setVisibility(View.GONE);
		// Cleared here, while the color block at the end always sets the arrow image again.
		direct.setImageBitmap(null);

		if (currPage.equals("circlesaddjoin")) {
			direct.setVisibility(View.VISIBLE);
		} else {
			// Relation "2", "3" and "4" show a status label, "0" shows the add button, and "1"
			// shows the arrow. Any other code shows none of them.
			if (relation.equals("2")) {
				txt_status.setText("等待验证");
				txt_status.setVisibility(View.VISIBLE);
			} else if (relation.equals("3")) {
				txt_status.setText("我的朋友");
				txt_status.setVisibility(View.VISIBLE);
			} else if (relation.equals("4")) {
				txt_status.setText("黑名单");
				txt_status.setVisibility(View.VISIBLE);
			} else if (relation.equals("0")) {
				btn_addfriend.setVisibility(View.VISIBLE);
				txt_status.setVisibility(View.GONE);
			} else if (relation.equals("1")) {
				direct.setVisibility(View.VISIBLE);
			}
		}
		txt_mobile.setText(addressmobile);
		txt_userid.setText(addressuserid);
		usermobilename.setText(mobilename);
		nickname.setText("个人图书馆昵称："+usernickname);
		// 设置排序首字
		if (!pinyin.equals("")) {
			// Same header rule as the contact list. Previous "li" and current "ma" show "M". After
			// a letter, a first non-letter such as "3k" shows "#", and later non-letters show
			// nothing. Position 0 compares with a space, so a leading letter gets a header.
			char currpinyin = ' ';
			if (position > 0) {
				MobileContent prevMobile = listItem.get(position - 1);
				if (!prevMobile.getPinyin().equals("")) {
					currpinyin = prevMobile.getPinyin().charAt(0);
				}
			}
			char newpinyin = pinyin.charAt(0);

			if (newpinyin != currpinyin) {
				if (isWord(newpinyin)) {
					if (position != 0) {
						txt_char.setVisibility(View.VISIBLE);
					} else {
						txt_char.setVisibility(View.VISIBLE);
					}
					txt_char.setText(String.valueOf(newpinyin).toUpperCase());
				} else if (isWord(currpinyin)) {
					txt_char.setVisibility(View.VISIBLE);
					txt_char.setText("#");
				} else {
					txt_char.setVisibility(View.GONE);
				}
			} else {
				txt_char.setVisibility(View.GONE);
			}
		} else {
			txt_char.setVisibility(View.GONE);
		}

		// Relation "1" hides the site nickname line; every other code shows it with its label
		// prefix.
		if (relation.equals("1")) {
			nickname.setVisibility(View.GONE);
		} else if (relation.equals("0")) {
			nickname.setVisibility(View.VISIBLE);
		} else {
			nickname.setVisibility(View.VISIBLE);
		}

		// On the circle page the host may be MobileList or SearchMobile. Relation "1" sends a text
		// to the phone number, and other relations check circle membership by user id. On any
		// other page the host is cast to MobileList, and relation "1" texts while the rest open
		// the user's home page.
		linearInfoLyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加圈子列表过来的请求
				if (currPage.equals("circlesaddjoin")) {
					if (currActivity instanceof MobileList) {
						if (relation.equals("1")) {
							((MobileList) currActivity).SendMobileMessage(addressmobile, mobilename);
						} else {
							((MobileList) currActivity).checkIsInCircle(addressuserid, usernickname);
						}

					} else if (currActivity instanceof SearchMobile) {
						if (relation.equals("1")) {
							((SearchMobile) currActivity).SendMobileMessage(addressmobile, mobilename);
						} else {
							((SearchMobile) currActivity).checkIsInCircle(addressuserid, usernickname);
						}
					}

				} else {
					if (relation.equals("1")) {
						((MobileList) currActivity).SendMobileMessage(addressmobile, mobilename);
					} else {
						((MobileList) currActivity).ToHomePage(addressuserid);
					}
				}
			}
		});
		// Only reachable for relation "0" rows, where the button is shown. It assumes a MobileList
		// host.
		btn_addfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MobileList) currActivity).ToInvitationAddFriend(addressmobile, usernickname);
			}
		});
		// Day mode mixes resource and hex colors. Night mode reads every color from resources
		// through the context, which is the same activity passed to the constructor.
		if (IsNightMode == 0) {
			layout.setBackgroundResource(R.drawable.selector_listview_classico_bg);
			usermobilename.setTextColor(currActivity.getResources().getColor(R.color.color_38));
			nickname.setTextColor(Color.parseColor("#828282"));
			txt_status.setTextColor(Color.parseColor("#999999"));
			txt_char.setTextColor(currActivity.getResources().getColor(R.color.color_99));
			txt_char.setBackgroundColor(Color.parseColor("#e1e1e1"));
			direct.setImageResource(R.drawable.direct_no_frame);
			bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		} else {
			layout.setBackgroundResource(R.drawable.listview_setting_bg_1);
			usermobilename.setTextColor(activity.getResources().getColor(R.color.text_tit_night));
			nickname.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			txt_status.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			txt_char.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			txt_char.setBackgroundColor(activity.getResources().getColor(R.color.bg_level_1_night));
			direct.setImageResource(R.drawable.direct_no_frame_1);
			bottom_line.setBackgroundColor(activity.getResources().getColor(R.color.line_night));
		}
		return resultview;
	}

	/**
	 * True only for a single ASCII letter; anything else is grouped under "#".
	 */
	public boolean isWord(char str) {
		String wordstr = String.valueOf(str);
		String regex = "^[A-Za-z]+$";
		if (wordstr.matches(regex)) {
			return true;
		} else {
			return false;
		}

	}

	public void RecycleBitmap() {
	}

}
