package com.obdevo.tv.utils;

import android.content.Context;

/**
 * Keeps the application context for the file-manager module's classes.
 */
public class ContextSetup {

    private static Context context;

    public static void init(Context c) {
        // Prefers the application context, so an Activity passed in is not held for the process
        // lifetime.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

}
