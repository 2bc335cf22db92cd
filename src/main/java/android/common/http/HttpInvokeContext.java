/*
 * Holds everything needed to replay one HttpEngine call and is handed to listeners such as
 * AuthorizationFailedListener.
 */
package android.common.http;

/**
 * State of one HttpEngine call. The fields are those of the invokeAsync call, so a listener can
 * issue it again with engine.invokeAsync(context.item, context.mode,
 * context.notifyCallOnUIThread, context.callback).
 */
public class HttpInvokeContext {
	/**
	 * Every field but callback is final, so a replay always uses the same item, mode and thread
	 * choice as the first call.
	 */
	public final HttpInvokeItem item;
	public final int mode;
	public final boolean notifyCallOnUIThread;
	/**
	 * Not final: HttpEngine clears it after a 404 has gone to its PageNotFoundListener.
	 */
	public HttpEngineCallback callback;

	public HttpInvokeContext(HttpInvokeItem item, int mode, boolean notifyCallOnUIThread,
			HttpEngineCallback callback) {
		this.item = item;
		this.mode = mode;
		this.notifyCallOnUIThread = notifyCallOnUIThread;
		this.callback = callback;
	}
}
