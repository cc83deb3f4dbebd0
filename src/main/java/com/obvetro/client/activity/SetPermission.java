/*
 * Shows a two-row picker for a visibility code, marks the row matching the string passed in the
 * launching intent, and hands the chosen code to whichever editor screen is open when the page
 * closes. onCreate and onNewIntent both run init, which inflates the layout, caches views and
 * wires click handlers, then paints the selection and colors. Later taps change only the shared
 * permission field. ClosePage reads that field when the return row, the save button or the back
 * key ends the page. The int extra type picks both the receiving editor and the styling.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.SwipeBackActivity;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

public class SetPermission extends SwipeBackActivity{
	private RelativeLayout layoutRelPermMenuline0 = null;
    private RelativeLayout layoutRelPermSetting = null;
    private RelativeLayout layout_classlist = null;
	private RelativeLayout layoutRelPermMenuline1 = null;
	private RelativeLayout layoutRelPermMenuline3 = null;
	private TextView txtPerm1 = null;
	private TextView txtPerm3 = null;
	private TextView txtTit = null;
	RelativeLayout layout_rel_1 = null;
	private View divider1 = null;

	RelativeLayout layout_rel_return = null;
	RelativeLayout layout_rel_perm1 = null;
	RelativeLayout layout_rel_perm3 = null;

	ImageView image_radio1 = null;
	ImageView image_radio3 = null;

	/**
	 * Visibility code as a string: "0" selects the first row, and "1", "3" or "4" select the
	 * second. It starts as the intent's "permission" extra and is the value ClosePage sends on.
	 */
	String permission = "";
	String permissionTXT = "";
	
	Button btnReturn=null;
	Button btnSave=null;
	/**
	 * Read from the intent with a default of 0. A value of 0 sends the result to
	 * ShareEssayActivity and applies the top-offset translucent style with day colors only; any
	 * other value targets EssayEditorActivity and allows night colors.
	 */
	int type;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae = "SetPermission";
			super.onCreate(savedInstanceState);
			// With the boolean extra fromOut set, the claw and speech floats are switched off
			// before init builds the page; otherwise they keep the base class default.
			if(getIntent().getBooleanExtra("fromOut",false)) {
				setShowClawFloat(false);
				setShowSpeechFloat(false);
			}
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init()
	{
		try
		{
			//去除顶部的自定义导航栏
			setImmersionStatusBarEnable(false);

			setUpdateStatusBarByNightMode(false);

			// A missing extra leaves permission null; setPermission then throws inside its own
			// try, so neither radio is marked.
			permission = getIntent().getStringExtra("permission");
			type = getIntent().getIntExtra("type", 0);
	    	overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	    	setTheme(R.style.Theme_Swipe_Back);
	    	setContentView(R.layout.setpermission);
			setDragEdge(SwipeBackLayout.DragEdge.TOP);//设置只有顶部可以拖动关闭

			// Base UI setup runs after setContentView; the styling below uses base fields such as
			// layoutRelHead and IsNightMode.
			initBaseUI();

	        //初始化页面相关UI对象
	        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
	        layout_rel_perm1 = (RelativeLayout)findViewById(R.id.layout_rel_perm1);
	        txtTit = (TextView)findViewById(R.id.txt_tit);
	        layout_rel_perm3 = (RelativeLayout)findViewById(R.id.layout_rel_perm3);
	        image_radio1 = (ImageView)findViewById(R.id.image_radio1);
	        
	        layoutRelPermMenuline0 = (RelativeLayout)findViewById(R.id.layout_rel_perm_Menuline0);
	        layoutRelPermMenuline1 = (RelativeLayout)findViewById(R.id.layout_rel_perm_Menuline1);
	        layoutRelPermMenuline3 = (RelativeLayout)findViewById(R.id.layout_rel_perm_Menuline3);
	        layoutRelPermSetting = (RelativeLayout)findViewById(R.id.layout_rel_perm_setting);
			layout_classlist = (RelativeLayout)findViewById(R.id.layout_classlist);
	        layout_rel_1 = (RelativeLayout)findViewById(R.id.layout_rel_1);
	        divider1 = findViewById(R.id.divider1);
	        
	        txtPerm1 = (TextView)findViewById(R.id.txt_perm1);
	        txtPerm3 = (TextView)findViewById(R.id.txt_perm3);
	        image_radio3 = (ImageView)findViewById(R.id.image_radio3);
	        btnReturn = (Button)findViewById(R.id.btn_cancel);
	        btnSave=(Button)findViewById(R.id.btn_save);
	        
	        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
	        // Closing through the return row still reports whichever row is currently selected;
	        // nothing reverts to the starting value.
	        layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			
	        layout_rel_perm1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row tap updates the shared field first, then repaints both rows from it.
					permission = "0";
					permissionTXT = "公开";
					setPermission(permission);
					
				}
			});
	        
	        layout_rel_perm3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					permission = "1";
					permissionTXT = "私有";
					setPermission(permission);
				}
			});
	        
	        // Save does the same as the return row: both call ClosePage, which pushes the current
	        // code to the open editor.
	        btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});

			// Initial paint from the intent value, so a page opened with "1" shows the second
			// radio filled before any tap.
			setPermission(permission);
			setResourceByIsNightMode(IsNightMode);

			// Only the ShareEssayActivity flow gets the top gap and the translucent theme call.
			if(type == 0){
				setLayoutStyle();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the content panel down by 150dp, converted to pixels through DensityUtil, and lets it
	 * fill the rest of the screen. It then passes 0, an ARGB value with zero alpha, to the base
	 * setBackgroundColor.
	 */
	private void setLayoutStyle(){
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams


					(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			setTheme(android.R.style.Theme_Translucent_NoTitleBar);

			params.setMargins(0, DensityUtil.dip2px(this,150),0,0);
			layout_rel_1.setLayoutParams(params);

			setBackgroundColor(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks one radio and tints both rows from a code. "0" fills the first radio, "1", "3" or "4"
	 * fill the second, and any other value leaves both as they were. The selected row gets
	 * 0xFFE2E6ED and the other row white. The exception is when IsNightMode is not "0" and type is
	 * nonzero; there the two night level colors are swapped between the rows instead.
	 */
	private void setPermission(String permission) {
		try {
			if(permission.equals("0"))
	        {
				
				image_radio1.setBackgroundResource(R.drawable.radio_choose_sex);
				image_radio3.setBackgroundDrawable(null);
				if(!IsNightMode.equals("0") && type != 0){
					layout_rel_perm1.setBackgroundResource(R.color.bg_level_1_night);
					layout_rel_perm3.setBackgroundResource(R.color.bg_level_3_night);
				}else{
					layout_rel_perm1.setBackgroundColor(0xFFE2E6ED);
					layout_rel_perm3.setBackgroundColor(0xFFFFFFFF);
				}
	        }
			// Codes 3 and 4 show as the second row, but the field keeps that value until a tap
			// rewrites it to "1".
			if(permission.equals("1") || permission.equals("3") || permission.equals("4"))
	        {
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundResource(R.drawable.radio_choose_sex);
				if(!IsNightMode.equals("0") && type != 0){
					layout_rel_perm1.setBackgroundResource(R.color.bg_level_3_night);
					layout_rel_perm3.setBackgroundResource(R.color.bg_level_1_night);
				}else{
					layout_rel_perm1.setBackgroundColor(0xFFFFFFFF);
					layout_rel_perm3.setBackgroundColor(0xFFE2E6ED);
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the current code to the editor that matches type, through that editor's static
	 * current-instance getter and its essayUtil. The hand-off is skipped when the getter returns
	 * null. The page then finishes with the same slide animation used on entry.
	 */
	private void ClosePage()
	{
		try
		{
			if(type == 0){
				ShareEssayActivity currEssayActivity= ShareEssayActivity.getcurrEssayActivity();
				if (currEssayActivity!=null)
				{
					currEssayActivity.essayUtil.setPermissionText(permission);
				}
			} else {
				EssayEditorActivity currEssayActivity= EssayEditorActivity.getcurrEssayActivity();
				if (currEssayActivity!=null)
				{
					currEssayActivity.essayUtil.setPermissionText(permission);
				}
			}
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * setIntent has to come before init, because init reads getIntent() for permission and type; a
	 * reused instance therefore repaints from the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		init();
	}	

	/**
	 * Back runs ClosePage so the choice is delivered; false is returned for every key, leaving the
	 * event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				ClosePage();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Night styling applies only when IsNightMode is exactly "1" and type is nonzero. Every other
	 * case, including any type 0 page, takes the day branch with fixed hex colors. The base
	 * version runs first, then this page's views are recolored.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if(IsNightMode.equals("1") && type != 0){
				layoutRelHead.setBackgroundResource(R.drawable.shape_folder_new_1);
				layout_rel_1.setBackgroundResource(R.drawable.shape_folder_new_1);
				layoutRelPermSetting.setBackgroundResource(R.color.bg_level_1_night);
				if(type == 0) {
					layout_classlist.setBackgroundColor(0x00000000);
				} else {
					layout_classlist.setBackgroundResource(R.color.bg_level_3_night);
				}
				txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtPerm1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtPerm3.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutRelPermMenuline0.setBackgroundResource(R.color.line_night);
				layoutRelPermMenuline1.setBackgroundResource(R.color.line_night);
				layoutRelPermMenuline3.setBackgroundResource(R.color.line_night);
				divider1.setBackgroundResource(R.color.line_night);
			}else{
				layoutRelPermSetting.setBackgroundColor(0xffffffff);
				if(type == 0) {
					layout_classlist.setBackgroundColor(0x00000000);
				} else {
					// In day mode a nonzero type gives layout_classlist black at alpha 0xbf (191
					// of 255, about 75% opacity), while type 0 keeps it fully transparent.
					layout_classlist.setBackgroundColor(0xbf000000);
				}
				layoutRelHead.setBackgroundResource(R.drawable.shape_folder);
				layout_rel_1.setBackgroundResource(R.drawable.shape_folder);
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				txtPerm1.setTextColor(Color.parseColor("#282828"));
				txtPerm3.setTextColor(Color.parseColor("#282828"));
				layoutRelPermMenuline0.setBackgroundColor(Color.parseColor("#D8D8D8"));
				layoutRelPermMenuline1.setBackgroundColor(Color.parseColor("#D8D8D8"));
				layoutRelPermMenuline3.setBackgroundColor(Color.parseColor("#D8D8D8"));
				divider1.setBackgroundColor(Color.parseColor("#dddddd"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
