package com.evdarex.datacenter.proxy;

import android.util.Log;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoAddEvent;
import com.evdarex.datacenter.event.UserInfoUpdateEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Reads and writes TUser rows through DatabaseHelper. It posts add and update events only when a
 * row was actually inserted or changed.
 */
public final class UserInfoProxy
        extends BaseProxy
{
    private static final String TAG = UserInfoProxy.class.getSimpleName();
    private static volatile UserInfoProxy sInstance;

    private UserInfoProxy()
    {

    }

    public static UserInfoProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (UserInfoProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据userId查询
     */
    public TUser getByUserIdSync(long userId)
    {
        // Blocks the calling thread until the query finishes on getLocalScheduler().
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Result holder the callbacks can write to. Exactly one element is added on success or
        // error, so the caller gets null for both a missing row and a failure.
        List<TUser> users = new ArrayList<>(1);
        Single
                .create((SingleOnSubscribe<Optional<TUser>>) emitter -> {
                    emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserId(userId))));
                })
                .subscribeOn(getLocalScheduler())
                .subscribe(
                        user -> {
                            if (user.isPresent())
                            {
                                users.add(user.get());
                            }
                            else
                            {
                                users.add(null);
                            }
                            countDownLatch.countDown();
                        },
                        throwable -> {
                            Log.e(TAG, "getByUserId exception", throwable);
                            users.add(null);
                            countDownLatch.countDown();
                        });
        try
        {
            countDownLatch.await();
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, "getByUserIdSync exception", e);
            Thread.currentThread().interrupt();
            return null;
        }
        return users.get(0);
    }

    /**
     * 根据userId查询
     */
    public Single<Optional<TUser>> getByUserId(long userId)
    {
        // A missing row is emitted as an empty Optional, because an RxJava Single cannot emit
        // null.
        return Single
                .create((SingleOnSubscribe<Optional<TUser>>) emitter -> {
                    emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserId(userId))));
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 根据userId列表查询
     */
    public Single<List<TUser>> getByUserIds(List<Long> userIds)
    {
        // The result matches userIds in length and order, with null where no row exists. Each
        // found row is taken out of tmpDatas, so a repeated id gets null after its first
        // occurrence. Example: ids [5, 7, 5] with rows for 5 and 7 gives [u5, u7, null].
        return Single
                .create((SingleOnSubscribe<List<TUser>>) emitter -> {
                    List<TUser> tmpDatas = DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserIds(userIds));
                    List<TUser> datas = new ArrayList<>();
                    for (long userId : userIds)
                    {
                        boolean isFound = false;
                        for (int i = 0, size = tmpDatas.size(); i < size; ++i)
                        {
                            TUser tmpData = tmpDatas.get(i);
                            if (tmpData.getUserId() == userId)
                            {
                                datas.add(tmpDatas.remove(i));
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound)
                        {
                            datas.add(null);
                        }
                    }
                    emitter.onSuccess(datas);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 添加或更新
     */
    public Single<Boolean> addOrUpdate(TUser tUser)
    {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // Existence is checked with a blocking lookup, and the insert or update then
                    // runs as a separate database call.
                    if (getByUserIdSync(tUser.getUserId()) == null)
                    {
                        //不存在，插入
                        add(tUser);
                    }
                    else
                    {
                        //已存在，更新
                        updateInternal(tUser);
                    }
                    // Emits true whenever no exception is thrown. A DatabaseException from add or
                    // updateInternal reaches the subscriber as an error.
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 更新
     */
    public Single<Boolean> update(TUser tUser)
    {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // Emits true even when no row matched. The update event is posted only if a
                    // row changed.
                    updateInternal(tUser);
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 添加或更新列表
     */
    public Single<Boolean> addOrUpdateList(List<TUser> tUsers)
    {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    // Users are handled one at a time. If one throws, the users before it stay
                    // written and the rest are skipped.
                    for (TUser tUser : tUsers)
                    {
                        if (getByUserIdSync(tUser.getUserId()) == null)
                        {
                            //不存在，插入
                            add(tUser);
                        }
                        else
                        {
                            //已存在，更新
                            updateInternal(tUser);
                        }
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 不存在插入，存在Ignore
     */
    public void addIgnoreSync(TUser tUser)
    {
        // Blocks until the insert finishes on getLocalScheduler(). Errors are logged, not thrown,
        // so the caller cannot tell whether a row was inserted.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Single
                .create(emitter -> {
                    long id = DatabaseHelper.getInstance().doDB(db -> db.userDao().insertIgnore(tUser));
                    // The add event is posted only when the returned row id is positive.
                    if (id > 0)
                    {
                        getEventBus().post(new UserInfoAddEvent(tUser));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(getLocalScheduler())
                .subscribe(
                        result -> {
                            countDownLatch.countDown();
                        },
                        throwable -> {
                            Log.e(TAG, "addIgnore exception", throwable);
                            countDownLatch.countDown();
                        });

        try
        {
            countDownLatch.await();
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, "addIgnoreSync exception", e);
        }
    }

    /**
     * 不存在插入，存在Ignore
     */
    public Single<Boolean> addIgnore(TUser tUser)
    {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    long id = DatabaseHelper.getInstance().doDB(db -> db.userDao().insertIgnore(tUser));
                    if (id > 0)
                    {
                        getEventBus().post(new UserInfoAddEvent(tUser));
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * A DatabaseException propagates to the caller, and no event is posted.
     */
    private void add(TUser tUser)
            throws DatabaseException
    {
        long id = DatabaseHelper.getInstance().doDB(db -> db.userDao().insert(tUser));
        if (id > 0)
        {
            getEventBus().post(new UserInfoAddEvent(tUser));
        }
    }

    private void updateInternal(TUser tUser)
            throws DatabaseException
    {
        int updateRows = DatabaseHelper.getInstance().doDB(db -> db.userDao().update(tUser));
        if (updateRows > 0)
        {
            getEventBus().post(new UserInfoUpdateEvent(tUser));
        }
    }
}
