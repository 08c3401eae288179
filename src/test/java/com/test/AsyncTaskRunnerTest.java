/*
 * Checks the queueing of AsyncTaskRunner.connectPost against a local HTTP server whose handler
 * holds every reply on a latch. While the first POST is blocked, the runner reports it is
 * connecting and that sender 2 is next. After the latch opens, the finished task lands in the done
 * list with sender 1 and the decoded body.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valvirio.million.util.Crypt;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One POST runs at a time; the others wait in order until the engine's loop starts the next. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskRunnerTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postsRunOneAtATimeInOrder() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The body is passed through Crypt.encode so the runner's decoding yields the plain
            // text in the task data.
            byte[] body = Crypt.encode("ok", new byte[0]);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RooneyJActivity.appContext = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?";

        AsyncTaskRunner.connectPost(url, "a=1", 1);
        AsyncTaskRunner.connectPost(url, "a=2", 2);
        AsyncTaskRunner.connectPost(url, "a=3", 3);
        assertTrue(AsyncTaskRunner.isConnecting());
        assertEquals(2, AsyncTaskRunner.getNextConnectPostSender());

        release.countDown();
        // Polls up to 100 times at 50 ms, about five seconds, for the first task to finish.
        for (int i = 0; i < 100 && AsyncTaskRunner.getDoneConnectTaskList().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Task done = AsyncTaskRunner.getDoneConnectTaskList().remove(0);
        assertEquals(1, done.sender);
        assertEquals("ok", new String(done.data, "UTF-8"));
        // The runner is idle again although sender 3 is still queued; only nextConnectPost starts
        // it.
        assertFalse(AsyncTaskRunner.isConnecting());

        AsyncTaskRunner.nextConnectPost();
        assertEquals(3, AsyncTaskRunner.getNextConnectPostSender());
    }
}
