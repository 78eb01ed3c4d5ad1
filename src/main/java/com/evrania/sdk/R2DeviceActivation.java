package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseDeviceActivationData;

/**
 * Device activation: reports the device's activation flag (the hashed device id) once.
 */
public class R2DeviceActivation extends R2ApiRequest<RequestDeviceActivationData, ResponseDeviceActivationData> {

    private ResponseDeviceActivationData responseData = null;
    private RequestDeviceActivationData requestData = null;

    public R2DeviceActivation(Context mContext, String activationFlag,
              R2Callback<ResponseDeviceActivationData> callback) {
        super(mContext, callback);
        requestData = new RequestDeviceActivationData(getContext(), activationFlag);
    }

    @Override
    public ResponseDeviceActivationData handleResponse(String response) {
        // No reply keeps the earlier result, which is null on a new request.
        if (!TextUtils.isEmpty(response)) {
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
        return R2RequestURL.DEVICE_ACTIVATION.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }
}
