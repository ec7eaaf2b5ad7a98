/*
 * Shows one express banner ad at the top-left of the app's Activity. initBanner attaches a
 * FrameLayout container to the content view on the UI thread and requests one banner through
 * SABuadCommon's shared TTAdNative. A rendered banner is placed in that container but kept
 * invisible. showBanner makes it visible, or runs initBanner again when the container or ad is
 * missing, and hideBanner hides it. SABuadCommon.init must run first, because this code casts its
 * mContext to Activity and calls its mTTAdNative.
 */
package com.lorvevel.adbuad;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class SABuadBanner {

    /**
     * Key by which SABuadCommon.getBannerAD finds this banner; it is overwritten on every
     * initBanner call.
     */
    public String mBannerID;
    /**
     * Set when a load succeeds and cleared when a load fails; show, hide and availability all
     * require it together with the container.
     */
    private TTNativeExpressAd mTTNativeExpressAd = null;
    /**
     * Created once per instance and added to the Activity's content view, so repeated requests
     * reuse the same container.
     */
    public FrameLayout mBannerParentLayout = null;

    public void initBanner(String  strBannerid) {

        SABuadCommon.instance().log("onInitBanner strBannerid:" + strBannerid);
        mBannerID = strBannerid;

        // Once both container and ad exist, a repeated init only updates the ID and keeps the
        // current banner. Otherwise a new request is sent, into a container attached once.
        if (mBannerParentLayout != null && mTTNativeExpressAd != null) {
            return;
        }

        // Throws ClassCastException if SABuadCommon was initialised with a Context that is not an
        // Activity.
        final Activity contentActivity = (Activity) SABuadCommon.instance().mContext;

        //设置banner的容器
        if (mBannerParentLayout == null) {
            // The layout object exists at once, but addContentView is posted with runOnUiThread,
            // so it may not be attached yet when the ad request below is sent.
            mBannerParentLayout = new FrameLayout(contentActivity);

            contentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentActivity.addContentView(mBannerParentLayout, getUnifiedBannerLayoutParams());
                }
            });
        }

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mBannerID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 100)
                .setImageAcceptedSize(640, 100 )
                .build();

		//请求广告
		SABuadCommon.instance().mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			// A failed load clears the ad, so isBannerAvailable returns false and the next
			// showBanner sends a new request.
			@Override
			public void onError(int code, String message) {
                SABuadCommon.instance().log("loadBannerExpressAd onError " + code + ", " + message);
                mTTNativeExpressAd = null;
            }

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result leaves any earlier ad and its view untouched.
				if (ads == null || ads.size() == 0){
					return;
				}
                SABuadCommon.instance().log("ads:" + ads.size());
                // The slot asks for one ad, so only the first element is used.
                mTTNativeExpressAd = ads.get(0);
                // 30*1000 = 30000 is passed to the SDK's slide interval setter.
                mTTNativeExpressAd.setSlideIntervalTime(30*1000);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        SABuadCommon.instance().log("onNativeExpressAdLoad 广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        SABuadCommon.instance().log("onNativeExpressAdLoad 广告展示");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        SABuadCommon.instance().log("onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        SABuadCommon.instance().log("onRenderSuccess");

                        // Clearing first leaves only the most recently rendered view in the
                        // container, even after several loads.
                        mBannerParentLayout.removeAllViews();
                        mBannerParentLayout.addView(view, getUnifiedBannerLayoutParams());
                        // The new view starts hidden, so rendering never shows a banner by itself
                        // and showBanner has to reveal it.
                        mBannerParentLayout.setVisibility(View.INVISIBLE);
                    }
                });

                // isBannerAvailable already returns true from the assignment above, before
                // onRenderSuccess or onRenderFail arrives.
                mTTNativeExpressAd.render();
			}
		});    }

    public void showBanner() {
        SABuadCommon.instance().log("onShowBanner");

        if (mBannerParentLayout == null || mTTNativeExpressAd == null) {
            // A reload uses the last ID, and the rendered result is hidden, so a later showBanner
            // call is needed to display it.
            initBanner(mBannerID);
        }
        else {
            if (mBannerParentLayout.getVisibility() == View.INVISIBLE) {
                mBannerParentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBanner() {
        SABuadCommon.instance().log("onHideBanner");

        // Does nothing while no ad or container exists.
        if (mBannerParentLayout != null && mTTNativeExpressAd != null) {
            if (mBannerParentLayout.getVisibility() == View.VISIBLE) {
                mBannerParentLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isBannerAvailable() {

        if(mBannerParentLayout != null && mTTNativeExpressAd != null) {
            SABuadCommon.instance().log("isBannerAvailable");
            return true;
        }

        SABuadCommon.instance().log("isBannerAvailable No");
        return false;
    }

    //获取选取自适应宽高的layoutParams
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Activity appActivity = (Activity) SABuadCommon.instance().mContext;
        int intDeviceWidth = 0;    //屏幕的宽度，单位:px
        int intDeviceHeight = 0;   //屏幕的高度，单位:px
        if (appActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Point outPoint = new Point();
            appActivity.getWindowManager().getDefaultDisplay().getSize(outPoint);
            intDeviceWidth = outPoint.x;

            intDeviceHeight = (int) (intDeviceWidth / 6.4);
        } else if (appActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            // In landscape the size is a fixed 320x50 dp; at density 3.0 that is 960x150 px.
            intDeviceWidth = dp2px(appActivity, 320);
            intDeviceHeight = dp2px(appActivity, 50);
        }

        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(intDeviceWidth, intDeviceHeight);

        // Pins the container and the banner view to the top-left corner.
        result.gravity = Gravity.TOP | Gravity.START;

        return result;
    }

    /**
     * Rounds by adding 0.5 before truncating; for example, 50 dp at density 1.75 gives 87.5 + 0.5
     * = 88 px.
     */
    private static int dp2px(Activity activity, float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
