/*
 * Activity that inherits all its share-callback handling from the share SDK's WB callback
 * activity.
 */
package com.synolix.mgc.wxapi;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
