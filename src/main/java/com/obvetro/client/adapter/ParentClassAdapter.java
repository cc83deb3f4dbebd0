/*
 * Backs a draggable list of parent class categories in ClassManageActivity, one row per
 * MyClassConfigModel, showing the category name, a selection indicator and a check mark that
 * mirrors the first child's subscription. Binding reads each model's selection flag and the
 * activity's IsNightMode to pick day or night styling. The adapter is also the OnItemMoveListener
 * for drag-and-drop. A move reorders the stored listItem in place, so the caller's list holds the
 * new order, and the activity then re-checks its save button. Row clicks go to an
 * OnItemClickListener set from outside, with the row's layout position.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ClassManageActivity;
import com.obvetro.client.model.classconfig.ClassConfigSystemModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener;

import java.util.List;

public class ParentClassAdapter extends RecyclerView.Adapter implements OnItemMoveListener {

    //带有子item的列表数据
    private List<MyClassConfigModel> listItem;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies the inflater context, the IsNightMode flag, the checkIsTourist test and the
     * checkSaveBtn callback, so every bind and drag callback depends on it.
     */
    private ClassManageActivity classManageActivity;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public ParentClassAdapter(ClassManageActivity classManageActivity, List<MyClassConfigModel> listItem) {
        this.classManageActivity=classManageActivity;
        this.context=classManageActivity.getContext();
        this.listItem = listItem;
    }

    /**
     * 创建父item并绑定布局
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(classManageActivity)
                .inflate(R.layout.item_classmanage_parent, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;

        ClassConfigSystemModel classConfigSystemModel=listItem.get(position).getClassConfigSystemModel();
        if(classConfigSystemModel!=null) {
            String name = null;
            // Names longer than three characters are split after the second character so they wrap
            // onto two lines. For example, a four-character name "ABCD" becomes "AB\nCD", while a
            // three-character name stays on one line.
            if(classConfigSystemModel.getClassName().length()>3){
                name=classConfigSystemModel.getClassName().substring(0,2)+"\n";
                name+=classConfigSystemModel.getClassName().substring(2,classConfigSystemModel.getClassName().length());
            }else {
                name=classConfigSystemModel.getClassName();
            }
            viewHolder.nameTv.setText(name);
        }

        //设置选中状态
        setSelected(position,viewHolder);
        //设置是否订阅显示
        setRight(position,viewHolder);
    }

    /**
     * 根据第一个子小类是否订阅，来控制父类是否显示右边的对号
     * @param position
     * @param viewholder
     */
    private void setRight(int position, ViewHolder viewholder) {
        // Only the first child decides the mark, so each model needs at least one child.
        // isSubscribe 1 shows the mark; any other value hides it with INVISIBLE, which keeps its
        // space in the layout.
        if(listItem.get(position).getChildren().get(0).getIsSubscribe()==1){
            viewholder.view_right.setVisibility(View.VISIBLE);
        }else {
            viewholder.view_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据选中状态和夜间模式设置背景和文字颜色
     * @param position
     */
    private void setSelected(int position, ViewHolder holder) {
        // IsNightMode "0" means day mode and any other value takes the night branch. The
        // check-mark drawable and indicator color are set again on every bind because holders are
        // recycled between rows.
        if (classManageActivity.IsNightMode.equals("0")) {
            holder.view_right.setBackgroundResource(R.drawable.ic_right);
            holder.view.setBackgroundColor(Color.parseColor("#11D16D"));
            holder.itemView.setBackgroundResource(R.drawable.selector_classitem);
            // A selected row shows the accent text color, its own background and the visible
            // indicator view. Unselected rows hide the indicator with INVISIBLE, so the text does
            // not shift.
            if(listItem.get(position).isSelected()){
                holder.nameTv.setTextColor(Color.parseColor("#11D16D"));
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.view.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setBackgroundColor(0xfff2f2f2);
                holder.nameTv.setTextColor(Color.parseColor("#3c3c3c"));
                holder.view.setVisibility(View.INVISIBLE);
            }
        } else {// 夜间模式下
            holder.view_right.setBackgroundResource(R.drawable.ic_right_1);
            holder.view.setBackgroundColor(Color.parseColor("#1c6d41"));
            holder.itemView.setBackgroundResource(R.drawable.selector_classitem_1);
            if(listItem.get(position).isSelected()){
                holder.nameTv.setTextColor(Color.parseColor("#1e7842"));
                holder.itemView.setBackgroundResource(R.color.bg_level_3_night);
                holder.view.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setBackgroundResource(R.color.bg_level_1_night);
                holder.nameTv.setTextColor(Color.parseColor("#666666"));
                holder.view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return listItem==null?0:listItem.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //改变父item集合数据
        MyClassConfigModel headModel=listItem.get(fromPosition);
        // The move is a remove followed by an insert at the target index, which shifts the rows in
        // between by one. In [A,B,C,D], moving 0 to 2 gives [B,C,A,D]. notifyItemMoved then
        // animates the single move, and afterwards the activity re-checks whether the new order
        // can be saved.
        listItem.remove(fromPosition);
        listItem.add(toPosition,headModel);
        //刷新列表
        notifyItemMoved(fromPosition,toPosition);

        //排序是否变化，来确定是否处于可保存状态
        classManageActivity.checkSaveBtn();
    }

    @Override
    public boolean checkMerge(RecyclerView.ViewHolder sourceVH, RecyclerView.ViewHolder targetVH) {
        // Dropping one parent row onto another never merges them; only reordering is supported.
        return false;
    }

    /**
     * 父列表ViewHolder
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {

        private TextView nameTv;
        private View view_right;
        /**
         * view is the selection indicator, shown only for the selected row; view_right is the
         * subscription check mark.
         */
        private View view;
        private LinearLayout layout,layout2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv=itemView.findViewById(R.id.nameTv);
            view=itemView.findViewById(R.id.view);
            view_right=itemView.findViewById(R.id.view_right);
            layout=itemView.findViewById(R.id.layout);
            layout2=itemView.findViewById(R.id.layout2);

            //添加点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported index follows any
                    // drag reordering rather than the position at bind time.
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });

        }

        /**
         * 控制拖动Item背景
         */
        @Override
        public void onItemSelected() {
            // While a row is being dragged it gets a drag background that matches the current day
            // or night mode; onItemFinish replaces it when the drag ends.
            if(classManageActivity.IsNightMode.equals("0")) {
                itemView.setBackgroundResource(R.drawable.bg_drag);
            }else {
                itemView.setBackgroundResource(R.drawable.bg_drag_1);
            }
        }

        /**
         * 拖动结束后，恢复背景颜色
         */
        @Override
        public void onItemFinish() {
            if(classManageActivity.IsNightMode.equals("0")) {
                // The model is looked up at the row's layout position after the drag, so the
                // restored background reflects the selection state of the model now shown there.
                if(listItem.get(getLayoutPosition()).isSelected()){
                    itemView.setBackgroundColor(0xffffffff);
                }else {
                    itemView.setBackgroundColor(0xfff2f2f2);
                }
            }else {
                if(listItem.get(getLayoutPosition()).isSelected()){
                    itemView.setBackgroundColor(0xff2b2c30);
                }else {
                    itemView.setBackgroundColor(0xff1e1e21);
                }
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press dragging is off whenever checkIsTourist() returns true, so in that case
            // the categories cannot be reordered.
            if(classManageActivity.checkIsTourist()){
                return false;
            }else {
                return true;
            }
        }

        /**
         * 侧滑删除控制，父ViewHolder返回false
         * @return
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            // Parent rows cannot be swiped away.
            return false;
        }
    }
}
