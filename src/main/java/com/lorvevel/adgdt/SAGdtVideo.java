/*
 * Wraps one rewarded-video placement. initVideo builds and loads a RewardVideoAD, or reloads the
 * held one when it can no longer be used; showVideo plays it and drops the reference;
 * isVideoAvailable checks that a held ad has not been shown and is not near its expiry.
 * mVideoAdComplete is set by onVideoComplete and reset on show, close and error. On close, that
 * flag decides whether the result goes to SAGdtCommon's listener as complete or as skipped.
 */
package com.lorvevel.adgdt;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class SAGdtVideo {

    /**
     * Kept per wrapper so results for different placements do not mix; its value is read only in
     * onADClose.
     */
    public boolean mVideoAdComplete = false;
    /**
     * Non-null means an ad is held; cleared on error, on show, and on close when it is still the
     * closing ad.
     */
    public RewardVideoAD mRewardVideoAD = null;
    public String mVideoID;

    public void initVideo(final String strVideoid)
    {
        SAGdtCommon.instance().log("onInitVideo " + strVideoid);
        mVideoID = strVideoid;
        // A held ad that is still available is left alone; one that has been shown or is near
        // expiry is reloaded on the same object.
        if (mRewardVideoAD != null) {
            if (isVideoAvailable()) {
            }else{
                mRewardVideoAD.loadAD();
            }
        }else {
            // The array keeps this ad for the identity check in onADClose, since the field may
            // point to a newer ad by then.
            final RewardVideoAD[] thisAD = new RewardVideoAD[1];
            // The cast requires mContext to be an Activity.
            mRewardVideoAD = thisAD[0] = new RewardVideoAD((Activity)SAGdtCommon.instance().mContext, SAGdtCommon.instance().mAppID,  strVideoid, new RewardVideoADListener() {

                @Override
                public void onADLoad() {
                    SAGdtCommon.instance().log("onInitVideo onADLoad");
                }

                @Override
                public void onVideoCached() {
                    SAGdtCommon.instance().log("onInitVideo onVideoCached");
                }

                @Override
                public void onADShow() {
                    SAGdtCommon.instance().log("onInitVideo onADShow");
                }

                @Override
                public void onADExpose() {
                    SAGdtCommon.instance().log("onInitVideo onADExpose");
                }

                @Override
                public void onReward() {
                    SAGdtCommon.instance().log("onInitVideo onReward");
                }

                @Override
                public void onADClick() {
                    SAGdtCommon.instance().log("onInitVideo onADClick");
                }

                @Override
                public void onVideoComplete() {
                    SAGdtCommon.instance().log("onInitVideo onVideoComplete");
                    // Only this callback makes the close count as complete; onReward leaves the
                    // flag unchanged.
                    mVideoAdComplete = true;
                }

                @Override
                public void onADClose() {
                    SAGdtCommon.instance().log("onInitVideo onADClose");
                    // Cleared before reporting, as the listener preloads into this wrapper at once,
                    // and only while it holds this ad: one preloaded while this played stays.
                    if (mRewardVideoAD == thisAD[0]) {
                        mRewardVideoAD = null;
                    }
                    if (mVideoAdComplete) {
                        SAGdtCommon.instance().log("CallbackADRewardCompleted");
                        SAGdtCommon.instance().mVideoListener.onGdtVideoComplete(SAGdtCommon.instance().mAdName, mVideoID);
                    }else{
                        SAGdtCommon.instance().log("CallbackADRewardSkipped");
                        SAGdtCommon.instance().mVideoListener.onGdtVideoSkipped(SAGdtCommon.instance().mAdName, mVideoID);
                    }
                    // Reset after reporting, so the next close counts as skipped unless playback
                    // finishes again.
                    mVideoAdComplete = false;
                }

                @Override
                public void onError(AdError adError) {
                    SAGdtCommon.instance().log("onInitVideo onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                    mVideoAdComplete = false;
                    // Clearing the reference makes availability false and sends the next initVideo
                    // down the create path; no close result is reported from here.
                    mRewardVideoAD = null;
                }
            });
            mRewardVideoAD.loadAD();
        }

    }
    public void showVideo()
    {
        SAGdtCommon.instance().log("onShowVideo");
        // Reset before showing, so a completion left over from an earlier ad cannot turn this ad's
        // close into a reward.
        mVideoAdComplete = false;
        if (mRewardVideoAD != null) {
            mRewardVideoAD.showAD();
            // The reference is dropped right after showAD; the ad keeps its listener, so
            // completion and close still reach this wrapper.
            mRewardVideoAD = null;
        }else
        {
            SAGdtCommon.instance().log("onShowVideo 请先加载广告");
        }

    }
    public boolean isVideoAvailable()
    {
        if (mRewardVideoAD != null) {
            // An ad that has already been displayed counts as unavailable, so initVideo reloads
            // it.
            if (mRewardVideoAD.hasShown()) {
                SAGdtCommon.instance().log("isVideoAvailable 广告已经展示过，重新加载");
            }else{

                // keep a one-second margin before the ad's expiry time
                if (SystemClock.elapsedRealtime() < (mRewardVideoAD.getExpireTimestamp() - 1000)) {
                    SAGdtCommon.instance().log("isVideoAvailable YES");
                    return true;
                }else{
                    SAGdtCommon.instance().log("isVideoAvailable 广告已经过期，重新加载");
                }
            }
        }

        SAGdtCommon.instance().log("isVideoAvailable NO");
        return false;
    }
}
