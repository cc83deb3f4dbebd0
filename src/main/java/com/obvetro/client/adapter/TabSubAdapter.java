/*
 * Binds sub-tab chips from a TabModel list into main_follow_item rows: the name, a count badge
 * when positive, and a selected look driven by the model's isSelected flag. The selected state
 * feeds color state lists and a bold typeface, while the night-mode flag chooses the color list
 * and background shape. A click forwards the layout position to the listener and changes no
 * selection itself.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.TabModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class TabSubAdapter extends RecyclerView.Adapter {

    private List<TabModel> listItem;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private ActivityBase activityBase;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TabSubAdapter(List<TabModel> listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
        // The context must be an ActivityBase, or this cast throws; the night-mode flag is read
        // from it while binding.
        this.activityBase = (ActivityBase) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.main_follow_item, parent, false);
        return new TabSubAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so a bad row may stay partly
        // bound instead of crashing the list.
        try {
            ViewHolder vh = (ViewHolder) holder;
            TabModel tabModel = listItem.get(position);
            vh.txttit.setText(tabModel.getName());
            // The badge shows only for a count above zero.
            if (tabModel.getNum() > 0) {
                vh.txtnum.setText(tabModel.getNum() + "");
                vh.txtnum.setVisibility(View.VISIBLE);
            } else {
                vh.txtnum.setVisibility(View.GONE);
            }
            //背景，文字
            vh.txttit.setSelected(tabModel.isSelected());
            // The setSelected call above lets the color state list pick the text color, and this
            // branch adds bold for the selected chip.
            if (tabModel.isSelected()) {
                vh.txttit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                vh.txttit.setTypeface(Typeface.DEFAULT);
            }
            // "0" means day mode. Each mode sets one background for every chip, so selected and
            // unselected chips differ only through the color state list and the typeface.
            if (activityBase.IsNightMode.equals("0")) {
                vh.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text));
                vh.txttit.setBackgroundResource(R.drawable.shape_f8_5);
            } else {
                vh.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text_1));
                vh.txttit.setBackgroundResource(R.drawable.shape_292a2f_4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return listItem.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttit;
        TextView txtnum;
        RelativeLayout layout_item_line, layout_container;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            txttit = itemView.findViewById(R.id.txttit);
            txtnum = itemView.findViewById(R.id.txtnum);
            layout_item_line = itemView.findViewById(R.id.layout_item_line);
            layout_container = itemView.findViewById(R.id.RelativeLayout01);
            // Clicks on the row container report the current layout position; they are ignored
            // while no listener is set.
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
