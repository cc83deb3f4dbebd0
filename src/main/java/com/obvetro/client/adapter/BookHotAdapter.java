/*
 * Binds each book model into the hot-list row layout through the quick-adapter base, which calls
 * convert once for each row it binds. Each bind always shows the hot icon, sets the title and
 * cover image, and colours the title and line background from the stored mode string. Calling
 * setIsNightMode swaps that string and re-submits the current data, so every row is rebound with
 * the new colours.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.BookListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookHotAdapter extends BaseQuickAdapter<BookListModel, BaseViewHolder> {

    /**
     * Mode flag read on each bind: "0" selects the day colours and any other value selects the
     * night colours.
     */
    private String IsNightMode = "0";

    public BookHotAdapter(String isNightMode) {
        super(R.layout.bookstore_hot_item);
        this.IsNightMode = isNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookListModel item) {
        ImageView ivBookPhoto = (ImageView) helper.getView(R.id.iv_book_photo);
        TextView tvBookTitle = (TextView) helper.getView(R.id.tv_book_title);
        LinearLayout layoutLine1 = (LinearLayout) helper.getView(R.id.layout_line_1);
        ImageView ivIconHot = (ImageView) helper.getView(R.id.iv_icon_hot);

        TextView tvTag = (TextView)helper.getView(R.id.tv_tag);

        ivIconHot.setImageResource(R.drawable.iv_ico_hot);
        ivIconHot.setVisibility(View.VISIBLE);

        tvBookTitle.setText(item.getProductName());
        ImageLoader.getInstance().displayImage(item.getProductPhoto(), ivBookPhoto);
        // Types 1 and 5 get tag text, but every branch hides the tag view.
        if (item.getProductType() == 1){
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        }else if (item.getProductType() == 5){
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        }else {
            tvTag.setVisibility(View.GONE);
        }
        if (IsNightMode.equals("0")){
            tvBookTitle.setTextColor(0xFF212732);
            layoutLine1.setBackgroundColor(0xFFFFFFFF);
        }else {
            tvBookTitle.setTextColor(0xFFA6ABB3);
            layoutLine1.setBackgroundColor(0xFF171A1D);
        }
    }


    public void setIsNightMode(String isNightMode){
        IsNightMode = isNightMode;
        setNewData(getData());
    }
}
