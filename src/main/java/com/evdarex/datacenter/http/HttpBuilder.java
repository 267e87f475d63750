package com.evdarex.datacenter.http;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 网络请求参数构造器
 * 链式操作
 * 调用者通过此类进行连贯性的操作，操作结束后只需要订阅Single即可
 */
@SuppressWarnings("unchecked")
public class HttpBuilder {
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    /**
     * POST is used unless method() is called.
     */
    @HTTPMethod
    private int mMethod = HTTP_METHOD_POST;
    private String mUrl;
    private HashMap<String, Object> mParams;
    private Function<String, ?> mConverter;
    private boolean mUpload = false;
    private boolean mDownload = false;
    private DownloadResponseBody.Listener mDownloadListener;

    private HttpBuilder() {}

    public static HttpBuilder newInstance(){
        return new HttpBuilder();
    }

    public HttpBuilder method(@HTTPMethod int method){
        mMethod = method;
        return this;
    }

    public HttpBuilder url(String url){
        mUrl = url;
        return this;
    }

    public HttpBuilder params(Map<String, Object> params){
        mParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public HttpBuilder converter(Function<String, ?> converter){
        mConverter = converter;
        return this;
    }

    /**
     * A converter set through converter() takes priority over mClass. Because of the unchecked
     * cast, its result is never checked against M. If the server returns null data, RxJava's map
     * fails with a NullPointerException, which ends up as -200. Use buildOptional when data may be
     * absent.
     */
    public <M> Single<M> build(Class<M> mClass) {
        Function<String, M> converter = (Function<String, M>) mConverter;
        if(converter == null){
            converter = new HttpConverter<>(mClass);
        }
        switch (mMethod){
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                // Without params, the POST carries no form body.
                if(mParams != null){
                    return post(mUrl, mParams, converter);
                }else{
                    return post(mUrl, converter);
                }
            default:
                // Any value outside HTTPMethod yields an error Single rather than a thrown
                // exception.
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * Ignores converter(). Null data becomes an empty Optional.
     */
    public <M> Single<Optional<M>> buildOptional(Class<M> mClass) {
        Function<String, Optional<M>> converter = new HttpConverterOptional<>(mClass);
        switch (mMethod){
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if(mParams != null){
                    return post(mUrl, mParams, converter);
                }else{
                    return post(mUrl, converter);
                }
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * The flag must be set before upload(mUrl, ...) because getService() reads it. The flags are
     * never cleared, so later calls on this instance also use the upload service.
     */
    public Single<ResponseBody> upload(RequestBody body){
        mUpload = true;
        return upload(mUrl, body);
    }

    public Single<ResponseBody> download(DownloadResponseBody.Listener listener){
        mDownload = true;
        mDownloadListener = listener;
        return download(mUrl);
    }

    /**
     * Upload is checked before download. Each call fetches the service from HttpMethods again.
     */
    private ApiService getService(){
        if(mUpload){
            return HttpMethods.getInstance().getUploadApi();

        }else if(mDownload) {
            return HttpMethods.getInstance().getDownloadApi(mDownloadListener);

        }else{
            return HttpMethods.getInstance().getApi();
        }
    }

    /**
     * Network failures, including non-2xx HTTP status, become code -2 with a localized text. An
     * ApiException from the converters passes through unchanged. Anything else, such as a JSON
     * parse error, becomes -200 with its own message, which may be null.
     */
    private <M> Single<M> convertError(Throwable throwable){
        if (throwable instanceof HttpException ||
                throwable instanceof UnknownHostException ||
                throwable instanceof SocketTimeoutException) {
            return Single.error(new ApiException(-2, Utils.getApp().getString(R.string.datacenter_http_net_error)));
        }else if(throwable instanceof ApiException){
            return Single.error(throwable);
        }else{
            return Single.error(new ApiException(-200, throwable.getLocalizedMessage()));
        }
    }

    private <M> Single<M> get(String url, Function<String, M> converter){
        // onErrorResumeNext comes after map so that converter errors are mapped too. Both the
        // request and the conversion run on the io scheduler.
        return getService()
                .get(url)
                .map(converter)
                .onErrorResumeNext((Throwable throwable) ->{ return convertError(throwable); })
                .subscribeOn(Schedulers.io())
                .as(HttpWrapper::wrapper);
    }

    private <M> Single<M> post(String url, Function<String, M> converter){
        return getService()
                .post(url)
                .map(converter)
                .onErrorResumeNext((Throwable throwable) ->{ return convertError(throwable); })
                .subscribeOn(Schedulers.io())
                .as(HttpWrapper::wrapper);
    }

    private <M> Single<M> post(String url, HashMap<String, Object> params, Function<String, M> converter){
        return getService()
                .post(url, params)
                .map(converter)
                .onErrorResumeNext((Throwable throwable) ->{ return convertError(throwable); })
                .subscribeOn(Schedulers.io())
                .as(HttpWrapper::wrapper);
    }

    /**
     * There is no converter here, so the raw ResponseBody is returned.
     */
    private Single<ResponseBody> upload(String url, RequestBody body){
        return getService()
                .upload(url, body)
                .onErrorResumeNext((Throwable throwable) ->{ return convertError(throwable); })
                .subscribeOn(Schedulers.io())
                .as(HttpWrapper::wrapper);
    }

    private Single<ResponseBody> download(String url){
        return getService()
                .download(url)
                .onErrorResumeNext((Throwable throwable) ->{ return convertError(throwable); })
                .subscribeOn(Schedulers.io())
                .as(HttpWrapper::wrapper);
    }

    /**
     * 网络请求方式
     */
    @IntDef({HTTP_METHOD_GET, HTTP_METHOD_POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTPMethod {

    }
}
