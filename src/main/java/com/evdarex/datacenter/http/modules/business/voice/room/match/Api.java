package com.evdarex.datacenter.http.modules.business.voice.room.match;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StopBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers for the voice-room match endpoints. None of them takes a roomId.
 */
public class Api {

    private static final String PATH_START = "/api/voiceroom/match/start";
    private static final String PATH_CANCEL = "/api/voiceroom/match/cancel";
    private static final String PATH_AGREE = "/api/voiceroom/match/agree";
    private static final String PATH_REFUSE = "/api/voiceroom/match/refuse";
    private static final String PATH_STOP = "/api/voiceroom/match/stop";
    private static final String PATH_ORDER_START = "/api/voiceroom/match/order/start";
    private static final String PATH_ORDER_INFO = "/api/voiceroom/match/order/info";
    private static final String PATH_ORDER_STOP = "/api/voiceroom/match/order/stop";
    private static final String PATH_LOGS = "/api/voiceroom/match/logs";
    private static final String PATH_CONFIG = "/api/voiceroom/match/config";

    /**
     * No params() call is made, so the request carries no body parameters.
     */
    public static Single<Optional<StartBean>> start() {
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .buildOptional(StartBean.class);
    }

    /**
     * Like start(), it sends nothing and is wrapped in the Optional type.
     */
    public static Single<Optional<CancelBean>> cancel() {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }

    /**
     * orderId identifies the order being accepted. refuse() sends the same single key.
     */
    public static Single<Optional<AgreeBean>> agree(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);

        return HttpBuilder.newInstance()
                .url(PATH_AGREE)
                .params(params)
                .buildOptional(AgreeBean.class);
    }

    public static Single<Optional<RefuseBean>> refuse(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);

        return HttpBuilder.newInstance()
                .url(PATH_REFUSE)
                .params(params)
                .buildOptional(RefuseBean.class);
    }

    /**
     * Unlike the other no-argument actions here, stop() uses build and not buildOptional, so it
     * yields a StopBean rather than an Optional.
     */
    public static Single<StopBean> stop() {
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .build(StopBean.class);
    }

    /**
     * Both flags go out on every call. There are no defaults on this side.
     */
    public static Single<Optional<OrderStartBean>> orderStart(boolean acceptNewUser, int giftNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("acceptNewUser", acceptNewUser);
        params.put("giftNum", giftNum);

        return HttpBuilder.newInstance()
                .url(PATH_ORDER_START)
                .params(params)
                .buildOptional(OrderStartBean.class);
    }

    public static Single<OrderInfoBean> orderInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_INFO)
                .build(OrderInfoBean.class);
    }

    /**
     * This pairs with orderStart and, like it, returns an Optional. orderInfo in between uses
     * build.
     */
    public static Single<Optional<OrderStopBean>> orderStop() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_STOP)
                .buildOptional(OrderStopBean.class);
    }

    /**
     * Paging works like the other log calls: a null lastId omits the key, and pageSize is always
     * sent.
     */
    public static Single<LogsBean> logs(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // Each log's user is cached before the page is emitted. A cache failure fails
                    // the whole request.
                    List list = new ArrayList<>(bean.getLogs().length);
                    for (LogsBean.LogBean log : bean.getLogs()) {
                        list.add(log.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
