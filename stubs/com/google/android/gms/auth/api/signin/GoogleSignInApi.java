// Stand-in for Google Play services' GoogleSignInApi (plain, no network): reads a sign-in result from
// the activity-result data. Data that carries the device account signs it in with the asked scopes;
// anything else is status 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        if (id == null) {
            Log.i("gms_stub", "sign-in cancelled");
            return new GoogleSignInResult(new Status(12501, "Sign in cancelled"), null);
        }
        List<Scope> scopes = new ArrayList<Scope>();
        for (String scope : data.getStringArrayListExtra(GoogleSignInClient.EXTRA_SCOPES)) {
            scopes.add(new Scope(scope));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME), scopes);
        GoogleSignIn.signedInAccount = account;
        Log.i("gms_stub", "signed in " + account);
        return new GoogleSignInResult(new Status(0, null), account);
    }
}
