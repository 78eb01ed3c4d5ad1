/*
 * Runs a platform login after a third-party sign-in and reports the result to an R2Callback.
 * doLogin creates a Handler on the calling thread and hands off to the subclass's
 * doThirdPartyLogin, which reports back through onThirdPartyLoginFinished,
 * onThirdPartyLoginCancelled or onThirdPartyLoginError. A finished sign-in shows a loading dialog
 * and builds either a token login or a third-party-uid login into an R2Login, run on an
 * R2SdkAsyncTask. handleResponse judges the reply, and each outcome is posted to the Handler,
 * which closes the dialog and calls the callback. The isCancelled and cancelledWithQuit flags are
 * shared by the dialog's cancel listener and these steps, so a user cancel stops later work and a
 * dialog closed by the code does not report onCancel.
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
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * Subclasses supply only the third-party sign-in; the rest of the login flow lives here.
 */
public abstract class R2NewLoginWithThirdPartyUidBindedHelper {
    /**
     * Once true, the token and uid logins, doRequest, handleResponse and every quit method skip
     * their work; showing a new dialog sets it back to false.
     */
    private volatile boolean isCancelled = false;// when dialog is canceled by user
    /**
     * The quit methods set this to false before closing the dialog, so the listener marks the flow
     * cancelled without also calling onCancel.
     */
    private volatile boolean cancelledWithQuit = true;// when dialog is canceled,whether the owner of dialog quit
    private R2LoadingView dialog = null;
    private volatile boolean isProgressDialogUsed = true;
    public Activity mainActivity = null;
    private Handler handler = null;
    /**
     * Sent with the third-party uid in doThirdPartyUidLogin.
     */
    public volatile String requestThridPartyUidType = "";// only for the judgement
    public R2Callback<ResponseLoginData> loginCallback = null;// callback of login
    public volatile R2Error r2Error = null;// the error when login error occurs
    private volatile R2Login r2Login = null;
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;// the asyncTask of R2game login
    private volatile ResponseLoginData responseLoginData = null;// the data responsed from R2game platform
    protected boolean isSaveLoginToken = true;// false: a successful login leaves the stored token as it is

