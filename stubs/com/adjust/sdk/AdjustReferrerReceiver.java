// Stand-in for the Adjust SDK's install-referrer receiver (plain, no network): keeps each referrer
// Intent it receives in RECEIVED, and logs its referrer.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    public static final List<Intent> RECEIVED = new CopyOnWriteArrayList<Intent>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("adjust_stub", "install referrer " + intent.getStringExtra("referrer"));
        RECEIVED.add(intent);
    }
}
