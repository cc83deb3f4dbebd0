/*
 * Binds a list of BookStoreDataModel entries into rows for a RecyclerView hosted by a
 * BaseFragment, inflating bookstore_hot_item for each row. onBindViewHolder fills the title and
 * cover, picks the corner badge by the host fragment's concrete type, sets the row click to open
 * BookDetailsActivity with the product type and id, and applies the day or night palette. After
 * each bind it posts a task that keeps the tallest row height seen so far in recycHeight. That
 * task then passes the value to the host fragment when the host is a BookStoreFirstragment or
 * BookStoreItemFragment.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.activity.fragment.BookStoreFirstFragment;
import com.obvetro.client.activity.fragment.BookStoreFirstragment;
import com.obvetro.client.activity.fragment.BookStoreItemFragment;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookStoreHotAdapter extends RecyclerView.Adapter {


    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must be non-null.
     */
    List<BookStoreDataModel> listItem = null;

    private BaseFragment fragment;
    private OnItemClickListener onItemClickListener;
    /**
     * Largest layout_line_1 height in pixels measured so far across all bound rows. It only grows:
     * rows measuring 300, 340 and 320 leave it at 340.
     */
    private int recycHeight = 0;

    public List<BookStoreDataModel> getListItem() {
        return listItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The fragment must be non-null with its activityBase set, because inflation, the click
     * handler and the night-mode check all read fragment.activityBase.
     */
    public BookStoreHotAdapter(BaseFragment fragment, List<BookStoreDataModel> listItem) {
        try {
            this.listItem = listItem;
            this.fragment = fragment;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(fragment.activityBase).inflate(R.layout.bookstore_hot_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBookPhoto, ivIconHot, ivIconLimit;
        private TextView tvBookTitle, tvTag;
        private LinearLayout layout_line_1;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);

        }

        /**
         * The ids must exist in bookstore_hot_item; a missing one leaves a null field, and binding
         * then throws when it touches that view.
         */
        private void initView(View itemView) {
            ivBookPhoto = (ImageView) itemView.findViewById(R.id.iv_book_photo);

            tvBookTitle = (TextView) itemView.findViewById(R.id.tv_book_title);
            layout_line_1 = (LinearLayout) itemView.findViewById(R.id.layout_line_1);
            ivIconHot = itemView.findViewById(R.id.iv_icon_hot);
            tvTag = itemView.findViewById(R.id.tv_tag);

        }

        /**
         * "0" selects the day colors and any other IsNightMode value selects the night ones. Both
         * branches set the same two views, so a recycled row never keeps the other palette. Any
         * exception, such as a null IsNightMode, is printed and the row keeps its current colors.
         */
        public void setResourceForNightMode(final ViewHolder viewHolder) {
            try {
                if (viewHolder != null) {
                    if (fragment.activityBase.IsNightMode.equals("0")) {
                        viewHolder.tvBookTitle.setTextColor(0xff212732);
                        viewHolder.layout_line_1.setBackgroundColor(0xffffffff);
                    } else {
                        viewHolder.tvBookTitle.setTextColor(0xffa6abb3);
                        viewHolder.layout_line_1.setBackgroundColor(0xff17191d);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        final BookStoreDataModel bookStoreDataModel = listItem.get(position);


        // tvTag ends up GONE in every branch; types 1 and 5 also set its text.
        if (bookStoreDataModel.getProductType() == 1) {
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.tvTag.setText("电子书");
        } else if (bookStoreDataModel.getProductType() == 5) {
            viewHolder.tvTag.setVisibility(View.GONE);
            viewHolder.tvTag.setText("电子书");
        } else {
            viewHolder.tvTag.setVisibility(View.GONE);
        }
        if (bookStoreDataModel != null) {
            // The badge depends on the host fragment. The two first-page fragment types show the
            // limit badge only when isLimitPrice is 1. BookStoreItemFragment always shows the hot
            // badge. Any other host leaves ivIconHot untouched.
            if (fragment instanceof BookStoreFirstragment || fragment instanceof BookStoreFirstFragment) {
                if (bookStoreDataModel.getIsLimitPrice() == 1) {//作品是否限价 1是 0不是
                    viewHolder.ivIconHot.setImageResource(R.drawable.iv_ico_limit);
                    viewHolder.ivIconHot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivIconHot.setVisibility(View.GONE);
                }
            } else if (fragment instanceof BookStoreItemFragment) {
                viewHolder.ivIconHot.setImageResource(R.drawable.iv_ico_hot);
                viewHolder.ivIconHot.setVisibility(View.VISIBLE);
            }

            viewHolder.tvBookTitle.setText(bookStoreDataModel.getProductName());
            // The cover is the first URL in getProductPhotoList, so each model needs at least one
            // photo; an empty list throws here.
            ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhotoList().get(0), viewHolder.ivBookPhoto, ImageUtil.defaultOptionsNoReferer);
            // A new listener replaces the previous one on every bind, so the click always opens
            // the item captured in this bind.
            viewHolder.layout_line_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click is recorded before navigating. Any exception from the stat
                        // call or startActivity is printed and swallowed, so a failed click shows
                        // nothing.
                        ClickStatUtil.stat("54-1-50");
                        Intent intent = new Intent();
                        intent.setClass(fragment.activityBase, BookDetailsActivity.class);
                        intent.putExtra("producttype", bookStoreDataModel.getProductType());
                        intent.putExtra("productid", bookStoreDataModel.getProductID());
                        fragment.activityBase.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Posting with a delay of 0 reads the height after this bind returns, once the row has
            // had a chance to be measured. Read inside the bind, the height could still be 0.
            viewHolder.layout_line_1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Keeps the maximum. With recycHeight at 340 and this row at 300, the value
                    // stays 340 and the fragment is sent 340 again.
                    if (viewHolder.layout_line_1.getHeight() > recycHeight) {
                        recycHeight = viewHolder.layout_line_1.getHeight();

                    }
                    MLog.d("viewHolder.layout_line_1.getHeight();", viewHolder.layout_line_1.getHeight() + "==========tv_book_title：" + viewHolder.tvBookTitle.getHeight());
                    // Only BookStoreFirstragment and BookStoreItemFragment receive the height.
                    // BookStoreFirstFragment gets the limit badge above but no height call.
                    if (fragment instanceof BookStoreFirstragment) {
                        ((BookStoreFirstragment) fragment).setRecyclerViewHeight(recycHeight);
                    } else if (fragment instanceof BookStoreItemFragment) {
                        ((BookStoreItemFragment) fragment).setRecyclerViewHeight(recycHeight);
                    }
                }
            }, 0);


            viewHolder.setResourceForNightMode(viewHolder);
        }


    }


}
