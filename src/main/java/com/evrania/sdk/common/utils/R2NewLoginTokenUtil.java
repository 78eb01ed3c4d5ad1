/*
 * Keeps the login token in two places: an app file, given the token as is through AppFileHelper,
 * and a file on shared storage holding the token encrypted and base64 encoded by
 * LocalDataProtection. Reads prefer the app file and fall back to the shared file. Saves write
 * both, each regardless of whether the other succeeded. Deletion removes both current copies and
 * the older copies that R2LoginTokenUtil reads.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewLoginTokenUtil {

    private static final String TAG = R2NewLoginTokenUtil.class.getSimpleName();

    public static String getLoginToken(Context context)
    {
        R2Logger.i(TAG + ".getLoginToken(...) called");
        // A null context yields an empty string, not null.
        String token = "";

        if (context == null)
        {
            return token;
        }

        token = getTokenFromAppFile(context);
        if (!TextUtils.isEmpty(token))
        {
            R2Logger.i("find login token in the app new file");
        }
        else
        {
            // The shared copy is read only when the app file gives nothing, so an app-file token
            // wins even if the two copies differ.
            token = getTokenFromExSdCard(context);
            if (!TextUtils.isEmpty(token))
            {
                R2Logger.i("find login token in the built-in sdcard new file");
            }
        }

        return token;
    }

    public static void saveOrUpdateLoginToken(Context context, String token)
    {
        R2Logger.i(TAG + ".saveOrUpdateLoginToken(...) called");
        // A null or empty token is ignored, so saving cannot clear a stored token;
        // deleteLoginToken does that.
        if (context == null || TextUtils.isEmpty(token))
        {
            return;
        }

        boolean isSuccess = saveTokenToAppFile(context, token);
        if (isSuccess)
        {
            R2Logger.i("login token is saved in the app new file");
        }

        // Runs even when the app-file save failed; both results are only logged and the caller
        // learns of neither.
        isSuccess = saveTokenToExSdCard(context, token);
        if (isSuccess)
        {
            R2Logger.i("login token is saved in the built-in sdcard new file");
        }
    }


    public static void deleteLoginToken(Context context)
    {
        R2Logger.e(TAG + ".deleteLoginToken(...) called");

        if (context == null)
        {
            return;
        }
        AppFileHelper.deleteContent(context, R2Constants.getNewTokenSaveName());
        FileHelper.deleteFileIfExists(context, R2Constants.getNewTokenSavePath(context));
        // Older copies are removed after the current ones, and an exception while removing them is
        // printed and not passed on.
        try {
            AppFileHelper.deleteContent(context, R2Constants.getTokenSaveName());
            FileHelper.deleteFileIfExists(context, R2Constants.getTokenSavePath(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getTokenFromAppFile(Context context)
    {
        return AppFileHelper.getContent(context, R2Constants.getNewTokenSaveName());
    }

    private static boolean saveTokenToAppFile(Context context, String token)
    {
        return AppFileHelper.saveContent(context, R2Constants.getNewTokenSaveName(), token);
    }

    /**
     * The shared storage copy is encrypted; a copy saved in plain text before that is read as it is.
     */
    private static String getTokenFromExSdCard(Context context)
    {
        return new LocalDataProtection().decrypt_base64_or_plain(FileHelper.getStringFromFile(context,
                R2Constants.getNewTokenSavePath(context)));
    }

    private static boolean saveTokenToExSdCard(Context context, String token)
    {
        return FileHelper.saveStringToFile(context, new LocalDataProtection().encrypt_base64(token),
                R2Constants.getNewTokenSavePath(context));
    }
}
