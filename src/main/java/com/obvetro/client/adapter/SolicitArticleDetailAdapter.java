/*
 * Renders a table of article submissions. The row at adapter position 0 is a fixed header, and
 * each later row shows an index, the decoded article name, the settlement date, the contest name
 * and the review result. The constructor's night-mode string picks a day or night palette, and
 * rows are striped by position parity in both palettes. Tapping an article name in a data row
 * opens that article through ArticleLaunchUtil.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.SolicitArticleDetailModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;

public class SolicitArticleDetailAdapter extends BaseQuickAdapter<SolicitArticleDetailModel, BaseViewHolder> {

    /**
     * "0" selects the day palette; any other value selects the night palette.
     */
    private String IsNightMode = "0";

    public SolicitArticleDetailAdapter(String IsNightMode) {
        super(R.layout.item_solicit_article_detail);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, SolicitArticleDetailModel item) {
        // One position drives three things here: the stripe parity, header detection and the index
        // shown in the first column.
        final int adapterPosition = helper.getAdapterPosition();
        TextView tvId = (TextView) helper.getView(R.id.tv_id);
        TextView tvArticleName = (TextView) helper.getView(R.id.tv_article_name);
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvActivityName = (TextView) helper.getView(R.id.tv_activity_name);
        TextView tvResult = (TextView) helper.getView(R.id.tv_result);

        // Day palette: even positions, the header included, get light gray and odd positions get
        // white, so position 0 is gray, 1 white, 2 gray.
        if (IsNightMode.equals("0")){
            if (adapterPosition%2 == 0){
                helper.getConvertView().setBackgroundColor(0xFFF1F1F1);
            }else {
                helper.getConvertView().setBackgroundResource(R.color.white);
            }
            tvId.setTextColor(mContext.getResources().getColor(R.color.black));
            tvArticleName.setTextColor(mContext.getResources().getColor(R.color.black));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.black));
            tvActivityName.setTextColor(mContext.getResources().getColor(R.color.black));
            tvResult.setTextColor(mContext.getResources().getColor(R.color.black));
            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_D8D8D8);
        }else {
            // Night palette stripes the same way, with two dark shades alternating by parity.
            if (adapterPosition%2 == 0){
                helper.getConvertView().setBackgroundResource(R.color.bg_black_292A2F);
            }else {
                helper.getConvertView().setBackgroundResource(R.color.bg_black_17191D);
            }
            tvId.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvArticleName.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvDate.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvActivityName.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvResult.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_45464F);
        }

        // Position 0 shows fixed column titles and never reads its model, so the first entry of
        // the data list is taken up by the header. Its click listener is cleared because a
        // recycled holder may still carry one from a data row.
        if (adapterPosition == 0){
            tvArticleName.setGravity(Gravity.CENTER);
            tvActivityName.setGravity(Gravity.CENTER);
            tvArticleName.setOnClickListener(null);

            tvId.setText("序号");
            tvArticleName.setText("投稿文章");
            tvDate.setText("结算日期");
            tvActivityName.setText("征文活动");
            tvResult.setText("结果");
        }else {
            // Gravity is reset on every data bind because the holder may last have shown the
            // centered header.
            tvArticleName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvActivityName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // The shown index equals the adapter position, so the first data row, at position 1,
            // reads "1".
            tvId.setText(String.valueOf(adapterPosition));
            // The article and contest names are stored URI-encoded and are decoded for display.
            tvArticleName.setText(Uri.decode(item.getArtname()));
            tvDate.setText(CommClass.sdf_ymd_1.format(item.getArttime()));
            tvActivityName.setText(Uri.decode(item.getActivityname()));

            // The result text and color are reset before the switch so a recycled row that was
            // green does not keep its color. An artcheck value other than 0, 1 or 2 leaves "--"
            // showing.
            tvResult.setText("--");
            if (IsNightMode.equals("0")){
                tvResult.setTextColor(mContext.getResources().getColor(R.color.black));
            }else {
                tvResult.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            }
            // 0 shows under review, 1 shows passed in green, and 2 shows not passed in the normal
            // text color.
            switch (item.getArtcheck()){
                case 0:
                    tvResult.setText("审核中");
                    break;
                case 1:
                    tvResult.setText("通过");
                    tvResult.setTextColor(mContext.getResources().getColor(R.color.text_green_07c160));
                    break;
                case 2:
                    tvResult.setText("未通过");
                    break;
            }

            // The listener captures this row's item, so it opens the article bound here. The
            // article id is sent under both artID and itemid, with constant cid, source and empty
            // saver extras, and request code -1.
            tvArticleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("artID", item.getArticleid());
                    intent.putExtra("itemid", item.getArticleid());
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("saverName", "");
                    intent.putExtra("saverUserID", "");
                    ArticleLaunchUtil.INSTANCE.launch(mContext,intent,-1);
                }
            });


        }




    }
}
