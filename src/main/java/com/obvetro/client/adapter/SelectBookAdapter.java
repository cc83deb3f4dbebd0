/*
 * Binds book entries into item_select_book rows for a list of selectable books. Each row shows a
 * cover loaded by ImageLoader, a decoded title, author and intro, and a badge showing how many
 * times the book is picked. The IsNightMode string ("0" for day, anything else for night) sets the
 * badge background, text colours, row background and cover alpha on every bind. setIsNightMode
 * switches the mode and rebinds the current data so the visible rows repaint.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.SelectBookModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectBookAdapter extends BaseQuickAdapter<SelectBookModel, BaseViewHolder> {
    private String IsNightMode = "0";
    /**
     * The mode string must not be null, since convert calls equals on it.
     */
    public SelectBookAdapter(String IsNightMode){
        super(R.layout.item_select_book);
        this.IsNightMode = IsNightMode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SelectBookModel selectBookModel) {
        TextView tv_book_title = baseViewHolder.getView(R.id.tv_book_title);
        TextView tv_book_author = baseViewHolder.getView(R.id.tv_book_author);
        TextView tv_book_abstract = baseViewHolder.getView(R.id.tv_book_abstract);
        ImageView iv_book_photo = baseViewHolder.getView(R.id.iv_book_photo);
        TextView tv_selected = baseViewHolder.getView(R.id.tv_selected);
        TextView tv_tag = baseViewHolder.getView(R.id.tv_tag);

        //封面
        ImageLoader.getInstance().displayImage(selectBookModel.getProductPhoto(), iv_book_photo);
        //标题
        tv_book_title.setText(Uri.decode(selectBookModel.getProductname()));
        //作者
        tv_book_author.setText(Uri.decode(selectBookModel.getProductauthor()));
        //简介
        tv_book_abstract.setText(Uri.decode(selectBookModel.getAppintroduction()));
        //标签
        if (selectBookModel.getProducttype() == 1){//电子书
            tv_tag.setVisibility(View.GONE);
            tv_tag.setText("电子书");
        }else if (selectBookModel.getProducttype() == 5){
            tv_tag.setVisibility(View.GONE);
            tv_tag.setText("电子书");
        }else {
            tv_tag.setVisibility(View.GONE);
        }

        //选中数量
        if (selectBookModel.getSelectNum() == 0){
            if (IsNightMode.equals("0")) {
                tv_selected.setBackgroundResource(R.drawable.bg_book_unselect);
            }else {
                tv_selected.setBackgroundResource(R.drawable.bg_book_unselect_night);
            }
            tv_selected.setText("");
        }else {
            tv_selected.setBackgroundResource(R.drawable.bg_book_select);
            tv_selected.setText(String.valueOf(selectBookModel.getSelectNum()));
        }

        //夜间模式
        if (IsNightMode.equals("0")) {
            tv_book_title.setTextColor(0xFF212732);
            tv_book_author.setTextColor(0xFF494F5A);
            tv_book_abstract.setTextColor(0xFF8B919B);

            baseViewHolder.getConvertView().setBackgroundColor(0xFFFFFFFF);
            iv_book_photo.setAlpha(1.0f);
        }else {
            tv_book_title.setTextColor(0xFFA6ABB3);
            tv_book_author.setTextColor(0xFF6F747B);
            tv_book_abstract.setTextColor(0xFF6F747B);

            baseViewHolder.getConvertView().setBackgroundColor(0xFF17191D);
            iv_book_photo.setAlpha(0.4f);
        }
    }

    /**
     * Posting the same list again through setNewData makes the adapter rebind every row, and that
     * rebind applies the new colours.
     */
    public void setIsNightMode(String isNightMode){
        this.IsNightMode =isNightMode;
        setNewData(getData());
    }

}
