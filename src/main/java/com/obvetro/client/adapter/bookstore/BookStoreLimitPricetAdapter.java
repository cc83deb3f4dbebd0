/*
 * Binds limit-price book entries into fixed-width grid cells for a RecyclerView. The constructor
 * splits the screen width, less 30dp, evenly among spanCount columns. It reuses one layout-params
 * object for every inflated cell. onBindViewHolder fills the title, author, limit price and
 * struck-through original price. It also shows the limit icon from isLimitPrice, sets the inner
 * card's height and top margin by position, and opens BookDetailsActivity on tap with the product
 * type and id. Colors follow the host activity's IsNightMode flag.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookStoreLimitPricetAdapter extends RecyclerView.Adapter {


    /**
     * Held by reference; getItemCount calls size() on it, so it must not be null.
     */
    List<BookStoreDataModel> listItem = null;
    /**
     * Taken from the fragment once, in the constructor, and used for inflation, dp conversion and
     * starting the details screen. The night-mode check instead reads the fragment's activityBase
     * each time it runs.
     */
    ActivityBase activityBase;
    private BaseFragment bookStoreFragment;
    /**
     * One instance is shared by every cell inflated in onCreateViewHolder, so changing it would
     * affect all of them.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private OnItemClickListener onItemClickListener;


    public List<BookStoreDataModel> getListItem() {
        return listItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each cell is (screenWidth - dip2px(30)) / spanCount pixels wide, and integer division drops
     * the remainder. For example, with a 1080px screen, dip2px returning 90 and two spans, the
     * width is (1080 - 90) / 2 = 495. spanCount must be non-zero, or the division throws
     * ArithmeticException.
     */
    public BookStoreLimitPricetAdapter(BaseFragment bookStoreFragment, List<BookStoreDataModel> listItem, int screenWidth, int spanCount) {
        this.listItem = listItem;
        activityBase = bookStoreFragment.activityBase;
        this.bookStoreFragment = bookStoreFragment;
        int width = (screenWidth - DensityUtil.dip2px(activityBase, 30)) / spanCount;
        layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_limitprice_item, parent, false);
        // Replaces the params that inflate derived from the parent, so every cell gets the
        // computed column width and wraps its content height.
        view.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutRel1;
        private LinearLayout layoutLineInfo;
        private RelativeLayout layoutRelPhoto;
        private ImageView ivBookPhoto,ivIcon;
        private TextView tvBookTitle, tvBookAuthor, tvCurrentPrice,tvOriginalPrice;


        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);

        }

        private void initView(View itemView) {
            layoutRel1 = itemView.findViewById(R.id.layout_rel_1);
            layoutRelPhoto = itemView.findViewById(R.id.layout_rel_photo);
            ivBookPhoto = itemView.findViewById(R.id.iv_book_photo);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            layoutLineInfo = itemView.findViewById(R.id.layout_line_info);
            tvBookTitle = itemView.findViewById(R.id.tv_book_title);
            tvBookAuthor = itemView.findViewById(R.id.tv_book_author);
            tvCurrentPrice = itemView.findViewById(R.id.tv_current_price);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            // Runs once per holder. The paint keeps these flags across recycling, so every
            // original price this holder shows is struck through. setFlags replaces any other
            // flags the paint had, leaving only these two.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中间横线
        }

        /**
         * "0" selects the day palette and any other IsNightMode value selects the night one. Both
         * branches set the same five views, so a recycled cell never keeps the other palette.
         * tvCurrentPrice gets the same color in both modes. Exceptions are printed and the colors
         * are left as they were.
         */
        public void setResourceForNightMode(final ViewHolder viewHolder) {
            try {
                if(viewHolder!=null)
                {
                    if(bookStoreFragment.activityBase.IsNightMode.equals("0"))
                    {
                        viewHolder.layoutRel1.setBackgroundColor(0xffffffff);
                        viewHolder.tvBookTitle.setTextColor(0xff212732);
                        viewHolder.tvBookAuthor.setTextColor(0xff8b919b);
                        viewHolder.tvCurrentPrice.setTextColor(0xffff3b30);
                        viewHolder.tvOriginalPrice.setTextColor(0xff8b919b);
                    }
                    else
                    {
                        viewHolder.layoutRel1.setBackgroundColor(0xff17191d);
                        viewHolder.tvBookTitle.setTextColor(0xffa6abb3);
                        viewHolder.tvBookAuthor.setTextColor(0xff6f747b);
                        viewHolder.tvCurrentPrice.setTextColor(0xffff3b30);
                        viewHolder.tvOriginalPrice.setTextColor(0xff6f747b);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        final BookStoreDataModel bookStoreDataModel = listItem.get(position);
        // A null entry leaves the holder exactly as its previous bind set it.
        if (bookStoreDataModel != null) {

            viewHolder.tvBookTitle.setText(bookStoreDataModel.getProductName());
            viewHolder.tvBookAuthor.setText(bookStoreDataModel.getProductAuthor());
            // Both prices pass through the shared CommClass.decimalFormat and get the same suffix;
            // the limit price is shown as the current one.
            viewHolder.tvCurrentPrice.setText(CommClass.decimalFormat.format(bookStoreDataModel.getLimitPrice())+"元");
            viewHolder.tvOriginalPrice.setText(CommClass.decimalFormat.format(bookStoreDataModel.getPrice())+"元");
            // Uses the first photo URL, so getProductPhotoList must hold at least one entry.
            ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhotoList().get(0), viewHolder.ivBookPhoto, ImageUtil.defaultOptionsNoReferer);
            viewHolder.setResourceForNightMode(viewHolder);

            // The icon shows for any isLimitPrice value other than 0, not only for 1.
            if(bookStoreDataModel.getIsLimitPrice()==0)
            {
                viewHolder.ivIcon.setVisibility(View.GONE);
            }else
            {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            }

            // Positions 0 and 1 get a 15dp top margin and every later position gets 25dp. Both
            // cases use an 85dp-high card that matches the parent width. New params are built on
            // every bind, so a recycled holder never keeps the other position's margin.
            if(position==0||position==1)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 85));
                layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, 15), 0,0);
                viewHolder.layoutRel1.setLayoutParams(layoutParams);
            }else
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 85));
                layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, 25), 0,0);
                viewHolder.layoutRel1.setLayoutParams(layoutParams);
            }

            // The listener is replaced on every bind so it opens the item bound here. A failure in
            // the stat call or startActivity is printed and the tap does nothing.
            viewHolder.layoutRel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClickStatUtil.stat("54-1-52");
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BookDetailsActivity.class);
                        intent.putExtra("producttype", bookStoreDataModel.getProductType());
                        intent.putExtra("productid", bookStoreDataModel.getProductID());
                        activityBase.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }

    }


}
