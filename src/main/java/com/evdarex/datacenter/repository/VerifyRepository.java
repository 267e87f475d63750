package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.exception.MQTTConnectException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpWrapper;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.notify.TokenInvalidNotify;
import com.evdarex.datacenter.notify.UserCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.UserLevelChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.MQTTUtil;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRepository extends BaseRepository {
    private static final String TAG = VerifyRepository.class.getSimpleName();
    private static volatile VerifyRepository sInstance;
    private final Scheduler mSchedulerUserMQTT;
    private final Scheduler mSchedulerLogout;
    private final List<INotifyHandler> mNotifyHandlers;
    MQTTClient mUserMQTTOnline;
    MQTTClient mUserMQTTOffline;

    private VerifyRepository() {
        // Two separate single-thread schedulers are needed. forceLogout blocks its thread on a
        // latch while logoutUserMQTT runs on mSchedulerUserMQTT, so sharing one thread would
        // deadlock. Each scheduler also runs its own work strictly one job at a time.
        mSchedulerUserMQTT = Schedulers.from(Executors.newSingleThreadExecutor());
        mSchedulerLogout = Schedulers.from(Executors.newSingleThreadExecutor());
        mNotifyHandlers = new ArrayList<>();

        // Registration here delivers TokenInvalidEvent, NeedCertifyEvent, NeedUpgradeEvent and
        // ModuleForceLogoutEvent to the subscribers below. The module list is read only once, at
        // construction.
        HttpConverter.EVENT_BUS.register(this);
        List<BaseModule> modules = DataCenter.getInstance().getModules();
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.getEventBus().register(this);
            }
        }
    }

    /**
     * Double-checked locking. sInstance is volatile, so other threads never see a partly built
     * instance.
     */
    public static VerifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (VerifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new VerifyRepository();
                }
            }
        }

        return sInstance;
    }

    /**
     * The handler list is guarded by its own monitor, which is the same lock onMQTTTNotify takes
     * while dispatching.
     */
    void addNotifyHandler(INotifyHandler handler) {
        synchronized (mNotifyHandlers) {
            mNotifyHandlers.add(handler);
        }
    }

    void removeNotifyHandler(INotifyHandler handler) {
        synchronized (mNotifyHandlers) {
            mNotifyHandlers.remove(handler);
        }
    }

    /**
     * Sets up the session from the already stored token and returns without waiting for the
     * validity check. If the server later reports the token invalid, onTokenInvalid logs out with
     * reason 1. A failed check is only logged.
     */
    public Single<Boolean> validToken() {
        return prepareModules()
                .map(b -> {
                    Api.isTokenValid()
                            .subscribe(dto -> {
                                        if (!dto.getValid()) {
                                            onTokenInvalid(null);
                                        }
                                    },
                                    e -> {
                                        Log.e(TAG, "isTokenValid exception", e);
                                    });

                    return b;
                });
    }

    /**
     * Continues a login that prepareModules rejected with -100. The token from that attempt is
     * still stored, because -100 does not trigger a logout.
     */
    public Single<Boolean> loginByFirstSetUserInfo(String nickname, Integer gender, String avatar, String signature, Long birthday, String province, Integer appearance) {
        return SelfRepository.getInstance().modifySelfUserInfo(nickname, gender, avatar, signature, birthday, province, appearance)
                .flatMap(b -> prepareModules());
    }

    /**
     * Each login stores the token before prepareModules runs, since every later request needs it.
     * If preparation fails with any code other than -100, forceLogout clears the token again. The
     * password is passed through CommonUtil.encryptPassword before it is sent.
     */
    public Single<Boolean> loginByAccount(String account, String password) {
        return Api.loginByAccount(account, CommonUtil.encryptPassword(password))
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public Single<Boolean> loginByPhone(String phone, String password) {
        return Api.loginByPhone(phone, CommonUtil.encryptPassword(password))
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public Single<Boolean> loginByPhoneCode(String phone, String code) {
        return Api.loginByPhoneCode(phone, code)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public Single<Boolean> loginByTripartite(int type, String code, String token) {
        return Api.loginByTripartite(type, code, null, null, token)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public Single<Boolean> loginByDypns(String token) {
        return Api.loginByDypns(token)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                }).flatMap(b -> prepareModules());
    }

    /**
     * Reports the logout to the server and posts LogoutEvent with reason 0.
     */
    public Single<Boolean> logout() {
        return forceLogout(true, 0);
    }

    public Single<Boolean> registerByPhone(String phone, String code, String password, String nickname, String avatar, Integer gender, String recommendCode) {
        return Api.registerByPhone(phone, code, CommonUtil.encryptPassword(password), nickname, avatar, gender, recommendCode)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public Single<Boolean> registerByAccount(String account, String password, String nickname, String avatar, Integer gender, String recommendCode) {
        return Api.registerByAccount(account, CommonUtil.encryptPassword(password), nickname, avatar, gender, recommendCode)
                .map(bean -> {
                    SelfInfoProxy.getInstance().setToken(bean.getToken());
                    return true;
                })
                .flatMap(b -> prepareModules());
    }

    public MQTTClient getUserMQTTOnline() {
        return mUserMQTTOnline;
    }

    public MQTTClient getUserMQTTOffline() {
        return mUserMQTTOffline;
    }

    /**
     * Login only completes when prepareCommon and every module's doLogin succeed. The logins run
     * zipped together, and a null or empty module list counts as success. LoginEvent is posted
     * only after all of them have finished.
     */
    private Single<Boolean> prepareModules() {
        return prepareCommon()
                .flatMap(
                        b -> {
                            List<BaseModule> modules = DataCenter.getInstance().getModules();
                            if (modules == null || modules.size() == 0) {
                                return Single.just(true);
                            }
                            Single<Boolean> result = null;
                            for (BaseModule module : modules) {
                                if (result == null) {
                                    result = module.doLogin();
                                } else {
                                    result = result.zipWith(module.doLogin(), (b1, b2) -> true);
                                }
                            }
                            return result;
                        }
                )
                .map(b -> {
                    getEventBus().post(new LoginEvent());
                    return b;
                })
                .onErrorResumeNext(
                        e -> {
                            // -100 (gender not set) keeps the session; any other failure logs out
                            if (e instanceof ApiException && ((ApiException) e).getCode() == -100) {
                                return Single.error(e);
                            } else {
                                // The logout uses reason 3. Whether it succeeds or fails, the
                                // caller receives the original login error, not the logout result.
                                return forceLogout(true, 3)
                                        .onErrorResumeNext(e2 -> {
                                            Log.e(TAG, "forceLogout exception", e2);
                                            return Single.error(e);
                                        })
                                        .flatMap(b -> Single.error(e));
                            }
                        }
                );
    }

    /**
     * Order matters. User info comes first because its userId names the database. The extend-info
     * store and the database open in parallel, then self info and dress types 0 through 4 are
     * fetched. Any failure in these steps fails the login.
     */
    private Single<Boolean> prepareCommon() {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.userInfo()
                .map(bean -> {
                    // Gender value 2 is turned into error -100, which prepareModules passes on
                    // without logging out.
                    if (bean.getGender() == 2) {
                        throw new ApiException(-100, Utils.getApp().getString(R.string.datacenter_need_set_sex));
                    }
                    return bean;
                })
                .flatMap(bean -> Single.zip(
                        UserExtendInfoProxy.getInstance().open(),
                        DatabaseHelper.getInstance().openAsync(String.valueOf(bean.getUserId())),
                        (b1, b2) -> true
                ))
                .flatMap(b -> Single.zip(
                                SelfRepository.getInstance().getSelfInfoFromServer(),
                                SelfRepository.getInstance().getDressesFromServer(0),
                                SelfRepository.getInstance().getDressesFromServer(1),
                                SelfRepository.getInstance().getDressesFromServer(2),
                                SelfRepository.getInstance().getDressesFromServer(3),
                                SelfRepository.getInstance().getDressesFromServer(4),
                                (b1, b2, b3, b4, b5, b6) -> true
                        )
                )
                .map(b -> {
                    // The MQTT login is started but not awaited. Its failure is only logged, so a
                    // login can succeed without MQTT clients.
                    loginUserMQTT()
                            .subscribe(Functions.emptyConsumer(),
                                    e -> {
                                        Log.e(TAG, "loginUserMQTT exception", e);
                                    });

                    return true;
                });
    }

    private Single<Boolean> loginUserMQTT() {
        return Single
                .<Boolean>create(
                        emitter -> {
                            // Fails if either client still exists. Login and logout both run on
                            // the single mSchedulerUserMQTT thread, so this check sees the result
                            // of the previous job.
                            if (mUserMQTTOnline != null || mUserMQTTOffline != null) {
                                emitter.onError(new Exception("User MQTT already exist."));
                            } else {
                                // The latch keeps the scheduler thread busy until the connect
                                // attempt has ended. A queued logoutUserMQTT therefore cannot run
                                // in the middle of it.
                                CountDownLatch latch = new CountDownLatch(1);
                                // The connection info for both clients and the three topics are
                                // fetched in parallel. If any fetch fails, the error is emitted
                                // and no client is created.
                                Single.zip(
                                        com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(true),
                                        MQTTUtil.getSystemTopic(),
                                        MQTTUtil.getUserOnlineTopic(),
                                        com.evdarex.datacenter.http.modules.base.user.common.Api.getMQTT(false),
                                        MQTTUtil.getUserTopic(),
                                        (dto1, info1, info2, dto2, info3) ->
                                                new Object[]{dto1, info1, info2, dto2, info3}
                                ).subscribeOn(Schedulers.io())
                                        .subscribe(objs -> {
                                                    MQTTBean mqttBean1 = (MQTTBean) objs[0];
                                                    MQTTClient.TopicInfo systemTopic = (MQTTClient.TopicInfo) objs[1];
                                                    MQTTClient.TopicInfo userOnlineTopic = (MQTTClient.TopicInfo) objs[2];
                                                    MQTTBean mqttBean2 = (MQTTBean) objs[3];
                                                    MQTTClient.TopicInfo userTopic = (MQTTClient.TopicInfo) objs[4];
                                                    // Clients are assigned before they connect, so the
                                                    // getters may return a client that is not connected
                                                    // yet.
                                                    mUserMQTTOnline = new MQTTClient();
                                                    mUserMQTTOnline.getEventBus().register(this);
                                                    mUserMQTTOnline.subscribe(systemTopic, null);
                                                    mUserMQTTOnline.subscribe(userOnlineTopic, null);
                                                    mUserMQTTOffline = new MQTTClient();
                                                    mUserMQTTOffline.getEventBus().register(this);
                                                    mUserMQTTOffline.subscribe(userTopic, null);
                                                    Single.zip(
                                                            connectUserMQTT(mUserMQTTOnline, mqttBean1),
                                                            connectUserMQTT(mUserMQTTOffline, mqttBean2),
                                                            (b1, b2) -> true
                                                    )
                                                            .subscribe(
                                                                    b -> {
                                                                        emitter.onSuccess(true);
                                                                        latch.countDown();
                                                                    },
                                                                    e2 -> {
                                                                        // clients are kept only for connect error code 2
                                                                        if (e2 instanceof MQTTConnectException && ((MQTTConnectException) e2).getCode() != 2) {
                                                                            synchronized (VerifyRepository.this) {
                                                                                if (mUserMQTTOnline != null) {
                                                                                    mUserMQTTOnline.getEventBus().unregister(this);
                                                                                    mUserMQTTOnline.destroy();
                                                                                    mUserMQTTOnline = null;
                                                                                }
                                                                                if (mUserMQTTOffline != null) {
                                                                                    mUserMQTTOffline.getEventBus().unregister(this);
                                                                                    mUserMQTTOffline.destroy();
                                                                                    mUserMQTTOffline = null;
                                                                                }
                                                                            }
                                                                        }
                                                                        emitter.onError(e2);
                                                                        latch.countDown();
                                                                    }
                                                            );
                                                },
                                                e -> {
                                                    emitter.onError(e);
                                                    latch.countDown();
                                                }
                                        );

                                try {
                                    latch.await();
                                } catch (InterruptedException e) {
                                    Log.e(TAG, "loginUserMQTT exception", e);
                                }
                            }
                        }
                )
                .subscribeOn(mSchedulerUserMQTT);
    }

    private Single<Boolean> connectUserMQTT(MQTTClient mqttClient, MQTTBean mqttBean) {
        return Single.<Boolean>create(emitter -> {
                    // The token is sent twice: prefixed with "R|" in the password argument, and
                    // again on its own together with the expire time.
                    mqttClient.connect(
                            mqttBean.getServerUrl(),
                            mqttBean.getClientId(),
                            mqttBean.getUsername(),
                            "R|" + mqttBean.getToken(),
                            true,
                            mqttBean.getToken(),
                            mqttBean.getExpireTime(),
                            new MQTTClient.MQTTConnectListener() {
                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    emitter.onError(new MQTTConnectException(code, message));
                                    synchronized (VerifyRepository.this) {
                                        // The fields are captured before they are nulled, so the old
                                        // instances can still be unregistered and destroyed.
                                        MQTTClient onlineMQTT = mUserMQTTOnline;
                                        MQTTClient offlineMQTT = mUserMQTTOffline;
                                        // With code 2 both clients stay assigned and subscribed.
                                        if (code != 2) {
                                            mUserMQTTOnline = null;
                                            if (onlineMQTT != null) {
                                                onlineMQTT.getEventBus().unregister(VerifyRepository.this);
                                                onlineMQTT.destroy();
                                            }
                                            mUserMQTTOffline = null;
                                            if (offlineMQTT != null) {
                                                offlineMQTT.getEventBus().unregister(VerifyRepository.this);
                                                offlineMQTT.destroy();
                                            }
                                        }
                                    }
                                    if (!emitter.isDisposed() && mUserMQTTOnline != null && mUserMQTTOffline != null) {
                                        emitter.onError(new Exception(message));
                                    }
                                }
                            }
                    );
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<Boolean> logoutUserMQTT() {
        return Single
                .<Boolean>create(
                        emitter -> {
                            // Runs on the same scheduler as loginUserMQTT, so it waits for any
                            // MQTT login that is in progress.
                            if (mUserMQTTOnline != null || mUserMQTTOffline != null) {
                                mUserMQTTOnline.getEventBus().unregister(this);
                                mUserMQTTOnline.destroy();
                                mUserMQTTOnline = null;
                                mUserMQTTOffline.getEventBus().unregister(this);
                                mUserMQTTOffline.destroy();
                                mUserMQTTOffline = null;
                            }
                            emitter.onSuccess(true);
                        }
                )
                .subscribeOn(mSchedulerUserMQTT);
    }

    /**
     * Runs on the single mSchedulerLogout thread, so concurrent logouts happen one after another.
     * report decides whether the server is told. eventReason is passed through to LogoutEvent; 0
     * means a user logout, 1 an invalid token, 3 a failed login, and other values are module
     * codes.
     */
    private Single<Boolean> forceLogout(boolean report, int eventReason) {
        return Single
                .<Boolean>create(
                        emitter -> {
                            // Without a token there is nothing to tear down. A repeated call made
                            // after an earlier one has cleared the token succeeds immediately.
                            if (TextUtils.isEmpty(SelfInfoProxy.getInstance().getToken())) {
                                emitter.onSuccess(true);
                                return;
                            }

                            // The MQTT teardown and every module's doLogout are zipped. If any of
                            // them fails, the whole logout fails and the token and self info stay
                            // in place.
                            Single<Boolean> single = logoutUserMQTT();
                            List<BaseModule> modules = DataCenter.getInstance().getModules();
                            if (modules != null && modules.size() > 0) {
                                for (BaseModule module : modules) {
                                    single = single.zipWith(module.doLogout(), (b1, b2) -> true);
                                }
                            }

                            CountDownLatch latch = new CountDownLatch(1);
                            List<Object> objs = new ArrayList<>();
                            // The extend-info store and the database are closed only after the
                            // modules have logged out.
                            single.flatMap(b -> {
                                        UserExtendInfoProxy.getInstance().close();
                                        return DatabaseHelper.getInstance().closeAsync();
                                    })
                                    .observeOn(Schedulers.io())
                                    .flatMap(b -> {
                                        if (report) {
                                            return Api.logout()
                                                    .map(dto -> true)
                                                    .onErrorReturn(e -> true);
                                        } else {
                                            return Single.just(b);
                                        }
                                    })
                                    .subscribe(
                                            b -> {
                                                objs.add(b);
                                                latch.countDown();
                                            },
                                            e -> {
                                                objs.add(e);
                                                latch.countDown();
                                            }
                                    );

                            // The thread blocks until the chain ends, so the local state is
                            // cleared before the next queued forceLogout checks the token.
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                Log.e(TAG, "countdown await exception", e);
                                // An interrupted wait leaves the token and self info untouched.
                                emitter.onError(e);
                                return;
                            }

                            Object obj = objs.get(0);
                            if (obj instanceof Throwable) {
                                emitter.onError((Throwable) obj);
                            } else {
                                // Pending HTTP calls are cancelled and all cached self state is
                                // cleared before LogoutEvent is posted. Listeners therefore see
                                // the logged-out state.
                                HttpWrapper.cancelAll();
                                SelfInfoProxy.getInstance().setUserInfo(null);
                                SelfInfoProxy.getInstance().setToken(null);
                                SelfInfoProxy.getInstance().setInfo(null);
                                SelfInfoProxy.getInstance().setIMInfo(null);
                                SelfInfoProxy.getInstance().setVip(null);
                                SelfInfoProxy.getInstance().setLevel(null);
                                SelfInfoProxy.getInstance().clearDresses();
                                getEventBus().post(new LogoutEvent(eventReason));
                                emitter.onSuccess(true);
                            }
                        }
                )
                .subscribeOn(mSchedulerLogout);
    }

    @Subscribe
    public void onTokenInvalid(TokenInvalidEvent event) {
        // The server is not called, and the logout uses reason 1. validToken also calls this
        // method with a null event.
        forceLogout(false, 1).subscribe(
                Functions.emptyConsumer(),
                e -> {
                    Log.e(TAG, "forceLogout exception", e);
                }
        );
    }

    @Subscribe
    public void onNeedCertify(NeedCertifyEvent event) {
        // Re-posted on this repository's own bus, so listeners subscribe only here and not to the
        // HTTP or module buses.
        getEventBus().post(event);
    }

    @Subscribe
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        // The logout is reported to the server, and the module's code becomes the LogoutEvent
        // reason.
        forceLogout(true, event.getCode()).subscribe(
                Functions.emptyConsumer(),
                e -> {
                    Log.e(TAG, "forceLogout exception", e);
                }
        );
    }

    @Subscribe
    public void onMQTTTNotify(MQTTEvent event) {
        int type;
        // A message that is not JSON, or has no integer "type", is logged and dropped before it
        // reaches any handler.
        try {
            type = new JSONObject(event.getMessage()).getInt("type");
        } catch (JSONException e) {
            Log.e(TAG, "onMQTTTNotify exception", e);
            return;
        }
        // Handlers are called on a copy of the list. A handler may add or remove handlers during
        // dispatch, and those changes take effect on the next message. Every handler receives
        // every type, including the ones handled below.
        synchronized (mNotifyHandlers) {
            List<INotifyHandler> list = new ArrayList<>(mNotifyHandlers);
            for (INotifyHandler handler : list) {
                handler.handleNotify(type, event);
            }
        }
        switch (type) {
            case 0: {
                TokenInvalidNotify notify = new Gson().fromJson(event.getMessage(), TokenInvalidNotify.class);
                // Logs out with reason 1 only if one of the listed tokens equals the local token.
                // It stops at the first match, so one message triggers at most one logout.
                String localToken = SelfRepository.getInstance().getSelfTokenFromLocal();
                String[] tokens = notify.getData().getTokens();
                for (String token : tokens) {
                    if (token.equals(localToken)) {
                        forceLogout(false, 1).subscribe(
                                Functions.emptyConsumer(),
                                e -> {
                                    Log.e(TAG, "forceLogout exception", e);
                                }
                        );
                        break;
                    }
                }
                break;
            }
            case 2000: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), EggRewardNotify.class));
                break;
            }
            case 2001: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubCreatedNotify.class));
                break;
            }
            case 2002: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftRewardNotify.class));
                break;
            }
            case 2003: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), LuckyGiftPondRewardNotify.class));
                break;
            }
            case 2004: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), GameBoxCreatedNotify.class));
                break;
            }
            case 2005: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), RoomGiftSentNotify.class));
                break;
            }
            case 2006: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), SystemNoticeNotify.class));
                break;
            }
            case 2007: {
                getEventBus().post(new Gson().fromJson(event.getMessage(), CycleSystemNoticeChangedNotify.class));
                break;
            }
            case 1004:
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubDismissedNotify.class));
                break;
            case 1005:
                getEventBus().post(new Gson().fromJson(event.getMessage(), ClubBeRemovedNotify.class));
                break;
            case 1015:
                // The new level is written to the local self user, the proxy and the database. The
                // notify is posted after the database update finishes or fails, so subscribers
                // read the new level. If there is no local self user, the notify is posted at
                // once.
                UserLevelChangedNotify levelNotify = new Gson().fromJson(event.getMessage(), UserLevelChangedNotify.class);
                TUser selfUserLevel = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserLevel != null) {
                    selfUserLevel.setLevel(levelNotify.getData().getLevel());
                    SelfInfoProxy.getInstance().setUserInfo(selfUserLevel);
                    UserInfoProxy.getInstance().update(selfUserLevel)
                            .doFinally(() -> getEventBus().post(levelNotify))
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e));
                } else {
                    getEventBus().post(levelNotify);
                }
                break;
            case 1016:
                // Same flow as type 1015, but for the charm level.
                UserCharmLevelChangedNotify charmNotify = new Gson().fromJson(event.getMessage(), UserCharmLevelChangedNotify.class);
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUser != null) {
                    selfUser.setCharmLvl(charmNotify.getData().getLevel());
                    SelfInfoProxy.getInstance().setUserInfo(selfUser);
                    UserInfoProxy.getInstance().update(selfUser)
                            .doFinally(() -> getEventBus().post(charmNotify))
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e));
                } else {
                    getEventBus().post(charmNotify);
                }
                break;
        }
    }
}
