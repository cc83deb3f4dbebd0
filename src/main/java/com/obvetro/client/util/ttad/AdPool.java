/*
 * Picks one of two native express ad sources for each request, loads a single ad on the app thread
 * pool, and passes it back to the caller's OnAdCallback. getAd checks CommClass.showAd, loadAd
 * picks the source from the "adSplashPlatform" setting, and loadFeedAd or loadGdtAd builds the
 * request with a code id from AdCodeManager for the current nextLoadAdIndex. Both loaders share
 * nextLoadAdIndex and advance it once per finished request, success or failure, so successive
 * requests move through the code ids and, in alternating mode, switch sources. Each
 * NativeExpressADView handed out is remembered so it can be destroyed when the host activity
 * reaches ON_DESTROY.
 */
package com.obvetro.client.util.ttad;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.widget.api.OnAdCallback;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告池，用于获取广告
 */

public class AdPool {
    //广告=================================================
    private TTAdNative mTTAdNative;

    /**
     * NativeExpressADView objects returned by loadGdtAd; the ON_DESTROY observer destroys each one
     * and then drops the list.
     */
    private List<NativeExpressADView> usedNativeExpressADViewList = new ArrayList<>();
    /**
     * Host activity: the context for both SDKs, the owner of the lifecycle being observed, and the
     * thread target for runOnUiThread.
     */
    private ActivityBase activityBase;
    //广告位置类型，在列表中用来显示不同类型的广告代码，详见：AdCodeManager
    private int listType;
    /**
     * Number of finished requests. Each load copies it into adIndex before building the request,
     * so the code id and the R.id.ad_type tag of one ad come from the same index. It is
     * incremented in every success and error path.
     */
    private int nextLoadAdIndex;

