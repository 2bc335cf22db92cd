/*
 * Receives the outcome of an HttpEngine call, split into success and failure; both get the
 * original item back.
 */
package android.common.http;

/**
 * Result of HttpEngine.invokeAsync. isFromCache tells a cached result from a remote one; in modes
 * 0, 1 and 4 the callback can be called once for each.
 */
public interface HttpEngineCallback {
	void handleSuccess(HttpInvokeItem item, boolean isFromCache);

	void handleFailure(HttpInvokeItem item, boolean isFromCache);
}
