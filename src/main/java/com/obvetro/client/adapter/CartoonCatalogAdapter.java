/*
 * Binds the table-of-contents list of a cartoon book. Each row shows one entry from the model's
 * getCatalogListForTree() list. A readable entry shows its 1-based page number, and a locked entry
 * shows a lock icon and dimmed text. Both the row count and the row data come from that same list,
 * so it must not change without the adapter being notified. Taps are passed to an optional
 * listener with the row's adapter position.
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
import com.obvetro.client.model.CartoonModel;
import com.obvetro.client.widget.api.OnItemClickListener;

public class CartoonCatalogAdapter extends RecyclerView.Adapter {
    private ActivityBase activityBase;
    private CartoonModel pictureStoryBookModel;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CartoonCatalogAdapter(ActivityBase activityBase, CartoonModel pictureStoryBookModel) {
        this.activityBase = activityBase;
        this.pictureStoryBookModel = pictureStoryBookModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.toc_tree_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        // The size is read on every call, so the count follows the model's current tree list. The
        // model passed to the constructor must be non-null.
        return pictureStoryBookModel.getCatalogListForTree().size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tocTreeItemText;
        private ImageView ivStatus;
        private TextView tvIndex;
        private View vDivider;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tocTreeItemText = itemView.findViewById(R.id.toc_tree_item_text);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvIndex = itemView.findViewById(R.id.tv_index);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
        
        private void onBindViewHolder(int position) {
            CartoonModel.CatalogItem catalogItem = pictureStoryBookModel.getCatalogListForTree().get(position);
            // Only an isRead value of exactly 1 counts as readable. Any other value renders the
            // row as locked, showing the lock icon instead of the index and using the dimmed text
            // color for both views.
            if (1==catalogItem.getIsRead()) {
                ivStatus.setVisibility(View.GONE);
                tvIndex.setVisibility(View.VISIBLE);
                // This compares object references, so the highlight applies only when the model's
                // current catalog is this same item object, not an equal copy.
                if (pictureStoryBookModel.getCurrentCatalog()==catalogItem) {
                    tocTreeItemText.setTextColor(0xFF11D16D);
                    tvIndex.setTextColor(0xFF11D16D);
                } else {
                    tocTreeItemText.setTextColor(0xFF5C5C5C);
                    tvIndex.setTextColor(0xFF5C5C5C);
                }
            } else {
                ivStatus.setVisibility(View.VISIBLE);
                tvIndex.setVisibility(View.GONE);
                tocTreeItemText.setTextColor(0xFF8B919B);
                tvIndex.setTextColor(0xFF8B919B);
            }
            ivStatus.setImageResource(R.drawable.ic_toc_lock);
            ivStatus.setAlpha(0.8f);
            // Page numbers are shown 1-based, so a page number of 0 displays as "1".
            tvIndex.setText(String.valueOf(catalogItem.getPageNumber()+1));
            tocTreeItemText.setText(catalogItem.getCatalogName());
            // A fresh listener replaces the previous one on each bind. getAdapterPosition() is
            // read when the click happens rather than captured from position, so the reported
            // index follows the row if it moved after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
