/*
 * Binds an AdInListModel into a RecyclerView row. On the first bind it asks AdPool for an ad;
 * later binds reuse the ad stored on the model; rows with no ad are collapsed to zero size and set
 * to GONE. convertAd tags the itemView with its item, so asynchronous results can tell whether the
 * holder was rebound to another item before the ad arrived. showAd sizes and colours the row, then
 * puts one of two ad view types into the framelayout. A TTNativeExpressAd gets its dislike dialog,
 * interaction listener and render call until it reports render success. A NativeExpressADView gets
 * a close button that opens the BuyVipDialog, and text sizes passed as view tags, before it
 * renders. createBuyVipDialog builds the dialog for both paths.
 */
package com.obvetro.client.util.ttad;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.api.OnAdCallback;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 广告视图代理类
 */

public class AdViewProxy {


    private ActivityBase activityBase;

    public AdViewProxy(ActivityBase activityBase) {
        this.activityBase = activityBase;
    }

    /**
     * Creates a new proxy on every call; no instance is shared between callers.
     */
    public static AdViewProxy getInstance(ActivityBase activityBase) {
        AdViewProxy adViewProxy = new AdViewProxy(activityBase);
        return adViewProxy;
    }


    /**
     * @param helper                    ViewHolder
     * @param item                      广告model
     * @param adPool                    广告池，用来拉取广告
     * @param isVariableTextSize        广告标题和描述是否跟随app字体放大缩小
     * @param isShowDivider             是否显示分割线
     * @param from                      来源，传给购买会员弹窗
     * @param channelInfoModel          传给购买会员弹窗的channelInfo
     * @param onCloseAdClickListener    关闭广告点击回调
     */
    public void convertAd(BaseViewHolder helper, AdInListModel item, final AdPool adPool, boolean isVariableTextSize, boolean isShowDivider, int from, final ChannelInfoModel channelInfoModel, View.OnClickListener onCloseAdClickListener) throws Exception {
        // An empty tag turns off every SearchEssayAdapter-specific branch.
        convertAd(helper, item, adPool, isVariableTextSize, isShowDivider, from, "", channelInfoModel, onCloseAdClickListener);
    }

    /**
     * @param helper                    ViewHolder
     * @param item                      广告model
     * @param adPool                    广告池，用来拉取广告
     * @param isVariableTextSize        广告标题和描述是否跟随app字体放大缩小
     * @param isShowDivider             是否显示分割线
     * @param from                      来源，传给购买会员弹窗
     * @param tag                       控制部分显示逻辑
     * @param channelInfoModel          传给购买会员弹窗的channelInfo
     * @param onCloseAdClickListener    关闭广告点击回调
     */
    public void convertAd(BaseViewHolder helper, AdInListModel item, final AdPool adPool, boolean isVariableTextSize, boolean isShowDivider, int from, String tag, final ChannelInfoModel channelInfoModel, View.OnClickListener onCloseAdClickListener) throws Exception {
        Object ad = item.getAdModel();
        // The async callbacks compare this tag with their own item to find out whether the
        // recycled holder now shows a different row.
        helper.itemView.setTag(R.id.framelayout, item);
        // Per-item states: not requested starts a load; requested with an ad shows it; requested
        // without an ad means a load is still pending, so the row is collapsed.
        if (!item.isRequested()) {
            item.setRequested(true);
            FrameLayout framelayout = helper.getView(R.id.framelayout);
            framelayout.removeAllViews();
            adPool.getAd(new OnAdCallback() {

                @Override
                public void onAdCallback(Object ad) {
                    // Stored even when the holder has moved on, so the next bind of this item
                    // shows the ad without requesting it again.
                    item.setAdModel(ad);
                    if (helper.itemView.getTag(R.id.framelayout) != item) {
                        return;
                    }
                    showAd(helper, item, isVariableTextSize, isShowDivider, from, tag, channelInfoModel, onCloseAdClickListener);
                }

                @Override
                public void onLoadError() {
                    // Cleared so the next bind of this item tries to load again.
                    item.setRequested(false);
                    // A holder no longer attached to an adapter position, or now showing another item, is left as is.
                    if (helper.getAdapterPosition() == -1 || helper.itemView.getTag(R.id.framelayout) != item) {
                        return;
                    }
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    // Zero size together with GONE removes the empty ad row from the list.
                    param.height = 0;
                    param.width = 0;
                    helper.itemView.setLayoutParams(param);
                    helper.itemView.setVisibility(View.GONE);
                }
            });
        } else if (ad != null) {
            showAd(helper, item, isVariableTextSize, isShowDivider, from, tag, channelInfoModel, onCloseAdClickListener);
        } else {
            // Reached while a request for this item is still in flight; the row stays collapsed
            // until showAd runs.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            helper.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
            if (tag.equals("SearchEssayAdapter")) {
                param.topMargin = DensityUtil.dip2px(activityBase, 0);
            }
            helper.itemView.setLayoutParams(param);

        }
    }


