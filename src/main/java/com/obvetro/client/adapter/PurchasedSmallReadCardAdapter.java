/*
 * Lists purchased reading cards without any click handling. Each row shows the card name, the
 * purchase time and the amount paid with a yuan suffix. Rows are recycled through a holder stored
 * as the view tag, which is created only when a row is first inflated and rebound on every getView
 * call. Text and divider colors follow the activity's IsNightMode, where "0" means day.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;

import java.util.Date;
import java.util.List;

public class PurchasedSmallReadCardAdapter extends BaseAdapter {

    private List<ReadCardModel> models;
    private ActivityBase activityBase;

    public PurchasedSmallReadCardAdapter(List<ReadCardModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }

    @Override
    public int getCount() {
        // The count is read straight from models, so the list has to be set before the adapter is
        // shown.
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // findViewById runs once per inflated row, inside onCreateViewHolder, and later binds
            // reuse the stored fields.
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_purchased_read_card, null);
            holder = new ViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.onBindViewHolder(position);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvAmount;
        private TextView tvTime;
        private View vDivider;

        private void onCreateViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvTime = view.findViewById(R.id.tv_time);
            vDivider = view.findViewById(R.id.v_divider);
        }


        public void onBindViewHolder(int position) {
            ReadCardModel item = models.get(position);
            // The card name is shown as received, without the URL decoding that
            // PurchasedReadCardAdapter applies.
            tvTitle.setText(item.getCardName());
            // purchasedTime is passed to Date as epoch milliseconds and formatted with
            // CommClass.sdf_ymd_hm_dot.
            tvTime.setText(CommClass.sdf_ymd_hm_dot.format(new Date(item.getPurchasedTime())));
            // orderMoney is formatted with CommClass.decimalFormat and followed by the yuan
            // character.
            tvAmount.setText(CommClass.decimalFormat.format(item.getOrderMoney()) + "元");

            // 夜间模式设置颜色值
            if (activityBase.IsNightMode.equals("0")) { // 日间模式
                // Day mode uses fixed ARGB colors. Any other IsNightMode value switches to night
                // color resources, and the divider then gets a color resource as its background.
                tvTitle.setTextColor(0xff000000);
                tvAmount.setTextColor(0xff000000);
                tvTime.setTextColor(0xff888888);
                vDivider.setBackgroundColor(0xffd8d8d8);
            } else { // 夜间模式
                tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvAmount.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }
        }
    }
}
