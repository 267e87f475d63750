package com.evdarex.datacenter.http.modules.business.voice.room.manager;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers for the voice-room manager endpoints.
 */
public class Api {

    private static final String PATH_MANAGER_LIST = "/api/voiceroom/manager/list";
    private static final String PATH_MANAGER_ADD = "/api/voiceroom/manager/add";
    private static final String PATH_MANAGER_REMOVE = "/api/voiceroom/manager/remove";
    private static final String PATH_MANAGER_SEARCH = "/api/voiceroom/manager/search";

    public static Single<ManagerListBean> managerList(long roomId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out rather than sending null.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_LIST)
                .params(params)
                .build(ManagerListBean.class)
                .flatMap(bean -> {
                    // Each manager entry's user is cached before the page is emitted. An empty
                    // page still calls addOrUpdateList with an empty list.
                    List list = new ArrayList<>(bean.getManagers().length);
                    for (ManagerListBean.ManagerBean m : bean.getManagers()) {
                        list.add(m.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    /**
     * Add and remove use buildOptional, so callers receive the project's Optional wrapper. List
     * and search use build and get the bean directly.
     */
    public static Single<Optional<ManagerAddBean>> managerAdd(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_ADD)
                .params(params)
                .buildOptional(ManagerAddBean.class);
    }

    public static Single<Optional<ManagerRemoveBean>> managerRemove(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_REMOVE)
                .params(params)
                .buildOptional(ManagerRemoveBean.class);
    }

    /**
     * The keyword is sent as given, including null or empty.
     */
    public static Single<ManagerSearchBean> managerSearch(long roomId, String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("keyword", keyword);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_SEARCH)
                .params(params)
                .build(ManagerSearchBean.class)
                .flatMap(bean -> {
                    // A search can come back without a user. The null check skips the cache update
                    // and emits the bean unchanged instead of passing null to addOrUpdate.
                    if (bean.getUser() == null) {
                        return Single.just(bean);
                    } else {
                        return UserInfoProxy.getInstance().addOrUpdate(bean.getUser()).map(annotations -> bean);
                    }
                });
    }
}
