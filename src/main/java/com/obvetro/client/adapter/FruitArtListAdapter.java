/*
 * Lists the selected articles as rows with a type icon in front of each decoded title. The caller
 * supplies the list through setList and the mode through setType. When the type is not 0, every
 * row shows a delete control that removes its article from that same list and refreshes. Colours
 * follow the context's IsNightMode, so the context must be an ActivityBase.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ArtContent;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class FruitArtListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * May be null until setList is called; getCount then reports 0.
	 */
	private List<ArtContent> list;
	/**
	 * 0 hides the delete control on every row; any other value shows it.
	 */
	private int type = 0;
	public FruitArtListAdapter(Context context){
		this.context = context;
	}
	
	
	public List<ArtContent> getList() {
		return list;
	}

	public void setList(List<ArtContent> list) {
		this.list = list;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are found once per inflated row and kept in a tag-stored holder for reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_addfruit_selected, null);
			holder.articleName = (TextView) convertView.findViewById(R.id.art_name);
			holder.del = (LinearLayout) convertView.findViewById(R.id.deleteSelectedArt);
			holder.linearlayout_addfruititem = (LinearLayout) convertView.findViewById(R.id.linearlayout_addfruititem);
			holder.iv_addfruititem = (ImageView) convertView.findViewById(R.id.iv_addfruititem);
			holder.userName = (TextView) convertView.findViewById(R.id.usernameId);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try
		{
			if(type != 0){
				holder.del.setVisibility(View.VISIBLE);
				// The listener is replaced on each bind, so it removes the position of the row's
				// current item. notifyDataSetChanged then rebinds the remaining rows with their
				// shifted positions.
				holder.del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try
						{
							list.remove(position);
							notifyDataSetChanged();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				holder.del.setVisibility(View.GONE);
			}

			// The title is HTML-decoded and gets an icon chosen by the article's type; the two
			// numbers are passed through unchanged.
			ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.articleName,
					list.get(position).getArttype(),
					StringUtil.htmlDecode(list.get(position).getArttitle()), 16, 20);

			// The context is cast to ActivityBase here. A failed cast or any other exception is
			// caught by the outer handler, which leaves the row partly bound.
			if(((ActivityBase)context).IsNightMode.equals("0")){
				holder.articleName.setTextColor(Color.parseColor("#000000"));
				holder.linearlayout_addfruititem.setBackgroundColor(Color.parseColor("#f2f2f2"));
				holder.iv_addfruititem.setBackgroundResource(R.drawable.selector_delete_art);
			}else{
				holder.articleName.setTextColor(context.getResources().getColor(R.color.text_tit_night));
				holder.linearlayout_addfruititem.setBackgroundResource(R.color.bg_level_3_night);
				holder.iv_addfruititem.setBackgroundResource(R.drawable.selector_delete_art_night);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return convertView;
	}
	
	private class ViewHolder {
		TextView articleName;
		TextView userName;
		LinearLayout del;
		LinearLayout linearlayout_addfruititem;
		ImageView iv_addfruititem;
	}
}
