/*
 * Requests a web login for a platform uid; R2ApiRequest sends the request data once to the
 * web-login URL and passes the reply text to handleResponse.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestWebLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

public class R2WebLogin extends R2ApiRequest<RequestWebLoginData,ResponseWebLoginData> {

    private RequestWebLoginData mRequestWebLoginData;
    
    public R2WebLogin(Context context,String r2uid,R2Callback<ResponseWebLoginData> callback) {
        super(context, callback);
        mRequestWebLoginData = new RequestWebLoginData(context,r2uid);
    }

    @Override
    public ResponseWebLoginData handleResponse(String response) {
        // A new response object is built for every reply, with no check for a null or empty reply.
        return new ResponseWebLoginData(response);
    }

    @Override
    public RequestWebLoginData requestData() {
        return mRequestWebLoginData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.WEB_LOGIN.getUrl(appContext);
    }

    @Override
    public int requestTime() {
        // One attempt, as for the other single-shot requests.
        return 1;
    }

}
