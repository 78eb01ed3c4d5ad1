package com.evrania.sdk.facebook.util;

import android.util.Log;

import com.evrania.sdk.common.utils.R2LoggerHelper;

/**
 * Writes the Facebook part's log under its own tag while the SDK's debug switch is on.
 */
public class FbLogger {
	private static final String SDK_FACEBOOK_TAG = "r2_sdk_facebook";

	public static void d(String msg) {
		if (R2LoggerHelper.getInstance().isDebugOn()) {
			Log.d(SDK_FACEBOOK_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (R2LoggerHelper.getInstance().isDebugOn()) {
			Log.e(SDK_FACEBOOK_TAG, msg);
		}
	}
}
