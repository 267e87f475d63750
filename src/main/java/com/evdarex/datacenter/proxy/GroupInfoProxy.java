package com.evdarex.datacenter.proxy;

import android.util.Log;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoAddEvent;
import com.evdarex.datacenter.event.GroupInfoUpdateEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Database access for IM groups. Every public Single except addIgnoreSync runs on the io
 * scheduler. Add and update events are posted only when a row actually changed.
 */
public final class GroupInfoProxy extends BaseProxy{

    private static final String TAG = GroupInfoProxy.class.getSimpleName();

    private static volatile GroupInfoProxy sInstance;

    private GroupInfoProxy(){
    }

    public static GroupInfoProxy getInstance(){
        if (sInstance == null) {
            synchronized (GroupInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Emits an empty Optional rather than failing when no row matches.
     */
    public Single<Optional<TIMGroup>> getByGroupId(long groupId){
        return Single.<Optional<TIMGroup>>create(emitter -> {
            TIMGroup group = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .selectByGroupId(groupId));
            emitter.onSuccess(Optional.ofNullable(group));
        }).subscribeOn(Schedulers.io());
    }

    public Single<Optional<TIMGroup>> getByIMId(String imId){
        return Single.<Optional<TIMGroup>>create(emitter -> {
            TIMGroup group = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .selectByIMId(imId));
            emitter.onSuccess(Optional.ofNullable(group));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The result matches imIds one to one and in order, with null where no row exists. Example:
     * ids [a, b, c] with only a and c stored gives [A, null, C].
     */
    public Single<List<TIMGroup>> getByIMIds(List<String> imIds){
        return Single.<List<TIMGroup>>create(emitter -> {
            List<TIMGroup> list = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .selectByIMIds(imIds));
            List<TIMGroup> ret = new ArrayList<>();
            for (String imId : imIds) {
                boolean find = false;
                for (int i=0;i<list.size();i++) {
                    if (list.get(i).getImId().equals(imId)) {
                        // Removing the matched row means a repeated id matches only once. Its
                        // later copies get null unless the query returned the row more than once.
                        ret.add(list.remove(i));
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    ret.add(null);
                }
            }
            emitter.onSuccess(ret);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same positional contract as getByIMIds, keyed by group id.
     */
    public Single<List<TIMGroup>> getByGroupIds(List<Long> groupIds){
        return Single.<List<TIMGroup>>create(emitter -> {
            List<TIMGroup> list = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .selectByGroupIds(groupIds));
            List<TIMGroup> ret = new ArrayList<>();
            for (Long groupId : groupIds) {
                boolean find = false;
                for (int i=0;i<list.size();i++) {
                    if (list.get(i).getGroupId() == groupId) {
                        ret.add(list.remove(i));
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    ret.add(null);
                }
            }
            emitter.onSuccess(ret);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Looks up by group id first to choose between insert and update. Whichever path runs posts
     * its own event.
     */
    public Single<Boolean> addOrUpdate(final TIMGroup group){
        return Single.<Boolean>create(emitter -> {
            final TIMGroup local = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .selectByGroupId(group.getGroupId()));
            if (local == null) {
                add(group);
            }else {
                updateInternal(group);
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Groups are handled in turn. An exception stops the loop and errors the Single, and groups
     * already written stay in place.
     */
    public Single<Boolean> addOrUpdateList(final List<TIMGroup> list){
        return Single.<Boolean>create(emitter -> {
            for (TIMGroup group : list) {
                final TIMGroup local = DatabaseHelper
                        .getInstance()
                        .doDB(database -> database
                                .imGroupDao()
                                .selectByGroupId(group.getGroupId()));
                if (local == null) {
                    add(group);
                }else {
                    updateInternal(group);
                }
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Blocks the calling thread until the insert on the shared local scheduler finishes or fails.
     * Calling it from that scheduler's own thread would wait forever, because the queued task
     * cannot start.
     */
    public void addIgnoreSync(final TIMGroup group){
        final CountDownLatch latch = new CountDownLatch(1);
        Single.<Boolean>create(emitter -> {
            long id = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .insertIgnore(group));
            if (id > 0) {
                getEventBus().post(new GroupInfoAddEvent(group));
            }
            emitter.onSuccess(true);
        }).subscribeOn(getLocalScheduler()).subscribe((ignored) -> {
            latch.countDown();
        }, (throwable) -> {
            Log.e(TAG, "addIgnore exception", throwable);
            latch.countDown();
        });
        try {
            // If interrupted, the method returns without waiting for the insert to finish.
            latch.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "addIgnoreSync exception", e);
        }
    }

    /**
     * Non-blocking variant on the io scheduler. Only an id above zero counts as a new row, so an
     * ignored duplicate posts no add event.
     */
    public Single<Boolean> addIgnore(final TIMGroup group){
        return Single.<Boolean>create(emitter -> {
            long id = DatabaseHelper
                    .getInstance()
                    .doDB(database -> database
                            .imGroupDao()
                            .insertIgnore(group));
            if (id > 0) {
                getEventBus().post(new GroupInfoAddEvent(group));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> update(final TIMGroup group){
        return Single.<Boolean>create(emitter -> {
            updateInternal(group);
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Posts the add event only for a positive row id.
     */
    private void add(final TIMGroup group) throws DatabaseException {
        long id = DatabaseHelper
                .getInstance()
                .doDB(database -> database
                        .imGroupDao()
                        .insert(group));
        if (id > 0) {
            getEventBus().post(new GroupInfoAddEvent(group));
        }
    }

    /**
     * Posts the update event only if at least one row was updated.
     */
    private void updateInternal(final TIMGroup group) throws DatabaseException {
        int result = DatabaseHelper
                .getInstance()
                .doDB(database -> database
                        .imGroupDao()
                        .update(group));
        if (result > 0) {
            getEventBus().post(new GroupInfoUpdateEvent(group));
        }
    }
}
