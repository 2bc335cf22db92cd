/*
 * Formats the timestamps at the start of log lines, building a fresh formatter on each call so no
 * formatter is shared between threads.
 */
package android.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtility {
	private DateTimeUtility() {
	}

	/**
	 * 日志行开头的时间，格式 yyyy-MM-dd HH:mm:ss.SSS（设备时区）。
	 */
	public static String getDateTimeString(Date date) {
		// SimpleDateFormat is not thread safe, and the loggers call this from any thread.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
	}
}
