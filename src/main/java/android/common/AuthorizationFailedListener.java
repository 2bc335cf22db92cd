/*
 * Contract between HttpEngine and the app for unauthorized calls; the implementer owns any retry
 * and issues it from the context it receives.
 */
package android.common;

import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;

/**
 * Told by HttpEngine when a call comes back with HTTP 401. The context carries the item, mode and
 * callback, so the listener can renew the token and issue the call again.
 */
public interface AuthorizationFailedListener {
	void onAuthorizationFailed(HttpEngine engine, HttpInvokeContext context);
}
