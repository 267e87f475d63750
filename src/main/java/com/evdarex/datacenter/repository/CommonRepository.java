package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.event.LevelConfigChangedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.AndroidBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.http.modules.beans.serverconfig.VersionBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.CharmLevelConfigProxy;
import com.evdarex.datacenter.proxy.CityConfigProxy;
import com.evdarex.datacenter.proxy.LevelConfigProxy;
import com.evdarex.datacenter.proxy.PrivilegeConfigProxy;
import com.evdarex.datacenter.proxy.ProvinceCityProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.TeenProxy;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.utils.GlideCacheUtil;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Singleton repository that re-posts config-changed events from five proxies on its own bus, so
 * listeners need to subscribe only here.
 */
public class CommonRepository extends BaseRepository {
    private static volatile CommonRepository sInstance;
    private static final String TAG = CommonRepository.class.getSimpleName();

    /**
     * Registration happens once, here. The instance stays subscribed to every proxy bus for as
     * long as it lives.
     */
    private CommonRepository() {
        ServerConfigProxy.getInstance().getEventBus().register(this);
        ApiConfigProxy.getInstance().getEventBus().register(this);
        PrivilegeConfigProxy.getInstance().getEventBus().register(this);
        LevelConfigProxy.getInstance().getEventBus().register(this);
        CharmLevelConfigProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取本地的城市配置
     */
    public CityConfig getCityConfigFromLocal() {
        return CityConfigProxy.getInstance().getData();
    }

    /**
     * 获取本地省份市
     */
    public List<ProvinceCityBean> getProvinceCity() {
        return ProvinceCityProxy.getInstance().getData();
    }

    /**
     * 获取本地的服务器配置
     */
    public ServerConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取服务器配置
     */
    public Single<ServerConfigBean> getServerConfigFromServer() {
        // The fetched config is stored in the proxy before it is passed on. On a request error
        // nothing is stored.
        return Api.getServerConfig()
                .map(serverConfigBean -> {
                    ServerConfigProxy.getInstance().setData(serverConfigBean);
                    return serverConfigBean;
                });
    }

    /**
     * 获取本地Api的配置
     */
    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取Api的配置
     */
    public Single<ConfigBean> getApiConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getConfig()
                .map(configBean -> {
                    ApiConfigProxy.getInstance().setData(configBean);
                    return configBean;
                });
    }

    /**
     * 优先从本地获取
     */
    public Single<ConfigBean> getApiConfigPreferLocal() {
        // Any non-null cached value wins, however old. Only a null cache goes to the network.
        ConfigBean localData = getApiConfigFromLocal();
        if (localData == null) {
            return getApiConfigFromServer();
        } else {
            return Single.just(localData);
        }
    }

    /**
     * 获取本地的特权配置
     */
    public ConfigsBean getPrivilegeConfigFromLocal() {
        return PrivilegeConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取特权配置
     */
    public Single<ConfigsBean> getPrivilegeConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.privilege.Api.configs()
                .map(configsBean -> {
                    PrivilegeConfigProxy.getInstance().setData(configsBean);
                    return configsBean;
                });
    }

    /**
     * 优先从本地获取
     */
    public Single<ConfigsBean> getPrivilegeConfigPreferLocal() {
        ConfigsBean localData = getPrivilegeConfigFromLocal();
        if (localData == null) {
            return getPrivilegeConfigFromServer();
        } else {
            return Single.just(localData);
        }
    }

    /**
     * 获取本地的等级配置
     */
    public com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean getLevelConfigFromLocal() {
        return LevelConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取等级配置
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean> getLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.configs()
                .map(configsBean -> {
                    LevelConfigProxy.getInstance().setData(configsBean);
                    return configsBean;
                });
    }

    /**
     * 优先从本地获取
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean> getLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean localData = getLevelConfigFromLocal();
        if (localData == null) {
            return getLevelConfigFromServer();
        } else {
            return Single.just(localData);
        }
    }

    /**
     * 获取本地的魅力等级配置
     */
    public com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean getCharmLevelConfigFromLocal() {
        return CharmLevelConfigProxy.getInstance().getData();
    }

