/*
 * Feeds a ViewPager with one page per readable chapter of a cartoon book, plus a trailing
 * trial-and-buy page when the book's trial type is 1. Page views are built once per position,
 * cached in viewHolders and rebound on each instantiateItem and on notifyDataSetChanged, so
 * changes to zoomable or scaleType reach pages that already exist. Chapter pages fetch every image
 * URL of their catalog item on a pool thread, merge them into one bitmap, cache it in the image
 * loader's memory cache and post it back to the UI thread. Taps on any page are forwarded, with
 * coordinates and page position, to the OnItemClickWithXyListener.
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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.api.OnItemClickWithXyListener;
import com.github.chrisbanes.photoview.CPhotoView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CartoonReaderAdapterForViewPager extends PagerAdapter {

    /**
     * Indexed by page position and sized once from getCount() in setData; an entry stays null
     * until its page is first instantiated and is then reused for that position.
     */
    private BaseViewHolder[] viewHolders;//保存已经创建的view

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Read at bind time to choose between the zoomable CPhotoView and the plain ImageView; call
     * notifyDataSetChanged after changing it so existing pages switch.
     */
    private boolean zoomable;

    private CartoonModel pictureStoryBookModel;//当前绘本

    private List<CartoonModel.CatalogItem> catalogItemList;

    /**
     * Number of catalog items whose isRead is 1, which is also the index of the trial page; it is
     * counted only in setData, which runs once from the constructor.
     */
    private int canReadCount;//可阅读的章节数

    private ActivityBase activityBase;

    /**
     * Applied only to the plain ImageView and, like zoomable, takes effect on the next bind.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public android.widget.ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    private OnItemClickWithXyListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickWithXyListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CartoonReaderAdapterForViewPager(ActivityBase activityBase, CartoonModel pictureStoryBookModel) {
        this.activityBase = activityBase;
        setData(pictureStoryBookModel);
    }

    /**
     * Must run before getCount() is used, since the holder array is sized from canReadCount.
     * Example: five catalog items with isRead 1,1,1,0,0 and trial type 1 give canReadCount 3 and
     * four pages.
     */
    private void setData(CartoonModel pictureStoryBookModel) {
        this.pictureStoryBookModel = pictureStoryBookModel;
        catalogItemList = pictureStoryBookModel.getCatalogItem();
        //计算可阅读的章节数
        for (int i = 0; i < catalogItemList.size(); i++) {
            if (catalogItemList.get(i).getIsRead() == 1) {
                canReadCount++;
            }
        }
        viewHolders = new BaseViewHolder[getCount()];

    }


    /**
     * Type 1 inflates the trial-and-buy layout and type 2 a chapter page; any other type returns
     * null.
     */
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.frame_trial_buy, null);
            holder = new TrialViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.item_picture_story_book_catalog, null);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        // Holders are created lazily and kept for the adapter's lifetime; destroyItem only
        // detaches the view, so returning to a page rebinds the same holder instead of inflating
        // again.
        if (viewHolders[position] == null) {
            viewHolders[position] = onCreateViewHolder((ViewPager) container, getItemViewType(position));
        }
        // Rebinding reloads the image, from the memory cache when present, and resets the
        // listeners with this position.
        viewHolders[position].onBindViewHolder(position);
        ((ViewPager) container).addView(viewHolders[position].itemView, 0);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return viewHolders[position].itemView;
    }


    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView(viewHolders[position].itemView);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Only holders already created are rebound; positions never shown stay null and are built
        // on first instantiation.
        for (int i = 0; i < viewHolders.length; i++) {
            if (viewHolders[i] != null) {
                viewHolders[i].onBindViewHolder(i);
            }
        }
    }

    // 1: 试读购买页, 2: 正常绘本页
    public int getItemViewType(int position) {
        // Example: with canReadCount 3, positions 0 to 2 are chapter pages and position 3 is the
        // trial page. When trial type is not 1, getCount equals canReadCount, so no position
        // reaches type 1.
        if (position == canReadCount) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public int getCount() {
        if (pictureStoryBookModel == null)
            return 0;

        // Trial type 1 appends one extra page after the readable chapters for the trial-and-buy
        // screen.
        return pictureStoryBookModel.getTrialType() == 1 ? canReadCount + 1 : canReadCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;

    }

    //viewHolder父类
    private abstract class BaseViewHolder {

        /**
         * Root view that instantiateItem adds to the ViewPager and destroyItem removes for this
         * page.
         */
        public View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public abstract void onBindViewHolder(int position);


    }

    //正常绘本显示
    private class ItemViewHolder extends BaseViewHolder {

        private RelativeLayout layoutRelRefresh;
        private RelativeLayout layoutRelLoadingdialog;
        private Button btnTryRefresh;
        private TextView txtTryRefresh;
        private ImageView imgTryRefresh;
        private CPhotoView ivImage;
        private ImageView ivImageNative;

        public ItemViewHolder(View itemView) {

            super(itemView);
            initView(itemView);
        }


        void initView(View view) {
            ivImage = view.findViewById(R.id.iv_image);
            ivImageNative = view.findViewById(R.id.iv_image_native);
            layoutRelRefresh = view.findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = view.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = view.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = view.findViewById(R.id.img_try_refresh);
            layoutRelLoadingdialog = view.findViewById(R.id.layout_rel_loadingdialog);
            // The loading overlay starts hidden; onBindViewHolder shows it only while a download
            // is running.
            layoutRelLoadingdialog.setVisibility(View.GONE);

        }

        @Override
        public void onBindViewHolder(int position) {
            MLog.i("onBindViewHolder："+position);
            // Each touch listener returns true, consuming the whole gesture, and reports only
            // ACTION_UP with the touch coordinates and this page's position.
            ivImageNative.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, event.getX(), event.getY(), position);
                    }
                }
                return true;
            });
            // In zoom mode taps arrive through the CPhotoView tap callback rather than a raw touch
            // listener.
            ivImage.setOnViewTapListener((view, x, y) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(ivImage, x, y, position);
                }
            });
            layoutRelRefresh.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, event.getX(), event.getY(), position);
                    }
                }
                return true;
            });
            // Only one of the two image views is visible at a time, chosen by zoomable.
            if(zoomable){
                ivImage.setVisibility(View.VISIBLE);
                ivImageNative.setVisibility(View.GONE);
            }else {
                ivImage.setVisibility(View.GONE);
                ivImageNative.setVisibility(View.VISIBLE);
            }
            ivImageNative.setScaleType(scaleType);
            // Both views are cleared to white first so a reused holder does not show the previous
            // bitmap while loading.
            ivImage.setImageResource(R.color.white);
            ivImageNative.setImageResource(R.color.white);
            MLog.i("onBindViewHolder:scaleType="+scaleType+",zoomable="+zoomable);

            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry rebinds the same position, repeating the cache lookup and download,
                    // and does nothing while NetworkManager reports no connection.
                    if (NetworkManager.isConnection()) {
                        onBindViewHolder(position);
                    }
                }
            });

            layoutRelRefresh.setVisibility(View.GONE);

            // Page position indexes catalogItemList directly, so page i shows catalog item i.
            final CartoonModel.CatalogItem item = catalogItemList.get(position);

            // The memory cache key combines product ID and catalog ID, so a merged chapter image
            // is reused by any later bind of the same chapter.
            final String key = "picture_story_book_" + pictureStoryBookModel.getProductID() + "_" + item.getCatalogID();

            final MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

            Bitmap bitmapCache = memoryCache.get(key);

            // A cache hit skips the pool thread entirely; showImage still posts to the UI thread.
            if (bitmapCache != null) {

                showImage(bitmapCache);

            } else {
                layoutRelLoadingdialog.setVisibility(View.VISIBLE);
                // Downloading runs off the UI thread because loadImageSync blocks until each image
                // arrives.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<Bitmap> tempBitmapList = new ArrayList<Bitmap>();
                            // 同步下载图片
                            for (int i = 0; i < item.getImage().size(); i++) {
                                Bitmap imgBitmap = ImageLoader.getInstance().loadImageSync(item.getImage().get(i).getUrl(), ImageUtil.originalImageOptions);
                                // 如果图片下载成功，则加入到集合中
                                if (imgBitmap != null) {
                                    tempBitmapList.add(imgBitmap);
                                }
                            }
                            // 如果全部图片下载完毕
                            if (tempBitmapList.size() == item.getImage().size() && tempBitmapList.size() > 0) {

                                //合并图片
                                try {
                                    // The merged bitmap is cached before display so later binds of
                                    // this chapter hit the cache.
                                    Bitmap bitmap = ImageUtil.mergeBitmap(tempBitmapList, 0);
                                    //加入缓存
                                    memoryCache.put(key, bitmap);
                                    //加载图片
                                    showImage(bitmap);
                                } catch (Exception e) {
                                    // A merge failure falls back to the refresh layout, the same
                                    // as an incomplete download.
                                    e.printStackTrace();
                                    MLog.i("拼接图片异常：" + catalogItemList.get(position).getImage());
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutRelLoadingdialog.setVisibility(View.GONE);
                                            layoutRelRefresh.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } else {
                                // 如果没有全部下载完毕，则显示重新加载
                                activityBase.runOnUiThread(() -> {

                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

        }

        /**
         * May be called from the pool thread, so all view changes are posted to the UI thread; it
         * hides the loading and refresh overlays and sets the bitmap on both image views.
         */
        private void showImage(final Bitmap bitmap) {
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutRelLoadingdialog.setVisibility(View.GONE);
                    ivImage.setImageBitmap(bitmap);
                    ivImageNative.setImageBitmap(bitmap);
                    layoutRelRefresh.setVisibility(View.GONE);
                }
            });
        }


    }



    //购买绘本页面显示
    private class TrialViewHolder extends BaseViewHolder {

        private TextView tvTrial;
        private Button btnTrialBuy;
        private TextView tvTrialTip;
        private RelativeLayout rlBuy;
        private RelativeLayout rlContainer;
        private RelativeLayout layoutRelLoadingdialog;

        private LinearLayout llTrialVipBuyTip;

        private RelativeLayout layoutRelRefresh;
        private Button btnTryRefresh;
        private TextView txtTryRefresh;
        private ImageView imgTryRefresh;

        public TrialViewHolder(View itemView) {
            super(itemView);

            rlContainer = itemView.findViewById(R.id.rl_container);

            btnTrialBuy = itemView.findViewById(R.id.btn_trial_buy);
            tvTrialTip = itemView.findViewById(R.id.tv_trial_tip);
            tvTrial = itemView.findViewById(R.id.tv_trial);

            layoutRelRefresh = itemView.findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = itemView.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = itemView.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = itemView.findViewById(R.id.img_try_refresh);
            rlBuy = (RelativeLayout) itemView.findViewById(R.id.rl_buy);
            layoutRelLoadingdialog = itemView.findViewById(R.id.layout_rel_loadingdialog);
            layoutRelLoadingdialog.setVisibility(View.GONE);

            llTrialVipBuyTip = itemView.findViewById(R.id.ll_trial_vip_buy_tip);

            // Both buy entries open the VIP details screen with a different source code and click
            // statistic, then close the reader.
            llTrialVipBuyTip.setOnClickListener(v -> {
                toVipDetails(275);
                StatManager.INSTANCE.statClick("a11-p0-b6");
            });

            btnTrialBuy.setOnClickListener(v -> {
                toVipDetails(274);
                StatManager.INSTANCE.statClick("a11-p0-b5");
            });
        }


        /**
         * The product ID is passed as a string in the ChannelInfoModel, and activityBase is
         * finished right after VIP details is started, ending the reading screen.
         */
        private void toVipDetails(int fromType1) {
            VipDetailsActivity.startVipDetailsActivityWithFrom(
                    activityBase,
                    fromType1,
                    new ChannelInfoModel("a5-1", null, Long.toString(pictureStoryBookModel.getProductID())));
            //结束阅读页面
            activityBase.finish();
        }


        @Override
        public void onBindViewHolder(int position) {
            // The whole trial page consumes touches and reports ACTION_UP to the listener, with
            // coordinates truncated to int.
            itemView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, (int) event.getX(), (int) event.getY(), position);
                    }
                }
                return true;
            });

            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) tvTrial.getLayoutParams();
            ViewGroup.LayoutParams layoutParams = btnTrialBuy.getLayoutParams();

            // Portrait sets the buy button to screen width minus 74dp and gives the trial text a
            // 140dp bottom margin; landscape uses a fixed 300dp button and an 80dp margin, all
            // converted through DensityUtil.dip2px.
            if (activityBase.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.bottomMargin = DensityUtil.dip2px(activityBase, 140f);
                layoutParams.width = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 74f);
            } else {
                layoutParams1.bottomMargin = DensityUtil.dip2px(activityBase, 80f);
                layoutParams.width = DensityUtil.dip2px(activityBase, 300f);
            }

            // The changed params are set back so the views pick up the new margin and width.
            tvTrial.setLayoutParams(layoutParams1);
            btnTrialBuy.setLayoutParams(layoutParams);

        }

    }


}
