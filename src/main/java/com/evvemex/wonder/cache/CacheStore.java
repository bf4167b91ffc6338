/*
 * Persists small settings as text in one SQLite table, behind a process-wide singleton opened on
 * the application context. Each typed put converts its value to a string, checks hasKey, then
 * updates the existing row or inserts a new one. Each typed get reads through getString and
 * converts the text back, falling back to the caller's default when the key is absent, empty or
 * unreadable. Booleans are stored as "1" and "0", and integers as decimal text.
 */
package com.evvemex.wonder.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class CacheStore {
    /**
     * Opened writable once in the constructor and kept open for the life of the singleton.
     */
    private SQLiteDatabase database;
    private static CacheStore instance = null;

    /**
     * Schema version 1 has an autoincrement id and key and value columns, plus an index on
     * cache_key because every lookup filters by it.
     */
    class CacheDbHelper extends SQLiteOpenHelper {
        public CacheDbHelper(Context context) {
            super(context, "FaceWonder.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cache_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT , cache_key TEXT , cache_value TEXT )");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_cache_key on cache_table(cache_key);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The index statement uses IF NOT EXISTS, so running it on a database that already has
            // the index does no harm.
            if (oldVersion <= 1) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_cache_key on cache_table(cache_key);");
            }
        }
    }

    private CacheStore(Context context) {
        database = new CacheDbHelper(context).getWritableDatabase();
    }

    public static CacheStore getInstance(Context context) {
        // Double-checked creation; the application context is kept so the singleton does not hold
        // on to a caller's activity.
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean hasKey(String key) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT _id FROM cache_table WHERE cache_key = ?", new String[] { key });
            // Any query failure is swallowed and reported as absent, which sends the caller's put
            // to the insert path.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) { 
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private long insertValue(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cache_key", key);
        contentValues.put("cache_value", value);
        return database.insert("cache_table", null, contentValues);
    }

    private int updateValue(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cache_key", key);
        contentValues.put("cache_value", value);
        // Updates every row with this key, so duplicate rows all receive the new value.
        return database.update("cache_table", contentValues, "cache_key = ?", new String[] { key });
    }

    public void remove(String key) {
        database.delete("cache_table", "cache_key = ? ", new String[] { key });
    }

    public void putInt(String key, int value) {
        if (key == null) {
            throw new IllegalArgumentException("the argument key can not be null");
        }
        if (hasKey(key)) {
            updateValue(key, String.valueOf(value));
        } else {
            insertValue(key, String.valueOf(value));
        }
    }

    /**
     * A null value goes through String.valueOf and is stored as the text "null", which getString
     * later returns unchanged.
     */
    public void putString(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("the argument key can not be null");
        }
        if (hasKey(key)) {
            updateValue(key, String.valueOf(value));
        } else {
            insertValue(key, String.valueOf(value));
        }
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) {
            throw new IllegalArgumentException("the argument key can not be null");
        }
        if (hasKey(key)) {
            updateValue(key, value ? "1" : "0");
        } else {
            insertValue(key, value ? "1" : "0");
        }
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        try {
            // Empty or non-numeric text yields the default; for example "42" returns 42, while
            // "abc" returns defaultValue.
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT cache_value FROM cache_table WHERE cache_key = ?", new String[] { key });
            if (cursor != null && cursor.getCount() > 0) {
                // If a key has more than one row, only the first one returned is read.
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            // Only "1" is true; "0" or any other non-empty text is false, and only missing or
            // empty text yields defaultValue.
            return value.equals("1");
        }
        return defaultValue;
    }
}
