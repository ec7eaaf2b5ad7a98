// Stand-in for the Pangle ad SDK's rewarded video (see TTAdSdk): a shown video plays to its end and
// rewards the viewer, unless sViewerClosesEarly says the viewer closes it before that.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;

public class TTRewardVideoAd {
    public static boolean sViewerClosesEarly = false;
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        Log.d(TTAdSdk.TAG, "showRewardVideoAd " + mSlot.mCodeId + " closesEarly:" + sViewerClosesEarly);
        final boolean closesEarly = sViewerClosesEarly;
        TTAdSdk.post(() -> {
            mListener.onAdShow();
            if (!closesEarly) {
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, mSlot.mRewardAmount, mSlot.mRewardName);
            }
            mListener.onAdClose();
        });
    }
}
