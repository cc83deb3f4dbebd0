/*
 * Binds circle members to rows that show an avatar and nickname. Day or night colours are chosen
 * per member, and a different background marks selected members. Rows reuse a ViewHolder stored in
 * the view's tag. The parent must be a MyListView: while it reports isOnMeasure, getView returns
 * the row without binding any data.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子成员数据适配器
 */
public class CirMemberListAdapter extends BaseAdapter {

    /**
     * The caller's list; getCount reads its size directly, so it must not be null.
     */
    private List<CirclesMemberModel> listItem;
	private Context context;
	public CirMemberListAdapter(List<CirclesMemberModel> listItem, Context context) {
		super();
		this.listItem = listItem;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// Inflates with a null parent, then caches the three child views in a holder tag so
			// recycled rows skip the lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_memberlist, null);
			viewHolder = new ViewHolder();
			viewHolder.userphoto = (CircleImageView)convertView.findViewById(R.id.userphoto);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.nickname);
			viewHolder.layout_linear = (LinearLayout)convertView.findViewById(R.id.layout_linear);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// During a measure pass the row is returned unbound, so no image load starts for rows that
		// are only being sized.
		if (((MyListView)parent).isOnMeasure) {
			return convertView;
		}
		// Members without a photo URL get the bundled default avatar; otherwise Universal Image
		// Loader fetches the image asynchronously into the view.
		if(TextUtils.isEmpty(listItem.get(position).getUserphoto())){
			viewHolder.userphoto.setImageResource(R.drawable.create_quan_tou_image);
		}else{
			ImageLoader.getInstance().displayImage(listItem.get(position).getUserphoto(),viewHolder.userphoto);
		}
		viewHolder.nickname.setText(listItem.get(position).getNickname());
		// "0" picks day colours. Each branch sets both the text colour and the background, so a
		// recycled row never keeps a previous member's look.
		if (listItem.get(position).getIsNightMode().equals("0")){
			viewHolder.nickname.setTextColor(Color.parseColor("#101010"));
			if (listItem.get(position).isSelected()){
				viewHolder.layout_linear.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}else{
				viewHolder.layout_linear.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}else{
			viewHolder.nickname.setTextColor(Color.parseColor("#666666"));
			if (listItem.get(position).isSelected()){
				viewHolder.layout_linear.setBackgroundColor(Color.parseColor("#1e1e21"));
			}else{
				viewHolder.layout_linear.setBackgroundColor(Color.parseColor("#2b2c30"));
			}
		}
		return convertView;
	}

	private class ViewHolder{
		CircleImageView userphoto;
		TextView nickname;
		LinearLayout layout_linear;
	}

}
