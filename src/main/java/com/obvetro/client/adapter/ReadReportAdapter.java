/*
 * Binds yearly reading reports in a BaseQuickAdapter list: each item shows its year followed by
 * 年度报告, plus an image loaded through ImageLoader. The title colour is picked from the night-mode
 * flag given to the constructor.
 */
package com.obvetro.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.ReadReportModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReadReportAdapter extends BaseQuickAdapter<ReadReportModel, BaseViewHolder> {
    /**
     * Set once in the constructor, with no setter here; "0" gives day colours and any other value
     * gives night colours.
     */
    private String IsNightMode = "0";

    public ReadReportAdapter(String IsNightMode) {
        super(R.layout.item_read_report);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadReportModel item) {
        TextView title = helper.getView(R.id.title);
        ImageView image = helper.getView(R.id.image);

        title.setText(item.getYear() + "年度报告");

        ImageLoader.getInstance().displayImage(item.getImagepath(),image);

        if (IsNightMode.equals("0")) {
            //标题
            title.setTextColor(mContext.getResources().getColor(R.color.text_black_212732));

        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));

        }
    }
}
