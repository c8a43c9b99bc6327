/*
 * Stand-in for the maker's common library (not to be had here): its logger, writing to the
 * Android log.
 */
package com.lordavia.common.base;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
