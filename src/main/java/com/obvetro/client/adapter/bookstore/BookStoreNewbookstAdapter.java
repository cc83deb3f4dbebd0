/*
 * Fills a RecyclerView with book rows and express feed ads drawn from one shared model list. Each
 * model's item type picks the layout: type 1 inflates the ad layout into TTFeedAdViewHolder, and
 * every other value inflates the book row into NormalViewHolder. An ad holder either attaches an
 * ad view that has already rendered, or requests a render and fills its container when rendering
 * succeeds, marking the model loaded. Both holders recolor on every bind from the activity's
 * IsNightMode string. Book row clicks go to the listener given to setOnItemClickListener.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.BookStoreFirstragment;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.VipPrivilegeDialog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookStoreNewbookstAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActivityBase activityBase;
    /**
     * Kept as passed in, not copied, so the caller's later changes show up in getItemCount and in
     * binds, where position indexes this list directly.
     */
    List<BookStoreDataModel> listItem;
    private BookStoreFirstragment bookStoreFragment;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The activity is read from the fragment's field here, so that field must already be set,
     * because inflation and resource lookups use it.
     */
    public BookStoreNewbookstAdapter(BookStoreFirstragment bookStoreFragment, List<BookStoreDataModel> listItems) {
        this.listItem = listItems;
        this.activityBase = bookStoreFragment.activityBase;
        this.bookStoreFragment = bookStoreFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        // Only viewType 1 gets the ad layout; 0, unknown or negative values all fall to the book
        // row.
        switch (viewType){
            case 1:
                itemView = LayoutInflater.from(activityBase).inflate(R.layout.item_simple_advertisement,parent,false);
                viewHolder = new TTFeedAdViewHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_new_item, parent, false);
                viewHolder = new NormalViewHolder(itemView);
                break;

        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's item type drives the holder choice above, so a model with type 1 is expected
        // to carry an ad object rather than book data.
        return listItem.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, not by view type, so each holder reads its own model from
        // listItem by position.
        if (viewHolder instanceof NormalViewHolder){
            NormalViewHolder normalViewHolder = (NormalViewHolder) viewHolder;
            normalViewHolder.onBindViewHolder(position);
        }else if (viewHolder instanceof TTFeedAdViewHolder){
            TTFeedAdViewHolder ttFeedAdViewHolder = (TTFeedAdViewHolder)viewHolder;
            ttFeedAdViewHolder.onBindViewHolder(position);
        }
    }

    private class TTFeedAdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;
        private TextView tvGetVip;
        private TextView tvClose;
        private TextView tvTitle;
        private TextView tvDesc;
        private View line1;
        private View line2;
        private ViewGroup vgVipNoAd; // vip无广告痛点title

        public TTFeedAdViewHolder(View itemView) {
            super(itemView);
            // If a lookup or cast fails, the exception is only printed, and later field use throws
            // inside the bind's own try.
            try {
                tvGetVip = (TextView) itemView.findViewById(R.id.tv_get_vip);
                tvClose = (TextView) itemView.findViewById(R.id.tv_close);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                adContainer = (FrameLayout) itemView.findViewById(R.id.framelayout);
                line1 = itemView.findViewById(R.id.line1);
                line2 = itemView.findViewById(R.id.line2);
                vgVipNoAd = (ViewGroup)itemView.findViewById(R.id.vg_vip_no_ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void onBindViewHolder(int position) {
            try {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                BookStoreDataModel itemModel = listItem.get(position);
                boolean isLoad = itemModel.isLoad();
                Object adModel = itemModel.getAdModel();
                // Any ad object that is not a TTNativeExpressAd throws ClassCastException here;
                // the outer catch swallows it, so the row keeps whatever it showed before.
                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) adModel;
                // With no ad the row is hidden and shrunk to 0x0 so the empty slot takes no space.
                // Recycled holders are restored to WRAP_CONTENT by MATCH_PARENT below when they
                // later bind a real ad.
                if (ttNativeExpressAd == null) {
                    itemView.setVisibility(View.GONE);
                    lp.height = 0;
                    lp.width = 0;
                    itemView.setLayoutParams(lp);
                    return;
                }

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(lp);

                // In this bind line2 is always hidden, while line1 keeps the visibility the layout
                // gives it.
                line2.setVisibility(View.GONE);

                // The two stat calls wrap the dialog, one before it is built and one after show();
                // 103 is passed to the dialog unchanged.
                vgVipNoAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStatUtil.stat("54-16-1", "54-16-7", null);
                        VipPrivilegeDialog vipPrivilegeDialog = new VipPrivilegeDialog(activityBase, 103);
                        vipPrivilegeDialog.show();
                        ClickStatUtil.stat("54-16-2", "54-16-8", null);
                    }
                });

                setResourceByIsNightMode();

                // The tag records which ad this container currently belongs to. The render
                // callback compares it so that a holder recycled to another ad does not receive a
                // stale view.
                adContainer.setTag(ttNativeExpressAd);
                // isLoad is set only by the success callback below, so true means render() has
                // already produced the ad's view.
                if (isLoad) {
                    View adView = ttNativeExpressAd.getExpressAdView();
                    if (adView != null) {
                        //把广告的adView添加到容器中
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        // Clearing first keeps one ad view per container when a recycled holder
                        // previously showed another ad. The preceding detach is needed because a
                        // view that still has a parent cannot be added again.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                } else {
                    // The ad has not rendered yet, so a listener is attached and render() is
                    // requested. The success callback fills this holder's container while it still
                    // shows this ad, and marks the model loaded, so later binds take the branch
                    // above.
                    adContainer.removeAllViews();
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                            // Identity check against the tag set before render(); if the holder
                            // was rebound meanwhile, the view is not added here.
                            if (adContainer.getTag() == ttNativeExpressAd) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                            // The model is marked loaded even when the tag no longer matches, so
                            // the next bind of this item attaches the view through
                            // getExpressAdView.
                            itemModel.setLoad(true);
                        }
                    });
                    // Rendering runs after the listener is set, so a synchronous success still
                    // reaches onRenderSuccess.
                    ttNativeExpressAd.render();
                }

                // 仅下载类广告设置下载监听
                if (ttNativeExpressAd.getInteractionType() != 4) {
                    // Only interaction type 4 gets a download listener; for every other type the
                    // bind ends here.
                    return;
                }
                //可选：下载状态回调，进度回调，下载结束回调，安装完成回调等
                ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    // Every callback is empty, so attaching this listener changes no state in the
                    // adapter.
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(
                            long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });

            } catch (Exception e) {
                // Any failure in the bind, including a null night mode string or a missing view,
                // is only printed, leaving the row partly updated.
                e.printStackTrace();
            }


        }

        /**
         * 根据白天黑夜模式设置字体颜色
         */
        void setResourceByIsNightMode() {
            // Exactly "0" selects the first palette and any other string selects the second; a
            // null IsNightMode throws here, and the caller's catch absorbs it.
            if (activityBase.IsNightMode.equals("0")) {
                line1.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                line2.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                tvGetVip.setTextColor(activityBase.getResources().getColor(R.color.black));
                tvClose.setTextColor(activityBase.getResources().getColor(R.color.text_gray_8B919B));
            } else {
                line1.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                line2.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                tvGetVip.setTextColor(activityBase.getResources().getColor(R.color.text_gray_A6ABB3));
                tvClose.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            }
        }
    }

    /**
     * Binds one book model into the row and resets every per-position change, because holders are
     * reused across positions.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutRel1, layoutRelPhoto;
        private ImageView ivBookPhoto, ivIcon;
        private TextView tvBookTitle, tvBookAuthor, tvBookAbstract, tvTag;
        private LinearLayout layoutLineInfo;
        /**
         * The inflated layout params are saved once, so a holder that was bound at position 0 can
         * get its normal layout back when it is reused lower down.
         */
        private ViewGroup.LayoutParams defaultRel1Params;

        public NormalViewHolder(View v) {
            super(v);
            initView(v);

        }

        private void initView(View v) {
            layoutRel1 = (RelativeLayout) v.findViewById(R.id.layout_rel_1);
            // Captured straight after inflation, before any bind replaces the params.
            defaultRel1Params = layoutRel1.getLayoutParams();
            layoutRelPhoto = (RelativeLayout) v.findViewById(R.id.layout_rel_photo);
            ivBookPhoto = (ImageView) v.findViewById(R.id.iv_book_photo);
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
            layoutLineInfo = (LinearLayout) v.findViewById(R.id.layout_line_info);
            tvBookTitle = (TextView) v.findViewById(R.id.tv_book_title);
            tvBookAuthor = (TextView) v.findViewById(R.id.tv_book_author);
            tvBookAbstract = (TextView) v.findViewById(R.id.tv_book_abstract);
            tvTag = (TextView) v.findViewById(R.id.tv_tag);
        }

        /**
         * 根据白天黑夜模式设置概要字体颜色
         */
        public void setResourceForNightMode(final NormalViewHolder viewHolder) {
            // The call site always passes this holder; a null argument simply does nothing.
            if (viewHolder != null) {
                try {
                    // Unlike the ad holder, the row uses fixed ARGB values rather than color
                    // resources, and an exception only skips the recoloring.
                    if (bookStoreFragment.activityBase.IsNightMode.equals("0")) {
                        viewHolder.layoutRel1.setBackgroundColor(0xffffffff);
                        viewHolder.tvBookTitle.setTextColor(0xff212732); //书名
                        viewHolder.tvBookAuthor.setTextColor(0xff8b919b); //作者资料
                        viewHolder.tvBookAbstract.setTextColor(0xff8b919b); //概述
                    } else {
                        viewHolder.layoutRel1.setBackgroundColor(0xff17191d);
                        viewHolder.tvBookTitle.setTextColor(0xffa6abb3);
                        viewHolder.tvBookAuthor.setTextColor(0xff6f747b);
                        viewHolder.tvBookAbstract.setTextColor(0xff6f747b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onBindViewHolder(int position) {
            final NormalViewHolder viewHolder = this;
            BookStoreDataModel model = listItem.get(position);
            // A null model skips the whole bind, so a recycled holder keeps the previous row's
            // text, image and click handler.
            if (model != null) {
                tvBookTitle.setText(model.getProductName());
                tvBookAuthor.setText(model.getProductAuthor());
                tvBookAbstract.setText(model.getIntroduction());
                // Requires a non-null photo list with at least one entry; only the first URL is
                // shown.
                ImageLoader.getInstance().displayImage(model.getProductPhotoList().get(0), ivBookPhoto, ImageUtil.defaultOptionsNoReferer);
                // All three branches leave the tag hidden; types 1 and 5 only set its text.
                if (model.getProductType() == 1) {
                    tvTag.setVisibility(View.GONE);
                    tvTag.setText("电子书");
                } else if (model.getProductType() == 5) {
                    tvTag.setVisibility(View.GONE);
                    tvTag.setText("电子书");
                } else {
                    tvTag.setVisibility(View.GONE);
                }

                // Only a limit-price value of 0 hides the icon; any other value, including
                // negatives, shows it.
                if (model.getIsLimitPrice() == 0) {
                    //没有限制价格
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                }

                //置顶加top
                if (position == 0) {
                    // Position 0 gets new params 98dp tall with a 15dp top margin. Other positions
                    // restore the saved params only when different, compared by identity.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 98));
                    params.setMargins(0, DensityUtil.dip2px(activityBase, 15), 0, 0);
                    layoutRel1.setLayoutParams(params);
                } else if (layoutRel1.getLayoutParams() != defaultRel1Params) {
                    layoutRel1.setLayoutParams(defaultRel1Params);
                }

                // The click reports the position captured at bind time, not the holder's current
                // adapter position, so it can be stale after inserts or removals without a rebind.
                layoutRel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(viewHolder.layoutRel1, position);
                        }
                    }
                });

                // Recoloring runs on every bind, so a change to the night mode string shows as
                // rows are rebound.
                setResourceForNightMode(viewHolder);
            }
        }
    }
}
