/*
 * Checks whether the app holds a runtime permission, using ContextCompat when the app targets API
 * 23 or higher and PermissionChecker otherwise, and treats any error as not granted.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

public class R2PermissionUtil {

    public static boolean isAccessExternalStoragePermissionGranted(Context context)
    {
        // External storage counts as accessible only when both the read and the write permission
        // are granted.
        return isPermissionGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isPermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isPermissionGranted(Context context, String permission)
    {
        boolean isGranted = true;

        // A null context or an empty permission name is treated as denied.
        if (context == null || TextUtils.isEmpty(permission))
        {
            return false;
        }

        try {

            // The app's targetSdkVersion, not the device's version, picks the checker;
            // PermissionChecker also reflects app-op state, so a permission the user turned off
            // for an app targeting below API 23 reads as denied.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            else
            {
                if (PermissionChecker.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isGranted = false;
        }

        return isGranted;
    }
}
