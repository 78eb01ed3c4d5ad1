// Stand-in for Google Play Games' PlayersClient (plain, no network): the current player is the
// signed-in account's (same id and name); with no account the task fails.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("No signed-in account"));
        }
        return Tasks.forResult(new Player(account.getId(), account.getDisplayName()));
    }
}
