/*
 * Shows a list of essay folders as an indented tree in a RecyclerView, with an optional "all
 * essays" header row above it. When mode is 1, getHeaderCount adds one row at adapter position 0,
 * and every content position is shifted back by that count before models is indexed. Tapping a
 * folder icon changes the shared models list in place: it inserts the folder's children or removes
 * its visible descendants, then refreshes the whole list. How each row looks depends on mode, each
 * folder's selected and folded flags, and the activity's night-mode string.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Header and folder rows use different holders. All row clicks go to the listeners set from
 * outside.
 */
public class EssayFolderAdapter extends RecyclerView.Adapter {

    private ActivityBase activityBase;
    private List<EssayFolderModel> models;
    private OnItemClickListener onItemClickListener;
    /**
     * Only getItemViewType returns these values. Position 0 gets VIEW_TYPE_ALL, and only when a
     * header exists.
     */
    public static final int VIEW_TYPE_ALL = -2;
    public static final int VIEW_TYPE_CONTENT = 0;
    private int allArticleNum;//全部随笔数量

    /**
     * Sets the count shown in the header. It appears only when the header is next created or
     * bound.
     */
    public void setAllNum(int allNum) {
        allArticleNum = allNum;
    }

    /**
     * Mode 1 is the only mode with a header, so every shift between adapter positions and model
     * indexes is 0 or 1.
     */
    public int getHeaderCount() {
        return mode == 1 ? 1 : 0;
    }

    /**
     * Runs when the header row is tapped. If it is null, the tap does nothing.
     */
    private View.OnClickListener onAllClickListener;

