/*
 * Runs an R2 login behind a loading dialog and reports the result once through the callback on the
 * main thread. doLogin in a subclass picks doTokenLogin or doTempLoginUidLogin. Each shows the
 * dialog, builds an R2Login into mR2Login, and calls doRequest, which executes it synchronously in
 * a background task and passes the result to handleResponse. The flags isCancelled and
 * cancelledWithQuit are shared by the dialog's cancel listener and quitOnCompleted: cancelling the
 * dialog reports -600 and stops later reporting, while a normal finish suppresses that -600. A
 * null response reports -601, an error while saving reports -600, and other codes pass through, or
 * become -603 when not numeric.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * 客户端登录流程: 1.首先，调用获取登录token的拉取，看是否有r2 sdk的登录token缓存
 * ，如果有，则进行r2登录的第2步，否则，进行r2登录的第3步 2.r2登录的第2步为基于登录token的登录操作
 * 3.r2登录的第3步为基于临时登录uid的登录操作 4.在r2登录的第3步之后，直接返回r2登录操作结果
 */
public abstract class R2LoginHelper {

	protected Activity mMainAct;

	private R2APICallback<ResponseLoginData> mLoginCallback=null;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread, whatever thread produced
	 * the result.
	 */
	private Handler mHandler;
	
	public R2LoginHelper(Activity act,R2APICallback<ResponseLoginData> loginCallback){
		this.mMainAct=act;
		this.mLoginCallback=loginCallback;
		this.mHandler=new Handler(Looper.getMainLooper());
	}

	/**
	 * 此登录方法需要开发者细化,分开发渠道调用的登录方法
	 */
	public abstract void doLogin(); 


	/**
	 * Set by the dialog's cancel listener. While it is true, doRequest, handleResponse and
	 * quitOnCompleted do nothing, until the next showSystemDefaultProgressDialog resets it.
	 */
	private volatile boolean isCancelled=false; 
	/**
	 * True means a dialog cancel is a user cancel that must be reported; quitOnCompleted clears it
	 * before closing the dialog itself.
	 */
	private volatile boolean cancelledWithQuit=true;

	private R2LoadingView dialog=null;
	/**
	 * When false, no dialog is built, so isCancelled is never set by a listener and each request
	 * proceeds.
	 */
	public volatile boolean isProgressDialogUsed=true;

