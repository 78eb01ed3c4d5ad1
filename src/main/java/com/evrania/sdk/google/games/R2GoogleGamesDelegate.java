/*
 * Entry point that games call for Google sign-in, sign-out and achievement actions, reached
 * through a lazily created shared instance. Login requests are checked for Play Services
 * availability and then handed, together with the caller's callback, to activity classes that run
 * the sign-in screens. Sign-out, achievement display, unlock and increment each first ask
 * hasLoggedIn, which reads the last account cached by Google Sign-In. When nobody is signed in,
 * these calls only log, and sign-out reports an immediate success. Asynchronous outcomes reach
 * callers through GoogleGamesCallback, while unlock and increment instead return whether their
 * request could be issued.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.constants.R2GMSConstants;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

public class R2GoogleGamesDelegate {

    // 单例对象
    private static R2GoogleGamesDelegate SINGLETON = null;

    // 私有化构造方法
    private R2GoogleGamesDelegate() {
    }

    /**
     * create a R2GoogleGamesDelegate instance to handle the Google Games Login
     *
     * @return
     */
    public static R2GoogleGamesDelegate getInstance() {

        // Double-checked locking: the unsynchronized check avoids taking the class lock once the
        // instance exists, and the second check inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (SINGLETON == null) {
            synchronized (R2GoogleGamesDelegate.class) {
                if (SINGLETON == null) {
                    SINGLETON = new R2GoogleGamesDelegate();
                }
            }
        }
        return SINGLETON;
    }


    /**
     * try to login with google games
     *
     * @param activity
     * @param loginCallback
     */
    public void login(final Activity activity, final GoogleGamesCallback<GoogleGamesUserInfo> loginCallback) {

        // The availability check uses the application context; when services are missing, the
        // callback gets the predefined error and no login activity is started.
        if (!GoogleGamesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext())) {
            GoogleGamesLogger.e("Google Play Services is NOT NOT NOT Available");
            if (loginCallback != null) {
                loginCallback.onError(R2GMSConstants.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR);
            }
            return;
        }

        // The login activity stores the activity and callback in static fields, so a second login
        // started before the first finishes replaces the callback that will be notified.
        R2GoogleGamesLoginAct.launchForLogin(activity, loginCallback);
    }


    /**
     * try to login with google account
     *
     * @param activity
     * @param loginCallback
     */
    public void loginWithGoogleAccount(final Activity activity, final GoogleGamesCallback<GoogleAccountInfo>
            loginCallback) {
        // Unlike login, no Play Services availability check is made before launching the account
        // sign-in activity.
        R2GoogleAccountSignInAct.launchForLogin(activity, loginCallback);
    }


    /**
     * check if logged in with google games successfully
     *
     * @param context
     * @return
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean hasLoggedIn(Context context) {
        // Signed in means only that Google Sign-In has a cached last account for this context; no
        // scope is checked here, while the login activity checks the games scope separately.
        if (context == null) {
            return false;
        }

        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);

        if (googleSignInAccount == null) {
            return false;
        }

        return true;
    }


    /**
     * logout with google games
     *
     * @param activity
     */
    public void logout(final Activity activity, final GoogleGamesCallback<Void> callback) {
        // Not being signed in counts as a successful logout, so callers get onSuccess(null)
        // without any sign-out request being made.
        if (!hasLoggedIn(activity)) {
            GoogleGamesLogger.d("has not logged in with google games yet,no need to logout");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        GoogleGamesLogger.d("try to log out the google games account");
        // The client is built with the games sign-in options; signing out through it clears the
        // cached account that hasLoggedIn reads.
        GoogleSignInClient googleSignInClient = GoogleGamesUtil.buildGoogleGamesSignInClient(activity);

        try {
            Task<Void> task = googleSignInClient.signOut();
            // Passing the activity ties the listener to it, so the listener is removed and the
            // callback is not delivered if the activity stops before the task completes.
            task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {

                @Override
                public void onComplete(Task<Void> task) {
                    // Any unsuccessful task is reported with code -1 and the message unknown; the
                    // task's own exception is not forwarded.
                    if (task != null && task.isSuccessful()) {
                        GoogleGamesLogger.d("log out the google games account successfully");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        GoogleGamesLogger.e("failed to log out");
                        if (callback != null) {
                            callback.onError(new GoogleGamesError(-1, "unknown"));
                        }
                    }
                }
            });

        } catch (Exception e) {
            // An exception while starting the sign-out is only printed, and the callback receives
            // nothing in that case.
            e.printStackTrace();
        }
    }


    /**
     * logout the google account
     *
     * @param activity
     */
    public void logoutGoogleAccount(final Activity activity, final GoogleGamesCallback<Void> callback) {
        if (!hasLoggedIn(activity)) {
            GoogleGamesLogger.d("has not logged in with google account yet,no need to logout");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        GoogleGamesLogger.d("try to log out the google account");
        // Uses the plain account client instead of the games one; the completion handling below
        // matches logout, with failures reported as -1, unknown.
        GoogleSignInClient googleSignInClient = GoogleGamesUtil.buildGoogleAccountSignInClient(activity, null);

        signOut:
        {
            // sign out the account
            Task<Void> task = googleSignInClient.signOut();
            task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {

                @Override
                public void onComplete(Task<Void> task) {
                    if (task != null && task.isSuccessful()) {
                        GoogleGamesLogger.d("log out the google account successfully");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        GoogleGamesLogger.e("failed to log out");
                        if (callback != null) {
                            callback.onError(new GoogleGamesError(-1, "unknown"));
                        }
                    }
                }
            });

        }
    }


    /**
     * show the Google Games Achievements view provided by Google Play Service
     *
     * @param activity
     */
    public void showAchievements(Activity activity) {
        // The achievements screen is opened inside the login activity, which builds its
        // achievements client from the signed-in account; when nobody is signed in, the call only
        // logs.
        if (hasLoggedIn(activity)) {
            // try to show the Google Games Achievements view
            R2GoogleGamesLoginAct.launchForShowAchievements(activity);
        } else {
            GoogleGamesLogger.e("has not logged in with google games, " +
                    "cannot show the achievements");
        }
    }


    /**
     * unlock a not incremental Achievement
     *
     * @param activity
     * @param achievementId
     * @return true if success, false if not
     */
    public boolean unlockAchievement(Activity activity, final String achievementId) {
        boolean ret = false;
        if (hasLoggedIn(activity)) {
            try {
                // The unlock call does not wait for the server, so true means only that the
                // request was issued without throwing.
                GoogleGamesUtil.buildAchievementsClient(activity).unlock(achievementId);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e("unlockAchievement occured exception : " + e);
            }
        } else {
            GoogleGamesLogger.e("has not logged in with google games, " +
                    "cannot unlock the achievement");
        }
        return ret;
    }


    /**
     * increment an Incremental Achievement
     *
     * @param activity
     * @param achievementId
     * @param step
     * @return true if success, false if not
     */
    public boolean incrementAchievement(Activity activity, String achievementId, int step) {
        boolean ret = false;
        if (hasLoggedIn(activity)) {
            try {
                // step is passed through unchanged; for example, step 2 on an achievement that
                // needs 10 adds 2 to its progress. As with unlock, true only means no exception
                // was thrown while issuing the call.
                GoogleGamesUtil.buildAchievementsClient(activity).increment(achievementId, step);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e("incrementAchievement occured exception : " + e);
            }
        } else {
            GoogleGamesLogger.e("has not logged in with google games, " +
                    "cannot increment the achievements");
        }
        return ret;
    }
}
