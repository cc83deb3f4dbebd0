/*
 * Binds tab entries from a TabModel list into main_follow_item rows. Each row shows the tab name,
 * a count badge when the count is positive, and an underline plus highlight color only on the
 * selected tab. Selection comes from each model's isSelected flag; a click just forwards the row's
 * layout position to the listener, and the adapter itself changes nothing.
 */
package com.obvetro.client.adapter;

import android.content.Context;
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
import com.obvetro.client.model.TabModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter{
    private List<TabModel> listItem;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The same context, cast, so the night-mode flag can be read while binding.
     */
    private ActivityBase activityBase;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context must be an ActivityBase, because the constructor casts it and throws
     * ClassCastException otherwise.
     */
    public TabAdapter(List<TabModel> listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
        this.activityBase = (ActivityBase)context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_follow_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a bad row may stay partly bound
        // instead of crashing the list.
        try {
            ViewHolder vh = (ViewHolder)holder;
            TabModel tabModel = listItem.get(position);
            vh.txttit.setText(tabModel.getName());
            // The badge shows only for a count above zero; zero or negative hides it and frees its
            // space.
            if (tabModel.getNum() > 0){
                vh.txtnum.setText(tabModel.getNum()+"");
                vh.txtnum.setVisibility(View.VISIBLE);
            } else {
                vh.txtnum.setVisibility(View.GONE);
            }
            // Both modes use the same underline and selected text color. Only the unselected text
            // color differs: #999999 by day, text_tit_night by night.
            if(activityBase.IsNightMode.equals("0")){
                vh.layout_item_line.setBackgroundColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                if(tabModel.isSelected()){
                    vh.layout_item_line.setVisibility(View.VISIBLE);
                    vh.txttit.setTextColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                }else{
                    // INVISIBLE hides the underline but keeps its layout space, unlike GONE.
                    vh.layout_item_line.setVisibility(View.INVISIBLE);
                    vh.txttit.setTextColor(Color.parseColor("#999999"));
                }
            }else{
                vh.layout_item_line.setBackgroundColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                if(tabModel.isSelected()){
                    vh.layout_item_line.setVisibility(View.VISIBLE);
                    vh.txttit.setTextColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                }else{
                    vh.layout_item_line.setVisibility(View.INVISIBLE);
                    vh.txttit.setTextColor(context.getResources().getColor(R.color.text_tit_night));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return listItem.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView txttit;
        TextView txtnum;
        RelativeLayout layout_item_line,layout_container;
        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            txttit = itemView.findViewById(R.id.txttit);
            txtnum = itemView.findViewById(R.id.txtnum);
            layout_item_line = itemView.findViewById(R.id.layout_item_line);
            layout_container = itemView.findViewById(R.id.RelativeLayout01);
            // The whole container is the click target, and the reported index is the layout
            // position at click time.
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });
        }

    }
}
