/*
 * Builds a registration request from an account and password and parses the server's reply into
 * ResponseLoginData. Request data, URL and the number of attempts are supplied to R2ApiRequest
 * through the overridden methods, and the request is sent once.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestRegisterData;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class R2Register extends R2ApiRequest<RequestRegisterData, ResponseLoginData> {
    private ResponseLoginData responseData;
    private RequestRegisterData requestData;

    public R2Register(Context mContext, String account, String password, R2Callback<ResponseLoginData> callback) {
        super(mContext, callback);
        // The request data is built from the context the base class holds after super.
        requestData = new RequestRegisterData(getContext());
        requestData.setR2RegisterAccount(account);
        requestData.setR2RegisterPwd(password);
    }

    @Override
    public ResponseLoginData handleResponse(String response) {
        // A null or empty reply keeps responseData as it was: null the first time, or the previous
        // parsed reply after that.
        if (response != null && !"".equals(response)) {
            responseData = new ResponseLoginData(response);
        }
        return responseData;
    }

    @Override
    public RequestRegisterData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.REGISTER.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }


}
