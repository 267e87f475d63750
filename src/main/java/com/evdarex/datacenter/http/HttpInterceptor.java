package com.evdarex.datacenter.http;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * 网络拦截器 在此处添加请求头
 */
public class HttpInterceptor implements Interceptor {
    HttpInterceptor() {}

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request old = chain.request();

        // set() replaces any header of the same name from the original request. timeStamp is the
        // device clock in milliseconds.
        Headers.Builder headersBuilder = old.headers().newBuilder()
                .set("terminal", "Android")
                .set("machineCode", DeviceUtils.getUniqueDeviceId())
                .set("timeStamp", String.valueOf(Calendar.getInstance().getTimeInMillis()))
                .set("channelCode", DataCenter.getInstance().getChannelCode())
                .set("versionCode", String.valueOf(AppUtils.getAppVersionCode()));

        String token = SelfInfoProxy.getInstance().getToken();
        // No authorization header is sent when the token is null or empty.
        if (!TextUtils.isEmpty(token)) {
            headersBuilder.set("authorization", token);
        }
        // Custom headers are applied last, so they override the fixed headers and authorization.
        for(Map.Entry<String, String> entry : DataCenter.getInstance().getHttpHeaders().entrySet()) {
            headersBuilder.set(entry.getKey(), entry.getValue());
        }
        
        Headers headers = headersBuilder.build();
        Request request = old.newBuilder().headers(headers).build();

        // Taken just before proceed, so the round trip covers only the network call.
        long startMillis = System.currentTimeMillis();
        Response response = chain.proceed(request);
        String timestampString = response.header("timestamp");
        if (timestampString != null) {
            long timestampLong = 0;
            try {
                timestampLong = Long.parseLong(timestampString);
            } catch (NumberFormatException ignore) {
            }
            // A missing, non-numeric or non-positive header leaves the stored delta unchanged.
            if (timestampLong > 0) {
                long endMillis = System.currentTimeMillis();
                // The server's time on arrival is estimated as its timestamp plus half the round
                // trip, treated as milliseconds. Example: start 1000, end 1400 and header 5000
                // give 5200, so the delta is 3800.
                long serverTimestamp = timestampLong + (endMillis - startMillis) / 2;
                HttpMethods.getInstance().setServerDeltaTime(serverTimestamp - endMillis);
            }
        }

        // 日志中隐藏token
        Headers logHeaders = headers.get("authorization") == null
                ? headers
                : headers.newBuilder().set("authorization", "******").build();

        StringBuilder stringBuilder = new StringBuilder()
                .append(" \n")
                .append("========================================================================")
                .append("\n")
                .append("---> REQUEST")
                .append("\n")
                .append(request.toString())
                .append("\n")
                .append("\n")
                .append("---> HEADERS")
                .append("\n")
                .append(logHeaders.toString())
                .append("\n")
                .append("---> RESPONSE")
                .append("\n")
                .append(response.toString())
                .append("\n");


        ResponseBody body = response.body();
        if (body != null) {
            // string() reads the whole body into memory and closes it. The response must therefore
            // be rebuilt below, or later readers would get a consumed body.
            String bodyString = body.string();
            if (AppUtils.isAppDebug()) {
                stringBuilder
                        .append("\n")
                        .append("---> BODY")
                        .append("\n")
                        .append(bodyString);
            }

            response =  response.newBuilder().body(new ResponseBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return body.contentLength();
                }

                @Override
                public BufferedSource source() {
                    // Each source() call opens a fresh stream over the kept text, encoded as
                    // UTF-8.
                    return Okio.buffer(Okio.source(ConvertUtils.string2InputStream(bodyString, "UTF-8")));
                }
            }).build();
        }

        stringBuilder.append("\n").append("========================================================================");
        // Only the masked header copy is logged. The request that was sent still carries the real
        // token.
        Log.e(HttpInterceptor.class.getSimpleName(), stringBuilder.toString());
        return response;
    }
}
