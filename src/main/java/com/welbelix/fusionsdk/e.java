package com.welbelix.fusionsdk;

/**
 * Runs after the permission step: the adapter's init, then the device-id step.
 */
final class e implements Runnable {
    private final PermissionCallback callback;

    e(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.initSDK(callback.activity);
        callback.sdk.requestDeviceId(callback.activity);
    }
}
