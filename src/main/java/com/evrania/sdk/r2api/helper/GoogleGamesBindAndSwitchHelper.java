/*
 * Binds the current R2 uid to a Google Games user id. When the server refuses with code 1008, 1009
 * or 1010, it asks the user whether to log in with that Google Games id instead. Control runs from
 * bindAndSwitchGoogleGames to bindGoogleGames (sign out, then Google Games login), to executeBind
 * (asynchronous bind request), and on those three codes to a choice dialog. On confirm, doRequest
 * runs a synchronous login on a worker thread and posts the result to the main thread for
 * handleResponse. The Google Games user info, the new-uid flag and the callbacks live in fields
 * between these steps. Each outcome ends in quitOnCompleted, which hands code, message, Google
 * Games info and login data to the caller.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.widget.LoginChoiceDialog;

/**
 * google登录绑定或切换功能的辅助类
 */
public class GoogleGamesBindAndSwitchHelper {

    /**
     * Application context used for network requests and resource lookups. mAct is used for dialogs
     * and Google Games calls.
     */
    private Context mCtx;

    /**
     * Receiver of bind results; the login and bind callbacks inside this class forward to it.
     */
    private GoogleGamesCallback<GoogleGamesUserInfo> mBindCallback;
    /**
     * Set only after a successful Google Games login. executeBind, the dialog's confirm path and
     * the success reports all read it.
     */
    private GoogleGamesUserInfo mGoogleGamesLoginResult;
    private GGBindAndSwitchCallback mBindAndSwitchCallback;

    private LoginChoiceDialog loginChoiceDialog;

    private Activity mAct;

    private String mR2Uid;

    /**
     * Chosen by the error code: true for 1008, false for 1009 and 1010. handleResponse uses it to
     * pick SWITCH_TO_NEW_ACCOUNT or SWITCH_TO_OLD_ACCOUNT.
     */
    private boolean isNewR2Uid;

    /**
     * 绑定和切换构造器<br>
     * 
     * @param act
     * @param r2Uid
     * 当前账户r2Uid
     * */
    public GoogleGamesBindAndSwitchHelper(Activity act, String r2Uid) {
        mAct = act;
        // act must be non-null, because its application context is read at once.
        mCtx = act.getApplicationContext();
        mR2Uid = r2Uid;
    }

