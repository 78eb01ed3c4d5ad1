/*
 * Captures data.token once, during construction.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseWebLoginData extends ResponseData {

	/**
	 * Must stay without an initializer: parseData sets it from the superclass constructor, and an
	 * initializer would run afterwards and reset it.
	 */
	public String token;
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseWebLoginData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}

	@Override
	public void parseData(JSONObject jsonData) {
		
		token = jsonData.optString("token","");
		
	}
	
	public String getToken () {
		return token;
	}
}
