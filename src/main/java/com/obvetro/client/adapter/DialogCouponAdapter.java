/*
 * Fills the rows of a coupon dialog's RecyclerView from BookCouponModel entries. Each coupon's
 * type and amount become a number plus a unit label, and its text fields are URL-decoded.
 * onCreateViewHolder inflates a row with the dialog's activity as context, the view holder looks
 * up all the row's views once, and onBindViewHolder fills them. Binding errors are caught and
 * printed, so a row keeps whatever was set before the failure.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.CouponDialog;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;

public class DialogCouponAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the activity used as the inflation context in onCreateViewHolder.
     */
    private CouponDialog couponDialog;

    List<BookCouponModel> listItem;

    public DialogCouponAdapter(CouponDialog couponDialog, List<BookCouponModel> arrayList) {
        try {
            this.listItem = arrayList;
            this.couponDialog = couponDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(couponDialog.activityBase).inflate(R.layout.dialog_coupon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            BookCouponModel bookCoupon = listItem.get(position);
            // Null entries are skipped entirely, so a reused row keeps showing the coupon it was
            // last bound to.
            if (bookCoupon != null) {
                // Text fields are URL-decoded with CommClass.DEFAULT_CODE. A null field shows as
                // empty, and text that cannot be decoded is shown as it is.
                viewHolder.tvTip1.setText(decodeText(bookCoupon.getName()));
                viewHolder.tvUseconditioninfo.setText(decodeText(bookCoupon.getUseconditioninfo()));
                // The threshold line is cleared and hidden first because holders are reused; only
                // type 4 shows it again.
                viewHolder.tvReachamount.setText("");
                viewHolder.tvReachamount.setVisibility(View.GONE);
                // Types other than 1 to 4 set neither the amount nor its unit, so those views keep
                // the values from the holder's previous binding.
                switch (bookCoupon.getType()) {
                    case 1:
                        viewHolder.tvCouponNum.setText(decimalFormat.format(bookCoupon.getAmount()));
                        viewHolder.tvCouponNumDesc.setText("元");
                        break;
                    case 2:
                        // The amount is multiplied by 10 before formatting, so an amount of 0.85
                        // shows as 8.5 next to the discount unit.
                        viewHolder.tvCouponNum.setText(decimalFormat.format(bookCoupon.getAmount() * 10.0));
                        viewHolder.tvCouponNumDesc.setText("折");
                        break;
                    case 3:
                        viewHolder.tvCouponNum.setText(decimalFormat.format(bookCoupon.getAmount()));
                        viewHolder.tvCouponNumDesc.setText("元购");
                        break;
                    case 4:
                        viewHolder.tvCouponNum.setText(decimalFormat.format(bookCoupon.getAmount()));
                        viewHolder.tvCouponNumDesc.setText("元");

                        viewHolder.tvReachamount.setVisibility(View.VISIBLE);
                        // Type 4 also shows the spend threshold, formatted with
                        // CommClass.decimalFormat4 and placed inside the threshold text.
                        viewHolder.tvReachamount.setText("满" + CommClass.decimalFormat4.format(bookCoupon.getReachamount()) + "元可用");
                        break;
                }

                // Only the first row hides divider2, and every later row shows it. Both cases are
                // set explicitly because holders move between positions.
                if (position == 0) {
                    viewHolder.divider2.setVisibility(View.GONE);
                } else {
                    viewHolder.divider2.setVisibility(View.VISIBLE);
                }

                viewHolder.tvTip1.setText(decodeText(bookCoupon.getName()));
                viewHolder.tvTip2.setText(decodeText(bookCoupon.getInfo()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Looks up every view of the row once at creation, so binding only has to set values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutLine1;

        private LinearLayout layoutLineCnt;

        private TextView tvCouponNum;

        private TextView tvCouponNumDesc;

        private View divider1;

        private View divider2;

        private TextView tvTip1;

        private TextView tvTip2;

        private TextView tvUseconditioninfo;

        private TextView tvReachamount;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            layoutLine1 = view.findViewById(R.id.layout_line_1);
            layoutLineCnt = view.findViewById(R.id.layout_line_cnt);
            tvCouponNum = view.findViewById(R.id.tv_coupon_num);
            tvCouponNumDesc = view.findViewById(R.id.tv_coupon_num_desc);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
            tvTip1 = view.findViewById(R.id.tv_tip1);
            tvTip2 = view.findViewById(R.id.tv_tip2);
            tvReachamount = view.findViewById(R.id.tv_reachamount);
            tvUseconditioninfo = view.findViewById(R.id.tv_useconditioninfo);
        }
    }

    /**
     * The pattern "#.##" drops trailing zeros and keeps at most two decimals, so 10.0 shows as 10
     * and 12.5 as 12.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Shared by every text field in onBindViewHolder. URLDecoder turns '+' into a space and %XX
     * sequences into bytes of the CommClass.DEFAULT_CODE charset. A decoding failure is printed
     * before the raw text is returned.
     */
    static String decodeText(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, CommClass.DEFAULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
