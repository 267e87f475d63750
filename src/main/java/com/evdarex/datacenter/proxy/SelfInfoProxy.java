package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfCharmLevelChangedEvent;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfIMInfoChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfLevelChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SelfVipChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caches the signed-in user's data. Each section has its own lock, so updating one section does
 * not block another. save() still writes the whole SelfInfo, holding the dresses lock while it does.
 */
public final class SelfInfoProxy extends BaseProxy {

    private static volatile SelfInfoProxy sInstance;
    private SelfInfo mData;
    private TUser mUserInfo;
    private final Object mTokenLock = new Object();
    private final Object mInfoLock = new Object();
    private final Object mIMInfoLock = new Object();
    private final Object mVipLock = new Object();
    private final Object mLevelLock = new Object();
    private final Object mCharmLevelLock = new Object();
    private final Object mDressesLock = new Object();

    private SelfInfoProxy() {
        restore();
    }

    public static SelfInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null)
                    sInstance = new SelfInfoProxy();
            }
        }
        return sInstance;
    }

    /**
     * The user info is neither persisted nor locked, and the event is posted on every call, even
     * for the same value.
     */
    public void setUserInfo(TUser data) {
        mUserInfo = data;
        getEventBus().post(new SelfUserInfoChangedEvent(mUserInfo));
    }

    public TUser getUserInfo() {
        return mUserInfo;
    }

    public void setToken(String token) {
        synchronized (mTokenLock) {
            // This is a null-safe equality check: null to null, or an equal string, is a no-op.
            // Changing to null is saved and posted.
            if (mData.getToken() == null) {
                if (token == null)
                    return;
            } else if (mData.getToken().equals(token))
                return;
            mData.setToken(token);
            save();
            getEventBus().post(new SelfTokenChangedEvent(token));
        }
    }

    public String getToken() {
        synchronized (mTokenLock) {
            return mData.getToken();
        }
    }

    public void setInfo(SelfInfo.Info info) {
        synchronized (mInfoLock) {
            // Getters return copies, so editing a copy and passing it back always counts as a
            // change.
            if (info == mData.getInfo())
                return;
            mData.setInfo(info);
            save();
            getEventBus().post(new SelfInfoChangedEvent(info));
        }
    }

    public SelfInfo.Info getInfo() {
        synchronized (mInfoLock) {
            if (mData.getInfo() == null)
                return null;
            return new SelfInfo.Info(mData.getInfo());
        }

    }

    public void setIMInfo(SelfInfo.IMInfo info) {
        synchronized (mIMInfoLock) {
            if (info == mData.getIMInfo())
                return;
            mData.setIMInfo(info);
            save();
            getEventBus().post(new SelfIMInfoChangedEvent(info));
        }
    }

    public SelfInfo.IMInfo getIMInfo() {
        synchronized (mIMInfoLock) {
            if (mData.getIMInfo() == null)
                return null;
            return new SelfInfo.IMInfo(mData.getIMInfo());
        }
    }

    public void setVip(SelfInfo.VipInfo vip) {
        synchronized (mVipLock) {
            if (vip == mData.getVip())
                return;
            mData.setVip(vip);
            save();
            getEventBus().post(new SelfVipChangedEvent(vip));
        }
    }

    public SelfInfo.VipInfo getVip() {
        synchronized (mVipLock) {
            if (mData.getVip() == null)
                return null;
            return new SelfInfo.VipInfo(mData.getVip());
        }
    }

    public void setLevel(SelfInfo.LevelInfo level) {
        synchronized (mLevelLock) {
            if (level == mData.getLevel())
                return;
            mData.setLevel(level);
            save();
            getEventBus().post(new SelfLevelChangedEvent(level));
        }
    }

    public SelfInfo.LevelInfo getLevel() {
        synchronized (mLevelLock) {
            if (mData.getLevel() == null)
                return null;
            return new SelfInfo.LevelInfo(mData.getLevel());
        }
    }

    public void setCharmLevel(SelfInfo.CharmLevelInfo charmLevel) {
        synchronized (mCharmLevelLock) {
            if (charmLevel == mData.getCharmLevel())
                return;
            mData.setCharmLevel(charmLevel);
            save();
            getEventBus().post(new SelfCharmLevelChangedEvent(charmLevel));
        }
    }

    public SelfInfo.CharmLevelInfo getCharmLevel() {
        synchronized (mCharmLevelLock) {
            if (mData.getCharmLevel() == null)
                return null;
            return new SelfInfo.CharmLevelInfo(mData.getCharmLevel());
        }
    }

    /**
     * Replaces the list for an existing type or appends a new type entry. It always saves and
     * posts, even if nothing changed.
     */
    public void setDresses(int type, List<UserDressInfoBean.DressInfoBean> dresses) {
        synchronized (mDressesLock) {
            boolean found = false;
            for (SelfInfo.DressInfo dressInfo : mData.getDresses()) {
                if (dressInfo.getType() == type) {
                    found = true;
                    dressInfo.setDresses(dresses);
                    break;
                }
            }
            if (!found) {
                SelfInfo.DressInfo dressInfo = new SelfInfo.DressInfo();
                dressInfo.setType(type);
                dressInfo.setDresses(dresses);
                mData.addDresses(dressInfo);
            }
            save();
            getEventBus().post(new SelfDressesChangedEvent(type, dresses));
        }
    }

    public void clearDresses() {
        synchronized (mDressesLock) {
            mData.setDresses(new ArrayList<>());
            save();
            // One event is posted for each of types 0 to 4 so every listener resets. All five
            // events share this same empty list.
            List<UserDressInfoBean.DressInfoBean> clear = new ArrayList<>();
            getEventBus().post(new SelfDressesChangedEvent(0, clear));
            getEventBus().post(new SelfDressesChangedEvent(1, clear));
            getEventBus().post(new SelfDressesChangedEvent(2, clear));
            getEventBus().post(new SelfDressesChangedEvent(3, clear));
            getEventBus().post(new SelfDressesChangedEvent(4, clear));
        }
    }

    /**
     * Returns the stored list itself, not a copy. Returns null when the type has no entry.
     */
    public List<UserDressInfoBean.DressInfoBean> getDresses(int type) {
        synchronized (mDressesLock) {
            for (SelfInfo.DressInfo dressInfo : mData.getDresses()) {
                if (dressInfo.getType() == type)
                    return dressInfo.getDresses();
            }
            return null;
        }
    }

    /**
     * Does nothing unless an entry for this type already exists, so it never creates one. Use
     * setDresses first.
     */
    public void putOnDress(int type, UserDressInfoBean.DressInfoBean dress) {
        synchronized (mDressesLock) {
            List<UserDressInfoBean.DressInfoBean> updatedDresses = null;
            for (SelfInfo.DressInfo dressInfo : mData.getDresses()) {
                if (dressInfo.getType() == type) {
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            // only one dress of these types can be worn at a time
                            dressInfo.setDresses(new ArrayList<>(Collections.singletonList(dress)));
                            break;
                        // Type 3 collects several items. Putting on one whose itemId is already
                        // present is a no-op with no save.
                        case 3:
                            for (UserDressInfoBean.DressInfoBean dressInfoBean : dressInfo.getDresses()) {
                                if (dressInfoBean.getDress().getItemId() == dress.getDress().getItemId())
                                    return;
                            }
                            dressInfo.getDresses().add(dress);
                            break;
                        default:
                            // An unknown type with an existing entry is reported and left
                            // unchanged, without saving.
                            CommonUtil.debugThrow("Wrong dress type: " + type);
                            return;
                    }
                    updatedDresses = dressInfo.getDresses();
                    break;
                }
            }
            if (updatedDresses == null)
                return;
            save();
            getEventBus().post(new SelfDressesChangedEvent(type, updatedDresses));
        }
    }

    /**
     * Removes only the first matching item, in the first type that holds it, then stops scanning.
     */
    public void takeOffDress(long itemId) {
        synchronized (mDressesLock) {
            List<UserDressInfoBean.DressInfoBean> updatedDresses = null;
            int updatedType = -1;
            for (SelfInfo.DressInfo dressInfo : mData.getDresses()) {
                // size is read once; this is safe because the loop breaks right after the remove.
                for (int i = 0, size = dressInfo.getDresses().size(); i < size; i++) {
                    if (dressInfo.getDresses().get(i).getDress().getItemId() == itemId) {
                        dressInfo.getDresses().remove(i);
                        updatedDresses = dressInfo.getDresses();
                        break;
                    }
                }
                if (updatedDresses != null) {
                    updatedType = dressInfo.getType();
                    break;
                }
            }
            // -1 means no item matched, so nothing is saved or posted.
            if (updatedType == -1)
                return;
            save();
            getEventBus().post(new SelfDressesChangedEvent(updatedType, updatedDresses));
        }
    }

    private void restore() {
        // The default keeps mData non-null, so the setters and getters can dereference it without
        // a check.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_self_info", SelfInfo.class, new SelfInfo());
    }

    private void save() {
        synchronized (mDressesLock) {
            MMKVUtil.getMMKV().encode("data_center_self_info", mData);
        }
    }
}
