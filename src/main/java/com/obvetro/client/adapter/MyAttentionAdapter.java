/*
 * Fills each row of the follow list shown by the MyAttention screen from a list of
 * MyAttentionContentInfo items. getView inflates a row only when no recycled view is given, caches
 * its child views in a ViewHolder stored as the row's tag, and then rebinds that holder on every
 * call from the item at the position. Binding sets the selector visibility from the edit flag, the
 * nickname, fan count, follow time, VIP badge, a five-icon degree meter, the avatar and the verify
 * badge. It ends by calling setResourceForNightMode, which picks colours and alpha from the
 * activity's IsNightMode value. Each binding step sets a value in both of its branches, so a
 * recycled row does not keep the previous item's content.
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
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 关注列表适配器
 */
public class MyAttentionAdapter extends ArrayAdapter {

    /**
     * The hosting activity, cast from the constructor argument; it serves as the inflater context
     * and as the source of IsNightMode and of colour resources.
     */
    private MyAttention myAttentionInstance;

    /**
     * When true, every bound row shows its selector image; when false, the selector is set to GONE
     * so it takes no space.
     */
    private boolean edit;

    /**
     * Only stores the flag; rows already on screen change only after the caller triggers a rebind,
     * for example with notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * The same list object passed to the ArrayAdapter superclass; getView indexes it by position,
     * so it must stay in step with the count the superclass reports.
     */
    ArrayList<MyAttentionContentInfo> list;

    /**
     * The activity must be a MyAttention, or the cast throws ClassCastException during
     * construction. Resource id 0 is passed because getView inflates its own layout instead of
     * relying on the superclass to create views.
     */
    public MyAttentionAdapter(Activity activity, ArrayList<MyAttentionContentInfo> listItem) {
        super(activity, 0, listItem);
        myAttentionInstance = (MyAttention) activity;
        list = listItem;
    }


