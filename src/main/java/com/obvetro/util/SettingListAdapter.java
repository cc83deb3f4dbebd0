/*
 * Builds and binds the rows of a settings ListView, one per SettingContentInfo. The item's setType
 * chooses which widgets a row shows: icon, switch image, arrow, description text or brightness
 * seekbar. Its IsNightMode string chooses between two row layouts and two sets of drawables and
 * colours. A single click listener per row then opens another activity, flips a stored setting or
 * calls back into the host activity, which is cast to Setting, SettingGeneral or ActivityBase
 * depending on the row type, so each row type must only be listed by a host of the matching class.
 * Many clicks also start a thread that sends an analytics request through the host's
 * GetDataString. The brightness seekbar listener and setScreenBrightness share the defaultBright
 * field and the host's sh store, and write the window's brightness directly.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetro.client.AboutUS;
import com.obvetro.client.ConfirmIdentity;
import com.obvetro.client.ConfirmIdentitySuccess;
import com.obvetro.client.EditPassword;
import com.obvetro.client.HorizontalScreen;
import com.obvetro.client.OffLineManagerSet;
import com.obvetro.client.OfficialNotify;
import com.obvetro.client.R;
import com.obvetro.client.SetSafety;
import com.obvetro.client.Setting;
import com.obvetro.client.SettingGeneral;
import com.obvetro.client.SharePicker;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.UsingHelp;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * listItem holds the same list handed to ArrayAdapter; here it is read only for its size, to find
 * the last row.
 */
public class SettingListAdapter extends ArrayAdapter<SettingContentInfo> {
	private List<SettingContentInfo> listItem;		// 数据集合
	/**
	 * Created once in the constructor from the activity; the icons, switch images and seekbar
	 * drawables below are all obtained from it, and RecycleBitmap releases them.
	 */
	private ImageBitmapUtil imageBitmapUtil=null;

	/**
	 * Kept as plain Activity and cast at each use to Setting, SettingGeneral or ActivityBase, so a
	 * wrong host surfaces as a ClassCastException, not at construction.
	 */
	private Activity currActivity;
	/**
	 * The resource id 0 reaches ArrayAdapter only for its default row view, which getView replaces
	 * with its own inflation.
	 */
	public SettingListAdapter(Activity currActivity,List<SettingContentInfo> list,ListView listview){
		super(currActivity, 0,list);

		this.currActivity=currActivity;
		this.listItem=list;
		imageBitmapUtil =new ImageBitmapUtil(currActivity);
	}
	 /**
	  * Shared across all rows: it points at the switch image of the last bound DefaultBrightness
	  * row. This lets the seekbar listener turn that switch off when the user drags. It stays null
	  * until such a row has been bound.
	  */
	 private ImageView defaultBright=null;
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getContext() is the activity given to super, so this is the same object as currActivity.
		final Activity activity = (Activity) getContext();
		View rowView = convertView;
		final SettingContentInfo setContentInfo = getItem(position);
		// Any value other than 0 selects the night layout and colours. A descrip-like non-integer
		// string here throws NumberFormatException, which getView does not catch.
		int IsNightMode=Integer.parseInt(setContentInfo.getIsNightMode());
		
