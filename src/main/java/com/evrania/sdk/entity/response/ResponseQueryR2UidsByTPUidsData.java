package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to a batch query of third-party ids (batchBindQuery); data maps each bound id to its account.
 */
public class ResponseQueryR2UidsByTPUidsData extends ResponseData {

	public ResponseQueryR2UidsByTPUidsData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
