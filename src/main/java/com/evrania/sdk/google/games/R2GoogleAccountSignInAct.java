/*
 * Runs Google account sign-in inside a dedicated activity and reports the outcome through a
 * callback kept in a static field. launchForLogin stores the callback and starts this activity
 * with a request-type extra. onCreate checks that extra, builds the sign-in client and calls
 * signIn. signIn either reuses an account that is already signed in or launches the sign-in
 * screen, whose result arrives in onActivityResult. That result is turned into success, cancel or
 * error, and each finishOn* method invokes the stored callback before end() closes the activity; a
 * success also saves the account's uid-to-name mapping in shared preferences.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleAccountSignInAct extends Activity {

    /**
     * Used twice: as the intent extra that marks a sign-in launch, and as the request code for
     * startActivityForResult; onActivityResult ignores any other request code.
     */
    private static final int RC_SIGN_IN = 1001;
    private static final String RC_TYPE = "rc_type";

    /**
     * Static so that the caller's callback reaches the activity instance the system creates later;
     * each launchForLogin call overwrites it, so only the most recent caller is notified.
     */
    private static GoogleGamesCallback<GoogleAccountInfo> mLoginCallback = null;
    private GoogleSignInClient mGoogleSignInClient = null;

    public static void launchForLogin(
            Activity act,
            GoogleGamesCallback<GoogleAccountInfo> loginCallback) {
        mLoginCallback = loginCallback;

        // The activity is started from the application context rather than from act, which is why
        // FLAG_ACTIVITY_NEW_TASK is set below.
        Context ctx = act.getApplicationContext();
        Intent intent = new Intent(ctx, R2GoogleAccountSignInAct.class);
        intent.putExtra(RC_TYPE, RC_SIGN_IN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onCreate(...) called");

        Intent intent = getIntent();
        if (null == intent) {
            end();
        } else {
            // With the default of -1, a launch that lacks the extra does not match RC_SIGN_IN, so
            // the activity just ends and no callback is invoked.
            int rcType = intent.getIntExtra(RC_TYPE, -1);

            if (RC_SIGN_IN == rcType) {
                // The client must be built before signIn runs, because signIn reads
                // mGoogleSignInClient and reports error -5 when it is null.
                buildGoogleSignInClient();
                signIn();
            } else {
                end();
            }
        }
    }

    private void buildGoogleSignInClient() {
        try {
            // If building throws, the client is left null, so signIn reports an error instead of
            // failing on the missing client.
            mGoogleSignInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(this, null);
        } catch (Exception e) {
            mGoogleSignInClient = null;
            GoogleGamesLogger.e("buildGoogleAccountSignInClient exception => " + e.toString());
            e.printStackTrace();
        }
    }

    private void signIn() {
        // The cached account is checked before the client, so a signed-in user succeeds with no UI
        // shown even if building the client failed.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            GoogleGamesLogger.d("already logged in with google account,try to get the account info");
            onGoogleAccountLoggedInSuccessfully(account);
        } else if (null == mGoogleSignInClient) {
            GoogleGamesLogger.e("failed to build the Google Sign In Client");
            GoogleGamesError error = new GoogleGamesError(-5, "failed to build the Google SignIn Client");
            finishOnError(error);
        } else {
            GoogleGamesLogger.d("start the login process...");
            Intent intent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * 处理 Google 账号登录的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.onActivityResult() called => requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                GoogleGamesLogger.d("onActivityResult:login successfully");
                GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                onGoogleAccountLoggedInSuccessfully(googleSignInAccount);
            } else {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                String errorMsg = "Unknown Error";
                // Stays 0 when the result carries no status; 0 is not a cancel code, so that case
                // ends as error -1 with "Unknown Error".
                int statusResultCode = 0;

                if (result != null && result.getStatus() != null) {
                    statusResultCode = result.getStatus().getStatusCode();
                    GoogleGamesLogger.e("result status code => " + statusResultCode);
                    GoogleGamesLogger.e("result status => " + result.getStatus());
                    String status = result.getStatus().toString();
                    if (!TextUtils.isEmpty(status)) {
                        errorMsg = status;
                    }
                }

                // 这些状态码视为用户取消
                if (statusResultCode == 12501
                        || statusResultCode == 15
                        || statusResultCode == 16
                        || statusResultCode == 17) {
                    // Status codes 12501, 15, 16 and 17 are reported as a cancel. Every other
                    // failure becomes error -1, carrying the status text when one is available.
                    finishOnCancel();
                } else {
                    GoogleGamesError error = new GoogleGamesError(-1, errorMsg);
                    finishOnError(error);
                }
            }
        }
    }

    private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount googleSignInAccount) {
        // A non-empty id is required because it is the key stored in preferences and the uid
        // returned to the caller; otherwise the result is error -2.
        if (googleSignInAccount != null && !TextUtils.isEmpty(googleSignInAccount.getId())) {
            String accountUid = googleSignInAccount.getId();
            String accountName = googleSignInAccount.getDisplayName();
            GoogleAccountInfo loginResult = new GoogleAccountInfo(accountUid, accountName);
            finishOnSuccess(loginResult);
        } else {
            GoogleGamesError error = new GoogleGamesError(-2, "failed to get the account info");
            finishOnError(error);
        }
    }

    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleAccountSignInAct.finishOnError(...) called, error : " + error);

        // Each finish path skips the callback when none is set, but still calls end() so the
        // activity always closes.
        if (mLoginCallback != null) {
            mLoginCallback.onError(error);
        }
        end();
    }

    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleAccountSignInAct.finishOnCancel() called");

        if (mLoginCallback != null) {
            mLoginCallback.onCancel();
        }
        end();
    }

    private void finishOnSuccess(GoogleAccountInfo loginResult) {
        GoogleGamesLogger.d("login successfully => " + loginResult.toString());

        // The mapping is written before the callback runs, so it is already saved when the caller
        // handles the success.
        SharedPreferenceUtil.putGoogleAccountIdNameMapping(
                getBaseContext(),
                loginResult.getUid(),
                loginResult.getName());

        if (mLoginCallback != null) {
            mLoginCallback.onSuccess(loginResult);
        }
        end();
    }

    /**
     * These lifecycle overrides only log; they hold no sign-in logic.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleAccountSignInAct onDestroy() called");
    }

    /**
     * This is the single exit for every path, including an invalid launch; it drops the client
     * reference, then finishes the activity.
     */
    private void end() {
        mGoogleSignInClient = null;
        finish();
    }
}
