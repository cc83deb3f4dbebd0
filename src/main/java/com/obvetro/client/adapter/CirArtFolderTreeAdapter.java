/*
 * Feeds a ListView that shows the circle folder tree as a flat list: treeNodes holds the visible
 * rows in display order, and each node's level says how deep it sits. Tapping a row's icon area
 * expands a directory by inserting its child nodes after it, or collapses it by removing the
 * deeper-level rows that follow. In browse mode (IsEditType empty) tapping a row opens
 * CirclesArtFolderList for that folder. In edit mode the tap toggles a single selection and writes
 * it into the hosting CirclesArtFolderTree's public fields. Each change to treeNodes is followed
 * by notifyDataSetChanged, so rows rebind from the list.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesArtFolderList;
import com.obvetro.client.activity.CirclesArtFolderTree;
import com.obvetro.client.model.CircleFolderListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子目录树数据适配器
 */
public class CirArtFolderTreeAdapter extends ArrayAdapter<Object> {

	/**
	 * Context given at construction, used for resources and for starting the folder list activity;
	 * getView separately casts getContext() to an Activity for inflation and for the host casts.
	 */
	private Context context;
	/**
	 * An empty string means browse mode, and any other value switches rows into single-select edit
	 * mode. It must not be null, since every check calls equals on it.
	 */
	public String IsEditType = "";

	// 防止重复点击，1秒后恢复可点击
	private boolean clickAble = true;

	/**
	 * Any message turns clicks back on; the browse-mode click handler posts one with a 1000 ms
	 * delay after clearing clickAble. The flag is shared by all rows, so a tap on one row blocks
	 * taps on every row for that second.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			clickAble = true;
		}

	};
	
	/**
	 * The caller's own list, mutated in place by expand and collapse, so the caller sees those
	 * changes too.
	 */
	private List<CircleFolderListModel> treeNodes;

	private ImageBitmapUtil bitmapUtil;
	
	private CommClass comm;
	/**
	 * super gets resource 0 and no items because getCount and getView are overridden to read
	 * treeNodes instead of ArrayAdapter's own storage.
	 */
	public CirArtFolderTreeAdapter(Context context,
			List<CircleFolderListModel> treeNodes,String IsEditType) {
		super(context, 0);
		this.context = context;
		this.treeNodes = treeNodes;
		this.IsEditType = IsEditType;
		comm = new CommClass();
		bitmapUtil = new ImageBitmapUtil();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		if (treeNodes == null) return 0;

		return treeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void RecycleBitmap(){
		bitmapUtil.RecycleBitmap();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This shadows the field. The host must be an Activity for inflation, and the click
		// handlers below cast it to CirclesArtFolderTree, so any other host fails with
		// ClassCastException on a tap.
		final Activity context = (Activity) getContext();
		final CircleFolderListModel node = treeNodes.get(position);			
		// Stores the node's current row index on the model at every bind, since expand and
		// collapse shift indexes.
		node.setPosition(position);
		// Captured here so children inserted on expand inherit this row's night-mode flag.
		String IsNightMode = node.getIsNightMode();
		// Reuses a recycled row when one is given; no holder is kept, so findViewById runs on
		// every bind.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.list_items_tree_cir, null);
		}
		final RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);

		final RelativeLayout layout_rel_icon = (RelativeLayout) convertView.findViewById(R.id.layout_rel_icon);
		final TextView itemText = (TextView) convertView.findViewById(R.id.ItemCategoryName);
		final TextView itemArtNum = (TextView) convertView.findViewById(R.id.ItemCategoryArtNum);
		final ImageView ItemIcon = (ImageView) convertView.findViewById(R.id.ItemIcon);
		final ImageView ItemDirect = (ImageView) convertView.findViewById(R.id.ItemDirect);
		final ImageView ItemCheck = (ImageView) convertView.findViewById(R.id.ItemCheck);
		final RelativeLayout layout_rel_bottom_line = (RelativeLayout) convertView.findViewById(R.id.layout_rel_bottom_line);
		// Only the last row hides its bottom divider, e.g. with 5 rows only position 4. Recycled
		// rows are set visible again explicitly.
		if (position == getCount()-1)
			layout_rel_bottom_line.setVisibility(View.GONE);
		else
			layout_rel_bottom_line.setVisibility(View.VISIBLE);

