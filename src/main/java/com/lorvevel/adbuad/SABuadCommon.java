/*
 * Process-wide entry point for the ad wrappers. init stores the context, debug flag and listener,
 * initialises TTAdSdk and creates the TTAdNative that the video, interstitial and banner classes
 * use for their requests. The class keeps one list per ad type, with one object per ID. The init*
 * methods reuse or create that object, and the show and availability methods find it by a linear
 * scan. init must run before any init* call, because the ad classes use mTTAdNative and cast
 * mContext to Activity.
 */
package com.lorvevel.adbuad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;

public class SABuadCommon {

    /**
     * Created lazily on the first instance() call and shared by every ad object.
     */
    private static SABuadCommon m_instance;
    public boolean mDebug;
    public Context mContext;
    /**
     * Sent as the sdkname argument of every listener callback and used in the log tag, which gives
     * "SA_Buad".
     */
    public final String mAdName = "Buad";
    /**
     * Receives the video complete and skipped callbacks and also the interstitial closed callback;
     * it must be set by init before any ad closes.
     */
    public SABuadListener mVideoListener;
    public TTAdNative mTTAdNative = null;

    /**
     * Each list holds at most one object per ID, because the init* methods check the lookup before
     * appending.
     */
    public ArrayList<SABuadVideo> mBuadVideoList = new ArrayList<SABuadVideo>();
    public ArrayList<SABuadInterstitial> mBuadInterstitialList = new ArrayList<SABuadInterstitial>();
    public ArrayList<SABuadBanner> mBuadBannerList = new ArrayList<SABuadBanner>();

    /**
     * Becomes true only when createAdNative returned a non-null instance.
     */
    public boolean mInitCompleted = false;
    public static SABuadCommon instance() {
        if(m_instance == null) {
            m_instance = new SABuadCommon();
        }
        return m_instance;
    }

    /**
     * Each call replaces the listener, context and mTTAdNative; ad objects read these fields
     * through instance() whenever they run, so they pick up the new values.
     */
    public void init(Context context, String APP_ID, boolean bDebug, SABuadListener listener) {
        mVideoListener = listener;
        mContext = context;
        mDebug = bDebug;

        //初始化SDK
		TTAdSdk.init(mContext,
				new TTAdConfig.Builder()
						.appId(APP_ID)
						.useTextureView(false) //是否使用TextureView控件播放视频
						.appName("APP测试媒体")
						.titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
						.allowShowNotify(true) //是否允许sdk展示通知栏提示
						.allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
						.debug(bDebug)
						.directDownloadNetworkType(
								TTAdConstant.NETWORK_STATE_WIFI,
								TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
						.supportMultiProcess(false)//   是否支持多进程
						.build());

        mTTAdNative  = TTAdSdk.getAdManager().createAdNative(mContext);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext);

        if(mTTAdNative != null)
            mInitCompleted = true;
    }

    /**
     * Calling twice with "a" leaves one entry, and the second call delegates to it, where a new
     * request is sent only if no ad is held.
     */
    public void initVideo(String strVideoID) {

        SABuadVideo videoAD = getVideoAD(strVideoID);
        if(videoAD != null){
            videoAD.initVideo(strVideoID);
        }
        else {
            SABuadVideo videoNew = new SABuadVideo();
            videoNew.initVideo(strVideoID);
            mBuadVideoList.add(videoNew);
        }
    }

    /**
     * An ID never passed to initVideo is only logged and ignored.
     */
    public void showVideo(String strVideoID) {
        log("showVideo " + strVideoID);

        SABuadVideo videoAD = getVideoAD(strVideoID);
        if(videoAD != null){
            videoAD.showVideo();
        }
    }

    public boolean isVideoAvailable(String strVideoID) {
        log("isVideoAvailable " + strVideoID);

        SABuadVideo videoAD = getVideoAD(strVideoID);
        if(videoAD != null){
            return videoAD.isVideoAvailable();
        }

        return false;
    }

    /**
     * Same reuse-or-create pattern as initVideo, keyed by interstitial ID.
     */
    public void initInterstitial(String strInsterstitialID) {

        SABuadInterstitial interstitialAD = getInterstitialAD(strInsterstitialID);
        if(interstitialAD != null){
            interstitialAD.initInterstitial(strInsterstitialID);
        }
        else {
            SABuadInterstitial interstitialNew = new SABuadInterstitial();
            interstitialNew.initInterstitial(strInsterstitialID);
            mBuadInterstitialList.add(interstitialNew);
        }
    }

    public void showInterstitial(String strInsterstitialID) {
        log("showInterstitial " + strInsterstitialID);

        SABuadInterstitial interstitialAD = getInterstitialAD(strInsterstitialID);
        if(interstitialAD != null){
            interstitialAD.showInterstitial();
        }
    }

    public boolean isInterstitialAvailable(String strInsterstitialID) {
        log("isInterstitialAvailable " + strInsterstitialID);

        SABuadInterstitial interstitialAD = getInterstitialAD(strInsterstitialID);
        if(interstitialAD != null){
            return interstitialAD.isInterstitialAvailable();
        }

        // Reached when no interstitial was initialised with this ID.
        log("isInterstitialAvailable 广告key不对，需要校验一下");
        return false;
    }

    /**
     * Same reuse-or-create pattern, keyed by banner ID.
     */
    public void initBanner(String strBannerid) {
        log("onInitBanner " + strBannerid);

        SABuadBanner bannerAD = getBannerAD(strBannerid);
        if(bannerAD != null){
            bannerAD.initBanner(strBannerid);
        }
        else {
            SABuadBanner bannerNew = new SABuadBanner();
            bannerNew.initBanner(strBannerid);
            mBuadBannerList.add(bannerNew);
        }
    }

    public void showBanner(String strBannerid) {
        log("showBanner " + strBannerid);
    }

    public void hideBanner(String strBannerid) {
        log("hideBanner " + strBannerid);
    }

    public boolean isBannerAvailable(String strBannerid) {
        log("isBannerAvailable " + strBannerid);

        return false;
    }

    /**
     * Output goes to Logcat at debug level only when init was given bDebug = true.
     */
    public void log(String msg) {
        if(mDebug)
            Log.d("SA_"+mAdName, msg);
    }

    /**
     * Returns the first entry whose stored ID equals the argument, or null; a null argument
     * matches nothing because equals(null) is false.
     */
    public SABuadVideo getVideoAD(String strVideoID) {
        for (int i = 0; i < mBuadVideoList.size(); i++) {
            if(mBuadVideoList.get(i).mVideoID.equals(strVideoID)) {
                return mBuadVideoList.get(i);
            }
        }

        return null;
    }

    public SABuadInterstitial getInterstitialAD(String strInsterstitialID) {
        for (int i = 0; i < mBuadInterstitialList.size(); i++) {
            if(mBuadInterstitialList.get(i).mInterstitialID.equals(strInsterstitialID)) {
                return mBuadInterstitialList.get(i);
            }
        }

        return null;
    }

    /**
     * Same linear search as getVideoAD, over the banner list.
     */
    public SABuadBanner getBannerAD(String strBannerID) {
        for (int i = 0; i < mBuadBannerList.size(); i++) {
            if(mBuadBannerList.get(i).mBannerID.equals(strBannerID)) {
                return mBuadBannerList.get(i);
            }
        }

        return null;
    }



}
