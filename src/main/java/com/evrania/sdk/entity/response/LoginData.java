package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * A nested login object of a login reply (data.token or data.openid when they are objects).
 */
public class LoginData {

	private JSONObject json = new JSONObject();

	public void parseData(JSONObject jsonData) {
		if (jsonData != null) {
			json = jsonData;
		}
	}
}
