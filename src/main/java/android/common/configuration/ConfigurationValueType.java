/*
 * Maps the seven value types to the integer codes written to the ValueType column and back.
 * ConfigurationDB converts a stored code with valueOf before choosing how to encode or decode the
 * text value. The codes are not consecutive, so ordinal() cannot replace them.
 */
package android.common.configuration;

import android.common.exception.ApplicationException;

public enum ConfigurationValueType {
    INT,
    LONG,
    BOOLEAN,
    FLOAT,
    STRING,
    DATETIME,
    GUID;

    public static int toInt(ConfigurationValueType valueType) {
        switch (valueType) {
            case INT:
                return 1;

            case LONG:
                return 2;

            case BOOLEAN:
                return 3;

            case FLOAT:
                return 10;

            case STRING:
                return 20;

            case DATETIME:
                return 30;

            case GUID:
                return 100;

            default:
                throw new ApplicationException("ConfigurationValueType", "Unknown type.");
        }
    }

    /**
     * This int overload sits beside the generated valueOf(String). An unknown code throws
     * ApplicationException, and inside loadConfigurations that stops the reading of further rows.
     */
    public static ConfigurationValueType valueOf(int intValueType) {
        switch (intValueType) {
            case 1:
                return ConfigurationValueType.INT;

            case 2:
                return ConfigurationValueType.LONG;

            case 3:
                return ConfigurationValueType.BOOLEAN;

            case 10:
                return ConfigurationValueType.FLOAT;

            case 20:
                return ConfigurationValueType.STRING;

            case 30:
                return ConfigurationValueType.DATETIME;

            case 100:
                return ConfigurationValueType.GUID;

            default:
                throw new ApplicationException("ConfigurationValueType", "Unknown type.");
        }
    }
}
