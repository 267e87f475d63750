package com.evdarex.datacenter.repository;

import android.util.Log;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SelfCharmLevelChangedEvent;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfIMInfoChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfLevelChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SelfVipChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.PutOnBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.TakeOffBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.mine.Api;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.SelfToneProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.CharmLevelDetailBean;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import static io.reactivex.internal.functions.Functions.emptyConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SelfRepository extends BaseRepository{
    private static final String TAG = SelfRepository.class.getSimpleName();

    private volatile static SelfRepository sInstance = null;

    /**
     * Each flag turns true after the first successful server fetch of its data and returns to
     * false on logout. Until then, the local getters keep starting background refreshes.
     */
    private boolean mIsInfoSynced;
    private boolean mIsIMInfoSynced;
    private boolean mIsVipInfoSynced;
    private boolean mIsLevelInfoSynced;
    private boolean mIsCharmLevelInfoSynced;
    /**
     * The default is true and logout resets it to true. Only setIsGuideCompleted makes it false.
     */
    private boolean mIsGuideCompleted = true;
    private boolean mIsGuideCompletedSynced;

    /**
     * This is null until refreshMusicList succeeds, and it is set back to null on logout.
     */
    private List<ListBean.MusicBean> mMusicList;

    /**
     * This repository listens on four other event buses. Most of the events received are re-posted
     * on its own bus below.
     */
    private SelfRepository(){
        //注册事件
        SelfInfoProxy.getInstance().getEventBus().register(this);
        SelfToneProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The double-checked locking relies on sInstance being volatile, so a fully built instance is
     * seen.
     */
    public static SelfRepository getInstance(){
        if(sInstance == null){
            synchronized (SelfRepository.class){
                if(sInstance == null){
                    sInstance = new SelfRepository();
                }
            }
        }
        return sInstance;
    }

    public void setIsGuideCompleted(boolean completed){
        // The synced flag is set even when the value is unchanged, but an event is posted only on
        // a real change.
        mIsGuideCompletedSynced = true;
        if(mIsGuideCompleted != completed){
            mIsGuideCompleted = completed;
            getEventBus().post(new IsGuideCompletedChangedEvent(completed));
        }
    }

    public boolean getIsGuideCompleted(){
        return mIsGuideCompleted;
    }

    public boolean getIsGuideCompletedSynced(){
        return mIsGuideCompletedSynced;
    }

    public String getSelfTokenFromLocal(){
        return SelfInfoProxy.getInstance().getToken();
    }

    public SelfInfo.Info getSelfInfoFromLocal(){
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        // The cached value is returned at once and may be null. The first call in a session also
        // starts a background fetch, whose failure is only logged.
        if(!mIsInfoSynced){
            getSelfInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getInfoFromServer exception", throwable));
        }
        return info;
    }

    public Single<SelfInfo.Info> getSelfInfoFromServer(){
        return Api.userInfo().flatMap(bean -> {
            // The flag is set before the caches are written, so a later failure of the database
            // write still counts as synced.
            mIsInfoSynced = true;
            SelfInfo.Info info = SelfInfo.Info.fromBean(bean);
            SelfInfoProxy.getInstance().setInfo(info);
            SelfInfoProxy.getInstance().setUserInfo(bean.toTUser());
            // The user row is written to the database only when it is open. Otherwise only the
            // in-memory proxy is updated.
            if(DatabaseHelper.getInstance().isOpened()){
                return UserInfoProxy.getInstance().addOrUpdate(bean.toTUser()).map(b -> info);
            }else{
                return Single.just(info);
            }
        });
    }

    /**
     * A cached value is returned immediately, with a one-time background refresh. Only a missing
     * cache waits on the server.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal(){
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        if(info != null){
            if(!mIsInfoSynced){
                getSelfInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getInfoFromServer exception", throwable));
            }
            return Single.just(info);
        }else{
            return getSelfInfoFromServer();
        }
    }

    public SelfInfo.IMInfo getSelfIMInfoFromLocal(){
        SelfInfo.IMInfo imInfo = SelfInfoProxy.getInstance().getIMInfo();
        if(!mIsIMInfoSynced){
            getSelfIMInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getIMInfoFromServer exception", throwable));
        }
        return imInfo;
    }

    public Single<SelfInfo.IMInfo> getSelfIMInfoFromServer(){
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo().map(bean -> {
            mIsIMInfoSynced = true;
            SelfInfo.IMInfo imInfo = SelfInfo.IMInfo.fromBean(bean);
            SelfInfoProxy.getInstance().setIMInfo(imInfo);
            return imInfo;
        });
    }

    public Single<SelfInfo.IMInfo> getSelfIMInfoPreferLocal(){
        SelfInfo.IMInfo imInfo = SelfInfoProxy.getInstance().getIMInfo();
        if(imInfo != null){
            if(!mIsIMInfoSynced){
                getSelfIMInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getIMInfoFromServer exception", throwable));
            }
            return Single.just(imInfo);
        }
        return getSelfIMInfoFromServer();
    }

    public SelfInfo.VipInfo getSelfVipInfoFromLocal(){
        SelfInfo.VipInfo vipInfo = SelfInfoProxy.getInstance().getVip();
        if(!mIsVipInfoSynced){
            getSelfVipInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getVipInfoFromServer exception", throwable));
        }
        return vipInfo;
    }

    public Single<SelfInfo.VipInfo> getSelfVipInfoFromServer(){
        // The vip request needs the user id, so self info is resolved first, from the cache when
        // present.
        return getSelfInfoPreferLocal().flatMap(userInfo -> com.evdarex.datacenter.http.modules.base.user.vip.Api.info(userInfo.getUserId())
                .map(bean -> {
                    mIsVipInfoSynced = true;
                    SelfInfo.VipInfo vipInfo = SelfInfo.VipInfo.fromBean(bean);
                    SelfInfoProxy.getInstance().setVip(vipInfo);
                    return vipInfo;
                }));
    }

    public Single<SelfInfo.VipInfo> getSelfVipInfoPreferLocal(){
        SelfInfo.VipInfo vipInfo = SelfInfoProxy.getInstance().getVip();
        if(vipInfo != null){
            if(!mIsVipInfoSynced){
                getSelfVipInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getVipInfoFromServer exception", throwable));
            }
            return Single.just(vipInfo);
        }
        return getSelfVipInfoFromServer();
    }

    public SelfInfo.LevelInfo getSelfLevelInfoFromLocal() {
        SelfInfo.LevelInfo levelInfo = SelfInfoProxy.getInstance().getLevel();
        if (!mIsLevelInfoSynced) {
            getSelfLevelInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getLevelInfoFromServer exception", throwable));
        }
        return levelInfo;
    }

    public Single<SelfInfo.LevelInfo> getSelfLevelInfoFromServer() {
        // The user id is taken from cached self info when available, as for the vip request.
        return getSelfInfoPreferLocal().flatMap(userInfo -> com.evdarex.datacenter.http.modules.base.user.level.Api.info(userInfo.getUserId())
                .map(bean -> {
                    mIsLevelInfoSynced = true;
                    SelfInfo.LevelInfo levelInfo = SelfInfo.LevelInfo.fromBean(bean);
                    SelfInfoProxy.getInstance().setLevel(levelInfo);
                    return levelInfo;
                }));
    }

    public Single<SelfInfo.LevelInfo> getSelfLevelInfoPreferLocal() {
        SelfInfo.LevelInfo levelInfo = SelfInfoProxy.getInstance().getLevel();
        if (levelInfo != null) {
            if (!mIsLevelInfoSynced) {
                getSelfLevelInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getLevelInfoFromServer exception", throwable));
            }
            return Single.just(levelInfo);
        }
        return getSelfLevelInfoFromServer();
    }

    public Single<LevelDetailBean> getSelfLevelDetail() {
        // Level info always comes from the server here, not the cache, so the detail reflects the
        // latest exp. The config may come from the local cache.
        return Single.zip(getSelfLevelInfoFromServer(),
                CommonRepository.getInstance().getLevelConfigPreferLocal(),
                (levelInfo, configs) -> new Object[]{levelInfo, configs})
                .map(res -> {
                    SelfInfo.LevelInfo levelInfo = (SelfInfo.LevelInfo) res[0];
                    ConfigsBean configs = (ConfigsBean) res[1];
                    LevelDetailBean detail = new LevelDetailBean();
                    int level = levelInfo.getLevel();
                    detail.setLevel(level);
                    ConfigsBean.ExpBean curLevelExp = null;
                    ConfigsBean.ExpBean nextLevelExp = null;
                    ConfigsBean.ExpBean[] exps = configs.getExps();
                    // The scan stops once both the current and the next level rows are found. The
                    // order of the rows in the config does not matter.
                    for(ConfigsBean.ExpBean exp : exps){
                        if(exp.getLevel() == level){
                            curLevelExp = exp;
                        }else if(exp.getLevel() == level + 1){
                            nextLevelExp = exp;
                        }
                        if(curLevelExp != null && nextLevelExp != null){
                            break;
                        }
                    }
                    if(curLevelExp != null && nextLevelExp != null){
                        detail.setNextLevel(nextLevelExp.getLevel());
                        detail.setLack(nextLevelExp.getExp() - levelInfo.getExp());
                        // Dividing by 1f forces float division so the progress ratio is not
                        // truncated to 0. For example, current level at 100 exp, next level at 300
                        // and the user at 160 gives (160 - 100) / (300 - 100) = 0.3, and lack is
                        // 300 - 160 = 140.
                        detail.setProgress((levelInfo.getExp() - curLevelExp.getExp()) / 1f / (nextLevelExp.getExp() - curLevelExp.getExp()));
                    }else{
                        detail.setNextLevel(level);
                        detail.setLack(0L);
                        detail.setProgress(1f);
                    }
                    return detail;
                });
    }

    public SelfInfo.CharmLevelInfo getSelfCharmLevelInfoFromLocal() {
        SelfInfo.CharmLevelInfo charmLevelInfo = SelfInfoProxy.getInstance().getCharmLevel();
        if (!mIsCharmLevelInfoSynced) {
            getSelfCharmLevelInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getSelfCharmLevelInfoFromServer exception", throwable));
        }
        return charmLevelInfo;
    }

    public Single<SelfInfo.CharmLevelInfo> getSelfCharmLevelInfoFromServer() {
        // This follows the same pattern as the level request: self info for the id, then the charm
        // level endpoint.
        return getSelfInfoPreferLocal().flatMap(userInfo -> com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.info(userInfo.getUserId())
                .map(bean -> {
                    mIsCharmLevelInfoSynced = true;
                    SelfInfo.CharmLevelInfo levelInfo = SelfInfo.CharmLevelInfo.fromBean(bean);
                    SelfInfoProxy.getInstance().setCharmLevel(levelInfo);
                    return levelInfo;
                }));
    }

    public Single<SelfInfo.CharmLevelInfo> getSelfCharmLevelInfoPreferLocal() {
        SelfInfo.CharmLevelInfo charmLevelInfo = SelfInfoProxy.getInstance().getCharmLevel();
        if (charmLevelInfo != null) {
            if (!mIsCharmLevelInfoSynced) {
                getSelfCharmLevelInfoFromServer().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "getSelfCharmLevelInfoFromServer exception", throwable));
            }
            return Single.just(charmLevelInfo);
        }
        return getSelfCharmLevelInfoFromServer();
    }

    public Single<CharmLevelDetailBean> getSelfCharmLevelDetail() {
        // Charm level info is always fetched from the server here. The config may come from the
        // cache.
        return Single.zip(getSelfCharmLevelInfoFromServer(),
                CommonRepository.getInstance().getCharmLevelConfigPreferLocal(),
                (levelInfo, configs) -> new Object[]{levelInfo, configs})
                .map(res -> {
                    SelfInfo.CharmLevelInfo levelInfo = (SelfInfo.CharmLevelInfo) res[0];
                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean configs = (com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean) res[1];
                    CharmLevelDetailBean detail = new CharmLevelDetailBean();
                    int level = levelInfo.getLevel();
                    detail.setLevel(level);
                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean.ExpBean curLevelExp = null;
                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean.ExpBean nextLevelExp = null;
                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean.ExpBean[] exps = configs.getExps();
                    for(com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean.ExpBean exp : exps){
                        if(exp.getLevel() == level){
                            curLevelExp = exp;
                        }else if(exp.getLevel() == level + 1){
                            nextLevelExp = exp;
                        }
                        if(curLevelExp != null && nextLevelExp != null){
                            break;
                        }
                    }
                    if(curLevelExp != null && nextLevelExp != null){
                        detail.setNextLevel(nextLevelExp.getLevel());
                        detail.setLack(nextLevelExp.getExp() - levelInfo.getExp());
                        // This uses the same float-division progress formula as the ordinary level
                        // detail. Exp 160 between rows at 100 and 300 gives 0.3.
                        detail.setProgress((levelInfo.getExp() - curLevelExp.getExp()) / 1f / (nextLevelExp.getExp() - curLevelExp.getExp()));
                    }else{
                        detail.setNextLevel(level);
                        detail.setLack(0L);
                        detail.setProgress(1f);
                    }
                    return detail;
                });
    }

    public TUser getSelfUserInfoFromLocal(){
        return SelfInfoProxy.getInstance().getUserInfo();
    }

    public Single<TUser> getSelfUserInfoFromServer(){
        // The self user is fetched by id through UserRepository, and the result replaces the
        // cached self user.
        return getSelfInfoPreferLocal().flatMap(info -> UserRepository.getInstance().getUserInfoFromServer(info.getUserId()))
                .map(userInfo -> {
                    //设置本地缓存
                    SelfInfoProxy.getInstance().setUserInfo(userInfo);
                    return userInfo;
                });
    }

    public Single<TUser> getSelfUserInfoPreferLocal(){
        // Unlike the other local getters, this does not start a background refresh.
        TUser info = getSelfUserInfoFromLocal();
        if(info == null){
            return getSelfUserInfoFromServer();
        }else{
            return Single.just(info);
        }
    }

    public Single<Boolean> modifySelfPortrait(UploadFileInfoBean portraitInfo){
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(portraitInfo.getFileName(), portraitInfo.getContentType())
                .flatMap(uploadUrlItemBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlItemBean.getUrl(), portraitInfo.getContentType(), portraitInfo.getData(), null)
                        .flatMap(uploadBean -> modifySelfUserInfo(null, uploadUrlItemBean.getPath(), null, null, null, null, null, null)
                                .map(aBoolean -> {
                                    // The path is written back to the caller's bean only after the
                                    // upload and the profile update both succeed.
                                    portraitInfo.setPath(uploadUrlItemBean.getPath());
                                    return aBoolean;
                                })));
    }

    public Single<Boolean> modifySelfUserInfo(String nickname, Integer gender, String sign,
                                              String region, Long birthday,
                                              String job, Integer star) {
        // This public overload never changes the portrait. Portrait changes go through
        // modifySelfPortrait, which uploads first.
        return modifySelfUserInfo(nickname, null, gender, sign, region, birthday, job, star);
    }

    public Single<Boolean> bindPhone(String phone, String vcode){
        return Api.bindPhone(phone, vcode)
                .map(o -> {
                    // Reading through getSelfInfoFromLocal may also start a background self info
                    // fetch if info has not been synced yet.
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if(info != null){
                        info.setPhone(phone);
                        //设置本地缓存
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return true;
                });
    }

    public Single<VerifyPhoneBean> verifyPhone(String phone, String vcode) {
        return Api.verifyPhone(phone, vcode);
    }

    public Single<Boolean> changePhone(String phone, String phoneToken, String vcode){
        return Api.changePhone(phone, phoneToken, vcode)
                .map(o -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if(info != null){
                        info.setPhone(phone);
                        //设置本地缓存
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return true;
                });
    }

    public Single<Optional<ResetPasswordBean>> resetPassword(String phone, String code, String password){
        // The password is passed through encryptPassword before it is sent, as in setPassword and
        // updatePassword.
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.resetPassword(phone, code, CommonUtil.encryptPassword(password));
    }

    public Single<Boolean> setPassword(String password){
        return Api.setPassword(CommonUtil.encryptPassword(password))
                .map(o -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if(info != null){
                        // The cache is rewritten only when the flag actually changes.
                        if(!info.getSetPassword()){
                            info.setSetPassword(true);
                            //设置本地缓存
                            SelfInfoProxy.getInstance().setInfo(info);
                        }
                    }
                    return true;
                });
    }

    public Single<Boolean> updatePassword(String oldPassword, String newPassword){
        return Api.updatePassword(CommonUtil.encryptPassword(oldPassword), CommonUtil.encryptPassword(newPassword))
                .map(o -> true);
    }

    public Single<Optional<VerifyBean>> certify(String name, String idCard) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api
                .id(ZIMFacade.getMetaInfos(Utils.getApp()), name, idCard)
                .flatMap(idBean -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    ZIMFacadeBuilder.create(ActivityUtils.getTopActivity()).verify(idBean.getCertifyId(), true, zimResponse -> {
                        // A null response is reported as an authentication failure, never as
                        // success.
                        if(zimResponse == null){
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                        }else {
                            // A code of 1000 is the only one that continues to the server verify
                            // step. 1003 gives the "canceled" message, and every other code gives
                            // "failed".
                            switch (zimResponse.code) {
                                case 1000:
                                    emitter.onSuccess(true);
                                    break;
                                case 1003:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                    break;
                                default:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                    break;
                            }
                        }
                        return true;
                    });
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(aBoolean -> com.evdarex.datacenter.http.modules.base.user.certify.Api.verify(idBean.getCertifyId()))
                        .flatMap(optional -> {
                            // The cached self user is marked certified only after the server
                            // verify succeeds. Without a cached user, the result passes through
                            // without touching the database.
                            TUser userInfo = getSelfUserInfoFromLocal();
                            if(userInfo == null){
                                return Single.just(optional);
                            }else{
                                userInfo.setIsCertified(true);
                                SelfInfoProxy.getInstance().setUserInfo(userInfo);
                                return UserInfoProxy.getInstance()
                                        .update(userInfo)
                                        .map(b -> optional);
                            }
                        }));
    }

    public Single<CertifyBean> certify(int thirdType, String token, String otherPlatformName){
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certify(thirdType, token, otherPlatformName, 0);
    }

    public Single<Optional<BindTripartiteBean>> bindTripartite(Integer type, String openid, String token) {
        return Api.bindTripartite(type, openid, token)
                .map(optional -> {
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        // The type values follow the inline labels. Any other value throws after
                        // the server bind has already succeeded, so the local flags stay
                        // unchanged. The throw happens only when cached info exists.
                        switch (type) {
                            case 0://微信
                                info.setBindWechat(true);
                                break;
                            case 1://QQ
                                info.setBindQQ(true);
                                break;
                            case 2://微博
                                info.setBindWeibo(true);
                                break;
                            default:
                                throw new Error("Wrong third type: " + type);

                        }
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return optional;
                });
    }

    public Single<FocusInfoBean> getSelfFocusInfo(){
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFocusInfo(selfInfo.getUserId()));
    }

    public Single<List<TUser>> getSelfFansList(Long lastId, int pageSize){
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFansList(selfInfo.getUserId(), lastId, pageSize));
    }

    public Single<List<TUser>> getSelfFocusesList(Long lastId, int pageSize){
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getFocusesList(selfInfo.getUserId(), lastId, pageSize));
    }

    public Single<IsFocusBean> isFocus(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.isFocus(userIds);
    }

    public Single<Boolean> focus(Long userId, Integer actionType) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focus(userId, actionType)
                .map(optional -> true);
    }

    public Single<CoinNumBean> getSelfCoinNum(int currencyType){
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getCoinNum(currencyType);
    }

    public Single<LogsBean> getSelfCoinLogs(int currencyType, Long lastId, Integer pageSize){
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getLogs(currencyType, lastId, pageSize);
    }

    public Single<List<BagItemBean>> getSelfVoiceBagItems(){
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> {
                    List<Long> ids = new ArrayList<>();
                    for(ConfigBean.GiftBean gift : config.getGifts()){
                        ids.add(gift.getGiftId());
                    }
                    // With no gifts in the config, the server request is skipped and an empty list
                    // flows into the next step.
                    if(ids.size() == 0){
                        return Single.just(new Object[]{config, new ArrayList<>()});
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(ids)
                            .map(bean -> new Object[]{config, Arrays.asList(bean.getItems())});
                })
                .map(objs -> {
                    ConfigBean config = (ConfigBean) objs[0];
                    List<ItemsNumBean.ItemNumBean> itemNumBeans = (List<ItemsNumBean.ItemNumBean>) objs[1];
                    List<BagItemBean> items = new ArrayList<>();
                    for(ItemsNumBean.ItemNumBean bean : itemNumBeans){
                        // Entries with a count of zero or less are dropped. Ids missing from the
                        // gift config hit debugThrow and are skipped, not added.
                        if(bean.getNum() > 0){
                            ConfigBean.GiftBean gift = config.getGiftById(bean.getId());
                            if(gift == null){
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                continue;
                            }
                            BagItemBean item = new BagItemBean();
                            item.setGift(gift);
                            item.setNum(bean.getNum());
                            items.add(item);
                        }
                    }
                    return items;
                });
    }

    public Single<OwnBean> getSelfVoiceRooms(){
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> VoiceRepository.getInstance().getUserManageRoomList(selfInfo.getUserId()));
    }

    public Single<CollectListBean> getSelfCollectVoiceRooms(Long lastId, int pageSize){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(lastId, pageSize);
    }

    public Single<Optional<CollectBean>> collectVoiceRoom(long roomId){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collect(roomId);
    }

    public Single<Optional<CollectCancelBean>> cancelCollectVoiceRoom(long roomId){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectCancel(roomId);
    }

    public Single<UploadBean> uploadPhoto(UploadFileInfoBean photoInfo) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(photoInfo.getFileName(), photoInfo.getContentType())
                .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), photoInfo.getContentType(), photoInfo.getData(), null)
                        .flatMap(body -> com.evdarex.datacenter.http.modules.base.user.photo.Api.upload(uploadUrlBean.getPath())
                                .map(uploadBean -> {
                                    // The path is stored on the caller's bean only after the file
                                    // upload and the photo record both succeed.
                                    photoInfo.setPath(uploadUrlBean.getPath());
                                    return uploadBean;
                                })));
    }

    public Single<Optional<DeleteBean>> deletePhoto(long photoId) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.delete(photoId);
    }

    public List<ListBean.MusicBean> getMusicList() {
        return mMusicList;
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean>> musicUpload(UploadFileInfoBean musicInfo, String musicName, String author,
                                                    int duration, UploadRequestBody.Listener listener) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(musicInfo.getFileName(), musicInfo.getContentType())
                .flatMap(uploadUrlBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlBean.getUrl(), musicInfo.getContentType(), musicInfo.getData(), listener)
                        .flatMap(responseBody -> com.evdarex.datacenter.http.modules.base.user.music.Api.musicUpload(musicName, author, duration, uploadUrlBean.getPath()))
                        .map(optional -> {
                            musicInfo.setPath(uploadUrlBean.getPath());
                            // The music list is refreshed in the background. Its failure is only
                            // logged and does not fail the upload result.
                            this.refreshMusicList().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "refreshMusicList exception", throwable));
                            return optional;
                        }));
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean>> musicDelete( long musicId) {
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicDelete( musicId)
                .map(optional -> {
                    // If the list was never loaded, nothing is removed locally and no event is
                    // posted.
                    if (mMusicList != null) {
                        int count = mMusicList.size();
                        // The loop breaks right after removing an entry, so the shifted indices
                        // and the stale count are never used again. Only the first matching id is
                        // removed.
                        for (int i = 0; i < count; i++) {
                            if (mMusicList.get(i).getId() == musicId) {
                                mMusicList.remove(i);
                                getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                                break;
                            }
                        }
                    }
                    return optional;
                });
    }

    public Single<ListBean> refreshMusicList(){
        // A page size of Integer.MAX_VALUE with no last id requests the whole list in one page.
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicList(null, Integer.MAX_VALUE)
                .map(listBean -> {
                    // The server array is copied into a mutable ArrayList because musicDelete
                    // removes entries from it in place.
                    mMusicList = new ArrayList<>(Arrays.asList(listBean.getMusics()));
                    getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                    return listBean;
                });
    }

    public Single<List<VoiceDressBagItemBean>> getDressBagItems(int type){
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.base.user.dress.Api.list(type)
                        .map(listBean -> {
                            List<VoiceDressBagItemBean> items = new ArrayList<>();
                            for(com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean itemBean : listBean.getItems()){
                                VoiceDressBagItemBean item = new VoiceDressBagItemBean();
                                item.setType(itemBean.getType());
                                item.setEndTime(itemBean.getEndTime());
                                item.setIsInUse(itemBean.getIsInUse());
                                ConfigBean.DressBean dress = config.getDressById(itemBean.getItemId());
                                if(dress == null){
                                    CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                    continue;
                                }
                                item.setDress(dress);
                                items.add(item);
                            }
                            return items;
                        }));
    }

    public Single<Optional<PutOnBean>> putOnDress(int type, ConfigBean.DressBean dress){
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.putOn(dress.getItemId())
                .map(optional -> {
                    UserDressInfoBean.DressInfoBean dressInfo = new UserDressInfoBean.DressInfoBean();
                    dressInfo.setType(type);
                    dressInfo.setDress(dress);
                    SelfInfoProxy.getInstance().putOnDress(type, dressInfo);
                    return optional;
                });
    }

    public Single<Optional<TakeOffBean>> takeOffDress(long itemId){
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.takeOff(itemId)
                .map(optional -> {
                    SelfInfoProxy.getInstance().takeOffDress(itemId);
                    return optional;
                });
    }

    public List<UserDressInfoBean.DressInfoBean> getDressesFromLocal(int type){
        return SelfInfoProxy.getInstance().getDresses(type);
    }

    public Single<List<UserDressInfoBean.DressInfoBean>> getDressesFromServer(int type){
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> UserRepository.getInstance().getUserDressInfos(Collections.singletonList(selfInfo.getUserId()), type)
                        .map(userDressInfoBeans -> {
                            // Only one user id is requested, so the first entry is read as the
                            // self entry.
                            List<UserDressInfoBean.DressInfoBean> dresses = userDressInfoBeans.get(0).getDressInfos();
                            SelfInfoProxy.getInstance().setDresses(type, dresses);
                            return dresses;
                        }));
    }

    public Single<List<UserDressInfoBean.DressInfoBean>> getDressesPreferLocal(int type){
        List<UserDressInfoBean.DressInfoBean> dresses = getDressesFromLocal(type);
        // Null means not cached yet. An empty list counts as cached and does not trigger a server
        // fetch.
        if(dresses != null){
            return Single.just(dresses);
        }else{
            return getDressesFromServer(type);
        }
    }

    public Single<Boolean> haveDress(int type, long dressItemId){
        // Every call reloads the bag from the server. No local cache is consulted.
        return getDressBagItems(type)
                .map(dressBagItemBeans -> {
                    for(VoiceDressBagItemBean bagItemBean : dressBagItemBeans){
                        if(bagItemBean.getDress().getItemId() == dressItemId){
                            return true;
                        }
                    }
                    return false;
                });
    }

    public boolean isToneOpened(){
        return SelfToneProxy.getInstance().isToneOpened();
    }

    public Single<Boolean> setIsToneOpened(boolean opened){
        // Only local state changes here. The result is always true.
        SelfToneProxy.getInstance().setIsToneOpened(opened);
        return Single.just(true);
    }

    public List<ToneBean> getTones(){
        return SelfToneProxy.getInstance().getTones();
    }

    public Single<Boolean> uploadTone(UploadFileInfoBean toneInfo, long duration){
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(toneInfo.getFileName(), toneInfo.getContentType())
                .flatMap(uploadUrlItemBean -> com.evdarex.datacenter.http.modules.Api.upload(uploadUrlItemBean.getUrl(), toneInfo.getContentType(), toneInfo.getData(), null)
                        .flatMap(body -> com.evdarex.datacenter.http.modules.base.user.tone.Api.upload(toneInfo.getFileName(), (int)(duration / 1000), uploadUrlItemBean.getPath()))
                        .map(UploadBean -> {
                            toneInfo.setPath(uploadUrlItemBean.getPath());
                            ToneBean tone = new ToneBean();
                            tone.setId(UploadBean.getToneId());
                            tone.setName(toneInfo.getFileName());
                            tone.setDuration((int)(duration / 1000));
                            tone.setUrl(uploadUrlItemBean.getPath());
                            tone.setIsInUse(false);
                            tone.setIsDefault(false);
                            SelfToneProxy.getInstance().addTone(tone);
                            return true;
                        }));
    }

    public Single<Boolean> removeTone(long toneId){
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.delete(toneId)
                .map(optional -> {
                    SelfToneProxy.getInstance().removeTone(toneId);
                    return true;
                });
    }

    public Single<Boolean> useTone(long toneId){
        List<ToneBean> tones = SelfToneProxy.getInstance().getTones();
        boolean isDefault = false;
        for(ToneBean tone : tones){
            if(tone.getId() == toneId){
                isDefault = tone.getIsDefault();
                break;
            }
        }
        // The default tone has no server record, so selecting it only changes local state. Every
        // other tone id, including one not found in the local list, goes through the server first.
        if(isDefault){
            SelfToneProxy.getInstance().useTone(toneId);
            return Single.just(true);
        }else{
            return com.evdarex.datacenter.http.modules.base.user.tone.Api.use(toneId, true)
                    .map(bean -> {
                        SelfToneProxy.getInstance().useTone(toneId);
                        return true;
                    });
        }
    }

    public ToneBean getUsedTone(){
        return SelfToneProxy.getInstance().getUsedTone();
    }

    public Single<List<ToneBean>> refreshToneList(){
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.list(null, Integer.MAX_VALUE)
                .map(listBean -> {
                    List<ToneBean> tones = new ArrayList<>();
                    // The flag records whether any server tone is in use. The built-in default
                    // tone is marked in use only when none is.
                    boolean flag = false;
                    for(com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean.ToneBean bean : listBean.getTones()){
                        if(bean.getIsInUse()){
                            flag = true;
                        }
                        ToneBean tone = new ToneBean();
                        tone.setId(bean.getId());
                        tone.setName(bean.getName());
                        tone.setDuration(bean.getDuration());
                        tone.setUrl(bean.getUrl());
                        tone.setIsInUse(bean.getIsInUse());
                        tone.setIsDefault(false);
                        tones.add(tone);
                    }
                    DataCenter.DefaultToneBean defaultTone = DataCenter.getInstance().getDefaultTone();
                    ToneBean tone = new ToneBean();
                    tone.setId(0L);//默认铃声id为0
                    tone.setName(defaultTone.getName());
                    tone.setDuration(defaultTone.getDuration());
                    tone.setUrl(defaultTone.getPath());
                    tone.setIsInUse(!flag);
                    tone.setIsDefault(true);
                    // The default tone, with id 0, is always placed first, ahead of the server
                    // tones.
                    tones.add(0, tone);
                    SelfToneProxy.getInstance().setTones(tones);
                    return tones;
                });
    }

    public Single<SignInfoBean> getSignInfo() {
        return Single.zip(VoiceRepository.getInstance().getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.base.user.sign.Api.info(),
                (config, bean) -> new Object[]{config, bean})
                .map(objects -> {
                    ConfigBean config = (ConfigBean) objects[0];
                    com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean bean = (com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean) objects[1];
                    List<SignInfoBean.InfoBean> infos = new ArrayList<>(bean.getConfigs().length);
                    for (com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean configBean : bean.getConfigs()) {
                        SignInfoBean.InfoBean signInfo = new SignInfoBean.InfoBean();
                        signInfo.setCount(configBean.getCount());
                        // A day counts as signed when its count is no greater than the total
                        // signed days. With signCount 3, the days with counts 1 to 3 are signed.
                        signInfo.setSigned(configBean.getCount() <= bean.getSignCount());
                        com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean.RewardBean[] reward = configBean.getReward();
                        // A config with no rewards gets type -1 and an empty description.
                        // Otherwise only the first reward is shown.
                        if (reward.length == 0) {
                            signInfo.setType(-1);
                            signInfo.setDesc("");
                        } else {
                            com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean.RewardBean rewardBean = reward[0];
                            signInfo.setType(rewardBean.getType());
                            signInfo.setDesc(rewardBean.getDesc());
                            // 1: gift reward, 2: dress reward
                            if (rewardBean.getType() == 1) {
                                ConfigBean.GiftBean gift = config.getGiftById(rewardBean.getId());
                                if (gift != null) {
                                    signInfo.setIcon(gift.getIcon());
                                }
                            } else if (rewardBean.getType() == 2) {
                                ConfigBean.DressBean dress = config.getDressById(rewardBean.getId());
                                if (dress != null) {
                                    signInfo.setIcon(dress.getIcon());
                                }
                            }
                        }
                        infos.add(signInfo);
                    }
                    SignInfoBean signInfoBean = new SignInfoBean();
                    signInfoBean.setSignCount(bean.getSignCount());
                    signInfoBean.setTodaySigned(bean.getIsTodaySigned());
                    signInfoBean.setInfos(infos);
                    signInfoBean.setIsFuncOpen(bean.getIsFuncOpen());
                    return signInfoBean;
                });
    }

    public Single<Optional<SignInBean>> signIn() {
        return com.evdarex.datacenter.http.modules.base.user.sign.Api.signIn();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTasklist(){
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    public Single<Optional<RewardBean>> taskReward(long taskId){
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(taskId);
    }

    public Single<TaskLogBean> getTaskLog(Long lastId, int pageSize){
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(lastId, pageSize);
    }

    public Single<StateBean> getTaskState(){
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    public void startCollectLocation(){
        LocationManager.getInstance().startCollectLocation();
    }

    public void stopCollectLocation(){
        LocationManager.getInstance().stopCollectLocation();
    }

    private Single<Boolean> modifySelfUserInfo(String nickname, String portrait, Integer gender,
                                               String sign, String region, Long birthday,
                                               String job, Integer star) {
        return Api.updateUserInfo(nickname, portrait, gender, sign, region, birthday, job, star)
                .flatMap(o -> {
                    TUser userInfo = getSelfUserInfoFromLocal();
                    if(userInfo == null){
                        // With no cached self user, only the server is updated.
                        return Single.just(true);
                    }else{
                        // A null argument leaves that field untouched in the local cache.
                        if(nickname != null){
                            userInfo.setNickName(nickname);
                        }
                        if(portrait != null){
                            userInfo.setPortrait(portrait);
                        }
                        if(gender != null){
                            userInfo.setGender(gender);
                        }
                        if(sign != null){
                            userInfo.setSign(sign);
                        }
                        if(region != null){
                            userInfo.setRegion(region);
                        }
                        if(birthday != null){
                            userInfo.setBirthday(birthday);
                        }
                        if(job != null){
                            userInfo.setJob(job);
                        }
                        if(star != null){
                            userInfo.setStar(star);
                        }
                        //设置本地缓存
                        SelfInfoProxy.getInstance().setUserInfo(userInfo);

                        // A failure writing the local database still reports success, because the
                        // server update has already been applied.
                        return UserInfoProxy.getInstance().update(userInfo).onErrorReturnItem(true);
                    }
                });
    }

    /**
     * Proxy events are re-posted here so subscribers only need this repository's bus.
     */
    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfTokenChanged(SelfTokenChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfIMInfoChanged(SelfIMInfoChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfLevelChanged(SelfLevelChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfVipChanged(SelfVipChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfCharmLevelChanged(SelfCharmLevelChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfDressesChangedEvent(SelfDressesChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneSetted(ToneSettedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneAdded(ToneAddedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneRemoved(ToneRemovedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneUpdated(ToneUpdatedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneOpenedChanged(ToneOpenedChangedEvent event){
        getEventBus().post(event);
    }

    @Subscribe
    public void onLogin(LoginEvent event){
        // After login, the music and tone lists are loaded in the background. Their failures are
        // only logged.
        refreshMusicList().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "refreshMusicList exception", throwable));

        refreshToneList().subscribe(emptyConsumer(), throwable -> Log.e(TAG, "get tone list exception", throwable));
    }

    @Subscribe
    public void onLogout(LogoutEvent event){
        // Resetting the flags makes the next access in a new session fetch from the server again.
        mIsInfoSynced = false;
        mIsIMInfoSynced = false;
        mIsVipInfoSynced = false;
        mIsLevelInfoSynced = false;
        mIsCharmLevelInfoSynced = false;
        mMusicList = null;
        mIsGuideCompleted = true;
        mIsGuideCompletedSynced = false;

        // A null list is posted so listeners can drop the previous user's music.
        getEventBus().post(new SelfMusicListChangedEvent(null));

        stopCollectLocation();

        // The tone list is cleared on logout. It is rebuilt, default tone included, by
        // refreshToneList on the next login.
        SelfToneProxy.getInstance().setTones(new ArrayList<>());
    }

    @Subscribe
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event){
        // Leaving a voice room always switches the tone off.
        setIsToneOpened(false).subscribe(emptyConsumer(), throwable -> Log.e(TAG, "setIsToneOpened exception", throwable));
    }
}
