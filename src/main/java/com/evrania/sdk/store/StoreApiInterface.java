/*
 * Contract each store delegate implements and R2StoreApi forwards to; login, pay and exit report
 * results through R2Callback, and isAvailable decides whether R2StoreApi reloads its delegate.
 */
package com.evrania.sdk.store;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public interface StoreApiInterface {

    void init(Context context, JSONObject params);

    boolean isAvailable(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void login(Activity activity, JSONObject params, R2Callback<ResponseLoginData> callback);

    void pay(Activity activity, PayReqEntity payReqEntity, R2Callback<PayRespEntity> callback);

    void exit(Activity activity, JSONObject params, R2Callback<String> callback);

}
