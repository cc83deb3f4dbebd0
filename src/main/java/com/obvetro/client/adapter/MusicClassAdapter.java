/*
 * Shows a RecyclerView list of class names from MusicClassModel, where each model's selected flag
 * decides whether its row shows an underline and a highlight color. onCreateViewHolder inflates
 * main_follow_item, and the ViewHolder finds its views and wires a click on the row container
 * once; onBindViewHolder then sets the name and styling for the current position. Clicks are
 * passed to an optional OnItemClickListener with the view and the row's layout position, leaving
 * any selection change to the caller. The list is kept by reference, so getItemCount reads it
 * live.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MusicClassModel;

import java.util.List;

public class MusicClassAdapter extends RecyclerView.Adapter {

    private List<MusicClassModel> listItem;
    private ActivityBase activityBase;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * The field is read at click time, so setting it after rows exist still applies to them.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MusicClassAdapter(List<MusicClassModel> listItem, ActivityBase activityBase) {
        this.listItem = listItem;
        this.activityBase = activityBase;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, as RecyclerView requires, so the item's
        // layout params come from the parent.
        View view = LayoutInflater.from(activityBase).inflate(R.layout.main_follow_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            MusicClassModel model = listItem.get(position);
            viewHolder.txttit.setText(model.getClassName());
            // The count view is always hidden in this list.
            viewHolder.txtnum.setVisibility(View.GONE);
            // Day and night use the same line color and selected-text color; they differ only in
            // the unselected text color, #999999 by day and text_tit_night by night.
            if (activityBase.IsNightMode.equals("0")) {
                //白天模式
                //分割线颜色
                viewHolder.layout_item_line.setBackgroundColor(activityBase.getResources().getColor(R.color.color_readroom_class_name_select));
                if (model.getSelected()) {
                    viewHolder.layout_item_line.setVisibility(View.VISIBLE);//线的
                    viewHolder.txttit.setTextColor(activityBase.getResources().getColor(R.color.color_readroom_class_name_select));//文字
                } else {
                    // INVISIBLE rather than GONE keeps the line's space, so rows keep the same
                    // height whether selected or not.
                    viewHolder.layout_item_line.setVisibility(View.INVISIBLE);//线的
                    viewHolder.txttit.setTextColor(Color.parseColor("#999999"));//文字 999
                }
            } else {
                //分割线颜色
                viewHolder.layout_item_line.setBackgroundColor(activityBase.getResources().getColor(R.color.color_readroom_class_name_select));
                if (model.getSelected()) {
                    viewHolder.layout_item_line.setVisibility(View.VISIBLE);//线的
                    viewHolder.txttit.setTextColor(activityBase.getResources().getColor(R.color.color_readroom_class_name_select));//文字
                } else {
                    viewHolder.layout_item_line.setVisibility(View.INVISIBLE);//线的
                    viewHolder.txttit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));//文字
                }
            }

        } catch (Exception ex) {
            // Any exception while binding skips the rest of this bind and is only logged.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView txttit, txtnum;
        RelativeLayout layout_item_line, layout_container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            txttit = view.findViewById(R.id.txttit);
            txtnum = view.findViewById(R.id.txtnum);
            layout_item_line = view.findViewById(R.id.layout_item_line);
            layout_container = view.findViewById(R.id.RelativeLayout01);
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at click time, so it reflects the row's
                        // current place rather than its position when the holder was made.
                        onItemClickListener.onClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
