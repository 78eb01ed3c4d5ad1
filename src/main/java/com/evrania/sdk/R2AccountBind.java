package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/**
 * Binds an existing mail account (account and password) to r2Uid, with a single request attempt.
 */
public class R2AccountBind extends R2ApiRequest<RequestBindR2AccountData, ResponseBindR2AccountData> {

    private ResponseBindR2AccountData responseData = null;
    private RequestBindR2AccountData requestData = null;

    public R2AccountBind(Context mContext, String r2Uid, String account, String password,
              R2Callback<ResponseBindR2AccountData> callback) {
        super(mContext, callback);
        requestData = new RequestBindR2AccountData(getContext(), r2Uid, account, password);
    }

    @Override
    public ResponseBindR2AccountData handleResponse(String response) {
        // No reply keeps the earlier result, which is null on a new request.
        if (!TextUtils.isEmpty(response)) {
            responseData = new ResponseBindR2AccountData(response);
        }
        return responseData;
    }

    @Override
    public RequestBindR2AccountData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.BIND_R2_ACCOUNT_TO_R2_UID.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }
}
