/*
 * Binds a mixed list of search recommendations: view type 0 rows show an article with its title,
 * counts, author and up to three thumbnails, and view type 1 rows host a native express ad. The
 * constructor computes thumbnail sizes once from the screen width and prepares the ad loader, and
 * convert sends each row to its binder by view type. Ad rows keep their request flag, loaded ad
 * object and render flag on the SearchRecommendModel itself, so a rebind after scrolling reuses
 * the stored ad instead of requesting again. Ad requests run on a pool thread and results return
 * on the UI thread. Each holder's container tag is checked so that late callbacks leave alone a
 * holder that now shows another item.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.SearchRecommendModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.widget.CloseAdDialog;
import com.obvetro.client.widget.api.OnAdCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The data list belongs to the base adapter, and a dismissed ad row is removed from it directly in
 * convertAd.
 */
public class SearchRecommendAdapter extends BaseMultiItemQuickAdapter<SearchRecommendModel, BaseViewHolder> {

    /**
     * Host activity that supplies resources, the IsNightMode flag, the UI thread and the lifecycle
     * that destroys loaded ads.
     */
    ActivityBase activityBase;
    /**
     * Thumbnail width in pixels for the three-image row; imgHeight keeps a 3:2 ratio to it.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * Shared size for the three thumbnails in the image row.
     */
    private LinearLayout.LayoutParams layoutParamsWordimg;
    /**
     * Size for the lone thumbnail used when an article has one or two images: 10% larger than a
     * row thumbnail, with a left margin of paddingWordimg.
     */
    private LinearLayout.LayoutParams layoutParamsWordimg_one_image;
    /**
     * Stays null when simple mode was on at construction, because initTTAd returns early in that
     * case.
     */
    private TTAdNative mTTAdNative;

    /**
     * The item types must be registered here, before any binding, so the base adapter can inflate
     * the matching layout for each model's type.
     */
    public SearchRecommendAdapter(List<SearchRecommendModel> data, ActivityBase activityBase) {
        super(data);
        this.activityBase = activityBase;
        // 0: article item, 1: ad item
        addItemType(0, R.layout.item_search_recommend);
        addItemType(1, R.layout.item_simple_advertisement);

        initTTAd();

        //计算给定的宽高
        DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Example: if the screen is 1080 px wide and both paddings are 30, then (1080 - 60 - 60) /
        // 3 = 320 px wide, and 320 * 2 / 3 = 213 px high after integer truncation.
        imgWidth = (width - MyClassItemFragment.paddingWordimg * 2 - MyClassItemFragment.paddingOut * 2) / 3;
        imgHeight = imgWidth * 2 / 3;
        MLog.i("MyClassItemAdapter", "imgWidth=" + imgWidth + ",imgHeight=" + imgHeight);
        layoutParamsWordimg = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        // With the 320 x 213 example, this gives (int) 352.0 = 352 by (int) 234.3 = 234.
        layoutParamsWordimg_one_image = new LinearLayout.LayoutParams((int) (imgWidth * 1.1), (int) (imgHeight * 1.1));
        layoutParamsWordimg_one_image.setMargins(MyClassItemFragment.paddingWordimg, 0, 0, 0);

    }

