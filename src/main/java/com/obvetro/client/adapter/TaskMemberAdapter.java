/*
 * Fills list_items_admin rows with task members: the nickname, an avatar loaded through the shared
 * ImageLoader, and a role label shown only for the member whose user id equals the task user id
 * given to the constructor. A private ViewHolder caches the four child views on first inflation,
 * so recycled rows skip the lookups. Text colors and the avatar frame switch on the activity's
 * IsNightMode string, with "0" being the light style.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用于绑定任务成员的数据的适配器
 */
public class TaskMemberAdapter extends BaseAdapter {


    private List<CirclesMemberModel> listItem ;
    private ActivityBase activityBase;
    /**
     * Compared with each member's userid; if null is passed, equals returns false for every member
     * and no row shows the role label.
     */
    private String taskuserid="";

    public TaskMemberAdapter(List<CirclesMemberModel> listItem, ActivityBase activityBase,String taskuserid) {
        this.listItem = listItem;
        this.activityBase = activityBase;
        this.taskuserid = taskuserid;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }
    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        String isNightMode = activityBase.IsNightMode;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(
                    R.layout.list_items_admin, null);

            viewHolder = new ViewHolder();
            viewHolder.txtrole = (TextView) convertView
                    .findViewById(R.id.txtrole);
            viewHolder.txtnicname = (TextView) convertView
                    .findViewById(R.id.txtnicname);
            viewHolder.ItemImgUrl_bg = (ImageView) convertView
                    .findViewById(R.id.ItemImgUrl_bg);
            viewHolder.ItemImgUrl = (ImageView) convertView
                    .findViewById(R.id.ItemImgUrl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtnicname.setText(listItem.get(i).getNickname());
        // The else branch hides the label again because a recycled row may have shown it for the
        // matching member.
        if(listItem.get(i).getUserid().equals(taskuserid)){
            viewHolder.txtrole.setVisibility(View.VISIBLE);
            viewHolder.txtrole.setText("发起人");
        }else{
            viewHolder.txtrole.setVisibility(View.GONE);
        }
        // displayImage runs on every bind, so a recycled ImageView is pointed at the current
        // member's photo and uses the user-head display options.
        ImageLoader.getInstance().displayImage(listItem.get(i).getUserphoto(),viewHolder.ItemImgUrl,ImageUtil.userHeadOptions);
        // Each branch sets the nickname color, role color and frame image, so no recycled row
        // keeps the other mode's look.
        if (isNightMode.equals("0")) {
            viewHolder.txtnicname.setTextColor(Color
                    .parseColor("#333333"));
            viewHolder.txtrole.setTextColor(Color.WHITE);
            viewHolder.ItemImgUrl_bg
                    .setImageResource(R.drawable.user_head_white_bg);
        } else {
            viewHolder.txtnicname.setTextColor(activityBase
                    .getResources().getColor(
                            R.color.text_tit_night));
            // In dark mode the role label uses a fixed opaque gray (alpha FF), while the nickname
            // takes its color from the text_tit_night resource.
            viewHolder.txtrole.setTextColor(0xFFAAAAAA);
            viewHolder.ItemImgUrl_bg
                    .setImageResource(R.drawable.user_head_comment_bg_press_1);
        }
        return convertView;
    }

    /**
     * Holds one row's child views; it is stored with setTag on the inflated row and read back when
     * the row is reused.
     */
    private static class ViewHolder {
        TextView txtnicname, txtrole;
        ImageView ItemImgUrl, ItemImgUrl_bg;
    }

}
