/*
 * Drives a RecyclerView that lists circles (type 0) in the same list as, under each selected
 * circle, that circle's tasks (any other type). Tapping a circle inserts or removes its tasks
 * right after it and notifies the matching range. Tapping an unselected task first clears every
 * selected type-1 row. Binding picks which half of the item layout is shown, its selection look
 * and its dividers from the row's type and the next row's type. Colours follow a night-mode flag
 * read from the activity once, at construction.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirRecommendList;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.SelectCircleContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CirSelectAdapter extends RecyclerView.Adapter{

    private ActivityBase activityBase;
    /**
     * The caller's list, edited in place when circles expand or collapse.
     */
    private List<SelectCircleContent> listItem;
    /**
     * Copied from the activity in the constructor; later changes to the activity's flag do not
     * reach this adapter.
     */
    private String IsNightMode = "0";

    public CirSelectAdapter(ActivityBase activityBase, List<SelectCircleContent> listItem) {
        this.activityBase = activityBase;
        this.listItem = listItem;
        IsNightMode = activityBase.IsNightMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent only for layout params (attachToRoot false), because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_selectcircle, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, which can leave that row partly
        // bound.
        try{
            ViewHolder viewHolder = (ViewHolder) holder;
            SelectCircleContent selectCircleContent = listItem.get(position);
            // Circle rows show the circle half with divider1 and divider3, and the indicator's
            // selected state follows the circle's selection.
            if (selectCircleContent.getType() == 0) {
                viewHolder.layout_rel_cir.setVisibility(View.VISIBLE);
                viewHolder.layout_rel_task.setVisibility(View.GONE);
                viewHolder.tv_cirname.setText(selectCircleContent.getName());
                viewHolder.divider1.setVisibility(View.VISIBLE);
                viewHolder.divider2.setVisibility(View.GONE);
                viewHolder.divider3.setVisibility(View.VISIBLE);
                if (IsNightMode.equals("0")) {
                    viewHolder.layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    viewHolder.layout_item.setBackgroundColor(Color.parseColor("#2b2c30"));
                }
                if (selectCircleContent.isSelected()) {
                    viewHolder.tv_cir_indicate.setSelected(true);
                } else {
                    viewHolder.tv_cir_indicate.setSelected(false);
                }
            } else {
                // Task rows load the creator photo with the shared userHeadOptions and show a
                // tinted background and an indicator when selected.
                ImageLoader.getInstance().displayImage(selectCircleContent.getCreateuserphoto(), viewHolder.circleImageView, ImageUtil.userHeadOptions);
                viewHolder.layout_rel_cir.setVisibility(View.GONE);
                viewHolder.layout_rel_task.setVisibility(View.VISIBLE);
                viewHolder.tv_taskname.setText(selectCircleContent.getName());
                viewHolder.divider3.setVisibility(View.GONE);
                if (selectCircleContent.isSelected()) {
                    if (IsNightMode.equals("0")) {
                        viewHolder.layout_item.setBackgroundColor(Color.parseColor("#ebebeb"));
                    } else {
                        viewHolder.layout_item.setBackgroundColor(Color.parseColor("#1e1e21"));
                    }
                    viewHolder.tv_task_indicate.setVisibility(View.VISIBLE);
                } else {
                    if (IsNightMode.equals("0")) {
                        viewHolder.layout_item.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        viewHolder.layout_item.setBackgroundColor(Color.parseColor("#2b2c30"));
                    }
                    viewHolder.tv_task_indicate.setVisibility(View.GONE);
                }
                // The last row shows divider1; any other task row shows divider2 only when the
                // next row is also a task. E.g. for rows [circle, taskA, taskB, circle], taskA
                // shows divider2 and taskB shows neither.
                if (position == listItem.size() - 1) {
                    viewHolder.divider1.setVisibility(View.VISIBLE);
                    viewHolder.divider2.setVisibility(View.GONE);
                } else {
                    viewHolder.divider1.setVisibility(View.GONE);
                    if (listItem.get(position+1).getType() == 0) {
                        viewHolder.divider2.setVisibility(View.GONE);
                    } else {
                        viewHolder.divider2.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Applied whatever the type, so a recycled holder that switches type keeps no stale
            // colours.
            if (IsNightMode.equals("0")) {
                viewHolder.tv_cir_indicate.setBackgroundResource(R.drawable.selector_selcir);
                viewHolder.tv_cirname.setTextColor(Color.parseColor("#333333"));
                viewHolder.tv_taskname.setTextColor(Color.parseColor("#333333"));

                viewHolder.divider1.setBackgroundColor(Color.parseColor("#d9d9d9"));
                viewHolder.divider2.setBackgroundColor(Color.parseColor("#d9d9d9"));
                viewHolder.divider3.setBackgroundColor(Color.parseColor("#d9d9d9"));
            } else {
                viewHolder.tv_cir_indicate.setBackgroundResource(R.drawable.selector_selcir_1);
                viewHolder.tv_cirname.setTextColor(Color.parseColor("#666666"));
                viewHolder.tv_taskname.setTextColor(Color.parseColor("#666666"));

                viewHolder.divider1.setBackgroundColor(Color.parseColor("#464648"));
                viewHolder.divider2.setBackgroundColor(Color.parseColor("#464648"));
                viewHolder.divider3.setBackgroundColor(Color.parseColor("#464648"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_cir_indicate,tv_cirname,tv_taskname,tv_task_indicate;
        private CircleImageView circleImageView;
        private LinearLayout layout_rel_cir,layout_rel_task;
        private FrameLayout layout_item;
        private View divider1,divider2,divider3;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_cir_indicate = itemView.findViewById(R.id.tv_cir_indicate);
            tv_cirname = itemView.findViewById(R.id.tv_cirname);
            tv_taskname = itemView.findViewById(R.id.tv_taskname);
            circleImageView = itemView.findViewById(R.id.iv_taskphoto);
            layout_rel_cir = itemView.findViewById(R.id.layout_rel_cir);
            layout_rel_task = itemView.findViewById(R.id.layout_rel_task);
            layout_item = itemView.findViewById(R.id.layout_item);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
            divider3 = itemView.findViewById(R.id.divider3);
            tv_task_indicate = itemView.findViewById(R.id.tv_task_indicate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row at the holder's position at tap time, since inserts and
                    // removals above shift it.
                    SelectCircleContent selectCircleContent = listItem.get(getPosition());
                    if (selectCircleContent.getType() == 0) {
                        // Collapse: the circle's tasks are removed, and the range just below it is
                        // reported removed with the task count. This relies on the tasks sitting
                        // directly after the circle, where the expand branch puts them.
                        if (selectCircleContent.isSelected()) {
                            listItem.removeAll(selectCircleContent.getTasks());
                            selectCircleContent.setIsSelected(false);
                            notifyItemChanged(getPosition());
                            notifyItemRangeRemoved(getPosition()+1, selectCircleContent.getTasks().size());
                        } else {
                            selectCircleContent.setIsSelected(true);
                            listItem.removeAll(selectCircleContent.getTasks());//避免重复添加
                            // Tasks go in directly after the circle, then the circle row and the
                            // inserted range are notified; e.g. a circle at 3 with 2 tasks inserts
                            // rows 4 and 5.
                            listItem.addAll(getPosition() + 1, selectCircleContent.getTasks());
                            notifyItemChanged(getPosition());
                            notifyItemRangeInserted(getPosition() + 1, selectCircleContent.getTasks().size());
                            // An empty task list shows a 3000 ms tip instead of scrolling.
                            if (selectCircleContent.getTasks().size() == 0) {
                                activityBase.ShowTiShi("该学习圈没有正在进行的主题",3000);
                            } else {
                                // Requires the activity to be a CirRecommendList whose
                                // recyclerView uses a LinearLayoutManager. When the tapped circle
                                // is the last visible row, the list scrolls so its new tasks come
                                // into view. E.g. with row 5 first visible, row 7 is placed at the
                                // top edge, shifted up by 28 dp.
                                LinearLayoutManager layoutManager = (LinearLayoutManager)((CirRecommendList)activityBase).recyclerView.getLayoutManager();
                                //如果是最后
                                if (getPosition() == layoutManager.findLastVisibleItemPosition()) {
                                    layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition()+2, -DensityUtil.dip2px(activityBase, 28.0f));
                                }
                            }
                        }
                    } else {
                        // A selected task is simply deselected. Otherwise every selected type-1
                        // row is cleared and refreshed first, then the tapped task is selected.
                        if (selectCircleContent.isSelected()) {
                            selectCircleContent.setIsSelected(false);
                        } else {
                            for (int i=0; i<listItem.size(); i++) {
                                if (listItem.get(i).getType() == 1 && listItem.get(i).isSelected()) {
                                    listItem.get(i).setIsSelected(false);
                                    notifyItemChanged(i);
                                }
                            }
                            selectCircleContent.setIsSelected(true);
                        }
                        notifyItemChanged(getPosition());
                    }
                }
            });
        }
    }

}
