// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served at the API this
// code calls. No ad network is reached: a slot with a code id always has an ad, and every callback
// reaches the main looper later, as the real SDK's do.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static TTAdManager sAdManager;

    public static void init(Context context, TTAdConfig config) {
        Log.d(TAG, "init appId:" + config.mAppId + " debug:" + config.mDebug);
        sAdManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
