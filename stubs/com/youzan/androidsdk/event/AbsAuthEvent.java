/*
 * Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which no registry serves: the event a
 * shop page raises when it needs to know who is signed in. needLogin is true when the page asks
 * the app to sign the user in.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {

    public abstract void call(Context context, boolean needLogin);
}
