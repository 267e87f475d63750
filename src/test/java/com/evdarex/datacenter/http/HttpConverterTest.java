/*
 * Checks how HttpConverter and HttpConverterOptional turn a JSON reply into either data or an
 * ApiException, and which reply codes post events on HttpConverter.EVENT_BUS. Before each test the
 * instance subscribes itself to that bus, and it unsubscribes after. The posted events are
 * collected in order in mEvents, which the assertions then count. failure runs a reply that must
 * fail and hands back the exception.
 */
package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpConverterTest {
    /**
     * Target type for the replies' data object; only name is read back.
     */
    public static class Bean {
        String name;
    }

    /**
     * Events posted during one test, in posting order. JUnit creates a new instance for each test
     * method, so the list starts empty every time.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onTokenInvalid(TokenInvalidEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onNeedCertify(NeedCertifyEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        mEvents.add(event);
    }

    @Before
    public void register() {
        HttpConverter.EVENT_BUS.register(this);
    }

    @After
    public void unregister() {
        HttpConverter.EVENT_BUS.unregister(this);
    }

    private ApiException failure(String json) {
        try {
            new HttpConverter<>(Bean.class).apply(json);
        } catch (ApiException e) {
            return e;
        }
        // Reached only when apply returned normally. fail throws, so the return below only
        // satisfies the method's return type.
        fail("no ApiException for " + json);
        return null;
    }

    @Test
    public void successGivesTheDataAndCodeOneTheServersMessage() throws Exception {
        assertEquals("a", new HttpConverter<>(Bean.class).apply("{\"code\":0,\"data\":{\"name\":\"a\"}}").name);
        ApiException e = failure("{\"code\":1,\"message\":\"余额不足\"}");
        assertEquals(1, e.getCode());
        assertEquals("余额不足", e.getMessage());
        // With code 3, the server's own text is replaced by the message HttpResponseBean keeps for
        // that code, unlike code 1 above.
        ApiException other = failure("{\"code\":3,\"message\":\"server text\"}");
        assertEquals(3, other.getCode());
        assertEquals(HttpResponseBean.getCodeMessage(3), other.getMessage());
        // None of codes 0, 1 and 3 posts an event.
        assertTrue(mEvents.isEmpty());
    }

    @Test
    public void tokenCertifyAndUpgradeCodesPostTheirEvents() throws Exception {
        // Codes 700 and 701 each post a TokenInvalidEvent, code 10 posts a NeedCertifyEvent and
        // code 11 posts a NeedUpgradeEvent, the last one through the Optional converter. In every
        // case the exception still carries the code.
        assertEquals(700, failure("{\"code\":700}").getCode());
        failure("{\"code\":701}");
        failure("{\"code\":10}");
        try {
            new HttpConverterOptional<>(Bean.class).apply("{\"code\":11}");
            fail();
        } catch (ApiException e) {
            assertEquals(11, e.getCode());
        }
        // Four failing replies give four events, in the order the replies were run.
        assertEquals(4, mEvents.size());
        assertTrue(mEvents.get(0) instanceof TokenInvalidEvent);
        assertTrue(mEvents.get(1) instanceof TokenInvalidEvent);
        assertTrue(mEvents.get(2) instanceof NeedCertifyEvent);
        assertTrue(mEvents.get(3) instanceof NeedUpgradeEvent);
    }

    @Test
    public void absentDataIsAnEmptyOptional() throws Exception {
        // For the Optional converter, code 0 with null data is not an error: it answers an empty
        // Optional.
        Optional<Bean> none = new HttpConverterOptional<>(Bean.class).apply("{\"code\":0,\"data\":null}");
        assertFalse(none.isPresent());
        assertEquals("b", new HttpConverterOptional<>(Bean.class).apply("{\"code\":0,\"data\":{\"name\":\"b\"}}").get().name);
    }
}
