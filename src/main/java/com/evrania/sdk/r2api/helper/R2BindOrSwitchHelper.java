/*
 * Handles a third-party sign-in for the R2 account in one of two modes, chosen by which callback
 * the constructor received: binding the third-party uid to the given R2 uid, or switching to the
 * R2 account linked to that uid. Subclasses implement execute() and logoutThirdParty(), and call
 * onThirdPartySignedIn once the third party yields a uid. A switch first queries the uid's
 * relationship. A linked account is logged in directly, while a "306" error with
 * enableCreateNewAccount set first shows a confirmation dialog and logs in only after the player
 * confirms. Each failure or cancel path calls logoutThirdParty before reporting -600 for cancel,
 * -603 for unknown, or the server's numeric code.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.widget.LoginChoiceDialog;

/**
 * 将第三方uid绑定到当前r2账号上,
 * 或者查询第三方uid关联的r2账号,如果存在关联,则执行账号的切换,
 * 如果没有关联且允许创建新账号,则询问玩家是否创建新的账号
 */
public abstract class R2BindOrSwitchHelper {
	/**
	 * Supplies the application context for requests, the base context for string lookups, and the
	 * owner of the confirmation dialog.
	 */
	protected Activity mAct;
	
	/**
	 * Read only when the relationship query fails; when false, a "306" error ends the switch like
	 * any other error.
	 */
	public volatile Boolean enableCreateNewAccount = false;

	/**
	 * A null callback means that outcome is never reported; onThirdPartySignedIn picks bind mode
	 * exactly when this one is non-null.
	 */
	protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback=null;
	protected R2APICallback<ResponseLoginData> mSwitchCallback=null;
	
	/**
	 * Used only by the bind request, as the R2 account the third-party uid is attached to.
	 */
	private String mR2Uid=null;

	/**
	 * Null arguments leave the fields at their null defaults, so the checks below keep the same
	 * result as plain assignment.
	 */
	public R2BindOrSwitchHelper(Activity act, String r2Uid,R2APICallback<ResponseBindThirdPartyUidData> bindCallback,R2APICallback<ResponseLoginData> switchCallback) {
		this.mAct=act;
		if(r2Uid!=null)
			this.mR2Uid=r2Uid;
		if(bindCallback!=null)
			this.mBindCallback=bindCallback;
		if(switchCallback!=null)
			this.mSwitchCallback=switchCallback;
	}

	/**
	 * Starts the subclass's third-party sign-in, which is expected to end in onThirdPartySignedIn
	 * or quitOnCompleted.
	 */
	public abstract void execute();

	/**
	 * Called on every failed or cancelled bind or switch path, before the callback fires, so the
	 * third-party session does not outlive a failed attempt.
	 */
	public abstract void logoutThirdParty();

