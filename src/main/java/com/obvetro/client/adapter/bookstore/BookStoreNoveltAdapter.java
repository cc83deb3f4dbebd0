/*
 * Feeds a RecyclerView with a bookstore list that mixes book rows and express ad rows, picking the
 * row layout from each model's item type (1 for an ad, any other value for a book). Book rows show
 * cover, title, author, introduction and a limited-price icon; a tap logs a click stat chosen by
 * the classID given at construction and opens BookDetailsActivity with the product type and id. Ad
 * rows render the model's TTNativeExpressAd while the model is not yet marked loaded, set that
 * mark once rendering succeeds, and on later binds reattach the already rendered view. Both
 * holders repaint their colors from activityBase.IsNightMode on every bind, with "0" choosing the
 * day palette.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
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

public class BookStoreNoveltAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared with the caller: getListItem returns this same object, so any add or
     * removal must be followed by the matching notify call before the RecyclerView asks
     * getItemCount again.
     */
    List<BookStoreDataModel> listItem;
    /**
     * Copied from the fragment at construction and used as the Context for inflating, dp
     * conversion and starting activities, and read for IsNightMode.
     */
    ActivityBase activityBase;
    private BookStoreFirstragment bookStoreFragment;
    private boolean isFirst=true;
    private OnItemClickListener onItemClickListener;
    /**
     * Category key used only to pick the click-stat id in book rows; the default 0 matches no
     * case, so rows from the two-argument constructor log no stat.
     */
    private int classID=0;
    public BookStoreNoveltAdapter(BookStoreFirstragment bookStoreFragment, List<BookStoreDataModel> listItem) {
        this.listItem = listItem;
        this.activityBase = bookStoreFragment.activityBase;
        this.bookStoreFragment = bookStoreFragment;
    }

    /**
     * Same as the two-argument constructor but also sets classID; bookStoreFragment.activityBase
     * is read once here, so it has to be set before the adapter is built.
     */
    public BookStoreNoveltAdapter(BookStoreFirstragment bookStoreFragment, List<BookStoreDataModel> listItem,int classID) {
        this.listItem = listItem;
        this.activityBase = bookStoreFragment.activityBase;
        this.bookStoreFragment = bookStoreFragment;
        this.classID=classID;
    }

    public List<BookStoreDataModel> getListItem() {
        return listItem;
    }

    /**
     * 设置item 监听
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public boolean isFirst() {
        return this.isFirst;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Item type 1 gets the ad layout; every other value, for example 0 or 2, gets the book
        // layout, so this test and getItemViewType must agree on the number 1.
        if (viewType == 1) {
            final View itemView = LayoutInflater.from(activityBase).inflate(R.layout.item_simple_advertisement, parent, false);
            viewHolder = new TTFeedAdViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(activityBase).inflate(R.layout.bookstore_new_item, parent, false);
            viewHolder = new NormalViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the model reports, so an item whose type is 1 is routed to
        // TTFeedAdViewHolder.
        return listItem.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type; each holder reads its own item from
        // listItem at the given position.
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.onBindViewHolder(position);
        } else if (holder instanceof TTFeedAdViewHolder) {
            TTFeedAdViewHolder templateViewHolder = (TTFeedAdViewHolder) holder;
            templateViewHolder.onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }


    private class NormalViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutRel1;
        private RelativeLayout layoutRelPhoto;
        private ImageView ivBookPhoto;
        private ImageView ivIcon;
        private LinearLayout layoutLineInfo;
        private TextView tvBookTitle;
        private TextView tvBookAuthor;
        private TextView tvBookAbstract;
        private TextView tvTag;
        /**
         * Layout params as inflated, kept so a recycled holder that once showed position 0 can be
         * returned to its normal size.
         */
        private ViewGroup.LayoutParams defaultRel1Params;

        public NormalViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            layoutRel1 = itemView.findViewById(R.id.layout_rel_1);
            defaultRel1Params = layoutRel1.getLayoutParams();
            layoutRelPhoto = itemView.findViewById(R.id.layout_rel_photo);
            ivBookPhoto = itemView.findViewById(R.id.iv_book_photo);
            ivIcon =itemView.findViewById(R.id.iv_icon);
            layoutLineInfo = itemView.findViewById(R.id.layout_line_info);
            tvBookTitle = itemView.findViewById(R.id.tv_book_title);
            tvBookAuthor = itemView.findViewById(R.id.tv_book_author);
            tvBookAbstract = itemView.findViewById(R.id.tv_book_abstract);
            tvTag = itemView.findViewById(R.id.tv_tag);
        }

        /**
         * 设置颜色
         */
        public void setResourceForNightMode(NormalViewHolder holderView) {
            // Colors are set in both branches on every bind so a recycled row never keeps the
            // palette of the previous mode; a null IsNightMode throws inside the try and leaves
            // the colors as they were.
            if (holderView != null) {
                try {
                    if (bookStoreFragment.activityBase.IsNightMode.equals("0")) {//白天模式

                        holderView.layoutRel1.setBackgroundColor(0xffffffff);
                        holderView.tvBookTitle.setTextColor(0xff212732);
                        holderView.tvBookAuthor.setTextColor(0xff494f5a);
                        holderView.tvBookAbstract.setTextColor(0xff8b919b);

                    } else {//夜晚模式
                        holderView.layoutRel1.setBackgroundColor(0xff17191d);
                        holderView.tvBookTitle.setTextColor(0xffa6abb3);

                        holderView.tvBookAuthor.setTextColor(0xff6f747b);
                        holderView.tvBookAbstract.setTextColor(0xff6f747b);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void onBindViewHolder(int position) {
            final BookStoreDataModel bookStoreDataModel = listItem.get(position);
            if (bookStoreDataModel != null) {
                tvBookTitle.setText(bookStoreDataModel.getProductName());
                tvBookAuthor.setText(bookStoreDataModel.getProductAuthor());
                tvBookAbstract.setText(bookStoreDataModel.getIntroduction());
                // The first photo URL goes into the cover with the no-referer options; the photo
                // list needs at least one entry here.
                ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhotoList().get(0), ivBookPhoto, ImageUtil.defaultOptionsNoReferer);
                if (bookStoreDataModel.getProductType() == 1) {
                    tvTag.setVisibility(View.GONE);
                    tvTag.setText("电子书");
                } else if (bookStoreDataModel.getProductType() == 5) {
                    tvTag.setVisibility(View.GONE);
                    tvTag.setText("电子书");
                } else {
                    tvTag.setVisibility(View.GONE);
                }
                // isLimitPrice 0 hides the limited-price icon and any other value, such as 1,
                // shows it; both branches set visibility because holders are reused.
                if (bookStoreDataModel.getIsLimitPrice() == 0) {
                    ivIcon.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.VISIBLE);
                }
                // Position 0 gets a fixed 98dp height and a 15dp top margin; any other position
                // gets the saved default params back, and the identity check skips
                // setLayoutParams, which requests a new layout, when nothing changed.
                if (position == 0) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activityBase, 98));
                    layoutParams.setMargins(0, DensityUtil.dip2px(activityBase, 15), 0, 0);
                    layoutRel1.setLayoutParams(layoutParams);
                } else if (layoutRel1.getLayoutParams() != defaultRel1Params) {
                    layoutRel1.setLayoutParams(defaultRel1Params);
                }
                // A new listener is attached on each bind and captures this bind's model, so a tap
                // opens the item the row currently shows.
                layoutRel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Each listed classID maps to its own stat id; an unlisted one,
                            // including the default 0, logs nothing and still opens the details
                            // screen.
                            switch (classID) {
                                case 1:
                                    ClickStatUtil.stat("54-1-58");
                                    break;
                                case 2:
                                    ClickStatUtil.stat("54-1-60");
                                    break;
                                case 3:
                                    ClickStatUtil.stat("54-1-62");
                                    break;
                                case 4:
                                    ClickStatUtil.stat("54-1-64");
                                    break;
                                case 5:
                                    ClickStatUtil.stat("54-1-66");
                                    break;
                                case 8:
                                    ClickStatUtil.stat("54-1-68");
                                    break;
                                case 9:
                                    ClickStatUtil.stat("54-1-70");
                                    break;
                                case 11:
                                    ClickStatUtil.stat("54-1-72");
                                    break;
                                case 15:
                                    ClickStatUtil.stat("54-1-74");
                                    break;
                                case 19:
                                    ClickStatUtil.stat("54-1-76");
                                    break;
                                case 21:
                                    ClickStatUtil.stat("54-1-78");
                                    break;
                                case 1000:
                                    ClickStatUtil.stat("54-1-56");
                                    break;
                            }
                            // BookDetailsActivity gets the product type and id under the extras
                            // producttype and productid; an exception from logging or starting is
                            // printed and the tap does nothing more.
                            Intent intent = new Intent();
                            intent.setClass(activityBase, BookDetailsActivity.class);
                            intent.putExtra("producttype", bookStoreDataModel.getProductType());
                            intent.putExtra("productid", bookStoreDataModel.getProductID());
                            activityBase.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Colors are applied after text, images and layout, on every bind.
                setResourceForNightMode(this);

            }

        }

    }

    private class TTFeedAdViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGetVip;
        private TextView tvClose;
        private TextView tvTitle;
        private TextView tvDesc;
        private FrameLayout adContainer;
        private View line1;
        private View line2;
        private ViewGroup vgVipNoAd;

        public TTFeedAdViewHolder(View itemView) {
            super(itemView);
            try {
                tvGetVip = itemView.findViewById(R.id.tv_get_vip);
                tvClose = itemView.findViewById(R.id.tv_close);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvDesc = itemView.findViewById(R.id.tv_desc);

                adContainer = itemView.findViewById(R.id.framelayout);
                line1 = itemView.findViewById(R.id.line1);
                line2 = itemView.findViewById(R.id.line2);
                vgVipNoAd = itemView.findViewById(R.id.vg_vip_no_ad);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        void onBindViewHolder(int position) {
            try {
                // The params are edited in place and set back, because a recycled holder may still
                // carry the 0x0 size left by an earlier item without an ad.
                RecyclerView.LayoutParams viewHolderLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                BookStoreDataModel bookStoreDataModel = listItem.get(position);
                boolean loaded = bookStoreDataModel.isLoad();

                TTNativeExpressAd ad = (TTNativeExpressAd) bookStoreDataModel.getAdModel();
                // An item with no ad collapses to zero width and height and is hidden, so it takes
                // no space in the list.
                if (ad == null) {
                    itemView.setVisibility(View.GONE);
                    viewHolderLayoutParams.height = 0;
                    viewHolderLayoutParams.width = 0;
                    itemView.setLayoutParams(viewHolderLayoutParams);
                    return;
                }
                // Restore full width and content height in case this holder was collapsed by an
                // earlier bind.
                viewHolderLayoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                viewHolderLayoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(viewHolderLayoutParams);

                line2.setVisibility(View.GONE);
                // Passes 103 to VipPrivilegeDialog, logging one stat pair before showing it and
                // another right after.
                vgVipNoAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickStatUtil.stat("54-16-1","54-16-7",null);
                        new VipPrivilegeDialog(activityBase, 103).show();
                        ClickStatUtil.stat("54-16-2", "54-16-8", null);
                    }
                });
                setResourceByIsNightMode();
                // The tag records which ad this container currently belongs to; the render
                // callback compares against it because the holder can be rebound to another item
                // before rendering finishes.
                adContainer.setTag(ad);
                // Until a render has succeeded for this model, the container is emptied and the ad
                // is rendered; the result only arrives later in onRenderSuccess, and a failed
                // render leaves the mark false so the next bind renders again.
                if (!loaded) {
                    adContainer.removeAllViews();
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                            // The view is attached only while the container still belongs to this
                            // ad; either way the model is marked loaded, so the next bind takes
                            // the reattach path.
                            if (adContainer.getTag() == ad) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                            bookStoreDataModel.setLoad(true);
                        }

                    });
                    ad.render();
                } else {
                    // Already rendered: reuse the ad's view, detaching it first from any old
                    // container, because an Android view cannot have two parents and addView would
                    // throw.
                    View adView = ad.getExpressAdView();
                    if (adView != null) {
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
                // 4: download-type ad
                if (ad.getInteractionType() == 4) {
                    // Registered on each bind for ads of that interaction type; its callbacks take
                    // no action.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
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
                }
            } catch (Exception ex) {
                // Any failure while binding is printed and the row keeps whatever state it had
                // reached.
                ex.printStackTrace();
            }
        }

        void setResourceByIsNightMode() {
            // "0" picks the day colors and any other value the night ones; both lines and both
            // texts are set each time so a recycled row follows the current mode.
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
            // Once attached, the ad view sits at index 0 and its background is cleared so the
            // row's own color shows through; before the first render finishes the container is
            // empty and this is skipped.
            if (adContainer.getChildCount() > 0) {
                View childView = adContainer.getChildAt(0);
                childView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
