/*
 * Drives a RecyclerView of book coupons, with an optional trailing footer that shows load-more
 * status. Positions 0 to listItem.size()-1 are coupon rows; when footerViewCount is positive, the
 * position equal to the list size is the footer, view type -1. onBindViewHolder decodes the coupon
 * texts, formats the value by coupon type, and restyles the row for day or night and for usable or
 * unusable coupons. The footer holder is kept from its creation so that setFooterView and
 * loadingFooterView can update it later, and a click on a coupon reports its position to the
 * registered OnItemClickListener.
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

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder receives the base holder type and tells coupon
 * rows from the footer with instanceof.
 */
public class MyWalletCouponAdapter extends RecyclerView.Adapter {

    private ActivityBase activityBase;
    /**
     * Most recently created footer holder; it stays null until the footer is first inflated, so
     * the footer update methods do nothing before then.
     */
    private FooterViewHolder footerView;
    private OnItemClickListener onItemClickListener;

    /**
     * Chooses between the usable style (red value and shaped card) and the unusable style (grey
     * value and white card) in setResourceForNightMode.
     */
    private boolean isuseable = false;
    /**
     * Number of footer positions added in getItemCount; 1 by default, and 0 drops the footer.
     */
    private int footerViewCount = 1;
    /**
     * Copied from activityBase.IsNightMode on every bind just before restyling; "0" selects the
     * day colours.
     */
    private String IsNightMode = "";

    /**
     * Holds the caller's own list reference, so changes the caller makes to the list are seen by
     * getItemCount and binding.
     */
    List<BookCouponModel> listItem;

