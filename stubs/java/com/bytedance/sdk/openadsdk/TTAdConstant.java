// Stand-in for the Pangle ad SDK's constants (see TTAdSdk).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int TITLE_BAR_THEME_DARK = 1;
    int NETWORK_STATE_3G = 3;
    int NETWORK_STATE_WIFI = 4;

    enum RitScenes { CUSTOMIZE_SCENES }
}
