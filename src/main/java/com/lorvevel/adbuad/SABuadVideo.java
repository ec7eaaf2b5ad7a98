/*
 * Loads and plays one rewarded video per ID and reports whether it counts as completed. initVideo
 * requests an ad when none is held and stores the loaded ad with an interaction listener.
 * showVideo resets the completion flag, plays the ad on SABuadCommon's Activity and clears the
 * field. During playback the listener updates mVideoAdComplete, and on close it calls
 * onBuadVideoComplete or onBuadVideoSkipped on SABuadCommon's listener. initVideo must be called
 * again before the next ad can play.
 */
package com.lorvevel.adbuad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class SABuadVideo {
    /**
     * Lookup key for SABuadCommon.getVideoAD; it is set on every initVideo call.
     */
    public String mVideoID;
    public TTRewardVideoAd mTTRewardVideoAd = null;
    /**
     * Reset by showVideo. The last of onVideoComplete (true), onVideoError (false) and
     * onRewardVerify (its flag) decides the close report; for example, complete followed by a
     * failed verification reports skipped.
     */
    public boolean mVideoAdComplete = false;

    public void initVideo(String strVideoid) {

        SABuadCommon.instance().log("onInitVideo " + strVideoid);
        mVideoID = strVideoid;

        // Only the held ad is checked, so a repeat call while a request is still pending sends
        // another request.
        if(mTTRewardVideoAd == null) {
            // The reward name and amount set here come back in onRewardVerify, where they are only
            // logged.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mVideoID) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("user123")//用户id
                    .setOrientation(2)//设置期望视频播放的方向
                    .build();

            //调用loadRewardVideoAd异步请求广告
            SABuadCommon.instance().mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    SABuadCommon.instance().log("loadRewardVideoAd onError " + message);
                    // A failed load leaves isVideoAvailable false until initVideo is called again.
                    mTTRewardVideoAd = null;
                }

                //视频资源缓存到本地的回调
                @Override
                public void onRewardVideoCached() {
                    // Only logged; the ad counts as available as soon as onRewardVideoAdLoad
                    // stores it, without waiting for this callback.
                    SABuadCommon.instance().log("loadRewardVideoAd onRewardVideoCached");
                }

                //视频广告的素材加载完毕的回调
                @Override
                public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                    SABuadCommon.instance().log("loadRewardVideoAd onRewardVideoAdLoad");
                    // The parameter is final so the close handler can compare the field against
                    // this exact ad.
                    mTTRewardVideoAd = ad;
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onAdClose");

                            // 分发消息，激励视频奖励回调，SDK通知用户
                            if(mVideoAdComplete) {
                                // Both reports need mVideoListener to have been set by
                                // SABuadCommon.init.
                                SABuadCommon.instance().log("CallbackADRewardCompleted");
                                SABuadCommon.instance().mVideoListener.onBuadVideoComplete(SABuadCommon.instance().mAdName, mVideoID);
                            }
                            else {
                                SABuadCommon.instance().log("CallbackADRewardSkipped");
                                SABuadCommon.instance().mVideoListener.onBuadVideoSkipped(SABuadCommon.instance().mAdName, mVideoID);
                            }

                            // Only this ad is dropped: one loaded while it played stays.
                            if (mTTRewardVideoAd == ad) {
                                mTTRewardVideoAd = null;
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onVideoComplete");
                            // Completion alone counts as a reward unless a later error or failed
                            // verification overrides it.
                            mVideoAdComplete = true;
                        }

                        @Override
                        public void onVideoError() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onVideoError");
                            // After an error, the close is reported as skipped unless a passed
                            // reward verification arrives later.
                            mVideoAdComplete = false;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onRewardVerify verify:"+rewardVerify + " amount:"+rewardAmount+" name:"+rewardName);
                            // A failed verification reports the close as skipped.
                            mVideoAdComplete = rewardVerify;
                        }

                        @Override
                        public void onSkippedVideo() {
                            SABuadCommon.instance().log("onRewardVideoAdLoad onSkippedVideo");
                        }
                    });
                }


            });
        }
    }

    public void showVideo() {
        SABuadCommon.instance().log("onShowVideo");
        // Resetting before the check keeps a flag left by the previous ad from deciding this ad's
        // close report.
        mVideoAdComplete = false;

        if(mTTRewardVideoAd != null) {
            mTTRewardVideoAd.showRewardVideoAd((Activity) SABuadCommon.instance().mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing right after the call makes isVideoAvailable false during playback and lets
            // initVideo load the next ad while this one plays.
            mTTRewardVideoAd = null;
        }
        else {
            SABuadCommon.instance().log("onShowVideo 请先加载广告");
        }
    }

    /**
     * True from onRewardVideoAdLoad until showVideo, the ad's close, or a load error clears the
     * field.
     */
    public boolean isVideoAvailable() {
        if(mTTRewardVideoAd != null) {
            SABuadCommon.instance().log("isVideoAvailable YES");
            return true;
        }
        SABuadCommon.instance().log("isVideoAvailable NO");
        return false;
    }
}
