/*
 * Binds a Facebook uid to the current r2 uid and, when the server refuses the bind with one of
 * three codes, offers to log in with that Facebook uid instead. doConnect shows a progress dialog
 * and starts the bind request. mBindCallback forwards the bind outcome to mCallback, or sends
 * codes 1008, 1009 and 1010 to a confirm dialog whose confirm button runs a login through
 * doRequest and handleResponse. The flags isCancelled and cancelledWithQuit are shared by the
 * dialog's cancel listener and all response handlers: a user cancel marks the session cancelled so
 * later responses are dropped, and each handler clears cancelledWithQuit before closing the dialog
 * so its own close is not reported as a cancel.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * accounts relationship interaction
 * connect the fb account with current r2uid
 */
public class R2ConnectFacebook {

    /**
     * set once the progress dialog has been cancelled;
     * responses arriving after that are ignored
     */
    private volatile boolean isCancelled = false;

    /**
     * when true, cancelling the progress dialog reports a cancel to the callback
     */
    private volatile boolean cancelledWithQuit = true;

    /**
     * dialog is ui component interacting with the login operation
     * generally, the component is used to show the progress of the login operation
     */
    private R2LoadingView dialog = null;

    /**
     * mark whether the progress dialog is shown in the connect session
     */
    private boolean isProgressDialogUsed = true;

    /**
     * callback related to binding current r2uid and fb uid
     */
    private R2Callback<ResponseBindThirdPartyUidData> mBindCallback = new R2Callback<ResponseBindThirdPartyUidData>() {

        // Reports the bind result first, then clears cancelledWithQuit before closing the dialog,
        // so the close does not also send onCancel to mCallback.
        @Override
        public void onSuccess(ResponseBindThirdPartyUidData r2ResponseResult) {

            // isCancelled is set only by the progress dialog's cancel listener, which reports
            // onCancel itself when cancelledWithQuit is set, so a response arriving after that is
            // dropped instead of giving a second result.
            if (isCancelled) {
                return;
            }

            R2Logger.e("bind r2Uid and fbUid success, so bind Facebook success with current r2Uid");

            mCallback.onBindSuccess(r2ResponseResult);

            cancelledWithQuit = false;

            cancelSystemDefaultProgressDialog();
        }

        // A cancelled bind request is reported as a cancel of the whole connect session.
        @Override
        public void onCancel() {

            if (isCancelled) {
                return;
            }

            R2Logger.e("bind r2Uid and fbUid cancel");

            mCallback.onCancel();

            cancelledWithQuit = false;

            cancelSystemDefaultProgressDialog();
        }

        @Override
        public void onError(R2Error r2Error) {

            if (isCancelled) {
                return;
            }

            R2Logger.e("bind r2Uid and fbUid error");

            // A null error skips the code checks and is passed on to mCallback.onError as null.
            if (r2Error != null) {
                String code = r2Error.getCode();

                // These three codes end in a confirm dialog instead of an error report; its
                // buttons later report either a switch result or a cancel.
                if ("1008".equals(code)) {

                    handle1008Error();

                } else if ("1009".equals(code)) {

                    handle1009Error();

                } else if ("1010".equals(code)) {

                    handle1010Error();

                } else {

                    mCallback.onError(r2Error);
                }

            } else {

                mCallback.onError(r2Error);
            }

            // The progress dialog is closed after the confirm dialog is shown; its cancel listener
            // runs later and sets isCancelled, which the confirm button clears again through
            // showSystemDefaultProgressDialog.
            cancelledWithQuit = false;

            cancelSystemDefaultProgressDialog();
        }
    };

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    /**
     * Must be set before doConnect; when false no dialog is shown, the cancel listener never runs
     * and isCancelled stays false for the whole session.
     */
    public void setProgressDialogUsed(boolean progressDialogUsed) {
        isProgressDialogUsed = progressDialogUsed;
    }

