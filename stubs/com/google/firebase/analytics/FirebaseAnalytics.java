// Stand-in for Firebase Analytics (plain, no network): keeps each logged event, name and a copy of its
// parameters, in EVENTS, and logs it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    /** Every event logged, in order: (name, parameters). */
    public static final List<Pair<String, Bundle>> EVENTS = new CopyOnWriteArrayList<Pair<String, Bundle>>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("firebase_stub", "logEvent " + name + " " + params);
        // A copy of the Bundle is kept and nothing is checked or sent, whereas Firebase Analytics
        // validates the event and queues it for upload.
        EVENTS.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String LEVEL = "level";
    }
}
