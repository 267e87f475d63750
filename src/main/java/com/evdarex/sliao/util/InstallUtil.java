package com.evdarex.sliao.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class InstallUtil
{
    private static InstallUtil sInstance;
    
    private final boolean mIsFirstInstall;

    private InstallUtil() {
        MMKV mmkv = MMKVUtil.getMMKV();
        // Computed once, when the singleton is built. It is true only if no installed version code
        // was ever stored (-1 is the absent default). It does not change after install() writes a
        // code.
        mIsFirstInstall = mmkv.decodeInt(MMKVUtil.INSTALLED_VERSION_CODE, -1) == -1;
    }

    public static InstallUtil getInstance(){
        if (sInstance == null) {
            sInstance = new InstallUtil();
        }
        return sInstance;
    }

    public boolean isFirstInstall() {
        return mIsFirstInstall;
    }

    public Single<Boolean> install() {
        return Single.<Boolean>create(emitter -> {
            int versionCode = AppUtils.getAppVersionCode();
            int installedVersionCode = MMKVUtil.getMMKV().decodeInt(MMKVUtil.INSTALLED_VERSION_CODE);
            // A stored code equal to the running version means the files at getInstalledPath() are
            // current, so nothing is copied.
            if (versionCode == installedVersionCode) {
                emitter.onSuccess(true);
                return;
            }
            // 清除旧的文件
            if (!FileUtils.delete(getInstalledPath())) {
                emitter.onError(new Exception("remove old emotion install files failed"));
                return;
            }
            // 重新复制新的文件
            if (!ResourceUtils.copyFileFromAssets("app/install", getInstalledPath())) {
                emitter.onError(new Exception("copyFileFromAssets failed"));
                return;
            }
            // The version code is saved only after both delete and copy succeed. If either step
            // fails, the next call redoes the whole install.
            if (!MMKVUtil.getMMKV().encode(MMKVUtil.INSTALLED_VERSION_CODE, versionCode)) {
                emitter.onError(new Exception("save installed version code failed"));
                return;
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public String getInstalledPath() {
        return Utils.getApp().getFilesDir().getAbsolutePath() + "/app/install";
    }
}
