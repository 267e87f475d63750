package com.evdarex.datacenter.http;

import com.evdarex.datacenter.proxy.ServerConfigProxy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the Retrofit services. Requests name their own URL, so the base URL only resolves
 * relative paths. Uploads and downloads go out without the app's headers and without the logging
 * interceptor, which would read a whole body into memory.
 */
public class HttpMethods {
    private static final int DEFAULT_TIMEOUT = 30;

    private static volatile HttpMethods sInstance;

    private final OkHttpClient mOkHttpClient;
    private String mBaseUrl;
    private ApiService mApi;
    private ApiService mUploadApi;
    /**
     * Server time minus device time, in milliseconds.
     */
    private volatile long mServerDeltaTime = 0;

    private HttpMethods() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        setBaseUrl(ServerConfigProxy.getInstance().getData().getData().getApiServer());
    }

    public static HttpMethods getInstance() {
        if (sInstance == null) {
            synchronized (HttpMethods.class) {
                if (sInstance == null) {
                    sInstance = new HttpMethods();
                }
            }
        }
        return sInstance;
    }

    /**
     * Retrofit needs a base URL ending in "/", so one is added when missing.
     */
    public synchronized void setBaseUrl(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (baseUrl.equals(mBaseUrl)) {
            return;
        }
        mBaseUrl = baseUrl;
        mApi = createApi(mOkHttpClient.newBuilder().addInterceptor(new HttpInterceptor()).build());
        mUploadApi = createApi(mOkHttpClient);
    }

    public synchronized ApiService getApi() {
        return mApi;
    }

    public synchronized ApiService getUploadApi() {
        return mUploadApi;
    }

    /**
     * Builds a service for one download. A null listener gets no progress.
     */
    public synchronized ApiService getDownloadApi(DownloadResponseBody.Listener listener) {
        if (listener == null) {
            return mUploadApi;
        }
        return createApi(mOkHttpClient.newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new DownloadResponseBody(response.body(), listener)).build();
                })
                .build());
    }

    public void setServerDeltaTime(long serverDeltaTime) {
        mServerDeltaTime = serverDeltaTime;
    }

    /**
     * The device clock corrected by the last delta seen in a response's timestamp header.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + mServerDeltaTime;
    }

    private ApiService createApi(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
