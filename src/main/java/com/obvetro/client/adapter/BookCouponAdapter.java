/*
 * Binds a list of BookCouponModel items into a RecyclerView, followed by an optional footer row
 * that reports paging state. getItemCount and getItemViewType add the footer at position
 * listItem.size() when footerViewCount is positive. onCreateViewHolder keeps the last footer
 * holder, so setFooterView and loadingFooterView can change its text later. Each coupon row gets
 * decoded text, a value label chosen by type, and either a selection icon or a text label
 * depending on the isuseable flag and the item's selected state. Taps on a row's content layout go
 * to the OnItemClickListener with the row position.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.net.URLDecoder;
import java.util.List;

public class BookCouponAdapter extends RecyclerView.Adapter {

    /**
     * Set at construction and by setIsuseable. It chooses between the selectable layout and the
     * 不可使用 label for every row, and gates the highlighted colours. A change shows only after rows
     * are rebound.
     */
    private boolean isuseable = false;// false 不可用
    List<BookCouponModel> listItem;
    private ActivityBase activityBase;
    /**
     * Acts as an on/off switch: only position listItem.size() gets the footer type, so 0 removes
     * the footer and 1 adds it.
     */
    private int footerViewCount = 1;
    /**
     * Null until RecyclerView first asks for a footer holder; until then the two footer methods do
     * nothing.
     */
    private FooterViewHolder footerView;
    private String IsNightMode = "";// 0 正常模式 1 夜间模式

    private OnItemClickListener onItemClickListener;

    public void setFooterViewCount(int footerViewCount) {
        this.footerViewCount = footerViewCount;
    }

    public void setIsuseable(boolean isuseable) {
        this.isuseable = isuseable;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is kept by reference, so the caller's later changes to it are seen on the next
     * bind.
     */
    public BookCouponAdapter(ActivityBase activity, List<BookCouponModel> listItem, boolean isuseable) {
        try {
            this.listItem = listItem;
            activityBase = activity;
            this.isuseable = isuseable;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps the list reference without notifying RecyclerView; the rows and count refresh only
     * after a notify call.
     */
    public void setData(List<BookCouponModel> listItem) {
        this.listItem = listItem;
    }

    public List<BookCouponModel> getData() {
        return listItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // -1 is the footer type from getItemViewType. Each new footer holder replaces footerView,
        // so setFooterView affects the most recently created one.
        if (viewType == -1) {
            v = LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false);
            footerView = new FooterViewHolder(v);
            return footerView;
        }
        v = LayoutInflater.from(activityBase).inflate(R.layout.book_coupon_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 coupons and footerViewCount 1, the count is 4. Positions 0 to 2 are type
        // 0 and position 3 is the footer type -1.
        if (footerViewCount > 0) return position == listItem.size() ? -1 : 0;
        return 0;
    }

    @Override
    public int getItemCount() {
        return listItem.size() + footerViewCount;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // Footer holders are not bound here; their text is set only through setFooterView and
            // loadingFooterView.
            if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                BookCouponModel bookCouponModel = listItem.get(position);
                if (bookCouponModel != null) {
                    // Text fields arrive URL-encoded and are decoded with CommClass.DEFAULT_CODE,
                    // so '+' becomes a space. A null name, info or condition text shows as empty,
                    // and one that cannot be decoded is shown as it is.
                    viewHolder.tvTip1.setText(DialogCouponAdapter.decodeText(bookCouponModel.getName()));

                    viewHolder.tvTip2.setText(DialogCouponAdapter.decodeText(bookCouponModel.getInfo()));
                    // Validtime is decoded directly with URLDecoder rather than through
                    // decodeText. The try around the whole bind also handles URLDecoder's checked
                    // UnsupportedEncodingException, and any failure stops binding this row at that
                    // point.
                    viewHolder.tvValidtime.setText(URLDecoder.decode(bookCouponModel.getValidtime(), CommClass.DEFAULT_CODE));
                    viewHolder.tvUseconditioninfo.setText(DialogCouponAdapter.decodeText(bookCouponModel.getUseconditioninfo()));
                    // Cleared first because only type 4 writes a threshold below, so a recycled
                    // row keeps no earlier threshold text.
                    viewHolder.tvReachamount.setText("");

                    if (isuseable) {
                        // Type 1 always shows the icon, selected or not, and hides the label. A
                        // non-clickable unselected coupon draws the same unselected icon as a
                        // clickable one.
                        if (bookCouponModel.getType() == 1) {
                            if (bookCouponModel.isSelected()) {
                                viewHolder.ivSelectIcon.setBackgroundResource(R.drawable.recharge_select);
                            } else if (!bookCouponModel.isClickable()) {
                                viewHolder.ivSelectIcon.setBackgroundResource(R.drawable.recharge_unselect);
                            } else {
                                viewHolder.ivSelectIcon.setBackgroundResource(R.drawable.recharge_unselect);
                            }
                            viewHolder.ivSelectIcon.setVisibility(View.VISIBLE);
                            viewHolder.tvUserCoupon.setVisibility(View.GONE);

                        } else if (bookCouponModel.getType() == 2 || bookCouponModel.getType() == 3 || bookCouponModel.getType() == 4) {
                            if (bookCouponModel.isSelected()) {
                                viewHolder.ivSelectIcon.setBackgroundResource(R.drawable.recharge_select);
                                viewHolder.ivSelectIcon.setVisibility(View.VISIBLE);
                                viewHolder.tvUserCoupon.setVisibility(View.GONE);
                            } else {
                                viewHolder.tvUserCoupon.setText("立即使用");
                                viewHolder.ivSelectIcon.setVisibility(View.GONE);
                                viewHolder.tvUserCoupon.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        viewHolder.tvUserCoupon.setText("不可使用");
                        viewHolder.ivSelectIcon.setVisibility(View.GONE);
                        viewHolder.tvUserCoupon.setVisibility(View.VISIBLE);
                    }
                    // Types 1 and 4 show ¥ with the amount formatted by decimalFormat4, and type 4
                    // also fills the threshold line from reachamount. Type 2 multiplies the amount
                    // by 10 and truncates to an int, so 0.75 becomes 7.5 and then "7折". Type 3 is
                    // a fixed label. Other types leave tvCoupon as the previous bind set it.
                    switch (bookCouponModel.getType()) {
                        case 1:
                            viewHolder.tvCoupon.setText("¥" + CommClass.decimalFormat4.format(bookCouponModel.getAmount()));
                            break;
                        case 2:
                            viewHolder.tvCoupon.setText((int) (bookCouponModel.getAmount() * 10) + "折");
                            break;
                        case 3:
                            viewHolder.tvCoupon.setText("0元购");
                            break;
                        case 4:
                            viewHolder.tvCoupon.setText("¥" + CommClass.decimalFormat4.format(bookCouponModel.getAmount()));
                            viewHolder.tvReachamount.setText("满" + CommClass.decimalFormat4.format(bookCouponModel.getReachamount()) + "元可用");
                            break;
                    }
                    IsNightMode = activityBase.IsNightMode;


                    viewHolder.setResourceForNightMode(viewHolder, bookCouponModel);
                }

                // A new listener replaces the old one on each bind and reports the bind-time
                // position with a null view. It is attached even when the model is null.
                viewHolder.layoutLineCnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(null, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setFooterView(boolean isfinished) {
        if (footerView != null) {
            footerView.setFooterView(isfinished);
        }
    }

    public void loadingFooterView() {
        if (footerView != null) {
            footerView.loadingFooterView();
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTip1;
        private TextView tvCoupon;
        private TextView tvValidtime;
        private TextView tvTip2;
        private TextView tvUserCoupon;
        private LinearLayout layoutLine1;
        private View divider1;
        private LinearLayout layoutLineCnt;
        private ImageView ivSelectIcon;
        private TextView tvReachamount;
        private TextView tvUseconditioninfo;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            layoutLine1 = (LinearLayout) view.findViewById(R.id.layout_line_1);
            layoutLineCnt = (LinearLayout) view.findViewById(R.id.layout_line_cnt);
            tvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
            tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
            tvValidtime = (TextView) view.findViewById(R.id.tv_validtime);
            divider1 = view.findViewById(R.id.divider1);
            tvTip2 = (TextView) view.findViewById(R.id.tv_tip2);
            tvUserCoupon = (TextView) view.findViewById(R.id.tv_user_coupon);
            ivSelectIcon = (ImageView) view.findViewById(R.id.iv_select_icon);
            tvReachamount = (TextView) view.findViewById(R.id.tv_reachamount);
            tvUseconditioninfo = (TextView) view.findViewById(R.id.tv_useconditioninfo);
        }

        /**
         * The base text colours are the same for every row whatever IsNightMode holds. Only a
         * usable and clickable coupon gets the 0xFFFF4E44 colour, the combined-shape background,
         * the coupon dotted divider and full alpha. Every other row gets grey text, the white
         * coupon background and the plain dotted line.
         */
        private void setResourceForNightMode(ViewHolder viewHolder, BookCouponModel bookCouponModel) {
            viewHolder.tvTip1.setTextColor(0xff000000);
            viewHolder.tvTip2.setTextColor(0xff8b919b);
            viewHolder.tvValidtime.setTextColor(0xff8b919b);
            viewHolder.tvUseconditioninfo.setTextColor(0xff8b919b);
            viewHolder.tvReachamount.setTextColor(0xff8b919b);
            viewHolder.ivSelectIcon.setAlpha(1f);
            if (isuseable && bookCouponModel.isClickable()) {
                viewHolder.tvUserCoupon.setTextColor(0xFFFF4E44);
                viewHolder.tvCoupon.setTextColor(0xFFFF4E44);
                viewHolder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_shape);
                viewHolder.divider1.setBackgroundResource(R.drawable.bg_coupon_dotted_line);
                viewHolder.layoutLineCnt.setAlpha(1f);
            } else {
                viewHolder.tvUserCoupon.setTextColor(0xff8b919b);
                viewHolder.tvCoupon.setTextColor(0xff8b919b);
                viewHolder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_coupon_white);
                viewHolder.divider1.setBackgroundResource(R.drawable.bg_dotted_line);
            }
        }

    }

    /**
     * Holds the footer row's loading text and progress bar; its methods are reached only through
     * the adapter's footerView field.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footertxtloading;
        private ProgressBar footprogress2;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            footertxtloading = (TextView) view.findViewById(R.id.footertxtloading);
            footprogress2 = (ProgressBar) view.findViewById(R.id.footprogress2);
        }

        /**
         * Shows the loading text with its progress bar. IsNightMode "0" gives black text, and any
         * other value gives the night colour.
         */
        private void loadingFooterView() {
            footertxtloading.setText("正在加载，请稍后...");
            if (activityBase.IsNightMode.equals("0")) {
                footertxtloading.setTextColor(0xff000000);//正常模式
            } else {
                footertxtloading.setTextColor(0xff45464f);//夜间模式
            }
            footprogress2.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the progress bar and shows either the no-more-data text or the pull-to-load text.
         * Both use the same pair of colours, chosen by whether IsNightMode equals "0".
         */
        private void setFooterView(boolean isfinished) {
            if (isfinished) {
                footertxtloading.setText("已无更多数据");
                if (activityBase.IsNightMode.equals("0")) {   //正常模式
                    footertxtloading.setTextColor(0xffC7C7CC);
                } else {
                    footertxtloading.setTextColor(0xff45464f);//夜间模式
                }

            } else {
                footertxtloading.setText("上拉加载更多");
                if (activityBase.IsNightMode.equals("0")) {//正常模式
                    footertxtloading.setTextColor(0xffC7C7CC);
                } else {
                    footertxtloading.setTextColor(0xff45464f);//夜间模式
                }

            }
            footprogress2.setVisibility(View.GONE);
        }

        public void setResourceForNightMode(FooterViewHolder footerInfo) {
            try {
                if (footerInfo != null) {
                    activityBase.IsNightMode.equals("0");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
