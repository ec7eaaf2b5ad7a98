/*
 * Callbacks through which wrappers report results with source name and placement id.
 */
package com.lorvevel.adgdt;

public interface SAGdtListener {
    void onGdtVideoComplete(String adName, String id);
    void onGdtVideoSkipped(String adName, String id);
    void onGdtInterstitialClosed(String adName, String id);
};
