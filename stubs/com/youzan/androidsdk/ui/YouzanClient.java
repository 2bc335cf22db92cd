/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which no registry serves: a view that
 * shows shop pages and takes the app's sign-in event.
 */
package com.youzan.androidsdk.ui;

import com.youzan.androidsdk.event.AbsAuthEvent;

public interface YouzanClient {
    void subscribe(AbsAuthEvent event);
}
