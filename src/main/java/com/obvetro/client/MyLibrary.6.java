package com.obvetro.client;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.FolderTreeListContentInfo;
import com.obvetro.util.ListActivityBase;
import java.util.ArrayList;

public class MyLibrary extends ListActivityBase implements Animation.AnimationListener{
	RelativeLayout layoutViewPager;
	Button btn_Edit_Folder;
	ImageButton btn_AllMyLibrary;
	ImageButton btn_MyDown;
	ImageView imagealledirect;
	ImageView imagedownedirect;
	TextView txt_AllMyLibraryTit;
	TextView txt_MyDownTit;
	TextView txt_folderName;
	ImageView user_head_bg;
	RelativeLayout layout_rel_mylibrary_editfloder;
	RelativeLayout layout_rel_userinfo;
	RelativeLayout layout_rel_userinfo_guest;
	ImageView imageuser_guest;
	RelativeLayout layout_rel_login_introduce;
	RelativeLayout layout_rel_mylibrary;
	RelativeLayout layout_rel_mydown;
	RelativeLayout layout_rel_folder_head;
	ArrayList<View> arrayListView;
	ViewPagerAdapter viewPagerAdapter;
	RelativeLayout layout_introducing_down_txt;
	RelativeLayout layout_introducing_txt_webcut;
	RelativeLayout layout_introducing_txt_webcutswitch;
	ImageView introduce_del_class;
	ImageView introduce_del_class_webcut;
	ImageView introduce_arrow_down;
	ImageView introduce_arrow_webcutswitch;
	LinearLayout layout_Tip_showWebCut;
	LinearLayout layout_Tip_WebCutSwitch;
	RelativeLayout layout_rel_floder_tit;
	RelativeLayout layout_rel_btn_Menu;
	RelativeLayout layout_rel_long_menu_bg;
	RelativeLayout layout_rel_bg_line_shadow;
	FolderTreeListContentInfo folderTreeListContentInfo;
	ImageButton btn_WritePen;
	TextView txt_ItemSCUNN;
	TextView txt_ItemInfo;
	RelativeLayout layout_rel_folder_line1;
	RelativeLayout layout_rel_folder_line2;
	RelativeLayout layout_rel_folder_line3;
	LinearLayout head_line_div;
	ImageButton btn_Menu;
	ImageButton btn_Return;
	ImageButton btn_Write;
	ImageButton btn_Down;
	ImageButton btn_Cancel;
	ImageView imgPage0;
	LinearLayout layout_introducing_down;
	TextView txt_weixinbWrite_descrip;
	TextView txt_write;
	TextView txt_webWrite;
	TextView txt_webWrite_descrip;
	RelativeLayout layout_rel_txt_3;
	RelativeLayout layout_rel_line3;
	RelativeLayout layout_rel_txt_4;
	RelativeLayout layout_rel_line4;
	RelativeLayout layout_rel_line2;
	TextView txt_chilefolder;
	TextView txt_weixinWrite;
	CornerListView listTree;
	TextView txt_deletefolder;
	TextView txt_renamefolder;
	String LongMenuType = "";
	ImageView introduce_arrow_folder;
	RelativeLayout layout_introducing_txt;
	ImageView reddotIsToweixinHelp2;
	String strIsRedNodClick = "";
	public RelativeLayout layout_rel_long_menu;
	
    private String Show_Down_Layout_Type;

