/*
 * Looks up a temporary login id across four storage spots and writes any id it finds back into the
 * current spots. Current copies sit in an app file, given the id as is, and on shared storage,
 * encrypted and base64 encoded; older copies in a second app file and a second shared path hold
 * base64 encrypted text. getTempLoginId tries the current app file, current shared file, older app
 * file and older shared file in that order, stopping at the first non-empty value. It then saves
 * that value through saveTempLoginId, which carries an id found only in an older spot forward into
 * the current ones.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.sec.LocalDataProtection;

public class R2NewTempLoginUtil {

    public static String getTempLoginId(Context context)
    {
        R2Logger.i("getTempLoginId(...) called");

        String tempLoginId = null;
        try {
            tempLoginId = getNewTempLoginId(context);

            if (TextUtils.isEmpty(tempLoginId)) {

                tempLoginId = getOldTempLoginIdFromAppFile(context);

                if (TextUtils.isEmpty(tempLoginId)) {
                    tempLoginId = getOldTempLoginIdFromExSdCard(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards whatever was found so far and leaves null, so nothing is
            // saved back.
            tempLoginId = null;
        }

        // Saves back after every successful lookup, even when the id came from a current spot, so
        // each read also rewrites both current copies.
        if (!TextUtils.isEmpty(tempLoginId))
        {
            saveTempLoginId(context, tempLoginId);
        }

        return tempLoginId;
    }

    public static void saveTempLoginId(Context context, String tempLoginId)
    {
        R2Logger.i("saveTempLoginId(...) called");
        // The two writes are independent and their results are dropped; an empty or null id makes
        // both do nothing.
        saveNewTempLoginIdToAppFile(context, tempLoginId);
        saveNewTempLoginIdToExSdCard(context, tempLoginId);
    }

    private static String getNewTempLoginId(Context context)
    {
        R2Logger.i("getNewTempLoginId(...) called");
        String tempLoginId = null;
        try {
            tempLoginId = getNewTempLoginIdFromAppFile(context);
            if (TextUtils.isEmpty(tempLoginId))
            {
                tempLoginId = getNewTempLoginIdFromExSdCard(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempLoginId = null;
        }

        return tempLoginId;
    }

    private static boolean saveNewTempLoginIdToAppFile(Context context, String tempLoginId)
    {
        if (!TextUtils.isEmpty(tempLoginId))
        {
            return AppFileHelper.saveContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName(), tempLoginId);
        }

        return false;
    }

    private static boolean saveNewTempLoginIdToExSdCard(Context context, String tempLoginId)
    {
        boolean isOk = false;
        // Without both external storage permissions the shared copy is not written and false is
        // returned.
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return isOk;
        }

        if (!TextUtils.isEmpty(tempLoginId))
        {
            try {
                isOk = FileHelper.saveStringToFile(context, new LocalDataProtection().encrypt_base64(tempLoginId),
                        R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    private static String getNewTempLoginIdFromAppFile(Context context)
    {
        return AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
    }

    private static String getNewTempLoginIdFromExSdCard(Context context)
    {
        String tempLoginId = null;
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return tempLoginId;
        }

        try {
            // Encrypted since it is on shared storage; an id saved in plain text before is read as it is.
            tempLoginId = new LocalDataProtection().decrypt_base64_or_plain(FileHelper.getStringFromFile(context,
                    R2Constants.getUnEncryptedNewTempLoginIdSavePath(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempLoginId;
    }

    private static String getOldTempLoginIdFromAppFile(Context context) {

        String encryptTempLoginId = AppFileHelper.getContent(context, R2Constants.getNewTempLoginIdSaveName());
        // This older app file holds base64 encrypted text, unlike the current app file whose
        // content is used as read.
        return decryptTempLoginId(encryptTempLoginId);
    }

    private static String getOldTempLoginIdFromExSdCard(Context context) {

        String encryptTempLoginId = null;
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return encryptTempLoginId;
        }

        try {
            encryptTempLoginId = FileHelper.getStringFromFile(context,
                    R2Constants.getNewTempLoginIdSavePath(context));
            // Empty or null content is returned without decryption.
            if (!TextUtils.isEmpty(encryptTempLoginId)) {
                encryptTempLoginId = decryptTempLoginId(encryptTempLoginId);
            }
        } catch (Exception e) {
            encryptTempLoginId = null;
            e.printStackTrace();
        }

        return encryptTempLoginId;
    }

    private static String decryptTempLoginId(String encryptTempLoginId) {

        // Empty input gives null so getTempLoginId moves on to the next spot.
        if (TextUtils.isEmpty(encryptTempLoginId))
        {
            return null;
        }

        LocalDataProtection localDataProtection = new LocalDataProtection();
        return localDataProtection.decrypt_base64(encryptTempLoginId);
    }
}
