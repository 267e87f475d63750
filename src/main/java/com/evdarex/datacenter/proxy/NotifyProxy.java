package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.FansNotifyAddedEvent;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits stored notifications into a system group and a fans group, and keeps each group's unread
 * count in step by posting events after every change that can alter it.
 */
public class NotifyProxy extends BaseProxy {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile NotifyProxy sInstance;
    private final List<Integer> mSystemNotifyTypes;
    private final List<Integer> mFansNotifyTypes;
    private final List<Integer> mHandledNotifyTypes;

    private NotifyProxy() {
        mSystemNotifyTypes = new ArrayList<>();
        mSystemNotifyTypes.add(1002);
        mSystemNotifyTypes.add(1003);
        mSystemNotifyTypes.add(1004);
        mSystemNotifyTypes.add(1005);
        mSystemNotifyTypes.add(1006);
        mSystemNotifyTypes.add(1008);
        mSystemNotifyTypes.add(1009);
        mSystemNotifyTypes.add(1010);
        mSystemNotifyTypes.add(1011);
        mSystemNotifyTypes.add(1012);
        mSystemNotifyTypes.add(1013);
        mSystemNotifyTypes.add(1014);
        mFansNotifyTypes = new ArrayList<>();
        mFansNotifyTypes.add(1007);
        // The union of both groups; add rejects any type that is not in this list.
        mHandledNotifyTypes = new ArrayList<>();
        mHandledNotifyTypes.addAll(mSystemNotifyTypes);
        mHandledNotifyTypes.addAll(mFansNotifyTypes);

    }

    public static NotifyProxy getInstance() {
        if (sInstance == null) {
            synchronized (NotifyProxy.class) {
                if (sInstance == null)
                    sInstance = new NotifyProxy();
            }
        }
        return sInstance;
    }

    /**
     * Returns the live internal list, not a copy, so any change a caller makes also changes what
     * add accepts.
     */
    public List<Integer> getHandledNotifyTypes() {
        return mHandledNotifyTypes;
    }

    public Single<Boolean> add(TNotify notify) {
        return Single
                .<Boolean>create(emitter -> {
                    // An unhandled type fails the Single before anything is written.
                    if (mHandledNotifyTypes.indexOf(notify.getType()) == -1) {
                        emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                        return;
                    }
                    // Only a positive id is treated as a successful insert; otherwise no id is set
                    // and no events are posted.
                    long id = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().insert(notify));
                    if (id > 0) {
                        notify.setId(id);
                        boolean systemNotify = false;
                        for (int type : mSystemNotifyTypes) {
                            if (type == notify.getType()) {
                                systemNotify = true;
                                break;
                            }
                        }
                        // The system group is checked first, so a type listed in both groups would
                        // only raise system events.
                        if (systemNotify) {
                            getEventBus().post(new SystemNotifyAddedEvent(notify));
                            // The unread count is re-read from the database rather than
                            // incremented, so the event always carries the stored total.
                            int unreadCount = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCountByTypes(mSystemNotifyTypes));
                            getEventBus().post(new SystemNotifyUnreadNumChangedEvent(unreadCount));
                        } else {
                            boolean fansNotify = false;
                            for (int type : mFansNotifyTypes) {
                                if (type == notify.getType()) {
                                    fansNotify = true;
                                    break;
                                }
                            }
                            if (fansNotify) {
                                getEventBus().post(new FansNotifyAddedEvent(notify));
                                int unreadCount = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCountByTypes(mFansNotifyTypes));
                                getEventBus().post(new FansNotifyUnreadNumChangedEvent(unreadCount));
                            }
                        }
                    }
                    // Emits true even when the insert produced no positive id.
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TNotify>> getSystemNoticeList(Long lastNoticeId, int pageSize) {
        // A null cursor means the first page; it becomes Long.MAX_VALUE, the largest possible
        // cursor value.
        return getByTypesPage(mSystemNotifyTypes, lastNoticeId == null ? Long.MAX_VALUE : lastNoticeId, pageSize);
    }

    public Single<List<TNotify>> getFansNoticeList(Long lastNoticeId, int pageSize) {
        return getByTypesPage(mFansNotifyTypes, lastNoticeId == null ? Long.MAX_VALUE : lastNoticeId, pageSize);
    }

