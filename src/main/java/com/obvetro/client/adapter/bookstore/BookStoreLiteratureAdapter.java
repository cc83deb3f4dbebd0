/*
 * Binds book entries for the first bookstore page into rows showing cover, title, author and
 * introduction. Taps are not handled here: each row tap goes to the OnItemClickListener set
 * through setOnItemClickListener, along with the bound position. onBindViewHolder also shows the
 * limit icon from isLimitPrice. It gives the first row its own layout params and restores the
 * inflated params for every other row. Colors are chosen from the host activity's IsNightMode
 * flag.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.BookStoreFirstragment;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookStoreLiteratureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference and sized directly in getItemCount, so it must not be null.
     */
    List<BookStoreDataModel> listItem = null;
    ActivityBase activityBase;
    private BookStoreFirstragment bookStoreFragment;

    /**
     * May stay null, in which case taps are ignored. It is read when a tap happens, so setting it
     * after binding still takes effect.
     */
    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The fragment must be non-null with its activityBase set; it is read here and again in each
     * night-mode check.
     */
    public BookStoreLiteratureAdapter(BookStoreFirstragment bookStoreFragment, List<BookStoreDataModel> listItem) {

        this.listItem = listItem;
        activityBase = bookStoreFragment.activityBase;
        this.bookStoreFragment = bookStoreFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_new_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutRel1;
        /**
         * The params that inflate gave layout_rel_1, captured in initView before any bind can
         * replace them. Positions after 0 restore them on a recycled holder.
         */
        private ViewGroup.LayoutParams defaultParams;
        private LinearLayout layoutLineInfo;
        private RelativeLayout layoutRelPhoto;
        private ImageView ivBookPhoto, ivIcon;
        private TextView tvBookTitle, tvBookAuthor, tvBookAbstract;


        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);

        }

        private void initView(View itemView) {
            layoutRel1 = itemView.findViewById(R.id.layout_rel_1);
            defaultParams = layoutRel1.getLayoutParams();
            layoutRelPhoto = itemView.findViewById(R.id.layout_rel_photo);
            ivBookPhoto = itemView.findViewById(R.id.iv_book_photo);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            layoutLineInfo = itemView.findViewById(R.id.layout_line_info);
            tvBookTitle = itemView.findViewById(R.id.tv_book_title);
            tvBookAuthor = itemView.findViewById(R.id.tv_book_author);
            tvBookAbstract = itemView.findViewById(R.id.tv_book_abstract);
        }

        /**
         * "0" selects the day palette and any other IsNightMode value selects the night one. Both
         * branches set the same four views, so recycled rows switch cleanly. Exceptions are
         * printed and the colors are left unchanged.
         */
        public void setResourceForNightMode(final ViewHolder viewHolder) {
            try {
                if (viewHolder != null) {
                    if (bookStoreFragment.activityBase.IsNightMode.equals("0")) {
                        viewHolder.layoutRel1.setBackgroundColor(0xffffffff);
                        viewHolder.tvBookTitle.setTextColor(0xff212732);
                        viewHolder.tvBookAuthor.setTextColor(0xff8b919b);
                        viewHolder.tvBookAbstract.setTextColor(0xff8b919b);
                    } else {
                        viewHolder.layoutRel1.setBackgroundColor(0xff17191d);
                        viewHolder.tvBookTitle.setTextColor(0xffa6abb3);
                        viewHolder.tvBookAuthor.setTextColor(0xff6f747b);
                        viewHolder.tvBookAbstract.setTextColor(0xff6f747b);
                    }
                }
            } catch (Exception e) {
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
        if (bookStoreDataModel != null) {

            viewHolder.tvBookTitle.setText(bookStoreDataModel.getProductName());
            viewHolder.tvBookAuthor.setText(bookStoreDataModel.getProductAuthor());
            viewHolder.tvBookAbstract.setText(bookStoreDataModel.getIntroduction());
            // Uses the first photo URL, so each model needs a non-empty photo list.
            ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhotoList().get(0), viewHolder.ivBookPhoto, ImageUtil.defaultOptionsNoReferer);

            // Any isLimitPrice value other than 0 shows the icon.
            if (bookStoreDataModel.getIsLimitPrice() == 0) {
                viewHolder.ivIcon.setVisibility(View.GONE);
            } else {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
            }

            // Only the first item gets new params: 98dp tall with a 15dp top margin. Other
            // positions get back the layout params inflated from the layout.
            if (position == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 98));
                layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, 15), 0, 0);
                viewHolder.layoutRel1.setLayoutParams(layoutParams);
            } else {
                // Restoring is needed because a holder that last showed position 0 would otherwise
                // keep its 98dp params at another position.
                viewHolder.layoutRel1.setLayoutParams(viewHolder.defaultParams);
            }

            // Rebuilt on every bind, so the reported position is the one this holder was last
            // bound to.
            viewHolder.layoutRel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(viewHolder.layoutRel1, position);
                    }
                }
            });
            // The palette is applied after the content and layout are set.
            viewHolder.setResourceForNightMode(viewHolder);
        }

    }


}
