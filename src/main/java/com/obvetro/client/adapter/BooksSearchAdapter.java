/*
 * Renders search results as list rows, each either a plain keyword line or a book entry with
 * cover, text and price. Rows are recycled through a holder kept in the view tag, and a product ID
 * of -1 decides which of the two layouts inside the row is visible. The price area switches
 * between a single regular price and a limited price shown next to the struck-through original.
 * Clicks are forwarded with the row position to an optional listener, and colors follow the host
 * activity's night-mode flag.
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
import com.obvetro.client.activity.ReadCardSearchActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BooksSearchAdapter extends ArrayAdapter {

	List<BookStoreDataModel> listItem;
	ActivityBase activity;
	private OnItemClickListener onItemClickListener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public BooksSearchAdapter(Activity activity, List<BookStoreDataModel> list) {
		// Resource 0 is never inflated by the base class because getView is overridden. The list
		// is shared with ArrayAdapter, which supplies the count. The activity must be an
		// ActivityBase, or the cast throws.
		super(activity, 0, list);
		this.activity = (ActivityBase) activity;
		this.listItem = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
        try {
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.books_search_item, null);
				viewHolder = new ViewHolder();
				viewHolder.layoutRelPhoto = (RelativeLayout) view.findViewById(R.id.layout_rel_photo);
				viewHolder.ivBookPhoto = (ImageView) view.findViewById(R.id.iv_book_photo);
				viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				viewHolder.layoutLineInfo = (LinearLayout) view.findViewById(R.id.layout_line_info);
				viewHolder.tvBookTitle = (TextView) view.findViewById(R.id.tv_book_title);
				viewHolder.tvBookAuthor = (TextView) view.findViewById(R.id.tv_book_author);
				viewHolder.tvBookAbstract = (TextView) view.findViewById(R.id.tv_book_abstract);
				viewHolder.tvCurrentPrice = (TextView) view.findViewById(R.id.tv_current_price);
				viewHolder.divider1 = view.findViewById(R.id.divider1);
				viewHolder.tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
				viewHolder.layoutRelItem = (RelativeLayout) view.findViewById(R.id.layout_rel_item);
				viewHolder.layoutLineSearch = (LinearLayout) view.findViewById(R.id.layout_line_search);
				viewHolder.tvKey = (TextView) view.findViewById(R.id.tv_key);
                viewHolder.layout_1 = view.findViewById(R.id.layout_1);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}

			BookStoreDataModel item = listItem.get(position);
			// An ID of -1 marks a keyword row. Only its text is set and the book layout is hidden,
			// so stale book content left in a recycled view never shows.
			if(item.getProductID() == -1) {
                viewHolder.tvKey.setText(item.getProductName());
                viewHolder.layoutLineSearch.setVisibility(View.VISIBLE);
                viewHolder.layoutRelItem.setVisibility(View.GONE);
            }else{
                ImageLoader.getInstance().displayImage(item.getProductPhoto(), viewHolder.ivBookPhoto);
                viewHolder.tvBookTitle.setText(item.getProductName());
                viewHolder.tvBookAuthor.setText(item.getProductAuthor());
                viewHolder.tvBookAbstract.setText(item.getAppIntroduction());
				// The regular price is shown when no limit price applies, and always when
				// searching from ReadCardSearchActivity. Otherwise the limit price becomes the
				// current price, and the regular price is shown beside it, struck through,
				// together with the icon.
				if (item.getIsLimitPrice() == 0 || (this.activity instanceof ReadCardSearchActivity)) {
					viewHolder.tvCurrentPrice.setText(CommClass.decimalFormat.format(item.getPrice()) + "元");
					viewHolder.divider1.setVisibility(View.GONE);
					viewHolder.tvOriginalPrice.setVisibility(View.GONE);
					viewHolder.ivIcon.setVisibility(View.GONE);
				}else{
					viewHolder.tvCurrentPrice.setText(CommClass.decimalFormat.format(item.getLimitPrice()) + "元");
					viewHolder.tvOriginalPrice.setText(CommClass.decimalFormat.format(item.getPrice()) + "元");
					viewHolder.divider1.setVisibility(View.VISIBLE);
					viewHolder.tvOriginalPrice.setVisibility(View.VISIBLE);
					viewHolder.ivIcon.setVisibility(View.VISIBLE);
				}
				// setFlags replaces the whole flag set, leaving only strike-through and
				// anti-aliasing; it runs even when the original price is hidden.
				viewHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                viewHolder.layoutLineSearch.setVisibility(View.GONE);
                viewHolder.layoutRelItem.setVisibility(View.VISIBLE);
            }

			// Set on every bind so a click reports this row's current position; keyword rows are
			// clickable too.
			viewHolder.layout_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
			// Runs for both row kinds, since the keyword text and the book fields are colored
			// together.
			setResourceForNightMode(viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return view;
	}

    class ViewHolder {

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
		private RelativeLayout layoutRelItem;
        private LinearLayout layoutLineSearch;
        private TextView tvKey;
        private RelativeLayout layout_1;

    }

    /**
     * 样式资源文件的日夜间切换
     */
    public void setResourceForNightMode(ViewHolder bookHolder) {
        if (bookHolder != null) {
            try {
                // Any value other than "0" picks the night palette; the current price keeps the
                // same red in both.
                if (activity.IsNightMode.equals("0")) {
					bookHolder.tvKey.setTextColor(0xff494f5a);
                    bookHolder.tvBookTitle.setTextColor(0xff212732);
                    bookHolder.tvBookAuthor.setTextColor(0xff494f5a);
                    bookHolder.tvBookAbstract.setTextColor(0xff8b919b);
                    bookHolder.tvCurrentPrice.setTextColor(0xffff4e44);
					bookHolder.tvOriginalPrice.setTextColor(0xff8b919b);
					bookHolder.divider1.setBackgroundColor(0xff8b919b);
                } else {
					bookHolder.tvKey.setTextColor(0xff6f747b);
					bookHolder.tvBookTitle.setTextColor(0xffa6abb3);
					bookHolder.tvBookAuthor.setTextColor(0xff6f747b);
					bookHolder.tvBookAbstract.setTextColor(0xff6f747b);
					bookHolder.tvCurrentPrice.setTextColor(0xffff4e44);
					bookHolder.tvOriginalPrice.setTextColor(0xff6f747b);
					bookHolder.divider1.setBackgroundColor(0xff6f747b);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
