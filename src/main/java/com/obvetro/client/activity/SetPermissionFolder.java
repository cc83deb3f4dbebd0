/*
 * Shows the same two-row visibility picker for an int code and returns the choice to the launching
 * activity as a result. init reads the "permission" and "forceDayMode" extras, builds the page and
 * wires handlers. It then paints the selection, the colors and the fixed top-offset layout; later
 * taps change only the permission field. Only the save button attaches a result Intent carrying
 * that field, with CODE_REQUEST as the result code; the return row and the back key just close the
 * page. onNewIntent repeats the whole setup from the new intent.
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

public class SetPermissionFolder extends SwipeBackActivity{
	/**
	 * The save handler passes this to setResult as the result code, together with an Intent whose
	 * int extra "permission" holds the choice.
	 */
	public static final int CODE_REQUEST = 1234;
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
	 * Visibility code: 0 marks the first row, 1, 3 or 4 mark the second, and other values mark
	 * neither.
	 */
	private int permission;

	Button btnReturn=null;
	Button btnSave=null;
	private boolean forceDayMode;// 是否强制使用白天模式

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae = "SetPermission";
			super.onCreate(savedInstanceState);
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

			Intent intent = getIntent();
			// The int extra defaults to 0, so a launch without it opens with the first row chosen.
			permission = intent.getIntExtra("permission",0);
	    	setTheme(R.style.Theme_Swipe_Back);
	    	overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	    	setContentView(R.layout.setpermission);
			setDragEdge(SwipeBackLayout.DragEdge.TOP);//设置只有顶部可以拖动关闭

			initBaseUI();

			// IsNightMode is overwritten after initBaseUI but before setPermission and
			// setResourceByIsNightMode, so both take their day branches. Moving this below those
			// calls would paint night colors first.
			forceDayMode = intent.getBooleanExtra("forceDayMode",false);
			if (forceDayMode) {
				IsNightMode = "0";
			}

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
	        btnReturn = (Button)findViewById(R.id.btn_return);
	        btnSave=(Button)findViewById(R.id.btn_save);
	        
	        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
	        layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePage();
				}
			});
			
	        layout_rel_perm1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row taps only update the field and repaint; nothing is returned until save.
					permission = 0;
					setPermission(permission);
				}
			});
	        
	        layout_rel_perm3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					permission = 1;
					setPermission(permission);
				}
			});
	        
	        btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result Intent is built only here. Leaving through the return row or the
					// back key sets no result, so the caller receives Android's default of
					// RESULT_CANCELED with no data.
					Intent mIntent = new Intent();
					mIntent.putExtra("permission", permission);
					setResult(CODE_REQUEST, mIntent);
					closePage();
				}
			});

			setPermission(permission);
			setResourceByIsNightMode(IsNightMode);

			// Applied on every setup: the panel always gets the 150dp top margin and the
			// translucent theme call.
			setLayoutStyle();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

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
	 * Night tint is used whenever IsNightMode differs from "0", with no type check. By day the
	 * selected row gets 0xFFE2E6ED and the other row white; by night they get bg_level_1_night and
	 * bg_level_3_night.
	 */
	private void setPermission(int permission) {
		try {
			if(permission == 0)
	        {
				
				image_radio1.setBackgroundResource(R.drawable.radio_choose_sex);
				image_radio3.setBackgroundDrawable(null);
				if(IsNightMode.equals("0")){
					layout_rel_perm1.setBackgroundColor(0xFFE2E6ED);
					layout_rel_perm3.setBackgroundColor(0xFFFFFFFF);
				}else{
					layout_rel_perm1.setBackgroundResource(R.color.bg_level_1_night);
					layout_rel_perm3.setBackgroundResource(R.color.bg_level_3_night);
				}
	        }
			// Codes 3 and 4 display as the second row but stay unchanged until a tap resets the
			// field to 1, so saving without a tap returns the original 3 or 4.
			if(permission == 1 || permission == 3 || permission == 4)
	        {
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundResource(R.drawable.radio_choose_sex);
				if(IsNightMode.equals("0")){
					layout_rel_perm1.setBackgroundColor(0xFFFFFFFF);
					layout_rel_perm3.setBackgroundColor(0xFFE2E6ED);
				}else{
					layout_rel_perm1.setBackgroundResource(R.color.bg_level_3_night);
					layout_rel_perm3.setBackgroundResource(R.color.bg_level_1_night);
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only finishes the page with the slide animation; any result must already have been set, as
	 * the save handler does.
	 */
	private void closePage()
	{
		try
		{
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * setIntent has to come before init so the new extras, including forceDayMode, drive the
	 * repaint.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		init();
	}

	/**
	 * Back closes without setting a result; returning false leaves the key event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			try
			{
				closePage();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Night styling needs IsNightMode to be exactly "1", while setPermission treats any value
	 * other than "0" as night. A value such as "2" therefore gives night row tints with day text
	 * and line colors. Both branches keep layout_classlist transparent.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if(IsNightMode.equals("1")){
				layoutRelHead.setBackgroundResource(R.drawable.shape_folder_1);
				layout_rel_1.setBackgroundResource(R.drawable.shape_folder_1);
				layout_classlist.setBackgroundColor(0x00000000);
				txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtPerm1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtPerm3.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutRelPermMenuline0.setBackgroundColor(getResources().getColor(R.color.line_night));
				layoutRelPermMenuline1.setBackgroundColor(getResources().getColor(R.color.line_night));
				layoutRelPermMenuline3.setBackgroundColor(getResources().getColor(R.color.line_night));
				divider1.setBackgroundColor(getResources().getColor(R.color.line_night));
			}else{
				layout_classlist.setBackgroundColor(0x00000000);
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
