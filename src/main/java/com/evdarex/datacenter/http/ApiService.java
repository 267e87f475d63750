package com.evdarex.datacenter.http;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求接口
 * 注意这里的网络请求是异步的
 */

public interface ApiService {

    @GET
    Single<String> get(@Url String url);

    @POST
    Single<String> post(@Url String url);

    /**
     * Params are sent as form fields. Retrofit rejects null keys or values in the map.
     */
    @FormUrlEncoded
    @POST
    Single<String> post(@Url String url, @FieldMap HashMap<String, Object> params);

    @PUT
    Single<ResponseBody> upload(@Url String url, @Body RequestBody body);

    @GET
    @Streaming
    Single<ResponseBody> download(@Url String url);
}
