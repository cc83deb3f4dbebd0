/*
 * Renders the selectable list of reading cards. Each row shows the URL-decoded card name, an
 * optional bonus e-book amount, the current price and, for gradient or limited cards, a
 * struck-through original price. The card's givetype, isLimit and isgradienprice flags decide
 * which amount and which price appear. Row views are recycled through a holder stored as the view
 * tag. A tap on the row container reports its position to an OnItemClickListener set from outside,
 * and the model's selected flag chooses the select icon.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.net.URLDecoder;
import java.util.List;

/**
 * 阅读卡列表适配器
 */

public class PurchasedReadCardAdapter extends ArrayAdapter {

    /**
     * The same list is passed to the ArrayAdapter superclass and read directly here for binding.
     */
    List<ReadCardModel> listItem;
    ActivityBase activity;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public PurchasedReadCardAdapter(Activity activity, List<ReadCardModel> listItem) {
        // The resource id 0 is passed because getView inflates its own layout, so the superclass's
        // default view creation is never used.
        super(activity, 0, listItem);
        // The activity has to be an ActivityBase, otherwise this cast throws.
        this.activity = (ActivityBase) activity;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception during inflation or binding is printed and swallowed, and convertView is
        // still returned.
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_read_card_item, null);
                holder = new ViewHolder();
                holder.layoutRelList = (RelativeLayout) convertView.findViewById(R.id.layout_rel_list);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
                holder.tvGiveamount = (TextView) convertView.findViewById(R.id.tv_giveamount);
                holder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
                holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReadCardModel item = listItem.get(position);
            // Card names are URL-decoded with the CommClass.DEFAULT_CODE charset before display.
            holder.tvCardName.setText(URLDecoder.decode(item.getCardName(), CommClass.DEFAULT_CODE));

            // For givetype 1 the bonus comes from the card's own price. A non-limited card shows
            // gradienpcprice when isgradienprice is 1, or pcPrice when it is 0. A limited card
            // shows limitPcPrice. For givetype 2, giveAmount is shown, and the line is hidden when
            // that amount is 0.
            if (item.getGivetype() == 1) {
                if (item.getIsLimit() == 0) {
                    if (item.getIsgradienprice() == 1) {
                        holder.tvGiveamount.setText("送 "+ CommClass.decimalFormat4.format(item.getGradienpcprice()) + "元永久电子书");
                    } else if (item.getIsgradienprice() == 0) {
                        holder.tvGiveamount.setText("送 " + CommClass.decimalFormat4.format(item.getPcPrice()) + "元永久电子书");
                    }
                } else {
                    holder.tvGiveamount.setText("送 " + CommClass.decimalFormat4.format(item.getLimitPcPrice()) + "元永久电子书");
                }
                holder.tvGiveamount.setVisibility(View.VISIBLE);
            } else if (item.getGivetype() == 2) {
                if (item.getGiveAmount() == 0) {
                    holder.tvGiveamount.setVisibility(View.GONE);
                } else {
                    holder.tvGiveamount.setText("送 " + CommClass.decimalFormat4.format(item.getGiveAmount()) + "元永久电子书");
                    holder.tvGiveamount.setVisibility(View.VISIBLE);
                }
            }

            // Pricing is chosen in three cases. isLimit 0 with isgradienprice 0 is a plain card
            // showing only pcPrice. isLimit 0 with any other isgradienprice shows gradienpcprice
            // as the current price. Any non-zero isLimit shows limitPcPrice. In the last two cases
            // pcPrice is shown as the original price.
            if(item.getIsLimit()==0&&item.getIsgradienprice()==0){//普通卡
                holder.tvCurrentPrice.setText("¥" + CommClass.decimalFormat4.format(item.getPcPrice()));
                holder.tvOriginalPrice.setVisibility(View.GONE);
            }else if(item.getIsLimit()==0){//阶梯
                holder.tvCurrentPrice.setText("¥" + CommClass.decimalFormat4.format(item.getGradienpcprice()));
                holder.tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(item.getPcPrice()));
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            }else {//限免
                holder.tvCurrentPrice.setText("¥" + CommClass.decimalFormat4.format(item.getLimitPcPrice()));
                holder.tvOriginalPrice.setText("¥" + CommClass.decimalFormat4.format(item.getPcPrice()));
                holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            }

            // The selection icon is set as the view's background, not its image source.
            if(item.isSelected()){
                holder.ivSelect.setBackgroundResource(R.drawable.ic_read_card_select);
            }else {
                holder.ivSelect.setBackgroundResource(R.drawable.ic_read_card_unselect);
            }

            // The listener is set again on each bind so its captured position matches the entry
            // now shown in this recycled row.
            holder.layoutRelList. setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(view,position);
                    }
                }
            });

            // setFlags replaces the paint's existing flags with strike-through plus anti-aliasing.
            // It runs on every bind, even when the original price is hidden.
            holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            setResourceForNightMode(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout layoutRelList;
        private ImageView ivSelect;
        private TextView tvCardName;
        private TextView tvGiveamount;
        private TextView tvCurrentPrice;//现价
        private TextView tvOriginalPrice;//原价
    }


    public void setResourceForNightMode(final ViewHolder viewHolder) {


    }

}
