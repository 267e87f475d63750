// Stand-in for AndroidAutoSize's AutoSizeConfig: no density adaptation; reports the screen density seen at start-up.
package me.jessyan.autosize;

import android.content.res.Resources;

public class AutoSizeConfig {
    private static volatile AutoSizeConfig sInstance;

    private final int mInitDensityDpi;

    private AutoSizeConfig() {
        mInitDensityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    public int getInitDensityDpi() {
        return mInitDensityDpi;
    }
}
