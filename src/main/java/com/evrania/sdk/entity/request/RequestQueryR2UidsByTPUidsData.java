/*
 * Builds the JSON body of a batch lookup. setMyDataIntoJson adds the id set to the inherited
 * myJson as a JSON array, along with the type string. Both values are fixed at construction, and
 * nothing is written when myJson is null.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;

/**
 * Asks for the accounts bound to several third-party ids ("openids", a JSON array) of one type
 * ("openType").
 */
public class RequestQueryR2UidsByTPUidsData extends RequestData {

	private static final String _THIRD_PARTY_USER_IDS_ = "openids";
	private static final String _THIRD_PARTY_TYPE_ = "openType";

	private final HashSet<String> thirdPartyUserIds;
	private final String thirdPartyType;

	public RequestQueryR2UidsByTPUidsData(Context context, HashSet<String> thirdPartyUserIds, String thirdPartyType) {
		super(context);
		this.thirdPartyUserIds = thirdPartyUserIds;
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				// A null set leaves "openids" out, while an empty set sends []. The array follows
				// HashSet iteration order, so {"a","b"} may go out as ["b","a"], and the set
				// already rules out duplicates.
				if (thirdPartyUserIds != null) {
					myJson.put(_THIRD_PARTY_USER_IDS_, new JSONArray(thirdPartyUserIds));
				}
				if (R2Checker.isStringNotNullAndEmpty(thirdPartyType)) {
					myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
