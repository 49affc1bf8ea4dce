/*
 * Persists string pairs in a keyvalue SQLite table and mirrors the whole table in a static
 * in-memory map. The table is read into the map once, by the first get or put that finds the map
 * empty. After that, get reads only the map, and put updates the map and then the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 键值持久存储，带内存缓存
 */
final public class KeyValueStore {

	/**
	 * ConcurrentHashMap rejects null keys and values. A null passed to put therefore throws inside
	 * its try and is swallowed before the table is written, and a row with a null value stops
	 * loadAll at that row.
	 */
	private static Map<String, String> cache = new ConcurrentHashMap<String, String>();

	/**
	 * 根据key值查询数据
	 */
	public static String get(Context context, String key) {
		String result = null;
		SQLiteDatabase readable = PushDatabase.openForRead(context);
		loadAll(readable);

		result = cache.get(key);
		return result;
	}

	/**
	 * 保存数据
	 */
	public static boolean put(Context context, String key, String value) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);

			SQLiteDatabase writable = PushDatabase.openForWrite(context);
			// Without filling the map first, it would hold only the new pair, and the full load in
			// loadAll, which runs only on an empty map, would never happen.
			if (cache.isEmpty()) {
				loadAll(writable);
			}
			// memory cache update, then database update
			cache.put(key, value);
			writable.replaceOrThrow("keyvalue", null, values);
		} catch (Throwable t) {
		}
		return result;
	}

	private static void loadAll(SQLiteDatabase db) {
		// Runs only while the map is empty, so table rows written by other code after the first
		// load are not picked up.
		if (cache.isEmpty()) {
			Cursor cursor = db.query("keyvalue", null, null, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							final String key = cursor.getString(cursor.getColumnIndex("key"));
							final String value = cursor.getString(cursor.getColumnIndex("value"));
							cache.put(key, value);
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
				} finally {
					cursor.close();
				}
			}
		}
	}
}
