/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the entry the
 * activities forward their results to. No platform client is started here, so there are no
 * results to handle.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * Empty, while the SDK passes such results to the platform handler awaiting them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
