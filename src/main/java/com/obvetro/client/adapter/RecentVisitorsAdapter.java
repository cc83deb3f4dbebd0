/*
 * Binds each recent-visitor record from a list into a reusable list row. getView inflates a row
 * once and caches its child views in a ViewHolder stored as the row's tag. It then fills in the
 * name, visit time and date, VIP icon, avatar and verify badge, and finally applies day or night
 * colours through setResourceForNightMode. The edit flag shows or hides a per-row selector, whose
 * selected state mirrors the record's own flag. The activity passed in must be a
 * RecentVisitorsActivity, because its IsNightMode value drives both the VIP icon choice and the
 * colour scheme.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.RecentVisitorsActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.RecentVisitorsContentInfo;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecentVisitorsAdapter extends ArrayAdapter {

    /**
     * When true, every row bound afterwards shows its selector; rows already on screen change only
     * when getView binds them again.
     */
    private boolean edit;
    private RecentVisitorsActivity recentVisitorsInstance;
    /**
     * Indexed by position in getView, so it must hold at least as many items as the adapter
     * reports.
     */
    ArrayList<RecentVisitorsContentInfo> list;
    /**
     * Both formatters are built once per adapter and use the device's default locale and time
     * zone.
     */
    SimpleDateFormat formatDate;
    SimpleDateFormat formatTime;

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Resource id 0 goes to the superclass because getView inflates its own layout and never calls
     * super.getView; the cast throws ClassCastException for any other Activity type.
     */
    public  RecentVisitorsAdapter(Activity activity,ArrayList<RecentVisitorsContentInfo> listItem){
        super(activity, 0, listItem);
        recentVisitorsInstance = (RecentVisitorsActivity) activity;
        list = listItem;
        formatDate = new SimpleDateFormat("yyyy-MM-dd");
        formatTime=new SimpleDateFormat("HH:mm");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        RelativeLayout layout = null;
        try
        {
            ViewHolder holder = null;
            if(convertView == null){
                // New rows are built only when there is no recycled view to reuse; every child
                // lookup happens here, once per inflated row.
                layout = (RelativeLayout) LayoutInflater.from(recentVisitorsInstance).inflate(R.layout.list_items_recent_visitors, null);
                holder = new ViewHolder();
                holder.RelativeLayout01=(RelativeLayout) layout.findViewById(R.id.RelativeLayout01);
                holder.linearInfoLayout = (RelativeLayout)layout.findViewById(R.id.linearInfoLayout);
                holder.layoutRelSettingTopLine =(RelativeLayout)layout.findViewById(R.id.layout_rel_setting_top_line);
                holder.imgUser = (ImageView)layout.findViewById(R.id.imgUser);
                holder.txtUsername = (TextView)layout.findViewById(R.id.txtUsername);
                holder.iconVip = (ImageView) layout.findViewById(R.id.icon_vip);
                holder.txtTime = (TextView)layout.findViewById(R.id.txtTime);
                holder.txtRecentCome = (TextView)layout.findViewById(R.id.txtRecentCome);
                holder.txtDate = (TextView)layout.findViewById(R.id.txtDate);
                holder.layoutRelSettingBottomLine =(RelativeLayout)layout.findViewById(R.id.layout_rel_setting_bottom_line);
                holder.ivSelector = (ImageView) layout.findViewById(R.id.iv_selector);
                holder.ivVerifyIcon = (AppCompatImageView) layout.findViewById(R.id.iv_verify_icon);
                // Storing the holder as the tag lets recycled rows skip findViewById on later
                // binds.
                layout.setTag(holder);
            }else{
                layout = (RelativeLayout)convertView;
                holder = (ViewHolder)layout.getTag();
            }

            // The holder is null only when a recycled view carries no tag, in which case the row
            // is returned unbound.
            if(holder != null){

                // Visibility is set in both branches because a recycled row keeps whatever state
                // it had for its previous item.
                if(edit){
                    holder.ivSelector.setVisibility(View.VISIBLE);
                }else{
                    holder.ivSelector.setVisibility(View.GONE);
                }

                RecentVisitorsContentInfo info = list.get(position);
                holder.ivSelector.setSelected(info.isSelected());
                holder.strUserID = info.getUserid();
                String strUsername = info.getNickname();
                // When StringUtil reports a size above 14, the name is cut to its first 7
                // characters plus "...", giving 10 characters whatever the original length.
                if(StringUtil.getStringSize(strUsername) > 14 ){
                    strUsername = strUsername.substring(0, 7) + "...";
                }
                holder.txtUsername.setText(strUsername);
                // visitdate is parsed as epoch milliseconds, and DateFormat formats the Long as a
                // Date; with a UTC zone, 0 gives "00:00" and "1970-01-01". A non-numeric value
                // throws NumberFormatException, which is caught below and leaves the rest of the
                // row unbound.
                long value = Long.parseLong(info.getVisitdate());
                holder.txtTime.setText(formatTime.format(value));
                holder.txtDate.setText(formatDate.format(value));
                // Only isvip == 1 gets a level icon; any other value sets a transparent image so a
                // recycled row loses its previous VIP icon.
                if(info.getIsvip()==1){
                    int resId = VipLevelIconEnum.getDrawableIdByLevel(info.getViplevel(), 0, recentVisitorsInstance.IsNightMode);
                    holder.iconVip.setImageResource(resId);
                }else{
                    holder.iconVip.setImageResource(R.color.transparent);
                }
                if(!TextUtils.isEmpty(info.getUserphoto())){
                    ImageLoader.getInstance().displayImage(info.getUserphoto(), holder.imgUser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),35)));
                }else{
                    // Cancelling the pending load stops an earlier request for this recycled view
                    // from painting another user's avatar after it is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgUser);
                    holder.imgUser.setImageDrawable(null);
                }
                ImageUtil.checkShowVerify(holder.ivVerifyIcon,info.getIsOrganizationVerify(),info.getIsProfessionVerify(),info.getIsInterestVerify());
                // Colours are applied last on every bind, so rows follow the current night-mode
                // value each time they are shown.
                setResourceForNightMode(holder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return layout;
    }

    public void setResourceForNightMode(ViewHolder holder){
        if(holder != null) {
            try {
                // Only "1" selects night colours; every other value, including "0", falls to the
                // day branch, and a null value throws and is caught below.
                if (recentVisitorsInstance.IsNightMode.equals("1")) {
                    holder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    holder.layoutRelSettingTopLine.setBackgroundResource(R.color.line_night);
                    // The avatar is dimmed here and reset to full opacity in the day branch,
                    // because reused rows would otherwise keep the old alpha.
                    holder.imgUser.setAlpha(0.4f);
                    holder.txtUsername.setTextColor(recentVisitorsInstance.getResources().getColor(R.color.text_tit_night));
                    holder.txtTime.setTextColor(recentVisitorsInstance.getResources().getColor(R.color.text_tip_night));
                    holder.txtRecentCome.setTextColor(recentVisitorsInstance.getResources().getColor(R.color.text_tip_night));
                    holder.txtDate.setTextColor(recentVisitorsInstance.getResources().getColor(R.color.text_tip_night));
                    holder.layoutRelSettingBottomLine.setBackgroundResource(R.color.line_night);
                    holder.ivSelector.setImageResource(R.drawable.selector_recharge_1);

                } else {
                    holder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);
                    holder.layoutRelSettingTopLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    holder.imgUser.setAlpha(1.0f);
                    holder.txtUsername.setTextColor(Color.parseColor("#333333"));
                    holder.txtTime.setTextColor(Color.parseColor("#999999"));
                    holder.txtRecentCome.setTextColor(Color.parseColor("#999999"));
                    holder.txtDate.setTextColor(Color.parseColor("#999999"));
                    holder.layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    holder.ivSelector.setImageResource(R.drawable.selector_recharge);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row's child views, so binding only sets their content and never searches the view
     * tree.
     */
    class  ViewHolder {
        public RelativeLayout RelativeLayout01;
        public RelativeLayout linearInfoLayout;
        public RelativeLayout layoutRelSettingTopLine;

        public ImageView  imgUser;
        public TextView txtUsername;
        public ImageView iconVip;
        public TextView txtTime;
        public TextView txtRecentCome;
        public TextView txtDate;
        public RelativeLayout layoutRelSettingBottomLine;
        String strUserID = "";

        private ImageView ivSelector;

        private AppCompatImageView ivVerifyIcon;
    }
}
