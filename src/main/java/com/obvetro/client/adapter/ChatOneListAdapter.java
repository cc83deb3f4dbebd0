/*
 * Renders one row per chat conversation in a ListView, showing avatar, nickname, last message,
 * time and an unread badge, with a day or night palette picked from the hosting ActivityBase's
 * IsNightMode. Rows reuse inflated views through a ViewHolder stored as the view tag. Before each
 * refresh the backing list is sorted with CircleComparator; since ArrayAdapter reads the same list
 * passed to its constructor, the sort reorders the rows shown.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.util.CircleComparator;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class ChatOneListAdapter extends ArrayAdapter<ChatOneListModel> {

    /**
     * A message with what equal to 1 sets clickable back to true; other messages are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                clickable = true;
            }

        }

    };

    /**
     * Child views of one row, cached so getView skips findViewById when a row is recycled.
     */
    private class ViewHolder {
        RelativeLayout RelativeLayout01 = null;
        ImageView imageView = null;
        ImageView imgViewRole1 = null;
        ImageView imgViewRole2 = null;
        TextView txt_Num = null;
        TextView txtViewName = null;
        TextView txtViewChatText = null;
        TextView txtViewTime = null;
        TextView txtViewItemData = null;
        TextView txtViewRoomID = null;
        TextView txtViewType = null;
        RelativeLayout layout_rel_bottom_line = null;
        TextView tipnum,Itemred;
        View divider;
    }

    /**
     * Same list object handed to the ArrayAdapter superclass, so getItem and this field see the
     * same order.
     */
    private List<ChatOneListModel> listItem;

    LayoutInflater inflater;

    private Activity currActivity;
    boolean clickable = true;
    private CircleComparator circleComparator = new CircleComparator();

    public ChatOneListAdapter(Activity context, List<ChatOneListModel> objects) {
        super(context, 0, objects);
        listItem = objects;
        currActivity = context;
        inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Activity context = (Activity) getContext();
        ChatOneListModel movie = getItem(position);
        View rowView = convertView;
        // IsNightMode is parsed as an integer on every call; 0 selects the day palette and any
        // other value the night palette, while a non-numeric value throws NumberFormatException.
        int nightmode = Integer.parseInt(((ActivityBase) currActivity).IsNightMode);
        ViewHolder viewHolder;
        // A new row is inflated only when the ListView offers no recycled view; otherwise the
        // holder is read back from the tag.
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.list_items_circhat, null);
            viewHolder = new ViewHolder();

            viewHolder.RelativeLayout01 = (RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);

            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.ItemImgUrl);

            viewHolder.imgViewRole1 = (ImageView) rowView.findViewById(R.id.ItemRole1);

            viewHolder.imgViewRole2 = (ImageView) rowView.findViewById(R.id.ItemRole2);


            viewHolder.txt_Num = (TextView) rowView.findViewById(R.id.ItemNum);

            viewHolder.txtViewName = (TextView) rowView.findViewById(R.id.ItemName);
            viewHolder.txtViewChatText = (TextView)
                    rowView.findViewById(R.id.ItemChatText);
            viewHolder.txtViewTime = (TextView) rowView
                    .findViewById(R.id.ItemTime);
            viewHolder.txtViewItemData = (TextView) rowView
                    .findViewById(R.id.ItemData);
            viewHolder.txtViewRoomID = (TextView) rowView
                    .findViewById(R.id.ItemRoomID);
            viewHolder.txtViewType = (TextView) rowView
                    .findViewById(R.id.ItemType);
            viewHolder.layout_rel_bottom_line = (RelativeLayout)
                    rowView.findViewById(R.id.layout_rel_bottom_line);
            viewHolder.tipnum = (TextView) rowView
                    .findViewById(R.id.ItemChatText_atme);
            
            viewHolder.Itemred = (TextView) rowView
            		.findViewById(R.id.Itemred);
            viewHolder.divider = rowView.findViewById(R.id.divider);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Every field is reset on each bind because recycled rows carry the previous
        // conversation's state.
        viewHolder.tipnum.setVisibility(View.GONE);

        String nickName = StringUtil.htmlDecode(movie.getChatNickName());
        String userid = movie.getChatUserID();
        String roomid = movie.getRoomID();
        String userPhotoUrl = movie.getChatUserPhoto();
        String lastInfo = movie.getLastInfo();
        String updateTime = movie.getTime();

        int redNum = movie.getRedNum();

        viewHolder.imgViewRole1.setVisibility(View.INVISIBLE);
        viewHolder.imgViewRole2.setVisibility(View.INVISIBLE);
        viewHolder.txtViewTime.setVisibility(View.VISIBLE);

        // Badge: zero or negative hides it, 1 to 99 shows the number, above 99 shows 99+. Example:
        // 150 unread displays 99+.
        if (redNum > 0) {
            if (redNum > 99) {
                viewHolder.txt_Num.setText("99+");
            } else {
                viewHolder.txt_Num.setText(Integer.toString(redNum));
            }


            viewHolder.txt_Num.setAlpha(1);
            viewHolder.txt_Num.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txt_Num.setVisibility(View.GONE);
        }
        viewHolder.Itemred.setVisibility(View.GONE);

        viewHolder.txtViewItemData.setText(userid);
        viewHolder.txtViewRoomID.setText(roomid);

        viewHolder.txtViewChatText.setText(lastInfo);
        // An empty or "0" time blanks the field; any other value is formatted by
        // CommClass.GetShowTime.
        if(updateTime.equals("")||updateTime.equals("0")){
            viewHolder.txtViewTime.setText("");
        }else{
            viewHolder.txtViewTime.setText(CommClass.GetShowTime(updateTime));
        }


        // Name layout params are replaced with plain wrap_content ones on every bind, dropping any
        // RelativeLayout rules the layout gave the name view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        viewHolder.txtViewName.setLayoutParams(layoutParams);
        // Corner options get their size from the theme attribute doublelinelist_leftpicture_size,
        // with half of 55dp passed as the default value, and ic_head_default as the placeholder
        // image.
        DisplayImageOptions options = ImageUtil.getCornerOptions(CommClass.resolveCurrentThemeAttribute(context, R.attr.doublelinelist_leftpicture_size, DensityUtil.dip2px(context, 55f) / 2), R.drawable.ic_head_default);
        ImageLoader.getInstance().displayImage(userPhotoUrl, viewHolder.imageView, options);
        // Names whose StringUtil.getStringSize exceeds 14 keep only their first 7 chars followed
        // by "...".
        if(StringUtil.getStringSize(nickName)>14){
            nickName = nickName.substring(0,7) + "...";
        }

        viewHolder.txtViewName.setText(nickName);

        viewHolder.imageView.setTag(userPhotoUrl);
        viewHolder.imgViewRole1.setVisibility(View.GONE);
        viewHolder.imgViewRole2.setVisibility(View.GONE);


        // The divider is hidden under the last row only.
        if(listItem.size()-1==position){
            viewHolder.divider.setVisibility(View.GONE);
        } else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // 设置下边线
        viewHolder.layout_rel_bottom_line.setVisibility(View.GONE);
        // Day mode uses fixed colour strings; night mode uses colour resources and dims the avatar
        // to 40% opacity.
        if(nightmode==0){
            viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);


            viewHolder.txtViewName.setTextColor(Color.parseColor("#363636"));

            viewHolder.txt_Num.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.txtViewChatText.setTextColor(Color.parseColor("#aaaaaa"));
            viewHolder.txtViewTime.setTextColor(Color.parseColor("#bbbbbb"));

            viewHolder.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
            viewHolder.imageView.setAlpha(1F);
            viewHolder.divider.setBackgroundColor(0xFFEDEDED);
        }
        else
        {	  viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);


            viewHolder.txtViewName.setTextColor(
                    currActivity.getResources().getColor(R.color.text_tit_night)
            );
            viewHolder.txt_Num.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.txtViewChatText.setTextColor(
                    currActivity.getResources().getColor(R.color.text_tip_night)
            );
            viewHolder.txtViewTime.setTextColor(
                    currActivity.getResources().getColor(R.color.text_tip_night)
            );
            viewHolder.layout_rel_bottom_line.setBackgroundResource(R.color.line_night);
            viewHolder.imageView.setAlpha(0.4F);
            viewHolder.divider.setBackgroundResource(R.color.line_night);
        }

        return rowView;

    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting is skipped for a null or empty list; super then tells the ListView to redraw in
        // the new order.
        if (listItem != null && listItem.size() > 0) {
            Collections.sort(listItem, circleComparator);
        }
        super.notifyDataSetChanged();


    }
}
