package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

/**
 * Result of the Google Games bind-and-switch: 1 bound, 2 switched to a new account, 3 switched to
 * the old account (with its login data), else an error code.
 */
public interface GGBindAndSwitchCallback {

	void onCompleted(int code, String msg, GoogleGamesUserInfo info, ResponseLoginData loginData);
}