	/**
	 * 将第三方uid和渠道类型和r2Uid绑定
	 * 
	 * @param thirdPartyUid
	 * @param thirdPartyType
	 */
	public void bindThirdPartyUid(final String thirdPartyUid,
			final String thirdPartyType) {
		R2Logger.i("bindThirdPartyUid() called in the thread = "
				+ Thread.currentThread().getId());

		// Maps the asynchronous bind result onto the bind callback: success passes the data
		// through, while error and cancel log out of the third party first.
		R2ThirdPartyUidBind task = new R2ThirdPartyUidBind(mAct.getApplicationContext(),mR2Uid, thirdPartyUid,thirdPartyType,
				new R2Callback<ResponseBindThirdPartyUidData>() {
			@Override
			public void onSuccess(
					ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {                   
				quitOnBindCompleted(R2SDKAPI.RESPONSE_OK, "success", responseBindThirdPartyUidData);
			}

			@Override
			public void onError(R2Error r2Error) {
				logoutThirdParty();
				// A non-numeric or null server code becomes -603 through parseErrorCode.
				quitOnBindCompleted(parseErrorCode(r2Error),r2Error.getDesc(), null);
			}

			@Override
			public void onCancel() {
				logoutThirdParty();
				quitOnBindCompleted(-600,"operation cancel",null);            
			}
		});

		task.executeAsync();
	}

	/**
	 * Saved by tryToCreateTheNewAccount so the dialog's confirm listener, which runs later, can
	 * log in with the same uid and type; a newer switch overwrites them.
	 */
	private volatile String currentThirdPartyUid=null;
	private volatile String currentThirdPartyType=null;
	/**
	 * r2账号切换的方式
	 * 
	 * @param thirdPartyUid
	 * @param thirdPartyType
	 */
	public void switchWithThirdPartyUid(final String thirdPartyUid,
			final String thirdPartyType) {
		R2Logger.i("switchWithThirdPartyUid() called in the thread = "
				+ Thread.currentThread().getId());

		// A non-empty R2 uid in the result means the third-party uid is already linked, so the
		// switch is a plain login with that uid.
		R2IdsRelationshipQuery task	= new R2IdsRelationshipQuery(mAct.getApplicationContext(),
				thirdPartyUid, thirdPartyType,new R2Callback<ResponseQueryIdsRelationshipData>() {
			@Override
			public void onSuccess(
					ResponseQueryIdsRelationshipData responseQueryIdsRelationshipData) {

				// A success response without an R2 uid is treated as an unknown error (-603), not
				// as an unlinked account.
				if (responseQueryIdsRelationshipData != null && !TextUtils.isEmpty(responseQueryIdsRelationshipData.getR2Uid())) {
					/**
					 * 此时，第三方uid已经绑定了有效的r2账号 执行登录，返回有效的登录信息
					 */
					loginWithThirdPartyUid(thirdPartyUid, thirdPartyType,new R2Callback<ResponseLoginData>() {
						@Override
						public void onSuccess(ResponseLoginData responseLoginData) {
							R2Logger.i("r2 uid = "+responseLoginData.getR2Uid());
							R2Logger.i("fb uid = "+responseLoginData.getFBUid());
							R2Logger.i("gp uid = "+responseLoginData.getGPUid());
							R2Logger.i("bound r2 account = "+responseLoginData.getBoundR2Account());
							R2Logger.i("r2 username = "+responseLoginData.getR2UserName());
							R2Logger.i("r2 email account = "+responseLoginData.getR2EmailAccount());
							R2Logger.i("Login Successfully,get the valid token and save or update it now");
							// The token is stored and the login info updated before the callback,
							// so the caller sees the switched account already persisted.
							R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAct.getApplicationContext(), responseLoginData.getToken());
							
							LoginInfoUpdateUtil.update(mAct.getApplicationContext(), responseLoginData);
							
							quitOnSwitchCompleted(R2SDKAPI.RESPONSE_OK, "success", responseLoginData);     
						}

						@Override
						public void onError(R2Error r2Error) {
							logoutThirdParty();
							quitOnSwitchCompleted(parseErrorCode(r2Error),r2Error.getDesc(), null);
						}

						@Override
						public void onCancel() {
							logoutThirdParty();
							quitOnSwitchCompleted(-600,"operation cancel",null);     
						}
					});
				}
				else {
					logoutThirdParty();
					quitOnSwitchCompleted(-603, "unknown error", null);
				}
			}

			@Override
			public void onError(R2Error r2Error) {

				// The code is compared as a string; only "306" with creation enabled leads to the
				// dialog, and any other error ends the switch.
				if(enableCreateNewAccount && "306".equalsIgnoreCase(r2Error.getCode())){       
					tryToCreateTheNewAccount(thirdPartyUid,thirdPartyType);
				}
				else{
					logoutThirdParty();	
					quitOnSwitchCompleted(parseErrorCode(r2Error),r2Error.getDesc(), null);
				}
			}

			@Override
			public void onCancel() {
				logoutThirdParty();
				quitOnSwitchCompleted(-600,"operation cancel",null);               
			}
		});

		task.executeAsync();
	}

	/**
	 * Type "2" gets the Facebook hint, while "3" and "8" share the generic hint; for any other
	 * type no dialog is shown and neither logout nor a callback happens.
	 */
	private void tryToCreateTheNewAccount(String thirdPartyUid, String thirdPartyType){
		currentThirdPartyUid=thirdPartyUid;
		currentThirdPartyType=thirdPartyType;     
		
		if("2".equalsIgnoreCase(thirdPartyType)){
			switchFacebook();
		}
		else if("3".equalsIgnoreCase(thirdPartyType)){
			switchGoogle();
		}
		else if("8".equalsIgnoreCase(thirdPartyType)){
			switchGoogle();
		}
	}

	private void switchFacebook(){	
		showAccountSwitchDialog(getStringId(mAct.getBaseContext(), "r2_as_dialog_create_fb_account_hint"));
	}

	private void switchGoogle(){
		showAccountSwitchDialog(getStringId(mAct.getBaseContext(), "r2_as_dialog_create_account_hint"));
	}

	/**
	 * getIdentifier returns 0 when the app package has no string of that name.
	 */
	private int getStringId(Context context,String name){  
		return context.getResources().getIdentifier(name, "string",context.getPackageName());
	}
	
