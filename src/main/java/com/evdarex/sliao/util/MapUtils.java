package com.evdarex.sliao.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Arguments are longitude first, then latitude, passed on unchanged.
     */
    public static void startNaviGao(Activity activity, String lng, String lat) {
        RouterUtil.getInstance().toAMapNavigation(activity,lng,lat);
    }

    /**
     * Same order here: longitude, latitude, then the destination name.
     */
    public static void startNaviBaidu(Activity activity, String lng, String lat, String name) {
        RouterUtil.getInstance().toBaiDuMapNavigation(activity, lng, lat, name);
    }

    /* *
     * 检测手机是否安装该应用
     * @param context
     * @param packageName
     * @return true 如果已安装，否则false
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //将包名逐一取出，存入packageNames中
        for (int i = 0; i < packageInfos.size(); i++) {
            // Collects every package name returned with flags 0 and then checks for an exact
            // match. Only packages visible to this app are listed.
            String packName = packageInfos.get(i).packageName;
            packageNames.add(packName);
        }
        //判断packageNames中是否包含该包名
        return packageNames.contains(packageName);
    }
}
