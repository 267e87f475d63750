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
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

/**
 * Works like HttpConverter, except that null data becomes an empty Optional instead of failing in
 * RxJava's map. Code handling must be kept in step with HttpConverter.
 */
public final class HttpConverterOptional<T> implements Function<String, Optional<T>> {
    private final Class<T> mClass;

    public HttpConverterOptional(Class<T> mClass) {
        this.mClass = mClass;
    }

    @Override
    public Optional<T> apply(String responseString) throws ApiException {
        Type typeBean = TypeToken.getParameterized(HttpResponseBean.class, mClass).getType();
        // Gson returns null for empty input. Malformed JSON throws and is reported as -200 by
        // HttpBuilder.
        HttpResponseBean<T> httpResponseBean = new Gson().fromJson(responseString, typeBean);
        if(httpResponseBean == null){
            throw new ApiException(RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        if (httpResponseBean.isSuccess()) {
            return Optional.ofNullable(httpResponseBean.getData());
        }else {
            // Events go to HttpConverter's shared bus and are posted before the exception is
            // thrown.
            switch (httpResponseBean.getCode()) {
                case RESPONSE_CODE_TOKEN_NOT_EXIST:
                case RESPONSE_CODE_TOKEN_EXPIRED:
                    HttpConverter.EVENT_BUS.post(new TokenInvalidEvent());
                    break;

                case RESPONSE_CODE_NEED_CERTIFY:
                    HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                    break;

                case RESPONSE_CODE_NEED_UPGRADE:
                    HttpConverter.EVENT_BUS.post(new NeedUpgradeEvent());
                    break;
            }
            // Code 1 keeps the server's message. All other codes go through getCodeMessage.
            throw new ApiException(httpResponseBean.getCode(),
                    (httpResponseBean.getCode() == RESPONSE_CODE_FAIL ?
                            httpResponseBean.getMessage()
                            : HttpResponseBean.getCodeMessage(httpResponseBean.getCode())));
        }
    }
}