    public Single<Integer> deleteAllSystemNotice() {
        return deleteByTypes(mSystemNotifyTypes)
                .map(e -> {
                    // The event is only posted when rows were actually deleted. The count is 0
                    // because every row of these types is gone.
                    if (e > 0)
                        getEventBus().post(new SystemNotifyUnreadNumChangedEvent(0));
                    return e;
                });
    }

    public Single<Integer> deleteAllFanNotice() {
        return deleteByTypes(mFansNotifyTypes)
                .map(e -> {
                    if (e > 0)
                        getEventBus().post(new FansNotifyUnreadNumChangedEvent(0));
                    return e;
                });
    }

    public Single<Boolean> deleteById(long id) {
        return Single
                .<Boolean>create(emitter -> {
                    // A null result means no row had this id, and nothing is posted.
                    TNotify deleted = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().deleteByIdReturnDeleted(id));
                    // Deleting a row that was already read cannot change the unread count, so no
                    // event is sent for it.
                    if (deleted != null && !deleted.isRead()) {
                        boolean systemNotify = false;
                        for (int type : mSystemNotifyTypes) {
                            if (type == deleted.getType()) {
                                systemNotify = true;
                                break;
                            }
                        }
                        if (systemNotify) {
                            int unreadCount = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCountByTypes(mSystemNotifyTypes));
                            getEventBus().post(new SystemNotifyUnreadNumChangedEvent(unreadCount));
                        } else {
                            boolean fansNotify = false;
                            for (int type : mFansNotifyTypes) {
                                if (type == deleted.getType()) {
                                    fansNotify = true;
                                    break;
                                }
                            }
                            if (fansNotify) {
                                int unreadCount = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCountByTypes(mFansNotifyTypes));
                                getEventBus().post(new FansNotifyUnreadNumChangedEvent(unreadCount));
                            }
                        }
                    }
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    public Single<Integer> getSystemNoticeUnreadNum() {
        return getUnreadCountByTypes(mSystemNotifyTypes);
    }

    public Single<Integer> getFansNoticeUnreadNum() {
        return getUnreadCountByTypes(mFansNotifyTypes);
    }

    public Single<Boolean> markSystemNoticeReaded() {
        return markReadedByTypes(mSystemNotifyTypes)
                .map(e -> {
                    // The result is the number of rows changed. 0 means nothing was unread, so no
                    // event is posted. The Single still emits true.
                    if (e > 0)
                        getEventBus().post(new SystemNotifyUnreadNumChangedEvent(0));
                    return true;
                });
    }

    public Single<Boolean> markFansNoticeReaded() {
        return markReadedByTypes(mFansNotifyTypes)
                .map(e -> {
                    if (e > 0)
                        getEventBus().post(new FansNotifyUnreadNumChangedEvent(0));
                    return true;
                });
    }

    public Single<Optional<TNotify>> getLastSystemNotice() {
        return getLastByTypes(mSystemNotifyTypes);
    }

    public Single<Optional<TNotify>> getLastFansNotice() {
        return getLastByTypes(mFansNotifyTypes);
    }

    /**
     * These helpers do their database work only on subscription, on the io scheduler, not when
     * they are called.
     */
    private Single<List<TNotify>> getByTypesPage(List<Integer> types, long lastNoticeId, int pageSize) {
        return Single
                .<List<TNotify>>create(emitter -> {
                    List<TNotify> result = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().selectByTypesPage(types, lastNoticeId, pageSize));
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<Integer> deleteByTypes(List<Integer> types) {
        return Single
                .<Integer>create(emitter -> {
                    int result = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().deleteNotifyByTypes(types));
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<Integer> getUnreadCountByTypes(List<Integer> types) {
        return Single
                .<Integer>create(emitter -> {
                    int result = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().getUnreadNotifyCountByTypes(types));
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<Integer> markReadedByTypes(List<Integer> types) {
        return Single
                .<Integer>create(emitter -> {
                    int result = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().markNotifyReadedByTypes(types));
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<Optional<TNotify>> getLastByTypes(List<Integer> types) {
        return Single
                .<Optional<TNotify>>create(emitter -> {
                    TNotify result = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().selectLastByTypes(types));
                    // An empty result is wrapped as an empty Optional because RxJava 2 Singles
                    // cannot emit null.
                    emitter.onSuccess(Optional.ofNullable(result));
                })
                .subscribeOn(Schedulers.io());
    }
}
