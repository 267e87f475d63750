package com.evdarex.sliao;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Sets up TUIKit and runs the IM login and logout steps for the base module.
 */
public final class VoiceModule extends BaseModule{
    private static VoiceModule sInstance;
    private static final String TAG = VoiceModule.class.getSimpleName();
    private Scheduler mSchedulerLogin;

    private VoiceModule(){
        // A single-thread scheduler runs doLogin and doLogout one at a time. Their blocking awaits
        // take up this thread, never the subscriber's.
        mSchedulerLogin = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    public static VoiceModule getInstance(){
        if(sInstance == null){
            sInstance = new VoiceModule();
        }
        return sInstance;
    }

    /**
     * Call this before doLogin. The listener is added before TUIKit.init, and the module is logged
     * out on code 2 when forced offline and code 1 when the user signature expires.
     */
    public void init(int chatSdkappid){
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());

        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                super.onForceOffline();
                onForceLogout(2);
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                onForceLogout(1);
            }

            @Override
            public void onConnected() {
                super.onConnected();
            }

            @Override
            public void onDisconnected(int code, String desc) {
                super.onDisconnected(code, desc);
            }
        });
        TUIKit.init(Utils.getApp(), chatSdkappid, configs);
    }

    @Override
    public Single<Boolean> doCheckConfig() {
        // When a cached copy exists, it is refreshed from the server in the background. Failures
        // are only logged, and the result below does not wait for the refresh.
        if(VoiceRepository.getInstance().getConfigFromLocal() != null){
            VoiceRepository.getInstance().getConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e->LogUtils.e("getConfigFromServer exception", e));
        }
        if(VoiceRepository.getInstance().getRoomConfigFromLocal() != null){
            VoiceRepository.getInstance().getRoomConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e->LogUtils.e("getRoomConfigFromServer exception", e));
        }
        if(MoLiaoRepository.getInstance().getDicsFromLocal() != null){
            MoLiaoRepository.getInstance().getDicsFromServer()
                    .subscribe(Functions.emptyConsumer(), e->LogUtils.e("getDicsFromServer exception", e));
        }
        // Emits true only once all three sources succeed. An error from any one of them fails the
        // whole check.
        return Single.zip(
                VoiceRepository.getInstance().getConfigPreferLocal(),
                VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                MoLiaoRepository.getInstance().getDicsPreferLocal(),
                (a, b,c)->true)
                .subscribeOn(Schedulers.io());
    }




    @Override
    public Single<Boolean> doLogin() {
        return Single.<Boolean>create(emitter -> {//login chat
            // The latch makes the callback wait here on the login thread. The holder gets exactly
            // one element: the IM info or the Throwable.
            CountDownLatch latch = new CountDownLatch(1);
            List<Object> holder = new ArrayList<>();
            SelfRepository.getInstance().getSelfIMInfoPreferLocal()
                    .subscribe((info)->{
                        holder.add(info);
                        latch.countDown();
                    }, e->{
                        holder.add(e);
                        latch.countDown();
                    });
            try{
                // If the wait is interrupted, the Single fails and TUIKit.login is not attempted.
                latch.await();
            }catch (InterruptedException e){
                Log.e(TAG, "countdown await exception", e);
                emitter.onError(e);
                return;
            }
            Object obj = holder.get(0);
            if (obj instanceof Throwable) {
                emitter.onError((Throwable) obj);
                return;
            }
            SelfInfo.IMInfo info = (SelfInfo.IMInfo) obj;

            CountDownLatch latch2 = new CountDownLatch(1);
            List<Object> holder2 = new ArrayList<>();
            // The same latch pattern blocks until TUIKit reports the login result.
            TUIKit.login(info.getChatId(), info.getPassword(), new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    holder2.add(true);
                    latch2.countDown();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Only errMsg is kept. The module and errCode are dropped, unlike doLogout,
                    // which wraps errCode in IMException.
                    holder2.add(new Exception(errMsg));
                    latch2.countDown();
                }
            });
            try{
                latch2.await();
            }catch (InterruptedException e){
                Log.e(TAG, "countdown2 await exception", e);
                emitter.onError(e);
                return;
            }

            obj = holder2.get(0);
            if (obj instanceof Throwable) {
                emitter.onError((Throwable) obj);
                return;
            }
            emitter.onSuccess(true);
        }).subscribeOn(mSchedulerLogin);
    }

    @Override
    public Single<Boolean> doLogout() {
        return Single.<Boolean>create(emitter -> {
            CountDownLatch latch = new CountDownLatch(1);
            List<Object> holder = new ArrayList<>();
            TUIKit.logout(new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // TUIKit is uninitialised only after a successful logout, so init must run
                    // again before the next doLogin.
                    TUIKit.unInit();
                    holder.add(true);
                    latch.countDown();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // Code 6014 counts as a successful logout but skips unInit.
                    if(errCode == 6014){
                        holder.add(true);
                    }else{
                        holder.add(new IMException(errCode, errMsg));
                    }
                    latch.countDown();
                }
            });
            try{
                latch.await();
            }catch (InterruptedException e){
                Log.e(TAG, "countdown await exception", e);
                emitter.onError(e);
                return;
            }
            Object obj = holder.get(0);
            if (obj instanceof Throwable) {
                emitter.onError((Throwable) obj);
                return;
            }
            emitter.onSuccess(true);
        }).subscribeOn(mSchedulerLogin);
    }

    /**
     * Carries the IM SDK error code together with its message, so callers can branch on getCode().
     */
    public static class IMException extends Exception{
        private int mCode;

        public IMException(int code, String msg){
            super(msg);
            mCode = code;
        }

        public int getCode(){
            return mCode;
        }
    }
}
