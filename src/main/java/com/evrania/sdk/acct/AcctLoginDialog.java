/*
 * Shows the login choices (Facebook, Google and guest). Once the dialog is shown, it first tries a
 * silent login with a stored token. The frame starts invisible and the close icon is hidden. The
 * choices appear only when no token exists or the token login fails or is cancelled. Every
 * successful login ends in onLoginSucceeded. For a pure guest account it first shows a warning
 * alert whose confirm button completes the login. callbackLoginSuccess then closes the dialog,
 * records the user-terms flag and passes the login data to the caller with RESPONSE_OK. Failures
 * only show a toast, and the caller is never told about a cancel.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AcctLoginDialog extends AcctBaseDialog implements View.OnClickListener {
	private R2APICallback<ResponseLoginData> callback;

	private RelativeLayout loginRootLayout;
	private int loginRootLayoutId;
	private RelativeLayout loginFacebookLayout;
	private RelativeLayout loginGoogleLayout;
	private RelativeLayout loginGuestLayout;
	private int tempId;

	/**
	 * Holds the result across the guest warning alert, whose confirm button calls
	 * callbackLoginSuccess later.
	 */
	private volatile ResponseLoginData currentLoginData;

	public AcctLoginDialog(Activity act, R2APICallback<ResponseLoginData> callback) {
		super(act);
		this.callback = callback;

		initCurrentView();
	}

	@Override
	public void initCurrentView() {

		loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_login_view");
		loginRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(loginRootLayoutId, rootRelativeLayout,
				false);
		rootRelativeLayout.addView(loginRootLayout);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_facebook_bt_container");
		loginFacebookLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginFacebookLayout.setOnClickListener(this);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_google_bt_container");
		loginGoogleLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginGoogleLayout.setOnClickListener(this);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_guest_bt_container");
		loginGuestLayout = (RelativeLayout) loginRootLayout.findViewById(tempId);
		loginGuestLayout.setOnClickListener(this);

		// With the close icon gone and cancelling disabled, the user has no way to leave this
		// dialog except by logging in.
		hideCloseIcon();
		// Stays hidden until checkToken decides whether the choices are needed.
		hideParentRootView(true);

	}

	private void checkToken(){

		boolean tokenValid = R2SDK.getInstance(mContext).isTokenExists(mContext);
		// While the token login runs, the choices stay hidden. Its error and cancel paths reveal
		// them so the user can pick another way in.
		if(tokenValid){
			R2SDK.getInstance(mContext).loginWithToken(mActivity, new R2Callback<ResponseLoginData>() {

				@Override
				public void onSuccess(ResponseLoginData result) {
					onLoginSucceeded(result);
				}

				@Override
				public void onError(R2Error error) {
					hideParentRootView(false);
					onLoginFailed(error.getCode(), error.getDesc());
				}

				@Override
				public void onCancel() {
					hideParentRootView(false);
					onLoginCancelled();
				}
			});
		}else{
			// With no token, the choices are revealed at once.
			hideParentRootView(false);
		}
	}

	@Override
	public void afterShow() {
		super.afterShow();
		// Runs from open after show, so the token check begins as soon as the dialog is opened.
		checkToken();
	}

	/**
	 * Call login API for third-party login, will call it when user click any
	 * one of the three logo;
	 */
	@Override
	public void onClick(View v) {
		if(!DeviceUtil.canDoing()){return;}

		if (v == loginFacebookLayout) {
			R2SDK.getInstance(mContext).loginWithFacebookUid(mActivity, loginCallback);
		} else if (v == loginGoogleLayout) {
			R2SDK.getInstance(mContext).loginWithGoogleAccountUid(mActivity, loginCallback);
		} else if (v == loginGuestLayout) {
			// guest login
			R2SDKAPI.getInstance(mContext).login(mActivity, new R2APICallback<ResponseLoginData>() {

				@Override
				public void onCompleted(int code, String msg, ResponseLoginData loginData) {
					// A guest login counts only with an OK code, non-null data and a non-null
					// r2uid; anything else shows msg as a toast.
					if (code != R2SDKAPI.RESPONSE_OK || loginData == null || loginData.getR2Uid() == null) {
						onLoginFailed("-1", msg);
					} else {
						onLoginSucceeded(loginData);
					}

				}
			});
		}
	}

	/**
	 * Login process failed.
	 *
	 * @param errCode
	 * @param errMsg
	 */
	private void onLoginFailed(String errCode, String errMsg) {
		// errCode is not used, and an empty errMsg produces no toast.
		showToastMsg(errMsg);
	}

	/**
	 * Login cancel.
	 */
	private void onLoginCancelled() {

	}

	/**
	 * Login succeed, close current dialog and callback the result.
	 *
	 * @param loginData
	 */
	private void onLoginSucceeded(ResponseLoginData loginData) {

		currentLoginData = loginData;

		// Hiding the frame stops further taps on the choices while the guest alert or the closing
		// step runs.
		hideParentRootView(true);

		if (currentLoginData.isPureGuestAccount()) {
			final AcctAlertDialog infoDialog = new AcctAlertDialog(mActivity);
			String loginGuestAccountWarning = getStringByName("rt_acct_login_guest_warning");

			infoDialog.setAlertMsg(loginGuestAccountWarning);

			// The alert has no cancel button, so a pure guest can only confirm and go on.
			infoDialog.configureCancelBtn(false,null);
			infoDialog.configureConfirmBtn(true, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callbackLoginSuccess();
				}
			});

			infoDialog.open();
		} else {
			callbackLoginSuccess();
		}
	}

	private void callbackLoginSuccess() {
		// Plain cancel, not onCloseClicked, so no close handling runs on success.
		cancel();

		if (!SharedPreferenceUtil.alreadReadingUserTerms(mContext)) {// first
																		// login
			SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
		}

		// invoke login callback succ(200).
		if (callback != null && currentLoginData != null) {
			callback.onCompleted(R2SDKAPI.RESPONSE_OK, "success", currentLoginData);
		}
	}

	/**
	 * Shared by the Facebook and Google buttons. Unlike the token path, its error and cancel
	 * handlers leave visibility alone because the choices are already showing.
	 */
	private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {

		@Override
		public void onSuccess(ResponseLoginData result) {
			onLoginSucceeded(result);
		}

		@Override
		public void onError(R2Error error) {
			onLoginFailed(error.getCode(), error.getDesc());
		}

		@Override
		public void onCancel() {
			onLoginCancelled();
		}
	};

}
