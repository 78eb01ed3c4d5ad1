/*
 * execute() signs in to Facebook and hands the Facebook user id, with type "2", to the base
 * class's onThirdPartySignedIn, which carries the bind or switch on. A cancel ends the flow with
 * -600. An error logs out of Facebook first, then ends with Facebook's own code and description.
 * Which result callback the base holds depends on the constructor used.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * Signs in to Facebook, then binds the Facebook uid (type "2") to the r2 uid, or switches to the
 * account it belongs to.
 */
public class FacebookBindOrSwitchHelper extends R2BindOrSwitchHelper {

	/**
	 * Gives the base the r2 uid and a bind-result callback, with no login callback.
	 */
	public FacebookBindOrSwitchHelper(String r2Uid, Activity act, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		super(act, r2Uid, callback, null);
	}

	/**
	 * Gives the base no r2 uid and no bind callback, only a login-data callback.
	 */
	public FacebookBindOrSwitchHelper(Activity act, R2APICallback<ResponseLoginData> callback) {
		super(act, null, null, callback);
	}

	@Override
	public void execute() {
		R2FacebookApi.login(mAct, new FbICallback<FbUserInfo>() {
			@Override
			public void onSuccess(FbUserInfo fbUserInfo) {
				onThirdPartySignedIn(fbUserInfo.getUserId(), "2");
			}

			@Override
			public void onCancel() {
				// -600 matches R2APICallback's cancelled code.
				quitOnCompleted(-600, "operation cancel");
			}

			@Override
			public void onError(FbError error) {
				// Only the error path logs out; a cancel leaves the Facebook session as it is.
				logoutThirdParty();
				quitOnCompleted(error.getCode(), error.getDesc());
			}
		});
	}

	@Override
	public void logoutThirdParty() {
		R2FacebookApi.logout();
	}
}