		// The layout is chosen when a row is inflated; a recycled convertView inflated for the
		// other mode is inflated again. The code below sets the background, divider colour and text
		// colours again for the current mode.
		if (rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag())) {
			
			// Inflating with a null parent drops the root's XML layout_* attributes, which is one
			// reason the row and icon layout params are set in code below.
			LayoutInflater inflater = activity.getLayoutInflater();
			
			if(IsNightMode==0){
				rowView = inflater.inflate(R.layout.list_items_setting, null);
		
			}
			else{
				rowView = inflater.inflate(R.layout.list_items_setting_1, null);
				
			}
			// The tag records which mode this view was inflated for; the check above compares it
			// on reuse.
			rowView.setTag(Integer.valueOf(IsNightMode));
					
		}
		final String setType = setContentInfo.getSetType();
		final String setTit=setContentInfo.getSetTit();
		// Trimmed once; this trimmed copy is what every equals() check and parseInt below uses,
		// and the click listener captures it as it is at bind time.
		final String descrip=setContentInfo.getDescrip().trim();
		
		// RelativeLayout01 is the row's clickable area: it receives the mode background and the
		// click listener.
		final RelativeLayout RelativeLayout01=(RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
		
		RelativeLayout linearInfoLyout=(RelativeLayout)rowView.findViewById(R.id.linearInfoLyout);
				
		ImageView settingICO=(ImageView)rowView.findViewById(R.id.settingICO);
		TextView settingtit = (TextView)rowView.findViewById(R.id.settingtit);
		final TextView redPoint = (TextView)rowView.findViewById(R.id.redPoint);
		final TextView settingdescrip=(TextView)rowView.findViewById(R.id.settingdescrip);
		final ImageView settingDirect=(ImageView)rowView.findViewById(R.id.settingDirect);
		final ImageView settingsWitch=(ImageView)rowView.findViewById(R.id.settingsWitch);		
		RelativeLayout linetop = (RelativeLayout)rowView.findViewById(R.id.layout_rel_setting_top_line);
		RelativeLayout linebottom = (RelativeLayout)rowView.findViewById(R.id.layout_rel_setting_bottom_line);
		final SeekBar seekbar=(SeekBar)rowView.findViewById(R.id.seekbar);
		
		// Both branches hide the top line, so it is hidden on every row, the first included.
		if(position==0) //第一行
			linetop.setVisibility(View.GONE);
		else
			linetop.setVisibility(View.GONE);		
		
		//分隔线
		RelativeLayout.LayoutParams linelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(activity, 1));
		linelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (position != listItem.size() - 1) {   //处理首行和尾行
		    linelp.addRule(RelativeLayout.ALIGN_LEFT, settingtit.getId());
		}
		
		// The bottom divider is shown on every row but the last; with 5 items, position 4 hides
		// it. The LOGIN branches may override this below.
		linebottom.setVisibility(View.VISIBLE);
		if (position ==listItem.size()-1) {
			linebottom.setVisibility(View.GONE);
		}
		
		//头像
		RelativeLayout.LayoutParams lp = null,headlp=null;

		// The LOGIN row is taller (70) with a 60 by 60 avatar; every other row is 45 tall with a
		// 29 by 29 icon, all passed through DensityUtil.dip2px.
		if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
			lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(currActivity, 70));
			headlp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 60), DensityUtil.dip2px(currActivity, 60));
		}
		else
		{
			lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(currActivity, 45));
			headlp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 29), DensityUtil.dip2px(currActivity, 29));
		}
		
		// Remember this row's switch so a later seekbar drag can show it as off.
		if (setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
			defaultBright=settingsWitch;
		}

		// The icon is pinned to the left edge, centred vertically, with a left margin of 15; the
		// same params object is rebuilt on every bind.
		headlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		headlp.addRule(RelativeLayout.CENTER_VERTICAL);
		headlp.setMargins(DensityUtil.dip2px(currActivity, 15), 0, 0, 0);
		settingICO.setLayoutParams(headlp);
		linearInfoLyout.setLayoutParams(lp);
		
		// Rows are recycled, so the icon is shown and every optional widget is hidden first. Each
		// row type below turns on only what it uses.
		settingICO.setVisibility(View.VISIBLE);
		if(redPoint!=null)
			redPoint.setVisibility(View.GONE);
		settingdescrip.setVisibility(View.GONE);
		settingDirect.setVisibility(View.GONE);
		settingsWitch.setVisibility(View.GONE);
		settingdescrip.setVisibility(View.GONE);
		seekbar.setVisibility(View.GONE);
		
		// The raw description is set here; ARTFONT and Horizontalscreen rows replace it with a
		// mapped value further down.
		settingtit.setText(setTit);
		settingdescrip.setText(descrip);
		
		
		// Day branch. Each setType is matched in turn; a type that matches none keeps the reset
		// state above: icon visible, all optional widgets hidden.
		if(IsNightMode==0){
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			linebottom.setBackgroundColor(Color.parseColor("#ededed"));
			settingDirect.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.direct));		
			
			// descrip "false" means no logged-in user: a placeholder icon and no divider. Any
			// other value shows the host Setting's userHeadBitmap and forces the divider on, even
			// on the last row.
			if(setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN))
			{
				if(!descrip.equals("false"))
				{
					settingICO.setImageBitmap(((Setting)currActivity).userHeadBitmap);
					linebottom.setVisibility(View.VISIBLE);

				}
				else
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_login));
					linebottom.setVisibility(View.GONE);
				}
				
				settingDirect.setVisibility(View.VISIBLE);
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_EDITPWD))
			{
				settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_editpwdico));
				settingDirect.setVisibility(View.VISIBLE);
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_WIFI))
			{
				settingICO.setVisibility(View.GONE);
				
				// The WIFI switch is off only for "-1"; any other description shows it on.
				if(descrip.equals("-1"))
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
				else
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
				
				settingsWitch.setVisibility(View.VISIBLE);
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_ARTFONT))
			{
				settingICO.setVisibility(View.GONE);

				settingDirect.setVisibility(View.VISIBLE);
				// The description must be an integer; it is mapped by CommClass.GetFontSize and
				// shown beside the arrow.
				settingdescrip.setText(CommClass.GetFontSize(Integer.parseInt(descrip)));
				settingdescrip.setVisibility(View.VISIBLE);
				
			}
			else
			 if(setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness))
			 {
					settingICO.setVisibility(View.GONE);
					
					// This switch follows the host's IsDefaultBrightness flag, not the item's
					// description.
					if(((SettingGeneral)currActivity).IsDefaultBrightness)
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));					
					else					
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));	
					
					settingsWitch.setVisibility(View.VISIBLE);	 
			 }
			 else
			 if(setType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue))
			 {
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_diaph_setting_small));	
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_diaph_setting_big));
					seekbar.setProgressDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.seek_drawable));
					seekbar.setThumb(imageBitmapUtil.GetImagedrawable(R.drawable.seek_thumb));
					seekbar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());

					// With default brightness on, the bar shows the host's getScreenBrightness();
					// otherwise it shows the value the user last chose, nowBrightnessValue.
					if(((SettingGeneral)currActivity).IsDefaultBrightness)
					{
						seekbar.setProgress(((SettingGeneral)currActivity).getScreenBrightness());
					}
					else
					{
						seekbar.setProgress(((SettingGeneral)currActivity).nowBrightnessValue);
					}
					
					seekbar.setVisibility(View.VISIBLE);	 
					settingsWitch.setVisibility(View.VISIBLE);	
			 }else
				if(setType.equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE))
				{
					settingICO.setVisibility(View.GONE);
					
					// The night-mode switch is off only for "0".
					if(descrip.equals("0"))
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
					else
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
					
					settingsWitch.setVisibility(View.VISIBLE);
				}
				else 
				if(setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT))
				{
					settingICO.setVisibility(View.GONE);
					settingDirect.setVisibility(View.VISIBLE);
				}
				else 
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OFFLINESET))
					{
						settingICO.setVisibility(View.GONE);
						settingDirect.setVisibility(View.VISIBLE);
					}
				
				else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA))
					{
						// The three cache rows move the description to the right edge, centred
						// vertically with a right margin of 15, replacing its layout params on
						// this view.
						settingICO.setVisibility(View.GONE);
						
						RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
						linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
						
						settingdescrip.setLayoutParams(linelp01);
						
						settingdescrip.setVisibility(View.VISIBLE);
					}
				else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEOFFLINE))
					{
						settingICO.setVisibility(View.GONE);
						
						RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
						linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
						
						settingdescrip.setLayoutParams(linelp01);
						
						settingdescrip.setVisibility(View.VISIBLE);
					}
				else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD))
					{
						settingICO.setVisibility(View.GONE);
						
						RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
						linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
						
						settingdescrip.setLayoutParams(linelp01);
						
						settingdescrip.setVisibility(View.VISIBLE);
					}
				else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OfficialNotify))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_notify));
						settingDirect.setVisibility(View.VISIBLE);
						// "1" shows the red dot; other values hide it.
						if(descrip.equals("1"))
						 	redPoint.setVisibility(View.VISIBLE);
						else
							redPoint.setVisibility(View.GONE);
					}		
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_about_us));	
						settingDirect.setVisibility(View.VISIBLE);

						// Only shows the dot; hiding relies on the reset before the branches.
						if(descrip.equals("1"))
						 	redPoint.setVisibility(View.VISIBLE);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_help));	
						settingDirect.setVisibility(View.VISIBLE);

					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_SharePicker))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_share));		
						settingDirect.setVisibility(View.VISIBLE);
						
						if(redPoint!=null)
							redPoint.setVisibility(View.GONE);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen))
					{
						settingICO.setVisibility(View.GONE);		
						settingDirect.setVisibility(View.VISIBLE);
						// The description must be an integer and is shown through
						// CommClass.GetLockScreenValue.
						settingdescrip.setText(CommClass.GetLockScreenValue(Integer.parseInt(descrip)));
						settingdescrip.setVisibility(View.VISIBLE);
					}
					else				
						if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin))
						{
							settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_weixin));

							// This switch is on only for the exact string "true"; the arrow and
							// description stay hidden.
							if(descrip.equals("true"))
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
							else
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
							
							settingsWitch.setVisibility(View.VISIBLE);
							settingDirect.setVisibility(View.GONE);
							settingdescrip.setVisibility(View.GONE);
						}
						else					
						if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu))
						{
							settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_openmenu));
							
							// This switch is on only for "1".
							if(descrip.equals("1"))
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
							else
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
							
							settingsWitch.setVisibility(View.VISIBLE);
							settingDirect.setVisibility(View.GONE);
							settingdescrip.setVisibility(View.GONE);
						}
						else
							if(setType.equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto))
							{
								settingICO.setVisibility(View.GONE);

								// Off only for "0"; any other value shows on.
								if(descrip.equals("0"))
									settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
								else
									settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
								
								settingsWitch.setVisibility(View.VISIBLE);
							}					
						else
							if(setType.equals(SettingContentInfo.SETTING_TYPE_Security))
							{
								settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_security));
								settingDirect.setVisibility(View.VISIBLE);
							}
						else					
							if(setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate))
							{
								settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_authenticate));
								settingDirect.setVisibility(View.VISIBLE);
							}
						else
							if(setType.equals(SettingContentInfo.SETTING_TYPE_General))
							{
								settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_general));
								settingDirect.setVisibility(View.VISIBLE);
							}
				}
		
		else{
			// Night branch: the same type-by-type choices as the day branch, using the _1
			// drawables and darker colours; the LOGIN placeholder is setting_login_1.
			linebottom.setBackgroundColor(Color.parseColor("#464648"));
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
			settingDirect.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.direct_1));		
			
			if(setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN))
			{
				if(!descrip.equals("false"))
				{
					settingICO.setImageBitmap(((Setting)currActivity).userHeadBitmap);
					linebottom.setVisibility(View.VISIBLE);

				}
				else
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_login_1));
					linebottom.setVisibility(View.GONE);
				}
				
				settingDirect.setVisibility(View.VISIBLE);
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_EDITPWD))
			{
				settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_editpwdico));
				settingDirect.setVisibility(View.VISIBLE);
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_WIFI))
			{
				settingICO.setVisibility(View.GONE);
				
				
				if(descrip.equals("-1"))
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
				else
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
				
				settingsWitch.setVisibility(View.VISIBLE);
				
			}
			else
			if(setType.equals(SettingContentInfo.SETTING_TYPE_ARTFONT))
			{
				settingICO.setVisibility(View.GONE);

				settingDirect.setVisibility(View.VISIBLE);
				settingdescrip.setText(CommClass.GetFontSize(Integer.parseInt(descrip)));
				settingdescrip.setVisibility(View.VISIBLE);
				
			}
			else
			 if(setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness))
			 {
					settingICO.setVisibility(View.GONE);
					
					if(((SettingGeneral)currActivity).IsDefaultBrightness)
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));					
					else					
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));	
					
					settingsWitch.setVisibility(View.VISIBLE);	 
			 }
			 else
			 if(setType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue))
			 {
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_diaph_setting_small));	
					settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_diaph_setting_big));
					seekbar.setProgressDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.seek_drawable));
					seekbar.setThumb(imageBitmapUtil.GetImagedrawable(R.drawable.seek_thumb));
					seekbar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());

					if(((SettingGeneral)currActivity).IsDefaultBrightness)
					{
						seekbar.setProgress(((SettingGeneral)currActivity).getScreenBrightness());
					}
					else
					{
						seekbar.setProgress(((SettingGeneral)currActivity).nowBrightnessValue);
					}
					
					seekbar.setVisibility(View.VISIBLE);	 
					settingsWitch.setVisibility(View.VISIBLE);	
			 }			
			else 
				if(setType.equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE))
				{
					settingICO.setVisibility(View.GONE);
					
					if(descrip.equals("0")){
					
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
					}
					else{
						settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
					
					}
					settingsWitch.setVisibility(View.VISIBLE);
				}
			else if(setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT))
				{
					settingICO.setVisibility(View.GONE);
					settingDirect.setVisibility(View.VISIBLE);
				}
			else
				if(setType.equals(SettingContentInfo.SETTING_TYPE_OFFLINESET))
				{
					settingICO.setVisibility(View.GONE);
					settingDirect.setVisibility(View.VISIBLE);
				}			
			else
				if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA))
				{
					settingICO.setVisibility(View.GONE);
					
					RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
					linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
					
					settingdescrip.setLayoutParams(linelp01);
					
					settingdescrip.setVisibility(View.VISIBLE);
				}
				else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEOFFLINE))
					{
						settingICO.setVisibility(View.GONE);
						
						RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
						linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
						
						settingdescrip.setLayoutParams(linelp01);
						
						settingdescrip.setVisibility(View.VISIBLE);
					}
				else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD))
					{
						settingICO.setVisibility(View.GONE);
						
						RelativeLayout.LayoutParams linelp01 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						linelp01.addRule(RelativeLayout.CENTER_VERTICAL);
						linelp01.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						linelp01.setMargins(0, 0, DensityUtil.dip2px(activity, 15), 0);
						
						settingdescrip.setLayoutParams(linelp01);
						
						settingdescrip.setVisibility(View.VISIBLE);
					}
				else					
				if(setType.equals(SettingContentInfo.SETTING_TYPE_OfficialNotify))
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_notify));
					// In this mode the notification row also clears and hides the switch image
					// before setting the dot.
					settingsWitch.setImageBitmap(null);
					settingsWitch.setVisibility(View.GONE);
					if(descrip.equals("1"))
					 	redPoint.setVisibility(View.VISIBLE);
					else
						redPoint.setVisibility(View.GONE);
					settingDirect.setVisibility(View.VISIBLE);
				}
				else					
				if(setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT))
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_about_us));	
					settingDirect.setVisibility(View.VISIBLE);
					if(descrip.equals("1"))
					redPoint.setVisibility(View.VISIBLE);
				}
				else					
				if(setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp))
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_help));	
					settingDirect.setVisibility(View.VISIBLE);

				}
				else					
				if(setType.equals(SettingContentInfo.SETTING_TYPE_SharePicker))
				{
					settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.setting_share));	
					settingDirect.setVisibility(View.VISIBLE);
					if(redPoint!=null)
						redPoint.setVisibility(View.GONE);
				}
				else					
				if(setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen))
				{
					settingICO.setVisibility(View.GONE);	
					settingDirect.setVisibility(View.VISIBLE);
					settingdescrip.setText(CommClass.GetLockScreenValue(Integer.parseInt(descrip)));
					
					settingdescrip.setVisibility(View.VISIBLE);
				}
				else			
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_weixin));
						if(descrip.equals("true"))
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
						else
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
						
						settingsWitch.setVisibility(View.VISIBLE);
						settingDirect.setVisibility(View.GONE);
						settingdescrip.setVisibility(View.GONE);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu))
					{
						settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_openmenu));
						if(descrip.equals("1"))
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
						else
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
						
						settingsWitch.setVisibility(View.VISIBLE);
						settingDirect.setVisibility(View.GONE);
						settingdescrip.setVisibility(View.GONE);
					}
					else				
						if(setType.equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto))
						{
							settingICO.setVisibility(View.GONE);
							
							
							if(descrip.equals("0"))
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
							else
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
							
							settingsWitch.setVisibility(View.VISIBLE);
						}
					else
						if(setType.equals(SettingContentInfo.SETTING_TYPE_Security))
						{
							settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_security));
							settingDirect.setVisibility(View.VISIBLE);
						}
					else
						if(setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate))
						{
							settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_authenticate));
							settingDirect.setVisibility(View.VISIBLE);
						}
					else
						if(setType.equals(SettingContentInfo.SETTING_TYPE_General))
						{
							settingICO.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.set_general));
							settingDirect.setVisibility(View.VISIBLE);
						}
		}
		
		
		// Runs for every row after the type branches, so the title and description colours always
		// match the current mode, and the divider colour is set again.
		if(IsNightMode==0){
			settingtit.setTextColor(getContext().getResources().getColor(R.color.btn_button_text));
			settingdescrip.setTextColor(getContext().getResources().getColor(R.color.color_84));
			linebottom.setBackgroundColor(Color.parseColor("#ededed"));
		}
		else{
			settingtit.setTextColor(getContext().getResources().getColor(R.color.color_66));
			settingdescrip.setTextColor(getContext().getResources().getColor(R.color.color_66));
			linebottom.setBackgroundColor(Color.parseColor("#464648"));
		}
		
		// 添加监听
		RelativeLayout01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The click is passed to NBSEventTrace before any handling.
				NBSEventTrace.onClickEvent(v);
				// Every exception from the handlers below, including a ClassCastException from a
				// host of the wrong class, is printed and swallowed, leaving the row as it was.
				try {
					// Logged in, the row opens UserData; with descrip "false" it asks the host
					// Setting to start its login flow instead.
					if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
						if (!descrip.equals("false")) {
							Intent itent = new Intent();
							itent.setClass(currActivity, UserData.class);
							currActivity.startActivity(itent);
						}
						else {
							((Setting)currActivity).UserLogin();
						}
						
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_EDITPWD))
					{
						Intent itent = new Intent();
						itent.setClass(currActivity, EditPassword.class);
						currActivity.startActivity(itent);
																	
					}					
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_WIFI))
					{
						// Flips the item between "-1" and "1" and tells the host.
						// notifyDataSetChanged then rebinds the rows, so the new listener captures
						// the new descrip; without it the next click would read the old value and
						// flip the same way again.
						if(descrip.equals("-1")){
							setContentInfo.setDescrip("1");
							((SettingGeneral)currActivity).SetWifiDownArtImage("1");
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));	
						}
						else{
							setContentInfo.setDescrip("-1");
							((SettingGeneral)currActivity).SetWifiDownArtImage("-1");							
							settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
						}
						
						SettingListAdapter.this.notifyDataSetChanged();
					}										
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_ARTFONT))
					{
						// The analytics request runs on its own thread, since GetDataString is
						// called off the UI thread; nothing waits for or reads its result. The
						// font-size choice is then opened by the host at once.
						new Thread(new Runnable(){
							public void run() {
								
								((SettingGeneral)currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=44&");
																 								
							};
						 }).start();
						
						((SettingGeneral)currActivity).SetArtFontSize();
						
					}
					else
					 if(setType.equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE))
						{
						 new Thread(new Runnable(){
								public void run() {
									
									((SettingGeneral)currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=45&");
									
																	 								
								};
							 }).start();
						 // Flips between "0" and "1", applies the mode in this SettingGeneral and,
						 // when Setting.getCurrInstance() returns a live Setting, in that screen
						 // too; the null check covers the case where none exists.
						 if(descrip.equals("0")){
								setContentInfo.setDescrip("1");
								((SettingGeneral)currActivity).SetIsNightMode("1");
								Setting settingActivity= Setting.getCurrInstance();
								if(settingActivity!=null)
								settingActivity.SetIsNightMode("1");
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));	
							}
							else{
								setContentInfo.setDescrip("0");
								((SettingGeneral)currActivity).SetIsNightMode("0");
								Setting settingActivity= Setting.getCurrInstance();
								if(settingActivity!=null)
								settingActivity
								.SetIsNightMode("0");
								settingsWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
							}
						}
					 else
					 if(setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT))
					 {
							// After the analytics thread starts, the host's setUserManager handles
							// the click.
							new Thread(new Runnable() {
								public void run() {
									
															 								
									((SettingGeneral) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=48&");
								}
							}).start();
							
							((SettingGeneral)currActivity).setUserManager();
					}
					else
					 if(setType.equals(SettingContentInfo.SETTING_TYPE_OFFLINESET))
					 	{
						 	Intent itent = new Intent();
							itent.setClass(currActivity, OffLineManagerSet.class);
							currActivity.startActivity(itent);
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA))
					{
						// Each cache row sends its own analytics event and then has the host clear
						// one cache type: CACHETYPE_LOCAL here, CACHETYPE_OFFLINE and
						// CACHETYPE_MYDOWN in the next two branches.
						new Thread(new Runnable() {
							public void run() {
								
								((SettingGeneral) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=49&");
							}
						}).start();
						
						((SettingGeneral)currActivity).DeleteCacheByType(CacheUtility.CACHETYPE_LOCAL);
					}
					else
						if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEOFFLINE))
						{
							new Thread(new Runnable() {
								public void run() {
									
									((SettingGeneral) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=50&");
								}
							}).start();
							
							((SettingGeneral)currActivity).DeleteCacheByType(CacheUtility.CACHETYPE_OFFLINE);
						}
						else
							if(setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD))
							{
								new Thread(new Runnable() {
									public void run() {
										
										((SettingGeneral) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=51&");
									}
								}).start();
								
								((SettingGeneral)currActivity).DeleteCacheByType(CacheUtility.CACHETYPE_MYDOWN);
							}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OfficialNotify))
					{
						new Thread(new Runnable() {
							public void run() {
																			
								((Setting) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=35&");
							}
						}).start();

						// Opens the notification screen, then has the host Setting update its
						// red-dot state with refreshOfficialNotifyRedDot(2) and
						// UpdateNotifyRedDot.
						Intent intent=new Intent((Setting)currActivity,OfficialNotify.class);
						((Setting)currActivity).startActivity(intent);
						((Setting)currActivity).refreshOfficialNotifyRedDot(2);
						((Setting)currActivity).UpdateNotifyRedDot();

					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT))
					{
					 	// The dot is only ever made visible here, never hidden, before AboutUS
					 	// opens.
					 	if(descrip.equals("1"))
						 	redPoint.setVisibility(View.VISIBLE);
					 									
						Intent itent = new Intent();
						itent.setClass((Setting)currActivity, AboutUS.class);
						((Setting)currActivity).startActivity(itent);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp)){
						 Intent itent = new Intent();
					     itent.setClass((Setting)currActivity, UsingHelp.class);
            			 // The "frompage" extra with value "setting" tells UsingHelp which screen
            			 // opened it.
            			 itent.putExtra("frompage", "setting");
					     ((Setting)currActivity).startActivity(itent);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_SharePicker))
					{
						new Thread(new Runnable(){
							public void run() {
								((Setting)currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=36&");
							};
						 }).start();
					    
						Intent itent = new Intent();
						itent.setClass((Setting)currActivity, SharePicker.class);
						((Setting)currActivity).startActivity(itent);
					}
					else					
					if(setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen))
					{
						Intent itent = new Intent();
						itent.setClass(currActivity, HorizontalScreen.class);
						currActivity.startActivity(itent);
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness))
					{
						new Thread(new Runnable(){
							public void run() {
								
								((SettingGeneral)currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=46&");
								 								
							};
						 }).start();
						 
						// Only turns default brightness on; when it is already on the click does
						// nothing but send analytics, and it is turned off only by dragging the
						// seekbar. The host is cast both to SettingGeneral and to ActivityBase, so
						// it must be both.
						if(!((SettingGeneral)currActivity).IsDefaultBrightness)
						{
							((ActivityBase)currActivity).IsDefaultBrightness=true;
							((ActivityBase)currActivity).sh.WriteItem("IsDefaultBrightness", String.valueOf((((ActivityBase)currActivity).IsDefaultBrightness)));
					
							// setScreenBrightness(-1) hands the window a negative brightness,
							// which tells Android to use the preferred brightness. It also stores
							// "-1.0" as nowBrightnessValue, so the DeleteItem that follows must
							// come after it to leave no stored value.
							setScreenBrightness(-1);
							
							((ActivityBase)currActivity).sh.DeleteItem("nowBrightnessValue");
					
							((SettingGeneral)currActivity).listSetDataChange(SettingContentInfo.SETTING_TYPE_BrightnessValue);
						}
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin))
					{
						 new Thread(new Runnable(){
								public void run() {
									((Setting) currActivity).GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=34&");
								};
							}).start();
						 
							// Reads the item's current description, not the captured one. "true"
							// turns the option off and also calls ChangeValueOfWebCutClosedByUser;
							// any other value turns it on. ChangeItemInfoOfListWeiXin runs in both
							// cases.
							if(setContentInfo.getDescrip().equals("true"))
							{
								((Setting)currActivity).SetOpenSaveWeixin(false);
								((Setting)currActivity).ChangeValueOfWebCutClosedByUser();
							}
							else
								((Setting)currActivity).SetOpenSaveWeixin(true);
						
							((Setting)currActivity).ChangeItemInfoOfListWeiXin();
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu))
					{
						// The current description "1" means on, so the click requests the opposite
						// state.
						if(setContentInfo.getDescrip().equals("1"))
							((Setting)currActivity).SetOpenPickMenu(false);
						else
							((Setting)currActivity).SetOpenPickMenu(true);
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto))
					{
						// Same toggle rule as the previous branch, applied through
						// SettingGeneral.SetRefreshAuto.
						if(setContentInfo.getDescrip().equals("1"))
							((SettingGeneral)currActivity).SetRefreshAuto(false);
						else
							((SettingGeneral)currActivity).SetRefreshAuto(true);						
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_General))
					{
						Intent intent=new Intent((Setting)currActivity,SettingGeneral.class);
						((Setting)currActivity).startActivity(intent);
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_Security))
					{
						Intent intent=new Intent((Setting)currActivity,SetSafety.class);
						((Setting)currActivity).startActivity(intent);
					}
					else
					if(setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate))
					{
						// An empty mobile string opens ConfirmIdentity; otherwise
						// ConfirmIdentitySuccess opens and receives the mobile as an extra. Both
						// carry "fromp" set to "confirmIdentitysetting".
						String strVaildMobile=((Setting)currActivity).getVaildMobile();
						if(strVaildMobile.equals("")){
							Intent intent=new Intent((Setting)currActivity,ConfirmIdentity.class);
							intent.putExtra("fromp", "confirmIdentitysetting");
							((Setting)currActivity).startActivity(intent);
						}else{
							Intent intent=new Intent((Setting)currActivity,ConfirmIdentitySuccess.class);
							intent.putExtra("fromp", "confirmIdentitysetting");
							intent.putExtra("mobile", strVaildMobile);
							((Setting)currActivity).startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The listener is replaced on every bind, so a recycled row never acts for the item it
		// showed before.
		return rowView;
	}
	
	// 摧毁图片资源
		public void RecycleBitmap()
		{
			// Releases the bitmaps and drawables obtained through imageBitmapUtil. Call it only
			// when these rows will not be drawn again, since their icons, switches and seekbar
			// images came from it.
			imageBitmapUtil.RecycleBitmap();
			imageBitmapUtil.RecycleDrawable();
		}
	
	 /**
	  * Inner, not static, so it can reach currActivity, defaultBright and imageBitmapUtil. getView
	  * creates a new one on each bind of the brightness row.
	  */
	 public class SeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
		
        	@Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
        	{
        		try
        		{
        			// Only user drags act; the setProgress calls in getView arrive with fromUser
        			// false and so change neither the brightness nor the default flag.
        			if(fromUser)
        			{
        				// The first drag while default brightness is on turns the flag off and
        				// stores "false". It also shows the remembered switch as off, choosing the
        				// day or night drawable from the host's IsNightMode string, where "0"
        				// means day.
        				if(((SettingGeneral)currActivity).IsDefaultBrightness)
        				{
        					((SettingGeneral)currActivity).IsDefaultBrightness=false;
        					((SettingGeneral)currActivity).sh.WriteItem("IsDefaultBrightness", String.valueOf((((SettingGeneral)currActivity).IsDefaultBrightness)));
        				
        					if(((SettingGeneral)currActivity).IsNightMode.equals("0"))
        						defaultBright.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
        					else
        						defaultBright.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
        				}
        				
        				// The bar's raw progress is passed on unscaled; setScreenBrightness does
        				// the clamping and the division.
        				int cur = seekBar.getProgress();
            			Log.i("cur", "cur:" + cur );
            			setScreenBrightness(cur);	
        			}   					
        		}
        		catch(Exception er)
        		{
        			er.printStackTrace();
        		}
	        	
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar){}

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar){}
	 }

 	/**
 	 * Values from 0 to 15 are raised to 15 so the screen never goes fully dark; negatives pass
 	 * through unchanged. The result is divided by 255: progress 10 gives 15/255 ≈ 0.059, progress
 	 * 200 gives ≈ 0.784, and -1 gives a negative value that means the preferred brightness.
 	 */
 	private void setScreenBrightness(float brightness) 
 	{
 		  
 		//正常范围
 		if(brightness>=0 && brightness<=15)  
        {
 		      
        	brightness = 15;
 		      
        }  
 		// The window attributes are read, changed and written back with setAttributes below; the
 		// brightness takes effect only on that write.
 		WindowManager.LayoutParams lp = ((SettingGeneral)currActivity).getWindow().getAttributes(); 
        // The value stored next is the clamped one before division, written as text, for example
        // "15.0" for progress 10.
        lp.screenBrightness = Float.valueOf(brightness) * (1f/255);  

		((SettingGeneral)currActivity).sh.WriteItem("nowBrightnessValue", Float.toString(brightness));
	
        ((SettingGeneral)currActivity).getWindow().setAttributes(lp);


 	}
}
