/*
 * Shows book-category names in item_vip_book_class rows and marks one row as selected with a
 * visible underline and green text. Unselected rows get a dark or light grey title, depending on
 * whether IsNightMode is "0".
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.SelectBookClassModel;

public class SelectBookClassAdapter extends BaseQuickAdapter<SelectBookClassModel, BaseViewHolder> {
    private String IsNightMode = "0";
    /**
     * Adapter position of the highlighted row. It defaults to 0, so the first category is
     * highlighted until another position is set.
     */
    private int selectPosition;

    public SelectBookClassAdapter(String IsNightMode) {
        super(R.layout.item_vip_book_class);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SelectBookClassModel selectBookClassModel) {
        View line = baseViewHolder.getView(R.id.line);
        TextView title = baseViewHolder.getView(R.id.title);

        title.setText(Uri.decode(selectBookClassModel.getClassName()));

        // The row's adapter position is compared rather than the model, so the selection follows
        // the list index, not the category itself.
        if (selectPosition == baseViewHolder.getAdapterPosition()){
            line.setVisibility(View.VISIBLE);
            title.setTextColor(mContext.getResources().getColor(R.color.text_green_07c160));
        }else {
            line.setVisibility(View.GONE);
            if (IsNightMode.equals("0")) {
                title.setTextColor(mContext.getResources().getColor(R.color.text_black_494F5A));
            }else {
                title.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
            }
        }

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the index. Rows change their style when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
