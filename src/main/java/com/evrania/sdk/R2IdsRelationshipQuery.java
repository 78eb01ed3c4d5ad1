package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/**
 * to query the relationship between third parties' ids, the corresponding r2's uid
 * with the third party's type like fb or gp,...
 */
public class R2IdsRelationshipQuery extends R2ApiRequest<RequestQueryIdsRelationshipData, ResponseQueryIdsRelationshipData> {

    public ResponseQueryIdsRelationshipData responseData = null;
    /**
     * This initializer runs after the super constructor, before the constructor body fills in the
     * ids.
     */
    public RequestQueryIdsRelationshipData requestData = new RequestQueryIdsRelationshipData(getContext());

    /**
     * query the third parties' ids by the r2uid
     *
     * @param mContext context
     * @param r2Uid    the uid of r2 system
     * @param callback query callback
     */
    public R2IdsRelationshipQuery(Context mContext, String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        super(mContext, callback);
        requestData.setR2Uid(r2Uid);
        // In a query by r2Uid, both third-party fields are sent as empty strings.
        requestData.setThirdPartyType("");
        requestData.setThirdPartyUserId("");
    }

    /**
     * query the ids by the identification in the third parties or account
     *
     * @param mContext         context
     * @param thirdPartyUserId uid of third-party platform
     * @param thirdPartyType   type of third-party platform
     * @param callback         query callback
     */
    public R2IdsRelationshipQuery(Context mContext, String thirdPartyUserId, String thirdPartyType,
                                  R2Callback<ResponseQueryIdsRelationshipData> callback) {
        super(mContext, callback);
        // In a query by third-party id, r2Uid is sent as an empty string.
        requestData.setR2Uid("");
        requestData.setThirdPartyUserId(thirdPartyUserId);
        requestData.setThirdPartyType(thirdPartyType);
    }

    @Override
    public ResponseQueryIdsRelationshipData handleResponse(String response) {

        // isEmpty covers both null and "". Either way the previous responseData, or null, is
        // returned.
        if (!TextUtils.isEmpty(response)) {
            responseData = new ResponseQueryIdsRelationshipData(response);
        }

        return responseData;
    }

    @Override
    public RequestQueryIdsRelationshipData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.QUERY_IDS_RELATIONSHIP.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        // This query returns 3, while the other requests in this package return 1.
        return 3;
    }
}
