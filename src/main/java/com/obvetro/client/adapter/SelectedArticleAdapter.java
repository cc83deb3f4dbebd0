/*
 * Lists the articles chosen for posting. Each row has a title with a type icon, a delete button,
 * and optionally a header with the poster's name. The type passed in controls the layout: any type
 * other than 2 shows the SCUNN name above the first article and wherever it changes from the
 * previous row, and type 3 hides the delete buttons. Deleting removes the article from the list
 * and, when the host is CirAddFruit, asks its current instance to refresh its send button.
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
import com.obvetro.client.activity.CirAddFruit;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class SelectedArticleAdapter extends BaseAdapter {

	private List<MyArticleModel> list;
	private Context context;
	private int type;
	
	
	public SelectedArticleAdapter(List<MyArticleModel> list,Context context,int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}
		
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	 private class ViewHolder
     {
     	private TextView articleName;
     	private LinearLayout del;
     	private LinearLayout linearlayout_addfruititem;
        private ImageView iv_addfruititem;
        private TextView userName;
        private ImageView iv_art;
       
     }

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if(convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addfruit_selected, null);
			vh.articleName = (TextView)convertView.findViewById(R.id.art_name);
	        vh.del = (LinearLayout)convertView.findViewById(R.id.deleteSelectedArt);
	        vh.linearlayout_addfruititem = (LinearLayout)convertView.findViewById(R.id.linearlayout_addfruititem);
	        vh.iv_addfruititem = (ImageView)convertView.findViewById(R.id.iv_addfruititem);
	        vh.userName = (TextView)convertView.findViewById(R.id.usernameId);
	        vh.iv_art=(ImageView)convertView.findViewById(R.id.iv_art);
	        convertView.setTag(vh);
		}else
		{
			vh=(ViewHolder) convertView.getTag();
		}
		try
		{
			// The name is hidden first, so a recycled row shows it only when this row starts a new
			// group. For example, names A, A, B show headers at rows 0 and 2.
			vh.userName.setVisibility(View.GONE);
			if(type!=2){
				if(position == 0){
					vh.userName.setText(list.get(position).getSCUNN());
					vh.userName.setVisibility(View.VISIBLE);
				}else if(!list.get(position).getSCUNN().equals(list.get(position-1).getSCUNN())){
					vh.userName.setText(list.get(position).getSCUNN());
					vh.userName.setVisibility(View.VISIBLE);
				}
			}

			if(type == 3){
				vh.del.setVisibility(View.GONE);
			}else{
				vh.del.setVisibility(View.VISIBLE);
			}
	        
	      //标题前加文章类型图标
            ImageUtil.addDocumentIcoForArticleTitAfterClear(vh.articleName,list.get(position).getArtType(),
					StringUtil.htmlDecode(list.get(position).getTit()),16,20);

	        
	        // position is captured by the listener. After a removal, notifyDataSetChanged rebinds
	        // every row, so each listener gets its new index.
	        vh.del.setOnClickListener(new View.OnClickListener(){
	        	
				public void onClick(View arg0) {
					try
					{
						// Removes the item from the same list object that was passed to the
						// constructor, so any other holder of that list sees it shrink.
						list.remove(position);
						notifyDataSetChanged();
						if(context instanceof CirAddFruit){
							if(CirAddFruit.getcurrCirAddFruit()!=null){
								CirAddFruit.getcurrCirAddFruit().initBtnSend();
							}
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
	        });
	        
	        // Night mode comes from each article rather than from the adapter. "0" is day, "1" is
	        // night, and any other value leaves the row's current colours unchanged.
	        String isNightMode = list.get(position).getIsNightMode();
		    if(isNightMode.equals("0")){
	        	vh.articleName.setTextColor(Color.parseColor("#000000"));
	        	vh.linearlayout_addfruititem.setBackgroundColor(Color.parseColor("#f2f2f2"));
	        	vh.iv_addfruititem.setBackgroundResource(R.drawable.selector_delete_art);
	        }else if (isNightMode.equals("1")){
	        	vh.articleName.setTextColor(context.getResources().getColor(R.color.text_tit_night));
	        	vh.linearlayout_addfruititem.setBackgroundColor(context.getResources().getColor(R.color.bg_level_3_night));
	        	vh.iv_addfruititem.setBackgroundResource(R.drawable.selector_delete_art_night);
	        }
		}
        catch(Exception e){
        	e.printStackTrace();
        } 
		return convertView;
	}

}
