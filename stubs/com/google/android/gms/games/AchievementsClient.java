// Stand-in for Google Play Games' AchievementsClient (plain, no network): keeps the unlocked
// achievements and the steps added per achievement in UNLOCKED and STEPS, for the device's player.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AchievementsClient {

    public static final Set<String> UNLOCKED = new CopyOnWriteArraySet<String>();
    public static final Map<String, Integer> STEPS = new ConcurrentHashMap<String, Integer>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String id) {
        Log.i("gms_stub", "unlock " + id + " for " + account);
        UNLOCKED.add(id);
    }

    public void increment(String id, int numSteps) {
        Log.i("gms_stub", "increment " + id + " by " + numSteps + " for " + account);
        STEPS.merge(id, numSteps, Integer::sum);
    }

    /** The achievements screen's Intent, listing the unlocked ones; fails with no signed-in account. */
    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("No signed-in account"));
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.stub.SHOW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<String>(UNLOCKED)));
    }
}
