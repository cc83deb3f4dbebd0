/*
 * Binds a list of MyCircleFriendModel rows into a RecyclerView. Each row comes from one layout
 * that holds both a circle section and a task section, and the row shows one of them depending on
 * the model's type. onBindViewHolder picks the section, sets selection state, background and
 * dividers, then applies the text and divider colours chosen by activityBase.IsNightMode. Taps
 * flow from each row's click listener to the optional OnItemClickListener, with the row's layout
 * position. The list is stored as passed in and read on every bind and count, so changes to it
 * appear only after the adapter is notified.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyCircleFriendModel;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCircleFriendAdapter extends RecyclerView.Adapter {

    private OnItemClickListener onItemClickListener;
    /**
     * Optional: it is looked up at click time, so it may be set or replaced after rows already
     * exist.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }


    private ActivityBase activityBase = null;
    private List<MyCircleFriendModel> listItem = null;
    /**
     * Neither argument is checked; a null list makes getItemCount throw, since that method has no
     * try/catch.
     */
    public MyCircleFriendAdapter(ActivityBase activityBase,List<MyCircleFriendModel> listItem){
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_cir_indicate;
        private TextView tv_cirname;
        private TextView tv_taskname;
        private CircleImageView circleImageView;
        private LinearLayout layout_rel_cir;
        private LinearLayout layout_rel_task;
        private FrameLayout layout_item;
        private View divider1;
        private View divider2;
        private View divider3;
        private TextView tv_task_indicate;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_cir_indicate = (TextView) itemView.findViewById(R.id.tv_cir_indicate);
            tv_cirname = (TextView) itemView.findViewById(R.id.tv_cirname);
            tv_taskname = (TextView) itemView.findViewById(R.id.tv_taskname);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.iv_taskphoto);
            layout_rel_cir = (LinearLayout) itemView.findViewById(R.id.layout_rel_cir);
            layout_rel_task = (LinearLayout) itemView.findViewById(R.id.layout_rel_task);
            layout_item = (FrameLayout) itemView.findViewById(R.id.layout_item);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
            divider3 = itemView.findViewById(R.id.divider3);
            tv_task_indicate = (TextView) itemView.findViewById(R.id.tv_task_indicate);
            // The whole row is clickable; getLayoutPosition reports the position from the latest
            // layout pass, which can lag behind the adapter while updates are pending.
            itemView.setOnClickListener(new View.OnClickListener() {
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
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout root's params apply.
        View view = LayoutInflater.from(this.activityBase).inflate(R.layout.item_selectcircle,parent,false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any failure while binding is printed and swallowed, leaving the recycled row partly
        // updated with what it showed before.
        try {
            ViewHolder holder1 = (ViewHolder) holder;
            MyCircleFriendModel MyCircleFriend1 = listItem.get(position);
            // Type 0 rows show the circle section and every other type value is treated as a task
            // row; both branches set each visibility they depend on because holders are reused
            // across types.
            if (MyCircleFriend1.getType() == 0) {
                holder1.layout_rel_cir.setVisibility(View.VISIBLE);
                holder1.layout_rel_task.setVisibility(View.GONE);
                holder1.tv_cirname.setText(MyCircleFriend1.getTitle());
                holder1.divider1.setVisibility(View.VISIBLE);
                holder1.divider2.setVisibility(View.GONE);
                holder1.divider3.setVisibility(View.VISIBLE);

                // This background ignores selection; a selected type 0 row is marked only through
                // tv_cir_indicate's selected state.
                if (activityBase.IsNightMode.equals("0")) {
                    holder1.layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    holder1.layout_item.setBackgroundColor(Color.parseColor("#2b2c30"));
                }

                if (MyCircleFriend1.isSelected()) {
                    holder1.tv_cir_indicate.setSelected(true);
                }else{
                    holder1.tv_cir_indicate.setSelected(false);
                }

            } else {
                // Task rows load the user photo asynchronously into the reused CircleImageView
                // with the shared head-image options.
                ImageLoader.getInstance().displayImage(MyCircleFriend1.getUserPhoto(), holder1.circleImageView, ImageUtil.userHeadOptions);
                holder1.layout_rel_cir.setVisibility(View.GONE);
                holder1.layout_rel_task.setVisibility(View.VISIBLE);
                holder1.tv_taskname.setText(MyCircleFriend1.getTitle());
                // divider3 is shown only for circle rows; for task rows divider1 and divider2 are
                // chosen below from the row's neighbour.
                holder1.divider3.setVisibility(View.GONE);
                if (MyCircleFriend1.isSelected()) {
                    if (activityBase.IsNightMode.equals("0")) {
                        holder1.layout_item.setBackgroundColor(Color.parseColor("#ebebeb"));
                    } else {
                        holder1.layout_item.setBackgroundColor(Color.parseColor("#1e1e21"));
                    }
                    holder1.tv_task_indicate.setVisibility(View.VISIBLE);

                } else {
                    if (activityBase.IsNightMode.equals("0")) {
                        holder1.layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        holder1.layout_item.setBackgroundColor(Color.parseColor("#2b2c30"));
                    }
                    holder1.tv_task_indicate.setVisibility(View.GONE);
                }

                // The last task row shows divider1; other task rows hide it and show divider2 only
                // when the next row is also a task row. Example with types [0,1,1,0,1]: position 1
                // gets divider2, position 2 gets none because position 3 is type 0, and position 4
                // gets divider1.
                if (position == listItem.size() - 1) {
                    holder1.divider1.setVisibility(View.VISIBLE);
                    holder1.divider2.setVisibility(View.GONE);
                }else{
                    holder1.divider1.setVisibility(View.GONE);
                    // position + 1 stays in range here because the last position took the branch
                    // above.
                    if(listItem.get(position+1).getType() == 0){
                        holder1.divider2.setVisibility(View.GONE);
                    }else{
                        holder1.divider2.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Applied to every row whatever its type; tv_cir_indicate's background drawable is
            // swapped per palette, so the selected state set above draws from the matching
            // drawable. Dividers keep the visibility set above and only change colour.
            if (activityBase.IsNightMode.equals("0")) {
                holder1.tv_cir_indicate.setBackgroundResource(R.drawable.selector_selcir);
                holder1.tv_cirname.setTextColor(Color.parseColor("#333333"));
                holder1.tv_taskname.setTextColor(Color.parseColor("#333333"));
                holder1.divider1.setBackgroundColor(Color.parseColor("#d9d9d9"));
                holder1.divider2.setBackgroundColor(Color.parseColor("#d9d9d9"));
                holder1.divider3.setBackgroundColor(Color.parseColor("#d9d9d9"));
            }else{
                holder1.tv_cir_indicate.setBackgroundResource(R.drawable.selector_selcir_1);
                holder1.tv_cirname.setTextColor(Color.parseColor("#666666"));
                holder1.tv_taskname.setTextColor(Color.parseColor("#666666"));
                holder1.divider1.setBackgroundColor(Color.parseColor("#464648"));
                holder1.divider2.setBackgroundColor(Color.parseColor("#464648"));
                holder1.divider3.setBackgroundColor(Color.parseColor("#464648"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the stored list, so that list must not be null.
        return listItem.size();
    }
}
