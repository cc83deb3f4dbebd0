/*
 * Builds a member selection list in which the first two positions are fixed choice rows and later
 * positions are members with checkboxes. Rows 0 and 1 use the second sub-layout, with a name, a
 * hint text and a tick, and row 1 also shows an arrow. From row 2 on, the first sub-layout shows a
 * photo, nickname, checkbox and an optional letter header. The hind flag collapses the list:
 * getCount then returns 2, so only the two choice rows are drawn, and row 1's arrow points down.
 * The list must be supplied through the second constructor or setList before the adapter is used.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddTaskSelectMemberAdapter extends BaseAdapter {
	private ArrayList<ContactContent> list;
	private Context context;

	public boolean isHind() {
		return hind;
	}

	/**
	 * While true, the adapter reports only two rows and getItem returns null for every position.
	 */
	private boolean hind = false;

	public void setHind(boolean hind) {
		this.hind = hind;
	}

	/**
	 * Leaves list null. setList must be called before getCount runs with hind false, or getCount
	 * fails on the null list.
	 */
	public AddTaskSelectMemberAdapter(Context context){
		this.context = context;
	}

	public AddTaskSelectMemberAdapter(Context context, ArrayList<ContactContent> list) {
		this(context);
		this.list = list;
	}

	public ArrayList<ContactContent> getList() {
		return list;
	}

	public void setList(ArrayList<ContactContent> list) {
		this.list = list;
	}

	/**
	 * Example: with hind true and 30 entries in the list, 2 is returned, so only the choice rows
	 * appear.
	 */
	public int getCount() {
		if(hind) {
			return 2;
		}
		return list.size();
	}

	public Object getItem(int position) {
		if(hind ){
			return null;
		}
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		try {
			ViewHolder holder;

			// A new row inflates and caches its child views once; a recycled row reuses the cached
			// holder, so each view state below is set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_member, null);
				holder = new ViewHolder();
				holder.icon = (CircleImageView) convertView.findViewById(R.id.ItemImgUrl);
				holder.username = (TextView) convertView.findViewById(R.id.ItemName);
				holder.txtChar = (TextView) convertView.findViewById(R.id.txt_char);
				holder.layout_rel_bottom_line = (RelativeLayout) convertView.findViewById(R.id.layout_rel_bottom_line);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
				holder.checkbox = (TextView) convertView.findViewById(R.id.checkbox);
				holder.layout_item2 = (RelativeLayout) convertView.findViewById(R.id.layout_item2);
				holder.layout_item1 = (RelativeLayout) convertView.findViewById(R.id.layout_item1);
				holder.checkbox1 = (TextView) convertView.findViewById(R.id.checkbox1);
				holder.indicate = (ImageView) convertView.findViewById(R.id.indicate);
				holder.ItemName1 = (TextView) convertView.findViewById(R.id.ItemName1);
				holder.ItemNameInfo = (TextView) convertView.findViewById(R.id.ItemNameInfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header logic keys on the first character of this pinyin sort string.
			String namePre = list.get(i).getPinyin();

			char prevChar;
			// Only member rows, at position 2 and later, with a non-empty pinyin can get a header.
			// Choice rows and rows without pinyin hide it. Position 2 compares against position 1,
			// a choice row, so its header depends on that entry's pinyin.
			if(i > 1 && namePre != null && !TextUtils.isEmpty(namePre)) {
				int prev = i - 1;
				prevChar = ' ';
				// prevChar stays a space when the previous pinyin is empty. A space is not a
				// letter, so a letter row after it gets a header and a non-letter row does not.
				if (prev >= 0) {
					ContactContent contactContent = list.get(prev);
					if(!contactContent.getPinyin().equals("")) {
						prevChar = contactContent.getPinyin().charAt(0);
					}
				}

				char currentChar = namePre.charAt(0);

				// Example: after "li", a row with "ma" shows "M". After "zhang", a row with "1abc"
				// shows "#". A row with "2x" after "1abc" hides its header, so a run of non-letter
				// rows shares one "#" header.
				if (currentChar != prevChar) {
					if (isWord(currentChar)) {
						if(i != 0) {
							holder.txtChar.setVisibility(View.VISIBLE);
						} else {
							holder.txtChar.setVisibility(View.VISIBLE);
						}

						holder.txtChar.setText(String.valueOf(currentChar).toUpperCase());
					} else {
						if(isWord(prevChar)) {
							holder.txtChar.setVisibility(View.VISIBLE);
							holder.txtChar.setText("#");
						} else {
							holder.txtChar.setVisibility(View.GONE);
						}
					}
				} else {
					holder.txtChar.setVisibility(View.GONE);
				}
			} else {
				holder.txtChar.setVisibility(View.GONE);
			}

			// Member rows: checkstatus "1" marks the checkbox selected, and a clickable value of 1
			// disables it.
			if(i != 0 && i != 1) {
				holder.layout_item1.setVisibility(View.VISIBLE);
				holder.layout_item2.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(list.get(i).getUserphoto(), holder.icon, ImageUtil.userHeadOptions);
				holder.username.setText(list.get(i).getNickname());
				if(list.get(i).getCheckstatus().equals("1")){
					holder.checkbox.setSelected(true);
				}else{
					holder.checkbox.setSelected(false);
				}
				holder.checkbox.setVisibility(View.VISIBLE);

				if(list.get(i).getClickable() == 1) {
					holder.checkbox.setEnabled(false);
				} else {
					holder.checkbox.setEnabled(true);
				}

				holder.layout_rel_bottom_line.setVisibility(View.GONE);
			} else {
				// Choice rows: checkstatus "1" shows the tick. Otherwise the tick is made
				// invisible, so it keeps its space in the layout.
				holder.layout_item1.setVisibility(View.GONE);
				holder.layout_item2.setVisibility(View.VISIBLE);
				holder.ItemName1.setText(list.get(i).getNickname());
				if(list.get(i).getCheckstatus().equals("1")){
					holder.checkbox1.setVisibility(View.VISIBLE);
				}else{
					holder.checkbox1.setVisibility(View.INVISIBLE);
				}

				// Row 0 has no arrow. Row 1's arrow points down while hind is true and up while it
				// is false.
				if(i == 0) {
					holder.ItemNameInfo.setText("主题对学习圈成员可见");
					holder.indicate.setVisibility(View.GONE);
				} else {
					holder.ItemNameInfo.setText("主题对指定成员可见");
					holder.indicate.setVisibility(View.VISIBLE);
					if(hind) {
						holder.indicate.setImageResource(R.drawable.personal_info_quan_down_ico);
					} else {
						holder.indicate.setImageResource(R.drawable.personal_info_quan_up_ico);
					}
				}

				holder.layout_rel_bottom_line.setVisibility(View.GONE);
			}

			// The night-mode string is parsed as an integer; 0 gives the day colours and any other
			// number gives the night colours.
			if (Integer.parseInt(list.get(i).getIsNightMode()) == 0)// 日间模式
			{
				holder.username.setTextColor(context.getResources().getColor(R.color.color_38));
				holder.ItemName1.setTextColor(context.getResources().getColor(R.color.color_38));
				holder.txtChar.setTextColor(context.getResources().getColor(R.color.color_99));
				holder.layout_item1.setBackgroundResource(R.drawable.layer_list_input);
				holder.layout_item2.setBackgroundResource(R.drawable.layer_list_input);
				holder.txtChar.setBackgroundColor(Color.parseColor("#e1e1e1"));
				holder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
				holder.checkbox.setBackgroundResource(R.drawable.checkbox);
				holder.indicate.setAlpha(1f);
				holder.ItemNameInfo.setTextColor(Color.parseColor("#999999"));
			} else {
				holder.layout_item1.setBackgroundResource(R.drawable.layer_list_input_1);
				holder.layout_item2.setBackgroundResource(R.drawable.layer_list_input_1);
				holder.username.setTextColor(context.getResources().getColor(R.color.text_tit_night));
				holder.ItemName1.setTextColor(context.getResources().getColor(R.color.text_tit_night));
				holder.txtChar.setTextColor(context.getResources().getColor(R.color.text_tip_night));
				holder.txtChar.setBackgroundColor(context.getResources().getColor(R.color.bg_level_1_night));
				holder.layout_rel_bottom_line.setBackgroundResource(R.color.line_night);
				holder.checkbox.setBackgroundResource(R.drawable.checkbox);
				holder.indicate.setAlpha(0.4f);
				holder.ItemNameInfo.setTextColor(context.getResources().getColor(R.color.text_tip_night));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {

		}

		return convertView;
	}

	/**
	 * True only for one ASCII letter, upper or lower case. Digits, spaces and non-Latin characters
	 * give false.
	 */
	public boolean isWord(char chr) {
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(String.valueOf(chr));
		return matcher.matches();
	}

	private class ViewHolder {
		CircleImageView icon;
		TextView txtChar;
		TextView username;
		RelativeLayout layout_rel_bottom_line;
		RelativeLayout layout;
		TextView checkbox;
		RelativeLayout layout_item1;
		RelativeLayout layout_item2;
		TextView checkbox1;
		ImageView indicate;
		TextView ItemName1;
		TextView ItemNameInfo;
	}
}
