/*
 * Starts BOAsyncTask work on BOAsyncTask.THREAD_POOL_EXECUTOR through executeOnExecutor when the
 * device runs Honeycomb or later, and falls back to execute below that level. parallelExecute does
 * this for parameterless subclasses, and executeAsyncTask does it for any task and its parameters.
 */
package android.common.threads;

import android.annotation.TargetApi;
import android.os.Build;

public abstract class ParallelAsyncTask extends BOAsyncTask<Void, Void, Void> {
	@SuppressWarnings("unchecked")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void parallelExecute(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(BOAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
        	execute(new Void[0]);
        }
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(
			BOAsyncTask<T, ?, ?> asyncTask, T... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(BOAsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}
}
