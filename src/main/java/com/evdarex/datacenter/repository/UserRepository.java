package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoAddEvent;
import com.evdarex.datacenter.event.UserInfoUpdateEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

//用户相关数据的仓库类
public class UserRepository extends BaseRepository{
    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance between the unlocked check and the locked one.
     */
    private volatile static UserRepository sInstance;
    private UserRepository() {
        // Registering on the proxy's bus lets the two @Subscribe handlers below relay user
        // add/update events to this repository's own bus.
        UserInfoProxy.getInstance().getEventBus().register(this);
    }

    public static UserRepository getInstance() {
        if (null == sInstance) {
            synchronized (UserRepository.class) {
                if (null == sInstance) {
                    sInstance = new UserRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUser>> getUserInfoFromLocal(long userId){
        return UserInfoProxy.getInstance().getByUserId(userId);
    }

    //强制从服务器获取
    public Single<TUser> getUserInfoFromServer(long userId){
        return Api.userInfo(Collections.singletonList(userId))
                .flatMap(info -> {
                    // A single-id request takes the first entry only. A non-zero code becomes an
                    // ApiException with code 1, and nothing is cached.
                    UsersInfoBean.UserInfoBean u = info.getUsers()[0];
                    if (u.getCode() != 0) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed)));
                    }
                    TUser tUser = u.toUser();

                    // The user is emitted only after the local add/update completes, so a
                    // following local read sees it.
                    return UserInfoProxy.getInstance().addOrUpdate(tUser)
                            .map(e -> tUser);
                });
    }

    //优先从本地获取，本地没有再从服务器获取
    public Single<TUser> getUserInfoPreferLocal(long userId){
        return getUserInfoFromLocal(userId)
                .flatMap(tUserOptional -> {
                    // A cached user is returned as is; the server is never asked again, so stale
                    // local data stays until something refreshes it.
                    if (tUserOptional.isPresent()) {
                        return Single.just(tUserOptional.get());
                    } else {
                        return getUserInfoFromServer(userId);
                    }
                });
    }

    public Single<List<TUser>> getUserInfosFromLocal(List<Long> userIds){
        return UserInfoProxy.getInstance().getByUserIds(userIds);
    }

    //强制从服务器获取
    public Single<List<TUser>> getUserInfosFromServer(List<Long> userIds) {
        return Api.userInfo(userIds)
                .flatMap(info -> {
                    // rtn stays aligned with the server's users array: a failed entry (non-zero
                    // code) keeps its slot as null rather than being dropped.
                    List<TUser> rtn = new ArrayList<>();
                    List<TUser> otherRtn = null;
                    for (UsersInfoBean.UserInfoBean u : info.getUsers()) {
                        if (u.getCode() == 0) {
                            TUser tUser = u.toUser();
                            if (null == otherRtn) {
                                otherRtn = new ArrayList<>();
                            }
                            otherRtn.add(tUser);
                            rtn.add(tUser);
                        } else {
                            rtn.add(null);
                        }
                    }
                    // Only users the server returned with code 0 are written to the database, in
                    // one batch. The returned list, nulls included, is emitted only after that
                    // write succeeds.
                    if (null != otherRtn && otherRtn.size() > 0) {//添加或者更新到数据库中
                        List<TUser> finalRtn = rtn;
                        return UserInfoProxy.getInstance().addOrUpdateList(otherRtn)
                                .map(e -> finalRtn);
                    } else {
                        return Single.just(rtn);
                    }
                });
    }

