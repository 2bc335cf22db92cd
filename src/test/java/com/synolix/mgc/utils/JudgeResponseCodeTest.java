/*
 * Checks that JudgeResponseCode sends each response code to the matching ResponseCallBack method.
 * A local HTTP server, reached through the mgc.backend property, answers with tokenReply gzipped
 * and records the request body in tokenRequest, so the expired-token case can be fed a failed and
 * then a good token renewal. Calls records callback names in order, and await runs the main looper
 * until the asynchronous renewal has called back.
 */
package com.synolix.mgc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.common.http.HttpCacheDb;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JudgeResponseCodeTest {
    private HttpServer server;
    /**
     * Set by the test thread and read by the server's handler thread, hence volatile; tokenRequest
     * goes the other way.
     */
    private volatile String tokenReply;
    private volatile String tokenRequest;

    /** Records the callbacks in the order they come. */
    private static class Calls implements JudgeResponseCode.ResponseCallBack {
        final List<String> names = new ArrayList<String>();

        public void successNormal() { names.add("normal"); }
        public void successError() { names.add("error"); }
        public void successComingSoon() { names.add("comingSoon"); }
        public void successTokenExpired() { names.add("tokenExpired"); }
        public void successTokenUnAuthorized() { names.add("unauthorized"); }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back for the
        // property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads the whole request body; read returns -1 at its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            tokenRequest = body.toString("UTF-8");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // Length 0 means the reply is streamed without a set length; closing the gzip stream
            // finishes it.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(tokenReply.getBytes("UTF-8"));
            }
        });
        server.start();
        System.setProperty("mgc.backend", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        HttpCacheDb.init(RuntimeEnvironment.getApplication());
        PreferencesUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps later tests from reaching this stopped server.
        HttpCacheDb.close();
        System.clearProperty("mgc.backend");
    }

    private static List<String> dispatch(int code, String message) {
        Calls calls = new Calls();
        // The list is read as soon as setResponseCallBack returns, so these codes must call back
        // synchronously.
        new JudgeResponseCode(RuntimeEnvironment.getApplication(), code, message).setResponseCallBack(calls);
        return calls.names;
    }

    @Test
    public void eachCodeReachesItsCallback() {
        assertEquals("[normal]", dispatch(Tag.SUCCESS, "").toString());
        assertEquals("[error]", dispatch(Tag.SUCCESS_NORMAL_ERROR, "failed").toString());
        assertEquals("[comingSoon]", dispatch(Tag.SUCCESS_COMING_SOON, "soon").toString());
    }

    @Test
    public void unauthorizedShowsTheServerMessage() {
        assertEquals("[unauthorized]", dispatch(Tag.SUCCESS_TOKEN_UNAUTHORIZED, "please log in").toString());
        assertEquals("please log in", ShadowToast.getTextOfLatestToast());
        // Another token error, with an empty message, ends in the same callback.
        assertEquals("[unauthorized]", dispatch(Tag.SUCCESS_OTHER_TOKEN_ERROR, "").toString());
    }

    @Test
    @Config(application = MGCApplication.class)
    public void expiredTokenIsRenewedBeforeTheCallerResends() throws Exception {
        SystemConfig saved = new SystemConfig();
        saved.Token = "old";
        saved.BaseUrlImage = "http://img/";
        PreferencesUtils.setSystemConfig(saved);

        tokenReply = "{\"code\":500,\"message\":\"busy\"}";
        // A failed renewal (code 500) ends in the error callback and leaves the saved token as it
        // was.
        assertEquals("[error]", await(dispatchLater(Tag.SUCCESS_TOKEN_EXPIRED)).toString());
        assertEquals("old", PreferencesUtils.getSystemConfig().Token);

        tokenReply = "{\"code\":0,\"token\":\"new\",\"base_url_image\":\"http://other/\",\"areas\":[],\"star\":[],"
                + "\"cuisines\":[],\"symbols\":[],\"comfort\":[],\"cuisine_cat\":[],\"article_cat\":[],"
                + "\"location\":[],\"location_more\":{},\"account_bg\":[]}";
        // A good renewal ends in tokenExpired, telling the caller to resend; the request must name
        // method=system.token.
        assertEquals("[tokenExpired]", await(dispatchLater(Tag.SUCCESS_TOKEN_EXPIRED)).toString());
        assertTrue(tokenRequest, tokenRequest.contains("method=system.token"));
        assertEquals("new", PreferencesUtils.getSystemConfig().Token);
        // Only the token is taken from the renewal; the saved image base URL stays.
        assertEquals("http://img/", PreferencesUtils.getSystemConfig().BaseUrlImage);
    }

    private static List<String> dispatchLater(int code) {
        Calls calls = new Calls();
        new JudgeResponseCode(RuntimeEnvironment.getApplication(), code, "").setResponseCallBack(calls);
        return calls.names;
    }

    /** Lets the main looper run until the renewal has called back. */
    private static List<String> await(List<String> names) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds and returns the list as it is, so an empty list then fails the
        // assertion as [].
        while (names.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return names;
    }
}
