package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserRecvMaxValueGiftBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Room-scoped gift, gift log, gift sale and egg-smash operations. Most calls need a current room
 * and fail with "room not exist" when mCurrentRoom is null.
 */
public class VoiceRoomRepository extends BaseRepository {
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * A single-thread executor, so the room checks and the local notify handling in the gift
     * methods run one at a time, in order.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Sends a gift from the shop to userIds in the current room, then raises the matching local
     * send-gift notify(s) so the sender sees the result without waiting for a push.
     */
    public Single<GiftShopBean> roomGiftShop(long giftId, int num, List<Long> userIds, boolean sendToAllMic) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    // The gift must exist in the locally cached config. An unknown id fails before
                    // any request is made.
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (null == gift) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // A type 2 gift may only be sent with num == 1, and it never takes the all-mic
                    // path below.
                    if (2 == gift.getType() && 1 != num) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // The single all-mic send and notify is used only when there is more than one
                    // target, the caller asked for it, and the gift is not type 2. Every other
                    // case sends per receiver and raises one notify each.
                    if (userIds.size() > 1 && sendToAllMic && gift.getType() != 2) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(result -> {
                                    // mCurrentRoom is checked again after the request returns and
                                    // control is back on mScheduler. If no room is set by then, no
                                    // local notify is raised, but the server result is still
                                    // passed on.
                                    if (null != mCurrentRoom) {
                                        //全麦
                                        RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                        // Only the first receiver's gift id is used for the whole
                                        // all-mic notify. This assumes the response lists at least
                                        // one receiver; an empty array makes the Single fail even
                                        // though the send already succeeded on the server.
                                        tgift.setId(result.getReceivers()[0].getGiftId());
                                        data.setGift(tgift);
                                        data.setAmount(num);
                                        data.setPrice(result.getPrice());
                                        data.setLottery(result.getLottery());
                                        notify.setData(data);
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return result;
                                });
                    }
                    return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftShop(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                            .flatMap(result -> {
                                // Receiver ids are collected in response order so the user lookup
                                // can be matched back by index.
                                List<Long> receiverIds = new ArrayList<>(result.getReceivers().length);
                                for (GiftShopBean.ReceiverBean receiver : result.getReceivers()) {
                                    receiverIds.add(receiver.getUserId());
                                }
                                return UserRepository.getInstance().getUserInfosPreferLocal(receiverIds)
                                        .observeOn(mScheduler)
                                        .map(users -> {
                                            // mCurrentRoom is checked again on mScheduler after
                                            // both requests. If it is null, the per-receiver
                                            // notifies are skipped and only the result is
                                            // returned.
                                            if (null != mCurrentRoom) {
                                                int size = result.getReceivers().length;
                                                for (int i = 0; i < size; ++i) {
                                                    GiftShopBean.ReceiverBean receiver = result.getReceivers()[i];
                                                    // The user list is read by index, so this relies on
                                                    // getUserInfosPreferLocal returning users in the
                                                    // same order as receiverIds. A null entry means that
                                                    // receiver's info could not be resolved; no notify
                                                    // is raised for that receiver, but the result is
                                                    // still returned.
                                                    TUser user = users.get(i);
                                                    if (null != user) {
                                                        RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                                        tgift.setId(receiver.getGiftId());
                                                        data.setGift(tgift);
                                                        data.setAmount(num);
                                                        data.setReceiver(user);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(result.getLottery());
                                                        // For type 2 the notify's gift is the id the server
                                                        // returned for this receiver. The id the caller
                                                        // asked to send is kept separately as srcGift.
                                                        if (2 == gift.getType()) {
                                                            GiftBaseInfo sgift = new GiftBaseInfo();
                                                            sgift.setId(giftId);
                                                            data.setSrcGift(sgift);
                                                        }
                                                        notify.setData(data);
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                            }
                                            return result;
                                        });
                            });
                });
    }

