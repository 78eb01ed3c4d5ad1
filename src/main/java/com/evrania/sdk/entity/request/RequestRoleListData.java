/*
 * Carries one user id for a role-list query and writes it into the inherited myJson when
 * setMyDataIntoJson runs. It uses the key userid, unlike the muid key used by the
 * relationship-query and unbind requests.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestRoleListData extends RequestData {
	
	private static final String _R2_UID_ = "userid";
	private String r2Uid = "";
	
	public RequestRoleListData(Context ctx) {
		super(ctx);
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String uid) {
		this.r2Uid = uid;
	}

	@Override
	public void setMyDataIntoJson() {
		if(myJson != null && R2Checker.isStringNotNullAndEmpty(r2Uid)) {
			try {
				myJson.put(_R2_UID_, r2Uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