    public MyWalletCouponAdapter(ActivityBase activityBase, List<BookCouponModel> list, boolean isuseable){
        try{
            this.listItem = list;
            this.activityBase = activityBase;
            this.isuseable = isuseable;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Setting 0 removes the footer position from both getItemCount and getItemViewType.
     */
    public void setFooterViewCount(int footerViewCount) {
        this.footerViewCount = footerViewCount;
    }

    /**
     * Takes effect only on rows bound after the call, because styling is applied in
     * onBindViewHolder.
     */
    public void setIsuseable(boolean isuseable){
        this.isuseable = isuseable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type -1 comes from getItemViewType for the footer position; the footer holder is also
        // kept in footerView for later status updates.
        if (viewType == -1) {
            //   加载更多布局
            view = LayoutInflater.from(this.activityBase).inflate(R.layout.footer, parent, false);
            footerView = new FooterViewHolder(view);
            return footerView;
        } else {
            view = LayoutInflater.from(this.activityBase).inflate(R.layout.book_coupon_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 coupons and footerViewCount 1, positions 0 to 4 are type 0 and position 5 is the
        // footer; with footerViewCount 0 no position is the footer.
        if(footerViewCount>0 && position == listItem.size()){
            return -1;
        }else
            return 0;
    }

    @Override
    public int getItemCount() {
        // Footer slots are counted on top of the coupons, so 5 coupons and 1 footer give 6 items.
        return listItem.size() + footerViewCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try{
            if(holder instanceof ViewHolder){
                final ViewHolder viewHolder = (ViewHolder) holder;
                // Only coupon holders reach this line, so position is below listItem.size()
                // whenever the footer count is 0 or 1.
                BookCouponModel bookCouponModel = listItem.get(position);
                if(bookCouponModel!=null){
                    // Each text is URL-decoded with CommClass.DEFAULT_CODE. A null name, info or
                    // condition shows as empty text; any other null field throws inside decode,
                    // and the rest of the row is left unbound.
                    viewHolder.tvTip1.setText(bookCouponModel.getName() == null ? "" : URLDecoder.decode(bookCouponModel.getName(),CommClass.DEFAULT_CODE));

                    viewHolder.tvTip2.setText(bookCouponModel.getInfo() == null ? "" : URLDecoder.decode(bookCouponModel.getInfo(),CommClass.DEFAULT_CODE));

                    viewHolder.tvUseconditioninfo.setText(bookCouponModel.getUseconditioninfo() == null ? "" : URLDecoder.decode(bookCouponModel.getUseconditioninfo(),CommClass.DEFAULT_CODE));

                    // The reach amount is cleared first because only type 4 fills it, and a reused
                    // holder may still show an earlier row's text.
                    viewHolder.tvReachamount.setText("");

                    viewHolder.tvValidtime.setText(URLDecoder.decode(bookCouponModel.  getValidtime(),CommClass.DEFAULT_CODE));

                    // A selected coupon shows the check icon and hides the use-info text; an
                    // unselected one clears the icon and shows its decoded use info instead.
                    if(bookCouponModel.isSelected()){
                        viewHolder.ivSelectIcon.setVisibility(View.VISIBLE);
                        viewHolder.ivSelectIcon.setBackgroundResource(R.drawable.recharge_select);
                        viewHolder.tvUserCoupon.setVisibility(View.GONE);
                    }else{
                        viewHolder.ivSelectIcon.setBackground(null);
                        viewHolder.ivSelectIcon.setVisibility(View.GONE);
                        viewHolder.tvUserCoupon.setVisibility(View.VISIBLE);
                        viewHolder.tvUserCoupon.setText(URLDecoder.decode(bookCouponModel.  getUseinfo(),CommClass.DEFAULT_CODE));
                    }

                    int type = bookCouponModel.getType();
                    // Type 1 shows the amount in yuan, type 3 shows a zero-price label, type 2
                    // shows a discount, and type 4 shows the amount plus a spending threshold; any
                    // other type leaves tvCoupon as it was.
                    switch (type){
                        case 1:
                        case 3:
                            if(type == 1)
                                viewHolder.tvCoupon.setText("¥" + CommClass.decimalFormat4.format(bookCouponModel.getAmount()));
                            else
                                viewHolder.tvCoupon.setText("0元购");
                            break;
                        case 2:
                            // The discount is the amount times ten, cut to an int: 0.85 gives 8
                            // and 0.9 gives 9, followed by the word for a discount.
                            viewHolder.tvCoupon.setText((int)(bookCouponModel.getAmount()*10.0) + "折");
                            break;
                        case 4:
                            viewHolder.tvCoupon.setText("¥"+ CommClass.decimalFormat4.format(bookCouponModel.getAmount()));
                            // Type 4 fills the threshold line with reachamount, and both numbers
                            // are formatted with CommClass.decimalFormat4.
                            viewHolder.tvReachamount.setText("满"+ CommClass.decimalFormat4.format(bookCouponModel.getReachamount())+"元可用");
                            break;
                    }
                    // Night mode is read again on each bind, so rows bound after a mode change
                    // pick up the new colours.
                    IsNightMode = this.activityBase.IsNightMode;
                    viewHolder.setResourceForNightMode(viewHolder,bookCouponModel);
                }

                // The listener gets a null view and the position captured at bind time; each bind
                // replaces the previous click listener, and it is attached even when the model is
                // null.
                viewHolder.layoutLineCnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(null, position);
                        }
                    }
                });
            }else if (holder instanceof FooterViewHolder){

            }
        }catch (Exception e){
            // Failures are only printed, so the holder keeps what was set before the exception; if
            // that came before the click listener, this bind attaches no listener.
            e.printStackTrace();
        }
    }

    /**
     * 设置底部刷新加载控件的状态
     */
    public void setFooterView(boolean isfinished) {
        // Does nothing until onCreateViewHolder has created the footer.
        if(null != footerView)
            footerView.setFooterView(isfinished);
    }

    /**
     * 底部刷新加载控件加载中
     */
    public void loadingFooterView() {
        if(null != footerView)
            footerView.loadingFooterView();
    }

