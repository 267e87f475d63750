package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SubmitResultBean;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingOnlineBean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class VoiceRoomGameSingRepository extends BaseRepository
{
    private static final String TAG = VoiceRoomGameSingRepository.class.getSimpleName();

    /**
     * volatile is needed for double-checked locking so other threads never see a partly built
     * instance.
     */
    private static volatile VoiceRoomGameSingRepository sInstance;
    /**
     * null after setDetail(null); most calls below fail with "room not exist" when it is null.
     */
    private VoiceRoomGameSingDetailBean mDetailBean;
    private LikeInfoDisposable mLikeInfoDisposable;
    private String mPlayingSong;

    private VoiceRoomGameSingRepository()
    {
    }

    public static VoiceRoomGameSingRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceRoomGameSingRepository.class)
            {
                if (sInstance == null)
                    sInstance = new VoiceRoomGameSingRepository();
            }
        }
        return sInstance;
    }

    /**
     * Applies a new game detail to the voice SDK: broadcaster role if self is seated, mic and
     * background song by state, then like info. null leaves the game: audience, mic closed,
     * pending like-info request cancelled. The changed event is posted in both cases.
     */
    void setDetail(VoiceRoomGameSingDetailBean detail)
    {
        mDetailBean = detail;

        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        if (detail != null)
        {
            boolean isOnSeat = false;
            // Seated means self's user id appears among the players.
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            for (DetailBean.PlayerBean player : detail.getPlayers())
                if (player.getUser().getUserId() == userId)
                {
                    isOnSeat = true;
                    break;
                }

            if (isOnSeat)
                voiceSDK.becomeBroadcaster();
            else
                voiceSDK.becomeAudience();

            switch (detail.getState())
            {
                case 1:
                case 2:
                case 9:
                    // In 1, 2 and 9 the mic follows isMicOn, the flag openMic/closeMic set in
                    // states 1 and 2.
                    if (detail.getIsMicOn())
                        voiceSDK.openMic();
                    else
                        voiceSDK.closeMic();
                    stopSong();
                    break;
                case 3:
                case 7:
                case 8:
                    voiceSDK.closeMic();
                    stopSong();
                    break;
                case 4:
                case 5:
                    voiceSDK.closeMic();
                    // Throws if the API config has not been loaded locally.
                    String songUrl = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(),
                            detail.getSong().getSys().getUrl());
                    playSong(songUrl);
                    break;
                case 6:
                    // In state 6 only the singer, and only before the result is submitted, gets an
                    // open mic.
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // submit state 0: result not submitted yet
                    if (detail.getSinger() == selfInfo.getUserId() && detail.getSubmitState() == 0)
                        voiceSDK.openMic();
                    else
                        voiceSDK.closeMic();
                    stopSong();
                    break;
                default:
                    CommonUtil.debugThrow("Wrong state: " + detail.getState());
                    break;
            }

            // Like info is fetched only when missing; updateLikeInfo avoids duplicate requests for
            // the same room.
            if (detail.getLikeInfo() == null)
                updateLikeInfo();
        } else
        {
            voiceSDK.becomeAudience();
            voiceSDK.closeMic();
            if (mLikeInfoDisposable != null)
            {
                // Cancels a pending like-info request so it cannot write into a later detail.
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
        }

        getEventBus().post(new VoiceRoomGameSingChangedEvent(detail));
    }

    public VoiceRoomGameSingDetailBean getDetail()
    {
        return mDetailBean;
    }

    public Single<Boolean> openMic()
    {
        // Checks run at subscription, not at call time; with no subscribeOn they run on the
        // subscriber's thread.
        return Single.create(emitter ->
        {
            if (mDetailBean == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            // Mic switching is allowed only in states 1 and 2, and only for a seated user.
            if (mDetailBean.getState() != 1 && mDetailBean.getState() != 2)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                return;
            }

            boolean isOnSeat = false;
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            for (DetailBean.PlayerBean player : mDetailBean.getPlayers())
                if (player.getUser().getUserId() == userId)
                {
                    isOnSeat = true;
                    break;
                }

            if (!isOnSeat)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                return;
            }

            DataCenter.getInstance().getVoiceSDK().openMic();
            mDetailBean.setIsMicOn(true);

            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> closeMic()
    {
        return Single.create(emitter ->
        {
            if (mDetailBean == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            if (mDetailBean.getState() != 1 && mDetailBean.getState() != 2)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_wrong_state)));
                return;
            }

            boolean isOnSeat = false;
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            for (DetailBean.PlayerBean player : mDetailBean.getPlayers())
                if (player.getUser().getUserId() == userId)
                {
                    isOnSeat = true;
                    break;
                }

            if (!isOnSeat)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_switch_mic_error_not_on_seat)));
                return;
            }

            DataCenter.getInstance().getVoiceSDK().closeMic();
            mDetailBean.setIsMicOn(false);

            emitter.onSuccess(true);
        });
    }

    public Single<Optional<ModifySeatsBean>> modifySeats(int count)
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            // The room id is read when subscribed; subscribeOn moves this lookup and the request
            // onto the room scheduler.
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> Api.modifySeats(roomId, count))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<KickBean>> kick(long userId)
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> Api.kick(roomId, userId))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<SitDownBean>> sitDown(Integer position, boolean isRobot)
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> Api.sitDown(roomId, position, isRobot))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<StandUpBean>> standUp()
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(Api::standUp)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<ReadyBean>> ready()
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(Api::ready)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<CancelReadyBean>> cancelReady()
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(Api::cancelReady)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<ReqSingBean>> reqSing()
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(Api::reqSing)
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<Optional<SubmitResultBean>> submitResult()
    {
        // submit state: 0 not submitted, 1 submitting, 2 submitted
        if (mDetailBean != null && mDetailBean.getSubmitState() != 0)
            return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_submit_error_repeat)));

        setSubmitState(1);

        DataCenter.getInstance().getVoiceSDK().closeMic();

        // One-element array so the lambdas can share the room seen at subscription; a plain local
        // could not be reassigned inside them.
        VoiceRoomDetailBean[] roomDetailHolder = new VoiceRoomDetailBean[]{null};
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            roomDetailHolder[0] = roomDetail;
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> Api.submitResult(roomId, Math.random() >= 0.5)
                        .observeOn(VoiceRoomRepository.getInstance().mScheduler))
                .doOnSuccess(bean ->
                {
                    // Runs once Api.submitResult responds. State 2 is set only if the same room is
                    // still current, so a late callback cannot mark a game in another room.
                    if (roomDetailHolder[0] == VoiceRoomRepository.getInstance().getCurrentRoom() && mDetailBean != null)
                        setSubmitState(2);
                })
                .doOnError(throwable ->
                {
                    // A failed lookup or request returns to state 0 so the submit can be retried.
                    if (roomDetailHolder[0] == VoiceRoomRepository.getInstance().getCurrentRoom() && mDetailBean != null)
                        setSubmitState(0);
                })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<LikeBean> like()
    {
        // Marks the free like used and posts the event at call time, before the request runs, so
        // the UI updates right away.
        if (mDetailBean != null && mDetailBean.getLikeInfo() != null)
        {
            mDetailBean.getLikeInfo().setIsFree(false);
            getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
        }

        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler)
                .flatMap(roomId ->
                {
                    // mDetailBean is read again here on the scheduler because it may have changed
                    // or become null since like() was called.
                    if (mDetailBean == null)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist));

                    if (mDetailBean.getSinger() == null)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_like_error_no_singer));

                    if (mDetailBean.getLikeInfo() == null)
                        throw new Exception(Utils.getApp().getString(R.string.datacenter_room_sing_like_error_no_gift_id));

                    // Read before the async call so the notify uses the gift configured when the
                    // like was sent, even if like info changes meanwhile.
                    long giftId = mDetailBean.getLikeInfo().getGiftId();
                    return Single.zip(Api.like(roomId, mDetailBean.getSinger()),
                            UserRepository.getInstance().getUserInfosPreferLocal(Collections.singletonList(mDetailBean.getSinger())),
                            (bean, users) -> new Object[]{bean, users.get(0), giftId, roomId}
                    );
                })
                .map(objects ->
                {
                    LikeBean bean = (LikeBean) objects[0];
                    TUser singer = (TUser) objects[1];
                    long giftId = (long) objects[2];
                    long roomId = (long) objects[3];

                    // With no local singer record, no gift notify is built, but the LikeBean is
                    // still returned.
                    if (singer != null)
                    {
                        VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
                        // Builds the local notify only if the user is still in the room the like
                        // was sent to.
                        if (roomDetail != null && roomDetail.getRoom().getId() == roomId)
                        {
                            ConfigBean.GiftBean giftFromAllGifts = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
                            if (giftFromAllGifts == null)
                                throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));

                            // Uses only the first receiver; an empty receivers array throws here.
                            final LikeBean.ReceiverBean receiver = bean.getReceivers()[0];
                            final RoomSendGiftNotify notify = new RoomSendGiftNotify();
                            notify.setType(4000);
                            notify.setTime(CommonRepository.getInstance().getServerTime());

                            final RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                            data.setSender(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                            GiftBaseInfo gift = new GiftBaseInfo();
                            gift.setId(receiver.getGiftId());
                            data.setGift(gift);
                            data.setAmount(1);
                            data.setReceiver(singer);
                            data.setPrice(receiver.getPrice());
                            data.setLottery(bean.getLottery());
                            // For type 2 gifts, gift carries the receiver's gift id and srcGift
                            // carries the configured like gift id.
                            if (giftFromAllGifts.getType() == 2)
                            {
                                GiftBaseInfo srcGift = new GiftBaseInfo();
                                srcGift.setId(giftId);
                                data.setSrcGift(srcGift);
                            }

                            notify.setData(data);

                            VoiceRoomRepository.getInstance().handleSendGiftNotify(notify, false);
                        }
                    }

                    return bean;
                });
    }

    public Single<Optional<ChangeSeatBean>> changeSeat(long position)
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> Api.changeSeat(roomId, position))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    public Single<RecommendBean> getRecommendRooms()
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.recommend();
    }

    public Single<VoiceRoomGameSingOnlineBean> getOnlineUsers()
    {
        return Single.<Long>create(emitter ->
        {
            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
            if (roomDetail == null)
            {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(roomDetail.getRoom().getId());
        })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userOnlineList(roomId, 1, Integer.MAX_VALUE)
                        .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                        .map(bean ->
                        {
                            VoiceRoomGameSingOnlineBean online = new VoiceRoomGameSingOnlineBean();

                            VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
                            // If the room changed or the detail is gone, empty lists are returned
                            // instead of splitting a stale list.
                            if (roomDetail != null && mDetailBean != null && roomDetail.getRoom().getId() == roomId)
                            {
                                // Online users whose id matches a player go to players; everyone
                                // else goes to audiences.
                                Set<Long> playerIdSet = new HashSet<>(mDetailBean.getPlayers().size());
                                for (DetailBean.PlayerBean player : mDetailBean.getPlayers())
                                    playerIdSet.add(player.getUser().getUserId());

                                List<TUser> playerUsers = new ArrayList<>();
                                List<TUser> audienceUsers = new ArrayList<>();
                                for (TUser user : bean.getUsers())
                                    if (playerIdSet.contains(user.getUserId()))
                                        playerUsers.add(user);
                                    else
                                        audienceUsers.add(user);
                                online.setPlayers(playerUsers);
                                online.setAudiences(audienceUsers);
                            } else
                            {
                                online.setPlayers(new ArrayList<>());
                                online.setAudiences(new ArrayList<>());
                            }

                            return online;
                        }))
                .subscribeOn(VoiceRoomRepository.getInstance().mScheduler);
    }

    private void playSong(String songUrl)
    {
        // Same URL as the one playing is a no-op, so repeated setDetail calls in states 4 and 5
        // don't restart the song.
        if (Objects.equals(mPlayingSong, songUrl))
            return;

        // Stops before the empty check, so an empty URL still ends the current song.
        stopSong();

        if (TextUtils.isEmpty(songUrl))
            return;

        mPlayingSong = songUrl;
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        voiceSDK.setAudioMixingVolume(100);
        voiceSDK.startAudioMixing(songUrl, true, true, 1);
    }

    private void stopSong()
    {
        // mPlayingSong is null exactly when nothing was started here, so stopAudioMixing is called
        // only after startAudioMixing.
        if (mPlayingSong == null)
            return;

        mPlayingSong = null;

        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        voiceSDK.stopAudioMixing();
    }

    private void updateLikeInfo()
    {
        VoiceRoomDetailBean currentRoom = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (currentRoom == null)
        {
            if (mLikeInfoDisposable != null)
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
            return;
        }

        if (mLikeInfoDisposable != null)
        {
            // Identity check: one like-info request per room object. A request for the same room
            // is left running; one for another room is cancelled.
            if (mLikeInfoDisposable.roomDetail == currentRoom)
                return;
            else
            {
                mLikeInfoDisposable.disposable.dispose();
                mLikeInfoDisposable = null;
            }
        }

        mLikeInfoDisposable = new LikeInfoDisposable();
        mLikeInfoDisposable.roomDetail = currentRoom;
        mLikeInfoDisposable.disposable = Api.likeInfo()
                .flatMap(likeInfoBean -> com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(likeInfoBean.getGiftId()))
                        .map(giftGoodsBean -> new Object[]{likeInfoBean, giftGoodsBean.getGifts()[0].getGoods()}))
                .observeOn(VoiceRoomRepository.getInstance().mScheduler)
                .subscribe(objects ->
                        {
                            // Cleared in both callbacks so a later setDetail with no like info can
                            // start a new request.
                            mLikeInfoDisposable = null;

                            LikeInfoBean bean = (LikeInfoBean) objects[0];
                            GoodsInfoBean goodsInfoBean = (GoodsInfoBean) objects[1];
                            // Result is applied only if the room has not changed and a detail
                            // still exists; otherwise it is dropped.
                            if (currentRoom == VoiceRoomRepository.getInstance().getCurrentRoom() && mDetailBean != null)
                            {
                                mDetailBean.setLikeInfo(bean);
                                if (goodsInfoBean == null)
                                    mDetailBean.setLikeGiftPrice(0.0);
                                else
                                    mDetailBean.setLikeGiftPrice(goodsInfoBean.getPrice());
                                getEventBus().post(new VoiceRoomGameSingLikeInfoUpdatedEvent());
                            }
                        },
                        throwable ->
                        {
                            mLikeInfoDisposable = null;

                            Log.e(TAG, "updateLikeInfo exception", throwable);
                        });
    }

    private void setSubmitState(int state)
    {
        if (mDetailBean == null)
            return;

        // Same state posts no event, so listeners see each change once.
        if (mDetailBean.getSubmitState() == state)
            return;

        mDetailBean.setSubmitState(state);
        getEventBus().post(new VoiceRoomGameSingIsSubmitStateChangedEvent(state));
    }

    /**
     * Pairs the like-info request with the room it was started for, so updateLikeInfo can tell a
     * current request from a stale one.
     */
    private static class LikeInfoDisposable
    {
        public VoiceRoomDetailBean roomDetail;
        public Disposable disposable;
    }
}
