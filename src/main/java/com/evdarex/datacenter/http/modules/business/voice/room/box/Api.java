package com.evdarex.datacenter.http.modules.business.voice.room.box;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static entry points for the box endpoints of a voice room. Calls that list boxes or open logs
 * write the users they carry into UserInfoProxy before emitting the bean. gift, create and open
 * cache nothing.
 */
public class Api
{
    private static final String PATH_GIFT = "/api/voiceroom/box/gift";
    private static final String PATH_CREATE = "/api/voiceroom/box/create";
    private static final String PATH_OPEN = "/api/voiceroom/box/open";
    private static final String PATH_OPEN_LOGS = "/api/voiceroom/box/open/logs";
    private static final String PATH_ALL = "/api/voiceroom/box/all";
    private static final String PATH_OPENABLE = "/api/voiceroom/box/openable";
    private static final String PATH_MY_CREATED = "/api/voiceroom/box/my/created";
    private static final String PATH_MY_OPENED = "/api/voiceroom/box/my/opened";

    public static Single<GiftListBean> gift()
    {
        return HttpBuilder.newInstance()
            .url(PATH_GIFT)
            .build(GiftListBean.class);
    }

    /**
     * Unlike open below, this uses buildOptional, so the bean arrives wrapped in Optional.
     */
    public static Single<Optional<CreateBean>> create(long roomId, long giftId)
    {
        final var params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
            .url(PATH_CREATE)
            .params(params)
            .buildOptional(CreateBean.class);
    }

    public static Single<OpenBean> open(long roomId, long boxId)
    {
        final var params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
            .url(PATH_OPEN)
            .params(params)
            .build(OpenBean.class);
    }

    public static Single<OpenLogsBean> openLogs(long boxId)
    {
        final var params = new HashMap<String, Object>();
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
            .url(PATH_OPEN_LOGS)
            .params(params)
            .build(OpenLogsBean.class)
            .flatMap(bean -> {
                // Each log entry adds exactly one user, so the list is sized to the log array.
                final List users = new ArrayList<>(bean.getLogs().length);
                for (var b : bean.getLogs())
                {
                    users.add(b.getUser());
                }
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<AllBean> all(Long lastId, int pageSize)
    {
        final var params = new HashMap<String, Object>();
        // A null lastId omits the key entirely. pageSize is sent on every request.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
            .url(PATH_ALL)
            .params(params)
            .build(AllBean.class)
            .flatMap(bean -> {
                // The list is left unsized because each box adds one or two users. A creator who
                // is also the winner is added twice. The list goes to the proxy as it is, without
                // removing duplicates.
                final List users = new ArrayList<>();
                for (BoxInfoBean b : bean.getBoxes())
                {
                    users.add(b.getUser());
                    // Only the winner is checked for null. The user from getUser() is always
                    // added.
                    if (b.getWinner() != null)
                    {
                        users.add(b.getWinner());
                    }
                }
                // The proxy's result is dropped and the page bean is emitted unchanged. A proxy
                // failure fails the call.
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<OpenableBean> openable(Long lastId, int pageSize)
    {
        final var params = new HashMap<String, Object>();
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
            .url(PATH_OPENABLE)
            .params(params)
            .build(OpenableBean.class)
            .flatMap(bean -> {
                final List users = new ArrayList<>();
                // Collects users the same way as all(): the creator always, and the winner only
                // when present.
                for (BoxInfoBean b : bean.getBoxes())
                {
                    users.add(b.getUser());
                    if (b.getWinner() != null)
                    {
                        users.add(b.getWinner());
                    }
                }
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<MyCreatedBean> myCreated(Long lastId, int pageSize)
    {
        final var params = new HashMap<String, Object>();
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
            .url(PATH_MY_CREATED)
            .params(params)
            .build(MyCreatedBean.class)
            .flatMap(bean -> {
                // Collects users the same way as all().
                final List users = new ArrayList<>();
                for (BoxInfoBean b : bean.getBoxes())
                {
                    users.add(b.getUser());
                    if (b.getWinner() != null)
                    {
                        users.add(b.getWinner());
                    }
                }
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

    public static Single<MyOpenedBean> myOpened(Long lastId, int pageSize)
    {
        final var params = new HashMap<String, Object>();
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
            .url(PATH_MY_OPENED)
            .params(params)
            .build(MyOpenedBean.class)
            .flatMap(bean -> {
                final List users = new ArrayList<>();
                // Entries here wrap a box, so users are read through getBox(). The same null check
                // applies to the winner.
                for (MyOpenedBean.BoxBean b : bean.getBoxes())
                {
                    users.add(b.getBox().getUser());
                    if (b.getBox().getWinner() != null)
                    {
                        users.add(b.getBox().getWinner());
                    }
                }
                return UserInfoProxy.getInstance().addOrUpdateList(users)
                    .map(b -> bean);
            });
    }

}