    /**
     * @param listType     广告位置类型，在列表中用来显示不同类型的广告代码，详见：AdCodeManager
     */
    public AdPool(ActivityBase activityBase, int listType, int expressViewWidth) {
        this.activityBase = activityBase;
        this.listType = listType;

        //广告宽度（dp），未指定时按屏幕宽度计算
        if (expressViewWidth > 0) {
            // A positive width in dp is used as given; 0 or less means it is derived from the
            // screen width below.
            this.expressViewWidth = expressViewWidth;
        } else {
            if (listType == 1 || listType == 2) {
                // Screen width in dp, minus 24 for list types 1 and 2. For example, 1080 px at
                // density 3 is 360 dp, which becomes 336 dp here.
                this.expressViewWidth = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels) - 24;
            } else {
                this.expressViewWidth = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels);
            }
        }

        //穿山甲
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
        //页面销毁时销毁优量汇广告
        activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            // Runs once, when the activity is destroyed. Null entries are skipped. Any exception
            // is only printed, so it cannot break the activity teardown.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                try {
                    MLog.i("TTAD", "页面关闭，销毁NativeExpressADView：size=" + usedNativeExpressADViewList.size());
                    for (NativeExpressADView nativeExpressADView : usedNativeExpressADViewList) {
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }
                    }
                    // After this the pool no longer holds the destroyed views.
                    usedNativeExpressADViewList = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public AdPool(ActivityBase activityBase, int listType) {
        // Passing width 0 makes the width come from the screen, as in the main constructor.
        this(activityBase, listType, 0);
    }

    /**
     * 取广告
     */
    public void getAd(OnAdCallback onAdCallback) {
        // When ads are turned off, the caller gets onLoadError at once, on the calling thread, and
        // nextLoadAdIndex stays the same.
        if (!CommClass.showAd()) {
            onAdCallback.onLoadError();
            return;
        }
        MLog.i("TTAD", "====== 取广告 ===== ");
        loadAd(onAdCallback);
    }


    private void loadAd(OnAdCallback onAdCallback) {
        if (!CommClass.showAd()) {
            onAdCallback.onLoadError();
            return;
        }

        // Used when the setting is empty. In that case requests go to loadGdtAd.
        int platform = 2;
        String platformStr = SettingHelper.getInstance().ReadItem("adSplashPlatform");
        //广告源：-1为穿山甲和优量汇交替，2或未设置为优量汇，其它为穿山甲
        if (!TextUtils.isEmpty(platformStr)) {
            platform = Integer.parseInt(platformStr);
        }
        if (platform == -1) {
            int countByListType = AdCodeManager.getCountByListType(listType);
            // Alternates in blocks of countByListType. With a count of 3, indices 0–2 go to
            // loadFeedAd, 3–5 go to loadGdtAd, and 6 starts a new cycle with loadFeedAd.
            if (nextLoadAdIndex % (countByListType * 2) < countByListType) {
                MLog.e("TTAD", "加载穿山甲 " + nextLoadAdIndex % (countByListType * 2));
                loadFeedAd(onAdCallback);
            } else {
                MLog.e("TTAD", "加载优量汇 " + nextLoadAdIndex % (countByListType * 2));
                loadGdtAd(onAdCallback);
            }
        } else if (platform == 2) {
            loadGdtAd(onAdCallback);
        } else {
            loadFeedAd(onAdCallback);

        }

    }

    //==============头条广告Start================================================================================================
    int expressViewWidth;

    //加载信息流广告，默认1个
    private void loadFeedAd(final OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Captured before the async load so that the later increment cannot change
                        // which code id and template type belong to this ad.
                        final int adIndex = nextLoadAdIndex;
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(AdCodeManager.getCodeIdByListType(listType, adIndex, 2)) //信息流广告id
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(expressViewWidth, 0) //传入参数为0，则不约束原始宽高
                                .setAdCount(1) //请求广告数量为1
                                .build();
                        // onError calls the callback on whichever thread the SDK uses for it. A
                        // successful load is posted to the UI thread before the callback runs.
                        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                MLog.i("TTAD", "==== 加载穿山甲广告 ===== 失败:code=" + code + ",message=" + message);
                                nextLoadAdIndex++;
                                onAdCallback.onLoadError();
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                try {
                                    MLog.i("TTAD", "==== 加载穿山甲广告 ===== 成功。");
                                    activityBase.runOnUiThread(() -> {
                                        try {
                                            nextLoadAdIndex++;
                                            // Only the first ad is used, which matches the
                                            // setAdCount(1) request.
                                            TTNativeExpressAd ad = ads.get(0);
                                            // AdViewProxy.showAd reads this tag back as an int
                                            // from the express view.
                                            ad.getExpressAdView().setTag(R.id.ad_type, AdCodeManager.getAdTemplateType(listType, adIndex, 2));
                                            onAdCallback.onAdCallback(ad);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // An empty list or a failing callback is reported as a
                                            // load error; the index has already been advanced by
                                            // then.
                                            onAdCallback.onLoadError();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Turns an exception while posting into the normal error path,
                                    // which advances the index and reports onLoadError.
                                    this.onError(0, "");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //==============头条广告End================================================================================================


    //==============广点通广告Start================================================================================================
    // ADSize(-1, -2)：宽度铺满，高度自适应

    //加载广点通广告
    private void loadGdtAd(final OnAdCallback onAdCallback) {
        try {
            MLog.i("TTAD", "GDT:loadGdtAd");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int adIndex = nextLoadAdIndex;
                        ADSize adSize = new ADSize(-1, -2);
                        // Source id 1 selects this source's code id from AdCodeManager; loadFeedAd
                        // passes 2.
                        NativeExpressAD mADManager = new NativeExpressAD(activityBase, adSize, AdCodeManager.getCodeIdByListType(listType, adIndex, 1), new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onNoAD(AdError adError) {
                                MLog.i("TTAD", "==== 加载优量汇广告 ===== 失败。");
                                nextLoadAdIndex++;
                                onAdCallback.onLoadError();
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                // Render results are only logged here; AdViewProxy.showAd attaches
                                // the view to the list row and calls render.
                                MLog.i("TTAD", "GDT:onRenderFail");

                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onRenderSuccess");

                            }

                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                activityBase.runOnUiThread(() -> {
                                    try {
                                        MLog.i("TTAD", "==== 加载优量汇广告 ===== 成功。");
                                        nextLoadAdIndex++;

                                        NativeExpressADView ad = list.get(0);
                                        // Recorded so the ON_DESTROY observer can destroy it.
                                        usedNativeExpressADViewList.add(ad);
                                        ad.setTag(R.id.ad_type, AdCodeManager.getAdTemplateType(listType, adIndex, 1));
                                        onAdCallback.onAdCallback(ad);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Here this is the anonymous listener, so a failure after
                                        // loading follows the onNoAD path: the index is advanced a
                                        // second time and onLoadError is called.
                                        this.onNoAD(null);
                                    }
                                });
                            }

                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADExposure");
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADClicked");
                            }

                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADClosed");

                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADLeftApplication");

                            }
                        });
                        // Video ads are limited to between 5 and 60 seconds.
                        mADManager.setVideoOption(CommClass.getVideoOption());
                        mADManager.setMinVideoDuration(5); // 单位秒
                        mADManager.setMaxVideoDuration(60); // 单位秒

                        // Asks for one ad; the result arrives in onADLoaded or onNoAD.
                        mADManager.loadAD(1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


//==============广点通广告End================================================================================================

}
