/*
 * Each method passes tag and message unchanged to the android.util.Log call of the same level, so
 * builds without the debug flag write nothing to the log.
 */
package com.telladex.utils;

import android.util.Log;

/**
 * Logs only while BuildConfig.DEBUG is set.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, message);
        }
    }
}
