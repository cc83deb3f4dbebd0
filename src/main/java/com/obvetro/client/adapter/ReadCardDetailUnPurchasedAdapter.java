/*
 * Fills each row of a book list from a list of BookStoreDataModel: cover image, title, author,
 * introduction and a price block. The price block shows either the plain price alone, or a limited
 * price next to a struck-through original price. getView inflates or reuses a row and caches its
 * child views in a ViewHolder kept as the row's tag. It then binds the model at that position and
 * routes row clicks to an optional OnItemClickListener. Next it hides all prices when the hosting
 * ReadCardBookListActivity reports ispurchased == 1, and last it applies day or night colours
 * through setResourceForNightMode. The context must be an ActivityBase, because the constructor
 * casts it and night mode is read from its IsNightMode field.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadCardBookListActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReadCardDetailUnPurchasedAdapter extends ArrayAdapter {

    /**
     * Held as ActivityBase for its IsNightMode field and for the purchased check in getView; the
     * cast in the constructor throws ClassCastException if any other Activity is passed.
     */
    ActivityBase activity;
    /**
     * Same list handed to the ArrayAdapter superclass, so the positions getView receives index
     * this list directly.
     */
    List<BookStoreDataModel> listItem;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ReadCardDetailUnPurchasedAdapter(Activity context, List<BookStoreDataModel> listItem) {
        // Resource id 0 is passed because getView inflates its own layout rather than using
        // ArrayAdapter's default view creation.
        super(context, 0, listItem);
        this.activity = (ActivityBase) context;
        this.listItem = listItem;
    }


    /**
     * Any exception during binding is caught and printed, and whatever layout holds at that point
     * is returned.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        RelativeLayout layout = null;
        try {
            //layout为主项视图对象
            if (convertView == null) {
                //新建对象
                layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.read_card_books_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layoutRel1 = layout.findViewById(R.id.layout_rel_1);
                viewHolder.layoutRelPhoto = layout.findViewById(R.id.layout_rel_photo);
                viewHolder.ivBookPhoto = layout.findViewById(R.id.iv_book_photo);
                viewHolder.ivIcon = layout.findViewById(R.id.iv_icon);
                viewHolder.layoutLineInfo = layout.findViewById(R.id.layout_line_info);
                viewHolder.tvBookTitle = layout.findViewById(R.id.tv_book_title);
                viewHolder.tvBookAuthor = layout.findViewById(R.id.tv_book_author);
                viewHolder.tvBookAbstract = layout.findViewById(R.id.tv_book_abstract);
                viewHolder.tvCurrentPrice = layout.findViewById(R.id.tv_current_price);
                viewHolder.divider1 = layout.findViewById(R.id.divider1);
                viewHolder.tvOriginalPrice = layout.findViewById(R.id.tv_original_price);

                // Keeping the holder as the tag lets a recycled convertView skip the findViewById
                // lookups in the else branch.
                layout.setTag(viewHolder);
            } else {
                layout = (RelativeLayout) convertView;
                viewHolder = (ViewHolder) layout.getTag();
            }

            BookStoreDataModel model = listItem.get(position);
            ImageLoader.getInstance().displayImage(model.getProductPhoto(), viewHolder.ivBookPhoto);
            viewHolder.tvBookTitle.setText(model.getProductName());
            viewHolder.tvBookAuthor.setText(model.getProductAuthor());
            viewHolder.tvBookAbstract.setText(model.getAppIntroduction());
            // A getIsLimitPrice() of 0 shows getPrice() alone; any other value shows
            // getLimitPrice() as the current price and getPrice() struck through beside it. For
            // example, price 30 with limit price 20 shows 20 first and 30 struck through, each
            // formatted by CommClass.decimalFormat and followed by 元.
            if(model.getIsLimitPrice()==0){
                viewHolder.tvCurrentPrice.setText(CommClass.decimalFormat.format(model.getPrice()) + "元");
                // Visibility is set in both branches because a recycled row may still carry the
                // state of the item it showed before.
                viewHolder.divider1.setVisibility(View.GONE);
                viewHolder.tvOriginalPrice.setVisibility(View.GONE);
                viewHolder.ivIcon.setVisibility(View.GONE);
            }else{
                viewHolder.tvCurrentPrice.setText(CommClass.decimalFormat.format(model.getLimitPrice()) + "元");
                viewHolder.tvOriginalPrice.setText(CommClass.decimalFormat.format(model.getPrice()) + "元");
                viewHolder.divider1.setVisibility(View.VISIBLE);
                viewHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            }
            // Setting the flags replaces the paint's existing flags with strike-through plus
            // anti-aliasing; this runs on every bind, even when the original price is hidden.
            viewHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Final copy so the anonymous listener can reach the holder; the listener is replaced
            // on each bind, so a recycled row reports its new position.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.layoutRel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(finalViewHolder.layoutRel1, position);
                    }
                }
            });


            //已经购买不能显示价格
            if(activity instanceof ReadCardBookListActivity){
                // Runs after the price branch, so for a purchased list it overrides whatever
                // visibility that branch set; under any other activity the price block stays as
                // set above.
                if (((ReadCardBookListActivity)activity).ispurchased ==1){
                    viewHolder.tvCurrentPrice.setVisibility(View.GONE);
                    viewHolder.divider1.setVisibility(View.GONE);
                    viewHolder.tvOriginalPrice.setVisibility(View.GONE);
                    viewHolder.ivIcon.setVisibility(View.GONE);
                }
            }

            // Called last, so colours are reapplied on every bind of a reused row.
            setResourceForNightMode(viewHolder);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return layout;
    }

    /**
     * Caches the row's child views, found once per inflated layout.
     */
    class ViewHolder {
        private RelativeLayout layoutRel1;
        private RelativeLayout layoutRelPhoto;
        private ImageView ivBookPhoto;
        private ImageView ivIcon;
        private LinearLayout layoutLineInfo;
        private TextView tvBookTitle;
        private TextView tvBookAuthor;
        private TextView tvBookAbstract;
        private TextView tvCurrentPrice;
        private View divider1;
        private TextView tvOriginalPrice;
    }

    /**
     * IsNightMode equal to "0" selects the day palette; any other value selects the night palette
     * with a dimmed cover. A null holder is skipped, and an exception inside is printed, leaving
     * the colours as they were.
     */
    public void setResourceForNightMode(ViewHolder holder) {
        if (holder != null) {
            try {
                if (activity.IsNightMode.equals("0")) {
                    //title
                    holder.tvBookTitle.setTextColor(0xff212732);
                    //author
                    holder.tvBookAuthor.setTextColor(0xff494f5a);
                    //introduce
                    holder.tvBookAbstract.setTextColor(0xff8b919b);
                    //price
                    holder.tvCurrentPrice.setTextColor(0xFFFF4E44);
                    holder.tvOriginalPrice.setTextColor(0xff8b919b);
                    holder.divider1.setBackgroundColor(0xff8b919b);
                    //itemview
                    holder.layoutRel1.setBackgroundColor(0xFFFFFFFF);
                    
                    // Alpha is reset to 1.0 so that a row reused after night mode does not keep
                    // the 0.4 dimming.
                    holder.ivBookPhoto.setAlpha(1.0f);

                } else {
                    //title
                    holder.tvBookTitle.setTextColor(0xffa6abb3);
                    //author
                    holder.tvBookAuthor.setTextColor(0xff6f747b);
                    //introduce
                    holder.tvBookAbstract.setTextColor(0xff6f747b);
                    //price
                    holder.tvCurrentPrice.setTextColor(0xFFFF4E44);
                    holder.tvOriginalPrice.setTextColor(0xff6f747b);
                    holder.divider1.setBackgroundColor(0xff6f747b);
                    //itemview
                    holder.layoutRel1.setBackgroundColor(0xFF17191d);
                    
                    // Cover drawn at 40 percent opacity in night mode.
                    holder.ivBookPhoto.setAlpha(0.4f);


                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
