package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomLeavedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.notify.RoomMatchClientNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.RoomMatchCountStartedNotify;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.datacenter.notify.RoomMatchSettledNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the match voice room the user is in, with null meaning none. Every change runs on this
 * class's own single-thread mScheduler, and that thread blocks while the voice SDK joins or
 * leaves, so join and leave never interleave with other queued work.
 */
public class VoiceMatchRoomRepository extends BaseRepository implements INotifyHandler
{
    private static final String TAG = VoiceMatchRoomRepository.class.getSimpleName();
    private static volatile VoiceMatchRoomRepository sInstance;
    private Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private VoiceMatchRoomInfoBean mCurrentRoom;

    private VoiceMatchRoomRepository()
    {
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceMatchRoomRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceMatchRoomRepository.class)
            {
                if (sInstance == null)
                    sInstance = new VoiceMatchRoomRepository();
            }
        }
        return sInstance;
    }

    public VoiceMatchRoomInfoBean getCurrentRoomInfo()
    {
        return mCurrentRoom;
    }

    /**
     * Leaves the ordinary voice room, then joins the match room in data. Null data fails. If the
     * current room has the same token and channel, the call succeeds without rejoining. Otherwise
     * the current match room is left first, the SDK joins, the mic and speaker are turned on, the
     * room is recorded, and a joined event is posted.
     */
    Single<Boolean> joinRoom(boolean isServer, RoomMatchSuccessNotify.RoomMatchSuccessData data)
    {
        return VoiceRoomRepository.getInstance()
                .leaveRoom(0)
                .observeOn(mScheduler)
                .flatMap(b -> Single.<Boolean>create(emitter ->
                        {
                            if (data == null)
                            {
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_match_get_room_info_failed)));
                                return;
                            }
                            if (mCurrentRoom != null && mCurrentRoom.getAgora().getToken().equals(data.getAgora().getToken()) && mCurrentRoom.getAgora().getChannel().equals(data.getAgora().getChannel()))
                            {
                                emitter.onSuccess(true);
                                return;
                            }

                            // leaveRoomSync returns either Boolean true or a Throwable instead of
                            // throwing, so its result has to be type-checked.
                            Object ret = leaveRoomSync(null);
                            if (ret instanceof Throwable)
                            {
                                emitter.onError((Throwable) ret);
                                return;
                            }
                            IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                            // Blocks this thread until the SDK reports once. The list then holds
                            // exactly one element, either the result or the error.
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            List<Object> list = new ArrayList<>();
                            voiceSDK.joinCallVoiceRoom(data.getAgora().getToken(), data.getAgora().getChannel()).subscribe(b1 ->
                            {
                                list.add(b1);
                                countDownLatch.countDown();
                            }, e1 ->
                            {
                                list.add(e1);
                                countDownLatch.countDown();
                            });
                            try
                            {
                                countDownLatch.await();
                            } catch (InterruptedException e)
                            {
                                emitter.onError(e);
                                return;
                            }
                            ret = list.get(0);
                            if (ret instanceof Throwable)
                            {
                                emitter.onError((Throwable) ret);
                                return;
                            }

                            voiceSDK.openMic();
                            voiceSDK.enableSpeaker();
                            VoiceMatchRoomInfoBean voiceMatchRoomInfoBean = new VoiceMatchRoomInfoBean();
                            voiceMatchRoomInfoBean.setUser(data.getUser());
                            voiceMatchRoomInfoBean.setAgora(data.getAgora());
                            // Matches the openMic call just above, so the stored flag agrees with
                            // the SDK.
                            voiceMatchRoomInfoBean.setIsMicOff(false);
                            voiceMatchRoomInfoBean.setIsServer(isServer);
                            mCurrentRoom = voiceMatchRoomInfoBean;
                            getEventBus().post(new VoiceMatchRoomJoinedEvent(voiceMatchRoomInfoBean));
                            emitter.onSuccess(true);
                        })
                                .subscribeOn(mScheduler)
                );
    }

    /**
     * Calls the stop API first. On success it builds the closed data, with server and customer
     * roles chosen by getIsServer(), plus the duration and money figures. Any error, from the API
     * or from the leave itself, falls back to leaving with null data. With no current room, both
     * paths return true.
     */
    public Single<Boolean> leaveRoom()
    {
        return Api.stop()
                .observeOn(mScheduler)
                .flatMap(bean ->
                {
                    if (mCurrentRoom == null)
                        return Single.just(true);
                    RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data = new RoomMatchRoomClosedNotify.RoomMatchRoomClosedData();
                    if (mCurrentRoom.getIsServer())
                    {
                        data.setServer(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                        data.setCustomer(mCurrentRoom.getUser());
                    }
                    else
                    {
                        data.setServer(mCurrentRoom.getUser());
                        data.setCustomer(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                    }
                    data.setDuration(bean.getDuration());
                    data.setIncome(bean.getIncome());
                    data.setPayout(bean.getPayout());
                    return leaveRoomInternal(data);
                })
                .onErrorResumeNext(e ->
                {
                    if (mCurrentRoom == null)
                        return Single.just(true);
                    return leaveRoomInternal(null);
                });
    }

    private Single<Boolean> leaveRoomInternal(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data)
    {
        return Single
                .<Boolean>create(emitter ->
                {
                    Object ret = leaveRoomSync(data);
                    if (ret instanceof Throwable)
                    {
                        emitter.onError((Throwable) ret);
                        return;
                    }
                    emitter.onSuccess((Boolean) ret);
                })
                .subscribeOn(mScheduler);
    }

    /**
     * Must run on mScheduler. With no room it returns true and posts no event. mCurrentRoom is
     * cleared and the left event is posted only after the SDK leave succeeds. On an SDK error or
     * an interrupt, the room stays recorded and the Throwable is returned.
     */
    private Object leaveRoomSync(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data)
    {
        if (mCurrentRoom == null)
            return true;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<Object> list = new ArrayList<>();
        Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK())
                .leaveRoom()
                .subscribe(b ->
                {
                    list.add(b);
                    countDownLatch.countDown();
                }, e ->
                {
                    list.add(e);
                    countDownLatch.countDown();
                });
        try
        {
            countDownLatch.await();
        } catch (InterruptedException e)
        {
            return e;
        }
        Object ret = list.get(0);
        if (ret instanceof Throwable)
            return ret;

        mCurrentRoom = null;
        getEventBus().post(new VoiceMatchRoomLeavedEvent(data));
        return true;
    }

    public Single<Boolean> openMic()
    {
        return Single
                .<Boolean>create(emitter ->
                {
                    if (mCurrentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openMic();
                    mCurrentRoom.setIsMicOff(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> closeMic()
    {
        return Single
                .<Boolean>create(emitter ->
                {
                    if (mCurrentRoom == null)
                    {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeMic();
                    mCurrentRoom.setIsMicOff(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    @Override
    public void handleNotify(int type, MQTTEvent event)
    {
        Completable.create(emitter ->
        {
            // Room notifications are ignored when the user is in no match room.
            if (mCurrentRoom == null)
            {
                emitter.onComplete();
                return;
            }
            switch (type)
            {
                // room closed
                case 5001:
                    // leaveRoomInternal subscribes on this same single thread, so the leave runs
                    // after this task has finished.
                    leaveRoomInternal(new Gson().fromJson(event.getMessage(), RoomMatchRoomClosedNotify.class).getData())
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
                    break;
                // client not enough money
                case 5004:
                    getEventBus().post(new Gson().fromJson(event.getMessage(), RoomMatchClientNotEnoughMoneyNotify.class));
                    break;
                // count started
                case 5003:
                    RoomMatchCountStartedNotify roomMatchCountStartedNotify = new Gson().fromJson(event.getMessage(), RoomMatchCountStartedNotify.class);
                    // Stored on the room so the count start time can be read later from
                    // getCurrentRoomInfo().
                    mCurrentRoom.setCountStartTime(roomMatchCountStartedNotify.getTime());
                    getEventBus().post(roomMatchCountStartedNotify);
                    break;
                // settled
                case 5005:
                    getEventBus().post(new Gson().fromJson(event.getMessage(), RoomMatchSettledNotify.class));
                    break;
            }
            emitter.onComplete();
        })
                .subscribeOn(mScheduler)
                .subscribe(() ->
                {

                }, e -> Log.e(TAG, "handleNotify exception", e));
    }

    @Subscribe
    public void onLogout(LogoutEvent event)
    {
        // On logout the SDK room is left without calling the stop API, and the left event carries
        // null data.
        leaveRoomInternal(null)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "leaveRoom exception", e));
    }
}
