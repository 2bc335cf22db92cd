package android.common.download;

/**
 * Called on the DownloadManager's worker thread.
 */
public interface DownloadStatusListener {
	/**
	 * The response has arrived and its body is about to be stored. totalSize is -1 when the server
	 * sends no length.
	 */
	void onPreview(DownloadTask task, long totalSize);

	/**
	 * The task is finished; succeeded is true also when the key was already in the cache.
	 */
	void onCompleted(DownloadTask task, boolean succeeded);
}
