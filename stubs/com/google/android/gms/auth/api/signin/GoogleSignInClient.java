// Stand-in for Google Play services' GoogleSignInClient (plain, no network): its sign-in Intent
// carries the device account (GoogleSignIn.deviceAccount) and the scopes it will grant.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {

    static final String EXTRA_ACCOUNT_ID = "gms_stub_account_id";
    static final String EXTRA_ACCOUNT_NAME = "gms_stub_account_name";
    static final String EXTRA_SCOPES = "gms_stub_scopes";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Unlike Google Play services, no sign-in screen runs: the Intent already names the device
     * account, granting the asked scopes plus those it holds, or names none.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.stub.SIGN_IN");
        GoogleSignInAccount device = GoogleSignIn.deviceAccount;
        if (device != null) {
            ArrayList<String> scopes = new ArrayList<String>();
            for (Scope scope : options.getScopes()) {
                scopes.add(scope.getScopeUri());
            }
            for (Scope scope : device.getGrantedScopes()) {
                scopes.add(scope.getScopeUri());
            }
            intent.putExtra(EXTRA_ACCOUNT_ID, device.getId());
            intent.putExtra(EXTRA_ACCOUNT_NAME, device.getDisplayName());
            intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        }
        Log.i("gms_stub", "sign-in intent for " + options.getScopes() + ", device account " + device);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        Log.i("gms_stub", "signed out");
        return Tasks.forResult(null);
    }
}
