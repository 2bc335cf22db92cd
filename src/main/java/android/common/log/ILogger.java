/*
 * Pluggable log sink; Logger hands it the level, time, tag and text of each entry.
 */
package android.common.log;

import java.util.Date;

/**
 * Logger的输出目标。级别：10 debug, 20 info, 30 warning, 40 error。
 */
public interface ILogger {
	void log(int level, Date datetime, String tag, String message);
}
