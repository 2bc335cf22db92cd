/*
 * Keeps one ready-made formatter per display style in static fields, so callers share them.
 */
package android.common.time;

/**
 * Shared formatters of each style, in Simplified Chinese (2052).
 */
public class RelativeTimeFormat {
	/**
	 * The fields are not final, so one assignment swaps a style's formatter for the whole app.
	 */
	public static IRelativeTimeFormat magazineIRelativeTimeFormat = new MagazineRelativeTimeFormat(2052);
	public static IRelativeTimeFormat newsIRelativeTimeFormat = new NewsRelativeTimeFormat(2052);
	public static IRelativeTimeFormat socialIRelativeTimeFormat = new SocialRelativeTimeFormat(2052);
	public static IRelativeTimeFormat chatIRelativeTimeFormat = new ChatRelativeTimeFormat(2052);
}
