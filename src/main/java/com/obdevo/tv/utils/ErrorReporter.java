package com.obdevo.tv.utils;

import android.util.Log;

/**
 * Writes the file-manager module's start-up errors to the log.
 */
public class ErrorReporter {

    private static final String TAG = "obdevo";

    public static void report(Throwable e) {
        // Logs at error level with the stack trace; nothing is rethrown.
        Log.e(TAG, "init failed", e);
    }
}
