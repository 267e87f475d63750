package com.evdarex.sliao.util;

import com.tencent.mmkv.MMKV;

public final class MMKVUtil
{
    /**
     * Every key below is stored in the MMKV instance with this ID, so changing it loses access to
     * values already saved.
     */
    public static final String MODULE_NAME = "app";
    // 已经安装过的包版本
    public static final String INSTALLED_VERSION_CODE = "app_installed_version_code_1";
    // 是否同意过授权
    public static final String IS_LICENSE_AGREED = "app_is_license_agreed";
    // 声卡类型
    public static final String SOUND_CARD_TYPE = "app_sound_card_type";

    public static MMKV getMMKV()
    {
        return MMKV.mmkvWithID(MODULE_NAME);
    }
}
