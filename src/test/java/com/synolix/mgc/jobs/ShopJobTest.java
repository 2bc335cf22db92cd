/*
 * Drives the Youzan shop page in the shop tab and on a linked page. shop() finds the visible
 * SavourFragment and takes its browser; pageAsksForLogin() triggers the browser's private auth
 * callback the way a page would. Logged out, this starts LoginActivity, and the login result
 * reloads the page. Logged in, it sets a shop_session cookie and reloads without starting any
 * screen. The reload count is read from the WebView shadow, so the steps must run in this order.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.YouZanBrowserActivity;
import com.synolix.mgc.fragment.SavourFragment;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The shop tab shows the config's shop page; when the page asks who is signed in, a
 * logged-out user gets the login screen (and the page reloads after the login), a logged-in user
 * gets the shop session of zan_login as the page's cookie. A shop page opened on a link
 * (YouZanBrowserActivity, as the restaurant's boutique menu does) gets the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    private static YouzanBrowser shop(FragmentActivity host) {
        // Running pending main-looper work first lets any fragment transaction started by the tab
        // click finish before the fragments are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            // Only a SavourFragment that is not hidden counts, so a hidden one left on the host is
            // skipped.
            if (fragment instanceof SavourFragment && !fragment.isHidden()) {
                return ((SavourFragment) fragment).mYouZanBrowser;
            }
        }
        throw new AssertionError("no shop page on " + host.getClass().getSimpleName());
    }

    /** The shop page asks the app who is signed in, as a Youzan page does. */
    private static void pageAsksForLogin(Activity host, YouzanBrowser browser) throws Exception {
        // mAuthEvent is a private field of YouzanBrowser, so it is read by reflection and called
        // directly with the host activity.
        Field event = YouzanBrowser.class.getDeclaredField("mAuthEvent");
        event.setAccessible(true);
        ((AbsAuthEvent) event.get(browser)).call(host, true);
    }

    private static void waitForShopCookie(final String url) throws Exception {
        AppRunner.waitFor("shop session cookie on " + url, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String cookie = CookieManager.getInstance().getCookie(url);
                // Matches when shop_session is followed by at least 16 hex digits anywhere in the
                // cookie string.
                return cookie != null && cookie.matches(".*shop_session=[0-9a-fA-F]{16,}.*");
            }
        });
    }

    @Test
    public void shopPagesSignInThroughTheApp() throws Exception {
        IndexActivity home = AppRunner.boot();
        home.findViewById(R.id.tab_savour).performClick();
        YouzanBrowser browser = shop(home);
        String taste = AppRunner.backend().url() + "shop/";
        // The shop tab loads the backend's shop/ page.
        assertEquals(taste, AppRunner.webPage(browser));
        WebView page = (WebView) browser.getChildAt(0);

        pageAsksForLogin(home, browser);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The start made for a result is also queued as an ordinary start; popping it here lets
        // the later assertNull see only new starts.
        shadowOf(home).getNextStartedActivity();
        // No cookie exists before the login.
        assertNull(CookieManager.getInstance().getCookie(taste));
        AppRunner.login("13800000028");
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // Returning from the login reloads the page once.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        pageAsksForLogin(home, browser);
        waitForShopCookie(taste);
        // The logged-in request sets the cookie and reloads a second time.
        assertEquals(2, shadowOf(page).getReloadInvocations());
        // A logged-in request starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        String menu = AppRunner.backend().url() + "page/boutique-menu";
        FragmentActivity menuPage = (FragmentActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), YouZanBrowserActivity.class).putExtra("link", menu));
        // YouZanBrowserActivity hosts the same fragment, so shop() finds its browser in the same
        // way.
        YouzanBrowser menuBrowser = shop(menuPage);
        assertEquals(menu, AppRunner.webPage(menuBrowser));
        pageAsksForLogin(menuPage, menuBrowser);
        waitForShopCookie(menu);
        assertTrue(shadowOf(menuPage).getNextStartedActivity() == null);
    }
}
