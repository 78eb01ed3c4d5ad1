package com.welbelix.fusionsdk.adapter.net;

import java.util.Map;

/** The reply of a request to the fusion server: its inner code and msg, and all its fields. */
public interface ISdkRequestCallback {

    void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson);
}
