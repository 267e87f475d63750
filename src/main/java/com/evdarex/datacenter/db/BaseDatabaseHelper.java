package com.evdarex.datacenter.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * Opens and closes one Room database at a time, by file name. Opening and closing run one after
 * another on the helper's own scheduler; doDB runs on the calling thread.
 */
public abstract class BaseDatabaseHelper<T extends RoomDatabase> {
    private final Class<T> mDatabaseClass;
    private final Migration[] mMigrations;
    private final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private volatile T mDatabase;

    protected BaseDatabaseHelper(Class<T> databaseClass, Migration... migrations) {
        mDatabaseClass = databaseClass;
        mMigrations = migrations;
    }

    public Scheduler getScheduler() {
        return mScheduler;
    }

    public boolean isOpened() {
        return mDatabase != null;
    }

    /**
     * Closes the database that is open, if any, then opens the one with this name. The file is
     * opened at once, so a failing schema or migration fails this Single.
     */
    public Single<Boolean> openAsync(String name) {
        return Single.fromCallable(() -> {
            close();
            T database = Room.databaseBuilder(Utils.getApp(), mDatabaseClass, name)
                    .addMigrations(mMigrations)
                    .build();
            database.getOpenHelper().getWritableDatabase();
            mDatabase = database;
            return true;
        }).subscribeOn(mScheduler);
    }

    public Single<Boolean> closeAsync() {
        return Single.fromCallable(() -> {
            close();
            return true;
        }).subscribeOn(mScheduler);
    }

    /**
     * Runs the call against the open database. Throws when none is open, or wraps what the call
     * throws.
     */
    public <R> R doDB(Function<T, R> function) throws DatabaseException {
        T database = mDatabase;
        if (database == null) {
            throw new DatabaseException("Database is not opened.");
        }
        try {
            return function.apply(database);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    private void close() {
        T database = mDatabase;
        mDatabase = null;
        if (database != null) {
            database.close();
        }
    }
}