    /**
     * 从服务器获取魅力等级配置
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.configs()
                .map(configsBean -> {
                    CharmLevelConfigProxy.getInstance().setData(configsBean);
                    return configsBean;
                });
    }

    /**
     * 优先从本地获取
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean localData = getCharmLevelConfigFromLocal();
        if (localData == null) {
            return getCharmLevelConfigFromServer();
        } else {
            return Single.just(localData);
        }
    }

    /**
     * 获取验证
     */
    public Single<VerifyBean> getVerify(String phone, String captchaId, String captcha) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getVerify(phone, captchaId, captcha);
    }

    /**
     * 获取验证码
     */
    public Single<CaptchaBean> getCaptcha() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getCaptcha();
    }

    /**
     * 获取banner
     */
    public Single<BannersBean> getBanners(int type) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.banners(type);
    }

    /**
     * 检查版本(本地服务器会有变化的问题，确保能拿到最新版本
     */
    public Single<Optional<AndroidBean>> checkVersion() {
        ServerConfigBean localServerConfig = ServerConfigProxy.getInstance().getData();
        // The base URL is pointed at the cached API server before fetching. The cached config and
        // its getData() must be non-null, or this throws before any Single is built.
        HttpMethods.getInstance().setBaseUrl(localServerConfig.getData().getApiServer());
        return CommonRepository.getInstance().getServerConfigFromServer()
                .onErrorReturn(throwable -> localServerConfig)
                .map(serverConfigBean -> {
                    // The base URL is set again from the config actually used, so later requests
                    // go to the newest API server.
                    HttpMethods.getInstance().setBaseUrl(serverConfigBean.getData().getApiServer());
                    VersionBean versionBean = serverConfigBean.getData().getVersion();
                    if (versionBean != null && versionBean.getAndroid() != null) {
                        int versionCodeNew = versionBean.getAndroid().getVersionCode();//新版本的versionCode
                        int versionCodeOld = AppUtils.getAppVersionCode();//旧的版本号
                        // An update is offered only when the remote versionCode is strictly
                        // greater. With 12 installed, remote 13 gives the Android bean, and remote
                        // 12 or 11 gives empty.
                        if (versionCodeOld < versionCodeNew) {
                            return Optional.of(versionBean.getAndroid());
                        } else {
                            return Optional.empty();
                        }
                    } else {
                        return Optional.empty();
                    }
                });
    }

    /**
     * 检查配置
     */
    public Single<Boolean> checkConfig() {
        // Common configs are checked first, then every module's check. The result is true only if
        // all of them succeed, and any error fails the whole Single. A null or empty module list
        // yields true.
        return checkConfigCommon()
                .flatMap(b -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    }
                    Single<Boolean> totalSingle = null;
                    for (BaseModule module : modules) {
                        if (totalSingle == null) {
                            totalSingle = module.doCheckConfig();
                        } else {
                            Single<Boolean> single = module.doCheckConfig();
                            // Chaining with zipWith joins every module check into one Single. Its
                            // value is always true, and an error from any of them propagates.
                            totalSingle = totalSingle.zipWith(single, (aBoolean, aBoolean2) -> true);
                        }
                    }
                    return totalSingle;
                });
    }

    /**
     * 终端激活
     */
    public Single<Optional<ActivateBean>> activate() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.activate();
    }

    /**
     * 清除缓存
     */
    public Single<Boolean> clearCache() {
        //清除图片硬盘缓存
        return GlideCacheUtil.clearImageDiskCache();
    }

    /**
     * 获得缓存大小
     */
    public String getCacheSize() {
        return GlideCacheUtil.getCacheSize();
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        return HttpMethods.getInstance().getServerTime();
    }

    /**
     * 是否已经开启青少年模式
     */
    public boolean isTeenOpen() {
        // Teen mode counts as on whenever a password is stored. A null password means off.
        return TeenProxy.getInstance().getPassword() != null;
    }

    /**
     * 开启青少年模式
     */
    public boolean openTeen(String password) {
        // An existing password is never replaced. Opening again while already open returns false.
        if (isTeenOpen()) {
            return false;
        } else {
            TeenProxy.getInstance().setPassword(password);
            return true;
        }
    }

    /**
     * 关闭青少年模式
     */
    public boolean closeTeen(String password) {
        // Closing while already closed succeeds without checking the password. When open, password
        // must be non-null.
        if (!isTeenOpen()) {
            return true;
        } else {
            if (password.equals(TeenProxy.getInstance().getPassword())) {
                TeenProxy.getInstance().setPassword(null);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A config already cached gets a fire-and-forget refresh so the cache is newer next time; its
     * errors are only logged. A config not cached is fetched once, by the PreferLocal call below,
     * not here.
     */
    private Single<Boolean> checkConfigCommon() {
        if (ApiConfigProxy.getInstance().getData() != null) {
            getApiConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getApiConfig exception", throwable));
        }
        if (PrivilegeConfigProxy.getInstance().getData() != null) {
            getPrivilegeConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getPrivilegeConfigFromServer exception", throwable));
        }
        if (LevelConfigProxy.getInstance().getData() != null) {
            getLevelConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getLevelConfigFromServer exception", throwable));
        }
        if (CharmLevelConfigProxy.getInstance().getData() != null) {
            getCharmLevelConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "getCharmLevelConfigFromServer exception", throwable));
        }
        // Cached configs return at once, so this waits only on those missing. If any of the four
        // fails, the zip fails. The value is always true.
        return Single.zip(
                getApiConfigPreferLocal(), getPrivilegeConfigPreferLocal(), getLevelConfigPreferLocal(), getCharmLevelConfigPreferLocal(),
                (apiConfigBean, privilegeConfigBean, levelConfigBean, charmLevelConfigBean) -> true)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The proxy event is re-posted unchanged on this repository's bus.
     */
    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onLevelConfigChanged(LevelConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onCharmLevelConfigChanged(CharmLevelConfigChangedEvent event) {
        getEventBus().post(event);
    }
}
