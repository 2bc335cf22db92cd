/*
 * Keeps configuration entries in one SQLite table keyed by scope, scope id, life cycle, life cycle
 * id and key, with each value stored as text beside an integer type code and an expiry in seconds.
 * Every public operation except initialize holds the shared lock, opens a handle through the
 * helper and closes it before returning, so these calls run one at a time across threads.
 * loadConfigurations turns rows back into typed objects with convertFromRawValue and deletes
 * expired rows through removeKey, while upsert encodes values with convertToRawValue. initialize
 * must run before any other call.
 */
package android.common.configuration;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

class ConfigurationDB {
    /**
     * Set by initialize and shared by all Configuration instances; the other methods dereference
     * it without a null check.
     */
    private static ConfigurationDBHelper helper = null;
    /**
     * Serializes every read and write of the table across threads.
     */
    private static Object lock = new Object();

    /**
     * Only the first context is used; later calls keep the existing helper.
     */
    public static void initialize(Context ctx) {
        if (helper == null) {
            helper = new ConfigurationDBHelper(ctx);
        }
    }

    public static ConcurrentHashMap<String, Object> loadConfigurations(ConfigurationScope scope, Guid scopeId,
                                                                      ConfigurationLifeCycle lifeCycle, Guid lifeCycleId) {
        ConcurrentHashMap<String, Object> values = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> expiredKeys = new ArrayList<>();

        synchronized (lock) {
            values = new ConcurrentHashMap<>();
            db = helper.getReadableDatabase();
            try {
                // A null column list returns all columns in table order, so index 4 is Key, 5 is
                // ValueType, 6 is Value and 7 is ExpiredDate, as declared in the CREATE TABLE
                // statement.
                cursor = db.query("Configuration", null,
                        "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                        new String[]{String.valueOf(ConfigurationScope.toInt(scope)), scopeId.toString(),
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)), lifeCycleId.toString()},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long utcNowInMs = (new Date()).getTime();

                    do {
                        String key = cursor.getString(4);
                        // Expiry is stored in seconds; widen before scaling to milliseconds
                        long expiredDateInUTC = ((long)cursor.getInt(7)) * ((long)1000);
                        // An expiry of 0, the epoch default, never expires; otherwise a row stored
                        // with 90 seconds becomes 90,000 ms and is dropped once the current time
                        // is later than that.
                        if (expiredDateInUTC > 0 && expiredDateInUTC < utcNowInMs) {
                            // Removed after the cursor and database handle are closed, with the
                            // lock still held; this works because Java monitors are reentrant.
                            expiredKeys.add(key);
                        } else {
                            int valueType = cursor.getInt(5);
                            String rawValue = cursor.getString(6);
                            Object value = convertFromRawValue(rawValue, valueType);
                            values.put(key, value);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                // A failing row stops loading; the values read so far are kept
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                // Closing after each call means the helper opens a fresh handle on the next
                // getReadableDatabase or getWritableDatabase.
                db.close();
            }

            for (String expiredKey : expiredKeys) {
                removeKey(scope, scopeId, lifeCycle, lifeCycleId, expiredKey);
            }
        }

        return values;
    }

    /**
     * Encodes a value as the text for the Value column, after turning the int code back into the
     * enum, so only the seven known codes are accepted. Numbers, booleans and GUIDs use
     * String.valueOf, and a date becomes whole seconds since the epoch, for example 90,500 ms is
     * written as "90".
     */
    private static String convertToRawValue(Object value, int valueType) {
        ConfigurationValueType type = ConfigurationValueType.valueOf(valueType);
        switch (type) {
            case INT:
            case LONG:
            case BOOLEAN:
            case FLOAT:
            case GUID:
                 return String.valueOf(value);

            case STRING:
                return (String)value;

            case DATETIME:
                return String.valueOf(((Date)value).getTime() / (long)1000);

            default:
                throw new ApplicationException("ConfigurationDB.convertValue2RawValue()", "Unknown type " + valueType);
        }
    }

