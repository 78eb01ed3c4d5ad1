/*
 * Holds the account uid and the third-party type to unbind, and writes them into the inherited
 * myJson as muid and openType when setMyDataIntoJson runs.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestUnbindThirdPartyUidData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	
	private String r2Uid = "";
	private String thirdPartyType = "";
	
	public RequestUnbindThirdPartyUidData(Context ctx) {
		super(ctx);
	}
	
	public RequestUnbindThirdPartyUidData(Context ctx, String r2Uid, String thirdPartyType) {
		super(ctx);
		this.r2Uid = r2Uid;
		this.thirdPartyType = thirdPartyType;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		// Unlike the relationship query, the two keys are added independently. A uid with an empty
		// type still sends muid alone, and a type with no uid sends openType alone.
		if(myJson != null) {
			if(R2Checker.isStringNotNullAndEmpty(r2Uid)) {
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
	
			if(R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
				try {
					myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
