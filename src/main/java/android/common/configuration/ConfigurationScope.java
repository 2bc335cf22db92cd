/*
 * Maps the three scopes to the integer codes 0, 1 and 2 stored in the Scope column and back;
 * ConfigurationDB uses toInt to build its query and delete arguments.
 */
package android.common.configuration;

import android.common.exception.ApplicationException;

public enum ConfigurationScope {
    USER,
    CORPORATION,
    GLOBAL;

    public static int toInt(ConfigurationScope contentType) {
        switch(contentType) {
            case USER:
                return 0;

            case CORPORATION:
                return 1;

            case GLOBAL:
                return 2;

            default:
                throw new ApplicationException("ConfigurationScope", "Unknown type.");
        }
    }

    /**
     * Inverse of toInt; any code outside 0 to 2 throws ApplicationException, and the codes must
     * stay fixed because saved rows carry them.
     */
    public static ConfigurationScope ValueOf(int intScope) {
        switch (intScope) {
            case 0:
                return ConfigurationScope.USER;

            case 1:
                return ConfigurationScope.CORPORATION;

            case 2:
                return ConfigurationScope.GLOBAL;

            default:
                throw new ApplicationException("ConfigurationScope", "Unknown type.");
        }
    }
}
