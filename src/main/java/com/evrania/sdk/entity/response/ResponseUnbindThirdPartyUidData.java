/*
 * Unbind response whose only field is the root "openid", plus a copy of the raw input string.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseUnbindThirdPartyUidData extends ResponseData {

	private String originalJson;
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseUnbindThirdPartyUidData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		// Unlike originalServerResponseString, this keeps empty input too: "" here versus null in
		// the base field.
		originalJson = originalJsonResponseStr;
		
	}
	
	public String getOpenId(){
		return this.rawJsonData.optString("openid","");
	}
	
	@Override
	public void parseData(JSONObject jsonData) {
		
	}
	
	public String getOriginalJson () {
		return originalJson;
	}
}
