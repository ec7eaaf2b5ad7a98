/*
 * Lazily created singleton that holds the context, app id, debug flag and result listener set by
 * init, and routes per-id requests to wrapper objects. Video and interstitial ids each map to one
 * wrapper in a list. The init methods create a wrapper the first time an id is used and
 * re-initialise it after that. The show methods do nothing for an unknown id, and the availability
 * methods return false. Banner calls only log, and isBannerAvailable returns false. Wrappers read
 * mContext and mAppID through instance() when they build ads, so init must come before initVideo
 * or initInterstitial.
 */
package com.lorvevel.adgdt;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class SAGdtCommon {

    public final String mAdName = "Gdt";
    private static SAGdtCommon m_instance;
    public Context mContext;
    public String mAppID;
    public boolean mDebug;
    /**
     * The wrappers call this directly when a video or interstitial closes, so init must set it
     * before any ad closes.
     */
    public SAGdtListener mVideoListener;
    public ArrayList<SAGdtVideo> mGdtVideoList = new ArrayList<>();
    public ArrayList<SAGdtInterstitial> mGdtInterstitialList = new ArrayList<>();
    /**
     * Set by init and never cleared here.
     */
    public boolean mInitCompleted = false;

    public static SAGdtCommon instance() {
        if (m_instance == null) {
            m_instance = new SAGdtCommon();
        }
        return m_instance;
    }
    /**
     * Stores the values without checking them; a later call replaces them for any ad that is built
     * afterward.
     */
    public void init(Context c, String appID, boolean debug, SAGdtListener listener)
    {
        mVideoListener = listener;
        mContext = c;
        mAppID = appID;
        mDebug = debug;
        mInitCompleted = true;
    }
    public void initVideo(String strVideoid)
    {

        // Looking up before creating keeps at most one wrapper per id, so a repeated initVideo
        // reloads or keeps the existing ad instead of adding a second entry.
        SAGdtVideo ad = getVideoAD(strVideoid);
        if (ad != null) {
            ad.initVideo(strVideoid);
        }else{
            ad = new SAGdtVideo();
            ad.initVideo(strVideoid);
            mGdtVideoList.add(ad);
        }

    }
    public void showVideo(String strVideoid)
    {
        log("showVideo " + strVideoid);
        // An id that was never passed to initVideo finds no wrapper, so this call only logs.
        SAGdtVideo ad = getVideoAD(strVideoid);
        if (ad != null) {
            ad.showVideo();
        }
    }

    public boolean isVideoAvailable(String strVideoid)
    {
        log("isVideoAvailable " + strVideoid);
        SAGdtVideo ad = getVideoAD(strVideoid);
        if (ad != null) {
            return ad.isVideoAvailable();
        }
        return false;
    }
    public void initInterstitial(String strInterstitialid)
    {
        // Same one-wrapper-per-id rule as initVideo.
        SAGdtInterstitial ad = getInterstitialAD(strInterstitialid);
        if (ad != null) {
            ad.initInterstitial(strInterstitialid);
        }else{
            ad = new SAGdtInterstitial();
            ad.initInterstitial(strInterstitialid);
            mGdtInterstitialList.add(ad);
        }
    }
    public void showInterstitial(String strInterstitialid)
    {
        log("showInterstitial " + strInterstitialid);
        SAGdtInterstitial ad = getInterstitialAD(strInterstitialid);
        if (ad != null) {
            ad.showInterstitial();
        }
    }
    public boolean isInterstitialAvailable(String strInterstitialid)
    {
        log("isInterstitialAvailable " + strInterstitialid);
        SAGdtInterstitial ad = getInterstitialAD(strInterstitialid);
        if (ad != null) {
            return ad.isInterstitialAvailable();
        }
        log("isInterstitialAvailable 广告key不对，需要校验一下");
        return false;
    }
    public void initBanner(String strBannerid)
    {
        log("onInitBanner " + strBannerid);

    }

    public void showBanner(String strBannerid)
    {
        log("onShowBanner " + strBannerid);
    }

    public void hideBanner(String strBannerid)
    {

        log("onHideBanner " + strBannerid);

    }

    public boolean isBannerAvailable(String strBannerid)
    {
        log("isBannerAvailable " + strBannerid);
        return false;
    }

    public void log(String msg)
    {
        // With debug off, all logging here and in the wrappers is suppressed; the tag is SA_
        // followed by mAdName, giving SA_Gdt.
        if (mDebug)
        {
            Log.d("SA_" + mAdName, msg);
        }
    }

    public SAGdtVideo getVideoAD(String videoid)
    {
        for (int i = 0; i < mGdtVideoList.size(); i++){
            // A linear scan using equals on each stored id; a null argument matches nothing, so
            // the method returns null.
            if (mGdtVideoList.get(i).mVideoID.equals(videoid)){
                return mGdtVideoList.get(i);
            }
        }
        return null;
    }

    public SAGdtInterstitial getInterstitialAD(String interstitialid)
    {
        for (int i = 0; i < mGdtInterstitialList.size(); i++){
            if (mGdtInterstitialList.get(i).mInterstitialID.equals(interstitialid)){
                return mGdtInterstitialList.get(i);
            }
        }
        return null;
    }
}
