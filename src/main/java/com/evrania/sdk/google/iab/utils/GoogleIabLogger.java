/*
 * Thin wrappers over android.util.Log at the error, verbose, debug and info levels. Each drops the
 * message unless GoogleIabLoggerHelper reports debug on. Every one-argument overload forwards to
 * its two-argument form with the fixed SDK tag.
 */
package com.evrania.sdk.google.iab.utils;

import android.util.Log;

public class GoogleIabLogger {
    private static final String SDK_GOOGLE_IAB_TAG = "r2_sdk_google";

    /**
     * The debug check runs on every call, so the helper singleton is created by the first log
     * call.
     */
    public static void e(String tag, String msg){
        if(GoogleIabLoggerHelper.getInstance().isDebugOn()){
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(SDK_GOOGLE_IAB_TAG, msg);
    }

    public static void v(String tag, String msg){
        if(GoogleIabLoggerHelper.getInstance().isDebugOn()){
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(SDK_GOOGLE_IAB_TAG, msg);
    }

    public static void d(String tag, String msg){
        if(GoogleIabLoggerHelper.getInstance().isDebugOn()){
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(SDK_GOOGLE_IAB_TAG, msg);
    }

    public static void i(String tag, String msg){
        if(GoogleIabLoggerHelper.getInstance().isDebugOn()){
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(SDK_GOOGLE_IAB_TAG, msg);
    }
}
