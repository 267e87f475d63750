package com.evdarex.datacenter.http;

import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_FAIL;
import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_HTTP_EXCEPTION;
import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_NEED_CERTIFY;
import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_NEED_UPGRADE;
import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_TOKEN_EXPIRED;
import static com.evdarex.datacenter.http.HttpResponseBean.RESPONSE_CODE_TOKEN_NOT_EXIST;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络请求结果转换器
 */
public class HttpConverter<T> implements Function<String,T> {
    /**
     * Both converters post their token, certify and upgrade events to this one bus.
     */
    public static final EventBus EVENT_BUS = EventBusUtil.newInstance();

    private final Class<T> mClass;

    public HttpConverter(Class<T> mClass) {
        this.mClass = mClass;
    }

    @Override
    public T apply(String responseString) throws ApiException{
        // data is parsed as mClass. If mClass is generic, its type arguments are not kept.
        Type typeBean = TypeToken.getParameterized(HttpResponseBean.class, mClass).getType();
        HttpResponseBean<T> httpResponseBean = new Gson().fromJson(responseString, typeBean);
        // Gson returns null for empty input. Malformed JSON throws instead, and HttpBuilder
        // reports it as -200.
        if(httpResponseBean == null){
            throw new ApiException(RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        // A body without "code" leaves the field at 0, so it counts as success.
        if (httpResponseBean.isSuccess()) {
            return httpResponseBean.getData();

        }else {
            // The event is posted before the exception is thrown, so it goes out even though the
            // request fails. Other codes post nothing.
            switch (httpResponseBean.getCode()) {
                case RESPONSE_CODE_TOKEN_NOT_EXIST:
                case RESPONSE_CODE_TOKEN_EXPIRED:
                    EVENT_BUS.post(new TokenInvalidEvent());
                    break;

                case RESPONSE_CODE_NEED_CERTIFY:
                    EVENT_BUS.post(new NeedCertifyEvent());
                    break;

                case RESPONSE_CODE_NEED_UPGRADE:
                    EVENT_BUS.post(new NeedUpgradeEvent());
                    break;
            }
            // Only code 1 uses the server's message. All other codes use the local text table.
            throw new ApiException(httpResponseBean.getCode(),
                    (httpResponseBean.getCode() == RESPONSE_CODE_FAIL ?
                            httpResponseBean.getMessage()
                            : HttpResponseBean.getCodeMessage(httpResponseBean.getCode())));
        }
    }
}
