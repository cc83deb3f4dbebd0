/*
 * Backs a RecyclerView of tab labels built from MyFollowTabModel items. Each row shows the label
 * name, a count badge when the count is positive, and an indicator line plus highlight color on
 * the selected tab. The context given must be an ActivityBase, whose IsNightMode string picks the
 * unselected text color. Clicks on a row's container are forwarded, with the row's layout
 * position, to the listener set through setOnItemClickListener.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyFollowTabModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * 标签列表
 */

public class MyFollowTabAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference, so changes to it appear once the caller notifies
     * the adapter.
     */
    private List<MyFollowTabModel> listItem;
    private Context context;
    private ActivityBase activityBase;

    //监听回调
    private OnItemClickListener onItemClickListener;

    /**
     * May be set at any time, since each click reads this field when it happens; with no listener
     * set, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public MyFollowTabAdapter(List<MyFollowTabModel> listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
        // The cast throws ClassCastException if the context is not an ActivityBase; its night-mode
        // flag is read again on every bind.
        activityBase = (ActivityBase)context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.main_follow_item, null);
        ViewHolder viewHolder = new ViewHolder(viewItem);
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, which leaves the row showing
        // whatever it held before.
        try{
            ViewHolder viewHolder = (ViewHolder)holder;
            MyFollowTabModel model = listItem.get(position);
            viewHolder.txttit.setText(model.getName());

            // A count of zero or less hides the badge with GONE so it takes no space, while a
            // positive count such as 3 shows as the text 3.
            if(model.getNum()>0){//消息数量
                viewHolder.txtnum.setText(""+model.getNum());
                viewHolder.txtnum.setVisibility(View.VISIBLE);
            }else{
                viewHolder.txtnum.setVisibility(View.GONE);
            }

            // Both modes use the same highlight color for the line and for a selected title; only
            // the unselected title color differs. The line is made INVISIBLE rather than GONE, so
            // it keeps its space.
            if(activityBase.IsNightMode.equals("0")){//白天模式
                viewHolder.layout_item_line.setBackgroundColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                if(model.isSelected()){
                    viewHolder.layout_item_line.setVisibility(View.VISIBLE);
                    viewHolder.txttit.setTextColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                }else{
                    viewHolder.layout_item_line.setVisibility(View.INVISIBLE);
                    viewHolder.txttit.setTextColor(Color.parseColor("#999999"));
                }
            }else{
                viewHolder.layout_item_line.setBackgroundColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                if(model.isSelected()){
                    viewHolder.layout_item_line.setVisibility(View.VISIBLE);
                    viewHolder.txttit.setTextColor(context.getResources().getColor(R.color.color_readroom_class_name_select));
                }else{
                    viewHolder.layout_item_line.setVisibility(View.INVISIBLE);
                    viewHolder.txttit.setTextColor(Color.parseColor("#666666"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's onItemClickListener
     * field.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txttit;
        private TextView txtnum;
        private RelativeLayout layout_item_line;
        private RelativeLayout layout_container;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            txttit = (TextView)itemView.findViewById(R.id.txttit);
            txtnum = (TextView)itemView.findViewById(R.id.txtnum);
            layout_item_line = (RelativeLayout)itemView.findViewById(R.id.layout_item_line);
            layout_container = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout01);

            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported to NBSEventTrace first. The listener then gets
                    // getLayoutPosition, the row's position as currently laid out, to find the
                    // tapped item.
                    NBSEventTrace.onClickEvent(view);
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(view,getLayoutPosition());
                    }
                }
            });
        }
    }
}
