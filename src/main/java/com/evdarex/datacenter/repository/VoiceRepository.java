package com.evdarex.datacenter.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyOperateBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.IdsBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.MemberDeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SendRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SubmitTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.proxy.AdventureConfigProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.VoiceConfigProxy;
import com.evdarex.datacenter.proxy.VoiceIdentifyTemplatesProxy;
import com.evdarex.datacenter.proxy.VoiceRoomConfigProxy;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.AdventurePacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBaseInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomListV2Bean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

/**
 * This singleton combines the voice hall, room, guild, club and adventure APIs with locally cached
 * configs. Gift and dress ids from the shops are resolved against the hall ConfigBean here.
 */
public class VoiceRepository extends BaseRepository {
    /**
     * The field is volatile so that double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile VoiceRepository sInstance;

    /**
     * The constructor subscribes to all three config proxies. The singleton runs it once, so each
     * event is received once.
     */
    private VoiceRepository() {
        VoiceConfigProxy.getInstance().getEventBus().register(this);
        VoiceRoomConfigProxy.getInstance().getEventBus().register(this);
        AdventureConfigProxy.getInstance().getEventBus().register(this);
    }

    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public ConfigBean getConfigFromLocal() {
        return VoiceConfigProxy.getInstance().getData();
    }

    /**
     * Every call goes to the network. The cache is written only on success, so a failed request
     * leaves the previous cached config in place.
     */
    @NonNull
    public Single<ConfigBean> getConfigFromServer() {
        return Api.config()
                .map(data -> {
                    VoiceConfigProxy.getInstance().setData(data);
                    return data;
                });
    }

    /**
     * A cached config is returned as is, however old. Only getConfigFromServer refreshes it.
     */
    @NonNull
    public Single<ConfigBean> getConfigPreferLocal() {
        ConfigBean config = this.getConfigFromLocal();
        if (config == null) {
            return this.getConfigFromServer();
        } else {
            return Single.just(config);
        }
    }


    /**
     * The room ConfigBean has the same simple name as the imported hall ConfigBean, so it is
     * always written fully qualified.
     */
    @Nullable
    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getRoomConfigFromLocal() {
        return VoiceRoomConfigProxy.getInstance().getData();
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.config()
                .map(data -> {
                            VoiceRoomConfigProxy.getInstance().setData(data);
                            return data;
                        }
                );
    }

