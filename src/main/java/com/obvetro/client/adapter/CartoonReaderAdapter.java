/*
 * Feeds a reader list of cartoon pages. Each readable catalog item becomes one page whose image
 * parts are loaded off the UI thread, merged into one bitmap, cached, and shown in either a
 * zoomable CPhotoView or a plain ImageView. When the model's trial type is 1, one extra trial row
 * follows the pages and leads to the VIP details screen. setData counts the readable items, and
 * that count sets both the page count and the position of the trial row. Taps on pages, the trial
 * row and the refresh area go to an optional listener along with their touch coordinates.
 */
package com.obvetro.client.adapter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CartoonModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.api.OnItemClickWithXyListener;
import com.github.chrisbanes.photoview.CPhotoView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CartoonReaderAdapter extends RecyclerView.Adapter {
    private ActivityBase activityBase;
    private CartoonModel pictureStoryBookModel;
    private List<CartoonModel.CatalogItem> catalogItemList;
    /**
     * Number of catalog items whose isRead is 1, recomputed by setData. It is both the number of
     * page rows and the position of the trial row.
     */
    private int canReadCount;
    private OnItemClickWithXyListener onItemClickListener;
    /**
     * Applied only to the non-zoomable ImageView during a bind, so a change affects only rows
     * bound afterwards.
     */
    private ImageView.ScaleType scaleType=ImageView.ScaleType.CENTER_INSIDE;
    /**
     * Chooses which of the two image views a page row shows. It is read at bind time, so rows
     * already bound keep their view until they are rebound.
     */
    private boolean zoomable;

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * The model stays null here, so getItemCount returns 0 until setData is called.
     */
    public CartoonReaderAdapter(ActivityBase activityBase) {
        this.activityBase = activityBase;
    }

    public CartoonReaderAdapter(ActivityBase activityBase, CartoonModel pictureStoryBookModel) {
        this.activityBase = activityBase;
        setData(pictureStoryBookModel);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setOnItemClickListener(OnItemClickWithXyListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the model, counts the readable items and refreshes every row. The model's catalog
     * item list must be non-null. For example, items with isRead values 1, 1, 0 give canReadCount
     * 2.
     */
    public void setData(CartoonModel pictureStoryBookModel) {
        this.pictureStoryBookModel = pictureStoryBookModel;
        catalogItemList = pictureStoryBookModel.getCatalogItem();
        canReadCount = 0;
        for (int i= 0; i< catalogItemList.size(); i++) {
            if (1==catalogItemList.get(i).getIsRead()) {
                canReadCount++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null for any view type other than 1 or 2, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(activityBase).inflate(R.layout.frame_trial_buy, parent, false);
                viewHolder = new TrialViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(activityBase).inflate(R.layout.item_picture_story_book_catalog, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 1: {
                TrialViewHolder trialViewHolder = (TrialViewHolder) holder;
                trialViewHolder.onBindViewHolder(position);
                break;
            }
            case 2: {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.onBindViewHolder(position);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row right after the readable pages is the trial row, so with 3 readable items
        // position 3 gets type 1. When trialType is not 1, the count stops at canReadCount and
        // this position is never requested.
        if (position==canReadCount) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 readable items with trialType 1 give 4 rows, any other trialType gives 3,
        // and no model gives 0.
        return pictureStoryBookModel==null?0:(pictureStoryBookModel.getTrialType()==1?(canReadCount+1):(canReadCount));
    }

    private class TrialViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTrial;
        private TextView tvTrialTip;
        private RelativeLayout rlContainer;
        private Button btnTrialBuy;
        private LinearLayout llTrialVipBuyTip;
        private RelativeLayout rlBuy;

        private RelativeLayout layoutRelLoadingdialog;//加载中图
        private RelativeLayout layoutRelRefresh;//刷新页面
        private Button btnTryRefresh;
        private TextView txtTryRefresh;
        private ImageView imgTryRefresh;
        public TrialViewHolder(View itemView) {
            super(itemView);
            // Returning true keeps the gesture on this row. Only ACTION_UP is reported, with the
            // lift coordinates truncated to int and the position read when the event fires.
            itemView.setOnTouchListener((v, event) -> {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if (onItemClickListener!=null) {
                        onItemClickListener.onItemClick(v, (int) event.getX(), (int) event.getY(), getBindingAdapterPosition());
                    }
                }
                return true;
            });
            rlContainer = itemView.findViewById(R.id.rl_container);
            btnTrialBuy = itemView.findViewById(R.id.btn_trial_buy);
            tvTrialTip = itemView.findViewById(R.id.tv_trial_tip);
            tvTrial = itemView.findViewById(R.id.tv_trial);
            layoutRelRefresh = itemView.findViewById(R.id.layout_rel_refresh);//刷新页面

            btnTryRefresh = itemView.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = itemView.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = itemView.findViewById(R.id.img_try_refresh);

            rlBuy = itemView.findViewById(R.id.rl_buy);
            layoutRelLoadingdialog = itemView.findViewById(R.id.layout_rel_loadingdialog);//加载中图
            // The loading overlay starts hidden for the trial row, and nothing in this holder
            // loads an image.
            layoutRelLoadingdialog.setVisibility(View.GONE);

            llTrialVipBuyTip = itemView.findViewById(R.id.ll_trial_vip_buy_tip);
            llTrialVipBuyTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toVipDetails(275);
                }
            });
            btnTrialBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toVipDetails(274);
                }
            });
        }

        /**
         * Opens the VIP details screen with the given source value and a channel model that
         * carries the product ID as a string. It then finishes the current activity, so the reader
         * closes behind it.
         */
        private void toVipDetails(int from) {
            VipDetailsActivity.startVipDetailsActivityWithFrom(activityBase, from, new ChannelInfoModel("a5-1", null, Long.toString(pictureStoryBookModel.getProductID())));
            activityBase.finish();
        }

        private void onBindViewHolder(int position) {
            // Sizes the trial text and buy button by orientation. In portrait the button spans the
            // screen width minus 74dp and the text margin is 140dp; in landscape the button is a
            // fixed 300dp and the margin is 80dp. The changed params are set back on the views so
            // they are laid out again.
            ViewGroup.MarginLayoutParams tvTrialParams = (ViewGroup.MarginLayoutParams) tvTrial.getLayoutParams();
            ViewGroup.LayoutParams btnParams = btnTrialBuy.getLayoutParams();
            if (activityBase.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                tvTrialParams.bottomMargin = DensityUtil.dip2px(activityBase, 140);
                btnParams.width = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 74);
            } else {
                tvTrialParams.bottomMargin = DensityUtil.dip2px(activityBase, 80);
                btnParams.width = DensityUtil.dip2px(activityBase, 300);
            }
            tvTrial.setLayoutParams(tvTrialParams);
            btnTrialBuy.setLayoutParams(btnParams);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImageNative;
        private CPhotoView ivImage;
        private RelativeLayout layoutRelLoadingdialog;//加载中图
        private RelativeLayout layoutRelRefresh;//刷新页面
        private Button btnTryRefresh;
        private TextView txtTryRefresh;
        private ImageView imgTryRefresh;
        /**
         * Incremented on every bind. Each background load keeps the value it started with and
         * drops its result if the holder was rebound since, so a recycled row does not show
         * another page's image.
         */
        private int bindToken;// 当前绑定序号

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            ivImage = itemView.findViewById(R.id.iv_image);
            ivImageNative = itemView.findViewById(R.id.iv_image_native);

            layoutRelRefresh = itemView.findViewById(R.id.layout_rel_refresh);//刷新页面
            btnTryRefresh = itemView.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = itemView.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = itemView.findViewById(R.id.img_try_refresh);

            layoutRelLoadingdialog = itemView.findViewById(R.id.layout_rel_loadingdialog);//加载中图
            layoutRelLoadingdialog.setVisibility(View.GONE);
        }

        private void onBindViewHolder(int position) {
            MLog.i("onBindViewHolder："+position);
            // Listeners are attached again on each bind, and getBindingAdapterPosition is read
            // when the event fires, so the reported position follows the row.
            ivImageNative.setOnTouchListener((v, event) -> {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if (onItemClickListener!=null) {
                        onItemClickListener.onItemClick(v, event.getX(), event.getY(), getBindingAdapterPosition());
                    }
                }
                return true;
            });
            // In zoomable mode the CPhotoView reports taps through its view-tap callback, with
            // coordinates it supplies, instead of through raw touch events.
            ivImage.setOnViewTapListener((view, x, y) -> {
                if (onItemClickListener!=null) {
                    onItemClickListener.onItemClick(ivImage, x, y, getBindingAdapterPosition());
                }
            });
            layoutRelRefresh.setOnTouchListener((v, event) -> {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if (onItemClickListener!=null) {
                        onItemClickListener.onItemClick(v, event.getX(), event.getY(), getBindingAdapterPosition());
                    }
                }
                return true;
            });
            if (zoomable) {
                ivImage.setVisibility(View.VISIBLE);
                ivImageNative.setVisibility(View.GONE);
            } else {
                ivImage.setVisibility(View.GONE);
                ivImageNative.setVisibility(View.VISIBLE);
            }
            ivImageNative.setScaleType(scaleType);
            // Both views are reset to white before loading, so a recycled holder does not keep
            // showing the previous page while the new one loads.
            ivImage.setImageResource(R.color.white);
            ivImageNative.setImageResource(R.color.white);
            MLog.i("onBindViewHolder:scaleType="+scaleType+",zoomable="+zoomable);
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            // Retry rebinds the same position only when a connection is present. The rebind
            // increments bindToken, so any earlier load still running is ignored.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        onBindViewHolder(position);
                    }
                }
            });
            layoutRelRefresh.setVisibility(View.GONE);
            // Captured for this load and compared with bindToken on the UI thread before any view
            // is changed.
            final int token = ++bindToken;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        CartoonModel.CatalogItem catalogItem = catalogItemList.get(position);
                        // The cache key combines the product and catalog IDs; for example, product
                        // 12 and catalog 7 give picture_story_book_12_7. This lets each page's
                        // merged bitmap be reused from memory.
                        String url = "picture_story_book_" + pictureStoryBookModel.getProductID() + "_" + catalogItem.getCatalogID();
                        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                        Bitmap cacheBitmap = memoryCache.get(url);
                        // On a cache miss, every part image is loaded synchronously on this pool
                        // thread in list order. Failed loads that return null are left out of the
                        // list.
                        if(cacheBitmap==null) {
                            List<Bitmap> bitmapList = new ArrayList<>();
                            for(int i=0;i<catalogItem.getImage().size();i++){
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(catalogItem.getImage().get(i).getUrl(), ImageUtil.originalImageOptions);
                                if(bitmap!=null){
                                    bitmapList.add(bitmap);
                                }
                            }
                            // Any failed part, or an item with no images at all, shows the refresh
                            // view instead of merging a partial page. For example, 3 URLs with
                            // only 2 loaded gives 2 != 3, so the page offers a retry.
                            if(bitmapList.size()!= catalogItem.getImage().size() || bitmapList.isEmpty()){
                                activityBase.runOnUiThread(() -> {
                                    if (token != bindToken) return;
                                    layoutRelLoadingdialog.setVisibility(View.GONE);// 加载中结束
                                    layoutRelRefresh.setVisibility(View.VISIBLE);// 刷新
                                });
                                return;
                            }
                            try {
                                // The merged result is cached before it is displayed, so later
                                // binds of this page skip loading the parts.
                                Bitmap resultBitmap = ImageUtil.mergeBitmap(bitmapList, 0);
                                memoryCache.put(url, resultBitmap);
                                activityBase.runOnUiThread(() -> { if (token == bindToken) showImage(resultBitmap); });
                            } catch (Exception e) {
                                e.printStackTrace();
                                MLog.i("拼接图片异常：" + catalogItemList.get(position).getImage());
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (token != bindToken) return;
                                        layoutRelLoadingdialog.setVisibility(View.GONE);// 加载中结束
                                        layoutRelRefresh.setVisibility(View.VISIBLE);// 刷新
                                    }
                                });
                            }
                        } else{
                            // A cache hit skips loading entirely but still applies the token
                            // check.
                            activityBase.runOnUiThread(() -> { if (token == bindToken) showImage(cacheBitmap); });
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Puts the bitmap on both image views, so whichever one zoomable made visible shows it,
         * and hides the loading and refresh overlays. The work is posted to the UI thread.
         */
        private void showImage(Bitmap bitmap) {
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutRelLoadingdialog.setVisibility(View.GONE);// 加载中结束
                    ivImage.setImageBitmap(bitmap);
                    ivImageNative.setImageBitmap(bitmap);
                    layoutRelRefresh.setVisibility(View.GONE);// 不刷新
                }
            });
        }
    }
}
