/*
 * Runs one rewarded-video ad request per showVideo call and reports its life cycle to an optional
 * RewardVideoCallback. showVideo sends onStart and stops with FAIL_CODE_NO_NETWORK when offline.
 * Off WiFi, it asks the user through a ChoiceDialog before going on. showVideoInternal then picks
 * the TT SDK path (showTTAD) or the GDT SDK path (showGDTAD). Each path loads an ad, shows it as
 * soon as it is ready, and maps SDK events to onShow, onReward, onClosed or onFailed. The platform
 * that last reached a reward step is stored under adRewardVideoPlatformLast in SettingHelper, and
 * the alternating mode reads it back on the next call.
 */
package com.obvetro.client.util;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 激励视频管理工具类
 *
 * 调用方式：new RewardVideoUtil(activity, callback).showVideo();
 */
public class RewardVideoUtil {
    private static final String TAG = "RewardVideoUtil";
    /**
     * Host activity. Its application context builds both SDK objects, and the TT ad is shown on
     * the activity itself.
     */
    private ActivityBase activityBase;      // 入参Activity
    /**
     * Created lazily by initTTIfNeed and reused by later TT requests from the same instance.
     */
    private TTAdNative mTTAdNative;         // 创建广告管理者
    /**
     * Replaced on every showGDTAD call, and read back inside its own load listener to show the ad.
     */
    private RewardVideoAD rewardVideoAD;    // 激励视频广告实体类 优量汇
    /**
     * Set only in onRewardVideoAdLoad. onRewardVideoCached shows whatever ad is held here, so the
     * load callback has to arrive first for anything to play.
     */
    private TTRewardVideoAd mttRewardVideoAd; // 激励视频广告实体类 穿山甲
    /**
     * Reset when an app download started from the TT ad goes idle, and set by the first
     * active-progress report after that.
     */
    private boolean mHasShowDownloadActive;
    private RewardVideoCallback rewardVideoCallback;  // 奖励视频回调，可为空
    /**
     * Reward name and amount are used only in the TT AdSlot. The two-argument constructor leaves
     * them as null and 0.
     */
    private String rewardName;
    private int rewardAmount;
    /**
     * Negative codes are reported through onFailed. The TT path also passes 0 when reward
     * verification fails.
     */
    public static final int FAIL_CODE_NO_NETWORK = -1;      // 没有网络
    public static final int FAIL_CODE_LOAD_FAILED = -2;     // 加载失败
    public static final int FAIL_CODE_CANCEL = -3;          // 取消
    public static final int FAIL_CODE_UNKNOWN_ERROR = -4;   // 未知错误

    /**
     * Ad slot ids are passed to the TT AdSlot builder and to the GDT RewardVideoAD constructor
     * respectively.
     */
    private static final String CODE_ID_TT = "YOUR_TT_REWARD_CODE_ID"; //穿山甲激励视频 ID
    private static final String CODE_ID_GDT = "YOUR_GDT_REWARD_CODE_ID";  //优量汇激励视频 ID

    /**
     * 激励视频管理类
     *
     * @param activityBase
     * @param rewardVideoCallback   激励视频的回调函数，可为空。
     */
    public RewardVideoUtil(ActivityBase activityBase, RewardVideoCallback rewardVideoCallback) {
        // rewardName stays null and rewardAmount stays 0, and the TT AdSlot then receives those
        // values.
        this.rewardVideoCallback = rewardVideoCallback;
        this.activityBase = activityBase;

    }

