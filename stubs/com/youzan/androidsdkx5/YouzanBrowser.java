/*
 * Stand-in for the Youzan shop SDK, X5 flavour (com.youzan.androidsdkx5), which no registry serves:
 * the shop browser, built on the X5 WebView stand-in (a platform WebView) with JavaScript on.
 * subscribe keeps the app's AbsAuthEvent in mAuthEvent, where a test can fire it (no shop page
 * raises it here); sync keeps the token, sets its cookie for the current page and reloads;
 * pageGoBack goes back in the page history and answers false when it cannot.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.ui.YouzanClient;

public class YouzanBrowser extends WebView implements YouzanClient {

    private AbsAuthEvent mAuthEvent;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void subscribe(AbsAuthEvent event) {
        mAuthEvent = event;
    }

    public void sync(YouzanToken token) {
        YouzanSDK.syncToken(getUrl(), token);
        reload();
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
