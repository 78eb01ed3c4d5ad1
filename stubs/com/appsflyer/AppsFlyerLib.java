// Stand-in for the AppsFlyer SDK's AppsFlyerLib (plain, no network): keeps the dev key, conversion
// listener and customer user id it is given, and each tracked event (name, values) in EVENTS, and logs
// them. The AppsFlyer id is a UUID made from the app's package and the device's ANDROID_ID.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    /** Every event tracked, in order: (name, values; null when none were given). */
    public static final List<Pair<String, Map<String, Object>>> EVENTS =
            new CopyOnWriteArrayList<Pair<String, Map<String, Object>>>();
    public static volatile String devKey;
    public static volatile AppsFlyerConversionListener conversionListener;
    public static volatile String customerUserId;
    /** Set once startTracking has been called. */
    public static volatile boolean tracking;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i("appsflyer_stub", "init, dev key " + key);
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Context context) {
        Log.i("appsflyer_stub", "startTracking, dev key " + devKey);
        tracking = true;
    }

    public void startTracking(Application application) {
        startTracking((Context) application);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("appsflyer_stub", "trackEvent " + eventName + " " + eventValues);
        EVENTS.add(Pair.create(eventName, eventValues == null ? null : new HashMap<String, Object>(eventValues)));
    }

    public String getAppsFlyerUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "af:" + context.getPackageName() + ":" + androidId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public void setCustomerUserId(String id) {
        Log.i("appsflyer_stub", "setCustomerUserId " + id);
        customerUserId = id;
    }
}
