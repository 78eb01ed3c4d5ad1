/*
 * Generic server response that adds no accessors; callers use only the code, message and data the
 * base class parses.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBaseData extends ResponseData {
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseBaseData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}

	@Override
	public void parseData(JSONObject jobj) {
		
	}

}
