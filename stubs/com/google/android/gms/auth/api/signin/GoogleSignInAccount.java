// Stand-in for Google Play services' GoogleSignInAccount (plain, no network): a Google account's id,
// name and the scopes granted to this app.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    public GoogleSignInAccount(String id, String displayName) {
        this(id, displayName, null);
    }

    GoogleSignInAccount(String id, String displayName, Collection<Scope> grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = Collections.unmodifiableSet(
                grantedScopes == null ? new HashSet<Scope>() : new HashSet<Scope>(grantedScopes));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** No server auth code is asked for by the stand-in options. */
    public String getServerAuthCode() {
        return null;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", displayName=" + displayName + ", scopes=" + grantedScopes + "}";
    }
}
