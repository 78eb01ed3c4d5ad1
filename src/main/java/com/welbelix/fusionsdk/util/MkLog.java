/*
 * Thin wrappers over android.util.Log that fix the tag.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * The fusion layer's log, under one tag.
 */
public final class MkLog {
    private static final String TAG = "FusionSDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
