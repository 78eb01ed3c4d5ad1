/*
 * Chooses the login path from the locally stored login token: with no token (null or empty) it
 * logs in with the temporary login uid, otherwise it logs in with that token.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * 假登录接口
 */
public class R2TempLogin extends R2LoginHelper {

	public R2TempLogin(Activity act, R2APICallback<ResponseLoginData> loginCallback) {
		super(act, loginCallback);
	}

	@Override
	public void doLogin() {
	    String loginToken=R2LoginTokenUtil.getLoginToken(mMainAct.getApplicationContext());
	    if(TextUtils.isEmpty(loginToken)){
	    	doTempLoginUidLogin();
	    }
	    else
	    	doTokenLogin(loginToken);	    
	}
}
