package com.obvetro.client;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListContentInfo;

public class MyLibrary extends ListActivityBase implements Animation.AnimationListener {
	 TextView txt_introducing_down;
	 TextView txt_gotowebwritehelp;
	 TextView btn_Move;
	 TextView btn_Delete;
	 TextView btn_LoadArt;
	 TextView btn_cancel_down;
	 
	 ImageView introduce_arrow_down;
	 ImageView introduce_arrow_folder;
	 ImageView introduce_del_class;
	 ImageButton btn_Write;
	 ImageButton btn_WritePen;
	 ImageButton btn_Down;
	 ImageButton btn_Return;
	 
	 LinearLayout layout_introducing_down;
	 LinearLayout layout_line_button;
	 
	 RelativeLayout layout_introducing_down_txt;
	 RelativeLayout layout_introducing_menu;
	 RelativeLayout layout_introducing_txt;
	 RelativeLayout layout_rel_btn_Menu;
	 RelativeLayout relat_CornerListView;
	 RelativeLayout layout_line_delete;
	 
	 ImageView imageintroduce2;
	 Button btn_login;
	 Button btn_reg;
	 
	 View menu;                                        //菜单层
	 boolean animStatus = false;              //动画显示状态
	 Animation anim;
	 private String Show_Down_Layout_Type;   //显示哪种提示的透明层，网摘或者是下载
	 public String SelectCategoryName;  //选中的分类名称
	 
	
	/**进入编辑管理状态*/
	 private void EditListData()
		{
			// Editing needs a connection, except for userID "0" or CategoryID "-100".
			if (!GetConnection2() && userID.equals("0") == false && CategoryID.equals("-100") == false) {
				
				ShowTiShi("网络连接异常", 3000, true);
	
			} else {
				if (isloadingData)
				{
					ShowTiShi("正在加载数据,请稍后", 3000, true);
				}
				else
				{
				// isloadingData blocks re-entry through the check above. The finally always clears
				// it, even when an exception is thrown.
				isloadingData = true;
				try
				{
					IsEditState = true;
					// While MyLibraryDeleteStatus is "1", the pending delete IDs are kept and the
					// progress text is shown. Otherwise they are cleared.
					if (sh.ReadItem("MyLibraryDeleteStatus")!=null&&sh.ReadItem("MyLibraryDeleteStatus").equals("1")) 
					{
						ShowTextViewTiShi("正在处理中...");
					}
					else 
					{
						arrDeleteArtID.clear();
					}
					
					
					// Only names longer than 7 characters go through comm.cutStr with 7. A
					// 7-character name is shown as is.
					if (SelectCategoryName.length()>7) 
					{
						tit_text.setText("管理"+comm.cutStr(SelectCategoryName, 7)); 
					}
					else
					{
						tit_text.setText("管理" + SelectCategoryName);
					}
					
					tit_text.setVisibility(View.VISIBLE);
					 
					// Negative top padding plus GONE hides the header. CancelList restores padding
					// 0 and VISIBLE, and DownListData uses the same -51.
					headerView.setPadding(0, -51, 0, 0);
					headerView.setVisibility(View.GONE);
					 
					layout_rel_btn_Menu.setVisibility(View.GONE);
					btn_WritePen.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
	 
					btn_LoadArt.setVisibility(View.GONE);
					btn_cancel_down.setVisibility(View.GONE);
					
					btn_Delete.setVisibility(View.VISIBLE);
					// Delete starts disabled to match every item's check flag being reset to "0"
					// below.
					btn_Delete.setEnabled(false);
					
					btn_Edit.setVisibility(View.INVISIBLE);
	
					layout_line_button.setVisibility(View.GONE);
					btn_Return.setVisibility(View.VISIBLE);
					
					layout_line_delete.setVisibility(View.VISIBLE);
				
					layout_rel_bottbar.setVisibility(View.VISIBLE);
					
					layout_introducing_bottar.setVisibility(View.GONE);
					layout_rel_bottbar_menu.setVisibility(View.GONE);
					layout_introducing_down.setVisibility(View.GONE);
					// userID "0" writes "1", others write "2". CancelList always writes "1", and
					// DownListData always writes "2".
					if (userID.equals("0")) 
					{
						sh.WriteItem("mylibraryliststatus", "1");
					}
					else 
					{
						sh.WriteItem("mylibraryliststatus", "2");
					}
					
					//设置为编辑状态
					for(int i=0;i<listItem.size();i++)
					{
						MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
						// Edit mode hides the download marker, while download mode below keeps it.
						mycontent.setShowDown(false);
						mycontent.SetIsEditState(true);
						mycontent.SetCheckFlag("0");
						listItem.set(i, mycontent);
					}
					listItemAdapter.notifyDataSetChanged();
					
					// For CategoryID "-100" and for userID "0", Delete is right-aligned and Move
					// is hidden. Otherwise Delete sits left and Move is shown but disabled.
					if (CategoryID != null && CategoryID.equals("-100"))
					{
						final RelativeLayout.LayoutParams deleteParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 120.0F), DensityUtil.dip2px(this, 40.0F));
						deleteParam.addRule(RelativeLayout.CENTER_VERTICAL);	
						btn_Delete.setPadding(0, 0, DensityUtil.dip2px(this, 20.0F), 0);
						deleteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btn_Delete.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						btn_Delete.setLayoutParams(deleteParam);
						
						btn_Move.setVisibility(View.GONE);
						btn_LoadArt.setVisibility(View.GONE);
					}
					else
					{
						final RelativeLayout.LayoutParams deleteParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 120.0F), DensityUtil.dip2px(this, 40.0F));
						deleteParam.addRule(RelativeLayout.CENTER_VERTICAL);
						if(userID.equals("0"))
						{
							btn_Delete.setPadding(0, 0, DensityUtil.dip2px(this, 20.0F), 0);
							deleteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							btn_Delete.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
							
							btn_Move.setVisibility(View.GONE);
						}
						else
						{
							btn_Delete.setPadding(DensityUtil.dip2px(this, 20.0F), 0, 0, 0);
							btn_Delete.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
							deleteParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							
							btn_Move.setVisibility(View.VISIBLE);
							btn_Move.setEnabled(false);
						}
						btn_Delete.setLayoutParams(deleteParam);
					}

