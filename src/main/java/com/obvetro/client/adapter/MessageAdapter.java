/*
 * Binds chat conversation entries into item_message rows through BaseQuickAdapter, whose convert
 * is called for each row with its holder and model. Each row gets a rounded avatar, nickname, last
 * message, an unread badge, an optional time, and day or night colors chosen from the activity's
 * IsNightMode flag.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MessageAdapter extends BaseQuickAdapter<ChatOneListModel, BaseViewHolder> {

    private ActivityBase activityBase;


    public MessageAdapter(ActivityBase activityBase,ArrayList<ChatOneListModel> data) {
        // The layout id and data list go to BaseQuickAdapter, which inflates the rows and hands
        // each item to convert.
        super(R.layout.item_message, data);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChatOneListModel chatOneListModel) {
        // The avatar is loaded by Universal Image Loader with options from
        // ImageUtil.getCornerOptions, given 27.5dp in pixels and ic_head_default as the default
        // drawable.
        ImageLoader.getInstance().displayImage(chatOneListModel.getChatUserPhoto(), (ImageView) baseViewHolder.getView(R.id.iv_photo), ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase,27.5f), R.drawable.ic_head_default));
        baseViewHolder.setText(R.id.tv_title,chatOneListModel.getChatNickName());
        baseViewHolder.setText(R.id.tv_desc,chatOneListModel.getLastInfo());

        // The badge shows only for a positive count and caps its text: 5 shows "5", 99 shows "99",
        // 150 shows "99+"; zero or a negative count hides it.
        if (chatOneListModel.getRedNum() > 0) {
            baseViewHolder.setVisible(R.id.tv_red,true);
            if (chatOneListModel.getRedNum() > 99) {
                baseViewHolder.setText(R.id.tv_red,"99+");
            }else{
                baseViewHolder.setText(R.id.tv_red,String.valueOf(chatOneListModel.getRedNum()));
            }
        }else{
            baseViewHolder.setVisible(R.id.tv_red,false);
        }

        // An empty or null time hides the time view; otherwise the raw value is formatted by
        // CommClass.GetShowTime.
        if (!TextUtils.isEmpty(chatOneListModel.getTime())) {
            baseViewHolder.setVisible(R.id.tv_time, true);
            baseViewHolder.setText(R.id.tv_time,CommClass.GetShowTime(chatOneListModel.getTime()) );
        } else {
            baseViewHolder.setVisible(R.id.tv_time, false);
        }

        // Both branches set the background and all three text colors, so a recycled row never
        // keeps the other mode's look.
        if (activityBase.IsNightMode.equals("0")) {
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
            baseViewHolder.setTextColor(R.id.tv_title,Color.BLACK);
            baseViewHolder.setTextColor(R.id.tv_desc, Color.parseColor("#999999"));
            baseViewHolder.setTextColor(R.id.tv_time, Color.parseColor("#999999"));
        }else{
            baseViewHolder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
            baseViewHolder.setTextColor(R.id.tv_title,activityBase.getResources().getColor(R.color.text_tit_night));
            baseViewHolder.setTextColor(R.id.tv_desc,activityBase.getResources().getColor(R.color.text_tip_night));
            baseViewHolder.setTextColor(R.id.tv_time, activityBase.getResources().getColor(R.color.text_tip_night));
        }
    }
}
