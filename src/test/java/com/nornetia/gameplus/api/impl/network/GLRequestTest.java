/*
 * Points GLRequest at a local HttpServer whose reply is the current body field. Each request runs
 * synchronously with run(), and the test records which callback fired. An empty body is sent as
 * status 500 with no content; anything else is sent as status 200 with that text. Code "1"
 * succeeds, other codes fail with the parsed map, and malformed, non-object or empty replies fail
 * with null.
 */
package com.nornetia.gameplus.api.impl.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GLRequest's rule: only a JSON object whose code is "1" succeeds. */
@RunWith(RobolectricTestRunner.class)
public class GLRequestTest {
    private HttpServer server;
    private String body;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free loopback port, which call reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body; otherwise the exact byte count is
            // declared.
            exchange.sendResponseHeaders(body.isEmpty() ? 500 : 200, body.isEmpty() ? -1 : bytes.length);
            if (!body.isEmpty()) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private List<String> call(String answer) {
        body = answer;
        final List<String> seen = new ArrayList<String>();
        // run() is called on the test thread, so seen is filled by the time call returns.
        new GLRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/x") {
            @Override
            protected void onSuccess(Map<?, ?> response) {
                seen.add("success " + response.get("data"));
            }

            @Override
            protected void onFailure(Map<?, ?> response) {
                seen.add(response == null ? "failure null" : "failure " + response.get("code"));
            }
        }.run();
        return seen;
    }

    @Test
    public void codeOneSucceedsWithNestedDataAsJsonText() {
        // The nested data object reaches onSuccess and prints as JSON text.
        assertEquals("[success {\"status\":1}]", call("{\"code\":\"1\",\"data\":{\"status\":1}}").toString());
    }

    @Test
    public void otherCodesFailWithTheMapAndBadBodiesWithNull() {
        assertEquals("[failure 0]", call("{\"code\":\"0\"}").toString());
        assertEquals("[failure null]", call("{\"code\":1,").toString());
        assertEquals("[failure null]", call("[1]").toString());
        assertEquals("[failure null]", call("").toString());
    }
}
