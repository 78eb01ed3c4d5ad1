// Stand-in for Google Play services' GoogleSignIn (plain, no network). deviceAccount is the Google
// account on the device: a sign-in Intent (GoogleSignInClient.getSignInIntent) carries it, and handing
// that Intent back as the result data signs it in (Auth.GoogleSignInApi); no device account: cancel.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public final class GoogleSignIn {

    /** The Google account on the device that a sign-in answers with; null: sign-in is cancelled. */
    public static volatile GoogleSignInAccount deviceAccount;
    /** The account signed in to this app (what getLastSignedInAccount gives); signOut clears it. */
    public static volatile GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
