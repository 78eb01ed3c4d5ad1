package com.welbelix.fusionsdk;

/**
 * Runs after the permission step: the adapter's init, then the device-id step.
 */
final class InitSDKRunnable implements Runnable {
    private final PermissionCallback callback;

    InitSDKRunnable(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.initSDK(callback.activity);
        callback.sdk.requestDeviceId(callback.activity);
    }
}
