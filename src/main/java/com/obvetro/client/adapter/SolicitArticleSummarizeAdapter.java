/*
 * Renders a per-contest summary table. The row at position 0 is a header, and each later row shows
 * an index, the decoded contest name, the article count and the quality score. Rank, reward and
 * settlement date appear only when getEndday is not positive; otherwise they show placeholders.
 * The constructor's night-mode string picks the palette, and rows alternate background by position
 * parity. Text is filled first and colors after, so the header row gets the same styling as data
 * rows.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.SolicitArticleSummarizeModel;
import com.obvetro.client.util.CommClass;

public class SolicitArticleSummarizeAdapter extends BaseQuickAdapter<SolicitArticleSummarizeModel, BaseViewHolder> {

    /**
     * "0" selects the day palette; any other value selects the night palette.
     */
    private String IsNightMode = "0";

    public SolicitArticleSummarizeAdapter(String IsNightMode) {
        super(R.layout.item_solicit_article_summarize);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, SolicitArticleSummarizeModel item) {

        final int adapterPosition = helper.getAdapterPosition();
        TextView tvId = (TextView) helper.getView(R.id.tv_id);
        TextView tvActivityName = (TextView) helper.getView(R.id.tv_activity_name);
        TextView tvArticleCount = (TextView) helper.getView(R.id.tv_article_count);
        TextView tvQualityScore = (TextView) helper.getView(R.id.tv_quality_score);
        TextView tvRank = (TextView) helper.getView(R.id.tv_rank);
        TextView tvMoney = (TextView) helper.getView(R.id.tv_money);
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);

        // The header ignores its model, so the first entry of the data list only occupies the
        // header slot.
        if (adapterPosition == 0){
            tvActivityName.setGravity(Gravity.CENTER);

            tvId.setText("序号");
            tvActivityName.setText("征文活动");
            tvArticleCount.setText("投稿数(篇)");
            tvQualityScore.setText("质量分");
            tvRank.setText("排名");
            tvMoney.setText("奖励(元)");
            tvDate.setText("结算日期");
        }else {
            // The contest name is left-aligned and vertically centered, undoing the header's
            // centering when a holder is reused.
            tvActivityName.setGravity(Gravity.CENTER_VERTICAL);
            tvActivityName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // The index equals the adapter position, so the first data row reads "1".
            tvId.setText(String.valueOf(adapterPosition));
            tvActivityName.setText(Uri.decode(item.getActivityname()));
            // Count and score values are passed straight to setText without formatting.
            tvArticleCount.setText(item.getArtcount());
            tvQualityScore.setText(item.getTotalcount());

            // A positive endday, for example 3, puts "--" in rank, reward and date. At 0 or below,
            // the real values show, and a rank of "0" is still displayed as "--".
            if (item.getEndday() > 0){
                tvRank.setText("--");
                tvMoney.setText("--");
                tvDate.setText("--");
            }else {
                tvRank.setText(item.getRank().equals("0")?"--":item.getRank());
                tvMoney.setText(item.getReward());
                // The close time is formatted with the shared sdf_ymd_1 date format from
                // CommClass.
                tvDate.setText(CommClass.sdf_ymd_1.format(item.getClosetime()));
            }
        }

        // Day palette: even positions, the header included, get light gray and odd get white. Text
        // is black and the divider lines light gray.
        if (IsNightMode.equals("0")){
            if (adapterPosition%2 == 0){
                helper.getConvertView().setBackgroundColor(0xFFF1F1F1);
            }else {
                helper.getConvertView().setBackgroundResource(R.color.white);
            }
            tvId.setTextColor(mContext.getResources().getColor(R.color.black));
            tvActivityName.setTextColor(mContext.getResources().getColor(R.color.black));
            tvArticleCount.setTextColor(mContext.getResources().getColor(R.color.black));
            tvQualityScore.setTextColor(mContext.getResources().getColor(R.color.black));
            tvRank.setTextColor(mContext.getResources().getColor(R.color.black));
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.black));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.black));

            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line5).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line6).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_D8D8D8);
        }else {
            // Night palette: two dark shades alternate by parity, with gray text and darker
            // divider lines.
            if (adapterPosition%2 == 0){
                helper.getConvertView().setBackgroundResource(R.color.bg_black_292A2F);
            }else {
                helper.getConvertView().setBackgroundResource(R.color.bg_black_17191D);
            }
            tvId.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvActivityName.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvArticleCount.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvQualityScore.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvRank.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));

            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line5).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line6).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_45464F);
        }




    }
}
