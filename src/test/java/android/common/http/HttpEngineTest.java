/*
 * Runs HttpEngine against a local JDK HttpServer under Robolectric. It checks that an asynchronous
 * call parses the JSON reply, and that a later cache-enabled call reports the stored result before
 * the fresh one. The handler counts requests and gzips a body whose code comes from the mutable
 * code field and whose Description echoes the AccessToken header. This lets the test tell cached
 * from remote results by code and confirm that the token was sent. setUp starts the server and
 * opens HttpCacheDb before building the engine, and tearDown stops both.
 */
package android.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpEngineTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the server thread reads it while the test thread changes it from 7 to 8
     * between the two calls.
     */
    private volatile int code = 7;
    private HttpEngine engine;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the engine's base
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/item", exchange -> {
            hits.incrementAndGet();
            byte[] body = ("{\"code\":" + code + ",\"Description\":\"token " + exchange.getRequestHeaders().getFirst("AccessToken") + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of 0 makes HttpServer use chunked encoding, so the compressed size need not
            // be known before writing.
            exchange.sendResponseHeaders(200, 0);
            // Closing the GZIPOutputStream writes the gzip trailer and closes the response body,
            // which ends the reply.
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(body);
            }
        });
        server.start();
        HttpCacheDb.init(RuntimeEnvironment.getApplication());
        // The token "tk" is what the handler echoes back, so the first call expects the
        // description "token tk".
        engine = new HttpEngine("http://127.0.0.1:" + server.getAddress().getPort() + "/api", "tk", null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        HttpCacheDb.close();
    }

    private static HttpInvokeItem item() {
        HttpInvokeItem item = new HttpInvokeItem();
        // setUp registers only /api/item, so this relative URL has to resolve against the /api
        // base to reach the handler.
        item.setRelativeUrl("item");
        return item;
    }

    private static HttpInvokeItem.HttpInvokeItemStandardOutput output(HttpInvokeItem item) {
        return (HttpInvokeItem.HttpInvokeItemStandardOutput) item.getResultObject();
    }

    @Test
    public void asynchronousCallIsParsedAndThenServedFromCache() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean remoteOk = new AtomicBoolean();
        final HttpInvokeItem remote = item();
        engine.invokeAsync(remote, 3, false, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                remoteOk.set(!isFromCache);
                done.countDown();
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                done.countDown();
            }
        });
        // The latch waits up to 10 seconds for either callback. A failure also counts down but
        // leaves remoteOk false, so the next assertion fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(remoteOk.get());
        assertEquals(7, output(remote).code);
        assertEquals("token tk", output(remote).description);

        // Mode 4 reports the cached result on the UI thread, then the remote one as its content changed.
        code = 8;
        // After code changes, the cache still holds 7 while the server now answers 8, so the two
        // results can be told apart.
        final AtomicBoolean cacheHit = new AtomicBoolean();
        final AtomicLong cachedCode = new AtomicLong();
        final AtomicLong changedCode = new AtomicLong();
        final HttpInvokeItem cached = item();
        engine.invokeAsync(cached, 4, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                if (isFromCache) {
                    cacheHit.set(true);
                    cachedCode.set(output(item).code);
                } else {
                    changedCode.set(output(item).code);
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
            }
        });
        // Main-looper callbacks run here only when the test idles the looper. The loop idles it
        // every 20 ms until the remote result arrives or 10 seconds pass. Real codes are 7 or 8,
        // so 0 marks "not yet".
        long end = System.currentTimeMillis() + 10000;
        while (changedCode.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cacheHit.get());
        assertEquals(7, cachedCode.get());
        assertEquals(8, changedCode.get());
        // Two hits means the cache-enabled call still reached the server once, in addition to the
        // first call.
        assertEquals(2, hits.get());
    }
}
