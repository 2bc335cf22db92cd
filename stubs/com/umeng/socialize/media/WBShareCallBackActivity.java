/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the activity
 * that receives Weibo share results. Without the Weibo client there is no result to receive, so it
 * is a plain Activity that closes itself.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes unread, while the SDK's activity relays the Weibo share result.
        finish();
    }
}