    /**
     * Creates the ad loader from the shared holder, using the activity as context. It is skipped
     * in simple mode.
     */
    private void initTTAd() {
        if (CommClass.isSimpleMode()) {
            return;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRecommendModel item) {
        // View types other than 0 and 1 fall through and bind nothing.
        switch (helper.getItemViewType()) {
            case 0:
                convertNormal(helper, item);
                break;
            case 1:
                convertAd(helper, item);
                break;
        }
    }

    /**
     * Fills an article row. Every view property is set again on each call, because a recycled
     * holder keeps whatever the last item left behind.
     */
    private void convertNormal(BaseViewHolder helper, SearchRecommendModel item) {
        DisplayImageOptions displayImageOptions;
        //夜间模式
        if (activityBase.IsNightMode.equals("0")) {
            displayImageOptions = ImageUtil.readRoomImgOptions;
        } else {
            displayImageOptions = ImageUtil.readRoomImgOptions_1;
        }
        TextView titleTextView = helper.getView(R.id.tv_title);
        ImageView wordImage1 = helper.getView(R.id.iv_img1);
        ImageView wordImage2 = helper.getView(R.id.iv_img2);
        ImageView wordImage3 = helper.getView(R.id.iv_img3);
        ImageView wordImage4 = helper.getView(R.id.iv_img4);
        LinearLayout wordImageLayout = helper.getView(R.id.layout_imgs);
        View viewBottomLine = helper.getView(R.id.line);
        TextView tvReadNum = helper.getView(R.id.tv_readnum);
        TextView tvSaveNum = helper.getView(R.id.tv_resavenum);
        TextView tvUserName = helper.getView(R.id.tv_username);
        helper.setText(R.id.tv_title, StringUtil.htmlDecode(item.getTitle()));
        // The title set just above is cleared, then ImageUtil rebuilds it from the decoded title
        // with an icon chosen by artType, passing sizes 16 and 20.
        titleTextView.setText("");
        ImageUtil.addDocumentIcoForArticleTitAfterClear(titleTextView, item.getArtType(), StringUtil.htmlDecode(item.getTitle()), 16, 20);
        // Counts are turned into strings and rounded by formatNumRounded before the label is
        // appended.
        tvReadNum.setText(StringUtil.formatNumRounded("" + item.getReadNum()) + "阅读");
        tvSaveNum.setText(StringUtil.formatNumRounded("" + item.getSaverNum()) + "转藏");
        tvUserName.setText(item.getUserName());
        // Layout params are applied again on every bind so that a recycled holder always has the
        // sizes computed in the constructor.
        wordImage1.setLayoutParams(layoutParamsWordimg);
        wordImage2.setLayoutParams(layoutParamsWordimg);
        wordImage3.setLayoutParams(layoutParamsWordimg);
        wordImage4.setLayoutParams(layoutParamsWordimg_one_image);
        List<ReadRoomImageModel> readRoomImageModelList = item.getImagePath();
        wordImageLayout.setVisibility(View.VISIBLE);
        // Example: 0 images or a null list hides both the row and the lone image; 5 images shows
        // the first three in the row; 2 images shows only the first one, in the larger lone view.
        if (CommClass.isEmptyList(readRoomImageModelList)) {
            wordImageLayout.setVisibility(View.GONE);
            wordImage4.setVisibility(View.GONE);
        } else if (readRoomImageModelList.size() >= 3) {
            ImageLoader.getInstance().displayImage(readRoomImageModelList.get(0).getImage(), wordImage1, displayImageOptions);
            ImageLoader.getInstance().displayImage(readRoomImageModelList.get(1).getImage(), wordImage2, displayImageOptions);
            ImageLoader.getInstance().displayImage(readRoomImageModelList.get(2).getImage(), wordImage3, displayImageOptions);
            wordImageLayout.setVisibility(View.VISIBLE);
            wordImage4.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(readRoomImageModelList.get(0).getImage(), wordImage4, displayImageOptions);
            wordImageLayout.setVisibility(View.GONE);
            wordImage4.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so it captures the current item. IDs are sent as
        // strings, except classidParam, which passes getClassID() as returned.
        helper.itemView.setOnClickListener(view -> {
            Intent articleIntent = new Intent(activityBase, ArticleActivity.class);
            articleIntent.putExtra("artID",  ""+item.getArticleID());
            articleIntent.putExtra("art", "readroom");
            articleIntent.putExtra("itemid", "" + item.getItemID());
            articleIntent.putExtra("cid", "" + item.getClassID());
            articleIntent.putExtra("classidParam",item.getClassID());
            articleIntent.putExtra("pid", "0");
            articleIntent.putExtra("cFrom", "readroom");
            ArticleLaunchUtil.INSTANCE.launch(activityBase, articleIntent, item.getArtType());
        });

        // Colours follow the same rule as the image options: "0" means day and anything else means
        // night.
        if (activityBase.IsNightMode.equals("0")) {
            titleTextView.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            tvReadNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            tvSaveNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            tvUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            viewBottomLine.setBackgroundResource(R.color.line);
        } else {
            titleTextView.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvReadNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            tvSaveNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            tvUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            viewBottomLine.setBackgroundResource(R.color.line_night);
        }
    }

    /**
     * Binds an ad row in one of three ways, depending on the state stored on the item: request a
     * new ad, reuse an ad loaded earlier, or collapse the row to zero size.
     */
    private void convertAd(BaseViewHolder helper, SearchRecommendModel item) {

        FrameLayout transitContainer = helper.getView(R.id.framelayout);
        // The container remembers which item this holder currently shows.
        transitContainer.setTag(item);
        RecyclerView.LayoutParams wlp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

        // One callback per bind. It captures this holder and item, and may run long after the
        // holder has been rebound to another item.
        OnAdCallback onAdCallback = new OnAdCallback() {
            @Override
            public void onAdCallback(Object adObject) {

                try {
                    // The ad is stored on the model before the tag check, so a later bind of the
                    // same item can reuse it through getAdModel even when this holder has moved
                    // on.
                    item.setAdModel(adObject);
                    if (transitContainer.getTag() != item) {
                        return;
                    }

                    // The size is restored because an earlier bind, failure or pending request may
                    // have collapsed this holder to 0 x 0.
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;

                    helper.itemView.setVisibility(View.VISIBLE);
                    helper.itemView.setLayoutParams(lp);

                    if (adObject instanceof TTNativeExpressAd) {
                        TTNativeExpressAd ad = (TTNativeExpressAd) adObject;

                        //头条的广告弹框
                        CloseAdDialog mCloseAdDialog = new CloseAdDialog(activityBase);
                        // Dismissing removes the item from the data list and animates the removal
                        // at the holder's current layout position.
                        mCloseAdDialog.setOnCloseAdClickListener(v -> {
                            getData().remove(item);
                            notifyItemRemoved(helper.getLayoutPosition());
                        });
                        ad.setDislikeDialog(mCloseAdDialog);


                        // Set on every delivery of the ad, including reuse on a rebind, so the
                        // listener always closes over the current holder and item.
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            //广告展示
                            @Override
                            public void onAdShow(View view, int type) {
                                MLog.i("SearchArtAd", "广告展示");
                            }

                            //广告点击
                            @Override
                            public void onAdClicked(View view, int type) {
                                MLog.i("SearchArtAd", "广告被点击");
                            }

                            //失败
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                MLog.i("SearchArtAd", "渲染失败：code=" + code + ",msg=" + msg);
                                // The same tag guard as in onAdCallback, because rendering
                                // finishes asynchronously.
                                if (transitContainer.getTag() != item) {
                                    return;
                                }
                                helper.itemView.setVisibility(View.GONE);
                                // This lp is the one fetched in onAdCallback above, so the
                                // collapse applies to this holder's item view.
                                lp.height = 0;
                                lp.width = 0;
                                helper.itemView.setLayoutParams(lp);

                            }

                            //渲染成功
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                MLog.i("SearchArtAd", "渲染成功：width=" + width + ",height=" + height);
                                // Marks the item so that later binds attach the ad view without
                                // calling render again.
                                item.setLoaded(true);
                            }
                        });

                        View adView = ad.getExpressAdView();
                        // A view that still has a parent cannot be added to another container, so
                        // in that case the container is left as it is and no render is started.
                        if (adView != null && adView.getParent() == null) {
                            transitContainer.removeAllViews();
                            transitContainer.addView(adView);
                            if (!item.isLoaded()) {
                                MLog.i("SearchArtAd", "TTNativeExpressAd:" + ad.getMediaExtraInfo());
                                ad.render();
                            }
                        }
                    } else {
                        // A returned object that is not an express ad cannot be shown, so the row
                        // is collapsed.
                        helper.itemView.setVisibility(View.GONE);
                        lp.height = 0;
                        lp.width = 0;
                        helper.itemView.setLayoutParams(lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError() {
                // onLoadError can be called from the pool thread (the showAd check) or from the
                // SDK's error callback, so view changes are posted to the UI thread.
                activityBase.runOnUiThread(() -> {
                    if (transitContainer.getTag() != item) {
                        return;
                    }
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    helper.itemView.setVisibility(View.GONE);
                    lp.height = 0;
                    lp.width = 0;
                    helper.itemView.setLayoutParams(lp);
                });
            }

        };

        // Example: on the first bind the item is marked requested and loaded. If it is bound again
        // while the request is pending or after it failed, getAdModel is null and the row stays
        // collapsed until a later success restores it.
        if (!item.isRequested()) {
            item.setRequested(true);
            transitContainer.removeAllViews();
            loadAd(item, onAdCallback);
        } else if (item.getAdModel() != null) {
            onAdCallback.onAdCallback(item.getAdModel());
        } else {
            // wlp is the same item-view params object that the success path later resets to
            // WRAP_CONTENT and MATCH_PARENT.
            wlp.height = 0;
            wlp.width = 0;
            helper.itemView.setLayoutParams(wlp);
            helper.itemView.setVisibility(View.GONE);
        }

        //夜间模式修改分割线颜色
        try {
            // Any failure while tinting the divider is caught so that the rest of the bind is not
            // affected.
            if (activityBase.IsNightMode.equals("0")) {

                helper.getView(R.id.line2).setBackgroundResource(R.color.line);
            } else {
                helper.getView(R.id.line2).setBackgroundResource(R.color.line_night);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //加载广告
    private void loadAd(SearchRecommendModel item, OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(() -> {
                try {
                    // When ads are not to be shown, this is reported as a load error so the row
                    // collapses.
                    if (!CommClass.showAd()) {
                        onAdCallback.onLoadError();
                        return;
                    }
                    MLog.i("SearchArtAd", "TT:requestAD");

                    //创建广告请求参数AdSlot
                    int expressViewWidth = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels);
                    int expressViewHeight = 0;
                    MLog.i("SearchArtAd", "设置广告宽高：expressViewWidth=" + expressViewWidth + ",expressViewHeight=" + expressViewHeight);
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(item.getAdID())//穿山甲广告位ID
                            .setSupportDeepLink(true)
                            //模板广告的期望大小,单位dp
                            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                            .setAdCount(1)
                            .build();
                    //请求广告，对请求回调的广告作渲染处理
                    mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        //失败
                        @Override
                        public void onError(int code, String message) {
                            MLog.i("SearchArtAd", "加载广告失败：code=" + code + ",message=" + message);
                            onAdCallback.onLoadError();
                        }

                        //成功
                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            MLog.i("SearchArtAd", "加载广告成功：ads=" + ads);
                            // An empty result is treated as a failure. Otherwise only the first ad
                            // is used, matching setAdCount(1).
                            if (ads.isEmpty()) {
                                onAdCallback.onLoadError();
                                return;
                            }
                            activityBase.runOnUiThread(() -> {
                                TTNativeExpressAd ad = ads.get(0);
                                onAdCallback.onAdCallback(ad);
                                // The ad is destroyed when the host activity is destroyed, whether
                                // or not its row is still in the list.
                                activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    public void onDestroy() {
                                        ad.destroy();
                                    }
                                });
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
