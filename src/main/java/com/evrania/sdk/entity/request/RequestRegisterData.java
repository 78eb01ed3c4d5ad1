/*
 * Holds an account name and password for registration and copies each into the inherited myJson
 * under the keys mail and pwd when setMyDataIntoJson is called. The two values are independent, so
 * the JSON can carry either, both or neither.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestRegisterData extends RequestData {
	
	private static final String _R2_REG_ACCOUNT_ = "mail";
	private static final String _R2_REG_PWD_ = "pwd";
	
	private String registerAccount;
	private String registerPwd;
	
	public RequestRegisterData(Context ctx) {
		super(ctx);
	}
	
	public RequestRegisterData(Context ctx, String r2RegisterAccount, String r2RegisterPwd) {
		super(ctx);
		setR2RegisterAccount(r2RegisterAccount);
		setR2RegisterPwd(r2RegisterPwd);
	}

	public String getR2RegisterAccount() {
		return registerAccount;
	}

	public void setR2RegisterAccount(String registerAccount) {
		this.registerAccount = registerAccount;
	}

	public String getR2RegisterPwd() {
		return registerPwd;
	}

	public void setR2RegisterPwd(String registerPwd) {
		this.registerPwd = registerPwd;
	}

	@Override
	public void setMyDataIntoJson() {
		if(myJson != null) {
			// Each field has its own check and its own try. A JSONException on the account still
			// lets the password be written, and a value that R2Checker.isStringNotNullAndEmpty
			// rejects is simply left out.
			if(R2Checker.isStringNotNullAndEmpty(registerAccount)) {
				try {
					myJson.put(_R2_REG_ACCOUNT_, registerAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(R2Checker.isStringNotNullAndEmpty(registerPwd)) {
				try {
					myJson.put(_R2_REG_PWD_, registerPwd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
