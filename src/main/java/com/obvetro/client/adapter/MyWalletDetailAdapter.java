/*
 * Renders a wallet transaction list, one row per WalletDetailModel. getView reuses recycled rows
 * through a holder stored in the view tag, then bindViewHolder rewrites every field from the
 * model. Each bind applies day or night colours from the activity's IsNightMode flag, and shows a
 * footer linking to WalletDetailActivity only on the row flagged last when the list holds exactly
 * 20 entries. It formats the time, the amount and the URL-decoded title, and sets the status text
 * and colour from the order type and, for type 401, from the sub-type.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.WalletDetailActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.WalletDetailModel;
import com.obvetro.client.util.CommClass;

import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

public class MyWalletDetailAdapter extends BaseAdapter {
    /**
     * Supplies the inflater context and the night-mode flag, and starts WalletDetailActivity from
     * the footer.
     */
    private ActivityBase activityBase;
    /**
     * Holds the caller's list itself rather than a copy, so the caller's changes to it appear
     * after the adapter is told its data changed.
     */
    private List<WalletDetailModel> listItem;

    public MyWalletDetailAdapter(ActivityBase base, List<WalletDetailModel> models) {
        this.activityBase = base;
        this.listItem = models;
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
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            // Inflates without a parent, so the root's layout_* attributes in the item layout are
            // not applied.
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_my_wallet_detail, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run once per row view.
            holder = (MyViewHolder) convertView.getTag();
        }
        // Binding must overwrite every view, because a recycled row still shows whatever the
        // previous item set.
        holder.bindViewHolder(listItem.get(position));

        return convertView;
    }

    private class MyViewHolder {
        private TextView tvTitle;
        private TextView tvAmount;
        private TextView tvTime;
        private TextView tvStatus;
        private TextView tvFooter;
        private View vDivider;

        public MyViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvTime = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            vDivider = view.findViewById(R.id.v_divider_line);
            tvFooter = view.findViewById(R.id.tv_footer);
        }

        private void bindViewHolder( WalletDetailModel walletDetailModel ){
            // Only the exact string "0" selects day colours; any other value takes the night
            // branch.
            if (activityBase.IsNightMode.equals("0")) {
                tvAmount.setTextColor(Color.BLACK);
                tvTitle.setTextColor(Color.BLACK);
                tvTime.setTextColor(Color.GRAY);
                vDivider.setBackgroundColor(0xffd8d8d8);
            } else {
                tvAmount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }

            // Both checks are required: with 19 or 21 items the footer stays hidden even on the
            // row flagged last. The listener is set again on every bind that shows the footer.
            if (walletDetailModel.isLast() && MyWalletDetailAdapter.this.getCount() == 20) {
                tvFooter.setVisibility(View.VISIBLE);
                tvFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityBase, WalletDetailActivity.class);
                        activityBase.startActivity(intent);
                    }
                });
            } else {
                // Hiding explicitly keeps a recycled footer row from showing the footer on an
                // ordinary item.
                tvFooter.setVisibility(View.GONE);
            }

            // showDate must be a decimal string of epoch milliseconds, formatted by the shared
            // CommClass pattern; a non-numeric value throws NumberFormatException.
            tvTime.setText(CommClass.sdf_ymd_hm.format(new Date(Long.parseLong(walletDetailModel.getShowDate()))));

            // Money types 4 and 5 show the amount string as it comes; every other type gets the 元
            // currency suffix appended.
            if (5 == walletDetailModel.getMoneyType() || 4 == walletDetailModel.getMoneyType()) {
                tvAmount.setText(walletDetailModel.getMoney());
            } else {
                tvAmount.setText(walletDetailModel.getMoney() + "元");
            }
            // The order name arrives percent-encoded; the one-argument decode uses the platform
            // default charset and turns '+' into a space.
            tvTitle.setText(URLDecoder.decode(walletDetailModel.getOrderName()));

            // Only types 7, 8 and 401 set a status. For 401, an orgOrderType outside 0–5 clears
            // the text and keeps the last colour, as the default case does.
            switch (walletDetailModel.getOrderType()) {
                case 7: //处理中
                    tvStatus.setText("处理中");
                    tvStatus.setTextColor(0xff4281cb);
                    break;
                case 8://提现失败
                    tvStatus.setText("提现失败");
                    tvStatus.setTextColor(0xffff3b30);
                    break;
                case 401:
                    if (walletDetailModel.getOrgOrderType() == 0) {
                        tvStatus.setText("待提现");
                        tvStatus.setTextColor(0xffff3b30);
                    } else if (walletDetailModel.getOrgOrderType() == 1) {
                        tvStatus.setText("待核验发票");
                        tvStatus.setTextColor(0xffff3b30);
                    } else if (walletDetailModel.getOrgOrderType() == 2) {
                        tvStatus.setText("发票核验失败");
                        tvStatus.setTextColor(0xffff3b30);
                    } else if (walletDetailModel.getOrgOrderType() == 3) {
                        tvStatus.setText("发票已核验，待汇款");
                        tvStatus.setTextColor(0xffff3b30);
                    } else if (walletDetailModel.getOrgOrderType() == 4) {
                        tvStatus.setText("发票已核验，汇款失败");
                        tvStatus.setTextColor(0xffff3b30);
                    } else if (walletDetailModel.getOrgOrderType() == 5) {
                        tvStatus.setText("已结算完成");
                        tvStatus.setTextColor(0xff11d16d);
                    } else {
                        tvStatus.setText("");
                    }
                    break;
                default:
                    tvStatus.setText("");
            }
        }
    }
}
