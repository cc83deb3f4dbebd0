/*
 * Binds circle members to list_items_admin rows, reusing recycled rows through a ViewHolder kept
 * in each row's tag. The role label is always hidden here. Role 100 and 101 rows show a local add
 * or remove drawable picked by night mode. All other rows load the member photo. Rows with a role
 * above 1 show a delete control while edit mode is on, and its taps pass the row position to the
 * OnItemDeleteListener. The activity's IsNightMode value, read on each bind, sets the text colors
 * and the photo frame.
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
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleManagerMemberAdapter extends BaseAdapter {
    /**
     * Read only inside getView, so toggling it changes only rows bound afterwards; visible rows
     * need a redraw to show or hide the delete control.
     */
    private boolean isEdit;
    private boolean showRole = true;

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    private List<CirclesMemberModel> listItem;
    private ActivityBase activityBase;

    /**
     * The list is kept by reference, so size and items reflect any later changes the caller makes
     * to it.
     */
    public CircleManagerMemberAdapter(List<CirclesMemberModel> listItem, ActivityBase activityBase) {
        this.listItem = listItem;
        this.activityBase = activityBase;
    }


    public void setShowRole(boolean showRole) {
        this.showRole = showRole;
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
        // The position doubles as the id, so ids follow slots, not members.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Any value other than "0" means night styling for the drawables and colors chosen below.
        String NightMode = activityBase.IsNightMode;
        // A new row is inflated only when no recycled view is given; its child views are found
        // once and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.list_items_admin, null);
            viewHolder = new ViewHolder();
            viewHolder.txtrole = (TextView) convertView.findViewById(R.id.txtrole);
            viewHolder.txtnicname = (TextView) convertView.findViewById(R.id.txtnicname);
            viewHolder.ItemImgUrl_bg = (ImageView) convertView.findViewById(R.id.ItemImgUrl_bg);
            viewHolder.ItemImgUrl = (ImageView) convertView.findViewById(R.id.ItemImgUrl);
            viewHolder.txtdelete = (TextView) convertView.findViewById(R.id.txtdelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtnicname.setText(listItem.get(position).getNickname());
        // Both are reset before the role checks so a recycled row never keeps the previous
        // member's delete control or label; txtrole is not made visible again anywhere in this
        // adapter.
        viewHolder.txtdelete.setVisibility(View.GONE);
        viewHolder.txtrole.setVisibility(View.GONE);
        {
            if (listItem.get(position).getRole() == 100) {
                if (NightMode.equals("0")) {
                    viewHolder.ItemImgUrl.setImageResource(R.drawable.quan_members_add_btn);
                } else {
                    viewHolder.ItemImgUrl.setImageResource(R.drawable.quan_members_add_btn_1);
                }
            } else if (listItem.get(position).getRole() == 101) {
                if (NightMode.equals("0")) {
                    viewHolder.ItemImgUrl.setImageResource(R.drawable.quan_members_remove_btn);
                } else {
                    viewHolder.ItemImgUrl.setImageResource(R.drawable.quan_members_remove_btn_1);
                }
            } else {
                /**
                 * 如果是普通成员的数据，同时处于编辑状态则显示删除图标
                 */
                if (listItem.get(position).getRole() > 1  && isEdit) {
                    viewHolder.txtdelete.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(listItem.get(position).getUserphoto(), viewHolder.ItemImgUrl, ImageUtil.userHeadOptions);
            }
        }
        // Re-attached on each bind so the captured position is the member currently shown; a
        // recycled row's old listener would report a stale position.
        viewHolder.txtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            }
        });


        // Styling is applied on every bind because a recycled row may carry colors and a frame
        // from the other mode.
        if (NightMode.equals("0")) {
            viewHolder.txtnicname.setTextColor(Color.parseColor("#333333"));
            viewHolder.txtrole.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.ItemImgUrl_bg.setImageResource(R.drawable.user_head_chat_bg);
        } else {
            viewHolder.txtnicname.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            viewHolder.txtrole.setTextColor(0xffaaaaaa);
            viewHolder.ItemImgUrl_bg.setImageResource(R.drawable.user_head_white_bg_1);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ItemImgUrl, ItemImgUrl_bg;
        TextView txtrole, txtnicname, txtdelete;
    }


}
