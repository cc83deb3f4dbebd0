// Stand-in for the Pangle (CSJ) ad SDK: a rewarded video ad; the stand-in loads none, so no instance is handed out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public abstract class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public abstract void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    public abstract void setDownloadListener(TTAppDownloadListener listener);

    public abstract void showRewardVideoAd(Activity activity);
}
