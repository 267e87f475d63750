package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.Api;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendModifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoFateProxy;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that registers itself on the dictionary proxy's event bus and as an IM listener in its
 * constructor. Neither registration is ever undone, so it stays subscribed for the life of the
 * process.
 */
public class MoLiaoRepository extends BaseRepository implements IImSDK.IMSDKListener {
    private static volatile MoLiaoRepository sInstance;
    private static final String TAG = MoLiaoRepository.class.getSimpleName();

    private MoLiaoRepository() {
        MoLiaoDicsProxy.getInstance().getEventBus().register(this);
        DataCenter.getInstance().getIMSDK().addListener(this);
    }

    /**
     * Double-checked locking. It relies on sInstance being volatile so that no thread can see a
     * partly constructed instance.
     */
    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                }
            }
        }
        return sInstance;
    }

    public DicsBean getDicsFromLocal() {
        return MoLiaoDicsProxy.getInstance().getDics();
    }

    public Single<DicsBean> getDicsFromServer() {
        return Api.dics().map(bean -> {
            // Every server fetch overwrites the locally cached dictionary before the caller sees
            // it.
            MoLiaoDicsProxy.getInstance().setDics(bean);
            return bean;
        });
    }

    /**
     * Returns the cached dictionary whenever one exists and never refreshes it. The server is
     * asked only when nothing is cached yet.
     */
    public Single<DicsBean> getDicsPreferLocal() {
        DicsBean dics = getDicsFromLocal();
        if (dics == null) {
            return getDicsFromServer();
        } else {
            return Single.just(dics);
        }
    }

    public Single<BanListBean> getBanList(int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banList(page, pageSize);
    }

    public Single<BanStateBean> banState(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banState(userIds);
    }

    public Single<List<MoLiaoUserExtendInfoBean>> getUserExtend(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extend(userIds)
                .map(bean -> {
                    Map<Long, MoLiaoUserExtendInfoBean> extendMap = new HashMap<>(bean.getUsers().length);
                    for (ExtendBean.UserBean userBean : bean.getUsers()) {
                        extendMap.put(userBean.getUserId(), MoLiaoUserExtendInfoBean.fromExtend(userBean.getExtend()));
                    }
                    // The result follows the order of userIds, not the server's order, so callers
                    // can match entries by index. An id missing from the response gives a null
                    // entry. If the response repeats an id, the last one wins.
                    List<MoLiaoUserExtendInfoBean> ret = new ArrayList<>(userIds.size());
                    for (Long userId : userIds) {
                        ret.add(extendMap.get(userId));
                    }
                    return ret;
                });
    }

    public Single<Optional<ExtendModifyBean>> modifyUserExtend(String name, List<Long> addUserIds, List<Long> removeUserIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModify(name, addUserIds, removeUserIds);
    }

    public Single<IntimacyBean> getUserIntimacy(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.intimacy(userIds);
    }

    public Single<TypeBean> getUserType(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.type(userIds);
    }

    public boolean shouldShowFateUsers() {
        return MoLiaoFateProxy.getInstance().shouldShowFateUsers();
    }

    public Single<List<MoLiaoExtendUserBean>> getFateUsers() {
        return MoLiaoFateProxy.getInstance().getFateUsers();
    }

    public Single<List<MoLiaoExtendUserBean>> getNearbyUsers(Boolean isOnline, Integer minAge, Integer maxAge, String provinceId, String cityId, int page, int pageSize) {
        // query users of the opposite gender
        int gender = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.nearby(gender, isOnline, minAge, maxAge, provinceId, cityId, page, pageSize)
                .flatMap(bean -> {
                    // An empty page returns at once, so the state and extend requests are never
                    // sent with an empty id list.
                    if (bean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }

                    List<Long> userIds = new ArrayList<>(bean.getUsers().length);
                    for (NearbyBean.UserBean userBean : bean.getUsers()) {
                        userIds.add(userBean.getUser().getUserId());
                    }
                    // Both requests run together and are combined. If either fails, the whole
                    // Single fails and no partial list is returned.
                    return Single.zip(com.evdarex.datacenter.http.modules.base.online.common.Api.getState(userIds), getUserExtend(userIds), (stateBean, extendInfoBeans) -> new Object[]{stateBean, extendInfoBeans}).map(argsList -> {
                        StateBean stateBean = (StateBean) argsList[0];
                        List<MoLiaoUserExtendInfoBean> extendInfoBeans = (List<MoLiaoUserExtendInfoBean>) argsList[1];

                        Map<Long, Boolean> onlineMap = new HashMap<>(userIds.size());
                        for (StateBean.OnlineBean onlineBean : stateBean.getOnlines()) {
                            // A state entry with code 1 counts as offline whatever its online flag
                            // says.
                            if (onlineBean.getCode() == 1) {
                                onlineMap.put(onlineBean.getUserId(), false);
                            } else {
                                onlineMap.put(onlineBean.getUserId(), onlineBean.getOnline());
                            }
                        }

                        List<MoLiaoExtendUserBean> ret = new ArrayList<>(bean.getUsers().length);
                        for (int i = 0; i < bean.getUsers().length; ++i) {
                            NearbyBean.UserBean userBean = bean.getUsers()[i];
                            MoLiaoExtendUserBean extendUserBean = new MoLiaoExtendUserBean();
                            extendUserBean.setUser(userBean.getUser());
                            extendUserBean.setDistance(userBean.getDistance());
                            extendUserBean.setIsFocus(userBean.getIsFocus());
                            // Index i works here because userIds was built by walking
                            // bean.getUsers() in the same order, and getUserExtend returns its
                            // list in userIds order.
                            extendUserBean.setExtend(extendInfoBeans.get(i));
                            extendUserBean.setImId(IDConverterUtil.getIMIdByServerId(userBean.getUser().getUserId()));
                            // Users absent from the state response get a null isOnline rather than
                            // false.
                            extendUserBean.setIsOnline(onlineMap.get(userBean.getUser().getUserId()));
                            ret.add(extendUserBean);
                        }
                        return ret;
                    });
                });
    }

    public Single<List<MoLiaoExtendUserBean>> getNewComerUsers(Boolean isOnline, Integer minAge, Integer maxAge, String provinceId, String cityId, int page, int pageSize) {
        // Same opposite-gender rule as getNearbyUsers.
        int gender = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.newComer(gender, isOnline, minAge, maxAge, provinceId, cityId, page, pageSize)
                .flatMap(bean -> {
                    if (bean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }

                    List<Long> userIds = new ArrayList<>(bean.getUsers().length);
                    for (NewComerBean.UserBean userBean : bean.getUsers()) {
                        userIds.add(userBean.getUser().getUserId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.base.online.common.Api.getState(userIds), getUserExtend(userIds), (stateBean, extendInfoBeans) -> new Object[]{stateBean, extendInfoBeans}).map(argsList -> {
                        StateBean stateBean = (StateBean) argsList[0];
                        List<MoLiaoUserExtendInfoBean> extendInfoBeans = (List<MoLiaoUserExtendInfoBean>) argsList[1];

                        Map<Long, Boolean> onlineMap = new HashMap<>(userIds.size());
                        for (StateBean.OnlineBean onlineBean : stateBean.getOnlines()) {
                            if (onlineBean.getCode() == 1) {
                                onlineMap.put(onlineBean.getUserId(), false);
                            } else {
                                onlineMap.put(onlineBean.getUserId(), onlineBean.getOnline());
                            }
                        }

                        List<MoLiaoExtendUserBean> ret = new ArrayList<>(bean.getUsers().length);
                        for (int i = 0; i < bean.getUsers().length; ++i) {
                            NewComerBean.UserBean userBean = bean.getUsers()[i];
                            MoLiaoExtendUserBean extendUserBean = new MoLiaoExtendUserBean();
                            extendUserBean.setUser(userBean.getUser());
                            extendUserBean.setDistance(userBean.getDistance());
                            extendUserBean.setIsFocus(userBean.getIsFocus());
                            extendUserBean.setExtend(extendInfoBeans.get(i));
                            extendUserBean.setImId(IDConverterUtil.getIMIdByServerId(userBean.getUser().getUserId()));
                            extendUserBean.setIsOnline(onlineMap.get(userBean.getUser().getUserId()));
                            ret.add(extendUserBean);
                        }
                        return ret;
                    });
                });
    }

    public Single<List<MoLiaoExtendUserBean>> getRecommendUsers(Boolean isOnline, Integer minAge, Integer maxAge, String provinceId, String cityId, int page, int pageSize) {
        // Same opposite-gender rule as getNearbyUsers.
        int gender = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.recommend(gender, isOnline, minAge, maxAge, provinceId, cityId, page, pageSize)
                .flatMap(bean -> {
                    if (bean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }

                    List<Long> userIds = new ArrayList<>(bean.getUsers().length);
                    for (RecommendBean.UserBean userBean : bean.getUsers()) {
                        userIds.add(userBean.getUser().getUserId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.base.online.common.Api.getState(userIds), getUserExtend(userIds), (stateBean, extendInfoBeans) -> new Object[]{stateBean, extendInfoBeans}).map(argsList -> {
                        StateBean stateBean = (StateBean) argsList[0];
                        List<MoLiaoUserExtendInfoBean> extendInfoBeans = (List<MoLiaoUserExtendInfoBean>) argsList[1];

                        Map<Long, Boolean> onlineMap = new HashMap<>(userIds.size());
                        for (StateBean.OnlineBean onlineBean : stateBean.getOnlines()) {
                            if (onlineBean.getCode() == 1) {
                                onlineMap.put(onlineBean.getUserId(), false);
                            } else {
                                onlineMap.put(onlineBean.getUserId(), onlineBean.getOnline());
                            }
                        }

                        List<MoLiaoExtendUserBean> ret = new ArrayList<>(bean.getUsers().length);
                        for (int i = 0; i < bean.getUsers().length; ++i) {
                            RecommendBean.UserBean userBean = bean.getUsers()[i];
                            MoLiaoExtendUserBean extendUserBean = new MoLiaoExtendUserBean();
                            extendUserBean.setUser(userBean.getUser());
                            extendUserBean.setDistance(userBean.getDistance());
                            extendUserBean.setIsFocus(userBean.getIsFocus());
                            extendUserBean.setExtend(extendInfoBeans.get(i));
                            extendUserBean.setImId(IDConverterUtil.getIMIdByServerId(userBean.getUser().getUserId()));
                            extendUserBean.setIsOnline(onlineMap.get(userBean.getUser().getUserId()));
                            ret.add(extendUserBean);
                        }
                        return ret;
                    });
                });
    }

    public Single<GiftShopBean> giftShop(long receiverId, long giftId, int amount, int balanceType) {
        // These checks run when the method is called, before any Single exists. A failure is
        // thrown as an Error straight to the caller and never reaches onError.
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // A type 2 gift may only be sent with amount 1.
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }

        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(receiverId, giftId, amount, balanceType)
                .flatMap(bean -> UserRepository.getInstance().getUserInfoPreferLocal(receiverId).map(user -> {
                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                    // Type 4000 is the same value that onPreNewMessage handles for incoming IM
                    // gift messages. The sender builds its own event here after a successful
                    // purchase instead of waiting for an IM message.
                    notify.setType(4000);
                    notify.setTime(CommonRepository.getInstance().getServerTime());

                    RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();

                    data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());

                    GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
                    // The gift shown comes from the server response. For type 2 gifts, the
                    // requested giftId is kept separately as srcGift.
                    giftBaseInfo.setId(bean.getGift().getId());
                    data.setGift(giftBaseInfo);

                    data.setAmount(amount);
                    data.setReceiver(user);
                    data.setPrice(bean.getGift().getPrice());
                    data.setLottery(bean.getLottery());
                    if (gift.getType() == 2) {
                        GiftBaseInfo srcGift = new GiftBaseInfo();
                        srcGift.setId(giftId);
                        data.setSrcGift(srcGift);
                    }
                    notify.setData(data);
                    // This is posted only after the purchase succeeded and the receiver's info was
                    // resolved. If either step fails, no event is posted.
                    handleSendGiftNotify(notify, false);
                    return bean;
                }));
    }

    public Single<GiftBagBean> giftBag(long receiverId, long giftId, int amount, int balanceType) {
        // Same synchronous checks as giftShop: an unknown gift or a type 2 gift with an amount
        // other than 1 throws an Error before any request.
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
        if (gift == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        if (gift.getType() == 2 && amount != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }

        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(receiverId, giftId, amount, balanceType)
                .flatMap(bean -> UserRepository.getInstance().getUserInfoPreferLocal(receiverId).map(user -> {
                    RoomSendGiftNotify notify = new RoomSendGiftNotify();
                    // Same local 4000 notification as giftShop, built from the bag response.
                    notify.setType(4000);
                    notify.setTime(CommonRepository.getInstance().getServerTime());

                    RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();

                    data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());

                    GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
                    giftBaseInfo.setId(bean.getGift().getId());
                    data.setGift(giftBaseInfo);

                    data.setAmount(amount);
                    data.setReceiver(user);
                    data.setPrice(bean.getGift().getPrice());
                    data.setLottery(bean.getLottery());
                    if (gift.getType() == 2) {
                        GiftBaseInfo srcGift = new GiftBaseInfo();
                        srcGift.setId(giftId);
                        data.setSrcGift(srcGift);
                    }
                    notify.setData(data);
                    handleSendGiftNotify(notify, false);
                    return bean;
                }));
    }

    public Single<Optional<AccostBean>> accostUsers(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.accost(userIds);
    }

    public Single<InfoBean> getChatSettingInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.info();
    }

    public Single<Optional<MatchBean>> setChatMatchSwitch(boolean isOpen) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.match(isOpen);
    }

    public Single<Optional<GeneralPriceBean>> setChatGeneralPrice(long money) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.generalPrice(money);
    }

    public Single<Optional<VoicePriceBean>> setChatVoicePrice(long money) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.voicePrice(money);
    }

    public Single<Optional<VideoPriceBean>> setChatVideoPrice(long money) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.videoPrice(money);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean> getUserCallRequirement(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.intimacy(userId);
    }

    public Single<FirstChargeInfoBean> firstChargeInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api.firstChargeInfo();
    }

    /**
     * Turns a gift notification into a VoiceRoomGiftSentEvent on this repository's bus. The
     * notification is dropped without any event when the gift config is not loaded, or when the
     * gift or srcGift id is not in the config. This keeps subscribers from receiving gifts they
     * cannot look up.
     */
    private void handleSendGiftNotify(RoomSendGiftNotify notify, boolean isFountain) {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        ConfigBean.GiftBean gift = config.getGiftById(notify.getData().getGift().getId());
        if (gift == null) {
            return;
        }
        GiftBaseInfo srcGift = notify.getData().getSrcGift();
        if (srcGift != null) {
            ConfigBean.GiftBean srcGiftBean = config.getGiftById(srcGift.getId());
            if (srcGiftBean == null) {
                return;
            }
        }

        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        // No message id is set, both for locally built notifications and for IM-received ones.
        data.setMessageId(null);
        // isFountain only sets forceBigLottery, and every caller shown passes false.
        data.setForceBigLottery(isFountain);

        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }

    /**
     * Intentionally empty: gift messages are handled in onPreNewMessage.
     */
    @Override
    public void onNewMessage(V2TIMMessage message) {
    }

    @Override
    public void onPreNewMessage(V2TIMMessage message) {
        // only custom messages in one-to-one chats are handled
        if (TextUtils.isEmpty(message.getUserID()) || message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return;
        }

        // The custom payload is read as UTF-8 JSON. Only its integer "type" field is read first to
        // choose how to parse the rest.
        String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
        int type;
        try {
            type = new JSONObject(data).getInt("type");
        } catch (JSONException e) {
            Log.e(TAG, "解析IM扩展消息失败", e);
            return;
        }

        switch (type) {
            case 4000: {
                RoomSendGiftNotify notify = new Gson().fromJson(data, RoomSendGiftNotify.class);
                // This needs the local self user info. The sender and receiver in the parsed
                // payload must also be present.
                long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                // This only handles gifts sent to this user by someone else. The sender already
                // posted its own event from giftShop or giftBag, so accepting its own echo would
                // post the gift twice.
                if (notify.getData().getSender().getUserId() != userId &&
                        notify.getData().getReceiver().getUserId() == userId) {
                    handleSendGiftNotify(notify, false);
                }
                break;
            }
            // Other custom message types are ignored by this repository.
            default:
                break;
        }
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }
}
