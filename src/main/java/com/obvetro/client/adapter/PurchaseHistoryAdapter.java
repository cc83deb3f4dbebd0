/*
 * Feeds a ListView of purchase history entries. Each entry shows a product cover, the product
 * name, the purchase date with the purchase mode, and a favourite status icon. getView reuses
 * recycled row views: a holder is created and stored as the view's tag only when a row is first
 * inflated, and every call rebinds it from models at the given position. Taps on the status icon
 * go, with the row position, to an OnItemClickListener set from outside. Day or night colors
 * follow the activity's IsNightMode.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.PurchaseHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class PurchaseHistoryAdapter extends BaseAdapter {
    private OnItemClickListener onItemClickListener;

    /**
     * Kept by reference and read on every getCount and bind, so after changing it the caller has
     * to call notifyDataSetChanged for the list to update.
     */
    private List<PurchaseHistoryModel> models;
    private ActivityBase activityBase;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public PurchaseHistoryAdapter(List<PurchaseHistoryModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }

    @Override
    public int getCount() {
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
        // findViewById runs only here, once per inflated row, rather than on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_purchase_history, null);
            holder = new ViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.onBindViewHolder( position);
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContent;
        private ImageView ivCover;
        private TextView tvBookName;
        private TextView tvTime;
        private ImageView ivStatus;

        private void onCreateViewHolder(View view) {
            llContent=view.findViewById(R.id.ll_content);
            ivCover = view.findViewById(R.id.iv_cover);
            tvBookName = view.findViewById(R.id.tv_book_name);
            tvTime = view.findViewById(R.id.tv_time);
            ivStatus = view.findViewById(R.id.iv_status);
        }


        public void onBindViewHolder(final int position) {
            // Any exception while binding is printed and swallowed, so one bad entry does not stop
            // the rest of the list from rendering.
            try {
                PurchaseHistoryModel item = models.get(position);
                tvBookName.setText(item.getProductName());
                ImageLoader.getInstance().displayImage(item.getProductPhoto(), ivCover);
                // The purchase timestamp is passed to Date as milliseconds and formatted with
                // CommClass.sdf_ymd_1. Two spaces and the purchase mode follow it.
                tvTime.setText(CommClass.sdf_ymd_1.format(new Date(item.getPurchasedTime()))+ "  " + item.getPurchasedMode());
                // isFavorite 0 leaves the icon unselected and any other value selects it, so the
                // selector drawable shows the matching state.
                if (item.getIsFavorite() == 0) {//未收藏
                    ivStatus.setSelected(false);
                }else {
                    ivStatus.setSelected(true);
                }

                // 夜间模式设置颜色值
                if (activityBase.IsNightMode.equals("0")) { // 日间模式
                    // Day mode uses fixed colors and the day selector. Night mode, meaning any
                    // IsNightMode other than "0", uses the night color resources and the night
                    // selector.
                    tvBookName.setTextColor(0xff212732);
                    tvTime.setTextColor(0xff8b919b);
                    ivStatus.setImageResource(R.drawable.selector_purchase_book_status);
                } else { // 夜间模式
                    tvBookName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    ivStatus.setImageResource(R.drawable.selector_purchase_book_status_1);
                }

                // The listener is replaced on every bind because the view is recycled. Capturing
                // the final position keeps the reported index matched to the entry now shown.
                ivStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            onItemClickListener.onItemClick(v,position);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
