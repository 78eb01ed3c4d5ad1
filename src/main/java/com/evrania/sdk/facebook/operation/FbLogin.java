/*
 * Runs one Facebook login inside the hosting FbUtilActivity and reports the outcome to the login
 * callback held by FbCallbackRegister. work() first registers a LoginManager callback on the
 * activity's callback manager and then starts either a read-permission or a publish-permission
 * login. When the login succeeds, a profile request runs, and its JSON reply is parsed into an
 * FbUserInfo. Success, error and cancel each end in finish(), which removes the registered login
 * callback and closes the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.task.FbRequestProfileTask;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class FbLogin {

	private FbUtilActivity mAct;

	private volatile Set<String> permissions;
	private volatile boolean withPublishPermissions;

	private FbICallback<FbUserInfo> loginCallback;

	/**
	 * The login callback is taken from the register here, so one registered after construction is
	 * not used by this run. Null or empty sharedPermissions give an empty set, which is passed to
	 * LoginManager as is; the HashSet also drops duplicate names.
	 */
	public FbLogin(FbUtilActivity act, ArrayList<String> sharedPermissions, boolean withPublishPermissions) {
		mAct = act;
		this.withPublishPermissions = withPublishPermissions;

		loginCallback = FbCallbackRegister.getInstance().getLoginCallback();

		if (sharedPermissions == null || sharedPermissions.size() == 0) {
			permissions = new HashSet<String>();
		} else {
			permissions = new HashSet<String>(sharedPermissions);
		}
	}

	/**
	 * Registration has to come first, because the login result is delivered through the activity's
	 * callback manager and needs a listener already in place.
	 */
	public void work() {
		registerFbCallback();
		if (withPublishPermissions) {
			logInWithPublishPermissions();
		} else {
			logInWithReadPermissions();
		}
	}

	private void registerFbCallback() {

		LoginManager.getInstance().registerCallback(mAct.getCallbackManager(), new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				FbLogger.d("successfully login with facebook");

				requestProfile();
			}

			@Override
			public void onError(FacebookException e) {
				FbLogger.e("failed to login with facebook, error : " + e.getLocalizedMessage());

				finishOnError(new FbError(-7000, e.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("login with facebook, cancelled");

				finishOnCancel();
			}
		});
	}

	/**
	 * Called only from the login onSuccess path to fetch the user's id and name. A cancelled
	 * profile task logs the user out before reporting the cancel.
	 */
	private void requestProfile() {
		FbLogger.d("FbLogin.requestProfile() called");

		FbRequestProfileTask requestProfileTask = new FbRequestProfileTask(mAct, new TaskCallback<GraphResponse>() {

			@Override
			public void onCancel() {
				FbLogger.d("requestProfile.onCancel() called");

				LoginManager.getInstance().logOut();
				finishOnCancel();
			}

			@Override
			public void onCompleted(GraphResponse graphResponse) {
				FbLogger.d("requestProfile.onCompleted() called, GraphResponse => " + graphResponse);

				parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(graphResponse));
			}
		});

		requestProfileTask.execute();
	}

	/**
	 * Success needs both a JSON body and a non-empty id. For example, {"id":"42","name":"Player"}
	 * gives FbUserInfo("42","Player"), while {"name":"Player"} becomes the no-uid error, and a
	 * missing body passes on the error held by the wrapper. On success, the current access token
	 * is saved and the nickname is updated before the result is built.
	 */
	private void parseFbGraphResponse(FbGraphResponse fbGraphResponse) {
		FbError error = null;
		FbUserInfo loginResult = null;

		JSONObject responseJSON = fbGraphResponse.getResponseJSON();
		if (responseJSON != null) {
			// [id=uid, name=userName]
			FbLogger.d("responseJSON => " + responseJSON);
			String id = responseJSON.optString("id", "");
			String name = responseJSON.optString("name", "");
			if (!TextUtils.isEmpty(id)) {
				String facebook_access_token = AccessToken.getCurrentAccessToken().getToken();

				SharedPreferenceUtil.putFacebookLoginAccessTokenData(mAct.getBaseContext(), facebook_access_token);
				NickNameUtils.updateFbNickname(mAct.getApplicationContext(), id, name);

				loginResult = new FbUserInfo(id, name);
			} else {
				error = new FbError(-7006, "response not contains uid");
			}
		} else {
			error = fbGraphResponse.getError();
			FbLogger.d("FbGraphResponse is error : " + error);
		}

		if (error != null) {
			finishOnError(error);
		} else {
			finishOnSuccess(loginResult);
		}
	}

	private void logInWithReadPermissions() {
		FbLogger.d("FbLogin.logInWithReadPermissions() called");

		LoginManager.getInstance().logInWithReadPermissions(mAct, permissions);
	}

	private void logInWithPublishPermissions() {
		FbLogger.d("FbLogin.logInWithPublishPermissions() called");

		LoginManager.getInstance().logInWithPublishPermissions(mAct, permissions);
	}

	/**
	 * The id-to-name mapping is stored before the caller's callback runs.
	 */
	private void finishOnSuccess(FbUserInfo loginResult) {
		FbLogger.d("FbLogin finishOnSuccess() called, loginResult : " + loginResult);

		SharedPreferenceUtil.putFacebookIdNameMapping(mAct.getBaseContext(), loginResult.getUserId(), loginResult.getName());

		if (loginCallback != null) {
			loginCallback.onSuccess(loginResult);
		}
		finish();
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbLogin finishOnError() called, error : " + error);

		if (loginCallback != null) {
			loginCallback.onError(error);
		}
		finish();
	}

	private void finishOnCancel() {
		FbLogger.e("FbLogin finishOnCancel() called");

		if (loginCallback != null) {
			loginCallback.onCancel();
		}
		finish();
	}

	/**
	 * Each finishOn* method calls this after notifying loginCallback. It removes the login
	 * callback from the shared register and then closes the activity.
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterLoginCallback();
		mAct.finish();
	}
}