    /**
     * The room config comes from the cache when present. The server is asked only when the cache
     * is null.
     */
    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config = this.getRoomConfigFromLocal();
        if (config == null) {
            return this.getRoomConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * This turns shop goods into gift items with prices, in the order the goods were returned.
     */
    private List<GiftShopItemBean> resolveGiftShopItems(GoodsBean goodsBean, ConfigBean configBean) {
        List<GiftShopItemBean> list = new ArrayList<>();
        for (GoodsInfoBean goodsInfoBean : goodsBean.getGoods()) {
            // Each goods entry must carry at least one item. Only the first item's id is used to
            // find the gift config.
            ConfigBean.GiftBean giftBean = configBean.getGiftById(goodsInfoBean.getItems()[0].getId());
            // When the gift config is missing, this entry is never added. The list may then be
            // shorter than the goods array.
            if (giftBean == null) {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            } else {
                GiftShopItemBean itemBean = new GiftShopItemBean();
                itemBean.setGift(giftBean);
                itemBean.setPrice(goodsInfoBean.getPrice());
                list.add(itemBean);
            }
        }
        return list;
    }

    /**
     * The four gift shop getters differ only in which shop id they read from the config.
     */
    @NonNull
    public Single<List<GiftShopItemBean>> getGiftShopItems() {
        return this.getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getGiftShopId()))
                                .map(goodsBean ->
                                       this.resolveGiftShopItems(goodsBean, configBean)
                                ));
    }

    @NonNull
    public Single<List<GiftShopItemBean>> getLuckyGiftShopItems() {
        return this.getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getLuckyGiftShopId()))
                                .map(goodsBean ->
                                        this.resolveGiftShopItems(goodsBean, configBean)
                                ));
    }

    @NonNull
    public Single<List<GiftShopItemBean>> getPermanentGiftShopItems() {
        return this.getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getPermanentGiftShopId()))
                                .map(goodsBean ->
                                        this.resolveGiftShopItems(goodsBean, configBean)
                                ));
    }

    @NonNull
    public Single<List<GiftShopItemBean>> getInterestingGiftShopItems() {
        return this.getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getInterestingGiftShopId()))
                                .map(goodsBean ->
                                        this.resolveGiftShopItems(goodsBean, configBean)
                                ));
    }

    @NonNull
    public Single<GiftShopItemBean> getGiftShopItemById(long giftId) {
        return getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getGiftShopId()))
                        .map(goodsBean -> {
                            for (GoodsInfoBean goodsInfoBean : goodsBean.getGoods()) {
                                // Only the regular gift shop is searched. Gifts sold only in the
                                // lucky, permanent or interesting shops end in the not-found
                                // exception. A goods entry matches by the id of its first item.
                                if (goodsInfoBean.getItems()[0].getId() == giftId) {
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(giftId);
                                    if(giftBean == null){
                                        // Here the gift is on sale but has no local config, and
                                        // that fails the Single. A gift not on sale fails
                                        // separately, below.
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    } else {
                                        GiftShopItemBean itemBean = new GiftShopItemBean();
                                        itemBean.setGift(giftBean);
                                        itemBean.setPrice(goodsInfoBean.getPrice());
                                        return itemBean;
                                    }
                                }
                            }

                            throw new Exception(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                        }));
    }

    @NonNull
    public Single<Optional<GiftShopBean>> sendShopGift(long toUserId, long giftId, int num) {
        return Api.giftShop(toUserId, giftId, num);
    }

    @NonNull
    public Single<Optional<GiftBagBean>> sendBagGift(long toUserId, long bagId, int num) {
        return Api.giftBag(toUserId, bagId, num);
    }

    @NonNull
    public Single<LiaoBi2DiamondExchangeItemBean> getLiaoBi2DiamondExchangeItem() {
        return getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getExchangeShopId()))
                                .map(goodsBean -> {
                                    // The exchange shop must hold exactly one goods entry. Zero or
                                    // several entries fail with ApiException code 1.
                                    if (goodsBean.getGoods().length != 1) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_goods_config_error));
                                    }
                                    GoodsInfoBean goodsInfoBean = goodsBean.getGoods()[0];
                                    LiaoBi2DiamondExchangeItemBean itemBean = new LiaoBi2DiamondExchangeItemBean();
                                    itemBean.setId(goodsInfoBean.getId());
                                    // The price is stored on the item bean as an int.
                                    itemBean.setPrice((int) goodsInfoBean.getPrice());
                                    return itemBean;
                                }));
    }

    @NonNull
    public Single<SubmitOrderBean> exchangeLiaoBi2Diamond(LiaoBi2DiamondExchangeItemBean itemBean, int num) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(itemBean.getId(), num);
    }

    @NonNull
    public Single<List<RechargeShopItemBean>> getRechargeShopItems() {
        return getConfigPreferLocal()
                .flatMap(configBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(configBean.getChargeShopId()))
                                .map(goodsBean -> {
                                    List<RechargeShopItemBean> itemBeans = new ArrayList<>();
                                    for(GoodsInfoBean goodsInfoBean : goodsBean.getGoods()){
                                        RechargeShopItemBean itemBean = new RechargeShopItemBean();
                                        itemBean.setId(goodsInfoBean.getId());
                                        itemBean.setName(goodsInfoBean.getName());
                                        itemBean.setPrice(goodsInfoBean.getPrice());
                                        itemBeans.add(itemBean);
                                    }
                                    return itemBeans;
                                }));
    }

    @NonNull
    public Single<List<RechargeChannelBean>> getRechargeChannels() {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.getChannels()
                .map(channelsBean -> {
                    List<RechargeChannelBean> beans = new ArrayList<>();
                    // Channels whose type is neither "alipay" nor "weChatpay" are skipped. The
                    // result can therefore be empty even when the server returns channels.
                    for(ChannelsBean.ChannelBean info : channelsBean.getChannels()){
                        // recharge type: 1 alipay, 2 WeChat pay
                        switch (info.getChannelType()){
                            case "alipay":
                                RechargeChannelBean alipayBean = new RechargeChannelBean();
                                alipayBean.setId(info.getId());
                                alipayBean.setType(1);
                                beans.add(alipayBean);
                                break;
                            case "weChatpay":
                                RechargeChannelBean weChatPayBean = new RechargeChannelBean();
                                weChatPayBean.setId(info.getId());
                                weChatPayBean.setType(2);
                                beans.add(weChatPayBean);
                                break;
                        }
                    }
                    return beans;
                });
    }

    @NonNull
    public Single<String> recharge(long goodsId, int channelId) {
        // The order is always submitted with a quantity of 1 and then paid through the given
        // channel. The returned string is the pay info data combined with the API server from
        // ServerConfigProxy, so server config must already be loaded.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, 1)
                .flatMap(submitOrderBean ->
                        com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.payOrder(submitOrderBean.getId(), channelId, null)
                            .map(payOrderBean -> CommonUtil.buildUrl(ServerConfigProxy.getInstance().getData().getData().getApiServer(), payOrderBean.getPayInfo().getData())));
    }

    @NonNull
    public Single<List<VoiceDressShopItemBean>> getDressShopItems(int type) {
        return getConfigPreferLocal()
                .flatMap(configBean -> {
                    // The shop id depends on the dress type. Unknown types never reach getGoods.
                    int shopId;
                    // dress type: 0 avatar frame, 1 car, 2 bubble, 3 taillight, 4 public screen
                    switch (type) {
                        case 1:
                            shopId = configBean.getCarShopId();
                            break;
                        case 2:
                            shopId = configBean.getBubbleShopId();
                            break;
                        case 3:
                            shopId = configBean.getTaillightShopId();
                            break;
                        case 0:
                            shopId = configBean.getAvatarFrameShopId();
                            break;
                        case 4:
                            shopId = configBean.getPublicScreenShopId();
                            break;
                        default:
                            // This is thrown inside flatMap, so an unsupported type arrives as an
                            // error of the returned Single. It never throws at the call site.
                            throw new ApiException(1,Utils.getApp().getString(R.string.datacenter_unsupported_dress_type));
                    }
                    return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(shopId))
                            .map(goodsBean -> {
                                List<VoiceDressShopItemBean> beans = new ArrayList<>();
                                for(GoodsInfoBean goodsInfoBean : goodsBean.getGoods()){
                                    VoiceDressShopItemBean itemBean = new VoiceDressShopItemBean();
                                    itemBean.setGoodsId(goodsInfoBean.getId());
                                    itemBean.setPrice(goodsInfoBean.getPrice());

                                    // Only the first item of each goods entry supplies the time
                                    // and the dress id. Every entry must have at least one item.
                                    GoodsInfoBean.ItemBean item = goodsInfoBean.getItems()[0];
                                    itemBean.setTime(item.getTime());

                                    ConfigBean.DressBean dressBean = configBean.getDressById(item.getId());
                                    // When the dress config is missing, this goods entry is left
                                    // out of the result.
                                    if(dressBean == null){
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                    } else {
                                        itemBean.setDress(dressBean);
                                        beans.add(itemBean);
                                    }
                                }
                                return beans;
                            });
                });
    }

    @NonNull
    public Single<Boolean> bugDressShopItem(long goodsId, int num) {
        // This emits true once the order is submitted. Failures come through as errors, so it
        // never emits false.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num)
                .map(submitOrderBean -> true);
    }

    @NonNull
    public Single<ListBean> getRoomList() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.list();
    }

    @NonNull
    public Single<VoiceRoomListV2Bean> getRoomListV2(){
        // The room list and the room config are fetched together. If either one fails, the whole
        // list fails. A cached room config skips its network call.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.listV2(),
                getRoomConfigPreferLocal(),
                (listV2, roomConfig) -> new Object[]{listV2,roomConfig})
                .map(arr -> {
                    // The zip packs both results into an Object[]. Index 0 is always the
                    // ListV2Bean and index 1 is the room ConfigBean.
                    ListV2Bean listV2Bean = (ListV2Bean) arr[0];
                    com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean roomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) arr[1];

                    List<VoiceRoomListV2Bean.GroupBean> groups = new ArrayList<>();
                    // The synthetic "All" group is always at index 0 and uses id -1. Configured
                    // columns follow it in config order.
                    VoiceRoomListV2Bean.GroupBean allGroup = new VoiceRoomListV2Bean.GroupBean();
                    allGroup.setId(-1);
                    allGroup.setName(Utils.getApp().getString(R.string.datacenter_room_column_all));
                    allGroup.setRooms(new ArrayList<>());
                    groups.add(allGroup);
                    for(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.ColumnBean columnBean : roomConfig.getColumns()){
                        VoiceRoomListV2Bean.GroupBean group = new VoiceRoomListV2Bean.GroupBean();
                        group.setId(columnBean.getId());
                        group.setName(columnBean.getName());
                        group.setRooms(new ArrayList<>());
                        groups.add(group);
                    }

                    // Every room is added to "All" first. The inner loop then adds it to the first
                    // group whose id equals the room's column. A room whose column matches no
                    // configured column shows up only in "All".
                    for(ListV2Bean.RoomBean room : listV2Bean.getRooms()){
                        allGroup.getRooms().add(room);
                        for(VoiceRoomListV2Bean.GroupBean group : groups){
                            if(group.getId() == room.getColumn()){
                                group.getRooms().add(room);
                                break;
                            }
                        }
                    }

                    VoiceRoomListV2Bean roomListV2Bean = new VoiceRoomListV2Bean();
                    roomListV2Bean.setGroups(groups);
                    return roomListV2Bean;
                });
    }

    @NonNull
    public Single<TodayStarBean> getTodayStar() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.todayStar();
    }

    @NonNull
    public Single<UsersBean> getUsers() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.users();
    }

    @NonNull
    public Single<RoomsBean> getRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.anchor.Api.rooms();
    }

    @NonNull
    public Single<RegisterInfoBean> getRegisterInfo() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.registerInfo()
                .map(registerInfoBean -> {
                    // The guide flag is derived from the server only while it has not been synced
                    // yet. A register state of 0 counts as guide completed, and any other state
                    // counts as not completed.
                    if (!SelfRepository.getInstance().getIsGuideCompletedSynced()) {
                        SelfRepository.getInstance().setIsGuideCompleted(registerInfoBean.getState() == 0 ? true : false);
                    }

                    return registerInfoBean;
                });
    }

    @NonNull
    public Single<Optional<RegisterAwardBean>> receiveRegisterAward() {
        return com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.Api.registerAward();
    }


    @NonNull
    public Single<SearchBean> searchRoom(String keyword, int type, int pageNo, @Nullable String category, String filter) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.search(keyword, type, pageNo, category, filter);
    }

    @NonNull
    public Single<UserRoomIdBean> getUserRoomId(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRoomId(userIds);
    }

    @NonNull
    public Single<Optional<VoiceRoomBaseInfoBean>> getUserCurrentRoomBaseInfo(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRoomId(Collections.singletonList(userId))
                .flatMap(userRoomIdBean -> {
                   // Only one user id was sent, so only the first roomIds entry is read. A null
                   // room id means the user is in no room, and the result is empty rather than an
                   // error.
                   Long roomId = userRoomIdBean.getRoomIds()[0].getRoomId();
                   if(roomId == null){
                       return Single.just(Optional.empty());
                   } else {
                       // If the room info lookup fails, that error is turned into an empty result.
                       // A failure of the userRoomId call above still reaches the subscriber as an
                       // error.
                       return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.info(roomId)
                               .map(infoBean -> {
                                    VoiceRoomBaseInfoBean baseInfoBean = new VoiceRoomBaseInfoBean();
                                    baseInfoBean.setId(roomId);
                                    baseInfoBean.setName(infoBean.getName());
                                    baseInfoBean.setCover(infoBean.getCover());
                                    baseInfoBean.setLuckyNo(infoBean.getLuckyNo());
                                    return Optional.of(baseInfoBean);
                               })
                               .onErrorReturn(throwable -> Optional.empty());
                   }
                });
    }

    @NonNull
    public Single<OwnBean> getUserManageRoomList(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.own(userId);
    }

    @NonNull
    public Single<CollectListBean> getCollectedRoomList(@Nullable Long lastId, int pageNo) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(lastId, pageNo);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean> getActivityList(String type, int pageNo, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.list(type, pageNo, pageNum);
    }

    @NonNull
    public Single<CreateBean> createActivity(String name, UploadFileInfoBean uploadFileBean, long centerId, String address, String description, String phone, double latitude, double longitude, int isPublic, long begin, boolean isEnroll, List<String> images, int maxNum) {
        // The steps must run in order. First get an upload URL, then upload the bytes, then create
        // the activity with the server path. The upload response body is not used.
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileBean.getFileName(), uploadFileBean.getContentType())
                .flatMap(uploadUrlBean ->
                        com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileBean.getContentType(), uploadFileBean.getData(), null)
                                .flatMap(responseBody -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.create(name, uploadUrlBean.getPath(), centerId, address, description, phone, latitude, longitude, isPublic, begin, isEnroll, images, maxNum))
                                .map(createBean -> {
                                    // The server path is copied onto the caller's bean only after
                                    // create succeeds. An earlier failure leaves the bean
                                    // unchanged.
                                    uploadFileBean.setPath(uploadUrlBean.getPath());
                                    return createBean;
                                })
                );
    }

    @NonNull
    public Single<Optional<UpdateBean>> updateActivity(long groupId, String name, @Nullable UploadFileInfoBean uploadFileBean, @Nullable Long centerId, @Nullable String address, @Nullable String description, @Nullable String phone, @Nullable Double latitude, @Nullable Double longitude, @Nullable Integer isPublic, @Nullable Long begin, @Nullable Boolean isEnroll, @Nullable List<String> images, @Nullable Integer maxNum) {
        // With a new cover, it is uploaded before update and its path is sent. Without one, no
        // upload happens and a null path is passed.
        if (uploadFileBean != null) {
            //upload
            return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileBean.getFileName(), uploadFileBean.getContentType())
                    .flatMap(uploadUrlBean ->
                            com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileBean.getContentType(), uploadFileBean.getData(), null)
                                    .flatMap(responseBody -> com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(groupId, name, uploadUrlBean.getPath(), centerId, address, description, phone, latitude, longitude, isPublic, begin, isEnroll, images, maxNum))
                                    .map(updateBean -> {
                                        // The path is written back only after update succeeds.
                                        uploadFileBean.setPath(uploadUrlBean.getPath());
                                        return updateBean;
                                    })
                    );
        } else {
            return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(groupId, name, null, centerId, address, description, phone, latitude, longitude, isPublic, begin, isEnroll, images, maxNum);
        }
    }

    static Single<CreateBean> createActivityAfterUpload(String name, UploadUrlBean uploadUrl, long id, String description, String cover, String address, double latitude, double longitude, int maxCount, long memberId, boolean enabled, List items, int type, UploadFileInfoBean fileInfo, ResponseBody it) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.create(name, uploadUrl.getPath(), id, address, description, cover, latitude, longitude, type, memberId, enabled, items, maxCount)
                .map(createBean -> {
                    fileInfo.setPath(uploadUrl.getPath());
                    return createBean;
                });
    }

    static Single<Optional<UpdateBean>> updateActivityAfterUpload(long id, String name, UploadUrlBean uploadUrl, Long endTime, String description, String cover, String address, Double latitude, Double longitude, Integer maxCount, Long memberId, Boolean enabled, List items, Integer type, ResponseBody it) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.update(id, name, uploadUrl.getPath(), endTime, address, description, cover, latitude, longitude, type, memberId, enabled, items, maxCount);
    }

    static Single<Optional<UpdateBean>> uploadAndUpdateActivity(UploadFileInfoBean fileInfo, long id, String name, Long endTime, String description, String cover, String address, Double latitude, Double longitude, Integer maxCount, Long memberId, Boolean enabled, List items, Integer type, UploadUrlBean uploadUrl) {
        return com.evdarex.datacenter.http.modules.Api.upload(uploadUrl.getUrl(), fileInfo.getContentType(), fileInfo.getData(), null)
                .flatMap(responseBody -> updateActivityAfterUpload(id, name, uploadUrl, endTime, description, cover, address, latitude, longitude, maxCount, memberId, enabled, items, type, responseBody))
                .map(updateBean -> {
                    fileInfo.setPath(uploadUrl.getPath());
                    return updateBean;
                });
    }

    @NonNull
    public Single<Optional<CancelBean>> cancelActivity(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.cancel(groupId);
    }

    @NonNull
    public Single<Optional<CompleteBean>> completeActivity(long groupId, List<Long> awardedUserIds) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.complete(groupId, awardedUserIds);
    }

    @NonNull
    public Single<DetailBean> getActivityDetail(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.detail(groupId);
    }

    @NonNull
    public Single<CreatedBean> getCreatedActivityList(int pageNo, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.created(pageNo, pageNum);
    }

    @NonNull
    public Single<AppliedBean> getAppliedActivityList(int pageNo, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applied(pageNo, pageNum);
    }

    @NonNull
    public Single<Optional<ApplyBean>> applyActivity(long groupId, int userId, String userName, String userPhone) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.apply(groupId, userId, userName, userPhone);
    }

    @NonNull
    public Single<Optional<ApplyCancelBean>> cancelApplyActivity(long applyId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyCancel(applyId);
    }

    @NonNull
    public Single<ApplyListBean> getActivityApplyList(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.activity.Api.applyList(groupId);
    }

    @NonNull
    public Single<IdsBean> getUserGuildId(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.id(userIds);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean> getGuildDetail(long guildId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.detail(guildId);
    }

    @NonNull
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyBean>> applyGuild(long guildId, String reason) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.apply(guildId, reason);
    }

    @NonNull
    public Single<Optional<ExitBean>> exitGuild(long guildId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.exit(guildId);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean> getGuildApplyList(long guildId, @Nullable Long lastId, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyList(guildId, lastId, pageNum);
    }

    @NonNull
    public Single<Optional<ApplyOperateBean>> operateGuildApply(long applyId, int opId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyOperate(applyId, opId);
    }

    @NonNull
    public Single<Optional<ApplyClearBean>> clearGuildApply() {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.applyClear();
    }

    @NonNull
    public Single<Optional<MemberDeleteBean>> deleteGuildMember(long guildId, long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.memberDelete(guildId, userId);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean> createClub(String name, UploadFileInfoBean cover, String description, int type, int reward, int startTaskHours, int startTaskMinutes, String bonusText) {
        // The start time is formatted once, with seconds fixed at 0, and used by both branches.
        String startTaskTime = CommonUtil.formatTime(startTaskHours, startTaskMinutes, 0);
        // A null cover skips the upload and creates the club with a null cover path.
        if (cover == null) {
            //no upload
            return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, null, description, type, reward, startTaskTime, bonusText);
        } else {
            return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(cover.getFileName(), cover.getContentType())
                    .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), cover.getContentType(), cover.getData(), null)
                            .flatMap(responseBody -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.create(name, uploadUrlBean.getPath(), description, type, reward, startTaskTime, bonusText))
                            .map(createBean -> {
                                // The cover path is set only after create succeeds.
                                cover.setPath(uploadUrlBean.getPath());
                                return createBean;
                            })
                    );
        }
    }

    @NonNull
    public Single<RedPacketDetailBean> getClubRedPacketDetail(long packetId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(packetId);
    }

    @NonNull
    public Single<Optional<ModifyRedPacketBean>> modifyClubRedPacket(long packetId, @Nullable Integer num, @Nullable Integer reward, @Nullable Integer hour, @Nullable Integer minute, @Nullable String bonusText) {
        // A time is sent only when both hour and minute are given. If only one is set, no time is
        // sent at all.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyRedPacket(packetId, num, reward, hour != null && minute != null ? CommonUtil.formatTime(hour, minute, 0) : null, bonusText);
    }

    @NonNull
    public Single<TaskInfoBean> getClubTaskInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskInfo(groupId);
    }

    @NonNull
    public Single<NextTaskInfoBean> getClubNextTaskInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.nextTaskInfo(groupId);
    }

    @NonNull
    public Single<Optional<ModifyTaskBean>> modifyClubTask(long groupId, @Nullable Integer type, @Nullable String content) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.modifyTask(groupId, type, content);
    }

    @NonNull
    public Single<Optional<SendRedPacketBean>> sendClubRedPacket(long groupId, int num, int reward, String desc) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.sendRedPacket(groupId, num, reward, desc);
    }

    @NonNull
    public Single<ReceiveRedPacketBean> receiveClubRedPacket(long packetId) {
        // The receive call runs first and must succeed. The gift config is resolved afterwards. A
        // missing gift config then fails the Single even though the receive request has already
        // been accepted.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.receiveRedPacket(packetId)
                .flatMap(receiveRedPacketBean ->
                        getConfigPreferLocal().map(configBean -> {
                            ReceiveRedPacketBean receiveRedPacketInfo = new ReceiveRedPacketBean();
                            ConfigBean.GiftBean giftBean = configBean.getGiftById(receiveRedPacketBean.getGiftId());
                            if(giftBean == null){
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            } else {
                                receiveRedPacketInfo.setGift(giftBean);
                                receiveRedPacketInfo.setNum(receiveRedPacketBean.getNum());
                                receiveRedPacketInfo.setIncome(receiveRedPacketBean.getIncome());
                                return receiveRedPacketInfo;
                            }
                        }));
    }

    @NonNull
    public Single<Optional<SubmitTaskBean>> submitClubTask(long taskId, int type, String content, List<UploadFileInfoBean> uploadFileInfoBeans) {

        // An empty list is rejected before any network call. Without this, the multi-file branch
        // would zip an empty source list.
        if (uploadFileInfoBeans.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        }

        Single<List<String>> uploadSingle;
        // A single file skips Single.zip and its Object[] casting. Either branch ends with paths
        // in the same order as the input.
        if (1 == uploadFileInfoBeans.size()) {
            UploadFileInfoBean uploadFileInfoBean = uploadFileInfoBeans.get(0);
            uploadSingle = com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                    .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                            .map(responseBody -> Collections.singletonList(uploadUrlBean.getPath())));
        } else {
            List<Single<UploadUrlBean>> singles = new ArrayList<>();
            for (UploadFileInfoBean uploadFileInfoBean : uploadFileInfoBeans) {
                singles.add(com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                        .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                                .map(responseBody -> uploadUrlBean)));
            }
            // Single.zip hands back results in the same order as the sources in singles. So
            // paths.get(i) belongs to uploadFileInfoBeans.get(i), and the write-back after
            // submitTask relies on that. If any single upload fails, the whole zip fails and
            // submitTask is never called.
            uploadSingle = Single.zip(singles, objects -> {
                List<String> paths = new ArrayList<>();
                for (Object obj : objects) {
                    UploadUrlBean uploadUrlBean = (UploadUrlBean) obj;
                    paths.add(uploadUrlBean.getPath());
                }
                return paths;
            });
        }

        return uploadSingle.flatMap(paths -> com.evdarex.datacenter.http.modules.business.voice.im.club.Api.submitTask(taskId, type, content, paths)
                .map(submitTaskBean -> {
                    // Paths are copied onto the caller's beans only after submitTask succeeds. On
                    // any failure the beans keep their old path. Both this loop and the zip above
                    // assume the list is not changed while the request is in flight.
                    for (int i = 0, size = paths.size(); i < size; i++) {
                        uploadFileInfoBeans.get(i).setPath(paths.get(i));
                    }
                    return submitTaskBean;
                }));
    }

    @NonNull
    public Single<List<SearchClubItemBean>> searchClub(String keyword, int pageNo, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.search(keyword, pageNo, pageNum)
                .flatMap(searchBean -> {
                    // An empty page returns an empty list without calling IM or loading config.
                    // That avoids a group info request with no ids.
                    if (searchBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean groupBean : searchBean.getGroups()) {
                        groupIds.add(groupBean.getId());
                    }
                    return Single.zip(
                            IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (simpleInfosBean, configBean) -> new Object[]{simpleInfosBean, configBean})
                            .map(pair -> {
                                SimpleInfosBean simpleInfosBean = (SimpleInfosBean) pair[0];
                                ConfigBean configBean = (ConfigBean) pair[1];

                                // IM groups with null info are left out of the map. If a group id
                                // appears more than once, the last one wins.
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupInfoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean groupBean : simpleInfosBean.getGroups()) {
                                    if (groupBean.getInfo() != null) {
                                        groupInfoMap.put(groupBean.getGroupId(), groupBean.getInfo());
                                    }
                                }

                                List<SearchClubItemBean> list = new ArrayList<>();
                                for (com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean gb : searchBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = groupInfoMap.get(gb.getId());
                                    // Clubs with no IM info are dropped. The output keeps the
                                    // server's search order, minus those clubs.
                                    if (info == null) {
                                        continue;
                                    }
                                    com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean.GroupBean.RedPacketInfoBean rpInfo = gb.getPacketInfo();
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(rpInfo.getGiftId());
                                    if(giftBean == null){
                                        // Here a gift id missing from the config fails the whole
                                        // search, including clubs that do resolve. getLatestClubs
                                        // and getRichestClubs handle the same case with debugThrow
                                        // and leave that club out.
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    } else {
                                        SearchClubItemBean.RedPacketInfoBean info2 = new SearchClubItemBean.RedPacketInfoBean();
                                        info2.setGiftId(rpInfo.getGiftId());
                                        info2.setNum(rpInfo.getNum());
                                        info2.setReward(rpInfo.getReward());
                                        info2.setGiftName(giftBean.getName());
                                        info2.setGiftIcon(giftBean.getIcon());
                                        info2.setGiftEffect(giftBean.getEffect());

                                        SearchClubItemBean item = new SearchClubItemBean();
                                        item.setId(gb.getId());
                                        item.setName(gb.getName());
                                        item.setPortrait(gb.getPortrait());
                                        item.setRedPacketInfo(info2);
                                        item.setOwner(info.getOwner());
                                        item.setMemberNum(info.getMemberNum());

                                        list.add(item);
                                    }
                                }
                                return list;
                            });
                });
    }

    @NonNull
    public Single<List<SearchClubItemBean>> getLatestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.latestGroup()
                .flatMap(latestGroupBean -> {
                    // With no groups there is nothing to look up, so the IM and config calls are
                    // skipped.
                    if (latestGroupBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>();
                    for (LatestGroupBean.GroupBean groupBean : latestGroupBean.getGroups()) {
                        groupIds.add(groupBean.getId());
                    }
                    return Single.zip(
                            IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (simpleInfosBean, configBean) -> new Object[]{simpleInfosBean, configBean})
                            .map(pair -> {
                                SimpleInfosBean simpleInfosBean = (SimpleInfosBean) pair[0];
                                ConfigBean configBean = (ConfigBean) pair[1];

                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupInfoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean groupBean : simpleInfosBean.getGroups()) {
                                    if (groupBean.getInfo() != null) {
                                        groupInfoMap.put(groupBean.getGroupId(), groupBean.getInfo());
                                    }
                                }

                                List<SearchClubItemBean> list = new ArrayList<>();
                                for (LatestGroupBean.GroupBean gb : latestGroupBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = groupInfoMap.get(gb.getId());
                                    if (info == null) {
                                        continue;
                                    }
                                    LatestGroupBean.GroupBean.RedPacketInfoBean rpInfo = gb.getPacketInfo();
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(rpInfo.getGiftId());
                                    if(giftBean == null){
                                        // When the gift config is missing, this club is never
                                        // added to the list. The other clubs are still returned.
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    } else {
                                        SearchClubItemBean.RedPacketInfoBean info2 = new SearchClubItemBean.RedPacketInfoBean();
                                        info2.setGiftId(rpInfo.getGiftId());
                                        info2.setNum(rpInfo.getNum());
                                        info2.setGiftName(giftBean.getName());
                                        info2.setGiftIcon(giftBean.getIcon());
                                        info2.setGiftEffect(giftBean.getEffect());
                                        info2.setReward(rpInfo.getReward());

                                        SearchClubItemBean item = new SearchClubItemBean();
                                        item.setId(gb.getId());
                                        item.setName(gb.getName());
                                        item.setPortrait(gb.getPortrait());
                                        item.setRedPacketInfo(info2);
                                        item.setOwner(info.getOwner());
                                        item.setMemberNum(info.getMemberNum());

                                        list.add(item);
                                    }
                                }
                                return list;
                            });
                });
    }

    @NonNull
    public Single<List<SearchClubItemBean>> getRichestClubs() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.richestGroup()
                .flatMap(richestGroupBean -> {
                    // With no groups there is nothing to look up, so the IM and config calls are
                    // skipped.
                    if (richestGroupBean.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>();
                    for (RichestGroupBean.GroupBean groupBean : richestGroupBean.getGroups()) {
                        groupIds.add(groupBean.getId());
                    }
                    return Single.zip(
                            IMRepository.getInstance().getGroupSimpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (simpleInfosBean, configBean) -> new Object[]{simpleInfosBean, configBean})
                            .map(pair -> {
                                SimpleInfosBean simpleInfosBean = (SimpleInfosBean) pair[0];
                                ConfigBean configBean = (ConfigBean) pair[1];

                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupInfoMap = new HashMap<>();
                                for (SimpleInfosBean.GroupBean groupBean : simpleInfosBean.getGroups()) {
                                    if (groupBean.getInfo() != null) {
                                        groupInfoMap.put(groupBean.getGroupId(), groupBean.getInfo());
                                    }
                                }

                                List<SearchClubItemBean> list = new ArrayList<>();
                                for (RichestGroupBean.GroupBean gb : richestGroupBean.getGroups()) {
                                    SimpleInfosBean.GroupBean.InfoBean info = groupInfoMap.get(gb.getId());
                                    if (info == null) {
                                        continue;
                                    }
                                    RichestGroupBean.GroupBean.RedPacketInfoBean rpInfo = gb.getPacketInfo();
                                    ConfigBean.GiftBean giftBean = configBean.getGiftById(rpInfo.getGiftId());
                                    if(giftBean == null){
                                        // When the gift config is missing, this club is never
                                        // added to the list. The other clubs are still returned.
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    } else {
                                        SearchClubItemBean.RedPacketInfoBean info2 = new SearchClubItemBean.RedPacketInfoBean();
                                        info2.setGiftId(rpInfo.getGiftId());
                                        info2.setNum(rpInfo.getNum());
                                        info2.setGiftName(giftBean.getName());
                                        info2.setGiftIcon(giftBean.getIcon());
                                        info2.setGiftEffect(giftBean.getEffect());
                                        info2.setReward(rpInfo.getReward());

                                        SearchClubItemBean item = new SearchClubItemBean();
                                        item.setId(gb.getId());
                                        item.setName(gb.getName());
                                        item.setPortrait(gb.getPortrait());
                                        item.setRedPacketInfo(info2);
                                        item.setOwner(info.getOwner());
                                        item.setMemberNum(info.getMemberNum());

                                        list.add(item);
                                    }
                                }
                                return list;
                            });
                });
    }

    @NonNull
    public Single<TaskLogsBean> getClubTaskLogs(long groupId, Long lastTimeS, @Nullable Long lastId, int pageNum) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.taskLogs(groupId, lastTimeS, lastId, pageNum);
    }

    @NonNull
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ApplyBean>> applyClub(long groupId, String reason) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.apply(groupId, reason);
    }

    @NonNull
    public Single<Optional<InviteBean>> inviteClub(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.invite(groupId, userIds);
    }

    @NonNull
    public Single<CreateCountBean> getClubCreateCount() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.createCount();
    }

    @NonNull
    public Single<PacketInfoBean> getClubPacketInfo(long packetId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetInfo(packetId)
                .flatMap(packetInfoBean ->
                        getConfigPreferLocal().map(configBean -> {
                            PacketInfoBean packetInfo = new PacketInfoBean();
                            packetInfo.setSender(packetInfoBean.getSender());
                            packetInfo.setDesc(packetInfoBean.getDesc());
                            packetInfo.setNum(packetInfoBean.getNum());
                            packetInfo.setIsExpire(packetInfoBean.getIsExpire());

                            PacketInfoBean.GiftBean giftBean = new PacketInfoBean.GiftBean();
                            ConfigBean.GiftBean gBean = configBean.getGiftById(packetInfoBean.getGift().getId());
                            if(gBean == null){
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            } else {
                                giftBean.setGift(gBean);
                                giftBean.setNum(packetInfoBean.getGift().getNum());
                                giftBean.setRemain(packetInfoBean.getGift().getRemain());
                                packetInfo.setGift(giftBean);

                                packetInfo.setMy(packetInfoBean.getMy());

                                return packetInfo;
                            }
                        }));
    }

    @NonNull
    public Single<PacketReceiveInfoBean> getClubPacketReceiveInfo(long packetId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.packetReceiveInfo(packetId)
                .flatMap(packetReceiveInfoBean ->
                        getConfigPreferLocal().map(configBean -> {
                            PacketReceiveInfoBean packetReceiveInfo = new PacketReceiveInfoBean();
                            packetReceiveInfo.setSender(packetReceiveInfoBean.getSender());
                            packetReceiveInfo.setDesc(packetReceiveInfoBean.getDesc());
                            packetReceiveInfo.setNum(packetReceiveInfoBean.getNum());

                            PacketReceiveInfoBean.GiftBean giftBean = new PacketReceiveInfoBean.GiftBean();
                            ConfigBean.GiftBean gBean = configBean.getGiftById(packetReceiveInfoBean.getGift().getId());
                            if(gBean == null){
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            } else {
                                giftBean.setGift(gBean);
                                giftBean.setNum(packetReceiveInfoBean.getGift().getNum());
                                giftBean.setRemain(packetReceiveInfoBean.getGift().getRemain());
                                packetReceiveInfo.setGift(giftBean);
                                // Arrays.asList is fixed-size and backed by the array, so it is
                                // copied into an ArrayList before being stored.
                                packetReceiveInfo.setReceivers(new ArrayList<>(Arrays.asList(packetReceiveInfoBean.getReceivers())));
                            }

                            return packetReceiveInfo;
                        }));
    }

    @NonNull
    public Single<GiftShopItemBean> getPacketGiftInfo() {
        return this.getConfigPreferLocal()
                .flatMap(configBean -> {
                   long giftId = configBean.getPacketGiftId();
                   return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(giftId))
                           .map(giftGoodsBean -> {
                              // Only one gift id was requested, so only the first entry is read. A
                              // null goods means the packet gift is not on sale.
                              GoodsInfoBean packetGoodsInfo = giftGoodsBean.getGifts()[0].getGoods();
                              if (packetGoodsInfo == null) {
                                  throw new Exception(Utils.getApp().getString(R.string.datacenter_goods_not_found));
                              }

                              // Even when the goods exist, a gift id missing from the local config
                              // fails the Single.
                              ConfigBean.GiftBean giftBean = configBean.getGiftById(giftId);
                              if(giftBean == null){
                                  throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                              }

                              GiftShopItemBean itemBean = new GiftShopItemBean();
                              itemBean.setGift(giftBean);
                              itemBean.setPrice(packetGoodsInfo.getPrice());
                              return itemBean;
                           });
                });
    }

    /**
     * This returns null when nothing is cached yet, and the prefer-local method then goes to the
     * server.
     */
    private TemplatesBean getAdventureRealVoiceTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getRealVoice();
    }

    private Single<TemplatesBean> getAdventureRealVoiceTemplatesFromServer() {
        // The server template type matches the game type code: 0 here for real voice, 1 below for
        // adventure. Each type is cached in its own proxy slot.
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.templates(0)
                .map(data -> {
                    AdventureConfigProxy.getInstance().setRealVoice(data);
                    return data;
                });
    }

    /**
     * Once a template set is cached it is reused with no refresh. The server is asked only while
     * the cache is empty.
     */
    private Single<TemplatesBean> getAdventureRealVoiceTemplatesPreferLocal() {
        TemplatesBean data = getAdventureRealVoiceTemplatesFromLocal();
        if (data == null) {
            return this.getAdventureRealVoiceTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }

    private TemplatesBean getAdventureAdventureTemplatesFromLocal() {
        return AdventureConfigProxy.getInstance().getAdventure();
    }

    private Single<TemplatesBean> getAdventureAdventureTemplatesFromServer() {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.templates(1)
                .map(data -> {
                    AdventureConfigProxy.getInstance().setAdventure(data);
                    return data;
                });
    }

    private Single<TemplatesBean> getAdventureAdventureTemplatesPreferLocal() {
        TemplatesBean data = getAdventureAdventureTemplatesFromLocal();
        if (data == null) {
            return this.getAdventureAdventureTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }


    /**
     * Any type other than 0 or 1 produces an error Single. No request is made.
     */
    @NonNull
    public Single<TemplatesBean> getAdventureTemplates(int type) {
        // game type: 0 real voice, 1 adventure
        switch (type) {
            case 0:
                return getAdventureRealVoiceTemplatesPreferLocal();
            case 1:
                return getAdventureAdventureTemplatesPreferLocal();
            default:
                return Single.error(new Exception("Wrong gameType: " + type));
        }
    }

    @NonNull
    public Single<Optional<PlayBean>> adventurePlay(long groupId, int bet, int game, int category, int select, String audio, int duration) {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.play(groupId, bet, game, category, select, audio, duration);
    }

    @NonNull
    public Single<TaskUndoneBean> getAdventureTaskUndone(long packetId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskUndone(packetId);
    }

    @NonNull
    public Single<Optional<TaskSubmitBean>> adventureTaskSubmit(long taskId, String content, List<UploadFileInfoBean> uploadFileInfoBeans) {

        // An empty list is rejected here, before any upload URL is requested.
        if (uploadFileInfoBeans.isEmpty()) {
            return Single.error(new Exception("uploads is empty"));
        }

        Single<List<String>> uploadSingle;
        if (1 == uploadFileInfoBeans.size()) {
            UploadFileInfoBean uploadFileInfoBean = uploadFileInfoBeans.get(0);
            uploadSingle = com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                    .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                            .map(responseBody -> Collections.singletonList(uploadUrlBean.getPath())));
        } else {
            List<Single<UploadUrlBean>> singles = new ArrayList<>();
            for (UploadFileInfoBean uploadFileInfoBean : uploadFileInfoBeans) {
                singles.add(com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                        .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                                .map(responseBody -> uploadUrlBean)));
            }
            // This mirrors submitClubTask. The zip result order follows the source order, which
            // keeps each path at the same index as its upload bean.
            uploadSingle = Single.zip(singles, objects -> {
                List<String> paths = new ArrayList<>();
                for (Object obj : objects) {
                    UploadUrlBean uploadUrlBean = (UploadUrlBean) obj;
                    paths.add(uploadUrlBean.getPath());
                }
                return paths;
            });
        }

        return uploadSingle.flatMap(paths -> com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskSubmit(taskId, content, paths)
                .map(submitTaskBean -> {
                    // Paths are written back only after taskSubmit succeeds. Index i of paths
                    // matches index i of uploadFileInfoBeans.
                    for (int i = 0, size = paths.size(); i < size; i++) {
                        uploadFileInfoBeans.get(i).setPath(paths.get(i));
                    }
                    return submitTaskBean;
                }));
    }

    @NonNull
    public Single<AdventurePacketInfoBean> getAdventurePacketInfo(long packetId) {
        // This reuses getClubPacketInfo, so gift config resolution and its failures are the same
        // as for club packets. If either request fails, the zip fails.
        return Single.zip(
                getClubPacketInfo(packetId),
                com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskInfo(packetId),
                (packetInfoBean, taskInfoBean) -> new Object[]{packetInfoBean, taskInfoBean})
                .map(pair -> {
                    PacketInfoBean packetInfoBean = (PacketInfoBean) pair[0];
                    com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean taskInfoBean = (com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean) pair[1];

                    AdventurePacketInfoBean info = new AdventurePacketInfoBean();
                    info.setSender(packetInfoBean.getSender());
                    info.setDesc(packetInfoBean.getDesc());
                    info.setIsExpire(packetInfoBean.getIsExpire());
                    info.setNum(packetInfoBean.getNum());
                    info.setGift(packetInfoBean.getGift());
                    info.setMy(packetInfoBean.getMy());
                    info.setTask(taskInfoBean);
                    return info;
                });
    }

    @NonNull
    public Single<ReceiveRedPacketBean> receiveAdventureRedPacket(long packetId){
        // Adventure red packets are received the same way as club red packets.
        return receiveClubRedPacket(packetId);
    }

    @NonNull
    public Single<AdventurePacketReceiveInfoBean> getAdventurePacketReceiveInfo(long packetId) {
        // The receive info and the task users are fetched together. If either fails, the whole
        // result fails.
        return Single.zip(
                getClubPacketReceiveInfo(packetId),
                com.evdarex.datacenter.http.modules.business.voice.im.adventure.Api.taskUsers(packetId),
                (packetReceiveInfoBean, taskUsersOptional) -> new Object[]{packetReceiveInfoBean, taskUsersOptional})
                .map(pair -> {
                    PacketReceiveInfoBean packetReceiveInfoBean = (PacketReceiveInfoBean) pair[0];
                    // This cast is unchecked. It holds only because the zip above puts the
                    // taskUsers result in slot 1.
                    Optional<TaskUsersBean> taskUsersOptional = (Optional<TaskUsersBean>) pair[1];

                    AdventurePacketReceiveInfoBean info = new AdventurePacketReceiveInfoBean();
                    info.setSender(packetReceiveInfoBean.getSender());
                    info.setDesc(packetReceiveInfoBean.getDesc());
                    info.setNum(packetReceiveInfoBean.getNum());
                    info.setGift(packetReceiveInfoBean.getGift());
                    List<AdventurePacketReceiveInfoBean.ReceiverBean> receivers = new ArrayList<>();
                    for(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean rb : packetReceiveInfoBean.getReceivers()){
                        AdventurePacketReceiveInfoBean.ReceiverBean receiverBean = new AdventurePacketReceiveInfoBean.ReceiverBean();
                        receiverBean.setUser(rb.getUser());
                        receiverBean.setTime(rb.getTime());
                        receiverBean.setNum(rb.getNum());

                        if(taskUsersOptional.isPresent()){
                            // The punish rank is the receiver's 1-based position in the task users
                            // array. With users [7, 3, 9] and a receiver whose user id is 3, the
                            // rank is 2. If the optional is empty or the receiver is not in the
                            // array, no rank is set on the bean.
                            for(int i = 0, uicount = taskUsersOptional.get().getUsers().length;i < uicount;i++){
                                long userId = taskUsersOptional.get().getUsers()[i];
                                if(userId == rb.getUser().getUserId()){
                                    receiverBean.setPunishRank(i + 1);
                                    break;
                                }
                            }
                        }

                        receivers.add(receiverBean);
                    }

                    info.setReceivers(receivers);
                    return info;
                });
    }

    @NonNull
    public Single<RankListBean> wealthRankList(int pageNum){
        return com.evdarex.datacenter.http.modules.base.user.level.Api.rankList(pageNum);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean> charmRankList(int pageNum){
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.rankList(pageNum);
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean> roomRankList(int pageNum){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.rankList(pageNum);
    }

    @NonNull
    public Single<FriendRankBean> friendRankList(int pageNum){
        return com.evdarex.datacenter.http.modules.base.user.level.Api.friendRank(pageNum);
    }

    /**
     * The voice identify templates are cached in their own proxy. A null here means they have not
     * been fetched yet.
     */
    private com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean getVoiceIdentifyTemplatesFromLocal() {
        return VoiceIdentifyTemplatesProxy.getInstance().getData();
    }

    @NonNull
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.templates()
                .map(data -> {
                    VoiceIdentifyTemplatesProxy.getInstance().setData(data);
                    return data;
                });
    }

    /**
     * Once the templates are cached they are never refetched through this path.
     */
    @NonNull
    private Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplatesPreferLocal(){
        com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean data = getVoiceIdentifyTemplatesFromLocal();
        if (data == null) {
            return this.getVoiceIdentifyTemplatesFromServer();
        } else {
            return Single.just(data);
        }
    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean> getVoiceIdentifyTemplates(){
        return getVoiceIdentifyTemplatesPreferLocal();
    }

    /**
     * The steps run in order: upload URL, upload, then report with the server path. The bean's
     * path is set only after the report succeeds.
     */
    @NonNull
    public Single<Optional<ReportBean>> voiceIdentify(UploadFileInfoBean uploadFileInfoBean, long reportUserId){
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                        .flatMap(responseBody -> com.evdarex.datacenter.http.modules.base.user.voice.Api.report(uploadUrlBean.getPath(), reportUserId))
                        .map(reportBean -> {
                            uploadFileInfoBean.setPath(uploadUrlBean.getPath());
                            return reportBean;
                        })
                );

    }

    @NonNull
    public Single<com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean> getVoiceIdentifyInfo(List<Long> userIds){
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds);
    }

    @NonNull
    public Single<NoticeListBean> getCycleSystemNotices(){
        return Api.noticeList();
    }

    /**
     * Config change events from the proxies are reposted on this repository's own bus. Callers
     * only need to listen here.
     */
    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent event) {
        this.getEventBus().post(event);
    }

    /**
     * The room config proxy's change event is reposted here unchanged.
     */
    @Subscribe
    public void onVoiceRoomConfigChanged(VoiceRoomConfigChangedEvent event) {
        this.getEventBus().post(event);
    }

    /**
     * The adventure config proxy's change event is reposted here unchanged.
     */
    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent event) {
        this.getEventBus().post(event);
    }

}