	/**
	 * Kept so either listener can cancel the dialog and clear the reference before continuing.
	 */
	private LoginChoiceDialog loginChoiceDialog;
	private void showAccountSwitchDialog(int resId){
		
		R2Logger.i("showAccountSwitchDialog called ");

		String message = mAct.getApplicationContext().getResources().getString(resId);		
		loginChoiceDialog=
				new LoginChoiceDialog(mAct, new String[]{message});

		loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
			@Override
			public void onConfirm() {
				
				// The dialog is closed before the login starts, so it is not left on screen while
				// the request runs.
				if(loginChoiceDialog!=null){
					loginChoiceDialog.cancel();
					loginChoiceDialog=null;
				}
				
				R2Logger.i("showAccountSwitchDialog.onConfirm() called ");

				// Uses the saved fields, because this listener has no access to
				// tryToCreateTheNewAccount's parameters.
				loginWithThirdPartyUid(currentThirdPartyUid, currentThirdPartyType,new R2Callback<ResponseLoginData>() {
					@Override
					public void onSuccess(ResponseLoginData responseLoginData) {
						R2Logger.i("r2 uid = "+responseLoginData.getR2Uid());
						R2Logger.i("fb uid = "+responseLoginData.getFBUid());
						R2Logger.i("gp uid = "+responseLoginData.getGPUid());
						R2Logger.i("bound r2 account = "+responseLoginData.getBoundR2Account());
						R2Logger.i("r2 username = "+responseLoginData.getR2UserName());
						R2Logger.i("r2 email account = "+responseLoginData.getR2EmailAccount());
						R2Logger.i("Login Successfully,get the valid token and save or update it now");
						R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAct.getApplicationContext(), responseLoginData.getToken());
						
						LoginInfoUpdateUtil.update(mAct.getApplicationContext(), responseLoginData);
						
						quitOnSwitchCompleted(R2SDKAPI.RESPONSE_OK, "success", responseLoginData);     
					}

					@Override
					public void onError(R2Error r2Error) {
						logoutThirdParty();
						quitOnSwitchCompleted(parseErrorCode(r2Error),r2Error.getDesc(), null);
					}

					@Override
					public void onCancel() {
						logoutThirdParty();
						quitOnSwitchCompleted(-600,"operation cancel",null);     
					}
				});
			}

			@Override
			public void onCancel() {
				
				if(loginChoiceDialog!=null){
					loginChoiceDialog.cancel();
					loginChoiceDialog=null;
				}
				
				R2Logger.i("showAccountSwitchDialog.onCancel() called ");
				R2Logger.e("the player refuses to create a new game account");
				
				// A refusal is reported the same way as a cancel, as -600.
				logoutThirdParty();
				quitOnSwitchCompleted(-600,"operation cancel",null);  
			}
		});
		loginChoiceDialog.show();
	}

	/**
	 * 使用第三方uid和渠道类型执行r2登录
	 */
	private void loginWithThirdPartyUid(final String thirdPartyUid,final String thirdPartyType,R2Callback<ResponseLoginData> r2Call) {
		R2Logger.i("loginWithThirdPartyUid() called in the thread = "+ Thread.currentThread().getId());

		// The callback is handed to R2Login, so the result arrives asynchronously through it
		// rather than as a return value.
		R2Login r2login = new R2Login(mAct.getApplicationContext(), r2Call);
		r2login.initThirdPartyUidLoginData(thirdPartyUid,thirdPartyType);
		r2login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAct.getApplicationContext()));
		r2login.executeAsync();
	}

	/**
	 * The third party signed in: binds its uid when this helper was made for binding, otherwise
	 * switches with it.
	 */
	protected void onThirdPartySignedIn(String thirdPartyUid, String thirdPartyType){
		// Mode is decided only by whether a bind callback was supplied, so a helper never both
		// binds and switches.
		if(mBindCallback!=null)
			bindThirdPartyUid(thirdPartyUid, thirdPartyType);
		else
			switchWithThirdPartyUid(thirdPartyUid, thirdPartyType);
	}

	/**
	 * Ends the bind or switch without data; only the callback of the one this helper does is set.
	 */
	protected void quitOnCompleted(int code,String msg){
		// Both are called, but each forwards only when its own callback is set, so the caller of
		// this helper gets one report.
		quitOnBindCompleted(code, msg, null);
		quitOnSwitchCompleted(code, msg, null);
	}

	protected void quitOnBindCompleted(int code,String msg,ResponseBindThirdPartyUidData accountData){
		if(mBindCallback!=null)
			mBindCallback.onCompleted(code, msg, accountData);
	}

	protected void quitOnSwitchCompleted(int code,String msg,ResponseLoginData accountData){
		if(mSwitchCallback!=null)
			mSwitchCallback.onCompleted(code, msg, accountData);
	}
	
	/**
	 * Example: code "306" gives 306, while "abc" or null makes parseInt throw, which is caught,
	 * leaving the default -603.
	 */
	private int parseErrorCode(R2Error r2Error){
		int code = -603;
		String codeStr=r2Error.getCode();
		try {
			code = Integer.parseInt(codeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}
}
