/*
 * Binds a RecyclerView of recommended books using one row layout that shows cover, title, author,
 * an e-book label and a price block. The price block has three cases taken from the model: free,
 * normal price, or limited price with the normal price struck through beside it. Tapping a row
 * logs a stat triple chosen by the type given at construction and opens BookDetailsActivity for
 * that item. Title and author colors follow activityBase.IsNightMode, where "0" means day.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntroducRecomAdapter extends RecyclerView.Adapter {
    List<BookStoreDataModel> listItem;
    private ActivityBase activityBase;
    /**
     * Selects the click-stat ids: 1 and 2 each have their own triple, and any other value logs
     * nothing.
     */
    private int type;

    public IntroducRecomAdapter(ActivityBase activityBase, List<BookStoreDataModel> listItem, int type) {
        try {
            this.listItem = listItem;
            this.activityBase = activityBase;
            this.type = type;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is not consulted.
        final View itemView = LayoutInflater.from(activityBase).inflate(R.layout.bookdetail_introduc_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder holderView = (ViewHolder) holder;
        BookStoreDataModel bookStoreDataModel = listItem.get(position);
        // A null entry binds nothing, so the row keeps whatever its recycled holder last showed.
        if (bookStoreDataModel != null) {
            holderView.tvBookTitle.setText(bookStoreDataModel.getProductName());
            holderView.tvBookAuthor.setText(bookStoreDataModel.getProductAuthor());
            // isfree 1 takes priority over any limited price: the row shows the free label and
            // hides divider, original price and icon; each branch sets all three visibilities
            // because holders are reused.
            if (bookStoreDataModel.getIsfree() == 1) {
                holderView.tvCurrentPrice.setText("免费");
                holderView.divider1.setVisibility(View.GONE);
                holderView.tvOriginalPrice.setVisibility(View.GONE);
                holderView.ivIcon.setVisibility(View.GONE);
                holderView.tvCurrentPrice.setTextColor(0xFFFF3B30);
            } else {
                // isfree other than 1 with isLimitPrice 0 shows only the normal price, formatted
                // by CommClass.decimalFormat with the 元 suffix.
                if (bookStoreDataModel.getIsLimitPrice() == 0) {
                    holderView.tvCurrentPrice.setText(CommClass.decimalFormat.format(bookStoreDataModel.getPrice()) + "元");
                    holderView.divider1.setVisibility(View.GONE);
                    holderView.tvOriginalPrice.setVisibility(View.GONE);
                    holderView.ivIcon.setVisibility(View.GONE);
                    holderView.tvCurrentPrice.setTextColor(0xFFFF3B30);
                } else {
                    // Limited price: the current field shows getLimitPrice, the original field
                    // shows getPrice, and the divider and icon become visible.
                    holderView.tvCurrentPrice.setTextColor(0xFFFF3B30);
                    holderView.tvCurrentPrice.setText(CommClass.decimalFormat.format(bookStoreDataModel.getLimitPrice()) + "元");
                    holderView.tvOriginalPrice.setText(CommClass.decimalFormat.format(bookStoreDataModel.getPrice()) + "元");
                    holderView.divider1.setVisibility(View.VISIBLE);
                    holderView.tvOriginalPrice.setVisibility(View.VISIBLE);
                    holderView.ivIcon.setVisibility(View.VISIBLE);
                }
            }
            // Product types 1 and 5 show the same e-book label; every other type hides it.
            if (bookStoreDataModel.getProductType() == 1) {
                holderView.tvEBook.setVisibility(View.VISIBLE);
                holderView.tvEBook.setText("电子书");
            } else if (bookStoreDataModel.getProductType() == 5) {
                holderView.tvEBook.setVisibility(View.VISIBLE);
                holderView.tvEBook.setText("电子书");
            } else {
                holderView.tvEBook.setVisibility(View.GONE);
            }
            // The paint flags are replaced with strike-through plus anti-aliasing on every bind,
            // even when the original price is hidden, so the field is ready whenever a later bind
            // shows it.
            holderView.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The first photo entry, if any, is loaded with the image loader's default options;
            // an empty photo list loads no image.
            ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhotoList().isEmpty() ? null : bookStoreDataModel.getProductPhotoList().get(0), holderView.ivBookPhoto);
            // The listener looks the item up again by the position captured at this bind and
            // passes its type and id as producttype and productid.
            holderView.layoutLine1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Type 1 and type 2 log different stat triples; other types skip logging
                        // but still open the details screen.
                        if (type == 1) {
                            ClickStatUtil.stat("54-15-44","54-15-45","54-15-46");
                        } else if (type == 2) {
                            ClickStatUtil.stat("54-15-47","54-15-48","54-15-49");
                        }

                        Intent intent = new Intent();
                        intent.setClass(activityBase, BookDetailsActivity.class);
                        intent.putExtra("producttype", listItem.get(position).getProductType());
                        intent.putExtra("productid", listItem.get(position).getProductID());
                        activityBase.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Only title and author colors depend on the mode; the price color is fixed in the
            // branches above.
            holderView.setResourceForNightMode(holderView);

        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutLine1;
        private ImageView ivBookPhoto;
        private ImageView ivIcon;
        private TextView tvBookTitle;
        private TextView tvBookAuthor;
        private TextView tvEBook;
        private TextView tvCurrentPrice;
        private View divider1;
        private TextView tvOriginalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View homeItemView) {
            layoutLine1 = homeItemView.findViewById(R.id.layout_line_1);
            ivBookPhoto = homeItemView.findViewById(R.id.iv_book_photo);
            ivIcon = homeItemView.findViewById(R.id.iv_icon);
            tvBookTitle = homeItemView.findViewById(R.id.tv_book_title);
            tvBookAuthor = (TextView) homeItemView.findViewById(R.id.tv_book_author);
            tvEBook = homeItemView.findViewById(R.id.tv_e_book);
            tvCurrentPrice = homeItemView.findViewById(R.id.tv_current_price);
            divider1 = homeItemView.findViewById(R.id.divider1);
            tvOriginalPrice = homeItemView.findViewById(R.id.tv_original_price);
        }

        /**
         * 设置颜色
         */
        public void setResourceForNightMode(ViewHolder holderView) {
            // A null IsNightMode throws inside the try and leaves both colors unchanged.
            if (holderView != null) {
                try {
                    if (activityBase.IsNightMode.equals("0")) {//白天模式
                        holderView.tvBookTitle.setTextColor(0xff494f5a);
                        holderView.tvBookAuthor.setTextColor(0xff8b919b);
                    } else {//夜晚模式
                        holderView.tvBookTitle.setTextColor(0xffa6abb3);
                        holderView.tvBookAuthor.setTextColor(0xff6f747b);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