    /**
     * 激励视频管理类
     *
     * @param activityBase
     * @param rewardName    奖励项目名称
     * @param rewardAmount  奖励项目数量
     * @param rewardVideoCallback   激励视频的回调函数，可为空。
     */
    public RewardVideoUtil(ActivityBase activityBase, String rewardName, int rewardAmount, RewardVideoCallback rewardVideoCallback) {
        this.rewardVideoCallback = rewardVideoCallback;
        this.activityBase = activityBase;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    /**
     * 激励视频主要操作函数，加载视频，回调监听等。
     */
    public void showVideo() {
        // Exceptions in this flow are printed and not rethrown, and no onFailed is sent for them.
        try{
            // onStart goes out before the network check, so an offline call still sees onStart
            // followed by onFailed(FAIL_CODE_NO_NETWORK).
            if (rewardVideoCallback != null) {
                // 广告开始的回调
                rewardVideoCallback.onStart();
            }
            if (!NetworkManager.isConnection()) {
                // 广告失败的回调
                if (rewardVideoCallback != null) {
                    rewardVideoCallback.onFailed(FAIL_CODE_NO_NETWORK);
                }
                return;
            }
            // 判断网络环境
            if (!TextUtils.equals(NetworkManager.getActiveConnectionInfo(), "WIFI")) {
                // 非WiFi情况下提示是否看广告。
                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                // Only the exact "WIFI" string from NetworkManager skips this prompt. Any other
                // connection type, including a null one, asks the user first.
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String s) {
                        // Cancelling, rather than just closing, runs the OnCancelListener set
                        // below, so declining is reported as FAIL_CODE_CANCEL.
                        choiceDialog.cancel();
                        return true;
                    }

                    @Override
                    public boolean onRightClick(String s) {
                        // Accepting continues exactly as the WiFi branch does.
                        showVideoInternal();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("当前正在使用数据流量，是否继续观看视频");
                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                choiceDialog.setRightText("观看视频").setTextColor(0xff11d16d);
                // The same listener also fires when the dialog is cancelled any other way, so each
                // cancellation ends in one onFailed(FAIL_CODE_CANCEL).
                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (rewardVideoCallback != null) {
                            rewardVideoCallback.onFailed(FAIL_CODE_CANCEL);
                        }
                    }
                });
                choiceDialog.show();
            } else {  // WiFi网络
                showVideoInternal();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 内部后续操作，判断广告平台。目前广告平台为2个，优先选择哪个可进行配置。
     */
    private void showVideoInternal() {
        try{
            int advPlatform;
            // The selector is a fixed string: -1 alternates between platforms, 2 picks GDT, and
            // any other number picks TT. With "1", each call goes to showTTAD.
            String adRewardVideoPlatform = "1";  // 广告平台选择，-1 轮询，2 优量汇，其他 穿山甲

            // 配置为空的情况下，默认用优量汇
            if (!TextUtils.isEmpty(adRewardVideoPlatform)) {
                // A non-numeric value makes parseInt throw. The catch below swallows it, and
                // nothing is shown or reported.
                advPlatform = Integer.parseInt(adRewardVideoPlatform);
            } else {
                advPlatform = 2;
            }
            // In alternating mode, a stored "0" or no stored value selects GDT, and any other
            // stored value selects TT. For example, after a GDT reward writes "1", the next call
            // goes to TT, and the TT verification then writes "0", which sends the following call
            // to GDT.
            if (advPlatform == -1) {
                String read = SettingHelper.getInstance().ReadItem("adRewardVideoPlatformLast");
                // 上次展示广告平台：0 穿山甲，1 广点通
                if (!TextUtils.isEmpty(read) && !read.equals("0")) {
                    showTTAD();
                } else {
                    showGDTAD();
                }
            } else if (advPlatform == 2) {
                showGDTAD();
            } else { // 其他值，即穿山甲广告平台
                showTTAD();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载穿山甲广告平台
     */
    private void showTTAD() {
        try{
            // 初始化穿山甲广告管理类型
            initTTIfNeed();
            // The AdSlot carries the reward name and amount given to the constructor, plus the
            // current user id from SettingHelper.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(CODE_ID_TT)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(rewardAmount)  //奖励的数量
                    .setUserID(SettingHelper.getUserID())//用户id
                    .setOrientation(1) //竖屏
                    .build();
            // Statistic events are logged at the request, load and show points of the TT ad.
            StatManager.INSTANCE.statClick("a54-p5-b1");
            // Loading is asynchronous. onRewardVideoAdLoad stores the ad and wires its listeners,
            // and onRewardVideoCached then shows it once the video is local.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Load errors map to FAIL_CODE_LOAD_FAILED. The SDK's own code and message
                    // only go to the log.
                    MLog.e(TAG, "onError: " + i + ", " + s);
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onFailed(FAIL_CODE_LOAD_FAILED);
                    }
                }

                //激励视频广告视频素材加载到本地的回调，视频加载成功后，可以播放
                @Override
                public void onRewardVideoCached() {
                    MLog.e(TAG, "onRewardVideoCached");
                    // If a cache callback arrives while no ad is stored, nothing is shown and the
                    // caller hears nothing further.
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd(activityBase);
                    }
                }

                //视频广告加载成功的回调，保存广告并设置监听
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    StatManager.INSTANCE.statClick("a54-p5-b2");
                    MLog.e(TAG, "onRewardVideoAdLoad");
                    mttRewardVideoAd = ad;
                    // Listeners are attached at load time, before the ad can be shown, so the show
                    // and reward events reach this object.
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            MLog.e(TAG, "rewardVideoAd show");
                            StatManager.INSTANCE.statClick("a54-p5-b3");
                            if (rewardVideoCallback != null) {
                                rewardVideoCallback.onShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            MLog.e(TAG, "rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            MLog.e(TAG, "rewardVideoAd close");
                            // onClosed is sent on every close, whether or not a reward was granted
                            // before it.
                            if (rewardVideoCallback != null) {
                                rewardVideoCallback.onClosed();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            MLog.e(TAG, "rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            MLog.e(TAG, "rewardVideoAd error");
                            if (rewardVideoCallback != null) {
                                // Playback errors map to FAIL_CODE_UNKNOWN_ERROR, unlike load
                                // errors, which use FAIL_CODE_LOAD_FAILED.
                                rewardVideoCallback.onFailed(FAIL_CODE_UNKNOWN_ERROR);
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            MLog.e(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                    " name:" + rewardName);
                            // TT is recorded as the last platform whenever verification runs, even
                            // when the reward is then refused.
                            SettingHelper.getInstance().WriteItem("adRewardVideoPlatformLast", "0");

                            // A refused verification is reported as onFailed(0), a code distinct
                            // from the negative FAIL_CODE constants.
                            if (rewardVerify) {
                                if (rewardVideoCallback != null) {
                                    rewardVideoCallback.onReward();
                                }
                            } else {
                                if (rewardVideoCallback != null) {
                                    rewardVideoCallback.onFailed(0);
                                }
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            MLog.e(TAG, "rewardVideoAd has onSkippedVideo");
                        }

                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        }

                    });
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            MLog.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            // Only the first active-progress report after idle flips the flag.
                            // Later reports just log.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;

                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            MLog.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            MLog.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            MLog.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            MLog.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                        }
                    });
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化穿山甲广告平台
     */
    private void initTTIfNeed() {
        try{
            // The native ad object is built once per instance from the application context rather
            // than the activity. If creation throws, the field stays null and the next TT load
            // fails inside showTTAD's catch.
            if (mTTAdNative == null) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase.getApplicationContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载优量汇广告
     */
    private void showGDTAD() {
        try{
            // A fresh RewardVideoAD is built on every call. The listener uses the rewardVideoAD
            // field, which this statement assigns before loadAD starts the load.
            rewardVideoAD = new RewardVideoAD(activityBase.getApplicationContext(), CODE_ID_GDT, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    MLog.i(TAG, "gdt-onADLoad");
                    // The ad is shown as soon as it loads, without waiting for onVideoCached.
                    rewardVideoAD.showAD();
                }

                @Override
                public void onVideoCached() {
                    MLog.i(TAG, "gdt-onVideoCached");
                }

                @Override
                public void onADShow() {
                    MLog.i(TAG, "gdt-onADShow");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onShow();
                    }
                }

                @Override
                public void onADExpose() {
                    MLog.i(TAG, "gdt-onADExpose");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    MLog.i(TAG, "gdt-onReward");
                    // Recording "1" makes the next alternating-mode call pick TT.
                    SettingHelper.getInstance().WriteItem("adRewardVideoPlatformLast", "1");
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onReward();
                    }
                }

                @Override
                public void onADClick() {
                    MLog.i(TAG, "gdt-onADClick");
                }

                @Override
                public void onVideoComplete() {
                    MLog.i(TAG, "gdt-onVideoComplete");
                }

                @Override
                public void onADClose() {
                    MLog.i(TAG, "gdt-onADClose");
                    // As with TT, onClosed follows every close, rewarded or not.
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onClosed();
                    }
                }

                @Override
                public void onError(AdError adError) {
                    // GDT errors, whether at load or at playback, all map to
                    // FAIL_CODE_UNKNOWN_ERROR.
                    MLog.i(TAG, "gdt-onError:" + adError.getErrorMsg());
                    if (rewardVideoCallback != null) {
                        rewardVideoCallback.onFailed(FAIL_CODE_UNKNOWN_ERROR);
                    }
                }
            });
            // The load starts only after the listener and field are in place. Every later step
            // runs from the listener callbacks.
            rewardVideoAD.loadAD();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 激励视频回调接口
     *
     */
    public interface RewardVideoCallback {
        /**
         * 视频开始加载。
         */
        void onStart();

        /**
         * 视频正式显示。
         */
        void onShow();

        /**
         * 视频播放关闭。
         */
        void onClosed();

        /**
         * 视频加载失败。
         * @param failCode -1 :无网络；-2：加载失败；-3：取消加载；-4：未知错误；0：奖励验证未通过
         */
        void onFailed(int failCode);

        /**
         * 视频设定奖励。
         */
        void onReward();
    }

}
