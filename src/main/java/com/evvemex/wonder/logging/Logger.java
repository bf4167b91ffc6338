/*
 * Static and per-class helpers that send info or debug lines to android.util.Log, always passing
 * the message through String.valueOf.
 */
package com.evvemex.wonder.logging;

import android.util.Log;

/**
 * Thin layer over android.util.Log. An instance logs under its class's simple name; the static
 * methods log under the app tag or a tag of the caller's choice.
 */
public class Logger {
    /**
     * Shared tag for log and debug; logWithTag and debugWithTag take the caller's tag instead.
     */
    private static final String TAG = "FaceWonder";

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger forClass(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void info(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
