/*
 * Binds a list of circle members to rows of the list_items_admin layout, reusing recycled rows
 * through a ViewHolder cached in each row's tag. On each getView call the member's role picks the
 * row content. Roles 1 and 2 get a visible role label plus the loaded photo. Roles 100 and 101 get
 * a fixed add or remove drawable. Any other role gets the photo and, while edit mode is on, a
 * delete control whose taps report the row position to the registered OnItemDeleteListener. The
 * host activity's IsNightMode string selects day or night colors and drawables on every bind.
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

public class CircleCardMemberAdapter extends BaseAdapter {
    /**
     * Read only inside getView, so a change shows only on rows bound afterwards; rows already on
     * screen keep their delete control until the list is redrawn.
     */
    private boolean isEdit;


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
     * The list is held by reference, so count and items follow any later changes the caller makes
     * to it.
     */
    public CircleCardMemberAdapter(List<CirclesMemberModel> listItem, ActivityBase activityBase) {
        this.listItem = listItem;
        this.activityBase = activityBase;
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
        // The id is just the position, so it stays with the slot, not with the member, if the list
        // is reordered.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Any value other than "0" selects the night drawables and colors below; it is read once
        // per bind.
        String NightMode = activityBase.IsNightMode;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the tag for later binds.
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
        // Hidden first because a recycled row may still show the control from an earlier member;
        // only the ordinary-member branch in edit mode turns it back on.
        viewHolder.txtdelete.setVisibility(View.GONE);
        if (listItem.get(position).getRole() == 1 || listItem.get(position).getRole() == 2) {
            viewHolder.txtrole.setVisibility(View.VISIBLE);
            if (listItem.get(position).getRole() == 1) {
                // Role 1 and role 2 each get their own fixed label text; no other role shows the
                // label.
                viewHolder.txtrole.setText("创建人");
            } else if (listItem.get(position).getRole() == 2) {
                viewHolder.txtrole.setText("管理员");
            }
            ImageLoader.getInstance().displayImage(listItem.get(position).getUserphoto(), viewHolder.ItemImgUrl, ImageUtil.userHeadOptions);

        } else {
            viewHolder.txtrole.setVisibility(View.GONE);
            // Rows with role 100 or 101 load no photo; their image is a local drawable whose
            // variant depends on night mode.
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
                if (isEdit) {
                    viewHolder.txtdelete.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(listItem.get(position).getUserphoto(), viewHolder.ItemImgUrl, ImageUtil.userHeadOptions);
            }
        }
        // A fresh listener is attached on every bind so the captured position matches the member
        // now in this row; a listener left from a recycled row would report that row's old
        // position.
        viewHolder.txtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            }
        });


        // Colors and the photo frame are set on every bind, because a recycled row may have been
        // styled under the other mode.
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
