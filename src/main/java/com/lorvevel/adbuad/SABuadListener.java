/*
 * Callbacks to the app, each given the SDK name "Buad" and the ad ID.
 */
package com.lorvevel.adbuad;

public interface SABuadListener {
    void onBuadVideoComplete(String sdkname, String strID);
    void onBuadVideoSkipped(String sdkname, String strID);
    void onBuadInterstitialClosed(String sdkname, String strID);
}
