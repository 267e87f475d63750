/*
 * Keeps one password string in memory, backed by MMKV under the TEEN_PASSWORD key. The single
 * instance restores the stored value when it is built. Each setPassword writes through to MMKV
 * while holding mDataLock, so the field and the storage change together.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * 青少年模式密码代理类
 */
public class TeenProxy extends BaseProxy {

    private static volatile TeenProxy sInstance;

    private String mPassword;
    private final Object mDataLock = new Object();

    private TeenProxy() {
        restore();
    }

    public static TeenProxy getInstance() {
        if (sInstance == null) {
            synchronized (TeenProxy.class) {
                if (sInstance == null) {
                    sInstance = new TeenProxy();
                }
            }
        }
        return sInstance;
    }

    public void setPassword(String password) {
        synchronized (mDataLock) {
            mPassword = password;
            save();
        }
    }

    public String getPassword() {
        synchronized (mDataLock) {
            return mPassword;
        }
    }

    private void restore() {
        mPassword = MMKVUtil.getMMKV().decodeString(MMKVUtil.TEEN_PASSWORD);
    }

    private void save() {
        // A null password removes the key instead of encoding it, so a later restore finds no
        // stored value and reads null again.
        if (mPassword == null) {
            MMKVUtil.getMMKV().removeValueForKey(MMKVUtil.TEEN_PASSWORD);
        } else {
            MMKVUtil.getMMKV().encode(MMKVUtil.TEEN_PASSWORD, mPassword);
        }
    }
}
