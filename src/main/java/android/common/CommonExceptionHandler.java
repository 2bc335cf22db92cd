/*
 * Crash hook that logs the stack trace of any thread's uncaught exception, then passes it on to
 * the default handler that was installed before it.
 */
package android.common;

import android.common.log.Logger;

/**
 * 全局未捕获异常处理：先记录日志，再交给安装前的默认处理器（通常会结束进程）。
 */
public class CommonExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler;

	public CommonExceptionHandler() {
		// Heart constructs this before installing it, so this is still the previous handler.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The finally passes the crash on even when logging itself throws, so the earlier handler
		// still sees it.
		try {
			Logger.error("CommonExceptionHandler", "Uncaught exception in thread " + thread.getName() + ": "
					+ android.util.Log.getStackTraceString(ex));
		} finally {
			// When no default handler was set before, the exception is only logged here.
			if (previousHandler != null)
				previousHandler.uncaughtException(thread, ex);
		}
	}
}
