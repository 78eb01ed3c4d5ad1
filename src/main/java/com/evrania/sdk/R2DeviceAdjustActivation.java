/*
 * Sends a device activation request to the DEVICE_ADJUST_ACTIVATION url through R2ApiRequest,
 * which takes its body, url and requestTime from the overrides below and passes the raw reply to
 * handleResponse.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseDeviceActivationData;

/**
 * Device Adjust Activation
 */
public class R2DeviceAdjustActivation extends R2ApiRequest<RequestDeviceActivationData, ResponseDeviceActivationData> {

    RequestDeviceActivationData requestData = null;
    ResponseDeviceActivationData responseData = null;

    public R2DeviceAdjustActivation(Context mContext, R2Callback<ResponseDeviceActivationData> callback) {
        super(mContext, callback);
        // Built after super so that getContext() is already available.
        requestData = new RequestDeviceActivationData(getContext());
    }

    @Override
    public ResponseDeviceActivationData handleResponse(String response) {

        // A null or empty reply leaves responseData as it was, which is null until a reply has
        // been parsed.
        if (null != response && !"".equals(response)) {
            responseData = new ResponseDeviceActivationData(response);
        }

        return responseData;
    }

    @Override
    public RequestDeviceActivationData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.DEVICE_ADJUST_ACTIVATION.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
