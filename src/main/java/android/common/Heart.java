/*
 * Application start-up: installs a process-wide uncaught exception handler and caches screen
 * density and pixel size in static fields. It then initializes Configuration and then Storage.
 */
package android.common;

import android.common.configuration.Configuration;
import android.content.Context;
import android.util.DisplayMetrics;

public class Heart {
	public static void initialize (Context context, String appName) {		
		Thread.setDefaultUncaughtExceptionHandler(new CommonExceptionHandler());
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
        displayWidthPixels = dm.widthPixels;
        displayHeightPixels = dm.heightPixels;		
		
		Configuration.initialize(context);
		Storage.initialize(context, appName);
	}
	
	/**
	 * These stay zero until initialize runs.
	 */
	public static float density;
	public static int displayWidthPixels;
	public static int displayHeightPixels;
}
