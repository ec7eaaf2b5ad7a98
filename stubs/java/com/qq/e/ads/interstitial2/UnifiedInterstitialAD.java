// Stand-in for the GDT ad SDK's interstitial (com.qq.e), which is not served at the API this code
// calls. No ad network is reached: a placement id always has an ad, an empty one gets onNoAD;
// callbacks reach the main looper later. A shown interstitial is closed by the viewer.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final int ERROR_NO_AD = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        Log.d("GDT", "UnifiedInterstitialAD loadAD " + mPosId);
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(ERROR_NO_AD, "no placement id"));
                return;
            }
            mListener.onADReceive();
        });
    }

    public void show() {
        Log.d("GDT", "UnifiedInterstitialAD show " + mPosId);
        mHandler.post(() -> {
            mListener.onADOpened();
            mListener.onADExposure();
            mListener.onADClosed();
        });
    }
}
