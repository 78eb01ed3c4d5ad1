/*
 * Logs in with a token the caller supplies. doLogin shows a loading dialog and hands the token and
 * login URL to an R2Login that runs asynchronously; the inner callback routes its success, cancel
 * or error to the caller's callback. On success, the response's login info and token are stored
 * before the caller is told. Two volatile flags link the dialog and the outcome: isCancelled drops
 * any result once the user cancels the dialog, and cancelledWithQuit is cleared before the code
 * closes the dialog itself, so that close is not reported as a user cancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public class R2LoginWithLocalToken {
	private Activity mainActivity = null;
	private volatile R2Callback<ResponseLoginData> loginCallback = null;

	private R2Login tokenLogin = null;
	/**
	 * Passed to R2Login as its listener; each branch forwards to a method that first checks
	 * isCancelled.
	 */
	private R2Callback<ResponseLoginData> tokenLoginCallback = new R2Callback<ResponseLoginData>() {
		@Override
		public void onSuccess(ResponseLoginData result) {
			handleLoginResponse(result);
		}

		@Override
		public void onCancel() {
			callbackCancel();
		}

		@Override
		public void onError(R2Error error) {
			callbackError(error);
		}
	};

	/**
	 * Must be set before doLogin; when true, no dialog is shown or cancelled, so isCancelled can
	 * only keep its earlier value.
	 */
	public volatile boolean hideProgressDialog = false;

	private volatile boolean isCancelled = false;
	/**
	 * Starts true so that a cancel of the dialog by the user reaches the caller as onCancel.
	 */
	private volatile boolean cancelledWithQuit = true;

	private R2LoadingView dialog = null;


	private volatile String tokenLoginRequestUrl;
	private volatile String localToken;

	public R2LoginWithLocalToken(Activity act, String token, R2Callback<ResponseLoginData> callback) {
		mainActivity = act;
		tokenLoginRequestUrl = R2RequestURL.LOGIN.getUrl(act.getBaseContext());
		localToken = token;
		loginCallback = callback;
	}

	public void doLogin() {
		R2Logger.i("R2LoginWithLocalToken - doLogin() is called in the thread = " + Thread.currentThread().getId());
		// If any check fails, the method returns without calling the callback at all.
		if (mainActivity != null && loginCallback != null && !TextUtils.isEmpty(tokenLoginRequestUrl) && !TextUtils.isEmpty(localToken)) {
			showSystemDefaultProgressDialog();

			tokenLogin = new R2Login(mainActivity.getApplicationContext(), tokenLoginCallback);
			tokenLogin.initTokenLoginData(localToken,"", "");
			tokenLogin.setRequestUrl(tokenLoginRequestUrl);
			tokenLogin.executeAsync();
		}
	}

	private void handleLoginResponse(ResponseLoginData responseLoginData) {
		R2Logger.i("Login With The Local Token Successfully");
		// A response that arrives after the user cancelled the dialog is dropped: nothing is
		// stored and no callback runs.
		if (!isCancelled) {
			LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
			// The info and token are saved before callbackSuccess, so the caller already sees the
			// updated stored token.
			R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
			callbackSuccess(responseLoginData);
		}
	}

	private void callbackSuccess(final ResponseLoginData loginData) {
		if (!isCancelled) {
			// Cleared before the dialog is cancelled, so its cancel listener, which sets
			// isCancelled, does not also call onCancel after onSuccess.
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
			loginCallback.onSuccess(loginData);
		}
	}

	private void callbackError(final R2Error error) {
		if (!isCancelled) {
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
			loginCallback.onError(error);
		}
	}

	private void callbackCancel() {
		if (!isCancelled) {
			cancelledWithQuit = false;
			cancelSystemDefaultProgressDialog();
			loginCallback.onCancel();
		}
	}

	private void showSystemDefaultProgressDialog() {
		// No dialog is shown for a finishing activity.
		if (!hideProgressDialog && mainActivity != null && !mainActivity.isFinishing()) {
			if (dialog != null) {
				// The old dialog's listener is removed first: a cancel is delivered later, after the
				// flags below are reset for the new dialog.
				cancelledWithQuit = false;
				dialog.setOnCancelListener(null);
				dialog.cancel();
				dialog = null;
			}

			dialog = new R2LoadingView(mainActivity);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelled = true;
					R2Logger.e("progressDialog is cancelled,now isCancelled = true");
					if (cancelledWithQuit) {
						loginCallback.onCancel();
					}
				}
			});

			// Reset for the new dialog: its result is handled again, and a user cancel is reported.
			isCancelled = false;
			cancelledWithQuit = true;
			dialog.show();
		}
	}

	private void cancelSystemDefaultProgressDialog() {
		// Any exception from cancelling the dialog is printed and swallowed, so the caller's
		// callback still runs afterwards.
		if (!hideProgressDialog) {
			try {
				if (dialog != null)
					dialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
