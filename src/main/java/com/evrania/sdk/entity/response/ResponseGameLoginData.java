package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to a role login or role creation report: code and message only.
 */
public class ResponseGameLoginData extends ResponseData {

	public ResponseGameLoginData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
