/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package com.org.suspension.zk.model;

import android.util.Log;

public class JXGameLog {
    private static final String TAG = "JXGameLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
