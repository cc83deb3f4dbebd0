/*
 * Shows a row of class tabs in a RecyclerView, one per HorizontalClassModel, each with a title, an
 * optional count badge and bold, selected styling for the chosen tab. The title comes from the
 * nested class config, the badge from the model's refresh count, and the colour set from
 * activityBase.IsNightMode. Taps on a tab's container go to the optional OnItemClickListener with
 * the tab's layout position.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HorizontalClassModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class MyClassTabAdapter extends RecyclerView.Adapter {

    private ActivityBase activityBase;
    private Context context;
    private List<HorizontalClassModel> listItem;

    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    /**
     * The context must be an ActivityBase, or the cast throws ClassCastException at construction;
     * it is kept as context for inflating and resources and as activityBase for IsNightMode.
     */
    public MyClassTabAdapter(List<HorizontalClassModel> listItem,Context context){
        this.listItem = listItem;
        this.context = context;
        this.activityBase = (ActivityBase) context;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView txttit;
        TextView txtnum;
        RelativeLayout layout_container;
        RelativeLayout layout_item_line;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view){
            txttit = (TextView) view.findViewById(R.id.txttit);
            txtnum = (TextView) view.findViewById(R.id.txtnum);
            layout_item_line = (RelativeLayout) view.findViewById(R.id.layout_item_line);
            layout_container = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
            // Only the container view is clickable, not the whole inflated row; the listener is
            // read at click time, so it may be set after binding.
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.main_follow_item,parent,false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ViewHolder holder1 = (ViewHolder) holder;
            HorizontalClassModel horizontalClassModel = listItem.get(position);

            MyClassConfigModel myClassConfigModel = horizontalClassModel.getMyClassConfigModel();
            // Configs whose system model has parent class ID 0 get the fixed label 全部, and all
            // others show their class name. A null config or system model throws here and is
            // caught below, leaving the tab unbound.
            if (myClassConfigModel.getClassConfigSystemModel().getParentClassID() == 0) {
                holder1.txttit.setText("全部");
            } else {
                holder1.txttit.setText(myClassConfigModel.getClassConfigSystemModel().getClassName());
            }

            // The badge shows only positive counts: 5 shows "5", while 0 or a negative value hides
            // it.
            if (horizontalClassModel.getRefreshDataNum() > 0) {
                holder1.txtnum.setText(horizontalClassModel.getRefreshDataNum() + "");
                holder1.txtnum.setVisibility(View.VISIBLE);
            } else {
                holder1.txtnum.setVisibility(View.GONE);
            }

            // The selected state is set on the title so that the ColorStateList and background
            // assigned below resolve per state; the bold typeface follows the same flag.
            holder1.txttit.setSelected(horizontalClassModel.isSelected());
            if (horizontalClassModel.isSelected()) {
                holder1.txttit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//粗体
            } else {
                holder1.txttit.setTypeface(Typeface.DEFAULT);//正常
            }
            if(activityBase.IsNightMode.equals("0")){
                holder1.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text));
                holder1.txttit.setBackgroundResource(R.drawable.shape_f8_4);

            }else{
                holder1.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text_1));
                holder1.txttit.setBackgroundResource(R.drawable.shape_292a2f_4);

            }
            // The line layout is hidden for every tab.
            holder1.layout_item_line.setVisibility(View.GONE);

        } catch (Exception e) {
            // Errors are printed and swallowed; the recycled holder keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }
}
