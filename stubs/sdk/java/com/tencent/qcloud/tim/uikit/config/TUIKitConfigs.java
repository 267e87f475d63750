// Stand-in for TUIKit's TUIKitConfigs: holds the configs the app hands to TUIKit.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

public class TUIKitConfigs {
    private static final TUIKitConfigs sConfigs = new TUIKitConfigs();

    /**
     * Kept but never read here, while TUIKit applies its SDK config at init.
     */
    private V2TIMSDKConfig mSdkConfig;
    private CustomFaceConfig mCustomFaceConfig;
    private GeneralConfig mGeneralConfig = new GeneralConfig();

    private TUIKitConfigs() {
    }

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public void setSdkConfig(V2TIMSDKConfig sdkConfig) {
        mSdkConfig = sdkConfig;
    }

    public void setCustomFaceConfig(CustomFaceConfig customFaceConfig) {
        mCustomFaceConfig = customFaceConfig;
    }

    public GeneralConfig getGeneralConfig() {
        return mGeneralConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        mGeneralConfig = generalConfig;
    }
}
