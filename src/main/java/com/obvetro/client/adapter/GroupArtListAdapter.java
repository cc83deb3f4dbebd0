/*
 * Binds each MyGroupArtListModel in the shared list to a list_items_art row for a ListView-style
 * BaseAdapter. getView inflates or reuses a row, looks up its child views, then fills in the title
 * with a type icon, a formatted save time, a shortened saver name with a publish or share suffix,
 * and a lock marker for permission 1 or 3. Colors and backgrounds are chosen from the item's read
 * flag and the activity's IsNightMode string, where "0" means day. In edit mode a multi-select
 * icon mirrors each item's selected flag, and limitStringLength shortens both the saver name and
 * the share source name.
 */
package com.obvetro.client.adapter;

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
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class GroupArtListAdapter  extends BaseAdapter {
	/**
	 * setEdit only stores this flag, so rows show or hide the select icon the next time getView
	 * binds them.
	 */
	private boolean isEdit;
	
	/**
	 * Per-row cache kept as the row view's tag, so a recycled row can be matched back to its
	 * holder.
	 */
	private class ViewHolder {
		ImageView imageSelected;
		/**是否选中标识，0表示当前未选中，1表示当前选中**/
		TextView txtImageSelectedflg;
		TextView txtViewTit;
		TextView txtViewSNN;
		TextView txtViewSD;
		TextView txtViewAid;
		TextView txtViewUid;
		TextView iv_permission;
		
		RelativeLayout  layout_rel_bottom_line;
		
		RelativeLayout RelativeLayout01;
		RelativeLayout layout_rel_mylibrary_item;
	}




	/**
	 * Role code from the caller; "4" blanks the saver line in every row.
	 */
	private String role = "";
	private ActivityBase activityBase;
	/**
	 * Held by reference, so getCount, getItem and getView all read the caller's current contents.
	 */
	private List<MyGroupArtListModel> listModels;
	
	public GroupArtListAdapter(ActivityBase activityBase, String role, List<MyGroupArtListModel> listModels) {

		this.activityBase = activityBase;
		this.role = role;
		this.listModels = listModels;
	}	
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}


	@Override
	public int getCount() {
		return this.listModels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listModels.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		MyGroupArtListModel mModel = null;
		long articleID = -1;
		String articleTitle = "";
		String displayName = "";
		long displaySecond = 0;
		int actType = 0;
		boolean movedegreeIsSelected = false;
		int permission = 0;
		int isRead = 0;
		try
		{
			// A recycled row already carries its holder from an earlier call, while a new row is
			// inflated without a parent and gets a fresh holder as its tag.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(this.activityBase)
						.inflate(R.layout.list_items_art, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			}
			mModel =  this.listModels.get(position);
			articleID = this.listModels.get(position).getArtID();
			articleTitle = StringUtil.htmlDecode(this.listModels.get(position)
					.getTitle());
			this.listModels.get(position).getUserID();
			displayName = this.listModels.get(position).getSaverNickname();
			displaySecond = this.listModels.get(position).getSaveDate();
			this.listModels.get(position).getIsRecommend();
			this.listModels.get(position).getReadNum();
			actType = this.listModels.get(position).getArtType();
			
			movedegreeIsSelected = this.listModels.get(position).isSelected();
			permission = this.listModels.get(position).getPermission();
			isRead = this.listModels.get(position).getIsRead();
			
			// Child views are looked up again on every bind, so the holder always points into the
			// row being returned.
			viewHolder.RelativeLayout01=(RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout01);
			viewHolder.layout_rel_mylibrary_item=(RelativeLayout) convertView
					.findViewById(R.id.layout_rel_mylibrary_item);
			viewHolder.txtViewTit = (TextView) convertView
					.findViewById(R.id.ItemTit);
			
			viewHolder.txtViewSNN = (TextView) convertView
					.findViewById(R.id.ItemSNName);
			viewHolder.txtViewSD = (TextView) convertView.findViewById(R.id.ItemSD);
			viewHolder.txtViewAid = (TextView) convertView
					.findViewById(R.id.ItemAid);
			viewHolder.txtViewUid = (TextView) convertView
					.findViewById(R.id.ItemUserID);
			viewHolder.iv_permission=(TextView) convertView
					.findViewById(R.id.iv_permission);
			
			viewHolder.txtImageSelectedflg =(TextView) convertView.findViewById(R.id.ItemImageSelectedflg);
			viewHolder.imageSelected =(ImageView) convertView.findViewById(R.id.ItemImageSelected);
			viewHolder.layout_rel_bottom_line = (RelativeLayout) convertView.findViewById(R.id.layout_rel_bottom_line);
			
			// The divider is set visible on every bind.
			viewHolder.layout_rel_bottom_line.setVisibility(View.VISIBLE);
			ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.txtViewTit,actType, articleTitle, 16, 20);
			
				// The save date is passed to GetShowTime as its decimal string.
				String ntShowTime = CommClass.GetShowTime("" + displaySecond);
				
				viewHolder.txtViewSD.setText(ntShowTime);
				
				viewHolder.txtViewAid.setText(articleID + "");
				// Example: a saver name of 20 plain characters becomes 14 characters plus "..."
				// before any suffix is added.
				String SNNString = limitStringLength(displayName, 14);
				
					// Share type 0 appends the authored suffix, 1 a shared-from-user suffix and 2
					// a shared-from-class suffix; any other value leaves the name with no suffix.
					if (mModel.getShareFromType() == 0) {//发布
						SNNString+=" 撰写";
						
					}else if(mModel.getShareFromType() == 1){	// 分享自用户
						String shareFromNickName = limitStringLength(mModel.getShareFromName(), 14);
						// When the source name is empty, or the share source ID equals the saver's
						// own user ID, only the plain share suffix is added.
						if(!TextUtils.isEmpty(shareFromNickName) && mModel.getShareFromID() != mModel.getSaverUserID())	//分享自己不显示
							SNNString+=" 分享自  "+shareFromNickName;	
						else
							SNNString+=" 分享";
					}else if(mModel.getShareFromType() == 2){	// 分享自班级
						String shareFromClassNickName = limitStringLength(mModel.getShareFromName(), 14);
						// An empty class name falls back to the plain share suffix; otherwise the
						// name is followed by the study-circle label.
						if(TextUtils.isEmpty(shareFromClassNickName))
							SNNString+=" 分享";
						else
							SNNString+=" 分享自  "+shareFromClassNickName+" 学习圈";					
					}
				
				
				// Permission 1 or 3 shows the lock marker; 0, 2 and every other value hide it.
				if(permission ==1||permission ==3){
					viewHolder.iv_permission.setVisibility(View.VISIBLE);
				}else{
					viewHolder.iv_permission.setVisibility(View.GONE);
				}
				
				viewHolder.txtViewSNN.setVisibility(View.VISIBLE);
				// Role "4" keeps the name line visible but empty; other roles show the composed
				// text with two trailing spaces.
				if (role.equals("4")) {
					viewHolder.txtViewSNN.setText("");
				} else {
					viewHolder.txtViewSNN.setText(SNNString+"  ");// 显示名称
				}
				// The icon and the "1"/"0" flag text are set only in edit mode; outside edit mode
				// the icon is hidden and the flag text keeps its last value.
				if(this.isEdit){
					if(movedegreeIsSelected){
						viewHolder.imageSelected.setImageResource(R.drawable.icon_multiselect_selected);
						viewHolder.txtImageSelectedflg.setText("1");
					}else{
						viewHolder.imageSelected.setImageResource(R.drawable.icon_multiselect_normal);
						viewHolder.txtImageSelectedflg.setText("0");
					}
					viewHolder.imageSelected.setVisibility(View.VISIBLE);
				}else{
					viewHolder.imageSelected.setVisibility(View.GONE);
				}
				// 根据是否已经读过显示文章中的文字颜色
		    	if(isRead == 1)
		    	{
		    		// Read items (isRead 1) get a different title color from unread ones, color_7f
		    		// by day and color_66 by night. The lock background, row background and
		    		// divider color depend only on day or night. Every branch sets all of them, so
		    		// a recycled row never keeps another item's styling.
		    		if(activityBase.IsNightMode.equals("0"))
		    		{
		    			viewHolder.iv_permission.setBackgroundResource(R.drawable.selector_artlock);//白天
				    	viewHolder.RelativeLayout01
		    			.setBackgroundResource(R.drawable.selector_listview_classico_bg);//背景 白天
		    			
		    			viewHolder.txtViewTit.setTextColor(activityBase.getResources().getColor(R.color.color_7f));
		    			viewHolder.txtViewSNN.setTextColor(activityBase.getResources().getColor(R.color.color_84));
		    			viewHolder.txtViewSD.setTextColor(activityBase.getResources().getColor(R.color.color_84));
		    			
		    			viewHolder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		    		}
		    		else
		    		{
		    			viewHolder.iv_permission.setBackgroundResource(R.drawable.selector_artlock_1);//夜间
		    			viewHolder.RelativeLayout01
		    			.setBackgroundResource(R.drawable.listview_setting_bg_1);//夜间
		    			
		    			viewHolder.txtViewTit.setTextColor(activityBase.getResources().getColor(R.color.color_66));
		    			viewHolder.txtViewSNN.setTextColor(activityBase.getResources().getColor(R.color.color_66));
		    			viewHolder.txtViewSD.setTextColor(activityBase.getResources().getColor(R.color.color_66));
		    			
		    			viewHolder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#464648"));
		    		}
		    	}
		    	else
		    	{
		    		// For unread items, day mode uses color_38 for the title and night mode uses
		    		// the night title and tip colors. The divider and lock follow the same day or
		    		// night choice as read rows.
		    		if(activityBase.IsNightMode.equals("0"))
		    		{
		    			viewHolder.iv_permission.setBackgroundResource(R.drawable.selector_artlock);//白天
				    	viewHolder.RelativeLayout01
		    			.setBackgroundResource(R.drawable.selector_listview_classico_bg);//背景 白天
		    			
		    			viewHolder.txtViewTit.setTextColor(activityBase.getResources().getColor(R.color.color_38));
		    			viewHolder.txtViewSNN.setTextColor(activityBase.getResources().getColor(R.color.color_84));
		    			viewHolder.txtViewSD.setTextColor(activityBase.getResources().getColor(R.color.color_84));
		    			
		    			viewHolder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		    		}
		    		else
		    		{
		    			viewHolder.iv_permission.setBackgroundResource(R.drawable.selector_artlock_1);//夜间
		    			viewHolder.RelativeLayout01
		    			.setBackgroundResource(R.drawable.listview_setting_bg_1);//夜间
		    			
		    			viewHolder.txtViewTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
		    			viewHolder.txtViewSNN.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
		    			viewHolder.txtViewSD.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
		    			
		    			viewHolder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#464648"));
		    		}
		    	}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Returned even when binding threw, so the list still gets a row, filled as far as binding
		// got.
		return convertView;
	}
	
	/**
	 * Truncates by StringUtil.getStringSize rather than by char count. If that size differs from
	 * length(), keeps length/2 chars; otherwise keeps length chars. "..." is then appended.
	 * Example with limit 14: a 20-char string whose size equals its length becomes 14 chars +
	 * "...". A string whose size differs becomes 7 chars + "...". On any throwable it returns the
	 * empty string.
	 */
	public String limitStringLength(String s, int length) {
		// 限制字符串的长度，优先考虑英文
		String s1 = "";
		try {
			int size = StringUtil.getStringSize(s);
			if(size > length){
				if(s.length() != size){
					 // In this branch a string shorter than length/2 makes substring throw, and
					 // the catch then returns the empty s1.
					 s1 = s.substring(0, length / 2);//截取全角字符串
				}
				else
				{
					s1 =  s.substring(0, length);//全部是是自负串
				}
					s = s1 + "...";
			}
			// A string whose size is at most length comes back unchanged.
			return s;
		} catch (Exception ex) {
			ex.printStackTrace();
			return s1;
		} catch (Throwable ex) {
			return s1;
		}
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever items shift in the list.
		return position;
	}

}
