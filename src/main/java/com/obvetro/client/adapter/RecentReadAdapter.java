/*
 * Lists recently read e-books, plus one extra footer row at the end. getItemCount adds one to the
 * model count, and getItemViewType marks position models.size() as type 5, which
 * onCreateViewHolder inflates as the footer. Every other position gets a book row showing cover,
 * name and last-read time, coloured for day or night from the ActivityBase. The footer is shown,
 * or kept invisible, according to footerViewVisible, which is set through setFooterViewVisible.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecentReadAdapter extends RecyclerView.Adapter {

    private List<EBookRecentReadModel> models;
    private ActivityBase activityBase;
    private boolean footerViewVisible;
    private OnItemClickListener onItemClickListener;

    /**
     * Turning the footer on refreshes the whole list; turning it off rebinds only the last
     * position, which is the footer because getItemCount includes it. With 3 models, the footer is
     * position 3.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RecentReadAdapter(List<EBookRecentReadModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the footer layout, which covers the 5 returned by
        // getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.item_recent_read, null);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.footer, null);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to models.size() is the footer; with an empty list, the footer is the
        // only item, at position 0.
        if (position == models.size()) {
            return 5;
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            EBookRecentReadModel model = models.get(position);
            ImageLoader.getInstance().displayImage(model.getProductPhoto(), mHolder.ivIcon);
            mHolder.tvTitle.setText(model.getProductName());
            mHolder.tvTime.setText(CommClass.GetShowTime(String.valueOf(model.getLastReadDate())));
            if (model.getProductType() == 5) {
                mHolder.tvEBook.setVisibility(View.GONE);
            } else {
                mHolder.tvEBook.setVisibility(View.GONE);
            }


            // Only "0" selects day colours; any other value uses night colours.
            if (activityBase.IsNightMode.equals("0")) {
                //标题
                mHolder.tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                //时间
                mHolder.tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            } else {
                //标题
                mHolder.tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                //时间
                mHolder.tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }


        } else {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            if (footerViewVisible) {
                footHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's space in the list while hiding its content.
                footHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return models.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // IDs follow positions, so an item's ID changes when rows before it are added or removed.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlContent;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvEBook;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the child views once per holder and attaches the click listener to the
            // whole row.
            onCreateViewHolder(itemView);
        }

        private void onCreateViewHolder(View view) {
            //init
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            tvEBook = (TextView) view.findViewById(R.id.tv_e_book);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the click happens; clicks are ignored while no
                        // listener is set.
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
