package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The four user-list calls share one shape. After parsing, every embedded user goes to
 * UserInfoProxy.addOrUpdateList, and the parsed bean is emitted only once that finishes.
 */
public class Api {
    private static final String PATH_FATE = "/api/hall/user/fate";
    private static final String PATH_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_RECOMMEND = "/api/hall/user/recommend";
    private static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private static final String PATH_GIFT_BAG= "/api/hall/gift/bag";

    public static Single<FateBean> fate(){
        return HttpBuilder.newInstance()
                .url(PATH_FATE)
                .build(FateBean.class)
                .flatMap(bean -> {
                    // Sized to the array length so adding all users never resizes it. getUsers()
                    // is read without a null check, so a response with no users array fails the
                    // Single with NullPointerException.
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for(FateBean.UserBean _user : bean.getUsers()){
                        users.add(_user.getUser());
                    }
                    // map(b -> bean) drops the proxy's result and re-emits the parsed response. If
                    // addOrUpdateList fails, the whole Single fails and the caller never receives
                    // the bean.
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(b -> bean);
                });
    }
    
    /**
     * gender, pageNo and pageSize are always sent. Each other filter is sent only when it is
     * non-null, so null means no filter on that field.
     */
    public static Single<NearbyBean> nearby(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province
            , String city, int pageNo, int pageSize){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender"/*gender*/, gender);
        if(isCertified != null){
            params.put("isCertified"/*isCertified*/, isCertified);
        }
        if(minAge != null){
            params.put("minAge"/*minAge*/, minAge);
        }
        if(maxAge != null){
            params.put("maxAge"/*maxAge*/, maxAge);
        }
        if(province != null){
            params.put("province"/*province*/, province);
        }
        if(city != null){
            params.put("city"/*city*/, city);
        }
        params.put("pageNo"/*pageNo*/, pageNo);
        params.put("pageSize"/*pageSize*/, pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEARBY)
                .params(params)
                .build(NearbyBean.class)
                .flatMap(bean -> {
                    // Same user-caching step as fate(). The response is emitted only after
                    // addOrUpdateList completes.
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for(NearbyBean.UserBean _user : bean.getUsers()){
                        users.add(_user.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(b -> bean);
                });
    }

    /**
     * Same parameter rules as nearby(): null filters are left out. Only the path and response type
     * differ.
     */
    public static Single<NewComerBean> newComer(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province
            , String city, int pageNo, int pageSize){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender"/*gender*/, gender);
        if(isCertified != null){
            params.put("isCertified"/*isCertified*/, isCertified);
        }
        if(minAge != null){
            params.put("minAge"/*minAge*/, minAge);
        }
        if(maxAge != null){
            params.put("maxAge"/*maxAge*/, maxAge);
        }
        if(province != null){
            params.put("province"/*province*/, province);
        }
        if(city != null){
            params.put("city"/*city*/, city);
        }
        params.put("pageNo"/*pageNo*/, pageNo);
        params.put("pageSize"/*pageSize*/, pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEW_COMER)
                .params(params)
                .build(NewComerBean.class)
                .flatMap(bean -> {
                    // Same user-caching step as fate(). A missing users array fails the Single.
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for(NewComerBean.UserBean _user : bean.getUsers()){
                        users.add(_user.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(b -> bean);
                });
    }

    /**
     * Same parameter rules as nearby(). Only the path and response type differ.
     */
    public static Single<RecommendBean> recommend(int gender, Boolean isCertified, Integer minAge, Integer maxAge, String province
            , String city, int pageNo, int pageSize){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("gender"/*gender*/, gender);
        if(isCertified != null){
            params.put("isCertified"/*isCertified*/, isCertified);
        }
        if(minAge != null){
            params.put("minAge"/*minAge*/, minAge);
        }
        if(maxAge != null){
            params.put("maxAge"/*maxAge*/, maxAge);
        }
        if(province != null){
            params.put("province"/*province*/, province);
        }
        if(city != null){
            params.put("city"/*city*/, city);
        }
        params.put("pageNo"/*pageNo*/, pageNo);
        params.put("pageSize"/*pageSize*/, pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap(bean -> {
                    // Same user-caching step as fate(). The parsed bean is passed through
                    // unchanged.
                    final List users = new ArrayList<>(bean.getUsers().length);
                    for(RecommendBean.UserBean _user : bean.getUsers()){
                        users.add(_user.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(b -> bean);
                });
    }

    /**
     * All four values are always sent. Unlike the list calls, the response is returned as parsed
     * and no user data is cached.
     */
    public static Single<GiftShopBean> giftShop(long userId, long giftId,int num,int type){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num",num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    /**
     * Sends the same four params as giftShop. Only the path and response type differ.
     */
    public static Single<GiftBagBean> giftBag(long userId, long giftId,int num,int type){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num",num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }
}
