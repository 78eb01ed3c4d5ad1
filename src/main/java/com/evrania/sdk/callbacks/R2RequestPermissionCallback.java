package com.evrania.sdk.callbacks;

/**
 * Result of a runtime permission request.
 */
public interface R2RequestPermissionCallback {

    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