		itemText.setText(node.getTitle());
		itemArtNum.setText(node.getArtNum());
		
		// INVISIBLE rather than GONE keeps the space of the count and arrow reserved in edit mode.
		if (!IsEditType.equals(""))
		{
			itemArtNum.setVisibility(View.INVISIBLE);
			ItemDirect.setVisibility(View.INVISIBLE);
		}
		else
		{
			itemArtNum.setVisibility(View.VISIBLE);
			ItemDirect.setVisibility(View.VISIBLE);
		}
		
		if (!IsEditType.equals("") && node.getIsSelected()){
			ItemCheck.setVisibility(View.VISIBLE);
			itemText.setTextColor(this.context.getResources().getColor(R.color.color_6ec));
		}
		else{
			ItemCheck.setVisibility(View.GONE);
		}
		
		// "0" selects the day palette, and any other value uses night colours with the direction
		// arrow at 40% alpha. Rows whose loadingICO is false get no arrow image.
		if (node.getIsNightMode().equals("0")){
			itemText.setTextColor(this.context.getResources().getColor(R.color.tree_tit));
			itemArtNum.setTextColor(this.context.getResources().getColor(R.color.color_80));
			if (node.getLoadingICO()) {
				ItemDirect.setImageResource(R.drawable.direct);
				ItemDirect.setAlpha(1.0f);
			}else
				ItemDirect.setImageDrawable(null);
			itemLayout.setBackgroundResource(R.drawable.listview_bg);
			ItemDirect.setAlpha(1.0f);
			layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));

		}else{
			layout_rel_bottom_line.setBackgroundColor(context.getResources().getColor(R.color.line_night));
			ItemDirect.setAlpha(0.4f);
			itemLayout.setBackgroundResource(R.drawable.listview_bg_1);
			if (node.getLoadingICO()) {
				ItemDirect.setImageResource(R.drawable.direct);
				ItemDirect.setAlpha(0.4f);
			}else
				ItemDirect.setImageDrawable(null);
			itemText.setTextColor(context.getResources().getColor(R.color.text_tit_night));
			itemArtNum.setTextColor(context.getResources().getColor(R.color.text_tip_night));
		}
		// Reapplied because the night-mode block above overwrote the highlight colour set earlier
		// for a selected row in edit mode.
		if (!IsEditType.equals("") && node.getIsSelected())
			itemText.setTextColor(this.context.getResources().getColor(R.color.color_6ec));
		
       
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Browse mode: after one accepted tap, clicks stay off until the handler fires 1 s
				// later, so a double tap opens only one CirclesArtFolderList.
				if (IsEditType.equals("")){
					if (clickAble) {
						clickAble = false;
						handler.sendEmptyMessageDelayed(1, 1000);
						Intent intent = new Intent();
						intent.putExtra("CategoryID", node.getCID());
						intent.putExtra("FolderName", node.getTitle());
						intent.putExtra("artnum", node.getArtNum());
						// groupid, role and ActivityName are read from the hosting
						// CirclesArtFolderTree and passed on unchanged.
						intent.putExtra("groupid",((CirclesArtFolderTree)context).groupid);
						intent.putExtra("role",((CirclesArtFolderTree)context).role);
						intent.putExtra("ActivityName",((CirclesArtFolderTree)context).ActivityName);
						intent.putExtra("createUserID",node.getCreateUserID());
						intent.setClass(CirArtFolderTreeAdapter.this.context, CirclesArtFolderList.class);
						CirArtFolderTreeAdapter.this.context.startActivity(intent);
					}
				}else{
					// Single selection: the tapped node toggles while every other node is cleared,
					// so tapping an already selected folder leaves nothing selected. Nodes are
					// matched by CID with ==.
					for (int i = 0; i < treeNodes.size(); i++) {
						if (treeNodes.get(i).getCID() == node.getCID()){
							if (treeNodes.get(i).getIsSelected()){
								treeNodes.get(i).setIsSelected(false);
								node.setIsSelected(false);
							}else{
								treeNodes.get(i).setIsSelected(true);
								node.setIsSelected(true);
							}
						}else{
							treeNodes.get(i).setIsSelected(false);
						}
					}
					// Mirrors the result into the host activity; clearing resets SelectCategoryID
					// to "1" together with the matching default name string.
					if (node.getIsSelected()){
						ItemIcon.setImageResource(R.drawable.node_edit);
						((CirclesArtFolderTree)context).IsSelected = true;
						((CirclesArtFolderTree)context).SelectCategoryID = node.getCID();
						((CirclesArtFolderTree)context).SelectCategoryName = node.getTitle();
					}else{
						ItemIcon.setImageResource(R.drawable.node_default);
						((CirclesArtFolderTree)context).IsSelected = false;
						((CirclesArtFolderTree)context).SelectCategoryID = "1";
						((CirclesArtFolderTree)context).SelectCategoryName = "我的收藏";	
					}
					// Rebinds every row so check marks and colours follow the new selection.
					notifyDataSetChanged();

				}
			}
		});

		// The icon area toggles a directory's expansion; on a leaf only the edit-mode reset below
		// takes effect.
		layout_rel_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (node.getIsDirectory()) {
					if (node.isExpanded()) {
						node.setExpanded(false);
						List<CircleFolderListModel> clist = new ArrayList<CircleFolderListModel>();
						// Collapse removes the run of deeper-level rows right after this one,
						// which are its visible descendants. E.g. levels [1,2,3,1] with a tap at
						// position 0 remove positions 1 and 2 and stop at the next level-1 row.
						// Each removed row is marked collapsed, and a selected one is cleared.
						int i = position + 1;
						for (; i < treeNodes.size()
								&& node.getLevel() < treeNodes.get(i).getLevel(); i++) {
							if (treeNodes.get(i).getIsSelected()){
								treeNodes.get(i).setIsSelected(false);
								((CirclesArtFolderTree)context).IsSelected= false;
							}
							treeNodes.get(i).setExpanded(false);
							clist.add(treeNodes.get(i));
						}
						// Removal happens after the scan so indexes stay valid while looping;
						// removeAll matches by element equality.
						treeNodes.removeAll(clist);
						notifyDataSetChanged();
					}
					else {
						node.setExpanded(true);
						// Each child is inserted at position+1, so later children land above
						// earlier ones: children A, B, C end up as C, B, A under the parent. All
						// start collapsed with icons enabled.
						for (CircleFolderListModel n : node
								.getChildNodes()) {
							n.SetIsNightMode(IsNightMode);
							n.setExpanded(false);
							n.setLoadingICO(true);
							treeNodes.add(position + 1, n);
						}
						notifyDataSetChanged();
					}
				}
				
				// In edit mode any tap on the icon area also wipes the selection, both on every
				// node and in the host activity.
				if(!IsEditType.equals("")){
					for (int i = 0; i < treeNodes.size(); i++) {
						treeNodes.get(i).setIsSelected(false);
					}
					((CirclesArtFolderTree)context).IsSelected= false;
					((CirclesArtFolderTree)context).SelectCategoryID = "1";
					((CirclesArtFolderTree)context).SelectCategoryName = "我的收藏";
					notifyDataSetChanged();
				}
			}
		});

		// loadingICO gates all icons: when it is false the row shows neither a tree icon nor a
		// check image. Selected rows use the edit icon set; others get the normal set chosen by
		// directory and expanded state.
		if (node.getLoadingICO()) {
			ItemCheck.setImageResource(R.drawable.checkedfodler);
			if (node.getIsSelected()){
				if (node.getIsDirectory() && !node.isExpanded()) {
					//展开效果
					ItemIcon.setImageResource(R.drawable.node_edit_expand);
				} else if (node.getIsDirectory() && node.isExpanded()) {
					//收起效果
					ItemIcon.setImageResource(R.drawable.node_edit_unexpand);
				} else {
					//选中效果
					ItemIcon.setImageResource(R.drawable.node_edit);
				}
			}else {
				if (node.getIsDirectory() && !node.isExpanded()) {
					ItemIcon.setImageResource(R.drawable.node_expand);
					ItemIcon.setVisibility(View.VISIBLE);
				} else if (node.getIsDirectory() && node.isExpanded()) {
					ItemIcon.setImageResource(R.drawable.node_unexpand);
					ItemIcon.setVisibility(View.VISIBLE);
				}else if(!node.getIsDirectory()) {
					ItemIcon.setImageResource(R.drawable.node_default);
					ItemIcon.setVisibility(View.VISIBLE);
				}
			}
			
		}
		else
		{
			ItemIcon.setImageDrawable(null);
			ItemCheck.setImageDrawable(null);
		}

		return convertView;
	}
}
