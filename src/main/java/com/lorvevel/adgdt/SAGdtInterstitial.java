/*
 * Wraps one interstitial placement. initInterstitial builds and loads an ad, or reloads the one it
 * holds; showInterstitial displays the ad and drops the reference; isInterstitialAvailable reports
 * whether a reference is held. Because holding a reference is the availability signal, load
 * failures and closes clear it. A close is reported with this placement's id through the listener
 * held by SAGdtCommon.
 */
package com.lorvevel.adgdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class SAGdtInterstitial {

    /**
     * Non-null means an ad is held. Set by initInterstitial, and cleared by onNoAD, by
     * showInterstitial, and on close when it is still the closing ad.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    public String mInterstitialID;

    public void initInterstitial(final String strInterstitialid)
    {
        SAGdtCommon.instance().log("onInitInterstitial strInterstitialid:" + strInterstitialid);

        // SAGdtCommon keeps one wrapper per id, so this normally matches the id the held ad was
        // built with.
        mInterstitialID = strInterstitialid;
        // A held ad is reloaded in place rather than rebuilt, so it keeps its original listener.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.loadAD();
        }else{
            // The one-element array lets the listener, created before the assignment finishes,
            // later compare the field with its own ad.
            final UnifiedInterstitialAD[] thisAD = new UnifiedInterstitialAD[1];
            // The cast requires mContext to be an Activity.
            mUnifiedInterstitialAD = thisAD[0] = new UnifiedInterstitialAD((Activity) SAGdtCommon.instance().mContext, SAGdtCommon.instance().mAppID, strInterstitialid, new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    SAGdtCommon.instance().log("onInitInterstitial onADReceive");
                }

                @Override
                public void onVideoCached() {
                    // 视频素材文件缓存完成
                    SAGdtCommon.instance().log("onInitInterstitial onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    SAGdtCommon.instance().log("onInitInterstitial onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                    // Clearing the reference makes isInterstitialAvailable return false until the
                    // next initInterstitial builds a new ad.
                    mUnifiedInterstitialAD = null;
                }

                @Override
                public void onADOpened() {
                    SAGdtCommon.instance().log("onInitInterstitial onADOpened");
                }

                @Override
                public void onADExposure() {
                    SAGdtCommon.instance().log("onInitInterstitial onADExposure");
                }

                @Override
                public void onADClicked() {
                    SAGdtCommon.instance().log("onInitInterstitial onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    SAGdtCommon.instance().log("onInitInterstitial onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    SAGdtCommon.instance().log("onInitInterstitial onADClosed");
                    // Cleared before reporting, as the listener preloads into this wrapper at once,
                    // and only while it holds this ad: one preloaded while this was on screen stays.
                    if (mUnifiedInterstitialAD == thisAD[0]) {
                        mUnifiedInterstitialAD = null;
                    }
                    // Reports mInterstitialID as it stands when the ad closes.
                    SAGdtCommon.instance().mVideoListener.onGdtInterstitialClosed(SAGdtCommon.instance().mAdName, mInterstitialID);
                }
            });
            mUnifiedInterstitialAD.loadAD();
        }
    }

    public void showInterstitial()
    {
        SAGdtCommon.instance().log("onShowInterstitial");
        if (mUnifiedInterstitialAD != null) {
            // Dropping the reference right after show stops the same ad from being shown twice;
            // the ad keeps its listener, so its close is still reported.
            mUnifiedInterstitialAD.show();
            mUnifiedInterstitialAD = null;
        }else{
            SAGdtCommon.instance().log("onShowInterstitial 请先加载广告");
        }
    }

    public boolean isInterstitialAvailable()
    {
        SAGdtCommon.instance().log("isInterstitialAvailable");
        // Only the reference is checked, so this returns true from the moment initInterstitial
        // creates the ad, before onADReceive arrives.
        if (mUnifiedInterstitialAD != null) {
            SAGdtCommon.instance().log("isInterstitialAvailable YES");
            return true;
        }else{
            SAGdtCommon.instance().log("isInterstitialAvailable NO");
            return false;
        }
    }
}