    public R2NewLoginWithThirdPartyUidBindedHelper(Activity act, String type,
                                                   R2Callback<ResponseLoginData> callback) {
        this.mainActivity = act;
        this.requestThridPartyUidType = type;
        this.loginCallback = callback;
        // One error object is reused; handleResponse fills in its code and description before
        // quitOnError posts it.
        this.r2Error = new R2Error();
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    private void showSystemDefaultProgressDialog() {
        // The dialog is skipped when the activity is gone or finishing, or when dialogs are turned
        // off; in that case isCancelled keeps its earlier value.
        if (mainActivity != null && !mainActivity.isFinishing() && isProgressDialogUsed) {
            if (dialog != null) {
                // The old dialog's listener is removed first: a cancel is delivered later, after
                // the flags below are reset for the new dialog.
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }
            dialog = new R2LoadingView(mainActivity);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                    if (cancelledWithQuit) {
                        // The handler is the one doLogin made, so the caller's onCancel runs on
                        // that thread.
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

    /**
     * Cancelling the dialog fires its listener, which sets isCancelled; an exception while
     * cancelling is printed and ignored.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            try {
                if (dialog != null) {
                    dialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called on a thread with a Looper; with no activity or no callback it returns without
     * reporting anything.
     */
    public void doLogin() {
        R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - doLogin() is called in the thread = " + Thread.currentThread().getId());
        if (mainActivity == null || loginCallback == null) {
            return;
        }

        try {
            R2Logger.i("R2NewLoginWithThirdPartyUidBindedHelper - Handler is created in the thread = " + Thread.currentThread().getId());
            // new Handler() binds to the current thread's Looper and throws when that thread has
            // none.
            handler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
        }

        // Without a handler the flow stops here, and the callback is never called.
        if (handler == null) {
            R2Logger.e("hanlder must be created in the ui(main) thread");
        } else {
            doThirdPartyLogin();
        }
    }

    /**
     * The implementation runs the third-party sign-in and then calls one of the three
     * onThirdPartyLogin methods below; the handler already exists by then.
     */
    public abstract void doThirdPartyLogin();

    /**
     * A null or empty uid falls back to a login with the stored token; any other value logs in
     * with that uid. The dialog is shown first because showing it resets isCancelled.
     */
    public void onThirdPartyLoginFinished(String tp_uid) {
        showSystemDefaultProgressDialog();
        if (TextUtils.isEmpty(tp_uid)) {
            doTokenLogin();
        } else {
            doThirdPartyUidLogin(tp_uid);
        }
    }

    /**
     * The third-party sign-in was cancelled: reported as onCancel.
     */
    public void onThirdPartyLoginCancelled() {
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
    }

    /**
     * The third-party sign-in failed: reported as onError with its code as a string.
     */
    public void onThirdPartyLoginError(int code, String msg) {
        if (loginCallback != null) {
            // The code is turned into a string, so code 3 becomes "3"; the callback runs on the
            // caller's thread, not through the handler.
            loginCallback.onError(new R2Error("" + code, msg));
        }
    }

    private void doTokenLogin() {
        if (!isCancelled) {
            R2Logger.i("doTokenLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            // The stored login token is sent, with two empty strings for the other two values.
            r2Login.initTokenLoginData(R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext()), "", "");
            r2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    private void doThirdPartyUidLogin(String tp_uid) {
        if (!isCancelled) {
            R2Logger.i("doThirdPartyUidLogin() is called");
            // A new R2Login replaces any earlier one, and the async task reads this field when it
            // runs.
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initThirdPartyUidLoginData(tp_uid, requestThridPartyUidType);
            r2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    private String getNewLoginRequestURL() {
        // The login URL is looked up with the activity's base context.
        return R2RequestURL.LOGIN.getUrl(mainActivity.getBaseContext());
    }

    private void doRequest() {
        // Any earlier request is cancelled first, so only one login task is held at a time; its
        // onCancelled does nothing.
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

                    // A missing R2Login gives null, which handleResponse reports as a network
                    // problem.
                    return r2Login != null ? r2Login.executeSync() : null;
                }

                @Override
                protected void onPostExecute(ResponseLoginData loginData) {
                    handleResponse(loginData);
                }

                @Override
                protected void onCancelled() {
                }
            };
            loginWithR2SdkAsyncTask.execute();
        }
    }

    private void handleResponse(ResponseLoginData loginData) {

        // If the user cancelled while the request ran, the reply is dropped; the callback already
        // got onCancel from the dialog listener.
        if (!isCancelled) {
            responseLoginData = loginData;
            if (responseLoginData == null) {
                R2Logger.e("Login Failed [network problems]");
                // A null reply becomes error code "-404".
                r2Error.setCode("-404");
                r2Error.setDesc("network problems");
                quitOnError();
            } else {
                String code = responseLoginData.getCode();
                String msg = responseLoginData.getMsg();
                // A null code or message becomes "", so the OK check and the error report never
                // see null.
                code = code == null ? "" : code;
                msg = msg == null ? "" : msg;
                if (R2Constants.RESPONSE_OK.equals(code)) {
                    try {
                        // Login info is stored before the token; an exception in either is
                        // reported as onCancel, not onError.
                        LoginInfoUpdateUtil.update(mainActivity.getApplicationContext(), responseLoginData);
                        if (isSaveLoginToken) {
                            R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
                        }
                        quitOnSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        quitOnCancel();
                    }
                } else {
                    r2Error.setCode(code);
                    r2Error.setDesc(msg);
                    quitOnError();
                }
            }
        }
    }

    private void quitOnSuccess() {
        if (!isCancelled) {
            // isCancelled is checked before posting, not inside the runnable; the flag is set
            // before the dialog is closed so its listener does not also report onCancel.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onSuccess(responseLoginData);
                }
            });
        }
    }

    private void quitOnError() {
        if (!isCancelled) {
            // Same order as quitOnSuccess, delivering the shared r2Error.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onError(r2Error);
                }
            });
        }
    }

    private void quitOnCancel() {
        if (!isCancelled) {
            // Used only when storing the successful login failed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onCancel();
                }
            });
        }
    }

}
