/*
 * execute() signs in to Google Games and hands the player's user id, with type "3", to the base
 * class's onThirdPartySignedIn, which carries the bind or switch on. A cancel ends the flow with
 * -600. An error logs out of Google Games first, then ends with the error's code and message.
 * Which result callback the base holds depends on the constructor used.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * Signs in to Google Games, then binds the player id (type "3") to the r2 uid, or switches to the
 * account it belongs to.
 */
public class GoogleGamesBindOrSwitchHelper extends R2BindOrSwitchHelper {

	/**
	 * Gives the base the r2 uid and a bind-result callback, with no login callback.
	 */
	public GoogleGamesBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		super(act, r2Uid, callback, null);
	}

	/**
	 * Gives the base no r2 uid and no bind callback, only a login-data callback.
	 */
	public GoogleGamesBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
		super(act, null, null, callback);
	}

	@Override
	public void execute() {
		R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {
			@Override
			public void onSuccess(GoogleGamesUserInfo info) {
				onThirdPartySignedIn(info.getUserId(), "3");
			}

			@Override
			public void onCancel() {
				// -600 matches R2APICallback's cancelled code.
				quitOnCompleted(-600, "operation cancel");
			}

			@Override
			public void onError(GoogleGamesError error) {
				// Only the error path logs out; a cancel leaves the Google Games session as it is.
				logoutThirdParty();
				quitOnCompleted(error.getCode(), error.getMsg());
			}
		});
	}

	@Override
	public void logoutThirdParty() {
		// Uses the Google Games logout, not the account logout that
		// GoogleAccountBindOrSwitchHelper calls.
		R2GoogleGamesApi.logout(mAct);
	}
}
