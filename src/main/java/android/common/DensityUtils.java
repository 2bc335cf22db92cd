/*
 * Converts dp to px and reads the screen size in px, preferring the density cached on Heart over
 * the system's.
 */
package android.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtils {
	private DensityUtils() {
	}

	/**
	 * dp to px with the screen density; Heart.density when Heart has been initialized, otherwise
	 * the system's.
	 */
	public static int dp2px(float dp) {
		float density = Heart.density > 0 ? Heart.density : Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes: 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * density + 0.5f);
	}

	/** Screen width in px. */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Screen height in px. */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
