package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply to a device activation (active, adjustActive): code and message only.
 */
public class ResponseDeviceActivationData extends ResponseData {

	public ResponseDeviceActivationData(final String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {

	}
}
