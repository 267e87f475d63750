package com.evdarex.sliao.util;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Joins the world chat group on each login and forgets it on logout, driven by events on the
 * verify repository's bus.
 */
public class WorldChatUtil {
    private static final String TAG = WorldChatUtil.class.getSimpleName();
    private static WorldChatUtil sInstance;
    private Disposable mDisposable;
    String mWorldChatIMId;

    private WorldChatUtil() {
        // Registering here ties the login and logout handlers to the single instance for the rest
        // of the process.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static WorldChatUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WorldChatUtil();
        }
        return sInstance;
    }

    public Single<String> joinWorldChat() {
        // Once a join has succeeded the cached group ID is returned without another request, until
        // logout clears it.
        if(mWorldChatIMId != null) {
            return Single.just(mWorldChatIMId);
        }
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(bean -> {
                    return Single.<String>create(emitter -> {
                        V2TIMManager.getInstance().joinGroup(bean.getWorldChatRoom(), "", new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                // 10013: already a member of the group, treat as joined
                                if (code == 10013) {
                                    // The room ID is cached from the config bean used for this
                                    // join.
                                    if (!emitter.isDisposed()) {
                                        mWorldChatIMId = bean.getWorldChatRoom();
                                    }
                                    emitter.onSuccess(bean.getWorldChatRoom());
                                } else {
                                    emitter.onError(new CodeException(code, desc));
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (!emitter.isDisposed()) {
                                    mWorldChatIMId = bean.getWorldChatRoom();
                                }
                                emitter.onSuccess(bean.getWorldChatRoom());
                            }
                        });
                    }).subscribeOn(Schedulers.io());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The disposable is kept so a logout can cancel a join still in progress; doFinally clears
        // it once the join ends.
        mDisposable = joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe(Functions.emptyConsumer(),
                        e -> Log.e(TAG, "joinWorldChat exception", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Clearing the cached ID makes the next login send a new join request.
        mWorldChatIMId = null;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
