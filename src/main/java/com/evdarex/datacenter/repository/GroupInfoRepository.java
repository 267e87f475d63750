package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that reads group info from the local store and fills gaps from the server.
 */
public final class GroupInfoRepository extends BaseRepository {
    private static volatile GroupInfoRepository sInstance;

    private GroupInfoRepository() {

    }

    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<List<TIMGroup>> getGroupInfosFromLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds);
    }

    /**
     * Returns one entry per group in the response, in response order. A group with a non-zero code
     * becomes null. Only groups with code 0 are cached, and if none succeed the store is not
     * touched.
     */
    public Single<List<TIMGroup>> getGroupInfosFromServer(List<Long> groupIds) {
        return Api.infos(groupIds)
                .flatMap(infosBean -> {
                    List<TIMGroup> ret = new ArrayList<>();
                    List<TIMGroup> convertRet = new ArrayList<>();
                    for (InfosBean.GroupBean groupBean : infosBean.getGroups()) {
                        if (groupBean.getCode() == 0) {
                            TIMGroup group = groupBean.toTIMGroup();
                            convertRet.add(group);
                            ret.add(group);
                        } else {
                            ret.add(null);
                        }
                    }
                    if (convertRet.size() > 0) {
                        return GroupInfoProxy.getInstance().addOrUpdateList(convertRet)
                                .map(aBoolean -> ret);
                    } else {
                        return Single.just(ret);
                    }
                });
    }

    /**
     * The local result is taken to be index-aligned with groupIds, holding null for each uncached
     * id. An empty local list makes every id go to the server.
     */
    public Single<List<TIMGroup>> getGroupInfosPreferLocal(List<Long> groupIds) {
        Single<List<TIMGroup>> ret = getGroupInfosFromLocal(groupIds)
                .flatMap(groups -> {
                    if (groups.size() == 0) {
                        return getGroupInfosFromServer(groupIds);
                    } else {
                        List<Long> noCacheGroupIds = new ArrayList<>();
                        List<Integer> noCacheIndex = new ArrayList<>();
                        // Missing ids and their positions are collected. For example, ids [5, 6,
                        // 7] with local [g5, null, null] fetch [6, 7] at positions [1, 2].
                        for (int i = 0; i < groupIds.size(); i++) {
                            TIMGroup group = groups.get(i);
                            if (group == null) {
                                noCacheGroupIds.add(groupIds.get(i));
                                noCacheIndex.add(i);
                            }
                        }
                        if (noCacheGroupIds.size() == 0) {
                            return Single.just(groups);
                        } else {
                            return Single.<List<TIMGroup>>create(emitter -> {
                                emitter.setDisposable(getGroupInfosFromServer(noCacheGroupIds)
                                        .subscribe(remoteGroups -> {
                                            // Remote entry i is written back at
                                            // noCacheIndex.get(i), so this relies on the server
                                            // answering in request order. Remote nulls leave the
                                            // slot null.
                                            for (int i = 0; i < remoteGroups.size(); i++) {
                                                TIMGroup remoteGroup = remoteGroups.get(i);
                                                if (remoteGroup != null) {
                                                    groups.set(noCacheIndex.get(i), remoteGroup);
                                                }
                                            }
                                            emitter.onSuccess(groups);
                                        }, throwable -> {
                                            // On a server error the local list is still emitted
                                            // with its gaps left null, rather than failing the
                                            // whole call.
                                            emitter.onSuccess(groups);
                                        }));
                            }).subscribeOn(Schedulers.io());
                        }
                    }
                });
        return ret;
    }

    public Single<DetailBean> getGroupDetailByGroupId(long groupId) {
        return Api.detail(groupId)
                .flatMap(detailBean -> {
                    // The detail is cached before it is returned. If caching fails, the whole call
                    // fails.
                    return GroupInfoProxy.getInstance().addOrUpdate(detailBean.toTIMGroup())
                            .map(success -> detailBean);
                });
    }
}
