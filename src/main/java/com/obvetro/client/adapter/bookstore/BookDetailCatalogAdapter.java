/*
 * Binds catalog entries to rows of bookdetail_catelog_item, indenting each title by its level and
 * picking day or night colours from the host activity's IsNightMode flag. The owner passes the
 * full catalog size to setAllCount so that the last divider is dropped only when the whole catalog
 * is shown, and the try-read label is hidden on every non-null row.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookCatelogModel;
import com.obvetro.client.util.DensityUtil;

/**
 * 书籍详情-试读目录集合绑定适配器
 */
public class BookDetailCatalogAdapter extends BaseQuickAdapter<BookCatelogModel,BaseViewHolder>{

    private ActivityBase activityBase;
    /**
     * Full catalog size supplied through setAllCount; while it is 0 no bound row can match the
     * last-row test, so every divider stays visible.
     */
    private int allCount;
    public void setAllCount(int allCount){
        this.allCount=allCount;
    }

    public BookDetailCatalogAdapter(ActivityBase mContext)
    {
        super(R.layout.bookdetail_catelog_item);
        this.activityBase = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookCatelogModel item) {
        LinearLayout layout_rel_1=helper.getView(R.id.layout_rel_1);
        TextView tv_title=helper.getView(R.id.tv_title);
        TextView tv_tryread=helper.getView(R.id.tv_tryread);
        View divider1=helper.getView(R.id.divider1);
        // Hides the divider only under the last row of a fully shown list: with allCount 12 and 12
        // items, position 11 loses it, but with 5 of 12 items shown every row keeps one.
        if(getItemCount()==allCount && helper.getBindingAdapterPosition()==getItemCount()-1){
            divider1.setVisibility(View.GONE);
        }else{
            divider1.setVisibility(View.VISIBLE);
        }
        if(item !=null)
        {
            tv_title.setText(item.getCatelogName());
            // Left padding grows 15dp per level (level 2 gives 30dp, level 0 none), while right
            // padding is a fixed 15dp.
            layout_rel_1.setPadding(DensityUtil.dip2px(activityBase,15)*item.getLevel(),0,DensityUtil.dip2px(activityBase,15),0);
            if(activityBase.IsNightMode.equals("0"))
            {
                tv_title.setTextColor(0xFF5C5C5C);
                divider1.setBackgroundResource(R.color.line);
            }else
            {
                tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                divider1.setBackgroundResource(R.color.line_night);
            }
            //设置可读的标签都不显示"立即试读"
            tv_tryread.setVisibility(View.GONE);
        }
    }
}
