/*
 * Google Games login on top of the shared third-party login helper. The constructor fixes the
 * account type to "3". doThirdPartyLogin starts the Google Games sign-in on the main activity and
 * maps its three outcomes onto the helper's finished, cancelled and error hooks, just as the
 * Facebook login does with type "2".
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

/**
 * login when using the player of google games
 */
public class R2LoginWithGoogleGamesId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithGoogleGamesId(Activity act, R2Callback<ResponseLoginData> callback) {
        // the type of google games is 3
        super(act, "3", callback);
    }

    @Override
    public void doThirdPartyLogin() {
        R2GoogleGamesApi.login(mainActivity, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                R2Logger.i("R2LoginWithGoogleGamesId Succeeded");
                // The player's user id is what the helper receives as the third-party uid.
                onThirdPartyLoginFinished(googleGamesUserInfo.getUserId());
            }

            @Override
            public void onCancel() {
                R2Logger.e("R2LoginWithGoogleGamesId Canceled");
                onThirdPartyLoginCancelled();
            }

            @Override
            public void onError(GoogleGamesError googleGamesError) {
                R2Logger.e("R2LoginWithGoogleGamesId Error : " + googleGamesError);
                // The Google Games error code and message pass through unchanged to the helper.
                onThirdPartyLoginError(googleGamesError.getCode(), googleGamesError.getMsg());
            }
        });
    }
}
