package com.evdarex.datacenter.http.modules.business.im.iminfo;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.ChatIdsBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.UserIdsBean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_LOGIN_INFO = "/api/chat/loginInfo";
    private static final String PATH_CHAT_IDS = "/api/chat/chatIds";
    private static final String PATH_USER_IDS = "/api/chat/userIds";
    
    public static Single<LoginInfoBean> loginInfo(){
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }

    /**
     * The list goes into params as it is, unlike imIds in userIds(), which is turned into a JSON
     * string first. Keep each form as its endpoint expects.
     */
    public static Single<ChatIdsBean> chatIds(@NonNull List<Long> userIds){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_IDS)
                .params(params)
                .build(ChatIdsBean.class);
    }

    public static Single<UserIdsBean> userIds(@NonNull List<String> imIds){
        final HashMap<String, Object> params = new HashMap<>();
        // Encoded to a JSON string here rather than passed as a List.
        params.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        return HttpBuilder.newInstance()
                .url(PATH_USER_IDS)
                .params(params)
                .build(UserIdsBean.class);
    }
}
