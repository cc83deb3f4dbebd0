/*
 * Renders label-and-value rows for a book's details in a RecyclerView. The caller hands in a list
 * of BookInfoModel entries through setListItem. Each bound row shows an entry's title and cnt
 * text, with colours chosen from the host activity's IsNightMode string.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

import java.util.List;

public class BookInfoAdapter extends RecyclerView.Adapter{
    private ActivityBase activityBase;
    List<BookInfoModel> listItem;

    public final String product_author = "author";
    public final String product_translator = "translator";
    public final String product_suppliername = "suppliername";
    public final String product_brand = "brand";
    public final String product_publication = "publication";
    public final String product_publicationdate = "publicationdate";
    public final String product_isbn = "isbn";
    public final String product_bookprices = "bookprices";
    public final String product_size = "size";
    public final String product_wordnum = "wordnum";
    public final String product_category = "category";

    public BookInfoAdapter(ActivityBase activityBase) {
        try{
            this.activityBase = activityBase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the list reference only; the caller has to notify the adapter afterwards so the
     * RecyclerView rebinds.
     */
    public void setListItem(List<BookInfoModel> listItem) {
        this.listItem = listItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row layout's own layout params
        // while letting RecyclerView add the view itself.
        View v = LayoutInflater.from(activityBase).inflate(R.layout.books_info_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty, so the adapter can be attached before setListItem is
        // called.
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BookInfoModel model = listItem.get(position);
        // A null entry is skipped, so a recycled holder keeps its earlier text and colours.
        if (model != null) {
            viewHolder.tvTitle.setText(model.getTitle());
            viewHolder.tvCnt.setText(model.getCnt());
            viewHolder.setResourceForNightMode(viewHolder);
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvCnt;


        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);


        }

        private void initView(View v) {
            tvTitle = (TextView)v.findViewById(R.id.tv_title);
            tvCnt = (TextView)v.findViewById(R.id.tv_cnt);
        }

        /**
         * The day palette is used when IsNightMode equals "0", otherwise the night palette. The
         * null check covers the argument only; a null flag throws and is caught, leaving the
         * colours unchanged.
         */
        public void setResourceForNightMode(ViewHolder viewHolder) {
            if (viewHolder != null) {
                try{
                    if (activityBase.IsNightMode.equals("0")) {
                        viewHolder.tvTitle.setTextColor(0xff8b919b);
                        viewHolder.tvCnt.setTextColor(0xff8b919b);
                    } else {
                        viewHolder.tvTitle.setTextColor(0xff6f747b);
                        viewHolder.tvCnt.setTextColor(0xff6f747b);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Static, so entries can be built without an adapter instance. The fields start as empty
     * strings, but the constructor overwrites them with whatever is passed, null included.
     */
    public static class BookInfoModel {
        private String title = "";
        private String cnt = "";

        public BookInfoModel(String title, String cnt) {
            setTitle(title);
            setCnt(cnt);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }
    }
}
