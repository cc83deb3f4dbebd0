/*
 * A RecyclerView adapter that shows a list of books, each row with a cover, title, author and a
 * badge shown only for VIP books. Tapping a row logs a click statistic chosen by the type given to
 * the constructor and then opens BookDetailsActivity with the book's product type and id. Data
 * comes from setListItem, and the title and author colours are picked on every bind from the host
 * activity's IsNightMode value.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.util.ClickStatUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntroducRecommendAdapter extends RecyclerView.Adapter {

    private ActivityBase activityBase;
    /**
     * Stays null until setListItem is called, and getItemCount treats null as an empty list.
     */
    List<BookListModel> listItem;
    /**
     * Selects the click statistic: 1 and 2 log different codes, while any other value logs nothing
     * but still opens the details screen.
     */
    private int type;

    /**
     * Only stores the reference, so the caller has to notify the adapter afterwards or the
     * RecyclerView keeps showing its old rows.
     */
    public void setListItem(List<BookListModel> listItem) {
        this.listItem = listItem;
    }

    public IntroducRecommendAdapter(ActivityBase activityBase,int type) {
        try {
            this.activityBase = activityBase;
            this.type = type;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout params, but not attached (false),
        // because RecyclerView attaches holders itself.
        View inflate = LayoutInflater.from(activityBase).inflate(R.layout.bookdetail_introduc_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BookListModel model = listItem.get(position);
        // A null entry skips all binding, leaving the recycled holder's views as they were last
        // bound.
        if (model != null) {
            viewHolder.tvBookTitle.setText(model.getProductName());
            viewHolder.tvBookAuthor.setText(model.getProductAuthor());
            // Both branches set the visibility because holders are reused, so a badge left over
            // from a VIP row must be hidden again here.
            if (model.getIsVipBook()==1){
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivIcon.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(model.getProductPhoto(), viewHolder.ivBookPhoto);

            // The listener is replaced on every bind and captures this position's model, so a
            // recycled row opens the book it currently shows.
            viewHolder.layout_rel_1.setOnClickListener(view -> {
                try {
                    if (type==1){
                        ClickStatUtil.stat("54-15-44","54-15-45","54-15-46");
                    }else if (type==2){
                        ClickStatUtil.stat("54-15-47","54-15-48","54-15-49");
                    }
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BookDetailsActivity.class);
                    intent.putExtra("producttype", model.getProductType());
                    intent.putExtra("productid", model.getProductID());
                    activityBase.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            // Colours are reapplied on every bind, so rebinding after IsNightMode changes restyles
            // the visible rows.
            viewHolder.setResourceForNightMode(viewHolder);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout_rel_1;
        private ImageView ivBookPhoto;
        private ImageView ivIcon;
        private TextView tvBookTitle;
        private TextView tvBookAuthor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            layout_rel_1 = itemView.findViewById(R.id.layout_rel_1);
            ivBookPhoto = itemView.findViewById(R.id.iv_book_photo);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvBookTitle = itemView.findViewById(R.id.tv_book_title);
            tvBookAuthor = itemView.findViewById(R.id.tv_book_author);
        }

        /**
         * The "0" value selects the first pair of text colours and any other value the second; if
         * IsNightMode is null, equals throws, the exception is caught, and the colours are left
         * unchanged.
         */
        public void setResourceForNightMode(ViewHolder holder) {
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    tvBookTitle.setTextColor(0xff212732);
                    tvBookAuthor.setTextColor(0xffafafaf);

                } else {
                    tvBookTitle.setTextColor(0xffa6abb3);
                    tvBookAuthor.setTextColor(0xff6f747b);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
