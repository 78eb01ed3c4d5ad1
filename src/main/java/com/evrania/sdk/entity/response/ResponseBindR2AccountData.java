package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to binding a mail account to an account (bindUser).
 */
public class ResponseBindR2AccountData extends ResponseData {

	public ResponseBindR2AccountData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
