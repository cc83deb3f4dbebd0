/*
 * Shows a list of read cards as selectable tiles. Each tile has the card name, the current price,
 * an optional struck-through original price and a per-month price. The caller hands over the list
 * with setReadCardModels and registers a click listener. A click only reports the row position;
 * which card counts as selected comes from each model's isSelected flag. As a side effect of
 * binding, the position of a selected model is remembered so that getSelectedCardModel can return
 * it later.
 */
package com.obvetro.client.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class SmallReadCardListAdapter extends RecyclerView.Adapter{

    /**
     * Used as the inflation context and, at bind time, as the source of the night-mode flag.
     */
    private ActivityBase activityBase;
    private OnItemClickListener onItemClickListener;
    private List<ReadCardModel> readCardModels;

    /**
     * Returns the model at the last remembered selected position, or null when there is no list or
     * the index is past its end. For example, with selectedPosition 2, a list of three gives its
     * third entry, but a list shrunk to two gives null. selectedPosition starts at 0 and changes
     * only when a selected row is bound, so until then this returns the first entry of a non-empty
     * list.
     */
    public ReadCardModel getSelectedCardModel() {
        if (readCardModels==null || readCardModels.size() <= selectedPosition) return null;
        return readCardModels.get(selectedPosition);
    }

    /**
     * Index of the most recently bound model whose isSelected is true; only onBindViewHolder
     * writes it.
     */
    private int selectedPosition;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the reference without notifying the RecyclerView, so visible rows refresh only after
     * a notify call.
     */
    public void setReadCardModels(List<ReadCardModel> readCardModels) {
        this.readCardModels = readCardModels;
    }

    public SmallReadCardListAdapter(ActivityBase activityBase){
        this.activityBase = activityBase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activityBase).inflate(R.layout.item_small_read_card,null);
        return new SmallReadCardListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh=(ViewHolder) holder;
        // The position is in range because getItemCount reports the size of this same list.
        ReadCardModel readCardModel = readCardModels.get(position);
        vh.tvCardName.setText(readCardModel.getCardName());
        vh.tvCardPricePerMonth.setText("¥"+ CommClass.decimalFormat4.format(readCardModel.getAveragePcPricePerMonth())+"/月");
        // The selected state drives the selector drawable applied to this container below.
        vh.llContainer.setSelected(readCardModel.isSelected());
        if (readCardModel.isSelected()){
            selectedPosition = position;
        }
        // isLimit equal to 1 shows the limited price with the regular price struck through beside
        // it; any other value shows only pcPrice and hides the original-price view.
        if (readCardModel.getIsLimit()==1){
            vh.tvCardPrice.setText("¥"+CommClass.decimalFormat4.format(readCardModel.getLimitPcPrice()));
            vh.tvCardPriceOriginal.setText("¥"+CommClass.decimalFormat4.format(readCardModel.getPcPrice()));
            vh.tvCardPriceOriginal.setVisibility(View.VISIBLE);
            // OR-ing keeps the paint's existing flags. The strike flag stays on a recycled holder,
            // but that view is GONE whenever the row is not limited.
            vh.tvCardPriceOriginal.getPaint().setFlags(vh.tvCardPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            vh.tvCardPrice.setText("¥"+CommClass.decimalFormat4.format(readCardModel.getPcPrice()));
            vh.tvCardPriceOriginal.setVisibility(View.GONE);
        }
        //背景，文字
        if(activityBase.IsNightMode.equals("0")){
            // Day mode, when IsNightMode is "0": text colors are the same whether or not the tile
            // is selected.
            vh.llContainer.setBackgroundResource(R.drawable.selector_small_read_card);
            vh.tvCardName.setTextColor(0xFF333333);
            vh.tvCardPricePerMonth.setTextColor(0xFF8E8E93);
        }else{
            // In night mode a selected tile uses the day text colors, while unselected tiles use
            // the dimmer grays.
            vh.llContainer.setBackgroundResource(R.drawable.selector_small_read_card_night);
            if (readCardModel.isSelected()){
                vh.tvCardName.setTextColor(0xFF333333);
                vh.tvCardPricePerMonth.setTextColor(0xFF8E8E93);
            }else {
                vh.tvCardName.setTextColor(0xFFA6ABB3);
                vh.tvCardPricePerMonth.setTextColor(0xFF6F747B);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A missing list yields zero rows instead of an exception.
        return readCardModels==null?0:readCardModels.size();
    }

    private class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvCardName;
        private TextView tvCardPrice;
        private TextView tvCardPricePerMonth;
        private TextView tvCardPriceOriginal;
        private LinearLayout llContainer;
        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            llContainer = itemView.findViewById(R.id.ll_container);
            tvCardName = itemView.findViewById(R.id.tv_card_name);
            tvCardPrice = itemView.findViewById(R.id.tv_card_price);
            tvCardPricePerMonth = itemView.findViewById(R.id.tv_card_price_per_month);
            tvCardPriceOriginal = itemView.findViewById(R.id.tv_card_price_original);
            // Reports the holder's position to the listener; clicks are ignored while no listener
            // is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(v,getPosition());
                    }
                }
            });
        }

    }
}
