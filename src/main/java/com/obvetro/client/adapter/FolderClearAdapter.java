/*
 * Shows a folder tree as a flat RecyclerView list in which at most one folder can be selected at a
 * time. treeNodes holds only the visible rows, in display order. Expanding a node inserts its
 * direct children right after it, and collapsing removes the rows that follow it with a deeper
 * level. Each bind draws one node's icons and colours from its flags and the activity's night
 * mode, and wires two click areas. The icon area toggles expansion and clears every selection. The
 * row body toggles a single selection. Both clicks then call the optional listener.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderClearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stores the caller's list by reference, so rows inserted or removed by unfoldOrRetract change
     * that same list.
     */
    private ArrayList<FolderTreeListContentInfo> treeNodes;

    private ActivityBase activityBase;

    /**
     * Optional; when it is null, clicks still update selection and expansion but nothing is called
     * back.
     */
    private OnItemSelectStateChangedListener onItemSelectStateChangedListener;

    /**
     * Called after a click on either the icon area or the row body has changed selection or
     * expansion state.
     */
    public interface OnItemSelectStateChangedListener {
        void onItemStateChanged();
    }

    public FolderClearAdapter(ArrayList<FolderTreeListContentInfo> treeNodes, ActivityBase activityBase) {
        this.treeNodes = treeNodes;
        this.activityBase = activityBase;
    }

    public void setOnItemSelectStateChangedListener(OnItemSelectStateChangedListener onItemSelectStateChangedListener) {
        this.onItemSelectStateChangedListener = onItemSelectStateChangedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View root = LayoutInflater.from(activityBase).inflate(R.layout.list_items_tree, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates the inner ViewHolder. Any
        // exception during binding is printed and swallowed.
        try {
            ((ViewHolder) holder).onBindViewHolder(position);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the current position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return treeNodes.size();
    }

    /**
     * Expands or collapses treeNode in place. treeNode is expected to be in treeNodes already.
     * When viewHolder is given, the parent row is rebound directly; otherwise notifyItemChanged
     * redraws it. Example: a parent at index 2 with 3 children puts them at indexes 3 to 5 and
     * notifies an insert of 3 rows from 3.
     */
    public void unfoldOrRetract(FolderTreeListContentInfo treeNode, ViewHolder viewHolder, boolean isUnfold)
    {
        if(isUnfold)
        {
            try
            {
                //如果是展开状态，并且有子节点，则将子节点添加到集合
                int parentIndex = treeNodes.indexOf(treeNode);
                treeNode.setExpanded(true);
                for (FolderTreeListContentInfo child: treeNode.getChildNodes())
                {
                    // Children are inserted collapsed because only direct children are added here;
                    // a child left marked expanded would show the wrong icon with its own children
                    // absent.
                    child.setExpanded(false);
                    child.setLoadingICO(true);
                }
                this.treeNodes.addAll(parentIndex + 1, treeNode.getChildNodes());
                if(viewHolder != null)
                {
                    // Rebinding the parent refreshes its expand or collapse icon, since isExpanded
                    // has just changed.
                    viewHolder.onBindViewHolder(parentIndex);
                }
                else
                {
                    notifyItemChanged(parentIndex);
                }
                // Called after addAll, so the adapter count already includes the new rows when
                // RecyclerView asks for them.
                notifyItemRangeInserted(parentIndex + 1, treeNode.getChildNodes().size());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            //展开时添加的集合，需要在收起时再移除
            int parentIndex = this.treeNodes.indexOf(treeNode);
            treeNode.setExpanded(false);
            List<FolderTreeListContentInfo> removeList = new ArrayList<FolderTreeListContentInfo>();
            int start = parentIndex + 1;
            for (int i = start; i < this.treeNodes.size(); i ++)
            {
                if(treeNode.getLevel() >= this.treeNodes.get(i).getLevel())
                {
                    break;
                }
                // Each removed descendant is marked collapsed, so expanding the parent again shows
                // them folded.
                this.treeNodes.get(i).setExpanded(false);
                removeList.add(this.treeNodes.get(i));
            }

            this.treeNodes.removeAll(removeList);
            // The removed rows were contiguous from start, so a single range notification covers
            // them all.
            notifyItemRangeRemoved(start, removeList.size());
            if(viewHolder != null)
            {
                // The parent's adapter position is unchanged by the removal, because every removed
                // row came after it.
                viewHolder.onBindViewHolder(viewHolder.getAdapterPosition());
            }
            else
            {
                notifyItemChanged(parentIndex);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout_rel_category;
        RelativeLayout layout_rel_icon;
        ImageView ivSelector;
        View vDivider;
        TextView tvDefault;
        TextView txtCategoryName;
        TextView txtCategoryArtNum;
        ImageView imageviewIcon;
        ImageView imageviewDirect;
        ImageView imageviewCheck;
        ImageView ivMove;
        RelativeLayout rlContainer;

        private int startPosition;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_rel_category = itemView.findViewById(R.id.layout_rel_category);
            layout_rel_icon =  itemView.findViewById(R.id.layout_rel_icon);
            ivSelector =  itemView.findViewById(R.id.iv_selector);
            vDivider =  itemView.findViewById(R.id.v_divider);
            tvDefault = (TextView)  itemView.findViewById(R.id.tv_default);
            txtCategoryName = (TextView)  itemView.findViewById(R.id.ItemCategoryName);
            txtCategoryArtNum = (TextView)  itemView.findViewById(R.id.ItemCategoryArtNum);
            imageviewIcon = (ImageView)  itemView.findViewById(R.id.ItemIcon);
            imageviewDirect = (ImageView)  itemView.findViewById(R.id.ItemDirect);
            imageviewCheck = (ImageView)  itemView.findViewById(R.id.ItemCheck);
            ivMove =  itemView.findViewById(R.id.iv_move);
            rlContainer = itemView.findViewById(R.id.rl_container);
        }

        /**
         * Reads the node at position and resets every view, since holders are recycled between
         * nodes. The click listeners capture this node and position.
         */
        void onBindViewHolder(int position)
        {
            FolderTreeListContentInfo folderInfo = treeNodes.get(position);
            tvDefault.setVisibility(View.GONE);
            txtCategoryName.setText(folderInfo.getTitle());
            txtCategoryArtNum.setVisibility(View.GONE);
            // The arrow stays hidden, although its image is still set below according to the
            // loading-icon flag.
            imageviewDirect.setVisibility(View.GONE);

            // The "0" value takes the day colours and arrow image; any other value takes the night
            // resources.
            if (activityBase.IsNightMode.equals("0"))
            {
                txtCategoryName.setTextColor(activityBase.getResources().getColor(R.color.tree_tit));
                txtCategoryArtNum.setTextColor(activityBase.getResources().getColor(R.color.color_80));

                if (folderInfo.getLoadingICO()==true){
                    imageviewDirect.setImageResource(R.drawable.direct_no_frame);
                }
                else
                {
                    imageviewDirect.setImageDrawable(null);
                }
                vDivider.setBackgroundColor(0xffd8d8d8);
            }
            else
            {
                if (folderInfo.getLoadingICO()==true){
                    imageviewDirect.setImageResource(R.drawable.direct_no_frame_1);
                }
                else
                {
                    imageviewDirect.setImageDrawable(null);
                }
                txtCategoryName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtCategoryArtNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }
            // This runs after the theme colour, so the red colour overrides it for nodes whose
            // getIsEmpty() is 1.
            if (folderInfo.getIsEmpty() == 1) {
                txtCategoryName.setTextColor(0xffff6562);
            }

            // Only nodes with children toggle expansion. Every click here also clears the
            // selection on all rows and redraws the whole list.
            layout_rel_icon.setOnClickListener(view -> {
                if (folderInfo.getChildNodes().size() > 0) {
                    if (folderInfo.isExpanded()) {
                        unfoldOrRetract(folderInfo, ViewHolder.this, false);
                    } else {
                        unfoldOrRetract(folderInfo, ViewHolder.this, true);
                    }
                }
                for (int i = 0; i < treeNodes.size(); i++) {
                    treeNodes.get(i).setSelected(false);
                }
                notifyDataSetChanged();

                if(onItemSelectStateChangedListener != null)
                {
                    onItemSelectStateChangedListener.onItemStateChanged();
                }
            });

            // The icon depends on three things: whether getStrIsVisible() is "0", whether the node
            // has children, and whether it is expanded. That gives six drawables.
            if ("0".equals(folderInfo.getStrIsVisible())) { //私有文件夹
                if (folderInfo.getChildNodes().size() == 0) {
                    imageviewIcon.setImageResource(R.drawable.node_edit_private);
                } else {
                    if (!folderInfo.isExpanded()) {
                        imageviewIcon.setImageResource(R.drawable.node_edit_private_expand);
                    } else {
                        imageviewIcon.setImageResource(R.drawable.node_edit_private_unexpand);
                    }
                }
            } else { //普通文件夹
                if (folderInfo.getChildNodes().size() == 0) {
                    imageviewIcon.setImageResource(R.drawable.node_edit);
                } else {
                    if (!folderInfo.isExpanded()) {
                        imageviewIcon.setImageResource(R.drawable.node_edit_expand);
                    } else {
                        imageviewIcon.setImageResource(R.drawable.node_edit_unexpand);
                    }
                }
            }

            ivSelector.setVisibility(View.VISIBLE);
            imageviewCheck.setVisibility(View.GONE);
            ivMove.setVisibility(View.GONE);

            // Nodes at level 4 or deeper get a faded move icon, even though the icon is hidden
            // just above.
            if(folderInfo.getLevel() >= 4)
            {
                ivMove.setAlpha(0.2f);
            }
            else
            {
                ivMove.setAlpha(1f);
            }

            // When a row is not selected, the "unable" image marks the same three cases that the
            // row click refuses: getIsEmpty() is 0, or the CID is -2000 or -1000.
            if (folderInfo.isSelected()) {
                ivSelector.setImageResource(R.drawable.recharge_select);
            } else {
                if (activityBase.IsNightMode.equals("0"))
                {
                    if (folderInfo.getIsEmpty() == 0 || folderInfo.getCID().equals("-2000") || folderInfo.getCID().equals("-1000"))
                    {
                        ivSelector.setImageResource(R.drawable.recharge_select_unable);
                    } else {
                        ivSelector.setImageResource(R.drawable.recharge_unselect);
                    }
                } else {
                    if (folderInfo.getIsEmpty() == 0 || folderInfo.getCID().equals("-2000") || folderInfo.getCID().equals("-1000"))
                    {
                        ivSelector.setImageResource(R.drawable.recharge_select_unable_1);
                    } else {
                        ivSelector.setImageResource(R.drawable.recharge_unselect_1);
                    }
                }
            }

            // Refused cases show a 3-second message and change nothing. Otherwise the captured
            // position is toggled and every other row is deselected, which keeps at most one row
            // selected.
            rlContainer.setOnClickListener(view -> {
                if (folderInfo.getCID().equals("-2000")) {
                    activityBase.ShowTiShi("私有文件夹不可删除", 3000);
                } else if (folderInfo.getCID().equals("-1000")) {
                    activityBase.ShowTiShi("待分类文件夹不可删除", 3000);
                }else if (folderInfo.getIsEmpty()==0){
                    activityBase.ShowTiShi("文件夹内含有文章不可删除", 3000);
                } else {
                    for (int i = 0; i < treeNodes.size(); i++) {
                        if(i == position)
                        {
                            treeNodes.get(i).setSelected(!treeNodes.get(i).isSelected());
                        }
                        else
                        {
                            treeNodes.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();

                    if(onItemSelectStateChangedListener != null)
                    {
                        onItemSelectStateChangedListener.onItemStateChanged();
                    }
                }
            });

            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.listview_bg);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
            }

            // The last row's divider aligns to the parent's left edge, and other rows' dividers
            // align to the icon. The rule is removed first because recycled params keep rules from
            // an earlier bind.
            if (position == treeNodes.size() - 1) {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_rel_icon);
            }

            // Indents 10dp per level; for example, level 3 gives 30dp, converted to pixels for the
            // left padding.
            rlContainer.setPadding(DensityUtil.dip2px(activityBase, folderInfo.getLevel() * 10), 0, 0, 0);
        }
    }
}
