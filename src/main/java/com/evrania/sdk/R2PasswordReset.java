package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestResetPasswordData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;

/**
 * Asks for a password reset of the mail account, with a single request attempt.
 */
public class R2PasswordReset extends R2ApiRequest<RequestResetPasswordData, ResponseResetPasswordData> {

    private ResponseResetPasswordData responseData = null;
    private RequestResetPasswordData requestData = null;

    public R2PasswordReset(Context mContext, String account,
              R2Callback<ResponseResetPasswordData> callback) {
        super(mContext, callback);
        requestData = new RequestResetPasswordData(getContext(), account);
    }

    @Override
    public ResponseResetPasswordData handleResponse(String response) {
        // No reply keeps the earlier result, which is null on a new request.
        if (!TextUtils.isEmpty(response)) {
            responseData = new ResponseResetPasswordData(response);
        }
        return responseData;
    }

    @Override
    public RequestResetPasswordData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.RESET_PASSWORD.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }
}
