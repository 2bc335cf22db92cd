/*
 * Exercises the three sign-in paths and the phone form's refusals. A local HttpServer answers the
 * WeChat OAuth calls and records each path and query. It returns a token only for the expected
 * code and user info only for that token, so the recorded calls also show their order. Each
 * sign-in tap opens the terms page for result, and agreeToTerms answers it before the flow
 * continues.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/** Log in by sms code, by WeChat (through its host's answer) and by Weibo (the stand-in refuses). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Shared with the second test, which reads the SMS code the backend sent.
     */
    private static BackendServer backend;
    /** What the WeChat open platform stand-in was asked, one query per line. */
    private static final List<String> weChatCalls = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startServers() throws IOException {
        backend = AppRunner.backend();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer weChat = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        weChat.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
                // Recorded before answering, so the test can check which endpoints were called and
                // in what order.
                weChatCalls.add(path + "?" + query);
                // Any other request, including a wrong code or token, gets the errcode body, still
                // with status 200.
                String json = path.endsWith("/oauth2/access_token") && query.contains("code=wx-code-17")
                        ? "{\"access_token\":\"wx-token\",\"openid\":\"wx-open\",\"unionid\":\"wx-union-17\"}"
                        : path.endsWith("/userinfo") && query.contains("access_token=wx-token")
                        ? "{\"nickname\":\"微信小明\",\"sex\":1,\"headimgurl\":\"http://127.0.0.1/head.png\",\"unionid\":\"wx-union-17\"}"
                        : "{\"errcode\":40029}";
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                // The length is the UTF-8 byte count rather than the character count, since the
                // Chinese nickname takes more bytes than characters.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        weChat.start();
        // Points the app's WeChat calls at this server. The /sns prefix is the one the first
        // recorded call is later checked against.
        System.setProperty("mgc.wechat", "http://127.0.0.1:" + weChat.getAddress().getPort() + "/sns");
        // The WeChat engine reads the property when it is first made.
        ReflectionHelpers.setStaticField(MGCApplication.class, "weChatEngine", null);
    }

    @Before
    public void forgetEarlierTests() {
        AppRunner.forgetEarlierTests();
    }

    @Test
    public void logsInByPhoneCodeThenByWeChatAndShowsWeiboFailure() throws Exception {
        final IndexActivity home = AppRunner.boot();

        // Phone: the code the backend sent, then the profile tab shows the user it stored.
        AppRunner.login("13800001701");
        // Phone sign-in through AppRunner.login must leave a logged-in user whose mobile is that
        // number.
        assertTrue(PreferencesUtils.isLogin());
        assertEquals("13800001701", PreferencesUtils.getUser().Mobile);
        // The tab shows the default name built from the number's last four digits: 13800001701
        // gives 用户1701.
        waitForText(AppRunner.showMyTab(home), "用户1701");

        // WeChat: the button shows when WeChat is installed; the host answers through WXEntryActivity.
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        weChatApp.signatures = new Signature[]{new Signature("00")};
        // The WeChat package is installed on the shadow package manager; the next assertion
        // expects the WeChat button to show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChatApp);
        final Activity login = startLogin();
        View weChatButton = login.findViewById(R.id.linear_layout_login_sign_in_wechat);
        assertEquals(View.VISIBLE, weChatButton.getVisibility());
        weChatButton.performClick();
        // The tap opens the terms page for result; agreeing lets the sign-in go on.
        agreeToTerms(login);
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.state = "MGC_demo";
        // Only this code is exchanged for a token by the local server; any other code gets the
        // error body.
        answer.code = "wx-code-17";
        WXEntryActivity entry = (WXEntryActivity) AppRunner.start(new Intent(login, WXEntryActivity.class));
        // Calls the response handler directly, the way the WeChat app would deliver its answer to
        // this activity.
        entry.onResp(answer);
        assertTrue(entry.isFinishing());
        AppRunner.waitFor("WeChat login", 15000, () -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The code-to-token exchange comes first, then user info with the openid that exchange
        // returned.
        assertTrue(weChatCalls.get(0), weChatCalls.get(0).startsWith("/sns/oauth2/access_token?"));
        assertTrue(weChatCalls.get(1), weChatCalls.get(1).contains("openid=wx-open"));
        assertEquals("微信小明", PreferencesUtils.getUser().Name);
        assertEquals("微信小明", PreferencesUtils.getUser().NameWeChat);
        // The profile tab reloads the user from the backend (user.info) when shown again.
        home.findViewById(R.id.tab_band_list).performClick();
        waitForText(AppRunner.showMyTab(home), "微信小明");

        // Weibo: the stand-in SDK refuses; the screen says so and stays open, the user is unchanged.
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weiboApp);
        Activity weiboLogin = startLogin();
        weiboLogin.findViewById(R.id.linear_layout_login_sign_in_weibo).performClick();
        agreeToTerms(weiboLogin);
        // String.valueOf turns a missing toast into "null", so the check is false until the toast
        // appears instead of throwing.
        AppRunner.waitFor("Weibo failure", 5000,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Weibo sign-in is not available"));
        assertFalse(weiboLogin.isFinishing());
        // The failed Weibo attempt leaves the stored WeChat user as it was.
        assertEquals("微信小明", PreferencesUtils.getUser().Name);
    }

    @Test
    public void refusesEmptyAndMalformedNumbersAndAWrongCode() throws Exception {
        AppRunner.boot();
        final Activity login = startLogin();
        EditText phone = (EditText) login.findViewById(R.id.edit_text_login_input_phone);
        // The empty field is tried first and then a five-digit number; each is refused with its
        // own toast.
        login.findViewById(R.id.button_login_verify).performClick();
        assertEquals(login.getString(R.string.login_mobile_number_null), ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        login.findViewById(R.id.button_login_verify).performClick();
        assertEquals(login.getString(R.string.login_mobile_number_error_format), ShadowToast.getTextOfLatestToast());

        phone.setText("13800001702");
        login.findViewById(R.id.button_login_verify).performClick();
        AppRunner.waitFor("sms code", 10000, () -> backend.lastSmsCode("13800001702") != null);
        // Picks a code that cannot match: if the backend sent 000000 the test types 111111,
        // otherwise it types 000000.
        String wrong = backend.lastSmsCode("13800001702").equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.edit_text_login_input_verification_code)).setText(wrong);
        login.findViewById(R.id.button_login_sign_in).performClick();
        agreeToTerms(login);
        AppRunner.waitFor("login refused", 10000,
                () -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the user logged out and the login screen open.
        assertFalse(PreferencesUtils.isLogin());
        assertFalse(login.isFinishing());
    }

    private static Activity startLogin() throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("FromTag", 10007));
    }

    /** Login opens the terms page for result 10008; the user agrees (RESULT 10010). */
    private static void agreeToTerms(Activity login) {
        // Reads the most recent start for result, so it must follow the tap that opened the terms
        // page with nothing started in between.
        Intent terms = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, new Intent().putExtra("RESULT", 10010));
    }

    private static void waitForText(final View screen, final String text) throws Exception {
        // The quoted text is the description, so a timeout names the text that never appeared.
        AppRunner.waitFor("\"" + text + "\" on screen", 10000, () -> text.equals(
                ((TextView) screen.findViewById(R.id.text_view_user_name_title)).getText().toString()));
    }
}
