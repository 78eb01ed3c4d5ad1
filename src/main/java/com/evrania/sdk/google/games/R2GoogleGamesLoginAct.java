/*
 * Activity that performs the Google Play Games sign-in or shows the achievements screen, chosen by
 * an int extra set by the two static launchers. The launchers store the caller's activity and
 * callback in static fields and start this activity in a new task, and onCreate dispatches to
 * signIn or showAchievements. Sign-in reuses a cached account that already holds the games scope,
 * or else runs the sign-in intent and handles its result in onActivityResult. Either way the
 * current player is fetched, stored as an id-to-name mapping and delivered to the callback. The
 * outcome paths close the activity through end(), and a successful sign-in then sets up Play Games
 * popups on the caller's activity.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesLoginAct extends Activity {

    /**
     * Serves both as the RC_TYPE value that selects sign-in and as the request code of the sign-in
     * intent, so it must stay distinct from RC_SHOW_ACHIEVEMENTS for onCreate and onActivityResult
     * to tell the flows apart.
     */
    private static final int RC_SIGN_IN = 1001;
    /**
     * Intent extra key whose int value picks the flow; a missing extra reads as -1, which matches
     * neither flow and ends the activity.
     */
    private static final String RC_TYPE = "rc_type";
    private static final int RC_SHOW_ACHIEVEMENTS = 2001;

    /**
     * client used to sign in with Google APIs
     **/
    private GoogleSignInClient mGoogleSignInClient = null;

    /**
     * Per-instance clients, each set only by the flow that needs it and cleared again in end().
     */
    private GamesClient mGamesClient;

    private AchievementsClient mAchievementsClient;

    private PlayersClient mPlayersClient;

    /**
     * login callback
     **/
    private static GoogleGamesCallback<GoogleGamesUserInfo> mLoginCallback;

    /**
     * The caller's activity from launchForLogin, used after sign-in to anchor the Play Games
     * popups to its content view; launchForShowAchievements leaves it unchanged.
     */
    private static Activity mGameActivity;


    /**
     * enter the Google Games Login UI
     *
     * @param context
     * @param loginCallback
     */
    public static void launchForLogin(Activity context,
                                      GoogleGamesCallback<GoogleGamesUserInfo> loginCallback) {

        mGameActivity = context;
        mLoginCallback = loginCallback;

        // The intent is started from the application context, and starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        Context ctx = context.getApplicationContext();
        Intent intent = new Intent(ctx, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SIGN_IN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * enter the UI showing the Google Games Achievements
     *
     * @param context
     */
    public static void launchForShowAchievements(Context context) {
        // The given context starts the activity directly, using the same new-task flag as login.
        Intent intent = new Intent(context, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SHOW_ACHIEVEMENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleGamesLogger.d("R2GoogleGamesLoginAct onCreate() called");

        Intent intent = getIntent();

        // Without an intent there is no flow to run, so the activity closes at once.
        if (null == intent) {
            end();
        } else if (null == savedInstanceState) { // a recreated activity awaits the screen it opened
            // The default of -1 for an absent extra routes to end().
            int type = intent.getIntExtra(RC_TYPE, -1);
            if (RC_SIGN_IN == type) {
                signIn();
            } else if (RC_SHOW_ACHIEVEMENTS == type) {
                showAchievements();
            } else {
                end();
            }
        }
    }


    /**
     * show the Google Games Achievements view
     */
    private void showAchievements() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct showAchievements() called");

        // getAchievementsIntent is asynchronous, so the activity stays open until one of the
        // listeners below runs.
        mAchievementsClient = GoogleGamesUtil.buildAchievementsClient(this);

        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {

            @Override
            public void onSuccess(Intent intent) {
                GoogleGamesLogger.d("getAchievementsIntent onSuccess() called");
                // onActivityResult finishes this activity when the achievements screen closes.
                startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                // On failure the activity only finishes, because the achievements flow has no
                // callback to notify.
                GoogleGamesLogger.d("getAchievementsIntent onFailure() called, exception : " + e);
                end();
            }
        });
    }


    /**
     * try to sign in with google play service,
     * or just get the player information directly
     */
    private void signIn() {

        // A cached account is reused only if it already holds the games lite scope; an account
        // without that scope goes through the sign-in screen below.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (null != account && GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
            // 之前已经成功登录过 Google Games 账号
            GoogleGamesLogger.d("already logged in with google games,"
                    + "permissions checked successfully,try to get the player info");

            // Exceptions thrown while starting the player lookup become error -5000; failures
            // inside the asynchronous lookup are reported by its own failure listener.
            try {
                onGoogleAccountLoggedInSuccessfully(account);
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e(e.toString());
                finishOnError(new GoogleGamesError(-5000, "exception:-5000"));
            }

        } else {
            mGoogleSignInClient = GoogleGamesUtil.buildGoogleGamesSignInClient(this);

            // A null client yields error -5 and ends the activity without showing any sign-in
            // screen.
            if (null == mGoogleSignInClient) {
                finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));

            } else {
                // start to base google login
                GoogleGamesLogger.d("start the google games login process...");
                Intent intent = mGoogleSignInClient.getSignInIntent();

                // The outcome arrives in onActivityResult under RC_SIGN_IN.
                startActivityForResult(intent, RC_SIGN_IN);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        GoogleGamesLogger.d("R2GoogleGamesLoginAct onActivityResult() called" +
                " => requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (RC_SIGN_IN == requestCode) {


            // Success needs a successful result that carries an account; otherwise the branch
            // below decides between cancel and error.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                GoogleGamesLogger.d("onActivityResult:login successfully");

                // 用户 Google Games 登录成功
                GoogleSignInAccount account = result.getSignInAccount();
                onGoogleAccountLoggedInSuccessfully(account);
            } else {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");

                // The status message is used only when it is non-empty. A user cancelling (status
                // 12501) is reported as a cancel.
                String msg = "Unknown Error";

                if (result != null && result.getStatus() != null) {
                    String statusMessage = result.getStatus().getStatusMessage();

                    if (statusMessage != null && !statusMessage.isEmpty()) {
                        msg = statusMessage;
                    }
                }
                if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == 12501) {
                    finishOnCancel();
                } else {
                    // Every other failure carries code -1 with the chosen message.
                    finishOnError(new GoogleGamesError(-1, msg));
                }
            }
        } else if (RC_SHOW_ACHIEVEMENTS == requestCode) { // 关闭成就界面返回的
            // The result code is not inspected, so any return from the achievements screen
            // finishes this activity.
            GoogleGamesLogger.d("onActivityResult:return from showing achievements");
            end();
        }
    }


    /**
     * Google 账号登录成功，获取当前玩家信息
     */
    private void onGoogleAccountLoggedInSuccessfully(GoogleSignInAccount googleSignInAccount) {

        googleSignInAccount.getServerAuthCode();

        // The players client is built from the account passed in, which is the freshly returned
        // account after the sign-in screen or the cached one on the reuse path.
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
        mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {

            @Override
            public void onSuccess(Player player) {

                // The display name goes into the nickname store here and, through finishOnSuccess,
                // into the preference mapping, both keyed by the player id.
                String playerFriendlyName = player.getDisplayName();
                String playerId = player.getPlayerId();

                NickNameUtils.updateGoogleGamesNickname(
                        R2GoogleGamesLoginAct.this.getApplicationContext(),
                        playerId,playerFriendlyName);

                GoogleGamesUserInfo info = new GoogleGamesUserInfo(playerFriendlyName, playerId);

                GoogleGamesLogger.d("login with google games successfully => " + info.toString());

                // The callback is notified and the activity finished before popups are configured,
                // so the caller sees success even if popup setup then fails; popup setup uses the
                // stored game activity rather than this one.
                finishOnSuccess(info);

                try {
                    popupView(googleSignInAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {

                // A null or empty localized message is replaced; for example, an exception with no
                // message is reported as error -1 with the text Unknown Error.
                String errMsg = e.getLocalizedMessage();
                if (null == errMsg || errMsg.isEmpty()) {
                    errMsg = "Unknown Error";
                }

                GoogleGamesLogger.e("failed to login with google games, err => " + errMsg);
                finishOnError(new GoogleGamesError(-1, errMsg));
            }
        });
    }


    /**
     * 显示popups
     *
     * @param signedInAccount
     */
    private void popupView(GoogleSignInAccount signedInAccount) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct popupGoogleGamesLoginView() called");

        // Without a game activity stored by launchForLogin, no popups are set up.
        if (mGameActivity != null) {
            try {
                mGamesClient = Games.getGamesClient(mGameActivity, signedInAccount);
            } catch (Exception e) {
                e.printStackTrace();
                mGamesClient = null;
            }

            try {

                // Popups are anchored to the root content view of the game activity; if that view
                // is not found, this step is skipped without any report.
                if (mGamesClient != null && mGameActivity.findViewById(android.R.id.content) != null) {

                    Task<Void> task =
                            mGamesClient.setViewForPopups(
                                    mGameActivity.findViewById(android.R.id.content));

                    if (task != null) {
                        task.addOnCompleteListener(new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(Task<Void> task) {
                                // The outcome is only logged, because the login callback was
                                // already notified before popup setup began.
                                if (task != null && task.isSuccessful()) {
                                    GoogleGamesLogger.d("- show the banner successfully - ");
                                } else {
                                    GoogleGamesLogger.d(" - failed to show the banner - ");
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reports through the static login callback when one was supplied, then closes the activity.
     */
    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct finishOnError() called, error : " + error);

        if (mLoginCallback != null) {
            mLoginCallback.onError(error);
        }
        end();
    }


    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnCancel() called");
        if (mLoginCallback != null) {
            mLoginCallback.onCancel();
        }
        end();
    }


    private void finishOnSuccess(GoogleGamesUserInfo loginResult) {
        // The id-to-name mapping is saved before the callback runs, so a caller reading
        // preferences inside onSuccess already finds it.
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnSuccess() called");


        // 保存 userId nickname到 SharedPreference
        SharedPreferenceUtil.putGoogleGamesIdNameMapping(this.getBaseContext(),
                loginResult.getUserId(),
                loginResult.getName());

        if (mLoginCallback != null) {
            mLoginCallback.onSuccess(loginResult);
        }

        end();
    }


    /**
     * The lifecycle overrides here only log, which traces the activity while the sign-in or
     * achievements screen is in front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStart() called");
    }


    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onResume() called");
    }


    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStop() called");
    }


    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onPause() called");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onDestroy() called");
    }


    /**
     * Drops the API clients before finishing so this instance no longer holds them; the static
     * callback and game activity are left as they are.
     */
    private void end() {
        mAchievementsClient = null;
        mGamesClient = null;
        mPlayersClient = null;
        mGoogleSignInClient = null;

        finish();
    }
}
