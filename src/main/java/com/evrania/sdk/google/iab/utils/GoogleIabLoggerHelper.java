/*
 * Lazily created singleton that answers whether SDK logging is enabled; GoogleIabLogger asks it
 * before each log call.
 */
package com.evrania.sdk.google.iab.utils;

public class GoogleIabLoggerHelper {

    /**
     * It is volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GoogleIabLoggerHelper instance = null;

    private GoogleIabLoggerHelper(){}

    public static GoogleIabLoggerHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleIabLoggerHelper.class){
                if (instance == null) {
                    instance = new GoogleIabLoggerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns true, so every GoogleIabLogger call reaches Log.
     */
    public boolean isDebugOn() {
        return true;
    }
}