    /**
     * Same flow and rules as roomGiftShop, but the gift is taken from the bag through the giftBag
     * API.
     */
    public Single<GiftBagBean> roomGiftBag(long giftId, int num, List<Long> userIds, boolean sendToAllMic) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .subscribeOn(mScheduler)
                .flatMap(roomId -> {
                    ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                    if (null == gift) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    // Type 2 gifts from the bag are likewise limited to one per send.
                    if (2 == gift.getType() && 1 != num) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
                    }
                    // The all-mic path has the same conditions as in roomGiftShop.
                    if (userIds.size() > 1 && sendToAllMic && gift.getType() != 2) {
                        return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, true)
                                .observeOn(mScheduler)
                                .map(result -> {
                                    if (null != mCurrentRoom) {
                                        //全麦
                                        RoomSendGiftAllMicNotify notify = new RoomSendGiftAllMicNotify();
                                        notify.setType(4033);
                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                        RoomSendGiftAllMicNotify.RoomSendGiftAllMicData data = new RoomSendGiftAllMicNotify.RoomSendGiftAllMicData();
                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                        // As in roomGiftShop, the all-mic notify takes the first
                                        // receiver's gift id, so an empty receivers array fails
                                        // the Single after the send.
                                        tgift.setId(result.getReceivers()[0].getGiftId());
                                        data.setGift(tgift);
                                        data.setAmount(num);
                                        data.setPrice(result.getPrice());
                                        data.setLottery(result.getLottery());
                                        notify.setData(data);
                                        handleSendGiftAllMicNotify(notify);
                                    }
                                    return result;
                                });
                    }
                    return com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftBag(mCurrentRoom.getRoom().getId(), giftId, num, userIds, false)
                            .flatMap(result -> {
                                List<Long> receiverIds = new ArrayList<>(result.getReceivers().length);
                                for (GiftBagBean.ReceiverBean receiver : result.getReceivers()) {
                                    receiverIds.add(receiver.getUserId());
                                }
                                return UserRepository.getInstance().getUserInfosPreferLocal(receiverIds)
                                        .observeOn(mScheduler)
                                        .map(users -> {
                                            if (null != mCurrentRoom) {
                                                int size = result.getReceivers().length;
                                                for (int i = 0; i < size; ++i) {
                                                    GiftBagBean.ReceiverBean receiver = result.getReceivers()[i];
                                                    // Matched to receivers by index, as in roomGiftShop.
                                                    // Receivers without resolved user info get no
                                                    // notify.
                                                    TUser user = users.get(i);
                                                    if (null != user) {
                                                        RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                                        notify.setType(4000);
                                                        notify.setTime(CommonRepository.getInstance().getServerTime());
                                                        RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                                        data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                                                        GiftBaseInfo tgift = new GiftBaseInfo();
                                                        tgift.setId(receiver.getGiftId());
                                                        data.setGift(tgift);
                                                        data.setAmount(num);
                                                        data.setReceiver(user);
                                                        data.setPrice(receiver.getPrice());
                                                        data.setLottery(result.getLottery());
                                                        if (2 == gift.getType()) {
                                                            GiftBaseInfo sgift = new GiftBaseInfo();
                                                            sgift.setId(giftId);
                                                            data.setSrcGift(sgift);
                                                        }
                                                        notify.setData(data);
                                                        handleSendGiftNotify(notify, false);
                                                    }
                                                }
                                            }
                                            return result;
                                        });
                            });

                });
    }

    //房间礼物日志
    public Single<VoiceRoomGiftLogsBean> giftLogs(Long userId, int page) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftLogs(roomId, userId, page)
                        .map(result -> {
                            VoiceRoomGiftLogsBean bean = new VoiceRoomGiftLogsBean();
                            List<VoiceRoomGiftLogsBean.LogBean> logs = new ArrayList<>();
                            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                            for (GiftLogsBean.LogBean srcLog : result.logs) {
                                VoiceRoomGiftLogsBean.LogBean log = new VoiceRoomGiftLogsBean.LogBean();
                                log.setId(srcLog.getId());
                                log.setSenderInfo(srcLog.getSenderInfo());
                                log.setReceiverInfo(srcLog.getReceiverInfo());
                                // A single log whose gift id is missing from the local config
                                // fails the whole page, not just that entry.
                                ConfigBean.GiftBean gift = config.getGiftById(srcLog.getGiftId());
                                if (null == gift) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                log.setGift(gift);
                                log.setNum(srcLog.getNum());
                                log.setReward(srcLog.getReward());
                                log.setIncome(srcLog.getIncome());
                                log.setTime(srcLog.getTime());
                                logs.add(log);
                            }
                            bean.setLogs(logs);
                            return bean;
                        }))
                .subscribeOn(mScheduler);
    }

    public Single<GiftStatBean> giftStat() {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(com.evdarex.datacenter.http.modules.business.voice.room.gift.Api::giftStat)
                .subscribeOn(mScheduler);
    }

    /**
     * Returns the most valuable gift userId has received in the current room, with the gift
     * resolved from the local config.
     */
    public Single<VoiceRoomUserRecvMaxValueGiftBean> getUserRecvMaxValueGift(long userId) {
        return Single
                .<Long>create(emitter -> {
                    if (null == mCurrentRoom) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(mCurrentRoom.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.gift.Api.giftRecvMaxValue(roomId, userId)
                        .map(result -> {
                            ConfigBean.GiftBean gift = VoiceRepository.getInstance()
                                    .getConfigFromLocal()
                                    .getGiftById(result.getGiftId());
                            // The result is unusable without the gift definition, so an id missing
                            // from the config fails the call.
                            if (null == gift) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            VoiceRoomUserRecvMaxValueGiftBean bean = new VoiceRoomUserRecvMaxValueGiftBean();
                            bean.setSender(result.getSender());
                            bean.setGift(gift);
                            bean.setNum(result.getNum());
                            bean.setTime(result.getTime());
                            return bean;
                        }))
                .subscribeOn(mScheduler);
    }

    public Single<GiftSaleInfoBean> giftSaleInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSaleInfo();
    }

    public Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> items) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.giftSale(items);
    }

    /**
     * Lists bag items that can be sold, each with its current goods price. Only gifts the mall
     * reports with goods are included.
     */
    public Single<List<VoiceGiftSaleItemBean>> getGiftSaleItems() {
        return SelfRepository.getInstance().getSelfVoiceBagItems()
                .flatMap(bagItems -> {
                    // An empty bag returns an empty list without calling the mall API.
                    if (bagItems.size() == 0) {//背包里面没东西
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> giftIds = new ArrayList<>();
                    for (BagItemBean i : bagItems) {
                        giftIds.add(i.getGift().getGiftId());
                    }
                    return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds)
                            .map(result -> {
                                List<VoiceGiftSaleItemBean> saleItems = new ArrayList<>();
                                for (GiftGoodsBean.GiftBean giftGoods : result.getGifts()) {
                                    // Gifts the mall returns without goods have no price and are
                                    // left out of the sale list.
                                    if (null == giftGoods.getGoods()) {
                                        continue;
                                    }
                                    // Only the first bag item with a matching gift id is used. Any
                                    // later bag entries with the same gift id produce no extra
                                    // sale item.
                                    for (BagItemBean i : bagItems) {
                                        if (i.getGift().getGiftId() == giftGoods.getId()) {
                                            VoiceGiftSaleItemBean item = new VoiceGiftSaleItemBean();
                                            item.setGift(i.getGift());
                                            item.setNum(i.getNum());
                                            //礼物定价
                                            item.setPrice(giftGoods.getGoods().getPrice());
                                            saleItems.add(item);
                                            break;
                                        }
                                    }
                                }
                                return saleItems;
                            });
                });
    }

    /**
     * 获取砸蛋次数
     */
    public Single<Long> getEggHammerNum(int type) {
        return VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .flatMap(config -> {
                    // -1 marks "no hammer of this type found". This assumes real hammer ids are
                    // never -1.
                    long roomHammerId = -1;
                    for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : config.getHammers()) {
                        if (hammer.getType() == type) {
                            roomHammerId = hammer.getId();
                            break;
                        }
                    }
                    // A type that is missing from the room config fails without querying the bag.
                    if (roomHammerId == -1) {
                        return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed)));
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(Collections.singletonList(roomHammerId));
                })
                .map(items -> items.getItems()[0].getNum());
    }

    /**
     * 获取砸蛋锤子
     */
    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        // Both the room config and the egg shop's goods are needed. The goods request depends on
        // the shop id from the voice config, so it is chained after it, and then zipped with the
        // room config.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(localConfig -> Single
                        .zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                                com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(localConfig.getEggShopId())),
                                (roomConfig, goodsBean) -> new Object[]{roomConfig, goodsBean})
                        .map(os -> {
                            com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) os[0];
                            GoodsBean goods = (GoodsBean) os[1];
                            long roomHammerId = -1;
                            for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : config.getHammers()) {
                                if (hammer.getType() == type) {
                                    roomHammerId = hammer.getId();
                                    break;
                                }
                            }
                            if (roomHammerId == -1) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
                            }
                            GoodsInfoBean roomHammerGoods = null;
                            for (GoodsInfoBean goodsInfo : goods.getGoods()) {
                                // A goods entry is matched by the id of its first item only, so
                                // the hammer must be the first item of its goods.
                                if (goodsInfo.getItems()[0].getId() == roomHammerId) {
                                    roomHammerGoods = goodsInfo;
                                    break;
                                }
                            }
                            // Fails if the egg shop sells no goods whose first item is the
                            // configured hammer.
                            if (roomHammerGoods == null) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_goods_failed));
                            }
                            VoiceRoomEggHammerGoodsInfoBean bean = new VoiceRoomEggHammerGoodsInfoBean();
                            bean.setGoodsId(roomHammerGoods.getId());
                            bean.setPrice(roomHammerGoods.getPrice());
                            return bean;
                        }));
    }

    /**
     * 购买砸蛋锤子
     */
    public Single<Boolean> buyEggHammer(long goodsId, int num) {
        // Any successful order maps to true. Failures arrive as an error, never as false.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num)
                .map(bean -> true);
    }

    /**
     * 砸蛋
     */
    public Single<VoiceRoomEggSmashBean> eggSmash(int type, int num) {
        // The room is read once, before the request is built. With no current room, 0 is sent as
        // the room id instead of failing locally.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        // The smash request and the config lookup are zipped, so a failure in either one fails the
        // whole result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.smash(null == currentRoom ? 0L : currentRoom.getRoom().getId(), type, num),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (smashBean, configBean) -> new Object[]{smashBean, configBean})
                .subscribeOn(mScheduler)
                .map(os -> {
                    SmashBean smash = (SmashBean) os[0];
                    ConfigBean config = (ConfigBean) os[1];
                    List<VoiceRoomEggSmashBean.EggBean> eggs = new ArrayList<>();
                    for (SmashBean.EggBean srcEgg : smash.getEggs()) {
                        VoiceRoomEggSmashBean.EggBean egg = new VoiceRoomEggSmashBean.EggBean();
                        egg.setIsWin(srcEgg.getIsWin());
                        // Only winning eggs carry a gift. Losing eggs are kept in the list without
                        // one, so the list has the same count and order as the server's eggs.
                        if (srcEgg.getIsWin()) {
                            ConfigBean.GiftBean gift = config.getGiftById(srcEgg.getGift().getId());
                            // A won gift missing from the local config fails the whole smash
                            // result, even though the smash itself has already been done.
                            if (null == gift) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            VoiceRoomEggSmashBean.EggBean.GiftBean giftInfo = new VoiceRoomEggSmashBean.EggBean.GiftBean();
                            giftInfo.setGift(gift);
                            giftInfo.setNum(srcEgg.getGift().getNum());
                            egg.setGift(giftInfo);
                        }
                        eggs.add(egg);
                    }
                    VoiceRoomEggSmashBean result = new VoiceRoomEggSmashBean();
                    result.setEggs(eggs);
                    return result;
                });
    }
}
