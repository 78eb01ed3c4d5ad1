/*
 * Reads the result of binding a third-party id to an R2 account from two nested objects inside the
 * response data. The object under "muid" describes the R2 account side (its own "muid" and its
 * current "openid"). The object under "openid" describes the third-party side ("openid",
 * "openType" and its current "muid"). Each getter re-reads the JSON on every call and returns an
 * empty string when an object or key is missing.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseBindThirdPartyUidData extends ResponseData {

	/**
	 * Two constant pairs share the same text: "openid" and "muid" name a nested object in data and
	 * also a key inside those objects.
	 */
	private static final String _THIRD_PARTY_USER_ID_ ="openid";
	private static final String _R2_UID_INFO_ ="muid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	
	//以Json根节点为三方id key
	private static final String _TP_UID_INFO_ = "openid";
	//以Json根节点R2账号为key
	private static final String _R2_UID_ = "muid";
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseBindThirdPartyUidData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}
	
	/**
	 * 从请求数据中获取本次操作绑定的R2账号
	 *
	 * @return 本次操作绑定的R2账号
	 */
	public String getInputR2Uid () {
		
		// For data {"muid":{"muid":"u1"}} this returns "u1"; if "muid" is absent or holds a plain
		// string, optJSONObject yields null and "" is returned.
		String inputR2Uid = "";
		
		JSONObject jobj = getData();
		
		if (jobj == null) {
			return inputR2Uid;
		}
		
		//拿到封装R2账号信息的JSONObject
		JSONObject R2UidInfo = jobj.optJSONObject(_R2_UID_INFO_);
		
		if (R2UidInfo != null) {
			
			inputR2Uid = R2UidInfo.optString(_R2_UID_, "");
			
		}
		
		return inputR2Uid;
		
	}
	
	/**
	 * 从请求数据中获取与本次操作绑定的R2账号当前绑定的三方openId
	 *
	 * @return 与本次操作绑定的R2账号当前绑定的三方openId
	 */
	public String getTpUidOfInputR2Uid () {
		
		String tpUidOfInputR2Uid = "";
		
		JSONObject jobj = getData();
		
		if (jobj == null) {
			return tpUidOfInputR2Uid;
		}
		
		//拿到封装R2账号信息的JSONObject
		JSONObject R2UidInfo = jobj.optJSONObject(_R2_UID_INFO_);
		
		if (R2UidInfo != null) {
			
			tpUidOfInputR2Uid = R2UidInfo.optString(_TP_UID_INFO_, "");
			
		}
		
		return tpUidOfInputR2Uid;
		
	}
	
	/**
	 * 从请求数据中获取本次操作绑定的三方openId
	 *
	 * @return 本次操作绑定的三方openId
	 */
	public String getInputTPUid () {
		
		String inputTPUid = "";
		
		// The root-level "openid" wins when present, and only an empty or missing root value leads
		// to data.openid.openid. Because optString turns any value into text, a root "openid"
		// holding an object would come back as its JSON text.
		inputTPUid = rawJsonData.optString(_THIRD_PARTY_USER_ID_, "");
		
		if (TextUtils.isEmpty(inputTPUid)) {
			
			JSONObject jobj = getData();
			
			if (jobj == null) {
				return "";
			}
			
			//拿到以三方openId为key的封装三方账号信息的JSONObject
			JSONObject TPUidInfo = jobj.optJSONObject(_TP_UID_INFO_);
			
			if (TPUidInfo != null) {
				
				inputTPUid = TPUidInfo.optString(_THIRD_PARTY_USER_ID_, "");
				
			}
			
		}
		
		return inputTPUid;
		
	}
	
	/**
	 * 从请求数据中获取本次操作绑定的三方openId对应的三方类型
	 *
	 * @return 本次操作绑定的三方openId对应的三方类型
	 */
	public String getInputTPType () {
		
		String inputTPType = "";
		
		JSONObject jobj = getData();
		
		if (jobj == null) {
			return inputTPType;
		}
		
		//拿到以三方openId为key的封装三方账号信息的JSONObject
		JSONObject TPUidInfo = jobj.optJSONObject(_TP_UID_INFO_);
		
		if (TPUidInfo != null) {
			
			inputTPType = TPUidInfo.optString(_THIRD_PARTY_TYPE_, "");
			
		}
		
		return inputTPType;
		
	}
	
	/**
	 * 从请求数据中获取与本次操作的三方openId当前绑定的R2账号
	 *
	 * @return 与本次操作的三方openId当前绑定的R2账号
	 */
	public String getR2UidOfInputTPUid () {
		
		String R2UidOfInputTPUid = "";
		
		JSONObject jobj = getData();
		
		if (jobj == null) {
			return R2UidOfInputTPUid;
		}
		
		//拿到以三方openId为key的封装三方账号信息的JSONObject
		JSONObject TPUidInfo = jobj.optJSONObject(_TP_UID_INFO_);
		
		if (TPUidInfo != null) {
			
			R2UidOfInputTPUid = TPUidInfo.optString(_R2_UID_, "");
			
		}
		
		return R2UidOfInputTPUid;
		
	}
	
	@Override
	public void parseData(JSONObject jobj) {
		
	}

}
