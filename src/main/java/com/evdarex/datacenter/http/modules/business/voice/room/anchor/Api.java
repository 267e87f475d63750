package com.evdarex.datacenter.http.modules.business.voice.room.anchor;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry points for the anchor endpoints of a voice room. Each method builds its own
 * request, and the listing calls write the users they carry into UserInfoProxy.
 */
public class Api
{
    private static final String PATH_ROOMS = "/api/voiceroom/anchor/rooms";
    private static final String PATH_USERS = "/api/voiceroom/anchor/users";
    private static final String PATH_RECOMMEND = "/api/voiceroom/anchor/recommend";
    private static final String PATH_TASK_LIST = "/api/voiceroom/anchor/task/list";
    private static final String PATH_TASK_REWARD = "/api/voiceroom/anchor/task/reward";
    private static final String PATH_TASK_LOG = "/api/voiceroom/anchor/task/log";

    public static Single<UsersBean> users()
    {
        return HttpBuilder.newInstance()
            .url(PATH_USERS)
            .build(UsersBean.class)
            .flatMap(bean -> {
                // Every listed user is written to UserInfoProxy before the bean is emitted, so
                // subscribers can read the cached user right away. The list holds one user per
                // entry, so it is sized to the array.
                final List users = new ArrayList<>(bean.getUsers().length);
                for (var b : bean.getUsers())
                {
                    users.add(b.getUser());
                }
                // The proxy's result is dropped and the response bean is passed on unchanged. A
                // failure in the proxy fails the whole call.
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<RoomsBean> rooms()
    {
        return HttpBuilder.newInstance()
            .url(PATH_ROOMS)
            .build(RoomsBean.class)
            .flatMap(bean -> {
                // Same as users(), but collects each room's owner.
                final List users = new ArrayList<>(bean.getRooms().length);
                for (var b : bean.getRooms())
                {
                    users.add(b.getOwner());
                }
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<RecommendBean> recommend()
    {
        return HttpBuilder.newInstance()
            .url(PATH_RECOMMEND)
            .build(RecommendBean.class);
    }

    public static Single<TaskListBean> taskList(long roomId)
    {
        final var params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
            .url(PATH_TASK_LIST)
            .params(params)
            .build(TaskListBean.class);
    }

    /**
     * Uses buildOptional, so the bean arrives wrapped in Optional rather than directly.
     */
    public static Single<Optional<TaskRewardBean>> taskReward(long roomId, long taskId)
    {
        final var params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
            .url(PATH_TASK_REWARD)
            .params(params)
            .buildOptional(TaskRewardBean.class);
    }

    public static Single<TaskLogBean> taskLog(long roomId, Long lastId, int pageSize)
    {
        final var params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out of the request instead of sending null. roomId and
        // pageSize are always sent.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
            .url(PATH_TASK_LOG)
            .params(params)
            .build(TaskLogBean.class);
    }
}