    private void showAd(BaseViewHolder helper, AdInListModel item, boolean isVariableTextSize, boolean isShowDivider, int from, String tag, ChannelInfoModel channelInfoModel, View.OnClickListener onCloseAdClickListener) {
        // A holder without an adapter position is left alone. The ad stays on the item for a later
        // bind.
        if (helper.getAdapterPosition() == -1) {
            return;
        }
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Restores the full-width, content-height size that the collapse paths set to zero.
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (tag.equals("SearchEssayAdapter")) {
            // The search list adds a 15 dp top gap while an ad is shown; the collapse paths set it
            // back to 0.
            param.topMargin = DensityUtil.dip2px(activityBase, 15);
        }
        helper.itemView.setVisibility(View.VISIBLE);
        helper.itemView.setLayoutParams(param);


        FrameLayout framelayout = helper.getView(R.id.framelayout);
        ImageView image_close = helper.getView(R.id.image_close);
        View line2 = helper.getView(R.id.line2);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        if (!isShowDivider) {
            line2.setVisibility(View.GONE);
        }

        if (tag.equals("SearchEssayAdapter")) {
            // INVISIBLE keeps the divider's space in the search list, unlike GONE.
            line2.setVisibility(View.INVISIBLE);
            if (activityBase.IsNightMode.equals("0"))
                helper.itemView.setBackgroundResource(R.color.white);
            else
                helper.itemView.setBackgroundResource(R.color.bg_level_2_night);
        }

        // "0" selects the day colours; any other value selects the night colours.
        if (activityBase.IsNightMode.equals("0"))

            line2.setBackgroundResource(R.color.line);
        else
            line2.setBackgroundResource(R.color.line_night);

        Object ad = item.getAdModel();
        if (ad instanceof TTNativeExpressAd) {
            // This ad type uses the dislike dialog set below instead of the close button.
            image_close.setVisibility(View.GONE);
            final TTNativeExpressAd adView = (TTNativeExpressAd) ad;
            // isLoaded becomes true only in onRenderSuccess, so the dialog, listener and render
            // call are set up again on every bind until one render succeeds.
            if (!item.isLoaded()) {
                BuyVipDialog buyVipDialog = createBuyVipDialog(this.activityBase, from, channelInfoModel, onCloseAdClickListener);
                adView.setDislikeDialog(buyVipDialog);
                int adTemplateType = (int) adView.getExpressAdView().getTag(R.id.ad_type);
                adView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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

                        // Collapses the row in the same way as the load-failure path, using the
                        // param fetched at the top of showAd.
                        helper.itemView.setVisibility(View.GONE);
                        param.height = 0;
                        param.width = 0;
                        if (tag.equals("SearchEssayAdapter")) {
                            param.topMargin = DensityUtil.dip2px(activityBase, 0);
                        }
                        helper.itemView.setLayoutParams(param);

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                        item.setLoaded(true);
                    }
                });
                // The download listener is registered only when the interaction type is 4.
                if (adView.getInteractionType() == 4) {
                    adView.setDownloadListener(ttAppDownloadListener); // 注册下载监听器
                }
                adView.render();
            }

            View adView1 = adView.getExpressAdView();
            if (adView1 != null) {
                // An Android View can have only one parent, so the express view is detached from
                // any earlier row before it is added here.
                if (adView1.getParent() != null) {
                    ((ViewGroup) adView1.getParent()).removeView(adView1);
                }
                framelayout.removeAllViews();
                framelayout.addView(adView1);
            }
        } else {
            if (ad instanceof NativeExpressADView) {
                image_close.setVisibility(View.VISIBLE);
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuyVipDialog jumpToPayDialog = createBuyVipDialog(activityBase, from, channelInfoModel, onCloseAdClickListener);
                        jumpToPayDialog.show();
                    }
                });

                // Runs on every bind, so the close dialog always uses the current from, channel
                // and listener.
                NativeExpressADView mNativeExpressADViewGDT = (NativeExpressADView) ad;
                // 解决重复添加相同View的问题
                if (framelayout.getChildCount() > 0 && framelayout.getChildAt(0) == mNativeExpressADViewGDT) {
                    MLog.e("TTAD", "优量汇return");
                    return;
                }
                // Marks the item before the view is attached and rendered below.
                item.setLoad(true);
                if (framelayout.getChildCount() > 0) {
                    framelayout.removeAllViews();
                }
                if (mNativeExpressADViewGDT.getParent() != null) {
                    ((ViewGroup) mNativeExpressADViewGDT.getParent()).removeView(mNativeExpressADViewGDT);
                }

                // Text sizes are passed to the ad view as tags, in pixels: either the sizes of the
                // row's own title and description, or fixed 17 dp and 14 dp (51 and 42 px at
                // density 3).
                if (isVariableTextSize) {
                    mNativeExpressADViewGDT.setTag(R.id.ad_title_size, (int) tv_title.getTextSize());
                    mNativeExpressADViewGDT.setTag(R.id.ad_desc_size, (int) tv_desc.getTextSize());
                } else {
                    mNativeExpressADViewGDT.setTag(R.id.ad_title_size, DensityUtil.dip2px(activityBase, 17));
                    mNativeExpressADViewGDT.setTag(R.id.ad_desc_size, DensityUtil.dip2px(activityBase, 14));
                }

                framelayout.addView(mNativeExpressADViewGDT);
                // Rendered only after it has been attached to the framelayout.
                mNativeExpressADViewGDT.render();
            }
        }
    }

    public static BuyVipDialog createBuyVipDialog(ActivityBase activityBase, int from, ChannelInfoModel channelInfoModel, View.OnClickListener onClickListener) {
        // Used both as the dislike dialog for TTNativeExpressAd and behind the close button for
        // NativeExpressADView.
        BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, from, channelInfoModel);
        buyVipDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Only source 104 records statistics, logging two stat pairs each time the dialog
                // is shown.
                if (from == 104) {
                    ClickStatUtil.stat("54-17-1", "54-17-7", null);
                    ClickStatUtil.stat("54-17-2", "54-17-8", null);
                }
            }
        });
        // The caller's close-ad handler is passed through to the dialog.
        buyVipDialog.setOnCloseAdClickListener(onClickListener);
        return buyVipDialog;
    }


    //下载相关监听器
    private TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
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
    };
}
