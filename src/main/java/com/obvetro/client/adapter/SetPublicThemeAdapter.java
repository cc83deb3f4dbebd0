/*
 * Fills a list of public-theme rows, each with title, owner name, avatar and an on/off switch
 * image that reflects the row's permission. The ArrayAdapter base holds the items. getView reuses
 * a recycled row but still looks up its child views on every call, then styles the row from the
 * night-mode string carried by each item. Switch bitmaps come from a per-adapter ImageBitmapUtil,
 * and RecycleBitmap hands its release back to that utility.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.SetPublicThemeContent;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SetPublicThemeAdapter extends ArrayAdapter<SetPublicThemeContent> {


    // 当前Activity
    private  Activity currActivity;
    // 当前ListView
    private   ListView listView;
    /**
     * One instance per adapter, created in the constructor and used for every row's switch image.
     */
    private ImageBitmapUtil imageBitmapUtil = null;

    public SetPublicThemeAdapter(Activity activity, List<SetPublicThemeContent> listItems,
                                 ListView listView)
    {
        // Passing 0 as the resource is possible only because getView always inflates its own
        // layout.
        super(activity , 0, listItems);

        this.currActivity = activity;
        this.listView = listView;
        imageBitmapUtil = new ImageBitmapUtil();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getContext() returns the activity passed to super, so the cast holds.
        Activity contextActivity = (Activity)getContext();
        SetPublicThemeContent content = getItem(position);

        // The mode comes from each item, not from the activity; a value that is not an integer
        // makes parseInt throw.
        int isNight = Integer.parseInt(content.getIsNightMode());

        if (convertView == null)
        {
            // 如果当前视图没有被实例化过,则加载这个视图
            LayoutInflater mInflater = contextActivity.getLayoutInflater();
            // Both branches inflate the same layout, so mode only changes the styling below.
            if(isNight==0) {
                convertView = mInflater.inflate(R.layout.list_items_publictheme,null);
            }else{
                convertView = mInflater.inflate(R.layout.list_items_publictheme,null);

            }
        }

        String permission = content.getPermission();
        String themeid = content.getThemeid();
        String themetit = content.getThemetit();
        String username = content.getUsername();
        String uerphoto = content.getUerphoto();
        // 通过以下方法可以取到item中的控件
        RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
        TextView txtThemeId = (TextView)convertView.findViewById(R.id.txthemeid);
        TextView txtTit = (TextView)convertView.findViewById(R.id.txttit);
        TextView txtNicname = (TextView)convertView.findViewById(R.id.txtnicname);
        TextView txtStuts = (TextView)convertView.findViewById(R.id.txtstuts);
        TextView txtTime = (TextView)convertView.findViewById(R.id.ItemTime);
        ImageView imgPortrait = (ImageView)convertView.findViewById(R.id.ItemImgUrl);
        ImageView imgFrame = (ImageView)convertView.findViewById(R.id.ItemImgUrl_bg);
        ImageView imgWitch = (ImageView)convertView.findViewById(R.id.imgWitch);
        // 给控件赋值
        txtThemeId.setText(themeid);
        txtTit.setText(themetit);
        txtTime.setVisibility(View.GONE);
        txtNicname.setText(username);
        // The permission is kept as the title view's tag, so code holding the row's views can read
        // it back.
        txtTit.setTag(permission);
          // An empty or null photo URL shows the bundled default head, without calling the image
          // loader.
          if(TextUtils.isEmpty( uerphoto)   )
        {
            imgPortrait.setImageResource(R.drawable.ic_head_default);
        }
        else
        {
            ImageLoader.getInstance().displayImage(uerphoto, imgPortrait, ImageUtil.userHeadOptions);
        }
        if(isNight==0){
            rl.setBackgroundResource(R.drawable.selector_listview_classico_bg);
            // Permission "0" shows the switch off; any other value shows it on. Each mode has its
            // own pair of switch images.
            if(permission.equals("0")){
                imgWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off));
            }else{
                imgWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on));
            }
            txtTit.setTextColor(getContext().getResources().getColor(R.color.color_38));
            txtNicname.setTextColor(Color.parseColor("#ffffff"));
            txtStuts.setTextColor(Color.parseColor("#999999"));
            imgFrame.setImageResource(R.drawable.selector_user_head_white_bg);
        }else{
            rl.setBackgroundResource(R.drawable.listview_setting_bg_1);
            if(permission.equals("0")){
                imgWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_off_1));
            }else{
                imgWitch.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_switch_on_1));
            }
            txtTit.setTextColor(getContext().getResources().getColor(R.color.color_66));
            txtNicname.setTextColor(Color.parseColor("#aaaaaa"));
            txtStuts.setTextColor(Color.parseColor("#666666"));
            imgFrame.setImageResource(R.drawable.selector_user_head_white_bg_1);

        }
        return convertView;
    }
    // 释放内存
    public void RecycleBitmap()
    {
        // Delegates to the utility that produced the switch bitmaps for these rows.
        imageBitmapUtil.RecycleBitmap();
    }

}
