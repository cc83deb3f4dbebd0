/*
 * Adapts one ranked user's article list to the GridView nested in each UserRankingAdapter row,
 * with one cell per entry in userTopListModel.getData(). Cells are recycled through a holder
 * stored as the view's tag, and each bind rebuilds the title, image and theme colors from the
 * entry at that position.
 */
package com.obvetro.client.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.UserTopListModel;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserRankingArtAdapter extends BaseAdapter {
	private UserTopListModel userTopListModel;
	private ActivityBase activityBase;

	/**
	 * Does not notify the grid, so the new model's articles appear only after a refresh.
	 */
	public void setUserTopListModel(UserTopListModel userTopListModel) {
		this.userTopListModel = userTopListModel;
	}

	public UserRankingArtAdapter(UserTopListModel userTopListModel,ActivityBase activityBase) {
		this.userTopListModel = userTopListModel;
		this.activityBase = activityBase;
	}

	/**
	 * Reads getData() directly, so the model must carry a non-null list; the parent attaches this
	 * adapter only when that list is non-empty.
	 */
	@Override
	public int getCount() {
		return userTopListModel.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return userTopListModel.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// A fresh cell is inflated with a null parent and its holder stored as the tag, so a
		// recycled convertView skips the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_userranking_artlist, null);
			holder = new MyViewHolder();
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.iv_art = convertView.findViewById(R.id.iv_art);
			holder.layout_container = convertView.findViewById(R.id.layout_container);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// Clears text left by a recycled cell, so the recommend prefix appears only for entries
		// whose isRecommend is 1.
		holder.tv_name.setText("");

		if(userTopListModel.getData().get(position).getIsRecommend()==1){
			holder.tv_name.setText(TextColorSpan.getTextSpan("[荐]  ", 0xfff59823,null));
		}
		ImageUtil.addDocumentIcoForArticleTit(holder.tv_name, userTopListModel.getData().get(position).getArtType(), StringUtil.htmlDecode(userTopListModel.getData().get(position).getArticleTitle()), 16, 20);

		// A null or empty image path hides the image; otherwise the image is shown and loaded.
		if (TextUtils.isEmpty(userTopListModel.getData().get(position).getImagePath())) {
			holder.iv_art.setVisibility(View.GONE);
		} else {
			holder.iv_art.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(userTopListModel.getData().get(position).getImagePath(), holder.iv_art);
		}

		// An IsNightMode of "0" picks the day colors, and any other value picks the night
		// resources.
		if (activityBase.IsNightMode.equals("0")) {
			holder.tv_name.setTextColor(0xff333333);
			holder.layout_container.setBackgroundColor(0xfff3f3f5);
		} else {
			holder.tv_name.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
			holder.layout_container.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_3_night));
		}
		return convertView;
	}

	private static class MyViewHolder {
		private TextView tv_name;
		private ImageView iv_art;
		private LinearLayout layout_container;
	}
}
