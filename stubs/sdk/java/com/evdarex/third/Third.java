// Stand-in for the WeChat and QQ sign-in and share service: a sign-in answers for the account that the system property stub.wechat.openid (QQ: stub.qq.openid) names, and fails when none is set; a share reports success to its listener.
package com.evdarex.third;

import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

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
        String account = System.getProperty("stub.wechat.openid");
        if (account == null || account.isEmpty()) {
            listener.onFailed(-1, "no WeChat account");
            return;
        }
        WeChatTokenBean bean = new WeChatTokenBean();
        bean.setOpenid(account);
        bean.setUnionid(account);
        listener.onSuccess(bean);
    }

    public void qqLogin(QQLoginListener listener) {
        String account = System.getProperty("stub.qq.openid");
        if (account == null || account.isEmpty()) {
            listener.onFailed(-1, "no QQ account");
            return;
        }
        QQTokenBean bean = new QQTokenBean();
        bean.setOpenid(account);
        bean.setUnionid(account);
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
