/*
 * Drives a RecyclerView for managing the user's e-books: each MyEBookModel gets one row showing
 * its cover, title and a selected or unselected mark, and a single footer row follows. The footer
 * sits at the extra position equal to models.size(), and setFooterViewVisible toggles whether it
 * is drawn. Row clicks are passed with their position to the caller's OnItemClickListener; the
 * adapter itself never changes selection.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的电子书管理适配器
 */
public class MyBookManageAdapter extends RecyclerView.Adapter {

    /**
     * Read in onBindViewHolder; false makes the footer INVISIBLE, which keeps its space in the
     * layout.
     */
    private boolean footerViewVisible;

    /**
     * Turning the footer on refreshes every row; turning it off rebinds only the last position,
     * which is the footer. With 3 books, that is getItemCount() - 1 = 3.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private List<MyEBookModel> models;
    private ActivityBase activityBase;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MyBookManageAdapter(List<MyEBookModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer and type 0 a book; with 3 books, positions 0 to 2 return 0 and
        // position 3 returns 1.
        return position == models.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.footer, viewGroup, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.item_book_my_manage, viewGroup, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer only changes visibility; book rows always have a position below
        // models.size(), so models.get is in range.
        if (viewHolder instanceof FooterViewHolder) {
            if (footerViewVisible) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        } else {
            ((ViewHolder) viewHolder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the book count for the footer, so an empty list still has one row.
        return models.size() + 1;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private ImageView ivSelector;
        private TextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            onCreateViewHolder(itemView);
        }


        private void onCreateViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_cover);
            ivSelector = (ImageView) view.findViewById(R.id.iv_selector);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);

            // Attached once per holder; the position is read at click time, so it stays correct
            // after the holder is rebound to another book.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }

        private void onBindViewHolder(int position) {
            MyEBookModel ebookModel = models.get(position);
            ImageLoader.getInstance().displayImage(ebookModel.getProductPhoto(), ivIcon);
            tvTitle.setText(ebookModel.getProductName());

            // The mark follows the model's isSelected flag, so a selection change shows only after
            // the row is rebound.
            if (ebookModel.isSelected()) {
                ivSelector.setImageResource(R.drawable.recharge_select);
            } else {
                ivSelector.setImageResource(R.drawable.recharge_unselect);
            }

            // Only "0" gives the day title colour; any other value uses the night colour.
            if (activityBase.IsNightMode.equals("0")) {
                tvTitle.setTextColor(0xff212732);
            } else {

                tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));

            }
        }
    }


    /**
     * Holds the footer layout; it binds no data, and onBindViewHolder sets only its visibility.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {


        public FooterViewHolder(View itemView) {
            super(itemView);

            initView(itemView);
        }

        private void initView(View itemView) {
        }

    }
}
