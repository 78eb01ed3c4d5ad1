package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;

import java.util.HashSet;

/**
 * Queries the r2 uids bound to a set of third-party uids of one type, with a single request attempt.
 */
public class R2UidsBatchQuery extends R2ApiRequest<RequestQueryR2UidsByTPUidsData, ResponseQueryR2UidsByTPUidsData> {

    private ResponseQueryR2UidsByTPUidsData responseData = null;
    private RequestQueryR2UidsByTPUidsData requestData = null;

    public R2UidsBatchQuery(Context mContext, HashSet<String> thirdPartyUids, String thirdPartyType,
              R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        super(mContext, callback);
        requestData = new RequestQueryR2UidsByTPUidsData(getContext(), thirdPartyUids, thirdPartyType);
    }

    @Override
    public ResponseQueryR2UidsByTPUidsData handleResponse(String response) {
        // No reply keeps the earlier result, which is null on a new request.
        if (!TextUtils.isEmpty(response)) {
            responseData = new ResponseQueryR2UidsByTPUidsData(response);
        }
        return responseData;
    }

    @Override
    public RequestQueryR2UidsByTPUidsData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;//request for only one time
    }
}
