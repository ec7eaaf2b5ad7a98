// Stand-in for the Pangle ad SDK's express ad (see TTAdSdk): render() gives a plain view of the
// slot's size; a shown interstitial is closed by the viewer.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = 0;
    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private View mView;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    // The stand-in's banner does not rotate.
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        TTAdSdk.post(() -> {
            mView = new View(mContext);
            mListener.onRenderSuccess(mView, mSlot.mExpressWidth, mSlot.mExpressHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        Log.d(TTAdSdk.TAG, "showInteractionExpressAd " + mSlot.mCodeId);
        TTAdSdk.post(() -> {
            mListener.onAdShow(mView, INTERACTION_TYPE);
            if (mListener instanceof AdInteractionListener) {
                ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
    }
}
