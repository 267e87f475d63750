package com.evdarex.uikit;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Entry point of the UI kit. The application hands in its UIKitImpl, through which the base
 * activities learn whether the start activity has run in this process and go back to it when not.
 */
public class UIKit {

    private static UIKit sInstance;

    private UIKitImpl mImpl;

    private UIKit() {
    }

    public static UIKit getInstance() {
        if (sInstance == null) {
            sInstance = new UIKit();
        }
        return sInstance;
    }

    public void init(@NonNull UIKitImpl impl) {
        mImpl = impl;
    }

    public boolean isStartActivityLaunched() {
        return mImpl == null || mImpl.isStartActivityLaunched();
    }

    public void setStartActivityLaunched(boolean launched) {
        if (mImpl != null) {
            mImpl.setStartActivityLaunched(launched);
        }
    }

    public void switchToStartActivity(@NonNull Activity activity) {
        if (mImpl != null) {
            mImpl.switchToStartActivity(activity);
        }
    }

    public interface UIKitImpl {
        boolean isStartActivityLaunched();

        void setStartActivityLaunched(boolean launched);

        void switchToStartActivity(Activity baseActivity);
    }
}
