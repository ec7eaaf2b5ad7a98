/*
 * Builds a unified banner view for one placement id inside a layout inflated from the package's
 * gdt_banner_view resource, sizes it to the screen width and starts loading it. The context and
 * app id come from the SAGdtCommon singleton, so SAGdtCommon.init must already have run with an
 * Activity context. The banner listener only logs, except that onNoAD and onADClosed drop the
 * banner view so that the next initBanner builds a new one. showBanner and hideBanner only log;
 * isBannerAvailable logs and returns true.
 */
package com.lorvevel.adgdt;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class SAGdtBanner {

    /**
     * Cleared by onNoAD and onADClosed; a null value here makes the next initBanner inflate and
     * build both views again.
     */
    private UnifiedBannerView mUnifiedBannerView = null;
    private ViewGroup mBannerView = null;
    public String mBannerID;

    public void initBanner(final String strBannerid)
    {
        SAGdtCommon.instance().log("initBanner strBannerid:" + strBannerid);
        mBannerID = strBannerid;

        // When both views exist, a second call only updates mBannerID and does not reload, even if
        // the id is different.
        if (mUnifiedBannerView != null && mBannerView != null) {

        }else{
            // The layout id is looked up by name at run time, so the resource must exist under
            // this package name or the inflate throws.
            mBannerView = (ViewGroup) LayoutInflater.from(SAGdtCommon.instance().mContext).inflate(SAGdtCommon.instance().mContext.getResources().getIdentifier("gdt_banner_view", "layout", SAGdtCommon.instance().mContext.getPackageName()), null);
            // The cast requires mContext to be an Activity.
            mUnifiedBannerView = new UnifiedBannerView((Activity) SAGdtCommon.instance().mContext, SAGdtCommon.instance().mAppID, strBannerid, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    SAGdtCommon.instance().log("onInitBanner onNoAD code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                    // Only the banner view is dropped; mBannerView stays set, but the null check
                    // above still takes the rebuild path.
                    mUnifiedBannerView = null;
                }

                @Override
                public void onADReceive() {
                    SAGdtCommon.instance().log("onInitBanner onADReceive");
                }

                @Override
                public void onADExposure() {
                    SAGdtCommon.instance().log("onInitBanner onADExposure");
                }

                @Override
                public void onADClosed() {
                    SAGdtCommon.instance().log("onInitBanner onADClosed");
                    mUnifiedBannerView = null;
                }

                @Override
                public void onADClicked() {
                    SAGdtCommon.instance().log("onInitBanner onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    SAGdtCommon.instance().log("onInitBanner onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay() {
                    SAGdtCommon.instance().log("onInitBanner onADOpenOverlay");

                }

                @Override
                public void onADCloseOverlay() {
                    SAGdtCommon.instance().log("onInitBanner onADCloseOverlay");

                }
            });
            mBannerView.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
            mUnifiedBannerView.loadAD();
        }
    }
    public void showBanner()
    {
        SAGdtCommon.instance().log("showBanner");
    }
    public void hideBanner()
    {
        SAGdtCommon.instance().log("hideBanner");
    }
    public boolean isBannerAvailable()
    {
        SAGdtCommon.instance().log("isBannerAvailable");
        return true;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // getSize fills screenSize with the display's width and height in pixels.
        Point screenSize = new Point();
        ((Activity)SAGdtCommon.instance().mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The height is the width divided by 6.4. For example, a screen 1080 pixels wide gives
        // round(168.75) = 169 pixels.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
