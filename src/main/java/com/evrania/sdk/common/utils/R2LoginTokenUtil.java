/*
 * Reads the login token from up to three places in order and hands saving to R2NewLoginTokenUtil.
 * The current copy from R2NewLoginTokenUtil wins; otherwise the older app-file copy is tried, then
 * the older shared-storage copy, both holding base64 encrypted text decoded by
 * LocalDataProtection. Only the current places are written, so older copies are read here but not
 * updated.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2LoginTokenUtil {

    private static final String TAG = R2LoginTokenUtil.class.getSimpleName();

    public static String getLoginToken(Context context) {

        R2Logger.i(TAG + ".getLoginToken(...) called");
        String token = "";

        try {
            token = R2NewLoginTokenUtil.getLoginToken(context);
            if (TextUtils.isEmpty(token)) {
                token = getEncryptedTokenFromAppFile(context);
                if (TextUtils.isEmpty(token)) {
                    token = getEncryptedTokenFromExSdCard(context);
                }
            }
        } catch (Exception e) {
            // Any exception ends the chain with an empty string, even if later places were not
            // tried yet.
            e.printStackTrace();
            token = "";
        }

        // The result may be null as well as empty: the older lookups return null when nothing is
        // stored or storage permission is missing.
        return token;
    }

    public static void saveOrUpdateLoginToken(Context context, String token) {

        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
    }

    private static String getEncryptedTokenFromAppFile(Context context) {

        String encryptedToken = AppFileHelper.getContent(context, R2Constants.getTokenSaveName());
        return decryptToken(encryptedToken);
    }

    private static String getEncryptedTokenFromExSdCard(Context context) {

        String encryptedToken = null;
        // Without both external storage permissions the shared copy is skipped and null is
        // returned.
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return encryptedToken;
        }

        try {
            encryptedToken = FileHelper.getStringFromFile(context,
                    R2Constants.getTokenSavePath(context));
            // Empty or null file content is returned as read, without decryption.
            if (!TextUtils.isEmpty(encryptedToken)) {
                encryptedToken = decryptToken(encryptedToken);
            }
        } catch (Exception e) {
            encryptedToken = "";
            e.printStackTrace();
        }

        return encryptedToken;
    }

    private static String decryptToken(String encryptedToken) {

        if (TextUtils.isEmpty(encryptedToken))
        {
            return null;
        }

        LocalDataProtection localDataProtection = new LocalDataProtection();
        return localDataProtection.decrypt_base64(encryptedToken);
    }
}
