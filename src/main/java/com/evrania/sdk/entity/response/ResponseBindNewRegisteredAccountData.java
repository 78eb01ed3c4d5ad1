package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to registering a mail account and binding it to an account (resetUser).
 */
public class ResponseBindNewRegisteredAccountData extends ResponseData {

	public ResponseBindNewRegisteredAccountData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
