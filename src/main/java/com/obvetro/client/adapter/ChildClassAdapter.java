/*
 * Shows the child categories of one parent category in a RecyclerView and lets the user reorder
 * them by long-press drag and toggle their subscriptions. Row 0 stands for the parent category
 * itself: it cannot be dragged or used as a drop target, and tapping its subscribe button toggles
 * the whole group. setParentClassModel supplies both the parent model and the list of rows (its
 * getChildren), and it must be called before rows are tapped, because the subscription handler
 * writes to that parent model. Subscription taps keep row 0, the parent model and the other rows
 * consistent, then refresh both this adapter and the ParentClassAdapter. Reorders and taps call
 * the activity's checkSaveBtn, and day or night colours are re-read from the activity on every
 * bind.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ClassManageActivity;
import com.obvetro.client.model.classconfig.ClassConfigSystemModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChildClassAdapter extends RecyclerView.Adapter implements OnItemMoveListener {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<MyClassConfigModel> listItem;
    private ClassManageActivity classManageActivity;
    private ParentClassAdapter parentClassAdapter;
    private MyClassConfigModel parentClassModel;

    public ChildClassAdapter(ClassManageActivity classManageActivity, ParentClassAdapter parentClassAdapter){
        this.classManageActivity = classManageActivity;
        this.context = classManageActivity.getContext();
        // Starts empty so that getItemCount returns 0 until setParentClassModel supplies the real
        // list.
        this.listItem = new ArrayList<>();
        this.parentClassAdapter = parentClassAdapter;
    }

    /**
     * Only swaps the list reference and does not call any notify method, so the caller has to
     * refresh the RecyclerView afterwards.
     */
    public void setParentClassModel(MyClassConfigModel classModel){
        this.parentClassModel = classModel;
        this.listItem = this.parentClassModel.getChildren();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(classManageActivity).inflate(R.layout.item_classmanage_child, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // When the item has no system model, nameTv keeps whatever text it already had.
        MyClassConfigModel model = listItem.get(position);
        ClassConfigSystemModel systemModel = model.getClassConfigSystemModel();
        if (systemModel != null){
            viewHolder.nameTv.setText(systemModel.getClassName());
        }
        /*启用或禁用分类之间的间隔线*/
        if(position == 0){
            viewHolder.iconIv.setVisibility(View.GONE);
            viewHolder.divider1.setVisibility(View.VISIBLE);
            viewHolder.divider2.setVisibility(View.GONE);
        }else{
            viewHolder.iconIv.setVisibility(View.VISIBLE);
            viewHolder.divider1.setVisibility(View.GONE);
            viewHolder.divider2.setVisibility(View.VISIBLE);
        }
        // When there is no image path, the pending load is cancelled and the drawable cleared, so
        // a recycled row does not show another category's icon.
        if (systemModel != null && !TextUtils.isEmpty(systemModel.getImagePath())) {
            ImageLoader.getInstance().displayImage(systemModel.getImagePath(), viewHolder.iconIv);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iconIv);
            viewHolder.iconIv.setImageDrawable(null);
        }
        SetResourceByIsNightMode(viewHolder, position);
    }

    private void SetResourceByIsNightMode(ViewHolder viewHolder, int position) {
        // Only the exact string "0" means day mode; any other value, such as "1", selects the
        // night resources.
        boolean mNightMode = classManageActivity.IsNightMode.equals("0") ? false : true;
        if(!mNightMode){
            // Row 0, the parent entry, gets its own highlight colour in both modes.
            if(position ==0){
                viewHolder.nameTv.setTextColor(Color.parseColor("#11D16D"));
            }else {
                viewHolder.nameTv.setTextColor(Color.parseColor("#404040"));
            }
            viewHolder.divider1.setBackgroundColor(Color.parseColor("#e0e0e0"));
            viewHolder.divider2.setBackgroundColor(Color.parseColor("#e0e0e0"));
            // Only getIsSubscribe() == 1 shows the subscribed drawable; every other value shows
            // the unsubscribed one.
            if (listItem.get(position).getIsSubscribe() == 1){
                viewHolder.subscribTv.setBackgroundResource(R.drawable.ic_subscribed);
            }else {
                viewHolder.subscribTv.setBackgroundResource(R.drawable.ic_subscribe);
            }
            viewHolder.layout.setBackgroundResource(R.drawable.selector_classitem);
        }else {
            if(position ==0){
                viewHolder.nameTv.setTextColor(Color.parseColor("#1e7842"));
            }else {
                viewHolder.nameTv.setTextColor(classManageActivity.getResources().getColor(R.color.text_tit_night));
            }
            viewHolder.divider1.setBackgroundResource(R.color.line_night);
            viewHolder.divider2.setBackgroundResource(R.color.line_night);
            if (listItem.get(position).getIsSubscribe() == 1){
                viewHolder.subscribTv.setBackgroundResource(R.drawable.ic_subscribed_1);
            }else {
                viewHolder.subscribTv.setBackgroundResource(R.drawable.ic_subscribe_1);
            }
            viewHolder.layout.setBackgroundResource(R.drawable.selector_classitem_1);
        }
    }

    @Override
    public int getItemCount() {
        return listItem == null ? 0 : listItem.size();
    }

    @Override
    public boolean checkMerge(RecyclerView.ViewHolder drag, RecyclerView.ViewHolder target) {
        // Returning false means a dragged row is never merged into the row it is dropped on; it is
        // only reordered.
        return false;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Row 0 is pinned, so a move from or to it is ignored. Example: dragging row 3 to row 1
        // removes index 3 and inserts it at 1, so the old rows 1 and 2 become rows 2 and 3.
        if(toPosition == 0 || fromPosition == 0){
            return;
        }
        MyClassConfigModel initModel = listItem.get(fromPosition);
        listItem.remove(fromPosition);
        listItem.add(toPosition, initModel);
        notifyItemMoved(fromPosition, toPosition);
        // A reorder counts as an unsaved change for the activity's save button.
        classManageActivity.checkSaveBtn();
    }

    /**
     * Besides caching the row's views, this holder answers the drag helper's questions about
     * whether the row can be dragged or swiped and changes its look while it is being dragged.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView nameTv, subscribTv;
        private ImageView iconIv;
        private View divider1, divider2;
        private LinearLayout layout, layout_container;
        private RelativeLayout subscribRl;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            divider1 = itemView.findViewById(R.id.divider1);
            divider2 = itemView.findViewById(R.id.divider2);
            iconIv = (ImageView) itemView.findViewById(R.id.iconIv);
            subscribTv = (TextView) itemView.findViewById(R.id.subscribTv);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            layout_container = (LinearLayout) itemView.findViewById(R.id.layout_container);
            subscribRl = (RelativeLayout) itemView.findViewById(R.id.subscribRl);
            subscribRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tourists cannot change subscriptions. For everyone else, checkSaveBtn is
                    // called before any state changes.
                    if(classManageActivity.checkIsTourist()) return;
                    classManageActivity.checkSaveBtn();
                    // A tap on row 0 toggles the whole group. If row 0 was subscribed, every row
                    // set to 1 becomes 0; otherwise every row becomes 1. The parent model takes
                    // the opposite of row 0's old value.
                    if (getLayoutPosition() == 0){
                        boolean parentIsSubscribe = listItem.get(0).getIsSubscribe() ==1 ? true : false;
                        parentClassModel.setIsSubscribe(parentIsSubscribe ? 0 : 1);
                        for (int i = 0; i < listItem.size(); i++) {
                            if (parentIsSubscribe){
                                if (listItem.get(i).getIsSubscribe() == 1){
                                    listItem.get(i).setIsSubscribe(0);
                                }
                            }else {
                                listItem.get(i).setIsSubscribe(1);
                            }
                        }
                        parentClassAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                        return;
                    }
                    // Example for unsubscribing a child: rows [parent, A=1, B=0]. Setting A to 0
                    // leaves no subscribed row from index 1 on, so row 0 and the parent model both
                    // become 0. If B were 1, row 0 would be set to 1 and the parent model left
                    // unchanged.
                    MyClassConfigModel model = listItem.get(getLayoutPosition());
                    boolean currIsSubscribe = model.getIsSubscribe() ==1 ? true : false;
                    if(!currIsSubscribe){
                        model.setIsSubscribe(1);
                        //子分类订阅，父分类也订阅
                        if(listItem.get(0).getIsSubscribe() == 0){
                            listItem.get(0).setIsSubscribe(1);
                            parentClassModel.setIsSubscribe(1);
                            parentClassAdapter.notifyDataSetChanged();
                        }

                    }else {
                        model.setIsSubscribe(0);
                        //取消子分类订阅时，如果其他子分类都没订阅，则父分类为未订阅
                        boolean isSubscribe = false;
                        // The scan starts at 1 so that row 0's own flag does not count as a
                        // subscribed child.
                        for (int i = 1; i < listItem.size(); i++){
                            if (listItem.get(i).getIsSubscribe() == 1){
                                isSubscribe =  true;
                                break;
                            }
                        }
                        if(!isSubscribe){
                            listItem.get(0).setIsSubscribe(0);
                            parentClassModel.setIsSubscribe(0);
                        }else {
                            listItem.get(0).setIsSubscribe(1);
                        }
                        parentClassAdapter.notifyDataSetChanged();
                    }
                    // The whole list is refreshed because row 0's button may have changed along
                    // with the tapped row.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Both divider lines are hidden while the row is being dragged. onItemFinish restores
            // them with the same position rule that onBindViewHolder uses.
            layout.setSelected(true);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        @Override
        public void onItemFinish() {
            layout.setSelected(false);
            if(getLayoutPosition() == 0){
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
            }else {
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            if(classManageActivity.checkIsTourist()) return false;
            // This matches the guard in onItemMove: row 0 can never be picked up, and tourists
            // cannot drag any row.
            return getLayoutPosition() != 0;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }
}
