/*
 * Logs in either with a stored login token or with a temporary login id, runs the request on an
 * R2SdkAsyncTask, and reports the outcome on the main thread. doLogin shows the loading dialog,
 * then picks a path. In in-game mode it deletes the stored token and temp-id files and always does
 * a temp login; otherwise a non-empty stored token selects token login, else temp login.
 * handleResponse turns a null response into a "-404" error, a non-OK code into an error with the
 * server's code and message, and OK into success, optionally saving the login info and token
 * first. isCancelled and cancelledWithQuit are shared by the dialog's cancel listener and the
 * three quit methods.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

//有缓存的token时使用token登录，否则使用临时登录ID登录
public class R2LoginWithNewTemp {
	/**
	 * When true, a successful response's login info and token are persisted before onSuccess.
	 */
	private boolean isSaveLoginToken;
	/**
	 * Bound to the activity's main looper; every callback to the caller is posted here, so it runs
	 * on the UI thread.
	 */
	private Handler handler;
	public R2Callback<ResponseLoginData> loginCallback;
	public Activity mainActivity;
	private R2Login r2Login;

	private volatile boolean isCancelled = false;
	private volatile boolean cancelledWithQuit = true;

	private R2LoadingView dialog;
	/**
	 * When false, no dialog is shown, so a user can never set isCancelled.
	 */
	private boolean isProgressDialogUsed = true;

	public boolean isProgressDialogUsed() {
		return isProgressDialogUsed;
	}

	public void setProgressDialogUsed(boolean isProgressDialogUsed) {
		this.isProgressDialogUsed = isProgressDialogUsed;
	}

	private boolean isLoginInGame;

	private String r2LoginToken;
	/**
	 * Sent as the uid type with the temporary login id in doTempLogin.
	 */
	private String requestThridPartyUidType;
	R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
	/**
	 * One instance is reused; its code and desc are overwritten on each failure before onError
	 * hands it out.
	 */
	private R2Error r2Error;
	/**
	 * Holds the last handled response; the posted success runnable reads this field when it runs.
	 */
	private ResponseLoginData responseLoginData = null;

	public R2LoginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
		mainActivity = act;
		loginCallback = callback;
		requestThridPartyUidType = "5";
		handler = new Handler(act.getMainLooper());
		r2Error = new R2Error();
	}

	public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, R2Callback<ResponseLoginData> callback) {
		this(act, callback);
		this.isSaveLoginToken = isSaveLoginToken;
	}

	public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, boolean isLoginInGame, R2Callback<ResponseLoginData> callback) {
		this(act, isSaveLoginToken, callback);
		this.isLoginInGame = isLoginInGame;
	}

	private void showSystemDefaultProgressDialog() {
		if (isProgressDialogUsed) {
			if (dialog != null) {
				// The old dialog's listener is removed first: a cancel is delivered later, after the
				// flags below are reset for the new dialog.
				cancelledWithQuit = false;
				dialog.setOnCancelListener(null);
				dialog.cancel();
				dialog = null;
			}

			dialog = new R2LoadingView(mainActivity);
			// Only touches outside the dialog are kept from cancelling it here.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelled = true;
					R2Logger.e("progressDialog is cancelled,now isCancelled = true");
					if (cancelledWithQuit) {
						// onCancel is posted rather than called, matching the thread of the other
						// callbacks.
						handler.post(new Runnable() {
							@Override
							public void run() {
								loginCallback.onCancel();
							}
						});
					}
				}
			});

			// Reset for the new dialog: its result is handled again, and a user cancel is reported.
			isCancelled = false;
			cancelledWithQuit = true;
			dialog.show();
		}
	}

	private void cancelSystemDefaultProgressDialog() {
		if (isProgressDialogUsed && dialog != null)
			dialog.cancel();
	}

	public void doLogin() {
		showSystemDefaultProgressDialog();
		// With the dialog in use, the call above has just reset isCancelled to false; without it,
		// the flag keeps any earlier value.
		if (!isCancelled) {
			// No callback is given: the result comes back from executeSync inside the async task
			// instead.
			r2Login = new R2Login(mainActivity.getApplicationContext(), null);
			if (isLoginInGame) {
				// In-game mode removes the stored token and temp-id files before every temp login.
				deleteLoginToken();
				deleteTempLoginId();
				doTempLogin();
			} else {
				r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
				if (!TextUtils.isEmpty(r2LoginToken)) {
					doTokenLogin();
				} else
					doTempLogin();
			}
		}
	}

	private void doTempLogin() {
		String tempLoginId = getTempLoginId();
		R2Logger.e("doNewTempLogin() is called, tempLoginId = "
				+ tempLoginId);
		r2Login.initThirdPartyUidLoginData(tempLoginId, requestThridPartyUidType);
		r2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
	}

	private void doTokenLogin() {
		R2Logger.d("doTokenLogin is called");
		r2Login.initTokenLoginData(r2LoginToken, "", "");
		r2Login.setRequestUrl(getNewLoginRequestURL());
		doRequest();
	}

	private void doRequest(){
		// A task still running from an earlier request is cancelled; its empty onCancelled means
		// it reports nothing.
		if (loginWithR2SdkAsyncTask != null) {
			loginWithR2SdkAsyncTask.cancel(true);
			loginWithR2SdkAsyncTask = null;
		}

		if (!isCancelled) {
			loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
				@Override
				public Activity getOwnerActivity() {
					return mainActivity;
				}

				@Override
				protected ResponseLoginData doInBackground() {
					// A null r2Login yields a null response, which handleResponse reports as the
					// network error.
					return r2Login != null ? r2Login.executeSync() : null;
				}

				@Override
				protected void onPostExecute(ResponseLoginData responseLoginData) {
					handleResponse(responseLoginData);
				}

				@Override
				protected void onCancelled() {
				}
			};
			loginWithR2SdkAsyncTask.execute();
		}
	}

	private void handleResponse(ResponseLoginData loginData) {
		// A response that arrives after the user cancelled the dialog is ignored.
		if (!isCancelled) {
			responseLoginData = loginData;
			if (responseLoginData == null) {
				R2Logger.e("Login Failed [network problems]");
				r2Error.setCode("-404");
				r2Error.setDesc("network problems"); // 网络问题(network connection problems)
				quitOnError();
			} else {
				R2Logger.e("Login Succeeded - " + responseLoginData.toString());
				String code = responseLoginData.getCode();
				String msg = responseLoginData.getMsg();
				// Null code or message become "", so the equals check cannot throw and the error
				// never carries null.
				code = (code == null ? "" : code);
				msg = (msg == null ? "" : msg);
				if (R2Constants.RESPONSE_OK.equals(code)) { // 登录成功
					try {
						R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
						R2Logger.i("fb uid = " + responseLoginData.getFBUid());
						R2Logger.i("gp uid = " + responseLoginData.getGPUid());
						R2Logger.i("bound r2 account = " + responseLoginData.getBoundR2Account());
						R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
						R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

						if (isSaveLoginToken) {
							R2Logger.i("Login Successfully,get the valid token and save or update it now");
							LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
							R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
						}
						quitOnSuccess();
					} catch (Exception e) {
						e.printStackTrace();
						quitOnCancel();
					}
				} else { // 登录失败
					r2Error.setCode(code);
					r2Error.setDesc(msg);
					quitOnError();
				}
			}
		}
	}

	private void quitOnSuccess() {
		if (!isCancelled) {
			handler.post(new Runnable() {
				public void run() {
					// Cleared on the main thread just before the dialog is cancelled, so the
					// cancel listener does not post a second onCancel.
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					loginCallback.onSuccess(responseLoginData);
				}
			});
		}
	}

	private void quitOnError() {
		if (!isCancelled) {
			handler.post(new Runnable() {
				public void run() {
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					// Passes the shared r2Error, filled in by handleResponse before this was
					// posted.
					loginCallback.onError(r2Error);
				}
			});
		}
	}

	private void quitOnCancel() {
		if (!isCancelled) {
			handler.post(new Runnable() {
				public void run() {
					cancelledWithQuit = false;
					cancelSystemDefaultProgressDialog();
					loginCallback.onCancel();
				}
			});
		}
	}

	/**
	 * Reuses a stored id or, if empty, generates a UUID; in either case the id is saved again on
	 * every call.
	 */
	private String getTempLoginId() {
		String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
		if (TextUtils.isEmpty(tempLoginId)) {
			tempLoginId = generateTempLoginId();
		}
		R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);
		return tempLoginId;
	}

	/**
	 * The token file is deleted at two places: the path from R2Constants and the same file name in
	 * the app's files directory.
	 */
	private void deleteLoginToken(){
		String appFilePath = mainActivity.getApplicationContext()
				.getFilesDir().getAbsolutePath();
		String newTokenSaveSDCardPath =  R2Constants.getNewTokenSavePath(mainActivity.getApplicationContext());
		String newTokenSaveAppFilePath =  appFilePath
				+ File.separator
				+ R2Constants.getNewTokenSaveName();

		R2Logger.e("newTokenSaveSDCardPath = "+newTokenSaveSDCardPath);
		R2Logger.e("newTokenSaveAppFilePath = "+newTokenSaveAppFilePath);

		deleteFile(newTokenSaveSDCardPath);
		deleteFile(newTokenSaveAppFilePath);
	}

	private void deleteTempLoginId(){
		String appFilePath = mainActivity.getApplicationContext()
				.getFilesDir().getAbsolutePath();
		String tempLoginIdSDCardPath =  R2Constants.getUnEncryptedNewTempLoginIdSavePath(mainActivity.getApplicationContext());
		String tempLoginIdAppFilePath =  appFilePath
				+ File.separator
				+ R2Constants.getUnEncryptedNewTempLoginIdSaveName();

		R2Logger.e("tempLoginIdSDCardPath = "+tempLoginIdSDCardPath);
		R2Logger.e("tempLoginIdAppFilePath = "+tempLoginIdAppFilePath);

		deleteFile(tempLoginIdSDCardPath);
		deleteFile(tempLoginIdAppFilePath);
	}

	/**
	 * An empty path or a missing file is skipped; a delete failure is only logged and never stops
	 * the login.
	 */
	private void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				File file = new File(path);
				if (file.exists()) {
					boolean result = file.delete();
					R2Logger.e("delete file, path = " + path + "----- result :" + result);
				}
			} catch (Exception e) {
				R2Logger.e("deleteFile failed()");
				e.printStackTrace();
			}
		}
	}


	private String generateTempLoginId() {
		return UUIDFactory.generateUUID();
	}

	/**
	 * Built from the activity's base context on each call, for both token and temp login.
	 */
	private String getNewLoginRequestURL() {
		return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
	}
}
