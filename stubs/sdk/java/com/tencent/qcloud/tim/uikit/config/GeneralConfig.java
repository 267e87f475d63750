// Stand-in for TUIKit's GeneralConfig: read receipts are not shown.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    public boolean isShowRead() {
        return false;
    }
}
