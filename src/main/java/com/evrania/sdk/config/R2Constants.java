/*
 * Holds the SDK's server hosts, metadata and preference key names, and builds external-storage
 * file paths for saved SDK data. Each save name is the MD5 hex digest of a fixed label, and each
 * path joins the external storage root, PATH.R2_SD_FILE_PATH, usually the app package name, and
 * that save name. Path builders return an empty string when storage permission is missing, which
 * callers must treat as no location. Only buildSdkExternalStorageFilePath also rejects an empty
 * file name and unmounted storage. The two host fields are mutable statics read by the URL
 * classes.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;

public final class R2Constants {
    /**
     * Not final, so it can be reassigned at run time; R2RequestURL copies it into each constant
     * when that enum initialises, so a change made afterwards does not reach those URLs.
     */
    public static String SDK_DOMAIN = "https://sdk.example";
    /**
     * Also mutable, but R2PayRequestURL concatenates it on every call, so a reassignment takes
     * effect on the next URL built.
     */
    public static String PAY_DOMAIN = "https://pay.example";

    public static final String RESPONSE_OK = "0";
    // 激活标记是否发送
    public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";

    public static final String    R2UID = "r2uid";

    public static final class GAME_META_DATA {
        public static final String R2_GAME_ID = "R2_GAME_ID";
        public static final String R2_CHANNEL_ID  = "R2_CHANNEL_ID";
        public static final String R2_OP_PLATFORM  = "R2_OP_PLATFORM";
        public static final String R2_USER_TERMS_URL  = "R2_USER_TERMS_URL";
    }

    public static String getFbNicknameSaveName() {
        // Hashed with MessageDigestHelper, so the file name on disk is a hex digest rather than
        // the readable label, and the same label gives the same name on every run.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2fbnickname");
    }

    public static String getFbNicknameSavePath(Context context) {
        String path = "";
        // Checks only the storage permission, not whether storage is mounted; returns "" without
        // permission.
        if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)){
            return path;
        }
        StringBuilder strBuilder=new StringBuilder();
        // The result has the form external root / android/data/rt / package name / digest; nothing
        // on disk is created here, only the string.
        strBuilder.append(Environment.getExternalStorageDirectory());
        strBuilder.append(File.separator).append(PATH.R2_SD_FILE_PATH);
        strBuilder.append(File.separator).append(context.getPackageName());
        strBuilder.append(File.separator).append(getFbNicknameSaveName());
        path = strBuilder.toString();
        return path;
    }

    public static String getGoogleGamesNicknameSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2ggnickname");
    }

    /**
     * Same layout and checks as getFbNicknameSavePath, with the games nickname digest as the file
     * name.
     */
    public static String getGoogleGamesNicknameSavePath(Context context) {
        String path = "";
        if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)){
            return path;
        }
        StringBuilder strBuilder=new StringBuilder();
        strBuilder.append(Environment.getExternalStorageDirectory());
        strBuilder.append(File.separator).append(PATH.R2_SD_FILE_PATH);
        strBuilder.append(File.separator).append(context.getPackageName());
        strBuilder.append(File.separator).append(getGoogleGamesNicknameSaveName());
        path = strBuilder.toString();
        return path;
    }

    public static String getTokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
    }

    public static String getTokenSavePath(Context context) {
        // Delegates to the shared builder, which adds the mounted-storage check that the nickname
        // and last-login paths do not make.
        return buildSdkExternalStorageFilePath(context, getTokenSaveName());
    }

    public static String getNewTokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
    }

    public static String getNewTokenSavePath(Context context) {
        return buildSdkExternalStorageFilePath(context, getNewTokenSaveName());
    }

    public static String getLastLoginAccountSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
    }

    /**
     * Same layout and permission-only check as the nickname paths.
     */
    public static String getLastLoginAccountSavePath(Context context) {
        String path = "";
        if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)){
            return path;
        }
        StringBuilder strBuilder=new StringBuilder();
        strBuilder.append(Environment.getExternalStorageDirectory());
        strBuilder.append(File.separator).append(PATH.R2_SD_FILE_PATH);
        strBuilder.append(File.separator).append(context.getPackageName());
        strBuilder.append(File.separator).append(getLastLoginAccountSaveName());
        path = strBuilder.toString();
        return path;
    }

    public static String getActivationFlagSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activationflagsavename");
    }

    public static String getActivationFlagSavePath(Context context) {
        return buildSdkExternalStorageFilePath(context, getActivationFlagSaveName());
    }

    public static String getNewTempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtemploginidsavename");
    }

    public static String getNewTempLoginIdSavePath(Context context) {
        return buildSdkExternalStorageFilePath(context, getNewTempLoginIdSaveName());
    }

    public static String getUnEncryptedNewTempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
    }

    public static String getUnEncryptedNewTempLoginIdSavePath(Context context) {
        return buildSdkExternalStorageFilePath(context, getUnEncryptedNewTempLoginIdSaveName());
    }

    public static String getR2APITempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2apitemploginidsavename");
    }

    public static String getR2APITempLoginIdSavePath(Context context) {
        return buildSdkExternalStorageFilePath(context, getR2APITempLoginIdSaveName());
    }

    /**
     * Returns "" in three cases, checked in this order: empty file name, missing permission,
     * storage not mounted; a caller must test for "" before opening a file.
     */
    public static String buildSdkExternalStorageFilePath(Context context, String fileName) {
        String path = "";
        if (TextUtils.isEmpty(fileName)) {
            return path;
        }

        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return path;
        }

        // Compares against MEDIA_MOUNTED only, so storage in any other state, read-only included,
        // yields "".
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return path;
        }
        StringBuilder strBuilder=new StringBuilder();
        strBuilder.append(Environment.getExternalStorageDirectory());
        strBuilder.append(File.separator).append(PATH.R2_SD_FILE_PATH);
        // The package name keeps each app that embeds the SDK in its own folder under the shared
        // base directory.
        strBuilder.append(File.separator).append(context.getPackageName());
        strBuilder.append(File.separator).append(fileName);
        path = strBuilder.toString();
        return path;
    }

    public static final class VERSION {
        public static final String NAME = "v9.1.1";
        public static final int CODE = 911;
    }

    public static final class PATH {
        /**
         * Base folder placed under the external storage root by every path builder in this class.
         */
        public static final String R2_SD_FILE_PATH = "android/data/rt";
    }

    public static final class DEBUGGER {
        public static final String SDK_TAG = "r2_sdk";
    }

    public static final class ACCOUNT {
        /**
         * The preference file name and R2_ACCOUNT_SD_FILE_NAME share the value r2ac, but the
         * latter names a file on external storage.
         */
        public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";
        public static final String R2_ACCOUNT_PREF_KEY_NAME  = "nacct";

        public static final String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";
        public static final String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";

        public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";
    }

    /**
     * Unlike the other builders this omits the package name, so the path is external root /
     * android/data/rt / r2ac for every app using this layout; it checks permission but not mount
     * state.
     */
    public static String getAccountFilePath(Context context) {
        String path = "";

        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return path;
        }
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(Environment.getExternalStorageDirectory());
        strBuilder.append(File.separator).append(PATH.R2_SD_FILE_PATH);
        strBuilder.append(File.separator).append(ACCOUNT.R2_ACCOUNT_SD_FILE_NAME);
        path = strBuilder.toString();
        return path;
    }

    public static final class PAYMENT_TYPE {
        public static final String  GOOGLEPLAY = "googleplay";
        public static final String  ONESTORE = "onestore";
    }

    public static final class SP {
        public static final String FACEBOOK_TOKEN = "R2_FACEBOOK_TOKEN";
    }

}
