// Stand-in for the Tencent IM SDK's V2TIMSDKConfig: the in-memory stand-in takes no settings.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
