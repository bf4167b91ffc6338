/*
 * Reads and writes strings under one fixed file name, always opened through the application
 * context so every caller shares the same preferences.
 */
package com.evvemex.wonder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's one SharedPreferences file.
 */
public class SharedPrefs {
    private static final String NAME = "face_wonder_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }
}
