/*
 * Draws a list of entries, each with an icon resource, a title, a description, an optional
 * unread-count badge and an optional time. getView fills each row from its AddressModel and then
 * calls SetResourceByIsNightMode. That method applies day or night colours from the activity's
 * IsNightMode, so a theme change appears once the rows are drawn again.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.AddressModel;
import com.obvetro.client.util.CommClass;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private List<AddressModel> listItem;
	private ActivityBase activityBase;

	public AddressListAdapter(List<AddressModel> _listItem,
			ActivityBase _activityBase) {
		this.listItem = _listItem;
		this.activityBase = _activityBase;
	}

	public int getCount() {

		return listItem.size();
	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row inflates the layout and caches its child views in a tag; a recycled row reuses
		// them, so every visibility below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activityBase).inflate(
					R.layout.item_addresslist, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.iv_direct = (ImageView) convertView
					.findViewById(R.id.iv_direct);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_redNum = (TextView) convertView
					.findViewById(R.id.tv_redNum);
			viewHolder.RelativeLayout01 = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout01);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 5 rows hide the arrow and show the time at first, but the time check further down
		// decides the final time visibility for every type.
		if (listItem.get(position).getType() == 5) {
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.iv_direct.setVisibility(View.GONE);
		} else {
			viewHolder.tv_time.setVisibility(View.GONE);
			viewHolder.iv_direct.setVisibility(View.VISIBLE);
		}

		viewHolder.iv_icon.setImageResource(listItem.get(position).getDrawable());
		viewHolder.tv_title.setText(listItem.get(position).getTitle());
		viewHolder.tv_description.setText(listItem.get(position).getDesc());

		// Badge: 0 or less hides it, 1 to 99 shows the number, and anything larger shows "99+".
		// For example, 7 shows "7" and 150 shows "99+".
		if (listItem.get(position).getNum() > 0) {
			viewHolder.tv_redNum.setVisibility(View.VISIBLE);
			if (listItem.get(position).getNum() > 99) {
				viewHolder.tv_redNum.setText("99+");
			} else {
				viewHolder.tv_redNum.setText(""+ listItem.get(position).getNum());
			}
		} else {
			viewHolder.tv_redNum.setVisibility(View.GONE);
		}
		
		// A positive time is passed as a decimal string to CommClass.GetShowTime for display. Zero
		// or a negative value hides the field, even on type 5 rows.
		if (listItem.get(position).getTime() > 0) {
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(CommClass.GetShowTime(""+ listItem.get(position).getTime()));
		}else{
			viewHolder.tv_time.setVisibility(View.GONE);
		}

		// Hides the divider on the last row only; with four entries, position 3 has none.
		if(listItem.size() - 1 == position) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		SetResourceByIsNightMode(viewHolder);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_description;
		ImageView iv_direct;
		TextView tv_time;
		TextView tv_redNum;
		RelativeLayout RelativeLayout01;
		View divider;

	}
	
	/**
	 * IsNightMode "0" means day: dark text, icons at full opacity and a light divider. Any other
	 * value uses the night colour resources, icons at 40% opacity, and the night arrow and
	 * background drawables.
	 */
	private void SetResourceByIsNightMode(ViewHolder viewHolder){
		if (activityBase.IsNightMode.equals("0")) {
			viewHolder.tv_title.setTextColor(Color.parseColor("#333333"));
			viewHolder.tv_description.setTextColor(Color.parseColor("#9b9b9b"));
			viewHolder.tv_time.setTextColor(Color.parseColor("#9b9b9b"));
			viewHolder.iv_icon.setAlpha(1f);
			viewHolder.iv_direct.setImageResource(R.drawable.direct_no_frame);
			viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
			viewHolder.divider.setBackgroundColor(0xffededed);
		} else {
			viewHolder.tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
			viewHolder.tv_description.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			viewHolder.tv_time.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
			viewHolder.iv_icon.setAlpha(0.4f);
			viewHolder.iv_direct.setImageResource(R.drawable.direct_no_frame_1);
			viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
			viewHolder.divider.setBackgroundResource(R.color.line_night);
		}
	}
}
