package com.welbelix.fusionsdk.inf;

/**
 * The result of the adapter's init, for the launcher.
 */
public interface IAdapterHelperCallback {
    void onInitSuccess(String channelName);

    void onInitFailed(int code, int subCode, String msg);
}
