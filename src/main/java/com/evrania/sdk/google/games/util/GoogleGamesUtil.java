/*
 * Static helpers that check Google Play services and build Google sign-in and achievements clients
 * for an Activity. The two sign-in builders catch any exception, print its stack trace and return
 * null, so callers must check for null. The achievements builder uses the account GoogleSignIn
 * last signed in for that Activity, so its result depends on an earlier sign-in.
 */
package com.evrania.sdk.google.games.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

public class GoogleGamesUtil {
    /**
     * check if google play services is available
     *
     * @param context
     * @return false if not available
     */
    public static boolean isGooglePlayServicesAvailable(final Context context) {
        // Starts false, so a null context or any exception from the availability check reports
        // services as unavailable.
        boolean result = false;
        if (context == null) {
            return result;
        }
        try {
            final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            // Only SUCCESS counts; any other status, including ones the user could resolve by
            // updating or enabling services, yields false.
            result = (resultCode == ConnectionResult.SUCCESS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public static GoogleSignInClient buildGoogleAccountSignInClient(final Activity activity, String webClientId) {
        GoogleGamesLogger.d("GoogleGamesUtil.buildGoogleAccountSignInClient(...) called");

        GoogleSignInClient signInClient = null;
        try {
            GoogleSignInOptions gso;
            // An ID token is requested only when a web client ID is given; a null or empty ID gets
            // the plain default sign-in with no token.
            if (!TextUtils.isEmpty(webClientId)) {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(webClientId)
                        .build();
            } else {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
            }

            signInClient = GoogleSignIn.getClient(activity, gso);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signInClient;
    }

    public static GoogleSignInClient buildGoogleGamesSignInClient(final Activity activity) {
        GoogleGamesLogger.d("GoogleGamesUtil.buildSignInClient(...) called");
        try {
            // Uses the games default sign-in with the lite games scope, which is separate from the
            // plain account client built above.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES_LITE)
                    .build();

            GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
            if (client != null) {
                return client;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static AchievementsClient buildAchievementsClient(final Activity activity) {
        GoogleGamesLogger.d("GoogleGamesUtil buildAchievementsClient() called");
        // getLastSignedInAccount returns null when no one has signed in; that value is passed on
        // unchecked, and no exceptions are caught here, unlike in the builders above.
        return Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
    }
}