    //加载更多
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView footertxtloading;
        private ProgressBar footprogress2;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            footertxtloading = view.findViewById(R.id.footertxtloading);
            footprogress2 = view.findViewById(R.id.footprogress2);
        }

        /**
         * Shows the loading text and the spinner, coloured by the night flag at the time of the
         * call.
         */
        private void loadingFooterView() {
            footertxtloading.setText("正在加载，请稍后...");
            if (activityBase.IsNightMode.equals("0")) {
                footertxtloading.setTextColor(0xff000000);
            } else {
                footertxtloading.setTextColor(0xFF45464F);
            }
            footprogress2.setVisibility(LinearLayout.VISIBLE);

        }

        /**
         * Shows either the end-of-data text or the pull-up hint in the same colours, and hides the
         * spinner in both cases.
         */
        private void setFooterView(boolean isfinished) {
            if (isfinished) {
                footertxtloading.setText("已无更多数据");
                if (activityBase.IsNightMode.equals("0")) {
                    footertxtloading.setTextColor(0xFFC7C7CC);
                } else {
                    footertxtloading.setTextColor(0xFF45464F);
                }
            } else {
                footertxtloading.setText("上拉加载更多");
                if (activityBase.IsNightMode.equals("0")) {
                    footertxtloading.setTextColor(0xFFC7C7CC);
                } else {
                    footertxtloading.setTextColor(0xFF45464F);
                }
            }
            footprogress2.setVisibility(LinearLayout.GONE);
        }

        public void  setResourceForNightMode(FooterViewHolder footerViewHolder) {
            if(footerViewHolder != null){
                try{
                    if (activityBase.IsNightMode.equals("0")) {

                    } else {

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Finds the coupon row's widgets once per holder, so binding does not repeat the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layoutLine1;
        private LinearLayout layoutLineCnt;
        private TextView tvTip1;
        private TextView tvCoupon;
        private TextView tvValidtime;
        private View divider1;
        private TextView tvTip2;
        private TextView tvUserCoupon;
        private ImageView ivSelectIcon;
        private TextView tvReachamount;
        private TextView tvUseconditioninfo;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view){
            layoutLine1 = view.findViewById(R.id.layout_line_1);
            layoutLineCnt = view.findViewById(R.id.layout_line_cnt);
            tvTip1 = view.findViewById(R.id.tv_tip1);
            tvCoupon = view.findViewById(R.id.tv_coupon);
            tvValidtime = view.findViewById(R.id.tv_validtime);

            divider1 = view.findViewById(R.id.divider1);

            tvTip2 = view.findViewById(R.id.tv_tip2);
            tvUserCoupon = view.findViewById(R.id.tv_user_coupon);

            ivSelectIcon = view.findViewById(R.id.iv_select_icon);

            tvReachamount = view.findViewById(R.id.tv_reachamount);

            tvUseconditioninfo = view.findViewById(R.id.tv_useconditioninfo);
        }

        /**
         * Colours, backgrounds and alpha depend only on IsNightMode and isuseable, never on the
         * coupon's own fields.
         */
        private void setResourceForNightMode(ViewHolder holder, BookCouponModel bookCouponModel){
            if(IsNightMode.equals("0")){
                holder.tvTip1.setTextColor(0xff000000);
                holder.tvTip2.setTextColor(0xFF8B919B);
                holder.tvValidtime.setTextColor(0xFF8B919B);
                holder.tvUseconditioninfo.setTextColor(0xFF8B919B);
                holder.tvReachamount.setTextColor(0xFF8B919B);

                // Day mode sets the select icon back to full opacity, since the same holder may
                // have been styled at night before.
                holder.ivSelectIcon.setAlpha(1.0f);
                if(isuseable){
                    holder.tvUserCoupon.setTextColor(0xFFFF4E44);
                    holder.tvCoupon.setTextColor(0xFFFF4E44);
                    holder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_shape);
                    holder.divider1.setBackgroundResource(R.drawable.bg_coupon_dotted_line);
                    holder.layoutLineCnt.setAlpha(1.0f);
                }else{
                    holder.tvUserCoupon.setTextColor(0xFF8B919B);
                    holder.tvCoupon.setTextColor(0xFF8B919B);
                    holder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_coupon_white);
                    holder.divider1.setBackgroundResource(R.drawable.bg_dotted_line);
                }
            }else{
                holder.tvTip1.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                holder.tvTip2.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.tvValidtime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.tvUseconditioninfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.tvReachamount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                holder.ivSelectIcon.setAlpha(0.4f);
                // At night a usable coupon swaps the title and tip colours relative to the
                // unusable style, keeps the red value text and dims the whole card to 40% opacity.
                if(isuseable){
                    holder.tvUserCoupon.setTextColor(0xFFFF4E44);
                    holder.tvCoupon.setTextColor(0xFFFF4E44);
                    holder.tvTip1.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    holder.tvTip2.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    holder.tvValidtime.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    holder.tvUseconditioninfo.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    holder.tvReachamount.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    holder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_shape);
                    holder.layoutLineCnt.setAlpha(0.4f);
                    holder.divider1.setBackgroundResource(R.drawable.bg_coupon_dotted_line);
                }else{
                    // An unusable coupon at night uses the tip colour for the value and use-info
                    // texts and the night version of the dotted divider.
                    holder.tvUserCoupon.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    holder.tvCoupon.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    holder.layoutLineCnt.setBackgroundResource(R.drawable.icon_combined_coupon_white);
                    holder.divider1.setBackgroundResource(R.drawable.bg_dotted_line_1);
                }
            }
        }
    }
}
