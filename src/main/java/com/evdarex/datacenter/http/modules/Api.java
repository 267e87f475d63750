package com.evdarex.datacenter.http.modules;

import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

import io.reactivex.Single;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Static request factories; each call builds a new HttpBuilder, so no request state is shared
 * between calls.
 */
public final class Api
{
    public static Single<ServerConfigBean> getServerConfig()
    {
        return HttpBuilder.newInstance()
                .url(DataCenter.getInstance().getLocalConfig().getServerConfigUrl())
                .method(0)
                .converter(json -> new Gson().fromJson(json, ServerConfigBean.class)).build(ServerConfigBean.class);
    }

    public static Single<ResponseBody> upload(String url, String mediaType, byte[] buffer,
                                              UploadRequestBody.Listener listener)
    {
        // MediaType.parse returns null for a malformed type string, and the body is then sent
        // without a content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), buffer);
        // Only wrap when a listener is given, so uploads without progress reporting skip the extra
        // layer.
        if (listener != null)
        {
            requestBody = new UploadRequestBody(requestBody, listener);
        }
        return HttpBuilder.newInstance().url(url).upload(requestBody);
    }

    public static Single<ResponseBody> download(String url, DownloadResponseBody.Listener listener)
    {
        return HttpBuilder.newInstance().url(url).download(listener);
    }
}
