/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which no registry serves. init only
 * keeps the client id; no Youzan service is contacted. The shop sign-in given to a browser is kept
 * here and written as a cookie into the platform CookieManager for the page's address;
 * userLogout drops the token and expires those cookies.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class YouzanSDK {

    private static String sClientId;
    private static YouzanToken sToken;
    private static final Set<String> sCookieUrls = new LinkedHashSet<String>();

    public static void init(Context context, String clientId) {
        sClientId = clientId;
    }

    /** Keeps the token and sets its cookie for the page address (ignored when there is none). */
    public static synchronized void syncToken(String url, YouzanToken token) {
        sToken = token;
        if (url == null || token == null || token.getCookieKey() == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, token.getCookieKey() + "=" + token.getCookieValue());
        cookieManager.flush();
        sCookieUrls.add(url);
    }

    public static synchronized void userLogout(Context context) {
        if (sToken != null && sToken.getCookieKey() != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String url : sCookieUrls) {
                // Emptied first, for cookie stores that ignore an already expired cookie.
                cookieManager.setCookie(url, sToken.getCookieKey() + "=");
                cookieManager.setCookie(url, sToken.getCookieKey()
                        + "=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
            cookieManager.flush();
        }
        sCookieUrls.clear();
        sToken = null;
    }
}
