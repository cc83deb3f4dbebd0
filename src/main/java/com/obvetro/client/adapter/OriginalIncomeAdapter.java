/*
 * Binds one IncomeModel per row into a six-column table of month, total income, count, quality
 * income, rank income and rank. The type field decides whether the two rank columns are shown.
 * IsNightMode on the host activity picks one of two colour sets, and backgrounds alternate between
 * white and gray shapes by data-row index.
 */
package com.obvetro.client.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.IncomeModel;

public class OriginalIncomeAdapter extends BaseQuickAdapter<IncomeModel, BaseViewHolder> {

    private ActivityBase activityBase;
    /**
     * Zero shows the rank columns and any other value hides them; as an int field it starts at 0.
     */
    private int type;

    /**
     * Existing rows are not refreshed here, so they keep their old column visibility until they
     * are rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public OriginalIncomeAdapter(ActivityBase activityBase) {
        // Every row inflates item_original_income, so the adapter has a single view type.
        super(R.layout.item_original_income);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IncomeModel incomeModel) {
        TextView tvMonth = baseViewHolder.getView(R.id.tv_month);
        TextView tvTotalIncome = baseViewHolder.getView(R.id.tv_total_income);
        TextView tvScore = baseViewHolder.getView(R.id.tv_score);
        TextView tvScoreIncome = baseViewHolder.getView(R.id.tv_score_income);
        TextView tvRankIncome = baseViewHolder.getView(R.id.tv_rank_income);
        TextView tvRank = baseViewHolder.getView(R.id.tv_rank);
        tvMonth.setText(incomeModel.getShowDate());
        // Amount fields are shown with the 元 suffix appended to the model's value.
        tvTotalIncome.setText(incomeModel.getTotalIncome() + "元");
        tvScore.setText(incomeModel.getTotalCount());
        tvScoreIncome.setText(incomeModel.getQualityIncome() + "元");
        if (type == 0) {
            // Either "0" or "-1" is shown as "--". Any other value, an empty string included, gets
            // the suffix.
            if (TextUtils.equals("0", incomeModel.getRankIncome()) || TextUtils.equals("-1", incomeModel.getRankIncome()))
                tvRankIncome.setText("--");
            else
                tvRankIncome.setText(incomeModel.getRankIncome() + "元");
            // The same rule applies to the rank itself, which is shown without a suffix.
            if (TextUtils.equals("0", incomeModel.getRank()) || TextUtils.equals("-1", incomeModel.getRank()))
                tvRank.setText("--");
            else
                tvRank.setText(incomeModel.getRank());
            // Visibility is set in both branches because a reused row may still carry the other
            // state.
            tvRankIncome.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.VISIBLE);
        } else {
            tvRankIncome.setVisibility(View.GONE);
            tvRank.setVisibility(View.GONE);
        }
        // Subtracting the header count starts the stripe at the first data row. With one header,
        // adapter position 1 becomes 0 and gets the white shape; position 2 becomes 1 and gets
        // gray.
        int position = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        // Only "0" selects this palette; any other string selects the night text colour and the _1
        // shapes.
        if (activityBase.IsNightMode.equals("0")) {
            tvMonth.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvTotalIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvScore.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvScoreIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvRank.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvRankIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            if (position % 2 == 0) {
                tvMonth.setBackgroundResource(R.drawable.shape_income_white_left);
                tvTotalIncome.setBackgroundResource(R.drawable.shape_income_white_left);
                tvScore.setBackgroundResource(R.drawable.shape_income_white_left);
                tvScoreIncome.setBackgroundResource(R.drawable.shape_income_white_left);
                // tvRank alone takes the right-hand shape variant; the other five views take the
                // left variant.
                tvRank.setBackgroundResource(R.drawable.shape_income_white_right);
                tvRankIncome.setBackgroundResource(R.drawable.shape_income_white_left);
            } else {
                tvMonth.setBackgroundResource(R.drawable.shape_income_gray_left);
                tvTotalIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
                tvScore.setBackgroundResource(R.drawable.shape_income_gray_left);
                tvScoreIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
                tvRank.setBackgroundResource(R.drawable.shape_income_gray_right);
                tvRankIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
            }
        } else {
            tvMonth.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvTotalIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvScore.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvScoreIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvRank.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvRankIncome.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));

            if (position % 2 == 0) {
                tvMonth.setBackgroundResource(R.drawable.shape_income_white_left_1);
                tvTotalIncome.setBackgroundResource(R.drawable.shape_income_white_left_1);
                tvScore.setBackgroundResource(R.drawable.shape_income_white_left_1);
                tvScoreIncome.setBackgroundResource(R.drawable.shape_income_white_left_1);
                tvRank.setBackgroundResource(R.drawable.shape_income_white_right_1);
                tvRankIncome.setBackgroundResource(R.drawable.shape_income_white_left_1);
            } else {
                tvMonth.setBackgroundResource(R.drawable.shape_income_gray_left_1);
                tvTotalIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
                tvScore.setBackgroundResource(R.drawable.shape_income_gray_left_1);
                tvScoreIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
                tvRank.setBackgroundResource(R.drawable.shape_income_gray_right_1);
                tvRankIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
            }
        }
    }
}
