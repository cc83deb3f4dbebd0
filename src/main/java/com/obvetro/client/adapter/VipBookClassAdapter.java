/*
 * Renders book class tabs through BaseQuickAdapter. The row at selectPosition gets a visible
 * underline and a green title, and the other rows get a black or gray title by theme. The caller
 * updates selectPosition and refreshes the list for the highlight to move.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.VipBookClassModel;

public class VipBookClassAdapter extends BaseQuickAdapter<VipBookClassModel,BaseViewHolder> {

    /**
     * Starts at 0, so the first class is highlighted until it is changed; it is compared against
     * the holder's adapter position.
     */
    private int selectPosition;
    private String IsNightMode = "0";
    public VipBookClassAdapter(String IsNightMode) {
        super(R.layout.item_vip_book_class);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBookClassModel item) {
        View viewLine =helper.getView(R.id.line);
        TextView title = helper.getView(R.id.title);
        // The class name is passed through Uri.decode before display.
        title.setText(Uri.decode(item.getClassName()));

        if(selectPosition == helper.getAdapterPosition()){
            viewLine.setVisibility(View.VISIBLE);
            title.setTextColor(mContext.getResources().getColor(R.color.text_green_07c160));
        }else {
            viewLine.setVisibility(View.GONE);
            if(IsNightMode.equals("0"))
                title.setTextColor(mContext.getResources().getColor(R.color.text_black_494F5A));
            else
                title.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
        }

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the value; no rows are rebound here.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
