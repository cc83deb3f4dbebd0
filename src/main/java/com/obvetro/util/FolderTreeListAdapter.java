/*
 * Shows a folder tree as a flat list: treeNodes holds the visible rows in display order, each with
 * a level, and expanding or collapsing edits that list in place. getView binds each row's text,
 * icons and colors from its node, the edit-state string and night mode, then attaches long-click
 * and click listeners. In an edit-type state, a tap selects one node and copies its ID and title
 * into the hosting ShareFolderTree or FolderTree activity, chosen by fromPage. Otherwise a tap
 * selects the node and asks the current MyLibrary to reload its list for that category. Each
 * listener changes the shared node list and then calls notifyDataSetChanged, so every visible row
 * is bound again.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.FolderTree;
import com.obvetro.client.MyLibrary;
import com.obvetro.client.R;
import com.obvetro.client.ShareFolderTree;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class FolderTreeListAdapter extends ArrayAdapter<Object>{
	
	private Context context;
	/**
	 * This is the same list object the caller passed in, so the expand and collapse inserts and
	 * removals below change the caller's list too.
	 */
	private ArrayList<FolderTreeListContentInfo> treeNodes = null;
	public String IsTreeEditStateType="";//树的编辑状态：""|edit|move|writeart|editart|resave|webwrite
	CommClass comm=null;
	/**
	 * When this is "sharefoldertree", selections are written into a ShareFolderTree host and the
	 * day palette is forced. Any other value casts the context to FolderTree.
	 */
	private String formPage="";
	
	
	/**
	 * Resource id 0 is passed because getView inflates its own layout. ArrayAdapter's own storage
	 * stays empty, since the count and rows come from treeNodes.
	 */
	public FolderTreeListAdapter(Context context,ArrayList<FolderTreeListContentInfo> treeNodes,String IsTreeEditStateType,String fromPage) {
		super(context, 0);
		this.context = context;
		this.treeNodes =treeNodes;
		this.IsTreeEditStateType=IsTreeEditStateType;
		this.formPage=fromPage;
		comm=new CommClass(context);	
		
	}
	
	/**
	 * A null node list yields an empty list instead of failing.
	 */
	public int getCount() {
		return treeNodes == null ? 0 : treeNodes.size();
	}
	
	/**
	 * Returns the position itself, not the node, so callers must index treeNodes to get the node.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The context must be an Activity, because its layout inflater is used and the cast fails
		// otherwise.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		final FolderTreeListContentInfo node = treeNodes.get(position);
		// Stores the row index on the node so its position matches the current list order after
		// inserts and removals.
		node.setPosition(position);
		// Captured here so that children added on expand take this node's night-mode flag.
		final String IsNightMode=node.getIsNightMode();
		
		// A recycled row keeps its previous state, so every visibility and color set below has to
		// cover each case again.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.list_items_tree, null);
		}
		
		
	
		RelativeLayout RelativeLayout01=(RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
		
		RelativeLayout layout_rel_category=(RelativeLayout)rowView.findViewById(R.id.layout_rel_category);
		RelativeLayout layout_rel_icon=(RelativeLayout)rowView.findViewById(R.id.layout_rel_icon);
		RelativeLayout layout_rel_catinfo=(RelativeLayout)rowView.findViewById(R.id.layout_rel_catinfo);
		
		final TextView txtCategoryName = (TextView)rowView.findViewById(R.id.ItemCategoryName);
		TextView txtCategoryArtNum = (TextView)rowView.findViewById(R.id.ItemCategoryArtNum);
		final ImageView imageviewIcon = (ImageView) rowView.findViewById(R.id.ItemIcon);
		final ImageView imageviewDirect = (ImageView) rowView.findViewById(R.id.ItemDirect);
		final ImageView imageviewCheck = (ImageView) rowView.findViewById(R.id.ItemCheck);
		
		
		txtCategoryName.setText(node.getTitle());
		txtCategoryArtNum.setText(node.getArtNum());
		
		
		
		// The article count is hidden while editing or moving folders and shown in every other
		// state.
		if((IsTreeEditStateType.equals("edit")||IsTreeEditStateType.equals("move"))){
			txtCategoryArtNum.setVisibility(RelativeLayout.INVISIBLE);
		}else{
			txtCategoryArtNum.setVisibility(RelativeLayout.VISIBLE);

			
		}
		
		// The direction arrow only appears in the default, non-edit state.
		if(IsTreeEditStateType.equals("")){			
			imageviewDirect.setVisibility(RelativeLayout.VISIBLE);
			
		}else{
			imageviewDirect.setVisibility(RelativeLayout.INVISIBLE);
			
		}
		
		
		// In any of the six edit-type states, a selected row shows the check mark, hides its count
		// and highlights its name.
		if((IsTreeEditStateType.equals("edit")||IsTreeEditStateType.equals("move")||IsTreeEditStateType.equals("writeart")||IsTreeEditStateType.equals("editart")||IsTreeEditStateType.equals("resave")||IsTreeEditStateType.equals("webwrite"))){
			if(node.getIsSelected()){
				Log.i("node.getIsSelected()",node.getTitle()+"node.getIsSelected():"+node.getIsSelected());
				imageviewCheck.setVisibility(RelativeLayout.VISIBLE);
				txtCategoryArtNum.setVisibility(RelativeLayout.INVISIBLE);
				txtCategoryName.setTextColor(context.getResources().getColor(R.color.color_6ec));
			}else{
				imageviewCheck.setVisibility(RelativeLayout.GONE);
				if(IsTreeEditStateType.equals("edit")){
					txtCategoryArtNum.setVisibility(RelativeLayout.INVISIBLE);
				}else{
					txtCategoryArtNum.setVisibility(RelativeLayout.VISIBLE);
				}
				
				if(!node.getCID().equals("-100")){
					RelativeLayout.LayoutParams layoutparam=new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 39), DensityUtil.dip2px(context, 29));
				}
			}

		}else{
			
			imageviewCheck.setVisibility(RelativeLayout.GONE);
			
			if(IsTreeEditStateType.equals("edit")){
				txtCategoryArtNum.setVisibility(RelativeLayout.INVISIBLE);
			}else{
				txtCategoryArtNum.setVisibility(RelativeLayout.VISIBLE);
			}
			
			if(!node.getCID().equals("-100")){
				RelativeLayout.LayoutParams layoutparam=new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 39), DensityUtil.dip2px(context, 29));
			}

		}	
		
		// Day palette, used when night mode is "0" or when opened from the share page. Levels 0 to
		// 3 each get their own color, and level 4 and deeper share level5.
		if(node.getIsNightMode().equals("0") || formPage.equals("sharefoldertree")){
			
			
			if(node.getLevel()==0){
				layout_rel_category.setBackgroundResource(R.color.level1);
			}else if(node.getLevel()==1){
				layout_rel_category.setBackgroundResource(R.color.level2);
			}else if(node.getLevel()==2){
				layout_rel_category.setBackgroundResource(R.color.level3);
			}else if(node.getLevel()==3){
				layout_rel_category.setBackgroundResource(R.color.level4);
			}else{
				layout_rel_category.setBackgroundResource(R.color.level5);
			}
			

			// The name color follows the check mark's visibility, so only rows showing the check
			// keep the highlight color.
			txtCategoryName.setTextColor(context.getResources().getColor(imageviewCheck.getVisibility()==View.VISIBLE ? R.color.color_6ec : R.color.tree_tit));
			txtCategoryArtNum.setTextColor(context.getResources().getColor(R.color.color_80));
			
			if(node.getLoadingICO()){
				imageviewDirect.setImageResource(R.drawable.direct);
			}else{
				imageviewDirect.setImageDrawable(null);
			}

			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_flodertree);
			
			
			// A selected row's background replaces its level color.
			if(node.getIsSelected()){
				layout_rel_category.setBackgroundResource(R.color.Color_f5f);
			}
			
		}else{
			
			
		// Night palette: the same level-based structure as the day palette, with darker color
		// resources.
		txtCategoryName.setTextColor(context.getResources().getColor(imageviewCheck.getVisibility()==View.VISIBLE ? R.color.color_6ec : R.color.color_66));
		txtCategoryArtNum.setTextColor(context.getResources().getColor(R.color.color_66));
		
		if(node.getLevel()==0){
			layout_rel_category.setBackgroundResource(R.color.level1_1);
		}else if(node.getLevel()==1){
			layout_rel_category.setBackgroundResource(R.color.level2_1);
		}else if(node.getLevel()==2){
			layout_rel_category.setBackgroundResource(R.color.level3_1);
		}else if(node.getLevel()==3){
			layout_rel_category.setBackgroundResource(R.color.level4_1);
		}else{
			layout_rel_category.setBackgroundResource(R.color.level5_1);
		}
		
		if(node.getLoadingICO()){
			imageviewDirect.setImageResource(R.drawable.direct_1);
		}else{
			imageviewDirect.setImageDrawable(null);
		}
		RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
		if(node.getIsSelected()){
			layout_rel_category.setBackgroundResource(R.color.Color_3a4);
		}

		}
		
		
		// Long-press opens the tree menu only outside edit-type states. Returning false there
		// leaves the press unconsumed.
		layout_rel_catinfo.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				
				if(IsTreeEditStateType.equals("edit")||IsTreeEditStateType.equals("move")||IsTreeEditStateType.equals("writeart")||IsTreeEditStateType.equals("editart")||IsTreeEditStateType.equals("resave")||IsTreeEditStateType.equals("webwrite")){
				return false;
				}else{
					
				try {
					MyLibrary currMylibrary = MyLibrary.getCurrInstance();
					if(currMylibrary!=null){
						
						// The menu is shown and the pressed category is recorded on MyLibrary.
						// True is returned even if no MyLibrary instance exists.
						currMylibrary.ShowLongMenu("tree",node);
						currMylibrary.SelectCategoryID=node.getCID();
						currMylibrary.SelectCategoryName=node.getTitle();
						currMylibrary.SelectCategoryLevel=node.getLevel();
						
					}
					
					return true;
				} catch (Exception e) {
					// Any failure while opening the menu reports the long-press as not handled.
					e.printStackTrace();
					return false;
				}
				}
			}
			
			
			});
		
		layout_rel_catinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				NBSEventTrace.onClickEvent(view);
				
				// In edit-type states a tap toggles the tapped node and clears every other node,
				// so at most one node stays selected.
				if(IsTreeEditStateType.equals("edit") ||IsTreeEditStateType.equals("move")||IsTreeEditStateType.equals("writeart")||IsTreeEditStateType.equals("editart") ||IsTreeEditStateType.equals("resave")||IsTreeEditStateType.equals("webwrite")){
					
					//点击已选中的节点则取消选中，其余节点全部取消选中
					for(int i=0;i<treeNodes.size();i++){
						if(treeNodes.get(i).getCID() ==node.getCID()){		
								if(treeNodes.get(i).getIsSelected()){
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
					
					// After a selection, the host activity gets the node, its ID and its title.
					// FolderTree also receives the lock and has-children flags so it can update
					// its buttons.
					if(node.getIsSelected()){
						imageviewIcon.setImageResource(R.drawable.node_edit);
						if(formPage.equals("sharefoldertree")){
							
							((ShareFolderTree)context).selectFolder = node;
							((ShareFolderTree)context).IsSelected=true;
							((ShareFolderTree)context).SelectCategoryID=node.getCID();
							((ShareFolderTree)context).SelectCategoryName=node.getTitle();
						}else{
							
							((FolderTree)context).selectFolder = node;
							((FolderTree)context).IsSelected=true;
							((FolderTree)context).SelectCategoryID=node.getCID();
							((FolderTree)context).SelectCategoryName=node.getTitle();
							((FolderTree)context).changeButtonState(node.getStrIsLocked(),node.getStrIsHaveChildren());
						}
						
					}else{
						// After a deselection, the host falls back to category ID "1" and its
						// fixed default name.
						imageviewIcon.setImageResource(R.drawable.node_default);

						if(formPage.equals("sharefoldertree")){
							((ShareFolderTree)context).selectFolder = null;
							((ShareFolderTree)context).IsSelected=false;
							((ShareFolderTree)context).SelectCategoryID="1";
							((ShareFolderTree)context).SelectCategoryName="我摘的";
						}else{
							((FolderTree)context).selectFolder = null;
							((FolderTree)context).IsSelected=false;
							((FolderTree)context).SelectCategoryID="1";
							((FolderTree)context).SelectCategoryName="我摘的";
						}
						
					}

					// Rebinds all rows so the check marks and colors reflect the new selection.
					notifyDataSetChanged();
				}else{
					
					// In the default state a tap always selects, never toggles, and clears all
					// other nodes first.
					for(int i=0;i<treeNodes.size();i++){
						treeNodes.get(i).setIsSelected(false);
					}
				
					node.setIsSelected(true);
					notifyDataSetChanged();
					
					// If there is no current MyLibrary instance, only the highlight changes and no
					// list data is reloaded.
					MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
					if (currMyLibrary != null) {
						currMyLibrary.CategoryID=node.getCID();
						currMyLibrary.currentPage = "folderlist";
						currMyLibrary.SelectCategoryID=node.getCID();
						currMyLibrary.SelectCategoryName=node.getTitle();
						currMyLibrary.ChangeListData();	//改变list数据源				
					}

				}
				
			}
		});
		

				
		
		layout_rel_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				NBSEventTrace.onClickEvent(arg0);
				
				// Only directory nodes expand or collapse. Leaf nodes fall through to the
				// edit-state handling below.
				if (node.getIsDirectory() == true) {
				
					if (node.isExpanded() == true) {
						node.setExpanded(false);
						//折叠：移除紧随其后、层级更深的所有节点
						ArrayList<FolderTreeListContentInfo> temp = new ArrayList<FolderTreeListContentInfo>();
						// Collapse removes the run of deeper rows that follows this node. For
						// example, with a level-1 node at position 3, rows 4 and 5 at levels 2 and
						// 3, and row 6 at level 1, rows 4 and 5 are removed and the walk stops at
						// row 6.
						for (int i = position + 1; i < treeNodes.size(); i++) {
							if (node.getLevel() < treeNodes.get(i).getLevel()) {
								// If a hidden descendant was selected, the host's selection flag
								// is cleared. Errors from the cast are ignored.
								if(treeNodes.get(i).getIsSelected()){
									treeNodes.get(i).setIsSelected(false);
									
									try {
										if(formPage.equals("sharefoldertree")){
											((ShareFolderTree)context).IsSelected=false;
										}else{
											((FolderTree)context).IsSelected=false;
										}
									
									} catch (Exception e) {
									}
								
								
								}
								// Hidden descendants are reset to collapsed so that a later expand
								// shows only direct children.
								treeNodes.get(i).setExpanded(false);
								temp.add(treeNodes.get(i));

								
								
							} else {
								break;
							}
						}
						
						// Removal happens after the walk so the indices used inside the loop do
						// not shift.
						treeNodes.removeAll(temp);
						
						
						// The host's selection flag is cleared again on every collapse, whether or
						// not a hidden row was selected.
						try {
							if(formPage.equals("sharefoldertree")){
								((ShareFolderTree)context).IsSelected=false;
							}else{
								((FolderTree)context).IsSelected=false;
							}
						
						} catch (Exception e) {
						}
						notifyDataSetChanged();
						
						
					} else {
						//展开：把子节点插入到当前节点之后
						node.setExpanded(true);
						// Expand inserts each child right after this node. Each child is given
						// night mode "0" on the share page or the parent's flag otherwise, is set
						// to collapsed and gets its icon enabled.
						for (FolderTreeListContentInfo temp : node.getChildNodes()) {
							
							if(formPage.equals("sharefoldertree")){
							
								temp.SetIsNightMode("0");
							}else{
								
								temp.SetIsNightMode(IsNightMode);
							}
							temp.setExpanded(false);
							temp.setLoadingICO(true);
							// Each child goes in at position+1, so later children land above
							// earlier ones. childNodes hold the newest first (GetFolderData's
							// "order by id desc", addChild(0, ...)), so they show oldest first.
							treeNodes.add(position + 1, temp);
						}
						notifyDataSetChanged();
						
					}
					
				}
				
				// In edit-type states, tapping the icon area also clears every selection and
				// resets the host to category "1", even after an expand or collapse.
				if(IsTreeEditStateType.equals("edit") ||IsTreeEditStateType.equals("move")||IsTreeEditStateType.equals("writeart")||IsTreeEditStateType.equals("editart") ||IsTreeEditStateType.equals("resave")||IsTreeEditStateType.equals("webwrite")){
					
					for(int i=0;i<treeNodes.size();i++){
						treeNodes.get(i).setIsSelected(false);
					}
					
					if(formPage.equals("sharefoldertree")){
						
						((ShareFolderTree)context).IsSelected=false;
						((ShareFolderTree)context).SelectCategoryID="1";
						((ShareFolderTree)context).SelectCategoryName="我摘的";
					}else{
						
						((FolderTree)context).IsSelected=false;
						((FolderTree)context).SelectCategoryID="1";
						((FolderTree)context).SelectCategoryName="我摘的";
					}
					
					notifyDataSetChanged();

				}
			}
		});
		
		// Tapping the category area in edit-type states always selects the node, unlike the toggle
		// on the info area. Outside those states it does nothing.
		layout_rel_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				NBSEventTrace.onClickEvent(view);
				
				if(IsTreeEditStateType.equals("edit") ||IsTreeEditStateType.equals("move")||IsTreeEditStateType.equals("writeart")||IsTreeEditStateType.equals("editart") ||IsTreeEditStateType.equals("resave")||IsTreeEditStateType.equals("webwrite")){
					
					for(int i=0;i<treeNodes.size();i++){
						treeNodes.get(i).setIsSelected(false);
					}
					
					node.setIsSelected(true);
					imageviewIcon.setImageResource(R.drawable.node_edit);
					
					if(formPage.equals("sharefoldertree")){
						((ShareFolderTree)context).IsSelected=true;
						((ShareFolderTree)context).SelectCategoryID=node.getCID();
						((ShareFolderTree)context).SelectCategoryName=node.getTitle();
					}else{
						((FolderTree)context).IsSelected=true;
						((FolderTree)context).SelectCategoryID=node.getCID();
						((FolderTree)context).SelectCategoryName=node.getTitle();
					}
					
					notifyDataSetChanged();
				}
			}
		});
		
		
		// Icon and check images are only set for nodes whose CID is not "-100".
		if(!node.getCID().equals("-100")){
			// When the loading icon is off, both the node icon and the check image are cleared.
			if(node.getLoadingICO()){
				
				imageviewCheck.setImageResource(R.drawable.checkedfodler);
				
				// The icon is chosen from three facts: selected or not, directory or not, expanded
				// or not. Selected rows use the node_edit family of images.
				if (node.getIsSelected()) {
					if (node.getIsDirectory() && !node.isExpanded()) {
						imageviewIcon.setImageResource(R.drawable.node_edit_expand);
					} else if (node.getIsDirectory() && node.isExpanded()) {
						imageviewIcon.setImageResource(R.drawable.node_edit_unexpand);
					} else {
						imageviewIcon.setImageResource(R.drawable.node_edit);
					}
				} else {
					
					if (node.getIsDirectory() && !node.isExpanded()) {
						imageviewIcon.setImageResource(R.drawable.node_expand);
						imageviewIcon.setVisibility(View.VISIBLE);
					} else if (node.getIsDirectory() && node.isExpanded()) {
						imageviewIcon.setImageResource(R.drawable.node_unexpand);
						imageviewIcon.setVisibility(View.VISIBLE);
					} else if (!node.getIsDirectory()) {
						imageviewIcon.setImageResource(R.drawable.node_default);
						imageviewIcon.setVisibility(View.VISIBLE);
					}
				}
			}else{
				
				imageviewIcon.setImageDrawable(null);
				imageviewCheck.setImageDrawable(null);
			}
		}
		
		// The icon area gets fixed padding. The category area is indented by 35 dp per level, so a
		// level-2 node gets 70 dp of left padding.
		layout_rel_icon.setPadding(DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 5));
		//按层级缩进
		layout_rel_category.setPadding(DensityUtil.dip2px(context, node.getLevel()*35), 0, 0, 0);
		

		return rowView;
	}
	
	
	

}
