package com.welbelix.fusionsdk.inf;

/**
 * The end of the device-id step.
 */
public interface IDeviceIDRequestCallback {
    void onRequestCallback(boolean ret, String privilegedId, String callback);
}
