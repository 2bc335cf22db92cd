/*
 * Builds a context whose resources use the language saved in the preferences.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Gives each screen the language saved in the preferences (true = Chinese, false = English), the
 * same choice LoadingActivity.switchLanguage applies to the application resources.
 */
public class AppLanguageUtils {

    /**
     * Maps the saved flag to Locale.CHINESE or Locale.ENGLISH. On API 17 and above it copies the
     * configuration and returns a new context, leaving the given one untouched. Below that it
     * changes the given resources' configuration in place and returns the same context. Either
     * way, the language applies only through the returned context.
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = PreferencesUtils.getLanguage() ? Locale.CHINESE : Locale.ENGLISH;
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
