/*
 * Contract for turning a time into relative text, with wording chosen by a locale style code.
 */
package android.common.time;

import java.util.Date;

/**
 * Relative time text, such as "5分钟前", for the time now as seen from today. Style 2052 is
 * Simplified Chinese, any other value English.
 */
public interface IRelativeTimeFormat {
	String format(Date today, Date now, int style);

	/** Uses the style the formatter was built with. */
	String format(Date today, Date now);
}
