// Stand-in for the GDT ad SDK's banner view (com.qq.e), which is not served at the API this code
// calls: an empty view that receives an ad for a placement id, or onNoAD for an empty one, on the
// main looper.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final int ERROR_NO_AD = 1;
    private final String mPosId;
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(ERROR_NO_AD, "no placement id"));
                return;
            }
            mListener.onADReceive();
        });
    }
}
