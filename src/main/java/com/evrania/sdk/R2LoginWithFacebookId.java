/*
 * Facebook login on top of the shared third-party login helper. The constructor fixes the account
 * type to "2". doThirdPartyLogin starts the Facebook sign-in on the main activity and hands its
 * success, cancel or error to the helper's matching hook, which carries the login on.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * login when using the account of facebook
 */
public class R2LoginWithFacebookId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithFacebookId(Activity act, R2Callback<ResponseLoginData> callback) {
        // the type of facebook is 2
        super(act, "2", callback);
    }

    @Override
    public void doThirdPartyLogin() {
        R2FacebookApi.login(mainActivity, new FbICallback<FbUserInfo>() {

            @Override
            public void onSuccess(FbUserInfo fbUserInfo) {
                R2Logger.i("R2LoginWithFacebookId Succeeded");
                // Only the Facebook user id goes on to the helper as the third-party uid; the rest
                // of the user info is dropped.
                onThirdPartyLoginFinished(fbUserInfo.getUserId());
            }

            @Override
            public void onCancel() {
                R2Logger.e("R2LoginWithFacebookId Canceled");
                onThirdPartyLoginCancelled();
            }

            @Override
            public void onError(FbError fbError) {
                R2Logger.e("R2LoginWithFacebookId Error : " + fbError);
                onThirdPartyLoginError(fbError.getCode(), fbError.getDesc());
            }
        });
    }
}
