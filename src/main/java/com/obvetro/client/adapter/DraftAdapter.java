/*
 * Binds saved drafts to rows of R.layout.item_draft through BaseQuickAdapter. Each row shows the
 * title, a formatted save time, an auto-save marker and a selection icon. The edit-mode flag lives
 * in the adapter and is read on every bind, so after setEditMode the caller must refresh the list
 * for the rows to show or hide their selectors.
 */
package com.obvetro.client.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.DraftModel;
import com.obvetro.client.util.CommClass;

public class DraftAdapter extends BaseQuickAdapter<DraftModel, BaseViewHolder> {

    /**
     * Read only in convert; changing it does not redraw any row by itself.
     */
    private boolean isEditMode;

    private ActivityBase activityBase;

    public DraftAdapter(ActivityBase activityBase) {
        super(R.layout.item_draft);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder helper, DraftModel item) {
        ImageView ivSelector = helper.getView(R.id.iv_selector);
        ImageView ivAutoSave = helper.getView(R.id.iv_auto_save);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDate = helper.getView(R.id.tv_date);
        View viewLine = helper.getView(R.id.line);

        // Drafts with a null or empty title show a placeholder title instead.
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText("标题未填写");
        } else {
            tvTitle.setText(item.getTitle());
        }
        // The save date is turned into a string and passed to CommClass.GetShowTime for display.
        tvDate.setText(CommClass.GetShowTime(item.getSaveDate() + ""));

        ivSelector.setSelected(item.isSelected());
        // Only type 1 drafts show the auto-save icon. Every visibility is set both ways because
        // rows are reused.
        if (item.getType() == 1) {
            ivAutoSave.setVisibility(View.VISIBLE);
        } else {
            ivAutoSave.setVisibility(View.GONE);
        }
        if (isEditMode) {
            ivSelector.setVisibility(View.VISIBLE);
        } else {
            ivSelector.setVisibility(View.GONE);
        }

        // Day colors apply only when IsNightMode is exactly "0"; any other value uses the night
        // colors and drawables.
        if (activityBase.IsNightMode.equals("0")) {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_black_212732));
            tvDate.setTextColor(activityBase.getResources().getColor(R.color.text_gray_8B919B));
            helper.itemView.setBackgroundResource(R.drawable.listview_bg);
            viewLine.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
            ivSelector.setImageResource(R.drawable.selector_recharge);
        } else {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
            tvDate.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            helper.itemView.setBackgroundResource(R.drawable.listview_bg_1);
            viewLine.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
            ivSelector.setImageResource(R.drawable.selector_recharge_1);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }
}
