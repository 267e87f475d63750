/*
 * Holds the MMKV key names used across the data layer and gives access to the shared MMKV store.
 * It also builds a per-user key from the current user's ID.
 */
package com.evdarex.datacenter.utils;

import com.tencent.mmkv.MMKV;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;

public final class MMKVUtil
{
    public static final String SELF_INFO = "data_center_self_info";
    public static final String SEARCH_HISTORY = "data_center_search_history";
    public static final String TEEN_PASSWORD = "data_center_teen_password";
    public static final String API_CONFIG = "data_center_api_config";
    public static final String SERVER_CONFIG = "data_center_server_config";
    public static final String VOICE_CONFIG = "data_center_voice_config_1";
    public static final String VOICE_ROOM_CONFIG = "data_center_voice_room_config";
    public static final String DICS = "data_center_dics";
    public static final String LEVEL_CONFIG = "data_center_level_config";
    public static final String CHARM_LEVEL_CONFIG = "data_center_charm_level_config";
    public static final String PRIVILEGE_CONFIG = "data_center_privilege_config";
    public static final String MO_LIAO_LAST_FATE_TIME = "data_center_mo_liao_last_fate_time";

    public static Single<String> getCurrentUserKey()
    {
        // Resolves the user ID from local or fetched self info, so user 7 gives "data_center_7";
        // it fails if the self info cannot be obtained.
        return SelfRepository.getInstance().getSelfInfoPreferLocal().map(info -> "data_center_" + info.getUserId());
    }

    public static MMKV getMMKV()
    {
        // Every caller gets the store with the same ID, so keys from all users share one store and
        // are separated only by their names.
        return MMKV.mmkvWithID("data_center");
    }
}
