package com.evdarex.datacenter.db;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseHelper extends BaseDatabaseHelper<Database> {
    /**
     * Upgrading from 4 to 5 drops and recreates the user table, so every cached user row is lost.
     * The column list must match what Room expects for the user entity, or Room fails its schema
     * check when it opens the database.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE user");
            database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER NOT NULL, `nickName` TEXT, `chatNo` TEXT, `portrait` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `region` TEXT, `birthday` INTEGER, `job` TEXT, `star` INTEGER, `remark` TEXT, `level` INTEGER NOT NULL, `charmLvl` INTEGER NOT NULL, `isCertified` INTEGER NOT NULL, `isCharged` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        }
    };

    @SuppressLint("StaticFieldLeak")
    private static volatile DatabaseHelper sInstance;

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance,
     * and the second null check stops two racing threads from each creating one.
     */
    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper();
                }
            }
        }
        return sInstance;
    }

    private DatabaseHelper() {
        super(Database.class, MIGRATION_4_5);
    }
}