    /**
     * Replaces any dialog from an earlier step with a new one and resets both flags; called by
     * doConnect and again by the confirm button before the switch login.
     */
    private void showSystemDefaultProgressDialog() {

        if (isProgressDialogUsed) {

            if (null != dialog) {
                // The old dialog's listener is removed first: a cancel is delivered later, after
                // the flags below are reset for the new dialog.
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }

            dialog = new R2LoadingView(mAct);
            // Touching outside does not close it, but other cancels, such as
            // cancelSystemDefaultProgressDialog, still reach the listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");

                    // True only for a user cancel; every handler that closes the dialog itself
                    // clears it first, so a session reports one result.
                    if (cancelledWithQuit) {
                        mCallback.onCancel();
                    }
                }
            });
            // Clears a cancel left from the previous step, such as the one set after a bind error
            // closed the first dialog, so doRequest and handleResponse run for the switch login.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }

    /**
     * dialog.cancel() invokes the cancel listener, so callers clear cancelledWithQuit first; the
     * field keeps the old dialog, which the next showSystemDefaultProgressDialog cancels again
     * with its listener removed.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            if (null != dialog) {
                dialog.cancel();
            }
        }
    }

    /**
     * callback reporting the result of the connect session
     */
    private R2ConnectFbCallback mCallback;

    /**
     * app related activity
     */
    private Activity mAct;

    /**
     * app related context
     */
    private Context mCtx;

    /**
     * evrania uid
     */
    private String mR2Uid;

    /**
     * fb uid related to facebook account
     */
    private String mFbUid;

    /**
     * constructor
     *
     * @param act      start binding related activity
     * @param r2Uid    evrania uid
     * @param fbUid    facebook uid
     * @param callback facebook connection related callback
     */
    public R2ConnectFacebook(Activity act, String r2Uid, String fbUid, R2ConnectFbCallback callback) {

        this.mAct = act;
        // Requests and resource lookups use the application context; mAct is kept for the dialogs
        // and the login token save.
        this.mCtx = act.getApplicationContext();
        this.mR2Uid = r2Uid;
        this.mFbUid = fbUid;
        this.mCallback = callback;
    }

    /**
     * execute connect operation between r2uid and fb uid
     */
    public void doConnect() {

        showSystemDefaultProgressDialog();

        // The bind uses type string "2"; the switch login on the confirm button passes the same
        // value together with mFbUid.
        R2ThirdPartyUidBind facebookThirdPartyUidBind = new R2ThirdPartyUidBind(this.mCtx, mR2Uid, this.mFbUid, "2", mBindCallback);

        facebookThirdPartyUidBind.executeAsync();
    }

    private void handle1010Error() {

        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(this.mCtx, "r2_as_dialog_switch_fb_account_hint"));
        }
    }

    private void handle1009Error() {

        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(this.mCtx, "r2_as_dialog_switch_fb_account_hint"));
        }

    }

    /**
     * Code 1008 shows the create-account hint, while 1009 and 1010 show the same switch-account
     * hint.
     */
    private void handle1008Error() {

        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(this.mCtx, "r2_as_dialog_create_fb_account_hint"));
        }
    }

    /**
     * With setCancelable(false) the back key does not close this dialog, so the session ends
     * through one of its two buttons.
     */
    private void showAccountSwitchDialog(int resId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mAct);
        builder.setMessage(resId);
        builder.setCancelable(false);

        builder.setPositiveButton(getStringId(this.mCtx, "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                R2Logger.e("user switches or creates the another r2Uid");

                // log in with the fb uid to switch to the r2Uid it belongs to
                R2Login r2Login = new R2Login(mCtx, null);
                // The R2Login gets a null callback because it is run by executeSync inside
                // doRequest, whose onPostExecute handles the result.
                r2Login.initThirdPartyUidLoginData(mFbUid, "2");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));

                // Must run before doRequest when the progress dialog is used: it resets
                // isCancelled, which the earlier close of the first dialog set to true, and
                // doRequest skips the request while isCancelled is true.
                showSystemDefaultProgressDialog();

                doRequest(r2Login);
            }
        });

        builder.setNegativeButton(getStringId(this.mCtx, "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                R2Logger.e("user cancels to switch or create the another r2Uid, so connecting with facebook is considered to be a cancel operation");
                // The progress dialog was already closed quietly by onError, so this is the only
                // cancel reported.
                mCallback.onCancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Holds the running switch login so a repeated doRequest can cancel it.
     */
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    private void doRequest(final R2Login r2Login) {

        // Only one login task runs at a time: an earlier one is cancelled with interruption, and
        // its empty onCancelled reports nothing.
        if (null != loginWithR2SdkAsyncTask) {

            loginWithR2SdkAsyncTask.cancel(true);

            loginWithR2SdkAsyncTask = null;

        }

        // If the session was cancelled no request is made and nothing more is reported, since the
        // cancel listener already did so.
        if (!isCancelled) {

            loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

                @Override
                public Activity getOwnerActivity() {
                    return mAct;
                }

                @Override
                protected ResponseLoginData doInBackground() {
                    // Runs the login synchronously on the task's background thread; a null r2Login
                    // or a null result reaches handleResponse as a network error.
                    return null == r2Login ? null : r2Login.executeSync();
                }

                @Override
                protected void onCancelled() {

                }

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData) {

                    // request finished, so closing the dialog must not report a cancel
                    cancelledWithQuit = false;

                    // The cancel listener runs after this callback returns, so isCancelled is
                    // still false when handleResponse checks it.
                    cancelSystemDefaultProgressDialog();

                    handleResponse(responseLoginData);
                }
            };

            loginWithR2SdkAsyncTask.execute();

        }

    }

    private void handleResponse(ResponseLoginData responseLoginData) {

        if (!isCancelled) {

            final R2Error r2Error = new R2Error();

            // A null response is reported through onError with code -404 and a fixed description.
            if (responseLoginData == null) {

                R2Logger.e("Login Failed [network problems]");
                r2Error.setCode("-404");
                r2Error.setDesc("network problems");

                mCallback.onError(r2Error);
            } else {

                R2Logger.e("Login Succeeded - " + responseLoginData.toString());

                String code = responseLoginData.getCode();
                String msg = responseLoginData.getMsg();

                // Null code and message are replaced so the equals check and the error fields
                // never receive null.
                if (code == null) {
                    code = "";
                }
                if (msg == null) {
                    msg = "";
                }

                if (R2Constants.RESPONSE_OK.equals(code)) {

                    try {

                        R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                        R2Logger.i("login token received = " + R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken()));
                        R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                        R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                        R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                        R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());

                        // Stored login state is updated only when a non-empty token came back,
                        // while onSwitchSuccess is called in both cases.
                        if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {

                            R2Logger.i("Login Successfully,get the valid token and save or update it now");

                            // mark the facebook account as logged in
                            SharedPreferenceUtil.putBoolean(mAct.getApplicationContext(), R2Constants.SP.FACEBOOK_TOKEN, true);

                            // update the user info
                            LoginInfoUpdateUtil.update(mCtx, responseLoginData);

                            // save the non-empty token
                            R2LoginTokenUtil.saveOrUpdateLoginToken(mAct, responseLoginData.getToken());

                        }

                        // report the switch to the other r2 account
                        mCallback.onSwitchSuccess(responseLoginData);

                    } catch (final Exception e) {

                        // Any exception from logging or saving the login state is reported as a
                        // cancel, not as an error.
                        e.printStackTrace();

                        mCallback.onCancel();
                    }
                } else {

                    // Any other code goes to onError with the server's own code and message.
                    r2Error.setCode(code);
                    r2Error.setDesc(msg);

                    mCallback.onError(r2Error);
                }
            }
        }
    }

    /**
     * Looks up a string resource by name in the app's package; getIdentifier returns 0 when the
     * name is absent.
     */
    private int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
