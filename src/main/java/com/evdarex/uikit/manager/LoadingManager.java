/*
 * Keeps a count of pending loads and one inflated loading view, added to the content frame of the
 * activity most recently created or resumed. Every count change and view move runs on the main
 * thread. Activities are held weakly, and a destroyed activity loses both the view and the
 * reference. The callbacks fire only once the instance is registered with the Application.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.R;

import java.lang.ref.WeakReference;

/**
 * Shows one loading view over the current activity. Calls are counted: the view stays until every
 * showLoading has been matched by a hideLoading. Registered as activity life-cycle callbacks, it
 * moves the view to the activity that comes to the front while loading goes on.
 */
public class LoadingManager implements Application.ActivityLifecycleCallbacks {

    private static LoadingManager sInstance;

    /**
     * Carries calls made on other threads over to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Changed only on the main thread, through runOnMain, and read in the resume callback, which
     * also runs there.
     */
    private int mLoadingCount = 0;
    private WeakReference<Activity> mCurrentActivity;
    private View mLoadingView;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingManager();
        }
        return sInstance;
    }

    public void showLoading() {
        // A show from a background thread is posted, so it may be counted after a later
        // main-thread hide.
        runOnMain(() -> {
            mLoadingCount++;
            attachLoadingView();
        });
    }

    /**
     * A hide without a show before it is ignored.
     */
    public void hideLoading() {
        runOnMain(() -> {
            // The guard keeps the count at zero: after one show, two hides give 1 to 0 with the
            // view removed, then 0 stays 0.
            if (mLoadingCount > 0) {
                mLoadingCount--;
            }
            if (mLoadingCount == 0) {
                detachLoadingView();
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private void attachLoadingView() {
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        // With no usable activity the count still rises, and the view is attached at the next
        // resume.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Already in this activity, so it is only raised above views added since.
        if (mLoadingView != null && mLoadingView.getParent() == content) {
            mLoadingView.bringToFront();
            return;
        }
        // Any view left in another activity is removed first; the new one gets the content frame's
        // layout params and is added last, on top.
        detachLoadingView();
        mLoadingView = LayoutInflater.from(activity).inflate(R.layout.uikit_loading, content, false);
        content.addView(mLoadingView);
    }

    private void detachLoadingView() {
        if (mLoadingView != null && mLoadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
        mLoadingView = null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // A newly created activity becomes the target, but the view moves there only when it
        // resumes.
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        if (mLoadingCount > 0) {
            attachLoadingView();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // The view's context is the activity that inflated it, so only that activity's destruction
        // removes it here.
        if (mLoadingView != null && mLoadingView.getContext() == activity) {
            detachLoadingView();
        }
        // Destroying an activity other than the current one keeps the current reference.
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
        }
    }
}
