package com.evdarex.third;

import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

/**
 * WeChat and QQ sign-in and share. A sign-in answers for the account named by the system properties
 * stub.wechat.openid / stub.wechat.unionid (QQ: stub.qq.openid / stub.qq.unionid); a share
 * reports success to its listener.
 */
public class Third {
    private static volatile Third sInstance;

    private Config mConfig;

    public interface WeChatLoginListener {
        void onSuccess(WeChatTokenBean tokenBean);

        void onFailed(int code, String message);
    }

    public interface QQLoginListener {
        void onSuccess(QQTokenBean tokenBean);

        void onFailed(int code, String message);
    }

    public interface ShareListener {
        void onSuccess();

        void onFailed(int code, String message);
    }

    private Third() {
    }

    public static Third getInstance() {
        if (sInstance == null) {
            synchronized (Third.class) {
                if (sInstance == null)
                    sInstance = new Third();
            }
        }
        return sInstance;
    }

    public void init(Config config) {
        mConfig = config;
    }

    public void weChatLogin(WeChatLoginListener listener) {
        WeChatTokenBean bean = new WeChatTokenBean();
        bean.setOpenid(System.getProperty("stub.wechat.openid", "wx_openid_10001"));
        bean.setUnionid(System.getProperty("stub.wechat.unionid", "wx_unionid_10001"));
        listener.onSuccess(bean);
    }

    public void qqLogin(QQLoginListener listener) {
        QQTokenBean bean = new QQTokenBean();
        bean.setOpenid(System.getProperty("stub.qq.openid", "qq_openid_10001"));
        bean.setUnionid(System.getProperty("stub.qq.unionid", "qq_unionid_10001"));
        listener.onSuccess(bean);
    }

    public void weChatShareWebPageToSession(String url, String title, String description, String thumbPath, ShareListener listener) {
        listener.onSuccess();
    }

    public void weChatShareWebPageToTimeLine(String url, String title, String description, String thumbPath, ShareListener listener) {
        listener.onSuccess();
    }

    public void qqShareWebPageToSession(String url, String title, String summary, String imageUrl, ShareListener listener) {
        listener.onSuccess();
    }

    public void qqShareWebPageToQZone(String url, String title, String summary, String imageUrl, ShareListener listener) {
        listener.onSuccess();
    }
}
