/*
 * Sends log records to Android's Log, prefixing each message with the formatted record time and
 * choosing the Log call by numeric level. Any level other than 10, 20, 30 or 40 is written as
 * debug.
 */
package android.common.log;

import android.common.DateTimeUtility;
import android.util.Log;

import java.util.Date;

/**
 * 控制台Log实现
 * @see Log
 */
public class ConsoleLogger implements ILogger {
	/**
	 * 每一行的记录开头都有日期，但没有标签
	 */
	@Override
	public void log(int level, Date datetime, String tag, String message) {
		String text = DateTimeUtility.getDateTimeString(datetime) + " " + message;
		
		switch(level){
		case 10: // debug
			Log.d(tag, text);
			break;
		case 20: // info
			Log.i(tag, text);
			break;
		case 30: // warning
			Log.w(tag, text);
			break;
		case 40: // error
			Log.e(tag, text);
			break;
			default:
				Log.d(tag, text);
				break;
		}
	}
}
