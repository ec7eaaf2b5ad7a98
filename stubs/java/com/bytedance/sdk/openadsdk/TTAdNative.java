// Stand-in for the Pangle ad SDK's ad loader (see TTAdSdk): a slot with a code id gets an ad, one
// without gets onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_NO_CODE_ID = 1;
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoCached();
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadRewardVideoAd " + slot.mCodeId);
        TTAdSdk.post(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadExpressAd " + slot.mCodeId);
        TTAdSdk.post(() -> {
            if (TextUtils.isEmpty(slot.mCodeId)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, slot)));
        });
    }
}
