// Stand-in for Google Play Games' GamesClient (plain, no network): accepts the view that popups attach to.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View view) {
        Log.i("gms_stub", "popups attach to " + view);
        return Tasks.forResult(null);
    }
}
