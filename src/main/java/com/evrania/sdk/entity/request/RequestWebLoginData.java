/*
 * Builds the web-login body: setMyDataIntoJson writes the uid under "muid" into the inherited
 * myJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Asks for a web login token of the account "muid".
 */
public class RequestWebLoginData extends RequestData {

	private static final String _R2_UID_ = "muid";

	private final String r2Uid;

	public RequestWebLoginData(Context context, String r2Uid) {
		super(context);
		this.r2Uid = r2Uid;
	}

	@Override
	public void setMyDataIntoJson() {
		// When myJson is null or R2Checker rejects the uid, the body carries no "muid" key.
		if (myJson != null && R2Checker.isStringNotNullAndEmpty(r2Uid)) {
			try {
				myJson.put(_R2_UID_, r2Uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
