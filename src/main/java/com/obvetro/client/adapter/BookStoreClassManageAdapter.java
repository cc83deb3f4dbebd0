/*
 * Shows a list of book classes in a RecyclerView, with one inflated row per model holding its
 * image and class name. Clicks on a row's layout go to an optional listener along with the bound
 * position. Each bind restyles the row from the hosting activity's night-mode string, so a row
 * picks up a mode change the next time it is bound.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookStoreClassManageAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list is kept as given, nothing here copies or changes it, and a null list
     * counts as empty.
     */
    private List<BookStoreClassModel> listItem;
    ActivityBase activityBase;

    /**
     * The listener is looked up when a click happens, so it may be set before or after rows are
     * bound; while it is null, clicks do nothing.
     */
    private  OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BookStoreClassManageAdapter(ActivityBase activityBase,
                                       List<BookStoreClassModel> listCommentItem) {
        this.activityBase = activityBase;
        this.listItem = listCommentItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_classmanage_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewholder = (ViewHolder) holder;

        // A null entry skips the image, name and click wiring, but the night-mode styling below
        // still runs.
        final BookStoreClassModel model = listItem.get(position);
        if (model!=null){

            ImageLoader.getInstance().displayImage(model.getImagePath(),viewholder.ivPhoto);
            viewholder.tvName.setText(model.getClassName());

            viewholder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // The position passed is the one captured when this row was bound; it is
                        // not re-read at click time.
                        onItemClickListener.onItemClick(viewholder.layout,position);
                    }
                }
            });

        }

        viewholder.setResourceForNightMode(viewholder);
    }

    @Override
    public int getItemCount() {
        return listItem==null?0:listItem.size();
    }
    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private LinearLayout layoutLine1;
        private ImageView ivPhoto;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            layoutLine1 = (LinearLayout) itemView.findViewById(R.id.layout_line_1);
            ivPhoto = (ImageView)itemView.findViewById(R.id.iv_photo);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);

        }

        /**
         * Reads the activity's mode string on every call: "0" gives the day text colour and
         * background drawable, and anything else gives the night pair. Any exception, such as one
         * from a null mode string, is printed, and the row keeps whatever styling it had.
         */
        public void setResourceForNightMode(ViewHolder holder) {
            try {
                if (holder != null) {
                    if (activityBase.IsNightMode.equals("0")) {
                        holder.tvName.setTextColor(0xFF212732);
                        holder.layoutLine1.setBackgroundResource(R.drawable.shape_books_class_manage_bg);
                    } else {
                        holder.tvName.setTextColor(0xFFA6ABB3);
                        holder.layoutLine1.setBackgroundResource(R.drawable.shape_books_class_manage_bg_1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
