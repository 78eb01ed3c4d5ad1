package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * the common login facade of the evrania sdk
 */
public class R2Login extends R2ApiRequest<RequestLoginData, ResponseLoginData> {

    ResponseLoginData responseData;

    /**
     * The URL starts empty and must be set through setRequestUrl before executing; the switch
     * login in R2ConnectFacebook passes R2RequestURL.LOGIN.
     */
    private String requestUrl = "";

    RequestLoginData requestData;

    public R2Login(Context mContext, R2Callback<ResponseLoginData> callback) {
        super(mContext, callback);
        // The request data is created once. The init methods below fill it in for one kind of
        // login.
        requestData = new RequestLoginData(getContext());
    }

    /***
     * @param thirdPartyUserId uid of third-party platform
     * @param thirdPartyType type of third-party platform
     */
    public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
        // These are used with a type code, for example "2" for the fb uid in R2ConnectFacebook.
        requestData.initThirdPartyUidLoginData(thirdPartyUserId, thirdPartyType);
    }

    /**
     * @param token login token
     * @param thirdPartyUserId account id
     * @param thirdPartyType type of the account given by thirdPartyUserId
     */
    public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
        requestData.initTokenLoginData(token, thirdPartyUserId, thirdPartyType);
    }

    /***
     * @param oldAccount old temp account
     * @param thirdPartyUserId uid of third-party platform
     * @param thirdPartyType type of third-party platform
     */
    public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
        requestData.initOldTempLoginData(oldAccount, thirdPartyUserId, thirdPartyType);
    }

    /**
     * prepare a login with a new temp account
     */
    public void initNewTempLoginData() {
        requestData.initNewTempLoginData();
    }

    /**
     * prepare a login with an r2 account's mail and password
     */
    public void initR2AccountLoginData(String mail, String pwd) {
        requestData.initR2AccountLoginData(mail, pwd);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public ResponseLoginData handleResponse(String response) {

        // A null or empty response keeps the previous responseData, which is null on the first
        // call.
        if (null != response && !"".equals(response)) {
            responseData = new ResponseLoginData(response);
        }

        return responseData;
    }

    @Override
    public RequestLoginData requestData() {
        return requestData;
    }

    @Override
    public String requestUrl() {
        // This returns the stored URL unchanged, so it is "" unless setRequestUrl was called.
        return getRequestUrl();
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
