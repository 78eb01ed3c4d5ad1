/*
 * Adapts the common request callback for SDK event calls. Subclasses fill the request parameters
 * through handleDataMap, and network-error tips and reconnect prompts are switched off. A
 * successful response is handed to the supplied ISdkRequestCallback with the code and msg fields
 * read from the response body.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiSdkEventRequestCallback extends ComApiRequestCallback {

    private ISdkRequestCallback sdkRequestCallback;

    public ApiSdkEventRequestCallback(Activity activityContext, ISdkRequestCallback sdkRequestCallback) {
        super(activityContext);
        this.sdkRequestCallback = sdkRequestCallback;
    }

    @Override
    public HashMap<String, Object> getDataMap() throws JSONException {

        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        // The map starts empty, so the request carries only the entries the subclass puts in here.
        handleDataMap(dataMap);

        return dataMap;
    }

    public abstract void handleDataMap(HashMap<String, Object> dataMap);

    @Override
    public boolean isShowTip4NetError() {

        return false;
    }

    @Override
    public boolean isReConn4NetError() {

        return false;
    }

    @Override
    public void onNetworkErrOkCallback() {


    }

    @Override
    public void onNetworkErrCancelCallback() {


    }

    @Override
    public void onApiRequestCallback(int code, String msg, Map<String, Object> mapForJson) {

        // 10000 表示网络请求成功
        if (code == ComOkHttpUtil.CODE_SUCCESS) {

            if (sdkRequestCallback != null) {
                // The outer code is the transport result; the code and msg passed on are the
                // body's own fields, so callers see the server's business result.
                sdkRequestCallback.onSdkRequestCallback((Integer) mapForJson.get("code"),
                        (String) mapForJson.get("msg"), mapForJson);
            }

        } else {

            // A failed request is only logged, and the SDK callback is not called.
            MkLog.d("获取Sdk事件追踪数据失败 " + msg);
        }
    }
}
