/*
 * Shows the bind screen inside the base dialog frame and links the current account to a Facebook
 * or Google identity. A tap reads the stored account, logs out the matching third-party account,
 * then starts the bind request with bindCallback. On success, the returned third-party uid is
 * written into the saved account info, the dialog closes, and the caller's AcctCallback receives
 * 200 with the bind type. A failure only shows a toast and leaves the dialog open. Closing through
 * the icon reports -1 "cancelled".
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AcctBindDialog extends AcctBaseDialog implements View.OnClickListener {
	private AcctCallback callback;

	private RelativeLayout bindRootLayout;
	private int bindRootLayoutId;
	private RelativeLayout bindFacebookLayout;
	private RelativeLayout bindGoogleLayout;
	private TextView bindFacebookTv;
	private TextView bindGoogleTv;
	private int tempId;
	/**
	 * Set in onClick and read later in onBindSucceeded, so a second tap before the result arrives
	 * replaces both this and currentBindType.
	 */
	private volatile CurrentAccountInfo accountInfo;
	private volatile String currentBindType;

	public AcctBindDialog(Activity act, AcctCallback callback) {
		super(act);
		this.callback = callback;
		initCurrentView();
	}

	@Override
	public void initCurrentView() {

		bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_bind_view");
		bindRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(bindRootLayoutId, rootRelativeLayout,
				false);
		// Attached to rootRelativeLayout, which the base constructor has already looked up.
		rootRelativeLayout.addView(bindRootLayout);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_container");
		bindFacebookLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
		bindFacebookLayout.setOnClickListener(this);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_facebook_bt_tv");
		bindFacebookTv = (TextView) bindRootLayout.findViewById(tempId);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_container");
		bindGoogleLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
		bindGoogleLayout.setOnClickListener(this);

		tempId = ResourceIdUtil.getId(mContext, "rt_acct_bind_google_bt_tv");
		bindGoogleTv = (TextView) bindRootLayout.findViewById(tempId);

	}

	@Override
	public void onCloseClicked() {
		// The base method cancels the dialog first; the caller is told about the cancel only
		// afterwards.
		super.onCloseClicked();
		onBindCancelled();
	}

	@Override
	public void onClick(View v) {
		if(!DeviceUtil.canDoing()){return;}
		accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
		String currentR2Uid = accountInfo.getR2Uid();
		// Without an r2uid there is no account to attach to, so the tap only produces a toast.
		if (TextUtils.isEmpty(currentR2Uid)) {
			onBindFailed("-500", "r2uid is null");
		} 
		else {
			if (v == bindFacebookLayout) {
				// "2" marks Facebook and "8" marks Google; the same code picks the account field
				// on success and is passed back to the caller.
				currentBindType = "2";
				// logout first
				R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
				R2SDKAPI.getInstance(mContext).bindFacebook(mActivity, currentR2Uid, bindCallback);
			} else if (v == bindGoogleLayout) {
				currentBindType = "8";
				// Only the Google path shows the spinner, but bindCallback cancels it on every
				// result, which does nothing when none is showing.
				showLoadingProgressDialog();
				// logout first
				R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
				R2SDKAPI.getInstance(mContext).bindGoogleAccount(mActivity, currentR2Uid, bindCallback);
			}
		}

	}

	private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {

		@Override
		public void onCompleted(int code, String retMsg, ResponseBindThirdPartyUidData bindData) {

			cancelLoadingProgressDialog();
			// A non-OK code and null data are both failures with code -2. For example, OK with
			// null data and an empty retMsg shows "Failed:-2".
			if (code == R2SDKAPI.RESPONSE_OK && bindData != null) {
				onBindSucceeded(bindData);
			} else {
				onBindFailed("-2", retMsg);
			}
		}

	};

	/** BIND */
	private void onBindSucceeded(ResponseBindThirdPartyUidData bindData) {
		R2Logger.i("AcctBindDialog.onBindSucceeded called..");
		// update current account info
		String tp_uid = bindData.getInputTPUid();
		// A bind type other than these two saves the account info unchanged.
		if ("2".equalsIgnoreCase(currentBindType)) {
			accountInfo.setFbUid(tp_uid);
		} else if ("8".equalsIgnoreCase(currentBindType)) {
			accountInfo.setGoogleAccountUid(tp_uid);
		}
		CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

		// Goes straight to cancel rather than onCloseClicked, so a successful bind never also
		// reports "cancelled".
		cancel();

		if (callback != null) {
			callback.onCompleted(200, currentBindType);
		}

	}

	private void onBindFailed(String errCode, String errMsg) {
		// For example, ("-2", "") shows "Failed:-2", while ("-2", "expired") shows "expired".
		String bindErrMsg = "Failed:" + errCode;
		if (!TextUtils.isEmpty(errMsg)) {
			bindErrMsg = errMsg;
		}
		showToastMsg(bindErrMsg);
	}

	private void onBindCancelled() {
		if (callback != null) {
			callback.onCompleted(-1, "cancelled");
		}
	}

}
