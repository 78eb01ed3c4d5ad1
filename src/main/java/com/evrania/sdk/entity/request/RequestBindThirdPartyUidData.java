/*
 * Request payload for binding a third-party user id to an account. It adds the account id, the
 * third-party id and the third-party type to the shared base JSON when the base class serialises
 * it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestBindThirdPartyUidData extends RequestData {

	private static final String _R2_UID_ = "muid";
	private static final String _THIRD_PARTY_USER_ID_ = "openid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	
	private String r2Uid;
	private String thirdPartyUserId;
	private String thirdPartyType;

	public RequestBindThirdPartyUidData(Context context) {
		super(context);
		r2Uid = "";
		thirdPartyUserId = "";
		thirdPartyType = "";
	}
	
	/**
	 * Values are stored as given; any that R2Checker rejects are left out of the JSON later.
	 */
	public RequestBindThirdPartyUidData(Context context, String uid, String tpUid, String tp_type) {
		super(context);
		r2Uid = uid;
		thirdPartyUserId = tpUid;
		thirdPartyType = tp_type;
	}
	
	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String uid) {
		this.r2Uid = uid;
	}
	
	public String getThirdPartyUserId() {
		return thirdPartyUserId;
	}

	public void setThirdPartyUserId(String tpUid) {
		this.thirdPartyUserId = tpUid;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}

	public void setThirdPartyType(String tpType) {
		this.thirdPartyType = tpType;
	}
	
	/**
	 * Only values accepted by R2Checker are written, each put in its own try so one failure does
	 * not skip the others. A field emptied after an earlier serialisation keeps its old value in
	 * myJson, because nothing is removed.
	 */
	@Override
	public void setMyDataIntoJson() {
		if (null != myJson) {
			if (R2Checker.isStringNotNullAndEmpty(r2Uid)) {
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (R2Checker.isStringNotNullAndEmpty(thirdPartyUserId)) {
				try {
					myJson.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// the type is only sent together with a third-party user id
				if (R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
					try {
						myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
