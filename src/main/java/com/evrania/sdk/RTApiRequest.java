/*
 * Sends a gateway request named by a service and an api with post parameters, either blocking or
 * on a new thread with the result posted back through a Handler. The URL defaults to the gateway
 * address when none is set. executeAsyncWithCallback creates the Handler on the calling thread,
 * starts a worker that runs executeSync, and maps a null, non-OK or OK reply onto the callback
 * through callbackError or callbackSuccess. The callback and handler are fields read when a result
 * is posted, so a second async call replaces them for results of the first still pending.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.R2ServerRequestEntity;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.network.NewNetworkService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RTApiRequest{
    public Context mContext;
    private volatile R2Callback<ResponseBaseData> callback;
    private volatile String url;
    private volatile R2ServerRequestEntity requestEntity;
    private volatile Handler handler;

    public RTApiRequest(Context context, String service, String api){
        this.mContext = context;
        requestEntity = new R2ServerRequestEntity(context, service, api);
    }

    /**
     * A null or empty map adds no post data; entries are added in the map's iteration order.
     */
    public RTApiRequest(Context context, String service, String api, HashMap<String, String> params){
        this.mContext = context;
        requestEntity = new R2ServerRequestEntity(context, service, api);
        if(params != null && params.size() > 0){
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for(Map.Entry<String, String> entry : entries){
                addPostData(entry.getKey(),entry.getValue());
            }
        }
    }

    public void setUrl(String newUrl) {
        this.url = newUrl;
    }

    private String getUrl() {
        // Setting null or "" brings back the default gateway address.
        return TextUtils.isEmpty(url) ? NewNetworkService.R2_SDK_GATEWAY_SERVER_ADDRESS : url;
    }

    public void addPostData(String key, String value) {
        requestEntity.addPostData(key, value);
    }

    /**
     * The stored login token is put into the entity only when this is called before executing.
     */
    public void setLoginToken() {
        String loginToken = R2NewLoginTokenUtil.getLoginToken(mContext);
        requestEntity.setToken(loginToken);
    }

    public ResponseBaseData executeSync() {
        String response = NetworkService.sendNewPostRequest(getUrl(), requestEntity.toRequestPostParameters());
        // An empty or null reply becomes null, which the async path reports as "-404".
        return TextUtils.isEmpty(response) ? null : new ResponseBaseData(response);
    }

    public void executeAsyncWithCallback(R2Callback<ResponseBaseData> apiCallback) {
        this.callback = apiCallback;
        try {
            R2Logger.i("Handler is created in the thread = " + Thread.currentThread().getId());
            // Handler creation needs a Looper; when it fails, onError with "-1001" is called
            // directly on the calling thread and no request is sent.
            handler = new Handler();
        } catch (Exception e) {
            R2Logger.e("please make sure that executeAsyncWithCallback(...) is called in the android UI(main) thread");
            R2Logger.e("exception when create the Handler, exception => " + e);
            handler = null;
        }

        if (handler == null) {
            if (callback != null) {
                callback.onError(new R2Error("-1001", "failed to create the handler"));
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Runs on the worker thread; results reach the callback only through the
                    // handler.
                    ResponseBaseData rst = executeSync();
                    if (rst == null) {
                        callbackError("-404", "network errors,please try again");
                    } else {
                        String code = rst.getCode();
                        String msg = rst.getMsg();
                        // An empty code becomes "", so it never equals the OK constant; a reply
                        // with no code and message "x" gives onError("", "x").
                        if (TextUtils.isEmpty(code)){
                            code = "";
                        }
                        if (TextUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        if (R2Constants.RESPONSE_OK.equals(code)) {
                            callbackSuccess(rst);
                        } else {
                            callbackError(code, msg);
                        }
                    }
                }
            }.start();
        }
    }

    private void callbackError(final String errCode,final String errMsg) {
        // With no handler the result is dropped; a later call whose Handler creation failed leaves
        // this field null.
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new R2Error(errCode, errMsg));
                    }
                }
            });
        }
    }

    private void callbackSuccess(final ResponseBaseData responseBaseData) {
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback field is read when the runnable runs, so it goes to whichever
                    // callback was set last.
                    if (callback != null) {
                        callback.onSuccess(responseBaseData);
                    }
                }
            });
        }
    }
}
