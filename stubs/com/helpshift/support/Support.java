// Stand-in for the Helpshift SDK's Support (plain, no network): keeps the config of each FAQ screen
// asked for (with its metadata) in FAQS_SHOWN, and logs it.
package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Support {

    public static final List<ApiConfig> FAQS_SHOWN = new CopyOnWriteArrayList<ApiConfig>();

    private static final Support INSTANCE = new Support();

    private Support() {
    }

    public static Support getInstance() {
        return INSTANCE;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        Log.i("helpshift_stub", "showFAQs " + config);
        FAQS_SHOWN.add(config);
    }
}
