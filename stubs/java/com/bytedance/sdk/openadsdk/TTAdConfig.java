// Stand-in for the Pangle ad SDK's config (see TTAdSdk): it keeps the app id and the debug switch;
// the other settings concern the real SDK's screens and downloads.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String mAppId;
    final boolean mDebug;

    private TTAdConfig(Builder builder) {
        mAppId = builder.mAppId;
        mDebug = builder.mDebug;
    }

    public static class Builder {
        private String mAppId;
        private boolean mDebug;

        public Builder appId(String appId) { mAppId = appId; return this; }
        public Builder debug(boolean debug) { mDebug = debug; return this; }
        public Builder useTextureView(boolean use) { return this; }
        public Builder appName(String name) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean allow) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