	/**
	 * Re-skins the whole screen for the current theme. IsNightMode "0" selects the day palette,
	 * and any other value selects the night resources, which carry a "_1" suffix. Both branches
	 * must touch the same views, so that switching back and forth leaves nothing in the other
	 * theme.
	 */
	public void SetResourceByIsNightMode()
	{
		//设置主题背景
		IsNightModeUI();

		//用户头像logo
		SetUserLoginResource();

		//菜单图片
		setTabBottomStyle();

		//长按菜单
		SetLongMenuByIsNightMode();

		//设置treeList的渲染
		folderTreeUtil.handlerIsNightMode.sendEmptyMessage(1);

		// The shadow line uses the same drawable in both themes, so it is set once before the
		// branch.
		layout_rel_bg_line_shadow.setBackgroundResource(R.drawable.my_bg_line_shadow);

		if(IsNightMode.equals("0"))
		{
			// The write tip is only re-skinned while it is visible and Show_Down_Layout_Type is
			// "write". Otherwise its views keep whatever they last had.
			if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
			{
				introduce_del_class.setImageResource(R.drawable.menu_del);
				introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
				layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}



			// The tag "1" means the bottom bar menu is open, so it gets the close icon. Any other
			// tag gets the menu icon. The tag must already be set when this runs, because it is
			// read through toString().
			if(layout_rel_bottbar_menu.getTag().toString().equals("1"))
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector);
			}
			else
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector);
			}
			btn_Cancel.setBackgroundResource(R.drawable.btn_menu_return_selector);


			tit_text.setTextColor(Color.parseColor("#000000"));
			txt_folderName.setTextColor(Color.parseColor("#000000"));
			imagealledirect.setImageResource(R.drawable.direct);
			imagedownedirect.setImageResource(R.drawable.direct);

			btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector);
			layout_rel_userinfo.setBackgroundColor(getResources().getColor(R.color.color_e6));
			imageuser_guest.setImageResource(R.drawable.touxiang_guest);
			layout_rel_userinfo_guest.setBackgroundColor(getResources().getColor(R.color.color_e6));
			user_head_bg.setImageResource(R.drawable.user_head_bg);
			layout_rel_folder_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
			txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
			txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_80));


			// A stored "showbottbar" value that is not null and not empty means this tip is
			// finished, so its images and background are cleared. A null or empty value shows the
			// tip artwork.
			if(sh.ReadItem("showbottbar") != null && !sh.ReadItem("showbottbar").equals(""))
			{
				introduce_del_bottar.setImageBitmap(null);
				introduce_arrow_bottar.setImageBitmap(null);
				layout_introduce_bottar_txt.setBackgroundDrawable(null);
			}
			else
			{
				introduce_del_bottar.setImageResource(R.drawable.menu_del);
				introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom);
				layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}

			// The same rule applies to the folder menu tip with "showmylibraymenu". Only a
			// non-empty stored value hides its artwork.
			if(sh.ReadItem("showmylibraymenu") != null && !sh.ReadItem("showmylibraymenu").equals(""))
			{
				layout_introducing_txt.setBackgroundDrawable(null);
				introduce_arrow_folder.setImageBitmap(null);
			}
			else
			{
				layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
				introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left);
			}

			btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main);
			head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider));
			btn_Return.setBackgroundResource(R.drawable.btn_return_selector);
			btn_Write.setBackgroundResource(R.drawable.btn_writepen_selector);
			// userID "0" gets the write-pen selector on the down button instead of the offline
			// selector. The same check picks the tip variant of the first pager image.
			if(userID.equals("0"))
			{
				btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector);
			}
			else
			{
				btn_Down.setBackgroundResource(R.drawable.offline_selector);
			}

			layout_rel_login_introduce.setBackgroundColor(Color.parseColor("#F5F5F5"));

			// CategoryID "" highlights the whole-library row and "-100" highlights the downloads
			// row. An ID cannot match both, so at most one row is tinted. Any other ID leaves both
			// rows in the plain color.
			if(CategoryID.equals("")) {
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#f5fcff"));
			}
			else
			{
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			if(CategoryID.equals("-100")){
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#f5fcff"));
			}
			else
			{
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}


			layout_rel_mylibrary_editfloder.setBackgroundColor(Color.parseColor("#F5F5F5"));
			layout_rel_floder_tit.setBackgroundColor(Color.parseColor("#F5F5F5"));
			btn_Edit_Folder.setTextColor(Color.parseColor("#4091FF"));

			btn_AllMyLibrary.setBackgroundResource(R.drawable.btn_guancang_selector);
			btn_MyDown.setBackgroundResource(R.drawable.offline_selector);
			txt_MyDownTit.setTextColor(Color.parseColor("#000000"));
			txt_AllMyLibraryTit.setTextColor(Color.parseColor("#000000"));

			listTree.setBackgroundColor(Color.parseColor("#FFFFFF"));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
			// ListView.setDivider resets the divider height from the drawable's intrinsic height,
			// and a ColorDrawable has none. So the 1dp height must be set after the divider, never
			// before it.
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));


			// Web-cut tips are only re-skinned while they are shown, and hidden ones keep their
			// old images.
			if(layout_Tip_showWebCut.getVisibility() == View.VISIBLE)
			{
				introduce_del_class_webcut.setImageResource(R.drawable.menu_del);
				layout_introducing_txt_webcut.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}
			if(layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE)
			{
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}


			if(userID.equals("0"))
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
			}
			else
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
			}
			((ImageView)arrayListView.get(1)).setImageResource(R.drawable.mylibrary_viewpapager2);
			((ImageView)arrayListView.get(2)).setImageResource(R.drawable.mylibrary_viewpapager3);
			// The pager pages at indexes 1 and 2 must exist and be ImageViews. The adapter is
			// notified only after every page image is swapped, so the pager redraws all of them at
			// once.
			viewPagerAdapter.notifyDataSetChanged();
			layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
			{
				introduce_del_class.setImageResource(R.drawable.menu_del_1);
				introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
				layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(layout_rel_bottbar_menu.getTag().toString().equals("1"))
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector_1);
			}
			else
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector_1);
			}


			btn_Cancel.setBackgroundResource(R.drawable.btn_menu_return_selector_1);


			tit_text.setTextColor(Color.parseColor("#666666"));
			txt_folderName.setTextColor(Color.parseColor("#666666"));
			imagealledirect.setImageResource(R.drawable.direct_1);
			imagedownedirect.setImageResource(R.drawable.direct_1);


			btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector_1);
			imageuser_guest.setImageResource(R.drawable.touxiang_guest_1);

			layout_rel_userinfo.setBackgroundColor( Color.parseColor("#1A1A1A"));
			layout_rel_userinfo_guest.setBackgroundColor( Color.parseColor("#1A1A1A"));
			user_head_bg.setImageResource(R.drawable.shape_userheadborder_night);
			layout_rel_folder_head.setBackgroundColor(Color.parseColor("#2B2C30"));
			txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
			txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_66));

			if(sh.ReadItem("showbottbar") != null && !sh.ReadItem("showbottbar").equals(""))
			{
				introduce_del_bottar.setImageBitmap(null);
				introduce_arrow_bottar.setImageBitmap(null);
				layout_introduce_bottar_txt.setBackgroundDrawable(null);
			}
			else
			{
				introduce_del_bottar.setImageResource(R.drawable.menu_del_1);
				introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom_1);
				layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(sh.ReadItem("showmylibraymenu") != null && !sh.ReadItem("showmylibraymenu").equals(""))
			{
				layout_introducing_txt.setBackgroundDrawable(null);
				introduce_arrow_folder.setImageBitmap(null);
			}
			else
			{
				layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
				introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left_1);
			}


			btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main_1);
			head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider_1));
			btn_Return.setBackgroundResource(R.drawable.btn_return_1);
			btn_Write.setBackgroundResource(R.drawable.btn_writepen_selector_1);

			if(userID.equals("0"))
			{
				btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector_1);
			}
			else
			{
				btn_Down.setBackgroundResource(R.drawable.offline_selector_1);
			}

			layout_rel_login_introduce.setBackgroundColor(Color.parseColor("#2B2C30"));

			if(CategoryID.equals("")) {
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3a434b"));
			}
			else
			{
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3A3C41"));
			}

			if(CategoryID.equals("-100")){
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#3a434b"));
			}
			else
			{
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#3A3C41"));
			}


			layout_rel_mylibrary_editfloder.setBackgroundColor(Color.parseColor("#2B2C30"));
			layout_rel_floder_tit.setBackgroundColor(Color.parseColor("#2B2C30"));
			// The edit-folder text color is the same in both themes.
			btn_Edit_Folder.setTextColor(Color.parseColor("#4091FF"));

			btn_AllMyLibrary.setBackgroundResource(R.drawable.btn_guancang_selector_1);
			btn_MyDown.setBackgroundResource(R.drawable.offline_selector_1);
			txt_MyDownTit.setTextColor(Color.parseColor("#666666"));
			txt_AllMyLibraryTit.setTextColor(Color.parseColor("#666666"));

			listTree.setBackgroundColor(Color.parseColor("#3A3C41"));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.color_46)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));

			if(layout_Tip_showWebCut.getVisibility() == View.VISIBLE)
			{
				introduce_del_class_webcut.setImageResource(R.drawable.menu_del_1);
				layout_introducing_txt_webcut.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}
			if(layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE)
			{
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft_1);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(userID.equals("0"))
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
			}
			else
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
			}
			((ImageView)arrayListView.get(1)).setImageResource(R.drawable.mylibrary_viewpapager2_1);
			((ImageView)arrayListView.get(2)).setImageResource(R.drawable.mylibrary_viewpapager3_1);
			// As in day mode, the images on pages 1 and 2 are swapped before the adapter is
			// notified.
			viewPagerAdapter.notifyDataSetChanged();
			layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
		}
	}

	//按下长按菜单触发事件
	public void ShowLongMenu(String target, FolderTreeListContentInfo FolderCurrentContentInfo)
	{
		// Remembers which menu was opened in LongMenuType before any view changes. A target other
		// than "tree" or "write" still opens the menu, with the previous item visibility. Any
		// exception is printed and swallowed, which can leave the menu hidden.
		try {
			LongMenuType = target;
			if (target.equals("tree")) {
				txt_chilefolder.setVisibility(View.VISIBLE);
				txt_renamefolder.setVisibility(View.VISIBLE);
				txt_deletefolder.setVisibility(View.VISIBLE);
				layout_rel_txt_3.setVisibility(View.VISIBLE);
				layout_rel_line3.setVisibility(View.VISIBLE);
				txt_write.setVisibility(View.GONE);
				txt_weixinbWrite_descrip.setVisibility(View.GONE);
				txt_weixinWrite.setVisibility(View.GONE);
				txt_webWrite.setVisibility(View.GONE);
				txt_webWrite_descrip.setVisibility(View.GONE);
				layout_rel_txt_4.setVisibility(View.GONE);
				layout_rel_line4.setVisibility(View.GONE);
				// Only the "tree" menu records the pressed folder. Opening the "write" menu keeps
				// the previously stored folder.
				folderTreeListContentInfo = FolderCurrentContentInfo;
			} else if (target.equals("write")) {
				// The setting is read again on every open, so the label follows the latest stored
				// value. Null or anything other than "true" counts as off.
				OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");

				strIsRedNodClick = sh.ReadItem("IsRedNotClick"); //红点
				// A missing value is treated as "0", meaning not yet clicked, so the red dot
				// shows.
				if(strIsRedNodClick == null)
				{
					strIsRedNodClick = "0";
				}

				if (OpenSaveWeixin != null && OpenSaveWeixin.equals("true")) {
					txt_weixinWrite.setText("网文摘手自动保存");
					// The red-dot rule is the same whether saving is on or off. Only the label
					// text differs.
					if(strIsRedNodClick.equals("1"))//用户已经点击过消息红点了，隐藏红点
					{
						reddotIsToweixinHelp2.setVisibility(View.GONE);
					}
					else//用户没有点击过消息红点，显示红点
					{
						reddotIsToweixinHelp2.setVisibility(View.VISIBLE);
					}
				} else {

					txt_weixinWrite.setText("点击开启网文摘手");
					if(strIsRedNodClick.equals("1"))//用户已经点击过消息红点了，隐藏红点
					{
						reddotIsToweixinHelp2.setVisibility(View.GONE);
					}
					else//用户没有点击过消息红点，显示红点
					{
						reddotIsToweixinHelp2.setVisibility(View.VISIBLE);
					}

				}

				txt_chilefolder.setVisibility(View.GONE);
				txt_renamefolder.setVisibility(View.GONE);
				txt_deletefolder.setVisibility(View.GONE);
				txt_webWrite.setVisibility(View.GONE);
				txt_webWrite_descrip.setVisibility(View.GONE);
				txt_write.setVisibility(View.VISIBLE);
				txt_weixinbWrite_descrip.setVisibility(View.VISIBLE);
				txt_weixinWrite.setVisibility(View.VISIBLE);
				layout_rel_line4.setVisibility(View.VISIBLE);
				layout_rel_txt_4.setVisibility(View.VISIBLE);
				layout_rel_txt_3.setVisibility(View.GONE);
				layout_rel_line3.setVisibility(View.GONE);
			}
			// The menu is made visible last, after its items are arranged for the target.
			layout_rel_long_menu.setVisibility(View.VISIBLE);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sets only the colors of the long-press menu. Which items are visible is decided in
	 * ShowLongMenu.
	 */
	private void SetLongMenuByIsNightMode()
	{
		if (IsNightMode.equals("0")) {
			layout_rel_long_menu_bg.setBackgroundResource(R.drawable.long_menu_shape_bg);
			txt_chilefolder.setTextColor(Color.parseColor("#000000"));
			txt_renamefolder.setTextColor(Color.parseColor("#000000"));
			txt_deletefolder.setTextColor(Color.parseColor("#000000"));
			txt_webWrite_descrip.setTextColor(Color.parseColor("#848484"));
			txt_weixinbWrite_descrip.setTextColor(Color.parseColor("#848484"));

			layout_rel_line2.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_line3.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_line4.setBackgroundColor(Color.parseColor("#ededed"));


			layout_rel_folder_line1.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_folder_line2.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_folder_line3.setBackgroundColor(Color.parseColor("#ededed"));

		}
		else
		{

			layout_rel_long_menu_bg.setBackgroundResource(R.drawable.long_menu_shape_bg_1);

			txt_chilefolder.setTextColor(Color.parseColor("#666666"));
			txt_renamefolder.setTextColor(Color.parseColor("#666666"));
			txt_deletefolder.setTextColor(Color.parseColor("#666666"));
			txt_webWrite_descrip.setTextColor(Color.parseColor("#666666"));
			txt_weixinbWrite_descrip.setTextColor(Color.parseColor("#666666"));

			layout_rel_line2.setBackgroundColor(Color.parseColor("#3A3C41"));
			layout_rel_line3.setBackgroundColor(Color.parseColor("#3A3C41"));
			layout_rel_line4.setBackgroundColor(Color.parseColor("#3A3C41"));

			layout_rel_folder_line1.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_folder_line2.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_folder_line3.setBackgroundColor(Color.parseColor("#464648"));

		}
	}
	/**
	 * Enables or disables the header and menu buttons together. Edit and down are made visible
	 * when the list has items, but an empty list never hides them here.
	 */
	private void setButtonEnable(boolean val){
		if(listItem.size()>0)
		{
			btn_Edit.setVisibility(View.VISIBLE);
			btn_Down.setVisibility(View.VISIBLE);
		}
		btn_Edit.setEnabled(val);
		btn_Return.setEnabled(val);
		btn_Write.setEnabled(val);
		btn_Down.setEnabled(val);
		layout_rel_btn_Menu.setEnabled(val);

		// In manage mode (the title contains "管理"), edit and down are hidden again, overriding the
		// earlier check. INVISIBLE keeps their layout space, unlike GONE.
		if(tit_text != null && tit_text.getVisibility() == View.VISIBLE && tit_text.getText().toString().indexOf("管理")>-1){
			if(btn_Edit!=null&&btn_Edit.getVisibility()==View.VISIBLE){
				btn_Edit.setVisibility(View.INVISIBLE);
			}
			if(btn_Down!=null&&btn_Down.getVisibility()==View.VISIBLE){
				btn_Down.setVisibility(View.INVISIBLE);
			}
		}
	}
}
