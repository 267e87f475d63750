package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.VoiceMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.beans.VoiceMatchOrderInfoBean;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Singleton holding this user's match state (customer side) and order-taking state (server side),
 * plus the match and order data last pushed by notifications. Every state change below runs on
 * mScheduler.
 */
public class VoiceMatchRepository extends BaseRepository implements INotifyHandler
{
    private static final String TAG = VoiceMatchRepository.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchState
    {

    }

    public static final int MATCH_STATE_IDLE = 0;
    public static final int MATCH_STATE_MATCHING = 1;
    public static final int MATCH_STATE_SUCCESS = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerState
    {

    }

    public static final int SERVER_STATE_IDLE = 0;
    public static final int SERVER_STATE_SERVING = 1;
    private static volatile VoiceMatchRepository sInstance;
    private Disposable mApplyDisposable;
    /**
     * A single-thread executor: queued tasks run one at a time in submission order. This is what
     * lets a state check and the state change that follows it act as one step.
     */
    private Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    @MatchState
    private int mMatchState = MATCH_STATE_IDLE;
    @ServerState
    private int mServerState = SERVER_STATE_IDLE;
    private RoomMatchSuccessNotify.RoomMatchSuccessData mMatchSuccessData;
    private RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData mServerOrderData;
    /**
     * Notifications and login/logout events are only received once this constructor has run, so
     * nothing arrives before the first getInstance().
     */
    private VoiceMatchRepository()
    {
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceMatchRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceMatchRepository.class)
            {
                // Double-checked locking. It depends on sInstance being volatile.
                if (sInstance == null)
                    sInstance = new VoiceMatchRepository();
            }
        }
        return sInstance;
    }

    @MatchState
    public int getMatchState()
    {
        return mMatchState;
    }

    @ServerState
    public int getServerState()
    {
        return mServerState;
    }

    public Single<ConfigBean> getMatchConfig()
    {
        return Api.config();
    }

    public RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData getServerOrderData()
    {
        return mServerOrderData;
    }
    /**
     * Starts matching, but only from IDLE. The state moves to MATCHING before any network call, so
     * a second call made while the first is in flight fails the check. Any ordinary voice room is
     * left first. If leaveRoom or start fails, the state returns to IDLE and the error is passed
     * on.
     */
    public Single<Optional<StartBean>> matchStart()
    {
        return Single.<Optional<StartBean>>create(emitter ->
        {
            if (mMatchState != MATCH_STATE_IDLE)
            {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            setMatchState(MATCH_STATE_MATCHING);
            VoiceRoomRepository.getInstance()
                    .leaveRoom(0)
                    .flatMap(b -> Api.start())
                    .observeOn(mScheduler)
                    .subscribe(emitter::onSuccess, e ->
                    {
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onError(e);
                    });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * Cancel is refused only in SUCCESS. A cancel API failure is swallowed: the state still
     * returns to IDLE and the subscriber gets Optional.empty() instead of an error.
     */
    public Single<Optional<CancelBean>> matchCancel()
    {
        return Single.<Optional<CancelBean>>create(emitter ->
        {
            if (mMatchState == MATCH_STATE_SUCCESS)
            {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_match_state_error)));
                return;
            }
            Api.cancel().observeOn(mScheduler).subscribe(optional ->
            {
                setMatchState(MATCH_STATE_IDLE);
                emitter.onSuccess(optional);
            }, e ->
            {
                setMatchState(MATCH_STATE_IDLE);
                emitter.onSuccess(Optional.empty());
            });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * Server-side counterpart of matchStart. It is allowed only from IDLE and sets SERVING before
     * leaving the voice room and calling the API. On failure the state rolls back to IDLE.
     */
    public Single<Optional<OrderStartBean>> orderStart(boolean acceptNewUser, int range)
    {
        return Single.<Optional<OrderStartBean>>create(emitter ->
        {
            if (mServerState != SERVER_STATE_IDLE)
            {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            setServerState(SERVER_STATE_SERVING);
            VoiceRoomRepository.getInstance()
                    .leaveRoom(0)
                    .flatMap(b -> Api.orderStart(acceptNewUser, range))
                    .observeOn(mScheduler)
                    .subscribe(emitter::onSuccess,
                            e ->
                            {
                                setServerState(SERVER_STATE_IDLE);
                                emitter.onError(e);
                            });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * Allowed only while SERVING. As in matchCancel, an API error still ends in IDLE and yields
     * Optional.empty().
     */
    public Single<Optional<OrderStopBean>> orderStop()
    {
        return Single.<Optional<OrderStopBean>>create(emitter ->
        {
            if (mServerState == SERVER_STATE_IDLE)
            {
                emitter.onError(new Throwable(Utils.getApp().getString(R.string.datacenter_match_server_state_error)));
                return;
            }
            Api.orderStop().observeOn(mScheduler).subscribe(optional ->
            {
                setServerState(SERVER_STATE_IDLE);
                emitter.onSuccess(optional);
            }, e ->
            {
                setServerState(SERVER_STATE_IDLE);
                emitter.onSuccess(Optional.empty());
            });
        })
                .subscribeOn(mScheduler);
    }

    /**
     * Resolves the order's gift id against the hall config, preferring the local copy. The Single
     * fails with the parse-gift message when the id is not in that config.
     */
    public Single<VoiceMatchOrderInfoBean> getOrderInfo()
    {
        return Single.zip(
                Api.orderInfo(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (bean, bean1) -> new Object[]{bean, bean1}
        )
                .map(os ->
                {
                    OrderInfoBean bean = (OrderInfoBean) os[0];
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean bean1 = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) os[1];
                    VoiceMatchOrderInfoBean bean2 = new VoiceMatchOrderInfoBean();
                    bean2.setGiftNum(bean.getGiftNum());
                    bean2.setRange(bean.getRange());
                    bean2.setIsReceiving(bean.getIsReceiving());
                    bean2.setAcceptNewUser(bean.getAcceptNewUser());
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = bean1.getGiftById(bean.getGiftId());
                    if (giftBean == null)
                        throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                    bean2.setGift(giftBean);
                    return bean2;
                });
    }

    /**
     * The cached order is dropped before the API call when it is the order being answered. It is
     * therefore gone even if the agree request fails.
     */
    public Single<Optional<AgreeBean>> chatAgree(long orderId)
    {
        return Single.<Boolean>create(emitter ->
        {
            if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId)
                mServerOrderData = null;
            emitter.onSuccess(true);
        })
                .flatMap(b -> Api.agree(orderId))
                .subscribeOn(mScheduler);
    }

    /**
     * Same clearing rule as chatAgree, applied before the refuse request.
     */
    public Single<Optional<RefuseBean>> chatRefuse(long orderId)
    {
        return Single.<Boolean>create(emitter ->
        {
            if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId)
                mServerOrderData = null;
            emitter.onSuccess(true);
        })
                .flatMap(b -> Api.refuse(orderId))
                .subscribeOn(mScheduler);
    }

    public Single<LogsBean> getChatLogs(Long id, int flag)
    {
        return Api.logs(id, flag);
    }

    /**
     * Takes the stored match data and joins its room. The server side takes the data in any match
     * state, while the customer side needs SUCCESS. The data is set to null as it is read, so each
     * push can be used for only one join. On success or failure the customer side always returns
     * to IDLE; the server side's state is never touched here.
     */
    public Single<Boolean> joinRoom(boolean isServer)
    {
        return Single
                .<RoomMatchSuccessNotify.RoomMatchSuccessData>create(emitter ->
                {
                    if (isServer || mMatchState == MATCH_STATE_SUCCESS)
                    {
                        RoomMatchSuccessNotify.RoomMatchSuccessData data = mMatchSuccessData;
                        mMatchSuccessData = null;
                        if (data != null)
                        {
                            emitter.onSuccess(data);
                            return;
                        }
                        if (!isServer)
                            setMatchState(MATCH_STATE_IDLE);
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                    }
                    else
                    {
                        setMatchState(MATCH_STATE_IDLE);
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_join_room_failed)));
                    }
                })
                .subscribeOn(mScheduler)
                .flatMap(data -> VoiceMatchRoomRepository.getInstance().joinRoom(isServer, data))
                .map(b ->
                {
                    if (!isServer)
                        setMatchState(MATCH_STATE_IDLE);
                    return b;
                })
                .doOnError(e ->
                {
                    if (!isServer)
                        setMatchState(MATCH_STATE_IDLE);
                });
    }

    public Single<UserRecommendBean> getRecommendUsers()
    {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.userRecommend();
    }

    /**
     * An event is posted only when the value actually changes. The event carries
     * mMatchSuccessData, so whoever changes the state must update that field first for the event
     * to carry it.
     */
    private void setMatchState(@MatchState int state)
    {
        if (mMatchState == state)
            return;
        mMatchState = state;
        getEventBus().post(new VoiceMatchStateChangedEvent(state, mMatchSuccessData));
    }

    private void setServerState(@ServerState int state)
    {
        if (mServerState == state)
            return;
        mServerState = state;
        getEventBus().post(new VoiceServerStateChangedEvent(state));
    }

    /**
     * Drops the cached order once its end time is reached. The delay is endTime minus server time,
     * in ms: an endTime of 90000 with a server time of 60000 fires after 30000 ms. The order id is
     * captured so that the timer clears only that same order, never a newer one. The caller must
     * have set mServerOrderData first.
     */
    private void startApplyTimer()
    {
        stopApplyTimer();
        long orderId = mServerOrderData.getOrderId();
        mApplyDisposable = Completable.timer(mServerOrderData.getEndTime() - CommonRepository.getInstance().getServerTime(), TimeUnit.MILLISECONDS, mScheduler)
                .subscribeOn(mScheduler)
                .subscribe(() ->
                {
                    if (mServerOrderData != null && mServerOrderData.getOrderId() == orderId)
                        mServerOrderData = null;
                });
    }

    private void stopApplyTimer()
    {
        if (mApplyDisposable != null)
        {
            if (!mApplyDisposable.isDisposed())
                mApplyDisposable.dispose();
            mApplyDisposable = null;
        }
    }

    @Override
    public void handleNotify(int type, MQTTEvent event)
    {
        // Parsing and state updates run on mScheduler, in order with the public operations. A
        // failure, such as JSON that does not parse, is only logged. Types not listed are ignored.
        Completable.create(emitter ->
        {
            switch (type)
            {
                // match success
                case 5000:
                    RoomMatchSuccessNotify roomMatchSuccessNotify = new Gson().fromJson(event.getMessage(), RoomMatchSuccessNotify.class);
                    // Stored before setMatchState so the state-changed event carries this data.
                    // When not MATCHING, the state stays as it is and the raw notify is posted for
                    // listeners instead.
                    mMatchSuccessData = roomMatchSuccessNotify.getData();
                    if (mMatchState == MATCH_STATE_MATCHING)
                        setMatchState(MATCH_STATE_SUCCESS);
                    else
                        getEventBus().post(roomMatchSuccessNotify);
                    break;
                // match room closed
                case 5001:
                    // Any match data not yet used for a join is discarded. Only SUCCESS falls back
                    // to IDLE; a search still MATCHING keeps going.
                    mMatchSuccessData = null;
                    switch (mMatchState)
                    {
                        case MATCH_STATE_IDLE:
                        case MATCH_STATE_MATCHING:
                            break;
                        case MATCH_STATE_SUCCESS:
                            setMatchState(MATCH_STATE_IDLE);
                            break;
                        default:
                            throw new Error("Wrong match state: " + mMatchState);
                    }
                    break;
                // order received
                case 5002:
                    RoomMatchOrderReceivedNotify roomMatchOrderReceivedNotify = new Gson().fromJson(event.getMessage(), RoomMatchOrderReceivedNotify.class);
                    // A new order replaces the previous one, and startApplyTimer cancels the old
                    // order's timer.
                    mServerOrderData = roomMatchOrderReceivedNotify.getData();
                    startApplyTimer();
                    getEventBus().post(roomMatchOrderReceivedNotify);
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
    public void onLogin(LoginEvent event)
    {
        // Restores the serving state from the backend's receiving flag after login. The state
        // change itself runs on mScheduler.
        getOrderInfo()
                .observeOn(mScheduler)
                .subscribe(bean ->
                {
                    if (bean.getIsReceiving())
                        setServerState(SERVER_STATE_SERVING);
                    else
                        setServerState(SERVER_STATE_IDLE);
                }, e -> Log.e(TAG, "getOrderInfo exception", e));
    }

    @Subscribe
    public void onLogout(LogoutEvent event)
    {
        // Resets both states and clears the cached match and order data on mScheduler.
        Completable.create(emitter ->
        {
            setMatchState(MATCH_STATE_IDLE);
            setServerState(SERVER_STATE_IDLE);
            mMatchSuccessData = null;
            mServerOrderData = null;
            emitter.onComplete();
        })
                .subscribeOn(mScheduler)
                .subscribe(() ->
                {

                }, e -> Log.e(TAG, "onLogout exception", e));
    }
}
