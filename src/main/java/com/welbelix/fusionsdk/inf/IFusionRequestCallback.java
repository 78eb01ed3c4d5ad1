package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * The reply of a fusion server request: its code, message and data.
 */
public interface IFusionRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map dataMap);
}
