/*
 * Shows a tree of e-book categories as a flat list, where each visible node is one entry in the
 * models list and its level sets its indent. Tapping a node's icon expands it by inserting its
 * children right after it, or collapses it by removing the run of deeper entries that follows.
 * Either way, selection is then cleared from that node down and the list is refreshed. The list
 * passed to the constructor is edited in place, so the caller shares this expand state. Each row's
 * look depends on selection, night mode, getIsVisible, child count and whether it is the last row.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class EBookFolderAdapter extends BaseAdapter {

    /**
     * The flattened tree in display order. When a node is expanded, its visible descendants sit
     * directly after it with higher levels.
     */
    private List<MyEBookCategoryModel> models;

    private ActivityBase activityBase;

    public EBookFolderAdapter(List<MyEBookCategoryModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the ViewHolder kept as the tag, and every call rebinds all
        // views from the current position.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_essay_folder, null);
            viewHolder = new ViewHolder();
            viewHolder.onCreateViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.onBindViewHolder(position);
        return convertView;
    }

    private class ViewHolder {

        private RelativeLayout rlContainer;

        private RelativeLayout layoutRelCategory;

        private ImageView ivIcon;

        private TextView tvName;

        private ImageView ivCheck;

        private ImageView ivDirect;

        private View vDivider;

        private LinearLayout llInfo;

        private TextView tvNum;

        private void onCreateViewHolder(View view) {
            rlContainer = view.findViewById(R.id.rl_container);
            layoutRelCategory = view.findViewById(R.id.layout_rel_category);
            ivIcon = view.findViewById(R.id.iv_icon);

            llInfo = view.findViewById(R.id.ll_info);
            tvName = view.findViewById(R.id.tv_name);
            tvNum = view.findViewById(R.id.tv_num);
            ivCheck = view.findViewById(R.id.iv_check);

            ivDirect = view.findViewById(R.id.iv_direct);
            vDivider = view.findViewById(R.id.v_divider);
        }

        /**
         * The click listener captures this model and position. Every fold changes the list, so it
         * relies on notifyDataSetChanged rebinding each row with fresh positions.
         */
        private void onBindViewHolder(final int position) {
            final MyEBookCategoryModel essayFolderModel = models.get(position);
            tvName.setText(essayFolderModel.getCategoryName());
            tvNum.setText(essayFolderModel.getEBookNum() + "");
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on nodes without children do nothing.
                    if (essayFolderModel.getChildren().size() > 0) {
                        if (essayFolderModel.isFolded()) { //展开
                            essayFolderModel.setFolded(false);
                            // Only the direct children are inserted; deeper nodes appear when
                            // those children are expanded in turn.
                            models.addAll(position + 1, essayFolderModel.getChildren());
                        } else { //折叠
                            essayFolderModel.setFolded(true);
                            ArrayList<MyEBookCategoryModel> tempExpandNodes = new ArrayList<>();
                            // Collapsing walks forward while entries are deeper than this node.
                            // For a level-1 node followed by levels 2, 3, 2, 1, the three deeper
                            // entries are unselected, marked folded and collected, and the scan
                            // stops at the next level-1 entry.
                            for (int i = position + 1; i < models.size(); i++) {
                                if (essayFolderModel.getLevel() < models.get(i).getLevel()) {
                                    if (models.get(i).isSelected()) {
                                        models.get(i).setSelected(false);
                                    }
                                    models.get(i).setFolded(true);
                                    tempExpandNodes.add(models.get(i));
                                } else {
                                    break;
                                }
                            }
                            // Entries are removed only after the scan, so the loop's indices stay
                            // valid while it walks.
                            models.removeAll(tempExpandNodes);
                        }

                        // Selection is cleared from the tapped node to the end of the list, not
                        // only among the moved entries.
                        for (int i = position; i < models.size(); i++) {
                            models.get(i).setSelected(false);
                        }

                        notifyDataSetChanged();
                    }
                }
            });

            // A selected row hides both its arrow and its count, and further down it shows the
            // check image instead.
            if (essayFolderModel.isSelected()) {
                ivDirect.setVisibility(View.GONE);
            } else {
                ivDirect.setVisibility(View.VISIBLE);
            }
            if (essayFolderModel.isSelected()) {
                tvNum.setVisibility(View.GONE);
            } else {
                tvNum.setVisibility(View.VISIBLE);
            }

            // Day styling applies only when IsNightMode is exactly "0"; any other value gets the
            // night colors and drawables.
            if (activityBase.IsNightMode.equals("0")) {
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                tvName.setTextColor(activityBase.getResources().getColor(R.color.tree_tit));
                tvNum.setTextColor(activityBase.getResources().getColor(R.color.color_80));
                vDivider.setBackgroundColor(0xFFD8D8D8);

                if (essayFolderModel.isSelected()) {
                    layoutRelCategory.setBackgroundColor(0xFFE9F2FB);
                } else {
                    layoutRelCategory.setBackgroundResource(R.drawable.listview_floder_bg);
                }
            } else {
                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);

                if (essayFolderModel.isSelected()) {
                    layoutRelCategory.setBackgroundResource(R.color.bg_level_1_night);
                } else {
                    layoutRelCategory.setBackgroundResource(R.drawable.listview_floder_bg_1);
                }
            }

            // The icon is one of three states: folded with children, expanded with children, or no
            // children. It is drawn from one of two drawable sets, chosen by whether
            // getIsVisible() is 0.
            if (essayFolderModel.getIsVisible() == 0) {
                if (essayFolderModel.getChildren().size() > 0) {
                    if (essayFolderModel.isFolded()) {
                        ivIcon.setImageResource(R.drawable.node_edit_private_expand);
                    } else {
                        ivIcon.setImageResource(R.drawable.node_edit_private_unexpand);
                    }
                } else {
                    ivIcon.setImageResource(R.drawable.node_edit_private);
                }
            } else {
                if (essayFolderModel.getChildren().size() > 0) {
                    if (essayFolderModel.isFolded()) {
                        ivIcon.setImageResource(R.drawable.node_edit_expand);
                    } else {
                        ivIcon.setImageResource(R.drawable.node_edit_unexpand);
                    }
                } else {
                    ivIcon.setImageResource(R.drawable.node_edit);
                }
            }

            if (essayFolderModel.isSelected()) {
                ivCheck.setImageResource(R.drawable.checkedfodler);
            } else {
                ivCheck.setImageDrawable(null);
            }

            // The last row's divider starts at the parent's left edge, and every other row's
            // divider starts aligned with the icon. Each branch passes 0 to remove the other rule,
            // because a recycled row may still carry it.
            if (position == models.size() - 1) {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, 0);
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ((RelativeLayout.LayoutParams) vDivider.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_icon);
            }

            // Left padding grows by 10dp per level and is converted to pixels by
            // DensityUtil.dip2px, so a level-2 node is indented 20dp.
            layoutRelCategory.setPadding(DensityUtil.dip2px(activityBase, essayFolderModel.getLevel() * 10), 0, 0, 0);
        }
    }

}
