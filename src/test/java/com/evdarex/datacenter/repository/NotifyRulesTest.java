package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.proxy.SearchHistoryProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.utils.MQTTUtil;
import com.evdarex.sliao.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest {
    @Test
    public void notifiesCountUnreadTopicsParseAndLocalStateKeeps() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.login(phone, 1);
        // The user's id is read from the locally stored self info after login; it is the id the
        // second user follows.
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();

        // room topics and the room id read back from them
        String roomTopic = MQTTUtil.getVoiceRoomTopic(12).getTopic();
        assertEquals("notify/sliao/voiceroom/12", roomTopic);
        assertEquals(12, MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(roomTopic));
        assertEquals(34, MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic(MQTTUtil.getVoiceRoomChatTopic(34).getTopic()));
        // A user topic is not a room topic, so parsing answers -1.
        assertEquals(-1, MQTTUtil.getVoiceRoomIdFromVoiceRoomTopic("notify/sliao/user/12"));

        // a follow from another user arrives over MQTT and counts as an unread fans notice
        NotifyRepository notify = NotifyRepository.getInstance();
        // Waits for the user's MQTT client to exist plus 1.5 seconds, so the follow's notify is
        // not sent before the subscription is in place.
        AppTestSupport.waitForUserTopics();
        assertEquals(0, (int) AppTestSupport.await(notify.getFansNoticeUnreadNum()));
        new AppTestSupport.OtherUser(AppTestSupport.newPhone()).call("/api/user/follow/focus", "userId=" + self + "&actionType=0");
        // Polls the unread count for up to 20 seconds until the notify sent by the follow has been
        // counted.
        AppTestSupport.waitUntil("the fans notice", () -> AppTestSupport.await(notify.getFansNoticeUnreadNum()) == 1);
        AppTestSupport.await(notify.markFansNoticeReaded());
        assertEquals(0, (int) AppTestSupport.await(notify.getFansNoticeUnreadNum()));
        // Marking as read clears the count but keeps the notice in the list.
        assertEquals(1, AppTestSupport.await(notify.getFansNoticeList(null, 10)).size());

        // the switches
        assertTrue(notify.isFocusNotifyOpen());
        // Turning focus notifies off reads back at once and leaves the system switch on.
        notify.setFocusNotifyOpen(false);
        assertFalse(notify.isFocusNotifyOpen());
        assertTrue(notify.isSystemNotifyOpen());

        // search history: newest first, twenty at most
        for (int i = 0; i < 22; i++) {
            SearchHistoryProxy.getInstance().addHistory("k" + i);
        }
        // 22 entries are added and 20 are kept, with the last one added, k21, first.
        assertEquals(20, SearchHistoryProxy.getInstance().getHistories().getHistories().size());
        assertEquals("k21", SearchHistoryProxy.getInstance().getHistories().getHistories().get(0).getContent());

        // the token is kept in the MMKV store
        String token = SelfInfoProxy.getInstance().getToken();
        assertTrue(token != null && !token.isEmpty());
        // Decodes the stored self info from the data_center MMKV instance and compares its token
        // with the one the proxy holds.
        assertEquals(token, com.tencent.mmkv.MMKV.mmkvWithID("data_center").decodeParcelable("data_center_self_info",
                com.evdarex.datacenter.proxy.beans.SelfInfo.class).getToken());
    }
}
