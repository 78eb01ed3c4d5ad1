package com.evrania.sdk.google.games.util;

import android.util.Log;

import com.evrania.sdk.common.utils.R2LoggerHelper;

/**
 * Writes the Google Games part's log under its own tag while the SDK's debug switch is on.
 */
public class GoogleGamesLogger {
	private static final String SDK_GOOGLE_GAMES_TAG = "r2_sdk_google_games";

	public static void d(String msg) {
		if (R2LoggerHelper.getInstance().isDebugOn()) {
			Log.d(SDK_GOOGLE_GAMES_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (R2LoggerHelper.getInstance().isDebugOn()) {
			Log.e(SDK_GOOGLE_GAMES_TAG, msg);
		}
	}
}
