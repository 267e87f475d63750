package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts activities immediately in the foreground. In the background it queues them and replays
 * them in order on the next foreground change.
 */
public class StartActivityUtil {

    private static StartActivityUtil sInstance;

    private List<StartActivityWrapper> mBackgroundTasks = new ArrayList<>();

    private StartActivityUtil() {
        // 保证后台的Activity拉起时处理掉代码中缓存的Activity拉起动作
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Each task is replayed from the Activity stored when it was queued, not from the
                // Activity now in the foreground. The queue is emptied only after all tasks have
                // run.
                for (StartActivityWrapper taskWrapper : mBackgroundTasks) {
                    if (taskWrapper.getRequestCode() != null) {
                        taskWrapper.getActivity().startActivityForResult(taskWrapper.getIntent(), taskWrapper.getRequestCode());
                    } else {
                        taskWrapper.getActivity().startActivity(taskWrapper.getIntent());
                    }
                }
                mBackgroundTasks.clear();
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    public static StartActivityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new StartActivityUtil();
        }
        return sInstance;
    }

    public void startActivity(@NonNull Activity activity, @NonNull Intent intent) {
        if (AppUtils.isAppForeground()) {
            activity.startActivity(intent);
        } else {
            mBackgroundTasks.add(new StartActivityWrapper(activity, intent));
        }
    }

    public void startActivityForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        if (AppUtils.isAppForeground()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            mBackgroundTasks.add(new StartActivityWrapper(activity, intent, requestCode));
        }
    }

    public static class StartActivityWrapper {

        private Activity mActivity;
        private Intent mIntent;
        /**
         * Null means a plain startActivity. The boxed type lets request code 0 still be sent
         * through startActivityForResult.
         */
        private Integer mRequestCode;

        public StartActivityWrapper(Activity activity, Intent intent) {
            this.mActivity = activity;
            this.mIntent = intent;
        }

        public StartActivityWrapper(Activity activity, Intent intent, Integer requestCode) {
            this.mActivity = activity;
            this.mIntent = intent;
            this.mRequestCode = requestCode;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public Integer getRequestCode() {
            return mRequestCode;
        }
    }
}
