/*
 * Shows one heading row followed by one row per OriginalActivityModel. Each row decodes the
 * percent-encoded name and description, opens the item's URL in BrowserActivity when the name is
 * tapped, and toggles a single-choice selection through its selector image. The adapter keeps no
 * copy of the list: selection flags are written straight into the shared models, and each toggle
 * calls notifyDataSetChanged so every row rebinds. Row colours depend on both the host's
 * IsNightMode string and the supportNightMode flag, and rows alternate between two background
 * shapes by model index.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.OriginalActivityModel;

import java.util.List;

public class OriginalActivityAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller and read on every bind; each model's selected flag is written here,
     * so changes from either side appear after the next rebind.
     */
    private List<OriginalActivityModel> models;
    private ActivityBase activityBase;
    /**
     * Starts false, so the darker palette is used only after setSupportNightMode(true), and then
     * only while IsNightMode is not "0".
     */
    private boolean supportNightMode;

    /**
     * Takes effect on the next bind only; no refresh is triggered here.
     */
    public void setSupportNightMode(boolean supportNightMode) {
        this.supportNightMode = supportNightMode;
    }

    public OriginalActivityAdapter(List<OriginalActivityModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so one of the two cases always assigns the holder.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new TitleViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.item_original_activity_title, parent, false));
                break;
            case 2:
                viewHolder = new ContentViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.item_original_activity, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 is the heading at position 0; type 2 rows shift back by one, so adapter position
        // 1 binds models.get(0).
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ((TitleViewHolder) holder).onBindViewHolder(0);
                break;
            case 2:
                ((ContentViewHolder) holder).onBindViewHolder(position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the heading: 3 models give 4 rows, and an empty list still shows the
        // heading alone.
        return models.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 1;
        return 2;
    }

    /**
     * Binds the heading row; it sets no text and only restyles its three labels for the active
     * palette.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvAbstract;
        private TextView tvSelector;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAbstract = itemView.findViewById(R.id.tv_abstract);
            tvSelector = itemView.findViewById(R.id.tv_selector);
        }

        /**
         * The position argument is unused; the palette test is the same one the content rows
         * apply.
         */
        private void onBindViewHolder(int position) {
            if (!activityBase.IsNightMode.equals("0") && supportNightMode) {
                tvName.setTextColor(0xffA6ABB3);
                tvAbstract.setTextColor(0xffA6ABB3);
                tvSelector.setTextColor(0xffA6ABB3);
                tvName.setBackgroundResource(R.drawable.shape_item_original_activity_1);
                tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity_1);
                tvSelector.setBackgroundResource(R.drawable.shape_item_original_activity_1);
            } else {
                tvName.setTextColor(Color.BLACK);
                tvAbstract.setTextColor(Color.BLACK);
                tvSelector.setTextColor(Color.BLACK);
                tvName.setBackgroundResource(R.drawable.shape_item_original_activity);
                tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity);
                tvSelector.setBackgroundResource(R.drawable.shape_item_original_activity);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvAbstract;
        private ImageView ivSelector;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAbstract = itemView.findViewById(R.id.tv_abstract);
            ivSelector = itemView.findViewById(R.id.iv_selector);
        }

        /**
         * Receives the model index, already reduced by one for the heading. Both listeners capture
         * it, so a click acts on the model at the index this row had when it was last bound.
         */
        private void onBindViewHolder(int position) {
            tvName.setText(Uri.decode(models.get(position).getActivityName()));
            tvAbstract.setText(Uri.decode(models.get(position).getActivityDesc()));
            ivSelector.setSelected(models.get(position).isSelected());
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "ArticleUtil");
                    intent.putExtra("url", models.get(position).getActivityUrl());
                    activityBase.startActivity(intent);
                }
            });
            ivSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-choice toggle: tapping the selected row clears it, otherwise every
                    // flag is cleared before this one is set, so at most one model stays selected.
                    // With B selected, tapping C leaves only C selected, and tapping C again
                    // leaves none.
                    if (models.get(position).isSelected()) {
                        models.get(position).setSelected(false);
                        // A full rebind is needed because the previously selected row elsewhere in
                        // the list must redraw its selector too.
                        notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < models.size(); i++) {
                            models.get(i).setSelected(false);
                        }
                        models.get(position).setSelected(true);
                        notifyDataSetChanged();
                    }
                }
            });
            // The name keeps this link colour in both palettes; only the description colour and
            // the backgrounds change.
            tvName.setTextColor(0xff33659e);
            // Odd model indexes reuse the heading's shapes and even ones use the content shapes.
            // Model 0 (adapter row 1) therefore gets a content shape and model 1 gets the heading
            // shape, striping the list.
            if (position % 2 == 1) {
                if (!activityBase.IsNightMode.equals("0") && supportNightMode) {
                    tvAbstract.setTextColor(0xffA6ABB3);
                    tvName.setBackgroundResource(R.drawable.shape_item_original_activity_1);
                    tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity_1);
                    ivSelector.setBackgroundResource(R.drawable.shape_item_original_activity_1);
                }
                else {
                    tvAbstract.setTextColor(Color.BLACK);
                    tvName.setBackgroundResource(R.drawable.shape_item_original_activity);
                    tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity);
                    ivSelector.setBackgroundResource(R.drawable.shape_item_original_activity);
                }
            } else {
                if (!activityBase.IsNightMode.equals("0") && supportNightMode) {
                    tvAbstract.setTextColor(0xffA6ABB3);
                    tvName.setBackgroundResource(R.drawable.shape_item_original_activity_content_1);
                    tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity_content_1);
                    ivSelector.setBackgroundResource(R.drawable.shape_item_original_activity_content_1);
                }else {
                    tvAbstract.setTextColor(Color.BLACK);
                    tvName.setBackgroundResource(R.drawable.shape_item_original_activity_content);
                    tvAbstract.setBackgroundResource(R.drawable.shape_item_original_activity_content);
                    ivSelector.setBackgroundResource(R.drawable.shape_item_original_activity_content);
                }
            }
        }
    }
}
