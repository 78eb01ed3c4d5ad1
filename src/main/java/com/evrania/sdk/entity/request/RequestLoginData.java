package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login request. "type" tells the kind of login: "open" (third-party id: "openid", "openType"),
 * "token" ("token", with the account's "openid" and "openType" when given), "r2" (mail account:
 * "mail", "pwd"); "oldtemp" and "newtemp" are the older guest logins.
 */
public class RequestLoginData extends RequestData {

	private static final String _LOGIN_TYPE_ = "type";
	private static final String _THIRD_PARTY_USER_ID_ = "openid";
	private static final String _THIRD_PARTY_TYPE_ = "openType";

	/** The fields of the chosen kind of login; each init replaces them. */
	private final Map<String, String> loginFields = new LinkedHashMap<String, String>();

	public RequestLoginData(Context context) {
		super(context);
	}

	private void initLogin(String type) {
		loginFields.clear();
		loginFields.put(_LOGIN_TYPE_, type);
	}

	public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
		initLogin("open");
		loginFields.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
		loginFields.put(_THIRD_PARTY_TYPE_, thirdPartyType);
	}

	public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
		initLogin("token");
		loginFields.put("token", token);
		loginFields.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
		loginFields.put(_THIRD_PARTY_TYPE_, thirdPartyType);
	}

	public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
		initLogin("oldtemp");
		loginFields.put("old_account", oldAccount);
		loginFields.put(_THIRD_PARTY_USER_ID_, thirdPartyUserId);
		loginFields.put(_THIRD_PARTY_TYPE_, thirdPartyType);
	}

	public void initNewTempLoginData() {
		initLogin("newtemp");
	}

	public void initR2AccountLoginData(String mail, String pwd) {
		initLogin("r2");
		loginFields.put("mail", mail);
		loginFields.put("pwd", pwd);
	}

	/**
	 * Empty values are skipped.
	 */
	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			for (Map.Entry<String, String> field : loginFields.entrySet()) {
				if (R2Checker.isStringNotNullAndEmpty(field.getValue())) {
					try {
						myJson.put(field.getKey(), field.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
