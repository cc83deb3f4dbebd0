/*
 * Keeps a per-screen cache of banner ads in adList and fills it from one of two ad networks chosen
 * by stored settings. cacheAd starts one request, and each successful callback calls loadAd again
 * until adList reaches cacheNum. A failed load appends a placeholder AdModel with a null
 * advertisement and ends the chain. Requests go through MyApplication.executeInThreadPool, and
 * per-network flags checked under a lock on mTTAdNative allow one outstanding request per network.
 * Consumers take entries with getOne or read the whole list, and a lifecycle observer destroys the
 * collected UnifiedBannerView instances when the activity is destroyed.
 */
package com.obvetro.client.util.ttad;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.OnAdLoadListener;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.widget.MyUnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdBannerPool {

    private int listType;
    private int width;
    private ActivityBase activityBase;
    /**
     * Each UnifiedBannerView that reaches onADReceive is added here so the ON_DESTROY observer can
     * destroy it; feed ads from loadFeedAd are not tracked.
     */
    private List<UnifiedBannerView> usedNativeExpressADViewList = new ArrayList<>();
    /**
     * Only reloadAd removes entries, so used entries and failure placeholders still count toward
     * cacheNum.
     */
    List<AdModel> adList = new ArrayList<>();
    /**
     * Passed to onLoadSuccess as true for the first success from either network on this pool, then
     * cleared.
     */
    private boolean isFirstLoadSuccess = true;

    private TTAdNative mTTAdNative;
    /**
     * Set while a feed request is outstanding and cleared in its error and success callbacks; a
     * loadFeedAd run that finds it set returns without requesting.
     */
    private boolean isRequestTTAd;
    /**
     * Plays the same role for GDT requests, cleared in onNoAD and onADReceive.
     */
    private boolean isRequestGatAd;
    /**
     * Target size for adList; setCacheNum only affects size checks made after the call.
     */
    private int cacheNum = 3;
    private OnAdLoadListener onAdLoadListener;
    /**
     * Reassigned on each loadGdtAd request. isRequestGatAd allows one GDT request at a time, so
     * onADReceive reads the view created for its own request.
     */
    UnifiedBannerView unifiedBannerView = null;


    public AdBannerPool(ActivityBase activityBase, int listType) {
        this.activityBase = activityBase;
        this.listType = listType;
        // Banner width in pixels is the screen width minus 30 dp converted to pixels. For example,
        // a 1080 px screen where 30 dp is 90 px gives 990; loadFeedAd converts this back to dp.
        this.width = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 30f);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
        // When the owning activity reaches ON_DESTROY, destroys the collected GDT views; an
        // exception from one destroy call ends the loop and is printed.
        activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                try {
                    MLog.i("TTAD_Banner", "页面关闭，销毁NativeExpressADView：size=" + usedNativeExpressADViewList.size());
                    for (UnifiedBannerView nativeExpressADView : usedNativeExpressADViewList) {
                        if(nativeExpressADView!=null){
                            nativeExpressADView.destroy();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the banner width in pixels from the caller instead of deriving it from the screen, and
     * registers the same ON_DESTROY cleanup.
     */
    public AdBannerPool(ActivityBase activityBase, int listType,int width) {
        this.activityBase = activityBase;
        this.listType = listType;
        this.width = width;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
        activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                try {
                    MLog.i("TTAD_Banner", "页面关闭，销毁NativeExpressADView：size=" + usedNativeExpressADViewList.size());
                    for (UnifiedBannerView nativeExpressADView : usedNativeExpressADViewList) {
                        if(nativeExpressADView!=null){
                            nativeExpressADView.destroy();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts at most one load, and refilling up to cacheNum depends on the success callbacks
     * calling loadAd again. Once adList holds cacheNum entries, used or not, this does nothing.
     */
    public void cacheAd() {
        if (adList.size() < cacheNum) {
            loadAd();
        }
    }

    /**
     * Drops every cached entry, including unused ones and placeholders, then starts filling again.
     * Views already in usedNativeExpressADViewList stay there until ON_DESTROY.
     */
    public void reloadAd() {
        adList.clear();
        cacheAd();
    }

    /**
     * Returns the first entry not yet handed out and marks it used. Returns null when ads are
     * disabled or every entry is used. The entry may be a placeholder whose advertisement is null,
     * so callers must check it. The list never holds null elements, so the log shows index -1 when
     * nothing is found.
     */
    public AdModel getOne() {
        if (!CommClass.showAd()) {
            return null;
        }
        AdModel one = null;
        MLog.i("TTAD_Banner", "====== 取广告 ===== 缓存：" + adList.size() + "条");
        for (int i = 0; i < adList.size(); i++) {
            if (!adList.get(i).isUsed()) {
                one = adList.get(i);
                one.setUsed(true);
                break;
            }
        }
        MLog.i("TTAD_Banner", "====== 取广告 ===== 缓存：第" + adList.indexOf(one) + "条");
        return one;
    }

    /**
     * Returns the live list rather than a copy, so callers see entries that later callbacks add;
     * returns null when ads are disabled.
     */
    public List<AdModel> getAdList() {
        if (!CommClass.showAd()) {
            return null;
        }
        return adList;
    }

    private void loadAd() {
        if (!CommClass.showAd()) {
            return;
        }
        // The platform comes from the setting stored under adSplashPlatform, and an empty value
        // counts as 2. Value 2 loads GDT, -1 switches on adBannerPlatformLast, and any other
        // number loads the feed ad.
        String adBannerPlatformStr = SettingHelper.getInstance().ReadItem("adSplashPlatform");
        int adBannerPlatform;
        if (!TextUtils.isEmpty(adBannerPlatformStr)) {
            adBannerPlatform = Integer.parseInt(adBannerPlatformStr);
        } else {
            adBannerPlatform = 2;
        }
        // Under -1 the choice follows the last network that succeeded. A feed success writes 1, so
        // the next load goes to GDT; a GDT success writes 2, so the next load goes to the feed
        // network. An empty last value counts as 1.
        if (adBannerPlatform == -1) {
            String adBannerPlatformLastStr = SettingHelper.getInstance().ReadItem("adBannerPlatformLast");
            int adBannerPlatformLast;
            if (!TextUtils.isEmpty(adBannerPlatformLastStr)) {
                adBannerPlatformLast = Integer.parseInt(adBannerPlatformLastStr);
            } else {
                adBannerPlatformLast = 1;
            }
            if (adBannerPlatformLast == 1) {
                loadGdtAd();
            } else {
                loadFeedAd();
            }
        } else if (adBannerPlatform == 2) {
            loadGdtAd();
        } else {
            loadFeedAd();
        }
    }


    private void loadFeedAd() {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Locks on mTTAdNative, which loadGdtAd also uses, so each flag is checked
                        // and set as one step; the flags, not this lock, mark a request as
                        // outstanding until a callback clears them.
                        synchronized (mTTAdNative) {
                            if (isRequestTTAd) {
                                return;
                            }
                            isRequestTTAd = true;

                            // Converts the pixel width to dp and derives a height at a 6.4:1
                            // ratio. For example, if px2dip gives 330, h is round(330 / 6.4) = 52.
                            float expressViewWidth = DensityUtil.px2dip(activityBase, width);
                            int h = Math.round(expressViewWidth / 6.4f);
                            // setAdCount(1) means each request adds at most one entry, so filling
                            // to cacheNum takes one round trip per entry.
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(AdCodeManager.getCodeIdByListType(listType, 0, 2))
                                    .setSupportDeepLink(true)
                                    .setExpressViewAcceptedSize(expressViewWidth, h)
                                    .setAdCount(1)
                                    .build();
                            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // A failed load still appends a placeholder, so getOne can
                                    // return an entry with a null advertisement. No further load
                                    // starts here, which ends the fill chain.
                                    MLog.i("TTAD_Banner", "==== 加载穿山甲广告 ===== 失败。 广告总共：" + adList.size() + "条,code=" + code + ", message = " + message);
                                    AdModel addModel = new AdModel();
                                    addModel.setAdTemplateType(AdCodeManager.getAdTemplateType(listType, 0, 2));
                                    addModel.setAdvertisement(null);
                                    adList.add(addModel);
                                    if (onAdLoadListener != null) {
                                        onAdLoadListener.onLoadFail(adList.size());
                                    }
                                    isRequestTTAd = false;

                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    try {
                                        MLog.i("TTAD_Banner", "==== 加载穿山甲广告 ===== 成功。  加载：" + ads.size() + "条，广告总共：" + adList.size() + "条");
                                        // Cleared before loadAd is called below; if it stayed set,
                                        // a follow-up feed request would be rejected as still in
                                        // flight.
                                        isRequestTTAd = false;
                                        List<AdModel> dataList = new ArrayList<>();
                                        for (int i = 0; i < ads.size(); i++) {
                                            AdModel addModel = new AdModel();
                                            addModel.setAdTemplateType(AdCodeManager.getAdTemplateType(listType, 0, 2));
                                            addModel.setAdvertisement(ads.get(i));
                                            dataList.add(addModel);
                                        }
                                        adList.addAll(dataList);
                                        // Records the feed network as the last success for the -1
                                        // switching in loadAd.
                                        SettingHelper.getInstance().WriteItem("adBannerPlatformLast", "1");
                                        // Keeps filling while adList is short of cacheNum. For
                                        // example, with cacheNum 3 and an empty list, three
                                        // successes in a row end the chain with three entries.
                                        if (adList.size() < cacheNum) {
                                            loadAd();
                                        }
                                        if (onAdLoadListener != null) {
                                            onAdLoadListener.onLoadSuccess(adList.size(), isFirstLoadSuccess);
                                        }
                                        isFirstLoadSuccess = false;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The exception is routed to onError, which appends a
                                        // placeholder and clears the flag; entries already added
                                        // by addAll stay in the list.
                                        onError(0, "");
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadGdtAd() {
        try {
            MLog.i("TTAD_Banner", "GDT:loadGdtAd");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (mTTAdNative) {
                            if (isRequestGatAd) {
                                return;
                            }
                            isRequestGatAd = true;
                            // Creates a new view for each request and keeps it in the field so
                            // onADReceive can reach it.
                            unifiedBannerView = new UnifiedBannerView(activityBase, AdCodeManager.getCodeIdByListType(listType, 0, 1), new MyUnifiedBannerADListener() {
                                @Override
                                public void onNoAD(AdError error) {
                                    // Clears the flag first, then appends a placeholder with a
                                    // null advertisement as the feed error path does; no further
                                    // load follows.
                                    isRequestGatAd = false;
                                    MLog.i("TTAD_Banner", "==== 加载优量汇广告 ===== 失败。 广告总共：" + adList.size() + "条");
                                    AdModel addModel = new AdModel();
                                    addModel.setAdTemplateType(AdCodeManager.getAdTemplateType(listType, 0, 1));
                                    addModel.setAdvertisement(null);
                                    adList.add(addModel);
                                    if (onAdLoadListener != null) {
                                        onAdLoadListener.onLoadFail(adList.size());
                                    }

                                }

                                @Override
                                public void onADReceive() {
                                    try {
                                        MLog.i("TTAD_Banner", "==== 加载优量汇广告 ===== 成功。  加载：" + 1 + " 条，广告总共：" + adList.size() + "条");
                                        // Copies the field to a local for the steps below;
                                        // setUnifiedBannerView stores the view so onADExposure can
                                        // find it through getUnifiedBannerView.
                                        UnifiedBannerView nativeExpressADView = unifiedBannerView;
                                        setUnifiedBannerView(nativeExpressADView);
                                        // Tracked so the ON_DESTROY observer destroys this view.
                                        usedNativeExpressADViewList.add(nativeExpressADView);
                                        AdModel addModel = new AdModel();
                                        addModel.setAdTemplateType(AdCodeManager.getAdTemplateType(listType, 0, 1));
                                        addModel.setAdvertisement(nativeExpressADView);

                                        adList.add(addModel);
                                        isRequestGatAd = false;
                                        // Written before loadAd so that, under the -1 setting, the
                                        // follow-up request goes to the feed network.
                                        SettingHelper.getInstance().WriteItem("adBannerPlatformLast", "2");
                                        MLog.i("TTAD_Banner", "adList.size() < cacheNum" + adList.size() + "  " + cacheNum);
                                        if (adList.size() < cacheNum) {
                                            MLog.i("TTAD_Banner", "adList.size() < cacheNum   ture");
                                            loadAd();
                                        }
                                        if (onAdLoadListener != null) {
                                            onAdLoadListener.onLoadSuccess(adList.size(), isFirstLoadSuccess);
                                        }
                                        isFirstLoadSuccess = false;

                                        // Searches the banner's view tree for a WebView and passes
                                        // it to refreshBannerGDT with the activity's night-mode
                                        // flag.
                                        WebView adWebView = CommClass.getChildView(WebView.class, nativeExpressADView);
                                        TTAdUIUtil.refreshBannerGDT(adWebView, activityBase.IsNightMode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // onNoAD adds a placeholder even when the real entry was
                                        // already appended, so one response can leave two entries.
                                        onNoAD(null);
                                    }

                                }

                                @Override
                                public void onADExposure() {
                                    try {
                                        MLog.i("TTAD_Banner", "GDT:onADExposure");
                                        // Repeats the night-mode refresh when the ad is exposed,
                                        // using the view stored by setUnifiedBannerView; if no
                                        // WebView is found, it only writes a log line.
                                        WebView adWebView = CommClass.getChildView(WebView.class, getUnifiedBannerView());
                                        if (adWebView != null) {
                                            MLog.i("TTAD", "GDT:找到webView");
                                            TTAdUIUtil.refreshBannerGDT(adWebView, activityBase.IsNightMode);
                                        } else {
                                            MLog.i("TTAD", "GDT:未找到webView");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                            // 关闭自动刷新
                            unifiedBannerView.setRefresh(0);
                            // Starts the request; isRequestGatAd stays set until onNoAD or
                            // onADReceive clears it.
                            unifiedBannerView.loadAD();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setOnAdLoadListener(OnAdLoadListener onAdLoadListener) {
        this.onAdLoadListener = onAdLoadListener;
    }

    public void setCacheNum(int cacheNum) {
        this.cacheNum = cacheNum;
    }


}
