/*
 * Maps the two life cycles to the integer codes 0 and 10 stored in the LifeCycle column and back,
 * throwing ApplicationException for anything else.
 */
package android.common.configuration;

import android.common.exception.ApplicationException;

public enum ConfigurationLifeCycle {
    VERSION,
    APP;

    public static int toInt(ConfigurationLifeCycle copyContentType) {
        switch(copyContentType) {
            case VERSION:
                return 0;

            case APP:
                return 10;

            default:
                throw new ApplicationException("ConfigurationLifeCycle", "Unknown type.");
        }
    }

    /**
     * Named with a capital V, so it sits beside the enum's generated valueOf(String); the codes
     * must stay fixed because saved rows carry them.
     */
    public static ConfigurationLifeCycle ValueOf(int copyContentType) {
        switch (copyContentType) {
            case 0:
                return ConfigurationLifeCycle.VERSION;

            case 10:
                return ConfigurationLifeCycle.APP;

            default:
                throw new ApplicationException("ConfigurationLifeCycle", "Unknown type.");
        }
    }
}
