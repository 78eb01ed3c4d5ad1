/*
 * Collects the identifiers for a lookup relating an account uid to a third-party login, and writes
 * them into the inherited myJson when setMyDataIntoJson runs. Fields start as empty strings and
 * can be set through the four-argument constructor or the setters. At most one identity form
 * reaches the JSON.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

public class RequestQueryIdsRelationshipData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	private static final String _THIRD_PARTY_USER_ID_ = "openid";
	
	private String r2Uid = "";
	private String thirdPartyUserId = "";
	private String thirdPartyType = "";
	
	public RequestQueryIdsRelationshipData(Context ctx) {
		super(ctx);
	}
	
	public RequestQueryIdsRelationshipData(Context ctx, String muid, String openid, String openType) {
		super(ctx);
		this.r2Uid = muid;
		this.thirdPartyUserId = openid;
		this.thirdPartyType = openType;
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getThirdPartyUserId() {
		return thirdPartyUserId;
	}

	public void setThirdPartyUserId(String thirdPartyUserId) {
		this.thirdPartyUserId = thirdPartyUserId;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		if(myJson != null) {
			try {
				// A non-empty muid takes priority, and openid and openType are then left out even
				// if set. Otherwise both must be non-empty, so openid "abc" with an empty openType
				// adds nothing at all.
				if(!TextUtils.isEmpty(r2Uid)) {
					myJson.put(_R2_UID_, r2Uid);
				} else if(!TextUtils.isEmpty(thirdPartyUserId) && !TextUtils.isEmpty(thirdPartyType)) {
					myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
					myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
