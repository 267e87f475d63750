package com.evdarex.sliao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.third.Third;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sharing the app through QQ and WeChat. QQ shares send the server-config icon URL, while WeChat
 * shares send a local file path.
 */
public class ShareUtil {
    /**
     * Computed once by getShareIconFullPath and reused.
     */
    private static String SHARE_ICON_PATH = null;

    public static void shareApp2QQ(Third.ShareListener listener) {
        // When third-party sharing is off, the listener gets onFailed(1, ...) and nothing is sent.
        // The same check opens every share method.
        if(!DataCenter.getInstance().getLocalConfig().getEnableThirdShare()){
            listener.onFailed(1,Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        Third.getInstance().qqShareWebPageToSession(bean.getData().getShareUrl(),
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareIcon(),
                listener);
    }

    public static void shareApp2QZone(Third.ShareListener listener) {
        if(!DataCenter.getInstance().getLocalConfig().getEnableThirdShare()){
            listener.onFailed(1,Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        Third.getInstance().qqShareWebPageToQZone(bean.getData().getShareUrl(),
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareIcon(),
                listener);
    }

    public static void shareApp2WeChatSession(Third.ShareListener listener){
        if(!DataCenter.getInstance().getLocalConfig().getEnableThirdShare()){
            listener.onFailed(1,Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        // getShareIconPath may return null when the icon file cannot be written.
        Third.getInstance().weChatShareWebPageToSession(bean.getData().getShareUrl(),
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                getShareIconPath(),
                listener);
    }

    public static void shareApp2WeChatTimeLine(Third.ShareListener listener){
        if(!DataCenter.getInstance().getLocalConfig().getEnableThirdShare()){
            listener.onFailed(1,Utils.getApp().getString(R.string.app_util_share_fail));
            return;
        }
        ServerConfigBean bean = CommonRepository.getInstance().getServerConfigFromLocal();
        Third.getInstance().weChatShareWebPageToTimeLine(bean.getData().getShareUrl(),
                Utils.getApp().getString(R.string.app_name),
                Utils.getApp().getString(R.string.app_slogan),
                getShareIconPath(),
                listener);
    }

    /**
     * Reuses the icon file if present; otherwise decodes R.mipmap.app_share_icon and writes it. An
     * existing file is never rewritten, so a changed bundled icon appears only after the cache
     * file is removed.
     */
    private static String getShareIconPath() {
        String iconPath = getShareIconFullPath();
        File iconFile = new File(iconPath);
        if (iconFile.exists()) {
            return iconPath;
        }
        Bitmap icon = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.app_share_icon);
        return bitmap2File(icon, iconPath) ? iconPath : null;
    }

    private static String getShareIconFullPath(){
        if (SHARE_ICON_PATH == null) {
            // The file lives in the external cache directory, so clearing app cache deletes it and
            // the next share recreates it.
            SHARE_ICON_PATH = Utils.getApp().getExternalCacheDir() + "/image/share_icon.png";
        }
        return SHARE_ICON_PATH;
    }

    /**
     * Returns false if the parent directory cannot be created or writing throws IOException. The
     * quality value 100 has no effect for PNG, which is lossless.
     */
    private static boolean bitmap2File(Bitmap bitmap, String filePath){
        if(!FileUtils.createOrExistsDir(FileUtils.getDirName(filePath))) {
            return false;
        }
        File file = FileUtils.getFileByPath(filePath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException();
            }
            os.flush();
            os.close();
        } catch (IOException e) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
            return false;
        }
        return true;
    }
}
