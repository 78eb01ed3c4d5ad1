/*
 * Requests the game role list for an r2 uid from the GAME_ROLE_LIST url through R2ApiRequest;
 * callers set the uid with setR2Uid before the request runs.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestRoleListData;
import com.evrania.sdk.entity.response.ResponseRoleListData;

/**
 * used to get the role info after r2uid  login
 */
public class R2GameRoleListRequest extends R2ApiRequest<RequestRoleListData, ResponseRoleListData> {
    ResponseRoleListData responseData = null;
    /**
     * Field initializers run after the super constructor, so getContext() is called once the base
     * class holds the context.
     */
    RequestRoleListData requestData = new RequestRoleListData(getContext());

    public R2GameRoleListRequest(Context mContext, R2Callback<ResponseRoleListData> callback) {
        super(mContext, callback);
    }

    /**
     * set the r2uid
     *
     * @param r2uid the uid of r2 system
     */
    public void setR2Uid(String r2uid) {
        requestData.setR2Uid(r2uid);
    }

    @Override
    public ResponseRoleListData handleResponse(String response) {
        // A null or empty reply returns the last parsed response, or null if there is none.
        if (null != response && !"".equals(response)) {
            responseData = new ResponseRoleListData(response);
        }
        return responseData;
    }

    @Override
    public RequestRoleListData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.GAME_ROLE_LIST.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