    /**
     * Reverses convertToRawValue: numbers are parsed with the boxed type's valueOf, GUID text with
     * Guid.parse, and seconds are scaled back to milliseconds, so "90" becomes a Date of 90,000
     * ms. Boolean.valueOf gives false for any text other than "true" in any letter case.
     */
    private static Object convertFromRawValue(String rawValue, int valueType) {
        ConfigurationValueType type = ConfigurationValueType.valueOf(valueType);
        switch (type) {
            case INT:
                return Integer.valueOf(rawValue);

            case LONG:
                return Long.valueOf(rawValue);

            case BOOLEAN:
                return Boolean.valueOf(rawValue);

            case FLOAT:
                return Float.valueOf(rawValue);

            case GUID:
                return Guid.parse(rawValue);

            case STRING:
                return rawValue;

            case DATETIME:
                return new Date(Long.valueOf(rawValue) * ((long)1000));

            default:
                throw new ApplicationException("ConfigurationDB.convertRawValue2Value()", "Unknown type " + valueType);
        }
    }

    /**
     * Tries an update of the row matching all five key columns and inserts only when no row
     * changed, so each key exists once per identity, as the table's primary key also requires.
     * Returns false only when that insert fails; expiredDate must not be null.
     */
    public static boolean upsert(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle,
                                 Guid lifeCycleId, String key, Object value, Date expiredDate, ConfigurationValueType valueType) {
        SQLiteDatabase db = null;

        synchronized (lock) {
            int nTypeInvariant = ConfigurationValueType.toInt(valueType);
            ContentValues values = new ContentValues();
            // These names are lower-case while the table declares mixed case; SQLite matches
            // column names without regard to case.
            values.put("scope", ConfigurationScope.toInt(scope));
            values.put("scopeId", scopeId.toString());
            values.put("lifeCycle", ConfigurationLifeCycle.toInt(lifeCycle));
            values.put("lifeCycleId", lifeCycleId.toString());
            values.put("key", key);
            values.put("valueType", nTypeInvariant);
            values.put("value", convertToRawValue(value, nTypeInvariant));
            // Expiry is truncated to whole seconds, e.g. 90,999 ms is stored as 90.
            values.put("expiredDate", expiredDate.getTime() / 1000);

            db = helper.getWritableDatabase();

            int numRows = db.update("Configuration", values,
                    "scope=? and scopeId=? and lifeCycle=? and lifeCycleId=? and key=?",
                    new String[]{String.valueOf(ConfigurationScope.toInt(scope)), scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString(), key});

            if (numRows <= 0) {
                if (db.insert("Configuration", null, values) < 0) {
                    db.close();
                    return false;
                }
            }

            db.close();
            return true;
        }
    }

    /**
     * Deletes one key of the identity; loadConfigurations also calls it while already holding the
     * lock.
     */
    public static void removeKey(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle,
                                 Guid lifeCycleId, String key) {
        SQLiteDatabase db = null;

        synchronized (lock) {
            db = helper.getWritableDatabase();
            db.delete("Configuration",
                    "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=? and Key=?",
                    new String[]{String.valueOf(ConfigurationScope.toInt(scope)), scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString(), key});
            db.close();
        }
    }

    /**
     * Deletes every key of the identity and leaves other identities' rows in place.
     */
    public static void removeAll(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle,
                                 Guid lifeCycleId) {
        SQLiteDatabase db = null;

        synchronized (lock) {
            db = helper.getWritableDatabase();
            db.delete("Configuration",
                    "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                    new String[]{String.valueOf(ConfigurationScope.toInt(scope)), scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString()});
            db.close();
        }
    }

    static class ConfigurationDBHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes onUpgrade drop the table, discarding every stored value.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "ConfigurationDB";

        public ConfigurationDBHelper(Context ctx)
        {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Configuration(Scope INTEGER, ScopeId TEXT, LifeCycle INTEGER, LifeCycleId TEXT, Key TEXT, ValueType INTEGER, Value TEXT, ExpiredDate INTEGER, PRIMARY KEY (Scope, ScopeId, LifeCycle, LifeCycleId, Key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == newVersion) {
                return;
            }

            // Replaces the table instead of migrating rows, so stored settings do not survive a
            // schema change.
            db.execSQL("DROP TABLE Configuration");
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            super.close();
        }
    }
}