    /**
     * 执行此函数，进行绑定和切换
     */
    public void bindAndSwitchGoogleGames(GGBindAndSwitchCallback callback) {
        R2Logger.e("bindAndSwitchGoogleGames is called");
        mBindAndSwitchCallback = callback;
        // The true argument is only logged inside bindGoogleGames and does not change its
        // behaviour.
        bindGoogleGames(true, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onSuccess(GoogleGamesUserInfo loginResult) {
                // A direct bind reports BOUND_SUCCESS with the Google Games info but no login
                // data.
                quitOnCompleted(R2SDKAPI.BOUND_SUCCESS, "bound success", loginResult, null);
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.e("bind r2Uid and googleGames error, error = " + error);
                if (error != null) {
                    // For example, code 1009 sets isNewR2Uid to false and shows the switch-account
                    // hint. If the user confirms and the login returns OK, the caller gets
                    // SWITCH_TO_OLD_ACCOUNT.
                    switch (error.getCode()) {
                    case 1008:
                        isNewR2Uid = true;
                        handle1008Error();
                        break;
                    case 1009:
                        isNewR2Uid = false;
                        handle1009Error();
                        break;
                    case 1010:
                        isNewR2Uid = false;
                        handle1010Error();
                        break;
                    default:
                        // Any other code signs out of Google Games and passes the code and message
                        // through unchanged.
                        R2GoogleGamesApi.logout(mAct);
                        quitOnCompleted(error.getCode(), error.getMsg(), null, null);
                    }
                } else {
                    R2GoogleGamesApi.logout(mAct);
                    // A null error is reported as -603 after signing out.
                    quitOnCompleted(-603, "unknown error", null, null);
                }
            }

            @Override
            public void onCancel() {
                R2Logger.e("bind googlegamesUid is cancelled");
                // Reports -600. Only executeBind's own cancel path signs out before reaching this.
                quitOnCompleted(-600, "operation cancel", null, null);
            }
        });
    }
    
    /**
     * 调用google的绑定
     * 
     * @param isUsedForSwitch
     *            true :用于切换使用的，false:用于绑定所使用
     * @param callback
     */
    private void bindGoogleGames(boolean isUsedForSwitch, final GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        R2Logger.e("bindGoogleGames is called, is UsedForSwitch : " + isUsedForSwitch);
        mBindCallback = callback;
        // Signs out before starting the login, so each run performs a new Google Games login.
        R2GoogleGamesApi.logout(mAct);
        R2GoogleGamesApi.login(mAct, new GoogleGamesCallback<GoogleGamesUserInfo>() {

            @Override
            public void onSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
                R2Logger.e("obtain the google uid success");
                mGoogleGamesLoginResult = googleGamesUserInfo;
                // The bind request is only built once the Google Games user id is available.
                executeBind();
            }

            @Override
            public void onCancel() {
                mBindCallback.onCancel();
            }

            @Override
            public void onError(GoogleGamesError error) {
                R2Logger.e("obtain the google uid failure");
                mBindCallback.onError(error);
            }
        });
    }

    private void executeBind() {
        // The literal "3" matches the value passed to initThirdPartyUidLoginData in the switch
        // dialog, so bind and login use the same third-party type.
        R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mCtx, mR2Uid, mGoogleGamesLoginResult.getUserId(),
                "3", new R2Callback<ResponseBindThirdPartyUidData>() {

                    @Override
                    public void onSuccess(ResponseBindThirdPartyUidData bindResult) {
                        R2Logger.e("bind googlegames uid : " + bindResult.getInputTPUid() + ", success");
                        // 绑定成功
                        mBindCallback.onSuccess(mGoogleGamesLoginResult);
                    }

                    @Override
                    public void onError(R2Error error) {
                        // A server code that is not numeric becomes -1. For example, "abc" gives
                        // -1, and so does null, because Integer.parseInt(null) throws
                        // NumberFormatException.
                        int code = -1;
                        try {
                            code = Integer.parseInt(error.getCode());
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                        }
                        String desc = error.getDesc();
                        mBindCallback.onError(new GoogleGamesError(code, desc));
                    }

                    @Override
                    public void onCancel() {
                        // Signs out of Google Games before forwarding the cancel.
                        R2GoogleGamesApi.logout(mAct);
                        mBindCallback.onCancel();
                    }
                });
        bind.executeAsync();
    }

    private void showAccountSwitchDialog(int resId) {
        // resId comes from getIdentifier, which returns 0 when the name is missing; getString then
        // throws Resources.NotFoundException.
        String message = mAct.getApplicationContext().getResources().getString(resId);
        loginChoiceDialog = new LoginChoiceDialog(mAct, new String[] { message });
        loginChoiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {

            @Override
            public void onConfirm() {
                // The null check covers a second call; the dialog is cancelled and the reference
                // cleared so it is not reused.
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                // 切换账号
                R2Logger.e("user switches or creates the another r2Uid");
                // The callback is null because doRequest reads the result synchronously through
                // executeSync.
                R2Login r2Login = new R2Login(mCtx, null);
                r2Login.initThirdPartyUidLoginData(mGoogleGamesLoginResult.getUserId(),
                        "3");
                // The login URL must be set before doRequest runs the request.
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mCtx));
                doRequest(r2Login);
            }

            @Override
            public void onCancel() {
                if (loginChoiceDialog != null) {
                    loginChoiceDialog.cancel();
                    loginChoiceDialog = null;
                }
                R2Logger.e("user cancels to switch or create the another r2Uid");
                // Declining signs out of Google Games and reports -600, the same code as other
                // cancels.
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(-600, "operation cancel", null, null);
            }
        });
        loginChoiceDialog.show();
    }

    private void doRequest(final R2Login r2Login) {
        // The login request runs on a new thread to keep it off the main thread. The Handler on
        // the main looper brings handleResponse, and with it the caller's callback, back to the
        // main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ResponseLoginData tempResponseLoginData = null;
                if (r2Login != null) {
                    tempResponseLoginData = r2Login.executeSync();
                }
                final ResponseLoginData responseLoginData = tempResponseLoginData;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        handleResponse(responseLoginData);
                    }
                });
            }
        }).start();
    }

    private void handleResponse(ResponseLoginData responseLoginData) {
        // A null response is treated as a network failure: sign out, then report -601.
        if (responseLoginData == null) {
            R2Logger.e("Login Failed [network problems]");
            // 网络错误的情况下，退出google账号登录
            R2GoogleGamesApi.logout(mAct);
            quitOnCompleted(-601, "network proplem", null, null);
            return;
        }
        R2Logger.d("switch Succeeded - " + responseLoginData.toString());

        String code = responseLoginData.getCode();
        String msg = responseLoginData.getMsg();

        // Null code and msg become "". An empty code fails the OK check and parses to -1 below.
        if (code == null) {
            code = "";
        }
        if (msg == null) {
            msg = "";
        }
        // Compares with the String constant R2Constants.RESPONSE_OK through equals, not the int
        // R2SDKAPI.RESPONSE_OK.
        if (R2Constants.RESPONSE_OK.equals(code)) {
            try {
                R2Logger.i("r2 uid = " + responseLoginData.getR2Uid());
                R2Logger.i("fb uid = " + responseLoginData.getFBUid());
                R2Logger.i("gp uid = " + responseLoginData.getGPUid());
                R2Logger.i("r2 username = " + responseLoginData.getR2UserName());
                R2Logger.i("r2 email account = " + responseLoginData.getR2EmailAccount());
                // The login info and token are stored only when the token is non-empty; success is
                // still reported without one.
                if (R2Checker.isStringNotNullAndEmpty(responseLoginData.getToken())) {
                    R2Logger.i("Login Successfully, get the valid token and save or update it now");
                    // update the stored login info
                    LoginInfoUpdateUtil.update(mCtx, responseLoginData);
                    // save or update the login token
                    R2NewLoginTokenUtil.saveOrUpdateLoginToken(mCtx, responseLoginData.getToken());
                }
                // The flag records which error code led to this login.
                if (isNewR2Uid) {
                    quitOnCompleted(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, "switch_to_new_account", mGoogleGamesLoginResult,
                            responseLoginData);
                } else {
                    quitOnCompleted(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, "switch_to_old_account", mGoogleGamesLoginResult,
                            responseLoginData);
                }

            } catch (Exception e) {
                // Any exception while logging or saving is reported as -603 after signing out,
                // instead of a switch result.
                e.printStackTrace();
                R2GoogleGamesApi.logout(mAct);
                quitOnCompleted(-603, "unknown error", null, null);
            }
        } else {
            // For example, code "1011" gives 1011, while "" gives -1.
            int errorCode = -1;
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
            R2GoogleGamesApi.logout(mAct);
            quitOnCompleted(errorCode, msg, null, null);
        }
    }

    private void handle1008Error() {
        R2Logger.e("handle1008Error called");
        // Code 1008 shows the create-account hint. 1009 and 1010 share the switch-account hint and
        // differ only in the log line.
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_account_hint"));
    }

    private void handle1009Error() {
        R2Logger.e("handle1009Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    private void handle1010Error() {
        R2Logger.e("handle1010Error called");
        showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_account_hint"));
    }

    private int getStringId(Context context, String name) {
        // Returns 0 when no string resource with that name exists in the app package.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private void quitOnCompleted(int code, String msg, GoogleGamesUserInfo googleGamesLoginResult,
            ResponseLoginData loginData) {
        // Results are dropped if no callback was set.
        if (mBindAndSwitchCallback != null) {
            mBindAndSwitchCallback.onCompleted(code, msg, googleGamesLoginResult, loginData);
        }
    }
}
