/*
 * Keeps a nickname map for each of two account kinds as JSON object text mapping uid to nickname,
 * for example {"u1":"alpha"}. Each map has two copies: an app file through AppFileHelper and an
 * external-storage file through FileHelper. Reads prefer the app file and copy whichever copy was
 * found into the other. Updates read the current map, merge one entry through updateName and
 * rewrite both copies only when the text changed.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNameUtils {
	/**
	 * Returns "" when neither copy holds a map, when fbUid is empty or when the uid has no entry.
	 */
	public static String getFbNickname(Context ctx, String fbUid) {
		String rst = "";
		String fbNameInfoStr = getFbNicknameInfo(ctx);
		if (!TextUtils.isEmpty(fbNameInfoStr)) {
			rst = getName(fbUid, fbNameInfoStr);
		}

		return rst;
	}

	public static String getGoogleGamesNickname(Context ctx, String googleGamesUid) {
		String rst = "";
		String googleGamesNameInfoStr = getGoogleGamesNicknameInfo(ctx);
		if (!TextUtils.isEmpty(googleGamesNameInfoStr)) {
			rst = getName(googleGamesUid, googleGamesNameInfoStr);
		}

		return rst;
	}

	public static void updateFbNickname(Context ctx, String fbUid, String nickname) {
		String fbNameInfoSource = getFbNicknameInfo(ctx);
		// updateName returns "" for an empty uid or nickname; that text differs from the stored
		// map and reaches the save step, but both save paths skip empty content, so nothing is
		// written.
		String fbNameInfoNew = updateName(fbUid, nickname, fbNameInfoSource);

		// SAVE ONLY ON SOURCE INFO HAS BEEN MODIFIED
		if (!fbNameInfoNew.equals(fbNameInfoSource)) {
			saveFbNicknameInfo(ctx, fbNameInfoNew);
		}
	}

	public static void updateGoogleGamesNickname(Context ctx, String googleGamesUid, String nickname) {
		String googleGamesNameInfoSource = getGoogleGamesNicknameInfo(ctx);
		String googleGamesNameInfoNew = updateName(googleGamesUid, nickname, googleGamesNameInfoSource);

		// SAVE ONLY ON SOURCE INFO HAS BEEN MODIFIED
		if (!googleGamesNameInfoNew.equals(googleGamesNameInfoSource)) {
			saveGoogleGamesNicknameInfo(ctx, googleGamesNameInfoNew);
		}
	}

	/**
	 * GET NAME LIST <BR>
	 * NOTICE: PRIORITY FOR APP FILE, FILE ON SDCARD THE ALTERNATIVE
	 * 
	 * @param ctx
	 * @return
	 */
	private static String getGoogleGamesNicknameInfo(Context ctx) {
		// A non-empty app file overwrites the external copy on every read.
		String rst = getGoogleGamesNicknameInfoFromAppFile(ctx);
		if (!TextUtils.isEmpty(rst)) {
			saveGoogleGamesNicknameInfoToExSdCard(ctx, rst);
		} else {
			// The external copy is read only when the app file is empty, and if found it is
			// written back to the app file.
			rst = getGoogleGamesNicknameInfoFromExSdCard(ctx);
			if (!TextUtils.isEmpty(rst)) {
				saveGoogleGamesNicknameInfoToAppFile(ctx, rst);
			}
		}

		return rst;
	}

	private static void saveGoogleGamesNicknameInfo(Context ctx, String info) {
		saveGoogleGamesNicknameInfoToAppFile(ctx, info);
		saveGoogleGamesNicknameInfoToExSdCard(ctx, info);
	}

	/**
	 * GET NAME LIST <BR>
	 * NOTICE: PRIORITY FOR APP FILE, FILE ON SDCARD THE ALTERNATIVE
	 * 
	 * @param ctx
	 * @return
	 */
	private static String getFbNicknameInfo(Context ctx) {
		String rst = getFbNicknameInfoFromAppFile(ctx);
		if (!TextUtils.isEmpty(rst)) {
			saveFbNicknameInfoToExSdCard(ctx, rst);
		} else {
			rst = getFbNicknameInfoFromExSdCard(ctx);
			if (!TextUtils.isEmpty(rst)) {
				saveFbNicknameInfoToAppFile(ctx, rst);
			}
		}
		return rst;
	}

	private static void saveFbNicknameInfo(Context ctx, String info) {
		saveFbNicknameInfoToAppFile(ctx, info);
		saveFbNicknameInfoToExSdCard(ctx, info);
	}

	private static boolean saveGoogleGamesNicknameInfoToAppFile(Context ctx, String info) {
		boolean rst = false;
		if (!TextUtils.isEmpty(info)) {
			rst = AppFileHelper.saveContent(ctx, R2Constants.getGoogleGamesNicknameSaveName(), info);
		}
		return rst;
	}

	private static boolean saveGoogleGamesNicknameInfoToExSdCard(Context ctx, String content) {
		boolean rst = false;
		// Empty content is never written, and the permission check here comes before FileHelper's
		// own.
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) && !TextUtils.isEmpty(content)) {
			try {
				rst = FileHelper.saveStringToFile(ctx, content, R2Constants.getGoogleGamesNicknameSavePath(ctx));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rst;
	}

	private static String getGoogleGamesNicknameInfoFromAppFile(Context ctx) {
		return AppFileHelper.getContent(ctx, R2Constants.getGoogleGamesNicknameSaveName());
	}

	private static String getGoogleGamesNicknameInfoFromExSdCard(Context ctx) {
		String rst = null;
		// Without the storage permission this returns null before the save path is built.
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return rst;
		}

		try {
			rst = FileHelper.getStringFromFile(ctx, R2Constants.getGoogleGamesNicknameSavePath(ctx));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	private static boolean saveFbNicknameInfoToAppFile(Context ctx, String info) {
		boolean rst = false;
		if (!TextUtils.isEmpty(info)) {
			rst = AppFileHelper.saveContent(ctx, R2Constants.getFbNicknameSaveName(), info);
		}

		return rst;
	}

	private static boolean saveFbNicknameInfoToExSdCard(Context ctx, String content) {
		boolean rst = false;
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) && !TextUtils.isEmpty(content)) {
			try {
				rst = FileHelper.saveStringToFile(ctx, content, R2Constants.getFbNicknameSavePath(ctx));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rst;
	}

	private static String getFbNicknameInfoFromAppFile(Context ctx) {
		return AppFileHelper.getContent(ctx, R2Constants.getFbNicknameSaveName());
	}

	private static String getFbNicknameInfoFromExSdCard(Context ctx) {
		String rst = null;
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return rst;
		}

		try {
			rst = FileHelper.getStringFromFile(ctx, R2Constants.getFbNicknameSavePath(ctx));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	private static String getName(String uid, String info) {
		String rst = "";

		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(info)) {
			return rst;
		}

		try {
			// Text that is not valid JSON is caught and gives ""; an existing entry is returned
			// through optString.
			JSONObject infoObj = new JSONObject(info);
			if (infoObj.has(uid)) {
				rst = infoObj.optString(uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rst;
	}

	private static String updateName(String uid, String name, String info) {
		String rst = "";
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
			return rst;
		}

		try {
			JSONObject infoObj = null;
			// An empty stored map starts a new object, so the first update gives e.g.
			// {"u1":"alpha"}; an existing uid is replaced, and repeating the same name reproduces
			// the same text when that text came from this method.
			if (TextUtils.isEmpty(info)) {
				infoObj = new JSONObject();
			} else {
				infoObj = new JSONObject(info);
			}

			infoObj.put(uid, name);

			rst = infoObj.toString();
		} catch (JSONException e) {
			// Malformed stored text makes the merge fail and return "", which the update methods
			// never save.
			e.printStackTrace();
		}

		return rst;
	}
}