    public void setOnAllClickListener(View.OnClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Controls three things: whether the header exists (mode 1), whether the arrow can show (mode
     * 1), and whether rows show a selector icon instead of a check mark and count (mode 2).
     */
    private int mode;

    /**
     * Changes the header count and the row layout rules. Rows already on screen keep their old
     * look until the adapter is refreshed.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The adapter does not copy the list. Expanding and collapsing add and remove entries in this
     * same list.
     */
    public EssayFolderAdapter(ActivityBase activityBase, List<EssayFolderModel> models, int mode) {
        this.activityBase = activityBase;
        this.models = models;
        this.mode = mode;
    }

    /**
     * Any view type other than VIEW_TYPE_CONTENT gets the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CONTENT) {
            return new EssayFolderAdapter.ViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.item_essay_folder, parent, false));
        } else {
            return  new EssayFolderAdapter.AllViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.layout_header_folder, parent, false));
        }

    }

    /**
     * Each holder type converts the adapter position itself. Only the content holder subtracts the
     * header row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof EssayFolderAdapter.ViewHolder) {
            ((ViewHolder) holder).onBindViewHolder(pos);
        } else {
            ((AllViewHolder) holder).onBindViewHolder(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Without a header, every position is a folder row, including position 0.
        if (getHeaderCount() == 0){
            return VIEW_TYPE_CONTENT;
        }
        if (position == 0) {
            return VIEW_TYPE_ALL;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 folders in mode 1 gives 6 rows. In mode 2 they give 5 rows.
        return models.size() + getHeaderCount();
    }

    /**
     * Holds the single header row. It shows the total essay count and passes taps on to
     * onAllClickListener.
     */
    private class AllViewHolder extends RecyclerView.ViewHolder {

        private View header;
        private LinearLayout llAllArt;//全部随笔
        private ImageView ivHeaderIcon;
        private TextView tvHeaderTitle;
        private TextView tvHeaderNum;
        private ImageView ivHeaderDirect;

        public AllViewHolder(@NonNull View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.ll_content);
            llAllArt = (LinearLayout) itemView.findViewById(R.id.ll_all_art);
            ivHeaderIcon = (ImageView) itemView.findViewById(R.id.iv_header_icon);
            tvHeaderTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
            tvHeaderTitle.setText("全部随笔");
            tvHeaderNum = (TextView) itemView.findViewById(R.id.tv_header_num);
            // The count is set here and again on every bind, so a later setAllNum call shows
            // once the adapter is refreshed.
            tvHeaderNum.setText(allArticleNum + "");
            ivHeaderDirect = (ImageView) itemView.findViewById(R.id.iv_header_direct);
        }

        void onBindViewHolder(int position) {

            // Written again on each bind, so a new setAllNum value shows after a refresh.
            tvHeaderNum.setText(allArticleNum + "");

            // Reads onAllClickListener when the tap happens, not when the row is bound. A listener
            // set later still takes effect.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAllClickListener != null)
                        onAllClickListener.onClick(view);
                }
            });

            //夜间模式
            if (activityBase.IsNightMode.equals("0")) {
                header.setBackgroundColor(0xffefeff4);
                llAllArt.setBackgroundResource(R.drawable.listview_bg);
                tvHeaderTitle.setTextColor(0xff282828);
                tvHeaderNum.setTextColor(0xff999999);
                ivHeaderDirect.setImageResource(R.drawable.direct_no_frame);
                ivHeaderIcon.setImageResource(R.drawable.new_article_mylib);
            } else {
                header.setBackgroundResource(R.color.bg_level_1_night);
                llAllArt.setBackgroundResource(R.drawable.listview_bg_1);
                tvHeaderTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvHeaderNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                ivHeaderDirect.setImageResource(R.drawable.direct_no_frame_1);
                ivHeaderIcon.setImageResource(R.drawable.new_article_mylib_1);
            }
        }
    }

    /**
     * Holds one folder row. Binding sets the name, count, folder icon, arrow, check mark or
     * selector, and background. It also sets a left indent of level × 10 dp, so a level-2 folder
     * is indented by 20 dp.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlContainer;
        private ImageView ivIcon;//图标
        private TextView tvName;//分类名称
        private TextView tvNum;//分类下文章数量
        private ImageView ivCheck;//选中
        private ImageView ivSelector;//兑换 选择器
        private ImageView ivDirect;//箭头
        private View vDivider;//分割线

        private LinearLayout llInfo;
        private RelativeLayout layoutRelCategory;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            rlContainer = itemView.findViewById(R.id.rl_container);

            layoutRelCategory = itemView.findViewById(R.id.layoutRelCategory);

            ivIcon = itemView.findViewById(R.id.iv_icon);

            llInfo = itemView.findViewById(R.id.ll_info);

            tvName = itemView.findViewById(R.id.tv_name);

            tvNum = itemView.findViewById(R.id.tv_num);

            ivCheck = itemView.findViewById(R.id.iv_check);

            ivDirect = itemView.findViewById(R.id.iv_direct);

            vDivider = itemView.findViewById(R.id.v_divider);

            ivSelector = itemView.findViewById(R.id.iv_selector);

        }

        private void onBindViewHolder(int pos) {

            // Converts the adapter position to a models index. In mode 1, adapter position 3
            // becomes models index 2. Without a header the two are the same.
            final int position = pos - getHeaderCount();

            // The click reports the models index fixed at bind time, not the adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(itemView, position);
                }
            });

            // The model is captured for the icon click handler below. That handler changes this
            // object's folded and selected flags.
            final EssayFolderModel essayFolderModel = models.get(position);

            tvName.setText(essayFolderModel.getCategoryName());

            tvNum.setText(essayFolderModel.getEssayNum() + "");

            //文件夹图标点击
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //点击到文件夹
                    if (essayFolderModel.getChildren().size() > 0) {

                        // Folders with no children ignore icon taps. For a folder with children,
                        // each tap switches between folded and unfolded.
                        if (essayFolderModel.isFolded()) {

                            essayFolderModel.setFolded(false);
                            // Only direct children are inserted, right after the parent. A child
                            // keeps its own folded flag, but the icon click folds every descendant
                            // it removes, so an unfolded child's children are not on screen here.
                            models.addAll(position + 1, essayFolderModel.getChildren());
                        } else {
                            essayFolderModel.setFolded(true);
                            //父分类折叠,和他所有的相关子分类都需要折叠
                            List<EssayFolderModel> cascadeModels = new ArrayList<>();
                            // Starts just after the parent and walks down while rows have a deeper
                            // level. For example, a level-1 parent at index 2 with rows at levels
                            // 2, 3 and 1 stops at index 5. It collects indexes 3 and 4, clearing
                            // their selection and marking them folded.
                            for (int i = position + 1; i < models.size(); i++) {
                                if (essayFolderModel.getLevel() >= models.get(i).getLevel()) {
                                    break;
                                }
                                if (models.get(i).isSelected()) {
                                    models.get(i).setSelected(false);
                                }
                                models.get(i).setFolded(true);
                                cascadeModels.add(models.get(i));
                            }
                            // The rows are removed only after the loop, so the index walk above
                            // never runs over a list that is changing size.
                            models.removeAll(cascadeModels);
                        }

                        //数据变化时去除选中状态
                        for (int i = position; i < models.size(); i++) {
                            if (models.get(i).isSelected()) {
                                models.get(i).setSelected(false);
                            }
                        }
                        // The whole list is refreshed because rows were inserted or removed in the
                        // middle. This also rebinds every click handler with the current indexes.
                        notifyDataSetChanged();
                    }
                }
            });

            //向右箭头显示
            if (mode == 1) {

                // In mode 1, a selected row hides its arrow. In all other modes the arrow is
                // always hidden.
                if (essayFolderModel.isSelected()) {
                    ivDirect.setVisibility(View.GONE);
                } else {
                    ivDirect.setVisibility(View.VISIBLE);
                }

            } else {

                ivDirect.setVisibility(View.GONE);
            }

            // In mode 2 the count is always hidden. In other modes it is hidden only while the row
            // is selected.
            if (mode == 2) {//兑换模式不显示数量
                tvNum.setVisibility(View.GONE);
            } else {
                if (essayFolderModel.isSelected()) {//选中不显示数量
                    tvNum.setVisibility(View.GONE);
                } else {
                    tvNum.setVisibility(View.VISIBLE);
                }
            }

            //根据夜间模式改变颜色
            if (activityBase.IsNightMode.equals("0") || ((EssayFolderTreeActivity) activityBase).type == 0) {

                // Light colours are used when the night-mode string is "0" or the activity's type
                // is 0. Night resources are used only when both checks fail.
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                tvName.setTextColor(activityBase.getResources().getColor(R.color.tree_tit));
                tvNum.setTextColor(activityBase.getResources().getColor(R.color.color_80));
                vDivider.setBackgroundColor(0xffd8d8d8);
            } else {

                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }

            //根据 是否为私有 展开 折叠状态显示不同的图标
            if (essayFolderModel.getIsVisible() == 0) {

                // The icon depends on three flags: an isVisible of 0 picks the private icon set,
                // having children adds the expand or collapse variant, and the folded flag chooses
                // between them.
                if (essayFolderModel.getChildren().size() > 0)//如果有孩子
                {
                    if (essayFolderModel.isFolded()) {//折叠的时候
                        ivIcon.setImageResource(R.drawable.node_edit_private_expand);
                    } else {
                        ivIcon.setImageResource(R.drawable.node_edit_private_unexpand);
                    }
                } else {
                    ivIcon.setImageResource(R.drawable.node_edit_private);
                }

            } else {
                //公开
                if (essayFolderModel.getChildren().size() > 0) {

                    if (essayFolderModel.isFolded()) {//折叠的时候
                        ivIcon.setImageResource(R.drawable.node_edit_expand);
                    } else {
                        ivIcon.setImageResource(R.drawable.node_edit_unexpand);
                    }

                } else {
                    ivIcon.setImageResource(R.drawable.node_edit);
                }
            }

            // In mode 2 a selected row shows the select icon.
            if (mode == 2) {//兑换模式显示selector

                if (essayFolderModel.isSelected()) {
                    ivSelector.setImageResource(R.drawable.recharge_select);
                } else {

                    // An unselected row that is locked (1) and has no children (0) gets the unable
                    // icon. Every other unselected row gets the unselect icon.
                    if (essayFolderModel.getIsLocked() == 1 && essayFolderModel.getIsHaveChildren() == 0) {
                        ivSelector.setImageResource(R.drawable.recharge_select_unable);
                    } else {
                        ivSelector.setImageResource(R.drawable.recharge_unselect);
                    }
                }

                if (activityBase.IsNightMode.equals("0")) {
                    rlContainer.setBackgroundResource(R.drawable.listview_bg);
                } else {
                    rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                }

                ivCheck.setVisibility(View.GONE);
                ivSelector.setVisibility(View.VISIBLE);

            } else {//非兑换模式 显示check
                ivCheck.setVisibility(View.VISIBLE);
                ivSelector.setVisibility(View.GONE);

                // Clearing the drawable keeps the check view visible but empty, so unselected rows
                // keep the same layout.
                if (essayFolderModel.isSelected()) {
                    ivCheck.setImageResource(R.drawable.checkedfodler);
                } else {
                    ivCheck.setImageDrawable(null);
                }

                // Selected rows get a flat colour background, and unselected rows get the list
                // background drawable, in both colour schemes.
                if (activityBase.IsNightMode.equals("0")) {

                    if (essayFolderModel.isSelected()) {
                        rlContainer.setBackgroundColor(0xfffafafa);
                    } else {
                        rlContainer.setBackgroundResource(R.drawable.listview_bg);
                    }

                } else {

                    if (essayFolderModel.isSelected()) {
                        rlContainer.setBackgroundColor(0xff292a2f);
                    } else {
                        rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                    }
                }
            }

            //设置缩进
            layoutRelCategory.setPadding(DensityUtil.dip2px(activityBase, essayFolderModel.getLevel() * 10), 0, 0, 0);
        }

    }

}
