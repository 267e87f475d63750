// Stand-in for TUIKit's CustomFaceConfig: the chat stand-in has no custom faces, so there is nothing to set.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
