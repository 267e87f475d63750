package com.evdarex.sliao;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.http.HttpResponseCache;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.evdarex.datacenter.AppInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.util.InstallUtil;
import com.evdarex.sliao.util.OAIDUtil;
import com.evdarex.sliao.util.OpenInstallUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.third.Config;
import com.evdarex.third.Third;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ImageUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSocialApplication extends Application implements UIKit.UIKitImpl {
    private static final String TAG = VoiceSocialApplication.class.getSimpleName();

    /**
     * Held only in memory, so the flag starts false again in every new process.
     */
    private boolean isStartActivityLaunched = false;

    /**
     * The callbacks do nothing. The connection exists so that binding keeps VoiceRoomService
     * running while a room is joined.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The OAID arrives asynchronously and is delivered through the main looper, so its
        // callbacks run only after onCreate returns. Requests sent before then carry no OAID
        // header, and on failure the activator gets null instead.
        OAIDUtil.getOAID(this).observeOn(AndroidSchedulers.mainThread()).subscribe((oaid) -> {
            DataCenter.getInstance().addHttpHeader("OAID", oaid);
            VoiceActivator.getInstance().setOAID(oaid);
        }, (throwable) -> {
            VoiceActivator.getInstance().setOAID(null);
            Log.e(TAG, TextUtils.isEmpty(throwable.getLocalizedMessage())?"getOAID exception":throwable.getLocalizedMessage());
        });
        MMKV.initialize(this);

        UIKit.getInstance().init(this);

        // Errors that reach RxJava after their stream was disposed come wrapped as
        // UndeliverableException. They are only logged here rather than ending up in the default
        // handler; every other error goes to debugThrow.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                LogUtils.w("Undeliverable exception received", e.getCause());
            } else {
                CommonUtil.debugThrow(e);
            }
        });
        File httpCacheDirectory = new File(getCacheDir(), "http");
        try {
            // 128 << 20 is 134,217,728 bytes (128 MiB) of response cache under the cache dir's
            // "http" folder; if installing fails, it is only logged and the app runs without it.
            HttpResponseCache.install(httpCacheDirectory, 128 << 20);
        } catch (IOException e) {
            Log.w(TAG, "HttpResponseCache.install exception!", e);
        }

        SVGAParser.Companion.shareParser().init(this);

        String configJson = ResourceUtils.readAssets2String("app/config.json", "UTF-8");
        Gson gson = new Gson();
        LocalConfig config = gson.fromJson(configJson, LocalConfig.class);
        String channelCode = config.getChannelCode();
        // Only an all-digit channel code gets the prefix, and only for Umeng: "1024" becomes
        // "UM1024". Later uses read config.getChannelCode() again and get the unprefixed value.
        if (channelCode.matches("[0-9]+")) {
            channelCode = "UM" + channelCode;
        }
        UMConfigure.init(this, config.getUmeng().getAppkey(), channelCode, UMConfigure.DEVICE_TYPE_PHONE, null);
        CrashReport.initCrashReport(Utils.getApp().getApplicationContext(), config.getBugly().getAppId(), false);

        //init third
        Config thirdConfig = new Config();
        thirdConfig.setWeChatAppId(config.getWeChat().getAppId());
        thirdConfig.setWeChatAppSecret(config.getWeChat().getAppSecret());
        thirdConfig.setQqAppId(config.getQq().getAppId());
        Third.getInstance().init(thirdConfig);

        //init onekeylogin
        OneKeyLoginHelper.getInstance().init(config.getPhoneAuth().getAppSecret());

        VoiceModule voiceModule = VoiceModule.getInstance();
        voiceModule.init(config.getTimsdk().getAppId());
        VoiceSDKAgora voiceSDKAgora = VoiceSDKAgora.getInstance();
        voiceSDKAgora.init(config.getAgora().getAppId());
        DataCenter.DefaultToneBean bean = new DataCenter.DefaultToneBean();
        bean.setName(getString(R.string.app_tone_default_name));
        // The join tone lives in the installed resources folder and is given a duration of 1.
        bean.setPath(InstallUtil.getInstance().getInstalledPath() + "/sound/room_user_enter.mp3");
        bean.setDuration(1);
        DataCenter.getInstance().init(config, Collections.singletonList(voiceModule), voiceSDKAgora, IMSDKTUIKit.getInstance(), bean,
                new AppInfo("CandySounds"));

        DataCenter.getInstance().addIndex(new EventBusIndex());

        OpenInstall.init(this);
        OpenInstallUtil.OpenInstallData data = OpenInstallUtil.getInstance().getData();
        // Install data that was already saved is reused. Otherwise DataCenter gets no channel code
        // until OpenInstall calls back.
        if (data == null) {
            // No stored install data yet: fetch it from OpenInstall, falling back to the local channel code
            OpenInstall.getInstall(new AppInstallAdapter() {

                @Override
                public void onInstall(AppData appData) {
                    // Install data may be absent or fail to parse into an object. An empty object
                    // is then used, so the channel always falls back to the configured code.
                    OpenInstallUtil.OpenInstallData data;
                    try {
                        data = new Gson().fromJson(appData.getData(), OpenInstallUtil.OpenInstallData.class);
                    } catch (JsonParseException e) {
                        data = null;
                    }
                    if (data == null) {
                        data = new OpenInstallUtil.OpenInstallData();
                    }
                    if (TextUtils.isEmpty(data.getChannel())) {
                        data.setChannel(config.getChannelCode());
                    }
                    OpenInstallUtil.getInstance().setData(data);

                    DataCenter.getInstance().setChannelCode(data.getChannel());
                }
            });
        } else {
            DataCenter.getInstance().setChannelCode(data.getChannel());
        }

        //init baidu map
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        registerActivityLifecycleCallbacks(VoiceMatchInjector.getInstance());
        registerActivityLifecycleCallbacks(MoLiaoServerInjector.getInstance());
        registerActivityLifecycleCallbacks(LoadingManager.getInstance());
        ImageUtil.getInstance().setDefaultAvatarResId(R.mipmap.app_tx_moren);
        // These registrations make the @Subscribe methods below receive events from both
        // repositories' buses, always on the main thread.
        VerifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public boolean isStartActivityLaunched() {
        return isStartActivityLaunched;
    }

    @Override
    public void setStartActivityLaunched(boolean launched) {
        isStartActivityLaunched = launched;
    }

    @Override
    public void switchToStartActivity(Activity baseActivity) {
        RouterUtil.getInstance().toSplash(baseActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        MobclickAgent.onProfileSignIn(String.valueOf(SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        MobclickAgent.onProfileSignOff();
        // Every code ends on the login screen. Only 1 and 2 show a toast, 0 and 3 are silent, and
        // any other code goes to debugThrow first.
        switch (event.getCode()) {
            // codes 1 and 2: the login is no longer valid
            case 1:
            case 2:
                Toasty.normal(this, getString(R.string.app_login_tip_outdated)).show();
                break;
            case 3:
                break;
            case 0:
                break;
            default:
                CommonUtil.debugThrow("unknown code: "+event.getCode());
        }
        RouterUtil.getInstance().toLogin(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        CertifyDialogManager.getInstance().showDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        // The loading indicator is hidden on both success and error. An empty optional means no
        // upgrade, so no dialog is shown.
        LoadingManager.getInstance().showLoading();
        CommonRepository.getInstance().checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((optional) -> {
                    LoadingManager.getInstance().hideLoading();
                    if (optional.isPresent()) {
                        UpgradeDialogManager.getInstance().showDialog(ActivityUtils.getTopActivity(),
                                optional.get(), null);
                    }
                }, (e) -> {
                    LoadingManager.getInstance().hideLoading();
                    com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event) {
        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while this binding
        // stays active, for as long as the room is joined.
        bindService(new Intent(this, VoiceRoomService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        // This releases the binding made on join, which lets the service stop.
        unbindService(mServiceConnection);
    }
}