    /**
     * Any exception while binding is caught and logged at the end, and the view as bound so far is
     * returned, so a failing item does not stop the list from drawing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view = null;
        try {
            ViewHolder viewHolder;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // every child view is looked up once; later binds of this row skip findViewById.
            if (convertView == null) {
                view = (RelativeLayout) LayoutInflater.from(myAttentionInstance).inflate(R.layout.list_items_attention_me, null);

                viewHolder = new ViewHolder();
                viewHolder.RelativeLayout01 = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
                viewHolder.linearInfoLayout = (RelativeLayout) view.findViewById(R.id.linearInfoLayout);
                viewHolder.layoutRelSettingTopLine = (RelativeLayout) view.findViewById(R.id.layout_rel_setting_top_line);
                viewHolder.imgUser = (ImageView) view.findViewById(R.id.imgUser);
                viewHolder.txtUsername = (TextView) view.findViewById(R.id.txtUsername);
                viewHolder.iconVip = (ImageView) view.findViewById(R.id.icon_vip);
                viewHolder.layoutUserValues = (LinearLayout) view.findViewById(R.id.layoutUserValues);
                viewHolder.imgDegree1 = (ImageView) view.findViewById(R.id.imgDegree1);
                viewHolder.imgDegree2 = (ImageView) view.findViewById(R.id.imgDegree2);
                viewHolder.imgDegree3 = (ImageView) view.findViewById(R.id.imgDegree3);
                viewHolder.imgDegree4 = (ImageView) view.findViewById(R.id.imgDegree4);
                viewHolder.imgDegree5 = (ImageView) view.findViewById(R.id.imgDegree5);
                viewHolder.txtFansTit = (TextView) view.findViewById(R.id.txtFansTit);
                viewHolder.txtFansNum = (TextView) view.findViewById(R.id.txtFansNum);
                viewHolder.txtDate = (TextView) view.findViewById(R.id.txtDate);
                viewHolder.ivSelector = (ImageView) view.findViewById(R.id.iv_selector);
                viewHolder.ivVerifyIcon = (AppCompatImageView) view.findViewById(R.id.iv_verify_icon);


                viewHolder.layoutRelSettingBottomLine = (RelativeLayout) view.findViewById(R.id.layout_rel_setting_bottom_line);

                // The holder is stored as the tag so the recycled branch below can recover it with
                // getTag.
                view.setTag(viewHolder);
            } else {
                view = (RelativeLayout) convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The holder is null only if a recycled view carried no tag; in that case the row is
            // returned without binding.
            if (viewHolder != null) {


                if (edit) {
                    viewHolder.ivSelector.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivSelector.setVisibility(View.GONE);
                }


                //获取信息
                MyAttentionContentInfo info = list.get(position);

                // Selection state lives on the item, not on the view, so a recycled row shows the
                // selection of the item now bound to it.
                viewHolder.ivSelector.setSelected(info.isSelected());

                // Remembers which followed user this row currently shows; it is overwritten on
                // every bind.
                viewHolder.strFansUserID = info.getFollowuserid();
                String follownickname = info.getFollownickname();
                // When StringUtil.getStringSize reports more than 14, the nickname is cut to its
                // first 7 characters plus "..."; a name whose size is 14 or less is shown whole.
                if (StringUtil.getStringSize(follownickname) > 14)
                    follownickname = follownickname.substring(0, 7) + "...";
                viewHolder.txtUsername.setText(follownickname);
                viewHolder.txtFansNum.setText(info.getFansnum());


                // CommClass.GetShowTime formats the follow date; an empty or null result clears
                // the field, so text from the previously bound item is not left behind.
                String showDateText = CommClass.GetShowTime(info.getFollowdate());
                if (!TextUtils.isEmpty(showDateText)) {
                    viewHolder.txtDate.setText(showDateText);
                } else {
                    viewHolder.txtDate.setText("");
                }
                // Only isvip equal to 1 shows a level badge, chosen from the VIP level and the
                // night-mode value. Any other value sets the transparent colour, so a recycled row
                // loses its old badge.
                if (info.getIsvip() == 1)
                    viewHolder.iconVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(info.getViplevel(), 0, myAttentionInstance.IsNightMode));
                else
                    viewHolder.iconVip.setImageResource(R.color.transparent);

                // Maps the degree string to five icons: degree d gives d/2 icons of user_degree_1,
                // then one user_degree_2 if d is odd, then user_degree_3 for the rest. For
                // example, 7 gives three user_degree_1, one user_degree_2 and one user_degree_3,
                // while 10 gives five user_degree_1. A string that is not an integer throws
                // NumberFormatException, which skips the remaining steps of this bind.
                switch (Integer.parseInt(info.getDegree())) {
                    case 1:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_2);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 2:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 3:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_2);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 4:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 5:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_2);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 6:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 7:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_2);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 8:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                        break;
                    case 9:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_2);
                        break;
                    case 10:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_1);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_1);
                        break;
                    // Any degree outside 1 to 10, including 0 and negatives, gets the same icons
                    // as degree 1.
                    default:
                        viewHolder.imgDegree1.setImageResource(R.drawable.user_degree_2);
                        viewHolder.imgDegree2.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree3.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree4.setImageResource(R.drawable.user_degree_3);
                        viewHolder.imgDegree5.setImageResource(R.drawable.user_degree_3);
                }


                //加载头像
                if (!TextUtils.isEmpty(info.getFollowuserphoto())) {
                    // The avatar is loaded with rounded corners whose radius is 35 dp, converted
                    // to pixels for the application's screen density.
                    ImageLoader.getInstance().displayImage(info.getFollowuserphoto(), viewHolder.imgUser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
                } else {
                    // Cancelling the pending load stops an avatar requested for the item this row
                    // showed before from arriving after the image is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgUser);
                    viewHolder.imgUser.setImageDrawable(null);
                }



                //加v
                ImageUtil.checkShowVerify(viewHolder.ivVerifyIcon, info.getIsOrganizationVerify(), info.getIsProfessionVerify(), info.getIsInterestVerify());



                // Runs on every bind, not only after inflation, so a recycled row always gets the
                // colours of the current mode.
                setResourceForNightMode(viewHolder);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    //夜间模式
    public void setResourceForNightMode(ViewHolder viewHolder) {

        // An IsNightMode value equal to "1" selects the dark style, and any other value selects
        // the light one. Both branches style the same views: the background, top and bottom lines,
        // avatar and degree alpha, text colours and selector image. Switching modes therefore
        // leaves nothing from the other style. An exception, such as the one from a null
        // IsNightMode, is caught and logged, and the row keeps its previous styling.
        try {
            if (viewHolder != null) {

                if (myAttentionInstance.IsNightMode.equals("1")) {

                    viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.layoutRelSettingTopLine.setBackgroundResource(R.color.line_night);
                    // Night mode dims the avatar and, below, the degree icons to 0.4 opacity; the
                    // light branch restores 1, so a recycled row does not stay dimmed.
                    viewHolder.imgUser.setAlpha(0.4f);
                    viewHolder.txtUsername.setTextColor(myAttentionInstance.getResources().getColor(R.color.text_tit_night));
                    viewHolder.txtFansTit.setTextColor(myAttentionInstance.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtDate.setTextColor(myAttentionInstance.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtFansNum.setTextColor(myAttentionInstance.getResources().getColor(R.color.text_tip_night));
                    viewHolder.imgDegree1.setAlpha(0.4f);
                    viewHolder.imgDegree2.setAlpha(0.4f);
                    viewHolder.imgDegree3.setAlpha(0.4f);
                    viewHolder.imgDegree4.setAlpha(0.4f);
                    viewHolder.imgDegree5.setAlpha(0.4f);
                    viewHolder.layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#464648"));

                    // The selector image differs per mode; its selected state was already set in
                    // getView from the item.
                    viewHolder.ivSelector.setImageResource(R.drawable.selector_recharge_1);
                } else {

                    viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.layoutRelSettingTopLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    viewHolder.imgUser.setAlpha(1f);
                    viewHolder.txtUsername.setTextColor(Color.parseColor("#333333"));
                    viewHolder.txtFansTit.setTextColor(Color.parseColor("#999999"));
                    viewHolder.txtDate.setTextColor(Color.parseColor("#999999"));
                    viewHolder.txtFansNum.setTextColor(Color.parseColor("#999999"));
                    viewHolder.imgDegree1.setAlpha(1f);
                    viewHolder.imgDegree2.setAlpha(1f);
                    viewHolder.imgDegree3.setAlpha(1f);
                    viewHolder.imgDegree4.setAlpha(1f);
                    viewHolder.imgDegree5.setAlpha(1f);
                    viewHolder.layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#e5e5e5"));

                    viewHolder.ivSelector.setImageResource(R.drawable.selector_recharge);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Child views of one row, looked up once after inflation and reused on every rebind of that
     * row.
     */
    class ViewHolder {
        public RelativeLayout RelativeLayout01;
        public RelativeLayout linearInfoLayout;
        public RelativeLayout layoutRelSettingTopLine;
        public RelativeLayout layoutRelSettingBottomLine;
        public ImageView imgUser;
        public TextView txtUsername;
        public ImageView iconVip;
        public LinearLayout layoutUserValues;
        public ImageView imgDegree1;
        public ImageView imgDegree2;
        public ImageView imgDegree3;
        public ImageView imgDegree4;
        public ImageView imgDegree5;
        public TextView txtFansTit;
        public TextView txtFansNum;
        private TextView txtDate;

        /**
         * The follow user id of the item last bound into this row; it stays empty until the first
         * bind.
         */
        String strFansUserID = "";
        private ImageView ivSelector;
        private AppCompatImageView ivVerifyIcon;
    }

}
