package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/**
 * Binds the third-party uid of the given type to r2Uid, with a single request attempt. A uid already bound elsewhere, or an account already bound for the type, fails with the server's code (1008, 1009, 1010).
 */
public class R2ThirdPartyUidBind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseBindThirdPartyUidData> {

    private ResponseBindThirdPartyUidData responseData = null;
    private RequestBindThirdPartyUidData requestData = null;

    public R2ThirdPartyUidBind(Context mContext, String r2Uid, String thirdPartyUid, String thirdPartyType,
              R2Callback<ResponseBindThirdPartyUidData> callback) {
        super(mContext, callback);
        requestData = new RequestBindThirdPartyUidData(getContext(), r2Uid, thirdPartyUid, thirdPartyType);
    }

    @Override
    public ResponseBindThirdPartyUidData handleResponse(String response) {
        // No reply keeps the earlier result, which is null on a new request.
        if (!TextUtils.isEmpty(response)) {
            responseData = new ResponseBindThirdPartyUidData(response);
        }
        return responseData;
    }

    @Override
    public RequestBindThirdPartyUidData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.BIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }
}
