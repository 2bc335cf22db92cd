/*
 * Stores String cache values as rows of a SQLite table with key and value columns, opening the
 * database for each call and closing it before returning. Writes update any existing rows for the
 * key and insert only when none were updated; reads take the first matching row. All instances
 * share one static lock, so every database operation here runs one at a time. Byte array and
 * stream operations throw ApplicationException without touching storage. The nested helper makes
 * sure a database file with the table exists when a cache is created.
 */
package android.common.cache;

import android.common.Storage;
import android.common.exception.ApplicationException;
import android.common.log.Logger;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.InputStream;

/**
 * 基于数据库的缓存类。数据将以数据库的形式保存，只支持String类型的值。
 */
public class DatabaseCache extends BaseCache {
    private final String databaseName;
    private CacheDatabaseHelper helper = null;

    /**
     * Static, so the lock is shared by every DatabaseCache instance, even ones using different
     * database names.
     */
    private static Object lock = new Object();

    public DatabaseCache(Context context, String databaseName, Storage storage) {
        this.databaseName = databaseName;
        this.helper = new CacheDatabaseHelper(context, this.databaseName, storage);
    }

    /**
     * 清除缓存中的数据。
     */
    @Override
    public void clear() {
        synchronized (lock) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            // A null where clause deletes every row while keeping the table.
            db.delete("cachedata", null, null);
            db.close();
        }
    }

    /**
     * 移除指定缓存项。
     *
     * @param key 唯一索引键。
     */
    @Override
    public void remove(String key) {
        synchronized (lock) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.delete("cachedata", "key = ?", new String[]{key});
            db.close();
        }
    }

    /**
     * 判断是否已经包含特定缓存项key。
     *
     * @param key 唯一索引键。
     *
     * @return 是否存在此项。
     */
    @Override
    public boolean containsKey(String key) {
        synchronized (lock) {
            boolean result = false;
            SQLiteDatabase db = this.helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select value from cachedata where key = ? LIMIT 0,1",
                        new String[]{key});
                // A row whose value is NULL still counts here, while tryGetString and getString
                // treat it as a miss, so containsKey can be true when getString returns null.
                if (null != cursor && cursor.getCount() > 0) result = true;
            } catch (Exception ex) {
                // 查询失败时视为不存在
            } finally {
                // The cursor and the database are closed on every path, including a failed query,
                // because each call opens its own connection.
                if (cursor != null)
                    cursor.close();
                db.close();
            }

            return result;
        }
    }

    /**
     * 不支持byte[]类型的值，调用时抛出异常。
     *
     * @param key   唯一索引键。
     * @param value 值为byte[]。
     */
    @Override
    public void addOrUpdate(String key, byte[] value) {
        throw new ApplicationException("DataBaseCache.addOrUpdate", "Not support byte[] type value.");
    }

    /**
     * 为key对应值进行加入/更新操作。
     *
     * @param key   唯一索引键。
     * @param value 值类型为String。
     */
    @Override
    public void addOrUpdate(String key, String value) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("value", value);

            SQLiteDatabase db = this.helper.getWritableDatabase();
            // The key column has no unique constraint, so update changes every row with this key
            // and the insert runs only when none matched; a first write inserts one row, and a
            // second write for the same key updates it.
            int affected = db.update("cachedata", values, "key = ?", new String[]{key});
            if (affected <= 0) {
                // key is put only now, for the insert; the update above sets just the value
                // column.
                values.put("key", key);
                db.insert("cachedata", null, values);
            }
            db.close();
        }
    }

    /**
     * 不支持InputStream类型的值，调用时抛出异常。
     *
     * @param key   唯一索引键。
     * @param value 值为InputStream。
     */
    @Override
    public void addOrUpdate(String key, InputStream value) {
        throw new ApplicationException("DataBaseCache.addOrUpdate", "Not support InputStream type value.");
    }

    /**
     * 获取缓存项的值，并以String形式返回，用于非阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回是否已经命中。
     */
    @Override
    public boolean tryGetString(String key, OnCacheHitListener listener) {
        synchronized (lock) {
            boolean result = false;
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select value from cachedata where key = ? LIMIT 0,1",
                        new String[]{key});

                if (null != cursor) {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        // The listener runs while the shared lock is held and the cursor is open,
                        // so it blocks every other DatabaseCache call until it returns.
                        listener.onCacheHit(cursor.getString(0));
                        // result is set after the callback, so an exception thrown by the listener
                        // is swallowed by the catch below and the method reports a miss.
                        result = true;
                    }
                }
            } catch (Exception ex) {
                // 查询失败时视为未命中
            } finally {
                if (cursor != null)
                    cursor.close();
                db.close();
            }

            return result;
        }
    }

    /**
     * 不支持byte[]类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public boolean tryGetByteArray(String key, OnCacheHitListener listener) {
        throw new ApplicationException("DataBaseCache.tryGetByteArray", "Not support byte[] type value.");
    }

    /**
     * 不支持InputStream类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public boolean tryGetStream(String key, OnCacheHitListener listener) {
        throw new ApplicationException("DataBaseCache.tryGetStream", "Not support stream type value.");
    }

    /**
     * 获取缓存项的值，并以String形式返回，用于阻塞读操作。
     *
     * @param key Key值。
     *
     * @return 返回String类型的缓存值。一般调用之前首先通过containsKey判断是否已经命中，否则可能返回null。
     */
    @Override
    public String getString(String key) {
        synchronized (lock) {
            String result = null;
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select value from cachedata where key = ? LIMIT 0,1",
                        new String[]{key});

                if (null != cursor) {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        result = cursor.getString(0);
                    }
                }
            } catch (Exception ex) {
                // 查询失败时返回null
            } finally {
                if (cursor != null)
                    cursor.close();
                db.close();
            }

            // null covers no row, a stored NULL and a failed query alike; callers cannot tell
            // these apart.
            return result;
        }
    }

    /**
     * 不支持byte[]类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public byte[] getByteArray(String key) {
        throw new ApplicationException("DataBaseCache.getByteArray", "Not support byte[] type value.");
    }

    /**
     * 不支持InputStream类型的值，调用时抛出异常。
     *
     * @param key Key值。
     */
    @Override
    public InputStream getStream(String key) {
        throw new ApplicationException("DataBaseCache.getStream", "Not support stream type value.");
    }

    /**
     * Deletes every row under the shared lock, with the same effect as clear.
     */
    public void clearCacheDb() {
        synchronized (lock) {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            db.delete("cachedata", null, null);
            db.close();
        }
    }


    private static class CacheDatabaseHelper extends SQLiteOpenHelper {
        /**
         * _id is the table's only key, so values in the key column may repeat.
         */
        final String createTableSql = "CREATE TABLE cachedata (_id INTEGER PRIMARY KEY, key TEXT, value TEXT);";
        public final String folderName = "Databases";
        /**
         * Static, so each new helper overwrites the path stored by earlier helpers.
         */
        private static String databaseDirPath;

        public CacheDatabaseHelper(Context context, String name, Storage storage) {
            // Version 1 with no cursor factory; getReadableDatabase and getWritableDatabase on
            // this helper resolve the name through the Context and call onCreate when that
            // database is new.
            super(context, name, null, 1);
            SQLiteDatabase db = null;
            try {
                databaseDirPath = storage.getInternalPath(folderName);
                File path = new File(databaseDirPath);
                if (!path.exists())
                    path.mkdirs();
                String filePath = databaseDirPath + File.separator + name;
                File dbFile = new File(filePath);
                // An existing file is opened as is and its table is assumed present; only a newly
                // created file gets the table here.
                if (dbFile.exists()) {
                    // 若文件存在
                    db = SQLiteDatabase.openDatabase(filePath, null,
                            SQLiteDatabase.OPEN_READWRITE);
                } else {
                    db = SQLiteDatabase.openDatabase(
                            filePath,
                            null,
                            SQLiteDatabase.OPEN_READWRITE
                                    | SQLiteDatabase.CREATE_IF_NECESSARY);
                    createTable(db);
                }
            } catch (SQLiteException ex) {
                // Only SQLiteException is caught and logged, so construction still succeeds
                // without the file; the finally block closes whatever was opened.
                Logger.error("DatabaseHelper", "Failed to open or create database", ex);
            } finally {
                if (db != null)
                    db.close();
            }
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL(this.createTableSql);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(this.createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops all cached rows and rebuilds an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + "cachedata");
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            super.close();
        }
    }
}
