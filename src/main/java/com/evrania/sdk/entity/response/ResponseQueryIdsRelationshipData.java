/*
 * Reads the ids linked to one account from a relationship query response: the R2 uid, username and
 * email, plus the "fbid" and "gpid" ids. Each getter reads from the data object and returns ""
 * when a key is missing; only getR2Uid also checks the root.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseQueryIdsRelationshipData extends ResponseData {
	
	private static final String _R2_UID_ ="muid";
	private static final String _R2_USER_NAME_ = "username";
	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	private static final String _FB_UID_ = "fbid";
	private static final String _GP_UID_ = "gpid";
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseQueryIdsRelationshipData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}
	
	/**
	 * R2账号uid
	 */
	public String getR2Uid () {
		
		// Opposite order from ResponseLoginData: root "rid" is checked first, and data.muid is
		// used only when "rid" is missing or empty. For example {"rid":"7","data":{"muid":"9"}}
		// returns "7".
		String R2Uid = rawJsonData.optString("rid", "");
		
		if (TextUtils.isEmpty(R2Uid)) {
			
			JSONObject jobj = getData();
			
			if (jobj != null) {
				
				R2Uid = jobj.optString(_R2_UID_, "");
				
			}
			
		}
		
		return R2Uid;
		
	}
	
	/**
	 * 绑定的FbId
	 */
	public String getFBUid () {
		
		String FBUid = "";
		
		JSONObject jobj = getData();
		
		if (jobj != null) {
			
			FBUid = jobj.optString(_FB_UID_, "");
			
		}
		
		return FBUid;
		
	}
	
	/**
	 * 绑定的GpId
	 */
	public String getGPUid () {
		
		String GPUid = "";
		
		JSONObject jobj = getData();
		
		if (jobj != null) {
			
			GPUid = jobj.optString(_GP_UID_, "");
			
		}
		
		return GPUid;
		
	}
	
	/**
	 * R2账号邮箱
	 */
	public String getR2EmailAccount () {
		
		String r2EmailAccount = "";
		
		JSONObject jobj = getData();
		
		if (jobj != null) {
			
			r2EmailAccount = jobj.optString(_R2_EMAIL_ACCOUNT_, "");
			
		}
		
		return r2EmailAccount;
		
	}
	
	/**
	 * R2账号用户名
	 */
	public String getR2UserName () {
		
		String r2UserName = "";
		
		JSONObject jobj = getData();
		
		if (jobj != null) {
			
			r2UserName = jobj.optString(_R2_USER_NAME_, "");
			
		}
		
		return r2UserName;
		
	}
	
	@Override
	public void parseData(JSONObject jobj) {
		
	}

}
