package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestGameLoginData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;

/**
 * select the game role, enter into the server, finish the login process
 */
public class R2GameAccountLogin extends R2ApiRequest<RequestGameLoginData, ResponseGameLoginData> {

    RequestGameLoginData requestData = null;
    ResponseGameLoginData responseData = null;

    /**
     * This stays empty until setRequestUrl is called. requestUrl() returns it as is, so callers
     * must set it before executing.
     */
    private String requestUrl = "";

    public R2GameAccountLogin(Context mContext, R2Callback<ResponseGameLoginData> callback) {
        super(mContext, callback);
        requestData = new RequestGameLoginData(getContext());
    }

    /**
     * @param r2uid the uid of r2 system
     */
    public void setR2Uid(String r2uid) {
        // This writes into the request data built in the constructor, so call it before executing.
        requestData.setR2Uid(r2uid);
    }

    /**
     * @param gameRoleId    role id
     * @param gameRoleName  role name
     * @param gameRoleLevel role's level
     * @param gameServerId  the id of server
     */
    public void initGameLoginData(String gameRoleId, String gameRoleName, String gameRoleLevel,
                                  String gameServerId) {
        // All four values go to the same request data object, so they must be set before the
        // request is executed.
        requestData.initGameLoginData(gameRoleId, gameRoleName, gameRoleLevel, gameServerId);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public ResponseGameLoginData handleResponse(String response) {

        // A null or empty response keeps the previous responseData, which is null if none has been
        // parsed yet.
        if (null != response && !"".equals(response)) {
            responseData = new ResponseGameLoginData(response);
        }

        return responseData;
    }

    @Override
    public RequestGameLoginData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        return getRequestUrl();
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
