/*
 * Hook for an app-wide reaction to a missing page; it takes no arguments.
 */
package android.common;

/**
 * Told by HttpEngine when a call comes back with HTTP 404. The call's own callback is skipped
 * afterwards.
 */
public interface PageNotFoundListener {
	void onPageNotFound();
}