					// Only when the list was at the top is it pinned back to position 0 after the
					// header collapses.
					if (scrolledY == 0) 
					{
						list.setSelectionFromTop(0, 0);
						list.setSelection(0);
					}

					// Drops any animation still on the bottom menu so it stays hidden.
					layout_rel_bottbar_menu.clearAnimation();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					isloadingData = false;
				}
				}
			}
		}
	/**退出编辑状态，恢复列表*/
   private void CancelList()
   {
	   	// Unlike the entry methods, this does not check isloadingData first.
	   	isloadingData = true;

		try
		{
			sh.WriteItem("mylibraryliststatus","1");
			
			IsEditState = false;
			
			// The pending delete IDs are kept while MyLibraryDeleteStatus is "1".
			if (sh.ReadItem("MyLibraryDeleteStatus")!=null&&sh.ReadItem("MyLibraryDeleteStatus").equals("1"))
			{
				
			}
			else
			{
				arrDeleteArtID.clear();
			}
			
			tit_text.setText("");
			tit_text.setVisibility(View.GONE);
			 
			headerView.setPadding(0, 0, 0, 0);
			headerView.setVisibility(View.VISIBLE);
			
			// The menu button comes back only for userID other than "0".
			if (!userID.equals("0")) {
				layout_rel_btn_Menu.setVisibility(View.VISIBLE);
			}
			btn_WritePen.setVisibility(View.VISIBLE);
			if (CategoryID.equals("-100")) 
			{
				btn_WritePen.setVisibility(View.GONE);
			}
			
			txt_tishi.setVisibility(View.GONE);
			
			btn_Return.setVisibility(View.GONE);
			
			layout_line_delete.setVisibility(View.GONE);
			btn_Delete.setVisibility(View.GONE);
			btn_LoadArt.setVisibility(View.GONE);
			
			layout_line_button.setVisibility(View.VISIBLE);
			btn_Edit.setVisibility(View.VISIBLE);
			
				// The write tip text is prepared only until showwritetip is stored, which
				// WriteShowWriteTipValue(true) does, and never for CategoryID "-100".
				if (sh.ReadItem("showwritetip") == null || sh.ReadItem("showwritetip").equals("")) {
					if (!CategoryID.equals("-100")) {
						Show_Down_Layout_Type = "write";
						txt_introducing_down.setText("网文摘手已开启，你可以收藏微信、浏览器的文章啦！");
					}
				}
			
				ShowBottbar(true);
						
				if (CategoryID.equals("-100")) 
				{
					btn_Write.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
				}
				
				//恢复成非编辑状态
				for(int i=0;i<listItem.size();i++)
				{
					MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
					mycontent.setShowDown(true);
					mycontent.SetIsEditState(false);
					mycontent.SetCheckFlag("0");
					listItem.set(i, mycontent);
				}	
				listItemAdapter.notifyDataSetChanged();
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}
   }
   
   /**进入选择下载文章的状态*/
  private void DownListData()
  {
	  if (isloadingData)
		{
			ShowTiShi("正在加载数据,请稍后", 3000, true);
		}
	  else
	  {
		  isloadingData = true;
			try
			{
				IsEditState = true;
				// Download selections start empty on every entry.
				arrayDown.clear();
				
				headerView.setPadding(0, -51, 0, 0);
				headerView.setVisibility(View.GONE);
				
				btn_WritePen.setVisibility(View.INVISIBLE);
					
				layout_rel_btn_Menu.setVisibility(View.GONE);
				
				btn_Write.setVisibility(View.INVISIBLE);
				btn_Down.setVisibility(View.INVISIBLE);

				btn_Delete.setVisibility(View.GONE);
				btn_Move.setVisibility(View.GONE);
				btn_LoadArt.setVisibility(View.VISIBLE);
				btn_cancel_down.setVisibility(View.VISIBLE);
				btn_Edit.setVisibility(View.INVISIBLE);

				layout_line_button.setVisibility(View.GONE);
				
				btn_Return.setVisibility(View.VISIBLE);
				
				layout_line_delete.setVisibility(View.VISIBLE);
				
				tit_text.setText("选择需要下载的文章");
				tit_text.setVisibility(View.VISIBLE);
				 
				layout_rel_bottbar.setVisibility(View.VISIBLE);
				
				layout_introducing_bottar.setVisibility(View.GONE);
				layout_rel_bottbar_menu.setVisibility(View.GONE);
				layout_introducing_down.setVisibility(View.GONE);

				sh.WriteItem("mylibraryliststatus","2");
				
				//设置为下载状态
				for(int i=0;i<listItem.size();i++)
				{
					MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
					mycontent.setShowDown(true);
					mycontent.SetIsEditState(true);
					mycontent.SetCheckFlag("0");
					listItem.set(i, mycontent);
				}
				listItemAdapter.notifyDataSetChanged();
				
				layout_rel_bottbar_menu.clearAnimation();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				isloadingData = false;
			}
	   }
  }

	 /**隐藏菜单层*/
		private void ViewGoneMenu()
		{
			try
			{
				// animStatus is set before the slide starts, and further calls are ignored while
				// it stays true.
				if (menu.getVisibility() == View.VISIBLE && !animStatus)
				{
					animStatus = true;
					// The slide distance is the list's measured width. For example, 720 px moves
					// the menu from 0 to -720; an unmeasured width of 0 gives no movement.
					int w = relat_CornerListView.getMeasuredWidth();
					anim = new TranslateAnimation(0.0f, -w, 0.0f, 0.0f);
	
					anim.setDuration(500);//动画时间
					anim.setAnimationListener(this);
					anim.setFillAfter(false);
					menu.startAnimation(anim);
					// The menu goes GONE right after the animation starts, and setFillAfter(false)
					// keeps it from staying at the -w offset.
					menu.setVisibility(View.GONE);
				}
			}
			catch(Exception ex)
			{
				// If anything fails, the menu is still hidden.
				menu.setVisibility(View.GONE);
				ex.printStackTrace();
			}
		}
	
		public void WriteShowMylibraryMenuValue(boolean statue)
		{
			if (statue) 
			{
				if(layout_introducing_menu.getVisibility() == View.VISIBLE)
				{
					// Storing the flag keeps the menu intro from showing again, because the check
					// below treats a non-empty value as seen.
					sh.WriteItem("showmylibraymenu", "showmylibraymenu");
					layout_introducing_txt.setBackgroundDrawable(null);
					introduce_arrow_folder.setImageBitmap(null);
					layout_introducing_menu.setVisibility(View.GONE);
				}
			}
			else 
			{
				// && binds tighter than ||, so this reads (showwritetip is non-null and non-empty)
				// or CategoryID is "-100". The menu and download tips follow only then; otherwise
				// the write tip text is prepared.
				if (sh.ReadItem("showwritetip") != null && sh.ReadItem("showwritetip").equals("") == false || CategoryID.equals("-100"))
				{
					if (sh.ReadItem("showmylibraymenu") == null || sh.ReadItem("showmylibraymenu").equals(""))
					{
						if(!userID.equals("0"))
						{
							layout_introducing_menu.setVisibility(View.VISIBLE);
						}
					}
					else 
					{
						layout_introducing_menu.setVisibility(View.GONE);
						
						// The download tip comes only after the menu intro is dismissed, until
						// showdowntip is stored, and only for userID other than "0".
						if (sh.ReadItem("showdowntip") == null || sh.ReadItem("showdowntip").equals("")) 
						{
							if (userID.equals("0") == false) {
								txt_introducing_down.setText("点击这里下载自己的文章，无网络时也可阅读");
								txt_gotowebwritehelp.setVisibility(View.GONE);
								Show_Down_Layout_Type = "down";
								// Called with false, so it may open MyDownLoading rather than show
								// the tip, depending on MyLibraryDownStatus.
								WriteShowDownLoadTipValue(false);
							}
						}
						
					}
				}
				else
				{
					Show_Down_Layout_Type = "write";
					txt_introducing_down.setText("手机摘手已开启，你可以收藏微信、浏览器的文章啦！");
				}
				
			}
		}
	
		/** 按钮下载 */
		public void SetImageDownLoadVisib(boolean statue)
		{
			if (statue) 
			{
				// Switches to the "我摘的" list with an empty CategoryID before reloading it.
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "我摘的";
				tit_text.setText("管理我的文章");
				
				ChangeListData();
				WriteShowDownLoadTipValue(false);
			} 
			else 
			{
				// Unlike SetImageDownLoadVisibcg, this leaves a write-type tip in place.
				if (layout_introducing_down.getVisibility() == View.VISIBLE && !Show_Down_Layout_Type.equals("write")) 
				{
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					layout_introducing_down_txt.setBackgroundDrawable(null);
				}
			}
		}
		
		/** 转到我摘的列表并处理下载，或无条件隐藏下载提示 */
		public void SetImageDownLoadVisibcg(boolean statue)
		{
			if (statue) 
			{
				//转向我摘的列表模式
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "我摘的";
				tit_text.setText("管理我的文章");
				
				ChangeListData();
				WriteShowDownLoadTipValue(false);
			} 
			else 
			{
				// This hides the download layer whatever Show_Down_Layout_Type is.
				layout_introducing_down.setVisibility(View.GONE);
				introduce_arrow_down.setImageBitmap(null);
				layout_introducing_down_txt.setBackgroundDrawable(null);
			}
		}
		/** 隐藏下载提示，或进入下载页/显示下载提示 */
		private void WriteShowDownLoadTipValue(boolean statue)
		{
			if (statue) 
			{
				// Only a download-type tip is dismissed here, and storing showdowntip keeps it
				// from reappearing.
				if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("down"))
				{
					Log.i("Show_Down_Layout_Type", "Show_Down_Layout_Type:"+Show_Down_Layout_Type);
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					layout_introducing_down_txt.setBackgroundDrawable(null);
					
					sh.WriteItem("showdowntip", "showdowntip");
				}
			}
			else 
			{
				String MyLibraryDownStatus = sh.ReadItem("MyLibraryDownStatus");
				Log.i("MyLibraryDownStatus", "MyLibraryDownStatus:"+ MyLibraryDownStatus);
				// This passes only when the stored value is exactly "1", which opens
				// MyDownLoading. Null, empty or any other value shows the download tip instead.
				if (MyLibraryDownStatus != null && MyLibraryDownStatus.equals("") == false && (MyLibraryDownStatus == null || MyLibraryDownStatus.equals("1"))) 
				{
					Intent intent = new Intent();
					intent.setClass(MyLibrary.this,MyDownLoading.class);
					intent.putExtra("strArtIDs","");
					intent.putExtra("fatherActivityName",ActivityName);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center, R.anim.notmove);
				}
				else 
				{
					// IsNightMode "0" selects the day drawables; any other value selects the _1
					// variants.
					if (IsNightMode.equals("0")) {
						introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
						layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
					} else {
						introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
						layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
					}
					
					SetIntroducingDown();
				}
			}
		}
		
		/** 隐藏或显示网摘提示 */
		private void WriteShowWriteTipValue(boolean statue)
		{
			if (statue) 
			{
				// Only a write-type tip is dismissed here, and storing showwritetip keeps it from
				// reappearing.
				if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
				{
					introduce_del_class.setVisibility(View.GONE);
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					introduce_del_class.setImageBitmap(null);
					
					layout_introducing_down_txt.setBackgroundDrawable(null);
					
					sh.WriteItem("showwritetip", "showwritetip");
				}
			}
			else 
			{
				if (IsNightMode.equals("0")) {
					introduce_del_class.setImageResource(R.drawable.menu_del);
					introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
					layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
				} else {
					introduce_del_class.setImageResource(R.drawable.menu_del_1);
					introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
					layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
				}
				introduce_del_class.setVisibility(View.VISIBLE);
				SetIntroducingDown();
			}
		}
		
		/**处理用户信息*/
		private void SetUserLoginResource() {
			 UserCodeValue = sh.ReadItem("usercode");

			if (IsNightMode.equals("0")) {
				// In day mode, usercode "0" also counts as no user.
				if (UserCodeValue == null || UserCodeValue.equals("") == true
						|| UserCodeValue.equals("0") == true) {
					imageintroduce2
							.setBackgroundResource(R.drawable.imageintroduce);

					btn_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				} else {
					imageintroduce2.setBackgroundDrawable(null);
					btn_login.setBackgroundDrawable(null);
					btn_reg.setBackgroundDrawable(null);
				}
			} else {
				if (UserCodeValue == null || UserCodeValue.equals("") == true) {
					imageintroduce2.setBackgroundResource(R.drawable.imageintroduce_1);
					btn_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				} else {
					imageintroduce2.setBackgroundDrawable(null);
					btn_login.setBackgroundDrawable(null);
					btn_reg.setBackgroundDrawable(null);
				}
			}
		}
	 
}
