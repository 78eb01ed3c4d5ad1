package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Facebook login that leaves the stored login token as it is.
 */
public class R2LoginWithFacebookNoSaveToken extends R2LoginWithFacebookId {

    public R2LoginWithFacebookNoSaveToken(Activity act, R2Callback<ResponseLoginData> callback) {
        super(act, callback);
        isSaveLoginToken = false;
    }
}
