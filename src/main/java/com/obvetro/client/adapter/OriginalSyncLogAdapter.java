/*
 * Fills a table of sync-log entries. The row at adapter position 0 is drawn as a column-heading
 * row, and each later row shows its position as a sequence number, then the entry's decoded title
 * and author, its source, review result and a note. Tapping a title, or the note of an entry whose
 * issuccess is not "1", opens the referenced article through ArticleLaunchUtil with a fixed set of
 * search extras. A mode string given at construction picks one of two palettes, and row
 * backgrounds alternate by adapter position.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.OriginalSyncLogModel;
import com.obvetro.client.util.ArticleLaunchUtil;

public class OriginalSyncLogAdapter extends BaseQuickAdapter<OriginalSyncLogModel, BaseViewHolder> {

    /**
     * Only "0" selects the light palette; the constructor always overwrites this default.
     */
    private String IsNightMode = "0";

    public OriginalSyncLogAdapter(String IsNightMode) {
        super(R.layout.item_original_sync_log);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OriginalSyncLogModel item) {
        // Used unadjusted: 0 selects the heading row, and later values double as the displayed
        // sequence number, so the first row after the heading shows 1.
        int position = helper.getAdapterPosition();
        TextView tvId = helper.getView(R.id.tv_id);
        TextView tvArticleName = helper.getView(R.id.tv_article_name);
        TextView tvSource = helper.getView(R.id.tv_source);
        TextView tvSync = helper.getView(R.id.tv_sync);
        TextView tvOriginal = helper.getView(R.id.tv_original);
        TextView tvNote = helper.getView(R.id.tv_note);

        // The heading row shows fixed labels in place of its item's fields. Gravity and both
        // listeners are reset because this view may have been reused from a data row.
        if (position == 0) {
            tvArticleName.setGravity(Gravity.CENTER);
            tvArticleName.setOnClickListener(null);
            tvNote.setOnClickListener(null);
            tvId.setText("序号");
            tvArticleName.setText("标题");
            tvSource.setText("账号");
            tvSync.setText("来源");
            tvOriginal.setText("审核结果");
            tvNote.setText("备注");
        } else {
            // Restores the left alignment that a reused heading row would have left centred.
            tvArticleName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvId.setText(String.valueOf(position));
            tvArticleName.setText(Uri.decode(item.getTitle()));
            tvSource.setText(Uri.decode(item.getAuthor()));
            tvSync.setText(item.getSource());
            tvOriginal.setText(item.getCheckresult());
            // "1" leaves the note empty; any other value shows a note that links to the article
            // named by getSameartid.
            if (item.getIssuccess().equals("1")) {
                tvNote.setText("");
                // a recycled row may still carry the previous item's listener
                tvNote.setOnClickListener(null);
            } else {
                tvNote.setText("重复文章");
                tvNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launches only when the id is non-empty and parses to a positive number;
                        // otherwise the tap does nothing.
                        if (!TextUtils.isEmpty(item.getSameartid()) && Long.valueOf(item.getSameartid()) > 0) {
                            Intent intent=new Intent();
                            // artID and itemid carry the same id, and the remaining extras match
                            // the title link's fixed values.
                            intent.putExtra("artID", item.getSameartid());
                            intent.putExtra("itemid", item.getSameartid());
                            intent.putExtra("cid", "-60");
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("saverName", "");
                            intent.putExtra("saverUserID", "");
                            ArticleLaunchUtil.INSTANCE.launch(mContext, intent, -1);
                        }
                    }
                });
            }
            // Set on every data row, replacing any listener left from an earlier bind.
            tvArticleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the note link, applied to the entry's own article id.
                    if (!TextUtils.isEmpty(item.getArticleid()) && Long.valueOf(item.getArticleid()) > 0) {
                        Intent intent=new Intent();
                        intent.putExtra("artID", item.getArticleid());
                        intent.putExtra("itemid", item.getArticleid());
                        intent.putExtra("cid", "-60");
                        intent.putExtra("art", "search");
                        intent.putExtra("cFrom", "search");
                        intent.putExtra("saverName", "");
                        intent.putExtra("saverUserID", "");
                        ArticleLaunchUtil.INSTANCE.launch(mContext, intent, -1);
                    }
                }
            });
        }
        // Even positions, the heading at 0 included, take the first background of each pair and
        // odd positions the second, so the heading shares its shade with rows 2, 4 and so on.
        if (IsNightMode.equals("0")) {
            if (position % 2 == 0)
                helper.getConvertView().setBackgroundColor(0xfff1f1f1);
            else
                helper.getConvertView().setBackgroundResource(R.color.white);

            tvId.setTextColor(mContext.getResources().getColor(R.color.black));
            tvArticleName.setTextColor(mContext.getResources().getColor(R.color.black));
            tvSource.setTextColor(mContext.getResources().getColor(R.color.black));
            tvSync.setTextColor(mContext.getResources().getColor(R.color.black));
            tvOriginal.setTextColor(mContext.getResources().getColor(R.color.black));
            tvNote.setTextColor(mContext.getResources().getColor(R.color.black));

            // The divider views are recoloured along with the text so that they match the active
            // palette.
            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line5).setBackgroundResource(R.color.bg_gray_D8D8D8);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_D8D8D8);

        } else {
            if (position % 2 == 0)
                helper.getConvertView().setBackgroundResource(R.color.bg_black_292A2F);
            else
                helper.getConvertView().setBackgroundResource(R.color.bg_black_17191D);

            tvId.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvArticleName.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvSource.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvSync.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvOriginal.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            tvNote.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));

            helper.getView(R.id.line1).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line2).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line3).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line4).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line5).setBackgroundResource(R.color.bg_gray_45464F);
            helper.getView(R.id.line_bottom).setBackgroundResource(R.color.bg_gray_45464F);
        }
    }
}
