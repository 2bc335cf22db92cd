package com.synolix.mgc.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.synolix.mgc.interfaces.URLAvailableCallBack;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLAvailable {
    /**
     * Each check uses its own connection and state, so calls running at the same time do not
     * overwrite each other.
     */
    public static void urlIsConnect(final String urlString, final URLAvailableCallBack urlAvailableCallBack) {
        final int [] count = {0};
        // An empty url fails at once on the caller's thread; every other result is reported from
        // the worker thread.
        if (TextUtils.isEmpty(urlString)){
            urlAvailableCallBack.urlConnectFailure(urlString);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepared so callbacks can create Handlers or Toasts; once the check is over the
                // loop runs what they queued and returns, so the thread ends.
                Looper.prepare();
                // 最多尝试 5 次，仅在连接抛出异常时重试
                while (count[0] < 5) {
                    try {
                        URL url = new URL(urlString);
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        int state = httpURLConnection.getResponseCode();
                        // Any other status ends the loop with no callback at all.
                        if (state == 200 || state == 301 || state == 302) {
                            urlAvailableCallBack.urlConnectSuccess(urlString);
                        }
                        break;
                    } catch (Exception e) {
                        count[0]++;
                        if (count[0] == 5) {
                            urlAvailableCallBack.urlConnectFailure(urlString);
                        }
                    }
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
}