    //优先从本地获取，本地没有再从服务器获取
    public Single<List<TUser>> getUserInfosPreferLocal(List<Long> userIds) {
        return getUserInfosFromLocal(userIds)
                .flatMap(tUsers -> {
                    if (tUsers.size() == 0) {// 直接请求服务器
                        return getUserInfosFromServer(userIds);
                    } else {// 选择性的请求服务器
                        List<Long> notGotUserIds = null;
                        List<Integer> notGotUserIdIndexes = null;
                        // The local list must line up with userIds by index, with null where a
                        // user is not cached. Only an empty list is treated as "nothing cached",
                        // so a shorter non-empty list would go out of range here.
                        int count = userIds.size();
                        for (int i = 0; i < count; i++) {
                            TUser tUser = tUsers.get(i);
                            if (null == tUser) {
                                if (null == notGotUserIds) {
                                    notGotUserIds = new ArrayList<>();
                                }
                                if (null == notGotUserIdIndexes) {
                                    notGotUserIdIndexes = new ArrayList<>();
                                }
                                notGotUserIds.add(userIds.get(i));
                                notGotUserIdIndexes.add(i);
                            }
                        }
                        if (null == notGotUserIds || notGotUserIds.size() == 0) {// 直接返回
                            return Single.just(tUsers);
                        } else {// 继续请求服务器
                            List<Integer> finalNotGotUserIdIndexes = notGotUserIdIndexes;
                            List<TUser> finalTUsers = tUsers;
                            return getUserInfosFromServer(notGotUserIds)
                                    .map(tUsers1 -> {
                                        int size = tUsers1.size();
                                        // Server entry i belongs to the i-th missing id, so it
                                        // goes back to position finalNotGotUserIdIndexes.get(i).
                                        // For example, ids [7, 8, 9] with local [A, null, null]
                                        // give missing ids [8, 9] at indexes [1, 2]. A server
                                        // reply of [B, null] then yields [A, B, null].
                                        for (int i = 0; i < size; i++) {
                                            TUser user = tUsers1.get(i);
                                            if (null != user) {
                                                finalTUsers.set(finalNotGotUserIdIndexes.get(i), user);
                                            }
                                        }
                                        return finalTUsers;
                                    })
                                    .onErrorResumeNext(e -> Single.just(finalTUsers));// 请求服务器出错，直接返回本地结果
                        }
                    }
                });
    }

    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    //获取粉丝用户信息
    public Single<List<TUser>> getFansList(long userId, Long cursor, int count) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.fans(userId, cursor, count)
                .flatMap(res -> {
                    Long[] fans = res.getFans();
                    // An empty page skips the user lookup and returns an empty list.
                    if (fans.length > 0) {
                        return UserRepository.getInstance().getUserInfosPreferLocal(Arrays.asList(fans))// 粉丝用户
                                .map(users -> {
                                    boolean userOK = true;//粉丝用户信息是否没有错误
                                    for (TUser user : users) {
                                        if (null == user) {
                                            userOK = false;
                                            break;
                                        }
                                    }
                                    // If any fan is still null after the local and server lookup,
                                    // the whole page fails instead of returning a list with holes.
                                    if (!userOK) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                                    }
                                    return users;
                                });
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    public Single<List<TUser>> getFocusesList(long userId, Long cursor, int count) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focuses(userId, cursor, count)
                .flatMap(res -> {
                    Long[] focuses = res.getFocuses();
                    if (focuses.length > 0) {
                        return UserRepository.getInstance().getUserInfosPreferLocal(Arrays.asList(focuses))// 关注用户
                                .map(users -> {
                                    boolean userOK = true;//关注用户信息是否没有错误
                                    for (TUser user : users) {
                                        if (null == user) {
                                            userOK = false;
                                            break;
                                        }
                                    }
                                    // Same rule as the fans list: one unresolved user fails the
                                    // whole page.
                                    if (!userOK) {
                                        throw new Error(Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                                    }
                                    return users;
                                });
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    public Single<SearchBean> searchUser(String key, int level, int type, String cursor, String sort) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.search(key, level, type, cursor, sort);
    }

    public Single<Optional<ReportUserBean>> reportUser(long userId, String type, String desc,List<UploadFileInfoBean> files) {
        Single<List<String>> getPathsSingle;
        if (null != files && files.size() != 0) {
            if (1 == files.size()) {
                UploadFileInfoBean file = files.get(0);
                getPathsSingle = com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(file.getFileName(), file.getContentType())
                        .flatMap(res -> com.evdarex.datacenter.http.modules.Api.upload(res.getUrl(), file.getContentType(), file.getData(), null)
                                .map(it ->{
                                    // With one file the path is stored as soon as the upload
                                    // succeeds, even if the report call then fails.
                                    file.setPath(res.getPath());
                                    return Collections.singletonList(res.getPath());
                                }));
            } else {
                List<Single<UploadUrlBean>> tList= new ArrayList<>();
                for (UploadFileInfoBean file : files) {
                    tList.add(com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(file.getFileName(), file.getContentType())
                            .flatMap(res -> com.evdarex.datacenter.http.modules.Api.upload(res.getUrl(), file.getContentType(), file.getData(), null)
                                    .map(it -> res)));
                }
                // Single.zip emits results in the order of tList, so paths follow the order of
                // files. Any single URL or upload failure fails the whole report before it is
                // sent.
                getPathsSingle = Single.zip(tList, it -> {
                    List<String> paths = new ArrayList<>();
                    for (Object o : it) {
                        paths.add(((UploadUrlBean) o).getPath());
                    }
                    return paths;
                });
            }
        } else {
            // With no files, the report is sent with null paths and nothing is uploaded.
            return com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, type, desc, null);
        }
        // Paths are written back to files by index after a successful report, which relies on
        // paths having the same order as files.
        return getPathsSingle.flatMap(paths -> com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, type, desc, paths)
                .map(res->{
                    int sizeI = paths.size();
                    for (int i = 0; i < sizeI; i++) {
                        files.get(i).setPath(paths.get(i));
                    }
                    return res;
                }));
    }

    public Single<DistanceBean> getUserDistance(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.distance(userIds);
    }

    public Single<Optional<FeedbackBean>> feedback(String desc) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.feedback(desc);
    }

    public Single<UserNearbyBean> userNearby(int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNearby(count);
    }

    public Single<UserActiveBean> userActive(int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userActive(count);
    }

    public Single<UserNewComerBean> userNewComer(int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComer(count);
    }

    public Single<UserNewComerV2Bean> userNewComerV2(int gender, int offset, int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComerV2(gender, offset, count);
    }

    public Single<UserRecommendBean> userRecommend(int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommend(count);
    }

    public Single<UserRecommendV2Bean> userRecommendV2(int gender, int offset, int count) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommendV2(gender, offset, count);
    }

    //获取用户礼物墙详情信息
    //已拥有的礼物排在前面，未拥有的排在后面
    public Single<UserGiftWallInfoBean> userGiftWallInfo(long userId) {
        // Both requests run together, and either failing fails the result.
        return Single.zip(com.evdarex.datacenter.http.modules.base.user.giftwall.Api.info(userId),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (t1, t2) -> new Object[]{t1, t2})
                .map(it -> {
                    InfoBean info = (InfoBean)it[0];
                    ConfigBean config = (ConfigBean)it[1];
                    List<UserGiftWallInfoBean.GiftBean> sList = new ArrayList<>();
                    List<UserGiftWallInfoBean.GiftBean> eList = new ArrayList<>();
                    // Owned gifts (num > 0) go to sList and the rest to eList, each keeping server
                    // order, so owned gifts come first. A gift missing from the config goes
                    // through CommonUtil.debugThrow and is added to neither list.
                    for (InfoBean.GiftBean gift : info.getGifts()) {
                        ConfigBean.GiftBean giftConfig = config.getGiftById(gift.getId());
                        if (null == giftConfig) {
                            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        } else{
                            UserGiftWallInfoBean.GiftBean tmp = new UserGiftWallInfoBean.GiftBean();
                            tmp.setGift(giftConfig);
                            tmp.setNum(gift.getNum());
                            if (gift.getNum() > 0) {
                                sList.add(tmp);
                            } else {
                                eList.add(tmp);
                            }
                        }
                    }
                    List<UserGiftWallInfoBean.GiftBean> gifts = new ArrayList<>(sList);
                    gifts.addAll(eList);
                    UserGiftWallInfoBean bean = new UserGiftWallInfoBean();
                    bean.setGifts(gifts);
                    return bean;
                });
    }

    public Single<ListBean> userPhotoList(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.list(userId);
    }

    public Single<List<UserDressInfoBean>> getUserDressInfos(List<Long> userIds, int platform) {
        // The config is loaded before the dress request, and a config failure means the dress
        // request is never made.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.base.user.dress.Api.info(userIds, platform)
                        .map(infoBean -> {
                            List<UserDressInfoBean> rtn = new ArrayList<>();
                            for (com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean.UserBean userBean : infoBean.getUsers()) {
                                UserDressInfoBean dressInfoBean = new UserDressInfoBean();
                                dressInfoBean.setUserId(userBean.getUserId());

                                List<UserDressInfoBean.DressInfoBean> dressInfos = new ArrayList<>();
                                // A dress whose item id is missing from the config goes through
                                // CommonUtil.debugThrow and is left out. The user is still added,
                                // possibly with an empty dress list.
                                for (com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean.UserBean.DressBean bean : userBean.getDresses()) {
                                    UserDressInfoBean.DressInfoBean dressInfo = new UserDressInfoBean.DressInfoBean();
                                    dressInfo.setType(bean.getType());
                                    ConfigBean.DressBean dressConfig = config.getDressById(bean.getItemId());
                                    if (null == dressConfig) {
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                    } else {
                                        dressInfo.setDress(dressConfig);
                                        dressInfos.add(dressInfo);
                                    }
                                }
                                dressInfoBean.setDressInfos(dressInfos);
                                rtn.add(dressInfoBean);
                            }
                            return rtn;
                        }));
    }

    @Subscribe
    public void onUserInfoAdded(UserInfoAddEvent event){
        // Callers listening on this repository get the proxy's add events without registering with
        // the proxy themselves.
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdateEvent event){
        // Same relay for update events.
        getEventBus().post(event);
    }
}
