/*
 * Hands the raw reply string to ResponseData and reads no extra fields, because parseData is
 * empty.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to a password reset (resetPwd).
 */
public class ResponseResetPasswordData extends ResponseData {

	public ResponseResetPasswordData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
