package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * The Google Games login of R2SDK's loginWithGoogleGames* family. The sign-in is always the one
 * without Google Plus (games scope only), and nothing reads the Facebook token flag or counts temp
 * logins yet, so checkFbToken, checkTempLoginCount and noPlus only keep the callers' forms.
 */
public class R2LoginWithGoogleGames extends R2LoginWithGoogleGamesId {

    public R2LoginWithGoogleGames(Activity act, R2Callback<ResponseLoginData> callback) {
        super(act, callback);
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFbToken, int checkTempLoginCount,
                                  R2Callback<ResponseLoginData> callback) {
        super(act, callback);
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFbToken, int checkTempLoginCount, boolean noPlus,
                                  R2Callback<ResponseLoginData> callback) {
        super(act, callback);
    }
}
