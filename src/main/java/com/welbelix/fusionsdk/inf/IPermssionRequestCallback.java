package com.welbelix.fusionsdk.inf;

/**
 * The end of the permission step.
 */
public interface IPermssionRequestCallback {
    void onGranted();

    void onRefused();
}
