package com.evdarex.uikit.lifecycle;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

/**
 * View model that asks its screen to show toasts: a text as it is, a throwable through
 * CommonUtil.toastThrowable. ToastViewModelActivity shows them.
 */
public class ToastViewModel extends ViewModel {

    private final SingleLiveEvent<String> mToastText = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> mToastThrowable = new SingleLiveEvent<>();

    public LiveData<String> getToastText() {
        return mToastText;
    }

    public LiveData<Throwable> getToastThrowable() {
        return mToastThrowable;
    }

    protected void toast(String text) {
        emit(mToastText, text);
    }

    protected void toast(Throwable throwable) {
        emit(mToastThrowable, throwable);
    }

    /**
     * On the main thread the value is set at once, so two toasts in a row are both shown; a post
     * from another thread may be merged with the next one.
     */
    private <T> void emit(SingleLiveEvent<T> event, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }
}