	private void showSystemDefaultProgressDialog(){

		if(isProgressDialogUsed){

			if(dialog!=null){
				// The old dialog's listener is removed first: a cancel is delivered later, after the
				// flags below are reset for the new dialog.
				cancelledWithQuit=false;
				dialog.setOnCancelListener(null);
				dialog.cancel();
				dialog=null;
			}

			dialog= new R2LoadingView(mMainAct);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelled=true;
					R2Logger.e("progressDialog is cancelled,now isCancelled = true");

					if(cancelledWithQuit){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(mLoginCallback!=null)
									mLoginCallback.onCompleted(-600, "operation cancel", null);    	 
							}    			
						});    			
					}    			    		
				}
			});

			// Reset only after the new listener is in place, so each attempt starts uncancelled
			// and a cancel is reported as a quit.
			isCancelled=false;
			cancelledWithQuit=true;

			// If the activity is finishing, the dialog is built but not shown, and the login still
			// proceeds.
			if(mMainAct!=null&&!mMainAct.isFinishing())
				dialog.show();
		}    	    	
	}

	private void cancelSystemDefaultProgressDialog(){
		if(isProgressDialogUsed){
			try {
				// Cancelling here fires the listener, which sets isCancelled to true; it stays
				// true until the next attempt resets it.
				if(mMainAct!=null&&!mMainAct.isFinishing()&&dialog!=null&&dialog.isShowing()){
					dialog.cancel();
				}	
				
			} catch (Exception e) {
				e.printStackTrace();
				dialog=null;
			}    		
		}    	   	    	
	}

	/**
	 * Written on the calling thread and read by the background task, hence volatile; isTempLogin
	 * decides whether the task fills in the temporary uid.
	 */
	private volatile R2Login mR2Login;
	private volatile boolean isTempLogin;

	/**
	 * 第3步里的r2基于临时登录uid的r2登录操作，当r2sdk本地没有登录令牌的缓存时才执行此方法
	 */

	protected void doTempLoginUidLogin(){
		isTempLogin=true;

		showSystemDefaultProgressDialog();

		// Normally false here, because showSystemDefaultProgressDialog has just reset it when the
		// dialog is in use.
		if(!isCancelled){
			R2Logger.i("doTempLoginUidLogin() is called");

			// No callback is given, because doRequest uses the return value of executeSync
			// instead.
			mR2Login=new R2Login(mMainAct.getApplicationContext(), null);
			mR2Login.setRequestUrl(getNewLoginRequestURL());

			doRequest();	
		}    	 
	}

	/**
	 * r2的基于登录令牌的登录操作，通过传入r2sdk本地存储的登录令牌进行r2的登录操作
	 * @param loginToken,r2sdk本地存储的登录令牌
	 */
	protected void doTokenLogin(String loginToken){
		R2Logger.d("doTokenLogin() is called");
		isTempLogin=false;
		showSystemDefaultProgressDialog();

		if(!isCancelled){ 
			mR2Login=new R2Login(mMainAct.getApplicationContext(), null);
			mR2Login.initTokenLoginData(loginToken, "", "");
			mR2Login.setRequestUrl(getNewLoginRequestURL());

			doRequest();
		}    	
	}

	private String getNewLoginRequestURL(){
		return R2RequestURL.LOGIN.getUrl(mMainAct.getBaseContext());
	}

	private R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask=null;

	private void doRequest(){ 

		// Any task from an earlier call is cancelled before a new one is started.
		if(loginWithR2SdkAsyncTask!=null){
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask=null;
		}
		
		if(!isCancelled){ 		
			loginWithR2SdkAsyncTask=new R2SdkAsyncTask<ResponseLoginData>() {

				@Override
				public Activity getOwnerActivity() {     			
					return mMainAct;
				}

				@Override
				protected ResponseLoginData doInBackground() {     			
					ResponseLoginData resp=null;
					
					if(mR2Login!=null)
					{
						// The temporary login id is read in the background and sent as third-party
						// type "5".
						if(isTempLogin) {
							String tempLoginId = R2APINewTempLoginUtil.getTempLoginId(mMainAct.getApplicationContext());
							mR2Login.initThirdPartyUidLoginData(tempLoginId, "5");
						}
						
						// A null result, including the case where mR2Login is unset, is reported
						// by handleResponse as a network problem (-601).
						resp=mR2Login.executeSync();
					}

					return resp;
				}     	 

				@Override
				protected void onPostExecute(ResponseLoginData resp) {
					handleResponse(resp);    		                  
				}      
				
				@Override
				protected void onCancelled() {}
			};
			
			loginWithR2SdkAsyncTask.execute();	             
		} 	    	
	}

	private volatile ResponseLoginData responseLoginData=null;

	protected void handleResponse(ResponseLoginData resp){
		if(!isCancelled){ 	 				

	    	responseLoginData=resp;
	    	
	    	if(responseLoginData==null){
	    		R2Logger.e("Login Failed [network problems]");
	    							  
	    		quitOnCompleted(-601,"network proplem",null);        	    		
	    	}
	    	else{
	    		
	    		String code=responseLoginData.getCode();  
	    		String msg =responseLoginData.getMsg();
	    		// Nulls become empty strings, so the equals check below works and a missing code
	    		// falls through to -603.
	    		code= code!=null?code:"";
	    		msg= msg!=null?msg:"";
	    		
	    		// The server's string success code is translated into the SDK's own
	    		// R2SDKAPI.RESPONSE_OK value for the callback.
	    		if(R2Constants.RESPONSE_OK.equals(code)){
	    			try {
	    				// Any exception while storing the login info or token is reported as -600,
	    				// not as success.
	    				LoginInfoUpdateUtil.update(mMainAct.getApplicationContext(), responseLoginData);
	    				R2NewLoginTokenUtil.saveOrUpdateLoginToken(mMainAct.getApplicationContext(), responseLoginData.getToken());
	    				quitOnCompleted(R2SDKAPI.RESPONSE_OK,"success",responseLoginData);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    				quitOnCompleted(-600,"operation cancel",null);	    				
					}
	    		}
	    		else{	   
	    			int codeInt = -603;
	    			
	    			try {
	    				// Example: code "1002" gives 1002, while an empty or non-numeric code
	    				// keeps -603.
	    				codeInt = Integer.parseInt(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    			
	    			quitOnCompleted(codeInt, msg,null);	      	   	    			
	    		}
	    	}
	    	
		}    	

	}

	private void quitOnCompleted(final int code,final String msg,final ResponseLoginData loginData){
		// Nothing is posted once the dialog was cancelled, because the cancel listener has already
		// reported -600.
		if(!isCancelled&&mHandler!=null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					cancelledWithQuit=false; //防止Dialog被取消,引起错误回调
					// The dialog is closed before the callback, so the caller never sees it still
					// showing when the result arrives.
					cancelSystemDefaultProgressDialog();
					if(mLoginCallback!=null)
						mLoginCallback.onCompleted(code, msg, loginData);	
				}    			
			});
		}

	}
}
