package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers for the voice-room egg endpoints. Each call starts a new HttpBuilder, so no
 * request state is shared between calls.
 */
public class Api {
    private static final String PATH_CONFIG = "/api/voiceroom/egg/config";
    private static final String PATH_SMASH = "/api/voiceroom/egg/smash";
    private static final String PATH_LOGS = "/api/voiceroom/egg/logs";
    private static final String PATH_ALL_LOGS = "/api/voiceroom/egg/all/logs";

    /**
     * Sends roomId, num and type as given. Nothing is checked here, so range checks are left to
     * the server.
     */
    public static Single<SmashBean> smash(long roomId, int num, int type) {
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", roomId);
        data.put("num", num);
        data.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_SMASH)
                .params(data)
                .build(SmashBean.class);
    }

    public static Single<LogsBean> logs(long roomId, Long lastId, int pageSize, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out entirely rather than sending a null value.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // Every log's user is written to UserInfoProxy before the bean is emitted, so
                    // subscribers see the cache already updated. A failure there fails the whole
                    // Single. An empty page still passes an empty list, and a null logs array
                    // throws inside flatMap and arrives as an error.
                    List list = new ArrayList<>(bean.getLogs().length);
                    for (LogsBean.LogBean log : bean.getLogs()) {
                        list.add(log.getUser());
                    }
                    // The proxy's result is discarded and the original bean is emitted.
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    public static Single<AllLogsBean> allLogs(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_ALL_LOGS)
                .params(params)
                .build(AllLogsBean.class)
                .flatMap(bean -> {
                    // Same cache step as logs(). This endpoint takes no roomId or paging, only
                    // type.
                    List list = new ArrayList<>(bean.getLogs().length);
                    for (AllLogsBean.LogBean log : bean.getLogs()) {
                        list.add(log.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    public static Single<ConfigBean> config(int type) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .params(data)
                .build(ConfigBean.class);
    }
}
