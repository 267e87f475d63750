package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.CancellationException;

/**
 * Lets every request that is still running be cancelled at once, for example on logout.
 */
public final class HttpWrapper {
    private static final Subject<Boolean> CANCEL = PublishSubject.<Boolean>create().toSerialized();

    private HttpWrapper() {}

    /**
     * A request cancelled by cancelAll fails with code -1. Requests subscribed after the call are
     * not affected.
     */
    public static <T> Single<T> wrapper(Single<T> single) {
        return single
                .takeUntil(CANCEL.firstElement().ignoreElement())
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof CancellationException) {
                        return Single.error(new ApiException(HttpResponseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    }
                    return Single.error(throwable);
                });
    }

    public static void cancelAll() {
        CANCEL.onNext(true);
    }
}
