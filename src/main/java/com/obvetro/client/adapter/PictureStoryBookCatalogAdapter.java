/*
 * RecyclerView adapter that lists the catalog entries of a PictureStoryBookModel. A read entry
 * (isRead == 1) shows its 1-based index and title, colored differently when selected. Any other
 * entry shows a lock icon with greyed text. Taps are forwarded to an optional OnItemClickListener
 * together with the row's current adapter position.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.PictureStoryBookModel;
import com.obvetro.client.widget.api.OnItemClickListener;

public class PictureStoryBookCatalogAdapter extends RecyclerView.Adapter {
    private ActivityBase activityBase;
    private PictureStoryBookModel pictureStoryBookModel;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PictureStoryBookCatalogAdapter(ActivityBase activityBase, PictureStoryBookModel pictureStoryBookModel) {
        this.activityBase = activityBase;
        this.pictureStoryBookModel = pictureStoryBookModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_tree_item, parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        // Reads the model's catalog list live, so changes to it need a notify call before the list
        // reflects them.
        return pictureStoryBookModel.getCatalogItem().size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tocTreeItemText;
        private ImageView ivStatus;
        private TextView tvIndex;
        private View vDivider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tocTreeItemText = itemView.findViewById(R.id.toc_tree_item_text);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvIndex = itemView.findViewById(R.id.tv_index);
            vDivider = itemView.findViewById(R.id.v_divider);
        }

        /**
         * Every visibility, color, text and listener is set on each bind, so a recycled holder
         * never shows the lock or highlight of a previous entry.
         */
        private void onBindViewHolder(int position) {
            PictureStoryBookModel.CatalogItem catalogItem = pictureStoryBookModel.getCatalogItem().get(position);
            //判断当前目录项是否已读
            if (1 == catalogItem.getIsRead()) {
                //显示序号
                ivStatus.setVisibility(View.GONE);
                tvIndex.setVisibility(View.VISIBLE);
                // Only read entries can appear selected; locked entries ignore isSelected.
                if(catalogItem.isSelected()){
                    tocTreeItemText.setTextColor(0xff4a90e2);
                    tvIndex.setTextColor(0xff4a90e2);
                } else {
                    tocTreeItemText.setTextColor(0xff212732);
                    tvIndex.setTextColor(0xff212732);
                }

            } else {
                //显示锁
                ivStatus.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);

                // tvIndex is recolored even though it is hidden, so it is already grey if shown
                // later without a rebind.
                tocTreeItemText.setTextColor(0xff8b919b);
                tvIndex.setTextColor(0xff8b919b);
            }

            // The lock image and its alpha are set on every row, and the visibility chosen above
            // decides whether it shows. The index text is position + 1, so position 0 reads "1".
            ivStatus.setImageResource(R.drawable.ic_toc_lock);
            ivStatus.setAlpha(0.8f);
            //设置序号
            tvIndex.setText(String.valueOf(position + 1));
            //设置标题
            tocTreeItemText.setText(catalogItem.getCatalogName());

            //设置目录项的点击动作
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time instead of capturing the bind
                    // position, so the reported position follows later moves. It can be
                    // RecyclerView.NO_POSITION if the row is being removed.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }

    }
}
