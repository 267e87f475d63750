package com.evdarex.datacenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FriendDaoTest {
    @After
    public void close() {
        DatabaseHelper.getInstance().closeAsync().blockingGet();
    }

    @Test
    public void validFriendsLeaveOutTheBlacklist() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        helper.openAsync("friends-test").blockingGet();
        List<Long> ids = helper.doDB(database -> {
            for (long id = 1; id <= 3; id++) {
                TFriend friend = new TFriend();
                friend.setUserId(id);
                database.friendDao().insert(friend);
            }
            database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO blacklist (userId) VALUES (?)", new Object[]{2L});
            List<Long> valid = new ArrayList<>();
            for (TFriend friend : database.friendDao().selectAllValid()) {
                valid.add(friend.getUserId());
            }
            return valid;
        });
        assertEquals(List.of(1L, 3L), ids);
        assertNull(helper.doDB(database -> database.friendDao().selectValidByUserId(2)));
        assertNotNull(helper.doDB(database -> database.friendDao().selectByUserId(2)));
        assertEquals(3, helper.doDB(database -> database.friendDao().selectAll()).size());
    }
}
