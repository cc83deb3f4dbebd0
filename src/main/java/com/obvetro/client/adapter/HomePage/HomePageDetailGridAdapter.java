/*
 * A BaseAdapter for a grid of home page articles, each cell showing an image and an HTML-decoded
 * title tinted for night or day mode. getView reuses convertView when the grid supplies one.
 * Because cells are recycled, every field is rebound on each call: the title is cleared when empty
 * and the image load is cancelled when there is no path. A tap builds article extras from the item
 * and hands them to ArticleLaunchUtil with the item's art type.
 */
package com.obvetro.client.adapter.HomePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomePageDetailGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomePageContentModel> datas;
    private ActivityBase activityBase;
    /**
     * Refreshed from the activity at the start of every getView, so a mode change shows on the
     * next redraw; "1" selects night colors.
     */
    String isNightMode = "0";


    public HomePageDetailGridAdapter(ActivityBase context, List<HomePageContentModel> dataList) {
        mContext = context;
        this.activityBase = context;
        datas = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        if (datas == null){
            return 0;
        }
        return datas.size();
    }

    @Override
    public HomePageContentModel getItem(int index) {
        return datas.get(index);
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LinearLayout linearLayout;
        isNightMode = activityBase.IsNightMode;
        if (convertView == null) {
            // Inflated against the parent for correct layout params but not attached, since the
            // AdapterView adds the returned view itself.
            linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.homepage_gridview_item_view, parent, false);
        } else {
            linearLayout = (LinearLayout) convertView;
        }
        ImageView img = (ImageView) linearLayout.findViewById(R.id.img_item);
        TextView txt = (TextView) linearLayout.findViewById(R.id.txt_item);
        LinearLayout layoutItemView = (LinearLayout) linearLayout.findViewById(R.id.layoutItemView);
        if(isNightMode.equals("1")) {
            layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
            txt.setTextColor(Color.parseColor("#666666"));
        }else {
            layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg);
            txt.setTextColor(Color.parseColor("#282828"));
        }
        String textValue = getItem(position).getArticletitle();
        if (!TextUtils.isEmpty(textValue)) {
            txt.setText(StringUtil.htmlDecode(textValue));
        } else {
            // Clearing matters because a recycled cell would otherwise keep the previous item's
            // title.
            txt.setText("");
        }
        String imgUrl = getItem(position).getImagepath();
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgUrl, img);
            } else {
                ImageLoader.getInstance().displayImage("file://" + imgUrl, img);
            }
        } else {
            // Cancelling first stops an earlier load queued for this recycled ImageView from
            // landing after the image is cleared.
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        // A new listener is set on each call, so a recycled cell opens its current position rather
        // than the one it was first built for.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid 3000, the "search" values and FromHomePage "1" are fixed; only the ids,
                // saver name and saver user id come from the item.
                Intent intent = new Intent();
                intent.putExtra("artID", String.valueOf(getItem(position).getArticleid()));
                intent.putExtra("itemid", String.valueOf(getItem(position).getArticleid()));
                intent.putExtra("cid", String.valueOf(3000));
                intent.putExtra("art", "search");
                intent.putExtra("cFrom", "search");
                intent.putExtra("FromHomePage", "1");
                intent.putExtra("dbId", getItem(position).getID());
                intent.putExtra("saverName", getItem(position).getUsername());
                String saverUserID = String.valueOf(getItem(position).getSaveruserid());
                if (saverUserID!=null&&!saverUserID.equals("")){
                    intent.putExtra("saverUserID", saverUserID);
                }
                ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, getItem(position).getArttype());
            }
        });
        return linearLayout;
    }

}
