/*
 * Sends messages to android.util.Log at error, info, debug or warning level, always under the same
 * fixed tag, so filtering logcat by that tag shows every line.
 */
package com.weldano.android.ebilling.utils;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class DebugLog {

    private static final String TAG = "EBilling";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
