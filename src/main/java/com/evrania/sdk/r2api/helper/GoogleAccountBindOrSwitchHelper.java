/*
 * execute() signs in with a Google account and hands its uid, with type "8", to the base class's
 * onThirdPartySignedIn, which carries the bind or switch on. A cancel ends the flow with -600. An
 * error logs the Google account out first, then ends with the error's code and message. Which
 * result callback the base holds depends on the constructor used.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * Signs in with a Google account, then binds its id (type "8") to the r2 uid, or switches to the
 * account it belongs to.
 */
public class GoogleAccountBindOrSwitchHelper extends R2BindOrSwitchHelper {

	/**
	 * Gives the base the r2 uid and a bind-result callback, with no login callback.
	 */
	public GoogleAccountBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		super(act, r2Uid, callback, null);
	}

	/**
	 * Gives the base no r2 uid and no bind callback, only a login-data callback.
	 */
	public GoogleAccountBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
		super(act, null, null, callback);
	}

	@Override
	public void execute() {
		R2GoogleGamesApi.loginWithGoogleAccount(mAct, new GoogleGamesCallback<GoogleAccountInfo>() {
			@Override
			public void onSuccess(GoogleAccountInfo info) {
				onThirdPartySignedIn(info.getUid(), "8");
			}

			@Override
			public void onCancel() {
				// -600 matches R2APICallback's cancelled code.
				quitOnCompleted(-600, "operation cancel");
			}

			@Override
			public void onError(GoogleGamesError error) {
				// Only the error path signs the Google account out; a cancel leaves it signed in
				// if it was.
				logoutThirdParty();
				quitOnCompleted(error.getCode(), error.getMsg());
			}
		});
	}

	@Override
	public void logoutThirdParty() {
		// Uses the account logout, not the Google Games logout that GoogleGamesBindOrSwitchHelper
		// calls.
		R2GoogleGamesApi.logoutGoogleAccount(mAct);
	}
}
