/*
 * Persists a login result: it builds and saves the current-account record, then stores the
 * new-user flag and user id, and stores ad-source info only when the response carries a non-empty
 * value.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseLoginData;

public class LoginInfoUpdateUtil {
	public static void update(Context ctx, ResponseLoginData loginData) {
		R2Logger.d("LoginInfoUpdateUtil.update(...) called");
		
		CurrentAccountInfo curAccInfo = new CurrentAccountInfo(loginData);
		CurrentAccountInfo.saveCurrentAccountInfo(ctx, curAccInfo);
		
		SharedPreferenceUtil.putIsNewUser(ctx, loginData.isNewUser());
		SharedPreferenceUtil.putUserId(ctx, loginData.getR2Uid());
		
		String appsFlyerSourceInfo = loginData.getAppsFlyerSourceInfo();
		if (!TextUtils.isEmpty(appsFlyerSourceInfo)) {
			PreferencesHelper.saveAppsFlyerAdSourceInfo(ctx, appsFlyerSourceInfo);
		}
	}
}
