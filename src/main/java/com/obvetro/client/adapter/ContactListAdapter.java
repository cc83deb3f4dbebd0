/*
 * Builds the rows of a contact list in which entries can be friends, chat peers, or special
 * entries. The special entries are marked by the ids -1, -2 and -3. getView fills a recycled or
 * new row from one ContactContent. It draws a letter header when the first pinyin character
 * changes from the previous entry in listItem. It shows a checkbox for friend and chat items and
 * wires clicks only for "contact" items. Colors come from each item's own night-mode flag, and
 * RecycleBitmap releases the images loaded for the -2 icon.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.activity.SystemMessageList;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactListAdapter extends ArrayAdapter<ContactContent> {

	private Activity currActivity;
	/**
	 * Same list passed to the superclass. getView reads the entry before the current position from
	 * it to decide whether a section header is needed.
	 */
	private List<ContactContent> listItem;

	public ContactListAdapter(Activity a, List<ContactContent> item, ListView list, String page) {
		super(a, 0, item);
		currActivity = a;
		listItem = item;
		imageBitmapUtil = new ImageBitmapUtil();
		this.page = page;
	}

	/**
	 * Loads the bundled icon for id -2 entries; RecycleBitmap releases what it holds.
	 */
	private ImageBitmapUtil imageBitmapUtil = null;
	private String page = "";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Activity activity = (Activity) this.getContext();
			ContactContent tempCon = getItem(position);
			// Each item carries its own night-mode flag as a string, where 0 selects day colors. A
			// non-numeric value makes parseInt throw.
			int IsNightMode = Integer.parseInt(tempCon.getIsNightMode());
			final String type = tempCon.getType();

			//获取资源文件
			if (convertView == null) {
				// A non-null convertView is reused unchanged. Both branches inflate the same
				// layout, so modes differ only in the colors set at the end.
				LayoutInflater inflater = activity.getLayoutInflater();
				if (IsNightMode == 0) {
					convertView = inflater.inflate(R.layout.list_items_contact, null);
				} else {
					convertView = inflater.inflate(R.layout.list_items_contact, null);
				}
			}

			final String nickname = StringUtil.unescape(tempCon.getNickname());
			final String frienduserid = tempCon.getFrienduserid();
			String userphoto = tempCon.getUserphoto();
			String status = tempCon.getStatus();
			final int clickable = tempCon.getClickable();
			String checkStatus = tempCon.getCheckStatus();
			final String pinyin = tempCon.getPinyin();

			// 获取子资源
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
			ImageView headImage = (ImageView) convertView.findViewById(R.id.ItemImgUrl); // 头像
			ImageView headBg = (ImageView) convertView.findViewById(R.id.ItemImgUrl_bg);
			ImageView imageSelected = (ImageView) convertView.findViewById(R.id.ItemImageSelected);
			TextView txt_char = (TextView) convertView.findViewById(R.id.txt_char);
			TextView txt_nickname = (TextView) convertView.findViewById(R.id.ItemName); // 昵称名称
			TextView txt_userid = (TextView) convertView.findViewById(R.id.ItemID); // 昵称id
			TextView txt_status = (TextView) convertView.findViewById(R.id.ItemStatus); // 昵称状态
			TextView txt_flag = (TextView) convertView.findViewById(R.id.ItemImageSelectedflag); // 选中标记
			RelativeLayout bottom_line = (RelativeLayout) convertView.findViewById(R.id.layout_rel_bottom_line);
			// The row may come from another item, so the line, status and checkbox visibility are
			// reset before this item's values are applied.
			bottom_line.setVisibility(View.VISIBLE);
			txt_status.setVisibility(View.GONE);
			imageSelected.setVisibility(View.GONE);
			// Only status "0" shows the status text; its wording is not set here.
			if (status.equals("0")) {
				txt_status.setVisibility(View.VISIBLE);
			}
			txt_nickname.setText(nickname);

			// A clickable value of 1 disables the checkbox; any other value enables it.
			if (clickable == 1) {
				imageSelected.setEnabled(false);
			} else {
				imageSelected.setEnabled(true);
			}

			//设置排序首字
			if(!pinyin.equals("")) {
				// Header rule. Previous pinyin "apple" and current "banana" give 'b' != 'a', so
				// "B" is shown. Previous "banana" and current "1x" give a non-letter after a
				// letter, so "#" is shown once. A following "2y" has the non-letter '1' before it,
				// so the header is hidden. At position 0 the previous value is a space: a leading
				// letter gets a header and a leading non-letter gets none.
				char currpinyin = ' ';
				if(position - 1 >= 0) {
					ContactContent contactContent_curr = listItem.get(position - 1);
					if (!contactContent_curr.getPinyin().equals("")) {
						currpinyin = contactContent_curr.getPinyin().charAt(0);
					}
				}
				char newpinyin = pinyin.charAt(0);
				if(newpinyin != currpinyin) {
					if(isWord(newpinyin)) {
						txt_char.setVisibility(View.VISIBLE);
						txt_char.setText(String.valueOf(newpinyin).toUpperCase());
					} else if(isWord(currpinyin)) {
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

			// Id -2 uses the bundled contacts icon instead of a downloaded photo, and its checkbox
			// stays hidden.
			if (frienduserid.equals("-2")) { // 通讯录联系人
				headImage.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.contacts_contacts_ico));
			} else {

				// The checkbox appears only for friend or chat items. checkStatus "0" leaves it
				// unchecked, and any other value checks it.
				if (type.equals("friend") || type.equals("chat")) {
					imageSelected.setVisibility(View.VISIBLE);
					if (checkStatus.equals("0")) {
						imageSelected.setSelected(false);
					} else {
						imageSelected.setSelected(true);
					}
				}
				ImageLoader.getInstance().displayImage(userphoto, headImage, ImageUtil.userHeadOptions);
			}

			if (type.equals("contact")) {

				// Returning true consumes the long press so no other handler receives it.
				layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						return true;
					}
				});
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Special ids are handled here. "-1" opens system messages, "-2" needs the
						// host to be a StudyCircleActivity, and "-3" does nothing. Any other id opens that
						// user's home page.
						if(frienduserid.equals("-1")) { //系统消息
							Intent intent = new Intent();
							intent.setClass(currActivity, SystemMessageList.class);
							currActivity.startActivity(intent);
						} else if(frienduserid.equals("-2")) { //通讯录联系人
							((StudyCircleActivity) currActivity).ToMobile("mail");
						} else if(frienduserid.equals("-3")) { //微信好友，不处理
						} else { //个人图书馆讯查看
							Intent localIntent = new Intent();
							localIntent.putExtra("page", "main");
							localIntent.putExtra("userID", frienduserid);
							localIntent.setClass(currActivity, UserHomePageActivity.class);
							currActivity.startActivity(localIntent);
						}
					}
				});
			} else {
				// Non-contact rows clear both listeners and clickability, because a recycled view
				// may still hold a contact row's listeners.
				layout.setOnLongClickListener(null);
				layout.setOnClickListener(null);
				layout.setLongClickable(false);
				layout.setClickable(false);
			}

			// Day mode uses fixed hex colors, and night mode takes the colors from resources. The
			// checkbox drawable is the same in both modes.
			if (IsNightMode == 0) {
				layout.setBackgroundResource(R.drawable.selector_listview_classico_bg);
				txt_nickname.setTextColor(Color.parseColor("#363636"));
				txt_status.setTextColor(Color.parseColor("#bbbbbb"));
				txt_char.setTextColor(Color.parseColor("#888888"));
				txt_char.setBackgroundColor(Color.parseColor("#ebebeb"));
				headBg.setBackgroundResource(R.drawable.selector_user_head_white_bg);
				bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
				imageSelected.setBackgroundResource(R.drawable.checkbox);
			} else {
				layout.setBackgroundResource(R.drawable.listview_setting_bg_1);
				txt_nickname.setTextColor(currActivity.getResources().getColor(R.color.text_tit_night));
				txt_status.setTextColor(currActivity.getResources().getColor(R.color.text_tip_night));
				txt_char.setTextColor(currActivity.getResources().getColor(R.color.text_tip_night));
				txt_char.setBackgroundColor(currActivity.getResources().getColor(R.color.bg_level_1_night));
				bottom_line.setBackgroundColor(currActivity.getResources().getColor(R.color.line_night));
				headBg.setBackgroundResource(R.drawable.selector_user_head_white_bg_1);
				imageSelected.setBackgroundResource(R.drawable.checkbox);
			}
			return convertView;
		}

	/**
	 * True only for one ASCII letter. Digits, spaces, CJK characters and punctuation give false,
	 * which puts them under the "#" header.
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

	/**
	 * Delegates to imageBitmapUtil to free both its bitmaps and its drawables.
	 */
	public void RecycleBitmap() {
		imageBitmapUtil.RecycleBitmap();
		imageBitmapUtil.RecycleDrawable();
	}
}
