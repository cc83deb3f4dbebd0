/*
 * Lists the chapters of a picture story book in a RecyclerView, each chapter row showing one image
 * built from the chapter's downloaded pages, and for trial books adds one extra purchase row. The
 * constructor counts the catalog items flagged as readable, and getItemCount, getItemViewType and
 * onCreateViewHolder all work from that count and the book's trial type, so the row at index
 * canReadCount gets the purchase layout. Chapter rows load their page images on the shared thread
 * pool, keep the merged result in the image loader's memory cache and post it back to the UI
 * thread. The purchase row fetches the book's price from the product API on each bind and sets up
 * a buy button that hands off to the book details screen.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.PictureStoryBookModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PictureStoryBookPageAdapter extends RecyclerView.Adapter {

    /**
     * Shared by both holder kinds and read only when a click happens, so it can be set after rows
     * exist; while null, clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Host activity, used as the inflation context, as the target of runOnUiThread for results
     * coming from worker threads, and finished after the VIP or purchase navigation.
     */
    private ActivityBase activityBase;
    private PictureStoryBookModel pictureStoryBookModel;//绘本数据
    private List<PictureStoryBookModel.CatalogItem> catalogItemList;//绘本目录列表

    /**
     * Number of catalog items whose isRead is 1, computed once in the constructor, so later
     * changes to the model's list are not reflected in the row count.
     */
    private int canReadCount;//可以读的章节


    public PictureStoryBookPageAdapter(ActivityBase activityBase, PictureStoryBookModel pictureStoryBookModel) {
        this.activityBase = activityBase;
        this.pictureStoryBookModel = pictureStoryBookModel;
        // The model's list is kept as is, and chapter rows index it directly by adapter position.
        this.catalogItemList = pictureStoryBookModel.getCatalogItem();
        // For example, isRead flags 1, 1, 0 give canReadCount 2; an empty catalog gives 0.
        for (int i = 0; i < catalogItemList.size(); i++) {
            if (catalogItemList.get(i).getIsRead() == 1){
                canReadCount ++;
            }
        }

    }

    //图片缩放类型
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    /**
     * 设置图片的缩放类型。
     *
     * @param scaleType 一个枚举类型的值，指定了图片如何缩放和适应其容器的大小。
     *                  有效的值包括：
     *                  - CENTER：保持图片比例不变，将其放置在中心。
     *                  - CENTER_CROP：保持图片比例不变，裁剪图片以填充容器。
     *                  - FIT_CENTER：保持图片比例不变，将其缩放以适应容器的尺寸。
     *                  - FIT_XY：拉伸图片以适应容器的尺寸。
     *                  - MATRIX：使用矩阵控制图片的缩放和平移。
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Read only when a chapter row binds, so a new value reaches each row the next time it is
        // bound.
        this.scaleType = scaleType;
    }

    // 获取图片的缩放类型。
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * 设置一个OnItemClickListener，用于处理列表项的点击事件。
     *
     * @param onItemClickListener 要设置的OnItemClickListener实例。
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //试读章节
    private final static int ITEM_VIEW_TYPE_TRIAL = 1;

    //普通章节
    private final static int ITEM_VIEW_TYPE_ITEM = 2;

    /**
     * viewType only ever comes from getItemViewType, which returns one of the two constants, so
     * the switch always assigns a holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_TRIAL://试读
                View trialView = LayoutInflater.from(activityBase).inflate(R.layout.frame_trial_buy, parent, false);
                viewHolder = new TrialViewHolder(trialView);
                break;
            case ITEM_VIEW_TYPE_ITEM://普通章节
                View itemView = LayoutInflater.from(activityBase).inflate(R.layout.item_picture_story_book_catalog, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, not read from the holder; the cast holds
        // because RecyclerView created this holder for the same position's type.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case ITEM_VIEW_TYPE_TRIAL://试读
                TrialViewHolder trialViewHolder = (TrialViewHolder) holder;
                trialViewHolder.onBindViewHolder(position);
                break;
            case ITEM_VIEW_TYPE_ITEM://普通章节
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.onBindViewHolder(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With canReadCount 3, positions 0 to 2 are chapters and position 3 is the purchase row.
        if (position == canReadCount) {//试读
            return ITEM_VIEW_TYPE_TRIAL;
        } else {//可以读
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * With trial type 1 and 3 readable chapters, 4 rows are shown; with any other trial type only
     * 3 are shown, so position 3 is never requested and the purchase row never appears.
     */
    @Override
    public int getItemCount() {
        //试读时在可读章节后额外显示购买项
        if (pictureStoryBookModel.getTrialType() == 1){
            return canReadCount + 1;
        }

        return canReadCount;
    }

    /**
     * 试读
     */
    private class TrialViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlContainer;
        /**
         * 购买章节
         */
        private Button btnTrialBuy;

        private TextView tvTrialTip;

        private TextView tvTrial;

        /**
         * 网络加载失败界面
         */
        private RelativeLayout layoutRelRefresh;
        /**
         * 无网络的重试按钮
         */
        private Button btnTryRefresh;
        /**
         * 试试刷新上方text
         */
        private TextView txtTryRefresh;
        /**
         * 试试刷新下方图片
         */
        private ImageView imgTryRefresh;

        /**
         * buy
         */
        private RelativeLayout rlBuy;
        /**
         * Loading indicator, hidden when the holder is created and shown only while the price
         * request runs.
         */
        private RelativeLayout layoutRelLoadingdialog;

        private LinearLayout llTrialVipBuyTip;

        /**
         * Views and listeners are set up once per holder; the listeners read adapter fields at
         * click time, so they stay valid when the holder is rebound. The buy button's width is
         * fixed here to 80% of the smaller screen side, e.g. 1080 × 2340 px gives min 1080 × 0.8 =
         * 864 px.
         */
        public TrialViewHolder(@NonNull View itemView) {
            super(itemView);

            //设置点击回调
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // getAdapterPosition is evaluated at click time, so it reports the row's
                        // current position.
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

            rlContainer = itemView.findViewById(R.id.rl_container);

            btnTrialBuy = itemView.findViewById(R.id.btn_trial_buy);

            tvTrialTip = itemView.findViewById(R.id.tv_trial_tip);

            tvTrial = itemView.findViewById(R.id.tv_trial);

            layoutRelRefresh = itemView.findViewById(R.id.layout_rel_try_refresh);
            btnTryRefresh = itemView.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = itemView.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = itemView.findViewById(R.id.img_try_refresh);

            rlBuy = itemView.findViewById(R.id.rl_buy);

            layoutRelLoadingdialog = itemView.findViewById(R.id.layout_rel_loadingdialog);

            // Hidden so that a new row shows no loading state until getBookDetail starts a
            // request.
            layoutRelLoadingdialog.setVisibility(View.GONE);

            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While offline the tap does nothing, and the refresh view stays up.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }

                    getBookDetail();

                }
            });

            llTrialVipBuyTip = itemView.findViewById(R.id.ll_trial_vip_buy_tip);
            llTrialVipBuyTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityBase.startActivity(VipDetailsActivity.class);
                    // The host is finished after the VIP screen is started, so going back does not
                    // return to this list.
                    activityBase.finish();
                }
            });


            // 获取购买按钮的布局参数
            ViewGroup.LayoutParams layoutParams = btnTrialBuy.getLayoutParams();

            // 按钮宽度设为屏幕宽高中较小值的80%
            ((RelativeLayout.LayoutParams) layoutParams).width = (int) (Math.min(activityBase.getResources().getDisplayMetrics().widthPixels, activityBase.getResources().getDisplayMetrics().heightPixels) * 0.8f);

        }

        /**
         * Each bind checks VIP status again and sends a new price request, so scrolling the
         * purchase row back into view fetches the price again.
         */
        private void  onBindViewHolder(int position) {

            checkShowVipTip();

            getBookDetail();
        }

        /**
         * 检查并显示VIP提示
         */
        private void checkShowVipTip() {
            // The tip is hidden only when a user record exists with a VIP level other than 0 and
            // an expired flag other than 1; e.g. level 2 with flag 0 hides it, and level 2 with
            // flag 1 or no record at all shows it. If an exception is thrown, the tip keeps
            // whatever visibility it had.
            try {
                // 创建用户信息控制器实例，并获取指定用户ID的数据
                UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(((ActivityBase) activityBase).userID);

                // 如果用户信息不为空
                if (userInfoModel != null) {
                    // 根据VIP级别和是否过期判断是否显示VIP提示
                    if (userInfoModel.getVipLevel() == 0 || userInfoModel.getVipIsExpired() == 1) {
                        // 显示VIP提示
                        llTrialVipBuyTip.setVisibility(View.VISIBLE);
                    } else {
                        // 不显示VIP提示
                        llTrialVipBuyTip.setVisibility(View.GONE);
                    }
                } else {
                    // 显示VIP提示
                    llTrialVipBuyTip.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // 捕获并打印任何可能的异常
                e.printStackTrace();
            }
        }

        /**
         * 获取书籍详细信息。
         * 优先判断网络连接状态，在网络连接正常的情况下，发起网络请求获取书籍的详细信息。
         */
        private void getBookDetail() {
            // 检查网络连接状态
            if (!NetworkManager.isConnection()) {
                // 显示刷新界面
                layoutRelRefresh.setVisibility(View.VISIBLE);
                // Returns before touching the loading indicator, so only the refresh view changes.
                return;
            }

            // 显示加载界面，隐藏刷新界面
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            // These view changes run on the calling UI thread before the work moves to the pool.
            layoutRelRefresh.setVisibility(View.GONE);

            // 在线程池中执行异步任务，获取书籍详细信息
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Every view update from this worker goes through runOnUiThread, because views
                    // may only be touched on the UI thread.
                    try {
                        // 发起网络请求，获取书籍详细信息
                        String result = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductinfo&productid=" + pictureStoryBookModel.getProductID() + "&type=5", false);
                        // An empty response and the string "-2000" are both treated as failure;
                        // the refresh view is shown so the user can retry through btnTryRefresh.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        // A parse error or a missing key throws here and is handled by the catch
                        // below, which shows the same refresh view.
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt("status") != 1) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        // 解析价格，并读取产品类型和产品ID
                        String price = "";
                        // When islimitprice is 1 the limitpcprice field is shown, otherwise
                        // pcprice; e.g. a pcprice of "9.9" makes the button read "购买本书 9.9元".
                        if (obj.getInt("islimitprice") == 1) {
                            price = obj.getString("limitpcprice");
                        } else {
                            price = obj.getString("pcprice");
                        }
                        obj.getInt("producttype");
                        obj.getLong("productid");

                        // 更新UI界面，显示购买按钮和书籍信息
                        String finalPrice = price;
                        // finalPrice exists because the anonymous Runnable can only capture an
                        // effectively final local.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnTrialBuy.setText("购买本书 " + finalPrice + "元");
                                rlBuy.setVisibility(View.VISIBLE);
                                layoutRelLoadingdialog.setVisibility(View.GONE);

                                // 设置购买按钮的点击事件，根据情况启动或重新启动书籍详情页面
                                btnTrialBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If a details screen instance exists, the purchase is
                                        // started on it; otherwise a new details screen is opened
                                        // with product type 5 and this book's product id. In both
                                        // cases the host activity is then finished.
                                        if (BookDetailsActivity.getInstance() != null) {
                                            BookDetailsActivity.getInstance().toPurchase();
                                        } else {
                                            Intent bookDetailIntent = new Intent();
                                            bookDetailIntent.setClass(activityBase, BookDetailsActivity.class);
                                            bookDetailIntent.putExtra("producttype", 5);
                                            bookDetailIntent.putExtra("productid", pictureStoryBookModel.getProductID());
                                            activityBase.startActivity(bookDetailIntent);
                                        }
                                        activityBase.finish();
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Any failure in the request or parsing ends with the loading view hidden
                        // and the refresh view shown.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutRelLoadingdialog.setVisibility(View.GONE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 章节
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;//图片
        /**
         * 网络加载失败界面
         */
        private RelativeLayout layoutRelRefresh;
        /**
         * 无网络的重试按钮
         */
        private Button btnTryRefresh;
        /**
         * 试试刷新上方text
         */
        private TextView txtTryRefresh;
        /**
         * 试试刷新下方图片
         */
        private ImageView imgTryRefresh;

        private RelativeLayout layoutRelLoadingdialog;

        /**
         * Position this holder was last bound to. It is written only on the UI thread, and async
         * results compare the position they captured against it. For example, a holder bound to 2
         * and then rebound to 5 drops the image that finishes loading for 2.
         */
        private int boundPosition = RecyclerView.NO_POSITION;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {

            ivImage = itemView.findViewById(R.id.iv_image);

            layoutRelRefresh = itemView.findViewById(R.id.layout_rel_try_refresh);
            btnTryRefresh = itemView.findViewById(R.id.btn_try_refresh);
            txtTryRefresh = itemView.findViewById(R.id.txt_try_refresh);
            imgTryRefresh = itemView.findViewById(R.id.img_try_refresh);

            layoutRelLoadingdialog = itemView.findViewById(R.id.layout_rel_loadingdialog);

            // Hidden when the holder is created; each bind shows it again until the image is
            // ready.
            layoutRelLoadingdialog.setVisibility(View.GONE);

        }

        private void onBindViewHolder(int position) {
            MLog.i("onBindViewHolder：" + position);
            //设置点击回调
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        // The position is looked up at click time, not captured at bind, so it
                        // stays correct after items move.
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

            // Applied on every bind so that a holder reused after setScaleType picks up the
            // current value.
            ivImage.setScaleType(scaleType);
            boundPosition = position;
            layoutRelRefresh.setVisibility(View.GONE);
            // Reset on every bind because a recycled holder may still show the previous row's
            // error or loading state.
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //有网络时重新加载
                    if (NetworkManager.isConnection()){
                        // Retry runs the whole bind again for the position captured at this bind,
                        // which resets the views and starts a new load.
                        ItemViewHolder.this.onBindViewHolder(position);
                    }
                }
            });

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Indexed by adapter position; a position outside the list throws and ends
                        // up in the catch below.
                        PictureStoryBookModel.CatalogItem itemCatalogItem  = catalogItemList.get(position);

                        //缓存key由产品ID和章节ID组成
                        final String bitmapKey = "picture_story_book_" + pictureStoryBookModel.getProductID() + "_" + itemCatalogItem.getCatalogID();

                        // The merged chapter bitmap is stored in the image loader's shared memory
                        // cache, so binding the same chapter again skips the downloads. For
                        // example, product 12 and catalog 7 give the key
                        // "picture_story_book_12_7".
                        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

                        Bitmap result = memoryCache.get(bitmapKey);

                        if (result == null) {

                            List<Bitmap> list = new ArrayList<>();
                            //逐张加载章节图片
                            for (int i = 0; i < itemCatalogItem.getImage().size(); i++) {
                                // Loads synchronously on this worker thread; null results are not
                                // added, so the size check below can detect any page that failed
                                // to load.
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(itemCatalogItem.getImage().get(i).getUrl(), ImageUtil.originalImageOptions);
                                if (bitmap != null) {
                                    list.add(bitmap);
                                }
                            }

                            // For example, 4 page URLs with 3 bitmaps loaded counts as a failure:
                            // nothing is cached, and the refresh view is shown if the holder still
                            // shows this position.
                            if (list.size() != itemCatalogItem.getImage().size()) {
                                //获取图片出错了
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the update if the holder has been rebound to
                                        // another position while the pages were loading.
                                        if (boundPosition != position) {
                                            return;
                                        }
                                        layoutRelLoadingdialog.setVisibility(View.GONE);
                                        layoutRelRefresh.setVisibility(View.VISIBLE);
                                    }
                                });
                            }else {

                                // Only when every page has loaded does the result of
                                // ImageUtil.mergeBitmap get cached and shown.
                                Bitmap bitmap = ImageUtil.mergeBitmap(list, 0);

                                memoryCache.put(bitmapKey, bitmap);

                                showImage(bitmap, position);
                            }

                        } else {
                            // A cache hit goes straight to display without any download.
                            showImage(result, position);
                        }

                    } catch (Exception e) {
                        // The exception is only printed; no view is changed here, so the row keeps
                        // the loading state it was given at bind.
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Called from the worker thread, so the view updates are posted to the UI thread. Shows
         * the bitmap only if the holder is still bound to the given position.
         */
        private void showImage(Bitmap bitmap, int position) {
            // position is the value captured by the bind that started this load, and it is
            // compared with boundPosition once the Runnable runs on the UI thread.
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (boundPosition != position) {
                        return;
                    }
                    layoutRelLoadingdialog.setVisibility(View.GONE);
                    ivImage.setImageBitmap(bitmap);
                }
            });
        }


    }

}
