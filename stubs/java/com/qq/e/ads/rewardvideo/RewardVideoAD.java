// Stand-in for the GDT ad SDK's rewarded video (com.qq.e), which is not served at the API this code
// calls. No ad network is reached: a placement id always has an ad, which expires some minutes after
// its load; callbacks reach the main looper later, as the real SDK's do. A shown video plays to its
// end and rewards the viewer, unless sViewerClosesEarly says the viewer closes it before that.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static boolean sViewerClosesEarly = false;
    private static final long EXPIRE_AFTER_MS = 30 * 60 * 1000;
    private static final int ERROR_NO_AD = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private long mExpireTimestamp = 0;
    private boolean mShown = false;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        Log.d("GDT", "RewardVideoAD loadAD " + mPosId);
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onError(new AdError(ERROR_NO_AD, "no placement id"));
                return;
            }
            mShown = false;
            mExpireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_AFTER_MS;
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public void showAD() {
        Log.d("GDT", "RewardVideoAD showAD " + mPosId + " closesEarly:" + sViewerClosesEarly);
        mShown = true;
        final boolean closesEarly = sViewerClosesEarly;
        mHandler.post(() -> {
            mListener.onADShow();
            mListener.onADExpose();
            if (!closesEarly) {
                mListener.onVideoComplete();
                mListener.onReward();
            }
            mListener.onADClose();
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }
}
