/*
 * Callback interface that reports video completion or skip by channel ad name.
 */
package com.lorvevel.ad;

public interface SAAdNative {
    interface MJAdListener {
        public void onVideoCompane(String videoID);

        public void onVideoSkipped(String videoID);
    }
}
