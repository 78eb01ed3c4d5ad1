/*
 * Wraps SharedPreferences: one getter reads the default preferences, the rest open named private
 * preference files through getSharedPreferencesByName. String reads return "" for a missing key or
 * a failed guard. The ad-source and aj_uid values each use their own file and key, and their save
 * methods skip null or empty values.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	/**
	 * Get saved adjust install referrer
	 * 
	 * 
	 */
	public static String getChannelIdFromAdjust(Context ctx) {

		// Reads the install referrer from the app's default preferences, returning "" when none is
		// stored.
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String REFERRER_KEY = "AdjustInstallReferrer";
		return sPrefs.getString(REFERRER_KEY, "");
	}
	
	public static SharedPreferences getSharedPreferencesByNameWithMode(Context ctx, String preferencesFileName, int mode){
		return ctx.getSharedPreferences(preferencesFileName, mode);
	}

	public static SharedPreferences getSharedPreferencesByName(Context ctx, String preferencesFileName) {
		return getSharedPreferencesByNameWithMode(ctx, preferencesFileName, Context.MODE_PRIVATE);
	}
	
	public static String getStringFromSharedPreferences(Context ctx, String preferencesFileName, String key) {
		String value = "";
		if (ctx != null && R2Checker.isStringNotNullAndEmpty(preferencesFileName) && R2Checker.isStringNotNullAndEmpty(key)) {
			SharedPreferences sp = getSharedPreferencesByName(ctx, preferencesFileName);
			if (sp != null) {
				value = sp.getString(key, "");
			}
		}

		return value;
	}

	/**
	 * Returns the written value after commit, or null when the context, file name or key checks
	 * fail; commit writes synchronously on the calling thread, and a null value removes the key.
	 */
	public static String putStringToSharedPreferences(Context ctx, String preferencesFileName, String key, String value) {
		if (ctx != null && R2Checker.isStringNotNullAndEmpty(preferencesFileName) && R2Checker.isStringNotNullAndEmpty(key)) {
			SharedPreferences sp = getSharedPreferencesByName(ctx, preferencesFileName);
			if (sp != null) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putString(key, value);
				ed.commit();
				return value;
			}
		}

		return null;
	}
	
	public static void saveAppsFlyerAdSourceInfo(Context ctx, String info) {
		if (info != null && !"".equalsIgnoreCase(info)) {
			R2Logger.i("saveAppsFlyerAdSourceInfo => " + info);
			putStringToSharedPreferences(ctx, "r2sdkappsflyerinfo", "adsource", info);
		}
	}

	public static String getAppsFlyerAdSourceInfo(Context ctx) {
		return getStringFromSharedPreferences(ctx, "r2sdkappsflyerinfo", "adsource");
	}

	public static void saveAdjustUid(Context ctx, String aj_uid) {
		if (aj_uid != null && !"".equalsIgnoreCase(aj_uid)) {
			putStringToSharedPreferences(ctx, "r2sdkadjustinfo", "aj_uid", aj_uid);
		}
	}

	public static String getAdjustUid(Context ctx) {
		return getStringFromSharedPreferences(ctx, "r2sdkadjustinfo", "aj_uid");
	}
}
