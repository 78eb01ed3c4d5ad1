/*
 * Reads values from the application's manifest meta-data bundle, with getters for the SDK's known
 * keys built on two generic lookups. String lookups fall back to integer values and turn empty
 * results into null. Integer lookups return -1 when the context, name or bundle is missing or the
 * lookup throws.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

public class MetadataHelper {
	public static String getMetadataAsStringByName(Context ctx, String metaDataName) {
		String data = null;
		if (ctx == null || TextUtils.isEmpty(metaDataName)) {
			return data;
		}

		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					Bundle metaData = appInfo.metaData;
					if (metaData != null) {
						// META DATA 'STRING' FORMAT
						data = metaData.getString(metaDataName);
						// META DATA 'INTEGER' FORMAT
						if (TextUtils.isEmpty(data)) {
							// consider META DATA as 'INTEGER' FORMAT
							int tmpIntData = metaData.getInt(metaDataName);
							// Numeric meta-data is held in the bundle as an Integer, so getString
							// gives null for it; a value of 12345 is returned as "12345", while 0
							// or a negative number is treated as absent.
							if (tmpIntData > 0) {
								R2Logger.i(metaDataName + " is considered as an integer");
								data = tmpIntData + "";
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(data)) {
			data = null;
		}

		return data;
	}

	/**
	 * A key missing from an existing bundle yields 0, not -1, because Bundle.getInt defaults to 0.
	 */
	public static int getMetadataAsIntByName(Context ctx, String metaDataName) {
		int data = -1;
		if (ctx == null || TextUtils.isEmpty(metaDataName)) {
			return data;
		}

		try {
			PackageManager pm = ctx.getPackageManager();
			if (pm != null) {
				ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					Bundle metaData = appInfo.metaData;
					if (metaData != null) {
						// META DATA SHOULD BE 'INTEGER' FORMAT
						data = metaData.getInt(metaDataName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Because the int is turned into a string, an absent id comes back as "0" or "-1", never null.
	 */
	public static String getGameId(Context ctx) {
		return getMetadataAsIntByName(ctx, R2Constants.GAME_META_DATA.R2_GAME_ID) + "";
	}

	/**
	 * Blank or missing channel ids fall back to a fixed default channel string.
	 */
	public static String getChannelId(Context ctx) {
		String rst = getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
		if (TextUtils.isEmpty(rst)) {
			rst = "Google Play";
		}
		return rst;
	}

	public static String getOpPlatform(Context ctx) {
		return getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
	}

	// FLAG IS 200 FOR A NEW GAME
	public static boolean isNewGame(Context ctx) {
		int rst = getMetadataAsIntByName(ctx, "R2_NEW_GAME_FLAG");
		return (rst == 200);
	}

	public static String getUserTermsUrl(Context ctx) {
		return getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_USER_TERMS_URL);
	}
	
	public static String getFacebookApplicationId(Context ctx){
		return getMetadataAsStringByName(ctx, "com.facebook.sdk.ApplicationId");
	}

}
