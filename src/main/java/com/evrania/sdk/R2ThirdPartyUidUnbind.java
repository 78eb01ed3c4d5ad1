/*
 * Asks the server to unbind a third-party account type from a platform uid. The uid and type are
 * stored in the request data, R2ApiRequest reads it through requestData and sends it once to the
 * unbind URL, and the reply text is parsed into ResponseUnbindThirdPartyUidData.
 */
package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

public class R2ThirdPartyUidUnbind extends R2ApiRequest<RequestUnbindThirdPartyUidData, ResponseUnbindThirdPartyUidData> {

    ResponseUnbindThirdPartyUidData responseData = null;
    RequestUnbindThirdPartyUidData requestData = null;
    public R2ThirdPartyUidUnbind(Context mContext,
                                 String r2Uid, String thirdPartyType,
                                 R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        super(mContext, callback);
        // The request data uses the context kept by the base class.
        requestData = new RequestUnbindThirdPartyUidData(getContext());
        requestData.setR2Uid(r2Uid);
        requestData.setThirdPartyType(thirdPartyType);
    }

    @Override
    public ResponseUnbindThirdPartyUidData handleResponse(String response) {
        // An empty or null reply returns the earlier responseData, which is null until a reply has
        // been parsed.
        if(!TextUtils.isEmpty(response)){
            responseData = new ResponseUnbindThirdPartyUidData(response);
        }
        return responseData;
    }

    @Override
    public RequestUnbindThirdPartyUidData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        // The URL is resolved with appContext from the base class.
        return R2RequestURL.UNBIND_THIRD_PARTY_UID_TO_R2_UID.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }

}
