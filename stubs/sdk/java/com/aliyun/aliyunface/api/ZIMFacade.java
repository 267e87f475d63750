// Stand-in for Aliyun face check's ZIMFacade: no camera or service; verify answers on the main thread with the code of the stub.face.code system property (default 1000, passed).
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZIMFacade {

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"zimVer\":\"stub\"}";
    }

    public void verify(String certifyId, boolean isCapture, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = Integer.parseInt(System.getProperty("stub.face.code", "1000"));
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
