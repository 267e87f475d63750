package com.evdarex.datacenter.base;

/**
 * Receives the end of an asynchronous task: its result, or the error that stopped it.
 */
public interface CompletionListener<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
