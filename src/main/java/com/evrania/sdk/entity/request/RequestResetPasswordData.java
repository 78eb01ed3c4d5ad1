/*
 * Builds the reset-password body: setMyDataIntoJson writes the account string under "mail" into
 * the inherited myJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Asks for a password reset of the mail account "mail".
 */
public class RequestResetPasswordData extends RequestData {

	private static final String _R2_ACCOUNT_ = "mail";

	private final String account;

	public RequestResetPasswordData(Context context, String account) {
		super(context);
		this.account = account;
	}

	@Override
	public void setMyDataIntoJson() {
		// When myJson is null or R2Checker rejects the account, the body gets no "mail" key at
		// all.
		if (myJson != null && R2Checker.isStringNotNullAndEmpty(account)) {
			try {
				myJson.put(_R2_ACCOUNT_, account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
