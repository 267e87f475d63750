package com.evdarex.sliao.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.sliao.R;

import io.reactivex.Single;

public class OAIDUtil {

    /**
     * Emits the OAID once. Fails with ApiException code 1 when the SDK reports no support, gives
     * no supplier, returns an empty id, or InitSdk returns one of the listed codes.
     */
    public static Single<String> getOAID(Context context) {
        return Single.create(emitter -> {
            // The result arrives through this callback rather than the return value, so the Single
            // completes only when the SDK calls back.
            int code = MdidSdkHelper.InitSdk(context, true, (b, idSupplier) -> {
                if (b && idSupplier != null) {
                    String oaid = idSupplier.getOAID();
                    if (TextUtils.isEmpty(oaid)) {
                        // Skipping onError after disposal stops a late failure from reaching
                        // RxJava's global error handler.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ApiException(1,
                                    Utils.getApp().getString(R.string.app_util_oaid_read_file_fail)));
                        }
                    } else {
                        emitter.onSuccess(oaid);
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new ApiException(1,
                                Utils.getApp().getString(R.string.app_util_oaid_read_file_fail)));
                    }
                }
            });

            // SDK init error codes
            switch (code) {
                // These return codes fail the Single at once; any other code leaves the outcome to
                // the callback.
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615:
                    emitter.onError(new ApiException(1,
                            Utils.getApp().getString(R.string.app_util_oaid_read_file_fail)));
                    break;
            }
        });
    }

}
