/*
 * Static entry points that forward ad requests to the shared SAAdCommon instance and record each
 * id passed in m_strName. initAd must run first: it keeps the Activity that every show and hide
 * method uses to post work to the UI thread, and it registers a listener that turns the ad layer's
 * video callbacks into UnitySendMessage calls. The Unity object and method names for those calls
 * are stored by showVideo. Init and availability calls run on the caller's thread, while show and
 * hide calls are posted to the UI thread.
 */
package com.lorvevel.adforunity;

import android.app.Activity;

import com.lorvevel.ad.SAAdCommon;
import com.lorvevel.ad.SAAdNative;
import com.unity3d.player.UnityPlayer;

public class SAAdUnityCommon {
	/**
	 * Name of the Unity object that receives video results; showVideo sets it, and the listener
	 * built in initAd reads it.
	 */
	static public String m_callbackObject = "";
	/**
	 * Method names called on m_callbackObject from onVideoCompane and onVideoSkipped; an empty
	 * name in either one stops that message from being sent.
	 */
	static public String m_callbackFunSuccess = "";
	static public String m_callbackFunFailed = "'";
	/**
	 * Set only by initAd; every show and hide method dereferences it, so calling them before
	 * initAd throws NullPointerException.
	 */
	static private Activity mActivity;
	/**
	 * Last id passed to any method; the init and availability methods pass it straight on, while
	 * show and hide use their own final parameter.
	 */
	static public String m_strName = "";
	static public String m_strGameID = "";
	static public String m_strChannel = "";
	static public void initAd(Activity activity, String strGameID, String strChannel)
	{
		m_strGameID = strGameID;
		m_strChannel = strChannel;
		mActivity = activity;
		// The listener reads the callback fields when a callback fires, not when it is built, so
		// results go to the names that showVideo stored most recently.
		SAAdNative.MJAdListener listener = new SAAdNative.MJAdListener()
		{
			@Override
			public void onVideoCompane(String adName) {
		        // With no target stored, for example before any showVideo call has set names, the
		        // result is dropped instead of being sent to an empty object name.
		        if (m_callbackObject.equals("") || m_callbackFunSuccess.equals("")) {
		        	return;
		        }
		        UnityPlayer.UnitySendMessage(m_callbackObject, m_callbackFunSuccess, "");
			}
			@Override
			public void onVideoSkipped(String adName) {
		        if (m_callbackObject.equals("") || m_callbackFunFailed.equals("")) {
		        	return;
		        }

		    	UnityPlayer.UnitySendMessage(m_callbackObject, m_callbackFunFailed, "");
			}
		};
		SAAdCommon.instance().initAd(mActivity, m_strGameID, m_strChannel, listener);
	}

	/**
	 * Returns SAAdCommon's own completion flag; this class keeps no init state of its own.
	 */
	static public boolean isInitAdCompleted()
	{
		return SAAdCommon.instance().isInitAdCompleted();
	}

	/**
	 * Runs on the caller's thread, unlike show and hide.
	 */
	static public void initBanner(String strBannerId)
	{
		m_strName = strBannerId;

		SAAdCommon.instance().initBanner(m_strName);
	}
	static public void showBanner(final String strBannerId)
	{
		m_strName = strBannerId;

		// The runnable uses the id it was posted with, whatever m_strName holds by the time it runs.
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				SAAdCommon.instance().showBanner(strBannerId);
			}
		});
	}

	static public void hideBanner(final String strBannerId)
	{
		m_strName = strBannerId;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				SAAdCommon.instance().hideBanner(strBannerId);
			}
		});
	}
	static public boolean isBannerAvailable(String strBannerId)
	{
		m_strName = strBannerId;
		return SAAdCommon.instance().isBannerAvailable(m_strName);
	}

	static public void initInterstitial(String strInterstitialId)
	{
		m_strName = strInterstitialId;
		
		SAAdCommon.instance().initInterstitial(m_strName);
	}
	static public void showInterstitial(final String strInterstitialId)
	{
		m_strName = strInterstitialId;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				SAAdCommon.instance().showInterstitial(strInterstitialId);
			}
		});
	}
	static public boolean isInterstitialAvailable(String strInterstitialId)
	{
		m_strName = strInterstitialId;
		return  SAAdCommon.instance().isInterstitialAvailable(m_strName);
	}

	static public void initVideo(String strVideoId)
	{
		m_strName = strVideoId;

		SAAdCommon.instance().initVideo(m_strName);
	}
	static public void showVideo(final String strVideoId, String callbackObject, String callbackFunSuccess, String callbackFunFailed)
	{
		// The callback names are stored synchronously before the show is posted, so they are in
		// place before the ad layer can report a result.
		m_callbackObject = callbackObject;
		m_callbackFunSuccess = callbackFunSuccess;
		m_callbackFunFailed = callbackFunFailed;
		m_strName = strVideoId;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				SAAdCommon.instance().showVideo(strVideoId);
			}
		});
	}
	static public boolean isVideoAvailable(String strVideoId)
	{
		m_strName = strVideoId;

		return SAAdCommon.instance().isVideoAvailable(m_strName);
	}
}
