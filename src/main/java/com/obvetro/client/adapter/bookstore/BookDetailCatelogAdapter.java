/*
 * Builds the rows of a book's table-of-contents list from a list of catalog entries. getView
 * inflates a row once, keeps a ViewHolder in the row's tag, and binds the entry at the requested
 * position on every call, including for recycled rows. Binding indents the row by the entry's
 * level and picks the title colour and the try-read button's visibility from the entry's isread
 * flag and the book's onsale, ispurchased and isfree flags. It reads those book flags from the
 * hosting activity, which must be a BookDetailsActivity because binding casts to it.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookCatelogModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class BookDetailCatelogAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so getCount, getItem and binding all read the caller's
     * current list.
     */
    List<BookCatelogModel> listItem;
    private OnItemClickListener onItemClickListener;

    /**
     * Used to inflate rows, to read colour resources, for dp-to-pixel conversion and for the
     * night-mode flag, and cast to BookDetailsActivity while binding.
     */
    private ActivityBase activityBase;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BookDetailCatelogAdapter(ActivityBase activityBase, List<BookCatelogModel> list) {
        try {
            listItem = list;
            this.activityBase = activityBase;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // An empty list yields no rows.
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing can be reused, so a new row is inflated and its holder
        // attached as the tag; otherwise the holder stored earlier is fetched.
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.bookdetail_catelog_item, null);
            holder = new ViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row has its text, colour and button
        // state reset for the new position.
        holder.onBindViewHolder(position);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private LinearLayout layoutRel1;
        private TextView tvTitle;
        private TextView tvTryread;
        private View divider1;

        public void onCreateViewHolder(View itemView) {
            initView(itemView);
        }

        private void initView(View itemView) {
            layoutRel1 = (LinearLayout) itemView.findViewById(R.id.layout_rel_1);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTryread = (TextView) itemView.findViewById(R.id.tv_tryread);
            divider1 = itemView.findViewById(R.id.divider1);
        }

        public void onBindViewHolder(final int position) {
            BookCatelogModel bookCatelogModel = listItem.get(position);
            if (bookCatelogModel != null) {
                tvTitle.setText(bookCatelogModel.getCatelogName());
                setResourceForNightMode();
                // The left padding grows with nesting depth while the right padding stays at 20
                // dp; for example, level 2 gives 30 dp on the left, which DensityUtil converts to
                // pixels for the screen.
                if (bookCatelogModel.getLevel() == 1) {
                    layoutRel1.setPadding(DensityUtil.dip2px(activityBase, 20), 0, DensityUtil.dip2px(activityBase, 20), 0);
                } else if (bookCatelogModel.getLevel() == 2) {
                    layoutRel1.setPadding(DensityUtil.dip2px(activityBase, 30), 0, DensityUtil.dip2px(activityBase, 20), 0);
                } else if (bookCatelogModel.getLevel() == 3) {
                    layoutRel1.setPadding(DensityUtil.dip2px(activityBase, 42), 0, DensityUtil.dip2px(activityBase, 20), 0);
                }

                // An entry that cannot be read, or a book that is not on sale, gets the tip colour
                // and no try-read button, and the book's purchase flags are not checked.
                if (bookCatelogModel.getIsread() == 0 || ((BookDetailsActivity) activityBase).bookStoreDataModel.getOnsale() == 0) {
                    if (activityBase.IsNightMode.equals("0")) {
                        tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                    } else {
                        tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    }
                    tvTryread.setVisibility(View.GONE);
                } else {
                    // A readable entry in an unpurchased book gets the title colour and a visible
                    // try-read button.
                    if (((BookDetailsActivity) activityBase).bookStoreDataModel.getIspurchased() == 0) {
                        if (activityBase.IsNightMode.equals("0")) {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        } else {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        }
                        tvTryread.setVisibility(View.VISIBLE);
                    } else if (((BookDetailsActivity) activityBase).bookStoreDataModel.getIsfree() == 1) {
                        if (activityBase.IsNightMode.equals("0")) {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        } else {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        }
                        tvTryread.setVisibility(View.GONE);
                    } else {
                        if (activityBase.IsNightMode.equals("0")) {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                        } else {
                            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        }
                        tvTryread.setVisibility(View.GONE);
                    }
                }
                // The listener is set even while the button is hidden. On click it records a stat
                // event, then asks the activity to open try-read for the entry's catalog ID. It
                // reads the list when the click happens, not when the row was bound.
                tvTryread.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStatUtil.stat("54-15-29", "54-15-30", "54-15-31", null);
                        ((BookDetailsActivity) activityBase).toTryRead(listItem.get(position).getCatelogID());
                    }
                });
            }
        }

        /**
         * IsNightMode "0" selects the day divider colour, matching the day colour resources chosen
         * for the title; any other value selects the night colour.
         */
        public void setResourceForNightMode() {
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    divider1.setBackgroundColor(0xffd5d6d8);
                } else {
                    divider1.setBackgroundColor(0xff45464f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
