/*
 * Asks for one runtime permission from a see-through activity. launchActivity stores the callback
 * in a static field and starts the activity with the permission name as an extra. onCreate makes
 * the request, and onRequestPermissionsResult reports granted or denied, clears the field and
 * finishes. Only one request can be pending at a time, since a second launch replaces the stored
 * callback.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.R2Logger;

/**
 * A see-through activity that asks the player for one runtime permission, tells the callback
 * whether it was granted, and finishes.
 */
public class R2RequestPermissionActivity extends Activity {

    private static final String PERMISSION_KEY = "permission";
    private static final int REQUEST_CODE = 1001;

    /** Held here because an Intent can't carry the callback. */
    private static volatile R2RequestPermissionCallback permissionCallback = null;

    public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {
        permissionCallback = callback;
        Intent intent = new Intent(context, R2RequestPermissionActivity.class);
        intent.putExtra(PERMISSION_KEY, permission);
        // Starting an activity from a context that is not an activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already asked; it waits for the answer.
        if (savedInstanceState == null) {
            requestPermissions(new String[]{getIntent().getStringExtra(PERMISSION_KEY)}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request was interrupted, counts as denied; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        R2Logger.i("permission request finished, granted = " + granted);
        R2RequestPermissionCallback callback = permissionCallback;
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps its own callback.
        permissionCallback = null;
        if (callback != null) {
            if (granted) {
                callback.onGranted(permissions);
            } else {
                callback.onDenied(permissions);
            }
        }
        finish();
    }
}
