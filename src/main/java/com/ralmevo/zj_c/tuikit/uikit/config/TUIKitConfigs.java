/*
 * Holds the settings TUIKit.init reads; only the IM SDK config is read back.
 */
package com.ralmevo.zj_c.tuikit.uikit.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

/**
 * Settings handed to TUIKit.init.
 */
public class TUIKitConfigs {

    private V2TIMSDKConfig mSdkConfig;
    private CustomFaceConfig mCustomFaceConfig;
    private GeneralConfig mGeneralConfig;

    /**
     * Null until set; the IM SDK then uses its defaults.
     */
    public V2TIMSDKConfig getSdkConfig() {
        // TUIKit.init passes this straight to initSDK, so a config set after init has no effect
        // until init runs again.
        return mSdkConfig;
    }

    public void setSdkConfig(V2TIMSDKConfig sdkConfig) {
        mSdkConfig = sdkConfig;
    }

    public void setCustomFaceConfig(CustomFaceConfig customFaceConfig) {
        mCustomFaceConfig = customFaceConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        mGeneralConfig = generalConfig;
    }
}
