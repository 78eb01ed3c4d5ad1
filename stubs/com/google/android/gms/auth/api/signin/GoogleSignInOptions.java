// Stand-in for Google Play services' GoogleSignInOptions (plain, no network): the scopes a sign-in
// asks for (the stand-in hands out no ID token).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Arrays.asList(new Scope("profile"), new Scope("email")));
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(Games.SCOPE_GAMES_LITE));

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Collection<Scope> scopes) {
        this.scopes = Collections.unmodifiableSet(new HashSet<Scope>(scopes));
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new HashSet<Scope>(options.scopes);
        }

        /**
         * The client id is ignored and no ID token is requested, unlike Google Play services,
         * which asks for one for that client id.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
