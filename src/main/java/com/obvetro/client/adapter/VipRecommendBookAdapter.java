/*
 * Binds recommended books through BaseQuickAdapter, showing the name, author, cover image and an
 * e-book tag. The title and author colors depend on the hosting activity's IsNightMode. Unlike the
 * adapters that take a mode string, this one reads the theme from ActivityBase on every bind, so a
 * theme change applies the next time rows are bound.
 */
package com.obvetro.client.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.VipRecommendBook;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VipRecommendBookAdapter extends BaseQuickAdapter<VipRecommendBook,BaseViewHolder>{

    private ActivityBase activityBase;

    public VipRecommendBookAdapter(ActivityBase activityBase) {
        super(R.layout.item_vip_recommend_book);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipRecommendBook item) {
        helper.setText(R.id.name,item.getProductname());
        helper.setText(R.id.author,item.getProductauthor());
        ImageLoader.getInstance().displayImage(item.getProductPhoto(),(ImageView)helper.getView(R.id.image));
        // Product types 1 and 5 both show the same e-book label; every other type hides the tag,
        // which has to be reset each time because holders are recycled.
        if(item.getProducttype()==1){
            helper.setVisible(R.id.tag_ebook,true);
            helper.setText(R.id.tag_ebook,"电子书");
        }else if(item.getProducttype()==5){
            helper.setVisible(R.id.tag_ebook,true);
            helper.setText(R.id.tag_ebook,"电子书");
        }else {
            helper.setVisible(R.id.tag_ebook,false);
        }

        // "0" picks the day text colors, and any other value picks the night ones.
        if(activityBase.IsNightMode.equals("0")){
            helper.setTextColor(R.id.name,activityBase.getResources().getColor(R.color.text_tit));
            helper.setTextColor(R.id.author,activityBase.getResources().getColor(R.color.text_tip));
        } else {
            helper.setTextColor(R.id.name,activityBase.getResources().getColor(R.color.text_tit_night));
            helper.setTextColor(R.id.author,activityBase.getResources().getColor(R.color.text_tip_night));
        }
    }
}
