/*
 * Gives typed get and set access to key-value settings kept in SQLite, each instance bound to one
 * scope, scope id, life cycle and life cycle id. initialize must run first so that ConfigurationDB
 * has its helper. createConfiguration then builds an instance whose constructor loads every
 * unexpired row of that identity into an in-memory map. Setters write through
 * ConfigurationDB.upsert and then update the map, while getters read only the map. Each instance
 * therefore sees its own writes but not later writes made through other instances.
 */
package android.common.configuration;

import android.common.Guid;
import android.content.Context;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {
    public static void initialize(Context ctx) {
        ConfigurationDB.initialize(ctx);
    }

    public static Configuration createConfiguration(Context ctx, ConfigurationLifeCycle lifeCycle, Guid lifeCycleId,
                                                    ConfigurationScope scope, Guid scopeId) {
        Configuration config = new Configuration(lifeCycle, lifeCycleId, scope, scopeId);

        return config;
    }

    /**
     * Default expiry for the two-argument setters. It is stored as 0 seconds, which
     * loadConfigurations keeps forever because it drops only rows whose expiry is above 0 and
     * already past.
     */
    private final static Date epoch = new Date(0);
    private final ConfigurationLifeCycle lifeCycle;
    private final Guid lifeCycleId;
    private final ConfigurationScope scope;
    private final Guid scopeId;
    private final ConcurrentHashMap<String, Object> values;

    private Configuration(ConfigurationLifeCycle lifeCycle, Guid lifeCycleId, ConfigurationScope scope, Guid scopeId) {
        this.lifeCycle = lifeCycle;
        this.lifeCycleId = lifeCycleId;
        this.scope = scope;
        this.scopeId = scopeId;

        // ConfigurationDB.initialize must have been called before this, otherwise the helper used
        // for loading is still null.
        this.values = ConfigurationDB.loadConfigurations(scope, scopeId, lifeCycle, lifeCycleId);
    }

    /**
     * Persists first, then mirrors the change in the cache; a null value removes the key because
     * ConcurrentHashMap does not accept null values.
     */
    private void saveValue(String key, ConfigurationValueType valueType, Object value, Date expired) {
        ConfigurationDB.upsert(scope, scopeId, lifeCycle, lifeCycleId, key, value, expired, valueType);

        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private Object readValue(String key) {
        Object valObj = null;
        if (values != null && !values.isEmpty() && values.containsKey(key)) {
            valObj = values.get(key);
        }

        return valObj;
    }

    /**
     * The default is returned only when the key is absent; a present key is returned as stored.
     */
    private Object readValueOrDefault(String key, Object defaultValue) {
        Object valObj = null;
        if (values != null && !values.isEmpty() && values.containsKey(key)) {
            valObj = values.get(key);
        } else {
            valObj = defaultValue;
        }

        return valObj;
    }

    public void setString(String key, String value, Date expired) {
        saveValue(key, ConfigurationValueType.STRING, value, expired);
    }

    public void setString(String key, String value) {
        setString(key, value, epoch);
    }

    public String getString(String key) {
        return (String)readValue(key);
    }

    public void setInt(String key, int value, Date expired) {
        saveValue(key, ConfigurationValueType.INT, value, expired);
    }

    public void setInt(String key, int value) {
        setInt(key, value, epoch);
    }

    /**
     * An absent key yields null, and unboxing it throws NullPointerException; the same holds for
     * getLong, getBoolean and getFloat. A key stored with another type makes the cast throw
     * ClassCastException.
     */
    public int getInt(String key) {
        return (int)readValue(key);
    }

    public void setLong(String key, long value, Date expired) {
        saveValue(key, ConfigurationValueType.LONG, value, expired);
    }

    public void setLong(String key, long value) {
        setLong(key, value, epoch);
    }

    public long getLong(String key) {
        return (long)readValue(key);
    }

    public void setBoolean(String key, boolean value, Date expired) {
        saveValue(key, ConfigurationValueType.BOOLEAN, value, expired);
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(key, value, epoch);
    }

    public boolean getBoolean(String key) {
        Object valObj = readValue(key);
        return (boolean)valObj;
    }

    /**
     * Substitutes defaultValue for a missing key instead of unboxing null.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object valObj = readValueOrDefault(key, defaultValue);
        return (boolean)valObj;
    }

    public void setFloat(String key, float value, Date expired) {
        saveValue(key, ConfigurationValueType.FLOAT, value, expired);
    }

    public void setFloat(String key, float value) {
        setFloat(key, value, epoch);
    }

    public float getFloat(String key) {
        return (float)readValue(key);
    }

    public void setDate(String key, Date value, Date expired) {
        saveValue(key, ConfigurationValueType.DATETIME, value, expired);
    }

    public void setDate(String key, Date value) {
        setDate(key, value, epoch);
    }

    /**
     * A date loaded from the database has whole-second precision because ConfigurationDB stores
     * seconds; a date set on this instance keeps its milliseconds until the next load.
     */
    public Date getDate(String key) throws ParseException {
        return (Date)readValue(key);
    }

    public void setGuid(String key, Guid value, Date expired) {
        saveValue(key, ConfigurationValueType.GUID, value, expired);
    }

    public void setGuid(String key, Guid value) {
        setGuid(key, value, epoch);
    }

    public Guid getGuid(String key) {
        return (Guid)readValue(key);
    }

    public void remove(String key) {
        ConfigurationDB.removeKey(scope, scopeId, lifeCycle, lifeCycleId, key);

        values.remove(key);
    }

    /**
     * Deletes every row sharing this instance's four identity values, then empties the cache.
     */
    public void clear() {
        ConfigurationDB.removeAll(scope, scopeId, lifeCycle, lifeCycleId);

        values.clear();
    }
}
