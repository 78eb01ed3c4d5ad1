/*
 * Builds the JSON body for linking a mail account to an R2 uid. The uid, account and password are
 * fixed in the constructor. setMyDataIntoJson copies each one into the inherited myJson under its
 * key, but only when R2Checker.isStringNotNullAndEmpty accepts the value.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Links a mail account ("mail", "pwd") with the account "muid": an existing mail account
 * (bindUser) or a newly registered one (resetUser).
 */
public class RequestBindR2AccountData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _R2_ACCOUNT_ = "mail";
	private static final String _R2_PWD_ = "pwd";

	private final String r2Uid;
	private final String account;
	private final String pwd;

	public RequestBindR2AccountData(Context context, String r2Uid, String account, String pwd) {
		super(context);
		this.r2Uid = r2Uid;
		this.account = account;
		this.pwd = pwd;
	}

	@Override
	public void setMyDataIntoJson() {
		// When myJson is null, nothing is written and no error is raised.
		if (myJson != null) {
			try {
				// The keys are written in order "muid", "mail", "pwd". A JSONException stops the
				// later puts and is only printed, which leaves myJson partly filled.
				if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
					myJson.put(_R2_UID_, r2Uid);
				}
				if (R2Checker.isStringNotNullAndEmpty(account)) {
					myJson.put(_R2_ACCOUNT_, account);
				}
				if (R2Checker.isStringNotNullAndEmpty(pwd)) {
					myJson.put(_R2_PWD_, pwd);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
