package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.UserExtendInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

import io.reactivex.Single;

/**
 * 用户扩展信息代理类
 */
public class UserExtendInfoProxy
    extends BaseProxy
{
    private static volatile UserExtendInfoProxy sInstance;

    /**
     * There is one lock per field, so a field's getter and setter run one after the other. All of
     * them still share mData, and save() writes the whole object.
     */
    private final Object mClubApplyUnreadNumLock = new Object();
    private final Object mFocusNotifyOpenLock = new Object();
    private final Object mSingleChatNotifyOpenLock = new Object();
    private final Object mSystemNotifyOpenLock = new Object();

    /**
     * The current user's storage key. It is set by restore() and is null before open() completes
     * and after close().
     */
    private String mKey;
    private UserExtendInfo mData;

    private UserExtendInfoProxy()
    {

    }

    public static UserExtendInfoProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (UserExtendInfoProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing is loaded until the returned Single is subscribed and succeeds. Until then, every
     * getter and setter throws.
     */
    public Single<Boolean> open()
    {
        return restore();
    }

    /**
     * Clears only the in-memory state. The values saved under the old key stay in MMKV and are
     * read again by the next open().
     */
    public void close()
    {
        mData = null;
        mKey = null;
    }

    /**
     * 设置俱乐部申请未读数量
     * @throws UserExtendInfoProxyException
     */
    public void setClubApplyUnreadNum(int num)
            throws UserExtendInfoProxyException
    {
        // Throws when not open. An unchanged value returns without saving or posting. Any int is
        // accepted, including negative values.
        synchronized (mClubApplyUnreadNumLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            if (mData.getClubApplyUnreadNum() == num)
            {
                return;
            }
            mData.setClubApplyUnreadNum(num);
            // Writes the whole UserExtendInfo under mKey, not just this field.
            save();
            getEventBus().post(new ClubApplyUnreadNumChangedEvent(num));
        }
    }

    /**
     * 获取俱乐部申请未读数量
     * @throws UserExtendInfoProxyException
     */
    public int getClubApplyUnreadNum()
            throws UserExtendInfoProxyException
    {
        synchronized (mClubApplyUnreadNumLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            return mData.getClubApplyUnreadNum();
        }
    }

    /**
     * 获取关注通知是否开启
     * @throws UserExtendInfoProxyException
     */
    public boolean isFocusNotifyOpen()
            throws UserExtendInfoProxyException
    {
        synchronized (mFocusNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            return mData.getIsFocusNotifyOpen();
        }
    }

    /**
     * 获取单聊通知是否开启
     * @throws UserExtendInfoProxyException
     */
    public boolean isSingleChatNotifyOpen()
            throws UserExtendInfoProxyException
    {
        synchronized (mSingleChatNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            return mData.getIsSingleChatNotifyOpen();
        }
    }

    /**
     * 获取系统通知是否开启
     * @throws UserExtendInfoProxyException
     */
    public boolean isSystemNotifyOpen()
            throws UserExtendInfoProxyException
    {
        synchronized (mSystemNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            return mData.getIsSystemNotifyOpen();
        }
    }

    /**
     * 设置关注通知开启状态
     * @throws UserExtendInfoProxyException
     */
    public void setFocusNotifyOpen(boolean isOpen)
            throws UserExtendInfoProxyException
    {
        synchronized (mFocusNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            if (mData.getIsFocusNotifyOpen() == isOpen)
            {
                return;
            }
            mData.setIsFocusNotifyOpen(isOpen);
            save();
            getEventBus().post(new FocusNotifyOpenChangedEvent(isOpen));
        }
    }

    /**
     * 设置单聊通知开启状态
     * @throws UserExtendInfoProxyException
     */
    public void setSingleChatNotifyOpen(boolean isOpen)
            throws UserExtendInfoProxyException
    {
        synchronized (mSingleChatNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            if (mData.getIsSingleChatNotifyOpen() == isOpen)
            {
                return;
            }
            mData.setIsSingleChatNotifyOpen(isOpen);
            save();
            getEventBus().post(new SingleChatNotifyOpenChangedEvent(isOpen));
        }
    }

    /**
     * 设置系统通知开启状态
     * @throws UserExtendInfoProxyException
     */
    public void setSystemNotifyOpen(boolean isOpen)
            throws UserExtendInfoProxyException
    {
        synchronized (mSystemNotifyOpenLock)
        {
            if (mData == null)
            {
                throw new UserExtendInfoProxyException("UserExtendInfoProxy not open!");
            }
            if (mData.getIsSystemNotifyOpen() == isOpen)
            {
                return;
            }
            mData.setIsSystemNotifyOpen(isOpen);
            save();
            getEventBus().post(new SystemNotifyOpenChangedEvent(isOpen));
        }
    }

    private Single<Boolean> restore()
    {
        return MMKVUtil.getCurrentUserKey()
                .map(key -> {
                    // Recorded before decoding so that later save() calls write back to the same
                    // user's entry.
                    mKey = key;
                    // Defaults for a user with nothing stored: 0 unread applies and all three
                    // notification switches on.
                    UserExtendInfo defValue = new UserExtendInfo();
                    defValue.setClubApplyUnreadNum(0);
                    defValue.setIsFocusNotifyOpen(true);
                    defValue.setIsSingleChatNotifyOpen(true);
                    defValue.setIsSystemNotifyOpen(true);
                    mData = MMKVUtil.getMMKV().decodeParcelable(mKey, UserExtendInfo.class, defValue);
                    // Always emits true. A failure from getCurrentUserKey() reaches the subscriber
                    // as an error instead.
                    return true;
                });
    }

    private void save()
    {
        MMKVUtil.getMMKV().encode(mKey, mData);
    }

    /**
     * 异常类
     */
    public static class UserExtendInfoProxyException
        extends Exception
    {
        public UserExtendInfoProxyException(String message)
        {
            super(message);
        }
    }
}
