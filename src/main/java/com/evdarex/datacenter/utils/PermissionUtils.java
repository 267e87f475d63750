package com.evdarex.datacenter.utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionUtils {
    /**
     * Emits true when everything is granted. A denial arrives as an error, never as false. The
     * subscription runs on the main thread, so the request starts there.
     */
    public static Single<Boolean> request(String... permissions) {
        return Single.<Boolean>create(emitter -> com.blankj.utilcode.util.PermissionUtils
                .permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onDenied() {
                        emitter.onError(new Throwable());
                    }
                }).request())
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
