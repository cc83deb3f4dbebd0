/*
 * Fills a ListView with income rows, each showing a rank, an article title and a score taken from
 * one IncomeModel. getView reuses the recycled row's MyViewHolder from its tag, or inflates
 * item_income_detail and attaches a new one, then bindViewHolder writes every visible property of
 * the row. The adapter keeps the caller's list itself, so counts and binding read it live. Row 0
 * is drawn apart: its title is centered and tapping it opens nothing, while other rows launch an
 * article screen. Colors and backgrounds follow the activity's IsNightMode flag and alternate by
 * row parity.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.IncomeModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.TextFontSpan;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {

    private ActivityBase activityBase;
    private List<IncomeModel> listItem;

    public IncomeAdapter(ActivityBase activityBase, List<IncomeModel> listItem) {
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is created once per new row view and kept in
            // the tag so later calls skip findViewById.
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_income_detail, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.bindViewHolder(position);
        return convertView;
    }


    private class MyViewHolder {
        private TextView tvRanking;
        private TextView tvArtTitle;
        private TextView tvScore;


        public MyViewHolder(View view) {
            tvRanking = view.findViewById(R.id.tv_ranking);
            tvArtTitle = view.findViewById(R.id.tv_art_title);
            tvScore = view.findViewById(R.id.tv_score);
        }

        /**
         * Because views are recycled, each visual property set here is set in both branches, so
         * nothing from the row previously shown leaks into this one.
         */
        public void bindViewHolder(final int position) {
            final IncomeModel incomeModel = listItem.get(position);

            // A missing count or the value "-1" shows "--" instead, built by
            // TextFontSpan.getTextSpan with 22dp converted to pixels and the view's current text
            // color; e.g. "-1" gives "--", while "12" shows "12".
            if (TextUtils.isEmpty(incomeModel.getTotalCount()) || incomeModel.getTotalCount().equals("-1")){
                tvScore.setText(TextFontSpan.getTextSpan("--", DensityUtil.dip2px(activityBase,22.0f), tvScore.getCurrentTextColor()));
            }else{
                tvScore.setText(incomeModel.getTotalCount());
            }

            // Rank takes priority; topID is the fallback only when rank is null or empty.
            if (TextUtils.isEmpty(incomeModel.getRank())) {
                tvRanking.setText(incomeModel.getTopID());
            } else {
                tvRanking.setText(incomeModel.getRank());
            }
            tvArtTitle.setText(incomeModel.getArtTitle());

            // The listener is replaced on every bind so it captures this row's position and model,
            // not those of the row the view showed before.
            tvArtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is excluded, so tapping the first row's title does nothing.
                    if (position > 0) {
                        // 跳转到文章详情
                        Intent intent = new Intent();
                        // Both artID and itemid carry the same article ID; the other extras are
                        // fixed values passed as-is to ArticleLaunchUtil.
                        intent.putExtra("artID", incomeModel.getArtID());
                        intent.putExtra("itemid", incomeModel.getArtID());
                        intent.putExtra("cid", "-70");
                        intent.putExtra("art", "searchart");
                        intent.putExtra("cFrom", "searchart");
                        intent.putExtra("fatherActivityNameMyLibra", "");
                        ArticleLaunchUtil.INSTANCE.launch(activityBase, intent,-1);
                    }
                }
            });

            // Resets visibility in case a recycled view had been hidden.
            tvScore.setVisibility(View.VISIBLE);
            tvRanking.setVisibility(View.VISIBLE);
            tvArtTitle.setVisibility(View.VISIBLE);

            if (position == 0) {
                tvArtTitle.setGravity(Gravity.CENTER);
            } else {
                tvArtTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            tvScore.setEllipsize(TextUtils.TruncateAt.END);
            tvRanking.setEllipsize(TextUtils.TruncateAt.END);
            tvArtTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Only the exact string "0" selects day styling; any other value takes the night
            // branch.
            if (activityBase.IsNightMode.equals("0")) {
                // 白天模式
                if (position % 2 == 0) {
                    tvScore.setBackgroundResource(R.drawable.shape_income_gray);
                    tvRanking.setBackgroundResource(R.drawable.shape_income_gray);
                    tvArtTitle.setBackgroundResource(R.drawable.shape_income_gray);
                } else {
                    tvScore.setBackgroundResource(R.drawable.shape_income_white);
                    tvRanking.setBackgroundResource(R.drawable.shape_income_white);
                    tvArtTitle.setBackgroundResource(R.drawable.shape_income_white);
                }
                tvScore.setTextColor(Color.BLACK);
                tvRanking.setTextColor(Color.BLACK);
                tvArtTitle.setTextColor(Color.BLACK);
            } else {
                // 夜间模式
                if (position % 2 == 0) {
                    tvScore.setBackgroundResource(R.drawable.shape_income_gray_1);
                    tvRanking.setBackgroundResource(R.drawable.shape_income_gray_1);
                    tvArtTitle.setBackgroundResource(R.drawable.shape_income_gray_1);
                } else {
                    tvScore.setBackgroundResource(R.drawable.shape_income_white_1);
                    tvRanking.setBackgroundResource(R.drawable.shape_income_white_1);
                    tvArtTitle.setBackgroundResource(R.drawable.shape_income_white_1);
                }

                tvScore.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvRanking.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvArtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }
        }
    }
}
