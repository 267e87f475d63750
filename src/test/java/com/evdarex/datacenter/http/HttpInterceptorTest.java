/*
 * Runs the app's HTTP stack against a local server to see what it adds to requests and reads from
 * responses. The server records each request's headers and answers with code 0 and a timestamp
 * header one hour ahead of its clock. The test then checks the headers of two calls: the first
 * made without a token, and the second made with a token and an extra header. Finally it checks
 * the server-time delta that HttpMethods derived from the reply.
 */
package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.AppTestSupport;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpInterceptorTest {
    @Test
    public void requestsCarryTheHeadersAndResponsesSetTheServerTimeDelta() throws Exception {
        List<Headers> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders());
            byte[] body = "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            // One hour ahead of the local clock, that is 3,600,000 ms.
            exchange.getResponseHeaders().set("timestamp", String.valueOf(System.currentTimeMillis() + 3_600_000L));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HttpMethods.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            SelfInfoProxy.getInstance().setToken(null);
            AppTestSupport.await(Api.getConfig());
            // With no token set, the first request carries no authorization header at all.
            assertNull(received.get(0).getFirst("authorization"));

            SelfInfoProxy.getInstance().setToken("token-1");
            DataCenter.getInstance().addHttpHeader("channelCode", "from-header");
            AppTestSupport.await(Api.getConfig());
            Headers headers = received.get(1);
            assertEquals("Android", headers.getFirst("terminal"));
            assertEquals("token-1", headers.getFirst("authorization"));
            assertEquals("from-header", headers.getFirst("channelCode"));
            assertEquals("3", headers.getFirst("versionCode"));
            // getServerTime should run about 3,600,000 ms ahead of the local clock. The 5,000 ms
            // allowance covers the round trip and the gap between the two clock reads.
            long delta = HttpMethods.getInstance().getServerTime() - System.currentTimeMillis();
            assertTrue("delta " + delta, Math.abs(delta - 3_600_000L) < 5_000L);
        } finally {
            // stop(0) shuts the server down at once, whether the assertions passed or not.
            server.stop(0);
        }
    }
}
