/*
 * Feeds the vertical e-book list, where the multi-item base picks either a book row (type 0) or an
 * ad row (type 1) for each model. Book rows show the cover, author, abstract, an optional class
 * name, a VIP badge and a title that may start with a pinned icon. Ad rows are handed to the
 * shared ad proxy together with an ad pool. Both kinds take their colours from the hosting
 * activity's night-mode string, and setIsNightMode writes that string back into the activity and
 * rebinds the list.
 */
package com.obvetro.client.adapter;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.FreeBookRootActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.util.ttad.AdViewProxy;
import com.obvetro.client.widget.VerticalImageSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 垂直列表的电子书adapter
 */
public class BookVerticalAdapter extends BaseMultiItemQuickAdapter<BookListModel, BaseViewHolder> {

    private ActivityBase activityBase;
    /**
     * Class filter passed in by the caller; book rows show the class name only when it is 1000 or
     * 0.
     */
    private int classID;
    private AdViewProxy adViewProxy;
    /**
     * When the host is a FreeBookRootActivity, the pool comes from that activity and is shared
     * with it; otherwise this adapter creates its own pool.
     */
    private AdPool adPool;

    public BookVerticalAdapter(ActivityBase activityBase,int classID) {
        super(new ArrayList<>());
        addItemType(0,R.layout.books_list_item);
        addItemType(1, R.layout.item_simple_advertisement);
        this.activityBase = activityBase;
        this.classID = classID;
        adViewProxy = AdViewProxy.getInstance(activityBase);
        if (activityBase instanceof FreeBookRootActivity){
            adPool = ((FreeBookRootActivity)activityBase).getAdPool();
        }else {
            adPool = new AdPool(activityBase, 2);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookListModel item) {
        try {
            int type = helper.getItemViewType();
            switch (type)
            {
                case 0:
                    convertNormal(helper, item);
                    break;
                // 广告类型
                case 1: {

                    adViewProxy.convertAd(helper, item, adPool, false, false, 104, new ChannelInfoModel("a3-4"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs when the ad proxy invokes this listener; it clears the item's
                            // ad model and then collapses the row.
                            item.setAdModel(null);
                            //防止隐藏广告占用空间
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                            layoutParams.height = 0;
                            layoutParams.width = 0;
                            helper.itemView.setLayoutParams(layoutParams);
                            helper.itemView.setVisibility(View.GONE);
                        }
                    });
                }
                break;
                default:
                    break;
            }
            // The background is set after either branch, so book rows and ad rows both follow the
            // mode. Any exception during binding is printed, and the row is left as far as binding
            // got.
            if (activityBase.IsNightMode.equals("0")){
                helper.itemView.setBackgroundResource(R.color.color_container_bg);
            }else {
                helper.itemView.setBackgroundResource(R.color.color_container_bg_1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void convertNormal(BaseViewHolder helper, BookListModel item) {
        TextView tvBookTitle = (TextView) helper.getView(R.id.tv_book_title);
        TextView tvBookAuthor = (TextView) helper.getView(R.id.tv_book_author);
        TextView tvBookAbstract = (TextView) helper.getView(R.id.tv_book_abstract);
        ImageView ivVip = (ImageView)helper.getView(R.id.iv_vip);
        TextView tvTop = (TextView) helper.getView(R.id.top);
        ImageView ivBookPhoto = (ImageView) helper.getView(R.id.iv_book_photo);
        TextView tvTag = (TextView)helper.getView(R.id.tv_tag);
        TextView tvClassName = (TextView) helper.getView(R.id.tv_class_name);
        RelativeLayout layoutRelPhoto = (RelativeLayout)helper.getView(R.id.layout_rel_photo);
        ImageLoader.getInstance().displayImage(item.getProductPhoto(), ivBookPhoto);
        tvBookAuthor.setText(item.getProductAuthor());
        tvBookAbstract.setText(item.getAppIntroduction());
        if (classID == 1000 || classID == 0){
            tvClassName.setVisibility(View.VISIBLE);
            tvClassName.setText(" · " + item.getClassName());
            // The author width is capped at the screen width minus 141dp, minus the measured
            // class-name text, minus 10px. For example, a 1080px screen, with 141dp converting to
            // 423px and a 90px class name, gives 1080 - 423 - 90 - 10 = 557px.
            int maxWidth = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase,141)
                    - (int)tvClassName.getPaint().measureText(tvClassName.getText().toString()) - 10;
            tvBookAuthor.setMaxWidth(maxWidth);
        }else {
            tvClassName.setVisibility(View.GONE);
        }
        // Types 1 and 5 set tag text, yet the tag stays hidden in every branch.
        if (item.getProductType() == 1){
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        }else if (item.getProductType() == 5){
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        }else {
            tvTag.setVisibility(View.GONE);
        }

        if (item.getIsVipBook() == 1) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        // 设置置顶标记
        SpannableStringBuilder sb = new SpannableStringBuilder();
        tvTop.setVisibility(View.GONE);
        if (item.getIsTop() == 1) {
            // The pinned icon is drawn in a 28dp by 16dp box starting at the origin, and a space
            // then separates it from the title.
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = DensityUtil.dip2px(activityBase,28);
            rect.bottom = DensityUtil.dip2px(activityBase,16);

            sb.append(VerticalImageSpan.getImageSpan(
                    R.drawable.ic_book_recommend, rect));
            sb.append(" ");
        }

        // The name is HTML-decoded before it is appended, so the title is either icon, space and
        // name, or the name alone.
        sb.append(StringUtil.htmlDecode(item.getProductName()));
        tvBookTitle.setText(sb);


        if (activityBase.IsNightMode.equals("0")){
            tvBookTitle.setTextColor(0xFF212732);
            tvBookAbstract.setTextColor(0xFF939393);
            tvBookAuthor.setTextColor(0xFFAFAFAF);
            tvClassName.setTextColor(0xFFAFAFAF);
            // Night mode dims the whole cover area to 40% opacity, and day mode sets it back to
            // fully opaque, because a recycled row may still carry the dimmed value.
            layoutRelPhoto.setAlpha(1);
        }else {
            tvBookTitle.setTextColor(0xFFA6ABB3);
            tvBookAuthor.setTextColor(0xFF6F747B);
            tvClassName.setTextColor(0xFF6F747B);
            tvBookAbstract.setTextColor(0xFF6F747B);
            layoutRelPhoto.setAlpha((float) 0.4);
        }
    }


    public void setIsNightMode(String isNightMode){
        activityBase.IsNightMode = isNightMode;
        // The mode is written into the activity, so it changes for everything that reads that
        // field, not just this adapter. Each item's load flag is then cleared, and the current
        // data is re-submitted so every row is rebound.
        List<BookListModel> data = getData();
        if (data != null || data.size() != 0) {
            for (int i=0;i<data.size();i++){
                data.get(i).setLoad(false);
            }
            setNewData(getData());
        }
    }

}
