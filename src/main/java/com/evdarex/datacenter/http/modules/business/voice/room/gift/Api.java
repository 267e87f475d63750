package com.evdarex.datacenter.http.modules.business.voice.room.gift;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static wrappers for the voice-room gift endpoints. Responses that carry user objects are pushed
 * into UserInfoProxy before the bean reaches the caller.
 */
public class Api {

    /**
     * These are the values defined for timeType in giftLotteryLogs. TimeType lists no values and
     * has SOURCE retention, so it is dropped after compilation and any int is accepted at runtime.
     */
    public static final int TIME_TYPE_TODAY = 0;
    public static final int TIME_TYPE_YESTERDAY = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
    }

    private static final String PATH_GIFT_SHOP = "/api/voiceroom/gift/shop";
    private static final String PATH_GIFT_BAG = "/api/voiceroom/gift/bag";
    private static final String PATH_GIFT_LOGS = "/api/voiceroom/gift/logs";
    private static final String PATH_GIFT_STAT = "/api/voiceroom/gift/stat";
    private static final String PATH_GIFT_LOTTERY_LOGS = "/api/voiceroom/gift/lottery/logs";
    private static final String PATH_GIFT_RECV_MAX_VALUE = "/api/voiceroom/gift/recv_max_value";

    /**
     * userIds and allMic are both always sent. How they combine to pick recipients is decided by
     * the server.
     */
    public static Single<GiftShopBean> giftShop(long roomId, long giftId, int num, List<Long> userIds, boolean allMic) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        // The list is put in as the caller passed it. A null userIds is stored as a null value,
        // not omitted.
        params.put("userIds", userIds);
        params.put("allMic", allMic);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    /**
     * bagGiftId goes out under the same "giftId" key as giftShop. Only the path tells a bag gift
     * from a shop purchase.
     */
    public static Single<GiftBagBean> giftBag(long roomId, long bagGiftId, int num, List<Long> userIds, boolean allMic) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", bagGiftId);
        params.put("num", num);
        params.put("userIds", userIds);
        params.put("allMic", allMic);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    public static Single<GiftLogsBean> giftLogs(long roomId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out rather than sending null.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOGS)
                .params(params)
                .build(GiftLogsBean.class)
                .flatMap(bean -> {
                    // Capacity is doubled because each log contributes two users, the sender and
                    // the receiver. For example, 10 logs give 20 entries. A user appearing in
                    // several logs is added once per appearance.
                    List list = new ArrayList<>(bean.getLogs().length * 2);
                    for (GiftLogsBean.LogBean log : bean.getLogs()) {
                        list.add(log.getSenderInfo());
                        list.add(log.getReceiverInfo());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    public static Single<GiftStatBean> giftStat(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_STAT)
                .params(params)
                .build(GiftStatBean.class);
    }

    /**
     * Besides the paging pair, level and timeType are always sent. Only lastId is optional.
     */
    public static Single<GiftLotteryLogsBean> giftLotteryLogs(long roomId, int level, @TimeType int timeType, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("timeType", timeType);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOTTERY_LOGS)
                .params(params)
                .build(GiftLotteryLogsBean.class)
                .flatMap(bean -> {
                    // Each lottery log contributes one user. The bean is emitted only after the
                    // cache update succeeds.
                    List list = new ArrayList<>(bean.getLogs().length);
                    for (GiftLotteryLogsBean.LogBean log : bean.getLogs()) {
                        list.add(log.getUserInfo());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(list).map(annotations -> bean);
                });
    }

    /**
     * Only the sender from this response is cached. The bean is emitted after addOrUpdate
     * completes.
     */
    public static Single<GiftRecvMaxValueBean> giftRecvMaxValue(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_RECV_MAX_VALUE)
                .params(params)
                .build(GiftRecvMaxValueBean.class)
                .flatMap(bean -> UserInfoProxy.getInstance().addOrUpdate(bean.getSender()).map(annotations -> bean));
    }
}
