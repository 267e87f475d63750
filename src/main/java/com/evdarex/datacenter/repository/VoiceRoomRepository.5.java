package com.evdarex.datacenter.repository;

import android.util.Pair;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxOpenBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 语音房相关数据
 */
public class VoiceRoomRepository extends BaseRepository {
    private VoiceRoomDetailBean mCurrentRoom;
    /**
     * Backed by a single worker thread, so work subscribed on it starts one at a time in
     * subscription order. The egg log requests below use it.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * 蛋蛋配置
     */
    public Single<List<VoiceRoomEggConfigItemBean>> getEggConfigs(int roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.config(roomId)
                .flatMap(eggConfig -> {
                    // With no gifts, neither the goods call nor the config lookup is made, and an
                    // empty list is emitted.
                    if (eggConfig.getGifts().length == 0) {
                        // The list type is inferred from the declared result type, so callers get
                        // an empty, modifiable list.
                        return Single.just(new ArrayList<>());
                    }
                    // toObject boxes the primitive ids so they can go into a List<Long> for the
                    // goods call. This same list also drives the loop below, one item per id,
                    // duplicates included.
                    List<Long> giftIds = Arrays.asList(ArrayUtils.toObject(eggConfig.getGifts()));
                    // Both sources must succeed. An error from either ends this Single with that
                    // error.
                    return Single.zip(com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                            .map(pair -> {
                                GiftGoodsBean giftGoodsBean = pair.first;
                                ConfigBean configBean = pair.second;
                                // Items are appended in gift-id order and sorted at the end, so
                                // insertion order does not reach callers.
                                List<VoiceRoomEggConfigItemBean> list = new LinkedList<>();
                                for (long giftId : giftIds) {
                                    ConfigBean.GiftBean gift = configBean.getGiftById(giftId);
                                    if (gift == null) {
                                        // A gift id missing from the local config fails the whole
                                        // request. No partial list is emitted.
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    VoiceRoomEggConfigItemBean item = new VoiceRoomEggConfigItemBean();
                                    item.setGift(gift);
                                    // Reset for every gift, so a price from one gift never carries
                                    // over to the next.
                                    double price = -1;
                                    // only the first entry with a matching id counts
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == giftId) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // -1 means no price was found. Either no goods entry has this
                                    // id, or the first matching entry had no goods. In both cases
                                    // the whole list fails, not just this gift.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    list.add(item);
                                }
                                // The final order comes from the item type's own comparison, not
                                // from the order of the gift ids in the egg config.
                                Collections.sort(list);
                                return list;
                            });
                });
    }

    /**
     * 宝箱礼物列表
     */
    public Single<VoiceRoomBoxGiftListBean> boxGiftList() {
        // Waits for both the box gift list and the gift config. Either failing fails the result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.gift(), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    GiftListBean giftListBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (GiftListBean.GiftBean gift : giftListBean.getGifts()) {
                        giftIds.add(gift.getId());
                    }
                    // No gift ids means no goods call. The empty result has an empty gift list and
                    // num 0.
                    if (giftIds.size() == 0) {
                        VoiceRoomBoxGiftListBean emptyRet = new VoiceRoomBoxGiftListBean();
                        emptyRet.setGifts(new ArrayList<>());
                        emptyRet.setNum(0);
                        return Single.just(emptyRet);
                    }
                    return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                        VoiceRoomBoxGiftListBean ret = new VoiceRoomBoxGiftListBean();
                        List<VoiceRoomBoxGiftListBean.GiftBean> list = new ArrayList<>();
                        // Walks the server gift list, so output order and duplicates follow the
                        // server response.
                        for (GiftListBean.GiftBean giftBean : giftListBean.getGifts()) {
                            VoiceRoomBoxGiftListBean.GiftBean item = new VoiceRoomBoxGiftListBean.GiftBean();
                            ConfigBean.GiftBean gift = configBean.getGiftById(giftBean.getId());
                            // One gift id missing from the config fails the whole gift list.
                            if (gift == null) {
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            }
                            item.setGift(gift);
                            // Reset per gift, so a missing price is detected for each gift
                            // separately.
                            double price = -1;
                            // Same rule as the egg config: only the first goods entry with a
                            // matching id is used.
                            for (GiftGoodsBean.GiftBean giftGood : giftGoodsBean.getGifts()) {
                                if (giftGood.getId() == giftBean.getId()) {
                                    GoodsInfoBean goods = giftGood.getGoods();
                                    if (goods != null) {
                                        price = goods.getPrice();
                                    }
                                    break;
                                }
                            }
                            // -1 means there was no matching goods entry, or the match had no
                            // goods. The whole gift list fails.
                            if (price == -1) {
                                throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                            }
                            item.setPrice(price);
                            list.add(item);
                            // Each pass overwrites num, so the result carries the num of the last
                            // gift in the server list. The empty branch above sets num to 0.
                            ret.setNum(giftBean.getNum());
                        }
                        ret.setGifts(list);
                        return ret;
                    });
                });
    }

    /**
     * 开通宝箱
     *
     * @param giftId 礼物id
     */
    public Single<Optional<CreateBean>> boxCreate(long giftId) {
        // The field is read once so the null check and the id read see the same room. With no
        // current room, room id 0 is sent.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .create(null == currentRoom ? 0L : currentRoom.getRoom().getId(), giftId);
    }

    /**
     * 宝箱抽奖
     *
     * @param boxId 宝箱id
     */
    public Single<VoiceRoomBoxOpenBean> boxOpen(long boxId) {
        // Same single read of the current room as in boxCreate. Room id 0 is sent when there is
        // none.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api
                .open(null == currentRoom ? 0L : currentRoom.getRoom().getId(), boxId), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .map(pair -> {
                    OpenBean openBean = pair.first;
                    ConfigBean configBean = pair.second;
                    // The drawn gift must exist in the local config, or the result fails even
                    // though the open request itself succeeded.
                    ConfigBean.GiftBean gift = configBean.getGiftById(openBean.getGiftId());
                    if (gift == null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    }
                    VoiceRoomBoxOpenBean ret = new VoiceRoomBoxOpenBean();
                    ret.setGift(gift);
                    // Only the gift and its count are carried over from the open response.
                    ret.setGiftNum(openBean.getGiftNum());
                    return ret;
                });
    }

    /**
     * 宝箱开启记录
     *
     * @param boxId 宝箱id
     */
    public Single<OpenLogsBean> boxOpenLogs(long boxId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openLogs(boxId);
    }

    /**
     * 获取所有的礼物宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxAll(Long indexId, int size) {
        // Box ids, users, counts, state, openers and winner are copied straight from the server.
        // Only the gift, from config, and the price, from goods, are resolved here.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.all(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    AllBean allBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : allBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call and emits an empty list.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : allBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    // A box whose gift is missing from the config fails the whole
                                    // page.
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    // Only the first goods entry with this gift id is used.
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // The whole page fails when any box has no price.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    // Each box is wrapped in a page entry whose id is the box id.
                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 获取可开启的礼物宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxOpenable(Long indexId, int size) {
        // Same mapping as boxAll, over the openable boxes.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.openable(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    OpenableBean openableBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : openableBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : openableBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 我创建的宝箱
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyCreated(Long indexId, int size) {
        // Same mapping as boxAll, over the boxes the user created.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myCreated(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    MyCreatedBean myCreatedBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (BoxInfoBean box : myCreatedBean.getBoxes()) {
                        giftIds.add(box.getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (BoxInfoBean box : myCreatedBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(box.getId());
                                    item.setUser(box.getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(box.getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per box, so each box needs its own matching goods
                                    // entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == box.getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(box.getGiftNum());
                                    item.setState(box.getState());
                                    item.setOpenUsers(box.getOpenUsers());
                                    item.setWinner(box.getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    pageInfo.setId(item.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * 获取我开出的宝箱礼物
     */
    public Single<List<VoiceRoomBoxPageInfoBean>> boxMyOpened(Long indexId, int size) {
        // Each entry wraps a box. The gift, price and box fields are read from the inner box.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.box.Api.myOpened(indexId, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .flatMap(pair -> {
                    MyOpenedBean myOpenedBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<Long> giftIds = new ArrayList<>();
                    for (MyOpenedBean.BoxBean boxBean : myOpenedBean.getBoxes()) {
                        giftIds.add(boxBean.getBox().getGiftId());
                    }
                    // An empty page skips the goods call.
                    if (giftIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return
                            com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(giftIds).map(giftGoodsBean -> {
                                List<VoiceRoomBoxPageInfoBean> boxes = new ArrayList<>();
                                for (MyOpenedBean.BoxBean boxBean : myOpenedBean.getBoxes()) {
                                    VoiceRoomBoxInfoBean item = new VoiceRoomBoxInfoBean();
                                    item.setId(boxBean.getBox().getId());
                                    item.setUser(boxBean.getBox().getUser());
                                    ConfigBean.GiftBean gift = configBean.getGiftById(boxBean.getBox().getGiftId());
                                    if (gift == null) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    }
                                    item.setGift(gift);
                                    // Reset per entry, so each opened box needs its own matching
                                    // goods entry.
                                    double price = -1;
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsBean.getGifts()) {
                                        if (giftBean.getId() == boxBean.getBox().getGiftId()) {
                                            GoodsInfoBean goods = giftBean.getGoods();
                                            if (goods != null) {
                                                price = goods.getPrice();
                                            }
                                            break;
                                        }
                                    }
                                    // One unpriced box fails the whole page.
                                    if (price == -1) {
                                        throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                                    }
                                    item.setPrice(price);
                                    item.setGiftNum(boxBean.getBox().getGiftNum());
                                    item.setState(boxBean.getBox().getState());
                                    item.setOpenUsers(boxBean.getBox().getOpenUsers());
                                    item.setWinner(boxBean.getBox().getWinner());

                                    VoiceRoomBoxPageInfoBean pageInfo = new VoiceRoomBoxPageInfoBean();
                                    // The page id comes from the outer opened-record entry, not
                                    // from the box as in the other box lists. Callers reading page
                                    // ids get the record id here and the box id only through the
                                    // box.
                                    pageInfo.setId(boxBean.getId());
                                    pageInfo.setBox(item);
                                    boxes.add(pageInfo);
                                }
                                return boxes;
                            });
                });
    }

    /**
     * Egg logs for the current room, with gifts resolved from the local config. No goods call is
     * made, so entries carry no price.
     */
    public Single<VoiceRoomEggLogsBean> eggLogs(Long indexId, int lastTime, int size) {
        // The current room is read once. Room id 0 is sent when there is none, and indexId,
        // lastTime and size pass through unchanged.
        VoiceRoomDetailBean currentRoom = mCurrentRoom;
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.logs(null == currentRoom ? 0L : currentRoom.getRoom().getId(), indexId, lastTime, size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .subscribeOn(mScheduler)
                .map(pair -> {
                    LogsBean logsBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<VoiceRoomEggLogsBean.LogBean> logsList = new ArrayList<>();
                    // Output keeps the server order. An empty log list still waits for the config
                    // before emitting an empty result.
                    for (LogsBean.LogBean entityBean : logsBean.getLogs()) {
                        VoiceRoomEggLogsBean.LogBean logBean = new VoiceRoomEggLogsBean.LogBean();
                        logBean.setId(entityBean.getId());
                        logBean.setUser(entityBean.getUser());
                        ConfigBean.GiftBean gift = configBean.getGiftById(entityBean.getGiftId());
                        // One log entry with an unknown gift id fails the whole page of logs.
                        if (gift == null) {
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        }
                        logBean.setGift(gift);
                        logBean.setGiftNum(entityBean.getGiftNum());
                        logBean.setTime(entityBean.getTime());
                        // Entries without a config gift never reach the list, because the throw
                        // above ends the map first.
                        logsList.add(logBean);
                    }
                    VoiceRoomEggLogsBean voiceRoomEggLogsBean = new VoiceRoomEggLogsBean();
                    voiceRoomEggLogsBean.setLogs(logsList);
                    return voiceRoomEggLogsBean;
                });
    }

    /**
     * Egg logs from allLogs. Only a size is passed, with no room or cursor. Gifts are resolved
     * from the local config and no price is looked up.
     */
    public Single<VoiceRoomEggAllLogsBean> eggAllLogs(int size) {
        // The logs request and the config load are zipped. Either failing fails the result.
        return Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.egg.Api.allLogs(size), VoiceRepository.getInstance().getConfigPreferLocal(), Pair::new)
                .map(pair -> {
                    AllLogsBean allLogsBean = pair.first;
                    ConfigBean configBean = pair.second;
                    List<VoiceRoomEggAllLogsBean.LogBean> logsList = new ArrayList<>();
                    for (AllLogsBean.LogBean entityBean : allLogsBean.getLogs()) {
                        VoiceRoomEggAllLogsBean.LogBean logBean = new VoiceRoomEggAllLogsBean.LogBean();
                        logBean.setId(entityBean.getId());
                        logBean.setUser(entityBean.getUser());
                        ConfigBean.GiftBean gift = configBean.getGiftById(entityBean.getGiftId());
                        // One log entry with an unknown gift id fails the whole result.
                        if (gift == null) {
                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        }
                        logBean.setGift(gift);
                        logBean.setGiftNum(entityBean.getGiftNum());
                        logBean.setTime(entityBean.getTime());
                        // Entries without a config gift never reach the list, because the throw
                        // above ends the map first.
                        logsList.add(logBean);
                    }
                    VoiceRoomEggAllLogsBean voiceRoomAllRewardsBean = new VoiceRoomEggAllLogsBean();
                    voiceRoomAllRewardsBean.setLogs(logsList);
                    return voiceRoomAllRewardsBean;
                })
                .subscribeOn(Schedulers.io());
    }

}
