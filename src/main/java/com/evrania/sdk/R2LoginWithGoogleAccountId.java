/*
 * Runs the Google account sign-in and hands the returned uid to onThirdPartyLoginFinished of
 * R2NewLoginWithThirdPartyUidBindedHelper, which continues the login with the type given to the
 * constructor. Cancel and error from the sign-in go straight to loginCallback, when one is set,
 * and never reach that step.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;

/**
 * login when using the account of google
 */
public class R2LoginWithGoogleAccountId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithGoogleAccountId(Activity act, R2Callback<ResponseLoginData> callback) {
        // the type of google is 8
        super(act, "8", callback);
    }

    @Override
    public void doThirdPartyLogin() {

        // google gains user id
        R2GoogleGamesApi.loginWithGoogleAccount(mainActivity, new GoogleGamesCallback<GoogleAccountInfo>() {

            @Override
            public void onSuccess(GoogleAccountInfo googleAccountInfo) {

                R2Logger.i("R2LoginWithGoogleAccountId Succeeded");

                // Only a successful sign-in continues the login, using the uid from the returned
                // account info.
                onThirdPartyLoginFinished(googleAccountInfo.getUid());
            }

            @Override
            public void onCancel() {

                R2Logger.e("R2LoginWithGoogleAccountId Canceled");

                if (null != loginCallback) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(GoogleGamesError googleGamesError) {

                R2Logger.e("R2LoginWithGoogleAccountId Error : " + googleGamesError);

                if (null != loginCallback) {
                    // The numeric Google error code becomes a string through concatenation, and
                    // its message becomes the R2Error description.
                    R2Error r2Error = new R2Error("" + googleGamesError.getCode(), googleGamesError.getMsg());
                    loginCallback.onError(r2Error);
                }
            }

        });
    }
}
