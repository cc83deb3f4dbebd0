/*
 * Binds each area's name into an item_select_area row. When the host activity's night-mode string
 * is "1", the row also gets the night title colour, divider background and arrow icon.
 */
package com.obvetro.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.AreaModel;

public class SelectAreaAdapter extends BaseQuickAdapter<AreaModel, BaseViewHolder> {

    private ActivityBase activityBase;

    public SelectAreaAdapter(ActivityBase activityBase) {
        super(R.layout.item_select_area);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaModel item) {
        TextView tv = helper.getView(R.id.title);
        tv.setText(item.getName());
        // Only night mode changes the styling; in day mode the row keeps the colours and icon from
        // the layout.
        if (activityBase.IsNightMode.equals("1")) {
            tv.setTextColor(mContext.getResources().getColor(R.color.text_tit_night));
            helper.getView(R.id.line).setBackgroundResource(R.color.bg_gray_45464F);
            ImageView imageView = helper.getView(R.id.icon_arrow);
            imageView.setImageResource(R.drawable.direct_no_frame_1);
        }
    }
}
