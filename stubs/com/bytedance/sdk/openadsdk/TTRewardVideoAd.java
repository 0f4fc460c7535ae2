package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: a reward video ad.
 */
public interface TTRewardVideoAd extends TTClientBidding {
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    long getExpirationTimestamp();

    Map<String, Object> getMediaExtraInfo();

    void showRewardVideoAd(Activity activity);
}
