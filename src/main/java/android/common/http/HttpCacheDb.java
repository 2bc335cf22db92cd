/*
 * Stores HTTP response text by key in one SQLite table through a static helper, so init must run
 * before query, insertOrUpdate or clearCacheDb. Each call takes a static lock, opens the database,
 * runs one statement and closes it, so calls from different threads run one at a time. query
 * returns null for a missing row, a null value or any error, which HttpEngine treats as a cache
 * miss.
 */
package android.common.http;

import android.common.log.Logger;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * HttpCacheDatabase.
 * 
 */
public class HttpCacheDb {

	private static DatabaseHelper helper;
	private static final Object lock = new Object();

	public static void init(Context context) {
		helper = new DatabaseHelper(context);
	}

	public static void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}
	
	public static String query(String key) {
		String value = null;
		synchronized (lock) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select value from cachedata where key = ?", new String[]{key});
				// Only the first matching row is read.
				if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
					value = cursor.getString(0);
				}
			} catch (Exception e) {
				// a failed lookup is treated as a cache miss
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
		return value;
	}
	
	public static void insertOrUpdate(String key, String value) {
		if (value == null) {
			Logger.error("HttpCacheDB", "value == null");
			return;
		}
		
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			SQLiteDatabase db;
			cv.put("value", value);
			db = helper.getWritableDatabase();
			if (db != null) {
				// Update first and insert only when no row matched; the table has no unique
				// constraint on key, so this order is what keeps one row per key.
				int cnt = db.update("cachedata", cv, "key = ?", new String[] {key});
				if (cnt <= 0) {
					cv.put("key", key);
					db.insert("cachedata", null, cv);
				}
				db.close(); 
			}
		}
	}
	
	public static void remove(String key) {
		synchronized (lock) {
			if (helper != null) {
				SQLiteDatabase db = helper.getWritableDatabase();
				db.delete("cachedata", "key = ?", new String[]{key});
				db.close();
			}
		}
	}
	
	public static void clearCacheDb() {
		synchronized (lock) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("cachedata", null, null);
			db.close();
		}
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Raising this makes onUpgrade drop the table, discarding every cached response.
		 */
		private static final int DATABASE_VERSION = 1;
		/**
		 * The database handed to onCreate, kept so close can close it too.
		 */
		private SQLiteDatabase db;

		public DatabaseHelper(Context context) {
			super(context, "HttpCache.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.db = db;
			this.db.execSQL("CREATE TABLE cachedata (_id INTEGER PRIMARY KEY, key TEXT, value TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS cachedata");
			onCreate(db);
		}
		
		@Override
		public synchronized void close() {
			if (db != null) {
				db.close();
			}
			super.close();
		}
	}
}
