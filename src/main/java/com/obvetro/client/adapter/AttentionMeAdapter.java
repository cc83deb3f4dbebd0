/*
 * Shows one row per AttentionMeModel in a ListView and reuses rows through a ViewHolder stored as
 * the row's tag. getView fills each row from the model at the given position: a shortened
 * nickname, the fan count, a formatted date, a VIP badge, five degree icons, an avatar loaded
 * through Universal Image Loader and a verify icon. It then calls setResourceForNightMode to
 * recolour the row from the activity's IsNightMode string. The edit flag is shared by all rows and
 * decides whether the selection marker is visible, while each item's selected state drives that
 * marker. Any exception while binding is printed, and the row is returned as far as it got.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.AttentionMeModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttentionMeAdapter extends ArrayAdapter {
	
	 /**
	  * When true, every row shows the selector image. The flag is read only in getView, so a
	  * change shows once the list redraws its rows.
	  */
	 private boolean edit ;


    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }
	private ActivityBase activityBase;

	ArrayList<AttentionMeModel> list;
	
	/**
	 * The activity must be an ActivityBase, because the cast throws ClassCastException otherwise;
	 * its IsNightMode and resources are read on every bind. The same list object goes to the base
	 * class and to the list field, so getView reads from the list the base class counts.
	 */
	public AttentionMeAdapter(Activity activity, ArrayList<AttentionMeModel> listItem) {
		super(activity, 0, listItem);           
		activityBase = (ActivityBase) activity;
		list = listItem;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View row = null;
		try{
			if (convertView == null) {
				// Inflated without a parent. The ViewHolder looks up every child view once and is
				// kept as the row's tag, so recycled rows skip findViewById.
				row = (RelativeLayout) LayoutInflater.from(activityBase).inflate(R.layout.list_items_attention_me, null); //获得List中每行的View
				holder = new ViewHolder();	
				//初始化所有控件
				holder.RelativeLayout01= (RelativeLayout)row.findViewById(R.id.RelativeLayout01);
				holder.linearInfoLayout   = (RelativeLayout) row.findViewById(R.id.linearInfoLayout);
				holder.layoutRelSettingTopLine   = (RelativeLayout) row.findViewById(R.id.layout_rel_setting_top_line);
				holder.imgUser= (ImageView) row.findViewById(R.id.imgUser);
				holder.txtUsername   = (TextView) row.findViewById(R.id.txtUsername);
				holder.iconVip = (ImageView) row.findViewById(R.id.icon_vip);
				holder.layoutUserValues  = (LinearLayout) row.findViewById(R.id.layoutUserValues);
				holder.imgDegree1= (ImageView) row.findViewById(R.id.imgDegree1);
				holder.imgDegree2= (ImageView) row.findViewById(R.id.imgDegree2);
				holder.imgDegree3= (ImageView) row.findViewById(R.id.imgDegree3);
				holder.imgDegree4= (ImageView) row.findViewById(R.id.imgDegree4);
				holder.imgDegree5= (ImageView) row.findViewById(R.id.imgDegree5);
				holder.txtFansTit   = (TextView) row.findViewById(R.id.txtFansTit);
				holder.txtFansNum   = (TextView) row.findViewById(R.id.txtFansNum);
				holder.txtDate   = (TextView) row.findViewById(R.id.txtDate);
				holder.ivSelector = (ImageView) row.findViewById(R.id.iv_selector);
				holder.ivVerifyIcon = (AppCompatImageView) row.findViewById(R.id.iv_verify_icon);
				holder.layoutRelSettingBottomLine   = (RelativeLayout) row.findViewById(R.id.layout_rel_setting_bottom_line);

				row.setTag(holder);			
			}else {
				// A recycled row already carries its holder from the branch above and may still
				// show another item's data. So every view set below must be written in both states
				// of each condition.
				row = (RelativeLayout) convertView;
				holder = (ViewHolder) row.getTag();
			}
			if(holder!=null){
				// Both branches are needed because the holder is reused across positions.
				if (edit) {
					holder.ivSelector.setVisibility(View.VISIBLE);
				}else{
					holder.ivSelector.setVisibility(View.GONE);
				}
				final AttentionMeModel model = list.get(position);
				holder.ivSelector.setSelected(model.isSelected());
				holder.strFansUserID = model.getFansuserid();
				String strName = model.getFansnickname();
				// A name whose StringUtil.getStringSize exceeds 14 is cut to its first 7
				// characters plus "...". For example, a name sized 20 shows 7 characters and the
				// ellipsis, while one sized 14 or less is shown whole.
				if(StringUtil.getStringSize(strName) > 14){
					strName = strName.substring(0,7) + "...";
				}
				holder.txtUsername.setText(strName);	
				holder.txtFansNum.setText(model.getFansnum());
				
				//时间
				String strTime = CommClass.GetShowTime(model.getFansdate());
				// An empty result from GetShowTime clears the text, so a reused row does not keep
				// an earlier date.
				if (!TextUtils.isEmpty(strTime)) {
					holder.txtDate.setText(strTime);
				}else{
					holder.txtDate.setText("");
				}
				// Only isvip == 1 shows a level badge. Other values set the transparent colour,
				// which also clears a badge left by a recycled row.
				if(model.getIsvip()==1){//vip逻辑
					holder.iconVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(model.getViplevel(),0,activityBase.IsNightMode));
				}else{
					holder.iconVip.setImageResource(R.color.transparent);
				}
				
				//信誉度
				String strDegree = model.getDegree();
				// parseInt throws NumberFormatException on a null or non-numeric degree; the outer
				// catch prints it, and the views below keep what they had. For a degree d from 1
				// to 10, the first d/2 slots get user_degree_1, an odd d puts user_degree_2 in the
				// next slot, and the rest get user_degree_3. For example, 7 gives 1,1,1,2,3 and 10
				// gives five user_degree_1. Any other number draws the same as 1.
				switch(Integer.parseInt(strDegree)){
				case 1:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_2);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 2:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 3:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_2);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 4:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 5:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_2);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 6:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 7:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_2);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 8:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				case 9:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_2);
					break;
				case 10:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_1);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_1);
					break;
				default:
					holder.imgDegree1.setImageResource(R.drawable.user_degree_2);
					holder.imgDegree2.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree3.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree4.setImageResource(R.drawable.user_degree_3);
					holder.imgDegree5.setImageResource(R.drawable.user_degree_3);
					break;
				}
				
				//头像
				if(!TextUtils.isEmpty(model.getFansuserphoto())){
					// Loads the photo asynchronously with rounded corners of 35dp, converted to
					// pixels for the application's display.
					ImageLoader.getInstance().displayImage(model.getFansuserphoto(),holder.imgUser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35.0F)));
				}else{
					// Cancelling the pending load matters for recycled rows; otherwise a photo
					// requested for an earlier position could still arrive in this ImageView.
					ImageLoader.getInstance().cancelDisplayTask(holder.imgUser);
					holder.imgUser.setImageDrawable(null);
				}
				// Passes the three verification flags to ImageUtil, which sets ivVerifyIcon.
				ImageUtil.checkShowVerify(holder.ivVerifyIcon,model.getIsOrganizationVerify() , model.getIsProfessionVerify() ,model.getIsInterestVerify());
				
				// Runs last on each bind, so the colours and alpha for the current mode cover
				// whatever a previous use of the row set.
				setResourceForNightMode(holder);
				
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return row;
	}
	

	/**
	 * Night styling applies only when IsNightMode equals "1"; any other string gets the day
	 * colours. Every view touched in one branch is set again in the other, including alpha back to
	 * 1.0, because a holder styled for one mode may be rebound in the other. Exceptions are
	 * printed and leave the row partly styled.
	 */
	public void setResourceForNightMode(ViewHolder holder){
		try{
			if(holder != null){
				if (activityBase.IsNightMode.equals("1")) {
					holder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
					holder.layoutRelSettingTopLine.setBackgroundResource(R.color.line_night);
					// At night the avatar and degree icons are dimmed to 40% opacity rather than
					// given other images.
					holder.imgUser.setAlpha((float) 0.4);
					holder.txtUsername.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
					holder.txtFansTit.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
					holder.txtDate.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
					holder.txtFansNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
					holder.imgDegree1.setAlpha((float) 0.4);
					holder.imgDegree2.setAlpha((float) 0.4);
					holder.imgDegree3.setAlpha((float) 0.4);
					holder.imgDegree4.setAlpha((float) 0.4);
					holder.imgDegree5.setAlpha((float) 0.4);
					holder.layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#464648"));
					holder.ivSelector.setImageResource(R.drawable.selector_recharge_1);
				} else {
					holder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);
					holder.layoutRelSettingTopLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
					holder.imgUser.setAlpha((float) 1.0);
					holder.txtUsername.setTextColor(Color.parseColor("#333333"));
					holder.txtFansTit.setTextColor(Color.parseColor("#999999"));
					holder.txtDate.setTextColor(Color.parseColor("#999999"));
					holder.txtFansNum.setTextColor(Color.parseColor("#999999"));
					holder.imgDegree1.setAlpha((float) 1.0);
					holder.imgDegree2.setAlpha((float) 1.0);
					holder.imgDegree3.setAlpha((float) 1.0);
					holder.imgDegree4.setAlpha((float) 1.0);
					holder.imgDegree5.setAlpha((float) 1.0);
					holder.layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
					holder.ivSelector.setImageResource(R.drawable.selector_recharge);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Holds the child views of one row, found once at inflate time and attached as the row's tag.
	 * strFansUserID is set on each bind from the item's fansuserid.
	 */
	class ViewHolder {
		String strFansUserID ="";
		public RelativeLayout  RelativeLayout01 ;
		public RelativeLayout  linearInfoLayout;
		public RelativeLayout  layoutRelSettingTopLine;
		public ImageView iconVip;
		public ImageView  imgUser;
		public TextView  txtUsername;
		public LinearLayout   layoutUserValues;
		public ImageView   imgDegree1;
		public ImageView   imgDegree2;
		public ImageView   imgDegree3;
		public ImageView   imgDegree4;
		public ImageView   imgDegree5;
		public TextView  txtFansTit;	
		public TextView  txtFansNum;
		private ImageView ivSelector;
		private TextView txtDate;
        private AppCompatImageView ivVerifyIcon;
        public RelativeLayout  layoutRelSettingBottomLine;

	}
	
}
