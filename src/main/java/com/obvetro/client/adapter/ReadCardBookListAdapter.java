/*
 * Lists the books of one read card in a RecyclerView. Each item_read_card_book row gets the cover
 * loaded through ImageLoader, the book name and author, and text colors chosen by the activity's
 * IsNightMode. A click on a row is passed with its position to the OnItemClickListener set from
 * outside.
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
import com.obvetro.client.model.ReadCardBookModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 阅读卡片->详情->书籍列表的适配器
 */

public class ReadCardBookListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; null makes getItemCount return 0.
     */
    private List<ReadCardBookModel> readCardBookModels;
    private ActivityBase activityBase;
    
    /**
     * Optional and read at click time, so it may be set before or after rows are created.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not notify the adapter, so the caller has to trigger the refresh.
     */
    public void setReadCardBookModels(List<ReadCardBookModel> readCardBookModels) {
        this.readCardBookModels = readCardBookModels;
    }

    public ReadCardBookListAdapter(ActivityBase activityBase) {
        this.activityBase = activityBase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_read_card_book, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Read directly; binding happens only for positions below getItemCount, which is 0 while
        // the list is null.
        ReadCardBookModel readCardBookModel = readCardBookModels.get(position);
        ImageLoader.getInstance().displayImage(readCardBookModel.getProductPhoto(), viewHolder.ivCover);
        viewHolder.tvBookName.setText(readCardBookModel.getProductName());
        viewHolder.tvBookAuthor.setText(readCardBookModel.getProductAuthor());

        // IsNightMode equal to "0" uses fixed colors; any other value uses the text_tit_night and
        // text_tip_night resources. Both colors are set in each branch because recycled rows keep
        // their last colors.
        if (activityBase.IsNightMode.equals("0")){
            viewHolder.tvBookName.setTextColor(0xFF494F5A);
            viewHolder.tvBookAuthor.setTextColor(0xFF8B919B);
        }else {
            viewHolder.tvBookName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            viewHolder.tvBookAuthor.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
        }
    }

    @Override
    public int getItemCount() {
        return readCardBookModels == null ? 0 : readCardBookModels.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvBookName;//书名
        private TextView tvBookAuthor;//作者
        private TextView tvType;
        private ImageView ivCover;//图片

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvBookName = (TextView) itemView.findViewById(R.id.tv_book_name);
            tvBookAuthor = (TextView) itemView.findViewById(R.id.tv_book_author);

            // Attached once per holder rather than on every bind. getPosition is read when the
            // click happens, so a recycled holder reports the position it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }
}
