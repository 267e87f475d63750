package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_DICS = "/api/base/dics";
    
    /**
     * Fetches every dictionary entry in one call. Callers pick entries by type through
     * DicsBean.getSortedDicsByType.
     */
    public static Single<DicsBean> dics(){
        return HttpBuilder.newInstance()
                .url(PATH_DICS)
                .build(DicsBean.class);
    }
}
