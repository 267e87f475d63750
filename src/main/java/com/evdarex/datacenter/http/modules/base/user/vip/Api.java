package com.evdarex.datacenter.http.modules.base.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;

public final class Api
{
    private static final String PATH_INFO = "/api/user/vip/info";

    public static Single<InfoBean> info(Long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        // userId is boxed and is put into params as given, so a null id reaches the builder
        // unchanged.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

}
