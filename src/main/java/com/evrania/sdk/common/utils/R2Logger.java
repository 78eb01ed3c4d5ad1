package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.config.R2Constants;

/**
 * Writes to the Android log under the SDK tag while R2LoggerHelper reports debug on.
 */
public class R2Logger {

    public static void e(String msg) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.e(R2Constants.DEBUGGER.SDK_TAG, msg);
        }
    }

    public static void d(String msg) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.d(R2Constants.DEBUGGER.SDK_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.i(R2Constants.DEBUGGER.SDK_TAG, msg);
        }
    }
}
