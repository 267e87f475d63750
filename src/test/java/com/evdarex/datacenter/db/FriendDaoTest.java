/*
 * Checks the friend DAO's queries against a real database that DatabaseHelper opens under
 * Robolectric. Three friends are inserted and one of them is put on the blacklist with raw SQL.
 * The valid queries must then leave that friend out, while the plain queries still return it.
 * Every DAO call goes through onDatabaseThread, and the helper's database is closed after each
 * test.
 */
package com.evdarex.datacenter.db;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TFriend;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FriendDaoTest {
    @Before
    public void init() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // Blocks until the singleton helper's database is closed, so it is not left open for the
        // next test's openAsync.
        DatabaseHelper.getInstance().closeAsync().blockingGet();
    }

    @Test
    public void validFriendsLeaveOutTheBlacklist() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        helper.openAsync("friends-test").blockingGet();
        List<Long> ids = onDatabaseThread(helper, database -> {
            for (long id = 1; id <= 3; id++) {
                TFriend friend = new TFriend();
                friend.setUserId(id);
                database.friendDao().insert(friend);
            }
            // Blacklists user 2 with raw SQL on the open helper's writable database, in the same
            // job as the inserts.
            database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO blacklist (userId) VALUES (?)", new Object[]{2L});
            List<Long> valid = new ArrayList<>();
            for (TFriend friend : database.friendDao().selectAllValid()) {
                valid.add(friend.getUserId());
            }
            return valid;
        });
        // Of users 1 to 3, only user 2 is blacklisted, so the valid list holds 1 and 3 in that
        // order.
        assertEquals(List.of(1L, 3L), ids);
        // selectValidByUserId answers null for the blacklisted user. The null is turned into 1
        // here because an RxJava Single cannot carry null.
        assertEquals(1, onDatabaseThread(helper, database -> database.friendDao().selectValidByUserId(2) == null ? 1 : 0).intValue());
        assertEquals(1L, onDatabaseThread(helper, database -> database.friendDao().selectValidByUserId(1)).getUserId());
        // selectByUserId ignores the blacklist, so user 2 is still found, and selectAll below
        // still counts all three friends.
        assertEquals(2L, onDatabaseThread(helper, database -> database.friendDao().selectByUserId(2)).getUserId());
        assertEquals(3, onDatabaseThread(helper, database -> database.friendDao().selectAll()).size());
    }

    /**
     * Runs the function through helper.doDB on the helper's own scheduler and blocks the test
     * thread for the result; an error thrown inside comes out of blockingGet as an exception.
     */
    private static <R> R onDatabaseThread(DatabaseHelper helper, Function<Database, R> function) {
        return Single.fromCallable(() -> helper.doDB(function)).subscribeOn(helper.getScheduler()).blockingGet();
    }
}
