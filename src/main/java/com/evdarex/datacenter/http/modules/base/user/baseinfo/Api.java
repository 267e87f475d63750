package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeleteRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SearchUsersBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SetRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api
{
    /**
     * Relative paths; HttpBuilder combines them with its base address.
     */
    private static final String PATH_SEARCH_USERS = "/api/user/info/searchUsers";
    private static final String PATH_USER_INFO = "/api/user/info/userInfo";
    private static final String PATH_SET_REMARK = "/api/user/info/setRemark";
    private static final String PATH_DELETE_REMARK = "/api/user/info/deleteRemark";

    public static Single<SearchUsersBean> searchUsers(String keyWord)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_USERS)
                .params(params)
                .build(SearchUsersBean.class);
    }

    /**
     * The whole id list goes as one parameter. The reply holds one entry per user, and each entry
     * has its own code, so one failed id does not fail the call.
     */
    public static Single<UsersInfoBean> userInfo(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UsersInfoBean.class);
    }

    /**
     * Unlike the two lookups, these use buildOptional, so the Single emits Optional<...> and not
     * the bean itself.
     */
    public static Single<Optional<SetRemarkBean>> setRemark(Long userId, String remark)
    {
        Map<String, Object> params = new HashMap<>();
        // userId is boxed, so a null is put into the map as is, because HashMap accepts null
        // values.
        params.put("userId", userId);
        params.put("remark", remark);
        return HttpBuilder.newInstance()
                .url(PATH_SET_REMARK)
                .params(params)
                .buildOptional(SetRemarkBean.class);
    }

    public static Single<Optional<DeleteRemarkBean>> deleteRemark(Long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_REMARK)
                .params(params)
                .buildOptional(DeleteRemarkBean.class);
    }
}
