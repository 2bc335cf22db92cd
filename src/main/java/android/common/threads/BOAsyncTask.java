package android.common.threads;

import android.os.AsyncTask;

/**
 * Base of the framework's background tasks, with android.os.AsyncTask semantics:
 * doInBackground runs on a worker thread and onPostExecute on the main thread. THREAD_POOL_EXECUTOR
 * is AsyncTask's shared pool.
 */
public abstract class BOAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
