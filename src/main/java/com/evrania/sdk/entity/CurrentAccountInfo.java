/*
 * Holds the identifiers of the current signed-in account and keeps them between sessions as a JSON
 * string in shared preferences. An instance comes either from a login response or from that stored
 * string. Both paths copy the uid fields and then derive the account type from which of them are
 * filled. saveCurrentAccountInfo writes through toJsonObject and getCurrentAccountInfo reads back
 * through the JSON constructor, so both sides must use the same key names.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public class CurrentAccountInfo {

	/**
	 * Preference key for the saved JSON; data saved under a different key is not found by
	 * getCurrentAccountInfo.
	 */
	private static final String CURRENT_ACCOUNT_INFO_KEY = "r2sdk_current_account";
	
	public String type = ""; // "111":member, "2":fb, "8":ga, "3":gg, "5":tourist
	public String r2Uid = "";
	public String fbUid = "";
	public String googleAccountUid = "";
	public String googleGamesUid = "";
	public String memberAccountUid = "";
	
	/**
	 * A null loginData leaves every uid "" and the type "", because analyzeType only runs inside
	 * the null check.
	 */
	public CurrentAccountInfo(ResponseLoginData loginData) {
		if (loginData != null) {
			r2Uid = loginData.getR2Uid();
			fbUid = loginData.getFBUid();
			googleAccountUid = loginData.getGPAccountUid();
			googleGamesUid = loginData.getGPUid();
			memberAccountUid = loginData.getMemberAccountUid();
			analyzeType();
		}
	}
	
	/**
	 * An empty or unparsable string leaves all fields "" and the type "" rather than the tourist
	 * code; the JSONObject constructor throws before any field is assigned, so no partial state is
	 * kept. Keys that are missing read as "" through optString.
	 */
	public CurrentAccountInfo(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject != null) {
					r2Uid = jsonObject.optString("r2Uid", "");
					fbUid = jsonObject.optString("fbUid", "");
					googleAccountUid = jsonObject.optString("googleAccountUid", "");
					googleGamesUid = jsonObject.optString("googleGamesUid", "");
					memberAccountUid = jsonObject.optString("memberAccountUid", "");
					analyzeType();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getR2Uid() {
		return r2Uid;
	}
	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}
	public String getFbUid() {
		return fbUid;
	}
	public void setFbUid(String fbUid) {
		this.fbUid = fbUid;
	}
	public String getGoogleAccountUid() {
		return googleAccountUid;
	}
	public void setGoogleAccountUid(String googleUid) {
		this.googleAccountUid = googleUid;
	}
	public String getGoogleGamesUid() {
		return googleGamesUid;
	}
	public void setGoogleGamesUid(String googleUid) {
		this.googleGamesUid = googleUid;
	}
	
	public String getMemberAccountUid() {
		return memberAccountUid;
	}
	
	public void setMemberAccountUid(String memberUid) {
		this.memberAccountUid = memberUid;
	}

	/**
	 * Chooses the type by fixed priority, member, then facebook, then google account, then google
	 * games, with "5" when none is set; r2Uid never affects it. Example: fbUid "a" and
	 * googleGamesUid "b" give "2".
	 */
	private void analyzeType() {
		if (!TextUtils.isEmpty(memberAccountUid)) {
			type = "111";
		} else if (!TextUtils.isEmpty(fbUid)) {
			type = "2";
		} else if (!TextUtils.isEmpty(googleAccountUid)) {
			type = "8";
		} else if (!TextUtils.isEmpty(googleGamesUid)) {
			type = "3";
		} else {
			type = "5";
		}
	}
	
	
    /**
     * Writes only non-empty uids and never the type, so the type is derived again from the uids
     * when the JSON is read back.
     */
    public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(r2Uid)) {
				jsonObject.put("r2Uid", r2Uid);
			}
			if (!TextUtils.isEmpty(fbUid)) {
				jsonObject.put("fbUid", fbUid);
			}
			if (!TextUtils.isEmpty(googleAccountUid)) {
				jsonObject.put("googleAccountUid", googleAccountUid);
			}
			if (!TextUtils.isEmpty(googleGamesUid)) {
				jsonObject.put("googleGamesUid", googleGamesUid);
			}
			if (!TextUtils.isEmpty(memberAccountUid)) {
				jsonObject.put("memberAccountUid", memberAccountUid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
    }
	
    public static void saveCurrentAccountInfo(Context context, CurrentAccountInfo accountInfo) {
    	if (null != accountInfo) {
    		String jsonString = accountInfo.toJsonObject().toString();
    		R2Logger.i("saving current account info => " + jsonString);
    		SharedPreferenceUtil.putString(context, CURRENT_ACCOUNT_INFO_KEY, jsonString);
    	}
    }
    
    /**
     * Always returns a new object; when the stored string is empty or unparsable, its uids and
     * type are all empty.
     */
    public static CurrentAccountInfo getCurrentAccountInfo(Context context) {
    	String jsonString = SharedPreferenceUtil.getString(context, CURRENT_ACCOUNT_INFO_KEY);
    	R2Logger.i("getting current account info => " + jsonString);
		return new CurrentAccountInfo(jsonString);
    }
    
}
