/*
 * Full-screen WebView opened from a push notification; the notificationType extra chooses its
 * content source.
 */
package com.synolix.mgc.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synolix.mgc.receiver.PushReceiver;
import com.synolix.mgc.utils.AppManagerUtils;

/**
 * Shows what a tapped push carries: the page at "url" for NOTIFICATION_URL, or the "html" text for
 * NOTIFICATION_HTML (the receiver tells them apart with "notificationType").
 */
public class PushReceiveActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerUtils.getInstance().addActivity(this);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation to links inside this WebView instead of handing
        // it to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        // Any type other than NOTIFICATION_HTML loads the url extra, including a missing type,
        // which is read as 0.
        if (getIntent().getIntExtra("notificationType", 0) == PushReceiver.NOTIFICATION_HTML) {
            mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}
