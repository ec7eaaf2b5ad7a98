/*
 * Loads and shows one interstitial express ad per ID. initInterstitial requests an ad only when
 * none is held. On load the ad is stored, an interaction listener is attached and rendering
 * starts. showInterstitial displays the ad on SABuadCommon's Activity and clears the field, so
 * each loaded ad is shown at most once. Closing reports onBuadInterstitialClosed to SABuadCommon's
 * listener, and the caller must call initInterstitial again to get another ad.
 */
package com.lorvevel.adbuad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class SABuadInterstitial {
    /**
     * Lookup key for SABuadCommon.getInterstitialAD; it is replaced on every init call.
     */
    public String mInterstitialID;
    /**
     * Non-null only between a successful load and the next show, close or load error.
     */
    public TTNativeExpressAd mTTNativeExpressAd = null;

    public void initInterstitial(String  strInterstitialid) {

        mInterstitialID = strInterstitialid;

        // Only the held ad is checked, so calling again before a pending request answers sends a
        // second request.
        if(mTTNativeExpressAd == null) {
            // Asks for a 600x600 express view and 300x300 images.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mInterstitialID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(600, 600)
                    .setImageAcceptedSize(300, 300 )
                    .build();

            //请求广告，对请求回调的广告作渲染处理
            SABuadCommon.instance().mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SABuadCommon.instance().log("onLoadInterstitial onError " + code + ", " + message);
                    // A load error leaves isInterstitialAvailable false until the next
                    // initInterstitial.
                    mTTNativeExpressAd = null;
                }

                @Override
                public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                    // An empty result leaves the field as it was.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    SABuadCommon.instance().log("ads:" + ads.size());
                    // One ad was requested, so only the first is kept.
                    mTTNativeExpressAd = ads.get(0);
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            // The call below needs mVideoListener to have been set by
                            // SABuadCommon.init.
                            SABuadCommon.instance().log("onNativeExpressAdLoad 广告关闭");

                            // 分发消息，插屏广告回调，SDK通知用户
                            SABuadCommon.instance().mVideoListener.onBuadInterstitialClosed(SABuadCommon.instance().mAdName, mInterstitialID);

                            // After dismissal the slot is empty until initInterstitial loads
                            // again; one loaded while this was on screen stays.
                            if (mTTNativeExpressAd == ads.get(0)) {
                                mTTNativeExpressAd = null;
                            }
                        }

                        @Override
                        public void onAdClicked(View view, int i) {
                            SABuadCommon.instance().log("onNativeExpressAdLoad 广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            SABuadCommon.instance().log("onNativeExpressAdLoad 广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            SABuadCommon.instance().log("onNativeExpressAdLoad " + message + " code:" + code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            SABuadCommon.instance().log("onNativeExpressAdLoad 渲染成功");
                        }
                    });

                    // Render results are only logged; availability is true from the assignment
                    // above onward.
                    mTTNativeExpressAd.render();
                }
            });
        }
    }

    public void showInterstitial() {
        SABuadCommon.instance().log("onShowInterstitial");

        if(mTTNativeExpressAd != null) {
            // Throws ClassCastException unless the shared Context is an Activity.
            mTTNativeExpressAd.showInteractionExpressAd((Activity) SABuadCommon.instance().mContext);
            // Clearing at once makes availability false while the ad is on screen, and lets
            // initInterstitial request the next ad.
            mTTNativeExpressAd = null;
        }
        else {
            SABuadCommon.instance().log("onShowInterstitial 请先加载广告");
        }
    }

    public boolean isInterstitialAvailable() {
        if(mTTNativeExpressAd != null) {
            SABuadCommon.instance().log("isInterstitialAvailable YES");
            return true;
        }
        SABuadCommon.instance().log("isInterstitialAvailable NO");
        return false;
    }
}
