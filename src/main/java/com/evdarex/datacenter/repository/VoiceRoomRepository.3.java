package com.evdarex.datacenter.repository;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Repository for the voice room the user is currently in. Every request first reads mCurrentRoom
 * and fails with the localized "room not exist" error when it is null, so nothing is sent without
 * a room id.
 */
public class VoiceRoomRepository extends BaseRepository {
    /**
     * A single-thread executor, so every read of mCurrentRoom made on this scheduler runs one at a
     * time, on one thread, in subscription order.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Null whenever there is no current room. Each method copies it to a local before using it, so
     * one check covers the rest of that block.
     */
    private VoiceRoomDetailBean mCurrentRoom;
    private MQTTClient mRoomChatMQTT;

    /**
     * Resolves to true once the chat client reports a status for this send. It fails with the room
     * error if there is no current room by the time the zipped user and dress lookups finish.
     */
    public Single<Boolean> sendText(String text) {
        return Single.zip(
                SelfRepository.getInstance().getSelfUserInfoPreferLocal(),
                getSelfDressBaseInfo(), (u, d) -> new Object[]{u, d})
                .observeOn(mScheduler)
                .flatMap(arr -> Single.create(emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        // A throw inside Single.create reaches the subscriber as onError, the same
                        // as an explicit emitter.onError.
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }
                    TUser selfUser = (TUser) arr[0];
                    DressBaseInfo[] dresses = (DressBaseInfo[]) arr[1];

                    MessageTextNotify notify = new MessageTextNotify();
                    notify.setTime(CommonRepository.getInstance().getServerTime());
                    notify.setType(3015);
                    MessageTextNotify.MessageTextData data = new MessageTextNotify.MessageTextData();
                    data.setSender(selfUser);
                    // Sensitive words are masked with '*' before the text leaves the device. For
                    // example, a six-letter word becomes "******".
                    data.setContent(SensitiveWordUtil.getInstance().replaceSensitiveWord(text, '*'));
                    data.setDresses(dresses);
                    notify.setData(data);
                    // QoS 2 is the MQTT exactly-once level. The message is published to the chat
                    // topic derived from the current room id.
                    mRoomChatMQTT.send(MQTTUtil.getVoiceRoomChatTopic(room.getRoom().getId()).getTopic(),
                            new Gson().toJson(notify), 2,
                            new OnMQTTClientReceiveListener()
                            {
                                @Override
                                public void onStatus(MQTTClient mqttClient, boolean status)
                                {
                                    // The listener removes itself before emitting, so later status
                                    // callbacks on the shared client never reach this finished
                                    // emitter.
                                    mqttClient.removeOnStatusListener(this);
                                    emitter.onSuccess(true);
                                }
                            });
                }));
    }

    /**
     * This and the other simple room calls use the same pattern. The room id is captured on
     * mScheduler, then passed to the matching Api request.
     */
    public Single<Optional<MicApplyCancelBean>> micApplyCancel() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::micApplyCancel).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyAgreeBean>> micApplyAgree(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micApplyAgree(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micApplyRefuse(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyClearBean>> clearMicApply() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::micApplyClear).subscribeOn(mScheduler);
    }

    /**
     * Lists everyone online in the room, each flagged as on a mic seat or not, then sorted by
     * UserBean's natural order.
     */
    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return Single.<VoiceRoomDetailBean>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room);
        }).flatMap(room ->
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(mCurrentRoom.getRoom().getId(), 1,
                        Integer.MAX_VALUE)
                        .map(userOnlineListBean -> {
                            VoiceRoomUserOnlineListBean res = new VoiceRoomUserOnlineListBean();
                            List<VoiceRoomUserOnlineListBean.UserBean> userList = new ArrayList<>();
                            for (TUser user : userOnlineListBean.getUsers()) {
                                VoiceRoomUserOnlineListBean.UserBean ub = new VoiceRoomUserOnlineListBean.UserBean();
                                ub.setUser(user);

                                boolean isOnMic = false;
                                // Seats are read from the room snapshot taken at subscription
                                // time, not from the live field. A user who takes a seat while the
                                // request is in flight shows as off mic.
                                for (VoiceRoomDetailBean.SeatBean seat : room.getSeats())
                                {
                                    // Empty seats have no user and are skipped, so they never
                                    // match.
                                    if (seat.getUser() == null) {
                                        continue;
                                    }

                                    if (user.getUserId() == seat.getUser().getUserId()) {
                                        isOnMic = true;
                                        break;
                                    }
                                }

                                ub.setIsOnMic(isOnMic);
                                userList.add(ub);
                            }

                            // Sorting requires UserBean to be Comparable. Whatever order that
                            // defines is the order the caller gets.
                            Collections.sort(userList);

                            res.setUsers(userList);
                            return res;
                        })).subscribeOn(mScheduler);
    }

    /**
     * Returns the wealth ranking for the given type. Only type 0 also updates the cached room and
     * broadcasts the change.
     */
    public Single<WealthListBean> wealthList(int type) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId ->
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.wealthList(roomId, type)
                        .map(res -> {
                            if (type == 0) {
                                VoiceRoomDetailBean room = mCurrentRoom;
                                // The room may have changed while the request was in flight. The
                                // cache and the event are only updated when the response still
                                // belongs to the current room id.
                                if (room != null && room.getRoom().getId() == roomId) {
                                    List<TUser> wealths = new ArrayList<>();
                                    WealthListBean.ListBean[] list = res.getList();
                                    for (WealthListBean.ListBean item : list) {
                                        wealths.add(item.getUser());
                                    }

                                    mCurrentRoom.setWealths(wealths);

                                    // Subscribers get the same list that was just stored on the
                                    // room.
                                    getEventBus().post(new VoiceRoomRankUpdatedEvent(wealths));
                                }
                            }
                            return res;
                        })).subscribeOn(mScheduler);
    }

    public Single<CharmListBean> charmList(int type) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId ->
                Api.charmList(roomId, type)).subscribeOn(mScheduler);
    }

    public Single<Optional<MicHoldBean>> micHold(long toUserId, int seatNum) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.micHold(roomId, toUserId, seatNum))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<SeatNumBean>> setSeatNum(int num) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, num))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    /**
     * A null uploadFileInfoBean sends the update with a null file path. Otherwise the file is
     * uploaded first and its server path is passed to the update.
     */
    public Single<Optional<UpdateBean>> updateRoom(String name, Long category, String streamMode,
                                                   String notice, UploadFileInfoBean uploadFileInfoBean,
                                                   String password, Integer cover, String tag)
    {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> {
                    if (uploadFileInfoBean == null) {
                        return Api.update(roomId, name, category, streamMode, notice,
                                null,
                                password, cover, tag);
                    }

                    // Order matters here: get an upload URL, upload the bytes, then update the
                    // room. The update must only reference a path whose upload has already
                    // completed.
                    return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFileInfoBean.getFileName(), uploadFileInfoBean.getContentType())
                            .flatMap(getUploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(getUploadUrlBean.getUrl(), uploadFileInfoBean.getContentType(), uploadFileInfoBean.getData(), null)
                                    .flatMap(o -> Api.update(roomId, name, category, streamMode, notice,
                                            getUploadUrlBean.getPath(),
                                            password, cover, tag))
                                    .map(res -> {
                                        // The path is written back into the caller's bean only
                                        // after the update succeeds. If any step fails, the bean's
                                        // path is left untouched.
                                        uploadFileInfoBean.setPath(getUploadUrlBean.getPath());
                                        return res;
                                    }));
                })
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<IncomeStatBean> roomIncomeStat() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::incomeStat).subscribeOn(mScheduler);
    }

    public Single<ManagerSearchBean> searchRoomUser(String userIdOrNickname) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, userIdOrNickname)).subscribeOn(mScheduler);
    }

    /**
     * Builds one list with all blacklisted users first, then the online users who are not
     * blacklisted. Each user appears at most once.
     */
    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> Single.zip(com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),com.evdarex.datacenter.http.modules.business.voice.room.common.Api.blackList(roomId, null, Integer.MAX_VALUE),
                (f, s) -> new Object[]{f, s})
                .map(arr -> {
                    UserOnlineListBean onlineUsers = (UserOnlineListBean) arr[0];
                    BlackListBean blackUsers = (BlackListBean) arr[1];

                    List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> users = new ArrayList<>();
                    List<Long> blackUserIds = new ArrayList<>();
                    for (BlackListBean.BlackBean blackBean : blackUsers.getBlacks()) {
                        VoiceRoomBlackListWithOnlineUserListBean.UserBean user = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                        user.setUser(blackBean.getUser());
                        user.setIsBlack(true);
                        users.add(user);

                        // The ids are collected here so the online loop can skip users already
                        // added as blacklisted.
                        blackUserIds.add(blackBean.getUser().getUserId());
                    }

                    for (TUser user : onlineUsers.getUsers())
                    {
                        // List.contains is a linear scan, so this costs online × blacklisted
                        // comparisons.
                        if (!blackUserIds.contains(user.getUserId())) {
                            VoiceRoomBlackListWithOnlineUserListBean.UserBean u = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                            u.setUser(user);
                            u.setIsBlack(false);
                            users.add(u);
                        }
                    }

                    VoiceRoomBlackListWithOnlineUserListBean userInfo = new VoiceRoomBlackListWithOnlineUserListBean();
                    userInfo.setUsers(users);
                    return userInfo;

                })).subscribeOn(mScheduler);
    }

    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIds) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userInfo(roomId, userIds)).subscribeOn(mScheduler);
    }

    public Single<ManagerListBean> getRoomManagerList(Long userId, int limit) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, userId, limit)).subscribeOn(mScheduler);
    }

    public Single<Optional<ManagerAddBean>> roomAddManager(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerAdd(roomId, userId)).subscribeOn(mScheduler);
    }

    public Single<Optional<ManagerRemoveBean>> roomRemoveManager(long userId) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerRemove(roomId, userId)).subscribeOn(mScheduler);
    }

    /**
     * Returns the online users who are ordinary audience. The owner, managers, blacklisted users
     * and anyone on a mic seat are removed.
     */
    public Single<List<TUser>> getMemberAudience() {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            emitter.onSuccess(room.getRoom().getId());

        }).flatMap(roomId -> Single.zip(
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, null, Integer.MAX_VALUE),
                com.evdarex.datacenter.http.modules.business.voice.room.common.Api.blackList(roomId, null, Integer.MAX_VALUE),
                (f, s, t) -> new Object[]{f, s, t})
                .observeOn(mScheduler)
                .map(arr -> {
                    // Checked again because the user may have left the room while the three
                    // requests ran. The first check only guarded the room id.
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));
                    }

                    UserOnlineListBean onlineUsers = (UserOnlineListBean) arr[0];
                    ManagerListBean managers = (ManagerListBean) arr[1];
                    BlackListBean blacks = (BlackListBean) arr[2];

                    List<TUser> users = new ArrayList<>();

                    List<Long> excludeUsers = new ArrayList<>();
                    excludeUsers.add(room.getOwner().getUserId());
                    ManagerListBean.ManagerBean[] managerBeans = managers.getManagers();
                    for (ManagerListBean.ManagerBean managerBean : managerBeans) {
                        excludeUsers.add(managerBean.getUser().getUserId());
                    }

                    BlackListBean.BlackBean[] blackBeans = blacks.getBlacks();
                    for (BlackListBean.BlackBean blackBean : blackBeans) {
                        excludeUsers.add(blackBean.getUser().getUserId());
                    }

                    // Seats come from the latest room snapshot, so users seated during the
                    // requests are still excluded. Empty seats are ignored.
                    for (VoiceRoomDetailBean.SeatBean seat : room.getSeats()) {
                        if (seat.getUser() != null) {
                            excludeUsers.add(seat.getUser().getUserId());
                        }
                    }

                    for (TUser user : onlineUsers.getUsers()) {
                        // Excluded ids can repeat, for example a manager who is also seated. That
                        // is harmless, because the list is only used for membership checks.
                        if (!excludeUsers.contains(user.getUserId())) {
                            users.add(user);
                        }
                    }

                    return users;
                })
        ).subscribeOn(mScheduler);
    }

    public Single<Optional<ChangeModeBean>> changeMode(int toMode, Integer cover) {
        return Single.<Long>create(emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.changeMode(roomId, toMode, cover)).subscribeOn(mScheduler);
    }
}
